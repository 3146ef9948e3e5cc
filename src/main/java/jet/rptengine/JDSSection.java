/*
 * Splits one laid-out report section across pages. The engine calls split once per page, passing
 * the page and the height still free on it. The first call records the start page and a copy of
 * the children still to place. Each call then builds a new JDSSection part from the children that
 * fit above a cut line, splitting any splittable child and letting it move the cut. endY carries
 * progress from call to call. getSplittedComponentInPage finds a page's part by its offset from
 * the start page. The sibling and descendant tests on templates let JDSSubReport decide when
 * underlay sections merge.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptSection;

class JDSSection extends DSSection implements SplittableDSComponent {

	boolean splitPending = false;
	/**
	 * -1 until the first split. After that it is the page on which the first part appears.
	 */
	private int splitStartPage = -1;
	/**
	 * -1 while the section has never been split. Afterwards it is the offset inside the section
	 * where the last emitted part ends.
	 */
	private int endY = -1;
	/**
	 * One part per split call, in page order from splitStartPage.
	 */
	private Vector splitParts = null;
	/**
	 * Children not yet fully placed. A child leaves this list only once a part contains its bottom
	 * edge.
	 */
	private Vector pendingChildren = null;

	/**
	 * @see SplittableDSComponent#getSplittedComponentInPage(int)
	 */
	public JRVisiableResult getSplittedComponentInPage(int page) {
		// The index assumes one split per consecutive page: with a start page of 3, page 5 returns
		// the third part.
		return splitStartPage == -1 ? this : (JRVisiableResult) splitParts.elementAt(page - splitStartPage);
	}

	/**
	 * @see SplittableDSComponent#split(int, int)
	 */
	public void split(int page, int endY) throws UserException {
		// Each part copies the template, data stream, record index, group value and level, x and
		// width of the whole section.
		JDSSection sec = new JDSSection();
		sec.setTemplate(getTemplate());
		sec.setDataStream(getDataStream());
		sec.setRecordIndex(getRecordIndex());
		sec.groupValue = this.groupValue;
		sec.groupLevel = this.groupLevel;
		sec.setX(getX());
		sec.setWidth(getWidth());
		// Only the first part takes the section's own y.
		if (splitStartPage == -1) {
			sec.setY(getY());
			splitStartPage = page;
			this.endY = 0;
			splitParts = new Vector();
			pendingChildren = (Vector) getChildren().clone();
		}
		// A part starts where the previous one ended, or at 0 for the first.
		sec.setStartYPos(this.endY);
		// Starts at the full height and only grows. It later caps the cut, so a part never ends
		// past the lowest content placed.
		int finishEndY = getHeight(); //预期到达的EndY

		// Turns the free height into an absolute cut inside the section: with a previous end of
		// 100 and 50 free, the cut is 150.
		endY += this.endY;
		boolean found = false;
		// Iterates a copy because matching children are removed from pendingChildren inside the
		// loop.
		Vector tmp = (Vector) pendingChildren.clone();
		int size = tmp.size();
		for (int i = 0; i < size; i++) {
			JRVisiableResult comp = (JRVisiableResult) tmp.elementAt(i);
			Rectangle bounds = comp.getUnitBounds();
			// The first pass handles only non-splittable children that start above the cut.
			// Splittable ones wait for the second pass.
			if (bounds.y >= endY || comp instanceof SplittableDSComponent)
				continue;
			// A child that ends at or above the cut is finished. It is added directly if it begins
			// in this part, or through a DSReference if it began in an earlier part.
			if (bounds.y + bounds.height <= endY) {
				if (bounds.y >= this.endY) {
					sec.add(comp);
				} else {
					DSReference ref = new DSReference();
					ref.setRefData(comp);
					sec.add(ref);
				}
				pendingChildren.removeElement(comp);
				finishEndY = Math.max(finishEndY, bounds.y + bounds.height);
			} else {
				// A child crossing the cut that starts below this part's top moves the cut up to
				// its top, so it goes whole onto the next page. With a cut of 150 and a child at
				// 130, the cut becomes 130.
				if (bounds.y > this.endY) {
					endY = Math.min(endY, bounds.y);
					found = true;
				} else if (bounds.y == this.endY) {
					sec.add(comp);
				} else {
					DSReference ref = new DSReference();
					ref.setRefData(comp);
					sec.add(ref);
				}
			}
		}

		// The second pass splits splittable children against the cut, which the first pass may
		// have lowered.
		tmp = (Vector) pendingChildren.clone();
		size = tmp.size();
		for (int i = 0; i < size; i++) {
			JRVisiableResult comp = (JRVisiableResult) tmp.elementAt(i);
			Rectangle bounds = comp.getUnitBounds();
			if (bounds.y >= endY || !(comp instanceof SplittableDSComponent))
				continue;
			SplittableDSComponent splittable = (SplittableDSComponent) comp;
			// midpage is true once the child has been split on an earlier page.
			boolean midpage = splittable.getEndYOfLastPage() == -1 ? false : true;
			if (bounds.y + bounds.height > endY || midpage) {
				// The height given to the child runs from where its visible part begins: this
				// part's top if it is already mid-split, otherwise its own top.
				splittable.split(page, endY - (midpage ? this.endY : bounds.y));
				// The child's emitted end, in section coordinates.
				int childEndY = bounds.y + splittable.getEndYOfLastPage();
				// When the child crosses the cut, the first such child sets the cut to its end and
				// later ones can only raise it.
				if (bounds.y + bounds.height > endY) {
					if (found) {
						endY = Math.max(childEndY, endY);
					} else {
						endY = childEndY;
						found = true;
					}
				}
				finishEndY = Math.max(finishEndY, childEndY);
			}
			// A child lying wholly within the cut is finished and dropped from the pending list.
			if (bounds.y + bounds.height <= endY) {
				finishEndY = Math.max(finishEndY, bounds.y + bounds.height);
				pendingChildren.removeElement(comp);
			}
			// Adds the child's part for this page, or the child itself if it was never split.
			sec.add(splittable.getSplittedComponentInPage(page));
		} //for子对象

		// The part ends at the lower of the cut and the lowest placed content.
		this.endY = Math.min(endY, finishEndY);
		// If a later part made no progress, the split fails with the section's Label and the page.
		// An empty first part is allowed.
		if (sec.getStartYPos() == this.endY && splitParts.size() > 0) {
		String label = this.getPropertyByName("Label").toString();
			throw new UserException(JResource.getMessage("ENG_SEC_ERR",
					new Object[] { label, new Integer(page)}));
		}
		sec.setHeight(this.endY - sec.getStartYPos());
		splitParts.addElement(sec);
	}

	/**
	 * 判断两个段落是否是兄弟关系，即父亲是同一个段落容器
	 */
	public boolean isSibling(JDSSection section) {
		// Sections are siblings when they share a template, or when their templates share a parent
		// and have different object types. If either is type 519, only this section being 519
		// counts. Two equal types under one parent are never siblings.
		boolean sibling = false;
		if (section != null) {
			JetRptSection me = (JetRptSection) this.getTemplate();
			JetRptSection other = (JetRptSection) section.getTemplate();
			if (me == other) {
				sibling = true;
			} else if (me.getParent() == other.getParent()) {
				if (me.getObjectType() == other.getObjectType())
					return false;
				if (me.getObjectType() == 519 || other.getObjectType() == 519) {
					if (me.getObjectType() == 519)
						sibling = true;
				} else
					sibling = true;
			}
		}
		return sibling;
	}

	public int getEndYOfLastPage() {
		return endY;
	}

	public boolean isDescendant(JDSSection other) {
		// True when a template ancestor above this section's direct parent, starting from the
		// grandparent, is the other section's parent. The direct parent itself is never compared.
		boolean sibling = false;
		if (other != null) {
			JetRptSection me = (JetRptSection) this.getTemplate();
			JetRptSection othertmpl = (JetRptSection) other.getTemplate();
			JetRptBreakContainer parent = (JetRptBreakContainer) me.getParent();
			JetRptBreakContainer otherparent = (JetRptBreakContainer) othertmpl.getParent();
			while (parent.getParent() != null) {
				parent = (JetRptBreakContainer) parent.getParent();
				if (parent == otherparent) {
					sibling = true;
					break;
				}
			}
		}
		return sibling;
	}

	/**
	 * @see jet.datastream.DSSection#setTemplate(jet.report.JRObjectTemplate)
	 */
	public void setTemplate(JRObjectTemplate template, Record record) {
		// Sets the template and also takes the record index from the given record.
		super.setTemplate(template);
		setRecordIndex( record.getRecordIndex() );
	}

}
