/*
 * Reads every name record and picks strings by name ID for the host platform and language.
 * getName(int) takes the platform from the os.name property and tries the English language ID,
 * then the default locale's language, preferring the locale match. If both fail it falls back to
 * the second record's name. The private lookup finds the first record matching platform and
 * language, then takes the record id places after it, which assumes sorted records with
 * consecutive name IDs.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Locale;

import jet.util.RandomInputable;

/** 
  * TrueType name Table
  * 
  */
class name implements tag{
    int recordCount;
    NameRecord[] records;

    public final void read(OpenTypeFont o, RandomInputable ar) throws IOException { 
        // tag 'name'
        long[] table = (long[])o.tableDirectory.get(1851878757);	
        // Skips the two-byte format field.
        ar.seek(table[0] + 2);

        recordCount = IOTool.readUSHORT(ar);
        // Offset of the string storage from the table start, passed to each record so it can
        // locate its text.
        int storageOffset = IOTool.readUSHORT(ar);

        if(recordCount == 0) return;
        records = new NameRecord[recordCount];

        for(int i=0; i<recordCount; i++){
            // Records are 12 bytes each after the 6-byte header, so seeking per record keeps each
            // position independent of how far the previous read moved the stream.
            ar.seek(table[0] + 6 + 12 * i);
            records[i] = new NameRecord();
            records[i].read(ar, table[0], storageOffset);
        }
    }

    public String getPostName() {
        // Name ID 6 is the PostScript name; ID 1 is the family name.
        return getName(6);
    }




    public String getMapName(){
        return getName(1);
    }

    public String getName(int id) {
       
        String uniStr;
        int pid = OS2.getPlatform(System.getProperty("os.name"));
        uniStr = getName(id, pid, OS2.getEnglish(pid));		
        String s1=getName(id, pid, OS2.getLauguage(pid, Locale.getDefault()));

        if(!(s1==null)) 
           uniStr = s1;
        if(uniStr == null && this.recordCount > 1) uniStr = this.records[1].name;
        return uniStr;

    }

    private String getName(int id, int platform, int lang){
        String ostr = null;
        int i = 0;
        while(i < this.recordCount){
            if(this.records[i] == null || 
            this.records[i].platformId != platform || 
            this.records[i].languageId != lang){
                i++; continue;
            }

            // With id 6 and the first match at index 2, this reads records[8], which is accepted
            // only if it is in range and has the same language.
            if(i + id < this.recordCount &&
            this.records[i + id].languageId == lang){
                ostr = this.records[i + id].name;
            }

            break;
        }

        return ostr;
    }


    public String getBasePSName() {

        return getPostName();

    }


}
