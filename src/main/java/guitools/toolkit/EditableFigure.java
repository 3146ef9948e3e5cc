package guitools.toolkit;

import java.awt.Graphics;

/**
 * A figure the user edits on an EditablePaintBoard. It paints its interior and its shape; the
 * board paints its exterior (frame and handles) after the status it was given.
 */
public abstract class EditableFigure extends TComponent implements EditablePeer
{
    protected int status = 0;
    protected Editable editable = null;

    public int getStatus()
    {
        return status;
    }

    /**
     * Editable while it has any control.
     */
    public boolean canBeEdited()
    {
        return (getEdCtrls() & 0x1FF) != 0;
    }

    public abstract void paintShape(Graphics g);

    public void paint(Graphics g)
    {
        paintInterior(g);
        paintShape(g);
    }
}
