/*
 * Holds shared constants for the chart classes: border styles packed with a width, chart type
 * codes, component padding, a colour palette and a Java version flag. Each style sits in the high
 * 16 bits and each width in the low 16 bits, so the two parts are combined with OR and split with
 * the masks.
 */
package jet.chart.directdraw;

import java.awt.Color;

public class chartConst {

//  border constants
// --------------------------------------------------
    public static final int stylemask = 0xffff0000;
    /**
     * A raise border 4 pixels wide, for example, is raise | 4, which is 0x00010004.
     */
    public static final int widthmask = 0x0000ffff;
    public static final int none = 0x00000000;
    public static final int raise = 0x00010000;
    public static final int recess = 0x00020000;
    public static final int shadow = 0x00030000;
    public static final int solid = 0x00040000;

//  chart type constants
// ------------------------------------------------
    public static final int axismask = 0x0000000f;
    /**
     * Chart type codes put a small value in the low bits and a style constant in the high bits.
     * vbara, for example, is 3 | raise, which is 0x00010003.
     */
    public static final int vbarb = 2;
                // vertical bar chart style mask
    public static final int vbara = 3 | raise;
    public static final int vbars = 2 | recess;
    public static final int hbarb = 2 | shadow;
                // horizontal bar chart style mask
    public static final int hbara = 3 | solid;
    public static final int hbars = 0x00050002;
    public static final int line = 0x00060003;   // line chart
    public static final int area = 0x00070002;   // area chart

    public static final int pie = 0x00080006;   // pie chart

    public static final int padding = 3;    // component padding

    /**
     * Wraps the index modulo 72, so i = 75 gives entry 3. The index must not be negative, because
     * % keeps the sign. A new Color is built on each call.
     */
    public static final Color colorlist(int i) {
        return new Color(paletteColors[i % 72]);
    }

    /**
     * The top byte of each entry is zero, but Color(int) ignores it and gives an opaque colour.
     */
    private static final int[] paletteColors = new int[] {
        0x00ff0000, 0x0000ff00, 0x000000ff, 0x00ffff00,
        0x00ff00ff, 0x0000ffff, 0x00a0ffa0, 0x00ffa0a0,
        0x00a0ffa0, 0x00d0ffff, 0x00ffd0ff, 0x00ffffd0,
        0x0080ffff, 0x00ff80ff, 0x00ffff80, 0x00c0ffff,
        0x00ffc0ff, 0x00ffffc0, 0x00e0ffff, 0x00ffe0ff,
        0x00ffffe0, 0x00b0ffff, 0x00ffb0ff, 0x00ffffb0,
        0x0090ffff, 0x00ff90ff, 0x00ffff90, 0x00a0f0ff,
        0x00ffa0f0, 0x00f0ffa0, 0x00d0f0ff, 0x00ffd0f0,
        0x00f0ffd0, 0x0080f0ff, 0x00ff80f0, 0x00f0ff80,
        0x00c0f0ff, 0x00ffc0f0, 0x00f0ffc0, 0x00e0f0ff,
        0x00ffe0f0, 0x00f0ffe0, 0x00b0f0ff, 0x00ffb0f0,
        0x00f0ffb0, 0x0090f0ff, 0x00ff90f0, 0x00f0ff90,
        0x00a0dddd, 0x00dda0dd, 0x00dddda0, 0x00d0dddd,
        0x00ddd0dd, 0x00ddddd0, 0x0080dddd, 0x00dd80dd,
        0x00dddd80, 0x00c0dddd, 0x00ddc0dd, 0x00ddddc0,
        0x00e0dddd, 0x00dde0dd, 0x00dddde0, 0x00b0dddd,
        0x00ddb0dd, 0x00ddddb0, 0x0090dddd, 0x00dd90dd,
        0x00dddd90, 0x00a0a0aa, 0x00aaa0a0, 0x00a0aaa0}
    ;
    /**
     * Compares version strings by characters. "1.8.0" and "11" both count as at least "1.2", while
     * "1.1.8" does not.
     */
    public static final boolean JDK12 = System.getProperties().getProperty("java.version").compareTo("1.2") >= 0;
}
