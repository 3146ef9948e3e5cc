package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartBar;

public class graphVBarA extends chartBar {
  protected graphDataSets datasets;

  // primary init of datasets
  public graphVBarA(graphDataSets gds, graph3DPaper paper) {
    datasets = gds;
    charttype = datasets.getChartType();
    init(paper);
  }

  protected void init(graph3DPaper paper) {
    bars.clear();
    // prepare globals
    float vspace4;
    float depth2, vspace2, yup, ydown;
    float depth4;
    float zero = paper.zero(); // common Zero level
    int groups1 = datasets.getGroup1Num(); // number of groups1
    int groups2 = datasets.getGroup2Num(); // number of groups2
    int groups = groups2 == 0 ? 1 : groups2; // total number
    grpidx = new int[groups]; // prepare index of groups
    barvals = new float[groups][1]; // reserve memory
    barcolors = new Color[groups][1]; // reserve memory
    int map[][] = new int[groups][1]; // reserve memory
    depth2 = paper.XUnit();
    vspace2 = paper.YUnit();
    vspace4 = paper.ZUnit();
    depth4 = depth2 / 4.0f;
    float vspace = vspace4 / 4.0f;
    yup = 0;
    ydown = 0;
    Float f[][] = datasets.getValues(); // get datasets
    Color[] c;
    if (datasets.isOneGroup()) {
      c = datasets.getGroup1color();
    } else {
      c = datasets.getGroup2color();
    }
    int vnums = 0;
    float xzero4, height, val; // for getting vertices
    float vpWorldYCoord = paper.getOriginY();
    // draw vertices
    yup = vpWorldYCoord < 0 ? zero + -vpWorldYCoord * vspace2 : zero;
    for (int ii = 0; ii < groups; ii++) {
      grpidx[ii] = bars.vcnt;
      // Pass 1, get number of vertices in the slice
      for (int jj = 0; jj < groups1; jj++) {
        if (f[ii][jj] == null) { // no graph - skip
          continue;
        }
        val = paper.availableValue(f[ii][jj]);
        // Values at or below the origin draw from zero up to yup. Other values draw from yup
        // upward by their distance past max(origin, 0).
        if (val <= vpWorldYCoord) { // calc starting point of graph
          height = zero;
        } else {
          height = yup;
        }
        xzero4 = depth2 * (jj + 1);
        // Two rectangles, bottom then top, each with four corners: x spans ±depth4 and z spans
        // ±vspace.
        for (int kk = 0; kk < 2; kk++) {
          bars.addVertex(xzero4 - depth4, height,
                               vspace4 * (ii + 1) - vspace);
          bars.addVertex(xzero4 + depth4, height,
                               vspace4 * (ii + 1) - vspace);
          bars.addVertex(xzero4 + depth4, height,
                               vspace4 * (ii + 1) + vspace);
          bars.addVertex(xzero4 - depth4, height,
                               vspace4 * (ii + 1) + vspace);
          if (val <= vpWorldYCoord) { // calc starting point of graph
            height = yup;
          } else {
            height += vspace2 * (val - (vpWorldYCoord > 0 ? vpWorldYCoord : 0));
          }
        }
        vnums++;
      }
      barvals[ii] = new float[vnums]; // reserve memory
      barcolors[ii] = new Color[vnums];
      map[ii] = new int[vnums]; // reserve memory
      // Pass 2, get value to point mapping
      int index = 0;
      for (int jj = 0; jj < groups1; jj++) {
        if (f[ii][jj] == null) { // no graph - skip
          continue;
        }
        barvals[ii][index] = f[ii][jj];
        // color mapping
        barcolors[ii][index] = datasets.isOneGroup() ? c[jj] : c[ii];
        // index mapping
        map[ii][index++] = ii << 16 | jj;
      }
      vnums = 0; // reset vertices total count
    }
    // pass the data-to-graph map
    datasets.setMap(map);
    return;
  }

}
