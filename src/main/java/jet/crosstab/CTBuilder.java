package jet.crosstab;

import java.util.Stack;

import jet.util.Counter;
import jet.util.DbDatasourceable;
import jet.util.DbRecordable;
import jet.util.LongKeyHashtable;

/**
 * CTBuilder creates a cross tab from a dataset by incrementing by records.
 */
public class CTBuilder {
    /** cross tab  */
    CTCrossTab ct;
    /** crosstab def  */
    CTCrossTabDef crossTabDef;
    /** dataset to retrieve records from  */
    DbDatasourceable ds;
    /** xaxis header defs  */
    CTHdrDef colDefs[];
    /** yaxis header defs  */
    CTHdrDef rowDefs[];
    /** length of colNodes array */
    int colNodeCount;
    /** length of rowNodes array */
    int rowNodeCount;
    /** holds xaxis path when adding records  */
    CTNode colNodes[];
    /** holds yaxis path when adding records */
    CTNode rowNodes[];
    /** current group being modified  */
    CTGroup group;
    /** x root node  */
    CTRoot xRoot;
    /** y root node  */
    CTRoot yRoot;
    /** is aggregator distributive  */
    boolean isDistributive;
    /** when to aggregate builder or at the end  */
    int whenAggregate;
    /** the collection of groups in the cross tab */
    LongKeyHashtable groups;
    /** the aggregator */
    CTAggregater aggregater;
    /** the root group */
    CTGroup rootGroup;
    /**  stack pool */
    private Stack stackPool = new Stack();

    private boolean pending = false;

    /**
     *  Starts building the cross tab by retrieving all the records from the datasource and using them to
     * add records to the cross tab.
     */
    public void build() {
        // Must run before fetching, because it recreates the group table, node arrays and roots
        // that addRecord uses.
        init();

        ds = crossTabDef.getDataSrc();

        // Reset so a rebuild rereads from the first record.
        ds.reset();
        DbRecordable rec = null;
        Object o = null;
        while ((rec = ds.fetch()) != null) {
            addRecord(rec);
        }

        finish();
    }

    /**
     * The stack is emptied and pooled for obtainStack; callers must not use it after releasing it.
     */
    final void releaseStack(Stack v) {
        v.setSize(0);
        stackPool.addElement(v);
    }

    /** creates a new cross tab buidler.
     * @param ct the cross tab whose cells will filled
     */
    public CTBuilder(CTCrossTab ct) {
        this.ct = ct;
        crossTabDef = ct.def;
    }

    /** adds a new record to the cross tab
     * @param rec the new record
     */

    public void addRecord(DbRecordable rec) {
        // Both arrays are refilled for this record; the last entry of each is the node of the
        // record's own cell.
        xRoot.buildPath(rec, colNodes);
        yRoot.buildPath(rec, rowNodes);

        /** see if the group exists */
        CTGroup cGroup = null;
        // If the last-by-last group exists, every path pair does too, because the loop below
        // creates them all together on a record's first visit.
        if ((cGroup = ct.getGroup(groups, colNodes[colNodeCount - 1],
                rowNodes[rowNodeCount - 1])) == null) {

            /** create the necessary groups */
            for (int i = 0; i < colNodeCount; i++) {
                for (int j = 0; j < rowNodeCount; j++) {
                    if (ct.getGroup(groups, colNodes[i], rowNodes[j]) == null) {
                        // The cell group always gets its own aggregator when aggregating during
                        // the build. Other groups get one only for non-distributive aggregates,
                        // since distributive totals are recomputed from children in finish.
                        if (i == colNodeCount - 1 && j == rowNodeCount - 1) { /** should keep reference to final group */
                            cGroup = new CTGroup(colNodes[i],
                                    rowNodes[j], groups, whenAggregate == 0 ? (CTAggregater) crossTabDef.getAggregater().clone() : null);
                        } else {
                            /** new groups must be aggregated */
                            new CTGroup(colNodes[i], rowNodes[j], groups,
                                    (whenAggregate == 0 && !isDistributive) ? (CTAggregater) crossTabDef.getAggregater().clone() : null);
                        }
                    }
                }
            }
        }

        /** add the record to the group and aggregate record */
        cGroup.addRec(rec);
        // Non-distributive aggregates feed the record to every path pair. For example, 2 column
        // defs and 1 row def give 3 by 2, so 6 groups. Distributive aggregates feed only the cell
        // group.
        if (whenAggregate == 0) {
            int colSize = colNodes.length;
            int rowSize = rowNodes.length;

            if (!isDistributive) {
                for (int i = 0; i < colSize; i++) {
                    for (int j = 0; j < rowSize; j++) {
                        ct.getGroup(groups, colNodes[i], rowNodes[j])
                                .getAggregater().aggregate(rec);
                    }
                }
            } else {
                cGroup.getAggregater().aggregate(rec);
            }
        }
    }

    /**
     * True when there are no aggregate definitions.
     */
    private boolean isDistributive() {
        CTAggDef aggDefs[] = crossTabDef.getAggDefs();
        for (int i = 0; i < aggDefs.length; i++) {
            if (!aggDefs[i].isDistributive()) {
                return false;
            }
        }

        return true;
    }

    /**
     * prepare for build records
     */
    public void init() {
        colDefs = crossTabDef.getColDefs();
        rowDefs = crossTabDef.getRowDefs();
        // A fresh table is shared with ct, so groups from an earlier build are dropped.
        groups = ct.groups = new LongKeyHashtable();

        // One slot more than the header definitions, for the root level.
        colNodeCount = colDefs.length + 1;
        rowNodeCount = rowDefs.length + 1;

        colNodes = new CTNode[colNodeCount];
        rowNodes = new CTNode[rowNodeCount];

        isDistributive = isDistributive();

        whenAggregate = crossTabDef.whenAggregate();

        /** build the tree structure */
        xRoot = ct.xRoot = new CTRoot(crossTabDef, colDefs, CTHdrDef.INCOLDEF);
        yRoot = ct.yRoot = new CTRoot(crossTabDef, rowDefs, CTHdrDef.INROWDEF);

        /** create the aggregator of the grand total */
        aggregater = null;
        if (whenAggregate == 0) {
            aggregater = (CTAggregater) crossTabDef.getAggregater().clone();
        }

        // The grand-total group is keyed on the two roots; its aggregator is null unless
        // whenAggregate is 0.
        rootGroup = new CTGroup(xRoot, yRoot, groups, aggregater);
    }

    /**
     * Finish up the build procedure by aggregating
     */
    public void finish() {
        /** aggregate final results for simple aggregators or the end user */
        if (whenAggregate == 0) {
            // Mode 2 derives totals from child groups using the shared aggregator pushed at the
            // bottom of the stack. Mode 1 only reads each group's own aggregator, so nothing is
            // pushed.
            if (isDistributive) {
                Stack s = obtainStack();
                s.push(crossTabDef.getAggregater());
                /** aggregate traverse root group of cross tab first */
                rootGroup.walk(CTHdrDef.INROWDEF,
                        1,
                        groups,
                        2, s);

                releaseStack(s);
            } else {
                Stack s = obtainStack();
                rootGroup.walk(CTHdrDef.INROWDEF,
                        1,
                        groups,
                        1, s);

                releaseStack(s);
            }
        }


        // Mode 3 re-aggregates every group from the leaf records, using the aggregator at the
        // stack bottom.
        if (whenAggregate == 1) {
            /** aggregate force method doesn't aggregate yet */
            Stack s = obtainStack();
            s.push(crossTabDef.getAggregater());
            rootGroup.walk(CTHdrDef.INROWDEF,
                    1,
                    groups,
                    3, s);

            releaseStack(s);
        }
        /** create the x traversable structure for column leaf cells */
        int xCount = xRoot.getNumOfNodes();
        // At least one header row, so a cross tab without column definitions still gets header
        // cells.
        ct.xHdr = new CTHdrCell[Math.max(1, xRoot.hdrDefs.length)][xCount];
        Counter xPos = new Counter();
        CTNode xValue[] = new CTNode[xCount];
        Stack s = obtainStack();
        s.push(ct.xHdr);
        s.push(xPos);
        s.push(xValue);
        xRoot.traverse(1, 2, s);

        releaseStack(s);

        /** create the y traversable structure for row leaf cells */
        int yCount = yRoot.getNumOfNodes();
        ct.yHdr = new CTHdrCell[Math.max(1, yRoot.hdrDefs.length)][yCount];
        Counter yPos = new Counter();
        CTNode yValue[] = new CTNode[yCount];

        Stack s1 = obtainStack();
        s1.push(ct.yHdr);
        s1.push(yPos);
        s1.push(yValue);
        yRoot.traverse(1, 2, s1);

        releaseStack(s1);

        /* create the body of the traversable table */

        ct.body = new CTGroup[xCount][yCount];

        // Combinations that never received a record have no group, so those cells stay empty.
        for (int i = 0; i < xCount; i++) {
            for (int j = 0; j < yCount; j++) {
                ct.body[i][j] = ct.getGroup(groups, xValue[i], yValue[j]);
            }
        }

    }


    /**
     * Reuses the most recently released stack.
     */
    final Stack obtainStack() {
        Stack s = null;

        if (stackPool.size() == 0) {
            s = new Stack();
        } else {
            int ssize = stackPool.size() - 1;
            s = (Stack) stackPool.elementAt(ssize);
            s.setSize(0);
            stackPool.removeElementAt(ssize);
        }

        return s;
    }
}
