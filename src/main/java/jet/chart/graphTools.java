/*
 * Static label helpers: truncate shortens a float's decimal string, and the two width helpers sum
 * or take the maximum of string widths, giving 0 for a null array.
 */
package jet.chart;

import java.awt.FontMetrics;

public class graphTools {
  // truncates the float using desired precision and length
  public static String truncate(float val, int labelLength, int precision) {
    int prec = precision < 0 ? 0 : precision;
    int lvc = labelLength < 0 ? 0 : labelLength;
    String s = String.valueOf(val);
    int i = 0;
    int pc = 0;
    boolean dot = false;
    int jj = 0;
    // Stops after precision digits in total or labelLength digits after the dot; labelLength 0
    // cuts at the dot, e.g. 12.3456 with 5 and 2 gives 12.34, and with 5 and 0 gives 12.
    for (; pc < prec && (jj < lvc || lvc == 0) && i < s.length(); i++) {
      if (Character.isDigit(s.charAt(i))) {
        pc++;
        if (dot) {
          jj++;
        }
      }
      if (s.charAt(i) == '.') {
        dot = true;
        if (lvc == 0) {
          break;
        }
      }
    }
    return s.substring(0, i);
  }

  // returns total width of the string array
  public static int totalWidth(FontMetrics fm, String[] s) {
    int width = 0;
    if (s != null) {
      for (int ii = 0; ii < s.length; ii++) {
        width += fm.stringWidth(s[ii]);
      }
    }
    return width;
  }

  // returns max width of the string array
  public static int maxWidth(FontMetrics fm, String[] s) {
    int width = 0;
    if (s != null) {
      for (int ii = 0; ii < s.length; ii++) {
        width = Math.max(width, fm.stringWidth(s[ii]));
      }
    }
    return width;
  }
}
