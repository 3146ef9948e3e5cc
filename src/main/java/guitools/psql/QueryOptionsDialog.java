/*
 * Modal dialog for query options: auto-join rules, table-name display and prohibiting cartesian
 * products, read from and written back to the PSQL frame. After construction, init must be called;
 * it builds the controls at fixed coordinates on a null layout, attaches a QueryOptionsListener to
 * the buttons and shows the dialog. OK runs doOK, which marks the frame modified only when a value
 * changed and then applies all values. Cancel and window closing just dispose. paint draws a
 * framed group box around the join checkboxes with a gap in the border for its title.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.JResource;
import jet.util.JHelp;

public class QueryOptionsDialog extends Dialog implements WindowListener
{
	protected Checkbox cbJoinOnForeignKeys;
	protected Checkbox cbJoinOnPrimaryKey;
	protected Checkbox cbJoinOnLikeName;
	protected Checkbox cbUnqualifiedName;
	protected Checkbox cbShowTableNames;
	protected Checkbox cbProhibitCartesianProducts;
	protected Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
	protected Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
	protected Button btnHelp = new Button(JResource.getDlgText("Public", "help"));
	/**
	 * Padded with a space on each side so that the gap paint leaves in the group box border, sized
	 * from this string's width, is wider than the visible title.
	 */
	protected String sAutoJoinDefaults = new StringBuffer().append(" ").append(JResource.getDlgText("QryOptDlg", "aj"))
			.append(" ").toString();
	protected PSQL parentFrame;

	/**
	 * Reads parentFrame, so the constructor must have set it first; placed at y 190, below the
	 * show-table-names checkbox.
	 */
	public void initProhibitCartesianProducts()
	{
		cbProhibitCartesianProducts = new Checkbox(JResource.getDlgText("QryOptDlg", "cart"));
		cbProhibitCartesianProducts.setState(parentFrame.getStateOfProhibitCartesianProducts());
		cbProhibitCartesianProducts.setBounds(20, 190, 200, 20);
		add(cbProhibitCartesianProducts);
	}

	public void enabledJoinOptions(boolean bEnable)
	{
		cbJoinOnForeignKeys.setEnabled(bEnable);
		cbJoinOnPrimaryKey.setEnabled(bEnable);
		cbJoinOnLikeName.setEnabled(bEnable);
	}

	public QueryOptionsDialog(PSQL parentFrame, int nMode)
	{
		super(parentFrame.getFrame(), JResource.getDlgText("QryOptDlg", "ttl"));

		this.parentFrame = parentFrame;

		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
		setFont(UIResource.getFont("Control Font"));
		setLayout(null);
		setModal(true);
		setResizable(false);
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	/**
	 * Example: with a title 60 pixels wide, the top border runs from x 12 to 30 and resumes at x
	 * 90 up to 290, leaving the title at x 30 unbroken; the box spans y 35 to 128.
	 */
	public void paint(Graphics g)
	{
		FontMetrics fm = g.getFontMetrics();
		int nAutoJoinDefaultsWidth = fm.stringWidth(sAutoJoinDefaults);
		int x1 = 12;
		int y1 = 35;
		int x2 = 290;
		int y2 = 128;

		g.setColor(Color.black);
		g.drawString(sAutoJoinDefaults, 30, y1 + 5);

		//draw dark line
		g.setColor(PsqlTools.DARK_BACKGROUND);
		g.drawLine(x1, y1, 30, y1);
		g.drawLine(30 + nAutoJoinDefaultsWidth, y1, x2, y1);
		g.drawLine(x1, y1, x1, y2);
		g.drawLine(x1, y2, x2, y2);
		g.drawLine(x2, y1, x2, y2);
		//draw bright line
		g.setColor(PsqlTools.BRIGHT_BACKGROUND);
		// Each bright line lies one pixel inside the dark one on the top and left, and one pixel
		// outside it on the bottom and right.
		g.drawLine(x1 + 1, y1 + 1, 30, y1 + 1);
		g.drawLine(30 + nAutoJoinDefaultsWidth, y1 + 1, x2 - 1, y1 + 1);
		g.drawLine(x1 + 1, y1 + 1, x1 + 1, y2 - 1);
		g.drawLine(x1, y2 + 1, x2, y2 + 1);
		g.drawLine(x2 + 1, y1, x2 + 1, y2 + 1);
	}

	/**
	 * Builds the same three checkboxes as initAutoJoinDefaults, but takes states and enablement
	 * from the caller and places them 10 pixels lower and 40 pixels wider.
	 */
	public void initAutoJoin(boolean bLikeName, boolean bPK, boolean bFK, boolean bEnable)
	{
		cbJoinOnForeignKeys = new Checkbox(JResource.getDlgText("QryOptDlg", "fk"));
		cbJoinOnPrimaryKey = new Checkbox(JResource.getDlgText("QryOptDlg", "pk"));
		cbJoinOnLikeName = new Checkbox(JResource.getDlgText("QryOptDlg", "ln"));

		cbJoinOnForeignKeys.setState(bFK);
		cbJoinOnPrimaryKey.setState(bPK);
		cbJoinOnLikeName.setState(bLikeName);

		enabledJoinOptions(bEnable);

		int x = 20;
		int y = 50;
		int width = 240;
		int height = 20;
		int yInterval = 25;

		cbJoinOnForeignKeys.setBounds(x, y, width, height);
		cbJoinOnPrimaryKey.setBounds(x, y + yInterval, width, height);
		cbJoinOnLikeName.setBounds(x, y + 2 * yInterval, width, height);

		add(cbJoinOnForeignKeys);
		add(cbJoinOnPrimaryKey);
		add(cbJoinOnLikeName);
	}

	/**
	 * Closing the window acts like Cancel: nothing is written back to the frame.
	 */
	public void windowClosing(WindowEvent e)
	{
		closeDialog();
	}

	public void initShowTableNames()
	{
		cbShowTableNames = new Checkbox(JResource.getDlgText("QryOptDlg", "tblnm"));
		cbShowTableNames.setState(parentFrame.getQbe().isShowTableName());
		cbShowTableNames.setBounds(20, 165, 150, 20);
		add(cbShowTableNames);
	}

	/**
	 * cbUnqualifiedName is optional: when null it counts as unchecked and the frame's
	 * unqualified-name setting is left untouched.
	 */
	public void doOK()
	{
		boolean bUnqualifiedName = cbUnqualifiedName != null && cbUnqualifiedName.getState();
		boolean bForeignkeys = cbJoinOnForeignKeys.getState();
		boolean bPrimatykey = cbJoinOnPrimaryKey.getState();
		boolean bLikename = cbJoinOnLikeName.getState();
		boolean bShowNames = cbShowTableNames.getState();
		boolean bProhibitCartesianProducts = cbProhibitCartesianProducts.getState();

		if (cbUnqualifiedName != null)
			parentFrame.setStateOfUnqualifiedName(bUnqualifiedName);

		// Join settings are applied only when all three checkboxes are enabled;
		// initAutoJoinDefaults disables them, so after init this block is skipped.
		if (cbJoinOnForeignKeys.isEnabled() && cbJoinOnPrimaryKey.isEnabled() && cbJoinOnLikeName.isEnabled())
		{
			// The comparison must come before the setters below; otherwise the new values would
			// always equal the frame's and the change would not mark it modified.
			if ((bForeignkeys != parentFrame.getStateOfJoinOnForeignKeys()) || (bPrimatykey != parentFrame.getStateOfJoinOnPrimaryKey())
					|| (bLikename != parentFrame.getStateOfJoinOnLikeName()))
			{
				parentFrame.setModified();
			}
			parentFrame.setStateOfJoinOnForeignKeys(bForeignkeys);
			parentFrame.setStateOfJoinOnPrimaryKey(bPrimatykey);
			parentFrame.setStateOfJoinOnLikeName(bLikename);
			// After the states are stored, the frame's auto-join menu items are synced and join
			// lines are rebuilt with the chosen rules.
			parentFrame.setMenuItemofAutoJoin();
			parentFrame.getTableViewer().getJoinLineWithOptions(bForeignkeys, bPrimatykey, bLikename);
		}

		// Same order as above: compare with the frame's current values first, then apply both
		// values whether or not they changed.
		if ((bShowNames != parentFrame.getQbe().isShowTableName()) || (bProhibitCartesianProducts != parentFrame.getStateOfProhibitCartesianProducts()))
			parentFrame.setModified();
		parentFrame.getQbe().showTableName(bShowNames);
		parentFrame.setStateOfProhibitCartesianProducts(bProhibitCartesianProducts);

		closeDialog();
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	/**
	 * Only ever sets states to true, so clear bits leave their checkbox as it is; mode 4 checks
	 * foreign keys without unchecking the other two.
	 */
	public void setStateOfJoinOptionsByMode(int nMode)
	{
		// bit flags: 4 = foreign keys, 8 = primary key, 2 = like names
		if ((nMode & 4) != 0)
			cbJoinOnForeignKeys.setState(true);
		if ((nMode & 8) != 0)
			cbJoinOnPrimaryKey.setState(true);
		if ((nMode & 2) != 0)
			cbJoinOnLikeName.setState(true);
	}

	/**
	 * Foreign and primary key boxes are always built unchecked; only like-name takes the frame's
	 * state, and enabledJoinOptions(false) then disables all three.
	 */
	public void initAutoJoinDefaults()
	{
		cbJoinOnForeignKeys = new Checkbox(JResource.getDlgText("QryOptDlg", "fk"));
		cbJoinOnPrimaryKey = new Checkbox(JResource.getDlgText("QryOptDlg", "pk"));
		cbJoinOnLikeName = new Checkbox(JResource.getDlgText("QryOptDlg", "ln"));

		cbJoinOnForeignKeys.setEnabled(false);
		cbJoinOnPrimaryKey.setEnabled(false);

		cbJoinOnForeignKeys.setState(false);
		cbJoinOnPrimaryKey.setState(false);
		cbJoinOnLikeName.setState(parentFrame.getStateOfJoinOnLikeName());

		enabledJoinOptions(false);

		int x = 20;
		int y = 40;
		int width = 200;
		int height = 20;
		int yInterval = 25;

		cbJoinOnForeignKeys.setBounds(x, y, width, height);
		cbJoinOnPrimaryKey.setBounds(x, y + yInterval, width, height);
		cbJoinOnLikeName.setBounds(x, y + 2 * yInterval, width, height);

		add(cbJoinOnForeignKeys);
		add(cbJoinOnPrimaryKey);
		add(cbJoinOnLikeName);
	}

	/**
	 * Buttons form a column at x 240 with y 50, 80 and 110, to the right of the default join
	 * checkboxes, which end at x 220; one listener serves all three buttons.
	 */
	public void initControlButton()
	{
		int x = 240;
		int y = 50;
		int width = 50;
		int height = 20;
		int yInterval = 30;

		btnOK.setBounds(x, y, width, height);
		btnCancel.setBounds(x, y + yInterval, width, height);
		btnHelp.setBounds(x, y + 2 * yInterval, width, height);

		QueryOptionsListener lsn = new QueryOptionsListener(parentFrame, this);
		btnOK.addActionListener(lsn);
		btnCancel.addActionListener(lsn);
		btnHelp.addActionListener(lsn);

		add(btnOK);
		add(btnCancel);
		add(btnHelp);
	}

	/**
	 * Builds the same bit mask as QueryMenu.getModeofJoinOptions; for example, only primary key
	 * checked gives 8.
	 */
	public int getModeofJoinOptions()
	{
		int nMode = 0;
		if (cbJoinOnForeignKeys.getState())
			nMode |= 4;
		if (cbJoinOnPrimaryKey.getState())
			nMode |= 8;
		if (cbJoinOnLikeName.getState())
			nMode |= 2;

		return nMode;
	}

	public void closeDialog()
	{
		dispose();
	}

	/**
	 * Controls are added before setVisible; because the dialog is modal, setVisible(true) blocks
	 * until OK, Cancel or window closing disposes it.
	 */
	public void init()
	{
		initAutoJoinDefaults();
		initShowTableNames();
		initProhibitCartesianProducts();
		initControlButton();
		setBounds(80, 100, 300, 220);
		addWindowListener(this);
		setVisible(true);
	}

	public void windowIconified(WindowEvent e)
	{
	}

    public void doHelp()
    {
        JHelp.helpLink(68);
    }
}
