package jet.universe;

import guitools.toolkit.JDebug;

/**
 * Debug output of the catalog classes; it goes through JDebug and is silent in release builds.
 */
public class UDebug
{
    public UDebug()
    {
    }

    public static void OUTMSG(String title, String className, String msg)
    {
        if (JDebug.DEBUG)
            JDebug.OUTMSG(title, className, msg, 1);
    }

    public static void ShowException(Throwable e)
    {
        if (JDebug.DEBUG)
            JDebug.WARNING(e);
    }
}
