/*
 * Shows a modal AWT dialog with a message and a fixed set of buttons, then reports which button
 * ended it. The public constructor builds the dialog, stores the message and calls setVisible,
 * which reaches the overridden show. Because the dialog is modal, that call blocks until
 * ContentPane disposes it, so the result is already in retCode when the constructor returns. The
 * static prompt helpers choose a localized title, build the dialog, read retCode and hand focus
 * back to the parent. Dialog width is bounded by fractions of the screen width, computed once at
 * class load.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;

public class MsgBox extends Dialog
{

	public static final int OK=0;
	public static final int YESNO=1;
	public static final int OKCANCEL=2;
	public static final int YESNOCANCEL=3;
	public static final int ABORTRETRYIGNORE=4;
	public static final int ID_YES=0;
	public static final int ID_NO=1;
	public static final int ID_OK=2;
	public static final int ID_CANCEL=3;
	public static final int ID_ABORT=4;
	public static final int ID_RETRY=5;
	public static final int ID_IGNORE=6;
	public static final int ID_YESTOALL=7;
	public static final int ID_NOTOALL=8;

	static final String yesLabel = JResource.getDlgText("MsgBox","Yes");
	static final String noLabel = JResource.getDlgText("MsgBox","No");
	static final String okLabel = JResource.getDlgText("Public","ok");
	static final String cancelLabel = JResource.getDlgText("Public","cancel");
	static final String abortLabel = JResource.getDlgText("MsgBox","Abort");
	static final String retryLabel = JResource.getDlgText("MsgBox","Retry");
	static final String ignoreLabel = JResource.getDlgText("MsgBox","Ignore");

	String message=null;
	int retCode;
	int buttonType;
	private static int minWidth;
	private static int maxWidth;
	static int interval;

	Rectangle textBounds = null;

	private ContentPane contentPane = null;

	static{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		minWidth = dim.width / 3;
		maxWidth = ( 2 * dim.width ) / 3;
		Font font = UIResource.getFont("Control Font");
		FontMetrics fm = toolkit.getFontMetrics(font);
		interval = fm.getMaxDescent() * 2;	
	}




    /**
     * Returns only after the modal dialog has been closed, because setVisible(true) blocks in
     * show.
     */
    public MsgBox(Component parent, String title, String msg, int retCode) {
		this(parent, title, retCode);
		setMessage(msg);
		setVisible(true);
	}





    /**
     * Create a modal dialog from a generic Component.
     * The Component is transmit to UIResource.getFrame to retrieve a suitable reference Frame.
     */
	MsgBox(Component parent, String title, int retCode) {

		super(UIResource.getFrame(parent),title,true);

		setLayout(new BorderLayout());
		contentPane = new ContentPane(this);
		contentPane.setBackground(UIResource.getColor("Control Background"));
		contentPane.setForeground(UIResource.getColor("Control Foreground"));
		contentPane.setFont(UIResource.getFont("Control Font"));
		add(contentPane, BorderLayout.CENTER);

		// The retCode argument selects the button set and is stored as buttonType; the actual
		// result is written into the retCode field later.
		this.buttonType = retCode;

		addWindowListener(
		  new WindowAdapter() {
		    // Closing the window only disposes it and leaves retCode as the default chosen in
		    // layoutButtons.
		    public void windowClosing(WindowEvent e) {
		      Window window = (Window)e.getSource();
		      window.dispose();
		    }
		  }
		);

	}

	Container getContentPane() {
		return contentPane;
	}

	/**
	 * The text is laid out in a column maxWidth - 80 wide, with textBounds at (40, 20) leaving
	 * 40-pixel side margins. The button width is multiplied by 3 or 4 to cover two or three
	 * buttons plus gaps. E.g. text 500x60, YESNO buttons 60 wide and minWidth 640 give width
	 * max(max(500, 180) + 80, 640) = 640; with a font height of 15, height is 60 + 60 + 30 = 150.
	 */
	Dimension computeSize() {

		Font font = contentPane.getFont();

		Dimension dim = Painter.layoutText(null, message, interval, maxWidth -80, font);
		textBounds = new Rectangle(40, 20, maxWidth - 80, dim.height);

		Dimension buttonSize = contentPane.getButtonSize();

		if(buttonType == YESNO || buttonType == OKCANCEL) buttonSize.width *= 3;
		else if(buttonType == YESNOCANCEL || buttonType == ABORTRETRYIGNORE) buttonSize.width *= 4;

		return  new Dimension(Math.max(Math.max(dim.width, buttonSize.width) + 80, minWidth),
			dim.height + 60 + Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight() * 2);

	}

    public int getRetCode() {
		return retCode;
	}

	void setMessage(String msg) {
		message=msg;
	}

	public static int promptError(Component parent, Throwable e) {
		return promptError(parent, null, e, OK);
	}

	public static int promptError(Component parent, String t, Throwable e) {
		return promptError(parent, t, e, OK);
	}

	/**
	 * Builds the message body, despite the variable name: title "Load" and an IOException with
	 * message "x" give "Load,  - java.io.IOException : 'x'". A null or empty title yields " -
	 * java.io.IOException".
	 */
	public static int promptError(Component parent, String title,
			Throwable e, int retCode) {
		String preamb = "";
		if (title!=null && ! title.equals("")) {
			preamb = title + ", ";
		}
		title = preamb + " - " + e.getClass().getName();
		if (e.getMessage() != null && ! e.getMessage().equals("")) {
			title += " : '" + e.getMessage() + "'";
		}
		return promptError(parent, title, retCode);
	}

	public static int promptError(Component parent, String msg, int retCode) {
		MsgBox dialog = new MsgBox(parent, JResource.getDlgText("MsgBox","Error"), msg, retCode);
		// Reading retCode here is safe because the constructor returned only after the dialog was
		// closed.
		int rc = dialog.getRetCode();
		if (parent != null)
			parent.requestFocus();
		return rc;
	}

	public static int promptError(Component parent, String msg) {
		return promptError(parent, msg, OK);
	}

	public void show() {
		// If there is no owning frame or it is hidden, nothing is shown, no buttons are laid out
		// and retCode stays 0, which equals ID_YES.
		if(getParent() != null && ((Frame)getParent()).isVisible()) {
			contentPane.layoutButtons();
			DialogInsets.center(this);
			setResizable(false);
			super.show();
		}
	}

	public static int promptMessage(Component parent, String msg, int retCode) {
		MsgBox dialog = new MsgBox(parent, JResource.getDlgText("MsgBox","Message"), msg, retCode);
		if (parent != null)
			parent.requestFocus();
		return dialog.getRetCode();
	}

	public static int promptWarning(Component parent, String msg,int retCode) {
		MsgBox dialog = new MsgBox(parent, JResource.getDlgText("MsgBox","Warning"), msg, retCode);
		int rc = dialog.getRetCode();
		if (parent != null)
			parent.requestFocus();
		return rc;
	}

	public static int promptWarning(Component parent, String msg) {
		return promptWarning(parent, msg, OK);
	}

}
