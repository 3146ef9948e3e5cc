/*
 * Converts Unicode text held in byte arrays between UTF-8, big-endian UTF-16 and big-endian UCS-4
 * (four bytes per code point), with one static method for each of the six directions and no shared
 * mutable state. The two UTF-8 decoders look up the lead byte's extra-byte count in the 256-entry
 * length table, fold the sequence into an int six bits at a time, and then subtract the offset for
 * that length to strip the marker bits. The two UTF-8 encoders pick a byte count from the value's
 * range, fill the continuation bytes from the end, and finish with the lead-byte mask for that
 * count. The UTF-16 and UCS-4 readers join a high and a low surrogate into one code point only
 * when both are present, and a lone surrogate passes through as its own value. Empty input gives
 * an empty array, and none of the methods checks the input length against its unit size, so a
 * final unit or sequence that is cut short reads past the array and throws
 * ArrayIndexOutOfBoundsException.
 */
package com.mirevo.util;

import java.io.ByteArrayOutputStream;

/**
 * <code>UnicodeConverter</code> class encapsulates transformation from one Unicode format into another.
 * <p/>
 *
 */

public class UnicodeConverter {
    /**
     * UTF-8 lead byte masks.
     */
    final private static byte[] utf8LeadByteMasks = {0x00, 0x00, (byte) 0xC0, (byte) 0xE0, (byte) 0xF0, (byte) 0xF8, (byte) 0xFC};
    /**
     * UTF-8 offset masks.
     */
    final private static int[] utf8OffsetMasks = {0, 0x00003080, 0x000E2080, 0x03C82080, 0xFA082080, 0x82082080};
    /**
     * UTF-8 sequence length.
     */
    final private static short[] utf8SequenceLengths = {
            /* 0 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 8 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 16 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 24 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 32 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 40 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 48 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 56 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 64 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 72 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 80 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 88 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 96 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 104 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 112 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 120 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 128 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 136 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 144 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 152 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 160 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 168 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 176 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 184 */ (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
            /* 192 */ (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1,
            /* 200 */ (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1,
            /* 208 */ (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1,
            /* 216 */ (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1, (short) 1,
            /* 224 */ (short) 2, (short) 2, (short) 2, (short) 2, (short) 2, (short) 2, (short) 2, (short) 2,
            /* 232 */ (short) 2, (short) 2, (short) 2, (short) 2, (short) 2, (short) 2, (short) 2, (short) 2,
            /* 240 */ (short) 3, (short) 3, (short) 3, (short) 3, (short) 3, (short) 3, (short) 3, (short) 3,
            /* 248 */ (short) 4, (short) 4, (short) 4, (short) 4, (short) 5, (short) 5, (short) 5, (short) 5};

    /**
     * Converts UTF-16 byte array into UCS-4 byte array.
     *
     * @param utf16Input input data.
     * @return converted data.
     */
    public static final byte[] ConvertUTF16toUCS4(byte[] utf16Input) {
        // Input is read as big-endian 16-bit units, with no byte order mark handling. An odd
        // length reads past the end and throws ArrayIndexOutOfBoundsException.
        ByteArrayOutputStream utf16BaOS = new ByteArrayOutputStream(utf16Input.length * 2);
        int high, low, value;
        // i advances inside the body, by two bytes for each unit and by two more when a surrogate
        // pair is joined.
        for (int i = 0; i < utf16Input.length; ) {
            high = (((0xFF & utf16Input[i++]) << 8) | (0xFF & utf16Input[i++]));
            // The i + 1 < length test makes sure a whole second unit follows. A high surrogate in
            // the last unit, or one followed by a unit that is not a low surrogate, is written
            // unchanged, and the following unit is read on the next pass.
            if ((high >= 0xD800) && (high <= 0xDBFF) && (i + 1 < utf16Input.length)) {
                low = (((0xFF & utf16Input[i]) << 8) | (0xFF & utf16Input[i + 1]));
                if ((low >= 0xDC00) && (low <= 0xDFFF)) {
                    // For example, 0xD83D followed by 0xDE00 gives (0x3D << 10) + 0x200 + 0x10000
                    // = 0x1F600.
                    value = (((high - 0xD800) << 10) + (low - 0xDC00)) + 0x10000;
                    i += 2;
                } else {
                    value = high;
                }
            } else {
                value = high;
            }

            // Every value, paired or not, becomes four big-endian bytes, so 0x0041 is written as
            // 00 00 00 41.
            utf16BaOS.write(0xFF & (value >> 24));
            utf16BaOS.write(0xFF & (value >> 16));
            utf16BaOS.write(0xFF & (value >> 8));
            utf16BaOS.write(0xFF & value);
        }
        return utf16BaOS.toByteArray();
    }

    /**
     * Converts UTF-8 byte array into UCS-4.
     *
     * @param utf8Input input data.
     * @return converted data.
     */
    public static final byte[] ConvertUTF8toUCS4(byte[] utf8Input) {
        // Each sequence consumes at least one input byte and produces four output bytes, so four
        // times the input length is enough room.
        ByteArrayOutputStream ucs4ByteArrayOutputStream = new ByteArrayOutputStream(utf8Input.length * 4);
        int i = 0;
        short sequenceSize;
        int value;
        while (i < utf8Input.length) {
            value = 0;
            // Lead bytes below 0xC0, stray continuation bytes included, map to 0 and are taken as
            // one-byte values. 0xC0 to 0xDF give one extra byte, and the count rises to five for
            // 0xFC to 0xFF.
            sequenceSize = utf8SequenceLengths[(0xFF & utf8Input[i])];
            // Each byte is added whole, with its marker bits, and the total is shifted six bits
            // before the next byte is added. The marker bits are removed afterwards in one
            // subtraction.
            for (int j = sequenceSize; j >= 0; j--) {
                value += (0xFF & utf8Input[i++]);

                if (j != 0)
                    value <<= 6;

            }
            // For C3 A9, 0xC3 << 6 = 0x30C0, plus 0xA9 gives 0x3169, and subtracting 0x3080 leaves
            // 0xE9.
            value -= utf8OffsetMasks[sequenceSize];

            // Values up to 0xFFFF go out as four big-endian bytes whose top two bytes are zero.
            if (value <= 0xFFFF) {
                int writeValue = value & 0xFF000000;
                ucs4ByteArrayOutputStream.write((writeValue >> 24));
                writeValue = value & 0x00FF0000;
                ucs4ByteArrayOutputStream.write((writeValue >> 16));
                writeValue = value & 0x0000FF00;
                ucs4ByteArrayOutputStream.write((writeValue >> 8));
                writeValue = value & 0x000000FF;
                ucs4ByteArrayOutputStream.write(writeValue);
            } else if (value <= 0x7FFFFFFF) {
                int writeValue;
                // Larger values are one unit too, as ConvertUTF16toUCS4 writes them. Example:
                // 0x1F600 gives 0x00 0x01 0xF6 0x00.
                writeValue = value & 0xFF000000;
                ucs4ByteArrayOutputStream.write((writeValue >> 24));
                writeValue = value & 0x00FF0000;
                ucs4ByteArrayOutputStream.write((writeValue >> 16));
                writeValue = value & 0x0000FF00;
                ucs4ByteArrayOutputStream.write((writeValue >> 8));
                writeValue = value & 0x000000FF;
                ucs4ByteArrayOutputStream.write(writeValue);
            } else {
                ucs4ByteArrayOutputStream.write(0x00);
                ucs4ByteArrayOutputStream.write(0x00);
                ucs4ByteArrayOutputStream.write(0xFF);
                ucs4ByteArrayOutputStream.write(0xFD);
            }
        }

        return ucs4ByteArrayOutputStream.toByteArray();
    }

    /**
     * Converts UTF-16 byte array into UTF-8 byte array.
     *
     * @param utf16Input input data.
     * @return converted data.
     */
    public static final byte[] ConvertUTF16toUTF8(byte[] utf16Input) {
        // Half the input length is only a starting capacity; the stream grows as bytes are
        // written.
        ByteArrayOutputStream utf8ByteArrayOutputStream = new ByteArrayOutputStream(utf16Input.length / 2);
        int vHigh, vLow, value;
        for (int i = 0; i < utf16Input.length;) {
            vHigh = (((0xFF & utf16Input[i++]) << 8) | (0xFF & utf16Input[i++]));
            // Surrogates are joined by the same rule as in ConvertUTF16toUCS4, and an unpaired one
            // is encoded as a three-byte value of its own.
            if ((vHigh >= 0xD800) && (vHigh <= 0xDBFF) && (i + 1 < utf16Input.length)) {
                vLow = (((0xFF & utf16Input[i]) << 8) | (0xFF & utf16Input[i+1]));
                if ((vLow >= 0xDC00) && (vLow <= 0xDFFF)) {
                    value = ((((vHigh - 0xD800) << 10) + (vLow - 0xDC00)) + 0x10000);
                    i+=2;
                } else {
                    value = vHigh;
                }
            } else {
                value = vHigh;
            }

            byte[] bytesToWrite;
            int bytesToWriteCount, bitsToShift = 6, numberOfBytes = 0, byteMask = 0xBF, byteMark = 0x80;

            // The byte count follows the value's range: 0xE9 needs 2 bytes, 0x20AC needs 3 and
            // 0x1F600 needs 4.
            if (value < 0x80) {
                bytesToWriteCount = 1;
            } else if (value < 0x800) {
                bytesToWriteCount = 2;
            } else if (value < 0x10000) {
                bytesToWriteCount = 3;
            } else if (value < 0x200000) {
                bytesToWriteCount = 4;
            } else if (value < 0x4000000) {
                bytesToWriteCount = 5;
            } else if (value <= 0x7FFFFFFF) {
                bytesToWriteCount = 6;
            } else {
                bytesToWriteCount = 2;
                value = 0x0000FFFD;
            }

            bytesToWrite = new byte[bytesToWriteCount];
            // Bytes are filled from the last one back. Each continuation byte keeps the low six
            // bits of the value under a 10 marker, and the value is then shifted down six bits for
            // the next byte.
            for (numberOfBytes = bytesToWriteCount - 1; numberOfBytes >= 0; numberOfBytes--) {
                if (numberOfBytes == 0) {
                    // For 0xE9, the trailing byte is (0xE9 | 0x80) & 0xBF = 0xA9, the shift leaves
                    // 3, and the lead byte is 3 | 0xC0 = 0xC3, giving C3 A9. For one byte the mask
                    // is 0x00, so the byte equals the value.
                    bytesToWrite[numberOfBytes] = (byte) (value | utf8LeadByteMasks[bytesToWriteCount]);
                } else {
                    bytesToWrite[numberOfBytes] = (byte) ((value | byteMark) & byteMask);
                    value >>= bitsToShift;
                }
            }

            // The sequence is copied out only once it is complete, because it was filled back to
            // front.
            for (numberOfBytes = 0; numberOfBytes < bytesToWriteCount; numberOfBytes++) {
                utf8ByteArrayOutputStream.write(0xFF & (int) bytesToWrite[numberOfBytes]);
            }
        }
        return utf8ByteArrayOutputStream.toByteArray();
    }

    /**
     * Converts UCS4 byte array into UTF-8.
     *
     * @param utf16Input input data.
     * @return converted data.
     */
    public static final byte[] ConvertUCS4toUTF8(byte[] utf16Input) {
        // A quarter of the input length is only a starting capacity.
        ByteArrayOutputStream utf8ByteArrayOutputStream = new ByteArrayOutputStream(utf16Input.length / 4);
        int vHigh, vLow, value;
        for (int i = 0; i < utf16Input.length;) {
            vHigh = ((0xFF & utf16Input[i++]) << 24 | ((0xFF & utf16Input[i++]) << 16)
                    | ((0xFF & utf16Input[i++]) << 8) | (0xFF & utf16Input[i++]));
            // Surrogate halves stored as separate 4-byte units are joined back into one code
            // point.
            if ((vHigh >= 0xD800) && (vHigh <= 0xDBFF) && (i + 3 < utf16Input.length)) {
                // The i + 3 < length test needs a whole second four-byte unit. If that unit is not
                // a low surrogate, the high surrogate is encoded alone and the unit is read again
                // on the next pass.
                vLow = ((0xFF & utf16Input[i]) << 24) | ((0xFF & utf16Input[i + 1]) << 16)
                        | ((0xFF & utf16Input[i + 2]) << 8) | (0xFF & utf16Input[i + 3]);
                if ((vLow >= 0xDC00) && (vLow <= 0xDFFF)) {
                    // For example, units 0x0000D83D and 0x0000DE00 join to 0x1F600, which encodes
                    // as F0 9F 98 80.
                    value = ((((vHigh - 0xD800) << 10) + (vLow - 0xDC00)) + 0x10000);
                    i += 4;
                } else {
                    value = vHigh;
                }
            } else {
                value = vHigh;
            }

            byte[] bytesToWrite;
            int bytesToWriteCount, bitsToShift = 6, numberOfBytes = 0, byteMask = 0xBF, byteMark = 0x80;

            if (value < 0x80) {
                bytesToWriteCount = 1;
            } else if (value < 0x800) {
                bytesToWriteCount = 2;
            } else if (value < 0x10000) {
                bytesToWriteCount = 3;
            } else if (value < 0x200000) {
                // Unlike the UTF-16 path, UCS-4 input can carry values of 0x200000 and above,
                // which take the five- and six-byte forms.
                bytesToWriteCount = 4;
            } else if (value < 0x4000000) {
                bytesToWriteCount = 5;
            } else if (value <= 0x7FFFFFFF) {
                bytesToWriteCount = 6;
            } else {
                bytesToWriteCount = 2;
                value = 0x0000FFFD;
            }

            bytesToWrite = new byte[bytesToWriteCount];
            // The fill runs back to front as in ConvertUTF16toUTF8: for 0x1F600 it yields 0x80,
            // 0x98 and 0x9F, and the remaining 0 combined with the 0xF0 mask gives the lead byte.
            for (numberOfBytes = bytesToWriteCount - 1; numberOfBytes >= 0; numberOfBytes--) {
                if (numberOfBytes == 0) {
                    bytesToWrite[numberOfBytes] = (byte) (value | utf8LeadByteMasks[bytesToWriteCount]);
                } else {
                    bytesToWrite[numberOfBytes] = (byte) ((value | byteMark) & byteMask);
                    value >>= bitsToShift;
                }
            }

            for (numberOfBytes = 0; numberOfBytes < bytesToWriteCount; numberOfBytes++) {
                utf8ByteArrayOutputStream.write(0xFF & (int) bytesToWrite[numberOfBytes]);
            }
        }
        return utf8ByteArrayOutputStream.toByteArray();
    }

    /**
     * Converts UTF-8 byte array into UTF-16.
     *
     * @param utf8Input input data.
     * @return converted data.
     */
    public static final byte[] ConvertUTF8toUTF16(byte[] utf8Input) {
        ByteArrayOutputStream uft16ByteArrayOutputStream = new ByteArrayOutputStream(utf8Input.length * 2);
        int i = 0;
        short sequenceSize;
        int value;
        while (i < utf8Input.length) {
            value = 0;
            // Decoding matches ConvertUTF8toUCS4: whole bytes are folded six bits apart, and the
            // offset for the sequence length is then subtracted.
            sequenceSize = utf8SequenceLengths[0xFF & utf8Input[i]];
            for (int j = sequenceSize; j >= 0; j--) {
                value += (0xFF & utf8Input[i++]);

                if (j != 0)
                    value <<= 6;

            }
            value -= utf8OffsetMasks[sequenceSize];

            // Values up to 0xFFFF fit in one big-endian 16-bit unit.
            if (value <= 0xFFFF) {
                int writeValue = value & 0x0000FF00;
                uft16ByteArrayOutputStream.write((writeValue >> 8));
                writeValue = value & 0x000000FF;
                uft16ByteArrayOutputStream.write(writeValue);
            } else if (value <= 0x10FFFF) {
                int writeValue, high, low;
                // 0x1F600 minus 0x10000 is 0xF600. Its top ten bits, 0x3D, give the high unit
                // 0xD83D, and its low ten bits, 0x200, give the low unit 0xDE00, which is written
                // second.
                high = ((value - 0x10000) >> 10) + 0xD800;
                low = ((value - 0x10000) & 0x3FF) + 0xDC00;

                writeValue = high & 0x0000FF00;
                uft16ByteArrayOutputStream.write((writeValue >> 8));
                writeValue = high & 0x000000FF;
                uft16ByteArrayOutputStream.write(writeValue);

                writeValue = low & 0x0000FF00;
                uft16ByteArrayOutputStream.write((writeValue >> 8));
                writeValue = low & 0x000000FF;
                uft16ByteArrayOutputStream.write(writeValue);
            } else {
                // Values above 0x10FFFF cannot form a surrogate pair, so the replacement character
                // U+FFFD is written as FF FD in their place.
                uft16ByteArrayOutputStream.write(0xFF);
                uft16ByteArrayOutputStream.write(0xFD);
            }
        }

        return uft16ByteArrayOutputStream.toByteArray();
    }

    /**
     * Converts UCS4 byte array into UTF-16.
     *
     * @param utf16Input input data.
     * @return converted data.
     */
    public static byte[] ConvertUCS4toUTF16(byte[] utf16Input) {

        // Half the input length is only a starting capacity for the stream.
        ByteArrayOutputStream utf16ByteArrayOutputStream = new ByteArrayOutputStream(utf16Input.length / 2);
        int value, high, low;

        for (int i = 0; i < utf16Input.length;) {
            value = ((0xFF & utf16Input[i++]) << 24 | (0xFF & utf16Input[i++]) << 16 | ((0xFF & utf16Input[i++]) << 8) | (0xFF & utf16Input[i++]));
            // Surrogate values are written as single units, so halves stored separately come
            // back together as a pair.
            if (value <= 0x0000FFFF) {
                // Values up to 0xFFFF keep only their low two bytes.
                utf16ByteArrayOutputStream.write((0x0000FF00 & value) >> 8);
                utf16ByteArrayOutputStream.write(0x000000FF & value);
            } else if (value <= 0x0010FFFF) {
                int writeValue;
                // Values from 0x10000 to 0x10FFFF split into a high and a low surrogate, as in
                // ConvertUTF8toUTF16.
                high = ((value - 0x10000) >> 10) + 0xD800;
                low = ((value - 0x10000) & 0x3FF) + 0xDC00;

                writeValue = high & 0x0000FF00;
                utf16ByteArrayOutputStream.write((writeValue >> 8));
                writeValue = high & 0x000000FF;
                utf16ByteArrayOutputStream.write(writeValue);

                writeValue = low & 0x0000FF00;
                utf16ByteArrayOutputStream.write((writeValue >> 8));
                writeValue = low & 0x000000FF;
                utf16ByteArrayOutputStream.write(writeValue);
            } else {
                // Anything above 0x10FFFF becomes U+FFFD, so every output unit stays 16 bits wide.
                utf16ByteArrayOutputStream.write(0xFF);
                utf16ByteArrayOutputStream.write(0xFD);
            }
        }
        return utf16ByteArrayOutputStream.toByteArray();
    }
}
