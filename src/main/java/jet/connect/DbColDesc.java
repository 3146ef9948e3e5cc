package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import jet.util.ColumnIndexable;

/**
 * A class representing <I>DbTable</I> column description
 */

public class DbColDesc implements ColumnIndexable {

	/**
	 * These are bit masks within flag. Each setter sets or clears its own bit and leaves the
	 * others unchanged.
	 */
	public static final int CURRENCY = 1;
	public static final int CONSTANT = 1 << 1;
	public static final int GROUPABLE = 1 << 2;
	public static final int USER_DEFINED = 1 << 3;
	public static final int PARAMETER = 1 << 4;
	public static final int GLOBAL = 1 << 5;
	public static final int IGNORECASE = 1 << 6;
	/**
	 * NOTAUTOENCODE and ENCODE together choose how DbChar re-decodes fetched strings.
	 */
	public static final int NOTAUTOENCODE = 1 << 7;
	public static final int ENCODE = 1 << 8;

	/** Column name */
    public String colName;

    /** Column SQL Data Type, refer to <I>java.sql.Types</I> for actual type definition */
    public int sqlType;

    /** Column precision size */
    public int precision;

    /** Column scale size */
    public int scale;

    /** Column nullability */
    public int nullable;

    /** Column ordinal index */
    int colIndex = -1;

    /** Column flag */
    private int flag = 0;

    /**
     * This is the charset DbChar uses in getRaw and setRaw unless another name is set.
     */
    private String encodingName = "8859_1";

    /** Store needed bytes in case of bigDecimal*/
    public int bigDecimalLength = 0;

    /**
     * Sets column name
     * @param s New column name
     */
    public void setColName(String s) {
        colName = s;
    }

    public boolean isParameter() {
    	if((flag & PARAMETER) == 0)
    		return false;
    	else
    		return true;
    }

    /**
     * Gets column SQL type
     * @return column type
     */
    public int getSqlType() {
        return sqlType;
    }

    /**
     * Gets precision
     * @return column precision
     */
    public int getPrecision() {
        return precision;
    }

    public void setIgnoreCase(boolean b) {
    	if(b)
    		flag |= IGNORECASE;
    	else
    		flag &= ~IGNORECASE;
    }

    public void setCurrency(boolean b) {
    	if(b)
    		flag |= CURRENCY;
    	else
    		flag &= ~CURRENCY;
    }

    public boolean isConstant() {
    	if((flag & CONSTANT) == 0)
    		return false;
    	else
    		return true;
    }

    public boolean isIgnoreCase() {
    	if((flag & IGNORECASE) == 0)
    		return false;
    	else
    		return true;
    }

    public boolean isUserDef() {
    	if((flag & USER_DEFINED) == 0)
    		return false;
    	else
    		return true;
    }

    /**
     * Name, flags and encoding are ignored. Only type, precision, scale and nullability must
     * match.
     */
    public boolean typeEquals(DbColDesc another) {
    	if(sqlType == another.sqlType && precision == another.precision && scale == another.scale && nullable == another.nullable)
    		return true;
    	else
    		return false;
    }

    public final void setGroupable(boolean b) {
    	if(b)
    		flag |= GROUPABLE;
    	else
    		flag &= ~GROUPABLE;
    }

    /**
     * Gets column nullability
     * @return column nullability
     */
    public int getNullable() {
        return nullable;
    }

    public void setEncodingName(String encodingName) {
    	this.encodingName = encodingName;
    }

    public String getEncodingName() {
    	return encodingName;
    }

    public void setParameter(boolean b){
    	if(b)
    		flag |= PARAMETER;
    	else
    		flag &= ~PARAMETER;
    }

    /**
     * Copies through the copy constructor and keeps encodingName, while bigDecimalLength
     * reverts to its default.
     */
    public Object clone() {
        DbColDesc desc = new DbColDesc(this);
        desc.encodingName = encodingName;
        return desc;
    }

    public void setGlobal(boolean b) {
    	if(b)
    		flag |= GLOBAL;
    	else
    		flag &= ~GLOBAL;
    }

    public void setUserDef(boolean b) {
    	if(b)
    		flag |= USER_DEFINED;
    	else
    		flag &= ~USER_DEFINED;
    }

    public boolean isGlobal() {
    	if((flag & GLOBAL) == 0)
    		return false;
    	else
    		return true;
    }

    /**
     * Constructor
     */
    public DbColDesc() {
        // An empty descriptor has type Types.NULL, unknown nullability and no flags.
        colName = null;
        sqlType = Types.NULL;
        precision = 0;
        scale = 0;
        nullable = ResultSetMetaData.columnNullableUnknown;
    }

    /**
     * Construct a column description using all the needed information
     * @param colName Column name
     * @param sqlType Column SQL type, refer to<I>java.sql.Types</I> for actual type definition
     * @param precision Column's precision size
     * @param scale Column's scale size
     * @param nullable Column nullability
     * @param currency A boolean value indicating the column data type's are of currency type
     */
    public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean currency) {
    	// Only the currency bit can be set here, and every other flag starts cleared.
    	if(currency)
    		flag |= CURRENCY;
    	this.colName = colName;
    	this.sqlType = sqlType;
    	this.precision = precision;
    	this.scale = scale;
    	this.nullable = nullable;
    }

    /**
     * Construct a column description using all the needed information
     * @param colName Column name
     * @param sqlType Column SQL type, refer to<I>java.sql.Types</I> for actual type definition
     * @param precision Column's precision size
     * @param scale Column's scale size
     * @param nullable Column nullability
     */
    public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    /**
     * Constructor
     * @param desc The column description from which a new instance is about to be created
     */
    public DbColDesc(DbColDesc desc) {
        // Copies the index and all flag bits, but not encodingName or bigDecimalLength.
        colName = desc.colName;
        sqlType = desc.sqlType;
        precision = desc.precision;
        scale = desc.scale;
        nullable = desc.nullable;
        colIndex = desc.colIndex;
        flag = desc.flag;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Replaces every flag bit at once, unlike the single-bit setters.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Gets the boolean value indicates the column data type
     * @return <I>true</I> if type is currency, <I>false</I> otherwise
     */
    public boolean isCurrency() {
    	if((flag & CURRENCY) == 0)
    		return false;
    	else
    		return true;
    }

    /**
     * Sets or clears the flag that disables automatic encoding
     * @param b <I>true</I> to disable automatic encoding
     */
    public void setNotAutoEncode(boolean b) {
    	if(b)
    		flag |= NOTAUTOENCODE;
    	else
    		flag &= ~NOTAUTOENCODE;
    }

    public void setEncode(boolean b) {
    	if(b)
    		flag |= ENCODE;
    	else
    		flag &= ~ENCODE;
    }

    /**
     * Gets scale size
     * @return column scale
     */
    public int getScale() {
        return scale;
    }

    /**
     * Debug message
     */
    public String toString() {
        return "DbColDesc[colName: " + colName + "/" +
            "sqlType: " + Db.toTypeString(sqlType) + "/" +
            "precision: " + precision + "/" +
            "scale: " + scale + "/" +
            "nullable: " + nullable + "]\n";
    }

    /**
     * When set, DbChar skips its content check and relies on isEncode instead.
     */
    public boolean isNotAutoEncode() {
    	if((flag & NOTAUTOENCODE) == 0)
    		return false;
    	else
    		return true;
    }

    /**
     * DbChar consults this only when automatic encoding is disabled.
     */
    public boolean isEncode() {
    	if((flag & ENCODE) == 0)
    		return false;
    	else
    		return true;
    }

	/**
	 * @see jet.util.ColumnIndexable#getColIndex()
	 */
	public int getColIndex() {
		return colIndex;
	}

	/**
	 * @see jet.util.ColumnIndexable#setColIndex(int)
	 */
	public void setColIndex(int ci) {
		colIndex = ci;
	}

	public void setConstant(boolean b) {
		if(b)
			flag |= CONSTANT;
		else
			flag &= ~CONSTANT;
	}

	public final boolean isGroupable() {
		if((flag & GROUPABLE) == 0)
			return false;
    	else
    		return true;
	}

	/**
	 * Returns the colName.
	 * @return String
	 */
	public String getColName()
	{
		return colName;
	}

}
