/*
 * Builds and paints the sections of a subreport and the shapes that span them. createChildren
 * rebuilds the children from a DSContainer, keeping one entry per section so that shape attach
 * indexes can find their sections. It places each shape from the positions of its attached
 * sections. paint draws in layers: container backgrounds, figure interiors, containers, then
 * figure outlines on top.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportSubReport extends JReportContainer {
	/**
	 * One entry per section in data-stream order: the component, or the raw result when the
	 * section is invisible.
	 */
	Vector sections = new Vector();
	int res;

	public void paint(Graphics g) {
		// With a null clip no child is painted, only the eraser fill.
		Rectangle clip = g.getClipBounds();
		if (hasEraser()) {
			Dimension d = getSize();
			g.setColor(getBackground());
			g.fillRect(0, 0, d.width - 1, d.height - 1);
		}

		Rectangle bounds;
		Component tmpC;
		//Containers
		Vector nc = new Vector();
		//Components
		Vector fc = new Vector();
		// Children are visited from last to first, so both vectors hold them in reverse component
		// order.
		for (int i = getComponentCount() - 1; i >= 0; --i) {
			tmpC = getComponent(i);
			bounds = tmpC.getBounds();
			if (tmpC.isVisible() && clip != null) {

				if (clip.intersects(bounds)) {
					if (tmpC instanceof JReportContainer) {
						nc.addElement(tmpC);

						// A container's background is filled only over the clipped overlap, before
						// any figure interior.
						if (((TransparentPeer) tmpC).hasEraser()) {
							Rectangle area = clip.intersection(bounds);
							g.setColor(tmpC.getBackground());
							g.fillRect(area.x, area.y, area.width, area.height);
						}

					} else {
						fc.addElement(tmpC);

					}

				}

			}

		}

		int form = fc.size();
		int cona = nc.size();
		// Figures come first, then containers; only figures with an eraser get their interior
		// drawn. Each child paints through its own Graphics, translated and clipped to its bounds
		// and disposed in finally.
		for (int i = 0; i < form + cona; i++) {
			Component c;
			if (i < form) {
				c = (Component) fc.elementAt(i);
				if (!((TComponent) c).hasEraser()) continue;

			} else {
				c = (Component) nc.elementAt(i - form);

			}

			bounds = c.getBounds();
			Graphics gx = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
			try {
				if (i < form) {
					((FigurePeer) c).paintInterior(gx);
				} else {
					c.paint(gx);

				}

			} finally {
				gx.dispose();
			}
		}

		// Outlines of every figure, eraser or not, are drawn last so they sit above containers.
		for (int i = 0; i < form; i++) {
			TComponent c = (TComponent) fc.elementAt(i);
			bounds = c.getBounds();
			Graphics gx = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
			try {
				((FigurePeer) c).paintShape(gx);

			} finally {
				gx.dispose();
			}
		}

	}


	/**
	 * Clears the previous sections and children. A result with bit 0x200 set is a section, and
	 * types 18, 19, 20, 22 and 23 are shapes; any other type adds nothing.
	 */
	public void createChildren(DSContainer rvSection) {
		res = rvSection.getResolution();
		sections.removeAllElements();
		removeAll();
		Vector children = rvSection.getChildren();
		int tmpo;
		JRObjectResult tmp;
		JRObjectRender child;
		for (int i = 0, size = children.size(); i < size; ++i) {
			tmp = (JRObjectResult) children.elementAt(i);
			child = null;
			tmpo = tmp.getObjectType();
			if ((tmpo & 0x200) == 512) {
				boolean invisible = ((Boolean) tmp.getPropertyByName("Invisible").getObject()).booleanValue();
				if (!invisible) {
					child = createComponent(tmp);
					sections.addElement(child);
				} else {
					sections.addElement(tmp);
				}
			} else if (tmpo == 18 || tmpo == 23 || tmpo == 22 || tmpo == 19 || tmpo == 20) {
				DSShape shapeTemplate = (DSShape) tmp;
				PropertySetable template = shapeTemplate.getTemplate();
				// An unattached top starts at 0 and an unattached bottom ends at the last pixel
				// row, both at x margin 0.
				int bubble = 0, eraser = getSize().height - 1, topm = 0, botm = 0;
				int topA = shapeTemplate.getTopAttachIndex(), botA = shapeTemplate.getBottomAttachIndex();
				// As on the page, a shape attached to an invisible section is skipped.
				if (topA != -1 && !(sections.elementAt(topA) instanceof JReportContainer) || botA != -1 && !(sections.elementAt(botA) instanceof JReportContainer))
					continue;
				if (topA != -1) {
					JReportContainer c = (JReportContainer) sections.elementAt(topA);
					topm = c.getLocation().x;
					// The position is the attached section's y, minus its pixelStartY, plus the
					// attach offset.
					bubble = c.getLocation().y - c.pixelStartY + Unit.convertUnitToPixel(((Integer) template.getPropertyByName("TopAttachPosY").getObject()).intValue(), res);
				}

				if (botA != -1) {
					JReportContainer c = (JReportContainer) sections.elementAt(botA);
					botm = c.getLocation().x;
					eraser = c.getLocation().y - c.pixelStartY + Unit.convertUnitToPixel(((Integer) template.getPropertyByName("BottomAttachPosY").getObject()).intValue(), res);
				}

				child = JReportViewer.createRender(tmp);
				child.setProperty(shapeTemplate);

				int startX_pixel = Unit.convertUnitToPixel(((Integer) template.getPropertyByName("TopAttachPosX").getObject()).intValue(), res);
				int endX_pixel = Unit.convertUnitToPixel(((Integer) template.getPropertyByName("BottomAttachPosX").getObject()).intValue(), res);

				if (child instanceof JReportLine) {
					((JReportLine) child).setCoordinates(topm + startX_pixel, bubble, botm + endX_pixel, eraser);
				} else {
					((Component) child).setBounds(topm + startX_pixel, bubble, (botm + endX_pixel) - (topm + startX_pixel) + 1, eraser - bubble + 1);
				}
			}

			if (child != null) {
				add((Component) child);
			}

		}

	}

}
