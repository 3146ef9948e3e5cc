/*
 * Renders one report field as an AWT component and lets the user sort or drill down from it.
 * setProperty copies the font, colors, alignment, decorations and formatted text from the
 * data-stream field, and it must run before paint, which reads dataField. paint insets the box by
 * its borders and shadow and fills the pattern. It then draws the text in one of three ways: at
 * the field's own baseline, from precomputed line-break ranges, or through Painter with word wrap.
 * Mouse handling either shows a sort popup, whose items call back actionPerformed to sort the data
 * stream and reload the viewer, or drills down on a group through the enclosing JReportViewer.
 */
package jet.thinviewer;

import guitools.MsgBox;
import guitools.Painter;
import guitools.toolkit.JDebug;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JViewResource;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JReportField extends JReportBox implements ActionListener {
	boolean strikeout;
	boolean underline;
	int align;
	boolean wordWrap;
	String text = null;
	DSField dataField = null;
	int patternStyle;
	Color patternColor;
	/**
	 * Keeps the last sort popup so it can be detached from its parent before a new one is
	 * attached.
	 */
	private PopupMenu sortPopup = null;

	/**
	 * pp must be both a JRObjectResult and a DSField; every property is read by name and cast, so
	 * a missing property or a value of another type throws here.
	 */
	public void setProperty(PropertySetable pp) {
		super.setProperty(pp);
		patternStyle = ((Integer) pp.getPropertyByName("PatternStyle").getObject()).intValue();
		patternColor = (Color) pp.getPropertyByName("PatternColor").getObject();

		int res = ((JRObjectResult) pp).getResolution();
		dataField = (DSField) pp;
		setForeground((Color) pp.getPropertyByName("Foreground").getObject());
		String fname = (String) pp.getPropertyByName("FontFace").getObject();
		int fstyle = 0;
		if (((Boolean) pp.getPropertyByName("Bold").getObject()).booleanValue()) {
			fstyle |= Font.BOLD;
		}
		if (((Boolean) pp.getPropertyByName("Italic").getObject()).booleanValue()) {
			fstyle |= Font.ITALIC;
		}
		setFont(FontSets.getFont(fname, fstyle, ((Integer) pp.getPropertyByName("FontSize").getObject()).intValue(), res, dataField.getFontParams()));
		strikeout = ((Boolean) pp.getPropertyByName("StrikeOut").getObject()).booleanValue();
		underline = ((Boolean) pp.getPropertyByName("Underline").getObject()).booleanValue();
		align = ((Integer) pp.getPropertyByName("Alignment").getObject()).intValue();
		wordWrap = ((Boolean) pp.getPropertyByName("WordWrap").getObject()).booleanValue();

		// If formatting the field throws, a warning is logged and an error box shown, and text
		// keeps its previous value (initially null, so paint then draws nothing); an
		// IllegalArgumentException from the box itself is ignored.
		try {
			text = ((DSField) pp).toString();
		} catch (Exception js) {
			JDebug.WARNING(js);
			try {
				MsgBox.promptError(this, js);
			} catch (IllegalArgumentException jsex) {
			}
		}
	}

	/**
	 * Enabling mouse events makes processMouseEvent run even though no MouseListener is
	 * registered.
	 */
	public JReportField() {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void paint(Graphics g) {

		super.paint(g);

		// Null or empty text draws nothing here, not even the pattern.
		if (text != null && text.length() > 0) {
			Dimension size = getSize();
			Rectangle r0 = new Rectangle(0, 0, size.width, size.height);

			// The block runs once and shrinks r0 by each drawn border, where line style 5 takes
			// three border widths, and by the shadow; e.g. a 100x20 field with borderWidth 1, left
			// style 5, the other sides style 1 and shadow 2 gives r0 = (3, 1, 94, 16).
			while (true) {
				if (leftLineStyle != 0) {
					int width = borderWidth * (leftLineStyle == 5 ? 3 : 1);
					r0.x += width;
					r0.width -= width;
				}

				if (topLineStyle != 0) {
					int width = borderWidth * (topLineStyle == 5 ? 3 : 1);
					r0.y += width;
					r0.height -= width;
				}

				if (rightLineStyle != 0) {
					r0.width -= borderWidth * (rightLineStyle == 5 ? 3 : 1);
				}

				if (bottomLineStyle != 0) {
					r0.height -= borderWidth * (bottomLineStyle == 5 ? 3 : 1);
				}

				r0.width -= drawShadow ? shadowWidth : 0;
				r0.height -= drawShadow ? shadowWidth : 0;

				break;
			}

			Painter.drawPattern(g, r0, patternColor, patternStyle);

			// Text-object fields draw at x 0 on the field's own baseline, ignoring r0, and
			// underline and strikeout span the whole component width.
			if (dataField.isTextobjFieldable()) {
				g.setFont(getFont());
				g.setColor(getForeground());
				Painter.drawText(g, text, 0, dataField.getBaseline());
				if (strikeout) {
					g.fillRect(0, dataField.getStrikeline(), size.width, dataField.getStrikelineWidth());

				}

				if (underline) {
					g.fillRect(0, dataField.getBaseline(), size.width, dataField.getUnderlineWidth());

				}

			} else {
				// Each row of lines is a start offset and a length into the adjusted text; only
				// rows startLine to endLine, capped at the last row, are drawn.
				int[][] lines = dataField.getLineBreakPos();
				int startLine = dataField.getStartLine();
				int endLine = dataField.getEndLine();
				if (lines != null) {
					// The adjusted string is stored back into text, and the offsets in lines index
					// into it.
					text = Painter.adjustString(text);
					Vector tmp = new Vector(lines.length);
					for (int i = startLine; i <= Math.min(lines.length - 1, endLine); ++i) {
						tmp.addElement(text.substring(lines[i][0], lines[i][0] + lines[i][1]));
					}

					drawText(g, r0, tmp, getFont(), getForeground(), underline, strikeout, align);

				} else {

					// Object type 260 with FieldType 14 passes ',' as an extra argument to
					// Painter.drawText; all other fields use the plain overload.
					if (dataField.getObjectType() == 260 && ((Integer) dataField.getPropertyByName("FieldType").getObject()).intValue() == 14) {
						Painter.drawText(g, r0, text, getFont(), getForeground(), wordWrap, underline, strikeout, align, ',');

					} else {
						Painter.drawText(g, r0, text, getFont(), getForeground(), wordWrap, underline, strikeout, align);

					}

				}

			}

		}

	}

	/**
	 * The sort menu is offered only for field type 258 inside section type 519. Double click and
	 * mouse entry both require section type 515 or 518, a groupable column, a group the viewer
	 * accepts and data-stream sub index 0. The event is always passed on to super.
	 */
	protected void processMouseEvent(MouseEvent e) {

		if (e.getID() == MouseEvent.MOUSE_RELEASED && e.isPopupTrigger()) {
			JRObjectResult tmp = dataField.getSection();
			if (dataField.getObjectType() == 258 && tmp.getObjectType() == 519) {
				PopupMenu pm = new PopupMenu();
				MenuItem mi;
				mi = new MenuItem(JViewResource.getMenuLabel("POPMENU_SORTASC"));
				mi.setActionCommand("SORTASC");
				mi.addActionListener(this);
				pm.add(mi);
				mi = new MenuItem(JViewResource.getMenuLabel("POPMENU_SORTDSC"));
				mi.setActionCommand("SORTDSC");
				mi.addActionListener(this);
				pm.add(mi);
				// A PopupMenu must have a parent before show; the previous one is removed first.
				if (sortPopup != null && sortPopup.getParent() != null) {
					sortPopup.getParent().remove(sortPopup);
				}
				sortPopup = pm;
				// The popup is attached to the parent container and shown at the click point,
				// relative to this field.
				getParent().add(pm);
				pm.show(this, e.getX(), e.getY());

			}

		} else if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() >= 2) {
			DSSection tmp = dataField.getSection();
			if (tmp.getObjectType() == 515 || tmp.getObjectType() == 518) {
				String groupName = (String) tmp.getPropertyByName("Group").getObject();
				JReportViewer viewer = getViewer();
				if (isGroupableField() && viewer.acceptGroup(groupName) && tmp.getDataStream().getSubIndex() == 0) {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					viewer.drillDown(groupName, tmp);
				}

			}

		} else if (e.getID() == MouseEvent.MOUSE_ENTERED) {
			DSSection tmp = dataField.getSection();
			if (tmp.getObjectType() == 515 || tmp.getObjectType() == 518) {
				String groupName = (String) tmp.getPropertyByName("Group").getObject();
				if (isGroupableField() && getViewer().acceptGroup(groupName) && tmp.getDataStream().getSubIndex() == 0) {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

				}

			}

		}

		super.processMouseEvent(e);
	}

	/**
	 * Walks up the parents until a JReportViewer is found, so the field must sit inside one.
	 */
	private JReportViewer getViewer() {
		Component tmp = getParent();
		while (!(tmp instanceof JReportViewer)) {
			tmp = tmp.getParent();
		}

		return (JReportViewer) tmp;
	}

	/**
	 * The field's value is the sort key, and the DSDBField cast holds because the menu is only
	 * built for type 258; true sorts ascending. The viewer reloads after any command.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		DSSection tmp = dataField.getSection();
		DataStream rs = (DataStream) tmp.getDataStream();
		DbValue value = ((DSDBField) dataField).getValue();

		if (command.equals("SORTASC")) {
			rs.sort(tmp, value, true);
		} else if (command.equals("SORTDSC")) {
			rs.sort(tmp, value, false);

		}

		getViewer().reload();
	}

	/**
	 * Only type 258 fields can be groupable, and the column descriptor of their value decides.
	 */
	private boolean isGroupableField() {
		boolean bRetValue = false;
		if (dataField.getObjectType() == 258) {
			bRetValue = ((DSDBField) dataField).getValue().getColDesc().isGroupable();
		}

		return bRetValue;
	}

	/**
	 * Alignment codes form a 3x3 grid: 1-3 top, 4-6 middle, 7-9 bottom, and left, center and right
	 * within each row. Nothing is drawn when color is null.
	 */
	private static void drawText(Graphics g, Rectangle r, Vector lines, Font f, Color color, boolean isUnderline, boolean isStrikeout, int alignment) {

		if (color == null) return;

		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		int rowHeight = fm.getHeight();
		int descent = fm.getHeight();
		int ascent = fm.getAscent();
		int lineNumber = lines.size();
		int y = r.y;

		// vertical placement: 4-6 middle rows, 7-9 bottom rows
		switch (alignment) {
			case 4:
			case 5:
			case 6:
				y += (r.height - (lineNumber * rowHeight) + fm.getLeading()) / 2;

				break;
			case 7:
			case 8:
			case 9:
				y += r.height - (lineNumber * rowHeight) + fm.getLeading();

				break;

		}

		g.setColor(color);
		int lineWidth;
		int y0, x0;
		String lineString;
		// Stops once a row's top reaches the bottom of r; rows whose baseline is not below 0 are
		// skipped but still advance y.
		for (int i = 0; i < lineNumber && y < r.y + r.height; ++i) {
			y0 = y + ascent;
			if (y0 > 0) {

				lineString = (String) lines.elementAt(i);
				lineWidth = fm.stringWidth(lineString);
				x0 = r.x;

				// horizontal placement: 2/5/8 centered, 3/6/9 right aligned
				switch (alignment) {
					case 2:
					case 5:
					case 8:
						x0 += (r.width - lineWidth) / 2;

						break;
					case 3:
					case 6:
					case 9:
						// Right alignment leaves a one-pixel margin.
						x0 += r.width - lineWidth - 1;

						break;

				}

				Painter.drawText(g, lineString, x0, y0);
				// Thickness is a tenth of the font size, plus two points when bold, at least 1:
				// size 12 bold gives 14 / 10 = 1, size 24 gives 2.
				int thick = Math.max((f.getSize() + (f.isBold() ? 2 : 0)) / 10, 1);
				if (isUnderline) {
					g.fillRect(x0, y0 + 2, lineWidth, thick);

				}

				if (isStrikeout) {
					g.fillRect(x0, y0 - fm.getAscent() / 2 + 1, lineWidth, thick);
				}

			}

			// Because descent holds the full font height, the next row starts one font height
			// below this row's top.
			y0 += descent - ascent;
			y = y0;
		}

	}

}
