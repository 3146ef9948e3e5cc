package guitools.gridbox;

/**
 * Makes the first column of an ExpandableGridBox; subclasses make their own kind.
 */
public class ExpandableColCreator
{
    protected String title;

    public ExpandableColCreator(String title)
    {
        this.title = title;
    }

    public ExpandableCol createCol(ExpandableGridBox gridBox,ExpandableData data)
    {
        return new ExpandableCol(gridBox,title,data);
    }
}
