package jet.crosstab;

import jet.util.DbRecordable;

/**
 * Root of one header tree; inWhichHdr picks the x (true) or y total description.
 */
public class CTRoot extends CTNode {

	CTCrossTabDef ctDef;
	boolean inWhichHdr;

	/**
	 * Header definitions of every layer of this header tree
	 */
	CTHdrDef[] hdrDefs;

	public Object getTotalDesc(){
		if(inWhichHdr){
			return ctDef.getXTotalDesc();
		} else {
			return ctDef.getYTotalDesc();
		}
	}
	/**
	 * Add dbrec into the tree with node path as details of dbrec. It's composed with
	 * a series of add node in each layer
	 * @param dbrec
	 * @param nodes the node array to fetch the nodes of each layer in the path.
	 * @return the last node in the path
	 */
	CTNode buildPath(DbRecordable dbrec, CTNode[] nodes) {

		// nodes needs hdrDefs.length + 1 slots, and slot i gets the node at layer i. Each node
		// stores the definition of the layer below it; the last layer gets null.
		nodes[0] = this;

		int hdrDimension = hdrDefs.length;
		if (hdrDimension == 0)
			return this;

		CTNode node = this;
		for (int i = 1; i < hdrDimension; i++) {
			node =
				node.addKey(
					dbrec.getValue(hdrDefs[i - 1].getFldName()),
					hdrDefs[i]);
			nodes[i] = node;
		}

		node =
			node.addKey(
				dbrec.getValue(hdrDefs[hdrDefs.length - 1].getFldName()),
				null);
		nodes[hdrDimension] = node;

		return node;

	}

	public CTRoot(CTCrossTabDef ctDef, CTHdrDef[] hdrDefs,boolean inWhichHdr) {

		// The root holds hdrDefs[0], whose order sorts the root's children.
		super(null, hdrDefs.length == 0 ? null : hdrDefs[0], null);

		this.ctDef = ctDef;
		this.hdrDefs = hdrDefs;
		this.inWhichHdr = inWhichHdr;
	}

}
