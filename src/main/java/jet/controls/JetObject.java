/*
 * Base node of a tree of design objects, each holding named properties, ordered property groups, a
 * simple instance name and a list of objects that reference it. A qualified name is built by
 * joining ancestor instance names with ".". The root, which must be a JetRootable, owns a naming
 * table from qualified name to object and a per-class counter used to generate names. Naming calls
 * such as registerName, incInstanceCount and rename throw Error unless the object already sits
 * under such a root. Property changes bubble up through handleEvent with event id -1000, and
 * copying runs duplicateTree before copyProperties so references can be redirected to the copies.
 */
package jet.controls;

import guitools.toolkit.JDebug;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.util.Containable;
import jet.util.HashVector;

public abstract class JetObject
{
  /**
   * All prop has a parent
   */
  private JetContainable parent = null;
  /**
   * Objects that registered themselves through addReferencer, as JetReference does for its owner;
   * stays null until the first addReferencer.
   */
  private Vector referencers=null;
  /**
   * Simple (unqualified) name; null means unnamed, and getInstName then generates one from the
   * class prefix and the root's counter.
   */
  private String instName;

  public static boolean debug = false;
  public static boolean profiling =  false;
  /**
   * Static, so delete clears it for every instance at once.
   */
  static Frame frame = null; 
  /**
   * Keyed by property name; JetProperty's two-argument constructor also writes into this table
   * directly.
   */
  Hashtable properties= new  Hashtable(10);
  /**
   * Created only by addPropertyGroup; the other group methods use it as is, so addPropertyGroup
   * must run before them.
   */
  HashVector  propertyGroups;
  protected JetObject template; //模板对象
  /**
   * Set by afterNewTree after afterInit has run, and cleared for a whole subtree by
   * clearAfterInitTree when the object is detached.
   */
  protected boolean  bAfterInited = false;;  //用于标志是否已完成afterInit()操作

  /**获取实例在IDE里面的图标，如果返回null 则采用默认的图标 */
  public Image  getFlagImage() { return null; }

  /**
   * do something after init stage..等同于VisualObject::afterInit。
   */
  public void afterInit() { ; }

  /**
   * Re-adding an existing name keeps the same group object and its properties and moves it to
   * position at instead of creating a new one.
   */
  public  final void addPropertyGroupAt(String name,int at) {
      Object value = propertyGroups.get(name);
      if(value == null)
        propertyGroups.putAt(name, new JetPropertyGroup(name),at);
      else {
        propertyGroups.remove(name);
        propertyGroups.putAt(name, value,at);
      }
  }
  /**
   * A property belongs to one owner only, so it is first removed from its previous owner by name;
   * the return value is whatever property this object held under that name before.
   */
  public Object   add(JetProperty prop) {

    if( prop.parent != null) {
      prop.parent.remove(prop.name);
    }

    prop.parent = this;
    return properties.put(prop.name,prop);
  }

  /**
   * Registers this object and all its descendants in the naming table, walking the tree with an explicit stack.
   */
  public void  createNamingSystem() {
      // Depth-first, parent-before-children walk without recursion: vec[i] holds the child list at
      // level i and index[i] the next child to visit there. For a root with children A and B,
      // where A has child C, the registration order is root, A, C, B.
      int depth=10;
      Vector[] vec = new Vector[depth];
      int i=0;
      int plus=depth;
      int[] index = new int[depth];
      JetObject op = this;
      while(true) {
        registerName(op.getQualifyName(),op);

        if(op instanceof JetContainable) {
          Vector temp = ((JetContainable) op).getChildren();
          if(temp.size() != 0) {
            // Both stacks grow by 10 slots once the walk goes deeper than their capacity; plus and
            // depth track that capacity.
            if(i >= depth) {              
              Vector[] tempV= new Vector[plus+10];
              int[] tempI= new int[plus+10];
              System.arraycopy(vec,0,tempV,0,plus);
              System.arraycopy(index,0,tempI,0,plus);

              vec = tempV;
              index = tempI;
              plus=plus+10;
              depth= plus;
            }

            vec[i] = temp;
            index[i++] = 1;
            op = (JetObject) temp.elementAt(0);
            continue;
          }
        }

        // Backtracks through the levels whose children are used up; when i drops to 0 the walk is
        // back at this object and the loop ends.
        for(;i > 0;i--) {
          Vector p = vec[i-1];
          int idx = index[i-1];
          if(p.size() > idx) {
            index[i-1]++;
            op = (JetObject) p.elementAt(idx);
            break;
          }
        }
        if(i==0) break;
      }
    }
  public void  removeReferencer(JetObject  obj) {
    referencers.removeElement(obj);
  }
  /**
   * 根据当前简单名字,找到该名字所代表的对象,如果找不到则返回null，且该name应该是全名..
   * @return JetObject
   * @param name java.lang.String 非限制名
   */
  public  JetObject  nameToObject(String name) {

    // The lookup key is the qualified name in the root's naming table, so a plain instance name
    // only matches for objects that sit directly at the root.
    JetObject root,value = null;

    root = getRoot(this);
    if(root instanceof JetRootable)
      value = (JetObject) ((JetRootable) root).getNamingTable().get(name);
    else
      throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());

    return value;
  }
  /**
   *  如果该对象不允许可视浏览，返回false，默认都允许。
   */
  public boolean  canBeBrowse() {
    return true;
  }
  /**
   * Add a property group for this object.
   */
  public final void addPropertyGroup(String name) {
    // Like addPropertyGroupAt, an existing name is removed and put again with the same group
    // object rather than replaced.
    if(propertyGroups==null)
      propertyGroups = new HashVector(10);

      Object value = propertyGroups.get(name);
      if(value == null)
        propertyGroups.put(name, new JetPropertyGroup(name));
      else {
        propertyGroups.remove(name);
        propertyGroups.put(name, value);
      }
  }
  /**
    * add a property to a property group select the property by name from the given object.
    * if the group is not add yet the error throws.
    */
  public final void addPropertyToGroup(String propName,String groupName) {
      // Both the group and the property must already exist or an Error is thrown; adding the same
      // property twice gives two entries, since the group is a plain Vector.
      JetPropertyGroup temp = getPropertyGroup(groupName);

      if(temp == null)
        throw new Error(JResource.getMessage("ERROR_2",groupName));

      JetProperty value = nameToProperty(propName);

      if(value== null)
         throw new Error(JResource.getMessage("ERROR_3",propName));
        temp.addProperty(value);
      }
  /**
   * 如果该对象做过afterInit，返回true
   */
  public boolean isAfterInit() { return bAfterInited; }
  /**一般用于吧对资源的使用与对象联系起来，比如传统的close，disconnect之类的操作*/
  public void beforeRemoved() { ; }
  /**
   * Add to naming system from top to down order.用于修复naming system.
   */
  public void createNamingSystemB() {
    // Runs top-down so each parent gets its name and registration before its children, whose
    // qualified names read the parent's instName field directly.
    afterInitInternal();

    if(!(this instanceof JetContainable)) return;

    Vector v = ((JetContainable) this).getChildren();
    int len = v.size();
    JetObject op;

    for(int i=0;i < len; i++) {
      op = (JetObject) v.elementAt(i);
      if((op instanceof JetContainable))
        op.createNamingSystemB();
      else
        op.afterInitInternal();
    }
  }

  public String    getPrefix() { return ""; }
  /**
   * Generated on first use: for a class a.b.Button with a fresh counter this yields "a_b_Button1".
   */
  public final String getInstName() {
    if(instName == null)  {
      instName = getInstancePrefix()+ incInstanceCount();
    }
    return instName;
  }

  public JetProperty  nameToProperty( String   name ) {

    return ((JetProperty) properties.get(name));
  }

  public  final  void setInstName(String name) {
    // The old qualified name's key and every key below it (old name plus ".") is moved, so
    // descendants move along with this object. An unnamed object only gets the name stored.
    if((instName != null) && (!instName.equals(name))) rename(getQualifyName(),getQualifyName(name));

    instName = name;
  }

  public JetObject  deepDup() {
    return deepDup(false);
  }

  /**
   * forward maps each original to its copy and backward the reverse; the whole tree is copied
   * before any property, so references to objects inside the tree can be pointed at their copies.
   * With bTemplate each copy takes this object's template value.
   */
  public JetObject  deepDup(boolean bTemplate) {

    JetObject  obj = null;
    Hashtable forward =  new Hashtable(),backward = new Hashtable();

    obj=duplicateTree(forward,backward,bTemplate);
    copyProperties(this,forward,backward);
    return obj;
  }

    public final JetPropertyGroup getPropertyGroup(String name)       {
         return ((JetPropertyGroup) propertyGroups.get(name)); }
    public final void    removePropertyFromGroup(String name,String propName)
      {
        JetPropertyGroup temp = getPropertyGroup(name);
        if(temp != null) {
          JetProperty prop = nameToProperty(propName);
          if(prop != null) temp.removeProperty(prop);
          }

      }
  public void remove(String key) {
        // Clearing the parent link lets the property be added to another object afterwards.
        JetProperty prop = (JetProperty) properties.remove(key);
         if(prop != null)
           prop.parent =  null; }
  public Vector getRefObjects() { return referencers; }
    public void close() { return; }

    public final void  removePropertyGroup(String name)         {propertyGroups.remove(name); }

    /**
     * Raises the root's per-class counter to at least the numeric suffix of the current name so
     * generated names do not reuse it: counter 3 and name "Btn7" store 7, counter 9 leaves 9. An
     * unnamed object just gets a generated name, which already advances the counter.
     */
    private void updateNameCount() {       /**计算能正确地计算同一个类的instname 计数*/
      if(instName != null)
      {
        int  value,max;
        Integer iCount;
        JetObject root = getRoot(this);


        if(!(root instanceof JetRootable))
          throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());

        Hashtable table = ((JetRootable) root).getNamingCount();
        max = getNameCount(instName);

        Object obj = table.get(getClass().getName());
        iCount=  (obj !=null) ? (Integer) obj : null;
        value= (iCount!=null) ? iCount.intValue(): 0;
        value=(value > max) ? value : max;
        if(value == max)
          table.put(getClass().getName(),new Integer(value));
      } else getInstName(); }

    /**得到名字后面的计数*/
    public static int getNameCount(String name) {

      // Scans back over trailing digits: "Label12" gives 12, "Label" and the empty string give 0,
      // and a digit run too long for an int makes parseInt throw NumberFormatException.
      int i=name.length()-1;
      for(;i>=0;i--) { char ch = name.charAt(i);
                        if(ch < '0' || ch > '9') break; }

      if(i== name.length()-1) return 0;
      else          return Integer.parseInt(name.substring(i+1));
    }
  public  final void   afterInitInternal() {

      // The counter is updated before registration so that the name used for the key is settled
      // first.
      updateNameCount();
      registerName(getQualifyName(),this);
    }
  public JetContainable getParent() {return parent;}
  /**
   * Sets the parent; when detaching a named object, removes it from the naming table and clears its name and afterInit flags.
   */
  public void setParent(JetContainable  parent) {
   if((parent==null)&&(instName !=null))
    {
      // Must be computed before this.parent changes, because the qualified name depends on the
      // current parent chain; only this object's own key is removed from the table.
      String name = getQualifyName();
      JetObject root = getRoot(this);

      if(!(root instanceof JetRootable))
        throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());

      ((JetRootable)  root).getNamingTable().remove(name);
      instName = null;
      clearAfterInitTree();
    }
    this.parent = parent;
  }
  /**
   * Dots become underscores, so the prefix is the class name without package separators, e.g.
   * "a_b_Button".
   */
  public String getInstancePrefix() { return getClass().getName().replace('.','_'); }

  /**
   * Same explicit-stack walk as createNamingSystem, clearing the afterInit flag on this object and
   * every descendant.
   */
  private void clearAfterInitTree() {
      int depth=10;
      Vector[] vec = new Vector[depth];
      int i=0;
      int plus=depth;
      int[] index = new int[depth];
      JetObject op = this;

      while(true) {
        op.bAfterInited = false;

        if(op instanceof JetContainable) {
          Vector temp = ((JetContainable) op).getChildren();
          if(temp.size() != 0) {
            if(i >= depth) {              
              Vector[] tempV= new Vector[plus+10];
              int[] tempI= new int[plus+10];
              System.arraycopy(vec,0,tempV,0,plus);
              System.arraycopy(index,0,tempI,0,plus);

              vec = tempV;
              index = tempI;
              plus=plus+10;
              depth= plus;
            }

            vec[i] = temp;
            index[i++] = 1;
            op = (JetObject) temp.elementAt(0);
            continue;
          }
        }

        for(;i > 0;i--) {
          Vector p = vec[i-1];
          int idx = index[i-1];
          if(p.size() > idx) {
            index[i-1]++;
            op = (JetObject) p.elementAt(idx);
            break;
          }
        }
        if(i==0) break;
      }
    }
  public static boolean isNeedQuotes(int type)
    {
      // True only for the character types CHAR, VARCHAR, LONGVARCHAR and the date/time types DATE,
      // TIME, TIMESTAMP; every other type code gives false.
      if((type == java.sql.Types.CHAR ) ||
         (type == java.sql.Types.VARCHAR ) ||
         (type == java.sql.Types.LONGVARCHAR) ||
         (type == java.sql.Types.DATE )||
         (type == java.sql.Types.TIME )||
         (type == java.sql.Types.TIMESTAMP))
               return true;

      return false;
   }

  public final String getQualifyName() {
    // Forces a generated name first, so the result never starts from a null simple name of this
    // object.
    if(instName == null)
      getInstName();
    return getQualifyName(instName); }

  static  boolean equalsIgnoreCaseOrNull(Object str,String str1) {
      // A null first argument gives false; a non-String first argument throws ClassCastException.
      if(str != null) return((String)str).equalsIgnoreCase(str1);
      else   return false;
     }
  private final String getQualifyName(String name)
    {
      String pName =  name;
      JetContainable parent;
      // Prepends each ancestor's instName field with ".": root R, parent P and name X give
      // "R.P.X". The field is read directly, so an unnamed ancestor contributes the text "null".
      if(this.parent == null) return pName;

      parent = this.parent;

      while(parent != null) {
        pName = ((JetObject) parent).instName+"."+pName;
        parent = ((JetObject) parent).parent;
      }
      return pName;
    }
  public static JetObject  getRoot(JetObject object)
    {
      JetObject temp = object;
      // Climbs getParent until null and returns the last non-null object, i.e. the object itself
      // when it has no parent; a null argument returns null.
      while((object != null)) {
         object = (JetObject)object.getParent();
         if(object != null) temp = object;
      }
      return temp;
    }
  public final Vector getEditableProperties() {
    // Returns a clone so callers cannot reorder or change this object's group list itself.
    return (Vector) propertyGroups.clone();
  }
  public void  addReferencer(JetObject obj) {
    if(referencers==null) referencers = new Vector(5);
    referencers.addElement(obj);
  }

  public Hashtable getProperties() {return properties; }
  protected void finalize() { close(); }

  private void  registerName(String name,JetObject sink) {
    JetObject root = getRoot(this);
    if(root instanceof JetRootable)
      ((JetRootable) root).getNamingTable().put(name,sink);
    else
      throw new Error(JResource.getMessage("ERROR_1")+root.getClass().getName());
  }
  private JetObject  duplicateTree(Hashtable forward,Hashtable backward,boolean bTemp) {
    JetObject obj = null;

    try {
            // Needs a public no-argument constructor; pairs are recorded before the children are
            // copied, and each child's copy is added to this copy.
            obj= (JetObject) this.getClass().newInstance();

      if(bTemp)
        obj.setTemplate(getTemplate());

      forward.put(this,obj);
      backward.put(obj,this);

      if(this instanceof JetContainable) {
        Vector v = ((JetContainable) this).getChildren();
        JetObject op;
        for(int i =0; i < v.size(); i++) {
          op = (JetObject) v.elementAt(i);
          ((JetContainable) obj).add(op.duplicateTree(forward,backward,bTemp));
        }
      }
    } catch(Exception e) {
      // Any failure is only logged in debug mode, and the result may then be null or a partly
      // filled copy.
      if(JDebug.DEBUG)
       JDebug.WARNING(e);
     }
    return obj;
  }
  //copy editor type and values from owner to its duplicate, recursively
  public static void copyProperties(JetObject owner,Hashtable forward,Hashtable backward)
    {
      // Walks the copy's property names. For a reference, the target's copy is used when the
      // target was inside the duplicated tree, otherwise the original target is kept. Other
      // properties are copied by a unit-string round trip, and failures are silently ignored. The
      // walk then recurses into the original's children.
      JetObject obj,n_obj = (JetObject) forward.get(owner);
      JetProperty vProp,pProp,iProp,nProp;  //vProp is naked property Prop is usually property,n_prop is new JetProperty

      if(n_obj == null) return;

      Hashtable vprops = owner.getProperties();
      Hashtable nprops = n_obj.getProperties();
      Enumeration enum1 = nprops.keys();
      Object value;

      while(enum1.hasMoreElements())
        {
          value = enum1.nextElement();
          vProp = (JetProperty) vprops.get(value);
          nProp = (JetProperty) nprops.get(value);

          nProp.editorType = vProp.editorType;

          if(nProp instanceof JetReference) {
                pProp = (JetReference) vProp;
                iProp = (JetReference) nProp;
                try
                {
                  Object op = pProp.getValue();
                  Object value1 = forward.get(op);
                  if(value1 == null) value1 = op;
                  iProp.setObject(value1);
                } catch(NullPointerException  e) { }
          }
          else
           try {
             nProp.setUnitValue(vProp.toUnitString());
           } catch (Exception e) {}
        }
      if(!(n_obj instanceof JetContainable)) return;

      Vector temp1 = ((JetContainable)owner).getChildren();

      for(int i=0;i<temp1.size();i++) {
         obj = (JetObject) temp1.elementAt(i);
         JetObject.copyProperties(obj,forward,backward); }
     }
  public  JetObject dup() {
    JetObject obj=null;

    try {
         // Copies only this object's own properties into a new instance; children and references
         // are not duplicated.
         obj = (JetObject) this.getClass().newInstance();
        }
     catch(Exception e) {
        if(JDebug.DEBUG)
          JDebug.WARNING(e);
       }

    copyProperties(obj,this);
    return obj;
  }
  public static void copyProperties(JetObject  obj,JetObject  v_obj)
   {
      String sValue =null;
      JetProperty vProp,pProp,iProp;
      //vProp is naked property Prop is usually property,n_prop is new JetProperty

      Hashtable vprops = v_obj.getProperties();
      // Copies from v_obj into obj by property name, skipping names that are missing in v_obj,
      // share the same property object or have equal string forms. References end up pointing at
      // the same target, and other properties are set from the string form.
      Hashtable nprops = obj.getProperties();
      Enumeration enum1 = nprops.keys();
      Object value;

      while(enum1.hasMoreElements())
      {
         value = enum1.nextElement();
         vProp = (JetProperty) vprops.get(value);
         pProp = (JetProperty) nprops.get(value);

         if((pProp != vProp)&&(vProp != null))
         {
            if(((sValue=vProp.toString())!=null)&&sValue.equals(pProp.toString()))  {
                 continue;
            }
            if(pProp instanceof JetReference) {
                vProp = (JetReference) vProp;
                iProp = (JetReference) pProp;
                try {
                      iProp.setObject(vProp.getValue());
                    } catch(NullPointerException  e) { }
            } else
              try {
                 pProp.set(sValue);
              }
                catch(Exception  e) { }
         }
      }
   }
    public boolean handleEvent(java.awt.Event event)
     {
      // -1000 is the id JetProperty.propertyChanged uses. Once afterInit is done and a parent
      // exists, each level retargets the event to itself and passes it up, so the root sees the
      // direct child as target; otherwise false is returned.
      if((event.id == -1000) && isAfterInit()&&(parent!=null))
       {
        event.target = this;
        return ((JetObject) parent).handleEvent(event);
       }
      return false;
     }
  /**
   * not check that if obj is belong to the frame.
   */
  public final int incInstanceCount()  {
        // The first call for a class in a root returns 1; each later call returns one more than
        // the stored count and stores it.
        int   i = 1;
        JetObject root = getRoot(this);

        if(root instanceof JetRootable) {
          Hashtable table = ((JetRootable) root).getNamingCount();

          Integer iCount =(Integer) table.get(getClass().getName());
          if(iCount != null)
            i += iCount.intValue();
          table.put(getClass().getName(),new Integer(i));
          table = new Hashtable();

        } else throw new Error(JResource.getMessage("ERROR_1")+root.getClass().getName());
         return i;
  }
  public final static void afterNewTree(JetObject obj)
   {
      // Post-order: every descendant's afterInit runs and its flag is set before this object's.
      if(obj instanceof JetContainable)
       {
         Vector temp = ((JetContainable) obj).getChildren();
          int i;
          int len = temp.size();
          JetObject  op;

         for(i=0;i<len;i++)
           {
             op = (JetObject)temp.elementAt(i);
             afterNewTree(op);
           }
       }

     obj.afterInit();
     obj.bAfterInited = true;
   }
  /**尽可能彻底objects instal 智能判断之.*/
  public void delete()     {
                            // Empties children, referencers, properties (each detached through
                            // remove) and groups; the template link is broken only when the
                            // template points back to this object.
                            if(this instanceof Containable) {
                                ((Containable) this).getChildren().removeAllElements();
                            }

                            if(referencers != null) referencers.removeAllElements();
                            referencers =  null;
                            frame =  null;

                            Enumeration enum1 = properties.keys();
                            while(enum1.hasMoreElements()) remove((String) enum1.nextElement());

                            properties.clear();
                            if(propertyGroups != null) propertyGroups.removeAllElements();
                            propertyGroups = null;
                            if((template != null)&&(template.getTemplate() == this))
                              template.setTemplate(null);
                          }
  public final void setTemplate(JetObject obj) {template = obj; }
  /**得到模板的对象*/
  public JetObject getTemplate()  {return template; }

  public final void rename(String oldName,String newName)
      {
          // Two passes: the first collects every key equal to oldName or starting with oldName
          // plus "." and throws ArrayStoreException on any clash before anything moves; the second
          // moves them. With "R.A" to "R.B", keys "R.A" and "R.A.C" become "R.B" and "R.B.C",
          // while "R.AB" is untouched.
          JetObject root = getRoot(this);
         //shift all to new Name

         if(root instanceof JetRootable)
          {
           Hashtable table = ((JetRootable) root).getNamingTable();
           Enumeration enum1 = table.keys();
           String name;

           String realName;
           Vector keys = new Vector();
           while(enum1.hasMoreElements())
             {
               name = (String) enum1.nextElement();
               if(name.equals(oldName) || name.startsWith(oldName + ".")) {

                realName = newName + name.substring(oldName.length());
                if((table.get(realName)) != null)
                  throw new ArrayStoreException(JResource.getMessage("ERROR_4",newName));
                keys.addElement(name);
               }
             }
           for(int i = 0; i < keys.size(); i++) {
             name = (String) keys.elementAt(i);
             realName = newName + name.substring(oldName.length());
             table.put(realName,table.remove(name));
           }
          } else  throw new Error(JResource.getMessage("ERROR_1")+root.getClass().getName());
      }
  }
