/*
 * Paragraph node of the text object tree. It writes RTF as its own properties followed by each
 * child in order, deep-copies itself under a new owner, splits off its trailing children into a
 * new paragraph, and concatenates its children's text.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import jet.util.CharBuf;

public class ParObj extends TextObj {

    boolean lineBreakPending = false;

    public void add (Obj newChld) {
        super.add(newChld);
    }
    
    public void toRTF(DataOutputStream out) throws IOException {
        writeOwnRTF(out);
		writeChildrenRTF(out);
    }

	/**
	 * A checked exception from a child is rethrown unchanged through sneakyThrow, so no throws
	 * clause is needed; the returned value is never reached.
	 */
	void writeChildrenRTF(DataOutputStream out)  {
		try {
			for(int i = 0; i < texts.size(); i++) {
				((Obj)texts.objAt(i)).toRTF(out);
			}
		} catch(Throwable e) {throw sneakyThrow(e);}
	}

    public Obj deepClone(DLLBufable newOwner, boolean isModified) {
        ParObj c = (ParObj) tmpl.makeInst();
        // The copy is attached to its new owner before its properties and texts are copied in.
        c.setOwner((Obj)newOwner);
        c.addToOwner();
        copyPropsTo(c);
        copyTextsTo(c, isModified);
        return c;
    }

	/**
	 * Children from firstSplitted onward move into a shallow clone, which is added to the owning
	 * SecObj with this paragraph as the reference point and then returned.
	 */
	public ParObj split(ChrObj firstSplitted) {
		DLLBuf b = texts.split(firstSplitted);
		ParObj po = (ParObj) shallowClone(); po.texts = b;
		((SecObj)getOwner()).append(po, this);
		return po;
	}

    public void writeHTML(PrintWriter out) {
        super.writeHTML(out);
        out.print("<BR>");
    }

    public CharBuf getText() {
        CharBuf result = new CharBuf();

        ChrObj child = (ChrObj)getHead();

        while (child != null) {
            CharBuf next = child.getText();
            if (next.size() > 0) {
                result.append(next.getMainBuf(), 0, result.size() - 1, next.size());
            }
            child = (ChrObj)child.getNext();
        }

        return result;
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
