package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * An offscreen image whose Graphics draw JFont text. Java2D can not draw an Image subclass, so
 * JGraphics and the PDF export draw getImpl() instead.
 */
public class JImage extends Image {
    Image impl;

    public JImage(Image impl) {
        this.impl = impl;
    }

    public Image getImpl() {
        return impl;
    }

    public int getWidth(ImageObserver observer) {
        return impl.getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        return impl.getHeight(observer);
    }

    public ImageProducer getSource() {
        return impl.getSource();
    }

    public Graphics getGraphics() {
        return JGraphics.createGraphics(impl.getGraphics());
    }

    public Object getProperty(String name, ImageObserver observer) {
        return impl.getProperty(name, observer);
    }

    public void flush() {
        impl.flush();
    }
}
