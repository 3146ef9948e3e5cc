/*
 * Models the printed page of a report: paper type, orientation, width, height and four margins,
 * all held as properties. The page size and printable area are read in two forms, through get and
 * through getUnit. The constructor fills the paper and orientation choices, defaults to A4
 * portrait and sorts the properties into Paper and Margin groups. afterInit then resets width and
 * height from the chosen paper and orientation. getPageMinWidth finds the largest x position used
 * by the report's objects and sections, so the page must already sit under a JetRptReportPanel.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetRptPagePanel extends JetRptBreakContainer{
    public JetEnumeration pageType = new JetEnumeration(this,"PageType");
    public JetEnumeration pageOrient = new JetEnumeration(this,"Orientation");
    public JetUnitNumber width = new JetUnitNumber(this,"Width");
    public JetUnitNumber height = new JetUnitNumber(this,"Height");
    /**
     * Each margin defaults to half an inch, converted by Unit.convertInchToUnit.
     */
    public JetUnitNumber leftmargin = new JetUnitNumber(this,"LeftMargin",Unit.convertInchToUnit(0.5));
    public JetUnitNumber topmargin = new JetUnitNumber(this,"TopMargin",Unit.convertInchToUnit(0.5));
    public JetUnitNumber rightmargin = new JetUnitNumber(this,"RightMargin",Unit.convertInchToUnit(0.5));
    public JetUnitNumber bottommargin = new JetUnitNumber(this,"BottomMargin",Unit.convertInchToUnit(0.5));

    /**
     * Printable height is the full height less the top and bottom margins, read through get;
     * nothing keeps the result from going negative.
     */
    public int getPageHeight() {
        return height.get()-topmargin.get()-bottommargin.get();
    }

    public void afterInit()
    {
        super.afterInit();

        // The enumeration values are the list indexes assigned in the constructor, so Unit
        // receives the paper index and the orientation index. When Unit returns null, the width
        // and height already held are kept.
        Dimension dim=Unit.getUnitPaperSize(pageType.intValue(),pageOrient.intValue());
        if(dim!=null)
        {
            width.setUnitValue(dim.width);
            height.setUnitValue(dim.height);
        }
    }

    public int getPageWidth() {
        return width.get()-rightmargin.get()-leftmargin.get();
    }



    public JetRptPagePanel()
    {
        String[] paperlist=Unit.getPaperNames();
        // Each paper name maps to its position in Unit.getPaperNames, which afterInit later passes
        // back to Unit through intValue.
        for(int i=0;i<paperlist.length;i++)
            pageType.add(paperlist[i], new Integer(i));
        pageType.set("A4");

        String[] orientlist=Unit.getOrientNames();
        for(int i=0;i<orientlist.length;i++)
            pageOrient.add(orientlist[i], new Integer(i));
        pageOrient.set("Portrait");

        // The starting size is the A4 pixel size in orientation index 0; afterInit may replace it
        // with the unit size of the selected paper.
        Dimension dim=Unit.getPixelPaperSize(Unit.getPaperType("A4"),0);
        width.set(dim.width);
        height.set(dim.height);
        addPropertyGroup("Paper");
        addPropertyToGroup("PageType","Paper");
        addPropertyToGroup("Orientation","Paper");
        addPropertyToGroup("Width","Paper");
        addPropertyToGroup("Height","Paper");

        addPropertyGroup("Margin");
        addPropertyToGroup("TopMargin","Margin");
        addPropertyToGroup("LeftMargin","Margin");
        addPropertyToGroup("BottomMargin","Margin");
        addPropertyToGroup("RightMargin","Margin");
        topmargin.setCanChangeByOthers(false);
        leftmargin.setCanChangeByOthers(false);
        bottommargin.setCanChangeByOthers(false);
        rightmargin.setCanChangeByOthers(false);

        pageType.setCanChangeByOthers(false);
        pageOrient.setCanChangeByOthers(false);
        width.setCanChangeByOthers(false);
        height.setCanChangeByOthers(false);

        leftmargin.setCanChangeByOthers(false);
        topmargin.setCanChangeByOthers(false);
        rightmargin.setCanChangeByOthers(false);
        bottommargin.setCanChangeByOthers(false);

    }

    /**
     * Returns the largest x reached by any object, starting from 0, so a report with no such
     * objects gives 0. Geometry objects among the report's direct children count both their
     * TopAttachPosX and BottomAttachPosX. Every child of every nested section counts its X. For
     * example, a line attached at x 100 and 250 and a section field at X 300 give 300. The parent
     * must be a JetRptReportPanel, or the cast fails.
     */
    public int getPageMinWidth()
    {
        int pagewidth=0;
        JetRptReportPanel report = (JetRptReportPanel) getParent();
        Vector gtobs = report.getChildren();
        int cnt =gtobs.size();
        JetObject gtob;
        for (int i = 0; i < cnt; i++) {
            gtob = (JetObject) gtobs.elementAt(i);
            if (gtob instanceof JetRptGeometryObject) {
                // Assumes each geometry object exposes these attach positions as JetUnitNumber
                // properties.
                int x = ((JetUnitNumber) gtob.nameToProperty("TopAttachPosX")).get();
                if (x > pagewidth)
                    pagewidth = x;
                x = ((JetUnitNumber) gtob.nameToProperty("BottomAttachPosX")).get();
                if (x > pagewidth)
                    pagewidth = x;
            }
        }

        Vector sections=new Vector(10);
        collectSections(sections,report);
        int sectionCount=sections.size();
        for(int j=0;j<sectionCount;j++)
        {
            Vector gtobs1 = ((JetRptSection)sections.elementAt(j)).getChildren();
            for (int i = 0; i < gtobs1.size(); i++){
                // Every section child must have an X property of type JetUnitNumber, or this cast
                // fails.
                int x =((JetUnitNumber)((JetObject)gtobs1.elementAt(i)).nameToProperty("X")).get();
                if(x>pagewidth)
                   pagewidth=x;
            }
        }

        return pagewidth;
    }
    public String getInstancePrefix() {
        return "PagePanel";
    }

    public String getPrefix(){
        return JResource.getLabel("PagePanel");
    }

    /**
     * Depth-first walk that appends sections in child order. A child that is a section is added
     * and not searched further; any other break container is searched recursively.
     */
    private void collectSections(Vector vec,JetRptBreakContainer parent)
    {
        Vector children=parent.getChildren();
        int count=children.size();
        for(int i=0;i<count;i++)
        {
            Object o=children.elementAt(i);
            if(o instanceof JetRptSection)  vec.addElement(o);
            else if(o instanceof JetRptBreakContainer)
                collectSections(vec,(JetRptBreakContainer)o);
        }


    }

    /**
     * Same result as getPageHeight, but read through getUnit.
     */
    public int getUnitPageHeight() {
        return height.getUnit()-topmargin.getUnit()-bottommargin.getUnit();
    }

    public Dimension getSize(){
        return new Dimension(width.get(),height.get());
    }
    /**
     * Whole page from the origin, in the getUnit form.
     */
    public Rectangle getUnitBounds()
    {
      return new Rectangle(0,0,width.getUnit(),height.getUnit());
    }
    /**
     * Printable area offset by the left and top margins. For example, width 1000, height 1400 and
     * all margins 50 give (50, 50, 900, 1300).
     */
    public Rectangle getUnitClientBounds()
    {
      return new Rectangle(leftmargin.getUnit(),topmargin.getUnit(),width.getUnit()-leftmargin.getUnit()-rightmargin.getUnit(),
      height.getUnit()-topmargin.getUnit()-bottommargin.getUnit());
    }

    /**
     * Same result as getPageWidth, but read through getUnit.
     */
    public int getUnitPageWidth() {
        return width.getUnit()-rightmargin.getUnit()-leftmargin.getUnit();
    }

 }
