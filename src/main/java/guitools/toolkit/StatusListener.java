package guitools.toolkit;

/**
 * Told when a long process starts and ends, with a message to show.
 */
public interface StatusListener
{
    public void startProcess(String msg);

    public void endProcess(String msg);
}
