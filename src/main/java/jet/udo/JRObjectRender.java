package jet.udo;

import java.awt.Dimension;

import jet.connect.Record;
import jet.util.PropertySetable;

/**
 * A component that shows one result object: it takes its look from the object's properties.
 */
public interface JRObjectRender {
    public void setProperty(PropertySetable renderObj);

    public void setProperty(PropertySetable renderObj, Record data);

    public Dimension getPreferredSize();
}
