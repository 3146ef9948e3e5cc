/*
 * Builds one pie from a single group2 row of the visible data. Each non-null group1 value becomes
 * a slice whose angle is its share of the row total, and the slice gets a colour, a label and a
 * packed index in map[groupid]. The pie is then fitted into the paper's bounds for this group,
 * leaving label room on both sides. Square edge vertices are added on two z planes, plus one short
 * leader segment per slice.
 */
package jet.chart;

import com.mirevo.awt.JFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.chart.directdraw.chartPie;

public class graphPie extends chartPie {
  protected graphDataSets datasets;

  public graphPie(graphDataSets gds, graph3DPaper paper, int groupid, int[][] map) {
    datasets = gds;
    charttype = datasets.getChartType();
    owner = paper.owner;
    init(paper, groupid, map);
    return;
  }

  public void init(graph3DPaper paper, int gid, int[][] map) { // init Pie chart
    pies.clear();
    int i, iii;
    axislabelwidth = paper.axislabelwidth;
    groupid = gid;
    Rectangle pierect = paper.getPieBounds(groupid);
    // get the FontMetrics
    Font fontf = paper.owner.getFont();
    FontMetrics fm = (fontf instanceof JFont) ? ((JFont) fontf).getFontMetrics()
        : Toolkit.getDefaultToolkit().getFontMetrics(fontf);
    // get the max label width to fit area
    int lwidth = 0;
    // i2 counts the non-null values, which sets the length of each per-slice array.
    int i1, i2 = 0;
    float sum = 0;
    // get data
    i1 = datasets.getGroup1Num(); // number of g1
    // get the value(s)
    Float[][] f = datasets.getValues();
    // get data total
    Float[] ff = f[groupid];
    for (i = 0; i < i1; i++) {
      if (ff[i] == null) {
        continue;
      }
      sum += ff[i].floatValue();
      i2++;
    }
    pievals = new float[i2]; // prepare values
    piecolors = new Color[i2]; // prepare colors
    axis = new String[i2]; // prepare labels
    // Each slice stores groupid << 16 | its column in the visible window, so skipped nulls don't
    // shift the link back to the data.
    map[groupid] = new int[i2]; // reserve memory
    // prepare colors
    Color[] c = datasets.getGroup1color();
    String[] constlabels = datasets.getGroup1name();
    float start = 0, lsum = 0;
    float kk = 0;
    int smalleri = 0, biggesti = 0;
    // manage datasets and calc Max label width
    for (iii = 0, i = 0; i < i1; i++) {
      if (ff[i] == null) {
        continue;
      }
      // The angle is in degrees, e.g. values 1, 1 and 2 give 90, 90 and 180. On ties, smalleri and
      // biggesti move to the later slice.
      kk = ff[i].floatValue() / sum;
      pievals[iii] = kk * 360; // calc angles
      if (pievals[smalleri] >= pievals[iii]) {
        smalleri = iii;
      }
      if (pievals[biggesti] <= pievals[iii]) {
        biggesti = iii;
      }
      lsum += pievals[iii];
      piecolors[iii] = c[i]; // assign the color
      // With one group, the label shows the value itself; otherwise it shows the slice's
      // percentage of the row.
      if (paper.oneGroup) {
        axis[iii] = graphTools.truncate(ff[i].floatValue(), paper.labelLength, paper.labelPrecision);
      } else {
        axis[iii] = graphTools.truncate(kk * 100, paper.labelLength, paper.labelPrecision)
            + "%"; // assign the label
      }
      lwidth = Math.max(lwidth, fm.stringWidth(axis[iii]));
      map[groupid][iii] = groupid << 16 | i; // assign the map
      iii++; // update set position
    }
    // Float rounding can leave the total slightly off 360; a shortfall is added to the smallest
    // slice, and an excess is taken from the biggest.
    if (lsum < 360) { // equalize angles total
      pievals[smalleri] += 360 - lsum;
    } else if (lsum > 360) {
      pievals[biggesti] -= lsum - 360;
    }
    // scale Pie diameter, if need to fit label
    lwidth = Math.min(paper.axislabelwidth, lwidth);
    labelarea.x = pierect.x + lwidth;
    labelarea.y = pierect.y;
    labelarea.width = pierect.width - 2 * lwidth;
    labelarea.height = pierect.height;
    pierect.width -= 2 * (lwidth + 9);
    pierect.x += lwidth + 6;
    if (pierect.width > pierect.height) {
      pierect.x += (pierect.width - pierect.height) / 2;
      pierect.width = pierect.height;
    } else {
      pierect.y += (pierect.height - pierect.width) / 2;
      pierect.height = pierect.width;
    }
    // prepare Pie edges
    int lpi = datasets.getChartType() & 7;
    float radius = pierect.width / 2 - 18;
    int dir = -1;
    // dir starts at -1, so the loop runs twice: the first square goes at z = -lpi, and the
    // increment sets dir to 1 for the square at z = lpi.
    i1 = dir == 1 ? 0 : 2;
    for (i = 0; i < i1; i++, dir = 1) {
      pies.addVertex(-radius, radius, dir * lpi);
      pies.addVertex(-radius, -radius, dir * lpi);
      pies.addVertex(radius, -radius, dir * lpi);
      pies.addVertex(radius, radius, dir * lpi);
    }
    // move to centers
    origin[0] = pierect.x + pierect.width / 2;
    origin[1] = pierect.y + pierect.height / 2;
    origin[2] = lpi;
    float radius2 = radius + 9;
    for (i = 0; i < i2; i++) {
      // middle angle of the slice
      float mid = (float) (start + Math.PI * pievals[i] / 360);
      float xx = (float)Math.cos(mid);
      float yy = (float)Math.sin(mid);
      pieaxis.addVertex(xx * radius, yy * radius, 0);
      pieaxis.addVertex(xx * radius2, yy * radius2, 0);
      start += Math.PI * pievals[i] / 180;
    }
    return;
  }
}
