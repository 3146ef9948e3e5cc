/*
 * Holds a user ID, product fields, concurrency limits, a restriction byte, a creation time and a
 * day count, with a fixed binary encoding and an expiry check. The full constructor stamps the
 * current time. The one-argument constructor holds only a user ID to check against; setByteArray
 * then fills the rest, and isExpired compares the two. toByteArray and setByteArray must keep the
 * same field order.
 */
package jet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class ReportData implements Binarible{
    String userID;
    int expDays = 0;
    long makeTime;
    byte version = 1;
    byte productID;
    byte productVersion;
    short concurrentRpt;
    byte concurrentUsr;
    int licenseType;
    byte restrictID;
    String checkUserID; //For checking only.
    
    /**
     * Adds expDays calendar days to makeTime in the default time zone; zero means no expiry and
     * gives null.
     */
    public Date getExpireDate(){
        if ( expDays != 0 ){
            Calendar cd = new GregorianCalendar();
            cd.setTime(new Date( makeTime ));
            cd.add(Calendar.DATE, expDays);
            return cd.getTime();
        } else {
            return null;
        }
    }
    
    public String toString(){
        return "userID: "+userID+
        ",version: "+version+
        ",productID: "+productID+
        ",productVersion: "+productVersion+
        ",concurrentRpt: "+concurrentRpt+
        ",concurrentUsr: "+concurrentUsr+
        ",licenseType: "+licenseType+
        ",restrictID: "+restrictID+
        ",makeTime: "+makeTime+
        ",expDays: "+expDays;
    }
    
    ReportData(String userIDToCheck){
        //only use for compare
        checkUserID = userIDToCheck;
    }
    
    /**
     * Narrowing casts keep only the low bits, so a productID of 300 is stored as 44.
     */
    ReportData(String userID,int productID,int productVersion,int concurrentRpt,int concurrentUsr,int licenseType,int restrictID, int expDays){
        this.makeTime = System.currentTimeMillis();
        this.userID = userID;
        this.expDays = expDays;
        this.productID = (byte)productID;
        this.productVersion = (byte)productVersion;
        this.concurrentRpt = (short)concurrentRpt;
        this.concurrentUsr = (byte)concurrentUsr;
        this.licenseType = licenseType;
        this.restrictID = (byte)restrictID;
    }
    
    
    /**
     * Compares only year, month and day of month, ignoring the time of day, and returns ">", "=="
     * or "<".
     */
    private String compareDates(Calendar Date1, Calendar date2){
        if (Date1.get(Calendar.YEAR) > date2.get(Calendar.YEAR) ) {
            return ">";
        } else if ( Date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) ) {
            if ( Date1.get(Calendar.MONTH) > date2.get(Calendar.MONTH) ) {
                return ">";
            } else if ( Date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) ) {
                if ( Date1.get(Calendar.DATE) > date2.get(Calendar.DATE) ) {
                    return ">";
                } else if ( Date1.get(Calendar.DATE) == date2.get(Calendar.DATE) ) {
                    return "==";
                } else{
                    return "<";
                }
            } else {
                return "<";
            }
        } else {
            return "<";
        }
    }
    
    /**
     * The layout is 10 bytes of fields, an 8-byte time and then writeUTF's 2-byte length plus
     * text; a null userID throws, and the result is null.
     */
    public byte[] toByteArray(){
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(out);
            //Write report data.
            dout.writeByte(version);
            dout.writeByte(productID);
            dout.writeByte(productVersion);
            dout.writeShort(concurrentRpt);
            dout.writeByte(concurrentUsr);
            // Only the low 8 bits of licenseType are written, and readByte sign-extends them, so
            // values round-trip only in -128..127.
            dout.writeByte(licenseType);
            dout.writeByte(restrictID);
            // writeShort keeps 16 bits and readShort sign-extends them, so expDays round-trips
            // only in -32768..32767.
            dout.writeShort(expDays); //2 bytes
            dout.writeLong(makeTime);
            dout.writeUTF(userID);
            dout.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Any read failure is swallowed: fields read before it keep their new values, and later ones
     * keep their old values.
     */
    public void setByteArray(byte[] data){
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(in);
            //Read report data.
            version = din.readByte();
            productID = din.readByte();
            productVersion = din.readByte();
            concurrentRpt = din.readShort();
            concurrentUsr = din.readByte();
            licenseType = din.readByte();
            restrictID = din.readByte();
            expDays = din.readShort(); //2 bytes
            makeTime = din.readLong();
            userID = din.readUTF();
            din.close();
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns true unless the check ID matches userID, ignoring case. With a day count the record
     * is expired only after its last day: made on day 0 with expDays 30, it is still valid on day
     * 30 and expired from day 31.
     */
    public boolean isExpired(){
        if ( checkUserID != null && checkUserID.equalsIgnoreCase(userID) ) {
            if (  expDays != 0 ){
                Calendar cd = new GregorianCalendar();
                cd.setTime(new Date( makeTime ));
                cd.add(Calendar.DATE, expDays);
                Calendar now = new GregorianCalendar();
                String result = compareDates(now,cd);
                if ( result.equals(">")){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
