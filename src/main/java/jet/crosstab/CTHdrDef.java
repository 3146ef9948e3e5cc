package jet.crosstab;

/**
 * interface CTHdrDef describes how columns and rows of the cross tab
 * will be laid out
 * @see jet.crosstab.CTGroup
 *
 */
public interface CTHdrDef {

    /** ascending order */
    public static final int ASCEND = 0;

    /** descending order */
    public static final int DESCEND = 1;

    /** normal order */
    public static final int NORMAL = 3;

    /**
     * These match inWhichHdr's return values and are passed as the axis flag to CTRoot and walk.
     */
    public static final boolean INROWDEF = true;
    public static final boolean INCOLDEF = false;

    /** returns description of CTHdrCell displayed on subtotal or grandtotal
     * @return total description
     * */
    public Object getTotalDesc();

    /** determiners if this definition is in row or column
     * @return was defined in row definition
     * */
    public boolean inWhichHdr();

    /** returns the order the rows/columns will defined in the cross tab.
     * valid values include {ASCEND,DESCEND,NORMAL}
     * @return the direction
     * */
    public int getOrder();

    /** returns the name of the field this definition is on
     * @return field name
     * */
    public String getFldName();

    /** returns the index of this definition in the xaxis or yaxis
     * @return definition index
     * */
    public int getIndex();
}
