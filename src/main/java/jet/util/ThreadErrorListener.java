package jet.util;

/**
 * Told when a worker thread ends with an exception.
 */
public interface ThreadErrorListener {
    public void ThreadException(Thread thread, Throwable throwable);
}
