package toolkit.db.sql;

/**
 * A column named in the condition: [[[catalog.]schema.]table.]column, or MODULE.table.column
 * (modId). The name finder fills in the MappingName part when it resolves the column.
 */
public class ColumnReference extends MappingName {
	public String cat = null;
	public String sch = null;
	public String tab = null;
	public String col = null;
	public boolean modId = false;

	/**
	 * The resolved text as MappingName gives it; a column that was not resolved to a field is
	 * written as it was read.
	 */
	public String toString() {
		if (type != Column || (obj != null && fieldName != null))
			return super.toString();
		return getReference();
	}

	public String toFmlString() {
		if (name == null)
			return getReference();
		return super.toFmlString();
	}

	private String getReference() {
		if (modId)
			return "MODULE." + tab + "." + col;
		String ret = col;
		if (tab != null)
			ret = tab + "." + ret;
		if (sch != null)
			ret = sch + "." + ret;
		if (cat != null)
			ret = cat + "." + ret;
		return ret;
	}
}
