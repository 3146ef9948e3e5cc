package guitools.list;

import java.awt.event.MouseEvent;

/**
 * Listener of mouse events on the items of a SingleColList. The event's point is relative to
 * the item's top-left corner.
 */
public interface SingleColListMouseListener
{
    public void mousePressed(SingleColList list,SingleColListItem item,MouseEvent e);

    public void mouseClicked(SingleColList list,SingleColListItem item,MouseEvent e);

    public void mouseReleased(SingleColList list,SingleColListItem item,MouseEvent e);
}
