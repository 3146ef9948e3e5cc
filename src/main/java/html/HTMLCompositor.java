/*
 * Walks a linked chain of parsed nodes from a root and lays them out into a tree of nested blocks
 * and paragraphs, which becomes the browser's body. compose(HTMLBaseFont) resets the per-run
 * state, then calls compose(HTMLNode) on each node until the node with token -1. It stops early if
 * a scroll update asks for a recompose. Each token either opens or closes a block, pushes or pops
 * the font, anchor, list or table stacks, or adds text, spaces, images or rulers to the current
 * paragraph. currentBlock is the shared cursor: openers descend into a new child, closers and
 * breakBlock climb through parent links.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Stack;

public class HTMLCompositor implements HTMLToken {

	/**
	 * Values of state; while it is TITLE, text nodes are appended to title instead of being laid
	 * out.
	 */
	public static final int INITIAL = 0;
	public static final int TITLE = 1;

	/**
	 * Pixel step for indenting nested blocks; compose also skips layout when the client width or
	 * height is at most this value.
	 */
	public static final int INDENT = 40;

	/**
	 * Set by breakBlock when the scroll update asks for a new run; the compose loop then returns
	 * without calling endCompose.
	 */
	boolean recomposeRequested;

	int state;
	String title;
	Dimension size;
	/**
	 * fontStack's top supplies the current font, anchorStack's top gives links to new content,
	 * list holds open list nodes paired entry for entry with start (their next item numbers), and
	 * tableStack holds open tables.
	 */
	private Stack fontStack, anchorStack, list, tableStack;
	IntStack start;
	URL baseURL;
	HTMLNode node;
	HTMLBrowser browser;
	HTMLBaseFont root;
	BlockInfo currentBlock;
	BodyInfo body;
	/**
	 * A list label waiting for addPInfo to place it as the first content of the next new
	 * paragraph.
	 */
	GUIContent pendingContent;

	/**
	 * When the current block cannot take this height, ends it and climbs until an ancestor can;
	 * true tells the caller to fetch its paragraph again.
	 */
	private boolean isFull(int height) {
		if (currentBlock.isFull(height)) {
			breakBlock();
			while (currentBlock.isFull(height)) {
				currentBlock = currentBlock.parent;
			}
			return true;
		}
		return false;
	}

	public HTMLCompositor(HTMLBrowser browser) {
		this.browser = browser;
	}

	/**
	 * Moves the current word onto the pending line and cuts it from the remainder. For out[0]=" cd
	 * ef" and out[2]=" cd", out[1] gains " cd" and out[0] becomes " ef"; when the word was the
	 * whole remainder, out[0] becomes null.
	 */
	private void advanceWord(String[] out) {
		String tmp = out[1];
		out[1] = tmp + out[2];
		if (isWordConsumed(out)) {
			out[0] = null;
		} else {
			out[0] = out[0].substring(out[2].length());
		}
		out[2] = "";
	}

	/**
	 * Sets out[2] to the next word of out[0], keeping one leading space and stopping before the
	 * next space. For example, out[0]=" cd ef" gives pos=1 and index=3, so out[2]=" cd". A null
	 * out[0] gives an empty word. At the head of a line with nothing pending in out[1], out[0]
	 * loses its leading space instead.
	 */
	public void getFirstWord(PInfo p, String[] out) {
		if (out[0] == null) {
			out[2] = "";
		} else if (p.contentCount == 0 && out[1].length() == 0 && out[0].charAt(0) == ' ') {
			// A remainder of one space is used up entirely, and the word is that space.
			if (out[0].length() == 1) {
				out[0] = null;
				out[2] = " ";
			} else {
				out[0] = out[0].substring(1);
				int index = out[0].indexOf(' ');
				out[2] = (index == -1) ? out[0] : out[0].substring(0, index);
			}
		} else {
			int pos = out[0].charAt(0) == ' ' ? 1 : 0;
			int index = out[0].indexOf(' ', pos);
			out[2] = (index == -1) ? out[0] : out[0].substring(0, index);
		}
	}

	/**
	 * True for the last word of the node; comparing lengths is enough because getFirstWord always
	 * sets out[2] to a prefix of out[0].
	 */
	private boolean isWordConsumed(String[] out) {
		return (out[0] == null || out[2].length() == out[0].length());
	}

	/**
	 * The new paragraph is sized against the current block with no extra spacing before it becomes
	 * the cursor.
	 */
	private PInfo addPInfo() {
		PInfo p = new PInfo(browser.paragraphStyle);
		currentBlock.updateInfo(p, 0);
		currentBlock = currentBlock.addBlock(p);
		if (pendingContent != null) {
			p.addContent(pendingContent);
			pendingContent = null;
		}
		return p;
	}

	public void compose(HTMLBaseFont root) {
		this.root = root;
		// endCompose still runs on this early return, though nothing is laid out.
		if (!browser.isShowing() || browser.clientWidth <= INDENT || browser.getClientSize().height <= INDENT) {
			browser.endCompose();
			return;
		}
		browser.startCompose();
		browser.clearTextObjects();
		state = INITIAL;
		title = "";
		node = root;
		body = new BodyInfo(browser.guiContext, browser.clientWidth, node);
		currentBlock = body;
		body.panel.setForeground(SystemColor.windowText);
		// Stacks are rebuilt on every run, so nothing left open by an earlier run leaks into this
		// one.
		fontStack = new Stack();
		anchorStack = new Stack();
		list = new Stack();
		tableStack = new Stack();
		baseURL = browser.baseURL;
		start = new IntStack();
		recomposeRequested = false;
		// The body is handed to the browser only after the node with token -1 is reached; every
		// earlier node is assumed to have a next.
		for (;;) {
			compose(node);
			if (recomposeRequested) {
				return;
			}
			if (node.token == -1) {
				browser.setBody((GUIBody) body.panel);
				browser.setBackground(SystemColor.window);
				break;
			}
			node = node.next;
		}
		browser.endCompose();
	}

	void compose(HTMLNode htmlNode) {
		switch (htmlNode.token) {
		// Ends the last open block before the body is handed over.
		case -1:
			breakBlock();
			break;
		case 32: {
			HTMLFont font = currentFont();
			String text = " ";
			// Builds count spaces: count 3 adds two to the first, giving "   "; a count of 0 or 1
			// leaves one space.
			for (int i = 0; i < ((HTMLSpace) htmlNode).count - 1; i++) {
				text += ' ';
			}
			GUIText string = new GUIText(browser.guiContext, font.getFont(), font.getProperty("color"), text);
			setAnchorInfo(string);
			Dimension preferredSize = string.getPreferredSize();
			isFull(preferredSize.height);
			PInfo p = currentPInfo();
			// A space wider than the rest of the line moves to a new line, but an empty line takes
			// it anyway, so oversized content cannot force endless breaks.
			if (p.remains() < preferredSize.width && p.contentCount != 0) {
				p.breakContent();
				if (isFull(preferredSize.height)) {
					p = currentPInfo();
				}
			}
			p.addContent(string);
			break;
		}
		case 260: {
			HTMLText textNode = (HTMLText) htmlNode;
			if (state == TITLE) {
				title += textNode.text;
				break;
			}
			// a lone space outside a paragraph is ignored
			if (textNode.text.length() == 1 && textNode.text.charAt(0) == ' '
					&& !(currentBlock instanceof PInfo)) {
				break;
			}
			// out[0]: remaining text, out[1]: pending line text, out[2]: current word
			String[] out = new String[3];
			out[0] = textNode.text;
			out[1] = "";
			HTMLFont font = currentFont();
			Font awtFont = font.getFont();
			String fgcolor = font.getProperty("color");
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(awtFont);
			// Makes room for one line of this font before the paragraph is fetched.
			isFull(metrics.getAscent() + metrics.getDescent());
			PInfo p = currentPInfo();
			getFirstWord(p, out);
			// Text glued to the previous node keeps its first word on the current line even if it
			// overflows, then breaks the line right after it.
			if (textNode.gluedToPrevious && p.remains() <= metrics.stringWidth(out[2])) {
				advanceWord(out);
				flushText(p, out, awtFont, fgcolor, true);
				isFull(metrics.getAscent() + metrics.getDescent());
				p = currentPInfo();
				getFirstWord(p, out);
			}
			// Runs while text remains, pending line text exists, or a current word is held; each
			// pass weighs pending text plus word against the room left on the line.
			while (out[0] != null || out[1].length() > 0 || out[2].length() > 0) {
				int remains = p.remains();
				int width = metrics.stringWidth(out[1]) + metrics.stringWidth(out[2]);
				if (isWordConsumed(out)) {
					// The last word also needs trailingWidth. With 100 left, pending 60, word 30
					// and trailing 15, the width is 105, so the pending text is flushed and the
					// word starts a new line.
					width += textNode.trailingWidth;
				}
				if (remains < width) {
					flushText(p, out, awtFont, fgcolor, true);
					if (isFull(metrics.getAscent() + metrics.getDescent())) {
						p = currentPInfo();
					}
					// The word is taken onto the new line unconditionally, so a word wider than a
					// whole line still advances instead of looping.
					getFirstWord(p, out);
					advanceWord(out);
					getFirstWord(p, out);
					continue;
				}
				// An exact fit breaks the line, except when the last word leaves exactly
				// trailingWidth for glued content. If the paragraph cannot take trailingHeight,
				// the word moves to a fresh paragraph instead.
				if (remains == width) {
					if (isWordConsumed(out) && p.isFull(textNode.trailingHeight)) {
						flushText(p, out, awtFont, fgcolor, true);
						isFull(textNode.trailingHeight);
						p = currentPInfo();
						getFirstWord(p, out);
						advanceWord(out);
						flushText(p, out, awtFont, fgcolor, false);
						continue;
					}
					advanceWord(out);
					flushText(p, out, awtFont, fgcolor, textNode.trailingWidth == 0 || !isWordConsumed(out));
					continue;
				}
				// A fitting last word is flushed now without a break, so glued content can follow
				// on the same line; other words only accumulate.
				if (isWordConsumed(out)) {
					if (p.isFull(textNode.trailingHeight)) {
						flushText(p, out, awtFont, fgcolor, true);
						isFull(textNode.trailingHeight);
						p = currentPInfo();
						getFirstWord(p, out);
					}
					advanceWord(out);
					flushText(p, out, awtFont, fgcolor, false);
					getFirstWord(p, out);
					continue;
				}
				advanceWord(out);
				getFirstWord(p, out);
			}
			break;
		}
		case 265:
			// Starts collecting text into title; token 266 hands it to the browser and returns to
			// normal layout.
			state = TITLE;
			break;
		case 266:
			browser.setTitle(title);
			state = INITIAL;
			break;
		case 268: {
			// Each color attribute is applied only when present; absent ones keep the earlier
			// defaults.
			body.background = htmlNode.getProperty("background");
			String bgcolor = htmlNode.getProperty("bgcolor");
			if (bgcolor != null) {
				body.panel.setBackground(HTMLColor.getColor(bgcolor));
				browser.setBackground(body.panel.getBackground());
			}
			String fgcolor = htmlNode.getProperty("text");
			if (fgcolor != null) {
				body.panel.setForeground(HTMLColor.getColor(fgcolor));
			}
			fgcolor = htmlNode.getProperty("link");
			if (fgcolor != null) {
				browser.linkColor = HTMLColor.getColor(fgcolor);
			}
			fgcolor = htmlNode.getProperty("alink");
			if (fgcolor != null) {
				browser.activeLinkColor = HTMLColor.getColor(fgcolor);
			}
			fgcolor = htmlNode.getProperty("vlink");
			if (fgcolor != null) {
				browser.visitedLinkColor = HTMLColor.getColor(fgcolor);
			}
			break;
		}
		case 272: {
			breakBlock();
			// Opens a centered child block with no extra spacing above.
			BlockInfo b = new BlockInfo("center", htmlNode);
			currentBlock.updateInfo(b, 0);
			currentBlock = currentBlock.addBlock(b);
			break;
		}
		case 273:
		case 311:
		case 319:
		case 334:
		case 346:
			// Closing tokens end the block and climb one level, never past the body.
			breakBlock();
			if (currentBlock.parent != null) {
				currentBlock = currentBlock.parent;
			}
			break;
		case 276:
		case 277:
		case 278:
		case 279:
		case 280:
		case 281: {
			breakBlock();
			// Opens an aligned block one font ascent below, and pushes the node so text inside
			// uses its font; tokens 282 to 287 close it and fall through to pop that font.
			BlockInfo b = new BlockInfo(htmlNode.getProperty("align"), htmlNode);
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
			currentBlock.updateInfo(b, metrics.getAscent());
			currentBlock = currentBlock.addBlock(b);
			fontStack.push(htmlNode);
			break;
		}
		case 282:
		case 283:
		case 284:
		case 285:
		case 286:
		case 287:
			breakBlock();
			if (currentBlock.parent != null) {
				currentBlock = currentBlock.parent;
			}
			// no break here
		case 289:
		case 293:
		case 295:
		case 297:
		case 299:
		case 301:
		case 303:
		case 305:
		case 307:
		case 322:
		case 378:
		case 380:
		case 382:
		case 384:
		case 386:
		case 388:
		case 390:
		case 392:
		case 394:
		case 396:
		case 398:
			// Guarded so unbalanced closing tokens do not pop an empty stack.
			if (!fontStack.isEmpty()) {
				fontStack.pop();
			}
			break;
		case 288:
		case 292:
		case 294:
		case 296:
		case 298:
		case 300:
		case 302:
		case 304:
		case 306:
		case 321:
		case 377:
		case 379:
		case 381:
		case 383:
		case 385:
		case 387:
		case 389:
		case 391:
		case 393:
		case 395:
		case 397:
			// currentFont returns this node until a matching pop.
			fontStack.push(htmlNode);
			break;
		case 310: {
			breakBlock();
			BlockInfo b = new BlockInfo();
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
			currentBlock.updateInfo(b, metrics.getAscent());
			Point location = b.panel.getLocation();
			// Indented by INDENT on the left and narrowed by twice INDENT, leaving INDENT on both
			// sides: width 600 at x 0 becomes 520 at x 40.
			location.x += INDENT;
			b.panel.setLocation(location);
			b.bw -= (2 * INDENT);
			currentBlock = currentBlock.addBlock(b);
			break;
		}
		case 318:
		case 333: {
			breakBlock();
			BlockInfo b = new BlockInfo(htmlNode.getProperty("align"), htmlNode);
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
			currentBlock.updateInfo(b, metrics.getAscent());
			currentBlock = currentBlock.addBlock(b);
			break;
		}
		case 320: {
			HTMLFont font = currentFont();
			PInfo p = currentPInfo();
			p.addContent(new GUIBreak(browser.guiContext, font.getFont(), font.getProperty("color")));
			// Without a clear attribute only the line breaks; with one, the whole block ends.
			if (htmlNode.getProperty("clear") == null) {
				p.breakContent();
			} else {
				breakBlock();
			}
			break;
		}
		case 327:
		case 329:
		case 339:
		case 341: {
			breakBlock();
			BlockInfo b = new BlockInfo(htmlNode.getProperty("align"), htmlNode);
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
			// Top-level lists get one ascent of spacing; nested lists get none and are shifted
			// right by INDENT and narrowed by INDENT.
			currentBlock.updateInfo(b, list.size() > 0 ? 0 : metrics.getAscent());
			currentBlock = currentBlock.addBlock(b);
			if (list.size() > 0) {
				Point location = currentBlock.panel.getLocation();
				location.x += (INDENT);
				currentBlock.panel.setLocation(location);
				currentBlock.bw -= INDENT;
			}
			list.push(htmlNode);
			int listCount = 1;
			// Token 329 numbers its items from its start attribute, so start="3" makes the first
			// item 3.
			if (htmlNode.token == 329) {
				String value = htmlNode.getProperty("start");
				if (value != null) {
					listCount = Integer.parseInt(value);
				}
			}
			start.push(listCount);
			break;
		}
		case 328:
		case 330:
		case 340:
		case 342:
			if (!list.isEmpty()) {
				breakBlock();
				HTMLNode node1 = (HTMLNode) list.pop();
				// Climbs to the block opened for a node with the same token as the popped one,
				// then one level more to leave it; start is popped to stay paired with list.
				while ((currentBlock.parent != null) && (currentBlock.node.token != node1.token)) {
					currentBlock = currentBlock.parent;
				}
				if (currentBlock.parent != null) {
					currentBlock = currentBlock.parent;
				}
				if (!start.empty()) {
					start.pop();
				}
			}
			break;
		case 331: {
			if (list.isEmpty()) {
				break;
			}
			breakBlock();
			// Climbs back to the block of the innermost open list so each item starts directly
			// inside it.
			while ((currentBlock.parent != null) && (currentBlock.node != list.peek())) {
				currentBlock = currentBlock.parent;
			}
			HTMLNode node1 = (HTMLNode) list.peek();
			String valueType = htmlNode.getProperty("type");
			if (valueType == null) {
				valueType = node1.getProperty("type");
			}
			int listCount;
			if ((node1.token != 327) && (node1.token != 341) && (node1.token != 339)) {
				// Numbered label: start holds 3, the label shows 3 and 4 is pushed for the next
				// item; a class attribute on the list blanks the text.
				listCount = start.pop();
				GUINumLbl numlabel = new GUINumLbl(browser.guiContext, currentFont().getFont(), currentFont().getProperty("color"), HTMLListType.getType(valueType, false), listCount);
				if (node1.getProperty("class") != null) {
					numlabel.text = "";
				}
				start.push(++listCount);
				numlabel.setSize(numlabel.getPreferredSize());
				pendingContent = numlabel;
			} else {
				if (node1.getProperty("class") != null) {
					listCount = -1;
				} else if (valueType == null) {
					// Bullet code: 5 at top level, 7 when nested. The nearest enclosing 327 list
					// then decides: its type's value plus one when typed with a value below 7,
					// otherwise 6; an untyped outer 327 list gives 6.
					if (list.size() == 1) {
						listCount = 5;
					} else {
						listCount = 7;
					}
					// the nearest enclosing bulleted list decides the bullet of a nested list
					for (int i = list.size() - 2; i >= 0; i--) {
						node1 = (HTMLNode) list.elementAt(i);
						if (node1.token == 327) {
							valueType = node1.getProperty("type");
							int value = HTMLListType.getType(valueType, true);
							if (valueType != null && value < 7) {
								listCount = value + 1;
							} else {
								listCount = 6;
							}
							break;
						}
					}
				} else {
					listCount = HTMLListType.getType(valueType, true);
				}
				GUIListLabel lbllabel = new GUIListLabel(browser.guiContext, currentFont().getFont(), listCount);
				lbllabel.setSize(lbllabel.getPreferredSize());
				pendingContent = lbllabel;
			}
			break;
		}
		case 332:
			if (!list.isEmpty()) {
				breakBlock();
				// Returns to the block of the innermost open list, ending whatever item content
				// was open.
				while ((currentBlock.parent != null) && (currentBlock.node != list.peek())) {
					currentBlock = currentBlock.parent;
				}
			}
			break;
		case 335:
			breakBlock();
			break;
		case 336:
		case 338:
			breakBlock();
			break;
		case 337: {
			breakBlock();
			// breakBlock has left any paragraph, so this creates a new one, then indents it by
			// INDENT on both sides.
			BlockInfo b = currentPInfo();
			b.bw -= 2 * INDENT;
			Point location = b.panel.getLocation();
			location.x += INDENT;
			b.panel.setLocation(location);
			break;
		}
		case 343: {
			breakBlock();
			if (currentBlock.parent != null) {
				// A table inside a cell stays in the cell; anywhere else the current block is left
				// first.
				if (!(currentBlock instanceof CellInfo)) {
					currentBlock = currentBlock.parent;
				}
			}
			BlockInfo b = new TableInfo(htmlNode.getProperty("align"), htmlNode, (HTMLTable) htmlNode);
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
			int bw = currentBlock.panel.getSize().width;
			// A panel with no width yet falls back to the body width; the table width is set after
			// the block is attached.
			if (bw == 0) {
				bw = body.bw;
			}
			currentBlock.updateInfo(b, metrics.getAscent());
			currentBlock = currentBlock.addBlock(b);
			((TableInfo) b).setTableWidth(bw);
			HTMLTable tableInfo = (HTMLTable) htmlNode;
			tableStack.push(tableInfo);
			break;
		}
		case 344:
			breakBlock();
			if (!tableStack.isEmpty()) {
				// Climbs to the nearest row group and ends it before climbing out of it and its
				// table.
				while (!(currentBlock instanceof TabInfo)) {
					currentBlock = currentBlock.parent;
				}
				breakBlock();
				currentBlock = currentBlock.parent; // Inserted TabInfo
				currentBlock = currentBlock.parent; // Inserted TableInfo
				tableStack.pop();
				HTMLTable tableInfo = tableStack.isEmpty() ? null : (HTMLTable) tableStack.peek();
			}
			break;
		case 345: {
			breakBlock();
			String alignment = htmlNode.getProperty("align");
			if (alignment == null) {
				alignment = "center";
			}
			BlockInfo b = new BlockInfo(alignment, htmlNode);
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
			currentBlock.updateInfo(b, metrics.getAscent());
			currentBlock = currentBlock.addBlock(b);
			break;
		}
		case 356:
			breakBlock();
			if (!tableStack.isEmpty()) {
				// Stops at the table or its row group; a table with no row group yet gets one
				// built from its border, width and cell spacing, then a new row is started.
				while (!(currentBlock instanceof TableInfo) && !(currentBlock instanceof TabInfo)) {
					currentBlock = currentBlock.parent;
				}
				breakBlock();
				if (currentBlock instanceof TableInfo) {
					HTMLTable tabInfo = (HTMLTable) tableStack.peek();

					BlockInfo b = new TabInfo(tabInfo, ((TableInfo) currentBlock).table.border, ((TableInfo) currentBlock).getTableWidth(), ((TableInfo) currentBlock).table.cellSpacing);
					FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
					currentBlock.updateInfo(b, metrics.getDescent());
					currentBlock = currentBlock.addBlock(b);
				}
				((TabInfo) currentBlock).addTr();
			}
			break;
		case 357:
			if (!tableStack.isEmpty()) {
				breakBlock();
				while (!(currentBlock instanceof TableInfo) && !(currentBlock instanceof TabInfo)) {
					currentBlock = currentBlock.parent;
				}
				breakBlock();
			}
			break;
		case 358:
			// Pushes the cell's font, then opens the cell like token 360.
			fontStack.push(htmlNode);
			// no BREAK here
		case 360:
			if (!tableStack.isEmpty()) {
				if (!(currentBlock instanceof TableInfo) && !(currentBlock instanceof TabInfo)) {
					breakBlock();
				}
				// Climbs to the table, its row group, or a row block; getCellInfo then makes the
				// cell the current block.
				while (!(currentBlock instanceof TableInfo) && !(currentBlock instanceof TabInfo) && currentBlock.node.token != 356) {
					currentBlock = currentBlock.parent;
				}
				if (currentBlock instanceof TableInfo) {
					HTMLTable tabInfo = (HTMLTable) tableStack.peek();

					BlockInfo b = new TabInfo(tabInfo, ((TableInfo) currentBlock).table.border, ((TableInfo) currentBlock).getTableWidth(), ((TableInfo) currentBlock).table.cellSpacing);
					FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
					currentBlock.updateInfo(b, metrics.getDescent());
					currentBlock = currentBlock.addBlock(b);
				}
				currentBlock = ((TabInfo) currentBlock).getCellInfo(htmlNode);
			}
			break;
		case 359:
			if (!fontStack.isEmpty()) {
				fontStack.pop();
			}
			// no BREAK here
		case 361:
			if (!tableStack.isEmpty()) {
				if (!(currentBlock instanceof TableInfo) && !(currentBlock instanceof TabInfo)) {
					breakBlock();
				}
				// Climbs out to just above the first cell found, or stops at the table or row
				// group.
				while (!(currentBlock instanceof TableInfo) && !(currentBlock instanceof TabInfo)) {
					if (currentBlock instanceof CellInfo) {
						currentBlock = currentBlock.parent;
						break;
					}
					currentBlock = currentBlock.parent;
				}
			}
			break;
		case 362:
			// Content created while this anchor is the top of the stack takes its href and name.
			anchorStack.push(htmlNode);
			break;
		case 363:
			if (!anchorStack.isEmpty()) {
				anchorStack.pop();
			}
			break;
		case 366: {
			GUIImage img = new GUIImage(browser.guiContext, htmlNode.getProperty("src"),
					htmlNode.getProperty("alt"),
					((HTMLImage) htmlNode).getImage(baseURL, browser));

			setAnchorInfo(img);

			// Size attributes go through parseInt. A height or width such as "50%" is left out, so
			// the image keeps its own size there; other non-numeric values throw.
			String value = htmlNode.getProperty("height");
			if (value != null) {
				try {
					img.height = Integer.parseInt(value);
				} catch (NumberFormatException e) {
				}
			}
			value = htmlNode.getProperty("width");
			if (value != null) {
				try {
					img.width = Integer.parseInt(value);
				} catch (NumberFormatException e) {
				}
			}
			value = htmlNode.getProperty("border");
			if (value != null) {
				img.border = Integer.parseInt(value);
			}
			value = htmlNode.getProperty("hspace");
			if (value != null) {
				img.hspace = Integer.parseInt(value);
			}
			value = htmlNode.getProperty("vspace");
			if (value != null) {
				img.vspace = Integer.parseInt(value);
			}
			Dimension preferredSize = img.getPreferredSize();
			String alignment = htmlNode.getProperty("align");
			// Left and right images go straight onto the block panel at its current bottom. With
			// block width 500 and image 120, a right image sits at x 380 and a left one at x 0; a
			// negative position is clamped to 0.
			if (alignment != null && (alignment.equalsIgnoreCase("left") || alignment.equalsIgnoreCase("right"))) {
				breakBlock();
				isFull(preferredSize.height);
				img.setSize(preferredSize);
				Dimension contentSize = currentBlock.panel.getSize();
				int position = currentBlock.bw - preferredSize.width;
				img.setLocation((alignment.equalsIgnoreCase("left") || position < 0) ? 0 : position, contentSize.height);
				currentBlock.panel.add(img);
				// When room remains, a paragraph as wide as position and as tall as the image
				// opens beside it, placed after the image for left alignment.
				if (position > 0) {
					PInfo p = new PInfo(browser.paragraphStyle);
					currentBlock.updateInfo(p, 0);
					p.bw = position;
					p.bh = preferredSize.height;
					if (alignment.equalsIgnoreCase("left")) {
						p.panel.setLocation(preferredSize.width, contentSize.height);
					}
					contentSize.height += preferredSize.height;
					contentSize.width = preferredSize.width;
					currentBlock.panel.setSize(contentSize);
					currentBlock = currentBlock.addBlock(p);
				} else {
					// The block grows by the image height; its recorded width becomes the image
					// width.
					contentSize.height += preferredSize.height;
					contentSize.width = preferredSize.width;
					currentBlock.panel.setSize(contentSize);
				}
			} else {
				if (alignment != null) {
					img.align = HTMLAlign.create(alignment);
				}
				// Inline images wrap like spaces: a new line when too wide, unless the line is
				// empty.
				isFull(preferredSize.height);

				PInfo p = currentPInfo();
				if (p.remains() < preferredSize.width && p.contentCount != 0) {
					p.breakContent();
					if (isFull(preferredSize.height)) {
						p = currentPInfo();
					}
				}
				p.addContent(img);
			}
			break;
		}
		case 400: {
			breakBlock();
			BlockInfo b = new BlockInfo();
			currentBlock.updateInfo(b, 0);
			Dimension contentSize = currentBlock.panel.getSize();
			String value = htmlNode.getProperty("width");
			int w = b.bw;
			if (value != null) {
				// A percentage width scales the block width: "50%" of 600 gives 300. A plain
				// number is pixels; with no attribute the ruler spans the whole block width.
				if (value.charAt(value.length() - 1) == '%') {
					w = (int) (b.bw * Integer.parseInt(value.substring(0, value.length() - 1)) / 100.0);
				} else {
					w = Integer.parseInt(value);
				}
			}
			value = htmlNode.getProperty("size");
			// Ruler thickness defaults to 3 pixels.
			int ht = (value == null) ? 3 : Integer.parseInt(value);
			GUIHRuler ruler = new GUIHRuler();
			FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
			int position = contentSize.height + metrics.getDescent();
			String alignment = htmlNode.getProperty("align");
			int x = b.panel.getLocation().x;
			if (alignment != null) {
				if (alignment.equalsIgnoreCase("right")) {
					// Right alignment shifts by the leftover width, center by half: width 600,
					// ruler 300 gives x plus 150.
					x += (b.bw - w);
				} else if (alignment.equalsIgnoreCase("center")) {
					x += ((b.bw - w) / 2);
				}
			}
			ruler.setBounds(x, position, w, ht);
			String noshade = htmlNode.getProperty("noshade");
			// Any noshade value except "false" turns shading off.
			if (noshade != null && !noshade.equalsIgnoreCase("false")) {
				ruler.noShade = true;
			}
			currentBlock.panel.add(ruler);
			// The block grows by a descent above and below the ruler plus its thickness; the block
			// is then ended again.
			contentSize.height += (metrics.getDescent() + ht + metrics.getDescent());
			if (contentSize.width < w) {
				contentSize.width = w;
			}
			currentBlock.panel.setSize(contentSize);
			breakBlock();
			break;
		}
		default:
			break;
		}
	}

	private void breakBlock() {
		// When ending the block makes the browser change its scroll state, the run is abandoned
		// and a recompose is requested, leaving currentBlock where it was.
		if (currentBlock.breakBlock()) {
			if (browser.updateScroll(body.panel.getSize().height)) {
				recomposeRequested = true;
				browser.recompose();
				return;
			}
		}
		// Climbs out of paragraph blocks so the next content opens a new one.
		while (currentBlock.parent != null && currentBlock instanceof PInfo) {
			currentBlock = currentBlock.parent;
		}
	}

	private PInfo currentPInfo() {
		// A paragraph is created lazily when content arrives outside one.
		if (currentBlock instanceof PInfo) {
			return (PInfo) currentBlock;
		}
		return addPInfo();
	}

	private void flushText(PInfo p, String[] out, Font font, String fgcolor, boolean breakLine) {
		if (out[1].length() > 0) {
			// A pending line starting at the head of a line loses its leading space; the pending
			// text becomes one text piece and is cleared.
			if (p.isHead() && (out[1].charAt(0) == ' ')) {
				out[1] = out[1].substring(1);
			}
			GUIText string = new GUIText(browser.guiContext, font, fgcolor, out[1]);
			p.addContent(string);
			setAnchorInfo(string);
			out[1] = "";
		}
		if (breakLine) {
			p.breakContent();
		}
	}

	private HTMLFont currentFont() {
		// The innermost pushed font node wins; with none open, the root font is used.
		if (fontStack.size() > 0) {
			return (HTMLFont) fontStack.peek();
		}
		return root;
	}

	private void setAnchorInfo(GUIContent content) {
		// Only the innermost open anchor supplies href and name.
		if (!anchorStack.isEmpty()) {
			HTMLNode node = (HTMLNode) anchorStack.peek();
			content.setHRef(node.getProperty("href"));
			content.setAnchor(node.getProperty("name"));
		}
	}
}
