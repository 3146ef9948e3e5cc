/*
 * Holds a field's instruction and result objects together with its RTF destination and owning
 * FieldDest, but has no layout: paint, getSize and setSize throw, and isFixedField reports false.
 */
package jet.textobj;

import java.awt.Dimension;

public class NormalField implements Field
{
    FieldDest owner;
    ChrObj inst;
    ChrObj rslt;
    int width;
    int height;
    RtfDest rtf;

    public boolean isFixedField()
    {
        return false;
    }
    public void  ownerUpdated()
    {
    }
    public void paint(ExtGraphics g)
    {
        throw new RuntimeException("paint is not supported in NormalField");
    }

    /**
     * Both objects must be ChrObj instances, or the casts throw ClassCastException.
     */
    public NormalField(Obj inst, Obj rslt, RtfDest rtf)
    {
        this.inst = (ChrObj)inst;
        this.rslt = (ChrObj)rslt;
        this.rtf = rtf;
    }

    public ChrObj getInst()
    {
        return inst;
    }

    public void setRtf(RtfDest rtf)
    {
        this.rtf = rtf;
    }

    public RtfDest getRtf()
    {
        return rtf;
    }

    public void setTxtOwner(FieldDest fd)
    {
        owner = fd;
    }

    public FieldDest getTxtOwner()
    {
        return owner;
    }

    public Dimension getSize()
    {
        throw new RuntimeException("getSize is not supported in NormalField");
    }
    public void setSize(Dimension ds)
    {
        throw new RuntimeException("getSize is not supported in NormalField");
    }


    /**
     * Instruction and result are deep-cloned, while the RTF destination is shared and the owner is
     * left unset.
     */
    public Object clone()
    {
        return new NormalField((ChrObj)inst.deepClone(), (ChrObj)rslt.deepClone(), rtf);
    }

    public ChrObj getRslt()
    {
        return rslt;
    }
}
