package toolkit.db;

import java.io.Serializable;

/**
 * One column of a result set or data source: position (from 1), name and JDBC type attributes.
 */
public class ColumnInfo implements Serializable {
	public String strName;
	public int iIndex;
	public int iSQLType;
	public String strTypeName;
	public int iPrecision;
	public int iLength;
	public int iScale;
	public int iRadix;
	public int iNullable;
	public String strRemarks;

	public ColumnInfo(String name, int index, int sqlType, String typeName, int precision, int length,
			int scale, int radix, int nullable, String remarks) {
		strName = name;
		iIndex = index;
		iSQLType = sqlType;
		strTypeName = typeName;
		iPrecision = precision;
		iLength = length;
		iScale = scale;
		iRadix = radix;
		iNullable = nullable;
		strRemarks = remarks;
	}
}
