package guitools.gridbox;

/**
 * Base of the columns that build their own rows and draw their own title.
 */
public abstract class PlainColumn extends GridBoxCol
{
    public PlainColumn(GridBox g,String title,Object command)
    {
        super(g,title,command);
    }
}
