/*
 * A template that carries the flag DSField reads to choose between text-object slice data and a
 * stretch height.
 */
package jet.datastream;

public class DSFieldTemplate extends DSTemplate implements TextobjFieldable
{
    boolean textobjFieldable=false;
    public DSFieldTemplate(int type)
    {
        super(type);
    }
    public void setTextobjFieldable(boolean textobjFieldable)
    {
        this.textobjFieldable=textobjFieldable;
    }
    public boolean isTextobjFieldable()
    {
       return this.textobjFieldable;
    }
}
