package com.mirevo.awt;

/**
 * Marks a Graphics that draws JFont text itself, so JGraphics does not wrap it.
 */
public interface JGraphicsable {
}
