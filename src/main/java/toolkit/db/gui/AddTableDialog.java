/*
 * Modal AWT dialog with an absolute layout where the user picks one or more tables, with an owners
 * list and a show-system checkbox that narrow the tables list; subclasses fill the lists and carry
 * out the add. After construction, init() must be called to place components, register listeners
 * and fill the lists through updateLists(). The components are only added to the window in
 * afterShow, when the window opens. Done, Enter on Done, and the window close box all go through
 * doDone, which runs beforeClose and then dispose.
 */
package toolkit.db.gui;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;
import jet.util.AwtTreeIterater;
import jet.util.JHelp;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

@SuppressWarnings("all")
public abstract class AddTableDialog extends Dialog implements ActionListener, ItemListener, WindowListener, KeyListener {
	public List listTables   = new List();
	public List listOwners   = new List();
	public Button   btnAdd   = new Button(JResource.getDlgText("AddTableDialog", "btnAdd"));
	public Button   btnDone  = new Button(JResource.getDlgText("AddTableDialog", "btnDone"));
	public Button   btnHelp  = new Button(JResource.getDlgText("Public", "help"));
	public Checkbox cbShowSys= new Checkbox(JResource.getDlgText("AddTableDialog", "cbShowSys"), false);
	public Label labTables = new Label(JResource.getDlgText("AddTableDialog", "labTables"));
	public Label labOwners = new Label(JResource.getDlgText("AddTableDialog", "labOwners"));

	public SortCompareInterface sortImpl;
	/**
	 * Set only while doDone is closing the dialog, so a second close request during beforeClose or
	 * dispose is ignored.
	 */
	public boolean bDisposing = false;

	public Cursor oldCursor;

	public Vector vQualifiers;
	public Vector vOwners;
	public Vector vTables;

	public boolean bShowSys=false;

	protected int leftX = 10;
	protected int tablesWidth = 180;
	protected int ownersWidth = 150;
	protected int gapH = 30;
	protected int gapV = 10;
	protected int topY = 30;
	protected int labelHeight = 20;
	protected int tablesHeight = 200;
	protected int ownersHeight = 110;
	/**
	 * Field initializers run in declaration order, so these derived positions use the values
	 * above: rightX = 10 + 180 + 10 = 200, btnX = 200 + 150 + 10 = 360.
	 */
	protected int rightX = leftX + tablesWidth + gapV;
	protected int btnX = rightX + ownersWidth + gapV;

	protected int defaultWidth = 450;
	/**
	 * 30 + 20 + 200 + 15 = 265, enough for the tables list plus a margin.
	 */
	protected int defaultHeight = topY + labelHeight + tablesHeight + 15;
	protected int defaultX = 110;
	protected int defaultY = 130;

	protected Frame frm;

	public void setSortImplementation(SortCompareInterface sortImpl) {
		this.sortImpl = sortImpl;
	}

	public abstract void updateTablesList();

	/**
	 * Hides each component while adding it, then shows them all, so they appear together; called
	 * from windowOpened.
	 */
	protected void afterShow() {
		setComponentsVisible(false);
		add(listOwners);
		add(listTables);
		add(btnDone);
		add(btnAdd);
		add(btnHelp);
		add(labTables);
		add(labOwners);
		add(cbShowSys);
		setComponentsVisible(true);
	}

	public void setQualifiers(Vector v) {
		vQualifiers = v;
		// Sorting uses sortImpl, so setSortImplementation has to run first; the five-argument
		// constructor keeps that order.
		MiniSort.sort(vQualifiers, sortImpl);
	}

	public AddTableDialog(Frame frm) {
		super(frm, JResource.getDlgText("AddTableDialog", "title"));
		this.frm = frm;
		setLayout(null);
		setModal(true);
		setResizable(false);
		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
		setFont(UIResource.getFont("Control Font"));
		addWindowListener(this);
		setBounds(defaultX, defaultY, defaultWidth, defaultHeight);
	}

	public void itemStateChanged(ItemEvent e) {
		Object comp = e.getSource();
		if (comp == listOwners) {
			updateTablesList();
		}
		else if (comp == cbShowSys) {
			bShowSys = cbShowSys.getState();
			updateTablesList();
		}
		// Whatever the source, Add ends up enabled only while at least one table is selected.
		if (listTables.getSelectedIndexes().length == 0) {
			btnAdd.setEnabled(false);
		}
		else {
			btnAdd.setEnabled(true);
		}
	}
	public void windowDeactivated(WindowEvent w) {}

	public void keyPressed(KeyEvent k) {
		int c = k.getKeyCode();
		switch (c) {
			// If Done has focus, the dialog closes; any other focused component, including Help,
			// adds the selected tables.
			case KeyEvent.VK_ENTER: {
				Component comp = getFocusOwner();
				if (comp instanceof Button) {
					Button btn = (Button)comp;
					if (btn == btnDone) {
						doDone();
					}
					else {
						doAddTables();
					}
				}
				else {
					doAddTables();
				}
			}
			break;
		}
	}

	public void windowClosing(WindowEvent w) {
		doDone();
	}

	public void keyTyped(KeyEvent k) {}

	/**
	 * Creates the dialog with the given qualifiers, owners and tables.
	 * @param frm Frame
	 * @param qualifiers Vector
	 * @param vOwners Vector
	 * @param vTables Vector
	 * @param sci SortCompareInterface
	 */
	public AddTableDialog(Frame frm, Vector qualifiers, Vector vOwners, Vector vTables, SortCompareInterface sci) {
		// The sort implementation is set before the three setters, because each of them sorts its
		// vector with it.
		this(frm);
		setSortImplementation(sci);
		setQualifiers(qualifiers);
		setOwners(vOwners);
		setTables(vTables);
	}

	public abstract void updateOwnersList();

	public void actionPerformed(ActionEvent a) {
		Object o = a.getSource();
		if (o == btnAdd) {
			doAddTables();
		}
		else if (o == btnDone) {
			doDone();
		}
		else if (o == listTables) {
			if (listTables.getSelectedIndexes().length == 0) {
				btnAdd.setEnabled(false);
			}
			else {
				btnAdd.setEnabled(true);
			}
			doAddTables();
			if (listTables.getSelectedIndexes().length == 0) {
				btnAdd.setEnabled(false);
			}
			else {
				btnAdd.setEnabled(true);
			}
		}
		else if (o == btnHelp) {
			doHelp();
		}
	}
	public void windowActivated(WindowEvent w) {}

	public void windowClosed(WindowEvent w) {}

	public void windowDeiconified(WindowEvent w) {}

 public void windowOpened(WindowEvent windowevent) {
	afterShow();
	listTables.requestFocus();
 }
 public void keyReleased(KeyEvent k) {} 

	protected void setComponentsVisible(boolean bVisible) {
		listOwners.setVisible(bVisible);
		listTables.setVisible(bVisible);
		btnDone.setVisible(bVisible);
		btnAdd.setVisible(bVisible);
		btnHelp.setVisible(bVisible);
		labTables.setVisible(bVisible);
		labOwners.setVisible(bVisible);
		cbShowSys.setVisible(bVisible);
	}


	public static void deselectAll(List listBox) {
		// A null list is ignored; otherwise each selected index is deselected.
		if (listBox == null) return;
		int[] selIndexes = listBox.getSelectedIndexes();
		for (int i : selIndexes) {
			listBox.deselect(i);
		}

	}


	public abstract void doAddTables();

	/**
	 * Removes every listener that init registered, then clears the component tree before the AWT
	 * dispose.
	 */
	public void dispose() {
		btnDone.removeActionListener(this);
		btnAdd.removeActionListener(this);
		btnHelp.removeActionListener(this);
		listOwners.removeItemListener(this);
		cbShowSys.removeItemListener(this);
		listTables.removeItemListener(this);
		listTables.removeActionListener(this);
		btnDone.removeKeyListener(this);
		btnAdd.removeKeyListener(this);
		btnHelp.removeKeyListener(this);
		listOwners.removeKeyListener(this);
		cbShowSys.removeKeyListener(this);
		AwtTreeIterater.clearAwtTree(this);
		super.dispose();
	}

	public abstract void updateQualifiersList();

	public abstract void beforeClose();
	/**
	 * Initialize the variable vTables with the tables provided and sort them.
	 * @param vTables Vector
	 */
	public void setTables(Vector vTables) {
		this.vTables = vTables;
		MiniSort.sort(vTables, sortImpl);
	}

	public void updateLists() {
		updateQualifiersList();
		updateOwnersList();
		updateTablesList();
	}

	public void init() {
		// Several tables can be chosen at once; Add stays disabled until one is selected.
		listTables.setMultipleMode(true);
		btnAdd.setEnabled(false);
		int btnHeight = 24;
		int btnWidth = 75;
		labTables.setBounds(leftX, topY, tablesWidth, labelHeight);
		labOwners.setBounds(rightX, topY, ownersWidth, labelHeight);
		listTables.setBounds(leftX, topY + labelHeight, tablesWidth, tablesHeight);
		listOwners.setBounds(rightX, topY + labelHeight, ownersWidth, ownersHeight);
		// With topY + labelHeight = 50 and gapH = 30, the buttons sit at y = 50, 80 and 110 in the
		// column at x = 360.
		btnAdd.setBounds(btnX, topY + labelHeight, btnWidth, btnHeight);
		btnDone.setBounds(btnX, topY + labelHeight + gapH, btnWidth, btnHeight);
		btnHelp.setBounds(btnX, topY + labelHeight + 2 * gapH, btnWidth, btnHeight);
		// y = 30 + 200 + 2 = 232, below the owners list, which ends at 50 + 110 = 160.
		cbShowSys.setBounds(rightX, topY + tablesHeight + 2, 150, labelHeight);
		btnDone.addActionListener(this);
		btnAdd.addActionListener(this);
		btnHelp.addActionListener(this);
		listOwners.addItemListener(this);
		cbShowSys.addItemListener(this);
		listTables.addItemListener(this);
		listTables.addActionListener(this);
		btnDone.addKeyListener(this);
		btnAdd.addKeyListener(this);
		btnHelp.addKeyListener(this);
		listOwners.addKeyListener(this);
		cbShowSys.addKeyListener(this);
		// Fills qualifiers, then owners, then tables, once all listeners are in place.
		updateLists();
	}

	public void windowIconified(WindowEvent w) {}

	/**
	 * The flag stays set while beforeClose and dispose run, so a nested call does nothing; it is
	 * cleared afterwards.
	 */
	public void doDone() {
		if (!bDisposing) {
			bDisposing = true;
			beforeClose();
			dispose();
			bDisposing = false;
		}
	}

	public void setOwners(Vector vOwners) {
		this.vOwners = vOwners;
		MiniSort.sort(vOwners, sortImpl);
	}


	public void doHelp() {
		JHelp.helpLink(122);
	}
}
