/*
 * Reads metrics, class values, panose bytes, selection flags and the character index range from a
 * font table found through the table directory of the given OpenTypeFont. Static helpers turn a
 * platform name into a platform ID and a locale into a language ID looked up in
 * platform.properties, which is loaded once on first use under a shared lock.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jet.util.RandomInputable;

class OS2 {
    short avgCharWidth;
    int weightClass;
    int widthClass;
    short subscriptXSize, subscriptYSize, subscriptXOffset, subscriptYOffset;
    short superscriptXSize, superscriptYSize, superscriptXOffset, superscriptYOffset;
    short strikeoutSize, strikeoutPosition;
    short familyClass;
    byte[] panose = new byte[10];

    int selection;
    int firstCharIndex;
    int lastCharIndex;

    final void read(OpenTypeFont otf, RandomInputable in) throws IOException {
        // The directory entry holds the table offset at index 0; every later read must follow the
        // table's field order, since no other seeks happen.
        final long[] offLen = (long[]) otf.tableDirectory.get(0x4f532f32);
        //skip version
        in.seek(offLen[0] + 2);
        avgCharWidth = IOTool.readSHORT(in);
        weightClass = IOTool.readUSHORT(in);
        widthClass = IOTool.readUSHORT(in);
        in.skipBytes(2); //fsType
        subscriptXSize = IOTool.readSHORT(in);
        subscriptYSize = IOTool.readSHORT(in);
        subscriptXOffset = IOTool.readSHORT(in);
        subscriptYOffset = IOTool.readSHORT(in);

        superscriptXSize = IOTool.readSHORT(in);
        superscriptYSize = IOTool.readSHORT(in);
        superscriptXOffset = IOTool.readSHORT(in);
        superscriptYOffset = IOTool.readSHORT(in);

        strikeoutSize = IOTool.readSHORT(in);
        strikeoutPosition = IOTool.readSHORT(in);
        familyClass = IOTool.readSHORT(in);

        in.read(panose);

        // Skips the 20 bytes that lie between panose and the selection field.
        in.skipBytes(20);
        selection = IOTool.readUSHORT(in);

        firstCharIndex = IOTool.readUSHORT(in);
        lastCharIndex = IOTool.readUSHORT(in);
    }

    /**
     * Any name containing Mac, case-sensitive, gives platform 1; every other name gives 3.
     */
    public static final int getPlatform(String name) {
        int platform = 0;
        if (name.indexOf("Mac") != -1) {
            platform = 1;
        } else {
            platform = 3;
        }
        return platform;
    }

    private static Properties platformProperties = null;

    private static final void loadPlatformProperties() {
        platformProperties = new Properties();
        try {
            InputStream stream =
                    lock.getClass().getResourceAsStream("platform.properties");
            try {
                platformProperties.load(stream);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            throw new RuntimeException("platform.properties missing or corrupted.");
        }
    }

    public static final int getLauguage(int platform, Locale locale) {
        int language = 0;
        synchronized (lock) {
            if (platformProperties == null) {
                loadPlatformProperties();
            }
        }
        // Keys have the form platform.country.language, so platform 3 with Locale.US looks up
        // 3.US.en; a missing, empty or non-numeric value gives 0.
        String pLang = (String) platformProperties.get(platform + "." + locale.getCountry() + "." + locale.getLanguage());
        if (pLang != null && pLang.length() > 0) {
            try {
                language = Integer.parseInt(pLang);
            } catch (NumberFormatException nfe) {
                language = 0;
            }
        }
        return language;
    }

    public static final int getEnglish(int platform) {
        return getLauguage(platform, Locale.US);
    }

    // anonymous subclass so that resources resolve relative to this package
    private static final Object lock = new Object() {
    };
}
