/*
 * Represents one token as a node in a doubly linked list, with optional string properties whose
 * table is created on the first setProperty call. The constructor appends the node after prev, and
 * dump prints each node from this one to the end of the list.
 */
package html;

import java.util.Enumeration;
import java.util.Hashtable;

public class HTMLNode implements HTMLToken {

    int token;
    Hashtable properties;
    HTMLNode previous;
    HTMLNode next;

    public void setProperty(String key, String value) {
        if (properties == null)
            properties = new Hashtable();
        properties.put(key, value);
    }

    public String getProperty(String key) {
        if (properties == null)
            return null;
        return (String)properties.get(key);
    }

    public int getToken() {
        return token;
    }

    /**
     * The tag text comes from HTMLLex.reserve; a code with no entry, such as 259, prints as
     * "null".
     */
    public String toString() {
        String x = "token = " + token + ", tag = " +
             HTMLLex.reserve.get(new Integer(token));
        if (properties != null) {
            Enumeration keys = properties.keys();
            Enumeration elems = properties.elements();
            while (keys.hasMoreElements())
                x = x + " " + keys.nextElement() + "=\"" + elems.nextElement() + '"';
            return x;
        } else
            return x;
    }

    public HTMLNode() {
    }

    /**
     * prev must not be null, since its next link is set here.
     */
    public HTMLNode(int token, HTMLNode prev) {
        this.token = token;
        this.previous = prev;
        prev.next = this;
    }

    /**
     * Nodes with the same token are equal whatever their properties, which is consistent with
     * hashCode.
     */
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof HTMLNode && token == ((HTMLNode)obj).token);
    }

    public int hashCode() {
        return token;
    }
    
    public void dump() {
        System.out.println(toString());
        if (next != null)
            next.dump();
    }
}
