package jet.util;

/**
 * A column that knows its position in a record.
 */
public interface ColumnIndexable {
    public int getColIndex();

    public void setColIndex(int index);
}
