/*
 * A non-modal, light gray dialog that holds a floating ToolBar. It resizes to its preferred size
 * on every validate and passes action and prompt events to the owner frame with the same target
 * and id. On close it removes the bar, posts TB_REATTACH for it and disposes itself; every event
 * counts as handled.
 */
package guitools;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;

public class ToolBarDialog extends Dialog
{
    ToolBar  tb;
    Frame parent;

    public ToolBarDialog( ToolBar tb, Frame parent, String title) {
        super(parent, title, false);
        this.tb=tb;
        this.parent=parent;
        setBackground(Color.lightGray);
    }

    public synchronized void validate(){
        super.validate();
        setSize(getPreferredSize());
    }

    public boolean handleEvent(Event e) {
        if (e.id==Event.ACTION_EVENT || e.id==ToolBar.PROMPT_BEGIN || e.id==ToolBar.PROMPT_END)
             parent.postEvent(new Event(e.target, e.id ,null));

        else
        if (e.id==Event.WINDOW_DESTROY)
        {
            setVisible(false);
            remove(tb);
            parent.postEvent(new Event(tb, ToolBar.TB_REATTACH ,null));
            dispose();
        }

       return true;
    }
}
