package guitools.splitterbar;

/**
 * How a component joins a SplitterLayout. Sizes run along the row (size) and across the rows
 * (rowSize); -1 takes the preferred size of the component, or of the row's components. A component
 * with size -1 ends its row, and the next one starts a new row. The layout keeps its own copy, so
 * one object can serve several adds.
 */
public class SplitterConstraints implements Cloneable {
	public int size = -1;
	public int minimumSize = 0;
	public int rowSize = -1;
	public int minimumRowSize = 0;
	public int barWidth = SplitterBar.DEFAULT_WIDTH;
	public int barIndent = SplitterBar.DEFAULT_INDENT;

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
