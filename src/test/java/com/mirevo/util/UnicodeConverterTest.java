/*
 * Checks that a character outside the 16-bit range converts between UTF-8, UTF-16 and UCS-4 as one
 * four-byte unit.
 */
package com.mirevo.util;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class UnicodeConverterTest {

    @Test
    public void aCharacterAboveFFFFIsOneUcs4Unit() {
        byte[] utf8 = "a\uD83D\uDE00".getBytes(StandardCharsets.UTF_8);
        byte[] ucs4 = UnicodeConverter.ConvertUTF8toUCS4(utf8);
        // The surrogate pair is U+1F600, so after 'a' as 0,0,0,'a' it becomes the big-endian bytes
        // 0,1,0xF6,0.
        assertArrayEquals(new byte[] {0, 0, 0, 'a', 0, 1, (byte) 0xF6, 0}, ucs4);
        assertArrayEquals(UnicodeConverter.ConvertUTF16toUCS4("a\uD83D\uDE00".getBytes(StandardCharsets.UTF_16BE)), ucs4);
        assertArrayEquals(utf8, UnicodeConverter.ConvertUCS4toUTF8(ucs4));
    }
}
