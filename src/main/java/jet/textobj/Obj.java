/*
 * Represents one named node of an RTF document tree. Its properties are described by Prop entries:
 * toggles, flags, integer values, child objects and character buffers. Values are stored in packed
 * arrays, and each node is linked both into a sibling list and into an owner chain. The path
 * methods resolve a dotted name through getProp and getOwner, then read or write the slot of the
 * object that actually holds the prop. Every setter sets a per-prop modified bit and calls
 * setModified, which marks the owners as well. A prop that is not modified reads its default,
 * writeProps emits only modified props as RTF keywords, and getPropValue and setPropValue convert
 * values to and from display strings.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.Assertion;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.MiscTools;

public class Obj implements DblLinkable
{
	//{{{member variables
	//prop types: 1 toggle, 2 flag, 4 value, 8 object, 16 chars
	HashVector props;
	/**
	 * Type name of the node; isObj compares against it, and owners look up the prop of the same
	 * name to hold this node.
	 */
	String name = "noname";
	String mappingName = "noname";
	/**
	 * Packed words: each toggle or flag keeps its value bits and a modified bit here, and each
	 * value, object or chars prop keeps only its modified bit; Prop.reserved1 selects the word and
	 * reserved2 the bit.
	 */
	int[] bits;
	/**
	 * Slots for value props (at reserved3) and for flag params (at reserved4).
	 */
	int[] intVals;
	/**
	 * Child objects of object props, indexed by reserved3; an empty slot is filled lazily from the
	 * default in getObjValue(Prop).
	 */
	Obj[] objVals;
	CharBuf[] charsVals;
	ObjTmpl tmpl;
	/**
	 * Holding object; setModified and findRtfDest walk this chain upward.
	 */
	Obj owner = null;
	FieldDest fldOwner = null;
	boolean isExt;
	/**
	 * When true, setPropValue attaches this node to its owner after a successful set;
	 * setObjValue(short,Obj) clears it.
	 */
	boolean pendingSet = false;
	/**
	 * Whole-object flag, separate from the per-prop bits; setModified also sets it on the owners.
	 */
	boolean modified = false;
	
	/**
	 * Sibling links used by the list code through DblLinkable; null at either end of a list.
	 */
	DblLinkable next = null;
	DblLinkable prev = null;
	//}}}

	//{{{public methods
	public Obj deepClone(DLLBufable obj,boolean ext){
		// The shallow clone comes from the template with the props copied, and is then attached to
		// obj (which may be null).
		Obj newObj = shallowClone();
		newObj.setOwner((Obj)obj);
		// Attaches as a prop or as a list child, whichever addToOwner chooses for this name.
		newObj.addToOwner();
		
		// The props are copied again now that the owner is set, so each set call for a modified
		// prop also runs setModified up the new owner chain.
		copyPropsTo(newObj);
		
		return newObj;
	}
	
	public final Obj deepClone(DLLBufable obj){
		return deepClone(obj,false);
	}
	
	public final Obj deepClone(){
		return deepClone(null);
	}
	
	public Obj shallowClone(){
		// A fresh instance from the template; copyPropsTo copies modified values and resets the
		// others to default, but never sets an owner.
		Obj newObj = tmpl.makeInst();
		copyPropsTo(newObj);
		return newObj;
	}
	
	//helper function to print out indent
	public static void outIndent(int i){
	    // Emits three spaces per level through JDebug, and only in debug builds.
	    if(!JDebug.DEBUG) return ;
		String strIndent = new String("");
		for(int j = 0; j < i ; j++)
			strIndent = strIndent + "   ";
		JDebug.INFO(strIndent);
	}
	
	public static boolean isPar(Obj obj){
		// True only for a kwd object whose keyword id is 630; the cast is reached only after the
		// name check succeeds.
		return (obj!=null)&&
			(obj.isObj("kwd"))&&
			((KwdObj)obj).isKwd(630);
	}
	
	public static boolean isTab(Obj obj){
		return (obj!=null)&&
			(obj.isObj("kwd"))&&
			(((KwdObj)obj).isKwd(895));
	}
	
	//return left-most texted Leaf
	public Obj getNextLeaf(){
		// Only kwd and chr nodes count as leaves; any other node is rejected up front.
		if(!isObj("kwd") && !isObj("chr"))
			throw new IllegalArgumentException("Not a leaf node");
		Obj tail = this;
		tail = this;
		// A direct sibling is returned as it stands, without descending into it.
		if(tail.getNext()!=null)
			return (Obj)tail.getNext();
		// Climbs owners until one has a next sibling; hitting the root means there is no later
		// leaf, so the result is null.
		do{
			tail = tail.getOwner();
			//if reach root still not found, return null
			if(tail==null) return null;
		//keep checking next node until found next leaf
		}while(tail.getNext()==null);
		
		// Descends through list heads until it reaches a chr or kwd node, giving the leftmost leaf
		// after the subtree just left.
		tail = (Obj)tail.getNext();
		while(!tail.isObj("chr") && !tail.isObj("kwd"))
			tail = (Obj)((DLLBufable)tail).getHead();
		
		//found left most texted leaf and next to tail
		return tail;
	}

	public CharBuf getText(){
		return new CharBuf();
	}
	
	public Obj getPrevLeaf(){
		// Mirror of getNextLeaf: it uses prev links and descends through list tails to the
		// rightmost leaf.
		if(!isObj("kwd") && !isObj("chr"))
			throw new IllegalArgumentException("Not a leaf node");
		Obj tail = this;
		tail = this;
		if(tail.getPrev()!=null)
			return (Obj)tail.getPrev();
		do{
			tail = tail.getOwner();
			//if reach root still not found, return null
			if(tail==null) return null;
		//keep checking previous node until found previous leaf
		}while(tail.getPrev()==null);
		
		tail = (Obj)tail.getPrev();
		while(!tail.isObj("chr") && !tail.isObj("kwd"))
			tail = (Obj)((DLLBufable)tail).getTail();
		//found right most texted leaf
		return tail;
	}	
	
	//default to do nothing
	public void writeHTML(PrintWriter out){return ;};
	
	/**
	 * The result is the node name, @ and hashCode, for example kwd@12345.
	 */
	public String getHashName(){
		String fullname = this.getClass().getName();
		int i = fullname.lastIndexOf('.');
		String name = fullname.substring(i+1);
		return this.getName() + "@" + this.hashCode();
	}

	public String toString(){
		return getHashName();
	}
	
	public DblLinkable getNext(){
	    return next;
	}
	
	public DblLinkable getPrev(){
	    return prev;
	}
	
	public boolean isTail(){
	    // A node with no next link is the tail, including a node that is in no list at all.
	    if(next!=null)
	        return false;
	    return true;
	}
	
	public boolean isHead(){
	    if(prev!=null)
	        return false;
	    return true;
	}
	public void setNext(DblLinkable n){
	    next = n;
	}
	
	public void setPrev(DblLinkable p){
	    prev = p;
	}
	   public final HashVector getProps(){
        return props;
    }
    
    public final boolean hasProp(String path){
        // Goes through getProp, so dotted and indexed paths work, but a malformed path throws
        // instead of returning false.
        if(getProp(path)==null){
            return false;
        }
        return true;
    }
	
    public void setOwner(Obj rtfObj){
        owner = rtfObj;
    }
    
	public Obj getOwner(){
		return owner;
	}
	public final String getName(){
		return name;
	}
	
	public final String getMappingName(){
		return mappingName;
	}
	
	//resolves a dotted path; a trailing number in a part indexes into a Vect
	public final Prop getProp(String path){
		// Only this object's map is checked for null; objects reached deeper in the path are
		// assumed to have props.
		if(props==null) return null;
		StringTokenizer tokens = new StringTokenizer(path,".");
		Obj obj = this;
		while(true){
			String pnm = tokens.nextToken();
			int idx = -1;
			int base = 1;
			int pos = pnm.length()-1;
			// Reads the trailing digits of the part from right to left; for example, "tbl12" gives
			// 2, then 2+1*10 = 12, and stops at 'l'.
			while(true){
				char ch = pnm.charAt(pos);
				if(!Character.isDigit(ch)) break;
				if(idx==-1) idx = 0;
				idx += Character.digit(ch,10)*base;
				base *= 10;
				pos--;
			}
			// A part with no trailing digits is a plain prop name; an intermediate part must be an
			// object prop so the walk can continue into its value.
			if(idx<=-1){
				Prop prop = (Prop)obj.props.get(pnm);
				if(prop==null) return null;
				if(tokens.hasMoreTokens()){
					if(prop.type!=Prop.tObj)
						throw new IllegalArgumentException
						("cannot identify the prop "+path+" in "+name);
					obj = obj.getObjValue(prop);
					continue;
				}
				return prop;
			}
			pnm.substring(0,pos);
			// An indexed part selects a sub-object of the current Vect by position; only the
			// digits are used, not the name before them.
			if(!(obj instanceof Vect))
				throw new IllegalArgumentException
				("cannot identify the prop "+path+" in "+name);
			obj = ((Vect)obj).getSubProp(idx);
			// An indexed part cannot end a path; some prop name of the selected sub-object must
			// follow it.
			if(!tokens.hasMoreTokens())
				throw new IllegalArgumentException
				("cannot identify the prop "+path+" in "+name);
		}
	}
	
	//returns the obj that directly holds the last prop of a dotted path
	public final Obj getOwner(String path){
		// Walks the same path as getProp but returns the object whose props contain the last part;
		// the setters need it, because a Prop's slots index into that object's arrays.
		StringTokenizer tokens = new StringTokenizer(path,".");
		Obj obj = this;
		while(true){
			String pnm = tokens.nextToken();
			int pos = pnm.length()-1;
			while(pos>=0&&Character.isDigit(pnm.charAt(pos))) pos--;
			// Trailing digits are an index only when the current object is a Vect; otherwise the
			// whole part, digits included, is looked up as a name.
			if(pos<pnm.length()-1&&obj instanceof Vect){
				obj = ((Vect)obj).getSubProp(Integer.parseInt(pnm.substring(pos+1)));
				continue;
			}
			Prop prop = (Prop)obj.props.get(pnm);
			if(prop==null)
				throw new IllegalArgumentException
				("unknown prop "+pnm+" in "+obj.name);
			// The last part has been found, so the current object is its holder.
			if(!tokens.hasMoreTokens()) return obj;
			if(prop.type!=Prop.tObj)
				throw new IllegalArgumentException
				("cannot identify the prop "+path+" in "+name);
			obj = obj.getObjValue(prop);
		}
	}
	
	public RtfDest findRtfDest(){
		// Climbs the owner chain, starting with this node itself, to the first node named rtf;
		// returns null if there is none.
		Obj obj = this;
		while(obj!=null){
			if(obj.isObj("rtf"))
				return (RtfDest)obj;
			obj = obj.getOwner();
		}
		return null;
	}
	
	public void addToOwner(){
		Obj owner = getOwner();
		if(owner==null) return ;
		if(owner instanceof DLLBufable){
			// A list owner that declares a prop of this node's name takes the node as that prop;
			// otherwise the node is appended to the list.
			if(owner.getProp(getName())!=null)
				owner.addProp(this);
			else ((DLLBufable)owner).add(this);
		}
		else owner.addProp(this);
	}
	
	public void copyPropValue(Obj obj,String path){
		// Copies one prop found by path from obj into the same path here; if it is unmodified in
		// obj, it is reset to default here instead.
		Prop prop = obj.getProp(path);
		if(!obj.isModified(path)){
			resetToDef(path);
			return ;
		}
		switch(prop.type){
		case Prop.tToggle:
			setBooleanValue(path,obj.getBooleanValue(path));
			break;
		case Prop.tFlag:
			setIntValue(path,obj.getIntValue(path));
			setFlagValue(path,obj.getFlagValue(path));
			break;
		case Prop.tValue:
			setIntValue(path,obj.getIntValue(path));
			break;
		case Prop.tObj:
			// Object values are deep-cloned, so the two trees never share a child.
			setObjValue(path,obj.getObjValue(path).deepClone());
			break;
		case Prop.tChars:
			setCharsValue(path,obj.getCharsValue(path));
			break;
		default:;
		}
	}
	//}}}
	
	//{{{methods
    Obj(){;}
	/**
	 * Package-level shortcut used by the bit-level getters.
	 */
	final boolean hasDefval(Prop prop){
        return prop.hasDefval();
    }
    
    public final boolean hasDefval(String path){
        Prop prop = getProp(path);
        if(prop==null){
	        throw new IllegalArgumentException("unknown prop "+path+" in Obj "+name);
        }
        return prop.hasDefval();
    }
    
	public int getTextSize() {
		throw new Assertion("cannot support method in obj:"+this.getName());
	}
	
	final int maskOf(short wdth){
		// Sets the low wdth bits; for example, wdth 3 gives 1|2|4 = 7, and wdth 0 gives 0.
		int mask = 0;
		int base = 1;
		for(short i = 0;i<wdth;i++){
			mask = mask | base;
			base = base << 1;
		}
		return mask;
	}
	
	public void copyPropsTo(Obj target){
		// The props container is read as a Vector of prop names and resolved one by one; modified
		// props are copied and unmodified ones are reset on target.
		Vector vct = getProps();
		int cnt = vct.size();
		for(int i=0;i<cnt;i++){
			String pnm = (String)vct.elementAt(i);
			Prop prop = getProp(pnm);
			switch(prop.type){
			case Prop.tToggle:	
				if(isModified(prop)) 
					target.setBooleanValue(prop,getBooleanValue(prop));
				else target.resetToDef(prop);
				break;
				
			case Prop.tFlag:	
				if(isModified(prop)) {
					target.setIntValue(prop,getIntValue(prop));
					// A flag param is copied only when the flag has a keyword table; the index
					// value is always copied.
					if(((FlagProp)prop).kwdTbl!=null)	
						target.setFlagValue(prop,getFlagValue(prop));
				}
				else target.resetToDef(prop);
				break;
				
			case Prop.tValue:	
				if(isModified(prop)) target.setIntValue(prop,getIntValue(prop));
				else target.resetToDef(prop);
				break;
				
			case Prop.tObj:	
				// The child clone has no owner until setObjValue adopts it into target.
				if(isModified(prop)) target.setObjValue(prop,getObjValue(prop).deepClone());
				else target.resetToDef(prop);
				break;
						
			case Prop.tChars:	
				// The buffer is cloned so later edits on either side stay separate.
				if(isModified(prop)) target.setCharsValue(prop,(CharBuf)getCharsValue(prop).clone());
				else target.resetToDef(prop);
				break;
			}
		}
		// Target takes this object's whole-object flag, overriding whatever the setters above left
		// there.
		target.modified = this.modified;
	}

	public void addProp(KwdToken tok){
		// Applies one RTF keyword to the prop of the same name; an unknown name or a non-scalar
		// prop throws.
		Prop prop = getProp(tok.getName());
		if(prop==null)
			throw new IllegalArgumentException("add unknown KwdToken "+tok.image+" to Obj "+name);
		switch(prop.type){
		case Prop.tToggle:
			// A toggle keyword with a param is false only for a zero param; without a param it
			// means true.
			if(tok.hasParam)
				setBooleanValue(prop,tok.param!=0);
			else setBooleanValue(prop,true);
			setModified(prop);
			break;
			
		case Prop.tFlag:
			FlagProp flgprop = (FlagProp)prop;
			// With a keyword table, the keyword text selects the stored id; without one, the flag
			// is simply set to 1.
			if(flgprop.kwdTbl!=null)
				setIntValue(flgprop,flgprop.kwdTbl.getId(tok.getImg()));
			else setIntValue(flgprop,1);
			// The param, when present, goes to the separate flag-value slot.
			if(tok.hasParam) setFlagValue(prop,tok.param);
			setModified(prop);
			break;
			
		case Prop.tValue:
			setIntValue(prop,tok.param);
			setModified(prop);
			break;
			
		default: throw new IllegalArgumentException
			("cannot add KwdToken "+tok.image+" to Obj "+name);
		}
	}
	
	public void addProp(Obj obj){
		// Stores a parsed child under the prop that matches its name; for value and chars props,
		// the child's own same-named value is copied instead of the child.
		Prop prop = getProp(obj.name);
		if(prop==null)
			throw new IllegalArgumentException
			("unknown Obj prop "+obj.name+ " in "+name);
		switch(prop.type){
		case Prop.tValue:	
			setIntValue(prop,obj.getIntValue(obj.name)); break;
		case Prop.tObj:
			setObjValue(prop,obj); 				break;
		case Prop.tChars:	
			setCharsValue(prop,obj.getCharsValue(obj.name));
			break;
		default: throw new IllegalArgumentException
			("cannot add Obj "+obj.name+" to Obj "+name);
		}
	}
	
	public void addProp(Pcdata pcdata){
		// Free text goes to the template's designated chars prop; an object without one cannot
		// take text.
		Prop prop = tmpl.destCharsProp;
		if(prop==null) throw new IllegalArgumentException
			("cannot add chars "+pcdata+" to Obj "+name);
		setCharsValue(prop,pcdata.toCharBuf());
	}
	
	/**
	 * Props that already have a value or a default are left alone, except that an object held in
	 * a prop gets its own defaults set the same way. Unset toggles become false,
	 * chars become empty, and values become 0, except fs at 24 and f at the document's deff. A
	 * flag with a keyword table gets id 0 if the table has it, else 1. A flag without a table
	 * stays unset.
	 */
	void setDefaults(RtfDest rtf){
		Vector vct = getProps();
		int cnt = vct.size();
		for(int i=0;i<cnt;i++){
			String pnm = (String)vct.elementAt(i);
			Prop prop = getProp(pnm);
			// Object props are not skipped even when set, so their children still get defaults
			// filled in.
			if(hasValue(prop) && prop.type!=Prop.tObj) continue;
			
			switch(prop.type){
			case Prop.tToggle:	setBooleanValue(prop,false); 			break;
			case Prop.tFlag:	
				FlagProp flag = (FlagProp)prop;
				if(flag.kwdTbl!=null){
					// Id 0 is used when the table has a keyword for it; otherwise 1.
					if(!(flag.kwdTbl.getKwd(0)==null))	
						setIntValue(prop,0);
					else setIntValue(prop,1);
				}
				break;
			case Prop.tChars:	setCharsValue(prop,new CharBuf(""));	break;
			case Prop.tValue:	
				if(pnm.equals("fs")) setIntValue(prop,24);
				else if(pnm.equals("f")){
					setIntValue(prop,rtf.getIntValue("deff"));
				}
				else setIntValue(prop,0);
				break;
			case Prop.tObj:	
				// Reading the child through getObjValue may first create it from the default, and
				// the recursion then fills its unset props.
				if(hasValue(prop))
					getObjValue(prop).setDefaults(rtf);;		
				break;
			default:
				throw new IllegalArgumentException
					("unknown prop "+prop+" in "+getName());
			}
		}
	}
    //}}}
    
	//{{{properties propagation utility methods
	final int getIntValue(int fByte){
		// Raw slot read with no modified check.
		return intVals[fByte];
	}
	
	//within the obj, FlagProp values are in the intVals, BooleanProp values are in bits
	final int getFlagValue(Prop prop){
		// Flags have no default for their param, so an unset flag param throws
		// NullPointerException.
		switch(prop.type){
		case Prop.tFlag:	
			if(isModified(prop))
				return getIntValue(prop.reserved4);
			else throw new NullPointerException();
		default:
			throw new IllegalArgumentException
			("cannot getFlagValue of prop "+prop.name+" in "+name);
		}
	}
	
	final boolean getBooleanValue(Prop prop){
		// The stored bit is used only when the modified bit is set; otherwise the default applies,
		// and with neither the call throws NullPointerException.
		switch(prop.type){
		case Prop.tToggle:	
			if(isModified(prop))
				return testBits(prop.reserved1,prop.reserved2);
			else if(hasDefval(prop))
				return ((Boolean)prop.defaultValue).booleanValue();
			else throw new NullPointerException();
		default:
			throw new IllegalArgumentException
			("cannot getBooleanValue of prop "+prop.name+" in "+name);
		}
	}
	
	final boolean hasValue(Prop prop){
		// True when a read through the typed getters would succeed without throwing.
		return isModified(prop) || hasDefval(prop);
	}
	
	final boolean testBits(int entry,int indx){
		if(readBits(entry,indx,(short)1)==0) return false;
		return true;
	}	

	//right shift indx bits from entry
	final int readBits(int entry,int indx,short wdth) {
		int msk = maskOf(wdth);
		// Example: with bits[entry] = 0b1011000, indx 4 and wdth 2, the shift gives 0b101 and the
		// mask 3 keeps 0b01 = 1.
		return (bits[entry] >> indx) & msk;
	}
	
	final int getIntValue(Prop prop){
		// For a flag, reserved3 is the bit width of the index value, not a slot index as it is for
		// value props.
		switch(prop.type){
		case Prop.tValue:	
			if(isModified(prop))
				return getIntValue(prop.reserved3);
			else if(hasDefval(prop))
				return ((Integer)prop.defaultValue).intValue();
			else throw new NullPointerException();
		case Prop.tFlag:						
			if(isModified(prop))
				return readBits(prop.reserved1,prop.reserved2,prop.reserved3);
			else if(hasDefval(prop))
				return ((Integer)prop.defaultValue).intValue();
			else throw new NullPointerException();
		default:
			throw new IllegalArgumentException
			("cannot getIntValue of prop "+prop.name+" in "+name);
		}
	}
	
	final void setBits(short fByte,byte indx,short wdth,int value){
		int msk = maskOf(wdth);
		int int2set = bits[fByte];
		
		//first clean the value of those bits
		int2set = int2set & (~(msk << indx));
		//then set the value
		value = (value & msk) << indx;
		
		bits[fByte] = int2set | value;
	}
	
	final void setBits(short entry,byte indx,boolean value){
		setBits(entry,indx,(short)1,value ? 1 : 0);
	}
	
	final void setBits(short entry,byte indx,int value){
		// Only positive values set the bit; zero and negative values clear it.
		setBits(entry,indx,(short)1,value > 0 ? 1 : 0);
	}
	
	final void setIntValue(short fByte,int value){
		intVals[fByte] = value;
	}
	
	final void setIntValue(Prop prop,int value){
		// Routes an int into the prop's storage by type: a toggle takes non-zero as true, and a
		// flag checks its keyword table.
		switch(prop.type){
		case Prop.tValue:	
			setIntValue(prop.reserved3,value);
			setModified(prop);
			break;
		case Prop.tToggle:	
			setBits(prop.reserved1,prop.reserved2,value!=0);
			setModified(prop);
			break;
		case Prop.tFlag:	
			FlagProp flgprop = (FlagProp)prop;
			// With a table, the value must be an id that the table knows; without one, any
			// non-zero value is stored as 1.
			if(flgprop.kwdTbl!=null){		//kwdTbl is used as mapping table
				if(flgprop.kwdTbl.getKwd(value)==null)
					throw new IllegalArgumentException
					("unknown value "+value+" of FlagProp "+prop.name+" in "+name);
				else setBits(prop.reserved1,prop.reserved2,prop.reserved3,value);
			}
			else setBits(prop.reserved1,prop.reserved2,prop.reserved3,value!=0 ? 1 : 0);
			setModified(prop);
			break;
		default: throw new IllegalArgumentException
			("cannot set intValue on prop "+prop.name+" in Obj "+name);
		}
		// Marks this object and the owners that hold it by name, after the per-prop bit above.
		setModified();
	}
	
	final void setBooleanValue(Prop prop,boolean value){
		switch(prop.type){
		case Prop.tToggle:	setBits(prop.reserved1,prop.reserved2,value); 
						setModified(prop); setModified(); break;
		default: throw new IllegalArgumentException
			("cannot set BooleanValue on prop "+prop.name+" in Obj "+name);
		}
	}
	
	final void setFlagValue(Prop prop,int value){
		switch(prop.type){
		// Only the param slot is written; the modified bit is left unchanged, so a flag param
		// counts only once its index value is set.
		case Prop.tFlag:	setIntValue(prop.reserved4,value); break;
		default:
			throw new IllegalArgumentException
				("cannot set FlagValue on prop "+prop.name+" in Obj "+name);
		}
	}
	
	public final boolean hasValue(String path){
		// Each path method follows the same pattern: getProp finds the Prop, getOwner finds the
		// holder, and the Prop's slots are then used on that holder.
		Prop p = getProp(path);
		if(p==null)throw new IllegalArgumentException
					("unknown prop "+path+" in Obj "+name);
		return getOwner(path).hasValue(p);
	}
	
	public final int getIntValue(String path){
		Prop p = getProp(path);
		if(p==null)throw new IllegalArgumentException
					("unknown prop "+path+" in "+name);
		return getOwner(path).getIntValue(p);
	}
	
	public final int getFlagValue(String path){
		Prop p = getProp(path);
		if(p==null)throw new IllegalArgumentException
					("unknown prop "+path+" in "+name);
		return getOwner(path).getFlagValue(p);
	}
	
	public final boolean getBooleanValue(String path){
		Prop p = getProp(path);
		if(p==null)throw new IllegalArgumentException
					("unknown prop "+path+" in "+name);
		return getOwner(path).getBooleanValue(p);
	}
	
	public final void setIntValue(String path,int value){
		Prop p = getProp(path);
		if(p==null)throw new IllegalArgumentException
					("unknown prop "+path+" in "+name);
		getOwner(path).setIntValue(p,value);
	}
	
	public final void setFlagValue(String path,int value){
		Prop p = getProp(path);
		if(p==null)throw new IllegalArgumentException
					("unknown prop "+path+" in "+name);
		getOwner(path).setFlagValue(p,value);
	}
	
	public final void setBooleanValue(String path,String str){
		// Any string other than "true" (case ignored) gives false.
		setBooleanValue(path,Boolean.valueOf(str).booleanValue());
	}
	
	public final void setBooleanValue(String path,boolean value){
		Prop p = getProp(path);
		if(p==null)throw new IllegalArgumentException
					("unknown prop "+path+" in "+name);
	
		getOwner(path).setBooleanValue(p,value);
	}
	//}}}
	
	//{{{props propagation methods
	final void setObjValue(short fByte,Obj obj){
		// Raw store that adopts the child and clears its pending state but marks nothing modified;
		// lazy default creation and resetToDef rely on this.
		if(obj!=null)obj.setOwner(this);
		objVals[fByte] = obj;
		if(obj!=null) obj.pendingSet = false;
	}
	
	final void setObjValue(Prop prop,Obj obj){
		// A child may fill only the prop that bears its own name.
		if(obj!=null&&!prop.name.equals(obj.name))
			throw new IllegalArgumentException
			("prop "+prop.name+" must equal with "+obj.name+" in "+name);
		switch(prop.type){
		case Prop.tObj:	
			setObjValue(prop.reserved3,obj);
			setModified(prop);
			break;
		case Prop.tValue:	
			// A value prop copies the child's same-named int rather than keeping the child.
			setIntValue(prop.reserved3,obj.getIntValue(obj.name));
			setModified(prop);
			break;
		case Prop.tChars:	
			setCharsValue(prop.reserved3,obj.getCharsValue(obj.name));
			setModified(prop);
			break;
		default: throw new IllegalArgumentException
			("cannot add Obj "+obj.name+" to Obj "+name);
		}
		setModified();
	}
	
	final void setCharsValue(short fByte,CharBuf buf){
		// Raw store with no modified marking.
		charsVals[fByte] = buf;
	}
	
	final void setCharsValue(Prop prop,CharBuf buf){
		switch(prop.type){
		case Prop.tChars:	
			setCharsValue(prop.reserved3,buf);
			setModified(prop); setModified(); break;
		default: throw new IllegalArgumentException
			("cannot add CharBuf "+buf+" to Obj "+name);
		}
	}
	
	public final void setObjValue(String path,Obj obj){
		Prop p = getProp(path);
		if(p==null)
			throw new IllegalArgumentException
			("unknown prop "+path+" in "+name);
		getOwner(path).setObjValue(p,obj);
	}
	
	public final void setCharsValue(String path,CharBuf cb){
		Prop p = getProp(path);
		if(p==null)
			throw new IllegalArgumentException
			("unknown prop "+path+" in "+name);
		getOwner(path).setCharsValue(p,cb);
	}
	
	public final void setCharsValue(String path,String str){
		setCharsValue(path,new CharBuf(str));
	}
	
	public final Obj getObjValue(String path){
		Prop p = getProp(path);
		if(p==null)
			throw new IllegalArgumentException
			("unknown prop "+path+" in "+name);
		return getOwner(path).getObjValue(p);
	}
	
	public final CharBuf getCharsValue(String path){
		Prop p = getProp(path);
		if(p==null)
			throw new IllegalArgumentException
			("unknown prop "+path+" in "+name);
		return getOwner(path).getCharsValue(p);
	}

	final Obj getObjValue(int fByte){
		return objVals[fByte];
	}
	
	final CharBuf getCharsValue(int fByte){
		return charsVals[fByte];
	}
	
	final CharBuf getCharsValue(Prop prop){
		switch(prop.type){
		case Prop.tChars:	
			if(isModified(prop))
				return getCharsValue(prop.reserved3);
			else if(hasDefval(prop))
				return (CharBuf)prop.defaultValue;
			else throw new NullPointerException();
		default:
			throw new IllegalArgumentException
			("cannot getCharsValue of prop "+prop.name+" in "+name);
		}
	}
	
	final Obj getObjValue(Prop prop){
		switch(prop.type){
		case Prop.tObj:	
			// An empty slot with a default is filled with a clone of the default the first time it
			// is read; the later read returns that same clone.
			Obj obj = getObjValue(prop.reserved3);
			if(obj==null){
				if(hasDefval(prop)){
					obj = ((Obj)prop.defaultValue).shallowClone();
					setObjValue(prop.reserved3,obj);
					return obj;
				}
				throw new NullPointerException();
			}
			else return obj;
		default:
			throw new IllegalArgumentException
			("cannot getObjValue of prop "+prop.name+" in "+name);
		}
	}
	//}}}
	
	//{{{props status system
	public final boolean isObj(String type){
		return name.equals(type);
	}
	
	public final boolean isModified(){
		return modified;
	}
	
	public final void  setModified(){
		// The upward walk stops at a list owner that does not hold this node as a prop, so
		// changing a list child does not mark the list's owner.
		modified = true;
		Obj obj = this;
		while(true){
			Obj owner = obj.getOwner();
			if(owner == null) break;
			if((owner instanceof DLLBufable)&&
				(!owner.hasProp(obj.getName()))) break;
			owner.modified = true;			
			// The owner's prop bit for this child is set too, so writeProp will emit the child.
			Prop prop = owner.getProp(obj.getName());
			if(prop != null)
				owner.setModified(prop);
			obj = owner;
		}
	}
	
	final void setModified(Prop prop){
		// The modified bit sits just past the value bits: for a toggle at reserved2+1, and for a
		// flag at reserved2+width. Other types use reserved2 directly.
		switch(prop.type){
		case Prop.tToggle:	setBits(prop.reserved1,(byte)(prop.reserved2+1),true);  break;
		case Prop.tFlag:	setBits(prop.reserved1,(byte)(prop.reserved2+prop.reserved3),true); break;
		case Prop.tValue:	
		case Prop.tObj:	
		case Prop.tChars:	setBits(prop.reserved1,prop.reserved2,true); break;
		default:;
		}
	}
	
	public final void resetAllToDef() {
		// Clears the whole-object flag and every prop's modified bit; values left in the arrays
		// are then hidden behind defaults.
		modified = false;
		Enumeration keys = props.keys();
		while(keys.hasMoreElements()){
			String pnm	= (String)keys.nextElement();
			resetToDef((Prop)props.get(pnm));
		}
	}
	
	public void resetToDef() {
		// Same steps as resetAllToDef, but not final, so subclasses may override it.
		modified = false;
		Enumeration keys = props.keys();
		while(keys.hasMoreElements()){
			Prop prop	= (Prop)props.get(keys.nextElement());
			resetToDef(prop);
		}
	}
	
	public final void resetToDef(String path){
		Prop prop = getProp(path);
		if(prop==null)
			throw new IllegalArgumentException
			("unknown prop "+path+" in Obj "+name);
		getOwner(path).resetToDef(prop);
	}
	
	protected final void resetToDef(Prop prop){
		// For every type except object, only the modified bit is cleared; the old value stays in
		// its slot but is ignored from then on.
		switch(prop.type){
		case Prop.tToggle:	setBits(prop.reserved1,(byte)(prop.reserved2+1),false); break;
		case Prop.tFlag:	
			setBits(prop.reserved1,(byte)(prop.reserved2+prop.reserved3),false); 
			break;
		case Prop.tValue:	
		case Prop.tChars:	setBits(prop.reserved1,prop.reserved2,false); break;
		case Prop.tObj:	
								// The object is detached without marking this object modified,
								// then the modified bit is cleared.
								setObjValue(prop.reserved3,null);
								setBits(prop.reserved1,prop.reserved2,false);				
								break;
		default:;
		}
	}
	
	final boolean isModified(Prop prop){
		// Reads the same bit positions that setModified(Prop) writes; an unknown type counts as
		// unmodified.
		switch(prop.type){
		case Prop.tToggle:	return testBits(prop.reserved1,prop.reserved2+1); 
		case Prop.tFlag:	
			return testBits(prop.reserved1,prop.reserved2+prop.reserved3); 
		case Prop.tValue:	
		case Prop.tObj:	
		case Prop.tChars:	return testBits(prop.reserved1,prop.reserved2); 
		default:
			return false;
		}
	}
	
	public final boolean isModified(String path){
		Prop p = getProp(path);
		if(p==null)
			throw new IllegalArgumentException
			("unknown prop "+path+" in Obj "+name);
		return getOwner(path).isModified(p);
	}
	//}}}
	
	//{{{public methods
	
	void resetDiffs(Obj defObj) {
		// Visits only modified props. Those whose value is missing from defObj or differs from it
		// are reset, and those equal to defObj's stay modified.
		Vector vct = getProps();
		int cnt = vct.size();
		for(int i=0;i<cnt;i++){
			String pnm = (String)vct.elementAt(i);
			Prop prop = getProp(pnm);
			if(isModified(prop)){
				if(!defObj.hasValue(prop)) resetToDef(prop);
				else{
					switch(prop.type){
					case Prop.tToggle:	
						if(getBooleanValue(prop)!=defObj.getBooleanValue(prop))
							 resetToDef(prop);
						break;
						
					case Prop.tFlag:	
						if(getIntValue(prop)!=defObj.getIntValue(prop))
							 resetToDef(prop);
						break;
						
					case Prop.tValue:	 
						if(getIntValue(prop)!=defObj.getIntValue(prop))
							 resetToDef(prop);
						break;
						
					case Prop.tObj:
						// Object values are compared with equals, which for Obj is the inherited
						// identity check unless a subclass overrides it.
						if(!getObjValue(prop).equals(defObj.getObjValue(prop)))
							 resetToDef(prop);
						break;
						
					case Prop.tChars:	 
						if(!getCharsValue(prop).equals(defObj.getCharsValue(prop)))
							 resetToDef(prop);
						break;		
						
					default:
						throw new IllegalArgumentException
						("unknown prop "+prop+" in "+getName());
					}
				}
			}
		}
	}
	
	public final FieldDest getFldOwner(){return fldOwner;}
	
	public final void setFldOwner(FieldDest obj){fldOwner = obj;}
	
	public Obj getRoot(StringBuffer buf){
		
		// Builds into buf the dotted path from the returned ancestor down to this node; for
		// example, a colordef at position 2 of a Vect named colortbl, held by prop colortbl,
		// yields the prefix colortbl.colortbl2.
		Obj obj = this;
		Obj owner = obj.getOwner();
		while(owner!=null){
			// The climb stops at an owner that holds the node neither as a prop nor as a Vect
			// sub-object, and that last node becomes the root.
			if(owner.getProp(obj.name)!=null)
				buf.insert(0,obj.name+".");
			else if (owner instanceof Vect &&
				obj.name.equals(((Vect)owner).getSubObjName())){
				int idx = ((Vect)owner).getSubObjs().indexOf(obj);
				buf.insert(0,owner.name+idx+".");
			}
			else return obj;
			obj = owner;
			owner = obj.getOwner();
		}
		return obj;
	}
	
	public void toRTF(DataOutputStream out) throws IOException{		
	    // A colordef entry ends with ';' and a fontinfo entry is wrapped in braces; other nodes
	    // write their props bare.
	    if(isObj("colordef")){
			writeProps(out);
			out.write(';');
		}
		else if(isObj("fontinfo")){
			out.write('{');
			writeProps(out);
			out.write('}');
		}
	    else writeProps(out);
	}

	/**
	 * Writes the props of this object, without its children.
	 */
	void writeOwnRTF(DataOutputStream out) throws IOException{
		writeProps(out);
	}

	void writeObjProp(ObjProp prop,DataOutputStream out){
		try{
			Obj obj = null;
			obj = getObjValue(prop);
			// A child is written if it is a list that was added or if it is modified itself.
			if(obj==null) return ;
			else if(obj instanceof DLLBufable && ((DLLBufable)obj).isAdded())
				obj.toRTF(out);
		    else if(obj.isModified())
				obj.toRTF(out);
		}catch(IOException e){
			throw sneakyThrow(e);
		}
	}
	
	void writeProps(DataOutputStream out){
		// Props are written in the order of the map's keys.
		Enumeration keys = props.keys();
		while(keys.hasMoreElements()){
			String pnm	= (String)keys.nextElement();
			Prop prop	= (Prop)props.get(pnm);
			writeProp(prop,out);
		}
	}
	
	void writeProp(Prop prop,DataOutputStream out){
		try{
			// Unmodified props are never written, which keeps defaults out of the output.
			if(!isModified(prop))return ;
			int value = 0;
			switch(prop.type){
			case Prop.tToggle:
				out.write('\\');
				// Example: a toggle named xyz writes "\xyz " when true and "\xyz0 " when false.
				value = getBooleanValue(prop) ? 1 : 0;
				//a false toggle is written with a 0 param
				out.writeBytes(((ToggleProp)prop).getName());
				if(value==0)
					out.write('0');
				out.write(' ');
				break;
				
			case Prop.tFlag:	
				out.write('\\');
				FlagProp flagProp = (FlagProp)prop;
				value = getFlagValue(flagProp);
				//the flag index value selects the keyword,
				//the param value follows it
				if(flagProp.kwdTbl!=null)
					out.writeBytes(flagProp.kwdTbl.getKwd(getIntValue(flagProp)));
				else out.writeBytes(flagProp.getName());
				// A zero param is omitted, so param 3 gives "\kwd3 " and param 0 gives "\kwd ".
				if(value!=0)
					out.writeBytes(value+"");
				out.write(' ');
				break;
				
			case Prop.tValue:	
				out.write('\\');
				ValueProp valueProp = (ValueProp)prop;
				out.writeBytes(valueProp.getName());
				// Value props always carry their number, for example "\xyz120 ".
				out.writeBytes(getIntValue(valueProp)+"");
				out.write(' ');
				break;
				
			case Prop.tObj:
				writeObjProp((ObjProp)prop,out);
				break;
					
			case Prop.tChars:
				// Chars are written raw after escaping; writeBytes is not involved.
				CharBuf cb = escapeChars((CharsProp)prop);
				out.write(cb.toByteArray());
				break;
				
			default:
				throw new IllegalArgumentException
				("unknown prop "+prop+" in "+getName());
			}
		}catch(IOException e){
			throw sneakyThrow(e);
		}
	}

	CharBuf escapeChars(Prop prop){
		// Works on a clone, so the stored buffer is never altered.
		CharBuf cb = (CharBuf)getCharsValue(prop).clone();
		// Scans backward so that insertions do not shift the characters still to be visited.
		for(int i = cb.size()-1;i>=0;i--){
			char ch = cb.charAt(i);
			if(ch > 255){		//need escape
				cb.replace(' ',i);	//space follows the \\u escape
				cb.insert("\\u"+((int)ch),i);
			}
			else if(ch=='{'||ch=='}'||ch=='\\'){
				cb.insert('\\',i);
			}
		}
		return cb;
	}
	public void dump(int indent){
		dump(indent,false);
	}
	
	public void dump(int indent,boolean recursive){
	    // Does nothing unless JDebug.DEBUG is set; recursive mode lists the props two levels
	    // deeper.
	    if(!JDebug.DEBUG) return ;
		outIndent(indent);
		JDebug.INFO(""+this);
		if(recursive) dumpProp(indent+2);
	}
	
	public void dumpProp(int indent){
	    if(!JDebug.DEBUG) return ;
		outIndent(indent);
		// The header goes only on the first prop line, because line is emptied after each INFO
		// call; modified object props are dumped one level deeper.
		String line = ("dump props of "+this+":");
		for(int i=0;i<props.size();i++){
			outIndent(indent);
			Prop prop = (Prop)props.objAt(i);
			String propLine = prop.toString();
			if(hasDefval(prop))
				propLine += " def:"+prop.defaultValue;
			else propLine += " nodef";
			if(isModified(prop)){
				propLine += " modified:";
				switch(prop.getType()){
					case Prop.tToggle: propLine += getBooleanValue(prop);break;
					case Prop.tFlag: propLine += getIntValue(prop);break;
					case Prop.tValue: propLine += getIntValue(prop);break;
					case Prop.tObj: propLine += getObjValue(prop);break;
					case Prop.tChars: propLine += getCharsValue(prop);;break;
					default: propLine += "unknown value";break;
				}
			}
			else propLine += " not modified";
			line += propLine;
			JDebug.INFO(line);
			line = "";
			if(prop.isType(Prop.tObj)&&isModified(prop))	{
				Obj o = getObjValue(prop);
				o.dumpProp(indent+1);
			}
		}
	}
	
	public String getPropValue(String propName,RtfDest rtf){
		// Unset props give "", except the f, cb and docbk names, which fall through to the font
		// and color fallbacks below.
		if(!hasValue(propName)&&
			!propName.equals("f")&&!propName.endsWith(".f")&&
			!propName.equals("cb")&&!propName.endsWith(".cb")&&
			!propName.equals("docbk")&&!propName.endsWith(".docbk")
		) return "";
		Prop p = getProp(propName);
		switch(p.type){
			case Prop.tToggle:
				return getBooleanValue(propName)+"";
			case Prop.tFlag:
				FlagProp flg = (FlagProp)p;
				if(flg.kwdTbl!=null){
					return flg.kwdTbl.getMappingName(getIntValue(propName));
				}
				else{
					int value = getIntValue(propName);
					switch(value){
						case 0: return "off";
						case 1: return "on";
						default: return "";
					}
				}
			case Prop.tValue:
				ValueProp val = (ValueProp)p;
				switch(val.getInspType()){
					case Prop.T_FONT:	//font
						// An unset font prop uses the document's deff entry.
						int num = hasValue(propName) ? getIntValue(propName) : rtf.getIntValue("deff");
						return rtf.chrMtrcTmpl.getFontName(num);
					case Prop.T_COLOR:	//color
						Vect ctVct = (Vect)rtf.getObjValue("colortbl");
						num = 0;
						if(hasValue(propName))num = getIntValue(propName);
						// An unset color prop reads entry 0 of colortbl; -1 is passed on as a null
						// color.
						if(num==-1) return MiscTools.mapColorToString(null);
						Obj color = ctVct.getSubProp(num);
						return MiscTools.mapColorToString(
							new Color(color.getIntValue("red"),
									  color.getIntValue("green"),
									  color.getIntValue("blue")
							)
						);
					case Prop.T_FILE:
						return "";
					default:
						if(val.valuePropTbl!=null)
							return val.valuePropTbl.getMappingName(getIntValue(propName));
						// Integer division by the adjust factor: for example, 240 with factor 20
						// gives "12".
						return (getIntValue(propName)/val.getAdjFactor()+"");
				}
			case Prop.tObj:
				return "";
			case Prop.tChars:
				return getCharsValue(propName).toString();
			default:
				return null;
		}
	}

	public boolean setPropValue(String propName,String value,RtfDest rtf){
		Prop p = getProp(propName);
		
		// getOrgValue maps the display string back to a number; the branches below treat -1 and
		// other out-of-range results as not mapped.
		int num = p.getOrgValue(value);
		switch(p.type){
			case Prop.tToggle:
				switch(num){
					case 0:
						setBooleanValue(propName,false);
						break;
					case 1:
						setBooleanValue(propName,true);
						break;
					default:
						return false;
				}
				break;
			case Prop.tFlag:
				if(num>-1)
					setIntValue(propName,num);
				else{
					try{
						int val = Integer.parseInt(value);
						// A flag without a mapped name accepts only "0" or "1".
						if(val==0||val==1) setIntValue(propName,val);
						else return false;
					}catch(NumberFormatException e){
						return false;
					}
				}
				break;
			case Prop.tValue:
				ValueProp val = (ValueProp)p;
				switch(val.getInspType()){
					case Prop.T_FONT:	//font
						try{
							num = rtf.chrMtrcTmpl.getFontNum(value, 8);
							setIntValue(propName,num);
						}catch(NumberFormatException e){
							return false;
						}
						break;
					case Prop.T_COLOR:	//color
						try{
							Color color = MiscTools.mapStringToColor(value);
							num = 0;
							if(color==null){
								// An unparsable color maps to -1 for props ending in cb or docbk,
								// and to the black index otherwise.
								if(propName.endsWith("cb")||
								propName.endsWith("docbk"))
									num = -1;
								else{
									num = rtf.chrMtrcTmpl.getColorIndex(Color.black);
								}
							}
							else num = rtf.chrMtrcTmpl.getColorIndex(color);
							setIntValue(propName,num);
						}
						catch(NumberFormatException e){
							return false;
						}
						break;
					case Prop.T_FILE:
						break;
					default:
						if(num>-1){
							setIntValue(propName,num);
						}
						else{
							try{
								num = Integer.parseInt(value);
								// The inverse of getPropValue's division: "12" with factor 20
								// stores 240.
								setIntValue(propName,num*val.getAdjFactor());
							}
							catch(NumberFormatException e){
								return false;
							}
						}
						break;
				}
				break;
			case Prop.tObj:
				return false;
			case Prop.tChars:
				setCharsValue(propName,value);
				break;
			default:;
		}
		Obj cur = this;
		
		// A pending node is attached to its owner under its own name once its first value is set.
		if(cur.pendingSet){
			Obj parent = cur.getOwner();
			parent.setObjValue(cur.getName(),cur);
			cur = parent;
		}
		
		return true;
	}
	//}}}
	
	//rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the erased T is never checked, so a checked IOException propagates
		// undeclared; the return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
}
