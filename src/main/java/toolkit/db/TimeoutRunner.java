package toolkit.db;

//
// An object that will execute a supplied runnable, stopping it if it is
// still running when the timeout expires.
//
// use as follows:
//
// TimeoutRunner timeoutRunner = new TimeoutRunner(myRunnableObject, timeout);
// timeoutRunner.go();
//
// To let go() return before the timeout, call doNotify() on the same
// TimeoutRunner, e.g. when the runnable has finished its work.
//

public class TimeoutRunner
{

    private int timeoutMillis;
    private Runnable task = null;

    /**
     * Create a TimeoutRunner which can be used to execute a task for a certain
     * length of time.
     * 
     * @param task
     *            The runnable to execute.
     * @param timeoutMillis
     *            The time in milliseconds to allow the task to run; zero or
     *            less runs the task in the calling thread without a timeout.
     */

    public TimeoutRunner ( final Runnable task, final int timeoutMillis )
    {

        this.task = task;
        this.timeoutMillis = timeoutMillis;

    } // end constructor

    /**
     * run the thread.
     */

    public synchronized void go()
    {

        // A null task makes go() return at once.
        if ( task != null )
        {
            if ( timeoutMillis > 0 )
            {
                Thread executionThread = new Thread ( task );
                executionThread.start();
                try
                {
                    // wait releases this object's monitor, which lets doNotify enter and end the
                    // wait early. An interrupt also ends it early.
                    wait ( timeoutMillis );
                } catch ( InterruptedException e )
                {
                    Thread.currentThread().interrupt();
                } // catch ( InterruptedException e )
                // Only a thread still running after the wait is stopped. A task that already
                // finished is left alone.
                if ( executionThread.isAlive() )
                {
                    executionThread.stop();
                } // end if (executionThread.isAlive())
            } // end if (timeoutMillis > 0)
            else
            {
                // Runs in the calling thread while holding the monitor. doNotify from another
                // thread blocks until the task returns.
                task.run();

            } // end else

        } // end if (task != null)

    } // end go()

    /**
     * Wake up go() while it is waiting for the timeout.
     */
    public synchronized void doNotify()
    {

        // Without a timeout nothing is waiting, so no notify is sent.
        if ( timeoutMillis > 0 )
        {
            notifyAll();

        } // end if (timeoutMillis > 0)

    } // end doNotify()

} // end class TimeoutRunner
