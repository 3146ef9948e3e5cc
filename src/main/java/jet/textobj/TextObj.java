/*
 * Keeps an ordered list of child objects in a DLLBuf, and each add, insert and append makes this
 * object the new child's owner. Output walks the children in list order: RTF writes this node's
 * own part before the children, and HTML runs from head through tail. split moves the later part
 * of the list into a shallow clone placed after this object in the owner, and remove can cascade
 * so an emptied container drops out of its owner.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class TextObj extends Obj implements DLLBufable
{
	DLLBuf texts = new DLLBuf();

	public void removeAll()
	{
		texts.removeAll();
	}

	public Object objAt(int idx)
	{
		return texts.objAt(idx);
	}

	public void add(DblLinkable a)
	{
		texts.add(a);
		((Obj)a).setOwner(this);
	}

	public Vector getInspChildren()
	{
		Vector children = new Vector();
		for (int i=0; i<texts.size(); i++)
		{
			children.addElement(texts.objAt(i));
		}
		return children;
	}

	public void verify()
	{
	}

	public void insert(DblLinkable a, DblLinkable b)
	{
		texts.insert(a,b);
		((Obj)a).setOwner(this);
	}

	public void insert(DblLinkable a)
	{
		texts.insert(a);
		((Obj)a).setOwner(this);
	}
	
	public void insert(DblLinkable a, int idx)
	{
		texts.insert(a,idx);
		((Obj)a).setOwner(this);
	}
		
	public int size()
	{
		return texts.size();
	}

	public void replace(DblLinkable from, DblLinkable to)
	{
		texts.replace(from, to);
		((Obj)from).setOwner(this);
	}

	public void toRTF(DataOutputStream out) throws IOException
	{
		writeOwnRTF(out);
		writeChildrenRTF(out);
	}

	public int indexOf(Object child)
	{
		return texts.indexOf(child);
	}

	public int indexOf(Object o, int start)
	{
		return texts.indexOf(o,start);
	}

	/**
	 * Deep-clones each child in order, passing mate as the clone's owner.
	 */
	public void copyTextsTo(TextObj mate, boolean keepId)
	{
		for (int i=0; i<texts.size(); i++)
		{
			((Obj)texts.objAt(i)).deepClone(mate,keepId);
		}
	}

	public Obj split(DblLinkable splitPoint)
	{
		// Splitting at the first child would leave this object empty, so nothing is split and null
		// is returned.
		if (splitPoint == texts.getHead())
			return null;
		DLLBuf tails = texts.split(splitPoint);
		TextObj newTextObj = (TextObj)shallowClone();
		
		// The clone gets the split-off part as its own list instead of this object's buffer.
		newTextObj.texts = tails;
		
		if (owner != null)
		{
			((DLLBufable)owner).append(newTextObj, this);
		}
		return newTextObj;
	}

	public boolean isAdded()
	{
		return !texts.isEmpty();
	}

	public Obj deepClone(DLLBufable mateOwner, boolean keepId)
	{
		TextObj mate = (TextObj)super.deepClone(mateOwner, keepId);
		copyTextsTo(mate,keepId);
		return mate;
	}

	void writeChildrenRTF(DataOutputStream out)
	{
		try
		{
			// An IOException from a child is passed on unchanged through rethrow, and toRTF's
			// throws clause still covers it.
			Obj p = (Obj)getHead();
			while(p != null)
			{
				p.toRTF(out);
				p = (Obj)p.getNext();
			}
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	public void dumpLink()
	{
		// Runs only in debug mode; the tail is printed after the loop, and an empty list prints
		// NULL.
		if (JDebug.DEBUG == false)
			return;
		Obj p = (Obj)getHead();
		String strLink ="";
		strLink += getName() + hashCode() + " Children Link:"; 
		strLink += "    Head --> ";
		while ((p != this.getTail()) && (p != null))
		{
			strLink += p.name+":"+p.hashCode()+" <==> ";
			p = (Obj)p.getNext();
		}
		if (p != null)
		{
			strLink += p.name+":"+p.hashCode()+" <==> ";
		}
		else
		{
			strLink += "NULL";
		}
		JDebug.INFO(strLink);
	}

	public void dump(int mark, boolean deep)
	{
		super.dump(mark,deep);
		for (int i=0; i<texts.size(); i++)
		{
			((Obj)texts.objAt(i)).dump(mark+1,deep);
		}
	}

	public DLLBuf getTexts()
	{
		return texts;
	}

	public boolean isEmpty()
	{
		return texts.isEmpty();
	}

	public DblLinkable getHead()
	{
		return texts.getHead();
	}

	public DblLinkable getTail()
	{
		return texts.getTail();
	}

	public void append(DblLinkable src, DblLinkable extra)
	{
		texts.append(src,extra);
		((Obj)src).setOwner(this);
	}

	public void append(DblLinkable src)
	{
		texts.append(src);
		((Obj)src).setOwner(this);
	}

	public void writeHTML(PrintWriter html)
	{
		Obj p = (Obj)getHead();
		Obj tail = (Obj)getTail();
		// The loop stops before the tail, so the tail is written separately; on an empty list both
		// are null and nothing is written.
		while (p != tail)
		{
			p.writeHTML(html);
			p = (Obj)p.getNext();
		}

		if (tail != null)
		{
			tail.writeHTML(html);
		}
	}

	public void remove(DblLinkable child)
	{
		remove(child,false);
	}

	//if deleteSelf == true and isEmpty() then delete self
	public void remove(DblLinkable child, boolean deleteSelf)
	{
		texts.remove(child);
		// The owner is asked to remove this object with deleteSelf set, so a chain of emptied
		// containers is removed upward.
		if (deleteSelf && isEmpty() && (getOwner() != null))
			((DLLBufable)getOwner()).remove(this, true);	
	}

	//rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call, so no throws clause is needed, and the
		// unchecked cast lets the original exception propagate; the method never returns, and
		// callers write throw rethrow(ex) for flow analysis.
		throw (T)thrown;
	}
}
