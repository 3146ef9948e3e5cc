package guitools.toolkit;

import java.awt.Frame;

/**
 * Told which frame is the active one.
 */
public interface FrameActiveListener
{
    public void setActiveFrame(Frame frame);
}
