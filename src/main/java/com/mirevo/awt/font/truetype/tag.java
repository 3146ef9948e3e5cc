package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * A font table that reads itself from the font's table directory.
 */
interface tag {
    public void read(OpenTypeFont o, RandomInputable ar) throws IOException;
}
