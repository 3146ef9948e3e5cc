/*
 * Base for running aggregates over Records: subclasses fold each record into agg in exec, and
 * getValue returns the result. mapCode turns an aggregate name into the codes it needs and builds
 * one instance per code through makeAgg. For a multi-code name it hands the whole array to the
 * first element, so that compound can read its helpers. reset returns numeric results to ZERO,
 * clone shares the descriptor while deepClone copies it, and equality follows the descriptor.
 */
package jet.formula;

import guitools.toolkit.JDebug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

public abstract class Aggregation{
	
	/*
	*int Code Constants Definition
	*/
	public static final int CNT = 1;
	public static final int SUM = 2;
	public static final int MIN = 3;
	public static final int MAX = 4;
	public static final int DCNT = 5;
	public static final int AVG = 6;
	public static final int SQRSUM = 7;
	public static final int POPSTDDEV = 8;
	public static final int POPVRNCE = 9;
	public static final int STDDV = 10;
	public static final int VRNCE = 11;
	
	/**
	 * Each array lists the primary code first, then the codes it is derived from, and mapCode
	 * keeps that order. For example, AVERAGE builds Average, Count and Summary in slots 0, 1 and
	 * 2.
	 */
	public static final int[]  COUNT = {CNT};
	public static final int[] SUMMARY = {SUM};
	public static final int[] MINIMUM = {MIN};
	public static final int[] MAXIMUM = {MAX};
	public static final int[] DISTINCTCOUNT = {DCNT};
	public static final int[] AVERAGE = {AVG,CNT,SUM};
	public static final int[] POPULATIONSTDDEV = {POPSTDDEV,CNT,SUM,SQRSUM};
	public static final int[] POPULATIONVARIANCE = {POPVRNCE,CNT,SUM,SQRSUM};
	public static final int[] STDDEV = {STDDV,CNT,SUM,SQRSUM};
	public static final int[] VARIANCE = {VRNCE,CNT,SUM,SQRSUM};

	AggDesc desc;
	protected DbValue agg;
	
	
	/**
	 * Keys are uppercase aggregate names; note that "SUM" maps to SUMMARY.
	 */
	private static Hashtable codesByName = new Hashtable();
	/**
	 * A shared zero that reset copies into numeric results; the static block marks it non-null.
	 */
	protected static DbBigInt ZERO = new DbBigInt(new DbColDesc("",4,15,0,2));
	static{
		codesByName.put("SUM",SUMMARY);
		codesByName.put("COUNT",COUNT);
		codesByName.put("MAXIMUM",MAXIMUM);
		codesByName.put("MINIMUM",MINIMUM);
		codesByName.put("AVERAGE",AVERAGE);
		codesByName.put("DISTINCTCOUNT",DISTINCTCOUNT);
		codesByName.put("POPULATIONSTDDEV",POPULATIONSTDDEV);
		codesByName.put("POPULATIONVARIANCE",POPULATIONVARIANCE);
		codesByName.put("STDDEV",STDDEV);
		codesByName.put("VARIANCE",VARIANCE);
		ZERO.bNull = false;
	}
	
	public abstract void exec(Record rec);
	public DbValue getValue()
	{
		return agg;
	}
	/**
	 * A numeric result is zeroed in place, so the value object and its column descriptor are kept;
	 * any other type of result is dropped to null.
	 */
	public void reset(){
		if (agg != null){
			if (agg instanceof DbNumber) {
				((DbNumber)agg).setValue(ZERO);
			}
			else 
				agg = null;
		}
	}

	Aggregation(){}
	Aggregation(AggDesc desc){
		this.desc = desc;
	}

	/**
	 * The lookup is case-insensitive, and an unknown name leaves codes null, so the next line
	 * throws NullPointerException. dim becomes each descriptor's field name and fact its group
	 * name; only the code differs between elements. For "average" the result is [Average, Count,
	 * Summary], and the Average receives this same array.
	 */
	public final static Aggregation[] mapCode(String aggname,String dim,String fact,boolean onMeasure){
		int[] codes = (int[])codesByName.get(aggname.toUpperCase());
		Aggregation[] aggs = new Aggregation[codes.length];
		for(int i=0;i<codes.length;i++){
			aggs[i] = makeAgg(new AggDesc(dim,fact,codes[i],onMeasure));
		}
		// Only the multi-code entries in codesByName start with a compound code, so the cast holds
		// for every registered name.
		if (aggs.length > 1){
			((CompondAggregation)aggs[0]).setUsedAggs(aggs);
		}
		return aggs;
	} 	
	 
	 
	public void readDescFromStream(DataInputStream dis) throws IOException{
		desc.readFromStream(dis);
	}
	
	/* standard clone method */
	public Object clone(){
		// Needs a no-argument constructor the runtime class can reach; any failure is only logged
		// and null is returned. The descriptor is shared, and the copied value is reset, so the
		// clone starts from zero or null.
		try{
			Aggregation agg_r;
			agg_r = (Aggregation)getClass().newInstance();
			agg_r.desc = desc;
			if (agg != null){
				agg_r.agg = (DbValue)agg.clone(); 
				agg_r.reset();
			}
			return agg_r; 
		}
		catch(Exception e){
			if(JDebug.DEBUG){
				JDebug.WARNING(e);
			}
		}
		
		return null;
	}
	
	/**
	 * Clones this aggregation together with copies of its descriptor
	 * and of the value's column descriptor.
	 */
	public Aggregation deepClone(){
		// Unlike clone, the copy gets its own descriptor and its own column descriptor, whose
		// column index is cleared to -1.
		try{
			Aggregation agg_r;
			agg_r = (Aggregation)getClass().newInstance();
			agg_r.desc = (AggDesc)desc.clone();
			if (agg != null){
				agg_r.agg = (DbValue)agg.clone();
				agg_r.agg.desc = (DbColDesc)agg.desc.clone();
				agg_r.agg.desc.setColIndex(-1);
				agg_r.reset();
			}
			return agg_r; 
		}catch(InstantiationException e){
			if(JDebug.DEBUG){
				JDebug.WARNING(e);
			}
		}catch(IllegalAccessException e2){
			if(JDebug.DEBUG){
				JDebug.WARNING(e2);
			}
		}
		
		return null;
	}
	/**
	 * The cast is unchecked and only descriptors are compared, so aggregations with the same
	 * field, group and code are equal whatever their current values.
	 */
	public boolean equals(Object obj){
		Aggregation agg = (Aggregation)obj;
		AggDesc aggdesc = agg.getAggDesc();
		return desc.equals(aggdesc);
	}
	public void writeDescToStream(DataOutputStream dos) throws IOException{
		desc.writeToStream(dos);
	}

	public AggDesc getAggDesc(){
		return desc;
	}
    /**
     * Builds the concrete class for the descriptor's code; codes outside 1..11 throw Error.
     */
    public final static Aggregation makeAgg(AggDesc desc){
    		Aggregation agg = null;
    	 	
    		switch(desc.aggCode){
			case CNT:
				agg = new Count(desc);
				break;
			case SUM:
				agg = new Summary(desc);
				break;
			case MIN:
				agg = new Minimum(desc);
				break;
			case MAX:
				agg = new Maximum(desc);
				break;
			case DCNT:
				agg = new Distinctcount(desc);
				break;
			case AVG:
				agg = new Average(desc);
				break;
			case SQRSUM:
				agg = new SQRSUM(desc);
				break;
			case POPSTDDEV:
				agg =  new PopulationStdDev(desc);
				break;
			case POPVRNCE:
				agg = new PopulationVariance(desc);
				break;
			case STDDV:
				agg = new StdDev(desc);
				break;
			case VRNCE:
				agg = new Variance(desc);
				break;
			default:
				throw new Error("error agg type : " +desc.aggCode);
			}
			
		return agg;
    	}

}
