package jet.crosstab;

/**
 * A cell of a cross tab header: the key of a node, or, when type is false, the total cell that
 * closes the node's children.
 */
public class CTHdrCell {
    private CTNode node;
    private boolean type;

    public CTHdrCell(CTNode node, boolean type) {
        this.node = node;
        this.type = type;
    }

    public CTNode getNode() {
        return node;
    }

    public boolean getType() {
        return type;
    }

    /**
     * The node's key, or the total description for a total cell.
     */
    public Object getValue() {
        return type ? (Object)node.key : node.getTotalDesc();
    }
}
