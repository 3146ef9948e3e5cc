package jet;

/**
 * An object that is stored as bytes: toByteArray writes it and setByteArray reads it back.
 */
public interface Binarible
{
	byte[] toByteArray();

	void setByteArray(byte[] data);
}
