/*
 * JetString edited with a combo editor whose choices come from an optional list; getPropertyChoice
 * returns that list, and null means free input.
 */
package jet.controls;

import java.util.Vector;

public class JetStringList extends JetString {

  Vector list;

  public JetStringList() { editorType = COMBO_EDITOR; }
  public JetStringList(JetObject parent,String name) { super(parent,name); editorType = COMBO_EDITOR; }
  public JetStringList(JetObject parent,String name,String defaultValue) {
       super(parent,name,defaultValue); editorType =  COMBO_EDITOR; }
  /**
   * Stores the given vector itself, so later changes by the caller show up in the choices.
   */
  public void setList(Vector v) { list = v; }
  public Vector getList() { return list; }
  public Vector getPropertyChoice() { return list; }
}
