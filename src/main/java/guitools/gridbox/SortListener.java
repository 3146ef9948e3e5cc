package guitools.gridbox;

/**
 * Told when the user changed a sort type in a SortColumn.
 */
public interface SortListener
{
    public void sortTypeChanged();
}
