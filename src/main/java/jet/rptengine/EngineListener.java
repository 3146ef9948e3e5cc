package jet.rptengine;

import jet.util.ThreadErrorListener;

/**
 * Told when a report engine starts and when it has finished paging; errors of its threads come
 * through ThreadException.
 */
public interface EngineListener extends ThreadErrorListener {
    public void started();
    public void finished();
}
