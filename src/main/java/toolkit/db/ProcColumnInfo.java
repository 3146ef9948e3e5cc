package toolkit.db;

/**
 * A column of a stored procedure's result set.
 */
public class ProcColumnInfo extends ColumnInfo {
	public ProcColumnInfo(int index, String name, int sqlType, int precision, int length, int scale,
			int radix, int nullable) {
		super(name, index, sqlType, null, precision, length, scale, radix, nullable, null);
	}
}
