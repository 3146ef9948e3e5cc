/*
 * String-valued property whose default is "" unless a constructor gives another. Any set marks it
 * non-null and sends a change event, even for a null string; get then returns null rather than the
 * default. A DbValue that is null or SQL-null is stored as a null string.
 */
package jet.controls;

import java.sql.Types;

import jet.connect.DbValue;

public class JetString extends JetProperty{

 public void    set(String str) { setValue(str); }
 public void    set(DbValue value) { setValue(value); }
 void    setValue(String str) { value= str; nullFlag=false; propertyChanged(); }
 void    setValue(DbValue value)
 {
   if((value != null)&&(!value.isNull()))
      setValue(value.toString());
   else
      setValue((String) null);
 }
 /**
  * Returns the default only while no value has been set.
  */
 public String get() { return (String) (nullFlag ? defaultValue : value) ;}
 public JetString() {defaultValue = "";}
 public JetString(JetObject  parent,String name) { super(parent,name); defaultValue = ""; }

 public JetString(JetObject parent,String name,String defaultValue) { super(parent,name); this.defaultValue = defaultValue; }

 public String   toString() { return get(); }
 /**
  * Character SQL types, matching the types JetObject.isNeedQuotes treats as text.
  */
 public int[] getMatchingSqlType() { return new int[]{ Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR }; }
}
