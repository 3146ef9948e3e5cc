package guitools.toolkit;

/**
 * Something on a toolbar that triggers an action, with the texts shown while the mouse is over
 * it: the tip (micro help) and the status line prompt.
 */
public interface ActionTrigger
{
    public String getMicroHelp();

    public String getPrompt();
}
