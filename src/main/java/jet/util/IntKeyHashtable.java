/*
 * Maps int keys to non-null Object values by separate chaining: tab holds one singly linked
 * IntKeyHashNode chain per bucket, and get, put, containsKey and remove all find the bucket with
 * (key & 0x7FFFFFFF) % tab.length. put grows the table through rehash once count reaches
 * threshold, which is capacity times loadFactor. All public methods except size and isEmpty are
 * synchronized on the table.
 */
package jet.util;

import java.util.Vector;

/**
a hashtable with int keys
*/

public class IntKeyHashtable 
{
	/**
	 * Bucket heads; new nodes are linked at the front of a chain.
	 */
	private transient IntKeyHashNode tab[];
    /**
     * The total number of elements.
     */
    private transient int count;
    /**
     * The impact factor at which to grow the HashTable.
     */
    private float loadFactor;
    /**
     * The node threshold, at which we grow the table.
     */
    private int threshold;
    
    public synchronized Object get(int key) {
		int hash = key;
		
		// Masking the sign bit keeps negative keys in range: key -5 becomes 2147483643, which
		// falls in bucket 78 of 103.
		int index = (hash & 0x7FFFFFFF) % tab.length;
		
	    for (IntKeyHashNode e = tab[index]; e != null; e = e.next) 
		{
		    if (e.key == key) 
		    	return e.value;
		}
		
	    return null;
	}
	
	/**
	 * Null values are refused, so a null from get or remove means the key is absent.
	 */
	public synchronized Object put(int key, Object el){
	    if (el == null) 
		{
		    throw new NullPointerException();
		}
		
	    // Makes sure the key is not already in the HashTable.
		int	hash  = key;
		
		int index = (hash & 0x7FFFFFFF) % tab.length;
		
		for (IntKeyHashNode e = tab[index]; e != null; e = e.next) 
		{
		    if (e.key == key) 
			{
				Object old = e.value;
				e.value = el;
				return old;
		    }
		}
		
		// Only a new key can trigger growth. With the default 103 buckets and load factor 0.618
		// the threshold is 63, so adding a 64th key rehashes to 207 buckets (threshold 127) and
		// retries, because the bucket index depends on the capacity.
		if (count >= threshold) 
		{
		    rehash();
		    return put(key, el);
		}
	
		// Creates the new entry.
		IntKeyHashNode e = new IntKeyHashNode();
		e.key = key;
		e.value = el;
		e.next = tab[index];
		tab[index] = e;
		count++;
		
		return null;
    }
    
    /**
     * Output looks like [[1,x],[2,y],] in bucket order, trailing comma included; an empty table
     * gives an empty string. A value that is this table prints through Object.toString so it does
     * not recurse.
     */
    public synchronized String toString(){
    	StringBuffer info = new StringBuffer("");
    	if(count != 0){
    		info.append("[");
    		IntKeyHashNode node;
    		for(int i = 0; i < tab.length; i++){
    			if((node = tab[i]) != null){
    				do{
    					info.append("[").append(node.key).append(",").append(
    						(node.value == this)? super.toString():node.value.toString()
    						).append("],");
    					node = node.next;
    				}while(node != null);
    			}
    		}
    		info.append("]");
    	}
    	return info.toString();
    }
    
    /**
     * Throws IllegalArgumentException for a non-positive size or load factor.
     */
    public IntKeyHashtable(int size, float lf){
		if ((size <=0) || 
			(lf <= 0.0)) 
			{
	    	throw new IllegalArgumentException();
		}
	
		this.loadFactor = lf;
		tab = new IntKeyHashNode[size];
		threshold = (int)(size * lf);
	}
	
    public IntKeyHashtable(int size){
		this(size, 0.618f);
    }
	
    public IntKeyHashtable(){
		this(103, 0.618f);
    }
	
    /**
     * Linear scan of all values with equals; a null argument throws.
     */
    public synchronized boolean contains(Object el){
		if (el == null) 
		{
		    throw new NullPointerException();
		}
		
		for (int i = 0; i < tab.length; i++) 
		{
		    for (IntKeyHashNode e = tab[i]; e != null; e = e.next) 
			{
				if (e.value.equals(el)) {return true;}
		    }
		}
		
		return false;
    }
	
	public int size(){
		return count;
	}
    
	public synchronized boolean containsKey(int key){
		int hash = key;
		
		int index = (hash & 0x7FFFFFFF) % tab.length;
		
		for (IntKeyHashNode e = tab[index]; e != null; e = e.next) 
		{
		    if (e.key == key) 
		    	return true;
		}
		
		return false;
	}
	
    /**
     * Values in bucket order; returns null, not an empty Vector, when the table is empty.
     */
    public synchronized Vector elements(){
    	Vector vec = null;
    	if(count != 0){
    		vec = new Vector();
    		IntKeyHashNode node;
			for(int i=0; i<tab.length; i++){
				if((node = tab[i]) != null){
					do{
						vec.addElement(node.value);
						node = node.next;
					}while(node != null);
				}
			}
    	}
    	return vec;
    }
    
	/**
	 * Keys in bucket order; returns null, not an empty IntVector, when the table is empty.
	 */
	public synchronized IntVector keys(){
		IntVector vec = null;
		if(count != 0){
			vec = new IntVector();
			IntKeyHashNode node;
			for(int i = 0; i < tab.length; i++){
				if((node = tab[i]) != null){
					do{
						vec.addElement(node.key);
    					node = node.next;
    				}while(node != null);
    			}
    		}
    	}
    	return vec;
    }
    
    /**
     * Keeps the current capacity and threshold.
     */
    public synchronized void clear(){
		for (int index = 0; index < tab.length; index++) 
		{
		    tab[index] = null;
		}
		
		count = 0;
    }

    /**
     * put calls this while holding the lock. Capacity n becomes 2n + 1 and each node is relinked
     * at the head of its new bucket, which reverses the order of nodes that land together.
     */
    protected void rehash(){
	
		int oldCapacity = tab.length;
		IntKeyHashNode oldMap[] = tab;
	
		int newCapacity = oldCapacity * 2 + 1;
		IntKeyHashNode newMap[] = new IntKeyHashNode[newCapacity];
	
		threshold = (int)(newCapacity * loadFactor);
		tab = newMap;
		
		for (int i = 0 ; i < oldCapacity ; i++) {
			IntKeyHashNode next = oldMap[i];
			while (next != null) {
				IntKeyHashNode e = next;
				next = next.next;
				
				int index = (e.key & 0x7FFFFFFF) % newCapacity;
				e.next = newMap[index];
				newMap[index] = e;
			}
	    }
    }
	
	public boolean isEmpty(){
		return (!(count != 0));
    }
	
	/**
	 * The copy gets the same capacity, its threshold recomputed by the constructor, and each
	 * bucket head copied through IntKeyHashNode.clone.
	 */
	public synchronized Object clone(){
		IntKeyHashtable node = new IntKeyHashtable(tab.length, loadFactor);
		for(int i = 0; i < tab.length; i++){
			node.tab[i] = (tab[i] != null)? (IntKeyHashNode)tab[i].clone():null;
		}
		node.count = count;
		return node;
	}
    
    public synchronized Object remove(int key){
	
		int hash = key;
		
		int index = (hash & 0x7FFFFFFF) % tab.length;
	
		// prev trails e so a match can be unlinked; a match at the head moves the bucket to
		// e.next.
		for (IntKeyHashNode e = tab[index], prev = null; e != null; e = e.next)
		{
		    if (e.key == key) 
			{
				if (prev != null) 
				{
				    prev.next = e.next;
				}
				else 
				{
				    tab[index] = e.next;
				}
		
				count--;
				return e.value;
		    }
		    
			prev = e;
		}
	
		return null;
    }

}
