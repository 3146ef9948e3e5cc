/*
 * Holds one text cell's value and an optional in-place editor that overlays the cell. createEditor
 * makes the editor through the GuiInputCreator and places it over the cell. While the editor is
 * open the cell skips its own painting, and moved, widthChanged and heightChanged keep the editor
 * over the cell. getValue copies the editor's value into the cell text, and closeEditor calls it
 * before removing the editor. A "..." button can be shown on the right of the current cell. Its
 * presses are passed to the listener given to setShowButton.
 */
package guitools.gridbox;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.GuiUtil;
import guitools.ValueChangeListener;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextRow extends PlainRow implements ValueChangeListener,ActionListener {
	private GuiInputCreator inputCreator = null;
	private GuiInput editor = null;
	private TextRowEdInitializer editorInitializer = null;	
	private Button button = null;	
	/**
	 * Only a listener present when createEditor runs is attached to the editor. Setting one later
	 * has no effect on an editor that is already open.
	 */
	ValueChangeListener ValueChangeListener;
	ActionListener actionListener;
	
	boolean showButtonEnabled = false;
	
	/**
	 * Unlike closeEditor, getValue is not called, so edits typed since the last value change are
	 * lost.
	 */
	public synchronized void closeEditorWithoutSave() {
		if (editor != null) {
			getColumn().remove((Component) editor);
			editor.removeValueChangeListener(this);
			editor = null;
		}
	}
	
	protected void gotFocus() {
		if (editor == null) {
			createEditor();
		}
	}
	
	public void setShowButton(boolean showButton, ActionListener actionListener) {
		this.actionListener = actionListener;
		this.showButtonEnabled = showButton;
		// The button appears only if the row is current now. currentStatusChanged shows or hides
		// it later as the current row changes.
		showButton(isCurrent() && showButton);
	}
	
	protected void lostFocus() {
		closeEditor();
	}
	
	public boolean getValue() {
		// The text is written and true returned only when the editor's value differs from the
		// stored text, so callers are notified only of real changes.
		if ((editor != null) && !GuiUtil.areEqual(editor.getValue(), super.getText())) {
			super.setText(editor.getValue());
			return true;
		} else {
			return false;
		}
		
	}

	public void valueChanged(Component c, String s) {
		if (getValue()) {
			if (ValueChangeListener != null) {
				ValueChangeListener.valueChanged(c, s);
			}
		}
		
	}

	protected void moved() {
		// The editor is kept one pixel up and to the left of the cell. It is moved only when that
		// offset is off, which avoids needless setLocation calls.
		if ((editor != null) && ((Component) editor).isVisible()) {
			Point point = getLocation();
					
			Point point2 = ((Component) editor).getLocation();


			if ((point.x - 1 != point2.x) || (point.y - 1 != point2.y)) {
				((Component) editor).setLocation(point.x - 1, point.y - 1);
			}
		}

		super.moved();
	}
	
	private int getButtonWidth() {
		// The button is square-ish: a cell 20 px high gets a button 17 px wide.
		return getHeight()-3;
	}
	
	public TextRow(GridBoxCol col, String text, GuiInputCreator creator) {
		super(col, text);
		this.inputCreator = creator;
	}

	public boolean isEditorClosed() {
		if (this.editor != null) {
			return false;
		} else {
			return true;
		}
		
	}

	public void createEditor() {
		// Without a creator the cell cannot be edited, and all later steps are skipped.
		if (inputCreator == null) { 
			return;
		}
		if (editor == null) {
			GridBoxCol col = this.getColumn();
			if (this.editorInitializer != null) {
				// The initializer runs before the editor is created, with this cell's column and
				// row indices, so it can set up the creator first.
				editorInitializer.initEditor(inputCreator, col.getIndex(), col.getRowIndex(this));
			}
			Point point = getLocation();

			int nWidth = getWidth();

			int nHeight = getHeight();

			 // When the button is showing, the editor is narrowed by the button width so the two
			 // don't overlap.
			 if (button != null) {
					nWidth -= getButtonWidth();
			 }
			editor = inputCreator.createGuiInput(
					point.x, point.y, nWidth, nHeight);
			if (ValueChangeListener != null) {
				editor.addValueChangeListener(this);				
			}
			col.add((Component)editor);
			((Component)editor).doLayout();
			col.invalidate();
			String s = super.getText();
			if (s != null) {
				editor.setValue(s);
			}
	
			((Component) editor).requestFocus();
		}
	}

	public void paint(Graphics g) {
		// While an editor is open it covers the cell, so the cell only records that it was
		// painted.
		if (editor == null) {
			super.paint(g);
		} else {
			painted();
		}
	}

	protected void widthChanged() {
		if (editor != null) {
			int buttonWidth = 0;
		
			if (button != null) {
				Rectangle rect = button.getBounds();
				buttonWidth = rect.width;
				// The button keeps its size and is pinned to the cell's right edge. The editor
				// gets the remaining width plus one pixel, matching its one-pixel offset.
				button.setBounds(getWidth()-rect.width, rect.y, rect.width, rect.height);
			}
			
			((Component) editor).setSize(getWidth() + 1-buttonWidth,((Component) editor).getSize().height);
			((Component) editor).doLayout();
		} else if (button != null) {
			Rectangle rect = button.getBounds();
			button.setBounds(getWidth()-rect.width, rect.y, rect.width, rect.height);
		}
	}
	
	/**
	 * The editor is shown or hidden to follow the cell's validity, so an invalid cell doesn't
	 * leave a floating editor.
	 */
	protected void validationChanged() {
		if (isValid()) {
			if (editor != null) {
				((Component) editor).setVisible(true);
			}
		} else {
			if (editor != null) {
				((Component) editor).setVisible(false);
			}
		}

		
	}
	
	/**
	 * The event is re-issued with this row as the source and "Button" as the command, so the
	 * listener can tell which cell's button was pressed.
	 */
	public void actionPerformed(ActionEvent evt) {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"Button");
		if (actionListener != null) {
			actionListener.actionPerformed(e);
		}

		
	}

	protected void heightChanged() {
        if (editor != null) {
            ((Component) editor).setSize(((Component) editor).getSize().width, getHeight() + 1);
        }
    }

	protected void currentStatusChanged() {
		super.currentStatusChanged();
		showButton(isCurrent());
	}

	/**
	 * The typed value is saved through getValue before the editor is detached and dropped.
	 */
	public synchronized void closeEditor() {
		if (editor != null) {
			getValue();
			getColumn().remove((Component) editor);
			editor.removeValueChangeListener(this);
			editor = null;
		}
	}

	public void setValueChangeListener(ValueChangeListener ValueChangeListener) {
		this.ValueChangeListener = ValueChangeListener;

	}

	protected void showButton(boolean show) {
		// Returns early when the button should show and already does, so repeated calls don't add
		// a second button.
		if (show && showButtonEnabled && button != null)return;
		Container parent = getColumn();
		if (!show) {
			if (button != null) {
				parent.remove(button);
				parent.invalidate();
				button = null;
				// widthChanged is called after removing the button so an open editor grows back
				// over the freed width.
				widthChanged();
			}
		} else {
			if (showButtonEnabled && button == null) {
				Point pos = this.getLocation();
				int x = getWidth();
				int y = getHeight();
				int barWidth = y-3;
				// Example: a cell 100 px wide and 20 px high gets barWidth 17 and btnX 84. The
				// button is placed 84 px right of the cell start and 1 px down, with size 17 by
				// 18.
				int btnX = x- (barWidth-1);
				
				button = new Button("...");
				button.setBounds(pos.x + btnX, pos.y + 1, getButtonWidth(), y-2);

				parent.add(button);
				button.doLayout();
				parent.invalidate();
				button.addActionListener(this);
				widthChanged();
			}
		}
		
	}

	
	
	public void setEditorInitializer(TextRowEdInitializer initializer) {
		this.editorInitializer = initializer;
	}	
	
	/**
	 * @return input creator
	 */
	public GuiInputCreator getEditorCreator() {
		return inputCreator;
	}

	/**
	 * Sets the inputCreator.
	 * 
	 * @param inputCreator
	 *            The inputCreator to set
	 */
	public void setEditorCreator(GuiInputCreator inputCreator) {
		this.inputCreator = inputCreator;
	}


	public GuiInput getEditor() {
		return editor;
	}
	
	/**
	 * An open editor's value is pulled in first, so callers see what the user has typed, not the
	 * last saved text.
	 */
	public String getText() {
		if (editor != null) {
			getValue();
		}
		return super.getText();
	}

	public void setText(String s) {
		if (editor != null) {
			editor.setValue(s);
		}
		super.setText(s);
	}
}
