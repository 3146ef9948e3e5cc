package jet.crosstab;

import jet.util.LongKeyHashtable;

/**
 * CTCrossTab handles the cross tab data.  It consists of a collection of
 * CTGroup objects in x-by-y dimension whose values are computed using the aggregator.  It is
 * created from a set of information in CTCrossTabDef.
 */

public class CTCrossTab {

    /** the definition of the cross tab */
    CTCrossTabDef def;

    /** the x-axis structure */
    CTRoot xRoot;

    /** the y-axis structure */
    CTRoot yRoot;

    /**
     * Indexed [x][y], filled by CTBuilder.finish; null until build runs.
     */
    CTGroup body[][];

    CTHdrCell xHdr[][];
    CTHdrCell yHdr[][];

    /**
     * Replaced by CTBuilder.init on every build.
     */
    LongKeyHashtable groups;

    CTBuilder builder;

    public void build() {
        builder.build();
    }

    public final CTGroup[][] getBody() {
        return body;
    }
    /** creates a new cross tab.
     * @param def the definition of the cross tab
     */
    public CTCrossTab(CTCrossTabDef def) {
        this.def = def;
        // The builder lives as long as the cross tab, so build() can be called again to rebuild
        // from the data source.
        builder = new CTBuilder(this);
    }

    public final CTRoot getxRoot() {
        return xRoot;
    }

    public final CTCrossTabDef getCTDef() {
        return def;
    }

    public final CTBuilder getBuilder() {
        return builder;
    }

    public final CTRoot getyRoot() {
        return yRoot;
    }

    public final CTHdrCell[][] getxHdr() {
        return xHdr;
    }

    public final CTHdrCell[][] getyHdr() {
        return yHdr;
    }

    final CTGroup getGroup(CTNode x, CTNode y) {
        return (CTGroup) groups.get(CTGroup.makeKey(x, y));
    }

    /**
     * Static form for callers that hold only the table, such as CTBuilder and CTGroup.evaluate.
     */
    final static CTGroup getGroup(LongKeyHashtable groups, CTNode x, CTNode y) {
        return (CTGroup) groups.get(CTGroup.makeKey(x, y));
    }
}
