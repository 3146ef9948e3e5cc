/*
 * Builds a subreport's laid-out result and splits it across pages. addSection stacks section
 * results down the page. Type 519 sections can instead be tiled across the page width in rows, and
 * underlay sections do not advance the height until a later sibling or descendant section arrives.
 * finishLayout closes the last tile row and creates a shape result for each geometry object
 * spanning its top and bottom attach sections. It also sets up the attach queues and wakes one
 * thread waiting on this object. split then cuts the section children page by page as JDSSection
 * does, and splitAttachments gives each page part the matching shape segments. setReportPanel must
 * come first, since the layout and attach steps read the engine, report and body objects it
 * stores.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;

class JDSSubReport extends DSSubReport implements SplittableDSComponent {
	private JReportEngine engine; //报表引擎
	private JetRptReportPanel report; //子报表实例
	private Vector geometryObjects; //需要attach的JRObjectTemplate列表
	/**
	 * Shape results created by attachGeometry. Each holds the child indexes of its top and bottom
	 * attach sections.
	 */
	private Vector attachedShapes = new Vector(); //保存需要attach的DSShape列表
	private Vector splitShapes = new Vector();
	/**
	 * Attached shapes whose top attach has not yet appeared in an emitted part.
	 */
	private Vector waitingTopShapes;
	private Vector deferredShapes; //等待出现底attach对象的图形对象
	private Vector underlaySections = new Vector(); //保存在底层区域上的Underlay Section，需要在子报表上部分页合并
	private Hashtable underlayBottoms = new Hashtable(); //保存Underlay Section显示的底部y
	/**
	 * X for the next tiled section in the open tile row.
	 */
	private int tileX = 0;
	/**
	 * Height of the tallest section in the open tile row. 0 means no row is open.
	 */
	private int tileRowHeight = 0;
	/**
	 * -1 until the first split, then the page of the first part.
	 */
	private int splitStartPage = -1;
	/**
	 * -1 before any split. Afterwards it is the offset in the subreport where the last part ends.
	 */
	private int endY = -1;
	private Vector splitParts = null;
	private Vector pendingChildren = null;

	/**
	 * @see SplittableDSComponent#getSplittedComponentInPage(int)
	 */
	public JRVisiableResult getSplittedComponentInPage(int page) {
		return splitStartPage == -1 ? this : (JRVisiableResult) splitParts.elementAt(page - splitStartPage);
	}

	/**
	 * 加入一个子段落
	 */
	void addSection(JDSSection component) {
		// Invisible sections are dropped entirely. Blank-suppressed sections are dropped only when
		// they have no children at all.
		boolean hide = ((Boolean) component.getPropertyByName("Invisible").getObject()).booleanValue();
		if (hide) // 是否可见
			return;
		boolean suppress = ((Boolean) component.getPropertyByName("SuppressBlankSection").getObject()).booleanValue();
		if (suppress && component.getChildren().size() == 0) // 是否删除空Section
			return;

		//如果存在前一个section，判断是否与后面的section需要合并
		if (underlaySections.size() > 0) {
			// Iterates a copy because merged underlays are removed inside the loop.
			Vector unders = (Vector) underlaySections.clone();
			for (int i = 0; i < unders.size(); i++) {
				JDSSection tmp = (JDSSection) unders.elementAt(i);
				if (tmp.isSibling(component) || tmp.isDescendant(component)) {
					//合并
					this.setHeight(Math.max(getHeight(), ((Integer) underlayBottoms.get(tmp)).intValue()));
					underlayBottoms.remove(tmp);
					underlaySections.removeElement(tmp);
				}
			}
		}
		boolean tiling = false;
		// Only type 519 sections can tile, and only when TileDetailSection is on and
		// TileHorizontal is off.
		boolean isDetail = component.getObjectType() == 519;
		if (isDetail) {
			tiling = ((JetBoolean) component.getPropertyByName("TileDetailSection")).get();
			if (tiling) {
				boolean tilevert = ((JetBoolean) component.getPropertyByName("TileHorizontal")).get();
				tiling = !tilevert;
			}
		}
		// A non-tiled section first closes any open tile row by adding that row's height.
		if (!tiling && tileRowHeight != 0) {
			//输出上一Tile段落
			this.setHeight(this.getHeight() + tileRowHeight);
			tileX = 0;
			tileRowHeight = 0;
		}
		// By default a section goes at the current bottom of the subreport.
		component.setY(this.getHeight());
		boolean underlay = ((Boolean) component.getPropertyByName("Underlay").getObject()).booleanValue();
		// An underlay records its bottom but does not advance the height, so following sections
		// overlap it until a merge.
		if (underlay) {
			underlayBottoms.put(component, new Integer(this.getHeight() + component.getHeight()));
			underlaySections.addElement(component);
		} else if (tiling) {
			// A tile that would overflow the page width starts a new row. With a width of 600,
			// tileX at 400 and a 250-wide section, the section moves to x 0 below the current row.
			if (tileX + component.getWidth() > report.getPage().getUnitPageWidth()) {
				this.setHeight(this.getHeight() + tileRowHeight);
				component.setY(this.getHeight());
				tileX = 0;
				tileRowHeight = 0;
			}
			component.setX(tileX);
			tileX += component.getWidth();
			tileRowHeight = Math.max(component.getHeight(), tileRowHeight);
		} else {
			// A plain section advances the height by its own height.
			this.setHeight(this.getHeight() + component.getHeight());
		}
		this.add(component);

	}

	private void attachGeometry() {
		// The indexes stored in shapes point into this snapshot of the children. Shapes are
		// appended after it, so the same indexes stay valid in getChildren.
		Vector children = (Vector) this.getChildren().clone();
		for (int i = 0; i < geometryObjects.size(); i++) {
			JetRptGeometryObject shape = (JetRptGeometryObject) geometryObjects.elementAt(i);
			JetRptSection top = (JetRptSection) shape.topAttach.getObject();
			JetRptSection bottom = (JetRptSection) shape.bottomAttach.getObject();
			boolean next = false;
			int startIndex = -1;
			for (int j = 0; j < children.size(); j++) {
				DSSection sec = (DSSection) children.elementAt(j);
				JetRptSection secobj = (JetRptSection) sec.getTemplate();
				// The first child whose template is the top attach opens a span. The next child
				// whose template is the bottom attach closes it. One geometry object can therefore
				// produce several shapes when its sections repeat, and a shape whose top and
				// bottom are one template opens and closes on the same child.
				if (!next && secobj == top) {
					next = true;
					startIndex = j;
				}
				if (next && secobj == bottom) {
					next = false;
					DSShape dsshape = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, shape, null, this);
					dsshape.setTopAttachIndex(startIndex);
					dsshape.setBottomAttachIndex(j);
					attachedShapes.addElement(dsshape);
					this.add(dsshape);
				}
			}
		}
	}

	/**
	 * Synchronized so that notify can wake a thread waiting on this object's monitor.
	 */
	synchronized void finishLayout() {
		try {
			// The open tile row must be closed before shapes are attached, or the last row's
			// height would be missing.
			if (tileRowHeight != 0) {
				//输出最后一个tile段落
				this.setHeight(this.getHeight() + tileRowHeight);
				tileX = 0;
				tileRowHeight = 0;
			}
			// This must run before any split, because splitAttachments reads waitingTopShapes and
			// deferredShapes.
			attachGeometry();
			waitingTopShapes = (Vector) attachedShapes.clone();
			deferredShapes = new Vector();
			this.notify();
		} catch (Exception e) {
			// Failures are swallowed and reported only in debug mode. In that case notify is
			// skipped.
			if (JDebug.DEBUG)
				JDebug.WARNING(e);
		}
	}

	private void splitAttachments(DSSubReport splitpart) {
		// children are the unsplit subreport's children, indexed by the shapes. subparts are the
		// sections placed in this page part.
		Vector children = this.getChildren();
		Vector subparts = (Vector) splitpart.getChildren().clone();

		// Deferred shapes have already shown their top. Each one gets a segment on this page, and
		// the segment keeps a bottom index only when the bottom attach y falls inside the part of
		// its bottom section. Only then does the shape leave the deferred list.
		Vector defs = (Vector) deferredShapes.clone();
		for (int i = 0; i < defs.size(); i++) {
			DSShape def = (DSShape) defs.elementAt(i);
			Object secend = children.elementAt(def.getBottomAttachIndex());
			DSShape segment = null;
			JetRptGeometryObject shape = (JetRptGeometryObject) def.getTemplate();
			for (int j = 0; j < subparts.size(); j++) {
				DSSection sec = (DSSection) subparts.elementAt(j);
				// Compares the part against the original bottom section with equals.
				if (sec.equals(secend)) {
					int top = sec.getStartYPos();
					int bottom = top + sec.getHeight();
					int attachY = ((JetUnitNumber) shape.bottomAttachPosY).getUnit();
					if (attachY >= top && attachY <= bottom) {//bottom出现，需要分页
						segment = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, shape, null, this);
						segment.setBottomAttachIndex(j);
						deferredShapes.removeElement(def); //清除defer的对象列表
					}
					break;
				}
			}
			if (segment == null) //没有因为bottom的出现而进行page中断，不需要单独分页
				segment = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, shape, null, this);
			splitpart.add(segment);
		}

		// Shapes waiting for their top get a segment only when the top section's part here
		// contains the top attach y.
		defs = (Vector) waitingTopShapes.clone();
		for (int i = 0; i < defs.size(); i++) {
			DSShape def = (DSShape) defs.elementAt(i);
			Object sectop = children.elementAt(def.getTopAttachIndex());
			Object secend = children.elementAt(def.getBottomAttachIndex());
			DSShape segment = null;
			JetRptGeometryObject shape = (JetRptGeometryObject) def.getTemplate();
			for (int j = 0; j < subparts.size(); j++) {
				DSSection sec = (DSSection) subparts.elementAt(j);
				int top = sec.getStartYPos();
				int bottom = top + sec.getHeight();

				if (sec.equals(sectop)) {
					int attachY = ((JetUnitNumber) shape.topAttachPosY).getUnit();
					if (attachY >= top && attachY <= bottom) {
						segment = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, shape, null, this);
						segment.setTopAttachIndex(j);
					}
				}
				if (segment != null && sec.equals(secend)) {
					int attachY = ((JetUnitNumber) shape.bottomAttachPosY).getUnit();
					// A bottom attach below this part sends the shape to the deferred list for
					// later pages.
					if (attachY > bottom) {
						//底attach在下一分段
						deferredShapes.addElement(def);
						waitingTopShapes.removeElement(def);
					} else {
						//底attach在分段上
						segment.setBottomAttachIndex(j);
					}
				}
			}
			if (segment != null) {
				splitpart.add(segment);
				// A segment whose bottom index is still -1 has only its top on this page, so the
				// shape waits in deferredShapes for its bottom.
				if (segment.getBottomAttachIndex() == -1 && !deferredShapes.contains(def)) {
					//只有顶attach，等待下一页的出现
					deferredShapes.addElement(def);
					waitingTopShapes.removeElement(def);
				}
			}
		}
	}

	public void split(int page, int endY) throws UserException {
		// The part is borrowed from the engine's recycler by this object's type, not created new.
		DSSubReport sub = (DSSubReport) engine.getRecycler().borrowResult(this.getObjectType());
		sub.setSubIdx(this.getSubIdx());
		sub.setTemplate(this.getTemplate());
		sub.setX(this.getX());
		sub.setWidth(this.getWidth());
		if (splitStartPage == -1) {
			splitStartPage = page;
			sub.setY(this.getY());
			this.endY = 0;
			splitParts = new Vector();
			pendingChildren = (Vector) this.getChildren().clone();
		} else
			sub.setY(0);
		sub.setStartYPos(this.endY);
		int finishEndY = this.getHeight(); //预期到达的EndY

		// Turns the free height into an absolute cut, as in JDSSection.split.
		endY += this.endY;
		boolean found = false;
		Vector tmp = (Vector) pendingChildren.clone();
		int size = tmp.size();
		for (int i = 0; i < size; i++) {
			Object obj = tmp.elementAt(i);
			// Only section children are split here. Attached shapes are handled by
			// splitAttachments.
			if (obj instanceof JDSSection) { //处理Section
				JDSSection sec = (JDSSection) obj;
				Rectangle bounds = sec.getUnitBounds();
				if (bounds.y >= endY)
					continue;
				boolean midpage = sec.getEndYOfLastPage() == -1 ? false : true;
				// A section that starts below this part's top, crosses the cut and has not begun
				// moves the cut to its top and ends the scan, so it and all later sections wait.
				// With a top of 0, a cut of 300 and a section at 250 that is 100 tall, the cut
				// becomes 250.
				if (bounds.y != this.endY && (bounds.y + bounds.height > endY) && !midpage) {//下一Section完全没有输出
					endY = bounds.y;
					break;
				}
				if (bounds.y + bounds.height > endY || midpage) {
					// The height passed is measured from the section's visible start, as in
					// JDSSection.split.
					sec.split(page, endY - (midpage ? this.endY : bounds.y));
					int secEndY = bounds.y + sec.getEndYOfLastPage();
					if (bounds.y + bounds.height > endY) {
						if (found) {
							endY = Math.max(secEndY, endY);
						} else {
							endY = secEndY;
							found = true;
						}
					}
					finishEndY = Math.max(finishEndY, secEndY);
				}
				if (bounds.y + bounds.height <= endY) {
					finishEndY = Math.max(finishEndY, bounds.y + bounds.height);
					pendingChildren.removeElement(sec);
				}
				sub.add(sec.getSplittedComponentInPage(page));
			}
		}
		// The part ends at the lower of the cut and the lowest placed content.
		this.endY = Math.min(endY, finishEndY);
		if (sub.getStartYPos() == this.endY) {
			// When the very first part is empty, the split state is reset so a later call starts
			// again as a first split. The call fails in either case.
			if (splitParts.size() == 0) { //第一个subpart的page expand
				splitStartPage = -1;
				this.endY = -1;
			}
			throw new UserException(JResource.getMessage("ENG_USER_EXP_SUBRPT", new Integer(page)));
		}
		sub.setHeight(this.endY - sub.getStartYPos());
		//处理attach
		splitAttachments(sub);
		splitParts.addElement(sub);
	}

	/**
	 * @see SplittableDSComponent#getEndYOfLastPage()
	 */
	public int getEndYOfLastPage() {
		return endY;
	}

	/**
	 * The geometry objects to attach are the report's body objects.
	 */
	void setReportPanel(JReportEngine engine, JetRptReportPanel report) {
		this.engine = engine;
		this.report = report;
		geometryObjects = report.getBodyObjects();
	}
}
