/*
 * Keeps the child objects whose name matches subObjName in an ordered buffer, takes ownership of
 * them and marks itself modified, while other properties go to the base class. RTF output writes
 * the children in order, cloning copies each of them, and the debug dump lists them.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.util.ObjBuf;

//有子Obj的Obj，把这些子Obj管理起来
public class ObjVect extends Obj implements Vect
{
    String subObjName;
    ObjBuf subObjs = new ObjBuf();

    public ObjBuf getSubObjs()
    {
        return subObjs;
    }

    ObjVect()
    {}

    public final Obj getSubProp(int index)
    {
        return (Obj)subObjs.objAt(index);
    }

    /**
     * Routing depends on subObjName at the time of the call, so it has to be set before children
     * are added.
     */
    public void addProp(Obj obj)
    {
        if (obj.isObj(subObjName))
        {
            subObjs.add(obj);
            obj.setOwner(this);
            setModified();
        }
        else
            super.addProp(obj);
    }

    public final int size()
    {
        return subObjs.size();
    }

    /**
     * Only the children are written; the base class's properties are not output here.
     */
    public void toRTF(DataOutputStream output) throws IOException
    {
        for (int i = 0; i < size(); i++)
        {
            ((Obj)subObjs.objAt(i)).toRTF(output);
        }
    }

    public Obj deepClone(DLLBufable owner, boolean modified)
    {
        ObjVect prop = (ObjVect)super.deepClone(owner, modified);
        // Children are deep-cloned one by one and added directly, so each is owned by the copy and
        // the requested modified flag is kept.
        for (int i = 0; i < size(); i++)
        {
            Obj sub = getSubProp(i).deepClone();
            prop.subObjs.add(sub);
            sub.setOwner(prop);
        }
        return prop;
    }

    /**
     * Prints nothing outside debug builds; children are dumped at the same level as this object.
     */
    public void dump(int level, boolean dumpchildren)
    {
        if (JDebug.DEBUG)
        {
            super.dump(level, dumpchildren);
            if (dumpchildren)
            {
                outIndent(level+1);
                JDebug.INFO("dump Vect props of " + this + ", size " + subObjs.size() + ":");
                for(int i=0; i<subObjs.size(); i++)
                {
                    Obj prop = (Obj)subObjs.objAt(i);
                    prop.dump(level, dumpchildren);
                }
            }
        }
    }

    public String getSubObjName()
    {
        return subObjName;
    }

    public void setSubObjName(String subObjName)
    {
        this.subObjName = subObjName;
    }

}
