/*
 * Plain field result that can be cut across pages, one piece per page from the page of the first
 * split. splitHeight sums the heights of the pieces made so far and is the offset passed to the
 * splitter for the next one.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/**
 *  allows field value be splitted in several pages
 */

class JDSField extends DSField implements SplittableDSField {

    private int splitStartPage = -1;
    private int splitHeight = -1;
    private Vector splitParts = null;

    JDSFieldSplitter splitter;

    public JRVisiableResult getSplittedComponentInPage(int pageno) {
        if (splitStartPage == -1) {
            return this;
        }
        // The piece for page p sits at p minus splitStartPage. A page before the first split page
        // gives a negative index, and Vector throws ArrayIndexOutOfBoundsException.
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
