package guitools.gridbox;

/**
 * Decides whether an edited cell may take a new text.
 */
public interface PropRowValidationChecker
{
    public boolean isValid(Object parent,int col,int row,String newValue);
}
