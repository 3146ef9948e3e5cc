package jet.pdf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.io.IOException;

/**
 * The print job of a PDF export. Its one PDFGraphics writes a page each time it is disposed and
 * is handed out again for the next page; end finishes the file.
 */
public class PDFPrintJob extends PrintJob {
    public PDFGraphics g;

    public PDFPrintJob(PDFGraphics g) {
        this.g = g;
    }

    public Graphics getGraphics() {
        return g;
    }

    public Dimension getPageDimension() {
        return g.getPaperSize();
    }

    /**
     * One pixel is one PDF point.
     */
    public int getPageResolution() {
        return 72;
    }

    public boolean lastPageFirst() {
        return false;
    }

    /**
     * A failure to finish the file reaches the caller as the IOException it is.
     */
    public void end() {
        try {
            g.endFile();
        } catch (IOException e) {
            throw PDFPrintJob.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
