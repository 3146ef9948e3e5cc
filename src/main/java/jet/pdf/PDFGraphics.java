/*
 * Implements AWT Graphics by writing PDF content-stream operators as text into a StringBuffer
 * rather than painting pixels. Each drawing call converts AWT coordinates (origin top-left, y
 * down, plus the accumulated translation) into page coordinates with y flipped against the paper
 * height. Ovals and arcs are built from cubic Bezier pieces fitted through sampled ellipse points.
 * Text is cut by splitText into escaped runs that _drawString writes with fonts registered in the
 * PdfExt. Copies made by create share one buffer, and flushPage, which dispose calls on the print
 * job's own instance, closes open q levels, compresses the buffer into the page's stream and the
 * document is then written.
 */
package jet.pdf;

import com.etymon.pj.exception.InvalidPdfObjectException;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjPage;
import com.etymon.pj.object.PjPages;
import com.etymon.pj.object.PjPagesNode;
import com.etymon.pj.object.PjRectangle;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjStream;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JGraphicsable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.Vector;

import jet.util.EncodingTools;
import jet.util.IntVector;

/**
 * Each instance is one drawing surface over a PdfExt document; copies from create share its
 * document, print job and content buffer.
 */
public class PDFGraphics
			extends Graphics
			implements PrintGraphics, JGraphicsable, PDFGraphicsable
			{
    /**
     * Print job built in the constructor around this instance; copies from create share it, and
     * dispose compares its g field with this to decide whether to finish the page.
     */
    PDFPrintJob printJob;
    /**
     * Page that flushPage completes; null until the first flush, which then uses the document's
     * existing first page, and replaced by a fresh PjPage after every flush so later flushes
     * append new pages.
     */
    PjPage page;
    /**
     * Accumulated translation in AWT units, added by convertX and convertY to every coordinate;
     * copies start with the parent's offset.
     */
    double dx;
    double dy;
    PdfExt pdf;
    Dimension paperSize;
    /**
     * Not written when set; every drawing call emits it again through appendColorForFill or
     * appendColorForStroking.
     */
    Color color = Color.black;
    Font font;
    /**
     * Starts as an empty rectangle at the origin; clipRect intersects with it, so setClip needs to
     * give it a size first for clipRect to leave any area.
     */
    Rectangle clip = new Rectangle();
    /**
     * Operators for the current page. create hands this same object to copies, so their output
     * interleaves with this one; flushPage swaps in a new buffer that copies made earlier don't
     * see.
     */
    StringBuffer contentBuffer = new StringBuffer();
    /**
     * Public, static and not final, so one value serves every instance; true whenever
     * EncodingTools.encodingType() is not -1, which makes splitText use the default charset and
     * double-byte runs.
     */
    public static boolean bIsChinese = EncodingTools.encodingType() != -1;
    /**
     * Set by the first dispose of a copy so a second dispose writes no further Q operators.
     */
    boolean isDisposed = false;
    /**
     * Counts q operators not yet matched by Q; restoreState, dispose and flushPage bring it back
     * to zero.
     */
    int saveDepth = 0;
    /**
     * Called only after a flush, so the next flush registers and appends this new page.
     */
    private void resetPage() {
        page = new PjPage();
        }
    public PrintJob getPrintJob() {
        return printJob;
        }
    /**
     * Rows hold the weights of the four cubic Bezier points at parameter 0, 1/3, 2/3 and 1; row 1
     * is 8/27, 12/27, 6/27 and 1/27, and row 2 is the same reversed.
     */
    private static final double [][] param
        = new double [][] { {1, 0, 0, 0},
                            {0.29629629850387573D, 0.4444444477558136D, 0.2222222238779068D, 0.03703703731298447D},
                            {0.03703703731298447D, 0.2222222238779068D, 0.4444444477558136D, 0.29629629850387573D},
                            {0, 0, 0, 1} };
    public void setPaintMode() {
        }
    public Dimension getPaperSize() {
        return paperSize;
        }
    /**
     * Crop box spans the whole paper from the origin to paperSize in PDF units; flushPage sets it
     * on each page it finishes.
     */
    private void setCropBox () {
        PjRectangle cropBox = new PjRectangle();
        cropBox.setLowerLeftX( new PjNumber ( 0.0f ) );
        cropBox.setLowerLeftY( new PjNumber ( 0.0f ) );
        cropBox.setUpperRightX( new PjNumber( paperSize.width ) );
        cropBox.setUpperRightY( new PjNumber( paperSize.height ) );
        page.setCropBox( cropBox );
        }
    /**
     * Java prints doubles below 0.001 in magnitude with an exponent, such as 1.0E-4, which a PDF
     * number can't hold; such values, zero included, become 0.000001 with the sign kept. Negative
     * zero is not below zero, so it gives the positive form.
     */
    private static final String formatCoord(double coord) {
        if (Math.abs(coord) < 0.001D)
            if (coord < 0D)
                return "-0.000001";
            else
                return "0.000001";
        else
            return String.valueOf(coord);
        }
    /**
     * Writes the current color as an rg fill color, each channel scaled to 0..1 by colorToUnit;
     * red 255, green 128, blue 0 becomes 1.0, about 0.502 and 0.0.
     */
    public final void appendColorForFill() {
        contentBuffer.append("\n")
        .append(colorToUnit(color.getRed())).append(" ")
        .append(colorToUnit(color.getGreen())).append(" ")
        .append(colorToUnit(color.getBlue())).append(" ")
        .append("rg").append("\n")
        ;
        }
    /**
     * Same as appendColorForFill but with RG, which sets the stroking color used by S and s.
     */
    public final void appendColorForStroking() {
        contentBuffer.append("\n")
        .append(colorToUnit(color.getRed())).append(" ")
        .append(colorToUnit(color.getGreen())).append(" ")
        .append(colorToUnit(color.getBlue())).append(" ")
        .append("RG").append("\n")
        ;
        }
    // Solves for the two inner Bezier control points that pass through the sampled curve points in q.
    private static final double [][] bezierControls
        (final double [][] p, double [][] q) {
        // The end points are copied from the samples because the curve must start and end exactly
        // there; only the two inner control points are unknown.
        p[0][0] = q[0][0];
        p[0][1] = q[0][1];
        p[3][0] = q[3][0];
        p[3][1] = q[3][1];
        // Subtracts the known end-point terms from the samples at one third and two thirds,
        // leaving two linear equations per axis in the inner control points.
        double x1 = q[1][0] - p[0][0] * param[1][0] - p[3][0] * param[1][3];
        double y1 = q[1][1] - p[0][1] * param[1][0] - p[3][1] * param[1][3];
        double x2 = q[2][0] - p[0][0] * param[2][0] - p[3][0] * param[2][3];
        double y2 = q[2][1] - p[0][1] * param[2][0] - p[3][1] * param[2][3];
        // Cramer's rule on that 2 by 2 system; with the weights in param the determinant is
        // 144/729 - 36/729 = 4/27, so it is never zero.
        double d = param[1][1] * param[2][2] - param[1][2] * param[2][1];
        p[2][0] = (param[1][1] * x2 - param[2][1] * x1) / d;
        p[2][1] = (param[1][1] * y2 - param[2][1] * y1) / d;
        p[1][0] = (param[2][2] * x1 - param[1][2] * x2) / d;
        p[1][1] = (param[2][2] * y1 - param[1][2] * y2) / d;
        // Results go into p, which is also returned, so callers reuse the same array for every
        // piece.
        return p;
        }
    // Splits text into escaped string segments; n holds true for plain segments and false for octal-escaped ones.
    private static final boolean splitText(String s,Vector m,Vector n){
        boolean last_dbcs=false;
        boolean start=true;
        // Chinese text goes through the default (double-byte) charset, other text through
        // WinAnsi, the fonts' encoding; read back as ISO-8859-1 each char holds one byte value
        // from 0 to 255. If the decoding fails, the original string is kept.
        try{
            byte [] b=bIsChinese ? s.getBytes() : s.getBytes("Cp1252");
            s=new String(b,"8859_1");
        }catch(Exception e){};
        int l=s.length();
        StringBuffer oct=new StringBuffer();
        // Two kinds of run alternate: plain runs (start true) and, in double-byte mode only, runs
        // of octal escapes (start false); before a char is added to a run of the other kind, the
        // open run is emitted with its flag.
        for(int i=0;i<l;++i){
            char c=s.charAt(i);
            switch(c){
                case '(':
                    if(!start){
                        m.addElement(oct.toString());
                        n.addElement(new Boolean(false));
                        oct=new StringBuffer();
                        start=true;
                    }
                    oct.append("\\"+"(");
                    break;
                // Unlike the other escaped chars, the escaped ) is appended before an open octal
                // run is emitted, so it becomes the last part of that run.
                case ')':
                    oct.append("\\"+")");
                    if(!start){
                        m.addElement(oct.toString());
                        n.addElement(new Boolean(false));
                        oct=new StringBuffer();
                        start=true;
                    }
                    break;
                case '\\':
                    if(!start){
                        m.addElement(oct.toString());
                        n.addElement(new Boolean(false));
                        oct=new StringBuffer();
                        start=true;
                    }
                    oct.append("\\"+"\\");
                    break;
                case '\n':
                    if(!start){
                        m.addElement(oct.toString());
                        n.addElement(new Boolean(false));
                        oct=new StringBuffer();
                        start=true;
                    }
                    oct.append("\\"+"n");
                    break;
                case '\r':
                    if(!start){
                        m.addElement(oct.toString());
                        n.addElement(new Boolean(false));
                        oct=new StringBuffer();
                        start=true;
                    }
                    oct.append("\\"+"r");
                    break;
                case '\f':
                    if(!start){
                        m.addElement(oct.toString());
                        n.addElement(new Boolean(false));
                        oct=new StringBuffer();
                        start=true;
                    }
                    oct.append("\\"+"f");
                    break;
                case '\t':
                    if(!start){
                        m.addElement(oct.toString());
                        n.addElement(new Boolean(false));
                        oct=new StringBuffer();
                        start=true;
                    }
                    oct.append("\\"+"t");
                    break;
                case '\b':
                    if(!start){
                        m.addElement(oct.toString());
                        n.addElement(new Boolean(false));
                        oct=new StringBuffer();
                        start=true;
                    }
                    oct.append("\\"+"b");
                    break;
                default:
                    // Values below decimal 20 or above 127 are written as octal escapes; in
                    // single-byte mode a value of 233 becomes \351 inside a plain run.
                    if(c<20 || c>127){
                        char c2;
                        boolean is_dbcs=(c>127 || c<0);
                        // Only in double-byte mode does such a char open an octal run, first
                        // emitting any non-empty plain run; in single-byte mode start stays true,
                        // so escapes stay in the plain run.
                        if(!start || !bIsChinese){
                        }else{
                            if(!(oct.length()>0)){                                }else{
                                m.addElement(oct.toString());
                                n.addElement(new Boolean(true));
                                oct=new StringBuffer();
                            }
                            start=false;
                        }
                        oct.append('\\');
                        oct.append(Integer.toOctalString(c));
                        // In double-byte mode a value above 127 is taken as the lead byte of a
                        // pair, so the next char is consumed and escaped with it; plain A followed
                        // by one pair gives the runs A (true) and the two escapes (false).
                        if(is_dbcs){
                            if(bIsChinese){
                                c2=s.charAt(++i);
                                oct.append('\\');
                                oct.append(Integer.toOctalString(c2));
                            }
                        }
                        // Tracks whether the most recent octal-escaped char was a lead byte;
                        // escapes for ( ) \ and the named control chars don't change it.
                        last_dbcs=is_dbcs;
                    }else{
                        // A plain char ends an open octal run.
                        if(!start) {
                            m.addElement(oct.toString());
                            n.addElement(new Boolean(false));
                            oct=new StringBuffer();
                            start=true;
                        }
                        oct.append(c);
                    }
            }
        }
        // The last run is emitted with the current mode as its flag; an empty string adds nothing,
        // leaving both vectors empty.
        if(oct.length()!=0){
            m.addElement(oct.toString());
            n.addElement(new Boolean(start));
        }
        // True only in double-byte mode when the last octal-escaped char was a lead byte;
        // _drawString uses it to pick the font when the text yields a single run.
        return last_dbcs && bIsChinese;
        }
    public FontMetrics getFontMetrics(Font font) {
        // A JFont supplies its own metrics; any other font is measured through the default
        // toolkit.
        if(font instanceof JFont)
            return ((JFont)font).getFontMetrics();
        else
            return Toolkit.getDefaultToolkit().getFontMetrics(font);
        }
    public void setFont(Font f) {
        font = f;
        }
    public Font getFont() {
        return font;
        }
    public Graphics create() {
        // Copies use the protected no-argument constructor, so no media box is set and no print
        // job is made; page stays null and saveDepth starts at zero.
        PDFGraphics g = new PDFGraphics();
        g.pdf = pdf;
        g.paperSize = paperSize;
        g.printJob = printJob;
        g.color = color;
        g.font = font;
        // The buffer is shared, not copied, so the copy draws into the same page content.
        g.contentBuffer = contentBuffer;
        // The copy keeps only the size of this clip, placed at the origin.
        g.setClip(0, 0, clip.width, clip.height);
        g.dx = dx;
        g.dy = dy;
        return g;
        }
    /**
     * Maps a 0..255 channel to the 0..1 range of PDF color operators; 51 gives 0.2.
     */
    private double colorToUnit(int i) {
        return (double)i/255D;
        }
    /**
     * Adds the translation; x needs no flip because PDF and AWT x both grow to the right.
     */
    public final String convertX(double d) {
        return formatCoord(dx + d);
        }
    /**
     * Flips y, since PDF y grows upward from the bottom of the page: with paper height 842, dy 10
     * and y 100 the result is 842 - 10 - 100 = 732.
     */
    public final String convertY(double d) {
        return formatCoord(paperSize.height - dy - d);
        }
    protected PDFGraphics() {}
    public Color getColor() {
        return color;
        }
    public void setColor(Color c) {
        color = c;
        }
    public void translate(int x, int y) {
        _translate(x, y);
        }
    protected void _translate(double x, double y) {
        dx += x;
        dy += y;
        }
    void flushPage() {
        try {
            // The first flush fills the document's existing first page; every later one registers
            // the fresh page from resetPage and appends it.
            if (page == null)
                page = (PjPage)pdf.getObject(pdf.getPage(1));
            else
                pdf.appendPage(pdf.registerObject(page));
            setCropBox();
            // Open q levels are closed before the buffer is read so their Q operators land in this
            // page's stream.
            while (saveDepth > 0)
                restoreState();
            byte [] ba=getResult().getBytes();
        // Content goes into a Flate-compressed stream registered as a new object, whose number is
        // attached to the page by addToPage below.
        int i = pdf.registerObject(new PjStream(ba).flateCompress());
            IntVector v = pdf.getRes();
            // Each resource id held by PdfExt is set on the page as a reference with generation 0.
            for (int j = 0; j < v.size(); j++)
                page.setResources(new PjReference(
                    new PjNumber(v.elementAt(j)), PjNumber.ZERO));
            pdf.addToPage(page, i);
            // A fresh buffer and page follow, so drawing after a flush starts the next page.
            contentBuffer = new StringBuffer();
            resetPage();
            } catch (Throwable t) {
            // Checked PDF or I/O exceptions leave through sneakyThrow even though flushPage
            // declares none.
            throw sneakyThrow(t);
            }
        }
    private void setMediaBoxFromRoot() {
        try {
            // The media box goes on the root pages node, so pages that don't set their own inherit
            // the paper size.
            setMediaBox((PjPages)pdf.getObject(pdf.getRootPages()));
            } catch (Throwable t) {
            throw sneakyThrow(t);
            }
        }
    private void setMediaBox(PjPagesNode pgsnode) {
        PjRectangle mediabox = new PjRectangle();
        mediabox.setLowerLeftX(new PjNumber(0.0F));
        mediabox.setLowerLeftY(new PjNumber(0.0F));
        mediabox.setUpperRightX(new PjNumber(paperSize.width));
        mediabox.setUpperRightY(new PjNumber(paperSize.height));
        pgsnode.setMediaBox(mediabox);
        }
    /**
     * Needs a PdfExt with a root pages node; the paper size sets the media box here and each
     * page's crop box at flush, and the print job is built around this instance.
     */
    public PDFGraphics(PdfExt p, Dimension Psize) throws InvalidPdfObjectException {
        pdf = p;
        paperSize = Psize;
        printJob = new PDFPrintJob(this);
        setMediaBoxFromRoot();
        }
    public void dispose() {
        // The instance held as printJob.g finishes the page and writes the file. Any other
        // instance closes all q levels it opened, and only on its first dispose.
        if (printJob.g != this)
            if(!isDisposed) {
                isDisposed = true;
                // A copy closes only the q levels it opened itself, counted in its own saveDepth,
                // but writes the Q operators into the shared buffer.
                while (saveDepth > 0) {
                    contentBuffer.append("Q\n");
                    saveDepth --;
                    }
                } else {}
        else
            try {
                // The print job's instance finishes the current page and then writes the whole
                // document, so drawing through copies needs to end before this.
                flushPage();
                pdf.writeToFile();
                } catch(Exception e) {throw sneakyThrow(e);}
        }
    public String getResult() {
        return contentBuffer.toString();
        }
    public void endFile() throws IOException {
        pdf.endFile();
        }
    public void finalize() {
        }
    // Samples four points on the ellipse arc from startangle over arcangle.
    private static final double [][] arcBezierPoints
        (final double p[][], final int x, final int y, final int width, final int height
        , final double startangle, final double arcangle) {
        // Center and half-axes of the bounding box; the float casts keep odd sizes exact, so width
        // 101 at x 0 gives center 50.5 and half-width 50.5.
        double h = ((float) height)/2,
                w = ((float) width)/2,
                xo = (x+((float) width)/2),
                yo = (y + ((float) height)/2);
        // Points sit at 0, 1/3, 2/3 and all of the sweep. y subtracts the sine because AWT y grows
        // down, so positive angles turn counterclockwise on the page as in Graphics.drawArc; angle
        // 0 is the right edge of the box.
        p[0][0] = xo + w * Math.cos(startangle);
        p[0][1] = yo - h * Math.sin(startangle);
        p[1][0] = xo + w * Math.cos(startangle + arcangle / 3);
        p[1][1] = yo - h * Math.sin(startangle + arcangle / 3);
        p[2][0] = xo + w * Math.cos(startangle + arcangle / 3 * 2);
        p[2][1] = yo - h * Math.sin(startangle + arcangle / 3 * 2);
        p[3][0] = xo + w * Math.cos(startangle + arcangle);
        p[3][1] = yo - h * Math.sin(startangle + arcangle);
        return p;
        }
    /**
     * Returns the stored rectangle itself, so a caller that changes it changes this clip.
     */
    public Rectangle getClipBounds() {
        return clip;
        }
    public void clipRect(int x, int y, int width, int height) {
        // Intersects in AWT coordinates; the translation is applied only when the path is written.
        Rectangle r = clip.intersection(new Rectangle(x, y, width, height));
        clip.x = r.x;
        clip.y = r.y;
        clip.width = r.width;
        clip.height = r.height;
        // Every call opens a new q level that nothing here closes, so clips nest and only
        // restoreState, dispose or flushPage undo them.
        saveDepth++;
        // The clip path runs one unit outside the rectangle on every side; for clip (10, 20, 100,
        // 50), no translation and paper height 842 its corners are x 9 and 111, y 823 and 771. W
        // then n clips without painting.
        contentBuffer.append("q\n")
            .append(convertX(clip.x - 1)).append(" ").append(convertY(clip.y - 1)).append(" ").append("m").append("\n")
            .append(convertX(clip.x + clip.width  + 1)).append(" ").append(convertY(clip.y - 1)).append(" ").append("l").append("\n")
            .append(convertX(clip.x + clip.width + 1)).append(" ").append(convertY(clip.y + clip.height + 1)).append(" ").append("l").append("\n")
            .append(convertX(clip.x-1)).append(" ").append(convertY(clip.y + clip.height + 1)).append(" ").append("l").append("\n")
            .append("W\n").append("n\n")
            ;
        }
    /**
     * Only replaces the stored rectangle; nothing is written, so clips set by earlier clipRect
     * calls stay in force in the stream.
     */
    public void setClip(int x, int y, int width, int height) {
         clip.x = x;
         clip.y = y;
         clip.width  = width;
         clip.height = height;
        }
    /**
     * Any shape is reduced to its bounding rectangle.
     */
    public void setClip(Shape shape) {
        Rectangle r = shape.getBounds();
        setClip(r.x, r.y, r.width, r.height);
         }
    public Shape getClip(){
        return clip;
         }
    public void clearRect(int x, int y, int width, int height) {
        }
     public void setXORMode(Color color){
         }
    public void copyArea(int x, int y, int width, int height, int dx, int dy){
         }
    public void drawString(String s, int x, int y) {
        _drawString(s, x, y);
        }
    protected void _drawString(String s, double x, double y) {
        // Any exception is printed and the string is skipped, so drawString itself doesn't throw.
        try {
        String key1=null;
        String key2=null;
        StringBuffer oct = new StringBuffer();
        boolean ret=false;
        Vector m = new Vector();
        Vector n = new Vector();
        // m and n come back in step, one flag per run.
        ret = PDFGraphics.splitText(s,m,n);
        int m_size=m.size();
        if(m_size == 0)
        return;
        // With more than one run both fonts are fetched: key2 for plain runs and key1 from
        // getChFont for octal runs. With one run only a single key is fetched, chosen by
        // splitText's return value; a JFont is then looked up through getUserFont.
        if(font instanceof JFont){
        if(m_size > 1){
            key2 = pdf.getFont(font) ;
            key1 = pdf.getChFont(font);
        }else{
        if(ret){
            key1 = pdf.getChFont(font);
        }else{
            key2 = pdf.getUserFont((JFont)font);
        }
        }
        }else{
        if(m_size > 1){
            key2 = pdf.getFont(font);
            key1 = pdf.getChFont(font);
        }else{
        if(ret){
            key1 = pdf.getChFont(font);
        }else{
            key2 = pdf.getFont(font);
        }
        }
        }
        appendColorForFill();
        // Each run's flag picks its font: true selects key2, false key1.
        boolean t_ret = ((Boolean)n.firstElement()).booleanValue();
        // The text position is set once with Td at (x - 1, y - 1) in AWT terms; later runs only
        // switch font with Tf, because Tj moves the position past what it shows, so runs follow
        // one another on the line.
        contentBuffer.append("BT").append("\n")
        .append("/").append(t_ret?key2:key1).append(" ").append(font.getSize()).append(" ").append("Tf").append("\n")
        .append(convertX(x - 1)).append(" ").append(convertY(y - 1)).append(" ").append("Td").append("\n")
        .append("(").append(m.firstElement().toString()).append(") ").append("Tj").append("\n")
        ;
         for(int i = 1; i < m_size; i++) {
             t_ret = ((Boolean)n.elementAt(i)).booleanValue();
         contentBuffer.append("/").append(t_ret?key2:key1).append(" ").append(font.getSize()).append(" ").append("Tf").append("\n")
                      .append("(").append(m.elementAt(i).toString()).append(") ").append("Tj").append("\n")
             ;
             }
             contentBuffer.append("ET").append("\n");
            }catch(Exception e) {e.printStackTrace();}
        }
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        }
    /**
     * Each line is its own stroked path with the color emitted again; drawRect and drawRoundRect
     * build their edges this way.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        appendColorForStroking();
        contentBuffer.append(convertX(x1)).append(" ").append(convertY(y1)).append(" ").append("m").append("\n")
            .append(convertX(x2)).append(" ").append(convertY(y2)).append(" ").append("l").append("\n")
            .append("S").append("\n")
            ;
         }
    public final void moveTo(double x, double y) {
        contentBuffer.append(convertX(x)).append(" ").append(convertY(y)).append(" ").append("m").append("\n")
            ;
        }
    public final void lineTo(double x, double y) {
        contentBuffer.append(convertX(x)).append(" ").append(convertY(y)).append(" ").append("l").append("\n")
            ;
        }
    /**
     * Writes a cm matrix with the six values as given, without the translation or y flip of
     * convertX and convertY; each value passes through formatCoord.
     */
    public final void CTM(double a, double b, double c, double d, double e, double f) {
        contentBuffer.append(formatCoord(a)).append(" ").append(formatCoord(b)).append(" ").append(formatCoord(c)).append(" ").append(formatCoord(d)).append(" ").append(formatCoord(e)).append(" ").append(formatCoord(f)).append(" ").append(" cm").append("\n");
        }
    public final void strokePath() {
        contentBuffer.append(" ").append("S").append("\n");
        }
    public final void closePath() {
        contentBuffer.append(" ").append("h").append("\n");
        }
    public final void newPath() {
        contentBuffer.append(" ").append("n").append("\n");
        }
    public final void closeStrokePath() {
        contentBuffer.append(" ").append("s").append("\n");
        }
    /**
     * Does nothing when no q level is open, so it never writes an unmatched Q.
     */
    public final void restoreState() {
        if (saveDepth > 0) {
            contentBuffer.append("Q").append("\n");
            saveDepth--;
            }
        }
    /**
     * saveDepth counts this level so flushPage or dispose can close it if the caller does not.
     */
    public final void saveState() {
        saveDepth++;
        contentBuffer.append("q").append("\n");
        }
    /**
     * q[0], q[1] are a control point and q[2], q[3] the end point; the v operator takes the
     * current point as its first control point.
     */
    public final void quadTo(double q[]) {
        for (int i = 0; i < 4; i += 2)
            contentBuffer.append(convertX(q[i])).append(" ").append(convertY(q[i + 1])).append(" ");
        contentBuffer.append(" ").append("v").append("\n");
        }
    /**
     * Expects six values, two control points then the end point, continuing from the current
     * point.
     */
    public final void cubicTo(double p[]) {
        for (int i = 0; i < 6; i += 2)
            contentBuffer.append(convertX(p[i])).append(" ").append(convertY(p[i + 1])).append(" ");
        contentBuffer.append(" ").append("c").append("\n");
        }
    /**
     * Skips row 0, the start point, which must already be the current point.
     */
    private final void cubicTo(double p[][]) {
        for (int i = 1; i < 4; i++) {
            contentBuffer.append(convertX(p[i][0])).append(" ").append(convertY(p[i][1])).append(" ");
            }
        contentBuffer.append(" ").append("c").append("\n");
        }
    /**
     * PDF re takes the lower-left corner, which in AWT terms is the bottom edge y + height; sizes
     * are written unchanged since the flip keeps them. For y 100, height 50 and paper height 842
     * the corner y is 692.
     */
    public final void rect(int x, int y, int width, int height) {
        contentBuffer.append(convertX(x)).append(" ").append(convertY(y+height)).append(" ").append(width).append(" ").append(height).append(" ").append("re").append("\n");
         }
    public final void fillPath() {
        contentBuffer.append(" ").append("f").append("\n");
        }
    public final void eofillPath() {
        contentBuffer.append(" ").append("f*").append("\n");
        }
    /**
     * W then n makes the current path the clip and ends it unpainted.
     */
    public final void endClip() {
        contentBuffer.append("W\nn\n"
            );
        }
    /**
     * W alone lets the next paint operator both paint the path and clip to it.
     */
    public final void endClipUN() {
        contentBuffer.append("W\n");
        }
    /**
     * s closes the path back to the first point and strokes it.
     */
    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
        appendColorForStroking();
        contentBuffer.append(convertX(xPoints[0])).append(" ").append(convertY(yPoints[0])).append(" ").append("m").append("\n");
        for (int i = 1; i < nPoints; i++) {
            contentBuffer.append(convertX(xPoints[i])).append(" ").append(convertY(yPoints[i])).append(" ").append("l").append("\n");
            }
        contentBuffer.append("s").append("\n");
        }
    /**
     * Same path as drawPolygon but ended with S, so the last point is not joined to the first.
     */
    public void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
        appendColorForStroking();
        contentBuffer.append(convertX(xPoints[0])).append(" ").append(convertY(yPoints[0])).append(" ").append("m").append("\n");
        for (int i = 1; i < nPoints; i++) {
            contentBuffer.append(convertX(xPoints[i])).append(" ").append(convertY(yPoints[i])).append(" ").append("l").append("\n");
            }
        contentBuffer.append("S").append("\n");
        }
    /**
     * ni is the name PdfExt returns for the registered image; null means nothing is drawn and
     * false is returned.
     */
    private boolean drawImage(String ni, int x, int y, int width, int height) {
        if(ni != null) {
            // The cm maps the image's unit square onto width by height with its lower-left at the
            // AWT point (x, y + height - 1), and q and Q keep that matrix from later drawing. For
            // x 10, y 20, height 30 and paper height 842 the corner lands at 10, 793.
            contentBuffer.append("q\n")
                .append(width).append(" ").append("0").append(" ").append("0").append(" ").append(height).append(" ").append(convertX(x)).append(" ").append(convertY(y + height - 1)).append(" ").append("cm").append("\n")
                .append("/").append(ni).append(" ").append("Do").append("\n")
                .append("Q\n")
                ;
            return true;
        } else
            return false;
        }
    public boolean drawImage(Image mi, int x, int y, ImageObserver observer) {
        // With no size given, the image is placed at its own width and height.
        return drawImage(pdf.regImage(mi), x, y, mi.getWidth(observer), mi.getHeight(observer));
        }
    public boolean drawImage(Image mi, int x, int y, int width, int height, ImageObserver observer) {
        return drawImage(pdf.regImage(mi), x, y, width, height);
        }
    /**
     * The background color is not used.
     */
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return drawImage(img, x, y, observer);
        }
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return drawImage(img, x, y, width, height, observer);
        }
    /**
     * Source coordinates are not used; the whole image is scaled into the destination, whose size
     * counts both corners, so dx1 0 and dx2 99 give width 100.
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2-dx1+1, dy2-dy1+1, observer);
        }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2-dx1+1, dy2-dy1+1, observer);
        }
    /**
     * A negative width or height draws nothing, a zero one draws a single line, and otherwise the
     * four edges are drawn as separate lines.
     */
    public void drawRect(int x, int y, int width, int height) {
        if (width >= 0 && height >= 0)
            if (height == 0 || width == 0)
                drawLine(x, y, x+width, y+height);
            else {
                drawLine(x, y, x + width, y);
                drawLine(x + width, y, x + width, y + height);
                drawLine(x + width, y + height, x, y + height);
                drawLine(x, y + height, x, y);
                }
        }
     public void fillRect(int x, int y, int width, int height) {
        appendColorForFill();
        contentBuffer.append(convertX(x)).append(" ").append(convertY(y+height)).append(" ").append(width).append(" ").append(height).append(" ").append("re").append("\n")
            .append("f").append("\n");
         }
     /**
      * Corners are quarter arcs of arcWidth by arcHeight, counterclockwise from the top right;
      * each straight edge joins arc ends set in by half the arc size from the box corners.
      */
     public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        drawArc(x + width - arcWidth, y, arcWidth, arcHeight, 0, 90);
        drawLine(x + arcWidth / 2, y, x + width - arcWidth / 2, y);
        drawArc(x, y, arcWidth, arcHeight, 90, 90);
        drawLine(x, y + arcHeight / 2, x, y + height - arcHeight / 2);
        drawArc(x, y + height - arcHeight, arcWidth, arcHeight, 180, 90);
        drawLine(x + arcWidth / 2, y + height, x + width - arcWidth / 2, y + height);
        drawArc(x + width - arcWidth, y + height - arcHeight, arcWidth, arcHeight, 270, 90);
        drawLine(x + width, y + height - arcHeight / 2, x + width, y + arcHeight / 2);
         }
     /**
      * Four quarter pies for the corners, four edge strips between them and one center rectangle
      * together cover the box.
      */
     public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        fillArc(x + width - arcWidth, y, arcWidth, arcHeight, 0, 90);
        fillRect(x + arcWidth / 2, y, width - arcWidth, arcHeight / 2);
        fillArc(x, y, arcWidth, arcHeight, 90, 90);
        fillRect(x, y + arcHeight / 2, arcWidth / 2, height - arcHeight);
        fillArc(x, y + height - arcHeight, arcWidth, arcHeight, 180, 90);
        fillRect(x + arcWidth / 2, y + height - arcHeight / 2, width - arcWidth, arcHeight / 2);
        fillArc(x + width - arcWidth, y + height - arcHeight, arcWidth, arcHeight, 270, 90);
        fillRect(x + width - arcWidth / 2, y + arcHeight / 2, arcWidth / 2, height - arcHeight);
        fillRect(x + arcWidth / 2, y + arcHeight / 2, width - arcWidth, height - arcHeight);
        }
     public void drawOval(int x, int y, int width, int height) {
        appendColorForStroking();
        // 1 i sets the flatness tolerance to 1 before the curves.
        contentBuffer.append("1 ").append("i\n");
        double p[][] = new double[4][2];
        double q[][] = new double[4][2];
        double startangle = 0;
        double arcangle = Math.PI / 4;
        boolean is_begin = true;
        // Eight 45 degree pieces, each a cubic fitted through four points on the ellipse, make a
        // closed outline starting at the right edge.
        for (int i = 0; i < 8; i++) {
            q = arcBezierPoints(q, x, y, width, height, startangle, arcangle);
            // Each piece starts where the last ended, since startangle advances by the sweep, so
            // only the first piece needs an m.
            p = bezierControls(p, q);
            startangle += arcangle;
            if(is_begin) {
                contentBuffer.append(convertX(p[0][0])).append(" ").append(convertY(p[0][1])).append(" ").append("m").append("\n");
                is_begin=false;
                }
            for (int j = 1; j < 4; j++) {
                contentBuffer.append(convertX(p[j][0])).append(" ").append(convertY(p[j][1])).append(" ");
                }
            contentBuffer.append(" ").append("c").append("\n");
            }
        contentBuffer.append("s\n");
        }
     public void fillOval(int x, int y, int width, int height) {
        appendColorForFill();
        contentBuffer.append("1 ").append("i\n");
        double p[][] = new double[4][2];
        double q[][] = new double[4][2];
        double startangle = 0;
        // Six 60 degree pieces are used here instead of eight, and f fills the path, closing it.
        double arcangle = Math.PI / 3;
        boolean is_begin = true;
        for (int i = 0; i < 6; i++) {
            q = arcBezierPoints(q, x, y, width, height, startangle, arcangle);
            p = bezierControls(p, q);
            startangle += arcangle;
            if(is_begin) {
                contentBuffer.append(convertX(p[0][0])).append(" ").append(convertY(p[0][1])).append(" ").append("m").append("\n");
                is_begin=false;
                }
            for (int j = 1; j < 4; j++) {
                contentBuffer.append(convertX(p[j][0])).append(" ").append(convertY(p[j][1])).append(" ");
                }
            contentBuffer.append(" ").append("c").append("\n");
            }
        contentBuffer.append("f\n");
        }
     public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        appendColorForStroking();
        contentBuffer.append("1 ").append("i\n");
        double p[][] = new double[4][2];
        double q[][] = new double[4][2];
        // Degrees become radians, and the sweep is cut into 45 degree pieces with the remainder
        // last, so 100 gives 45, 45 and 10; a negative sweep is cut the same way clockwise. A
        // sweep of at most 45 degrees either way, including zero, is drawn as a single piece.
        double startangle = startAngle * Math.PI / 180;
        double arcangle = arcAngle < 0 ? -Math.PI / 4 : Math.PI / 4;
        double totalangle = arcAngle * Math.PI / 180;
        boolean is_begin = true, onemoretime = true;
        do {
            if (Math.abs(totalangle) > Math.abs(arcangle))
                totalangle -= arcangle;
            else {
                arcangle = totalangle;
                onemoretime = false;
                }
            // Pieces chain from startangle, so the stroke follows the arc from its start to its
            // end and S leaves it open.
            q = arcBezierPoints(q, x, y, width, height, startangle, arcangle);
            p = bezierControls(p, q);
            startangle += arcangle;
            if(is_begin) {
                contentBuffer.append(convertX(p[0][0])).append(" ").append(convertY(p[0][1])).append(" ").append("m").append("\n");
                is_begin=false;
                }
            for (int i = 1; i < 4; i++) {
                contentBuffer.append(convertX(p[i][0])).append(" ").append(convertY(p[i][1])).append(" ");
                }
            contentBuffer.append(" ").append("c").append("\n");
            } while(onemoretime);
        contentBuffer.append("S\n");
         }
     /**
      * Builds a pie slice: a line from the ellipse center to the arc start, the arc pieces as in
      * drawArc, and f, which closes the path back to the center.
      */
     public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle ) {
        appendColorForFill();
        contentBuffer.append("1 ").append("i\n");
        double p[][] = new double[4][2];
        double q[][] = new double[4][2];
        double startangle = startAngle * Math.PI / 180;
        double arcangle = arcAngle < 0 ? -Math.PI / 4 : Math.PI / 4;
        double totalangle = arcAngle * Math.PI / 180;
        boolean is_begin = true, onemoretime = true;
        do {
            if (Math.abs(totalangle) > Math.abs(arcangle))
                totalangle -= arcangle;
            else {
                arcangle = totalangle;
                onemoretime = false;
                }
            q = arcBezierPoints(q, x, y, width, height, startangle, arcangle);
            p = bezierControls(p, q);
            startangle += arcangle;
            if(is_begin) {
                contentBuffer.append(convertX(x+((float) width)/2)).append(" ").append(convertY((y+((float) height)/2))).append(" ").append("m").append("\n");
                contentBuffer.append(convertX(p[0][0])).append(" ").append(convertY(p[0][1])).append(" ").append("l").append("\n");
                is_begin=false;
                }
            for (int i = 1; i < 4; i++) {
                contentBuffer.append(convertX(p[i][0])).append(" ").append(convertY(p[i][1])).append(" ");
                }
            contentBuffer.append(" ").append("c").append("\n");
            } while(onemoretime);
        contentBuffer.append("f\n");
        }
     public void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
        appendColorForFill();
        contentBuffer.append(convertX(xPoints[0])).append(" ").append(convertY(yPoints[0])).append(" ").append("m").append("\n");
        int j = 0;
        // The loop runs to nPoints and wraps with i % nPoints, so the last line returns to the
        // first point; with 3 points the indices are 1, 2, 0.
        for (int i = 1; i <= nPoints; i++) {
            j = i % nPoints;
            contentBuffer.append(convertX(xPoints[j])).append(" ").append(convertY(yPoints[j])).append(" ").append("l").append("\n");
            }
        contentBuffer.append("f\n");
        }
    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException and the cast is erased, so any
        // throwable passes through unchecked; the RuntimeException return type only lets callers
        // write throw sneakyThrow(t).
        throw (T) thrown;
        }
}
