package guitools.list;

/**
 * Listener of the selection and of the current item of a SingleColList.
 */
public interface SingleColListActionListener
{
    public void selectionChanged(SingleColList list);

    public void currentChanged(SingleColList list,SingleColListItem current_old,
            SingleColListItem current_new);
}
