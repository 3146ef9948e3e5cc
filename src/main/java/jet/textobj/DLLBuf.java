/*
 * Keeps the same elements in two structures kept in step: a DblLinkedList for neighbour links and
 * head and tail access, and an ObjBuf for positional lookup. Each mutator applies its change to
 * both, finding positions through the ObjBuf's indexOf on the element passed.
 */
package jet.textobj;

import jet.util.ObjBuf;

public class DLLBuf {
	DblLinkedList linkedList;
	ObjBuf objBuf;
	
	public DLLBuf() {
		linkedList = new DblLinkedList();
		objBuf = new ObjBuf();
	}
	
	public int size() {
		return objBuf.size();
	}	

	/**
	 * The ObjBuf index of oldObj is looked up after the list swap, which does not touch the
	 * buffer, so oldObj is still found there.
	 */
	public void replace(DblLinkable newObj, DblLinkable oldObj) {
		linkedList.replace(newObj, oldObj);
		objBuf.replace(newObj, objBuf.indexOf(oldObj));
	}
	
	public void replace(DblLinkable newObj, int pos) {
		linkedList.replace(newObj, (DblLinkable)objBuf.objAt(pos));
		objBuf.replace(newObj, pos);
	}
	
	public int indexOf(Object obj) {
		return objBuf.indexOf(obj);
	}
	
	public int indexOf(Object obj, int start) {
		return objBuf.indexOf(obj, start);
	}
	
	/**
	 * Cuts both structures at newObj: newObj and everything after it move to the returned buffer,
	 * and this one keeps the earlier part.
	 */
	public DLLBuf split(DblLinkable newObj) {
		ObjBuf buf = objBuf.split(objBuf.indexOf(newObj));
		DblLinkedList lst = linkedList.split(newObj);
		
		DLLBuf newBuf = new DLLBuf();
		newBuf.linkedList = lst;
		newBuf.objBuf     = buf;
		
		return newBuf;
	}
	
	public boolean isEmpty() {
		return linkedList.isEmpty();
	}
	
	public DblLinkable getHead() {
		return linkedList.getHead();
	}
	
	public DblLinkable getTail() {
		return linkedList.getTail();
	}
	
	/**
	 * Places newObj right after oldTail, which need not be the tail.
	 */
	public void append(DblLinkable newObj, DblLinkable oldTail) {
		objBuf.append(newObj, objBuf.indexOf(oldTail));
		linkedList.append(newObj, oldTail);
		
	}
	
	public void add(DblLinkable newObj) {
		this.append(newObj);
	}
	
	public void append(DblLinkable newObj) {
		objBuf.append(newObj);
		linkedList.append(newObj);
	}
	
	public void remove(DblLinkable obj) {
		objBuf.remove(objBuf.indexOf(obj));
		linkedList.remove(obj);
	}
	
	public Object objAt(int pos) {
		return objBuf.objAt(pos);
	}
	
	public void insert(DblLinkable newObj, DblLinkable oldObj) {
		objBuf.insert(newObj, objBuf.indexOf(oldObj));
		linkedList.insert(newObj, oldObj);
	}
	
	public void insert(DblLinkable newObj) {
		objBuf.insert(newObj);
		linkedList.insert(newObj);
	}
	
	/**
	 * Position size() has no element to insert before, so that case appends; any other position
	 * inserts before the element currently there.
	 */
	public void insert(DblLinkable newObj, int pos) {
		if(pos == objBuf.size()) {
			this.add(newObj);
		}
		else {
			DblLinkable objNext = (DblLinkable)objBuf.objAt(pos);
			linkedList.insert(newObj, objNext);
			objBuf.insert(newObj, pos);
		}
	}

	
	public void verify() {
		linkedList.verify();
	}
	
	public void removeAll() {
		objBuf.removeAll();
		linkedList.removeAll();
	}	
}
