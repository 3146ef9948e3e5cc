/*
 * Field result carrying a DbValue that can be cut across pages in the same way as the other
 * splittable fields. A JDSFieldSplitter makes each piece below the height already consumed, and
 * getSplittedComponentInPage returns the field itself until the first split.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSOtherField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/**
 *  allows field value be splitted in several pages
 */

class JDSOtherField extends DSOtherField implements SplittableDSField {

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

    JDSOtherField() {
        super();
    }

    /**
     * JDSFieldSplitter uses this constructor to give each piece the source field's value.
     */
    JDSOtherField(DbValue dv) {
        super(dv);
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
        // getEndYOfLastPage reports this running total, the height consumed through the last
        // piece.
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
