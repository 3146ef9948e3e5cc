/*
 * Holds a two-level chart table, with rows for group2 items and columns for group1 items, plus
 * names and colour indices for each item. It shows a scrollable window of that table, set by an
 * offset and a count per group. Chart builders read the window through getValues and the name and
 * colour getters. They hand back packed row << 16 | col window positions through setMap, and
 * mapIndex turns these into full-table coordinates, the form that mapVal and mapName index by.
 * getLegendMark clamps the window counts to the limits from setNumberofGroups, so it changes what
 * the other getters return afterwards.
 */
package jet.chart;

import java.awt.Color;
import java.text.DecimalFormat;

import jet.chart.directdraw.chartConst;

/**
 * Keeps track of the chart data sets and handles scrolling of the displayed
 * chart data.
 */
public class graphDataSets {

  /**
   * Decides how getYaxis derives the value range and whether getLegendMark limits group1; it is
   * compared against chartConst codes.
   */
  private int charttype = 0;

  // arrays of group1 and group2 names
  private String[] group1Names;

  /**
   * May be null, which marks a one-group data set for isOneGroup; group1Names must not be null,
   * since its length is read without a check.
   */
  private String[] group2Names;

  // arrays of indices of group1 and group2 colors
  private int[] group1ColorIndices;

  /**
   * Read at offset plus position, so entries stay parallel to group2Names; each entry picks a
   * palette entry or a default chartConst colour.
   */
  private int[] group2ColorIndices;

  // array of chart values
  private Float values[][];

  // relation between chart value and original value row/col
  private int indexMap[][];

  // offset for displaying series
  private int group1Offset = 0;

  /**
   * First visible group2 row; scrollLegend raises it only while names remain beyond the window and
   * lowers it no further than 0.
   */
  private int group2Offset = 0;

  // number of group1 and group2 items to display
  private int group1Count = 0;

  /**
   * Starts as the full name count and is clamped by getLegendMark; it is 0 without group2, yet
   * getValues still builds one row.
   */
  private int group2Count = 0;

  // maximal number of displayable group1 and group2 items
  private int maxGroup2Count = -1;

  /**
   * Stays -1 until setNumberofGroups runs; while it is -1, canScroll is true for any name array.
   */
  private int maxGroup1Count = -1;

  // group1 and group2 palettes
  private int group1Palette[];

  /**
   * Packed RGB ints; when null, the chartConst default list is used instead, and a colour index
   * wraps around the palette length by modulo.
   */
  private int group2Palette[];

  /**
   * DecimalFormat pattern used by mapVal; null or empty falls back to Float.toString.
   */
  private String hintFormat;

  /**
   * Returns the series names for the z-axis.
   */
  public String[] getZaxis() {
    return getGroup2name();
  }

  // returns y-axis data
  public float[] getYaxis() {
    // Both bounds start at 0, so the returned {max, min} range always includes zero.
    float ret[] = new float[2];
    Float f[][] = getValues();
    switch (charttype) {
    // Stacked bars sum each group2 row's positive and negative values separately across its group1
    // values, counting null as 0; e.g. row {3, -2, 5} gives 8 and -2, and the extremes over all
    // rows are kept.
    case chartConst.vbars:
    case chartConst.hbars:
      for (int ii = 0; ii < f.length; ii++) {
        float posval = 0;
        float negval = 0;
        for (int jj = 0; jj < f[ii].length; jj++) {
          float val = f[ii][jj] != null ? f[ii][jj].floatValue() : 0;
          if (val < 0) {
            negval += val;
          } else {
            posval += val;
          }
        }
        ret[0] = Math.max(ret[0], posval);
        ret[1] = Math.min(ret[1], negval);
      }
      break;
    // Area stacks the other way, summing down all group2 rows for each group1 column; f[0] exists
    // because getValues builds at least one row.
    case chartConst.area:
      for (int ii = 0; ii < f[0].length; ii++) {
        float posval = 0;
        float negval = 0;
        for (int jj = 0; jj < f.length; jj++) {
          float val = f[jj][ii] != null ? f[jj][ii].floatValue() : 0;
          if (val < 0) {
            negval += val;
          } else {
            posval += val;
          }
        }
        ret[0] = Math.max(ret[0], posval);
        ret[1] = Math.min(ret[1], negval);
      }
      break;
    // Any other chart type takes the plain maximum and minimum of the non-null values.
    default:
      for (int ii = 0; ii < f.length; ii++) {
        for (int jj = 0; jj < f[ii].length; jj++) {
          if (f[ii][jj] != null) {
            ret[0] = Math.max(ret[0], f[ii][jj].floatValue());
            ret[1] = Math.min(ret[1], f[ii][jj].floatValue());
          }
        }
      }
    }
    // avoid an empty value range
    if (ret[0] == ret[1]) {
      // e.g. an all-zero table gives {100, 0} instead of {0, 0}.
      ret[0] += 100;
    }
    return ret;
  }

  public int getGroup1Offset() {
    return group1Offset;
  }

  public void setHintFormat(String hintFormat) {
    this.hintFormat = hintFormat;
  }

  /**
   * idx packs a row in the high 16 bits and a column in the low 16, e.g. 0x00020005 is row 2,
   * column 5. It indexes the full table rather than the window, and it returns null for a missing
   * value.
   */
  public String mapVal(int idx) {
    int row = idx >> 16 & 0xFFFF;
    int col = idx & 0xFFFF;
    Float f = values[row][col];
    if (f == null) {
      return null;
    }
    if (hintFormat != null && !hintFormat.equals("")) {
      // A new DecimalFormat is built on each call from the current pattern.
      DecimalFormat df = new DecimalFormat(hintFormat);
      return df.format(f.floatValue());
    }
    return f.toString();
  }

  // returns count of group2 elements
  public int getGroup2Num() {
    return group2Count;
  }

  // main constructor
  public graphDataSets(int chartType, String[] aGroup1Names,
      String[] aGroup2Names, int[] aGroup1ColorIndices,
      int[] aGroup2ColorIndices, Float[][] aValues, int[] aGroup1Palette,
      int[] aGroup2Palette) {
    // The arrays are stored as given, without copying; the counts start at the full name lengths
    // and the offsets at 0, so the window is the whole table until getLegendMark clamps it.
    charttype = chartType;
    group1Names = aGroup1Names;
    group2Names = aGroup2Names;
    group1ColorIndices = aGroup1ColorIndices;
    group2ColorIndices = aGroup2ColorIndices;
    values = aValues;
    group1Palette = aGroup1Palette;
    group2Palette = aGroup2Palette;
    group1Count = group1Names.length;
    group2Count = group2Names == null ? 0 : group2Names.length;
  }

  // inits new group2 color indices array
  public void setGroup2Color(int[] aGroup2ColorIndices) {
    group2ColorIndices = aGroup2ColorIndices;
  }

  // returns name of Group2 value
  public String[] mapName(int nidx) {
    // Same packing as mapVal, with the group2 index high and the group1 index low; it returns
    // {group2 name, or null for a one-group set, group1 name}, using full-array indices with no
    // offset added.
    String ret[] = new String[2];
    // get indices
    int i1 = nidx >> 16 & 0xFFFF;
    int i2 = nidx & 0xFFFF;
    // get names
    ret[0] = group2Names == null ? null : group2Names[i1];
    ret[1] = group1Names[i2];
    return ret;
  }

  // returns the group2 names
  public String[] getGroup2name() {
    if (group2Names == null) {
      return null;
    }
    // Copies the visible slice starting at group2Offset.
    String[] names = new String[group2Count];
    System.arraycopy(group2Names, group2Offset, names, 0, group2Count);
    return names;
  }

  // checks for limit of elements
  public boolean canScroll() {
    // True when either name list is longer than its display limit, meaning some items are outside
    // the window.
    return ((group1Names.length > maxGroup1Count) || ((group2Names != null) && (group2Names.length > maxGroup2Count)));
  }

  public void setValues(Float[][] values) {
    this.values = values;
  }

  public void setChartType(int chartType) {
    charttype = chartType;
  }

  public int getChartType() {
    return charttype;
  }

  // returns the group1 names
  public String[] getGroup1name() {
    String[] names = new String[group1Count];
    System.arraycopy(group1Names, group1Offset, names, 0, group1Count);
    return names;
  }

  // returns the values
  public Float[][] getValues() {
    // A one-group table (group2Count 0) still yields its single row at group2Offset; each cell is
    // read at the offset position, e.g. offsets 1 and 2 map cell [0][0] to values[1][2].
    Float[][] values = new Float[group2Count < 1 ? 1 : group2Count][group1Count];
    for (int ii = 0; ii < values.length; ii++) {
      for (int jj = 0; jj < group1Count; jj++) {
        values[ii][jj] = this.values[group2Offset + ii][group1Offset + jj];
      }
    }
    return values;
  }

  /**
   * Builds the legend text as the visible group2 names, an empty delimiter, then the visible
   * group1 names, e.g. {A, B, "", x, y, z}; without group2, only group1 names are returned. The
   * clamping below changes the shared counts, so getLegendColor matches this array only when
   * called afterwards, as graphLegend does.
   */
  public String[] getLegendMark() {
    // truncate the legend to the maximal number of displayable items
    group2Count = group2Count > maxGroup2Count ? maxGroup2Count : group2Count;
    // Pie charts leave group1 unclamped, so every slice name is listed.
    if (charttype != chartConst.pie)
    {
      group1Count = group1Count > maxGroup1Count ? maxGroup1Count
          : group1Count;
    }
    int size = group2Names != null ? group2Count + 1 : 0;
    String[] legendMark = new String[group1Count + size];
    int index = 0;
    if (group2Names != null) {
      for (int ii = 0; ii < group2Count; ii++) {
        legendMark[index++] = group2Names[group2Offset + ii];
      }
      // graphLegend searches for this empty string to split off the group2 or the group1 section.
      legendMark[index++] = "";
    }
    for (int ii = 0; ii < group1Count; ii++) {
      legendMark[index++] = group1Names[group1Offset + ii];
    }
    return legendMark;
  }

  /**
   * Holds per-row arrays of packed window positions built by the chart classes; mapIndex reads
   * them.
   */
  public void setMap(int[][] aIndexMap) {
    indexMap = aIndexMap;
  }

  public void setGroup1Color(int[] aGroup1ColorIndices) {
    group1ColorIndices = aGroup1ColorIndices;
  }

  /**
   * Default colours come from chartConst; a palette index wraps by modulo, e.g. a palette of 4
   * with index 6 picks entry 2. Returns null when no group2 indices are set.
   */
  public Color[] getGroup2color() {
    if (group2ColorIndices == null) {
      return null;
    }
    Color[] colors = new Color[group2Count];
    for (int ii = 0; ii < group2Count; ii++) {
      if (group2Palette == null) { // use Default palette
        colors[ii] = chartConst
            .colorlist(group2ColorIndices[ii + group2Offset]);
      } else { // use Provided palette
        colors[ii] = new Color(group2Palette[group2ColorIndices[ii + group2Offset]
            % group2Palette.length]);
      }
    }
    return colors;
  }

  // returns count of group1 elements
  public int getGroup1Num() {
    return group1Count;
  }

  /**
   * Same lookup as getGroup2color for the visible group1 items; group1ColorIndices must be set.
   */
  public Color[] getGroup1color() {
    Color[] colors = new Color[group1Count];
    for (int ii = 0; ii < group1Count; ii++) {
      if (group1Palette == null) { // use Default palette
        colors[ii] = chartConst
            .colorlist(group1ColorIndices[ii + group1Offset]);
      } else { // use Provided palette
        colors[ii] = new Color(group1Palette[group1ColorIndices[ii + group1Offset]
            % group1Palette.length]);
      }
    }
    return colors;
  }

  /**
   * Resets the count to the full new length but keeps group2Offset.
   */
  public void setGroup2Name(String[] aGroup2Names) {
    group2Names = aGroup2Names;
    group2Count = group2Names == null ? 0 : group2Names.length;
  }

  public boolean isOneGroup() {
    if (group2Names != null) { // 2 groups of data
      return false;
    }
    return true;
  }

  public String[] getXaxis() {
    return getGroup1name();
  }

  public int getGroup2Offset() {
    return group2Offset;
  }

  /**
   * dir true moves the chosen window one item forward only while names remain beyond it, e.g. 10
   * names, count 4 and offset 6 stays at 6; dir false moves it back, stopping at 0. bGroup2 picks
   * the list.
   */
  public void scrollLegend(boolean dir, boolean bGroup2) {
    if (dir) {
      if (bGroup2) {
        group2Offset += group2Names.length - group2Offset > group2Count ? 1
            : 0;
      } else {
        group1Offset += group1Names.length - group1Offset > group1Count ? 1
            : 0;
      }
    } else {
      if (bGroup2) {
        group2Offset -= group2Offset > 0 ? 1 : 0;
      } else {
        group1Offset -= group1Offset > 0 ? 1 : 0;
      }
    }
  }

  // returns array of colors associated with legend mark strings
  public Color[] getLegendColor() {
    // Parallel to getLegendMark, with a null colour at the delimiter; it uses the counts as they
    // stand.
    int size = group2Names != null ? group2Count + 1 : 0;
    Color[] legendColor = new Color[group1Count + size];
    int index = 0;
    if (group2Names != null) {
      for (int ii = 0; ii < group2Count; ii++) {
        if (group2Palette == null) { // use Default palette
          legendColor[index++] = chartConst
              .colorlist(group2ColorIndices[group2Offset + ii]);
        } else { // use Provided palette
          legendColor[index++] = new Color(group2Palette[group2ColorIndices[group2Offset
              + ii]
              % group2Palette.length]);
        }
      }
      legendColor[index++] = null;
    }
    for (int ii = 0; ii < group1Count; ii++) {
      if (group1Palette == null) { // use Default palette
        legendColor[index++] = chartConst
            .colorlist(group1ColorIndices[group1Offset + ii]);
      } else { // use Provided palette
        legendColor[index++] = new Color(group1Palette[group1ColorIndices[group1Offset
            + ii]
            % group1Palette.length]);
      }
    }
    return legendColor;
  }

  // maps packed array index to original value row/col
  public int mapIndex(int idx) {
    // idx selects indexMap[row][position], which holds a packed window position. Since + binds
    // tighter than << and |, the result is ((row + group2Offset) << 16) | (col + group1Offset);
    // e.g. 0x00010002 with offsets 3 and 4 gives 0x00040006.
    int oidx = indexMap[idx >> 16 & 0xFFFF][idx & 0xFFFF];
    return (oidx >> 16 & 0xFFFF) + group2Offset << 16 | (oidx & 0xFFFF)
        + group1Offset;
  }

  // set max number of group1 and group2 values
  public void setNumberofGroups(int aMaxGroup2Count, int aMaxGroup1Count) {
    // A negative limit means no limit.
    maxGroup2Count = aMaxGroup2Count < 0 ? Integer.MAX_VALUE : aMaxGroup2Count;
    maxGroup1Count = aMaxGroup1Count < 0 ? Integer.MAX_VALUE : aMaxGroup1Count;
  }

  public void setGroup1Name(String[] aGroup1Names) {
    // Resets group1Count to the full length but keeps group1Offset.
    group1Names = aGroup1Names;
    group1Count = aGroup1Names.length;
  }
}
