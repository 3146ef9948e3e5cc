package guitools.psql;

import java.sql.Types;
import java.util.Vector;

/**
 * Reads the words of a QBE condition cell. A cell holds the rest of a condition on its column: an
 * operator and a value ("&gt;= 10", "like 'A%'", "is null"), or a value alone, which means "=". A
 * host variable is written :name, or ':name' when its value is to be quoted.
 */
public class CriterWord {

  /**
   * Completes a condition for a column of the given JDBC type: a value alone gets "=" in front
   * (LIKE for a character value with a % or _ wildcard), and a character or date/time value that
   * is not quoted gets quoted. Conditions that start with a word operator are kept as written.
   */
  public static String getResult(String s, int type) {
    if (s == null)
      return null;
    s = s.trim();
    if (s.length() == 0)
      return s;
    int n = getOtherSign(s);
    if (n > 0)
      return s.substring(0, n) + " " + formatValue(s.substring(n).trim(), type);
    String word = getLetterString(s).toUpperCase();
    if (word.equals("LIKE") || word.equals("NOT") || word.equals("IN") || word.equals("BETWEEN")
        || word.equals("IS") || word.equals("EXISTS"))
      return s;
    String value = formatValue(s, type);
    if (isCharType(type) && !value.equals(s) && (s.indexOf('%') >= 0 || s.indexOf('_') >= 0))
      return "LIKE " + value;
    return "= " + value;
  }

  /**
   * The host variables named in a condition, as Parameters without a value, each name once.
   */
  public static Vector getVariables(String criteria) {
    Vector v = new Vector();
    if (criteria == null)
      return v;
    String rest = criteria.trim();
    while (rest.length() > 0) {
      int n = getOtherSign(rest);
      String sign = rest.substring(0, n);
      String tmp = rest.substring(n);
      tmp = tmp.substring(skipSpace(tmp));
      String oprnd = getLetterString(tmp);
      rest = tmp.substring(oprnd.length());
      String name = getAnalizedSignString(n, sign, oprnd, rest);
      if (name != null) {
        boolean known = false;
        for (int i = 0; i < v.size(); i++)
          if (((Parameter)v.elementAt(i)).getName().equals(name))
            known = true;
        if (!known)
          v.addElement(new Parameter(name, "", oprnd.startsWith("'")));
      }
    }
    return v;
  }

  /**
   * The length of the comparison operator at the start of s: 2 for &lt;=, &gt;=, &lt;&gt; and !=,
   * 1 for =, &lt; and &gt;, else 0.
   */
  public static int getOtherSign(String s) {
    if (s.startsWith("<=") || s.startsWith(">=") || s.startsWith("<>") || s.startsWith("!="))
      return 2;
    if (s.startsWith("=") || s.startsWith("<") || s.startsWith(">"))
      return 1;
    return 0;
  }

  /**
   * The number of blanks at the start of s.
   */
  public static int skipSpace(String s) {
    int i = 0;
    while (i < s.length() && Character.isWhitespace(s.charAt(i)))
      i++;
    return i;
  }

  /**
   * The word at the start of s: a quoted string with its quotes, or the characters up to the next
   * blank. Empty only for an empty s.
   */
  public static String getLetterString(String s) {
    int len = s.length();
    if (len == 0)
      return "";
    int i = 1;
    if (s.charAt(0) == '\'') {
      while (i < len) {
        if (s.charAt(i) == '\'') {
          if (i + 1 < len && s.charAt(i + 1) == '\'')
            i++;
          else {
            i++;
            break;
          }
        }
        i++;
      }
    } else {
      while (i < len && !Character.isWhitespace(s.charAt(i)))
        i++;
    }
    return s.substring(0, i);
  }

  /**
   * The name of the host variable that the operand oprnd is (:name or ':name'), or null when it is
   * no variable. The operator before it and the text after it do not change this.
   */
  public static String getAnalizedSignString(int signOffset, String sign, String oprnd, String rest) {
    String s = oprnd;
    if (s.length() > 2 && s.startsWith("'") && s.endsWith("'"))
      s = s.substring(1, s.length() - 1);
    if (s.length() < 2 || s.charAt(0) != ':')
      return null;
    for (int i = 1; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '_')
        return null;
    }
    return s.substring(1);
  }

  /**
   * True for the character types whose values have a fixed or maximum length.
   */
  public static boolean isVarCharTypes(int type) {
    return type == Types.CHAR || type == Types.VARCHAR || type == Types.NCHAR || type == Types.NVARCHAR;
  }

  private static boolean isCharType(int type) {
    return isVarCharTypes(type) || type == Types.LONGVARCHAR || type == Types.LONGNVARCHAR
        || type == Types.CLOB;
  }

  /**
   * Quotes a character or date/time value that is not yet quoted; variables, catalog names (@),
   * lists and numbers stay as they are.
   */
  private static String formatValue(String v, int type) {
    if (v.length() == 0 || v.startsWith("'") || v.startsWith(":") || v.startsWith("@") || v.startsWith("("))
      return v;
    if (isCharType(type) || type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
      StringBuffer sb = new StringBuffer("'");
      for (int i = 0; i < v.length(); i++) {
        char c = v.charAt(i);
        sb.append(c);
        if (c == '\'')
          sb.append(c);
      }
      return sb.append('\'').toString();
    }
    return v;
  }
}
