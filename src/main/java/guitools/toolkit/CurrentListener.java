package guitools.toolkit;

/**
 * Told when the mouse comes onto a trigger (isCurrent true) and when it leaves it.
 */
public interface CurrentListener
{
    public void currentState(boolean isCurrent,ActionTrigger trigger);
}
