/*
 * Describes one aggregate request: a field name, a group name, an Aggregation code and the onFml
 * flag. readFromStream and writeToStream move only these four values, in the same order. The pass
 * and index fields start at -1, are never serialized, and are copied by clone. Equality looks only
 * at the two names and the code.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AggDesc{
	
	public String fieldname ;
	public String  groupname ;
	public int aggCode ;
	public boolean onFml = false; 
	
	/**
	 * These default to -1, and neither stream method touches them, so a descriptor read from a
	 * stream keeps -1 here.
	 */
	public int pass = -1;
	public int grpidx = -1;
	public int aggidx = -1;
	public int calIndex = -1;
	
	public String toString(){	
		return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname +"}";
	}
	public AggDesc(){}
	
	public AggDesc(String fn,String gn,int aCode,boolean bOnFml){
		this.fieldname = fn;
		this.groupname = gn;
		this.aggCode = aCode;
		this.onFml = bOnFml;
	}
	
	public AggDesc(String fn,String gn,int aCode){
		fieldname = fn;
		groupname = gn;
		aggCode = aCode;
		onFml = false;
	}
	
	/**
	 * The cast is unchecked, so an argument that is not an AggDesc throws ClassCastException. Both
	 * names must be non-null. onFml and the index fields do not affect the result.
	 */
	public boolean equals(Object o){
		
		AggDesc desc = (AggDesc)o;
		
		if(desc.fieldname.equals(fieldname) 
		   && desc.groupname.equals(groupname) 
		   && desc.aggCode == aggCode)
		   return true;
		else
		   return false;
	}
	
	/**
	 * Reads in exactly the order writeToStream writes: two UTF strings, an int, then a boolean.
	 */
	public void readFromStream(DataInputStream dis) throws IOException{
		fieldname = dis.readUTF();
		groupname = dis.readUTF();
		aggCode = dis.readInt();
		onFml = dis.readBoolean();
	}
	
	public Object clone(){
		AggDesc desc = new AggDesc();
		desc.fieldname = fieldname;
		desc.groupname = groupname;
		desc.aggCode = aggCode;
		desc.onFml = onFml;
		desc.pass = pass;
		desc.grpidx = grpidx;
		desc.aggidx = aggidx;
		desc.calIndex = calIndex;
		
		return desc;
	}
	
	public void writeToStream(DataOutputStream dos) throws IOException{
		dos.writeUTF(fieldname);
		dos.writeUTF(groupname);
		dos.writeInt(aggCode);
		dos.writeBoolean(onFml);
	}
	
    /**
     * Returns a display name for an Aggregation code; any code outside 1..11, such as 0 or 12,
     * throws Error.
     */
    public final static String mapCodeToString(int acode){
		String sAgg = null;
		
		switch(acode){
			case Aggregation.CNT:
				sAgg = "Count";
				break;
			case Aggregation.SUM:
				sAgg = "Summary";
				break;
			case Aggregation.MIN:
				sAgg = "Minimum";
				break;
			case Aggregation.MAX:
				sAgg = "Maximum";
				break;
			case Aggregation.DCNT:
				sAgg = "Distinctcount";
				break;
			case Aggregation.AVG:
				sAgg = "Average";
				break;
			case Aggregation.SQRSUM:
				sAgg = "SQRSUM";
				break;
			case Aggregation.POPSTDDEV:
				sAgg = "PopulationStdDev";
				break;
			case Aggregation.POPVRNCE:
				sAgg = "PopulationVariance";
				break;
			case Aggregation.STDDV:
				sAgg = "StdDev";
				break;
			case Aggregation.VRNCE:
				sAgg = "Variance";
				break;
			default:
				throw new Error("error agg type : " +acode);
			}
			
		return sAgg;
	} 

}
