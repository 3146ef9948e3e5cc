/*
 * Supplies locality, field names and parameter values while expression trees resolve names.
 */
package toolkit.db.sql;

/**
* NameFinder
*/
public interface NameFinder {
	public boolean isLocalName(MappingName name);
	public String getFieldName(MappingName name);
	public String getParameterValue(String name);
}
