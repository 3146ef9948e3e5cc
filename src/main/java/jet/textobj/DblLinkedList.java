/*
 * Intrusive doubly linked list: the prev and next links live in the DblLinkable elements
 * themselves, and the list keeps only head and tail. Each insertion, append, replacement or
 * removal rewires the neighbours' links and moves head or tail when the change happens at an end.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.util.Enumeration;

public class DblLinkedList {
	DblLinkable head = null;
	DblLinkable tail = null;
	
	public DblLinkedList(){	
	}

	/**
	 * Removes from the tail until the list is empty, leaving each former element with null links.
	 */
	public void removeAll() {
		while(!this.isEmpty()) {
			this.remove(tail);
		}	
	}
	
	/**
	 * Linear scan that compares by identity.
	 */
	public boolean exists(DblLinkable obj) {
		Enumeration enum1;
		
		for(enum1 = this.elements(); enum1.hasMoreElements();) {
			if(enum1.nextElement() == obj) {
				return true;
			}
		}
		return false;
	}
	
    public void verify() {
    }
    
	public void insert(DblLinkable newObj) {
		if(this.isEmpty()) {
			newObj.setPrev(null);
			newObj.setNext(null);
			head = tail = newObj;
		}
		else {
			this.insert(newObj, head);
		}
	}
    
    /**
     * Inserts newObj before oldObj; once newObj's prev link is copied from oldObj, its isHead
     * check decides whether it becomes the list head.
     */
    public void insert(DblLinkable newObj, DblLinkable oldObj) {
    	newObj.setPrev(oldObj.getPrev());
    	newObj.setNext(oldObj);
    	oldObj.setPrev(newObj);
    	
    	if(newObj.isHead()) {
    		head = newObj;
    	}
    	else {
    		newObj.getPrev().setNext(newObj);
    	}
    }
    
    public Enumeration elements() {
    	return new DblLinkedListEnumeration(this);
    }
    
    /**
     * newObj takes over oldObj's place and links, and oldObj is left detached; head or tail moves
     * to newObj when oldObj was at an end.
     */
    public void replace(DblLinkable newObj, DblLinkable oldObj) {
    	newObj.setNext(oldObj.getNext());
    	newObj.setPrev(oldObj.getPrev());
    	
    	oldObj.setNext(null);
    	oldObj.setPrev(null);

    	if(newObj.getNext() != null) {
    		newObj.getNext().setPrev(newObj);
    	}
    	else {
    		tail = newObj;
    	}
    	        	
    	if(newObj.getPrev() != null) {
    		newObj.getPrev().setNext(newObj);
    	}
    	else {
    		head = newObj;
    	}
    }
 
    /**
     * obj and every element after it move to the returned list, and this list ends at obj's
     * predecessor; splitting at the head moves everything and leaves this list empty.
     */
    public DblLinkedList split(DblLinkable obj) {
    	DblLinkedList dbllist = new DblLinkedList();
    	
    	if(obj.isHead()) {
    		dbllist.head = head;
    		dbllist.tail = tail;
    		
    		tail = head = null;
    	}
    	else {
    		DblLinkable prev = obj.getPrev();
    		
    		dbllist.head = obj; 
    		dbllist.tail = tail; 
    		
    		obj.setPrev(null);
    		tail = prev;
    		tail.setNext(null);
    	}
    	
    	return dbllist;
    }
    
    public void dump() {
    	if(!JDebug.DEBUG)
    		return ;
   
    	String msg = "Dump DblLinkedList " + this + ":";   	
    	if(this.isEmpty()) {
			JDebug.INFO(msg + "    Empty DblLinkeList");
    		return ;
    	}
    	
    	int cnt;
		DblLinkable obj;    	

		obj = this.getHead();
		cnt = 0;
    	
    	msg += "head:" + head + ",tail:" + tail;

    	while(obj!=null) {
    		msg += "    " + cnt++ + ":" + obj 
    	           		  + ", prev:" + obj.getPrev() 
    					  + ",next:" + obj.getNext();	    		

    	    obj = obj.getNext();		
    	}
    	JDebug.INFO(msg);		
    }
    
    public boolean isEmpty() {
	    return (this.getHead())==null ? true : false;
    }

    public DblLinkable getHead() {
	    return head;
    }

	public DblLinkable getTail() {
		return tail;
	}
    
	public void append(DblLinkable newObj) {
		if(this.isEmpty()) {
			newObj.setPrev(null);
			newObj.setNext(null);
			head = tail = newObj;
		}
		else {
			this.append(newObj, tail);
		}
	}
	
	/**
	 * Inserts newObj after oldObj; tail moves only when oldObj was the tail.
	 */
	public void append(DblLinkable newObj, DblLinkable oldObj) {
		newObj.setPrev(oldObj);
		newObj.setNext(oldObj.getNext());
		
		oldObj.setNext(newObj);
		
		if(newObj.isTail()) {
			tail = newObj;
		}
    	else {
    		newObj.getNext().setPrev(newObj);
    	}
	}
	
	/**
	 * obj must be in this list; head or tail moves when obj was at an end, and obj's own links are
	 * cleared.
	 */
	public void remove(DblLinkable obj) {
		DblLinkable next = obj.getNext();
		DblLinkable prev = obj.getPrev();
		
		if(next != null) {
			next.setPrev(prev);
		}
		else {
			tail = prev;
		}
		
		if(prev != null) {
			prev.setNext(next);
		}
		else {
			head = next;
		}
		
		obj.setPrev(null);
		obj.setNext(null);
	}
}
