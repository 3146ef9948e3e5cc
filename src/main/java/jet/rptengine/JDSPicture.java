/*
 * Picture result that splits by height alone, with no line measuring. Each split adds a new
 * picture with the same template and stretch height, starting at the height already used. It is as
 * tall as the rest of the picture or the available height, whichever is smaller; for example, a
 * height of 500 with 300 available gives pieces of 300 and 200.
 */
package jet.rptengine;

import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSPicture extends DSPicture implements SplittableDSComponent {

    private int splitStartPage = -1;
    private int splitHeight = -1;
    private Vector splitParts = null;

    public JRVisiableResult getSplittedComponentInPage(int pageno) {
        if (splitStartPage == -1) {
            return this;
        }
        return (JRVisiableResult)splitParts.elementAt(pageno - splitStartPage);
    }

    public void split(int page, int availheight) throws UserException {
        JDSPicture picture = new JDSPicture();
        picture.setTemplate(this.getTemplate());

        if (splitStartPage == -1) {
            splitStartPage = page;
            splitHeight = 0;
            splitParts = new Vector();
        }

        picture.setStartYPos(splitHeight);
        picture.setStretchHeight(this.getStretchHeight());
        picture.setHeight(Math.min(getHeight() - splitHeight, availheight));

        splitHeight += picture.getHeight();
        splitParts.addElement(picture);
    }

    public int getEndYOfLastPage() {
        return splitHeight;
    }

    /**
     * Stretch height comes from the template's Height property.
     */
    public void setTemplate(DSTemplatible tmplt) {
        super.setTemplate(tmplt);
        setStretchHeight(((JetUnitNumber)tmplt.getPropertyByName("Height")).getUnit());
    }
}
