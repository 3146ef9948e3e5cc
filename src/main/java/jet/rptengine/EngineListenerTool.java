package jet.rptengine;

import guitools.toolkit.JDebug;

import java.util.Vector;

/**
 * Reports the progress of an engine's threads to the log while listeners follow the engine.
 */
public class EngineListenerTool {
    /**
     * The message is written at the info debug level (JREngine.setShowInfoLevel) to the debug
     * stream (JREngine.setLogFile).
     */
    public static void sendMsgOut(Vector listeners, String msg) {
        if (listeners == null || listeners.size() == 0)
            return;
        JDebug.OUTMSG("Engine", EngineListenerTool.class.getName(), msg, JDebug.DBG_INFO);
    }
}
