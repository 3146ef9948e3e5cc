package guitools.toolkit;

/**
 * What a FindDlg searches in.
 */
public interface Find
{
    /**
     * Finds the next occurrence of value; false when there is none.
     */
    public boolean findNext(String value,boolean matchCase,boolean wholeWord,boolean forward);

    /**
     * The dialog was closed.
     */
    public void endFind();
}
