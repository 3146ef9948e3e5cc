/*
 * Base for aggregates derived from others held in usedAggs, whose slot 0 is the compound itself.
 * exec does nothing. getValue computes the result on its first call and caches it until reset
 * clears it. writeDescToStream writes the descriptor, then the array length, then the aggidx of
 * each used aggregate from index 1. readDescFromStream reads only the length and those indexes,
 * keeps them in idxs until clearIdxs takes them, and leaves usedAggs as an empty array of that
 * length.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;

public abstract class CompondAggregation extends Aggregation{
	
	Aggregation[] usedAggs;

	public void exec(Record rec){
	}
	
	public DbValue getValue()
	{
		// A null agg means the result has not been computed, so later calls return the cached
		// object until reset.
		if(agg == null){
			agg = computeValue();
		}
		return agg;
	}
	
	public void reset(){
		agg = null;
	}
	
	public CompondAggregation(){
		super();
	}
	public CompondAggregation(AggDesc desc){
		super(desc);
	}
	  abstract  DbValue computeValue();
	
	int idxs[];
	public void readDescFromStream(DataInputStream dis) throws IOException{
		int count = dis.readInt();
		idxs = new int[count];
		usedAggs = new Aggregation[count];
		// index 0 is this aggregation itself; only the used ones are stored
		for(int i=1;i<idxs.length;i++){
			idxs[i] = dis.readInt();
		}		
	}	
	
	
	/**
	 * The used array is copied shallowly, so slot 0 still refers to the source aggregation rather
	 * than the new copy.
	 */
	public Aggregation deepClone(){
		CompondAggregation agg =(CompondAggregation) super.deepClone();
		agg.usedAggs = new Aggregation[usedAggs.length];
		System.arraycopy(usedAggs, 0, agg.usedAggs, 0, usedAggs.length);
		return agg;
		
	}
	/**
	 * Hands over the indexes read from the stream and forgets them, so a second call returns null.
	 */
	public int[] clearIdxs(){
		int[] tmp = idxs;
		idxs = null;
		return tmp;
	}
	
	public  void writeDescToStream(DataOutputStream dos) throws IOException{
		super.writeDescToStream(dos);
		dos.writeInt(usedAggs.length);
		// Starts at 1 because slot 0 is this aggregation. Each used entry's aggidx is written as
		// it stands and defaults to -1.
		for(int j = 1;j < usedAggs.length ; j ++)
			dos.writeInt(usedAggs[j].desc.aggidx);
	} 
	public Object clone(){
		CompondAggregation agg =(CompondAggregation) super.clone();
		agg.usedAggs = new Aggregation[usedAggs.length];
		System.arraycopy(usedAggs, 0, agg.usedAggs, 0, usedAggs.length);
		return agg;
	}
	/**
	 * @return Returns the usedAggs.
	 */
	public Aggregation[] getUsedAggs() {
		return usedAggs;
	}
	/**
	 * @param usedAggs The usedAggs to set.
	 */
	public void setUsedAggs(Aggregation[] usedAggs) {
		this.usedAggs = usedAggs;
	}
	

}
