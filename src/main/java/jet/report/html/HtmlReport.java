package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.util.PropertySetable;

/** *
	HtmlReport represents a report document in HTML format.
*/
class HtmlReport extends HtmlObject {
    private String   doctype;		// <!DOCTYPE ...>
    private String[] pageNames;
    private String   backgroundColor = "white";
    private int      indent = 0;
    private Communicator communicator;
    private Rectangle paper;
    /**
     * Shapes that start and end on one container at one height, collected by findObjectIndices and
     * removed once drawn; shapes not claimed stay here for later pages.
     */
    private Vector   pendingShapes;
    boolean          multifile;
    boolean          hyperlink;
    boolean          showPageNumbers;

/** *
	Writes the navigation bar of the page. At the bottom of the document
	a horizontal rule is written before the bar, at the top after it.
	@param isFirst true for the bar at the top of the page, false for the bottom
*/
private void writeNavigation(boolean isFirst) {
	try {
        // Nothing to show: no links, no page numbers and no evaluation text.
        if (!hyperlink && !showPageNumbers && !skipSectionBackground)
            return;
		String[] files = new String[4];
		files[0] = pageNames[0];
		files[3] = pageNames[pageNames.length-1];
        // index is the 1-based number of the current page, so pageNames[index-1] is this page,
        // index-2 the prior one and index the next. With 5 pages on page 1, prior is clamped to
        // pageNames[0]; on page 5, next stays at pageNames[4].
        int inxprior = index-2;
        if (inxprior < 0) inxprior = 0;
        files[1] = pageNames[inxprior];
        int inxnext = index == pageNames.length ? index-1 : index;
        files[2] = pageNames[inxnext];
		// At the bottom the rule comes before the bar; at the top it comes after it, below.
		if (!isFirst && hyperlink)
			doc.append(indent, "<HR NOSHADE ALIGN=\"CENTER\" SIZE=1 WIDTH=")
			   .append(Unit.convertUnitToPixel(paper.width)).appendln(">").appendln("<!-- ZL -->");
		// With a single page the whole bar is wrapped in an HTML comment, closed after the table,
		// so it is written but not shown.
		if (pageNames.length == 1)
			doc.append("<!-- ");
		doc.append(indent++, "<TABLE CELLSPACING=0 CELLPADDING=0 BORDER=0 ").append("WIDTH=")
			.append(Unit.convertUnitToPixel(paper.width)).appendln(" ALIGN=\"CENTER\">")
			.appendln(indent++, "<TR>");
        if (hyperlink) {
            String[] text = {"First", "Prior", "Next", "Last"};
            String[] btns = {
                WebPublisher.homebtn, WebPublisher.priorbtn,
                WebPublisher.nextbtn, WebPublisher.endbtn
            };
            // In one file the targets are anchors named page name plus page number, the form the
            // top bar writes below. On page 3 of 5, prior points at pageNames[1] + "2" and next at
            // pageNames[3] + "4".
            if (!multifile) {
                files[0] += '1';
                files[3] += Integer.toString(pageNames.length);
                files[1] += index == 1 ? "1" :  Integer.toString(index - 1);
                files[2] += Integer.toString(index == pageNames.length ? index : index + 1);
            }
            for (int n = 0; n < 4; ++n) {
                File   imgfile = null;
                boolean hasfile = false;
                // An image button is used only when its path is set and the file exists; otherwise
                // the text label is written. The src holds just the file name while copyFile is
                // handed the full path.
                if (btns[n] != null) {
                    imgfile = new File(btns[n]);
                    hasfile = imgfile.exists();
                }
                doc.append(indent, "<TD ALIGN=\"LEFT\" VALIGN=\"MIDDLE\" WIDTH=10%>");
                if (multifile)
                    doc.append("<A HREF=\"").append(files[n]).append(".html\">");
                else
                    doc.append("<A HREF=\"#").append(files[n]).append("\">");
                if (hasfile) {
                    doc.append("<IMG src=\"").append(imgfile.getName())
                        .append("\" BORDER=0>");
                    doc.copyFile(imgfile.getPath());
                }
                else
                    doc.append(text[n]);
                doc.append("</A>").appendln("</TD>");
            }
        }
        if (showPageNumbers || skipSectionBackground)
            doc.append(indent, "<TD ALIGN=\"RIGHT\" VALIGN=\"MIDDLE\">");
        // Only the top bar carries the anchor, so each page has one link target in the single
        // file.
        if (!multifile && isFirst)
            doc.append("<A NAME=\"")
                .append(pageNames[index-1]).append(Integer.toString(index))
                .append("\">");
		if (showPageNumbers)
			doc.append(index).append("&nbsp;of&nbsp;").append(pageNames.length);
        if (!multifile && isFirst)
			doc.append("</A>");
		if (skipSectionBackground)
			doc.append("<FONT COLOR=\"red\" FACE=\"ARIAL\" SIZE=+2><B>&nbsp;&nbsp;Evaluation&nbsp;Copy</B></FONT>");
		if (showPageNumbers || skipSectionBackground)
			doc.appendln("</TD>");
		doc.appendln(--indent, "</TR>").append(--indent, "</TABLE>");
		if (pageNames.length == 1)
			doc.appendln(" -->");
		else
			doc.appendln("");
		// At the top the rule follows the bar.
		if (hyperlink && isFirst && hyperlink)
			doc.append(indent, "<HR NOSHADE ALIGN=\"CENTER\" SIZE=1 WIDTH=")
			   .append(Unit.convertUnitToPixel(paper.width)).appendln(">");
		doc.flush();
	} catch (Throwable e) { throw rethrow(e); }
}

/** *
	Builds an Htmlstream holding the HTML elements for the children
	of the given container.
	@param container encapsulates the JR elements for this container
	@param indent is the indent handed to the stream
*/
Htmlstream buildStream(DSContainer container, int indent) {
	int height = Unit.convertUnitToPixel(container.getHeight());
	int width = bounds.width;
	// Section height in grid rows, rounded: with a pgrid of 10, 95 pixels give 10 rows. The width
	// comes from bounds, already in grid columns.
	int top = Math.round((float) height / HtmlUnit.pgrid);
	// With skipSectionBackground set the section color is left out and the stream gets null.
	Color bgcolor = skipSectionBackground ? null :
		(Color) container.getPropertyByName("Background").getObject();
	Vector v = container.getChildren();
	int childcount = v.size();
	Htmlstream stream = new Htmlstream(doc, styleSheet, childcount,
										 new Dimension(width, top),  
										 bgcolor, indent);
	for (int n = 0, count = 0; n < childcount; ++n) {
		JRObjectResult child = (JRObjectResult) v.elementAt(n);
		int type = child.getObjectType();

		// If this object is a reference to an object,
		// use the referenced object instead
		if(type == 8192) {
			child = ((DSReference) child).getRefData();
			type = child.getObjectType();
		}

		switch (type) {
			case 33:
				stream.addElement(new HtmlSubReport(doc, styleSheet, child, index, noAutoBounds, skipSectionBackground, container));
				break;
			case 34:
				stream.addElement(new HtmlCrosstab(doc, styleSheet, child, index, skipSectionBackground, container));
				break;
			case 36:
				// The children of this type go one by one into the same stream instead of forming
				// one element.
				addChildren(stream, (DSContainer) child);
				break;
			case 71:
				stream.addElement(new HtmlChart(doc, styleSheet, child, index, skipSectionBackground, container, noAutoBounds));
				break;
			case 129:
				stream.addElement(new HtmlMediaObj(doc, styleSheet, child, index, skipSectionBackground, container));
				break;
			case 4096:
				stream.addElement(new HtmlUDO(doc, styleSheet, child, index, skipSectionBackground, container));
				break;
			default:
				stream.addElement(new HtmlObject(doc, styleSheet, child, index, skipSectionBackground, container));
				break;
		}
	}
	return stream;
}

/** *
	Constructs a report publication object (HTML format) from an
	existing document and style sheet.
*/
HtmlReport(HtmlDoc doc, HtmlStyleSheet styleSheet, JRObjectResult template, int index, boolean isPrint, DSContainer container) {
	super(doc, styleSheet, template, index, isPrint, container);
}

/** *
	Constructs a report publication object (HTML format).
	@param communicator supplies the report data
	@param doctype is written as the first line of each document
	@param folderobj is the folder the files are written into
	@param pageNames enough names for each HTML file required to display
	the series of pages
*/
HtmlReport(Communicator    communicator,
				 String          doctype,
				 File            folderobj,
				 String[]        pageNames,
				 boolean         noAutoBounds,
				 boolean         multifile,
                 boolean         hyperlink,
                 boolean         showPageNumbers) {
	// A header value of 1 for the first report sets skipSectionBackground, which drops section
	// backgrounds and adds the evaluation text to the navigation bar.
	super(new HtmlDoc(folderobj), new HtmlStyleSheet(folderobj));
	this.communicator = communicator;
	this.doctype = doctype; 
	this.pageNames = pageNames;
	this.noAutoBounds = noAutoBounds;
	skipSectionBackground = communicator.getHeaderInfo(0).getie() == 1;
	this.multifile = multifile;
    this.hyperlink = hyperlink;
    this.showPageNumbers = showPageNumbers;
}

/** *
	Copies the named file from the document folder into the stream identified
	and deletes the file afterwards.
	@param name is the simple file name of the file to copy
	@param stream defines the file to write into
*/
void copyFileInto(String name, FileOutputStream stream) {
	try {
		// Copies in 4096-byte chunks and leaves stream open, so several files can be appended in
		// turn; the source file is deleted once copied.
		byte[] buf = new byte[4096];
		File file = new File(doc.path, name);
		FileInputStream fstream = new FileInputStream(file);
		int nread;
		while ((nread = fstream.read(buf)) != -1) 
			stream.write(buf, 0, nread);
		fstream.close();
		file.delete();
	} 
	catch (Throwable e) { 
		throw rethrow(e); 
	}
}

/** *
	Writes the html page header into the doc object
*/
private void writeHeader() {
	doc.appendln(doctype).appendln("<HTML>").appendln("<HEAD>");
	doc.appendln(++indent, "<META NAME=\"GENERATOR\" Content=\"JReport\">");
	doc.appendln(indent, "<META http-equiv=\"Content-Style-Type\" content=\"text/css\">");
	doc.append(indent, "<TITLE>").append(pageNames[index-1]).appendln("</TITLE>");
    // With several files the sheet is linked and BODY opened here. In one file the STYLE element
    // is left open so the sheet's text can be copied in right after; beginPage closes it at the
    // start of the body.
    if (multifile) {
        doc.append(indent--, "<LINK REL=STYLESHEET TYPE=\"text/css\" HREF=\"").append(styleSheet.filename).appendln("\">");
		doc.appendln(indent, "</HEAD>").appendln(indent++, "<BODY>");
    }
	else
		doc.appendln(indent--, "<STYLE TYPE=\"text/css\">");
	doc.flush();
}

public Vector getGenFiles() {
	return doc.getGenFiles();
}

/** *
	Makes sure that the sub HTML objects are added.
*/
private void addChildren(Htmlstream stream, DSContainer container) {
	Vector v = container.getChildren();
	for (int n = 0, count = v.size(); n < count; ++n)
		stream.addElement(new HtmlObject(doc, styleSheet, (JRObjectResult) v.elementAt(n), index, container, skipSectionBackground));
}

/** *
	Call this method to generate the files to display the report document.
*/
public void publish() throws IOException {
	ReportHeaderInfo hinfo = communicator.getHeaderInfo(0);
	paper = hinfo.getPaperArea();
	Rectangle rect = hinfo.getPrintableArea();
	// Printable area in grid cells: the width rounds to the nearest column, the height is cut
	// down. With a pgrid of 10, 205 by 298 pixels give 21 columns and 29 rows.
	bounds = new Rectangle(0, 0, 
						Math.round((float) Unit.convertUnitToPixel(rect.width) / HtmlUnit.pgrid),
						 Unit.convertUnitToPixel(rect.height) / HtmlUnit.pgrid);

	// Create the style sheet file
	String cssName = pageNames[0] + ".css";
	styleSheet.open(cssName);
    // Only with several files does the sheet stay a file of its own; in one file it is copied into
    // the page and deleted.
    if (multifile)
        doc.enlistFile(doc.path.getPath() + java.io.File.separator + cssName);
	styleSheet.setPaperStyle(skipSectionBackground, backgroundColor);

	// index is the field every render method reads, 1-based.
	for (index = 1; index <= pageNames.length; ++index)
		renderPage();
	// The sheet must be complete on disk before it is copied into the single file below.
	styleSheet.close();

	if (!multifile) {
		index = 1;
		File file = new File(doc.path, pageNames[index-1]);
		// The full file is built under the name without .html: header, then the sheet, then the
		// rendered body. copyFileInto deletes the body file, which frees the .html name for the
		// rename.
		FileOutputStream stream = doc.openTemp(file);
		writeHeader();
		// Buffered header text must reach the file before the copied bytes follow it.
		doc.writer.flush();
		copyFileInto(cssName, stream);
		copyFileInto(pageNames[index-1] + ".html", stream);
		doc.close();
		file.renameTo(new File(doc.path, pageNames[index-1]+".html"));
	}
}

/** *
	Opens the page file if needed and writes the page head,
	the top navigation bar and the top row of the page table.
*/
private void beginPage() {
	try {
		// The head is written only when doc.open returns true; chartname restarts with each opened
		// file.
		if (doc.open(pageNames[index-1])) {
			doc.chartname=0;
			if (multifile)
				writeHeader();
			else {
				// In one file publish writes the head last, ending in an open STYLE element; this
				// closes it and starts the body.
				doc.appendln(++indent, "</STYLE>").appendln(--indent, "</HEAD>")
					.appendln(indent++, "<BODY>");
				doc.flush();
			}
		}
		writeNavigation(true);
		writeTopRow();
	} catch (Throwable e) { throw rethrow(e); }
}

/** *
	Opens the page table and writes its top row containing one
	<TD> element per grid column.
*/
private void writeTopRow() {
	// The table is bounds.width times pgrid pixels wide; after a zero-size cell one TOPTD per grid
	// column fixes the grid for the rows below.
	doc.append(indent++, "<TABLE CELLSPACING=0 CELLPADDING=0 BORDER=0 ").append("WIDTH=")
		.append(bounds.width*HtmlUnit.pgrid).append(" ALIGN=\"CENTER\" BGCOLOR=\"")
		.append(backgroundColor).appendln("\">").appendln(indent++, "<TR>")
		.appendln(indent, "<TD WIDTH=0 HEIGHT=0></TD>");
	for (int n = 0; n < bounds.width; ++n) {
		doc.appendln(indent, HtmlDoc.TOPTD);
		doc.flush();
	}
	doc.appendln(--indent, "</TR>");
	doc.flush();
}

/** *
	Renders the current page: its visible containers together with the
	shapes attached to them.
*/
void renderPage() {
	try {
		DSPage page = ((DataStream) communicator.getDataStream(0)).getPage(index);
		// indices[0] holds the count; container positions follow from indices[1].
		int[] indices = findObjectIndices(page);
		beginPage();
		for (int n = 1; n <= indices[0]; ++n) {
			// Collect the pending shapes attached to this container.
			JRObjectResult result = page.getObject(indices[n]);
			Vector shapes = null;
			// Each pending shape goes to the container its top attaches to and is removed once
			// claimed, so it is drawn only once; m-- keeps the loop on the element that moved into
			// the freed slot.
			if (pendingShapes != null && pendingShapes.size() > 0) {
				shapes = new Vector();
				for (int m = 0; m < pendingShapes.size(); ++m) {
					DSShape shape = (DSShape) pendingShapes.elementAt(m);
					if (shape.getTopAttachIndex() == indices[n]) {
						shapes.addElement(shape);
						pendingShapes.removeElementAt(m--);
					}
				}
			}
			renderContainer((DSContainer) result, shapes);
		}
		endPage();
	} catch (Throwable e) { throw rethrow(e); }
}

/** *
	Finds the indices of the visible container objects on the page.
	The first element of the returned array holds their count.
	Shapes whose top and bottom attach to the same container at the
	same height are collected as pending shapes.
*/
private int[] findObjectIndices(DSPage page) {
	int[]  indices = new int[10];
	indices[0] = 0;
	for (int n = 0, count = page.size(); n < count; ++n) {
		JRObjectResult result = page.getObject(n);
		int type = result.getObjectType();

		if(type == 8192) {
			result = ((DSReference) result).getRefData();
			type = result.getObjectType();
		}

		// Only visible objects with bit 0x200 in their type are listed as containers.
		if ((type & 0x200) != 0 &&
				!((Boolean) result.getPropertyByName("Invisible").getObject()).booleanValue()) {
			++indices[0];
			// The array starts with room for 9 positions after the count; on overflow it doubles,
			// so the 10th container takes it from 10 to 20 slots.
			try {
				indices[indices[0]] = n;
			} catch (ArrayIndexOutOfBoundsException e) {
				int[] narray = new int[indices.length*2];
				System.arraycopy(indices, 0, narray, 0, indices.length);
				indices = narray;
				indices[indices[0]] = n;
			}
		}
		else if (type == 22) {
			if (pendingShapes == null) pendingShapes = new Vector();
			DSShape shape = (DSShape) result;
			PropertySetable template = shape.getTemplate();
			int topPosY = ((Integer) template.getPropertyByName("TopAttachPosY").getObject()).intValue();
			int bottomPosY = ((Integer) template.getPropertyByName("BottomAttachPosY").getObject()).intValue();
			// Only flat shapes, top and bottom on the same container at the same Y, are kept;
			// other shapes are not drawn here.
			if (shape.getTopAttachIndex() == shape.getBottomAttachIndex() &&
						topPosY == bottomPosY)
				pendingShapes.addElement(result);
		}
	}
	return indices;
}

/** *
	Renders all of the objects in the given container
*/
private void renderContainer(DSContainer container, Vector shapes) {
	try {
		Htmlstream stream = buildStream(container, indent);
		// Attached shapes become HtmlHR elements of the container's stream; sorting happens after
		// all elements are added.
		if (shapes != null) {
			DSPage dspage = ((DataStream) communicator.getDataStream(0)).getPage(index);
			int resolution = communicator.getResolution();
			for (int n = 0; n < shapes.size() ; ++n)
				stream.addElement(new HtmlHR(doc, styleSheet, (JRObjectResult) shapes.elementAt(n), index, skipSectionBackground, container, dspage, resolution));
		}
		stream.sort().publish();
	} catch (Throwable e) { throw rethrow(e); }
}

/** *
	Closes the page table and, at the end of a document, writes the
	bottom navigation bar and closes the document.
*/
private void endPage() {
	doc.appendln(--indent, "</TABLE>");
	// With several files every page ends its document; in one file only the last page writes the
	// bottom bar and closes the body.
	if (multifile || index == pageNames.length) {
		writeNavigation(false);
		doc.appendln(--indent, "</BODY>").appendln(indent, "</HTML>");
	}
	doc.flush();
	if (multifile || index == pageNames.length)
		doc.close();
}

/** *
	Rethrows the given throwable without declaring it.
*/
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	// Lets checked exceptions pass unchanged through methods that declare none. T is inferred as
	// RuntimeException at the call sites, so no throws clause is needed; callers write throw
	// rethrow(e) so the compiler sees the statement end the method.
	throw (T) thrown;
}
}
