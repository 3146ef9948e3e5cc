/*
 * Adds the GuiInput value interface to a DropdownCombo. A selection change reports the combo's
 * current text to value-accepted listeners, and a text edit reports the new content to
 * value-change listeners. The constructor registers the combo as its own selection listener, so it
 * needs no further wiring.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.event.TextEvent;
import java.util.Vector;

/**
 * DropdownCombo with value listeners
 */

public  class GTDropCombo extends DropdownCombo
                        implements GuiInput,SelChangedListener {

	Vector	valueChangeListeners;
    Vector  valueAcceptedListeners;


	public void addValueChangeListener( ValueChangeListener listener ){
	    if( valueChangeListeners == null )
	        valueChangeListeners = new Vector(5);
        // Duplicates are allowed. Each copy is called, and each removal takes out one copy.
        valueChangeListeners.addElement(listener);
	}
    public void addValueAcceptedListener( ValueAcceptedListener listener ){
        if( valueAcceptedListeners == null )
            valueAcceptedListeners = new Vector(1);

        if( !valueAcceptedListeners.contains(listener) )
            valueAcceptedListeners.addElement(listener);
    }

	public String getValue(){
		// Returns null while disabled, and otherwise the displayed text.
		return isEnabled() ? getText() : null;
	}
	public void setValue(String value){
		setText(value);
	}


    public void selChanged(Object oldSelection,Object newSelection){
        if( valueAcceptedListeners != null ) {
            int size = valueAcceptedListeners.size();
            // The text is read once after the selection changed, and the same string goes to every
            // accepted listener. The old and new selection objects are not passed on.
            String value = getText();
            for(int i=0;i<size;i++){
                ValueAcceptedListener l = (ValueAcceptedListener) valueAcceptedListeners.elementAt(i);
                l.ValueAccepted( value );
            }
        }
    }

    public GTDropCombo( Vector items,boolean editable ){
        super(items,editable);
        addSelChangedListener(this);
    }
    public int getPreferedHeight() {
    	return -1;
    }
    public int getPreferedWidth() {
    	return -1;
    }
	public boolean isHandleKey(int keyCode){
		return  false;
	}
	public void removeValueChangeListener(ValueChangeListener listener) {
        if( valueChangeListeners != null )
            {
            valueChangeListeners.removeElement(listener);
            // An emptied list returns to null, the same state as before any add.
            if( valueChangeListeners.size() == 0 )
                valueChangeListeners = null;
            }

	}
	public void removeValueAcceptedListener(ValueAcceptedListener listener) {
        if( valueAcceptedListeners != null && valueAcceptedListeners.contains(listener))
            valueAcceptedListeners.removeElement(listener);

	}

    public void textValueChanged(TextEvent te) {
        if( valueChangeListeners != null ){
            // The event source is taken to be a TextEditor. Listeners receive this combo, not the
            // editor, as the input that changed.
            TextEditor text = (TextEditor) te.getSource();
            String content = text.getText();
            for(int i=0;i<valueChangeListeners.size();i++){
                ValueChangeListener l = (ValueChangeListener) valueChangeListeners.elementAt(i);
                l.valueChanged(this, content);
            }
        }
    }
}
