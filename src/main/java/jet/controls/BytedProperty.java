package jet.controls;

/**
 * A property stored as a byte block in JetC files.
 */
public interface BytedProperty {
    public byte[] toByteArray();
    public void setByteArray(byte[] bytes);
}
