/*
 * A grid column of editable text cells. Each row is a TextColCell, and the column's command Vector
 * holds the row texts by index. addText, removeText and _delRow keep that Vector aligned with the
 * rows, and addRow takes a new row's initial text from it. A mouse press off the border records
 * the current row's cell in pendingCell. The following non-popup mouse release opens that cell's
 * editor. The column also passes itself to each row as the editor initializer and forwards
 * initEditor to an initializer set from outside. A double click fires an ActionEvent to the
 * listeners added with addActionListener.
 */
package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TextColumn extends GridBoxCol implements TextRowEdInitializer {
	/**
	 * The creator given to each row made afterwards by addRow. Rows already made keep their own
	 * creator unless it is reset per row.
	 */
	GuiInputCreator INPUT_CREATOR = null;
	ValueChangeListener ValueChangeListener;
	ActionListener actionListener;
	private TextRowEdInitializer editorInitializer = null;
	/**
	 * Set by mouseDown and consumed by mouseUp. It links the press and release of one click so the
	 * editor opens on release.
	 */
	private TextColCell pendingCell = null;
	/**
	 * Paints the cell at once through a fresh Graphics, which is disposed afterwards. Only the
	 * cell's text changes, not the command Vector. The row must exist, or the cast result is null
	 * and setText throws.
	 */
	public void setText(int n, String text) {
		TextColCell c = (TextColCell)getRow(n);
		c.setText(text);
		Graphics g = getGraphics();
		c.paint(g);
		if (g != null) {
			g.dispose();
		}
	}


	public void removeText(int n) {
		Vector texts = (Vector) getCommand();

		// An out-of-range index is ignored, so removing a row that had no stored string leaves the
		// Vector unchanged.
		if (n >= 0 && n < texts.size()) {
			texts.removeElementAt(n);
		}
	}


	public void removeAllText() {
		Vector texts = (Vector) getCommand();
		texts.removeAllElements();
	}


	public void setShowButton(int row, boolean showBtn,
			ActionListener acionListener) {
		((TextColCell) getRow(row)).setShowButton(showBtn,
				acionListener);
	}

	public TextColumn(GridBox gridBox, String name, Vector command) {
		super(gridBox, name, command);
	}


	public void setInputCreator(GuiInputCreator creator) {
		this.INPUT_CREATOR = creator;
	}

	public void setInputCreator(int row, GuiInputCreator creator) {
		TextRow c = (TextColCell) getRow(row);
		if (c != null) {
			c.setEditorCreator(creator);
		}
	}

	public GuiInputCreator getInputCreator() {
		return this.INPUT_CREATOR;
	}

	protected boolean mouseUp(MouseEvent evt, int x, int y) {
		super.mouseUp(evt, x, y);
		// A popup-trigger release must not open an editor, so the pending cell is cleared only
		// after a normal release.
		if (!evt.isPopupTrigger() && pendingCell != null) {
			pendingCell.createEditor();
			pendingCell = null;
		}
		return true;
	}

	public void addText(int n, String s) {
		Vector texts = (Vector) getCommand();
		int nRows = texts.size();
		// An index past the end, or a negative one such as -1, appends the string instead of
		// inserting it.
		if ((n >= 0) && (n < nRows)) {
			texts.insertElementAt(s, n);
		} else {
			texts.addElement(s);
		}
	}

	/**
	 * The current cell's button is hidden and its open editor is discarded unsaved before the rows
	 * go. Otherwise the button and editor components would stay inside the column.
	 */
	protected void delAllRows() {
		GridBoxRow c = getRow(getCurRow());
		if (c != null && c instanceof TextColCell) {
			((TextColCell)c).showButton(false);
			if (!((TextColCell)c).isEditorClosed()) {
				((TextColCell)c).closeEditorWithoutSave();
			}
		}
		super.delAllRows();
		this.removeAllText();
	}

	public void removeActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.remove(actionListener, listener);	}

	public GridBoxRow addRow(int row) {
		String str = null;
		Vector texts = (Vector) getCommand();
		int nRows = numberOfRows();
		int nStrs = texts.size();
		// Example: with 3 rows and 5 stored strings, addRow(-1) takes the string at index 3, the
		// first one no row uses yet. With 3 rows and 3 strings the new row has null text.
		if ((row >= 0) && (row < nRows)) {
			str = (String) texts.elementAt(row);
		} else if (nRows < nStrs) {
			str = (String) texts.elementAt(nRows);
		}
		TextRow item = new TextColCell(this, str, INPUT_CREATOR);
		item.setValueChangeListener(this.ValueChangeListener);	
		// The column registers itself, so each row's createEditor calls back into initEditor here.
		item.setEditorInitializer(this);
		return super.addRow(item, row);
	}

	protected GridBoxRow _delRow(int n) {
		GridBoxRow item = super._delRow(n);
		if (item != null) {
			// The text is removed only if a row was really deleted, which keeps the Vector indices
			// in step with the rows.
			removeText(n);
		}
		return item;
	}


	/**
	 * n is advanced after each insert so the count rows land in order starting at n. For example,
	 * addRows(3, 2) adds rows at 2, 3 and 4. With n == -1, each row is appended. The return value
	 * is always count.
	 */
	public int addRows(int count, int n) {
		int i = count - 1;
		while (i >= 0) {
			addRow(n);
			if (n != -1) {
				n++;
			}
			i--;
		}
		return count;
	}
	public void initEditor(GuiInputCreator creator, int column, int row) {
		if (this.editorInitializer != null) {
			editorInitializer.initEditor(creator, column, row);
		}
	}

	public void closeEditor() {
		// Only the grid's current row can hold an open editor, so only that row is closed, with
		// its value saved. A current row of -1 does nothing.
		int n = this.getGridBox().getCurrentRow();
		if (n >= 0) {
			TextRow c = (TextColCell)getRow(n);
			if (c != null) {
				c.closeEditor();
			}
		}
	}

	public void setValueChangeListener(ValueChangeListener ValueChangeListener) {
		this.ValueChangeListener = ValueChangeListener;
	}

	public void addActionListener(ActionListener listener) {
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	public Vector getTexts() {
		Vector vct = null;
		int n = this.numberOfRows();
		// An empty column returns null rather than an empty Vector.
		if (n > 0) {
			vct = new Vector(n);
		
			for(int i=0; i<n; i++) {
				vct.addElement(((TextColCell)getRow(i)).getText());
			}
		}
		return vct;
	}

	protected boolean mouseDown(MouseEvent evt, int x, int y) {
		boolean fromBorder = isOnBorder(x, y);
		GridBox gb = this.getGridBox();		
		// A press on the title bar, but not on its border, only makes this column current at the
		// grid's current row. No editor is armed.
		if (isOnTitlebar(x, y) && !fromBorder) {
			gb.setCurCell(getIndex(), gb.getCurrentRow());
			return true;
		}
		super.mouseDown(evt, x, y);
		if (!fromBorder) {
			pendingCell = (TextColCell)getRow(gb.getCurrentRow());
		}
		return true;
	}

	public void setEditorInitializer(TextRowEdInitializer initializer) {
		this.editorInitializer = initializer;
	}

	public void removeValueChangeListener() {
		this.ValueChangeListener = null;
	}

	protected boolean mouseClick(MouseEvent evt, int x, int y) {
		
		// Only a second or later click in a sequence fires the action. The parent's mouseClick is
		// not called.
		if ((evt.getClickCount() > 1) && (actionListener != null)) {
			actionListener.actionPerformed(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, null));
		}

		return true;
	}
	protected void paintTitle() {
		Color backup = UIResource.getColor("Control Background");
		Color border_high = backup.darker();
		Color border_light = backup.brighter();

		Color fg = Color.black;

		Graphics g = getGraphics();

		Rectangle rect = getRectOfTitleBar();

		// Nothing is drawn for a zero-sized title bar, but the Graphics is still disposed.
		if ((rect.width != 0) && (rect.height != 0)) {

			g.setColor(border_high);
			g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);

			g.setColor(backup);
			g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);

			g.setColor(border_light);

			int leftX = rect.x;
			int topY = rect.y;

			int rightX = rect.x + rect.width - 2;
			int bottomY = rect.y + rect.height - 2;
			// A marked title reverses the light edges to the bottom and right, so it looks pressed
			// in. Unmarked titles are lit on the top and left.
			if (isMarked()) {
				g.drawLine(leftX, bottomY, rightX, bottomY);
				g.drawLine(rightX, topY, rightX, bottomY);
			} else {
				g.drawLine(leftX, topY, leftX, bottomY);
				g.drawLine(leftX, topY, rightX, topY);
			}

			g.setColor(fg);

			g.setFont(getTitleFont());

			FontMetrics fontMetrics = g.getFontMetrics();

			String str = getTitle();

			int nWidth = fontMetrics.stringWidth(str);
			int nHeight = fontMetrics.getHeight();

			// Disabled titles are embossed. The text is drawn once in a lighter shade, then again
			// 1 px up and to the left in a darker shade.
			if (isEnabled()) {
				g.drawString(str, 3, nHeight
						- fontMetrics.getDescent());
			} else {
				int offset = 1;
				int x = 3;
				int y = nHeight
						- fontMetrics.getDescent();

				g.setColor(backup.brighter());
				g.drawString(str, x, y);

				g.setColor(backup.darker());
				g.drawString(str, x - offset, y - offset);

			}
		}
		g.dispose();
	}


	/**
	 * @return text
	 */
	public String getText(int row) {
		TextRow item = (TextColCell) getRow(row);
		if (item == null)
			return null;
		return item.getText();
	}

}
