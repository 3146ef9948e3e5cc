/*
 * Paints a border and a background or image for an AWT component it draws into, and reports the
 * inner area left free of the border. The border int holds a style in its high 16 bits and a width
 * in its low 16 bits. An image surface, if one is set, takes the place of the background fill.
 * Styles other than none and shadow are handed to chartImageFilter when an image is set.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public abstract class chartComponent {

public Component owner;
private int border = chartConst.none;
private Color background = null;
private Image surface;

public void setBackground(Color c) {
    background = c;
}

/**
 * Every component built through here has its owner's font set to Dialog plain 12.
 */
public chartComponent(Component inst) {
    owner = inst;
    owner.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
}

public void paint(Graphics g) {
    Dimension size = owner.getSize();
    int padding = border & chartConst.widthmask;
    // With neither a surface nor a background, nothing is painted.
    if(surface == null) {
        if(background == null)
            return;
        else
            g.setColor(background);
        switch(border & chartConst.stylemask) {
            default :
                g.fillRect(0, 0, size.width, size.height);
                break;
            case chartConst.raise :
                g.fillRect(padding, padding,
                            size.width - padding, size.height - padding);
                // Raise passes 50 for the top and left edges and -30 for the bottom and right.
                // Recess swaps the two values, and solid uses 50 for both.
                drawBorder(g, size, padding, 50, -30);
                break;
            case chartConst.recess :
                g.fillRect(padding, padding,
                            size.width - padding, size.height - padding);
                drawBorder(g, size, padding, -30, 50);
                break;
            case chartConst.shadow :
                // The fill stops short of the right and bottom strips so that drawShadow can paint
                // them.
                g.fillRect(0, 0, size.width - padding, size.height - padding);
                drawShadow(g, size, padding);
                break;
            case chartConst.solid :
                g.fillRect(padding, padding,
                            size.width - padding, size.height - padding);
                drawBorder(g, size, padding, 50, 50);
                break;
        }
    }
    else switch(border & chartConst.stylemask) {
        case chartConst.none :
            // With no border style, the image is stretched over the whole owner.
            g.drawImage(surface, 0, 0, size.width, size.height, owner);
            break;
        case chartConst.shadow :
            g.drawImage(surface, 0, 0,
                        size.width - padding, size.height - padding, owner);
            drawShadow(g, size, padding);
            break;
        default :
            chartImageFilter.drawImageSurface(g, size, border, surface, owner);
            break;
    }
}

public void setBorder(int obj) {
    border = obj;
}

public int getBorder() {
    return border;
}

/**
 * Draws one line per pixel of width. The brighter value colours the top and left bands and the
 * darker value colours the bottom and right bands.
 */
private void drawBorder(Graphics g, Dimension size, int width,
                            int brighter, int darker) {
    Color back = owner.getBackground();
    g.setColor(chartUtil.highlight(back, brighter));
    for(int i = 0; i < width; i++)
        g.drawLine(0, i, size.width - i, i);
    for(int i = 0; i < width; i++)
        g.drawLine(i, 0, i, size.height - i);

    g.setColor(chartUtil.highlight(back, darker));
    for(int i = 0; i < width; i++)
        g.drawLine(i, size.height - 1 - i, size.width, size.height - 1 - i);
    for(int i = 0; i < width; i++)
        g.drawLine(size.width - 1 - i, i, size.width - 1 - i, size.height);
}

/**
 * Example: a 100x80 owner with raise width 3 gives (3,3,94,74), while shadow width 3 gives
 * (0,0,97,77).
 */
public Rectangle getShowArea() {
    Dimension size = owner.getSize();
    Rectangle result = new Rectangle(0, 0, size.width, size.height);
    int padding = border & chartConst.widthmask;
    switch(border & chartConst.stylemask) {
        case chartConst.none    :
        break;
        case chartConst.raise   :
        case chartConst.recess  :
        case chartConst.solid   :
            result.x = padding;
            result.y = padding;
            result.width -= padding * 2;
            result.height -= padding * 2;
        break;
        case chartConst.shadow  :
            result.width -= padding;
            result.height -= padding;
        break;
    }
    return result;
}

/**
 * Takes its colour from the parent's background shifted by -30, so the owner must have a parent.
 */
private void drawShadow(Graphics g, Dimension size, int width) {
    g.setColor(chartUtil.highlight(owner.getParent().getBackground(), -30));
    g.fillRect(size.width - width, width, width, size.height - width);
    g.fillRect(width, size.height - width, size.width - width, width);
}

/**
 * Does nothing here, so subclasses can override it.
 */
public void transform(chartMatrix mat) {}

public void setImageSurface(Image image) {
    surface = image;
}

}
