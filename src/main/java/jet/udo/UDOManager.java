/*
 * Keeps one process-wide registry that maps names to UDODesc descriptors. A descriptor is added
 * either as a built object or by parsing a text file of Begin ... End blocks. The parser fills one
 * descriptor field by field and registers it at each End. Every method is static and synchronized
 * on the class, so parsing, registering and lookups never interleave, and getUDO() returns a copy
 * of the table rather than the table itself.
 */
package jet.udo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UDOManager {

	private static final Hashtable registry = new Hashtable();
	
	/**
	 * Hashtable.clone is shallow, so callers can iterate the copy without holding the lock, but
	 * the UDODesc objects inside are shared with the registry.
	 */
	public static final synchronized Hashtable getUDO() {
		return (Hashtable) registry.clone();
	}

	/**
	 * The first descriptor registered under a name wins. A null name or a name that is already
	 * taken returns false, and validate is not called.
	 */
	public static final synchronized boolean RegisterUDO(UDODesc newUDO) throws UnsupportedUDOException {
		boolean result = false;
		if (newUDO.name != null && registry.get(newUDO.name) == null) {
			newUDO.validate();
			result = true;
			registry.put(newUDO.name, newUDO);
		}
		return result;
	}

	public static final synchronized UDODesc getUDO(String name) {
		return (UDODesc) registry.get(name);
	}
	
	/**
	 * Keys are matched case-insensitively and unknown keys are ignored. The key "resultviewer"
	 * fills renderObject. For example, Begin / name=Link / template=a.B / End registers a
	 * descriptor named Link with template a.B.
	 */
	public static final synchronized void RegisterUDO(String file) throws IOException {
		String line;
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			UDODesc newUDO = null;
			line_loop: while ((line = raf.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue line_loop;
				}
				if (line.equalsIgnoreCase("Begin")) {
					newUDO = new UDODesc();
					continue line_loop;
				}
				if (line.equalsIgnoreCase("End")) {
					try {
						if (newUDO != null) {
							// The boolean result is ignored, so a block whose name is missing or
							// already taken is dropped without notice.
							RegisterUDO(newUDO);
						}
					} catch (UnsupportedUDOException ex) {
						ex.printStackTrace();
					}
					continue line_loop;
				}
				// A line without a key and a value, or one before the first "Begin", is skipped. A
				// value that contains '=' keeps only the text before its first '='.
				StringTokenizer pair = new StringTokenizer(line, "=");
				if (newUDO == null || pair.countTokens() < 2) {
					continue line_loop;
				}
				String name = pair.nextToken().trim();
				String value = pair.nextToken().trim();
				if (name.equalsIgnoreCase("name")) {
					newUDO.name = value;
				} else if (name.equalsIgnoreCase("template")) {
					newUDO.template = value;
				} else if (name.equalsIgnoreCase("resultcreator")) {
					newUDO.resultCreator = value;
				} else if (name.equalsIgnoreCase("resultviewer")) {
					newUDO.renderObject = value;
				} else if (name.equalsIgnoreCase("objecteditor")) {
					newUDO.objectEditor = value;
				} else if (name.equalsIgnoreCase("resultobject")) {
					newUDO.resultObject = value;
				}
			}
		} finally {
			// The file is closed in finally, so it is released even when readLine throws.
			raf.close();
		}
	}
}
