/*
 * Runs a set of shared aggregations over crosstab rows and reports their values. addAggs registers
 * each aggregation once, stores its position in calIndex and records one descriptor per call.
 * aggregate feeds each row to all of them, and getResults reads one value per descriptor through
 * calIndex. clone copies the aggregations and reconnects compound ones to the copies.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.crosstab.CTAggregater;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.util.DbRecordable;
import jet.util.DbValueable;

public class JCTAggregater implements CTAggregater {
	Vector aggregations;

	AggregaterDesc aggDesc;

    public void reset() {
        throw new RuntimeException("Not implemented!");
    }

	/**
	 * Each registered aggregation sees the row in registration order; the row must be a Record.
	 */
	public void aggregate(DbRecordable row) {
		int len = aggregations.size();
		for (int i = 0; i < len; i++) {
			Aggregation aggregation = (Aggregation) aggregations.elementAt(i);

            aggregation.exec((Record)row);
		}
	}

	public void aggregate(DbValueable[] row) {
        throw new RuntimeException("Not implemented!");
    }

	public JCTAggregater() {
		aggregations = new Vector(10);
	}

	public JCTAggregater(int size) {
		aggregations = new Vector(size);
	}

    public void addAggs(Aggregation[] aggs) {
        // Runs backwards so aggs[0] is settled last. An aggregation equal to one already held is
        // replaced in the caller's array by the held instance; for example, holding [A] and adding
        // [B, A2] with A2 equal to A sets aggs[1] to A and appends B with calIndex 1.
        for(int i=aggs.length - 1;i>=0;i--){
            int index = aggregations.indexOf(aggs[i]);
            if(index == -1){
                aggregations.addElement(aggs[i]);
                aggs[i].getAggDesc().calIndex = aggregations.size() - 1;
            }else{
                aggs[i] = ((Aggregation)aggregations.elementAt(index));
            }
        }
        // On the first call aggDesc is null; the failure is caught and a new descriptor list is
        // created holding that first entry.
        try{
            aggDesc.aggDescs.addElement(aggs[0].getAggDesc());
        }catch(Exception e){
            aggDesc = new AggregaterDesc();
            aggDesc.aggDescs = new Vector(10);
            aggDesc.aggDescs.addElement(aggs[0].getAggDesc());
        }
    }

	/**
	 * Example: descriptors [B] with B.calIndex 1 give one value, taken from
	 * aggregations.elementAt(1).
	 */
	public DbValueable[] getResults() {
		DbValue[] values = new DbValue[aggDesc.aggDescs.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] =((Aggregation) aggregations.elementAt(((AggDesc)aggDesc.aggDescs.elementAt(i)).calIndex)).getValue();
		}
		return values;
	}

	public Object clone() {
		int size = aggregations.size();
		JCTAggregater agg = new JCTAggregater(size);
		agg.aggDesc = aggDesc;
		for (int i = 0; i < size; i++) {
			Aggregation aggr = (Aggregation)((Aggregation) aggregations.elementAt(i)).clone();
			agg.aggregations.addElement(aggr);

			if (aggr instanceof CompondAggregation) {
                Aggregation[] used = ((CompondAggregation)aggr).getUsedAggs();
                // Entries from index 1 are swapped for the clones at their calIndex; only clones
                // already added, at positions 0 to i, can be found.
                for (int j = 1; j < used.length; j++) {
					AggDesc aggDesc = used[j].getAggDesc(); //原来的
                    used[j] = (Aggregation)agg.aggregations.elementAt(aggDesc.calIndex);
				}
			}
		}
		return agg;
	}
}
