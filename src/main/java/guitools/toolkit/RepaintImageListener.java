package guitools.toolkit;

/**
 * Told just before and just after a paint board copies its image to the screen.
 */
public interface RepaintImageListener
{
    public void beforeDrawImage();

    public void afterDrawImage();
}
