/*
 * Draws and hit-tests a set of polylines whose transformed vertices are held in a chartBlock, one
 * group index per line. The order of lines and points follows the face bits from chartCompass, so
 * chartCompass.transform has to run before paint or search to get current results. getScanBounds
 * turns those bits into loop start, step and limit values.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Graphics;

/**
 *  line style chart with group coordinate
 */
public class chartLine implements chartObject {

    protected chartBlock lines;
    protected int[] grpidx;   // 每条线所在的group纵向下标，用于控制显示
    protected float[][] linevals;    // 折线上每一点的数值
    protected Color[] linecolors;
    protected int charttype;

    public chartLine() {
        lines = new chartBlock();
    }


    public int search(int xpos, int ypos) {
        int[] limit = new int[6];
        int[] def = getScanBounds(chartCompass.shownFace());

        // z axis
        if(def[1] > 0) {        // right to left
            limit[1] = -1;
            limit[3] = def[5] - 1;
            limit[5] = 1;
        }
        else {                  // left to right
            limit[1] = 1;
            limit[3] = 0;
            limit[5] = def[3] + 1;
        }
        // x direction flips for every scanned line
        limit[0] = def[0];
        // limit[0] starts as def[0] and is flipped for each line. With def[0] = 1, the first line
        // is scanned from its last point down and the next line from its first point up.
        for(int i = limit[3]; limit[1] * i < limit[5]; i += limit[1]) {
            int grpind = grpidx[i];     // group index of paticular line
            // scan the points of a line
            if(limit[0] > 0) {
                limit[0] = -1;
                limit[2] = linevals[i].length - 1;
                limit[4] = 1;
            }
            else {
                limit[0] = 1;
                limit[2] = 0;
                limit[4] = linevals[i].length;
            }
            for(int j = limit[2]; limit[0] * j < limit[4]; j += limit[0]) {
                // Each point holds two vertices, at grpind + 2j and the one after it, and a hit on
                // either counts.
                int offset = grpind + 2 * j;
                int x1 = lines.tvert[offset][0];
                int y1 = lines.tvert[offset++][1];
                int x2 = lines.tvert[offset][0];
                int y2 = lines.tvert[offset][1];
                if(xpos > x1 - 4 && xpos < x1 + 4
                   && ypos > y1 - 4 && ypos < y1 + 4
                   || xpos > x2 - 4 && xpos < x2 + 4
                   && ypos > y2 - 4 && ypos < y2 + 4) {
                    return i << 16 | j;
                }
            }
        }
        return -1;
    }

    public void paint(Graphics g) {
        int axis = chartCompass.shownFace();
        int[] def = getScanBounds(axis);
        // z axis
        for(int i = def[3]; def[1] * i < def[5]; i += def[1]) {
            int grpind = grpidx[i];     // group index of paticular line
            // paint a line
            chartUtil.drawStrip(lines.tvert, grpind,
                    def[0], linevals[i].length, axis, g, linecolors[i]);
        }
    }

    /**
     * Bit 0 of the face mask picks the x direction and bit 5 picks front or back. def[1] is the
     * step, def[3] the first index and def[5] the bound, which is tested as def[1]*i < def[5].
     */
    private int[] getScanBounds(int axis) {
        int[] def = new int[6];
        // x axis
        if((axis & chartCompass.visible)
                            == chartCompass.visible) {   // left
            def[0] = 1;
        }
        else {                          // right
            def[0] = -1;
        }

        // z axis
        if((axis >> 5 & chartCompass.visible)
                            == chartCompass.visible) {   // front
            def[1] = -1;
            def[3] = linevals.length - 1;
            def[5] = 1;
        }
        else {                          // back
            def[1] = 1;
            def[3] = 0;
            def[5] = linevals.length;
        }
        return def;
    }

    public int getChartType() {
        return charttype;
    }

    /**
     * The argument must be a chartMatrix, or the cast throws ClassCastException.
     */
    public void transform(Object mat) {
        lines.transform((chartMatrix)mat);
    }
}
