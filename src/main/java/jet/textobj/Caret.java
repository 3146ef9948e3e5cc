package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintWriter;

import jet.util.StringOutputStream;

/**
 * <code>Caret</code> is a graphics caret.
 */

public class Caret extends Crack implements Runnable {
    // the thread to excute the caret blinking
    
    Thread thread;

    // interval of blank

    int blinkInterval = 500;

    // thread can be suspended only when this flag is set to true

    boolean suspendRequested = false;

    // request for die

    boolean killed = false;

    // caret start point

    private int x1 = 0, y1 = 0;

    // caret end point

    private int x2 = 0, y2 = 0;

    // offset to caret left-top

    private int offx = 0, offy = 0;

    int tempCounter1 = 0;

    int tempCounter2 = 0;

    int tempCounter3 = 0;

    int tempCounter4 = 0;

    int tempCounter5 = 0;

    int tempCounter6 = 0;

    // draw color

    Color caretColor = blueColor;

    static final Color blueColor = Color.blue;

    static final Color redColor = Color.red;

    /**
     * Static, so painting is serialized across every caret, not just between this caret and its
     * own blink thread.
     */
    static final Object lock = new Object();

    // flag indicates if started

    private boolean started = false;

    // flag indicates if running

    private boolean running = false;

    // flag indicates if painted

    private boolean painted = false;

    // flag indicates if available

    private boolean available = false;

    // flag indicates if paused

    private boolean paused = false;

    // time of the last blink
    long lastTime;

    // target of a move: paragraph index, line index in the paragraph and character offset in the
    // line, as the holders' moveCaretToPoint set them
    int targetX = 0;

    int targetPos = 0;

    int charOffset = 0;

    // y of the point a move aims at
    int targetY = 0;

    // debug

    static StringOutputStream infoBuffer = new StringOutputStream();

    static StringOutputStream warningBuffer = new StringOutputStream();

    static PrintWriter infoWriter = new PrintWriter(infoBuffer, true);

    static PrintWriter warningWriter = new PrintWriter(warningBuffer, true);

    private Caret() {
        offx = 0;
        offy = 0;
    }

    public Caret(TextobjHolder aowner) {
        super(aowner);
        offx = 0;
        offy = 0;
    }

    public Caret(TextobjHolder aowner, int aoffx, int aoffy) {
        super(aowner);
        offx = aoffx;
        offy = aoffy;
    }

    public Caret(Caret theCaret) {
        super(theCaret);
        offx = theCaret.offx;
        offy = theCaret.offy;
    }

    /**
     * Move caret to position indicated by x and y, then relocate it
     */
    boolean moveTo(int x, int y) {
        // Only targetX and targetY are set; relocate then finds the text holder for charOffset.
        targetX = x;
        targetY = y;
        return relocate();
    }

    /**
     * Move caret to the line above, return false if already on the first line
     */
    boolean moveToPrevLine() {
        if (isFirstPara() && isFirstLine())
            return false;
        // One pixel above the current line's top falls on the previous line.
        moveCaret(owner.marginX, getLine().y - 1);
        return true;
    }

    /**
     * Move caret to the line below at owner.marginX, return false if already
     * on the last line
     */
    boolean moveToNextLine2() {
        if (isLastPara() && isLastLine())
            return false;
        // One pixel below the current line's bottom falls on the next line.
        moveCaret(owner.marginX, getLine().y + getLine().height + 1);
        return true;
    }

    /**
     * Move caret to position indicated by x and y. sets the char if char
     * position is unknown else move to the closest character
     */

    void moveCaret(int x, int y) {
        getPage().moveCaretToPoint(x, y, this);
    }

    /**
     * Set caret color
     */
    public void setColor(Color color) {
        this.caretColor = color;
    }

    /**
     * Check if the <code>caret</code> is paused
     * 
     * @return true if the caret is paused
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Check if caret is available.
     * 
     * @return true if is available,otherwise return false
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * Set availability.
     * 
     * @param aState
     *            true if is available,otherwise return false
     */
    public void setAvailable(boolean aState) {
        this.available = aState;
    }

    /**
     * Set targetX, then relocate the caret
     *_________________________________________________________________________
     */

    boolean moveTo(int x, int y, int pos) {
        targetX = x;
        targetPos = targetPos;
        charOffset = pos;
        return relocate();
    }

    /**
     * Place the caret in the text holder of the current line that contains
     * charOffset; return false if none is found
     */
    public boolean relocate() {
        // Inside a field, a position past the field text moves back to the field text end and
        // tries again.
        if (insideField()) {
            CharPoint rightPoint = getRightCharPointTemp();
            if (rightPoint == null) {
                return false;
            }
            int textSize = rightPoint.getObj().getTextSize();
            // position beyond the field text: step back and try again
            if (rightPoint.getObjPos() > textSize) {
                return moveTo(rightPoint.getObj(), textSize);
            }
        }
        // Must run first so getLine returns the line the search walks.
        updateLine();
        int count = 0;
        for (TabHolder tab = (TabHolder) getLine().getHead(); tab != null; tab = (TabHolder) tab.getNext()) {
            for (TextHolder text = (TextHolder) tab.getHead(); text != null; text = (TextHolder) text.getNext()) {
                // Sums chrSize until the total reaches charOffset, so an offset at a holder's end
                // stays in that holder: with sizes 3 and 4, offset 3 picks the first and offset 4
                // picks the second.
                if (count + text.chrSize >= charOffset) {
                    text.locateCaret(this);
                    return true;
                }
                count += text.chrSize;
            }
        }
        return false;
    }

    /**
     * Makes lineIndex and holderPos follow rtfPos again after a layout, and takes the position
     * as the target.
     */
    void updateLine() {
        mapRtfToHolder();
        targetX = paraIndex;
        targetPos = lineIndex;
        charOffset = holderPos;
    }

    /**
     * Moves the caret to the target position set by the holders.
     */
    void updatePosition() {
        paraIndex = targetX;
        lineIndex = targetPos;
        holderPos = charOffset;
        recalcRtfPos();
    }

    /**
     * Moves the caret to the end of the target paragraph.
     */
    boolean toParaEnd() {
        paraIndex = targetX;
        return moveToParaEnd();
    }

    /**
     * only called when destrored
     */
    public void kill() {
        // Resetting the flags lets a later start() build a new thread, because thread is set to
        // null.
        started = false;
        paused = false;
        painted = false;
        killed = true;
        if (thread != null) {
            thread.stop();
        }
        thread = null;
        started = false;
    }

    /**
     * Set offset, used after <code>Page</code> moving or resizing
     *__________________________________________________________________________
     */
    public void setOffset(int x, int y) {
        offx = x;
        offy = y;
    }

    /**
     * Get offset x,relative to view port
     */
    public int getOffX() {
        return offx;
    }

    /**
     * Get offset y,relative to view port
     */
    public int getOffY() {
        return offy;
    }

    /**
     * set caret start point and end point
     */
    public void setPos(int aX1, int aY1, int aX2, int aY2) {
        x1 = aX1;
        y1 = aY1;
        x2 = aX2;
        y2 = aY2;
    }

    /**
     * Get position
     */
    public Rectangle getPos() {
        int aRY = getLine().y;
        int aRY2 = aRY + getLine().height;
        // The end point is stored in the width and height fields, so callers read the Rectangle as
        // two corners.
        return new Rectangle(x1 - offx, aRY - offy, x2 - offx, aRY2 - offy);
    }

    /**
     * If caret is visible
     */
    public boolean isVisible() {
        // The vertical extent comes from the line, not from y1/y2; all four edges must fall inside
        // validRect after subtracting the offset.
        Rectangle validR = owner.validRect();
        int y1 = getLine().y; // relative to page
        int y2 = y1 + getLine().height;
        if ((x1 - offx >= validR.x) && (x2 - offx <= validR.x + validR.width)
                && (y1 - offy >= validR.y)
                && (y2 - offy <= validR.y + validR.height)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Start caret blinking
     */
    public void start() {
        // start requested
        started = true;
        // started is set even while paused, so a later resume() restarts blinking.
        if (paused) {
            return;
        }
        // This draw does nothing until run has set running, because paint returns early until
        // then.
        if (!painted) {
            paint();
        }
        suspendRequested = false;
        killed = false;
        // The first call creates the thread at minimum priority; later calls wake the suspended
        // thread.
        if (thread == null) {
            thread = new Thread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } else {
            thread.resume();
        }
        // Resets the reference time so the next tick measures blinkInterval from now.
        lastTime = System.currentTimeMillis();
    }

    /**
     * Stop caret blinking, the caret will show no blinking while stoped
     */
    public void stop() {
        started = false;
        // thread not created
        if (thread == null) {
            return;
        }

        try {
            synchronized (lock) {
                // caret no more flash
                started = false;
                // The blink thread suspends itself at its next tick, outside the lock.
                suspendRequested = true;
                // reverse the caret window color
                if (painted) {
                    // XOR drawing over a visible caret erases it, leaving it hidden while stopped.
                    paint();
                }
            }
        } catch (Exception e) {
            if (JDebug.DEBUG) {
                JDebug.WARNING(e);
            }
        }
    }

    /**
     * pause caret blinking, the caret will invisible while paused
     */
    public void pause() {
        // thread not created
        if (thread == null) {
            // Before start() has created the thread, there is nothing to pause.
            return;
        }
        // already be paused
        if (paused) {
            return;
        }
        try {
            synchronized (lock) {
                // paused also makes start() return early until resume().
                paused = true;
                suspendRequested = true;
                // reverse the caret window color
                if (painted) {
                    paint();
                }
            }
        } catch (Exception e) {
            if (JDebug.DEBUG) {
                JDebug.WARNING(e);
            }
        }
    }

    /**
     * resume caret blinking
     */
    public void resume() {
        paused = false;
        if (!started) {
            return;
        }
        // paint always flips the caret, so this shows it only if pause or stop left it hidden.
        paint();
        suspendRequested = false;
        thread.resume();
        lastTime = System.currentTimeMillis();
    }

    /**
     * Check if caret is started.
     * 
     * @return true if started,otherwise return false.
     */

    public boolean isStarted() {
        return started;
    }

    /**
     * To set the caret blank value.
     * 
     * @param interval
     *            the blank value to set
     */

    public final void setBlankVal(int interval) {
        blinkInterval = interval;
    }

    /**
     * To get the current caret blank value.
     * 
     * @return a integer value stands for current blank value
     */

    public final int getBlankVal() {
        return blinkInterval;
    }

    /**
     * Paint the caret directly without start blinking
     * 
     */

    private void paint() {
        // not called by run?
        if (!running) {
            // The caret is drawn in XOR mode, so a second draw restores the pixels; each call
            // flips painted, which records whether the caret is currently shown.
            return;
        }
        // invisible then reverse painted flag and return
        if (!available) {
            // While unavailable, only the flag flips, so the shown and hidden phases stay in step.
            painted = !painted;
            return;
        }
        // ready to get graphics
        Graphics graphics = null;
        try {
            // A missing owner chain or graphics context just skips this frame.
            graphics = owner.getOwner().getGraphics();
        } catch (java.lang.NullPointerException e) {
            return;
        }
        if (graphics == null) {
            return;
        }
        // set clip to balance page region
        graphics.setClip(owner.validRect());
        // draw caret
        graphics.setXORMode(caretColor);
        // reverse color
        if (graphics.getColor().equals(Color.orange)) {
            graphics.setColor(Color.green);
        } else {
            graphics.setColor(Color.orange);
        }
        // draw line
        graphics.drawLine(x1 - offx, y1 - offy, x2 - offx, y2 - offy);
        // make caret to be 2 pixel
        graphics.drawLine(x1 - offx + 1, y1 - offy, x2 - offx + 1, y2 - offy);
        // ready to release system resource
        graphics.dispose();
        // reverse painted flag
        painted = !painted;
    }

    /**
     * The run method makes the caret blink at a specified clock
     * 
     */
    public void run() {
        running = true;
        try {
            while (true) {
                // waiting for next clock
                thread.sleep(blinkInterval);
                // requested to die?
                if (killed) {
                    // normal end
                    return;
                }
                // suspensing request granted for caret will sleep shortly
                if (suspendRequested) {
                    // Suspends before taking the lock, so a suspended thread never holds it.
                    thread.suspend();
                }
                synchronized (lock) {
                    // A flip is skipped if less than blinkInterval has passed since the last tick,
                    // start or resume, so a draw made there is not undone at once.
                    long previousTime = lastTime;
                    lastTime = System.currentTimeMillis();
                    // Add check time to resist other painted state
                    if (started && lastTime - previousTime >= blinkInterval) {
                        // continue to paint caret
                        paint();
                    }
                }
            }
        } catch (Exception e) {
            if (JDebug.DEBUG) {
                JDebug.WARNING(e);
            }
        }
        // abnormal end
    }

    /**
     * just like the base class'sImpl(call the same name funciton of base)
     *_________________________________________________________________________
     */

    boolean moveTo(Crack refC) {
        super.set(refC);
        return relocate();
    }

    /**
     * move caret return true if caret is located otherwise return false
     *_________________________________________________________________________
     */

    boolean moveTo(CharPoint cp) {
        super.moveTo(cp);
        return relocate();
    }

    /**
     * find the char tempPos and move to pos where is calculated by backspace,
     * delete, insertChar
     *_________________________________________________________________________
     */

    boolean moveTo(Obj o, int pos) {
        super.moveTo(o, pos);
        return relocate();
    }

    /**
     * For debug convenient
     */

    public String toString() {
        return "Caret:" + super.toString();
    }

    /**
     * Dump internal data, for debug convenient
     */

    public void dump() {
        if (JDebug.DEBUG) {
            JDebug.INFO("" + this);
        }
    }

}
