/*
 * Binds a formula to one database field by name. The constructor picks a value holder matching the
 * formula type, and getDBField copies the record's cell for that field into it. The same holder is
 * returned on every call, so a returned value is overwritten by the next read.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * 数据库字段
 */


public class fDbField 
{      
    // 数据库字段名
    private String fieldname = "";

    /**
     * Cached column index; stays -1 until a lookup by name succeeds.
     */
    private int index = -1;

    // 字段值
    private DbValue fieldValue = null ;
    
    public fDbField (String name, int type)
    {
	    fieldname = name;

	    // A type not listed here leaves fieldValue null.
	    switch(type)
	    {
            case DataTypeDef.RT_BIGINT : fieldValue = new DbBigInt(); break;
            case DataTypeDef.RT_DOUBLE : fieldValue = new DbDouble(); break;     
            case DataTypeDef.RT_CURRENCY : fieldValue = new fCurrency(); break;
            case DataTypeDef.RT_BIT     :  fieldValue = new DbBit(); break;
            case DataTypeDef.RT_CHAR    : fieldValue = new DbChar();  break;
            case DataTypeDef.RT_DATE     : fieldValue = new DbDate();  break;
            case DataTypeDef.RT_TIME     : fieldValue = new DbTime();  break;
            case DataTypeDef.RT_TIMESTAMP : fieldValue = new DbTimestamp();   break;
            case DataTypeDef.RT_BINARY     : fieldValue = new DbBinary();    break;
            case DataTypeDef.RT_TEXT     : fieldValue = new fText();    break;
            case DataTypeDef.RT_IMAGE     : fieldValue = new fImage(); break;
        }
    
    }
    
    public DbValue getDBField(Record r)
    {
        // Tries the cached index first; if that throws, the cell is looked up by name instead.
        try {
            DbValue recV = r.getCell(index);
            // Numeric cells are copied through setValue, all others through set.
            if (recV instanceof DbNumber )
                ((DbNumber) fieldValue).setValue( (DbNumber) recV );
            else
                fieldValue.set(recV);
        } catch (Exception ex) {
            DbValue recV = r.getCell(fieldname);
            if (recV instanceof DbNumber )
                ((DbNumber) fieldValue).setValue( (DbNumber) recV );
            else
                fieldValue.set(recV);
            // Only the by-name path copies the column descriptor and caches its index, so later
            // calls read by index.
            fieldValue.setColDesc( recV.getColDesc() );      
            index = fieldValue.getColDesc().getColIndex();
        }    
	    return fieldValue;
    }
    public Object clone(){return null;}
}
