/*
 * A sort-order column whose cells each show one of four images: ascending, descending, unsorted or
 * specified. A cell's sort type is not stored anywhere else. getSortType reads it back by
 * comparing the cell's image against the four shared static images, and setSortType and addImg
 * choose the image for a type. A click on a row moves that row to the next type, then notifies the
 * SortListener if one is set. In group mode (forGroup) the click cycles through all four types,
 * otherwise only between ascending and descending.
 */
package guitools.gridbox;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JResource;

public class SortColumn extends ImageColumn {
	/**
	 * 0 ascend
	 */
	public final static int TYPE_ASCEND = 0;

	/**
	 * 1 descend
	 */
	public final static int TYPE_DESCEND = 1;

	/**
	 * 2 nature
	 */
	public final static int TYPE_UNSORT = 2;

	/**
	 * 3 specified
	 */
	public final static int TYPE_SPECIFIED = 3;
	/**
	 * The four images are loaded once and shared by every SortColumn, because getSortType
	 * identifies a type by comparing image references with ==.
	 */
	protected static Image imgNature = JResource.getImage("SortNature");
	protected static Image imgAsc = JResource.getImage("SortAscend");
	protected static Image imgDesc = JResource.getImage("SortDescend");
	protected static Image imgSpec = JResource.getImage("SortSpecial");

	/**
	 * Any type value outside 1..3, including TYPE_ASCEND or a bad value such as 7, falls to the
	 * default and shows the ascend image.
	 */
	public void setSortType(int row, int type) {
		Image image = null;

		switch (type) {
		case TYPE_DESCEND:
			image = imgDesc;

			break;

		case TYPE_UNSORT:
			image = imgNature;

			break;

		case TYPE_SPECIFIED:
			image = imgSpec;

			break;

		default:
			image = imgAsc;
		}

		setImg(row, image);
	}

	/**
	 * Unlike setSortType, an unknown type matches no case, so nothing is added to the row.
	 */
	public void addImg(int row, int type) {
		switch (type) {
		case TYPE_ASCEND:
			addImg(row, imgAsc);
			break;

		case TYPE_DESCEND:
			addImg(row, imgDesc);
			break;

		case TYPE_UNSORT:
			addImg(row, imgNature);
			break;

		case TYPE_SPECIFIED:
			addImg(row, imgSpec);
			break;

		}
	}

	boolean forGroup = false;
	SortListener listener;

	public void setForGroup(boolean isForGroup) {
		this.forGroup = isForGroup;
	}

	public SortColumn(GridBox gridBox, String name, Vector command) {
		this(gridBox, name, command, false);
	}

	public SortColumn(GridBox gridBox, String name, Vector command,
			boolean isForGroup) {
		super(gridBox, name, command);
		forGroup = isForGroup;

	}

	public boolean isForGroup() {
		return forGroup;
	}

	/**
	 * New cells start out ascending, so getSortType reports TYPE_ASCEND for a row that was never
	 * clicked.
	 */
	public GridBoxRow getCell() {
		SimpleImageRow im = new SimpleImageRow(this);
		im.setImage(SortColumn.imgAsc);
		return im;
	}

	public void setSortListener(SortListener sl) {
		this.listener = sl;
	}

	/**
	 * Guards against re-entry: while one click is being handled, any nested mouseClick returns
	 * true at once without changing a type.
	 */
	boolean clicking = false;

	protected boolean mouseClick(MouseEvent evt, int x, int y) {
		// If the parent column already handled the event, this column reports it unhandled and
		// leaves the sort type alone.
		if (super.mouseClick(evt, x, y)) {
			return false;
		}

		if (clicking) {
			return true;
		}

		clicking = true;

		if (getRowByPoint(x, y) != null) {
			int curRow = getCurRow();
			int preType = getSortType(curRow);
			// Example: in group mode the cycle is 0→1→2→3→0, so an unsorted row (2) becomes
			// specified (3). In plain mode (preType+1)%2 only toggles between 0 and 1.
			int curType = 0;

			if (this.forGroup) {
				curType = (preType + 1) % 4;
			} else {
				curType = (preType + 1) % 2;
			}

			setSortType(curRow, curType);

			if (this.listener != null) {
				listener.sortTypeChanged();
			}
		}

		clicking = false;
		return true;
	}

	public int getSortType(int row) {
		Image img = getImg(row);

		if (img == SortColumn.imgAsc) {
			return TYPE_ASCEND;
		} else if ((img == SortColumn.imgDesc) || (forGroup == false)) {
			return TYPE_DESCEND;
		} else if (img == imgNature) {
			return TYPE_UNSORT;
		} else {
			return TYPE_SPECIFIED;
		}
	}

}
