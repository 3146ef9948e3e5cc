package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * Base report object with a style name and an opaque edit method object. It walks its children for
 * data source and column needs.
 */
public class JetRptObject extends JetObject{
    public JetString styleName = new JetString(this, "StyleName");
    private Object edMethod;
    
    public final void setEdMethod(Object edMethod) {
	this.edMethod = edMethod;
    }

    public Object getEdMethod() {
	return this.edMethod;
    }

    public boolean isViewableObject() {
	return false;
    }

    /**
     * Returns the <code>JetRptDataSource</code> for this object, 
     * if any.  This function goes UP.
     *
     */
    public JetRptDataSource getRptDataSource() {
	// Null when the root is not a JetRptReportPanel.
	JetObject reportPanel = getRoot(this);
	if(reportPanel instanceof JetRptReportPanel) {
	    return ((JetRptReportPanel) reportPanel).getDataSource();
	} else {
	    return null;
	}
    }
    
    /**
     * Overrides <code>afterInit</code>.
     */
    public void afterInit() {
	// Only on the first call, and only inside a report panel, the data source universe and every
	// reference property are resolved before super.afterInit. The return values are discarded, so
	// only the side effect matters.
	if (!isAfterInit()) {
	    JetRptReportPanel rptPanel = JetRptReportPanel.getReportPanel(this);
	    if (rptPanel != null) {
		JetRptDataSource dataSource = rptPanel.getDataSource();
		Hashtable props = getProperties();
		dataSource.getUniverse();
		Enumeration propsE = props.keys();
		while (propsE.hasMoreElements()) {
		    JetProperty prop = 
			(JetProperty) props.get(propsE.nextElement());
		    if (prop instanceof JetReference) {
			JetReference ref = (JetReference) prop;
			ref.getObject();
		    }
		}
	    }
	}
	super.afterInit();
    }
    
    public JetRptObject() {
	
	// Initialize group otherwise it won't be initialised
	addPropertyGroup("Others");
    }

    /**
     * Adds the column names this object and its children use to the
     * given vector.
     * @param v the vector to add the names to.
     */
    public final void getNeededColumns(Vector v) {
	Hashtable props = getProperties();
	Enumeration propsE = props.keys();
	while (propsE.hasMoreElements()) {
	    JetProperty prop = (JetProperty) props.get(propsE.nextElement());
	    // A property bound to another object contributes that binding name upper-cased. Column
	    // names are added as stored, and vector entries upper-cased. Duplicates are not filtered.
	    if (prop.isChangeByOther())
		v.addElement(((String)prop.getChangeByObject()).toUpperCase());
	    else {
		if (prop instanceof JetColumnable) {
		    if (prop instanceof JetColumnName
			&& prop.toString() != null 
			&& prop.toString().length() != 0)
		    {
			v.addElement(prop.toString());
		    } else if (prop instanceof JetVector) {
			Vector vector = ((JetVector) prop).get();
			for (int i = 0; i < vector.size(); i++)
			    v.addElement(
				vector.elementAt(i).toString().toUpperCase());
		    } 
		}
	    }
	}

	// Go deep into the children that are report objects.
	if (this instanceof JetContainable) {
	    Vector children = ((JetContainable)this).getChildren();
	    int numChildren = children.size();
	    for (int i = 0; i < numChildren; i++)
		if (children.elementAt(i) instanceof JetRptObject)
		    ((JetRptObject)children.elementAt(i)).getNeededColumns(v);
	}
    }

    /**
     * Updates the data source of an object and 
     * it's childen.
     */
    public void setNewDataSource(JetRptDataSource dataSource) {
	// Objects without a DataSource property keep going and still update their children.
	JetReference dataSourceRef =
	    (JetReference) nameToProperty("DataSource");
	if (dataSourceRef != null)
	    dataSourceRef.setObject(dataSource);

	// Go deep into the children that are report objects.
	if (this instanceof JetContainable) {
	    Vector children = ((JetContainable) this).getChildren();
	    int numChildren = children.size();
	    for (int i = 0; i < numChildren; i++)
		if (children.elementAt(i) instanceof JetRptObject)
		    ((JetRptObject)children.elementAt(i)).setNewDataSource(dataSource);
	}
    }

    /**
     * Overrides <code>delete</code> in the superclass.
     * Frees the edit method object.
     */
    public void delete() {
	// edMethod is cleared only after super.delete, so the superclass delete still runs with it
	// set.
	super.delete();
	edMethod = null;
    }
}
