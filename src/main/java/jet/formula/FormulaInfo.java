/*
 * Holds the result of analysing one formula and moves it to and from a binary form written with
 * DataOutputStream. That result is its result type, flags, referenced names, aggregations and an
 * optional expression tree. toByteArray writes a signature and a version pair, then the full body
 * only when parseOK is set. setByteArray reads the same layout back, skipping fields that older
 * version numbers lack. toString and set wrap that byte form in an upper-case hex string, so the
 * write and read sides must stay in step field by field.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jet.controls.BytedProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;

public class FormulaInfo extends JetProperty implements BytedProperty {
	
	/**
	 * Bit flags kept in state: USE_SYSVAR is bit 0 and NEXT_PREV is bit 1, so both can be set at
	 * once.
	 */
	public static byte USE_SYSVAR = 0x01;
	public static byte NEXT_PREV = 0x02;
	
	public boolean parseOK = false;
	public SymbolInfo formulatype;
	
	/**
	 * Flag byte built from USE_SYSVAR and NEXT_PREV; it is written and read only as part of
	 * version 1 data.
	 */
	private byte state = 0x00;
	public boolean isGlobal = false;
	public boolean isGroupby = false;
	/**
	 * The name vectors hold Strings, since writeVector casts every element to String, while
	 * refAggregation holds Aggregation objects.
	 */
	public Vector GroupbyNames = new Vector();
	public Vector refFormula = new Vector();
	public Vector refAggregation = new Vector();
	public Vector refDBfield = new Vector();
	public Vector refParameter = new Vector();
	public AggDesc aggdesc = null;
	public SqlwNode root;
	
	public int callee;
	
	/**
	 * 	Decodes an upper-case hex string and restores the state from it.
	 */
	public void set(String hex){
		// Each pair of characters makes one byte, high nibble first; a character above '9' is
		// taken as an upper-case letter, so only 'A' to 'F' map to 10 to 15.
		byte[] array = hex.getBytes();
		byte[] res = new byte[array.length/2];
		byte c1,c2;
		// i advances twice per pass, once in the body and once in the header, so the low character
		// sits at an odd index and i>>1 is the pair index; for "3F", c1 = 3<<4 = 0x30, c2 =
		// 'F'-'A'+10 = 15, and res[0] = 0x3F.
		for (int i=0,len=array.length; i<len; i++){
			//high
			c1 = array[i++];
			c1 = (byte)( c1>0x39? c1-0x41+10 : c1-0x30);			
			c1 = (byte)(c1<<4);
			//low
			c2 = array[i];
			c2 = (byte)(c2>0x39? (c2-0x41)+10 : c2-0x30);
			res[i>>1] = (byte)(c1 | c2); 

		}
		setByteArray(res);
	}
	
	public byte getState() {
		return state;
	}
	public void setState(byte state) {
		this.state = state;
	}
	
	public void setNextPrev(boolean keepLast) {
		if(keepLast) {
			state |= NEXT_PREV;
		}
		else {
			// Clears only the NEXT_PREV bit and leaves USE_SYSVAR as it was.
			state &= ~NEXT_PREV;
		}
	}
	/**
	 * 	Encodes the serialized state as an upper-case hex string.
	 */
	public String toString(){
		byte[] array = toByteArray();
		StringBuffer buff = new StringBuffer();
		byte c1,c2;
		// The index advances once per byte, in the high-nibble step, so the low nibble reads
		// array[i-1]; the byte 0x3F becomes "3F".
		for (int i=0, len=array.length; i<len;){
			//high
			c1 = (byte)((array[i++] & 0xff)>>4);
			buff.append((char)(c1>9? c1-10+0x41 : c1+0x30));
			//low
			c2 = (byte)(array[i-1]&0x0f);
			buff.append((char)(c2>9? (c2-10)+0x41 : c2+0x30));
		}
		return buff.toString();
	}
	
	public FormulaInfo() {
		super();
	}
	
	public FormulaInfo(JetObject obj, String name) {
		super(obj, name);
	}

    /**
     * Writes a count followed by each element as a modified-UTF-8 string; readVector reads the
     * same layout and appends to the given vector without clearing it.
     */
    void writeVector(Vector v,DataOutputStream ios) throws IOException{
		int len = v.size();
		ios.writeInt( len );
		for(int i=0;i<len;i++) 
			ios.writeUTF( (String)v.elementAt( i ) );
    }
	
	public boolean isNextPrev() {
		if((state & NEXT_PREV) != NEXT_PREV)
			return false;
		return true;
	}
	
    void readVector(Vector v,DataInputStream ios) throws IOException{
		int len = ios.readInt();
		for(int i=0;i<len;i++){
			v.addElement( ios.readUTF() );
		}
    }
    
	public void setUseSysVar(boolean b)
	{
		if(b)
			state |= USE_SYSVAR;
		else
			state &= (~USE_SYSVAR);
	}
	
    public byte[] toByteArray(){
    	try {
    	    ByteArrayOutputStream os = new ByteArrayOutputStream(100);
    	    
    	    DataOutputStream ios = new DataOutputStream( os);
    	    // The signature and version 1.0 form the header that setByteArray checks first; when
    	    // parseOK is false, the result is just these nine bytes.
    	    ios.writeInt(0xffaaccee);	// formula sign
    	    ios.writeShort(1);	// version
    	    ios.writeShort(0);	// middle update version
    	    ios.writeBoolean(parseOK);
    	    if(parseOK){
    	    	ios.writeUTF(formulatype.getSymName());
    	    	ios.writeInt(formulatype.getAttr());
    	    	ios.writeInt(formulatype.getDataType());
    	    	ios.writeBoolean(formulatype.IsSum());
    	    	
    	    	ios.writeInt(formulatype.getPrecise());
    	    	ios.writeInt(formulatype.getScale());
    	    	ios.writeByte(state);

    	    	ios.writeBoolean(isGlobal);
    	    	ios.writeBoolean(isGroupby);
    	    	ios.writeInt(callee);
    	    	writeVector(GroupbyNames,ios);
    	    	writeVector(refFormula,ios);
    	    	writeVector(refDBfield,ios);
    	    	writeVector(refParameter,ios);

    			// Each aggregation writes itself; setByteArray rebuilds each one from an AggDesc
    			// read first, then lets compound ones read their extra data.
    			int len = refAggregation.size();
    			ios.writeInt( len );
    			for(int i=0;i<len;i++) ((Aggregation)refAggregation.elementAt( i ))
    					.writeDescToStream(ios);
    	    	
    	    	
    	    	// -1 in the code slot means there is no AggDesc; otherwise the code is followed by
    	    	// the field and group names, in the order the reader expects.
    	    	if(aggdesc == null)
    	    		ios.writeInt(-1);
    	    	else{
    	    		ios.writeInt(aggdesc.aggCode);
    	    		ios.writeUTF(aggdesc.fieldname);
    	    		ios.writeUTF(aggdesc.groupname);
    	    	}
    	    	
    	    	// extend 
    	    	ios.writeInt(0x54188ca0);	// extend sign
    	    	ios.writeShort(0);	// extend version
    	    	ios.writeShort(1);	// extend version middle update
    	    	
    	    	// A short of 1 tells the reader that a serialized tree follows; 0 leaves root null
    	    	// after reading.
    	    	if(root == null)
    	    		ios.writeShort(0);
    	    	else
    	    	{
    	    		ios.writeShort(1);
    	    		root.toByteArray(ios);
    	    	}
    	    }
    	    
    	    ios.close();
    	    byte array[] = os.toByteArray();
    	    os.close();
    	    return array;
    	} catch (UnsupportedEncodingException e) {
    	    if (JDebug.DEBUG) JDebug.WARNING(e);
    	} catch (Exception e){
    	    if (JDebug.DEBUG) JDebug.WARNING(e);
    	}
    	return null;
    }
	
	public boolean isSysVar()
	{
		return ((state & USE_SYSVAR) == USE_SYSVAR);
	}

	/**
	 * The Errors thrown for a bad signature, version or extend block are not Exceptions, so they
	 * escape the catch below; stream failures are only logged and can leave the fields partly
	 * filled.
	 */
	public void setByteArray(byte[] mybyte){
		try {
		    ByteArrayInputStream is = new ByteArrayInputStream(mybyte);
		    
		    DataInputStream ios = new DataInputStream( is);
			if(0xffaaccee != ios.readInt())	// formula sign
				throw new Error("Formula Signature Error");

		    short ver = ios.readShort();	// version

		    short miniver = ios.readShort();	// middle update version

		    // Accepts versions 0.0 to 0.9 and 1.0, and anything else throws. Later checks use the
		    // pair to skip fields older data lacks: precision and scale from 0.8, state from 1.0,
		    // aggdesc from 0.9 and the extend block from 0.7.
		    if((ver > 1) || (ver == 0 && miniver > 9) ||
		    		(ver == 1 && miniver > 0))
				throw new Error("Cannot handle this version : "+ver+"."+miniver);

		    parseOK = ios.readBoolean();
			if(parseOK){
				formulatype = new SymbolInfo();
				formulatype.setSymName(ios.readUTF());
				formulatype.setAttr(ios.readInt());
				formulatype.setDataType(ios.readInt());
				formulatype.setSum(ios.readBoolean());
				if(ver > 0 || miniver > 7){
					formulatype.setPrecise(ios.readInt());
					formulatype.setScale(ios.readInt());
				}
				
				if(ver > 0)
					state = ios.readByte();

				isGlobal = ios.readBoolean();
				isGroupby = ios.readBoolean();
				callee = ios.readInt();
				readVector(GroupbyNames, ios);
				readVector(refFormula, ios);
				readVector(refDBfield, ios);
				readVector(refParameter, ios);

				int len = ios.readInt();
				for( int i=0; i < len; i++){
					AggDesc desc = new AggDesc();
					desc.readFromStream(ios);
					Aggregation ag = Aggregation.makeAgg(desc);
					refAggregation.addElement(ag);
					// A compound aggregation stores indexes into refAggregation. Every slot from 1
					// up is relinked to the aggregation already added at that index and its aggidx
					// is updated, so those indexes must point at entries read earlier.
					if(ag instanceof CompondAggregation){
						((CompondAggregation)ag).readDescFromStream(ios);
						int idxs[] = ((CompondAggregation)ag).clearIdxs();
						Aggregation usedaggs[] = ((CompondAggregation)ag).getUsedAggs();
						for(int j = 1; j < usedaggs.length; j++)
						{
							usedaggs[j] = (Aggregation)refAggregation.elementAt(idxs[j]);
							usedaggs[j].desc.aggidx = idxs[j];
						}
					}
				}

			if(ver > 0 || miniver > 8){
				int fg = ios.readInt();
				if(fg == -1)
					aggdesc = null;
				else{
					aggdesc = new AggDesc(ios.readUTF(), ios.readUTF(), fg);
				}
			}
				
		    	// extend block
				if(ver > 0 || miniver >= 7){
					if(0x54188ca0 != ios.readInt())
						throw new Error("Met dirty data (version mismatch), current formula version is : "+ver+"."+miniver);

					if(ios.readShort() > 0)
						throw new Error("Met dirty data (version mismatch), current formula version is : "+ver+"."+miniver);
					if(ios.readShort() > 1)
						throw new Error("Met dirty data (version mismatch), current formula version is : "+ver+"."+miniver);
					
					// the node
		    		if(ios.readShort() == 1)
		    		{
		    			root = (new SqlwNode()).setByteArray(ios);
		    		}
				}
		    }
		    
		    ios.close();
		    is.close();
		} catch (Exception e) {
		    if (JDebug.DEBUG) JDebug.WARNING(e);
		}
	}
	
	public Object clone(){
		FormulaInfo fmla = new FormulaInfo();
		fmla.parseOK = parseOK;
		if(formulatype != null)
			fmla.formulatype=(SymbolInfo)formulatype.clone();
		fmla.state = state;

		fmla.isGlobal = isGlobal;
		fmla.isGroupby = isGroupby;
		// The name vectors and root are shared with the source, so changing one formula's lists
		// also changes the other's; only refAggregation is rebuilt through deepClone.
		fmla.GroupbyNames = GroupbyNames;
		fmla.refFormula = refFormula;
		// complete copy of the aggregations
		for( int i=0; i<refAggregation.size(); i++){
			fmla.refAggregation.addElement( 
				((Aggregation)refAggregation.elementAt( i )).deepClone() );
		}
		fmla.refDBfield = refDBfield;

		fmla.refParameter = refParameter;
		fmla.root = root;
		fmla.callee = callee;
		if(aggdesc != null)
			fmla.aggdesc = (AggDesc)aggdesc.clone();
		return fmla;
	}

	/**
	 * ORs bits in, so flags can be added through this method but never cleared.
	 */
	public void mergeState(byte st)
	{
		this.state |= st;
	}
}
