/*
 * Declares a property whose values are of type tObj, optionally giving it a default instance that
 * ObjTmpl makes from the property's own name.
 */
package jet.textobj;

public class ObjProp extends Prop
{
    public ObjProp(String name, String label, int minOccurs, int maxOccurs)
    {
        super(name, label, tObj, minOccurs, maxOccurs);
    }

    public ObjProp(String name, String label, int minOccurs, int maxOccurs, boolean hasDefault)
    {
        super(name, label, tObj, minOccurs, maxOccurs);
        if (hasDefault)
        {
            defaultValue = ObjTmpl.makeInst(name);
        }
    }
}
