package guitools.toolkit;

import java.awt.Component;

/**
 * A piece of work that shows a component while it runs and can be cancelled.
 */
public interface DoingObject
{
    public Component getContent();

    public void doing() throws Exception;

    public void cancel();
}
