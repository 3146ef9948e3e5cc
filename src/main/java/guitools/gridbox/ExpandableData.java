package guitools.gridbox;

import java.util.Vector;

/**
 *
 * When used with ExpandableGridBox, you should implement
 * <code>ExpandableData</code> interface.  ExpandableGridBox extract data from
 * an ExpandableData object to create/update expandable tree structure of
 * rows data.
 * <p/>
 * <p> An expandable tree structure row can be a parent, child or sibling of
 * other row.  By default, all rows are collapsed.  User has to expand
 * parent row to show children information.</p>
 *
 */
public interface ExpandableData
{
  /**
   * Return true if src and dest objects is equal to each other
   */
  boolean isEqual(Object src, Object dest);

  /**
   * Get the Vector that contain root information.
   */
  Vector getNodes();

  /**
   * Get Vector that contain children information. Child object will be stored
   * in Vector.
   */
  Vector getSubNodes(Object parent);

  /**
   * Return true if given object can be expanded.
   */
  boolean canExpand(Object object);

  /**
   * Get the text to show in first column.
   */
  String getText(Object object);
}
