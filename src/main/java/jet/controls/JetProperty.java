/*
 * Base for a typed property value owned by a JetObject. A property keeps a value and a default;
 * nullFlag stays true until a value is set, and reads then return the default. changeByObject is
 * an override that getObject prefers over both, and setChangeByObject ignores new values while
 * changeable is false. Each change calls propertyChanged, which hands an AWT Event with id -1000
 * and the property name as argument to the owner's handleEvent. Subclasses supply set(String),
 * which the base rejects with UnsupportedFunctionException.
 */
package jet.controls;

import java.awt.Event;
import java.sql.Types;
import java.util.Vector;

import jet.exception.UnsupportedFunctionException;
import jet.util.Propertiable;

public abstract class JetProperty implements Propertiable {

 public static int TEXT_EDITOR       = 0x01;
 public static int COMBO_EDITOR      = 0x04;
 public static int COLOR_EDITOR      = 0x08;

 public static int COMMAND_EDITOR    = 0x10;
 public static int CHOICE_EDITOR     = 0x20;
 public static int DBCOL_EDITOR      = 0x40;
 public static int PARAMCOL_EDITOR   = 0x80;
 public static int QUERY_EDITOR      = 0x100;
 public static int VECTOR_EDITOE     = 0x200;

 /**
  * Owner whose handleEvent receives change events; null means changes are not reported.
  */
 JetObject  parent = null;
 Object             value      = null;
 Object             defaultValue  = null;
 Object             changeByObject= null;
 int                           editorType = TEXT_EDITOR;
  int                        editFlag = EDITABLE_ALLTIME;
  boolean          changeable = true;
  boolean          nullFlag =  true;
  String           name;
  boolean          transientFlag  = false;

  public    void  setObject(Object value) { this.value=value; nullFlag = false; propertyChanged(); }
  public    final void   setChangeByObject(Object changeByObject)
    { if(changeable ) this.changeByObject= changeByObject; }
  public    boolean isChangeByOther() { return ((changeByObject==null)? false : true); }
  /**
   * Unlike getObject, this ignores changeByObject.
   */
  public    Object getNormalObject() { return nullFlag ? defaultValue : value; }
  public    final Object  getChangeByObject() { return changeByObject; }
  public void set(String str) {throw new UnsupportedFunctionException();}
  public Object getValue()  {return value; }
  /**
    * parents should handle such information
    *
    */
  public void propertyChanged() {
    if(parent !=null)
      parent.handleEvent(new Event(this,0L,-1000,0,0,0,0,name));
  }
  public void setCanChangeByOthers(boolean changeable)
    { this.changeable = changeable; }
  public JetProperty() {}
  /**
   * Registers straight into the owner's table without detaching from a previous owner, unlike
   * JetObject.add.
   */
  public JetProperty(JetObject parent,String name) {
    this.parent = parent;
    this.name   = name;
    if(parent!=null)
      parent.properties.put(name,this);
  }
  public boolean canChangeByOthers() { return changeable; }
  public JetObject   getParent() { return parent; }

  /**
   * Edit flag values; a new property starts as EDITABLE_ALLTIME.
   */
  public static final int EDIT_FORBIDDEN = 0;
  public static final int EDIT_FORBIDDEN_INIT = 1;
  public static final int EDITABLE_ALLTIME = 2;
  public static final int INTERNAL = 3;
  public        void setEditFlag(int flag){  editFlag = flag; }
  public        int getEditFlag()  {  return editFlag; }
  /**值默认的为TEXT_EDITOR*/
  public       void  setEditorType(int  editType) { editorType = editType; }
  public       int   getEditorType() { return editorType; }
  public       void setTransient(boolean transientFlag) { this.transientFlag = transientFlag; }
  /**需要对某一属性提供固定的可选项,返回null表示自由，手动输入*/
  public Vector getPropertyChoice() { return null; }
  public int[]  getMatchingSqlType() { return new int[]{ Types.OTHER }; }
  public boolean isTransient() { return transientFlag; }
  public boolean isNull() { return nullFlag; }
  public int    getPropType() {
      int type = 0;
      // Checks run in this order and the first match wins, so an object matching several listed
      // types gets the earliest code; 0 means none matched.
      if(this instanceof JetBoolean) type = 1;
      else if(this instanceof JetColor) type = 2;
      else if(this instanceof JetEnumeration) type = 3;
      else if(this instanceof JetUnitNumber) type = 4;
      else if(this instanceof JetNumber) type = 5;
      else if(this instanceof JetImgProperty) type = 7;
      else if(this instanceof JetString) type = 6;
      else if(this instanceof JetVector) type = 9;
      else if(this instanceof JetCustomerProperty) type = 8;

      return type;
      }

  public String getName() { return name; }
  public boolean addToAtomicAction(String name) { return true; }
  /**处理非自动转换的格式期间值的设定,例如自定义属性方面*/
  public void  setUnitValue(String unit) { set(unit); }
  public String getInspValue(int row,int col) {return getInspValue(); }
  /**
   * The inspector text falls through getInspValue to toUnitString to toString unless a subclass
   * overrides a step.
   */
  public String getInspValue() {return toUnitString(); }
  public String toUnitString() {return toString(); }

  public Object getObject() {
    if(changeByObject != null) {
      return changeByObject; }

    return nullFlag ? defaultValue : value; }
}
