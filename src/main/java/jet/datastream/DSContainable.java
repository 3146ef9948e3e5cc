package jet.datastream;

import jet.util.Containable;

/**
 * A result object that holds other result objects.
 */
public interface DSContainable extends Containable {
    public void add(JRObjectResult child);

    public void removeAll();
}
