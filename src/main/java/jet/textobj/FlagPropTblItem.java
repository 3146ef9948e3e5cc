package jet.textobj;

/**
 * One entry of a FlagPropTbl: a keyword, the name shown for it and its id.
 */
public class FlagPropTblItem {
	String kwd;
	String mappingName;
	int id;

	public FlagPropTblItem(String kwd, String mappingName, int id) {
		this.kwd = kwd;
		this.mappingName = mappingName;
		this.id = id;
	}

	public String getKwd() {
		return kwd;
	}

	public String getMappingName() {
		return mappingName;
	}

	public int getId() {
		return id;
	}
}
