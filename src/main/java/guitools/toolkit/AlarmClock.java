package guitools.toolkit;

/**
 * Called by an Hourmeter each time its interval has passed.
 */
public interface AlarmClock
{
    public void clock();
}
