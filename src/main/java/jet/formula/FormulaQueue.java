/*
 * Collects report formulas and aggregations into the queues a run evaluates from. These are
 * constant formulas, per-record formulas by pass, aggregation functions and aggregated formulas by
 * pass and group level, global header and footer sums by level, per-section lists and a where
 * list. Each add method creates its container lazily, and most skip an element already present by
 * equals. Getters return null for a queue never filled, so callers must check before iterating.
 * The level argument sizes a level-indexed array when it is first built, and later values do not
 * resize it.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptSection;

public class FormulaQueue {
	public static final int PASS1 = 0;
	public static final int PASS2 = 1;
	
	private Hashtable sectionQueue;
	private Vector constFmlQueue;
	/**
	 * Holds one vector per pass; it starts with room for PASS1 and PASS2 and grows in
	 * addByRecordFormula.
	 */
	private Vector[] byRecordQueues = new Vector[2];
	
	/**
	 * 	存放聚合函数
	 */
	private Vector [][] sumFunctions = new Vector[PASS2 + 1][];
	/**
	 * 	存放包含聚合函数的公式
	 */
	private Vector [][] sumFormulas;
	private Vector[] globalHSumQueues;
	private Vector[] globalFSumQueues;
	private Vector fWhere;
	
	public void addGlobalFSumQueue(JetRptFormula formula, int currLevel, int level) {
		if(globalFSumQueues == null)
			globalFSumQueues = new Vector[level];
		if(globalFSumQueues[currLevel] == null)
			globalFSumQueues[currLevel] = new Vector();
		if(!globalFSumQueues[currLevel].contains(formula))
			globalFSumQueues[currLevel].addElement(formula);		
	}
	
	public void addConstFmlQueue(JetRptFormula formula) {
		if(constFmlQueue == null) {
			constFmlQueue = new Vector();
		}	
		if(!constFmlQueue.contains(formula))
			constFmlQueue.addElement(formula);
	}

	/**
	 * Returns null for a pass beyond the array or one that was never filled.
	 */
	public Vector getByRecordQueue(int pass) {
		if((byRecordQueues != null) && 
				(byRecordQueues.length > pass)) {
			return byRecordQueues[pass];
		}
		return null;
	}
	
	/**
	 * level must be below the length used when the pass row was built; a missing row gives null.
	 */
	public Vector getSumFuncQueue(int pass, int level) {
		if((sumFunctions != null) && 
				(sumFunctions[pass] != null)) {
			return sumFunctions[pass][level];
		}
		return null;		
	}
	
	public void addByRecordFormula(JetRptFormula fml, int pass) {
		if(byRecordQueues == null) {
			byRecordQueues = new Vector[pass + 1];
		}	
		// Growing copies the existing vectors into a longer array; for pass 3 with length 2, the
		// new array has four slots and keeps the first two.
		if(pass >= byRecordQueues.length) {
			Vector[] tmp = new Vector[pass+1];
			System.arraycopy(byRecordQueues,0,tmp,0,byRecordQueues.length);
			byRecordQueues = tmp;
		}
		if(byRecordQueues[pass] == null) {
			byRecordQueues[pass] = new Vector();
		}

		if(!byRecordQueues[pass].contains(fml))
		{
			byRecordQueues[pass].addElement(fml);
			// pass is set only when the formula is newly queued, so a later call with another pass
			// queues it there too and overwrites the field.
			fml.pass = pass;
		}
	}
	
	public void addSumFormula(JetRptFormula fml, int pass, int currLevel, int level){
		if(sumFormulas == null) {
			// The first call fixes the row count at pass+1 and each row's length at level.
			sumFormulas = new Vector[pass+1][level];
		}	
		if(pass >= sumFormulas.length) {
			Vector[][] tmp = new Vector[pass+1][level];
			System.arraycopy(sumFormulas, 0, tmp, 0, pass);
			sumFormulas = tmp;
		}
		if(sumFormulas[pass][currLevel] == null) {
			sumFormulas[pass][currLevel] = new Vector();
		}

		if(!sumFormulas[pass][currLevel].contains(fml))
		{
			sumFormulas[pass][currLevel].addElement(fml);
			fml.pass = pass;
		}
	}

	public Vector getFWhere() {
		return fWhere;
	}
	
	public Vector getGlobalHSumQueue(int currLevel) {
		if((globalHSumQueues != null) && 
				(globalHSumQueues[currLevel] != null)) {
			return globalHSumQueues[currLevel];
		}
		return null;
	}

	public Vector getGlobalFSumQueue(int currLevel) {
		if((globalFSumQueues != null) && 
				(globalFSumQueues[currLevel] != null)) {
			return globalFSumQueues[currLevel];
		}
		return null;
	}

	public Vector getConstFmlQueue() {
		return constFmlQueue;		
	}
	
	public Vector getSumFmlQueue(int pass, int currLevel){
		if((sumFormulas != null) && 
			(sumFormulas[pass] != null)) {
			return sumFormulas[pass][currLevel];
		}
		return null;
	}
	
	public void putSectionQueue(JetRptFormula fml, Hashtable relatedSections) {
		// The section is looked up by the formula's name, and a formula with no entry in
		// relatedSections is not queued; no duplicate check is made, so adding a formula twice
		// lists it twice.
		JetRptSection sect = (JetRptSection)relatedSections.get(fml.getName());
		if(sect != null) {
			if(sectionQueue == null)
				sectionQueue = new Hashtable();
			Vector queue = (Vector)sectionQueue.get(sect);
			if(queue == null) {
				queue = new Vector();
			}
			queue.addElement(fml);
			sectionQueue.put(sect, queue);
		}
	}
	
	public Hashtable getSectionQueue() {
		return sectionQueue;				
	}

	/**
	 * sumFunctions already has rows for PASS1 and PASS2, so a row only needs allocating, with
	 * length level, on its first use.
	 */
	public void addSumFunction(Aggregation ag, int pass, int currLevel, int level) {
		if(sumFunctions[pass] == null)
			sumFunctions[pass] = new Vector[level];

		if(pass >= sumFunctions.length) {
			Vector[][] tmp = new Vector[pass+1][level];
			System.arraycopy(sumFunctions, 0, tmp, 0, pass);
			sumFunctions = tmp;
		}

		if(sumFunctions[pass][currLevel] == null)
			sumFunctions[pass][currLevel] = new Vector();

		// Duplicates are found with Aggregation.equals, so an equal but distinct aggregation
		// object is not added again.
		int size = sumFunctions[pass][currLevel].size();
		for( int i = 0 ; i < size; i++)
		{
			Aggregation agi = (Aggregation) sumFunctions[pass][currLevel].
					elementAt(i) ;
			if(agi.equals(ag))
				return ;
		}
		
		sumFunctions[pass][currLevel].addElement(ag);
	}

	public void addGlobalHSumQueue(JetRptFormula formula, int currLevel, int level) {
		if(globalHSumQueues == null)
			globalHSumQueues = new Vector[level];
		if(globalHSumQueues[currLevel] == null)
			globalHSumQueues[currLevel] = new Vector();

		if(!globalHSumQueues[currLevel].contains(formula)) {
			globalHSumQueues[currLevel].addElement(formula);
		}
	}
	
	public void addFWhere(JetRptFormula formula) {
		if(fWhere == null) {
			fWhere = new Vector();
		}
		if(!fWhere.contains(formula)) {
			fWhere.addElement(formula);
		}		
	}
}
