/*
 * Fixed-depth stack kept in a Vector used as a ring. push appends until maxDepth slots exist, then
 * wraps top and overwrites, advancing bottom and returning the displaced oldest element. pop only
 * moves top back, wrapping from 0 to maxDepth-1, and leaves the element in the Vector. itemCount
 * alone decides emptiness.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.util.Vector;

public class CircleStack extends Vector
{

	/** Maximum Depth */
	int maxDepth = 100;

	/** Top Object */
	int top = -1; // -1: empty
	int bottom = 0;

	int itemCount = 0;


	public Object pop(){
		// Callers must check empty() first: on an empty stack top is -1, and elementAt throws.
		Object obj = elementAt(top);
		itemCount--;
		if(itemCount==0){
			top = -1;
			bottom = 0;
		}else{
			if(top != 0) top--;
				else top = maxDepth-1;
		}
		return obj;
	}


	public CircleStack(){
		super();
	}

	/**
	* 最大数を設定する．
	*/
	public CircleStack(int depth){
		super();
		if(depth <= 0) depth = 100;
		maxDepth = depth;
	}

	/**
	* CircleStack の最大数 maxDepth に達している場合は，top を周回させ，
	* 一番古く，最もbottomに近い要素（最も深いレベルの要素）を
	* bottom を周回させることにより削除し，getされたobjectとして返す．
	* 削除すべき要素がない（bottomまで周回していない）ときは，nullを返す．
	*/
	public Object push(Object object){
		Object object2delete = null;

		if(capacity() < maxDepth && (top+1) >= size()){
			super.addElement(object);
			top++;
			itemCount++;
			return object2delete;

		}else if(maxDepth < capacity()){
			maxDepth = capacity();
		}


		if(size() < maxDepth && (top+1) >= size()){
			super.addElement(object);
			top++;

		}else{
			if((++top)==maxDepth) top=0;
			object2delete = elementAt(top);
			setElementAt(object, top); 	// over flow  or empty
		}
		// top and bottom is not empty => over
		if(bottom == top && itemCount>1){
			bottom++;
			if(bottom == maxDepth) bottom = 0;
		}else{
			itemCount++;
			object2delete = null;
		}

		return object2delete;
	}

	public void setMaxDepth(int depth){
		if(depth <= 0) return;
		maxDepth = depth;
	}
	public void dump(){
		if(JDebug.DEBUG)JDebug.INFO("CircleStack maxDepth:" + maxDepth + "," +
			"top:" + top +  "," +
			"bottom:" + bottom + ", " + 
			"capacity:" + capacity() + ", "  +
			"itemCount:" + itemCount 
		);
	}
	public boolean empty(){
		if(itemCount==0) return true;
		return false;
	}
}
