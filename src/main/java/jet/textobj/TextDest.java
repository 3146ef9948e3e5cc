/*
 * Holds a destination's text objects in a doubly linked buffer and forwards the list operations to
 * it. Each added, appended, inserted or replacing object is made owned by this destination. The
 * same buffer drives output: toRTF writes a brace group with the destination name, its own RTF and
 * then each object's RTF in order. writeHTML writes each object's HTML, and deepClone copies each
 * object into the clone.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class TextDest extends Dest
	implements DLLBufable
{
	DLLBuf texts = new DLLBuf();
	DLLBuf frames = new DLLBuf();
	boolean added = false;

//DLLBufable begin
	public Object objAt(int ix)
	{
		return texts.objAt(ix);
	}

	public void add(DblLinkable newObj)
	{
		texts.add(newObj);
		((Obj)newObj).setOwner(this);
		// Only add sets this flag; append and insert leave it as it is, and nothing here clears
		// it.
		added = true;
	}

  public void verify() {}

	public void append(DblLinkable newObj)
	{
		texts.append(newObj);
		((Obj)newObj).setOwner(this);
	}


	public void append(DblLinkable head, DblLinkable tail)
	{
		// Only head gets its owner set here.
		texts.append(head, tail);
		((Obj)head).setOwner(this);
	}

	public void insert(DblLinkable newObj, DblLinkable before)
	{
		texts.insert(newObj, before);
		((Obj)newObj).setOwner(this);
	}

	public void insert(DblLinkable newObj)
	{
		texts.insert(newObj);
		((Obj)newObj).setOwner(this);
	}

	public void insert(DblLinkable newObj, int ix)
	{
		texts.insert(newObj, ix);
		((Obj)newObj).setOwner(this);
	}

	public void remove(DblLinkable rmObj)
	{
		remove(rmObj, false);
	}

	public void remove(DblLinkable rmObj, boolean auto)
	{
		texts.remove(rmObj);
		
		// With auto set, removing the last object also removes this destination from its owner
		// with auto set, so emptiness cascades upward.
		if( auto && isEmpty() && getOwner() != null)
		{ //auto remove owner
			((DLLBufable)getOwner()).remove(this, true);
		}
	}

	public void removeAll()
	{
		texts.removeAll();
	}

	public boolean isEmpty()
	{
		return texts.isEmpty();
	}

	public int size()
	{
		return texts.size();
	}

	public DLLBuf split(DblLinkable front)
	{
		return texts.split(front);
	}

	public int indexOf(Object arg)
	{
		return texts.indexOf(arg);
	}

	public int indexOf(Object arg, int ix)
	{
		return texts.indexOf(arg, ix);
	}

	public void replace(DblLinkable newObj, DblLinkable oldObj)
	{
		texts.replace(newObj, oldObj);
		((Obj)newObj).setOwner(this);
	}

	public DblLinkable getHead()
	{
		return texts.getHead();
	}

	public DblLinkable getTail()
	{
		return texts.getTail();
	}
//DLLBufable end

	public DLLBuf getTexts()
	{
		return texts;
	}

	void copyTextsTo(TextDest dst, boolean copy)
	{
		for (int i = 0; i < texts.size(); i++)
			((Obj)texts.objAt(i)).deepClone(dst, copy);

		for(int i = 0; i < frames.size(); i++)
		{
		}
	}

  public void toRTF(DataOutputStream dos) throws IOException
  {
    dos.write('{');
    // The RTF \* marker makes the destination ignorable by readers that do not know it.
    if ( isExt ) dos.writeBytes ("\\*");
    dos.write('\\');
    dos.writeBytes(getName());
    writeOwnRTF(dos);
    writeRtfRuns(dos);
    dos.write('}');
  }

	public boolean isAdded()
	{
		return added;
	}

  public void writeHTML(PrintWriter pw)
  {
    Obj aObj = (Obj)getHead(),
        lObj = (Obj)getTail();

    // The loop stops before the tail, which is written afterwards, so a list of one object writes
    // it exactly once.
    while ( aObj != null && aObj != lObj)
    {
      aObj.writeHTML(pw);
      aObj = (Obj) aObj.getNext();
    }
    if (lObj != null) lObj.writeHTML(pw);
  }

	public Obj deepClone(DLLBufable owner, boolean copy)
	{
		TextDest dst = (TextDest)super.deepClone(owner, copy);
		copyTextsTo(dst, copy);
		return dst;
	}

	void writeRtfRuns(DataOutputStream dos)
	{
		try
		{
			Obj aObj = (Obj)getHead();
			while( aObj != null)
			{
				aObj.toRTF(dos);
				aObj = (Obj) aObj.getNext();
			}
		}
		catch (Throwable ex)
		{
			// The caught throwable, a checked IOException included, propagates unchanged even
			// though this method declares none.
			throw sneakyThrow(ex);
		}
	}

	public void dump(int level, boolean stopping)
	{
    super.dump(level, stopping);

    for (int i = 0; i < texts.size(); i++)
    {
			((Obj)texts.objAt(i)).dump(level+1, stopping);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so any throwable passes through without a throws
		// clause at the call site.
		throw (T) thrown;
	}
}
