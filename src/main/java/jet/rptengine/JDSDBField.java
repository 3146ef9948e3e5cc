/*
 * Database field result that can be cut across pages. Each split asks a JDSFieldSplitter for the
 * next piece, starting at the height already used. The splitter is built from the field's own
 * properties on first use, unless setSplitter supplied one. Pieces are kept in page order from the
 * first split page.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSDBField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSDBField extends DSDBField implements SplittableDSField {

    private int splitStartPage = -1;
    private int splitHeight = -1;
    private Vector splitParts = null;

    JDSFieldSplitter splitter;

    public JRVisiableResult getSplittedComponentInPage(int pageno) {
        if (splitStartPage == -1) {
            return this;
        }
        return (JRVisiableResult)splitParts.elementAt(pageno - splitStartPage);
    }

    public void split(int page, int newavailheight) throws UserException {
        if (splitter == null) {
            splitter = JDSFieldSplitter.forField(this);
        }

        JRVisiableResult splittedpiece = null;
        if (splitStartPage == -1) {
            splitStartPage = page;
            splitHeight = 0;
            splitParts = new Vector();
            splittedpiece = splitter.split(splitHeight, newavailheight);
            // Only the first piece takes the field's own Y.
            splittedpiece.setY(getY());
        }
        else {
            splittedpiece = splitter.split(splitHeight, newavailheight);
        }
        splitHeight += splittedpiece.getHeight();
        splitParts.addElement(splittedpiece);
    }

    public int getEndYOfLastPage() {
        return splitHeight;
    }

    public void setSplitter(JDSFieldSplitter splitter) {
        this.splitter = splitter;
    }
}
