/*
 * Wraps a Graphics2D and passes its calls on to it, with three exceptions. drawString with a
 * String checks whether the current font is a JFont and, if so, lets that font draw onto the
 * wrapped graphics. getFontMetrics asks a JFont for its own metrics. The Image forms of drawImage
 * swap a JImage for the image it holds. createGraphics decides whether wrapping is needed at all,
 * and create() wraps each copy again so child graphics keep the JFont handling. Font, color,
 * transform, clip and hints live only in the wrapped graphics, so the wrapper never holds drawing
 * state that could drift from it.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Wraps a screen, print or offscreen Graphics2D so that text in a JFont is drawn by the JFont
 * and a JImage by its implementation. Everything else goes to the wrapped graphics.
 */
public class JGraphics extends Graphics2D implements JGraphicsable {
    /**
     * Holds all the drawing state; drawString and getFontMetrics check the current font kept here.
     */
    Graphics2D g;

    /**
     * A JGraphicsable (PDF output, or an already wrapped graphics) and a null are returned as
     * they are, and so is a graphics that is not a Graphics2D.
     */
    public static Graphics createGraphics(Graphics g) {
        // JGraphics itself implements JGraphicsable, so an already wrapped graphics is never
        // wrapped twice. A graphics that is not a Graphics2D is returned unwrapped, because the
        // wrapper must pass the Graphics2D calls on to the graphics it holds.
        if (g == null || g instanceof JGraphicsable || !(g instanceof Graphics2D))
            return g;
        return new JGraphics((Graphics2D) g);
    }

    /**
     * Package-private, so outside code can get a wrapper only through createGraphics and its
     * checks.
     */
    JGraphics(Graphics2D g) {
        this.g = g;
    }

    /**
     * A JImage is an Image subclass that Java2D can not draw, so it is replaced by the image it
     * holds. Any other image, and null, pass through unchanged.
     */
    private static Image impl(Image img) {
        return img instanceof JImage ? ((JImage) img).getImpl() : img;
    }

    /**
     * Int coordinates are widened to float so that both overloads go through the same JFont check.
     */
    public void drawString(String str, int x, int y) {
        drawString(str, (float) x, (float) y);
    }

    /**
     * The font is read from the wrapped graphics on every call, so a setFont made through either
     * object counts. A JFont gets the wrapped graphics, not this wrapper, so its draw sees a
     * Graphics2D and uses that graphics' font size, color and transform.
     */
    public void drawString(String str, float x, float y) {
        Font f = g.getFont();
        if (f instanceof JFont)
            ((JFont) f).draw(g, str, x, y);
        else
            g.drawString(str, x, y);
    }

    /**
     * Graphics.getFontMetrics() with no argument reaches here with the current font. A JFont
     * supplies its metrics through its no-argument getFontMetrics, and any other font is measured
     * by the wrapped graphics.
     */
    public FontMetrics getFontMetrics(Font f) {
        if (f instanceof JFont)
            return ((JFont) f).getFontMetrics();
        return g.getFontMetrics(f);
    }

    /**
     * The copy is wrapped again so that text drawn in the child graphics still goes through the
     * JFont check.
     */
    public Graphics create() {
        return new JGraphics((Graphics2D) g.create());
    }

    /**
     * The seven Image forms of drawImage each unwrap a JImage first and return whatever the
     * wrapped graphics returns, including false while an image is still loading.
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return g.drawImage(impl(img), x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return g.drawImage(impl(img), x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return g.drawImage(impl(img), x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return g.drawImage(impl(img), x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return g.drawImage(impl(img), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return g.drawImage(impl(img), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        return g.drawImage(impl(img), xform, obs);
    }

    /**
     * A BufferedImage can never be a JImage, since both classes extend Image directly, so no
     * unwrapping is needed here.
     */
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        g.drawImage(img, op, x, y);
    }

    /**
     * RenderedImage and RenderableImage are interfaces that JImage does not implement, so these
     * images go through as given.
     */
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        g.drawRenderedImage(img, xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        g.drawRenderableImage(img, xform);
    }

    /**
     * Attributed text bypasses the JFont check and is drawn entirely by the wrapped graphics,
     * whatever font its attributes name.
     */
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        g.drawString(iterator, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        g.drawString(iterator, x, y);
    }

    /**
     * Glyph vectors likewise go straight through, with no JFont check.
     */
    public void drawGlyphVector(GlyphVector gv, float x, float y) {
        g.drawGlyphVector(gv, x, y);
    }

    public void draw(Shape s) {
        g.draw(s);
    }

    public void fill(Shape s) {
        g.fill(s);
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return g.hit(rect, s, onStroke);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return g.getDeviceConfiguration();
    }

    public void setComposite(Composite comp) {
        g.setComposite(comp);
    }

    public void setPaint(Paint paint) {
        g.setPaint(paint);
    }

    public void setStroke(Stroke s) {
        g.setStroke(s);
    }

    /**
     * Hints are held by the wrapped graphics. An OpenTypeFont draws by filling shapes, so its
     * glyphs follow shape hints such as KEY_ANTIALIASING rather than the text hints.
     */
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        g.setRenderingHint(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return g.getRenderingHint(hintKey);
    }

    public void setRenderingHints(Map<?, ?> hints) {
        g.setRenderingHints(hints);
    }

    public void addRenderingHints(Map<?, ?> hints) {
        g.addRenderingHints(hints);
    }

    public RenderingHints getRenderingHints() {
        return g.getRenderingHints();
    }

    /**
     * Transforms change only the wrapped graphics. A JFont that fills outlines on it is drawn
     * through the same transform, so its text follows translate, scale and rotate the same way
     * platform text does.
     */
    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public void translate(double tx, double ty) {
        g.translate(tx, ty);
    }

    public void rotate(double theta) {
        g.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        g.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        g.scale(sx, sy);
    }

    public void shear(double shx, double shy) {
        g.shear(shx, shy);
    }

    public void transform(AffineTransform tx) {
        g.transform(tx);
    }

    public void setTransform(AffineTransform tx) {
        g.setTransform(tx);
    }

    public AffineTransform getTransform() {
        return g.getTransform();
    }

    public Paint getPaint() {
        return g.getPaint();
    }

    public Composite getComposite() {
        return g.getComposite();
    }

    public void setBackground(Color color) {
        g.setBackground(color);
    }

    public Color getBackground() {
        return g.getBackground();
    }

    public Stroke getStroke() {
        return g.getStroke();
    }

    public void clip(Shape s) {
        g.clip(s);
    }

    public FontRenderContext getFontRenderContext() {
        return g.getFontRenderContext();
    }

    public Color getColor() {
        return g.getColor();
    }

    /**
     * Color and paint live in the wrapped graphics, so glyphs a JFont fills there take the current
     * color.
     */
    public void setColor(Color c) {
        g.setColor(c);
    }

    public void setPaintMode() {
        g.setPaintMode();
    }

    /**
     * XOR mode is also set on the wrapped graphics and applies to JFont glyph fills as much as to
     * shapes.
     */
    public void setXORMode(Color c1) {
        g.setXORMode(c1);
    }

    public Font getFont() {
        return g.getFont();
    }

    /**
     * The font is stored only in the wrapped graphics; drawString and getFontMetrics read it back
     * from there, so this is how a JFont gets switched on for text.
     */
    public void setFont(Font font) {
        g.setFont(font);
    }

    public Rectangle getClipBounds() {
        return g.getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public Shape getClip() {
        return g.getClip();
    }

    public void setClip(Shape clip) {
        g.setClip(clip);
    }

    /**
     * Pixel copies are done by the wrapped graphics alone.
     */
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        g.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height) {
        g.clearRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height) {
        g.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height) {
        g.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        g.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g.fillPolygon(xPoints, yPoints, nPoints);
    }

    /**
     * Disposes the wrapped graphics; the wrapper holds no resources of its own.
     */
    public void dispose() {
        g.dispose();
    }
}
