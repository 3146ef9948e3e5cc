/*
 * Keeps keys as this Vector's elements, in the order they were first put or placed by putAt, and
 * their values in a Hashtable, so values are read by key or by position; put, putAt, remove and
 * clear keep both in step.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * this class support a combination of Vector and Hashtable
 */   
public class HashVector extends Vector {
	Hashtable valueMap;
	
	/**
	 * Enumerates values in Hashtable order, not key order; keys() gives keys in list order.
	 */
	public Enumeration Elements() {
		return valueMap.elements();
	}
	
	/**
	 * Re-putting a key replaces its value but keeps its position.
	 */
	public void put(Object key, Object value) {
		if(!valueMap.containsKey(key))
			addElement(key);
		valueMap.put(key, value);
	}
	
	public Object get(Object key) {
		return valueMap.get(key);
	}
	   
	public HashVector(){
		super();
		valueMap = new Hashtable();
	}
	
	public HashVector(int initialCapacity){
		super(initialCapacity);
		valueMap = new Hashtable(initialCapacity);
	}
	
	public Object objAt(int index){
		return get(elementAt(index));
	}
	
	/**
	 * Linear scan of the key list.
	 */
	public boolean containsKey(Object key){
		return contains(key);
	}
	
	public Enumeration keys(){
		return this.elements();
	}
	
	/**
	 * Example: keys [a,b,c], putAt(a, v, 2) first removes a to give [b,c]; 2 is not below size 2,
	 * so a is appended: [b,c,a]. Any out-of-range index appends.
	 */
	public void putAt(Object key, Object value, int index){
		int i = indexOf(key);
		
		if(i == -1){
			if(index >= 0 && index < size()){
				insertElementAt(key, index);
			}else{
				addElement(key);
			}
		}else if(i != index){
			this.removeElement(key);
			if(index >= 0 && index < size()){
				insertElementAt(key, index);
			}else{
				addElement(key);
			}
		}else{
			// do nothing
		}
		
		this.valueMap.put(key, value);
	}
	
	public void clear(){
		valueMap.clear();
		this.removeAllElements();
	}
	
	public boolean remove(Object key){
		if(containsKey(key)){
			removeElement(key);
			valueMap.remove(key);
			return true;
		}
		return false;
	}
}
