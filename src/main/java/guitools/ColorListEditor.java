/*
 * Keeps a Vector of Integer colors and an AWT List of their hex texts in step, index for index:
 * Add and Remove change both at the same position. Callers load the colors with setColorList, show
 * the dialog, and afterwards read actionok and getColorList. The swatch repaints on each text
 * change and fills itself with whatever color the field parses to.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;

/**
 * Modal dialog that edits a list of colors, each an Integer 0xRRGGBB. The hex field names the
 * color that Add appends; choosing a list item puts its value in the field. OK sets actionok and
 * closes; Cancel and the window's close button only close.
 */
public class ColorListEditor extends Dialog implements ActionListener, ItemListener, TextListener {
	/**
	 * Becomes true only on OK and is never reset here.
	 */
	public boolean actionok = false;

	/**
	 * Item i of list is always the text of element i, which lets Remove use one index for both.
	 */
	private Vector colors = new Vector();
	private List list = new List(8);
	private TextField colorField = new TextField(8);
	/**
	 * When the field does not parse, the swatch paints nothing.
	 */
	private Canvas swatch = new Canvas() {
		public void paint(Graphics g) {
			Integer color = parseColor(colorField.getText());
			if (color != null) {
				g.setColor(new Color(color.intValue()));
				g.fillRect(0, 0, getSize().width, getSize().height);
			}
		}
	};
	private Button addButton = new Button(JResource.getDlgText("ColorListEditor", "add"));
	private Button removeButton = new Button(JResource.getDlgText("ColorListEditor", "remove"));
	private Button okButton = new Button(JResource.getDlgText("Public", "ok"));
	private Button cancelButton = new Button(JResource.getDlgText("Public", "cancel"));

	public ColorListEditor(Frame owner) {
		// The true makes the dialog modal, so showing it blocks until dispose.
		super(owner, JResource.getDlgText("ColorListEditor", "title"), true);
		setBackground(UIResource.getColor("Control Background"));
		setFont(UIResource.getFont("Control Font"));

		Panel side = new Panel(new GridLayout(0, 1, 4, 4));
		side.add(colorField);
		side.add(swatch);
		side.add(addButton);
		side.add(removeButton);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		setLayout(new BorderLayout(4, 4));
		add(list, BorderLayout.CENTER);
		add(side, BorderLayout.EAST);
		add(buttons, BorderLayout.SOUTH);

		list.addItemListener(this);
		colorField.addTextListener(this);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
	}

	/**
	 * A null list starts empty. The dialog edits a copy.
	 */
	public void setColorList(Vector colorList) {
		// The clone holds the same immutable Integers, so edits change only the copy and leave the
		// caller's Vector as it was.
		colors = colorList == null ? new Vector() : (Vector) colorList.clone();
		list.removeAll();
		for (int i = 0; i < colors.size(); i++)
			list.add(toText(((Integer) colors.elementAt(i)).intValue()));
	}

	public Vector getColorList() {
		// Returns the edited copy even after Cancel, so callers check actionok first.
		return colors;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == addButton) {
			// A bad color beeps and adds nothing, so the two lists stay the same length.
			Integer color = parseColor(colorField.getText());
			if (color == null) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			colors.addElement(color);
			list.add(toText(color.intValue()));
		} else if (source == removeButton) {
			// An index of -1 means nothing is selected, and Remove then does nothing.
			int index = list.getSelectedIndex();
			if (index >= 0) {
				colors.removeElementAt(index);
				list.remove(index);
			}
		} else if (source == okButton) {
			actionok = true;
			dispose();
		} else if (source == cancelButton) {
			dispose();
		}
	}

	public void itemStateChanged(ItemEvent e) {
		int index = list.getSelectedIndex();
		if (index >= 0)
			colorField.setText(list.getItem(index));
	}

	public void textValueChanged(TextEvent e) {
		swatch.repaint();
	}

	private static String toText(int color) {
		// Masks to 24 bits and drops leading zeros: 0x00FF00 becomes "0xFF00" and 0 becomes "0x0",
		// and parseColor reads each back to the same value.
		return "0x" + Integer.toHexString(color & 0xffffff).toUpperCase();
	}

	/**
	 * Hex digits with or without "0x" or "#"; null when the text is not a color.
	 */
	private static Integer parseColor(String text) {
		text = text.trim();
		if (text.startsWith("0x") || text.startsWith("0X"))
			text = text.substring(2);
		else if (text.startsWith("#"))
			text = text.substring(1);
		// Empty text and more than eight hex digits both throw NumberFormatException and give
		// null; larger values are masked, so "1ff8000" gives 0xFF8000.
		try {
			return Integer.valueOf(Integer.parseInt(text, 16) & 0xffffff);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
