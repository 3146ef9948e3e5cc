/*
 * Combines an editable text field, a button and a popup menu of string choices into one panel.
 * Pressing the button, or Up or Down in the field, opens the menu just below the panel. Picking an
 * item copies its label into the field and gives selection listeners the previous text. The panel
 * passes the field's focus, text and key events on to its own listeners, with focus and text
 * events re-sourced to the panel. Listener vectors other than keyListener are created on first add
 * and reject duplicates.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import jet.JResource;

public class PopComboBox extends Panel 
	    			 	implements ActionListener, ComponentListener, FocusListener, KeyListener, MouseListener, TextListener {
	protected TextEditor field;
	protected DefaultButton popButton;
	protected PopupMenu choice;
	protected Vector choices = new Vector();
	protected String curChoice = null;
	/**
	 * Listeners added through addKeyListener; keys from the field other than Up and Down are
	 * forwarded to them in order.
	 */
	protected Vector keyListener = new Vector();
	
	private Vector selChangedListeners = null;
	private Vector focusListeners = null;
	private Vector textListeners = null;


	public String getText() {
		return field.getText();
	}
	
	public void removeTextListener(TextListener tl) {
		if (textListeners != null) {
			if (textListeners.contains(tl)) {
				textListeners.removeElement(tl);
			}
		}
		
	}

	public void removeGotFocusListener(FocusListener fl) {
		if (focusListeners != null) {
			synchronized (focusListeners) {
				if (focusListeners.contains(fl)) {
					focusListeners.removeElement(fl);
				}
			}
		}
	}

	public void componentShown(ComponentEvent event) {
	}
	
	public void componentResized(ComponentEvent event) {
		doLayout();
	}
	
	public void mouseClicked(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		// Only the popup button has this panel as mouse listener, so pressing the button counts as
		// the combo gaining focus.
		if (focusListeners != null) {
			fireGotFocus();
		}
	}

	public void componentHidden(ComponentEvent event) {
	}

	public void keyPressed(KeyEvent event) {
		int code = event.getKeyCode();
		
		// Up and Down open the choice menu instead of reaching the key listeners.
		if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {		
			Dimension dim = getSize();
			choice.show(this, 0, dim.height);
		} else {
			int size = keyListener.size();
			for (int i = 0; i < size; i++) 
				((KeyListener) keyListener.elementAt(i)).keyPressed(event);
		}
	}

	public void keyTyped(KeyEvent keyevent) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public PopComboBox(Vector strings) {
		super();
		setLayout(new ComboBoxLayout());
		field = new TextEditor();
		field.addKeyListener(this);
		field.addTextListener(this);
		field.addFocusListener(this);
		field.setBackground(Color.white);
		popButton = new DefaultButton(JResource.getImage("PopButton"));
		popButton.addActionListener(this);
		popButton.addMouseListener(this);
		popButton.setBackground(UIResource.getColor("Control Background"));
		choice = new PopupMenu();
		if (strings != null)
			addChoice(strings);
		add(field, "Field");
		add(popButton, "Button");
		// The popup menu is added to this panel so that choice.show(this, ...) works, because AWT
		// requires the invoker to be inside the menu's parent hierarchy.
		add(choice);
		addComponentListener(this);
		addFocusListener(this);
	}

	public void addTextListener(TextListener tl) {
		if (textListeners == null) {
			textListeners = new Vector(1);
		}
		if (!textListeners.contains(tl)) {
			textListeners.addElement(tl);
		}
	}

	public void addGotFocusListener(FocusListener fl) {
		if (focusListeners == null) {
			focusListeners = new Vector(1);
		}
		synchronized (focusListeners) {
			if (!focusListeners.contains(fl)) {
				focusListeners.addElement(fl);
			}
		}
	}

	public synchronized void removeKeyListener(KeyListener k) {
		keyListener.removeElement(k);
		super.removeKeyListener(k);
	}


	/**
	 * Clears both the item vector and the menu; a null vector leaves the menu empty.
	 */
	public void setChoice(Vector strings) {
		choices.removeAllElements();
		choice.removeAll();
		if (strings != null) {
			addChoice(strings);
		}
	}

	public void focusLost(FocusEvent event) {
	}

	/**
	 * Callers check focusListeners for null first, because the lock is taken on the vector itself.
	 * Each listener gets a new FOCUS_GAINED event whose source is this combo.
	 */
	private void fireGotFocus() {
		synchronized (focusListeners) {
			FocusEvent e = new FocusEvent(this, FocusEvent.FOCUS_GAINED);
			for (int i = 0, limit = focusListeners.size(); i < limit; i++) {
				((FocusListener) focusListeners.elementAt(i)).focusGained(e);
			}
		}
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == popButton) {
			Dimension dim = getSize();
			choice.show(this, 0, dim.height);
		} else if (source instanceof MenuItem) {
			// A menu item's action command is its label. The label becomes the field text and
			// curChoice, and listeners receive the text it replaced.
			String temp = event.getActionCommand();
			String prev = field.getText();
			field.setText(temp);
			curChoice = temp;
			if (selChangedListeners != null) {
				for (int i = 0, limit = selChangedListeners.size(); i < limit; i++) {
					((SelChangedListener) selChangedListeners.elementAt(i))
						.selChanged(this, prev);
				}
			}
		}

		
	}

	public void keyReleased(KeyEvent keyevent) {
	}

	public void mouseEntered(MouseEvent mouseevent) {
	}

	public void mouseExited(MouseEvent mouseevent) {
	}

	public synchronized void removeSelChangedListener(SelChangedListener sl) {
		if (selChangedListeners != null) {
			if (selChangedListeners.contains(sl)) {
				selChangedListeners.removeElement(sl);
			}
		}
	}

	/**
	 * Kept locally for forwarding from the field and also registered with the panel, so key events
	 * sent to the panel itself reach these listeners too.
	 */
	public synchronized void addKeyListener(KeyListener k) {
		keyListener.addElement(k);
		super.addKeyListener(k);
	}

	public synchronized void addSelChangedListener(SelChangedListener sl) {
		if (selChangedListeners == null) {
			selChangedListeners = new Vector(1);
		}
		if (!selChangedListeners.contains(sl)) {
			selChangedListeners.addElement(sl);
		}
	}
	public void componentMoved(ComponentEvent event) {
	}


	public void focusGained(FocusEvent event) {
		Object source = event.getSource();
		// Focus that lands on the panel moves to the field with its text selected. Focus on the
		// field is reported to the got-focus listeners.
		if (source == this) {
			field.requestFocus();
			field.selectAll();
		}
		if (source == field && focusListeners != null) {
			fireGotFocus();
		}
	}
	public void textValueChanged(TextEvent e) {
		if (textListeners != null) {
			TextEvent ec = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
			for (int i = 0, limit = textListeners.size(); i < limit; i++) {
				((TextListener) textListeners.elementAt(i)).textValueChanged(ec);
			}
		}
	}

	public void setText(String string) {
		field.setText(string);
	}

	/**
	 * Appends each element as a menu item; elements must be Strings, and duplicates are kept. Each
	 * item reports its action back to this panel.
	 */
	public void addChoice(Vector strings) {

		for (int i = 0, limit = strings.size(); i < limit; i++) {
			MenuItem item = new MenuItem((String) strings.elementAt(i));
			choices.addElement(item);
			choice.add(item);
			item.addActionListener(this);
		}
	}
}
