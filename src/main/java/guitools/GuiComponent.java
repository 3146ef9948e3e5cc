/*
 * Gives a lightweight component a tool tip, shown in a small window near the pointer. Moving the
 * mouse starts a TipThread that waits 400 ms and then calls showTip. Leaving the component or
 * pressing the mouse cancels the wait and hides the tip. The window needs an enclosing Frame. It
 * is created once the component is displayable and disposed in removeNotify or when the text is
 * cleared.
 */
package guitools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

public class GuiComponent extends Component{
	/**
	 * Read directly by TipWindow to paint and size itself.
	 */
	String strTip=null;
	private Point tipOffset ;
	private TipThread tipThread=null;
	private TipWindow tipWindow=null;


	public void setToolTipText(String sz){
		this.strTip = sz;
		// Enables mouse and mouse-motion events so processEvent receives them even without
		// registered listeners. If the component is not yet displayable, addNotify creates the
		// window later.
		if(hasTipText()){
			if (isDisplayable() && tipWindow == null)
			    createTipWindow();
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}
		else{
			// Null or empty text stops any pending wait and disposes the window.
			if (tipThread != null && tipThread.isAlive()){
			    tipThread.stop();
			    tipThread = null;
			}
			if (tipWindow != null) {
			    tipWindow.dispose();
			    tipWindow = null;
			}
		}

	}
	private Point computeTipLocation() {
	        Point location = null;

	        if (isShowing()) {
	            location = getLocationOnScreen();
	            // Places the tip 20 pixels below the pointer, at least 5 pixels from the right and
	            // bottom screen edges. For example, a component at (100, 200), the pointer at (10,
	            // 5), a 1024 by 768 screen and an 80 by 18 tip give (110, 225). The result is null
	            // when the component is not showing.
	            location.x += tipOffset.x;
	            location.y += tipOffset.y + 20;
	            Dimension tipWindowSize = tipWindow.getSize();
	            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	            location.x = Math.min(location.x, screenSize.width-tipWindowSize.width-5);
	            location.y = Math.min(location.y, screenSize.height-tipWindowSize.height-5);
              }

	        return location;
	}

		private boolean hasTipText() {
	        return strTip != null
	            && strTip.length() > 0;
	    }

	protected void processEvent(AWTEvent evt) {

		if(hasTipText()){
			int       evtID = evt.getID();
			if (evtID == MouseEvent.MOUSE_MOVED) {
				// Each move cancels the previous wait and starts a new one, so the tip appears 400
				// ms after the last move. A new wait starts only while the tip is hidden.
				if (tipThread != null && tipThread.isAlive()) {
					tipThread.stop();
					tipThread = null;
				}
				if (tipWindow != null && !tipWindow.isShowing()) {
					tipOffset = ((MouseEvent) evt).getPoint();
					tipThread = new TipThread(this);
					tipThread.start();
				}
            }
            else if ((evtID == MouseEvent.MOUSE_EXITED) || (evtID == MouseEvent.MOUSE_PRESSED))
            {
                                    if (tipThread != null && tipThread.isAlive()) {
    					tipThread.stop();
                                                tipThread = null;
                                    }
                                    if (tipWindow != null && tipWindow.isShowing()){
                                  			tipWindow.setVisible(false);
                                    }
                   }
	      }
	      super.processEvent(evt);
	}
	public void addNotify() {
	        super.addNotify();
	        if (hasTipText())
	            createTipWindow();
	}
	private void createTipWindow() {
		Component    owner = getParent();
		// With no Frame ancestor, no window is made and no tip ever shows.
		while (owner != null && !(owner instanceof Frame))
		    owner = owner.getParent();

		if (owner != null)
		    tipWindow = new TipWindow(this,(Frame) owner);
	}
	void showTip() {
        	if (tipWindow != null) {
		    // pack sizes the window from getPreferredSize before computeTipLocation reads that
		    // size.
		    tipWindow.pack();
		    Point tipLocation = computeTipLocation();
		    tipWindow.removeNotify();
		    if (tipLocation != null) {
				tipWindow.setLocation(tipLocation);
				tipWindow.setVisible(true);
		    }
		}
		// When run on the timer thread, showTip drops the reference to that thread once the tip is
		// handled.
		if (tipThread == Thread.currentThread())
		    tipThread = null;
    	}

	public void removeNotify() {
        super.removeNotify();
        if (tipThread != null && tipThread.isAlive()) {
            tipThread.stop();
            tipThread = null;
        }
        if (tipWindow != null) {
            if (isDisplayable())
                tipWindow.dispose();
            tipWindow = null;
        }
    }
    public String getToolTipText() {
        return strTip;
    }

	/**
	 * Waits 400 ms, then shows the tool tip
	 */
	static class TipThread extends Thread{
		final GuiComponent owner;
		TipThread(GuiComponent owner){
			this.owner = owner;
		}
		public void run() {
			try {
	                Thread.sleep(400);
			} catch (InterruptedException ex) {}
			owner.showTip();
		}
	}

	/**
	 * ToolTip display Window
	 */

	static class TipWindow extends Window{
		private int textLeft = 3;
		private int textBottomMargin = 1;
		final GuiComponent owner;
		TipWindow(GuiComponent owner,Frame frame){
			super(frame);
			this.owner = owner;
			setLayout(null);
			// The tip window is disabled, so it takes no input.
			setEnabled(false);
			setFont(UIResource.getFont("Tip Font"));
			setForeground(UIResource.getColor("Tip Foreground"));
			setBackground(UIResource.getColor("Tip Background"));
		}
		public void paint(Graphics g) {
			  Dimension size = getSize();
			  FontMetrics fm = getFontMetrics(getFont());
			  g.drawRect(0,0,size.width-1,size.height-1);
			  // The baseline sits above the font descent, the one-pixel bottom margin and the
			  // border.
			  g.drawString(owner.strTip,this.textLeft,
				       size.height-this.textBottomMargin-fm.getDescent()-1);
		}
		public Dimension getPreferredSize() {
			  FontMetrics fm = getFontMetrics(getFont());
			  // The width is the text width plus 3 pixels on each side. The height is the font
			  // height plus 1 pixel above and below.
			  return new Dimension(fm.stringWidth(owner.strTip) +
					       this.textLeft*2,fm.getHeight() + this.textBottomMargin*2);
		}
		public Dimension getMinimumSize() {
			  return getPreferredSize();
		}
	}
}
