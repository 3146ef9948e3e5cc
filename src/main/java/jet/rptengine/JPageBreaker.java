/*
 * Lays out report sections onto pages by moving a vertical cursor down each page and breaking the
 * page when a section does not fit. initialize must run first, and setRecordModel turns on formula
 * execution. Callers set the current record with setRecord, then feed templates through
 * beginSection, addSection or placeTemplate. placeSection then places the section, splits it
 * across pages, holds it as a tile, or holds it for a keep-together group. appendSection runs the
 * section's formulas and hands the page's piece to the communicator. newPage closes the page with
 * footers and geometry shapes, breaks it, and carries over pending underlay parts, while geometry
 * objects that span pages move between pendingGeometry and openGeometry.
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubStream;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;

class JPageBreaker
{
	/**
	 * Supplies page size, headers, footers, system variables and body geometry; set in initialize.
	 */
	private JetRptReportPanel report;

	private JCommunicator communicator; 

	private JReportEngine engine;

	/**
	 * Maps a section template to a Vector of JetRptFormula; when null, executeFormulas does
	 * nothing.
	 */
	private Hashtable sectionFormulas;

	/**
	 * 0 after initialize; startPage increments it before each page is laid out.
	 */
	private transient int pageNumber;
	/**
	 * startPage lays out page headers and finishPage lays out footers only while this is false;
	 * placeSection measures free space against pageHeight while it is true and against bodyHeight
	 * otherwise.
	 */
	private transient boolean inBody;
	/**
	 * True until a visible non-underlay section is placed on the page; several branches avoid
	 * breaking again while it is true.
	 */
	private transient boolean atPageTop;
	/**
	 * X offset of the next tile column (vertical tiling) or of the next tile in a row (horizontal
	 * tiling).
	 */
	private transient int columnX;
	/**
	 * Y where the open tile block began; -1 means no tile block is open.
	 */
	private transient int tileStartY;
	private transient int maxWidth;
	private transient int tileRowHeight;
	private transient boolean tileHorizontal;
	/**
	 * The tiled section that last forced a column or page change; if that same section still does
	 * not fit at the page top, placeSection throws.
	 */
	private transient DSSection tileSection;
	/**
	 * Tiles held until layoutTiles positions and appends them.
	 */
	private transient Vector tiledSections;
	/**
	 * Vertical cursor on the current page, in the same units as pageHeight.
	 */
	private transient int currentY;

	private transient int pageWidth; 
	/**
	 * pageHeight minus the heights of the visible footers.
	 */
	private transient int bodyHeight;
	private transient int pageHeight;

	/**
	 * Underlay sections on this page that later sibling or descendant sections must wait for.
	 */
	private transient Vector underlaySections;
	/**
	 * Split underlay sections whose remainder continues onto following pages.
	 */
	private transient Vector pendingSections;
	/**
	 * Underlay section to the y where it ends on the current page; closePage clears it.
	 */
	private transient Hashtable splitEndYs;

	private transient Record record ;
	/**
	 * Scratch record used as the formula environment, moved to each section's record index.
	 */
	private transient Record sectionRecord;
	/**
	 * Last appended page component; finishPage takes the footer record from it, so a section must
	 * be appended before a page finishes.
	 */
	private transient DSSection currentSection = null;
	private transient Vector headers; 
	private transient Vector footers;

	/**
	 * Body geometry objects not yet started; openGeometry holds those started on an earlier page
	 * that wait for their bottom attachment.
	 */
	private transient Vector pendingGeometry = null;
	private transient Vector openGeometry = null;
	/**
	 * Components appended on the current page, whose indexes are the attach indexes given to
	 * shapes; placeGeometry empties it.
	 */
	private transient Vector renderedSections = null; 

	//group related
	private transient JetRptGroupPanel keepTogetherGroup = null;
	/**
	 * Sections held while a KeepGroupTogether group is collected, in arrival order.
	 */
	private transient Vector keepTogetherSections = new Vector();
	private transient boolean keepingGroupTogether = false;

	int getCurrentPageNumber()
	{
		return pageNumber;
	}

	//Lays out the page headers; breaks the page if they leave no room for the body
	void layoutPage()
	{
		// Results are collected first and appended only if all of them fit; suppressed results,
		// and blank ones with SuppressBlankSection, are dropped.
		Vector pp = new Vector();
		for (int i = 0; i < headers.size(); i++)
		{
			JetRptHeaderPanel section = (JetRptHeaderPanel) headers.elementAt(i);
			executeFormulas(section, record);
			JDSSection sec = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, section, record, communicator.getCurrentPage());
			sec.setDataStream(communicator.getDataStream(0));
			if (!((JetBoolean) sec.getPropertyByName("Suppressed")).get() && !(sec.getChildren().size() == 0 && ((JetBoolean) sec.getPropertyByName("SuppressBlankSection")).get()))
			{
				// Invisible and underlay headers are positioned but do not move the cursor.
				// Example: an underlay of height 20 then a header of height 30 both get y 0, and
				// currentY ends at 30.
				sec.setY(currentY);
				//suppress all underlay sections from moving height 
				if (!((JetBoolean) sec.getPropertyByName("Invisible")).get() && !((JetBoolean) sec.getPropertyByName("Underlay")).get())
					currentY += sec.getHeight();
				pp.addElement(sec);
			}
		}

		// When the headers reach bodyHeight, the page is closed without them, the cursor is reset
		// and splitPendingSections starts the next page.
		if (currentY >= bodyHeight)
		{

			closePage(null);
			communicator.breakPage();

			currentY = 0;
			atPageTop = true;
			inBody = false;

			//split any pending underlay sections
			splitPendingSections();

		}
		else
		{
			for (int i = 0; i < pp.size(); i++)
			{
				appendSection((JDSSection) pp.elementAt(i));
			}
			inBody = false;
		}
	}

	/**
	 * Seeds the formula system variables from the report settings and from the print date of data
	 * stream 0. Fetch and modified dates are set only when present, and the page number starts at
	 * 1 until startPage overwrites it.
	 */
	private final void setSystemVariables()
	{
		engine.javaFormula.__sys__USERNAME.set(report.getSystemVariable().getUserName());
		if (report.getSystemVariable().getFetchDate() != null)
		{
			engine.javaFormula.__sys__FETCHDATE.set(report.getSystemVariable().getFetchDate().getTime());
			engine.javaFormula.__sys__FETCHTIME.set(report.getSystemVariable().getFetchDate().getTime());
		}
		if (report.getSystemVariable().getModifiedDate() != null)
		{
			engine.javaFormula.__sys__MODIFIEDDATE.set(report.getSystemVariable().getModifiedDate().getTime());
			engine.javaFormula.__sys__MODIFIEDTIME.set(report.getSystemVariable().getModifiedDate().getTime());
		}
		DSSubStream dataStream = (DSSubStream) communicator.getDataStream(0);
		engine.javaFormula.__sys__PRINTDATE.set(dataStream.getPrintDate().getTime());
		engine.javaFormula.__sys__PRINTTIME.set(dataStream.getPrintDate().getTime());
		engine.javaFormula.__sys__PAGENUMBER.set(1L);
	}

	/**
	 * Finishes the last page with footers and geometry, emits the final break, then finishes the
	 * communicator.
	 */
	void finishReport()
	{
		finishPage();
		communicator.breakPage();

		communicator.finish();
	}

	/**
	 * Does nothing; initialize sets every field and must run before any other method.
	 */
	public JPageBreaker()
	{
	}

	/**
	 * Starts the next page, then places each pending underlay remainder at the cursor.
	 */
	private void splitPendingSections()
	{
		startPage();
		for (int i = 0; i < pendingSections.size(); i++)
		{
			JDSSection section = (JDSSection) pendingSections.elementAt(i);

			//report header sections start at the page top
			boolean isReportSection = section.getTemplate() instanceof JetRptReportHeaderPanel;
			// Remaining height is the full height minus the y already printed on earlier pages,
			// where -1 means never split. Example: height 500 with 300 printed gives 200.
			int sectionHeight = section.getHeight() - (section.getEndYOfLastPage() != -1 ? section.getEndYOfLastPage() : 0);
			// The fit test measures report header remainders from y 0, but they are still
			// positioned at currentY.
			int startY = isReportSection ? 0 : currentY;
			
			// A remainder that fits records its end y and is removed from pendingSections below; a
			// section never split is not split here. One that does not fit is split again and
			// stays pending.
			if (startY + sectionHeight <= bodyHeight)
			{
				if (section.getEndYOfLastPage() != -1)
					section.split(pageNumber, pageHeight - currentY);
				splitEndYs.put(section, new Integer(startY + sectionHeight));
			}
			else
			{
				section.split(pageNumber, pageHeight - currentY);
			}
			((DSSection) section.getSplittedComponentInPage(pageNumber)).setY(currentY);
			appendSection(section);
		}

		// splitEndYs was cleared by closePage, so its keys are exactly the remainders that
		// finished on this page.
		for (Enumeration keys = splitEndYs.keys(); keys.hasMoreElements();)
		{
			pendingSections.removeElement(keys.nextElement());
		}
	}

	/**
	 * Runs the formulas registered for the template against sectionRecord, moved to the given
	 * record's index.
	 */
	private final void executeFormulas(JetRptSection paintSection, Record currentRecord)
	{
		if (sectionFormulas == null)
			return;

		Vector formulaVector = (Vector) sectionFormulas.get(paintSection);
		if (formulaVector != null)
		{
			int formulaCount = formulaVector.size();
			// prepare Formula run
			int currIndex = currentRecord.getRecordIndex();
			sectionRecord.setRecordIndex(currIndex);
			sectionRecord.refresh(false);
			// The formula engine is shared, so setting its environment and running the formulas
			// happen under one lock.
			synchronized (engine.javaFormula)
			{
				engine.javaFormula.setEnvironment(sectionRecord);
				// RECORDNUMBER is 1-based: index 0 gives 1.
				engine.javaFormula.__sys__RECORDNUMBER.set(currIndex + 1);
				// next/prev formulas first
				for (int i = 0; i < formulaCount; i++)
				{
					JetRptFormula nextPrevFormula = (JetRptFormula) formulaVector.elementAt(i);
					if (nextPrevFormula.isNextPrev())
					{
						nextPrevFormula.exec(engine.javaFormula);
						sectionRecord.update();
					}
				}
				// then all other formulas
				for (int i = 0; i < formulaCount; i++)
				{
					JetRptFormula formula = (JetRptFormula) formulaVector.elementAt(i);
					if (!formula.isNextPrev())
					{
						formula.exec(engine.javaFormula);
						sectionRecord.update();
					}
				}
			}
		}
	}

	//Creates the result section for the template and places it
	void addSection(JetRptSection template)
	{
		// Uses the current record; formulas are not run here but when the section is appended.
		JDSSection section = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, template, record, communicator.getCurrentPage());
		section.setDataStream(communicator.getDataStream(0));
		placeSection(section);
	}

	/**
	 * Resets all per-report layout state, including page number, cursor, tile block, underlay and
	 * geometry lists.
	 */
	void initialize(JReportEngine engine)
	{
		this.engine = engine;
		this.report = engine.reportPanel;
		this.communicator = engine.communicator;
		this.pageNumber = 0;
		this.atPageTop = true;
		this.inBody = false;
		this.record = null;

		setSystemVariables();

		this.headers = report.getPage().getHeaders();
		this.footers = report.getPage().getFooters();
		this.tileStartY = -1;

		this.columnX = 0;
		this.currentY = 0;
		this.pageHeight = report.getPage().getUnitPageHeight();

		this.pageWidth = report.getPage().getUnitPageWidth();
		this.bodyHeight = pageHeight;
		// Example: pageHeight 1100 with visible footers of 50 and 30 gives a bodyHeight of 1020;
		// invisible footers do not reduce it.
		for (int i = 0; i < footers.size(); i++)
		{
			JetRptFooterPanel footer = (JetRptFooterPanel) footers.elementAt(i);
			if (!footer.invisible.get())
				bodyHeight -= footer.height.getUnit();
		}

		this.underlaySections = new Vector();
		this.pendingSections = new Vector();
		this.splitEndYs = new Hashtable();

		// A shallow copy, so removing started objects leaves the report's own list unchanged.
		this.pendingGeometry = (Vector) report.getBodyObjects().clone();
		this.openGeometry = new Vector(pendingGeometry.size());
		this.renderedSections = new Vector();

		this.tileSection = null;
		this.tileHorizontal = false;
		this.tiledSections = new Vector();
	}

	/**
	 * Decides for one section among placing it, splitting it, moving it to a new page, holding it
	 * as a tile, or holding it for a keep-together group. Many branches break the page and call
	 * this again with the same section; atPageTop, splitPending and endYOfLastPage keep the retry
	 * from breaking again.
	 */
	private void placeSection(JDSSection section)
	{
		//Check if the section with current record is suppressed 
		boolean isSuppressed = ((JetBoolean) section.getPropertyByName("Suppressed")).get() || (((JetBoolean) section.getPropertyByName("SuppressBlankSection")).get() && section.getChildren().size() == 0);
		boolean isInvisible = !isSuppressed && ((JetBoolean) section.getPropertyByName("Invisible")).get();
		int correctedHeight = 0;

		if (!isSuppressed && !isInvisible)
		{
			// A sibling or descendant of an open underlay must start below that underlay's end on
			// this page; if the underlay has no recorded end, it continues onward, so the section
			// goes to a new page.
			if (underlaySections.size() > 0)//if some underlay sections exist...
			{
				Vector v = (Vector) underlaySections.clone();

				boolean proceedWithNewPage = false;
				for (int i = 0; i < v.size(); i++)
				{
					JDSSection us = (JDSSection) v.elementAt(i);
					if (us.isSibling(section) || us.isDescendant(section))
					{
						if (!splitEndYs.containsKey(us))
						{
							proceedWithNewPage = true;
							break;
						}
						// Example: an underlay ending at 400 with the cursor at 250 moves the
						// cursor to 400.
						currentY = Math.max(currentY, ((Integer) splitEndYs.get(us)).intValue());
						splitEndYs.remove(us);
						underlaySections.removeElement(us);
					}
				}

				if (proceedWithNewPage)
				{
					newPage(null); //Begin a new page
					placeSection(section);
					return;
				}
			}

			boolean onNewPage = ((JetBoolean) section.getPropertyByName("OnNewPage")).get();
			// splitPending marks the section so the retry on the new page does not break again.
			// Held group sections are first placed on a fresh page.
			if (onNewPage && !atPageTop && !(section.splitPending))
			{
				//flush all sections before breakpage
				if (keepingGroupTogether)
					flushKeepTogether();

				newPage(null);
				section.splitPending = true;
				placeSection(section);
				return;
			}

			//Amount of space needed to place the new section
			correctedHeight = (section.getHeight() - (section.getEndYOfLastPage() != -1 ? section.getEndYOfLastPage() : 0));
		}

		// Example: bodyHeight 1020 with the cursor at 900 leaves 120.
		int remainSpaceOnCurPage = (inBody ? pageHeight : bodyHeight) - currentY;
		JetRptSection template = (JetRptSection) section.getTemplate();

		boolean isUnderlay = ((JetBoolean) section.getPropertyByName("Underlay")).get();
		boolean fillWholePage = ((JetBoolean) section.getPropertyByName("FillWholePage")).get();
		// Tiling applies only to templates of object type 519 that have TileDetailSection set.
		boolean isTiled = template.getObjectType() == 519 && ((JetBoolean) section.getPropertyByName("TileDetailSection")).get();

		//if the new section is NOT a tiled detail section,
		//  all pending tiled sections must be laid out first
		if (!isTiled && tiledSections.size() > 0)
			layoutTiles();
		else if (isTiled && !isSuppressed)
		{
			// The first tile opens a block at the current cursor.
			if (tileStartY == -1)
			{
				//if a tile layout follow a non-tile layout
				maxWidth = 0;
				tileRowHeight = 0;
				tileStartY = currentY;
			}
			tileHorizontal = ((JetBoolean) section.getPropertyByName("TileHorizontal")).get();
		}

		//Check if KeepTogether group header
		if (!keepingGroupTogether && !atPageTop && (template instanceof JetRptGroupHeaderPanel))
		{
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) template.getParent();
			if (((JetBoolean) groupPanel.nameToProperty("KeepGroupTogether")).get() && groupPanel.getHeaders().firstElement() == template)
			{
				keepingGroupTogether = true;
				keepTogetherGroup = groupPanel;
			}
		}

		//section does not fit in the remaining space
		if (correctedHeight > remainSpaceOnCurPage)
		{
			//if within KeepTogether Group, flush the pending sections
			if (keepingGroupTogether)
			{
				keepTogetherSections.addElement(section);
				if (isTiled && !tileHorizontal && tiledSections.size() > 0)
				{// special case to skip flushKeepTogether
				}
				else
				{
					flushKeepTogether();
					return;
				}
			}
			if (isTiled)
			{
				// The same tile overflowing again at the page top can never fit, so it raises a
				// user error.
				if (tileSection == section)
				{
					if (atPageTop)
						throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));//$NON-NLS-1$
					else if (!tileHorizontal)
						maxWidth = Math.max(section.getWidth(), maxWidth);
				}

				// A new vertical column starts maxWidth to the right, with the cursor back at
				// tileStartY. Example: columnX 0, maxWidth 200, width 180 and pageWidth 600 give
				// columnX 200.
				if (!tileHorizontal && columnX + section.getWidth() <= pageWidth)
				{
					tileSection = section;
					columnX += maxWidth;
					currentY = tileStartY;
					maxWidth = 0;
					if (keepingGroupTogether)
					{
						keepTogetherSections.removeElement(section);
					}
					placeSection(section);
				}
				else
				{
					if (keepingGroupTogether)
						flushKeepTogether();
					else
					{
						tileSection = section; // remember which section needs to start tile layout again
						layoutTiles();
						newPage(null);
						placeSection(section);
					}
				}
				return;
			}
			else if (!atPageTop && section.getEndYOfLastPage() == -1 && !((JetBoolean) section.getPropertyByName("CanCrossPage")).get())
			{
				newPage(null);
				placeSection(section);
			}
			else
			{
				// If the split fails for a section never split, away from the page top, the
				// section is retried on a new page; otherwise the error propagates.
				try
				{
					section.split(pageNumber, remainSpaceOnCurPage);//split the section ...
				}
				catch (UserException e)
				{
					if (!atPageTop && section.getEndYOfLastPage() == -1)
					{
						newPage(null);
						placeSection(section);
						return;
					}
					else
					{
						throw e;
					}
				}
				((DSSection) section.getSplittedComponentInPage(pageNumber)).setY(currentY); //add current splitted on current page ...

				// An underlay appends this page's piece, leaves the rest pending for later pages
				// and does not move the cursor. Other sections let newPage append this piece and
				// then place the rest.
				if (isUnderlay)
				{
					appendSection(section);
					pendingSections.addElement(section);//the rest goes on the following pages
					underlaySections.addElement(section);
				}
				else
				{
					newPage(section);
					placeSection(section);
				}
			}
		}
		else if (!isSuppressed)
		{// Fits.
			if (!isInvisible)
			{
				if (isTiled)
				{
					if (tileHorizontal)
					{
						// Example: pageWidth 600, columnX 450 and width 200 give 650 > 600, so the
						// tile wraps to a new row below the tallest tile of the current row.
						if (columnX + section.getWidth() > pageWidth)
						{
							columnX = 0;
							currentY += tileRowHeight;
							tileRowHeight = 0;
							placeSection(section);
							return;
						}
						else
						{
							tiledSections.addElement(section);
							columnX += section.getWidth();
							tileRowHeight = Math.max(section.getHeight(), tileRowHeight);
						}
					}
					else
					{
						// Vertical tiles only check width here; tiles whose column offset would
						// pass pageWidth are laid out and the page breaks.
						if (columnX + section.getWidth() > pageWidth)
						{
							if (keepingGroupTogether)
							{
								keepTogetherSections.addElement(section);
								flushKeepTogether();
							}
							else
							{
								layoutTiles();
								newPage(null);
								placeSection(section);
							}
							return;
						}
						else
						{
							tiledSections.addElement(section);
							currentY += section.getHeight();
							maxWidth = Math.max(section.getWidth(), maxWidth);
						}
					}
				}
				else
				{
					// A previously split section is split again for this page, and correctedHeight
					// becomes the height used here. Example: end y 300 before and 500 after gives
					// 200.
					if (section.getEndYOfLastPage() != -1) //previously split ...
					{
						int endYOfLastPage = section.getEndYOfLastPage();
						section.split(pageNumber, remainSpaceOnCurPage);
						correctedHeight = section.getEndYOfLastPage() - endYOfLastPage;
					}

					((DSSection) section.getSplittedComponentInPage(pageNumber)).setY(currentY);

					// Underlays record their end y without moving the cursor.
					if (isUnderlay)
					{
						splitEndYs.put(section, new Integer(currentY + correctedHeight));
						if (!underlaySections.contains(section))
							underlaySections.addElement(section);
					}
					else
					{
						if (!isTiled && atPageTop)
							atPageTop = false;
						// FillWholePage pushes the cursor to bodyHeight, so the next visible
						// section breaks the page.
						currentY = fillWholePage ? bodyHeight : currentY + correctedHeight;
					}
				}
			}
			else if (isTiled)
			{
				// Invisible tiles are still held so layoutTiles appends them, though without a
				// position.
				tiledSections.addElement(section);
			}

			// Tiled sections are appended by layoutTiles, not here.
			if (keepingGroupTogether)
				keepTogetherSections.addElement(section);
			else if (!isTiled)
			{
				appendSection(section);
			}
		}

		// The group's last footer releases the held sections onto the current page.
		if (keepingGroupTogether && (template instanceof JetRptGroupFooterPanel))
		{
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) template.getParent();
			if (keepTogetherGroup == groupPanel && groupPanel.getFooters().lastElement() == template)
			{				
				releaseKeepTogether();
			}
		}
		// A FillWholePage section inside a group moves the held group to a new page.
		if (keepingGroupTogether && fillWholePage)
		{
			flushKeepTogether();
		}
	}

	/**
	 * Updates PAGENUMBER for formulas; headers are laid out only while not in the body.
	 */
	private void startPage()
	{
		pageNumber++;
		engine.javaFormula.__sys__PAGENUMBER.set(pageNumber);

		if (!inBody)
		{
			layoutFirstPageHeaders();
		}
	}

	/**
	 * Closes the page, appending curSection's piece first when given, breaks it, resets the cursor
	 * and tile state, and starts the next page with pending underlays.
	 */
	private void newPage(JDSSection curSection)
	{
		closePage(curSection);
		communicator.breakPage();

		//also reset TILE related members
		columnX = 0;
		currentY = 0;
		tileStartY = -1;
		atPageTop = true;

		splitPendingSections();
	}

	/**
	 * Geometry is skipped only when the engine has no record and bCompressNoRecord is set.
	 */
	private void finishPage()
	{
		if (!inBody)
		{
			layoutFooters(currentSection.getRecord());
		}

		if (!engine.isNoRecord() || !engine.bCompressNoRecord)
		{
			placeGeometry();
		}
	}

	/**
	 * Only the component for the current page is appended, so a split section contributes just
	 * this page's piece.
	 */
	private void appendSection(JDSSection section)
	{
		currentSection = (DSSection) section.getSplittedComponentInPage(pageNumber);
		executeFormulas((JetRptSection) currentSection.getTemplate(), currentSection.getRecord());
		communicator.append(currentSection);
		renderedSections.addElement(currentSection);
	}

	void setRecord(Record record)
	{
		this.record = record;
	}

	void setRecordModel(DbRecordModel model)
	{
		// Without a formula queue, sectionFormulas stays null and no formulas run.
		if (engine.formulaQueue != null)
		{
			sectionFormulas = engine.formulaQueue.getSectionQueue();
			sectionRecord = model.createRecord();
		}
	}

	/**
	 * Builds shapes for body geometry from the sections rendered on this page, then empties the
	 * rendered list.
	 */
	private void placeGeometry()
	{
		// First pass: every open object gets a shape; one whose bottom attach section was rendered
		// here and whose bottomAttachPosY lies at or above that section's end moves from
		// openGeometry to pendingGeometry.
		Vector list = (Vector) openGeometry.clone();
		for (int i = 0; i < list.size(); i++)
		{
			JetRptGeometryObject go = (JetRptGeometryObject) list.elementAt(i);
			DSShape line = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, go, null, communicator.getCurrentPage());
			JetRptSection bottomAttach = (JetRptSection) go.bottomAttach.getObject();

			for (int j = 0; j < renderedSections.size(); j++)
			{
				DSSection sec = (DSSection) renderedSections.elementAt(j);
				if (sec.getTemplate() == bottomAttach)
				{
					int useableY = sec.getStartYPos() + sec.getHeight();
					// Example: a section starting at 600 with height 150 ends at 750, so a bottom
					// position of 700 ends the object here.
					if (((JetUnitNumber) go.bottomAttachPosY).getUnit() <= useableY)
					{
						line.setBottomAttachIndex(j);
						openGeometry.removeElement(go);
						pendingGeometry.addElement(go);
					}
					break;
				}
			}
			communicator.append(line);
		}

		// Second pass: an object matches when topAttachPosY lies within a rendered top attach
		// section, and then pairs with the next rendered bottom attach section.
		list = (Vector) pendingGeometry.clone();
		for (int i = 0; i < list.size(); i++)
		{
			JetRptGeometryObject go = (JetRptGeometryObject) list.elementAt(i);
			DSShape line = null;

			JetRptSection topAttach = (JetRptSection) go.topAttach.getObject();
			JetRptSection bottomAttach = (JetRptSection) go.bottomAttach.getObject();
			boolean matched = false;
			int topAttachIndex = -1;

			for (int j = 0; j < renderedSections.size(); j++)
			{ // loop thru available sections
				DSSection sec = (DSSection) renderedSections.elementAt(j);
				JetRptSection template = (JetRptSection) sec.getTemplate();
				int secY1 = sec.getStartYPos();
				int secY2 = secY1 + sec.getHeight();
				if (!matched && template == topAttach)
				{// match top attach
					int prefY = ((JetUnitNumber) go.topAttachPosY).getUnit();
					if (prefY >= secY1 && prefY <= secY2)
					{
						matched = true;
						topAttachIndex = j;
					}
				}
				if (matched && template == bottomAttach)
				{ // match bottom
					matched = false;
					int prefY = ((JetUnitNumber) go.bottomAttachPosY).getUnit();
					// A bottom position past the section end starts a shape with only a top index
					// and moves the object to openGeometry, unless the top attach is object type
					// 514.
					if (prefY > secY2)
					{// not fit ?
						if (topAttach.getObjectType() != 514)
						{
							line = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, go, record, communicator.getCurrentPage());
							line.setTopAttachIndex(topAttachIndex);

							openGeometry.addElement(go);
							pendingGeometry.removeElement(go);
						}
					}
					else
					{
						line = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, go, record, communicator.getCurrentPage());
						line.setTopAttachIndex(topAttachIndex);
						line.setBottomAttachIndex(j);
					}
					if (line != null)
						communicator.append(line);
				}
			} // loop
			// A top match with no bottom on this page opens the shape downward, unless the top is
			// type 514 and the bottom is not type 516.
			if (matched && (topAttach.getObjectType() != 514 || bottomAttach.getObjectType() == 516))
			{
				DSShape box = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, go, record, communicator.getCurrentPage());
				box.setTopAttachIndex(topAttachIndex);
				openGeometry.addElement(go);
				pendingGeometry.removeElement(go);
				communicator.append(box);
			}
		}
		renderedSections.removeAllElements();
	}

	
	void onEnd()
	{
	}

	//to close a PAGE ... usually at the last of a page
	private void closePage(JDSSection extra)
	{
		if (extra != null)
		{
			appendSection(extra);//before finalize the page, append some extra section?
		}

		finishPage();

		for (Enumeration keys = splitEndYs.keys(); keys.hasMoreElements();)
		{
			underlaySections.removeElement(keys.nextElement());
		}
		splitEndYs.clear();
	}

	/**
	 * inBody is set before startPage, so page headers are not laid out on this path.
	 */
	void beginSection(JetRptSection section)
	{
		if (!inBody)
		{// should we break page
			inBody = true;
			startPage();
		}

		addSection(section);
	}

	/**
	 * The page break leaves atPageTop true, so re-placing the group header does not restart
	 * collection. Held tiles are also in the list, so tiledSections is emptied to avoid placing
	 * them twice.
	 */
	private void flushKeepTogether()
	{
		//always starts a new page
		newPage(null);
		Vector list = (Vector) keepTogetherSections.clone();
		keepTogetherGroup = null;
		keepingGroupTogether = false;
		keepTogetherSections.removeAllElements();
		tiledSections.removeAllElements();
		for (int i = 0; i < list.size(); i++)
		{
			placeSection((JDSSection)list.elementAt(i));
		}
	}
	/**
	 * Appends the held sections in order at the positions set while they were held.
	 */
	private void releaseKeepTogether()
	{
		Vector list = (Vector) keepTogetherSections.clone();
		keepTogetherGroup = null;
		keepingGroupTogether = false;
		keepTogetherSections.removeAllElements();
		for (int i = 0; i < list.size(); i++)
		{
			appendSection((JDSSection)list.elementAt(i));
		}
		atPageTop = false;
	}

	/**
	 * Unlike addSection, runs the template's formulas for the current record before creating the
	 * result.
	 */
	void placeTemplate(JetRptSection template)
	{
		executeFormulas(template, this.record);
		JDSSection sec = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, template, record, communicator.getCurrentPage());
		sec.setDataStream(communicator.getDataStream(0));
		placeSection(sec);
	}

	/**
	 * Positions the held tiles from tileStartY, appends them unless a group is being collected,
	 * then closes the block.
	 */
	private void layoutTiles()
	{
		columnX = 0;
		currentY = tileStartY;
		if (tileHorizontal)
		{
			tileRowHeight = 0;
			for (int i = 0; i < tiledSections.size(); i++)
			{
				JDSSection section = (JDSSection) tiledSections.elementAt(i);
				if (!((JetBoolean) section.getPropertyByName("Invisible")).get())
				{
					if (columnX + section.getWidth() > pageWidth)
					{
						columnX = 0;
						currentY += tileRowHeight;
						tileRowHeight = 0;
					}
					section.setX(columnX);
					section.setY(currentY);
					columnX += section.getWidth();
					tileRowHeight = Math.max(section.getHeight(), tileRowHeight);
				}
				if (!keepingGroupTogether)
					appendSection(section);
			}
			currentY += tileRowHeight;
		}
		else
		{
			// Vertical columns wrap at bodyHeight and the cursor ends at the lowest bottom.
			// Example: tileStartY 100, bodyHeight 1000 and two tiles of height 500 give y 100 and
			// y 100 in the next column, with the cursor at 600.
			int maxHeight = 0;
			maxWidth = 0;
			for (int i = 0; i < tiledSections.size(); i++)
			{
				JDSSection section = (JDSSection) tiledSections.elementAt(i);
				if (!((JetBoolean) section.getPropertyByName("Invisible")).get())
				{
					if (currentY + section.getHeight() > bodyHeight)
					{
						columnX += maxWidth;
						currentY = tileStartY;
						maxWidth = 0;
					}
					section.setX(columnX);
					section.setY(currentY);
					currentY += section.getHeight();
					maxWidth = Math.max(section.getWidth(), maxWidth);
					maxHeight = Math.max(maxHeight, currentY);
				}
				if (!keepingGroupTogether)
					appendSection(section);
			}
			currentY = maxHeight;
		}

		atPageTop = false;

		columnX = 0;
		tileStartY = -1;
		tiledSections.removeAllElements();
	}

	/**
	 * Unlike layoutPage, ignores Suppressed and appends each header as it is made, raising a user
	 * error if the headers fill the body.
	 */
	private void layoutFirstPageHeaders()
	{
		for (int i = 0; i < headers.size(); i++)
		{
			JetRptHeaderPanel section = (JetRptHeaderPanel) headers.elementAt(i);
			executeFormulas(section, this.record );
			JDSSection sec = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, section, record, communicator.getCurrentPage());
			sec.setDataStream(communicator.getDataStream(0));

			if (!(sec.getChildren().size() == 0 && ((JetBoolean) sec.getPropertyByName("SuppressBlankSection")).get()))
			{
				sec.setY(currentY);
				//suppress all underlay sections from moving height 
				if (!((JetBoolean) sec.getPropertyByName("Invisible")).get() && !((JetBoolean) sec.getPropertyByName("Underlay")).get())
					currentY += sec.getHeight();
				appendSection(sec);
			}
		}

		if (currentY >= bodyHeight)
			throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));//$NON-NLS-1$
	}

	/**
	 * Stacks the footers upward from pageHeight, last footer first. Example: footers of 30 then 50
	 * on a page of 1100 get y 1020 and 1050; invisible and underlay footers take the current y
	 * without moving it.
	 */
	private void layoutFooters(Record currentRecord)
	{
		int curY = pageHeight;
		for (int i = footers.size() - 1; i >= 0; i--)
		{
			JetRptFooterPanel section = (JetRptFooterPanel) footers.elementAt(i);
			executeFormulas(section,currentSection.getRecord() );
			JDSSection sec = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, section, currentSection.getRecord(), communicator.getCurrentPage());
			sec.setDataStream(communicator.getDataStream(0));

			if (!((JetBoolean) sec.getPropertyByName("SuppressBlankSection")).get() || sec.getChildren().size() != 0)
			{
				if (!((JetBoolean) sec.getPropertyByName("Invisible")).get() && !((JetBoolean) sec.getPropertyByName("Underlay")).get())
					curY -= sec.getHeight();
				sec.setY(curY);
				appendSection(sec);
			}
		}
	}
}
