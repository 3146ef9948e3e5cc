/*
 * Holds one name-table record: read takes the four ID fields, length and offset from the stream,
 * seeks into the string storage, and decodes the bytes by platform and encoding.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.util.UnicodeConverter;

import java.io.IOException;

import jet.util.RandomInputable;

class NameRecord {
    int platformId;
    int encodingId;
    int languageId;
    int nameId;
    String name;

    public String toString() {
        return "Name:" + name + " ,Platform_ID:" + platformId + " ,encoding_ID:" + encodingId + " ,Language_ID:" + languageId + " ,Name_ID:" + nameId;
    }

    final void read(RandomInputable in, long strStart, long strBase) throws IOException {
        platformId = IOTool.readUSHORT(in);
        encodingId = IOTool.readUSHORT(in);
        languageId = IOTool.readUSHORT(in);
        nameId = IOTool.readUSHORT(in);
        int length = IOTool.readUSHORT(in);
        int offset = IOTool.readUSHORT(in);
        // length and offset are unsigned 16-bit values, so a string is at most 65535 bytes.
        byte[] nm = new byte[length];
        // The string sits at strStart + strBase + offset, so after read the stream is past this
        // string rather than at the next record.
        in.seek(strStart + strBase + offset);
        in.read(nm);
        name = getName(platformId, encodingId, languageId, nm);
    }

    private final static String getName(int platformId, int encodingId, int langId, byte[] nm) {
        String name = null;
        // Platform 2 / encoding 2 is read as ISO-8859-1. Platforms 0 and 3 are
        // read as UTF-16. Everything else, and any failed conversion, falls back to ASCII.
        if (platformId == 2 && encodingId == 2) {
            try {
                name = new String(nm, "8859_1");
            } catch (Exception ignore) {
                name = null;
            }
        } else if (platformId == 3 || platformId == 0) {
            try {
                name = new String(UnicodeConverter.ConvertUTF16toUTF8(nm), "UTF8");
            } catch (Exception ignore) {
                name = null;
            }
        }
        // If ASCII decoding also throws, name stays null and the record holds no text.
        if (name == null) {
            try {
                name = new String(nm, "ASCII");
            } catch (Exception ignore) {
            }
        }
        return name;
    }


}
