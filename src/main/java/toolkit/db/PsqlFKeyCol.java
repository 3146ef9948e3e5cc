package toolkit.db;

import java.io.Serializable;

/**
 * One column pair of a foreign key: the referenced (primary key) column, the referencing column,
 * and its position within the key.
 */
public class PsqlFKeyCol implements Serializable {
	public String pkColName;
	public String fkColName;
	public int pos;

	public PsqlFKeyCol(String pkColName, String fkColName, int pos) {
		this.pkColName = pkColName;
		this.fkColName = fkColName;
		this.pos = pos;
	}

	public String getPKColName() {
		return pkColName;
	}

	public String getFKColName() {
		return fkColName;
	}
}
