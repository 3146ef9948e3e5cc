/*
 * Exports a finished report as a plain text file by cutting each page into horizontal bands and
 * turning each band into one line of text. For every band, the page's visible sections are walked
 * recursively, and each field, text object line or cross-tab cell that reaches into the band
 * yields a segment: one laid-out line of text with its pixel bounds. A band's segments are kept in
 * one row sorted by left edge, and segments lying below that row are left out of it. Once all
 * pages are cut, a column is fixed per field across all lines and the lines are written padded
 * with spaces.
 */
package jet.export.text;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.FontSets;
import jet.util.Propertiable;

public class NormalText {
	private static final int charWidth = 10;

	/**
	 * An object is printable unless its Invisible property is true or its type is one of the
	 * listed codes; an absent Invisible property counts as visible.
	 */
	private static boolean isPrintable(JRObjectResult field) {
		boolean printable = true;
		Propertiable property = field.getPropertyByName("Invisible");
		if (property != null)
			printable = !((Boolean) property.getObject()).booleanValue();
		if (printable) {
			// object types that have no text representation
			switch (field.getObjectType()) {
			case 18:
			case 19:
			case 20:
			case 22:
			case 23:
			case 71:
			case 128:
			case 129:
				printable = false;
				break;
			}
		}
		return printable;
	}

	/**
	 * Turns the collected lines into text in two passes. The first fixes one column for each
	 * distinct pair of template and horizontal bounds, taking the largest column any line needs;
	 * the second pads every segment out to that column, so a field repeated down the report lines
	 * up vertically.
	 */
	private static void output(FileWriter writer, Vector segments,
			int pixelsPerChar) throws IOException {
		try {
			Vector locatedFields = new Vector();
			Vector fieldPositions = new Vector();
			Vector bounds = new Vector();
			for (int i = 0; i < segments.size(); i++) {
				Vector segs = (Vector) segments.elementAt(i);
				int col = 0, x = 0;
				for (int j = 0; j < segs.size(); j++) {
					charSegment seg = (charSegment) segs.elementAt(j);
					Rectangle rect = seg.bounds == null ? getAbsoluteBounds(seg.result)
							: seg.bounds;
					// Converts the pixel gap since the previous segment's right edge into
					// characters; with 10 pixels per character, a first segment at x 120 starts at
					// column 12.
					col += (rect.x - x) / pixelsPerChar;
					x = rect.x + rect.width;
					DSTemplatible field = seg.result.getTemplate();
					Integer pos = null;
					int index;
					// A template can own several stored columns, one per distinct x and width, so
					// the search continues past matches whose bounds differ.
					for (index = locatedFields.indexOf(field); index >= 0; index = locatedFields.indexOf(
							field, index + 1)) {
						Rectangle s = (Rectangle) bounds.elementAt(index);
						if (s.x == rect.x && s.width == rect.width) {
							pos = (Integer) fieldPositions.elementAt(index);
							break;
						}
					}
					// A known column only ever moves right, so each stored column is the widest
					// demand seen over all lines.
					if (pos == null || col > pos.intValue()) {
						if (index >= 0)
							fieldPositions.setElementAt(new Integer(col), index);
						else {
							locatedFields.addElement(field);
							bounds.addElement(rect);
							fieldPositions.addElement(new Integer(col));
						}
					}
					// Advances by the text's character count, stretched by the ratio of the
					// field's width to the text's pixel width: 3 characters drawn 30 pixels wide
					// in a 100 pixel field advance 10 columns. A zero-width segment adds nothing.
					if (seg.right - seg.left > 0)
						col += Math.max(seg.content.length(), seg.content
								.length()
								* rect.width / (seg.right - seg.left));
				}
			}
			for (int i = 0; i < segments.size(); i++) {
				Vector segs = (Vector) segments.elementAt(i);
				StringBuffer buffer = new StringBuffer();
				int x = 0;
				for (int j = 0; j < segs.size(); j++) {
					charSegment seg = (charSegment) segs.elementAt(j);
					Rectangle rect = seg.bounds == null ? getAbsoluteBounds(seg.result)
							: seg.bounds;
					Integer pos = null;
					DSTemplatible field = seg.result.getTemplate();
					int index = locatedFields.indexOf(field);
					// Ends with a match because the first pass registered the same template and
					// bounds for this segment.
					while (pos == null) {
						Rectangle s = (Rectangle) bounds.elementAt(index);
						if (s.x == rect.x && s.width == rect.width)
							pos = (Integer) fieldPositions.elementAt(index);
						else
							index = locatedFields.indexOf(field, index + 1);
					}
					// Pads only when the stored column lies right of the current text end; an
					// overlapping segment is appended directly.
					for (int k = 0; k < pos.intValue() - x; k++) {
						buffer.append(' ');
					}
					x = pos.intValue();
					// Keeps the segment's offset inside its field, such as alignment space, as
					// leading spaces.
					int indent = (seg.left - rect.x) / pixelsPerChar;
					for (int k = 0; k < indent; k++) {
						buffer.append(' ');
					}
					buffer.append(seg.content);
					x += indent + seg.content.length();
				}
				writer.write(new StringBuffer().append(buffer.toString())
						.append("\r\n").toString());
			}
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}
	}

	/**
	 * Lays out the text inside the bounds less the border insets and returns only the first line
	 * whose bottom falls below both the band top and the field's own top, as its string and pixel
	 * rectangle, or null when there is no text or no such line. Alignment codes form a three by
	 * three grid: 1 to 3 top, 4 to 6 middle, 7 to 9 bottom, and within each row left, center,
	 * right.
	 */
	private static Object[] layoutLine(String str, Rectangle bounds, Font font,
			boolean wordWrap, int align, char wrapChar, int t, int b, int l,
			int r, int topOfLine, int topOfRecord, int bottomOfRecord) {
		if (str != null) {
			// Shrinks the caller's rectangle in place.
			bounds.width -= l + r;
			bounds.height -= t + b;
			Vector lines = new Vector();
			if (wordWrap)
				Painter.layoutText(lines, str, bounds.width, font, wrapChar);
			else
				lines.addElement(Painter.adjustString(str));
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
			int m = lines.size();
			// n is one line's height; the block height h leaves out the leading after the last
			// line.
			int n = fm.getMaxAscent() + fm.getLeading() + fm.getMaxDescent();
			int h = m * n - fm.getLeading();
			int y = bounds.y + t;
			switch (align) {
			case 4:
			case 5:
			case 6:
				y += (bounds.height - h) / 2;
				break;
			case 7:
			case 8:
			case 9:
				y += bounds.height - h;
			}
			for (int i = 0; i < m && y < bounds.y + bounds.height; i++, y += n) {
				// Lines ending at or above the band top belong to earlier bands. With 15 pixel
				// lines starting at 0, a band from 0 gets the first line, and the next band,
				// starting at 16, skips it and gets the second.
				if (y + n > topOfRecord && y + n > topOfLine) {
					str = (String) lines.elementAt(i);
					// h is reused here as the pixel width of this line's text.
					h = fm.stringWidth(str);
					int x = l + bounds.x;
					switch (align) {
					case 2:
					case 5:
					case 8:
						x += (bounds.width - h) / 2;
						break;
					case 3:
					case 6:
					case 9:
						x += bounds.width - h;
					}
					return new Object[] {
							str,
							new Rectangle(x, y, h, n) };
				}
			}
		}
		return null;
	}

	/**
	 * Descends only into a container that overlaps the band vertically. Text objects and
	 * cross-tabs are handled whole; other containers pass each printable child, with references
	 * replaced by their data, and thread the band bottom from child to child, so each added
	 * segment sets the bottom used for the next sibling.
	 */
	private static int collectContainerSegments(Vector segments,
			DSContainer container, int topOfLine, int bottom) {
		Rectangle r = getAbsoluteBounds(container);
		if (topOfLine < r.y + r.height && bottom > r.y)
			if ((container instanceof DSTextObj))
				bottom = collectTextObjSegments(segments, (DSTextObj) container,
						topOfLine, bottom);
			else if ((container instanceof DSCrossTab))
				bottom = collectCrossTabSegments(segments,
						(DSCrossTab) container, topOfLine, bottom);
			else {
				Vector children = container.getChildren();
				for (int i = 0; i < children.size(); i++) {
					JRObjectResult child = (JRObjectResult) children
							.elementAt(i);
					if ((child instanceof DSReference))
						child = ((DSReference) child).getRefData();
					if (isPrintable(child))
						if ((child instanceof DSContainer))
							bottom = collectContainerSegments(segments,
									(DSContainer) child, topOfLine, bottom);
						else if ((child instanceof JRVisiableResult))
							bottom = collectResultSegments(segments,
									(JRVisiableResult) child, topOfLine, bottom);
				}
			}
		return bottom;
	}

	/**
	 * Builds at most one segment per call, from the first line of the text object whose bottom
	 * lies inside the band, joining its fields' text and spanning the union of their bounds. The
	 * segment carries the text object itself and no bounds, so output recomputes the object's
	 * bounds for column matching.
	 */
	private static int collectTextObjSegments(Vector segments, DSTextObj obj,
			int topOfLine, int bottom) {
		Vector lines = obj.getLines();
		for (int i = 0; i < lines.size(); i++) {
			Vector fields = (Vector) lines.elementAt(i);
			int x = 0;
			int right = 0;
			int top = 0;
			int bot = 0;
			StringBuffer buffer = new StringBuffer();
			for (int j = 0; j < fields.size(); j++) {
				DSField field = (DSField) fields.elementAt(j);
				Rectangle r = getAbsoluteBounds(field);
				x = j == 0 ? r.x : Math.min(x, r.x);
				right = j == 0 ? r.x + r.width : Math.max(right, r.x + r.width);
				top = j == 0 ? r.y : Math.min(top, r.y);
				bot = j == 0 ? r.y + r.height : Math.max(bot, r.y + r.height);
				buffer.append(field.toString());
			}
			if (topOfLine < bot && bottom >= bot) {
				charSegment seg = new charSegment();
				seg.left = x;
				seg.right = right;
				seg.top = top;
				seg.bottom = bot;
				seg.result = obj;
				seg.content = buffer.toString();
				return addSegment(segments, seg) ? bot : bottom;
			}
		}
		return bottom;
	}

	/**
	 * Resolves bounds to page coordinates by adding each ancestor's x up to the enclosing section,
	 * whose bounds are taken as they are. The y is relative to the parent less the parent's start
	 * offset in pixels, or the parent's top when the object's own start offset is nonzero.
	 */
	private static Rectangle getAbsoluteBounds(JRVisiableResult result) {
		Rectangle rect = result.getBounds();
		if (result instanceof DSSection) {
			return rect;
		}
		DSContainer container = (DSContainer) ((JRObjectResult) result)
				.getParent();
		Rectangle parentRect = getAbsoluteBounds(container);
		rect.x += parentRect.x;
		if (result.getStartYPos() == 0)
			rect.y = (parentRect.y + rect.y - Unit
					.convertUnitToPixel(container.getStartYPos()));
		else
			rect.y = parentRect.y;
		return rect;
	}

	/**
	 * Keeps one band's segments in a single row sorted by left edge. With a 2 pixel tolerance, a
	 * new segment starting below an existing one is rejected, and existing segments starting below
	 * the new one are removed; with an existing bottom of 12, a new top of 11 is rejected and a
	 * top of 10 is kept. Returns whether the segment was added.
	 */
	private static boolean addSegment(Vector segments, charSegment seg) {
		boolean ret = true;
		int size = segments.size();
		if (size > 0) {
			Vector removeList = new Vector();
			int lineGap = 2;
			for (int i = 0; (ret) && (i < size); i++) {
				charSegment segment = (charSegment) segments.elementAt(i);
				if (segment.bottom - lineGap < seg.top)
					ret = false;
				else if (seg.bottom - lineGap < segment.top)
					removeList.addElement(segment);
			}
			if (ret) {
				for (int i = 0; i < removeList.size(); i++) {
					segments.removeElement(removeList.elementAt(i));
					// size must follow the removals so the search range below matches the vector.
					size--;
				}
				int idx = 0;
				int head = 0;
				int tail = size;
				// Binary search for the first element whose left is greater than the new one, so
				// equal left edges keep insertion order: with lefts 10, 30 and 50, a new 30 goes
				// in at index 2.
				while (head != tail) {
					idx = (head + tail) / 2;
					charSegment segment = (charSegment) segments
							.elementAt(idx);
					if (seg.left >= segment.left)
						head = idx + 1;
					else
						tail = idx;
				}
				segments.insertElementAt(seg, head);
			}
		} else {
			segments.addElement(seg);
		}
		return ret;
	}

	/**
	 * Lays out every cell against the same band, then attributes each cell segment to the
	 * cross-tab, so output groups cells by the cross-tab template and the cell's own bounds. The
	 * returned bottom is that of the last cell added.
	 */
	private static int collectCrossTabSegments(Vector segments,
			DSCrossTab cross, int topOfLine, int bottom) {
		Vector list = new Vector();
		Vector children = cross.getChildren();
		for (int i = 0; i < children.size(); i++) {
			DSField field = (DSField) children.elementAt(i);
			collectFieldSegment(list, field, topOfLine, bottom);
		}
		for (int i = 0; i < list.size(); i++) {
			charSegment segment = (charSegment) list.elementAt(i);
			segment.result = cross;
			if (addSegment(segments, segment))
				bottom = segment.bottom;
		}
		return bottom;
	}

	/**
	 * Gathers one band's row from the page, visiting only objects that are sections; each section
	 * starts from the band's original bottom because return values are not carried between them.
	 */
	private static Vector collectPageSegments(DSPage page, int topOfLine,
			int bottom) {
		Vector segments = new Vector();
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult obj = page.getObject(i);
			if ((obj instanceof DSReference))
				obj = ((DSReference) obj).getRefData();
			if (isPrintable(obj)) {
				if ((obj instanceof DSSection))
					if ((obj instanceof DSContainer)) {
						DSSection section = (DSSection) obj;
						collectContainerSegments(segments,
								(DSContainer) section, topOfLine, bottom);
					} else if ((obj instanceof JRVisiableResult))
						collectResultSegments(segments,
								(JRVisiableResult) obj, topOfLine, bottom);
			}
		}
		return segments;
	}

	/**
	 * Only a field that overlaps the band produces a segment; other visible results add nothing
	 * here.
	 */
	private static int collectResultSegments(Vector segments,
			JRVisiableResult result, int topOfLine, int bottom) {
		Rectangle r = getAbsoluteBounds(result);
		if (topOfLine < r.y + r.height && bottom > r.y)
			if ((result instanceof DSField))
				bottom = collectFieldSegment(segments, (DSField) result,
						topOfLine, bottom);
		return bottom;
	}

	/**
	 * Cuts every page of the first data stream into bands over the printable height and writes one
	 * text line per band. Each band starts 20 pixels tall; when it holds segments its end becomes
	 * the lowest segment bottom, and the next band starts one pixel below, so an empty band
	 * advances 21 pixels.
	 */
	public static void export(Communicator comm, String destFile)
			throws IOException {
		// Polls every 500 ms until the engine finishes; an interruption ends the export.
		synchronized (comm) {
			while (!comm.isEngineFinished())
				try {
					comm.wait(500L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new InterruptedIOException();
				} catch (Exception localException) {
				}
		}
		FileWriter writer = new FileWriter(destFile);
		try {
		DataStream ds = (DataStream) comm.getDataStream(0);
		Vector segments = new Vector();
		int pageNum = comm.getPageNum();
		Rectangle bounds = comm.getHeaderInfo(0).getPrintableArea();
		// The printable height is in report units, while bands are measured in pixels.
		int h = Unit.convertUnitToPixel(bounds.height);
		for (int i = 1; i <= pageNum; i++) {
			DSPage page = ds.getPage(i);
			for (int j = 0; j < h;) {
				int m = j + 20;
				Vector segs = collectPageSegments(page, j, m);
				segments.addElement(segs);
				for (int k = 0; k < segs.size(); k++) {
					charSegment seg = (charSegment) segs.elementAt(k);
					// The first segment's bottom replaces the initial 20 pixel end rather than
					// being compared with it.
					m = k == 0 ? seg.bottom : Math.max(m, seg.bottom);
				}
				j = m + 1;
			}
		}
		output(writer, segments, 10);
		} finally {
			writer.close();
		}
	}

	/**
	 * Lays out one line of the field for the band and records it as a segment whose edges are the
	 * intersection of the laid-out line with the field's bounds. Layout uses the field shifted up
	 * by its start offset with its full stretch height, while the field's current top is passed as
	 * the top that lines must pass.
	 */
	private static int collectFieldSegment(Vector segments, DSField field,
			int topOfLine, int bottom) {
		Rectangle r = getAbsoluteBounds(field);
		int u = r.y;
		r.y -= Unit.convertUnitToPixel(field.getStartYPos());
		r.height = Unit.convertUnitToPixel(field.getStretchHeight());
		int l = 0;
		int rt = 0;
		int t = 0;
		int b = 0;
		int borderWidth = ((Integer) field.getPropertyByName("BorderWidth")
				.getObject()).intValue();
		int topBorder = ((Integer) field.getPropertyByName("TopLine")
				.getObject()).intValue();
		int bottomBorder = ((Integer) field.getPropertyByName("BottomLine")
				.getObject()).intValue();
		int leftBorder = ((Integer) field.getPropertyByName("LeftLine")
				.getObject()).intValue();
		int rightBorder = ((Integer) field.getPropertyByName("RightLine")
				.getObject()).intValue();
		// Each drawn border side insets the text by the border width, three times it for line
		// style 5; width 2 with style 5 gives 6 pixels.
		if (leftBorder != 0)
			l = (leftBorder == 5 ? 3 : 1) * borderWidth;
		if (rightBorder != 0)
			rt = (rightBorder == 5 ? 3 : 1) * borderWidth;
		if (topBorder != 0)
			t = (topBorder == 5 ? 3 : 1) * borderWidth;
		if (bottomBorder != 0)
			b = (bottomBorder == 5 ? 3 : 1) * borderWidth;
		// A shadow takes 3 more pixels on the right and bottom.
		if (((Boolean) field.getPropertyByName("Shadow").getObject())
				.booleanValue()) {
			int shadowWidth = 3;
			rt += shadowWidth;
			b += shadowWidth;
		}
		String fontName = (String) field.getPropertyByName("FontFace")
				.getObject();
		int fontStyle = 0;
		// Style bits match java.awt.Font: 1 bold, 2 italic.
		if (((Boolean) field.getPropertyByName("Bold").getObject())
				.booleanValue())
			fontStyle |= 1;
		if (((Boolean) field.getPropertyByName("Italic").getObject())
				.booleanValue())
			fontStyle |= 2;
		int fontSize = ((Integer) field.getPropertyByName("FontSize")
				.getObject()).intValue();
		// The size is converted to pixels at the screen resolution so the font metrics match the
		// pixel layout.
		fontSize = Unit.convertUnitToPixel(fontSize, Toolkit
				.getDefaultToolkit().getScreenResolution());
		Font font = null;
		Object[] objs;
		// Type 260 with field type 14 wraps at commas instead of the painter's default wrap
		// character.
		if (field.getObjectType() == 260
				&& ((Integer) field.getPropertyByName("FieldType").getObject())
						.intValue() == 14)
			objs = layoutLine(field.getText(), r,
					FontSets.getFont(fontName, fontStyle, fontSize),
					((Boolean) field.getPropertyByName("WordWrap").getObject())
							.booleanValue(),
					((Integer) field.getPropertyByName("Alignment").getObject())
							.intValue(), ',', t, b, l, rt, u, topOfLine, bottom);
		else
			objs = layoutLine(field.getText(), r,
					FontSets.getFont(fontName, fontStyle, fontSize),
					((Boolean) field.getPropertyByName("WordWrap").getObject())
							.booleanValue(),
					((Integer) field.getPropertyByName("Alignment").getObject())
							.intValue(), Painter.WRAPCHAR, t, b, l, rt, u,
					topOfLine, bottom);
		if (objs != null) {
			charSegment segment = new charSegment();
			Rectangle b2 = (Rectangle) objs[1];
			segment.result = field;
			// Recomputed because r was shifted, resized and inset for layout.
			segment.bounds = getAbsoluteBounds(field);
			segment.left = Math.max(b2.x, segment.bounds.x);
			segment.right = Math.min(b2.x + b2.width, segment.bounds.x
					+ segment.bounds.width);
			segment.top = Math.max(b2.y, segment.bounds.y);
			segment.bottom = Math.min(b2.y + b2.height, segment.bounds.y
					+ segment.bounds.height);
			segment.content = ((String) objs[0]);
			return addSegment(segments, segment) ? segment.bottom : bottom;
		}
		return bottom;
	}
}
