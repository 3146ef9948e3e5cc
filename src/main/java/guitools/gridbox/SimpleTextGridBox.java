package guitools.gridbox;

import guitools.GTTextFieldCreator;
import guitools.GuiInput;

import java.util.Vector;

/**
 * A grid of text columns, each with a title and a width, some of which the user may edit. An edit
 * is checked when the current cell leaves the edited cell; a text the checker refuses keeps the
 * cell current with its editor open. Accepted changes go to the text-changed listeners.
 */
public class SimpleTextGridBox extends GridBox
{
    private boolean[] markable;
    private PropRowValidationChecker checker = null;
    private Vector textListeners = new Vector(1);

    public SimpleTextGridBox(String[] columnNames,int[] columnWidths,boolean[] editable)
    {
        super(0,-1);
        int n = columnNames.length;
        markable = new boolean[n];
        for(int i = 0;i < n;i++)
        {
            TextColumn col = new TextColumn(this,columnNames[i],new Vector());
            if(editable != null && i < editable.length && editable[i])
                col.setInputCreator(new GTTextFieldCreator());
            col.setHighLight(true);
            addColumn(col,-1);
            if(columnWidths != null && i < columnWidths.length)
                changeColWidth(col,columnWidths[i]);
        }
    }

    /**
     * Whether a press on the column's title marks it.
     */
    public void setMarkable(int col,boolean b)
    {
        if(col >= 0 && col < markable.length)
            markable[col] = b;
    }

    public void mouseDownOnTitlebar(GridBoxCol col,int modifiers)
    {
        int i = getColumnIndex(col);
        if(i >= 0 && i < markable.length && markable[i])
            super.mouseDownOnTitlebar(col,modifiers);
    }

    public void setTextValidationChecker(PropRowValidationChecker c)
    {
        checker = c;
    }

    public void addTextChangedListener(PropRowTextChangedListener l)
    {
        if(!textListeners.contains(l))
            textListeners.addElement(l);
    }

    public void removeTextChangedListener(PropRowTextChangedListener l)
    {
        textListeners.removeElement(l);
    }

    /**
     * Inserts a row at row with one text per column.
     */
    public void insertTextsAt(String[] texts,int row)
    {
        if(row < 0 || row > numberOfRows())
            row = numberOfRows();
        synchronized(rowsInfor)
        {
            for(int i = 0;i < numberOfColumns();i++)
                ((TextColumn)getColumn(i)).addText(row,i < texts.length ? texts[i] : null);
        }
        insertRow(row);
    }

    public String getTextAt(int col,int row)
    {
        GridBoxCol c = getColumn(col);
        return c == null ? null : ((TextColumn)c).getText(row);
    }

    /**
     * Before the edited cell is left, its new text is checked; after it is left, the change is
     * told.
     */
    public void setCurCell(int col,int row)
    {
        int oldCol = getCurColumn();
        int oldRow = getCurrentRow();
        GridBoxCol c = getColumn(oldCol);
        GridBoxRow r = c == null ? null : c.getRow(oldRow);
        String oldText = null;
        String newText = null;
        if(r instanceof TextRow && (col != oldCol || row != oldRow))
        {
            GuiInput editor = ((TextRow)r).getEditor();
            if(editor != null)
            {
                oldText = ((PlainRow)r).strText;
                newText = editor.getValue();
                boolean same = newText == null ? oldText == null : newText.equals(oldText);
                if(same)
                    newText = null;
                else if(checker != null && !checker.isValid(this,oldCol,oldRow,newText))
                    return;
            }
        }
        super.setCurCell(col,row);
        if(newText != null && (getCurColumn() != oldCol || getCurrentRow() != oldRow))
            for(int i = 0;i < textListeners.size();i++)
                ((PropRowTextChangedListener)textListeners.elementAt(i)).textChanged(this,oldCol,oldRow,oldText,newText);
    }
}
