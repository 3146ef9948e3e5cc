package guitools;

import java.awt.Font;

/**
 * Key of Painter's text layout cache: equal when text, font, line spacing and width are equal.
 */
class layoutParam {
	String text;
	Font font;
	int lineSpacing;
	int width;

	layoutParam(String text, Font font, int lineSpacing, int width) {
		this.text = text;
		this.font = font;
		this.lineSpacing = lineSpacing;
		this.width = width;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof layoutParam))
			return false;
		layoutParam p = (layoutParam) obj;
		return lineSpacing == p.lineSpacing && width == p.width && text.equals(p.text)
			&& (font == null ? p.font == null : font.equals(p.font));
	}

	public int hashCode() {
		return text.hashCode() ^ width;
	}
}
