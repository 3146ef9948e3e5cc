package jet.util;

/**
 * One entry of an IntKeyHashtable bucket chain.
 */
class IntKeyHashNode {
    int key;
    Object value;
    IntKeyHashNode next;

    /**
     * Copies this entry and the rest of its chain; the values are shared.
     */
    protected Object clone() {
        IntKeyHashNode node = new IntKeyHashNode();
        node.key = key;
        node.value = value;
        node.next = (next != null) ? (IntKeyHashNode)next.clone() : null;
        return node;
    }
}
