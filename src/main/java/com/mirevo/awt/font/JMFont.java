/*
 * Wraps a parsed font in a java.awt.Font so it can stand where AWT fonts are expected, forwarding
 * drawing, metrics, widths and naming calls to the wrapped JFont. Static loaders parse TrueType
 * data into OpenTypeFont instances and cache them by name, tracking which base names are already
 * loaded; make wraps a loaded font, or returns null when loading fails. The wrapper keeps the
 * requested size as a float and converts it to points using a resolution from an attached
 * environment, a stored value, or the screen.
 */
package com.mirevo.awt.font;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.font.truetype.OpenTypeFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class JMFont extends Font implements JFont, JFontEnv {
    JFont impl;
    int resolution;
    JFontEnv env;
    boolean valid = true;
    float size;

    static {
        //preload the graphics environment and its font family names
        try {
            // Forces the local graphics environment and its font family list to initialise when
            // this class loads; any failure is ignored so class loading still succeeds.
            Class c = Class.forName("java.awt.GraphicsEnvironment");
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            String[] fonts = env.getAvailableFontFamilyNames();
        } catch (Exception e) {
        }
    }

    private static Hashtable fontCache = new Hashtable(10);
    private static Vector loadedBaseNames = new Vector(10);

    /**
     * Calls unload on every cached font, then empties both the cache and the base-name list, so
     * later loads parse files again.
     */
    public final static void unloadAllFonts() {
        Enumeration en = fontCache.elements();
        while (en.hasMoreElements()) {
            JFont jf = (JFont) en.nextElement();
            jf.unload();
        }
        fontCache.clear();
        loadedBaseNames.removeAllElements();
    }

    public void writeTo(RandomOutputable out) throws IOException {
        impl.writeTo(out);
    }

    public boolean isValid() {
        return valid;
    }

    public void setFontEnv(JFontEnv env) {
        this.env = env;
    }


    public void draw(Graphics g, String s, float x, float y) {
        impl.draw(g, s, x, y);
    }


    public JMFont(String psName, int resolution, float points, int style, JFont realFont) {
        // The AWT size is rounded, so points 10.6 gives 11, while size keeps the exact 10.6 that
        // getPoints uses.
        super(psName, style, Math.round(points));
        this.resolution = resolution;
        impl = realFont;
        valid = true;
        size = points;
    }

    public void unload() {
    }

    public final static JFont loadFont(String name, RandomInputable in) {
        // A cache hit skips the stream entirely. On a miss, a font whose base name was seen before
        // is still returned but not cached, so it is parsed again on each call; a parse failure
        // leaves f null.
        JFont f = (JFont) fontCache.get(name);
        if (f == null) {
            try {
                f = new OpenTypeFont(in);
                if (!loadedBaseNames.contains(f.getBaseName())) {
                    loadedBaseNames.addElement(f.getBaseName());
                    fontCache.put(name, f);
                }
            } catch (IOException e) {
            }
        }
        return f;
    }

    public final static JFont loadFont(String name) {
        JFont f = (JFont) fontCache.get(name);
        if (f == null) {
            // Only names ending in .ttf, in any letter case, are read from disk; other uncached
            // names give null.
            if (name.toLowerCase().endsWith(".ttf")) {
                try {
                    RandomInputable in = new RAFile(name, "r");
                    try {
                        f = new OpenTypeFont(in);
                    } catch (IOException e) {
                        // On a parse failure the file is closed and the exception rethrown to the
                        // outer catch, which returns null.
                        in.close();
                        throw e;
                    }
                    if (!loadedBaseNames.contains(f.getBaseName())) {
                        loadedBaseNames.addElement(f.getBaseName());
                        fontCache.put(name, f);
                    }
                } catch (IOException e) {
                }
            }
        }
        return f;
    }

    public JFont getImplFont() {
        return impl;
    }

    public int[] getWidths() {
        return impl.getWidths();
    }

    public final static JFont prepareName(String name) {
        JFont f = (JFont) fontCache.get(name);
        if (f == null) {
            if (name.toLowerCase().endsWith(".ttf")) {
                try {
                    RAFile in = new RAFile(name, "r");
                    try {
                        // Here the file is closed after parsing whether or not it succeeds, and
                        // the result is not put in the cache.
                        f = new OpenTypeFont(in, true);
                    } finally {
                        in.close();
                    }
                } catch (IOException ignore) {
                }
            }
        }
        return f;
    }

    public void setImplFont(JFont jf) {
        impl = jf;
    }


    /**
     * An attached environment's resolution wins; otherwise a zero resolution is replaced once by
     * the screen resolution and kept.
     */
    public int getResolution() {
        if (env != null)
            return env.getResolution();
        if (resolution == 0)
            resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        return resolution;
    }

    public final static JMFont make(String name, float size) {
        JMFont mf = null;
        JFont f = loadFont(name);
        if (f == null)
            mf = null;
        else {
            String fName = f.getMapFontName();
            // Resolution 0 defers the lookup to getResolution on first use.
            mf = new JMFont(fName, 0, size, f.getStyle(), f);
        }
        return mf;
    }

    public FontMetrics getFontMetrics() {
        return impl.getFontMetrics(this);
    }

    public FontMetrics getFontMetrics(JFontEnv env) {
        return impl.getFontMetrics(env);
    }

    public JFontHeader getFontHeader() {
        return impl.getFontHeader();
    }

    public String getPSName() {
        return impl.getPSName();
    }

    public String getBaseName() {
        return impl.getBaseName();
    }

    public float getPoints() {
        // Converts size from device units to points: size 20 at resolution 96 gives 20 * 72 / 96 =
        // 15.
        double res = 72.0 / getResolution();
        return (float) (size * res);
    }

    public String getMapFontName() {
        return impl.getMapFontName();
    }
}
