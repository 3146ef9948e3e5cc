package guitools;

/**
 * Waits 400 ms, then shows the tool tip
 */
class GuiComponent$TipThread extends Thread{
	final GuiComponent owner;
	GuiComponent$TipThread(GuiComponent owner){
		this.owner = owner;
	}
	public void run() {
		try {
                // The tip is shown 400 ms later; an interrupt ends the wait early and still shows
                // it.
                Thread.sleep(400);
		} catch (InterruptedException ex) {}
		owner.showTip();
	}
}
