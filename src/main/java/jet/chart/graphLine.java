package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartLine;

public class graphLine extends chartLine {
  protected graphDataSets datasets;

  public graphLine(graphDataSets gds, graph3DPaper paper) {
    datasets = gds;
    charttype = datasets.getChartType();
    init(paper);
  }

  protected void init(graph3DPaper paper) {
    lines.clear();
    // prepare globals
    float depth2, vspace2, vspace4, yup, ydown;
    float zero = paper.zero(); // common Zero level
    int groups1 = datasets.getGroup1Num(); // number of groups1
    int groups2 = datasets.getGroup2Num(); // number of groups2
    // At least one series is drawn, even without group2.
    int groups = groups2 == 0 ? 1 : groups2; // total number
    grpidx = new int[groups]; // prepare index of groups
    linevals = new float[groups][1]; // reserve memory
    int map[][] = new int[groups][1]; // reserve memory
    depth2 = paper.XUnit();
    vspace2 = paper.YUnit();
    vspace4 = paper.ZUnit();
    float depth = vspace4 / 4.0f;
    yup = 0;
    ydown = 0;
    Float f[][] = datasets.getValues(); // get datasets
    linecolors = new Color[groups]; // prepare memory
    if (datasets.isOneGroup()) {
      // A single line takes the first group1 color.
      linecolors[0] = datasets.getGroup1color()[0];
    } else {
      linecolors = datasets.getGroup2color();
    }
    int vnums = 0; // vertices total count
    float halfZOffset, height, val; // for getting vertices
    float vpWorldYCoord = paper.getOriginY();
    for (int ii = 0; ii < groups; ii++) {
      grpidx[ii] = lines.vcnt;
      // Each series lies on its own z slice, with two vertices per point at ±depth around it.
      halfZOffset = vspace4 * (ii + 1);
      // Pass 1, get number of vertices in the slice
      for (int jj = 0; jj < groups1; jj++) {
        if (f[ii][jj] == null) {
          continue;
        }
        val = paper.availableValue(f[ii][jj]);
        height = zero + vspace2 * (val - vpWorldYCoord);
        lines.addVertex(depth2 * jj, height, halfZOffset - depth);
        lines.addVertex(depth2 * jj, height, halfZOffset + depth);
        // vnums counts only non-null points and sizes the arrays below.
        vnums++;
      }
      linevals[ii] = new float[vnums]; // reserve memory
      map[ii] = new int[vnums]; // reserve memory
      // Pass 2, get value to point mapping
      int index = 0;
      for (int jj = 0; jj < groups1; jj++) {
        if (f[ii][jj] == null) {
          continue;
        }
        linevals[ii][index] = f[ii][jj];
        // Packs series into the high 16 bits and category into the low, as read by
        // graphDataSets.mapIndex.
        map[ii][index++] = ii << 16 | jj;
      }
      // Must reset here, or the next series would be sized by a running total.
      vnums = 0; // reset vertices total count
    }
    // mapIndex uses whichever map was set last.
    datasets.setMap(map); // pass the data-to-graph map
    return;
  }

}
