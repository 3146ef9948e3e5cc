package guitools.gridbox;

/**
 * Hears a cell's text being changed by its editor.
 */
public interface PropRowTextChangedListener
{
    public void textChanged(Object parent,int col,int row,String oldData,String newData);
}
