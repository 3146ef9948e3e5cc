/*
 * Reads one column value from a PJF stream into an existing DbValue, choosing the decoding by the
 * value's SQL type code. From version 6 each value is preceded by a flag byte; when it is 1, the
 * column's bytes are consumed and the value is left unchanged. Type codes not listed read nothing
 * and leave the value unchanged. Each cast requires the DbValue subclass to match its type code,
 * otherwise a ClassCastException is thrown.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

public class ReaderTools
{
    public static final void readDbValue(DbValue value,PJFDataInput in)
    throws IOException
    {
        if(in.getVersion() >= 6)
        {
            byte b = in.readByte();
            if(b == 1)//flagged value: skip the column's bytes
            {
                // The number of bytes skipped comes from the column's length as PJFAux computes
                // it.
                byte[] buf = new byte[
                    PJFAux.getColLength(value.getColDesc())];
                in.read(buf);
                return;
            }
        }
        switch(value.getSqlType())
        {
            case -6:                           //TINYINT
                DbTinyInt tinyInt = (DbTinyInt)value;
                tinyInt.set(in.readByte());
                break;
            // Long strings use a variable-length binary read, unlike CHAR and VARCHAR, which read
            // a fixed-width string sized by the column precision in its encoding.
            case -1:                           //LONGVARCHAR
                DbChar longstr = (DbChar)value;
                longstr.setRaw(in.readVariantBinary());
                break;    
            case -5:                           //BIGINT
                DbBigInt lng = (DbBigInt)value;
                lng.set(in.readLong());
                break;
            case -7:                           //BIT
                DbBit bit = (DbBit)value;
                bit.set(in.readBoolean());
                break;                      
            case 2:                          //NUMERIC
            case 3:                          //DECIMAL
                DbDecimal decimal = (DbDecimal)value;
                // The value's scale is passed so the decimal is rebuilt with the column's scale.
                decimal.set(in.readBigDecimal(value.getScale()));
                break;
            case 5:                          //SMALLINT
                DbSmallInt smallInt = (DbSmallInt)value;
                smallInt.set(in.readShort());
                break;
            case 4:                          //INTEGER
                DbInteger integer = (DbInteger)value;
                integer.set(in.readInt());
                break;
            case 7:                          //REAL
            case 6:                          //FLOAT
                // REAL and FLOAT both read a 4-byte float.
                DbReal real = (DbReal)value;
                real.set(in.readFloat());
                break;
            case 8:                          //DOUBLE
                DbDouble dbl = (DbDouble)value;
                double dblValue = in.readDouble();
                dbl.set(dblValue);
                break;
            case 1:                           //CHAR
            case 12:                           //VARCHAR
                DbColDesc colDesc = value.getColDesc();
                DbChar dbchar = (DbChar)value;
                dbchar.set(in.readFixedString(colDesc.getPrecision(),colDesc.getEncodingName()));
                break;                                                       
            case 92:                           //TIME
            // TIME and DATE are both stored as a single long.
            case 91:                           //DATE
                DbDateTime dateTime = (DbDateTime)value;
                dateTime.set(in.readLong());	
                break;
            case 93:                           //TIMESTAMP 		
                DbTimestamp timestamp = (DbTimestamp)value;
                timestamp.set(in.readLong());
                // Timestamps are stored as a long followed by an int of nanoseconds.
                int nanos = in.readInt();
                timestamp.setNanos(nanos);
                break;
        }
    }
}
