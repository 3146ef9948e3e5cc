/*
 * Decodes bitmap bytes into a MemoryImageSource entirely inside the constructor. The constructor
 * reads the info header, the optional bit field masks and the colour table, skips to the pixels,
 * and readPixels turns each row into opaque ARGB ints. All multi-byte values are little-endian.
 * consumed counts every byte read by readInt, readShort, skip and the colour table, so that
 * loadFromBMP's pixel offset, made relative to the DIB by subtracting the 14-byte file header, can
 * be reached by skipping the difference.
 */
package jet.util;

import java.awt.image.MemoryImageSource;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Decodes a Windows bitmap (BMP, or a DIB without the file header) into a MemoryImageSource.
 * Handles 1, 4 and 8 bit palette images, 16, 24 and 32 bit true colour images, uncompressed or
 * with bit field masks.
 */
public class BitmapReader {
    private DataInput in;
    private int width;
    private int height;
    private MemoryImageSource memImgSrc;
    /** bytes read since the start of the DIB */
    private int consumed = 0;

    /**
     * Reads a DIB: the info header, the colour table and the pixels.
     */
    public BitmapReader(DataInput in) throws IOException {
        this(in, -1);
    }

    /**
     * @param pixelOffset where the pixels start, counted from the start of the DIB, or -1 if
     *        they follow the colour table
     */
    private BitmapReader(DataInput in, int pixelOffset) throws IOException {
        this.in = in;
        int headerSize = readInt();
        int bitCount;
        int compression = 0;
        int colorsUsed = 0;
        // A 12-byte header is the core form, with 16-bit sizes and 3-byte palette entries; longer
        // headers use 32-bit sizes and 4-byte entries.
        boolean core = headerSize == 12;
        if (core) {
            width = readShort();
            // The cast sign-extends the 16-bit core height, so 0xFFF6 becomes -10, a top-down
            // image of 10 rows.
            height = (short)readShort();
            readShort();
            bitCount = readShort();
        } else {
            width = readInt();
            height = readInt();
            readShort();
            bitCount = readShort();
            compression = readInt();
            // Image size and the two resolutions are read only to move past them; the last field
            // at 1070 is passed over the same way.
            readInt();
            readInt();
            readInt();
            colorsUsed = readInt();
            readInt();
        }
        int[] masks = null;
        // With bit fields the three masks follow the 40-byte header, and any longer header is
        // skipped past them. For a 108-byte header 56 bytes are skipped. For a 40-byte one skip
        // gets -12 and does nothing.
        if (compression == 3) {
            masks = new int[] {readInt(), readInt(), readInt()};
            skip(headerSize - 52);
        } else if (!core) {
            skip(headerSize - 40);
        }
        if (compression != 0 && compression != 3)
            throw new IOException("Unsupported bitmap compression: " + compression);
        int[] palette = null;
        if (bitCount <= 8) {
            // With colorsUsed 0 the table has 2^bitCount entries; a 4-bit image then has 16.
            int n = colorsUsed != 0 ? colorsUsed : 1 << bitCount;
            palette = new int[n];
            for (int i = 0; i < n; i++) {
                int b = in.readUnsignedByte();
                int g = in.readUnsignedByte();
                int r = in.readUnsignedByte();
                consumed += 3;
                if (!core) {
                    in.readUnsignedByte();
                    consumed++;
                }
                // Entries are stored blue, green, red, then a reserved byte except in the core
                // form; each is packed as opaque ARGB.
                palette[i] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        // For an 8-bit image with a 40-byte header and 256 colours, consumed is 40 + 1024 = 1064.
        // A file offset of 1078 gives 1064 too, so nothing is skipped. The public constructor
        // passes -1, which never skips.
        if (pixelOffset > consumed)
            skip(pixelOffset - consumed);
        // 16-bit images without masks use 5 bits each for red, green and blue.
        if (masks == null && bitCount == 16)
            masks = new int[] {0x7C00, 0x03E0, 0x001F};
        readPixels(bitCount, palette, masks);
    }

    private void readPixels(int bitCount, int[] palette, int[] masks) throws IOException {
        // A negative height means rows are stored top-down; otherwise the first row read is the
        // bottom line.
        boolean topDown = height < 0;
        int h = Math.abs(height);
        int[] pixels = new int[width * h];
        // Rows are padded to 4 bytes: width 10 at 24 bits gives (240 + 31) / 32 = 8 words, 32
        // bytes, 30 of them pixels.
        int rowBytes = ((width * bitCount + 31) / 32) * 4;
        byte[] row = new byte[rowBytes];
        for (int y = 0; y < h; y++) {
            in.readFully(row);
            int line = topDown ? y : h - 1 - y;
            int base = line * width;
            for (int x = 0; x < width; x++) {
                int p;
                switch (bitCount) {
                case 1:
                    // The leftmost pixel is the high bit: x = 9 reads byte 1, shifted right by 6.
                    p = palette[(row[x >> 3] >> (7 - (x & 7))) & 1];
                    break;
                case 4:
                    // The high nibble holds the even pixel, the low nibble the odd one.
                    p = palette[(row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 0xF];
                    break;
                case 8:
                    p = palette[row[x] & 0xFF];
                    break;
                case 16:
                    p = fromMasks((row[2 * x] & 0xFF) | (row[2 * x + 1] & 0xFF) << 8, masks);
                    break;
                case 24:
                    // Bytes are stored blue, green, red.
                    p = 0xFF000000 | (row[3 * x + 2] & 0xFF) << 16 | (row[3 * x + 1] & 0xFF) << 8
                        | (row[3 * x] & 0xFF);
                    break;
                case 32:
                    int v = (row[4 * x] & 0xFF) | (row[4 * x + 1] & 0xFF) << 8
                        | (row[4 * x + 2] & 0xFF) << 16 | (row[4 * x + 3] & 0xFF) << 24;
                    // Without masks the top byte is ORed with 0xFF000000, so the result is always
                    // opaque.
                    p = masks != null ? fromMasks(v, masks) : 0xFF000000 | v;
                    break;
                default:
                    throw new IOException("Unsupported bitmap depth: " + bitCount);
                }
                pixels[base + x] = p;
            }
        }
        memImgSrc = new MemoryImageSource(width, h, pixels, 0, width);
    }

    /**
     * Scales each masked channel to 8 bits.
     */
    private static int fromMasks(int v, int[] masks) {
        // Each mask is shifted down and its value scaled to 0..255, then placed as red, green or
        // blue by its index. For mask 0x7C00, shift is 10 and max 31, so a field of 16 gives 16 *
        // 255 / 31 = 131. A zero mask leaves its channel 0.
        int argb = 0xFF000000;
        for (int i = 0; i < 3; i++) {
            int mask = masks[i];
            if (mask == 0)
                continue;
            int shift = Integer.numberOfTrailingZeros(mask);
            int max = mask >>> shift;
            int c = ((v & mask) >>> shift) * 255 / max;
            argb |= c << (16 - 8 * i);
        }
        return argb;
    }

    private int readInt() throws IOException {
        int v = in.readUnsignedByte() | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16
            | in.readUnsignedByte() << 24;
        consumed += 4;
        return v;
    }

    private int readShort() throws IOException {
        int v = in.readUnsignedByte() | in.readUnsignedByte() << 8;
        consumed += 2;
        return v;
    }

    private void skip(int n) throws IOException {
        for (int i = 0; i < n; i++)
            in.readUnsignedByte();
        // A negative n reads nothing and leaves consumed unchanged.
        if (n > 0)
            consumed += n;
    }

    /**
     * Reads a BMP file: the file header, then the DIB. Null when the data is no bitmap this
     * reader can decode.
     */
    public static BitmapReader loadFromBMP(DataInputStream in) {
        try {
            // Bytes 10 to 13 of the 14-byte file header, rest[8] to rest[11] here, hold the pixel
            // offset from the file start.
            if (in.readUnsignedByte() != 'B' || in.readUnsignedByte() != 'M')
                return null;
            byte[] rest = new byte[12];
            in.readFully(rest);
            int offset = (rest[8] & 0xFF) | (rest[9] & 0xFF) << 8 | (rest[10] & 0xFF) << 16
                | (rest[11] & 0xFF) << 24;
            return new BitmapReader(in, offset - 14);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public MemoryImageSource getMemImgSrc() {
        return memImgSrc;
    }
}
