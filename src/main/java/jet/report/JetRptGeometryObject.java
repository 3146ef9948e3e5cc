/*
 * Base for shapes anchored to report sections at two points rather than placed by x, y, width and
 * height. Each instance owns a top and a bottom body object. These are registered with the
 * sections named by the TopAttach and BottomAttach references when the object is initialised or
 * moved to a new parent. They are removed from their current sections when the object loses its
 * parent. After initialisation no property can be changed by other objects.
 */
package jet.report;

import guitools.PainterConstants;

import java.util.Enumeration;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetUnitNumber;

abstract public class JetRptGeometryObject extends JRObjectTemplate implements
    PainterConstants
{
    public JetQualifyReference topAttach, bottomAttach;
    public JetNumber topAttachPosX, topAttachPosY;
    public JetNumber bottomAttachPosX, bottomAttachPosY;

    private JetRptBodyObject bottomBody, topBody;
  
    // Registers this object's body objects with the attached sections.
    private void attachBodyObjects() {
        // A null reference skips registration, so a shape with only one resolved attachment
        // registers just that body.
        JetRptSection homeSection = (JetRptSection) this.bottomAttach.getObject();

        if (homeSection != null)
            homeSection.addBottomBodyObject(getBottomBodyObject());

        homeSection = (JetRptSection) this.topAttach.getObject();
        if (homeSection != null)
            homeSection.addTopBodyObject(getTopBodyObject());
    }

    public void afterInit() {
        super.afterInit();

        // No property of this object may be changed by other objects.
        Enumeration e = getProperties().elements();
        while (e.hasMoreElements())
            ((JetProperty) e.nextElement()).setCanChangeByOthers(false);

        attachBodyObjects();
    }

  
    public JetRptGeometryObject() {
        this.topAttach = new JetQualifyReference(this, "TopAttach");
        this.bottomAttach = new JetQualifyReference(this, "BottomAttach");

        this.topAttachPosX = new JetUnitNumber(this, "TopAttachPosX");
        this.topAttachPosY = new JetUnitNumber(this, "TopAttachPosY");

        this.bottomAttachPosX = new JetUnitNumber(this, "BottomAttachPosX");
        this.bottomAttachPosY = new JetUnitNumber(this, "BottomAttachPosY");

        this.bottomBody = new JetRptBodyObject(this);
        this.topBody = new JetRptBodyObject(this);

        objectType = 16;

        // Position and size come from the four attach coordinates, so the plain geometry entries
        // and Suppressed are taken off the property sheet.
        removePropertyFromGroup("Others", "Suppressed");
        removePropertyFromGroup("Geometry", "X");
        removePropertyFromGroup("Geometry", "Y");
        removePropertyFromGroup("Geometry", "Width");
        removePropertyFromGroup("Geometry", "Height");

        addPropertyToGroup("TopAttachPosX", "Geometry");
        addPropertyToGroup("TopAttachPosY", "Geometry");
        addPropertyToGroup("BottomAttachPosX", "Geometry");
        addPropertyToGroup("BottomAttachPosY", "Geometry");
    }
  
    public void setParent(JetContainable p) {
        // Acts only when the object already has a parent and both attachments resolve, and it runs
        // before super.setParent so this check sees the old parent.
        if (getParent() != null && this.bottomAttach.getObject() != null &&
            this.topAttach.getObject() != null)
        {
            // Moving to no parent detaches the bodies; any other parent registers them again with
            // the attached sections.
            if (p == null)
                detachBodyObjects();
            else
                attachBodyObjects();
        }

        super.setParent(p);
    }

    public JetRptBodyObject getBottomBodyObject() { return bottomBody; }
    public JetRptBodyObject getTopBodyObject() { return topBody; }
  
    private void detachBodyObjects() {
        // Detaching uses each body's current parent section rather than the attach references, so
        // it still reaches the section the body was actually added to.
        if (this.bottomBody != null && this.bottomBody.getParent() != null) {
            JetRptSection bottomHome =
		(JetRptSection) this.bottomBody.getParent();
            bottomHome.removeBottomBodyObject(this.bottomBody);
        }

        if (this.topBody != null && this.topBody.getParent() != null) {
            JetRptSection topHome = (JetRptSection) this.topBody.getParent();
            topHome.removeTopBodyObject(this.topBody);
        }
    }
}
