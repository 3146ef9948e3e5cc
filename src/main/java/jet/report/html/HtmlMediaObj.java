/*
 * Writes a picture field from the current record into the HTML table as an IMG in its own cell.
 * publish reads the binary column named by the ColumnName property, saves it as an image file
 * through the document and references that file. Media type 0 bytes are written unchanged. Media
 * type 1 bytes are decoded as a bitmap, drawn into an off-screen image and saved with saveChart.
 * The cell and its closing tag are written even when nothing is saved, and the published flag
 * keeps each instance to one output.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.datastream.DSContainer;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;

/**
 * Produce a <IMG> element to display a picture in the HTML format.
 */
public class HtmlMediaObj extends HtmlObject
{
    HtmlMediaObj(HtmlDoc doc, HtmlStyleSheet ss, JRObjectResult result, int index,
            boolean skipSeectionBackground, DSContainer container)
    {
        // Goes through the base constructor that sizes the cell with setBounds.
        super(doc, ss, result, index, skipSeectionBackground, container);
    }

    /**
     * Publish HTML <IMG> element to the document.
     * @param row
     * @return the columns that would be occupied for padding.
     */
    int publish(int row)
    {
        try
        {
            String src;
            if (!published)
            {
                // The opening cell goes on row and the IMG on row+1; the closing tag steps back to
                // row.
                doc.append(row++, "<TD COLSPAN=").append(bounds.width)
                        .append(" ROWSPAN=").append(bounds.height).appendln(">");
                DbBinary cell = (DbBinary)result.getRecord().getCell((String)result
                        .getPropertyByName("ColumnName").getObject());
                // A null cell leaves an empty table cell.
                if (!cell.isNull())
                {
                    byte[] tmpBuf = cell.get();
                    int mediaType = ((Integer)result.getPropertyByName("MediaType").
                            getObject()).intValue();
                    if (tmpBuf != null)
                    {
                        // The document's chartname counter is incremented for each image, so
                        // pictures in the same document get distinct file names.
                        String fn = "image_" + doc.filename + "_" + (doc.chartname++);
                        boolean saved = false;
                        if (mediaType == 0)
                        {
                            // Only the extension depends on the first three bytes: .gif when they
                            // match, .jpg otherwise. The data is saved unchanged.
                            if (tmpBuf[0] == 0x47 && tmpBuf[1] == 0x49 &&
                                    tmpBuf[2] == 0x46)
                                fn += ".gif";
                            else
                                fn += ".jpg";
                            doc.saveImage(fn, tmpBuf);
                            saved = true;
                        }
                        else if (mediaType == 1)
                        {
                            // The tracker waits until the decoded image has loaded, so getWidth
                            // and getHeight report its real size.
                            MediaTracker mt = new MediaTracker(HtmlDoc.window);
                            Image img = null;
                            BitmapReader bmp = BitmapReader.loadFromBMP(new DataInputStream(
                                    new ByteArrayInputStream(tmpBuf)));
                            fn += ".gif";
                            if (bmp != null) img = HtmlDoc.window.createImage(bmp.getMemImgSrc());
                            if (img != null)
                            {
                                mt.addImage(img, 0);
                                // An interrupt is swallowed, and the code carries on with whatever
                                // sizes the image reports.
                                try { mt.waitForID(0); } catch (InterruptedException e) {}
                                int w = img.getWidth(HtmlDoc.window), h = img.getHeight(HtmlDoc.window);
                                HtmlDoc.window.setVisible(true);
                                // The decoded image is copied into a window-created buffer of the
                                // same size, and that buffer is what saveChart writes.
                                Image buffer = HtmlDoc.window.createImage(w, h);
                                Graphics g = buffer.getGraphics();
                                try {
                                    g.setClip(0, 0, w, h);
                                    g.drawImage(img, 0, 0, HtmlDoc.window);
                                } finally {
                                    g.dispose();
                                    HtmlDoc.window.dispose();
                                }
                                // saveChart returns the name to put in SRC, which replaces the one
                                // built above.
                                fn = doc.saveChart(fn, buffer, false);
                                saved = true;
                            }
                        }
                        // When no file was saved (a media type other than 0 or 1, or a bitmap that
                        // did not decode), only the empty cell is written.
                        if (saved)
                        {
                            // Display size comes from the picture object's width and height
                            // converted to pixels, not from the image data.
                            doc.append(row, "<IMG WIDTH=").append(Unit.convertUnitToPixel((
                                    (DSPicture)result).getWidth())).append(" HEIGHT=").append(
                                    Unit.convertUnitToPixel(((DSPicture)result)
                                    .getHeight())).append(" BORDER=0 HSPACE=0 VSPACE=0 ");
                            src = fn;
                            // The file name also serves as the ALT text.
                            doc.append("SRC=\"").append(src).append("\" ALT=\"");
                            doc.append(src).appendln("\">");
                        }
                    }
                }
                doc.appendln(--row, "</TD>");
                doc.flush();
                published = true;
            }
            return bounds.width;
        }
        catch (Throwable t)
        {
            // Any failure, checked or not, is passed on unwrapped; published is then still false,
            // so a later call would try again.
            throw rethrow(t);
        }
    }

    /**
     * Rethrows any exception, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        // The cast is unchecked, so T is inferred as RuntimeException at the call site and no
        // throws clause is needed. The return type lets callers write throw rethrow(t), which
        // tells the compiler the method ends there.
        throw (T) t;
    }
}
