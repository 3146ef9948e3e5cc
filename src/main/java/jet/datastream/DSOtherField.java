/*
 * A field that keeps its own DbValue instead of reading it from the current record, and stores it
 * in the stream after the inherited properties. A value is written as a null flag, then the SQL
 * type, the byte length and the string form encoded with the charset that a DbColDesc built from
 * that type reports. Reading rebuilds that descriptor the same way and parses the string into a
 * new DbValue. Stream errors are rethrown unchecked, so these helpers declare no IOException.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class DSOtherField extends DSDBField
{
      DbValue value;
      
        protected void readProperties(DataInput stream, DSDataStreamable cmn) throws IOException
    {
        super.readProperties(stream,cmn);
        this.value = DSOtherField.readDbValue(stream);
    }

    protected void writeProperties(DataOutput stream) throws IOException
    {
        super.writeProperties(stream);
        DSOtherField.writeDbValue(stream, this.value);
    }
    
    public DbValue getValue()
    {
        return this.value;
    }
    
    public void setValue(DbValue value)
    {
        this.value=value;
    }
    
    public DSOtherField()
    {}
    public DSOtherField(DbValue value)
    {
        // Stores a clone of the argument; a null argument throws NullPointerException.
        this.value=(DbValue)value.clone();
    }
    
    static DbValue readDbValue(DataInput in)
    {
        try{
        DbValue value=null;
        // true means no value, so a null field and a DbValue whose isNull is true both read back
        // as null.
        boolean isNull= in.readBoolean();
        if(isNull) return null;
        int colType=in.readInt();
        DbColDesc cd=new DbColDesc(null,colType,0,0,2);
        int len=in.readInt();
        byte[] temp=DSOtherField.readBytes(in, len);
            // Bytes are decoded with the encoding of a descriptor built from the type alone, which
            // is also the one the writer encodes with.
            String name=new String(temp,cd.getEncodingName());
            value = DbValue.makeDbValue(cd);
            if(cd.getSqlType()==3)
            {
                // For SQL type 3 a leading '$' is dropped before the string is parsed.
                if(name.charAt(0)=='$') name=name.substring(1);
            }
            value.setValue(name);
        return value;
        }catch(IOException ex){throw DSOtherField.<RuntimeException>rethrow(ex);}
    }
    
   static void writeDbValue(DataOutput out,DbValue value)
   {
       try{
        // A null reference is written as null too.
        boolean isNull=true;
        if(value!=null) isNull= value.isNull();
        out.writeBoolean(isNull);
        if(!isNull)
        {
            out.writeInt(value.getSqlType());
            String name=value.toString();
            // The stream keeps no encoding, so the one the reader uses is written.
            byte[] temp=name.getBytes(new DbColDesc(null,value.getSqlType(),0,0,2).getEncodingName());
            int len=temp.length;
            out.writeInt(len);
            out.write(temp,0,len);
        }
       }catch(IOException ex){throw DSOtherField.<RuntimeException>rethrow(ex);}
   }

   /*Reads len bytes, growing the buffer only as the data arrives*/
   private static byte[] readBytes(DataInput in,int len) throws IOException
   {
       // A negative length is rejected; the buffer grows in chunks of at most 8192 bytes, so a
       // large declared length allocates only as data arrives, and a short stream ends in
       // EOFException from readFully.
       if(len<0) throw new IOException("Invalid length: "+len);
       ByteArrayOutputStream out=new ByteArrayOutputStream(Math.min(len,8192));
       byte[] chunk=new byte[Math.min(len,8192)];
       int remaining=len;
       while(remaining>0)
       {
           int n=Math.min(remaining,chunk.length);
           in.readFully(chunk,0,n);
           out.write(chunk,0,n);
           remaining-=n;
       }
       return out.toByteArray();
   }

   /*Rethrows the stream error unchanged without declaring it*/
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
       // Erasure lets the checked exception pass as the unchecked type T; callers write throw
       // rethrow(ex) so the compiler sees that the method ends.
       throw (T)thrown;
   }
}
