/*
 * Wraps an AWT Graphics so callers can draw in offset coordinates. Most drawing methods subtract
 * offx/offy before delegating, and getClipBounds adds them back so the clip is reported in the
 * same space. A second Graphics is only stored and handed back by getBufGraphics. The six-argument
 * drawLine builds thick and patterned lines (solid, dash, dot and dash-dot) out of the one-pixel
 * drawLine, fillRect and fillOval, so all its output goes through the same offset subtraction.
 * Color, font, paint-mode and dispose calls are forwarded unchanged.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.ImageObserver;

public class ExtGraphics {
	/**
	 * Target of every delegated call. offx/offy are applied on top of any translation this
	 * Graphics already has.
	 */
	Graphics g;
	/**
	 * Only stored and returned by getBufGraphics; no method here draws on it.
	 */
	Graphics bufGraphics;

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.fillRoundRect(x - offx, y - offy, width, height, arcWidth, arcHeight);
	}

	/**
	 * Shifts the device clip back into offset space. For example, with offx 100 a clip starting at
	 * device x 0 is reported at x 100.
	 */
	public Rectangle getClipBounds() {
		Rectangle r = g.getClipBounds();
		r.x += offx;
		r.y += offy;
		return r;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1 - offx, y1 - offy, x2 - offx, y2 - offy);
	}

	/**
	 * Pattern codes for the six-argument drawLine. NORMAL_LINE matches no case in its switch, so
	 * passing it draws nothing.
	 */
	public static final int	NORMAL_LINE		= 0;
	public static final int	SOLID_LINE		= 1;
	public static final int	DASH_LINE		= 2;
	public static final int	DOT_LINE		= 3;
	public static final int	DASHDOT_LINE	= 4;
	/**
	 * Dash length and the gap after each dash, in pixels. One dash period is 10 + 5 = 15.
	 */
	public static final int	LENGTH			= 10;
	public static final int	INTERVAL		= 5;

	/**
	 * Draws a line of thickness thikN in one of the pattern styles. Segments that are
	 * near-horizontal or near-vertical are filled as rectangles or ovals anchored at x1 or y1.
	 * Diagonals are drawn as thikN parallel one-pixel strokes, whose positions are computed mostly
	 * from 0 to width and height rather than from the endpoints.
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int thikN, int pattern) {
		boolean isHorLine = false, isVerLine = false;

		// Width and height are inclusive extents of the bounding box, so (0,0)-(9,2) gives 10 by
		// 3. That segment counts as horizontal when thikN is at least 3; otherwise it takes the
		// diagonal path.
		int width = Math.abs(x1 - x2) + 1, height = Math.abs(y1 - y2) + 1;
		if ((width > height) && (height <= thikN))
			isHorLine = true;
		else if ((width < height) && (width <= thikN))
			isVerLine = true;

		switch (pattern) {
			case ExtGraphics.SOLID_LINE:
				if (isHorLine || isVerLine) {
					// Because width and height are absolute values, the rectangle covers the
					// segment only when (x1,y1) is its top-left end.
					fillRect(x1, y1, width, height);
				} else {
					// Positive slope here means x grows while y shrinks on screen. Stroke i is
					// shifted by v = i/2, plus one for odd i, and odd and even strokes go to
					// opposite sides. So i = 0, 1, 2, 3, 4 give shifts 0, 1, 1, 2, 2 around the
					// main diagonal.
					if (isPositiveSlope(x1, y1, x2, y2)) {
						for (int i = 0; i < thikN; i++) {
							int v = i / 2;
							if (i % 2 == 1) {
								v = v + 1;
								drawLine(x1, height - 1 - v, width - 1 - v, 0);
							} else {
								drawLine(v, height - 1, width - 1, v);
							}
						}
					} else {
						for (int i = 0; i < thikN; i++) {
							int v = i / 2;
							if (i % 2 == 1) {
								v = v + 1;
								drawLine(v, y1, width - 1, height - 1 - v);
							} else {
								drawLine(x1, v, width - 1 - v, height - 1);
							}
						}
					}
				}
				break;
			case ExtGraphics.DASH_LINE:
				int Length = LENGTH;
				// Dash starts are 15 pixels apart. For width 35, dashes start at x 0, 15 and 30,
				// and the last one reaches x 39, past the segment's end at 34.
				int interval = Length + INTERVAL;

				if (isHorLine) {
					// Horizontal dashes start at x 0 while taking y from y1; vertical dashes below
					// start at y 0 and take x from x1.
					for (int i = 0; i < width; i += interval) {
						fillRect(i, y1, Length, height);
					}

				} else if (isVerLine) {
					for (int i = 0; i < height; i += interval) {
						fillRect(x1, i, width, Length);
					}

				} else {
					if (isPositiveSlope(x1, y1, x2, y2)) {
						// The walk runs along the longer axis, and the other coordinate is
						// interpolated with integer division. For example, width 100, height 20
						// and i 15 give y0 = 20 - 15*20/100 = 17 and y3 = 20 - 25*20/100 = 15.
						if (width > height) {
							for (int i = 0; i < width; i += interval) {
								int y0 = height - (i * height / width);
								int y3 = height - ((i + Length) * height / width);
								// Uses the same alternating scheme as the solid case, but shifts
								// both ends of each dash by v in x and in y together.
								for (int j = 0; j < thikN; j++) {
									int v = j / 2;
									if (j % 2 == 1) {
										v = v + 1;
										drawLine(i - v, y0 - v, i + Length - v, y3 - v);
									} else {
										drawLine(i + v, y0 + v, i + Length + v, y3 + v);
									}
								}
							}
						} else {
							// For segments taller than wide the roles swap: i walks along y, and x
							// is interpolated as i*width/height.
							for (int i = 0; i < height; i += interval) {
								int x0 = i * width / height;
								int x3 = (i + Length) * width / height;
								for (int j = 0; j < thikN; j++) {
									int v = j / 2;
									if (j % 2 == 1) {
										v = v + 1;
										drawLine(x0 - v, height - i - v, x3 - v, height - i - Length - v);
									} else {
										drawLine(x0 + v, height - i + v, x3 + v, height - i - Length + v);
									}
								}

							}
						}

					} else {
						// Negative slope: y grows with x, so it is interpolated directly instead
						// of being subtracted from height.
						if (width > height) {
							for (int i = 0; i < width; i += interval) {
								int y0 = i * height / width;
								int y3 = (i + Length) * height / width;
								for (int j = 0; j < thikN; j++) {
									int v = j / 2;
									if (j % 2 == 1) {
										v = v + 1;
										drawLine(i - v, y0 - v, i + Length - v, y3 - v);
									} else {
										drawLine(i + v, y0 + v, i + Length + v, y3 + v);
									}

								}
							}
						} else {
							for (int i = 0; i < height; i += interval) {
								int x0 = i * width / height;
								int x3 = (i + Length) * width / height;
								for (int j = 0; j < thikN; j++) {
									int v = j / 2;
									if (j % 2 == 1) {
										v = v + 1;
										drawLine(x0 - v, i - v, x3 - v, i + Length - v);
									} else {
										drawLine(x0 + v, i + v, x3 + v, i + Length + v);
									}

								}
							}
						}
					}
				}
				break;
			case ExtGraphics.DOT_LINE:
				// Dots are spaced thikN + INTERVAL apart, so thikN 3 gives a dot every 8 pixels.
				// Horizontal and vertical dots take their diameter from the segment's height or
				// width, while diagonal dots use thikN.
				int inteval = thikN + INTERVAL;
				if (isHorLine) {
					for (int i = 0; i < width; i += inteval) {
						fillOval(i, y1, height, height);
					}
				} else if (isVerLine) {
					for (int i = 0; i < height; i += inteval) {
						fillOval(x1, i, width, width);
					}

				} else {
					if (isPositiveSlope(x1, y1, x2, y2)) {
						if (width > height) {
							for (int i = 0; i < width; i += inteval) {
								fillOval(i, height - (i * height / width), thikN, thikN);
							}
						} else {
							for (int i = 0; i < height; i += inteval) {
								fillOval(i * width / height, height - i, thikN, thikN);
							}
						}
					} else {
						if (width > height) {
							for (int i = 0; i < width; i += inteval) {
								fillOval(i, i * height / width, thikN, thikN);
							}
						} else {
							for (int i = 0; i < height; i += inteval) {
								fillOval(i * width / height, i, thikN, thikN);
							}
						}

					}
				}
				break;

			case ExtGraphics.DASHDOT_LINE:
				// One period holds a dash, a gap, a dot and a gap, for 20 + thikN pixels (23 for
				// thikN 3). Each dot starts LENGTH + INTERVAL = 15 pixels after its dash.
				inteval = 20 + thikN;
				int Length_2 = LENGTH;
				if (isHorLine) {
					for (int i = 0; i < width; i += inteval) {
						fillRect(i, y1, Length_2, height);
						fillOval(i + Length_2 + INTERVAL, y1, height, height);
					}
				} else if (isVerLine) {
					for (int i = 0; i < height; i += inteval) {
						fillRect(x1, i, width, Length_2);
						fillOval(x1, i + Length_2 + INTERVAL, width, width);
					}
				} else {
					if (isPositiveSlope(x1, y1, x2, y2)) {
						if (width > height) {
							for (int i = 0; i < width; i += inteval) {
								int y0 = height - (i * height / width);
								int y3 = height - ((i + Length_2) * height / width);
								for (int j = 0; j < thikN; j++) {
									int v = j / 2;
									if (j % 2 == 1) {
										v = v + 1;
										drawLine(i - v, y0 - v, i + Length_2 - v, y3 - v);
									} else {
										drawLine(i + v, y0 + v, i + Length_2 + v, y3 + v);
									}
								}
								// The dot's y is interpolated at one dot width beyond its x. For
								// example, width 100, height 20, i 0 and thikN 3 give x 15 and y =
								// 20 - 18*20/100 = 17.
								fillOval(i + Length_2 + INTERVAL, height - (i + Length_2 + INTERVAL + thikN) * height / width, thikN, thikN);
							}
						} else {
							for (int i = 0; i < height; i += inteval) {
								int x0 = i * width / height;
								int x3 = (i + Length_2) * width / height;
								for (int j = 0; j < thikN; j++) {
									int v = j / 2;
									if (j % 2 == 1) {
										v = v + 1;
										drawLine(x0 - v, height - i - v, x3 - v, height - i - Length_2 - v);
									} else {
										drawLine(x0 + v, height - i + v, x3 + v, height - i - Length_2 + v);
									}
								}
								fillOval((i + Length_2 + INTERVAL) * width / height, height - (i + Length_2 + INTERVAL) - thikN, thikN, thikN);

							}
						}

					} else {
						if (width > height) {
							for (int i = 0; i < width; i += inteval) {
								int y0 = i * height / width;
								int y3 = (i + Length_2) * height / width;
								for (int j = 0; j < thikN; j++) {
									int v = j / 2;
									if (j % 2 == 1) {
										v = v + 1;
										drawLine(i - v, y0 - v, i + Length_2 - v, y3 - v);
									} else {
										drawLine(i + v, y0 + v, i + Length_2 + v, y3 + v);
									}
								}
								// Here y is interpolated one dot width before x. For example,
								// width 100, height 20, i 0 and thikN 3 give x 15 and y =
								// 12*20/100 = 2.
								fillOval(i + Length_2 + INTERVAL, (i + Length_2 + INTERVAL - thikN) * height / width, thikN, thikN);

							}
						} else {
							for (int i = 0; i < height; i += inteval) {
								int x0 = i * width / height;
								int x3 = (i + Length_2) * width / height;
								for (int j = 0; j < thikN; j++) {
									int v = j / 2;
									if (j % 2 == 1) {
										v = v + 1;
										drawLine(x0 - v, i - v, x3 - v, i + Length_2 - v);
									} else {
										drawLine(x0 + v, i + v, x3 + v, i + Length_2 + v);
									}
								}
								fillOval((i + Length_2 + INTERVAL) * width / height, i + Length_2 + INTERVAL, thikN, thikN);

							}
						}
					}
				}
				break;
		}
	}

	/**
	 * A SystemColor is turned into a plain Color with the RGB value it has at this moment, and
	 * that value is what XOR painting then uses.
	 */
	public void setXORMode(Color c1) {
		if (c1 instanceof SystemColor)
			c1 = new Color(c1.getRGB());
		g.setXORMode(c1);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		g.drawArc(x - offx, y - offy, width, height, startAngle, arcAngle);
	}

	public void drawString(String s, int x, int y) {
		g.drawString(s, x - offx, y - offy);
	}

	/**
	 * Affects only later calls; g's own translation is left as it is.
	 */
	public void setOff(int offx, int offy) {
		this.offx = offx;
		this.offy = offy;
	}

	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		g.draw3DRect(x - offx, y - offy, width, height, raised);
	}

	public void fillOval(int x, int y, int width, int height) {
		g.fillOval(x - offx, y - offy, width, height);
	}

	public int getOffY() {
		return offy;
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return g.drawImage(img, x - offx, y - offy, observer);
	}

	public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, ImageObserver observer) {
		return g.drawImage(img, x - offx, y - offy, width, height, observer);
	}

	public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x - offx, y - offy, bgcolor, observer);
	}

	public void drawBytes(byte data[], int offset, int length, int x, int y) {
		g.drawBytes(data, offset, length, x - offx, y - offy);
	}

	public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x - offx, y - offy, width, height, bgcolor, observer);
	}

	/**
	 * Only the destination corners are shifted. The source corners are image pixels and pass
	 * through unchanged.
	 */
	public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return g.drawImage(img, dx1 - offx, dy1 - offy, dx2 - offx, dy2 - offy, sx1, sy1, sx2, sy2, observer);
	}

	public void drawChars(char data[], int offset, int length, int x, int y) {
		g.drawChars(data, offset, length, x - offx, y - offy);
	}

	public int getOffX() {
		return offx;
	}

	/**
	 * Applies the offsets. The five-argument form with isOff false passes x and y to g unchanged.
	 */
	public void fillRect(int x, int y, int width, int height) {
		fillRect(x, y, width, height, true);
	}

	int offx = 0, offy = 0;

	public void fillRect(int x, int y, int width, int height, boolean isOff) {
		if (isOff)
			g.fillRect(x - offx, y - offy, width, height);
		else
			g.fillRect(x, y, width, height);
	}

	public void drawOval(int x, int y, int width, int height) {
		g.drawOval(x - offx, y - offy, width, height);
	}

	public String toString() {
		return g.toString();
	}

	/**
	 * Stores both Graphics without copying them; drawing starts with the given offsets.
	 */
	public ExtGraphics(Graphics g, Graphics temp_g, int offx, int offy) {
		this.g = g;
		bufGraphics = temp_g;
		this.offx = offx;
		this.offy = offy;
	}

	/**
	 * Moves g's origin but leaves offx/offy alone, so later calls get both shifts.
	 */
	public void translate(int x, int y) {
		g.translate(x, y);
	}

	
	public Color getColor() {
		return g.getColor();
	}

	
	public void setColor(Color c1) {

		g.setColor(c1);
	}

	
	public void setPaintMode() {

		g.setPaintMode();
	}

	/**
	 * True when one endpoint lies left-below and the other right-above, in either order. Equal x
	 * or equal y gives false. So (0,10)-(10,0) is true and (0,0)-(10,10) is false.
	 */
	boolean isPositiveSlope(int x1, int y1, int x2, int y2) {
		if (((x1 > x2) && (y1 < y2)) || ((x1 < x2) && (y1 > y2)))
			return true;
		else
			return false;
	}

	
	public Font getFont() {
		return g.getFont();
	}

	
	public void setFont(Font font) {
		g.setFont(font);

	}

	
	public Graphics getGraphics() {
		return g;
	}

	
	public FontMetrics getFontMetrics() {
		return g.getFontMetrics();
	}

	
	public FontMetrics getFontMetrics(Font f) {
		return g.getFontMetrics(f);
	}

	
	public void fillArc(int x, int y, int w, int h, int start, int arc) {
		g.fillArc(x - offx, y - offy, w, h, start, arc);
	}

	
	public void clearRect(int x, int y, int w, int h) {
		clearRect(x, y, w, h, true);
	}

	
	public void clearRect(int x, int y, int w, int h, boolean isOff) {
		if (isOff)
			g.clearRect(x - offx, y - offy, w, h);
		else
			g.clearRect(x, y, w, h);

	}

	
	/**
	 * Only the source rectangle is shifted. In AWT destx/desty are distances relative to that
	 * rectangle, so they need no offset.
	 */
	public void copyArea(int x, int y, int w, int h, int destx, int desty) {
		g.copyArea(x - offx, y - offy, w, h, destx, desty);

	}

	
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.drawRoundRect(x - offx, y - offy, w, h, aw, ah);
	}

	
	public void fill3DRect(int x, int y, int w, int h, boolean raised) {
		g.fill3DRect(x - offx, y - offy, w, h, raised);

	}

	
	/**
	 * Disposes only the wrapped Graphics; the buffer Graphics is not touched.
	 */
	public void dispose() {
		g.dispose();

	}

	public Graphics getBufGraphics() {
		return bufGraphics;
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x - offx, y - offy, w, h);
	}
}
