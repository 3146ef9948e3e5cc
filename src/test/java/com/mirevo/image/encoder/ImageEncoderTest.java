/*
 * Checks that ImageEncoder and guitools.image.GIF write files that ImageIO reads back as the
 * source pixels. Each test builds an image in memory, hands it to the toolkit from a file or a
 * MemoryImageSource, encodes it, and compares the decoded result with maxDiff. Images of few
 * colours must come back exactly, and GIFs holding several images are first merged by decodeAll.
 */
package com.mirevo.image.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import guitools.image.GIF;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageEncoderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Largest difference of one 8-bit red, green or blue value over all pixels, after the sizes
     * are asserted equal; e.g. 0x102030 against 0x102838 gives 8, from both green and blue.
     */
    static int maxDiff(BufferedImage a, BufferedImage b) {
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        int max = 0;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                for (int s = 0; s < 24; s += 8)
                    max = Math.max(max, Math.abs((a.getRGB(x, y) >> s & 255) - (b.getRGB(x, y) >> s & 255)));
        return max;
    }

    static Image load(File f) {
        // The toolkit image is created from the file path; its pixels are produced only when an
        // encoder consumes it.
        return Toolkit.getDefaultToolkit().createImage(f.getPath());
    }

    @Test
    public void encodedImagesDecodeToTheSamePixels() throws Exception {
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff, 0xffffff};
        BufferedImage four = new BufferedImage(40, 24, BufferedImage.TYPE_INT_RGB);
        BufferedImage smooth = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 48; x++) {
                // four fills only its 40 by 24 corner of the loop; its squares of 8 pixels cycle
                // through the four colours, e.g. (9, 17) gives 1 + 2 = 3, white.
                if (x < 40 && y < 24)
                    four.setRGB(x, y, colours[(x / 8 + y / 8) % 4]);
                // smooth has a distinct red and green pair at every pixel, 48 times 32 = 1536
                // colours, more than a GIF table of 256 holds; the test expects JPEG for it.
                smooth.setRGB(x, y, (100 + x) << 16 | (80 + 2 * y) << 8 | 120);
            }
        File gifIn = tmp.newFile("four.gif");
        File fourPng = tmp.newFile("four.png");
        File pngIn = tmp.newFile("smooth.png");
        ImageIO.write(four, "gif", gifIn);
        ImageIO.write(four, "png", fourPng);
        ImageIO.write(smooth, "png", pngIn);

        File out = tmp.newFile("four.out");
        try (DataOutputStream s = new DataOutputStream(new FileOutputStream(out))) {
            assertEquals(ImageEncoder.ENCODE_GIF, new ImageEncoder().encode(load(gifIn), s));
        }
        assertEquals(0, maxDiff(four, ImageIO.read(out)));

        out = tmp.newFile("smooth.out");
        try (DataOutputStream s = new DataOutputStream(new FileOutputStream(out))) {
            assertEquals(ImageEncoder.ENCODE_JPEG, new ImageEncoder().encode(load(pngIn), s));
        }
        // JPEG loses detail, so up to 8 per channel is accepted.
        assertTrue(maxDiff(smooth, ImageIO.read(out)) <= 8);

        // guitools.image.GIF writes a palette image of the colours it meets
        out = tmp.newFile("gif.out");
        // GIF gets the same pixels once from a GIF and once from a PNG source, and both must
        // decode exactly.
        new GIF(false).encode(load(gifIn), new DataOutputStream(new FileOutputStream(out)));
        assertEquals(0, maxDiff(four, ImageIO.read(out)));
        out = tmp.newFile("gif2.out");
        new GIF(false).encode(load(fourPng), new DataOutputStream(new FileOutputStream(out)));
        assertEquals(0, maxDiff(four, ImageIO.read(out)));
    }

    /** Each image of a GIF drawn at its place; more than one image, as each holds at most 256 colours. */
    static BufferedImage decodeAll(File out, int w, int h) throws Exception {
        // Uses the first ImageIO GIF reader; each image's left and top come from the
        // ImageDescriptor node of its native metadata, and it is drawn there on one RGB canvas of
        // w by h.
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(out));
        BufferedImage all = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < r.getNumImages(true); i++) {
            IIOMetadataNode d = (IIOMetadataNode)((IIOMetadataNode)r.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0"))
                    .getElementsByTagName("ImageDescriptor").item(0);
            all.getGraphics().drawImage(r.read(i), Integer.parseInt(d.getAttribute("imageLeftPosition")),
                    Integer.parseInt(d.getAttribute("imageTopPosition")), null);
        }
        assertTrue(r.getNumImages(false) > 1);
        return all;
    }

    /** More than 256 colours: each strip of rows is an image of its own, at its place, with its own colours. */
    @Test
    public void gifOfManyColoursDecodesWhole() throws Exception {
        BufferedImage photo = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 96; x++)
                photo.setRGB(x, y, x * 2 << 16 | y * 4 << 8 | x * y % 256);
        File png = tmp.newFile("photo.png"), out = tmp.newFile("photo.gif");
        ImageIO.write(photo, "png", png);
        new GIF(false).encode(load(png), new DataOutputStream(new FileOutputStream(out)));
        assertEquals(0, maxDiff(photo, decodeAll(out, 96, 64)));
    }

    /**
     * A row of more than 256 colours is split into parts of that row, each with its own colours;
     * here every pixel has a colour of its own, and the last table fills up on the last pixel.
     */
    @Test(timeout = 60000)
    public void gifOfARowOfManyColours() throws Exception {
        BufferedImage wide = new BufferedImage(300, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 300; x++)
                wide.setRGB(x, y, x << 8 | y);
        File png = tmp.newFile("wide.png"), out = tmp.newFile("wide.gif");
        ImageIO.write(wide, "png", png);
        new GIF(false).encode(load(png), new DataOutputStream(new FileOutputStream(out)));
        assertEquals(0, maxDiff(wide, decodeAll(out, 300, 64)));
    }

    /** A palette of 2 bits gets a colour table of 4 entries, as the header declares. */
    @Test
    public void gifOfATwoBitPalette() throws Exception {
        // Two rows of 2-bit indexes, the second reversed; the palette maps indexes 0 to 3 to red,
        // green, blue and white.
        byte[] pixels = {0, 1, 2, 3, 3, 2, 1, 0};
        IndexColorModel model = new IndexColorModel(2, 4, new byte[] {(byte) 255, 0, 0, (byte) 255},
                new byte[] {0, (byte) 255, 0, (byte) 255}, new byte[] {0, 0, (byte) 255, (byte) 255});
        BufferedImage want = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        // i % 4 and i / 4 place index i; e.g. i = 5 is (1, 1), index 2, blue.
        for (int i = 0; i < 8; i++)
            want.setRGB(i % 4, i / 4, model.getRGB(pixels[i]));
        File out = tmp.newFile("two.gif");
        new GIF(false).encode(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(4, 2, model, pixels, 0, 4)),
                new DataOutputStream(new FileOutputStream(out)));
        assertEquals(0, maxDiff(want, ImageIO.read(out)));
    }

    /** A file that is no image ends the encoding, with nothing written. */
    @Test(timeout = 60000)
    public void gifOfAMissingImage() throws Exception {
        File out = tmp.newFile("none.gif");
        new GIF(false).encode(load(new File(tmp.getRoot(), "none.png")), new DataOutputStream(new FileOutputStream(out)));
        // An empty file shows the encoder wrote no bytes for an image that never loads.
        assertEquals(0, out.length());
    }

    /** An image whose producer hands over a window of a wider buffer, from an offset. */
    @Test
    public void imageFromPartOfABuffer() throws Exception {
        // Two bytes before the first row, then three rows of scan width 6, of which 4 pixels per
        // row belong to the image.
        byte[] pixels = new byte[2 + 6 * 3];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = (byte) (i % 4);
        byte[] reds = {(byte) 255, 0, 0, (byte) 255}, greens = {0, (byte) 255, 0, (byte) 255};
        IndexColorModel model = new IndexColorModel(2, 4, reds, greens, new byte[] {0, 0, (byte) 255, (byte) 255});
        BufferedImage want = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 4; x++)
                want.setRGB(x, y, model.getRGB(pixels[2 + 6 * y + x]));
        File out = tmp.newFile("part.gif");
        try (DataOutputStream s = new DataOutputStream(new FileOutputStream(out))) {
            // Offset 2 and scan size 6 make the producer hand over a 4 by 3 window of the wider
            // buffer.
            Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(4, 3, model, pixels, 2, 6));
            assertEquals(ImageEncoder.ENCODE_GIF, new ImageEncoder().encode(img, s));
        }
        assertEquals(0, maxDiff(want, ImageIO.read(out)));
    }
}
