package toolkit.db;

import java.io.IOException;

/**
 * A query part that writes and reads itself on the Psql object streams; PsqlObjectOutputStream
 * hands it to its ObjectAccessor when it has one.
 */
public interface PsqlStorable {
	public void writeObj(PsqlObjectOutputStream objOuStm) throws IOException;
	public void readObj(PsqlObjectInputStream objInStm) throws IOException, ClassNotFoundException;
}
