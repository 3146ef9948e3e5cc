/*
 * Shows one grid row for one or more properties held together, displaying their shared inspector
 * value or blank text when they differ, and opens an in-place editor component over the row when
 * it gains focus and the edit rules allow it. The editor comes from the column's map by editor
 * type, or is a bean editor for customer properties; it is added to the column container, given
 * the column as key listener and this row as value-accepted listener. Closing either writes the
 * editor value back into every property (closeEditor) or drops it (closeEditorWithoutSave); both
 * detach the listeners and mark the row for repaint. Registered PropertyRowListner objects can
 * veto an editor and receive change notifications.
 */
package jet.JetObjInspector;

import guitools.GTDropCombo;
import guitools.GuiBeanInput;
import guitools.GuiBeanInputImpl;
import guitools.GuiInput;
import guitools.GuiUtil;
import guitools.UIResource;
import guitools.ValueAcceptedListener;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.PlainRow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.util.Vector;

import jet.controls.JetCustomerProperty;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;

/**
 *  Business object property row, created when inspect some jet business object
 */
public class PropertyRow extends PlainRow implements ValueAcceptedListener {

	/**
	 * Set when an editor is removed so needRepaint asks for a repaint even if the base row would
	 * not; cleared again in painted().
	 */
	protected boolean bInvalid = false;
	/**
	 * Properties edited together; element 0 decides the editor, its choices and the row name, and
	 * must exist because setText reads it.
	 */
	protected Vector properties = null;
	/**
	 * Non-null exactly while an editor is open; most methods branch on this.
	 */
	protected Component editor = null;
	/**
	 * PropertyRowListner objects asked in canHaveEditor and notified by propertyChanged(Vector).
	 */
	protected Vector listeners = new Vector();
	
	private boolean editable; // whether properties with edit flag 1 may get an editor
	
	protected int getFraction() {
		return ((CategorizedValueCol)getColumn()).getFraction();	
	};

	public void removeRowListener(PropertyRowListner listner) {
		listeners.removeElement(listner);
	}

	/**
	 * First focus opens an editor if allowed; with an editor already open, only its value is
	 * resynced to the row text.
	 */
	protected void gotFocus() {
		if (editor == null) {
			if (canHaveEditor()) {
				createEditor();
			}
		} else {
			((GuiInput)editor).setValue(getText());
		}
	}

	protected void lostFocus() {
		closeEditor();
	}

	protected boolean needRepaint() {
		boolean needRepaint = super.needRepaint();
		if (!needRepaint) {
			needRepaint = bInvalid;
		}
		return needRepaint;
	}

	/**
	 * Only the size follows the row width here; the position is kept in step by moved().
	 */
	protected void widthChanged() {
		if (editor != null) {
			Rectangle bounds = getEditorBounds();
			editor.setSize(bounds.width, bounds.height);
			editor.invalidate();
			editor.validate();
		}
	}

	protected void validationChanged() {
		if (editor != null) {
			editor.setVisible(isValid());
		}
	}

	public boolean isEditorClosed() {
		if (editor != null) {
			return false;
		}
		return true;
	}

	/**
	 * True discards an open editor without saving; false opens one only if allowed and none is
	 * open; other cases do nothing.
	 */
	void setEditorClosed(boolean b) {
		if (b && editor != null) {
			closeEditorWithoutSave();
		} else if (!b && canHaveEditor() && editor == null) {
			createEditor();
		}
	}

	public void updateValue() {
		// setText is true only when the shown text changed, so an open editor or a plain repaint
		// is touched only then.
		if (setText(properties)) {
			if (editor != null) {
				((GuiInput)editor).setValue(getText());
			} else {
				update();
			}
		}
	}

	/**
	 * The editor is read directly instead of using the argument, then the row text is recomputed
	 * from the written properties.
	 */
	public void ValueAccepted(String val) {
		getValueFromEditor();
		setText(properties);
	}

	public Color getTextColor() {
		if (canHaveEditor()) {
			return UIResource.getColor("Text Color");
		}
		return UIResource.getColor("Inactive Text");
	}

	protected void initEditor(JetProperty prop) {
		int editorType = prop.getEditorType();

		// Choice-style editors get only the choices every property in the row shares.
		if (editorType == JetProperty.COMBO_EDITOR || editorType == JetProperty.CHOICE_EDITOR) {
			((GTDropCombo)editor).setChoice(getCommonChoices());
		}
	}

	public synchronized void closeEditor() {
		if (editor != null) {
			// Saving must happen before editor is nulled because getValueFromEditor reads it;
			// setText afterwards shows the saved value.
			getValueFromEditor();
			bInvalid = true;
			editor.getParent().remove(editor);
			editor.removeKeyListener((KeyListener)getColumn());
			((GuiInput)editor).removeValueAcceptedListener(this);
			editor = null;
			setText(properties);
		}
	}

	/**
	 * Every path returns null; the work is the write-back. An unchanged value writes nothing, and
	 * a column that is not a CategorizedValueCol never validates, so nothing is written either.
	 */
	public Vector getValueFromEditor() {
		String val = ((GuiInput)editor).getValue();
		if (GuiUtil.areEqual(val, getText())) {
			return null;
		}
		int unit = getUnit();
		int fraction = getFraction();

		GridBoxCol col = getColumn();

		boolean bValid = false;

		if (col instanceof CategorizedValueCol) {
			bValid =
				((CategorizedValueCol)col).propValueChanged(
					properties, val, unit, fraction);
		}
		if (bValid) {
			// Blank text is how setText shows differing values, so an empty editor over several
			// properties leaves each one as it was.
			if ((val == null || val.length() == 0) && properties.size() > 1) {
				return null;
			}
			int size = properties.size();
			for (int i = 0; i < size; i++) {
				JetProperty prop = (JetProperty)properties.elementAt(i);
				GuiInput inEditor = (GuiInput)editor;
				// Snapshot of the value before writing, used below to restore it if the write
				// leaves the property null.
				String lastSetting = new String(prop.getInspValue());
				setValueFromEditor(inEditor, prop, unit, fraction);
				// don't set empty value
				if (prop.isNull()) {
					prop.set(lastSetting);
				}
			}

		}
		return null;
	}

	/**
	 *  Sets the editor's value to the property, converting unit numbers to pixels
	 */
	public void setValueFromEditor(
		GuiInput inEditor,
		JetProperty prop,
		int unit,
		int fraction) {
		String val = inEditor.getValue();

		// Unit numbers are typed in the column's unit and stored as pixels; when conversion or set
		// throws, the editor is reset to the property's current value formatted with unit and
		// fraction.
		if (prop instanceof JetUnitNumber) {
			try {
				prop.set(
					String.valueOf(
						JetUnitNumber.convertToPixel(val, unit)));
			} catch (Exception e) {
				inEditor.setValue(prop.getInspValue(unit, fraction));
			}
		} else {
			try {
				prop.set(val);
			} catch (Exception e) {
				inEditor.setValue(prop.getInspValue(unit, fraction));
			}
		}
	}

	/**
	 * Name of the first property, or null when the row holds none.
	 */
	public String getPropName() {
		if (properties != null && properties.size() > 0) {
			JetProperty prop = (JetProperty)properties.elementAt(0);
			return prop.getName();
		}
		return null;
	}

	protected void moved() {
		if (editor != null
			&& editor.isVisible())
			editor.setBounds(getEditorBounds());
		super.moved();
	}

	public void propertyChanged(Vector props) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((PropertyRowListner)listeners.elementAt(i)).propertyValueChanged(props);
		}
	}

	/**
	 * The argument is ignored; the text is recomputed from all properties of the row.
	 */
	protected void propertyChanged(JetProperty property) {
		updateValue();
	}

	/**
	 * Rows built this way are editable, so EDIT_FORBIDDEN_INIT properties may get an editor.
	 */
	public PropertyRow(GridBoxCol col, Vector props) {
		this(col, props, true);
	}

	//*****************************************************************
	//
	//	Method:		Constructor for PropertyRow
	//
	//	Parameters:
	//		GridBoxCol col
	//			Reference to the GridBoxCol column containing this row
	//		Vector props
	//			Reference to the properties shown in this row
	//		boolean editable
	//			Reference to whether the row should be editable
	//
	//*****************************************************************
	public PropertyRow(GridBoxCol col, Vector props, boolean editable) {
		super(col, "");

		this.editable = editable;
		properties = props;
		setText(properties);
	}

	/**
	 * While an editor is open the row draws nothing itself; a changed text goes into the editor
	 * and the row is marked painted.
	 */
	public void paint(Graphics g) {
		if (editor == null) {
			super.paint(g);
		} else if (bTextChanged) {
			((GuiInput)editor).setValue(getText());
			painted();
		}
	}

	/**
	 * A customer property's bean editor receives the value object only when the row holds one
	 * property; other editors get the text and their choices. Focus is requested last so typing
	 * reaches the new editor.
	 */
	public void createEditor() {
		JetProperty prop = (JetProperty)properties.elementAt(0);

		Rectangle bounds = getEditorBounds();
		editor =
			(Component)getEditor(
				bounds.x,
				bounds.y,
				bounds.width,
				bounds.height,
				prop);
		if (prop instanceof JetCustomerProperty) {
			if (properties.size() == 1) {
				((GuiBeanInput)editor).setObject(((JetCustomerProperty)prop).getValue());
			}
		} else {
			((GuiInput)editor).setValue(getText());
			initEditor(prop);
		}
		Container parent = getColumn();

		editor.doLayout();
		parent.add(editor);
		if (!editor.isVisible()) {
			editor.setVisible(true);
		}
		// Invalidating the column lets the container lay out the newly added editor.
		parent.invalidate();
		editor.addKeyListener((KeyListener)parent);
		((GuiInput)editor).addValueAcceptedListener(this);
		editor.requestFocus();

	}

	public void addRowListener(PropertyRowListner listner) {
		listeners.addElement(listner);
	}

	// Returns the editor registered in the column for the property's editor type
	public GuiInput mapPropertyToGui(JetProperty prop) {
		return (GuiInput)((CategorizedValueCol)getColumn()).mapTable.get(prop.getEditorType());
	}
	
	/**
	 * Customer properties get a new bean input wrapping their own editor; others come from the
	 * column's map.
	 */
	public GuiInput getEditor(int x, int y, int w, int h, JetProperty prop) {
		GuiInput inEditor = null;
		if (prop instanceof JetCustomerProperty) {
			inEditor = new GuiBeanInputImpl(((JetCustomerProperty)prop).getEditor());
		} else {
			inEditor = mapPropertyToGui(prop);
		}
		((Component)inEditor).setBounds(x, y, w, h);
		return inEditor;
	}

	/**
	 * The editor overlaps the row by one pixel up and left: a row at (10, 20) sized 100 by 18
	 * gives (9, 19, 101, 19).
	 */
	protected Rectangle getEditorBounds() {
		Point point = getLocation();
		int height = getHeight() + 1;
		return new Rectangle(point.x - 1, point.y - 1, getWidth() + 1, height);
	}
	
	/**
	 * Every listener must agree, stopping at the first veto; then any single property can refuse,
	 * so a mixed row is editable only if all its properties are.
	 */
	protected boolean canHaveEditor() {
        int size = listeners.size();
        boolean isCanCreateEditor = true;
        for (int i=0; i<size; ++i){
            isCanCreateEditor = isCanCreateEditor && ((PropertyRowListner)listeners.elementAt(i)).canCreateEditor(this);
            if (!isCanCreateEditor) break;
        }
        
        if (isCanCreateEditor){
            int s = properties.size();
            int forbidenCode = getForbidenCode();
            for (int i=0; i<s; ++i) {
                JetProperty prop = (JetProperty)properties.elementAt(i);
                
                int editflag = prop.getEditFlag();
                // The forbidden code is a bit mask over editor types; sharing any bit refuses the
                // editor.
                if ((forbidenCode & prop.getEditorType()) != 0) return false;
                
                // edit flag 0: never editable; 1: editable only when the row is editable
                if ( editflag == JetProperty.EDIT_FORBIDDEN ||
                     (editable == false && editflag == JetProperty.EDIT_FORBIDDEN_INIT ) ) return false;
            }

        }
        
        return isCanCreateEditor;
	}//canHaveEditor

	protected void currentStatusChanged() {
	}

	public int getForbidenCode() {
		return ((CategorizedValueCol)getColumn()).getForbidenCode();
	}

	/**
	 * Only the row text is recomputed; an open editor keeps its old value.
	 */
	public void setProperties(Vector prop) {
		properties = prop;
		setText(properties);
	}

	/**
	 * Intersection of all properties' choices in the first property's order, or null when the
	 * first has none; e.g. {A, B, C} and {C, A} give {A, C}. The clone keeps the first property's
	 * own list unchanged.
	 */
	protected Vector getCommonChoices() {
		Vector common = null;

		Vector choices = ((JetProperty)properties.elementAt(0)).getPropertyChoice();
		if (choices != null) {
			common = (Vector)choices.clone();
		} else {
			return common;
		}
		int size = properties.size();
		for (int i = 1, commonSize = common.size(); i < size; i++) {
			JetProperty prop = (JetProperty)properties.elementAt(i);
			Vector current = prop.getPropertyChoice();
			// Walking backwards keeps indexes valid while elements are removed.
			for (int j = commonSize - 1; j >= 0; j--) {
				if (!current.contains(common.elementAt(j))) {
					common.removeElementAt(j);
				}
			}
			commonSize = common.size();
		}
		return common;
	}

	/**
	 * An open editor that is still allowed is resynced; one no longer allowed is dropped unsaved
	 * and the row repainted; without an editor, only a text change repaints.
	 */
	protected void refresh() {
		boolean bChanged = setText(properties);
		if (editor != null) {
			if (canHaveEditor()) {
				((GuiInput)editor).setValue(getText());
				initEditor((JetProperty)properties.elementAt(0));
			} else {
				closeEditorWithoutSave();
				update();
			}
		} else if (bChanged) {
			update();
		}
	}

	protected int getUnit() {
		return ((CategorizedValueCol)getColumn()).getUnit();
	}

	protected void painted() {
		super.painted();
		bInvalid = false;
	}

	protected Component getEditor() { return editor; }

	/**
	 * Blank text when any value differs, e.g. 10, 10, 12 gives blank; returns true only when the
	 * new text differs from the current one, with a null current text taken as blank.
	 */
	protected boolean setText(Vector objs) {
		boolean bChanged = false;

		String text = getText();
		if (text == null || text.equals("")) {
			text = "";
		}
		String newText = "";
		int s = objs.size();
		int unit = getUnit();
		int fraction = getFraction();

		newText = ((JetProperty)objs.elementAt(0)).getInspValue(unit, fraction);
		for (int i = 1; i < s; i++) {
			String value = ((JetProperty)objs.elementAt(i)).getInspValue(unit, fraction);
			if (!newText.equals(value)) {
				newText = "";
				break;
			}
		}
		if (!text.equals(newText)) {
			super.setText(newText);
			bChanged = true;
		}
		return bChanged;
	}

	/**
	 * Escape: the open editor gets the property's value back, and what was typed is dropped.
	 */
	public void cancelEdit() {
		if (editor != null) {
			setText(properties);
			((GuiInput)editor).setValue(getText());
		}
	}

	/**
	 * Same teardown as closeEditor, but the editor value is neither saved nor shown in the row
	 * text.
	 */
	public synchronized void closeEditorWithoutSave() {
		if (editor != null) {
			bInvalid = true;
			editor.getParent().remove(editor);
			editor.removeKeyListener((KeyListener)getColumn());
			((GuiInput)editor).removeValueAcceptedListener(this);
			editor = null;
		}
	}
}
