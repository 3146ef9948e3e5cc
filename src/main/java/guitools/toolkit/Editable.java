package guitools.toolkit;

import java.awt.Rectangle;

/**
 * The editing frame an EditablePeer keeps over itself on the board.
 */
public interface Editable
{
    public void setBounds(Rectangle r);

    public void setSize(int width,int height);

    public void setVisible(boolean b);
}
