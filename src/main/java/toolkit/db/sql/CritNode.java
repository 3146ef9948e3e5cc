/*
 * Builds and splits a tree of SQL conditions. Each child's type tells how it joins the conditions
 * before it: an AND child holds one predicate in thePrd, and OR and MORE children hold subtrees,
 * with a MORE child rendered in parentheses. notId negates a child, and truthValue is appended to
 * a predicate. isLocal marks in localId which subtrees hold a condition the NameFinder can
 * evaluate locally, and getLocalNode and getServerNode use those marks to divide the direct
 * children between two new MORE nodes. getConditionString renders the tree as SQL, and
 * getFormulaString renders it with &&, || and !.
 */
package toolkit.db.sql;

import guitools.toolkit.JDebug;

/**
 * 条件树的节点。每个子节点按类型 NODE_AND、NODE_OR 或 NODE_MORE 与前面的节点相连，
 * localId 记录该节点下是否含有可在本地求值的条件，据此把条件拆分为本地部分
 * (getLocalNode) 和服务器部分 (getServerNode)。
 */
public class CritNode extends TKTreeNode { 
	public static final int NODE_AND = 0;
	public static final int NODE_OR = 1;
	public static final int NODE_MORE = 2;
	public int type = NODE_AND;
	public boolean localId = false;
	public String sInfo = null;
	public Predicate thePrd = null;
	public boolean notId = false;
	public String truthValue = null;
	/**
	 * Used only when isLocal computes this node's own predicates; each child uses its own
	 * NameFinder.
	 */
	private NameFinder nf = null;

public String toString()
{
	return sInfo;
}
public CritNode() 
{
	sInfo = null;
}
public CritNode(int tp)
{
	this();
	type = tp;
}
public CritNode(NameFinder n)
{
	this();
	nf = n;
}
/**
 * Recomputes the local marks, then collects the children that must run locally. When this node has
 * a local condition and a direct OR child, non-local AND and MORE children come along too, because
 * the OR ties them together. Example: [AND a local, OR c] puts a and c here and leaves
 * getServerNode empty.
 */
public CritNode getLocalNode()
{
	isLocal(true);
	CritNode rtn = null;
	rtn = new CritNode(CritNode.NODE_MORE);
	rtn.localId = true;
	boolean hasOr = hasOrNode();
	CritNode tmpNode = null;
	for (int i = 0, iMax = children.size();i < iMax; ++i)
	{
		tmpNode = (CritNode)children.elementAt(i);
		switch (tmpNode.getType())
		{
			case CritNode.NODE_AND :
			{
				if (tmpNode.thePrd != null)
				{
					if (tmpNode.thePrd.localId)
						rtn.addChild(tmpNode);
					else if (localId)
					{
						if (hasOr)
							rtn.addChild(tmpNode);
					}
				};
				break;
			}
			case CritNode.NODE_OR :
			{
				if (localId)
					rtn.addChild(tmpNode);
				break;
			}
			case CritNode.NODE_MORE :
			{
				if (tmpNode.isLocal(false))
					rtn.addChild(tmpNode);
				else if (localId)
					if (hasOr)
						rtn.addChild(tmpNode);
				break;
			}
		}
	};
	return rtn;
}
/**
 * Takes exactly the children that getLocalNode leaves out, except AND children without a
 * predicate, which neither side takes. Example: [AND a local, AND b not local] with no OR child
 * sends b here and a to the local node.
 */
public CritNode getServerNode()
{
	isLocal(true);
	CritNode rtn = null;
	rtn = new CritNode(CritNode.NODE_MORE);
	rtn.localId = false;
	boolean hasOr = hasOrNode();
	CritNode tmpNode = null;
	for (int i = 0, iMax = children.size();i < iMax; ++i)
	{
		tmpNode = (CritNode)children.elementAt(i);
		switch (tmpNode.getType())
		{
			case CritNode.NODE_AND :
			{
				if (tmpNode.thePrd != null)
				{
					if (!tmpNode.thePrd.localId)
					{
						if (localId)
						{
							if (!hasOr)
								rtn.addChild(tmpNode);
						}
						else
							rtn.addChild(tmpNode);
					}
				};
				break;
			}
			case CritNode.NODE_OR :
			{
				if (!localId)
					rtn.addChild(tmpNode);
				break;
			}
			case CritNode.NODE_MORE :
			{
				if (!tmpNode.isLocal(false))
				{
					if (localId)
					{
						if (!hasOr)
							rtn.addChild(tmpNode);
					}
					else
						rtn.addChild(tmpNode);
				}
				break;
			}
		}
	};
	return rtn;
}
	
	public void printChildren()
	{
		if (!JDebug.DEBUG) return;
		String s = "[ ";
		String sChild = null;
		for (int i = 0, iMax = children.size(); i< iMax; ++i)
		{
			sChild = children.elementAt(i).toString();
			s += sChild+", ";
		}
		s += " ]";
		JDebug.INFO( s );
	}
	/**
	 * Child subtrees are logged before this node's own summary line.
	 */
	public void printTree()
	{
		if (!JDebug.DEBUG) return;
		String sInfo = toPathString();
		printChildren();
		CritNode tmp = null;
		String s = sInfo+"\n";
		for (int i = 0, iMax = children.size();i < iMax; ++i)
		{
			tmp = (CritNode)children.elementAt(i);
			s += tmp.toString()+"{ ";
			tmp.printTree();
			s += tmp.toString()+" }";
		};
		JDebug.INFO(s);
	};

/**
 * The first child's predicate starts the string, later AND children are joined with AND, an OR
 * child appends OR and its whole subtree, and a MORE child is added in parentheses. Example: AND
 * p, OR q, MORE r gives p OR q AND ( r ).
 */
public String getConditionString()
{
	String rtn = "";
	CritNode child = null;
	for (int i = 0, iMax = children.size();i < iMax; ++i)
	{
		child = (CritNode)children.elementAt(i);
		switch (child.getType())
		{
			case CritNode.NODE_AND :
			{
				String tmpc = "";
				if (child.notId)
					tmpc += " NOT ";
				if (child.thePrd != null)
					tmpc += child.thePrd.toString();
				if (child.truthValue != null)
					tmpc += child.truthValue;
				if (i == 0)
					rtn = tmpc;
				else
					rtn += " AND "+tmpc;
				break;
			}
			case CritNode.NODE_OR :
			{
				rtn += " OR "+(child.notId?"NOT ":"") + child.getConditionString();
				break;
			}
			case CritNode.NODE_MORE :
			{
				String sOp = " ";
				if (child.notId)
				{
					sOp = " NOT ";
				};
				if (rtn.length() == 0)
					rtn += sOp+"( "+child.getConditionString()+" )";
				else
					rtn += " AND"+sOp+"( "+child.getConditionString()+" )";
				break;
			}
		}
	};
	return rtn;
};
	/**
	 * 是否有直接的 OR 子节点
	 */
	public boolean hasOrNode() {
		for (int i = 0, iMax = children.size();i < iMax; ++i)
		{
			switch (((CritNode)children.elementAt(i)).getType())
			{
				case CritNode.NODE_OR :
				{
					return true;
				}
			}
		};
		return false;
	}
	/**
	 * Builds a path such as #root->child->leaf from the sInfo values between the root and this
	 * node.
	 */
	public String toPathString() {
		if (parent == null)
			return "#" + sInfo;
		else
			return parent.toPathString() + "->" + sInfo;
	}
	public void setInfo(String src) { 
		sInfo = src;
	}
	public String getInfo() {
		return sInfo;
	}
	public void setNameFinder(NameFinder nf)
	{
		this.nf = nf; 
	}
public void setType(int tp)
{
	type = tp;
}
public int getType()
{
	return type;
}
/**
 * With bCompute true, every predicate in the subtree is evaluated against nf, and localId is set
 * when any predicate is local; this pass never clears it. With bCompute false, only marks already
 * on the predicates are read, the walk stops at the first local one, and localId is cleared when
 * none is found. The result is this node's localId.
 */
public boolean isLocal( boolean bCompute ) 
{
	boolean brtn = false;
	CritNode tmp = null;
	for (int i = 0, iMax = children.size();i < iMax; ++i)
	{
		tmp = (CritNode)children.elementAt(i);
		switch (tmp.getType())
		{
			case CritNode.NODE_AND :
			{
				if (tmp.thePrd != null)
				{
					if (bCompute)
					{
						if (tmp.thePrd.isLocal(nf))
						{
							localId = true;
							brtn = true;
						}
					}
					else if (tmp.thePrd.localId)
					{
						localId = true;
						brtn = true;
						return brtn;
					}
				};
				break;
			}
			case CritNode.NODE_OR :
			case CritNode.NODE_MORE :
			{
				if (tmp.isLocal(bCompute))
				{
					localId = true;
					brtn = true;
					if (!bCompute)
					{
						return brtn;
					}
				}
				break;
			}
		}
	};
	if (!bCompute)
		localId = false;
	return localId;
}

/**
 * Same walk as getConditionString but with && for AND, || for OR and ! for NOT, so AND p, OR q,
 * MORE r gives p || q && (r).
 */
public String getFormulaString()
{
	String rtn = "";
	CritNode child = null;
	for (int i = 0, iMax = children.size();i < iMax; ++i)
	{
		child = (CritNode)children.elementAt(i);
		switch (child.getType())
		{
			case CritNode.NODE_AND :
			{
				String tmpc = "";
				if (child.notId)
				{
					tmpc += " !";
				};
				if (child.thePrd != null)
					tmpc += child.thePrd.toFmlString();
				if (child.truthValue != null)
					tmpc += child.truthValue;
				if (i == 0)
					rtn = tmpc;
				else
					rtn += " && "+tmpc;
				break;
			}
			case CritNode.NODE_OR :
			{
				rtn += " || "+(child.notId?"! ":"") + child.getFormulaString();
				break;
			}
			case CritNode.NODE_MORE :
			{
				String sOp = "";
				if (child.notId)
				{
					sOp = " !";
				};
				if (rtn.length() == 0)
					rtn += sOp+"("+child.getFormulaString()+")";
				else
					rtn += " && "+sOp+"("+child.getFormulaString()+")";
				break;
			}
		}
	};
	return rtn;
}
}
