package jet.datastream;

/**
 * A field that a text object shows inside its text.
 */
public interface TextobjFieldable {
    public boolean isTextobjFieldable();

    public void setTextobjFieldable(boolean textobjFieldable);
}
