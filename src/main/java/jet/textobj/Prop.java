/*
 * Describes one named property: mapping name, value type code, inspector kind, visibility, an
 * optional default value and an optional list of choices. The typed default getters cast the
 * stored default, so callers must pick the getter matching the type.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

public class Prop {
	String name,mappingName;
	Object defaultValue=null;
	/**
	 * Type codes are separate bits.
	 */
	public static final int tUnknown=0,tToggle=1,tFlag=2,tValue=4,tObj=8,tChars=16;
	int type;
	public static final int T_TEXT=1000,T_CHOICE=1001,T_FONT=1002,T_COLOR=1003,T_FILE=1004,T_NODE=1005,T_ARRAY=1006;
	int inspType;
	int showType;
	public static final int sInvisible=0,sReadOnly=1,  sEditable=2;
	Vector listItems;

	public Prop(String name,String mappingName,int type,int inspType,int showType){
		this.name=name;
		this.mappingName=mappingName;
		this.type=type;
		this.inspType=inspType;
		this.showType=showType;
		this.defaultValue=null;
	}
	public Prop(String name,String mappingName,int type,int inspType,int showType,Object dVal){
		this.name=name;
		this.mappingName=mappingName;
		this.type=type;
		this.inspType=inspType;
		this.showType=showType;
		this.defaultValue=dVal;
	}
	/**
	 * Any type that equals no single constant, e.g. 3, prints as tUnknown.
	 */
	public String toString(){
		String s="Prop:"+name+",type:";
		switch(type){
			default: s+="tUnknown";break;
			case tToggle: s+="tToggle";break;
			case tFlag: s+="tFlag";break;
			case tValue: s+="tValue";break;
			case tObj: s+="tObj";break;
			case tChars: s+="tChars";break;
		}
		return s;
	}	
	/**
	 * Returns the first index whose item equals s, or -1 when there is no list or no match; s must
	 * be non-null.
	 */
	public int indexOfListItems(String s){
		if(listItems==null) return -1; 
		for(int i=0;i<listItems.size();i++)
			if(s.equals(listItems.elementAt(i)))return i;
		return -1;	
	}
	void setShowType(int t){
		showType=t;
	}
	public int getShowType(){
		return showType;
	}
	public final String getMappingName(){return mappingName;}
	public final int getInspType(){
		return inspType;
	}
	public final Obj getObjDefval(){
		return (Obj)defaultValue;
	}
	public final CharBuf getCharsDefval(){
		return (CharBuf)defaultValue;
	}
	/**
	 * Always -1 here.
	 */
	public int getOrgValue(String s){
		return -1;
	}
	/**
	 * Throws NullPointerException without a default and ClassCastException when the default is not
	 * a Boolean.
	 */
	public final boolean getBooleanDefval(){
		return ((Boolean)defaultValue).booleanValue();	
	}
	public final void setDefVal(Object dv){
		defaultValue=dv;
	}
	/**
	 * Compares only name, type and default value (null-safe); mappingName, inspType, showType and
	 * listItems are ignored.
	 */
	public boolean equals(Object o){
		if(!(o instanceof Prop)) return false;
		Prop p=(Prop)o;
		if(!p.getName().equals(this.getName())) return false;
		if(p.type!=this.type) return false;

		if(p.defaultValue==null?this.defaultValue!=null:!p.defaultValue.equals(this.defaultValue))
			return false;
		return true;
	}
	public Vector getListItems(){
		return listItems;
	}
	public final int getType(){
		return type;
	}
	public final String getName(){
		return name;
	}
	public final boolean hasDefval(){
		if(defaultValue==null)
			return false;
		else
			return true;
	}
	/**
	 * Throws NullPointerException without a default and ClassCastException when the default is not
	 * an Integer.
	 */
	public final int getIntDefval(){
		return ((Integer)defaultValue).intValue();
	}
	public final boolean isType(int t){
		if(type!=t)
			return false;
		else
			return true;
	}

	short reserved1;
	byte reserved2;
	short reserved3,reserved4;
}
