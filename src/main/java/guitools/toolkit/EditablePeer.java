package guitools.toolkit;

import java.awt.Graphics;

/**
 * A component the user edits on an EditablePaintBoard. Its status says how the board paints its
 * exterior: 1 side ticks, 2 a hatched pattern, 3 a frame with the handles of its controls.
 */
public interface EditablePeer extends TransparentPeer,AttachPeer
{
    public int getStatus();

    /**
     * The editing controls: bits 0x01..0x80 are the eight handles, 0x100 is move.
     */
    public int getEdCtrls();

    public void paintExterior(Graphics g,int width,int height,int controls);
}
