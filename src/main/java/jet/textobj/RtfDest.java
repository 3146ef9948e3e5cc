/*
 * Keeps a text destination's list of field destinations and a counter. It reports each field
 * addition or removal to the container reached through the optional holder. It also rebuilds its
 * own character metric template whenever it is cloned or initialised. buildNullRtf assembles a
 * minimal rtf, doc, sec, par and kwd tree from templates, each with its format object, and then
 * calls init. Both clone methods and buildNullRtf rely on init to create chrMtrcTmpl and to put
 * one colordef into an empty colour table, so init must run before the template is used.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.util.Vector;

public class RtfDest extends TextDest
{
	Vector fieldDests = new Vector();
	private TextobjHolder textobjHolder;
	int jetFldCount = 0;
  public static final String nullRtfStr =
  		"{\\rtf1{\\fonttbl{\\f0 Dialog}}{\\colortbl;}{\\par}}";

  public TextobjHolder getTextobjHolder ()
  {
  	return textobjHolder;
  }

  public void setTextobjHolder (TextobjHolder h)
  {
  	textobjHolder = h;
  }

  public void removeFieldDest (FieldDest fd)
  {
  	fieldDests.removeElement (fd);
  	// The container is reached through textobjHolder, so it is told only when a holder is set, as in
  	// addFieldDest.
  	if (textobjHolder != null)
  		getTextobjContainer().fieldRemoved(fd);
  	fd.setOwner(null);
  }

  public void setJetFldCount (int count)
  {
  	jetFldCount = count;
  }

  public int getJetFldCount()
  {
  	return jetFldCount;
  }

  /**
   * Throws NullPointerException when no holder is set; the add and remove methods here check
   * textobjHolder before reaching it.
   */
  public TextobjContainer getTextobjContainer ()
  {
  	return textobjHolder.getOwner();
  }

	public Vector getFldDests()
	{
		return fieldDests;
	}

	public void addFieldDest (FieldDest fd)
	{
		fieldDests.addElement (fd);
  	// The owner is set before the container is told, so fieldAdded sees the field already attached
  	// to this destination.
  	fd.setOwner(this);

  	if (textobjHolder != null)
   		textobjHolder.getOwner().fieldAdded(fd);
	}

  public void addJetFldCount()
  {
  	jetFldCount++;
  }

  public Obj shallowClone()
  {
  	// init replaces whatever template the parent clone carried with a new one bound to the clone
  	// itself.
  	RtfDest ret = (RtfDest) super.shallowClone(); 
		ret.init();
		return ret;
  }

	public Obj deepClone(DLLBufable owner, boolean copy)
	{
		RtfDest rf = (RtfDest)super.deepClone(owner, copy);
		rf.init();
		return rf;
	}

	static public RtfDest buildNullRtf ()
	{
		RtfDest rtf  = (RtfDest) ObjTmpl.makeInst("rtf");
		DocObj doc = (DocObj) ObjTmpl.makeInst("doc");
		doc.setObjValue ("docfmt", ObjTmpl.makeInst ("docfmt"));
		SecObj sec = (SecObj) ObjTmpl.makeInst("sec");
		sec.setObjValue ("secfmt", ObjTmpl.makeInst ("secfmt"));
		ParObj par = (ParObj) ObjTmpl.makeInst("par");
		par.setObjValue ("parfmt", ObjTmpl.makeInst ("parfmt"));
		KwdObj kw = (KwdObj) ObjTmpl.makeInst ("kwd");
		kw.setObjValue ("parfmt", ObjTmpl.makeInst("parfmt"));
		kw.setObjValue ("chrfmt", ObjTmpl.makeInst("chrfmt"));
		kw.setCharsValue ("img", "par");

		rtf.add (doc);
    doc.add (sec);
		sec.add (par);
		par.add (kw);
		rtf.init();
		return rtf;
	}

  /**
   * Static, so each writeHTML call replaces the template seen by every instance.
   */
  static ChrMtrcTmpl htmlChrMtrcTmpl = null;
  public ChrMtrcTmpl chrMtrcTmpl = null;
  public ChrMtrcTmpl getChrMtrcTmpl() { return chrMtrcTmpl;}

	public void dump( int level, boolean stopping)
	{
		if (JDebug.DEBUG)
		{
			outIndent(level);
			String s = "RTFDest dump:";

			if (fieldDests != null)
			{
				Obj.outIndent (level+1);
				s = s+"Dump FieldDests:";
				for (int i = 0; i < fieldDests.size(); i++)
					((FieldDest)fieldDests.elementAt (i)).dump (level + 1,false);
			}

			for (int i = 0; i < fieldDests.size(); i++)
			{
				Obj.outIndent (level+1);
				s = s+ "fldDest "+i+":"+fieldDests.elementAt (i);
			}
			super.dump (level,stopping);
			JDebug.INFO(s);
		}
	}

	public void init()
	{
    Vect vect = (Vect)getObjValue ("colortbl");
    // Guarantees the colour table holds at least one entry.
    if ( vect.size() == 0) vect.addProp(ObjTmpl.makeInst("colordef"));
		DestVect fontVect = (DestVect)getObjValue ("fonttbl");
		chrMtrcTmpl = new ChrMtrcTmpl(0, 12, this);
	}

  public void writeHTML(PrintWriter pw)
  {
    // Built before the parent writes the runs, so the HTML written for this destination uses a
    // template bound to it.
    htmlChrMtrcTmpl = new ChrMtrcTmpl(0, 12, this);
    super.writeHTML(pw);
  }
}
