package jet.udo;

import java.awt.Rectangle;

/**
 * A result object that writes its own HTML. When toHTML gives null it is drawn as an image, and
 * the links are mapped onto their areas of that image.
 */
public interface HtmlGeneratable {
    public String toHTML();

    public String[] getHyperLinks();

    public Rectangle[] getHyperLinkAreas();
}
