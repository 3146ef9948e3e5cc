package com.mirevo.awt;

/**
 * Tells a JFont the resolution, in dots per inch, that its sizes are given in.
 */
public interface JFontEnv {
    public int getResolution();
}
