/*
 * Measures elapsed wall-clock milliseconds with pause and resume, and reports them through JDebug
 * only when debugging is on. Each constructor raises a depth counter shared by every instance.
 * destroy, which finalize also runs, lowers it once.
 */
package timer;

import guitools.toolkit.JDebug;

import java.io.PrintStream;

public class Clocker
{
    private long startTime;
    private long pauseTime;
    private static int depth = -1;
    private String prompt = "";
    boolean indented = false;
    boolean paused = false;

    public void reset()
    {
        startTime = System.currentTimeMillis();
        paused = false;
    }

    public long elapsed()
    {
        // While paused, the result stays frozen at the moment pause was called.
        return paused ? (pauseTime - startTime) : (System.currentTimeMillis() - startTime);
    }

    public void output(PrintStream out)
    {
        output(out, prompt);
    }

    public void output(PrintStream out, String s)
    {
        if(JDebug.DEBUG)
            JDebug.OUTMSG("Timer", getClass().getName(), s + " ELAPSED: " + elapsed(), 1);
    }

    public void output()
    {
        output(System.out, prompt);
    }

    public Clocker()
    {
        reset();
        indent();
    }

    public Clocker(String s)
    {
        this();
        setPrompt(s);
    }

    public void unindent()
    {
        indented = false;
        depth--;
    }

    public void output(String s)
    {
        output(System.out, s);
    }

    public void destroy()
    {
        // The flag stops a second destroy from lowering depth again.
        if(indented)
            unindent();
    }

    public void indent()
    {
        indented = true;
        depth++;
    }

    public void restart()
    {
        if(paused)
        {
            // Moves the start forward by the paused span: start 1000, pause at 3000 and restart at
            // 5000 give start 3000, so elapsed at 5000 is 2000.
            startTime += System.currentTimeMillis() - pauseTime;
            paused = false;
        }
    }

    protected void finalize()
    {
        destroy();
    }

    public void pause()
    {
        pauseTime = System.currentTimeMillis();
        paused = true;
    }

    public void setPrompt(String prompt)
    {
        this.prompt = prompt;
    }
}
