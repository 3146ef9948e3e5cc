/*
 * Holds a registry of object templates, each listing the properties one kind of object carries and
 * how their state is packed into the arrays of a new Obj. A template is built by calling addProp
 * once per property, which files it into a per-kind list and a name map, and then afterAddProp.
 * That call walks the lists in a fixed order (toggle, flag, value, object, chars) and gives each
 * property a word index, a bit offset and a slot number, recording the array sizes as it goes.
 * makeInst later creates an instance of the template's class by reflection, sizes its arrays from
 * those counts and hands it the shared name map. The static initializer registers each template it
 * builds in objTmpls under its name, and the static makeInst looks templates up there.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.util.Hashtable;

import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.ObjBuf;

public class ObjTmpl {
	/**
	 * One list per property kind, filled by addProp in call order. afterAddProp lays out whole
	 * lists in the order toggle, flag, value, object, chars, and within each list in this
	 * insertion order.
	 */
	ObjBuf flagProps   = new ObjBuf();
	ObjBuf toggleProps = new ObjBuf();
	ObjBuf valueProps  = new ObjBuf();
	ObjBuf objProps  =  new ObjBuf();
	ObjBuf charsProps = new ObjBuf();
	
	/**
	 * Array sizes computed by afterAddProp and read by makeInst. They stay 0 until afterAddProp
	 * runs, so it must be called before any instance is made.
	 */
	short wordCount = 0;
	short slotCount = 0;
	short objSlotCount = 0;
	short charBufSlotCount = 0;
	
	/**
	 * First chars property added; addProp rejects a second one unless the template is named kwd.
	 */
	CharsProp destCharsProp = null;
	/**
	 * Maps each property name to its Prop. makeInst assigns this same map object to every instance
	 * of the template.
	 */
	HashVector propMap = new HashVector();
 
 
	/**
	 * Key under which the static initializer registers the template in objTmpls; also copied into
	 * each instance's name.
	 */
	String name;
	String mappingName;
	boolean isExt;
	/**
	 * Fully qualified class name that makeInst loads with Class.forName; the static initializer
	 * builds it with Class.getName.
	 */
	String className;
	/**
	 * Set only on list templates, to the objTmpls key of the element template (for example
	 * fontinfo). makeInst hands it to ObjVect and DestVect instances as subObjName.
	 */
	String elementClassName = null;
	
	/**
	 * Registry keyed by template name. It is declared above the static block because static
	 * initializers run in textual order; if it were placed below the block, it would still be null
	 * when the block calls put.
	 */
	public final static Hashtable objTmpls = new Hashtable();

	//
	// ctor
	//	
	public ObjTmpl(String name, String mappingName, boolean isExt, String className) {
		// Only stores the identity. The new template has no properties and all counts are zero
		// until addProp and afterAddProp are called.
		this.name = name;
		this.mappingName = mappingName;
		this.isExt = isExt;
		this.className = className;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getMappingName() {
		return mappingName;
	}
	
	//
	// addProp
	//
	public void addProp(Prop prop) {
		// Dispatches on the kind code: 4 value, 2 flag, 1 toggle, 8 object, 16 chars. Each
		// accepted Prop goes into propMap under its name and into the matching list. afterAddProp
		// later casts flag entries to FlagProp and object entries to ObjProp, so those kinds must
		// carry those classes.
		switch (prop.type) {
		case 4 :
			valueProps.add(prop);
			propMap.put(prop.name, prop);
			break;
		case 2 :
			flagProps.add(prop);
			propMap.put(prop.name, prop);
			break;
		case 1 :
			propMap.put(prop.name, prop);
			toggleProps.add(prop);
			break;
		case 8 :
			objProps.add(prop);
			propMap.put(prop.name, prop);
			break;
		case 16 :
			charsProps.add(prop);
			propMap.put(prop.name, prop);
			// The first chars property becomes destCharsProp, and the cast requires it to be a
			// CharsProp. A second one throws, except in the kwd template, which holds both bdata
			// and img; there destCharsProp stays bdata.
			if (destCharsProp == null) {
				destCharsProp = (CharsProp)prop;
			} else if (!name.equals("kwd")) {
				throw new IllegalArgumentException("ambigrous between non dest CharsProp '" + destCharsProp.name + " and " + prop.name + " in ObjTmpl " + this.name);
			}
			break;
		// Any other code throws before the list or map is touched.
		default :
			throw new IllegalArgumentException("Unknown Prop type:" + prop.type);
		}//switch
	}//addProp()
	
	public void afterAddProp() {

		// Layout cursor. nthWord indexes the instance bits array, nthBit is the next free bit in
		// that word, and nthFlagBuf is the next free intVals slot, which flag and value properties
		// share.
		short nthWord=0;
		byte nthBit=0;
		short nthFlagBuf=0;
		
		// Each toggle takes a 2-bit field. A field moves to the next word when nthBit plus its
		// width reaches 32. So after 15 toggles nthBit is 30, and since 30 + 2 = 32, the 16th
		// toggle starts word 1 at bit 0.
		for(short i=0; i < toggleProps.size(); i++) {
			Prop p = (Prop)toggleProps.objAt(i);	
			if (nthBit+2 >= 32) {
				nthWord++;
				nthBit = 0;
			}			
			// reserved1 holds the word, reserved2 the bit offset and reserved3 the field width.
			p.reserved1 = nthWord;
			p.reserved2 = nthBit;
			p.reserved3 = 2;
			nthBit += 2;					
		}
	
		for(short i=0; i < flagProps.size(); i++) {
			FlagProp p = (FlagProp)flagProps.objAt(i);	
			byte bitNum = 0;
			// The width is the bit length of the keyword table size. Size 5 (binary 101) reaches 0
			// after 3 shifts, giving 3; size 4 also gives 3; an empty table gives 0. A flag
			// without a table gets width 1.
			if (p.kwdTbl != null) {
				// number of bits needed to hold the table size
				int sizeForBitNum = p.kwdTbl.idItems.size();
				for(;bitNum < 32 && sizeForBitNum != 0 ;bitNum++, sizeForBitNum >>= 1);
			} else {
				bitNum = 1;
		}
			
			// The field reserves bitNum + 1 bits, one more than the width kept in reserved3, and
			// also takes an int slot recorded in reserved4. Example: a 3-bit flag at bit 28 would
			// need 28 + 4 = 32, so it starts word 1 at bit 0 instead.
			if (nthBit+bitNum+1 >= 32) {
				nthWord++;
				nthBit = 0;
			}
			p.reserved1 = nthWord;
			p.reserved2 = nthBit;
			p.reserved3 = bitNum;
			p.reserved4 = nthFlagBuf;
			nthFlagBuf++;
			nthBit += bitNum+1;					
		}
		
		
		// Each value property takes one bit and the next int slot, numbered after the flag slots.
		// For these properties reserved3 is the slot index, not a width.
		for(short i=0; i < valueProps.size(); i++) {
			Prop p = (Prop)valueProps.objAt(i);	
			if (nthBit+1 >= 32) {
				nthWord++;
				nthBit = 0;
			}			
			p.reserved1 = nthWord;
			p.reserved2 = nthBit;
			p.reserved3 = nthFlagBuf;
			nthBit ++;
			nthFlagBuf++;					
		}
		
		// Object and chars properties each take one bit plus an index into their own instance
		// array (objVals or charsVals). The index is kept in reserved3 and numbered from 0 in list
		// order.
		objSlotCount = (short)objProps.size();		
		for(short i=0; i < objProps.size(); i++) {
			Prop p = (ObjProp)objProps.objAt(i);	
			p.reserved3 = i;
			if (nthBit+1 >= 32) {
				nthWord++;
				nthBit = 0;
			}			
			p.reserved1 = nthWord;
			p.reserved2 = nthBit;
			nthBit ++;					
		}
		
		charBufSlotCount = (short)charsProps.size();
		for(short i=0; i < charsProps.size(); i++) {
			Prop p = (Prop)charsProps.objAt(i);	
			p.reserved3 = i;
			if (nthBit+1 >= 32) {
				nthWord++;
				nthBit = 0;
			}			
			p.reserved1 = nthWord;
			p.reserved2 = nthBit;
			nthBit ++;					
		}
		
		// Both counts are one past the last index used, so a template with no properties still
		// gets one word and one int slot. For kwd, nthWord ends at 0 and nthFlagBuf at 1, giving 1
		// word and 2 slots.
		this.wordCount = (short)(nthWord+1);
		this.slotCount = (short)(nthFlagBuf+1);
	
	}//afterAddProp()
	
	public Obj makeInst() {
		Obj newObj = null;
		
		// Class.newInstance needs an accessible no-argument constructor on each class a template
		// names.
		try {
			String n = className;
			newObj = (Obj)Class.forName(n).newInstance();
		} catch(Exception e) {
			if (JDebug.DEBUG) {
				JDebug.WARNING(e);
			}
		}
		
		// Copies the identity and a back reference to this template. It then sizes the
		// per-instance arrays from the counts afterAddProp computed, so the word, bit and slot
		// numbers stored in each Prop index into these arrays.
		newObj.name = name;
		newObj.mappingName = mappingName;
		newObj.isExt = isExt;
		newObj.tmpl = this;
		
		newObj.bits = new int[wordCount];
		newObj.intVals = new int[slotCount];
		newObj.objVals = new Obj[objSlotCount];
		newObj.charsVals = new CharBuf[charBufSlotCount];
		newObj.props = propMap;
		
		// The two checks run independently. A list instance receives the element template's
		// objTmpls key, such as tabdef.
		if (newObj instanceof ObjVect) {
			((ObjVect)newObj).subObjName= elementClassName;
		}
		
		if (newObj instanceof DestVect) {
			((DestVect)newObj).subObjName= elementClassName;
		}
		
		return newObj;
	}

	public static Obj makeInst(String objName) {
		// A name that is not registered raises IllegalArgumentException; a null name makes
		// Hashtable.get throw NullPointerException.
		ObjTmpl objTmpl = (ObjTmpl)objTmpls.get(objName);
		if (objTmpl == null) {
			throw new IllegalArgumentException("unknown Obj name " + objName);
		} 
		return objTmpl.makeInst();
	}
	
	/**
	 * Class objects cached for the static initializer. Each template line loads its class only
	 * while the field is still null, so a class shared by several templates, such as Obj, Dest,
	 * DestVect or TextDest, is looked up once.
	 */
	private static Class charsObjClass;
	private static Class kwdObjClass;
	private static Class objClass;
	private static Class objVectClass;
	private static Class destClass;
	private static Class destVectClass;
	private static Class pictDestClass;
	private static Class fieldDestClass;
	private static Class textDestClass;
	private static Class docObjClass;
	private static Class secObjClass;
	private static Class parObjClass;
	private static Class chrObjClass;
	private static Class rtfDestClass;
	private static Class caretClass;
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError. Because that is an Error, it leaves
	 * the static initializer unwrapped rather than inside ExceptionInInitializerError, and ObjTmpl
	 * fails to initialize.
	 */
	private static Class loadClassOrFail(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static {
		// Each template follows the same sequence: construct, register in objTmpls, addProp for
		// each property, then afterAddProp. Other templates are named here only through strings,
		// such as an ObjProp called secfmt or an elementClassName of tabdef.
		ObjTmpl objTmpl;
		
		objTmpl = new ObjTmpl("chars", "chars", false, ((charsObjClass != null)? charsObjClass: (charsObjClass = loadClassOrFail("jet.textobj.CharsObj"))).getName());
		objTmpls.put(objTmpl.name, objTmpl);
		// Its single chars property becomes destCharsProp.
		objTmpl.addProp(new CharsProp("chars", "chars", 1000, 2));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("kwd", "kwd", false, ((kwdObjClass != null) ? kwdObjClass : (kwdObjClass = loadClassOrFail("jet.textobj.KwdObj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// Layout: hasparam takes bits 0 and 1; param takes bit 2 and int slot 0; secfmt, parfmt
		// and chrfmt take bits 3 to 5 and object slots 0 to 2; bdata and img take bits 6 and 7 and
		// chars slots 0 and 1.
		objTmpl.addProp(new ValueProp("param", "param", 1000, 0, 0, 1));
		objTmpl.addProp(new CharsProp("bdata", "bdata", 1000, 0));
		objTmpl.addProp(new ToggleProp("hasparam", "hasparam", 1001, 0));
		objTmpl.addProp(new CharsProp("img", "img", 1000, 0));
		objTmpl.addProp(new ObjProp("secfmt", "secfmt", 1005, 0));
		objTmpl.addProp(new ObjProp("parfmt", "parfmt", 1005, 0));
		objTmpl.addProp(new ObjProp("chrfmt", "Char Format", 1005, 2));
		objTmpl.afterAddProp();

		//
		// Obj templates
		//
		objTmpl = new ObjTmpl("tabdef", "Tab Definition", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new FlagProp("tabstyle", "Tab Style", 1001, 2, FlagPropTbl.getFlagPropTbl("tabstyle"),0));
		objTmpl.addProp(new FlagProp("tablead", "Tab Leader", 1001, 2, FlagPropTbl.getFlagPropTbl("tablead"),0));
		objTmpl.addProp(new FlagProp("tabkind", "Tab Kind", 1001, 2, FlagPropTbl.getFlagPropTbl("tabkind")));
		objTmpl.afterAddProp();
	
		// With no properties, afterAddProp leaves 1 word, 1 int slot and no object or chars slots.
		// Because the class is ObjVect, each instance gets tabdef as subObjName.
		objTmpl = new ObjTmpl("tabdefs", "Tab Defintions", true, ((objVectClass != null)? objVectClass : (objVectClass = loadClassOrFail("jet.textobj.ObjVect"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.elementClassName = "tabdef";
		objTmpl.afterAddProp();
	
		objTmpl = new ObjTmpl("apoctl", "apoctl", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// Six flags take int slots 0 to 5 and the seven values take slots 6 to 12, so slotCount is
		// 14.
		objTmpl.addProp(new ValueProp("absw", "absw", 1000, 2, 20));
		objTmpl.addProp(new ValueProp("absh", "absh", 1000, 2, 20));	
		objTmpl.addProp(new FlagProp("hframe", "hframe", 1001, 2, FlagPropTbl.getFlagPropTbl("hframe")));
		objTmpl.addProp(new FlagProp("hdist", "hdist", 1001, 2, FlagPropTbl.getFlagPropTbl("hdist")));
		objTmpl.addProp(new FlagProp("vframe", "vframe", 1001, 2, FlagPropTbl.getFlagPropTbl("vframe")));
		objTmpl.addProp(new FlagProp("vdist", "vdist", 1001, 2, FlagPropTbl.getFlagPropTbl("vdist")));
		objTmpl.addProp(new FlagProp("abslock", "abslock", 1001, 2));
		objTmpl.addProp(new FlagProp("nowrap", "nowrap", 1001, 2));
		objTmpl.addProp(new ValueProp("dxfrtext", "dxfrtext", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("dfrmtxtx", "dfrmtxtx", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("dfrmtxty", "dfrmtxty", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("dropcapli", "dropcapli", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("dropcapt", "dropcapt", 1000, 2, 1));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("brdr", "brdr", false, ((destClass != null)? destClass:  (destClass = loadClassOrFail("jet.textobj.Dest"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new FlagProp("brdrk", "brdrk", 1001, 2, FlagPropTbl.getFlagPropTbl("brdrk")));
		objTmpl.addProp(new ValueProp("brdrw", "brdrw", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("brsp", "brsp", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("brdrcf", "brdrcf", 1000, 2, 1));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("brdrdef", "brdrdef", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new FlagProp("brdrseg", "brdrseg", 1001, 2, FlagPropTbl.getFlagPropTbl("brdrseg")));
		objTmpl.addProp(new ObjProp("brdr", "brdr", 1005, 2));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("shading", "shading", false, ((objClass != null)? objClass:  (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new FlagProp("pat", "pat", 1001, 2));
		objTmpl.addProp(new ValueProp("chcfpat", "chcfpat", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("chcbpat", "chcbpat", 1000, 2, 1));
		objTmpl.afterAddProp();
		
		objTmpl = new ObjTmpl("docfmt", "Documentation Format", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName()	);
		objTmpls.put(objTmpl.name, objTmpl);
		// txtvalign is added last, but flags are laid out before values. So it gets int slot 0,
		// deftab through docbk get slots 1 to 8, and slotCount is 10.
		objTmpl.addProp(new ValueProp("deftab", "Default Tab", 1000, 2, 720, 20));
		objTmpl.addProp(new ValueProp("paperw", "Paper Width", 1000, 0, 12240, 20));
		objTmpl.addProp(new ValueProp("paperh", "Paper Height", 1000, 0, 15840, 20));
		objTmpl.addProp(new ValueProp("margl", "Left Margin", 1000, 2, 100, 20));
		objTmpl.addProp(new ValueProp("margr", "Right Margin", 1000, 2, 100, 20));
		objTmpl.addProp(new ValueProp("margt", "Top Margin", 1000, 2, 100, 20));
		objTmpl.addProp(new ValueProp("margb", "Bottom Margin", 1000, 2, 100, 20));
		objTmpl.addProp(new FlagProp("txtvalign", "Text Vertical Alignment", 1001, 2, FlagPropTbl.getFlagPropTbl("txtvalign") ));
		objTmpl.addProp(new ValueProp("docbk", "Background", 1003, 2, -1, 1));
		objTmpl.afterAddProp();
			
		objTmpl = new ObjTmpl("secfmt", "secfmt", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new FlagProp("sectd", "sectd", 1001, 0));
		objTmpl.afterAddProp();
		
		objTmpl = new ObjTmpl("parfmt", "Para Format", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// pard and paraalign take int slots 0 and 1, the seven values take slots 2 to 8, and the
		// four object properties take object slots 0 to 3.
		objTmpl.addProp(new FlagProp("pard", "pard", 1001, 0));
		objTmpl.addProp(new FlagProp("paraalign", "para alignment", 1001, 2, FlagPropTbl.getFlagPropTbl("paraalign")));
		objTmpl.addProp(new ValueProp("fi", "First-line indent", 1000, 2 , 0, 20));
		objTmpl.addProp(new ValueProp("li", "Left indent", 1000, 2 , 0, 20));
		objTmpl.addProp(new ValueProp("ri", "Right indent", 1000, 2 , 0, 20));
		objTmpl.addProp(new ValueProp("sb", "Space before", 1000, 0 , 0, 20));
		objTmpl.addProp(new ValueProp("sa", "Space after", 1000, 0 , 0, 20));
		objTmpl.addProp(new ValueProp("sl", "Space between lines", 1000, 0 , 20));
		objTmpl.addProp(new ValueProp("slmult", "Line spacing multiple", 1000, 0 , 20));
		objTmpl.addProp(new ObjProp("tabdefs", "tabdefs", 1005, 0, true));
		objTmpl.addProp(new ObjProp("apoctl", "apoctl", 1005, 0, true));
		objTmpl.addProp(new ObjProp("brdrdef", "brdrdef", 1005, 0, true));
		objTmpl.addProp(new ObjProp("shading", "shading", 1005, 0, true));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("chrfmt", "Char Format", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// The six toggles fill bits 0 to 11; f, fs, cf and cb take bits 12 to 15 and int slots 0
		// to 3, giving 1 word and 5 slots.
		objTmpl.addProp(new ToggleProp("b", "Bold", 1001, 2));
		objTmpl.addProp(new ToggleProp("caps", "All capitals", 1001, 2));
		objTmpl.addProp(new ValueProp("f", "Font", 1002, 2 , 1));
		objTmpl.addProp(new ValueProp("fs", "Font size", 1000, 2 , 24, 2));
		objTmpl.addProp(new ToggleProp("i", "Italic", 1001, 2));
		objTmpl.addProp(new ToggleProp("strike", "Strikeout", 1001, 2));
		objTmpl.addProp(new ToggleProp("strikedl", "Double strikeout", 1001, 0));
		objTmpl.addProp(new ToggleProp("ul", "Underline", 1001, 2));
		objTmpl.addProp(new ValueProp("cf", "Foreground color", 1003, 2, 0 , 1));		
		objTmpl.addProp(new ValueProp("cb", "Background color", 1003, 2, -1 , 1));
		
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("fonttbl", "fonttbl", false, ((destVectClass != null)? destVectClass : (destVectClass = loadClassOrFail("jet.textobj.DestVect"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// Names the fontinfo template registered just below.
		objTmpl.elementClassName = "fontinfo";
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("fontinfo", "Font Information", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new ValueProp("f", "Font Number", 1002, 2, 0 ));
		objTmpl.addProp(new FlagProp("fontfamily", "Font Family", 1001, 2, FlagPropTbl.getFlagPropTbl("fontfamily")));
		// fontname is the only chars property, so it becomes destCharsProp.
		objTmpl.addProp(new CharsProp("fontname", "Font Name", 1000, 2 ));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("filetbl", "filetbl", true, ((destVectClass != null)? destVectClass: (destVectClass = loadClassOrFail("jet.textobj.DestVect"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.elementClassName = "file";
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("file", "file", false, ((destClass != null) ? destClass : (destClass = loadClassOrFail("jet.textobj.Dest"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new ValueProp("fid", "fid", 1000, 2, 1 ));
		objTmpl.addProp(new ValueProp("frelative", "frelative", 1000, 2, 1 ));
		objTmpl.addProp(new CharsProp("filename", "filename", 1000, 2 ));
		objTmpl.afterAddProp();
		
		objTmpl = new ObjTmpl("colortbl", "colortbl", false, ((destVectClass != null)? destVectClass: (destVectClass = loadClassOrFail("jet.textobj.DestVect"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.elementClassName = "colordef";
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("colordef", "colordef", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// red, green and blue take bits 0 to 2 and int slots 0 to 2, so slotCount is 4.
		objTmpl.addProp(new ValueProp("red", "Red", 1000, 2, 0, 1));
		objTmpl.addProp(new ValueProp("green", "Green", 1000, 2, 0, 1 ));
		objTmpl.addProp(new ValueProp("blue", "Blue", 1000, 2, 0, 1));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("pict", "pict", false, ((pictDestClass != null)? pictDestClass : (pictDestClass = loadClassOrFail("jet.textobj.PictDest"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// picttype and picbmp take int slots 0 and 1, and the fifteen values take slots 2 to 16,
		// giving 18 slots. picbmp has no table, so it reserves 2 bits. data, the one chars
		// property, becomes destCharsProp.
		objTmpl.addProp(new ObjProp("brdr", "brdr", 1005, 0));
		objTmpl.addProp(new ObjProp("shading", "shading", 1005, 0));		
		objTmpl.addProp(new FlagProp("picttype", "picttype", 1001, 0, FlagPropTbl.getFlagPropTbl("picttype")));
		objTmpl.addProp(new ValueProp("wbmbitspixel", "wbmbitspixel", 1000, 0, 1));
		objTmpl.addProp(new ValueProp("wbmplanes", "wbmplanes", 1000, 0, 1));
		objTmpl.addProp(new ValueProp("wbmwidthbytes", "wbmwidthbytes", 1000, 0, 1));
		objTmpl.addProp(new ValueProp("picw", "picw", 1000, 0, 1));
		objTmpl.addProp(new ValueProp("pich", "pich", 1000, 0, 1));
		objTmpl.addProp(new ValueProp("picwgoal", "picwgoal", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("pichgoal", "pichgoal", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("picscalex", "picscalex", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("picscaley", "picscaley", 1000, 2, 1));
		objTmpl.addProp(new ValueProp("picscaled", "picscaled", 1000, 0, 1));
		objTmpl.addProp(new ValueProp("piccropt", "piccropt", 1000, 0, 0, 1));
		objTmpl.addProp(new ValueProp("piccropb", "piccropb", 1000, 0, 0, 1));
		objTmpl.addProp(new ValueProp("piccropr", "piccropr", 1000, 0, 0, 1));
		objTmpl.addProp(new ValueProp("piccropl", "piccropl", 1000, 0, 0, 1));
		objTmpl.addProp(new FlagProp("picbmp", "picbmp", 1001, 0));
		objTmpl.addProp(new ValueProp("picbpp", "picbpp", 1000, 0, 1));
		objTmpl.addProp(new CharsProp("data", "data", 1000, 0));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("field", "field", false, ((fieldDestClass != null)? fieldDestClass : (fieldDestClass = loadClassOrFail("jet.textobj.FieldDest"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);		
		objTmpl.addProp(new FlagProp("fieldmod", "fieldmod", 1001, 0, 
			FlagPropTbl.getFlagPropTbl("fieldmod")));
		objTmpl.addProp(new ObjProp("fldinst", "fldinst", 1005, 0));
		objTmpl.addProp(new ObjProp("fldrslt", "fldrslt", 1005, 0));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("fldinst", "fldinst", false, ((textDestClass != null)? textDestClass : (textDestClass = loadClassOrFail("jet.textobj.TextDest"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new FlagProp("fldalt", "fldalt", 1001, 2));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("fldrslt", "fldrslt", false, ((textDestClass != null)? textDestClass : (textDestClass = loadClassOrFail("jet.textobj.TextDest"))).getName()  );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.afterAddProp();

		//
		// ObjTmpl : main objects & keywords
		//
		objTmpl = new ObjTmpl("doc", "Document", false, ((docObjClass != null) ? docObjClass : (docObjClass =  loadClassOrFail("jet.textobj.DocObj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new ObjProp("docfmt", "Doc Format", 1005, 2, true));
		objTmpl.afterAddProp();
		
		objTmpl = new ObjTmpl("sec", "Section", false, ((secObjClass != null) ? secObjClass : (secObjClass =  loadClassOrFail("jet.textobj.SecObj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new ObjProp("secfmt", "Section Format", 1005, 0, true));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("par", "Paragraph", false, ((parObjClass != null) ? parObjClass : (parObjClass =  loadClassOrFail("jet.textobj.ParObj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new ObjProp("parfmt", "Para Format", 1005, 2, true));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("chr", "Character", false, ((chrObjClass != null) ? chrObjClass : (chrObjClass =  loadClassOrFail("jet.textobj.ChrObj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.addProp(new ObjProp("chrfmt", "Char Format", 1005, 2, true));
		objTmpl.afterAddProp();
		
		objTmpl = new ObjTmpl("rtf", "Textobj Format", false, ((rtfDestClass != null) ? rtfDestClass :(rtfDestClass =  loadClassOrFail("jet.textobj.RtfDest"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// deff takes bit 0 and int slot 0; fonttbl, filetbl and colortbl take bits 1 to 3 and
		// object slots 0 to 2.
		objTmpl.addProp(new ValueProp("deff", "Default Font", 1002, 2, 0, 0));
		objTmpl.addProp(new ObjProp("fonttbl", "Font Table", 1005, 0,true));
		objTmpl.addProp(new ObjProp("filetbl", "File Table", 1005, 0));
		objTmpl.addProp(new ObjProp("colortbl", "Color Tbale", 1005, 0,true));
		objTmpl.afterAddProp();

		objTmpl = new ObjTmpl("caret", "Caret", false, ((caretClass != null) ? caretClass :  (caretClass =  loadClassOrFail("jet.textobj.Caret"))).getName() );
		// No properties; afterAddProp still sets 1 word and 1 int slot.
		objTmpls.put(objTmpl.name, objTmpl);
		objTmpl.afterAddProp();
		
		//
		// ObjTmpl : objects for Insp
		//
		objTmpl = new ObjTmpl("insp", "Textobj Format", false, ((objClass != null)? objClass : (objClass = loadClassOrFail("jet.textobj.Obj"))).getName() );
		objTmpls.put(objTmpl.name, objTmpl);
		// deff takes bit 0 and int slot 0; docfmt, parfmt, chrfmt and pict take bits 1 to 4 and
		// object slots 0 to 3.
		objTmpl.addProp(new ValueProp("deff", "Default Font", 1002, 2, 0, 0));
		objTmpl.addProp(new ObjProp("docfmt", "Document Format", 1005, 2,true));
		objTmpl.addProp(new ObjProp("parfmt", "Paragraph Format", 1005, 2,true));
		objTmpl.addProp(new ObjProp("chrfmt", "Char Format", 1005, 2,true));
		objTmpl.addProp(new ObjProp("pict", "Picture Size", 1005, 0,true));
		objTmpl.afterAddProp();		

	}//static
}
