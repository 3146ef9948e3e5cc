/*
 * Serializes result-file data with two static writers. writeDbValue lays out one column value by
 * its SQL type in a fixed-width form that PJFDataInput reads back. writePropDecl writes a template
 * property as a header of type, name index and two flags, then a value encoded by property type.
 * Both write only through the given DataOutput and keep no state; the private helper writes the
 * length-prefixed byte blocks of image and custom properties.
 */
package jet.ie;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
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
import jet.controls.JetCustomerProperty;
import jet.controls.JetImgProperty;
import jet.util.Propertiable;

/**
 * Writes values and property declarations of a result file, as ReaderTools and
 * DSTemplate.readProperties read them.
 */
public class WriterTool
{
    /**
     * A flag byte, then the value. A null value is flagged 1 and takes the column's length in
     * zero bytes, so that every value of a column takes 1 + PJFAux.getColLength bytes.
     */
    public static final void writeDbValue(DbValue value, DataOutput out)
    throws IOException
    {
        DbColDesc colDesc = value.getColDesc();
        if(value.isNull())
        {
            out.writeByte(1);
            out.write(new byte[PJFAux.getColLength(colDesc)]);
            return;
        }
        // A 0 flag is followed by the value, laid out by its java.sql.Types code; a type not
        // listed below gets the flag byte only.
        out.writeByte(0);
        switch(value.getSqlType())
        {
            case -6:                           //TINYINT
                out.writeByte(((DbTinyInt)value).get());
                break;
            case -1:                           //LONGVARCHAR
                // Long text is written as an int byte count and the raw bytes, the layout
                // readVariantBinary reads.
                byte[] raw = ((DbChar)value).getRaw();
                out.writeInt(raw.length);
                out.write(raw);
                break;
            case -5:                           //BIGINT
                out.writeLong(((DbBigInt)value).get());
                break;
            case -7:                           //BIT
                out.writeBoolean(((DbBit)value).get());
                break;
            case 2:                            //NUMERIC
            case 3:                            //DECIMAL
                // Digits past the value's scale are dropped by toBigInteger. For example, 12.34 at
                // scale 2 gives 1234, bytes 04 D2, and with a width of 4 the cell is 00 00 04 D2.
                // A value of -1.5 at scale 1 gives -15, byte F1, which the FF fill widens to FF FF
                // FF F1. The unscaled bytes must fit in the width, or arraycopy throws
                // IndexOutOfBoundsException.
                int length = DbBuffer.decimalNeedBytes(colDesc);
                byte[] unscaled = ((DbDecimal)value).get().movePointRight(value.getScale())
                    .toBigInteger().toByteArray();
                byte[] cell = new byte[length];
                // sign-extend the two's complement value to the full width
                if(unscaled[0] < 0)
                    Arrays.fill(cell, (byte)0xFF);
                System.arraycopy(unscaled, 0, cell, length - unscaled.length, unscaled.length);
                // The short width comes first because readBigDecimal reads it before the bytes.
                out.writeShort(length);
                out.write(cell);
                break;
            case 5:                            //SMALLINT
                out.writeShort(((DbSmallInt)value).get());
                break;
            case 4:                            //INTEGER
                out.writeInt(((DbInteger)value).get());
                break;
            case 7:                            //REAL
            case 6:                            //FLOAT
                out.writeFloat(((DbReal)value).get());
                break;
            case 8:                            //DOUBLE
                out.writeDouble(((DbDouble)value).get());
                break;
            case 1:                            //CHAR
            case 12:                           //VARCHAR
                // The column precision is the slot size in bytes. The string is encoded in the
                // column's encoding and cut to the slot, then the count and the zero-padded slot
                // are written, so readFixedString(precision, encoding) can read it. For example,
                // "ab" in a slot of 5 is 00 02 61 62 00 00 00.
                int slot = colDesc.getPrecision();
                byte[] chars = ((DbChar)value).get().getBytes(colDesc.getEncodingName());
                int count = Math.min(chars.length, slot);
                out.writeShort(count);
                out.write(chars, 0, count);
                out.write(new byte[slot - count]);
                break;
            case 92:                           //TIME
            case 91:                           //DATE
                out.writeLong(((DbDateTime)value).get());
                break;
            case 93:                           //TIMESTAMP
                // A timestamp is its milliseconds followed by its nanoseconds as an int.
                DbTimestamp timestamp = (DbTimestamp)value;
                out.writeLong(timestamp.get());
                out.writeInt(timestamp.getNanos());
                break;
        }
    }

    /**
     * A property of a template: its type, the index of its name, whether it is bound to a field
     * (then the field name follows), whether it has no value, and the value.
     */
    public static final void writePropDecl(short nameIndex, Propertiable property, DataOutput out)
    throws IOException
    {
        int type = property.getPropType();
        out.writeShort(type);
        // Type 0 is written as the type alone, with no name or flags.
        if(type == 0)
            return;
        out.writeShort(nameIndex);
        boolean changeByObject = property.isChangeByOther();
        Object value = property.getObject();
        out.writeBoolean(changeByObject);
        out.writeBoolean(value == null);
        if(value == null)
            return;
        // A field-bound property stores the field name as its value, so only its string form is
        // written.
        if(changeByObject)
        {
            out.writeUTF(value.toString());
            return;
        }
        switch(type)
        {
            case 1:
                out.writeBoolean(((Boolean)value).booleanValue());
                break;
            case 2:
                out.writeInt(((Color)value).getRGB());
                break;
            case 3:
            case 4:
            case 5:
                // Types 3 to 5 write an int, and 0 when the value is not a Number.
                out.writeInt(value instanceof Number ? ((Number)value).intValue() : 0);
                break;
            case 6:
                out.writeUTF(value.toString());
                break;
            case 7:
                // Types 7 and 8 write bytes only for their matching property class; any other
                // class writes a length of 0.
                byte[] image = property instanceof JetImgProperty
                    ? ((JetImgProperty)property).getGifBytes() : null;
                writeBytes(image, out);
                break;
            case 8:
                byte[] bytes = property instanceof JetCustomerProperty
                    ? ((JetCustomerProperty)property).toByteArray() : null;
                writeBytes(bytes, out);
                break;
            case 9:
                // A vector is written as its size, then each element's string in UTF.
                Vector vector = (Vector)value;
                out.writeInt(vector.size());
                for(int i = 0 ; i < vector.size() ; i++)
                    out.writeUTF(vector.elementAt(i).toString());
                break;
        }
    }

    private static void writeBytes(byte[] bytes, DataOutput out)
    throws IOException
    {
        // A null array is written as length 0, the same as an empty array, so a reader cannot tell
        // them apart.
        if(bytes == null)
        {
            out.writeInt(0);
            return;
        }
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}
