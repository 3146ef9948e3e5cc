/*
 * Wraps one AWT Choice in a BorderLayout panel, tells an optional ChoicePanelOwner about selection
 * changes, and keeps its own list of focus listeners, which is fed by focus events from the inner
 * choice. Clearing or removing items builds a new Choice and swaps it in. The replacement gets
 * item listening only when the old choice had it, so a panel made without it keeps sending no
 * selection notices. A focus gain is passed on once, then not again until the choice loses focus.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

public class ChoicePanel extends Panel implements ItemListener, FocusListener {

	protected ChoicePanelOwner owner = null;

	protected Choice			 choice = null;

	/**
	 * Set on the first focus gained and cleared when the choice loses focus, so listeners hear one
	 * gained event per stretch of focus.
	 */
	private boolean focusDispatched = false;

private Vector focusListeners = null;

/**
 * Overrides Component's method: listeners go into this Vector rather than AWT's list, and a
 * listener already present is not added again.
 */
public void addFocusListener(FocusListener l) {
	if (focusListeners == null) {
		focusListeners = new Vector(1);
	}

	synchronized ( focusListeners ) {
		if ( !focusListeners.contains(l) )
			focusListeners.addElement(l);
	}
}

	/**
	 * Replaces the Choice rather than clearing it. The new one gets this panel as a focus
	 * listener, and as an item listener when the old one had it.
	 */
	protected void  _removeAll() {
		choice.setVisible( false );
		Choice newChoice = new Choice();
		// The if covers only the listener line; the old choice is always removed.
		if ( choice.getItemListeners().length > 0 )
			newChoice.addItemListener( this );
			this.remove( choice );
		choice = newChoice;
		this.add( choice, BorderLayout.CENTER );
		choice.addFocusListener( this );
	}

public void  removeAll() {

	_removeAll();

		if ( owner != null ) {
			// The new choice is empty, so the owner is told the selection is null.
			this.owner.ChoicePanel_ValueChanged( this, choice.getSelectedItem() );
		}
}

public boolean  gotFocus(Event evt, Object which) {
	this.choice.requestFocus();
	return true;
}

public ChoicePanel(Vector choiceDocVector) {
		choice	= new Choice();
		choice.addItemListener(this);

	addItems( choiceDocVector );

	this.setLayout( new BorderLayout() );
	this.add( choice, BorderLayout.CENTER );
	// Because addFocusListener is overridden, this puts the panel into its own list; when
	// dispatchFocusGained reaches it, focusDispatched is already true, so that call only asks the
	// choice for focus.
	this.addFocusListener( this );
	choice.addFocusListener( this );
}

public void itemStateChanged( ItemEvent e ) {
		if ( owner != null ) {
			this.owner.ChoicePanel_ValueChanged( this, choice.getSelectedItem() );
		}
	}

/**
 * WARNING doesn't trigger ChoicePanel_ValueChanged notification
 * notification is sent only manually after the VALUE IS CHANGED
**/

public ChoicePanel(Vector choiceDocVector, ChoicePanelOwner o) {
	owner	= o;

		choice	= new Choice();

	addItems( choiceDocVector );

	this.setLayout( new BorderLayout() );
	this.add( choice, BorderLayout.CENTER );
	this.addFocusListener( this );
	choice.addFocusListener( this );
}

/**
 * Removes every item equal to the label. Selects the first item after the first match, or index 0
 * if there is none. For A,B,C,D, removing B selects C. If the list ends up empty, nothing is
 * selected.
 */
public void removeItem( String itemLabel ) {

		// rebuild the choice without the given item
		choice.setVisible(false);
		int nLabels = choice.getItemCount();
		String selectNewItem = null;
		boolean found = false;

		Choice newChoice = new Choice();
		if ( choice.getItemListeners().length > 0 )
			newChoice.addItemListener( this );

		for(int n = 0; n < nLabels; n++) {
			String label = choice.getItem(n);
			if ( !label.equals(itemLabel) ) {
				newChoice.addItem( label );
				if ( found == true && selectNewItem == null ) {
					selectNewItem = label;
				}
			} else {
				found = true;
			}
		}

		if ( selectNewItem == null ) {
			if ( newChoice.getItemCount() > 0 )
				newChoice.select(0);
		} else {
			newChoice.select(selectNewItem);
		}

		// replace OLD CHOICE WITH NEW
		this.remove( choice );
		choice = newChoice;

		this.add( choice, BorderLayout.CENTER );
		choice.addFocusListener( this );
}

public void changeChoices(Vector choiceDocVector) {

	// Unlike removeAll, this sends the owner no change notice.
	_removeAll();
	addItems( choiceDocVector );
}

public Choice getChoice() {
	return this.choice;
}

protected void dispatchFocusLost() {
	if (focusListeners == null)	return;

	synchronized ( focusListeners ) {
		int numListeners = focusListeners.size();
		FocusEvent e = null;

			// One event, with this panel as its source, is shared by all listeners, and none is
			// made when the list is empty.
			if ( numListeners > 0 ) {
				e = new FocusEvent(this, FocusEvent.FOCUS_LOST);
			}
		for (int i = 0; i < numListeners; i++)
			( (FocusListener) focusListeners.elementAt(i) ).focusLost(e);
	}
}

public void focusLost(FocusEvent e)
{
	Object src = e.getSource();
	// Only the choice losing focus counts; the lost event this panel gets back from its own
	// dispatch is ignored.
	if (src == this.choice) {
		dispatchFocusLost();
		focusDispatched = false;
	}
}

protected void dispatchFocusGained()
{
	if (focusListeners == null)	return;

	synchronized ( focusListeners ) {
		int numListeners = focusListeners.size();
		FocusEvent e = null;

			if ( numListeners > 0 ) {
				e = new FocusEvent(this, FocusEvent.FOCUS_GAINED);
			}
		for (int i = 0; i < numListeners; i++)
			( (FocusListener) focusListeners.elementAt(i) ).focusGained(e);
	}
}

public void removeFocusListener(FocusListener l) {
		if (focusListeners == null)	return;

		synchronized ( focusListeners ) {
			if ( focusListeners.contains(l) )
				focusListeners.removeElement(l);
		}
}

public void focusGained(FocusEvent e) {
	Object src = e.getSource();

	if ( !this.focusDispatched ) {
		this.focusDispatched = true;
		dispatchFocusGained();
	}

	if (src == this)
		this.choice.requestFocus();
}

public void  addItems( Vector choiceDocVector ) {

	// Each element must be a String; a null vector adds nothing.
	if ( choiceDocVector == null )
		return;

	Enumeration e = choiceDocVector.elements();

	String elem;
		while( e.hasMoreElements() ) {
			elem	= (String)e.nextElement();

			choice.addItem( elem );
		}
}
}
