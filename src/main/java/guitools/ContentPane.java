/*
 * Provides the panel inside a MsgBox dialog that paints the message text and places one row of
 * buttons chosen by the owner's buttonType. MsgBox.show calls layoutButtons, which sizes the panel
 * through owner.computeSize, so owner.message must already be set. layoutButtons also stores a
 * default result in owner.retCode, which a button click then overwrites in actionPerformed before
 * the dialog is disposed. The panel and its owner share textBounds, buttonType and retCode
 * directly as package fields.
 */
package guitools;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContentPane extends Panel implements ActionListener {

	final MsgBox owner;

	/**
	 * All buttons share one size: height is 1.6 times the font height, and width is taken from the
	 * widest label in the current set; for any other buttonType it is three times the OK label
	 * width.
	 */
	Dimension getButtonSize() {

		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
		int width, height = 0;
		height = (int)(fm.getHeight() * 1.6);

		if(owner.buttonType == MsgBox.YESNO) {
			width = Math.max(fm.stringWidth(MsgBox.yesLabel), fm.stringWidth(MsgBox.noLabel));
		}
		else if(owner.buttonType == MsgBox.OKCANCEL) {
			width = Math.max(fm.stringWidth(MsgBox.okLabel), fm.stringWidth(MsgBox.cancelLabel));
		}
		else if(owner.buttonType == MsgBox.YESNOCANCEL) {
			width = Math.max(fm.stringWidth(MsgBox.yesLabel),
				Math.max(fm.stringWidth(MsgBox.noLabel), fm.stringWidth(MsgBox.cancelLabel)));
		}
		else if(owner.buttonType == MsgBox.ABORTRETRYIGNORE) {
			width = Math.max(fm.stringWidth(MsgBox.abortLabel),
				Math.max(fm.stringWidth(MsgBox.retryLabel), fm.stringWidth(MsgBox.ignoreLabel)));
		}
		else width = fm.stringWidth(MsgBox.okLabel) * 3;

		// Width is doubled, with a floor of 2.5 times the height; e.g. font height 15 gives height
		// 24, and labels 20 and 15 wide give max(40, 60) = 60.
		width = Math.max(width * 2, (int)(height * 2.5));

		return new Dimension(width, height);

	}




	ContentPane(MsgBox owner) {
		this.owner = owner;
		// With no layout manager, each button is placed only by the setBounds calls in
		// layoutButtons.
		setLayout(null);
	}

	public void paint(Graphics g) {
		// Sends paint through update so both repaint paths draw the message text the same way; the
		// buttons are child components and paint themselves.
		update(g);
	}

	public void update(Graphics g) {
		Painter.drawText(g, owner.textBounds, MsgBox.interval, owner.message, getFont(), getForeground(), true, false, false, Painter.ALIGN_LEFTTOP);
	}

	/**
	 * Maps the clicked button's label back to a result code by text comparison, checked in the
	 * order below; a label matching none keeps the default set in layoutButtons. Disposing the
	 * owner ends its modal show, so the caller then reads retCode.
	 */
	public void actionPerformed(ActionEvent evt) {
		String label = evt.getActionCommand();
		if(label.equals(MsgBox.yesLabel)) {
			owner.retCode  = MsgBox.ID_YES;
		}
		else if(label.equals(MsgBox.noLabel)) {
			owner.retCode = MsgBox.ID_NO;
		}
		else if(label.equals(MsgBox.okLabel)) {
			owner.retCode  = MsgBox.ID_OK;
		}
		else if(label.equals(MsgBox.cancelLabel)) {
			owner.retCode = MsgBox.ID_CANCEL;	
		}
		else if(label.equals(MsgBox.abortLabel)) {
			owner.retCode = MsgBox.ID_ABORT;	
		}
		else if(label.equals(MsgBox.retryLabel)) {
			owner.retCode = MsgBox.ID_RETRY;	
		}
		else if(label.equals(MsgBox.ignoreLabel)) {
			owner.retCode = MsgBox.ID_IGNORE;	
		}

		owner.dispose();

	}

	/**
	 * Every button sits 20 pixels above the bottom edge. Setting retCode here makes it the answer
	 * when the window is closed without a click.
	 */
	void layoutButtons() {

		Dimension dim = owner.computeSize();
		setSize(dim);

		int width = dim.width;	
		int height = dim.height;

		Dimension buttSize = getButtonSize();
		int buttWidth = buttSize.width;
		int buttHeight = buttSize.height;

		int center = width / 2;
				
		if(owner.buttonType == MsgBox.YESNO) {
			// Two buttons are placed spare apart on each side of the center; e.g. width 400 and
			// buttWidth 60 give spare 20, so yes spans 120 to 180 and no spans 220 to 280.
			int spare = buttWidth / 3;

			Button yesButton = new Button(MsgBox.yesLabel);
			yesButton.addActionListener(this);
			yesButton.setBounds(center - spare - buttWidth, height - 20 - buttHeight, buttWidth, buttHeight);
			add(yesButton);

			Button noButton = new Button(MsgBox.noLabel);
			noButton.addActionListener(this);
			noButton.setBounds(center + spare, height - 20 - buttHeight, buttWidth, buttHeight);
			add(noButton);

			owner.retCode = MsgBox.ID_NO;
			noButton.requestFocus();

		}

		else if(owner.buttonType == MsgBox.OKCANCEL) {
			int spare = buttWidth / 3;
			
			Button okButton = new Button(MsgBox.okLabel);
			okButton.addActionListener(this);
			okButton.setBounds(center - spare - buttWidth, height - 20 - buttHeight, buttWidth, buttHeight);
			add(okButton);

			Button cancelButton = new Button(MsgBox.cancelLabel);
			cancelButton.addActionListener(this);
			cancelButton.setBounds(center + spare, height - 20 - buttHeight, buttWidth, buttHeight);
			add(cancelButton);

			owner.retCode = MsgBox.ID_CANCEL;
			cancelButton.requestFocus();

		}

		else if(owner.buttonType == MsgBox.YESNOCANCEL) {
			int spare = buttWidth / 3;
			
			Button yesButton = new Button(MsgBox.yesLabel);
			yesButton.addActionListener(this);
			// Three buttons are centered on the middle one with gaps of spare; e.g. center 200 and
			// buttWidth 60 give x = 90, 170 and 250.
			yesButton.setBounds(center - spare - (3 * buttWidth / 2), height - 20 - buttHeight, buttWidth, buttHeight);
			add(yesButton);

			Button noButton = new Button(MsgBox.noLabel);
			noButton.addActionListener(this);
			noButton.setBounds(center - (buttWidth / 2), height - 20 - buttHeight, buttWidth, buttHeight);
			add(noButton);

			noButton.requestFocus();

			Button cancelButton = new Button(MsgBox.cancelLabel);
			cancelButton.addActionListener(this);
			cancelButton.setBounds(center + spare + (buttWidth / 2), height - 20 - buttHeight, buttWidth, buttHeight);
			add(cancelButton);
			
			owner.retCode = MsgBox.ID_CANCEL;

		}

		else if(owner.buttonType == MsgBox.ABORTRETRYIGNORE) {
			int spare = buttWidth / 3;
			
			Button abortButton = new Button(MsgBox.abortLabel);
			abortButton.addActionListener(this);
			abortButton.setBounds(center - spare - (3 * buttWidth / 2), height - 20 - buttHeight, buttWidth, buttHeight);
			add(abortButton);

			Button retryButton = new Button(MsgBox.retryLabel);
			retryButton.addActionListener(this);
			retryButton.setBounds(center - (buttWidth / 2), height - 20 - buttHeight, buttWidth, buttHeight);
			add(retryButton);

			retryButton.requestFocus();

			Button ignoreButton = new Button(MsgBox.ignoreLabel);
			ignoreButton.addActionListener(this);
			ignoreButton.setBounds(center + spare + (buttWidth / 2), height - 20 - buttHeight, buttWidth, buttHeight);
			add(ignoreButton);
			
			owner.retCode = MsgBox.ID_RETRY;

		}

		else {			
			// Any unrecognised buttonType is changed to OK so computeSize later treats it as a
			// single button.
			owner.buttonType = MsgBox.OK;

			Button okButton = new Button(MsgBox.okLabel);
			okButton.addActionListener(this);
			okButton.setBounds(center - (buttWidth / 2), height - 20 - buttHeight, buttWidth, buttHeight);
			add(okButton);
			owner.retCode = MsgBox.ID_OK;
			okButton.requestFocus();

		}

	}

	/**
	 * Reports the size set in layoutButtons, so the panel's preferred size matches the dialog
	 * content computed there.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	}

}
