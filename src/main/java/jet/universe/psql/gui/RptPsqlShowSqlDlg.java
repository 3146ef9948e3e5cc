/*
 * A top-level AWT frame that shows the raw SQL built for a PSQL query in a read-only text area,
 * with buttons to rebuild it or close it. The frame is its own layout manager and event listener.
 * init adds the components and registers this object on its buttons, on itself and on the owner
 * window frm. fresh regenerates the SQL text and shows the frame. dispose hides it, and clearMem
 * undoes every registration from init before the native frame is released.
 */
package jet.universe.psql.gui;

import guitools.UIResource;
import guitools.psql.PSQL;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.JResource;
import jet.universe.JetUUniverse;
import jet.util.AwtTreeIterater;

public class RptPsqlShowSqlDlg extends Frame implements LayoutManager,
		ActionListener, ComponentListener, WindowListener {

	private TextArea sqlTextArea = new TextArea("", -1, -1,
			TextArea.SCROLLBARS_VERTICAL_ONLY);

	private Button btnOk = new Button(JResource.getDlgText("Psql", "close"));

	private Button refreshButton = new Button(JResource.getDlgText("Psql",
			"fresh"));

	private Window frm = (Window) null;

	private PSQL psql = (PSQL) null;

	private JetUUniverse unvs = (JetUUniverse) null;

	/**
	 * Both size queries return null, so the frame's size comes only from setBounds in init and
	 * from the user.
	 */
	public Dimension minimumLayoutSize(Container c) {
		return null;
	}

	public void componentShown(ComponentEvent c) {
	}

	/**
	 * Only replaces the inputs used by the next fresh call; the displayed text stays as it is
	 * until then.
	 */
	public void set(PSQL psql, JetUUniverse unvs) {
		this.psql = psql;
		this.unvs = unvs;
	}

	public void componentResized(ComponentEvent c) {
	}

	/**
	 * Registered on the owner window in init, so hiding the owner also closes this frame.
	 */
	public void componentHidden(ComponentEvent c) {
		dispose();
	}

	public void windowDeactivated(WindowEvent w) {
	}

	/**
	 * psql must be non-null because the title is read from it here, and frm must be non-null
	 * because init registers listeners on it. The frame stays hidden until fresh calls show.
	 */
	public RptPsqlShowSqlDlg(Window frm, PSQL psql, JetUUniverse unvs) {
		super(psql.getPsqlQuery().getMappingName());
		this.frm = frm;
		this.psql = psql;
		this.unvs = unvs;
		init();
	}

	/**
	 * This listener is also registered on the owner, so the check limits the close box to this
	 * frame.
	 */
	public void windowClosing(WindowEvent w) {
		if (w.getWindow() == this) {
			dispose();
		}
	}

	public void removeLayoutComponent(Component c) {
	}

	public void actionPerformed(ActionEvent a) {
		Object src = a.getSource();

		if (src == btnOk) {
			dispose();
		} else if (src == refreshButton) {
			fresh();
		}
	}

	public void windowActivated(WindowEvent w) {
	}

	/**
	 * Closing the owner, or any other window this listens to, takes this frame with it; its own
	 * closed event is skipped.
	 */
	public void windowClosed(WindowEvent w) {
		if (w.getWindow() != this)
			dispose();
	}

	public void windowDeiconified(WindowEvent w) {
	}

	public void windowOpened(WindowEvent w) {
	}

	public Dimension preferredLayoutSize(Container c) {
		return null;
	}

	/**
	 * Overridden so that every close path also removes the listeners; clearMem makes the real
	 * super.dispose call.
	 */
	public void dispose() {
		setVisible(false);
		clearMem();
	}

	/**
	 * Example with zero insets and the initial 440x280 size: the text area gets 440x246
	 * (280-10-24), the buttons sit at y=251, refresh at x=(440-150)/2-5=140 and OK at 225.
	 */
	public void layoutContainer(Container c) {
		Insets insets = getInsets();
		Dimension d = getSize();

		int width = d.width - insets.left - insets.right;
		int height = d.height - insets.top - insets.bottom;

		int x = insets.left;
		int y = insets.top;

		int w = 75, h = 24, border = 5;

		sqlTextArea.setBounds(x, y, width, height - 2 * border - h);

		y = d.height - insets.bottom - border - h;
		x += width - 2 * w - 25;

		x = (width - 2 * w) / 2 + insets.left - 5;

		// For a narrow frame the centred x goes negative; for example width 140 gives -10, which
		// is clamped to the left inset.
		if (x < insets.left)
			x = insets.left;

		refreshButton.setBounds(x, y, w, h);

		btnOk.setBounds(x + w + 10, y, w, h);
	}

	/**
	 * The title is read again so that it follows the current mapping name. A null SQL string is
	 * shown as empty text.
	 */
	public void fresh() {
		setTitle(psql.getPsqlQuery().getMappingName());

		String s = RptPsql.createQuery(psql, unvs).getRawQueryString(true);
		sqlTextArea.setText((s == null) ? "" : s);

		show();
	}

	public void addLayoutComponent(String str, Component c) {
	}

	public void componentMoved(ComponentEvent c) {
	}

	public void windowIconified(WindowEvent w) {
	}

	public void init() {
		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
		setFont(UIResource.getFont("Control Font"));
		// With this object as the layout, layoutContainer places all three components each time
		// the frame is laid out.
		setLayout(this);

		sqlTextArea.setEditable(false);

		add(sqlTextArea);
		add(btnOk);
		add(refreshButton);

		setBounds(200, 0, 440, 280);

		btnOk.addActionListener(this);
		refreshButton.addActionListener(this);
		addWindowListener(this);

		// Owner listeners make this frame close when the owner is hidden or closed.
		frm.addWindowListener(this);
		frm.addComponentListener(this);
	}

	/**
	 * Each removal matches a registration in init; frm is null-checked because set and the
	 * constructor do not guard it.
	 */
	public void clearMem() {
		removeWindowListener(this);

		if (frm != null) {
			frm.removeWindowListener(this);
			frm.removeComponentListener(this);
		}

		btnOk.removeActionListener(this);
		refreshButton.removeActionListener(this);
		AwtTreeIterater.clearAwtTree(this);

		super.dispose();
	}
}
