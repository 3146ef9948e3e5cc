/*
 * Property whose value is another JetObject. It keeps the target's referencer list in step, adding
 * the owner when pointed at and removing it when the pointer moves away. A reference can also be
 * given by name through set; the name is resolved lazily on the first getObject or getRefName by
 * searching upward from the owner.
 */
package jet.controls;

import java.util.Vector;

public class JetReference extends JetProperty{

 /**
  * Pending target name awaiting resolution; separate from JetProperty's name field, which still
  * holds the property's own name.
  */
 String     name = null;
 public void setObject(Object object) {
   // Pointing at the current target does nothing; clearing to null drops the value without
   // changing nullFlag. No change event is sent here, unlike the base setObject.
   if(value != object) {
   if(value != null) ((JetObject)value).removeReferencer(parent);
   if(object == null) { value = null; return; }
   ((JetObject)object).addReferencer(parent);
   value= object;
   nullFlag=false;
  }
 }
 public final boolean isChangeByOther()  { return false; }
 public Object getObject() {
    if( (name!=null) && (value == null) ) {
      setInstanceName(name);
      name = null;
    }
    return value;
}
 public  void setReference(Object obj) {
    Object temp=value;
    setObject(obj);
    // A change event is sent only when a different, non-null target is set.
    if((obj != null) && (temp != obj))
      propertyChanged();
 }
 public void set(String name) {
     // Drops the current target and keeps the name, to be resolved later by setInstanceName.
     this.name = name;
      if( (value !=null) ) ((JetObject)value).removeReferencer(parent);
      value = null;
      propertyChanged();
 }
  public String   toString() { String refName = getRefName();   return (refName != null ) ? refName : "null"; }

  public JetReference() {}
  public JetReference(JetObject parent,String name) { super(parent,name); }

  //looks up the named object among the enclosing containers and their children and references it
  public boolean setInstanceName(String name) {
    JetObject  self;
    JetContainable  iParent;
    boolean     rightFlag =false;

    if(parent instanceof JetContainable)
      iParent = (JetContainable) parent;
    else
      iParent =  parent.getParent();

    self = (JetObject) iParent;
    while(self!=null) {
      if(self.getInstName().equals(name)) {
        setObject(self);
        rightFlag  =true;
        break;
      } else {
        Vector v=  ((JetContainable) self).getChildren();

        for(int i=0;i<v.size();i++) {
          JetObject  op = (JetObject) v.elementAt(i);

          if(op.getInstName().equals(name)) {
            setObject(op);
            rightFlag =true;
            break;
          }
        }

        if(rightFlag) break;
        self = (JetObject)self.getParent();
      }
    }


   return rightFlag;
  }
  public String getRefName(){
    if( (name!=null) && (value == null) ) {
      setInstanceName(name);
      name = null;
    }
    return value!=null ? ((JetObject) value).getInstName() : null; }
}
