package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Reads the big-endian TrueType data types from the current position.
 */
class IOTool {
    static final int readUBYTE(RandomInputable in) throws IOException {
        return in.readUnsignedByte();
    }

    static final int readUSHORT(RandomInputable in) throws IOException {
        return in.readUnsignedShort();
    }

    static final short readSHORT(RandomInputable in) throws IOException {
        return in.readShort();
    }

    static final long readULONG(RandomInputable in) throws IOException {
        return in.readInt() & 0xFFFFFFFFL;
    }

    /**
     * A signed 16-bit value in font design units.
     */
    static final int readFWORD(RandomInputable in) throws IOException {
        return in.readShort();
    }

    /**
     * A signed 16.16 fixed-point number: 0x00018000 gives 1.5.
     */
    static final float readFIXED(RandomInputable in) throws IOException {
        return in.readInt() / 65536f;
    }

    /**
     * A signed 2.14 fixed-point number: 0x4000 gives 1.0 and 0xC000 gives -1.0.
     */
    static final float readF2DOT14(RandomInputable in) throws IOException {
        return in.readShort() / 16384f;
    }
}
