package toolkit.db;

import java.io.IOException;

/**
 * Writes PsqlStorable objects on a PsqlObjectOutputStream, and reads back the objects whose type id
 * is not one the PsqlObjectInputStream knows.
 */
public interface ObjectAccessor {
	public void writeObject(Object o, PsqlObjectOutputStream out) throws IOException;
	public Object readObject(short id, PsqlObjectInputStream in) throws IOException, ClassNotFoundException;
}
