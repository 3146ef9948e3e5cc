package jet.rptengine;

import java.util.Vector;

/**
 * Holds one AggDesc per result column, whose calIndex selects the aggregation.
 */
class AggregaterDesc {
	Vector aggDescs; //AggDesc entries of the aggregations in use
}
