package jet.crosstab;

import java.util.Stack;
import java.util.Vector;

import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.LongKeyHashtable;

/** 
 * A CTGroup represents a cell in the cross tab. In short, it is a group of 0 to many records whose x and y
 * values must match those at the coordinates of the group. Essentially the group doesn't exist until a record
 * is added that falls into the group. Groups are never "removed" from a cross tab. Groups are maintained in
 * a hash table whose key is generated from the x and y nodes.
 */
public class CTGroup {
    /** the x-axis value */
    private CTNode x;
    /** the y-axis value */
    private CTNode y;
    /** the aggregated values */
    DbValueable[] values;
    /** the hash key */
    private long key;
    /** the aggregator */
    CTAggregater aggregater;
    /** the records that are included in this group. */
    Vector recs;




    final long getKey() {
        return key;
    }

    /**
     * The x hash fills the high 32 bits and the y hash the low 32. The mask stops a negative y
     * hash from sign-extending over x: x hash 1 with y hash -1 gives 0x00000001FFFFFFFF. Pairs
     * with equal hash codes share a key.
     */
    static final long makeKey(Object x, Object y) {
        return (long) x.hashCode() << 32 | y.hashCode() & 0x00ffffffffL;
    }

    public final DbValueable valAt(int idx) {
        return values[idx];
    }

    public String toString() {
        return new StringBuffer().append("(").append(x)
                .append("-").append(y).append(")").toString();
    }

    private CTGroup() {

    }

    /** creates a new CTGroup
     * @param x the x-axis value
     * @param y the y-axis value
     * @param groups the hash table of the CTCrossTab instance for storing the group
     * @param aggregater the aggregator to get the values for the group from
     */
    public CTGroup(CTNode x, CTNode y, LongKeyHashtable groups,
                   CTAggregater aggregater) {
        this.x = x;
        this.y = y;

        key = makeKey(x, y);

        // register the group under its key
        groups.put(key, this);

        this.aggregater = aggregater;
    }

    public final CTNode xnode() {
        return x;
    }

    public String aggResultsToString() {
        if (values == null) {
            return "";
        }

        StringBuffer s = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                s.append(',');
            }

            s.append(values[i].toString());
        }

        return s.toString();
    }

    public final DbRecordable recAt(int idx) {
        return (DbRecordable) recs.elementAt(idx);
    }

    /**
     * Also updates the descendant counts of both axis nodes.
     */
    final void setValues(DbValueable values[]) {
        this.values = values;

        x.updateNumOfDescent();
        y.updateNumOfDescent();
    }

    public final CTNode ynode() {
        return y;
    }

    public final Vector getRecs() {
        return recs;
    }

    CTAggregater getAggregater() {
        return aggregater;
    }

    final DbValueable[] getValues() {
        return values;
    }

    public final int recSize() {
        return recs.size();
    }

    /**
     * Prebuilt Integer objects, so walk pushes shared instances instead of new ones.
     */
    static IntKeyHashtable modeCodes = new IntKeyHashtable(10);

    static {
        modeCodes.put(1, new Integer(1));
        modeCodes.put(2, new Integer(2));
        modeCodes.put(3, new Integer(3));
        modeCodes.put(4, new Integer(4));
        modeCodes.put(-1, new Integer(-1));
    }


    static IntKeyHashtable stepCodes = new IntKeyHashtable(3);

    static {
        stepCodes.put(-1, new Integer(-1));
        stepCodes.put(1, new Integer(1));
        stepCodes.put(0, new Integer(0));
    }


    void evaluate(int mode, java.util.Stack args) {
        // The group table sits fourth from the top, where walk pushes it.
        LongKeyHashtable groups = (LongKeyHashtable) args.elementAt(args.size() - 4);

        switch (mode) {
            case 1:
                // Needs this group's own aggregator, so it must not be null.
                setValues(aggregater.getResults());
                break;
            case 2:
                int xc = x.getChildrenSize();
                int yc = y.getChildrenSize();
                if (xc == 0 && yc == 0) {
                    setValues(aggregater.getResults());
                    break;
                }

                // The shared aggregator at the bottom of the stack is reset so each group starts
                // empty.
                CTAggregater ag = (CTAggregater) args.elementAt(0);
                ag.reset();
                // must reaggregate along axis with fewer children 
                if (yc != 0 && (xc >= yc || xc <= 0)) {
                    for (int i = 0; i < yc; i++) {
                        CTGroup e = CTCrossTab.getGroup(groups, x, y.childAt(i));
                        if (e != null) {
                            ag.aggregate(e.getValues());
                        }
                    }
                    setValues(ag.getResults());
                    break;
                }

                // otherwise aggregate along x direction 
                // if here, either xc!=0||yc==0
                for (int i = 0; i < xc; i++) {
                    CTGroup e = CTCrossTab.getGroup(groups, x.childAt(i), y);
                    if (e != null) {
                        ag.aggregate(e.getValues());
                    }
                }

                setValues(ag.getResults());
                break;

            case 3:
                CTAggregater ag1 = (CTAggregater) args.elementAt(0);
                ag1.reset();

                // The nested walk in mode 4 feeds leaf records into ag1. It pushes above the
                // existing entries, so ag1 stays at element 0.
                walk(CTHdrDef.INROWDEF, 1, groups, 4, args);

                setValues(ag1.getResults());
                break;

            case 4:
                // Only leaf-by-leaf groups contribute records, so each record is aggregated once
                // per group.
                if (!x.isLeaf() || !y.isLeaf()) {
                    return;
                }
                CTAggregater ag2 = (CTAggregater) args.elementAt(0);

                Vector recs = getRecs();
                int size = recs.size();
                for (int i = 0; i < size; i++) {
                    ag2.aggregate((DbRecordable) recs.elementAt(i));
                }
                break;

        }
    }

    /** adds a DbRecordable to the group for it to be displayed.
     * @param rec the record
     */
    public final void addRec(DbRecordable rec) {
        if (recs == null) {
            recs = new Vector();
        }
        recs.addElement(rec);
    }


    /** adds a DbRecordable to the group for it to be displayed
     * and updates aggregator with rec.
     * @param rec the record
     * @param t is this group aggregatable
     * */
    public final void addRec(DbRecordable rec, boolean t) {
        // Requires recs to have been created by an earlier addRec(rec).
        recs.addElement(rec);

        if (t) {
            aggregater.aggregate(rec);
        }
    }

    /**
     * Pushes six entries, traverses, then pops exactly six, so the caller's stack is left as it
     * was. When xOrY is true it traverses x with the y node pushed.
     */
    void walk(boolean xOrY, int walkTillMode, LongKeyHashtable groups, int mode,
              java.util.Stack ret) {

        // add the action mode
        ret.push(modeCodes.get(mode));
        ret.push(xOrY ? y : x);
        ret.push(groups);
        ret.push(xOrY ? Boolean.TRUE : Boolean.FALSE);

        // traverse modes
        ret.push(stepCodes.get(walkTillMode));
        ret.push(Boolean.TRUE);

        if (xOrY) {
            x.traverse(walkTillMode, 1, ret);
        } else {
            y.traverse(walkTillMode, 1, ret);
        }

        ret.pop();
        ret.pop();
        ret.pop();
        ret.pop();
        ret.pop();
        ret.pop();
    }
}
