/*
 * Splits a system field's result across pages by handing each page's cut to a JDSFieldSplitter.
 * The splitter is built from the field on the first split unless one was set. Each segment is kept
 * per page, and endY adds up the height emitted so far.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSSystemField extends DSSystemField implements SplittableDSField {
	/**
	 * 用于拆分计算DSField
	 */
	JDSFieldSplitter splitter;
	private int splitStartPage = -1;
	private int endY = -1;
	private Vector splitParts = null;

	/**
	 * @see SplittableDSComponent#getSplittedComponentInPage(int)
	 */
	public JRVisiableResult getSplittedComponentInPage(int page) {
		// Parts are indexed from the first split page, so each split call must cover the next
		// page.
		return splitStartPage == -1 ? this : (JRVisiableResult) splitParts.elementAt(page - splitStartPage);
	}

	JDSSystemField() {
	}

	JDSSystemField(DbValue value) {
		super(value);
	}

	/**
	 * @see SplittableDSField#split(int, int)
	 */
	public void split(int page, int height) throws UserException {
		if (splitter == null)
			splitter = JDSFieldSplitter.forField(this);
		JRVisiableResult segment = null;
		if (splitStartPage == -1) {
			splitStartPage = page;
			endY = 0;
			splitParts = new Vector();
			// Only the first segment takes the field's own y.
			segment = splitter.split(endY, height);
			int y = getY();
			segment.setY(y);
		} else {
			segment = splitter.split(endY, height);
		}
		// endY advances by the segment's actual height, which may differ from the height
		// requested.
		endY += segment.getHeight();
		splitParts.addElement(segment);
	}

	/**
	 * @see SplittableDSField#getEndYOfLastPage()
	 */
	public int getEndYOfLastPage() {
		return endY;
	}

	public void setSplitter( JDSFieldSplitter splitter ){
		this.splitter = splitter;
	}
}
