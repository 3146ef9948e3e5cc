package jet.controls;

/**
 * A property whose value is stored as a 4-byte int in JetC files.
 */
public interface Integerable {
    public int getInt();
    public void setInt(int value);
}
