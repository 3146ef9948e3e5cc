/*
 * Builds the root nodes of a browser tree listing what a report query can use from a universe: the
 * query's own fields grouped by source, then the formulas, summaries and parameters the database
 * reports as valid for that query. The tree is built lazily on the first getRootNodes call, and
 * afterwards setQuery and setFilter rebuild it in place whenever their argument changes. An
 * optional UWorkSetTreeFilter is asked about each item, and a null filter admits everything. Empty
 * groups get no root node, and the finished root list is sorted with the browser dialog's shared
 * sort type.
 */
package jet.report.ide;

import guitools.tree.SimpleTreeNode;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.browser.UConnectionTree;
import jet.universe.browser.UDBTreeView;
import jet.universe.browser.UDataItem;
import jet.universe.browser.UUniverseBrowserDialog;

public class UWorkSetTree
{
	/**
	 * Universe and query must both be non-null before the first getRootNodes call, since every
	 * build step dereferences them.
	 */
	private JetUUniverse universe = null;
	private JetUQueriable query = null;
	private UWorkSetTreeFilter filter = null;
	/**
	 * Stays false until the first getRootNodes call, so setters called before that only store
	 * their values and build nothing.
	 */
	private boolean nodesBuilt = false;
	/**
	 * The same Vector is cleared and refilled on each rebuild, so a reference returned earlier by
	 * getRootNodes sees the new contents.
	 */
	private Vector rootNodes = null;

	/**
	 * The field group is labelled with the query's resource name, while the formula, summary and
	 * parameter groups use the browser's fixed tags and icons.
	 */
	private void buildAllNodes()
	{
		if(rootNodes == null)
			rootNodes = new Vector();
		else
			rootNodes.removeAllElements();

		//field nodes
		Vector nodes = buildFieldNodes();
		if (nodes.size() > 0)
		{
			SimpleTreeNode treeNode = new SimpleTreeNode(UDataItem.imgQuery, query.getResourceName());
			treeNode.insertNodes(nodes, -1);
			rootNodes.addElement(treeNode);
		}

		//formula nodes 
		Vector fnodes = buildFormulaNodes();
		if(fnodes.size()>0)
		{
			SimpleTreeNode node = new SimpleTreeNode(UDataItem.getFormulaImg(null),UDBTreeView.FormulaTag);
			node.insertNodes(fnodes,-1);
			rootNodes.addElement(node);
		}

		//summary nodes 
		Vector sumnodes = buildSummaryNodes();
		if(sumnodes.size()>0)
		{
			SimpleTreeNode node = new SimpleTreeNode(UDataItem.getSummaryImg(null),UDBTreeView.SummaryTag);
			node.insertNodes(sumnodes,-1);
			rootNodes.addElement(node);
		}

		//parameter nodes 
		Vector pmnodes = buildParameterNodes();
		if(pmnodes.size()>0)
		{
			SimpleTreeNode node = new SimpleTreeNode(UDataItem.imgParameter,UDBTreeView.ParameterTag);
			node.insertNodes(pmnodes,-1);
			rootNodes.addElement(node);
		}
		
		SimpleTreeNode.setSort(rootNodes,UUniverseBrowserDialog.sortType);
	}

	private Vector buildFormulaNodes()
	{
		Vector nodes = new Vector();
		// Only formulas the database accepts for this query's resource name are offered, and a
		// null result gives no formula group.
		Vector formulas = universe.getDatabase().getAllFomulasValidToQuery(query.getResourceName());
		if(formulas==null)
			return nodes;

		int count = formulas.size();
		for (int j = 0; j < count; j++)
		{
			JetUFormula fml = (JetUFormula) formulas.elementAt(j);
			if(filter==null||filter.generateFormula(fml))
				nodes.addElement(new UDataItem(fml));
		}
		return nodes;
	}

	public UWorkSetTree()
	{
		this(null,null,null);
	}

	public UWorkSetTree(JetUUniverse universe,JetUQueriable query)
	{
		this(universe,query,null);
	}

	public UWorkSetTree(JetUUniverse universe,JetUQueriable query,UWorkSetTreeFilter filter)
	{
		setFilter(filter);
		setQuery(universe,query);
	}

	/**
	 * @param query JetUQueriable
	 */
	public void setQuery(JetUUniverse universe,JetUQueriable query)
	{
		// References are compared, not contents, so passing the same pair again does nothing,
		// while changing either one triggers a rebuild if the tree already exists.
		if(this.universe!=universe||this.query!=query)
		{
			this.universe = universe;
			this.query = query;
			if(nodesBuilt)
			{
				buildAllNodes();
			}
		}
	}

	/**
	 * @param filter UWorkSetTreeFilter
	 */
	public void setFilter(UWorkSetTreeFilter filter)
	{
		if(this.filter!=filter)
		{
			this.filter = filter;
			if(nodesBuilt)
			{
				buildAllNodes();
			}
		}
	}

	/**
	 * @return Vector
	 */
	public Vector getRootNodes()
	{
		if(!nodesBuilt)
		{
			buildAllNodes();
			// The flag is set only after the build returns, so a build that throws is tried again
			// on the next call.
			nodesBuilt = true;
		}

		return rootNodes;
	}

	/**
	 * Groups the query's fields by kind in order of first appearance, for example fields A.id,
	 * calc1, B.name, A.x give table node A holding id and x, then a computed-column node holding
	 * calc1, then table node B holding name.
	 */
	private Vector buildFieldNodes()
	{
		Vector nodes = new Vector();
		SimpleTreeNode compColNode = null;
		SimpleTreeNode formulaNode = null;
		SimpleTreeNode fileQueryNode = null;
		SimpleTreeNode procNode = null;
		SimpleTreeNode uoqDSNode = null;
		Hashtable tables = new Hashtable();
		Vector queryFields = query.getFields();
		for (int i = 0, count = queryFields.size(); i < count; i++)
		{
			JetUDBTreeNode field = (JetUDBTreeNode)queryFields.elementAt(i);
			// The filter is checked before grouping, so a rejected field never creates an empty
			// table or kind node.
			if(filter==null || filter.generateFieldInQuery(field))
			{
				UDataItem item = new UDataItem(field);
				if (field instanceof JetUFldQueryField) //table field
				{
					String tableName = ((JetUFldQueryField) field).getTableShowName();
					// Table fields share one node per table show name, looked up through the
					// tables map.
					SimpleTreeNode tableItem = (SimpleTreeNode) tables.get(tableName);
					if (tableItem == null)
					{
						tableItem = new SimpleTreeNode(UDataItem.imgTable, tableName);
						nodes.addElement(tableItem);
						tables.put(tableName, tableItem);
					}
					tableItem.insert(item, -1);
				}
				else if (field instanceof JetUCompColQueryField) //computed column 
				{
					if (compColNode == null)
					{
						compColNode = new SimpleTreeNode(UDataItem.imgCompColumn, UConnectionTree.compColumnTag);
						nodes.addElement(compColNode);
					}
					compColNode.insert(item, -1);
				}
				else if (field instanceof JetUFmlQueryField) //formula
				{
					if (formulaNode == null)
					{
						formulaNode = new SimpleTreeNode(UDataItem.getFormulaImg(null), UDBTreeView.FormulaTag);
						nodes.addElement(formulaNode);
					}
					formulaNode.insert(item, -1);
				}
				else if (field instanceof JetUFileQueryField) 
				{
					if (fileQueryNode == null)
					{
						// The node takes the queriable name of the first file query field, and
						// later file query fields join it whatever their own queriable name; the
						// procedure and UDS groups below work the same way.
						fileQueryNode = new SimpleTreeNode(UDataItem.imgFileQuery, ((JetUQueriableField) field).getQueriableName());
						nodes.addElement(fileQueryNode);
					}
					fileQueryNode.insert(item, -1);
				}
				else if (field instanceof JetUProcField) 
				{
					if(procNode==null)
					{
						procNode = new SimpleTreeNode(UDataItem.imgProcedure, ((JetUQueriableField) field).getQueriableName());
						nodes.addElement(procNode);
					}
					procNode.insert(item, -1);
				}
				else if (field instanceof JetUUDSField) 
				{
					if(uoqDSNode==null)
					{
						uoqDSNode = new SimpleTreeNode(UDataItem.imgProcedure, ((JetUQueriableField) field).getQueriableName());
						nodes.addElement(uoqDSNode);
					}
					uoqDSNode.insert(item, -1);
				}				
			}			
		}
		return nodes;
	}

	private Vector buildSummaryNodes()
	{
		Vector nodes =new Vector();

		Vector summaries = universe.getDatabase().getSummaries();
		for (int i = 0; i < summaries.size(); i++)
		{
			JetUSummary field = (JetUSummary)summaries.elementAt(i);
			try
			{
				// Validity for the query is checked before the filter, and a summary whose check
				// throws is left out while the loop carries on.
				if(query.isFieldValidToQuery(universe,field)&&
					(filter==null||filter.generateSummary(field)))
					nodes.addElement(new UDataItem(field));
			}
			catch(Exception e)
			{
			}
		}
		return nodes;
	}

	private Vector buildParameterNodes()
	{
		Vector nodes =new Vector();

		Vector params = universe.getDatabase().getParameters();
		for (int i = 0; i < params.size(); i++)
		{
			JetUParameter param = (JetUParameter)params.elementAt(i);
			try
			{
				// The same as for summaries: the parameter must be valid for the query and pass
				// the filter, and one whose check throws is skipped.
				if(query.isFieldValidToQuery(universe,param)&&
					(filter==null||filter.generateParameter(param)))
					nodes.addElement(new UDataItem(param));
			}
			catch(Exception e)
			{
			}
		}
		return nodes;
	}
}
