/*
 * Holds one name from a parsed search condition and renders it either as SQL text or as a formula
 * reference. isLocal resolves the name once through a NameFinder and caches the locality and the
 * mapped field name. The finder may also change type and paramVal before toString reads them.
 */
package toolkit.db.sql;

/**
* MappingName
*/
public class MappingName {
	public static final int Column = 0;
	public static final int Formula = 1;
	public static final int Parameter = 2;
	public static final int Function = 3;

	public int type = Column;

	public String name = null;
	public boolean isSqlParam = false;
	public boolean localId = false;
	public boolean resolved = false;
	public String paramVal = null;
	public String fieldName = null;

	public Object obj = null;

  public String toString() {
		// By default the raw name is prefixed by ':' for an SQL parameter and by '@' otherwise, so
		// name "qty" gives "@qty"; the switch below may replace this.
		String ret = (isSqlParam?":":"@") + name;

		switch (type) {
			case Column:
				// A column is shown as its mapped field name only when both obj and fieldName are
				// set, and fieldName is filled in by isLocal.
				if (obj != null && fieldName != null)
					ret = fieldName;
				break;
			case Formula:
			case Parameter:
				ret = paramVal;
				break;
		}

    return ret;
  }

  public MappingName() {
    type = Column;
		resolved = false;
  }

  public String toFmlString() {
    return "@" + name;
  }

	public void reinit() {
		type = Column;
		resolved = false;
		name = null;
		localId = false;
		resolved = false;
		paramVal = null;

		obj = null;
	}

	public boolean isLocal(NameFinder finder) {
		// Later calls reuse the cached answer without asking the finder again; a Formula that has
		// a value is then reported as not local.
		if (resolved) {
			switch (type) {
				case Formula:
					if (paramVal != null)
						localId = false;
					break;
			}
			return localId;
		}

		localId = finder.isLocalName(this);
		fieldName = finder.getFieldName(this);
		resolved = true;

		return localId;
	}
}
