/*
 * Turns a PsqlQuery's tables into a two-level tree: one node per table, labelled with its
 * getNameCorr value, and under each a child node per column labelled with the column name, with
 * the PsqlTable or PsqlColumn attached to its node. getRootNodes rebuilds the whole tree from the
 * query on every call and returns a fresh Vector of table nodes in the query's table order.
 */
package jet.report.ide.rptwizard;

import guitools.tree.SimpleTreeNode;

import java.awt.Image;
import java.util.Vector;

import jet.JResource;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlTable;

public class PsqlQueryTree {
	PsqlQuery psqlQuery;
	private boolean built = false;
	private Vector rootNodes = null;
	
	protected void buildAllNodes ()
	{
		rootNodes = new Vector();  
		Vector psqlTablesVector = psqlQuery.getPsqlTablesVector ();
		int countPsqlTables = psqlTablesVector.size();
		for(int i=0; i< countPsqlTables; ++i){
			PsqlTable psqlTable = (PsqlTable)psqlTablesVector.elementAt (i);
			Image imgTable = JResource.getImage ("Table");
			final String tableLabel = psqlTable.getNameCorr ();
			SimpleTreeNode stn = new SimpleTreeNode (imgTable,tableLabel , psqlTable );
			Vector psqlColumnsVector = psqlTable.getColumns ();
			int countColumns = psqlColumnsVector.size();
			for(int j=0; j< countColumns; ++ j){
				PsqlColumn psqlColumn = (PsqlColumn) psqlColumnsVector.elementAt (j);
				Image imgField = JResource.getImage ("Field");
				final String fieldLabel = psqlColumn.getName();
				SimpleTreeNode stn1 = new SimpleTreeNode (imgField,fieldLabel, 
				psqlColumn);
				stn.insert(stn1, -1);
			}
			rootNodes.addElement (stn);
		}
	}
	public PsqlQueryTree (PsqlQuery psqlQuery) {
		this.psqlQuery = psqlQuery;
		
	}
	public Vector getRootNodes  () {
		buildAllNodes ();
		return rootNodes;
		
	}

}
