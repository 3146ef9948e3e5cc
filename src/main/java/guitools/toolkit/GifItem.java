/*
 * Paints an optional image and a label on a flat background that takes the highlight colour while
 * the item is highlighted or selected. Mouse handling works only while the item belongs to a group
 * and is enabled, and hands every step to the group: entering and leaving go to highlight and
 * leave, a press sets the group's pressed flag, and the following release selects or toggles the
 * item and sends an ItemEvent to the group's listeners.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

/**
 * An entry of a GifList (and of a GifChoice): an image and a label. The mouse over it highlights
 * it and tells the group's current listeners; a click selects it (toggles it in multiple mode)
 * and the group's item listeners hear of it.
 */
public class GifItem extends Component implements ItemSelectable,ActionTrigger
{
    public Image[] images;
    String label;
    /**
     * Starts equal to label; getActionCommand returns it and the ItemEvent carries it.
     */
    String name;
    String prompt;
    String microHelp;
    /** selected */
    boolean state = false;
    private boolean highlighted = false;
    GifGroup group = null;

    public GifItem(Image image,String label)
    {
        images = image == null ? null : new Image[] {image};
        this.label = label;
        name = label;
        // Enabling mouse events makes processMouseEvent run without any MouseListener.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public String getLabel()
    {
        return label;
    }

    public Image getImage()
    {
        return images == null ? null : images[0];
    }

    public String getActionCommand()
    {
        return name;
    }

    public String getPrompt()
    {
        return prompt;
    }

    public String getMicroHelp()
    {
        return microHelp;
    }

    public void setHighlighted(boolean b)
    {
        if(highlighted != b)
        {
            highlighted = b;
            repaint();
        }
    }

    public Object[] getSelectedObjects()
    {
        // Null when not selected, an array of this item otherwise.
        return state ? new Object[] {this} : null;
    }

    public void addItemListener(ItemListener l)
    {
        // Listeners live on the group and hear every item; without a group the listener is
        // dropped.
        if(group != null)
            group.addItemListener(l);
    }

    public void removeItemListener(ItemListener l)
    {
        if(group != null)
            group.removeItemListener(l);
    }

    public Dimension getPreferredSize()
    {
        // Gap 5 and border 3 match the offsets paint uses.
        return GifControl.computeSize(images,label,getFont(),5,3);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if(group != null && isEnabled())
        {
            switch(e.getID())
            {
            case MouseEvent.MOUSE_ENTERED:
                group.highlight(this);
                break;
            case MouseEvent.MOUSE_EXITED:
                group.leave(this);
                break;
            case MouseEvent.MOUSE_PRESSED:
                // A release selects only after a recorded press, so a release without one does
                // nothing.
                group.pressed = true;
                break;
            case MouseEvent.MOUSE_RELEASED:
                if(group.pressed)
                {
                    group.pressed = false;
                    // In multiple mode a click on a selected item deselects it; in single mode it
                    // stays selected.
                    if(state && group.isMultipleMode())
                        group.deselect(this);
                    else
                        group.select(this);
                    // The state is read after the change, so deselecting in multiple mode reports
                    // DESELECTED.
                    group.processEvent(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,getActionCommand(),
                            state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
                }
                break;
            }
        }
        // Passing the event on keeps registered mouse listeners working.
        super.processMouseEvent(e);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        boolean high = highlighted || state;
        g.setColor(high ? SystemColor.textHighlight : SystemColor.control);
        g.fillRect(0,0,d.width,d.height);
        int x = 3;
        if(images != null && images[0] != null)
        {
            int h = images[0].getHeight(this);
            // Centred vertically; while the height is still unknown (negative) it is drawn at y =
            // 3.
            g.drawImage(images[0],x,h > 0 ? (d.height - h) / 2 : 3,this);
            int w = images[0].getWidth(this);
            // An unknown width counts as 16, as in computeSize; a 20 pixel image puts the label at
            // 3 + 20 + 5 = 28.
            x += (w > 0 ? w : 16) + 5;
        }
        if(label != null)
        {
            g.setFont(getFont());
            FontMetrics fm = g.getFontMetrics();
            g.setColor(!isEnabled() ? SystemColor.textInactiveText
                    : high ? SystemColor.textHighlightText : SystemColor.textText);
            // The baseline centres the text: height 20, ascent 12, descent 3 give y = 14.
            g.drawString(label,x,(d.height + fm.getAscent() - fm.getDescent()) / 2);
        }
    }
}
