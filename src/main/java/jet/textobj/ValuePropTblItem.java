package jet.textobj;

/**
 * One entry of a ValuePropTbl: a value, its description and the name shown for it.
 */
public class ValuePropTblItem {
	int value;
	String description;
	String mappingName;

	public ValuePropTblItem(int value, String description, String mappingName) {
		this.value = value;
		this.description = description;
		this.mappingName = mappingName;
	}

	public int getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	public String getMappingName() {
		return mappingName;
	}
}
