/*
 * Test finder that treats every name as non-local, maps field names to the raw name and turns
 * non-column names into parameters.
 */
package toolkit.db.sql;

/**
* TestNameFinder1
*/
public class TestNameFinder1 implements NameFinder {

	public String getFieldName(MappingName name) {
		return name.name;
	}

	public String getParameterValue(String name) {
		return name + ".PARAM_VALUE";
	}

	public boolean isLocalName(MappingName name) {
		if (name instanceof ColumnReference) {
			((ColumnReference)name).name = name.name;
			return false;
		}

		// Rewrites the name in place: "qty" becomes a Parameter whose paramVal is "qty.DEF_VALUE",
		// which MappingName.toString then prints.
		name.type = MappingName.Parameter;
		name.paramVal = name.name + ".DEF_VALUE";
		return false;
	}
}
