/*
 * Ordered, named list of properties shown together in an editor; it holds property objects owned
 * elsewhere, allows duplicates, and starts with room for 10, growing by 5.
 */
package jet.controls;

import java.util.Vector;

public class JetPropertyGroup {

  Vector properties = new Vector(10,5);
  String groupName;

  public void addPropertyAt(JetProperty property, int at) {
        // at must be between 0 and the current size, otherwise Vector throws
        // ArrayIndexOutOfBoundsException.
        properties.insertElementAt(property,at); }

  public JetPropertyGroup(String name)  { groupName = name; }

  /**
   * Removes only the first matching entry, so a property added twice stays once.
   */
  public void removeProperty(JetProperty property) { properties.removeElement(property); }
  public Vector getProperties() { return properties; }
  public String getName() { return groupName; }
  /**
   * Add a property to the group.
   */
  public void addProperty(JetProperty property) {
      properties.addElement(property);
    }
}
