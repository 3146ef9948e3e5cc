package com.mirevo.image.encoder.jpeg;

import com.mirevo.image.encoder.ImageFrame;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * <code>JPEGEncoder</code> class encapsulates JPEG encoder functionality.
 *
 */
public class JPEGEncoder {

    /**
     * <code>JPEGEncoder</code> object constructor.
     */
    private JPEGEncoder() {}

    /**
     * Encodes data to the JPEG output stream.
     *
     * @param outputStream data output stream.
     * @param imageFrames  image frames.
     * @throws java.io.IOException SHALL throw IOException if image encoding process failed.
     */
    public static void encode(DataOutputStream outputStream, Vector imageFrames) throws IOException {

        // Only the first frame is encoded.
        ImageFrame imageFrame = (ImageFrame) imageFrames.elementAt(0);

        // TYPE_INT_RGB keeps no alpha, so any transparency from the color model is dropped in the
        // output.
        BufferedImage bufferedImage = new BufferedImage(imageFrame.width, imageFrame.height, BufferedImage.TYPE_INT_RGB);

        for (int x = 0; x < imageFrame.width; x++) {
            for (int y = 0; y < imageFrame.height; y++) {

                int colorComponent;

                if (imageFrame.pixels instanceof byte[]) {
                    // Pixels are stored row by row, so the index is y * width + x. The pixel array
                    // must hold at least width * height entries.
                    colorComponent = ((byte[]) imageFrame.pixels)[y * imageFrame.width + x];
                } else {
                    colorComponent = ((int[]) imageFrame.pixels)[y * imageFrame.width + x];
                }

                bufferedImage.setRGB(x, y, imageFrame.model.getRGB(colorComponent));
            }
        }

        // The encoder writes straight to the caller's stream. The stream is neither flushed nor
        // closed here.
        JPEGImageEncoder jpegImageEncoder = JPEGCodec.createJPEGEncoder(outputStream);
        jpegImageEncoder.encode(bufferedImage);
    }
}
