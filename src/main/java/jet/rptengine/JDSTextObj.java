/*
 * Splits a text object across pages. Its content is lines of DSField results plus any JDSPicture
 * children, which add collects separately. Each split call emits a textlet holding the whole lines
 * that fit, and places or splits pictures against the same limit. lineIndex and endY carry
 * progress from call to call, and the last textlet is marked finished.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

public class JDSTextObj extends DSTextObj implements SplittableDSComponent {
	/**
	 * 临时保存图片列表
	 */
	Vector pictures = null;
	private int splitStartPage = -1;
	private int endY = -1;
	/**
	 * Index of the first line not yet placed.
	 */
	private int lineIndex = 0;
	private Vector splitParts = null;

	/**
	 * @see SplittableDSComponent#getSplittedComponentInPage(int)
	 */
	public JRVisiableResult getSplittedComponentInPage(int page) {
		return splitStartPage == -1 ? this : (JRVisiableResult) splitParts.elementAt(page - splitStartPage);
	}

	public void add(JRObjectResult component) {
		super.add(component);
		if (component instanceof JDSPicture) {
			if (pictures == null)
				pictures = new Vector();
			pictures.addElement(component);
		}
	}
	/**
	 * @see SplittableDSComponent#split(int, int)
	 */
	public void split(int page, int height) throws UserException {
		JDSTextObj textlet = new JDSTextObj();
		textlet.setTemplate(this.getTemplate());
		// Each textlet records the line it starts from.
		textlet.setStartLine(lineIndex);
		if (splitStartPage == -1) {
			int y = this.getY(); //initialize y
			textlet.setY(y);
			splitStartPage = page;
			endY = 0;
			splitParts = new Vector();
		}

		textlet.setStartYPos(endY);
		Vector lines = getLines();
		int restHeight = getHeight() - endY;
		// When the remaining height exceeds the free space, only some lines fit. Otherwise the
		// else branch places everything left.
		if (restHeight > height) {
			// Absolute limit inside the text object for this part.
			int limitY = endY + height;
			while (lineIndex < lines.size()) {
				Vector line = (Vector) lines.elementAt(lineIndex);
				boolean fit = true;
				int linetop = -1;
				int lineBottom = 0;
				String p = "";
				for (int i = 0; i < line.size(); i++) {
					DSField field = (DSField) line.elementAt(i);
					Rectangle bounds = field.getUnitBounds();
					linetop = linetop == -1 ? bounds.y : Math.min(linetop, bounds.y);
					lineBottom = Math.max(lineBottom, bounds.y + bounds.height);

					p += "" + field;
					// A line fits only when every field's bottom lies strictly above the limit.
					// With a limit of 200, a field ending at 200 does not fit.
					fit &= lineBottom < limitY;
				}
				if (fit) {
					this.endY = lineBottom;
					for (int i = 0; i < line.size(); i++) {
						JRVisiableResult obj = (DSField) line.elementAt(i);
						textlet.add(obj);
					}
					lineIndex++;
				} else {
					// The first line that does not fit lowers the limit to its top, so pictures
					// are cut at that line too.
					limitY = Math.min(linetop, limitY);
					break;
				}
			} //while
			if (pictures != null && pictures.size() > 0) {
				Vector pics = (Vector) pictures.clone();
				for (int i = 0; i < pics.size(); i++) {
					JDSPicture pic = (JDSPicture) pics.elementAt(i);
					// midpage is true once the picture has been split on an earlier page.
					boolean midpage = pic.getEndYOfLastPage() == -1 ? false : true;
					Rectangle bounds = pic.getUnitBounds();
					// A picture lying wholly above the limit is finished. It is split again only
					// if it was already mid-split, so its last piece is emitted.
					if (bounds.y + bounds.height < limitY) {
						pictures.removeElement(pic);
						if (midpage)
							pic.split(page, limitY - (midpage ? textlet.getStartYPos() : bounds.y));
						textlet.add(pic.getSplittedComponentInPage(page));
					} else if (bounds.y != textlet.getStartYPos() && !midpage) {
						limitY = bounds.y;
					} else {
						pic.split(page, limitY - (midpage ? textlet.getStartYPos() : bounds.y));
						textlet.add(pic.getSplittedComponentInPage(page));
					}
				}
				// With pictures present, the part ends at the final limit rather than at the last
				// fitting line's bottom.
				endY = limitY;
			}
			textlet.setFinish(false);
			textlet.setHeight(endY - textlet.getStartYPos());
		} //endY拆分

		else {
			//read to endline
			while (lineIndex < lines.size()) {
				Vector line = (Vector) lines.elementAt(lineIndex);
				for (int i = 0; i < line.size(); i++) {
					JRVisiableResult obj = (DSField) line.elementAt(i);
					textlet.add(obj);
				}
				lineIndex++;
			}
			if( pictures!=null && pictures.size() > 0){
				for (int i = 0; i < pictures.size(); i++) {
					JRVisiableResult pic = (DSPicture) pictures.elementAt(i);
					textlet.add(pic);
				}
			}
			// Every remaining line and picture is in this textlet, so it is marked as the last
			// one.
			textlet.setFinish(true);
			textlet.setHeight(this.getHeight() - endY);
		} //endline

		// A zero-height part means nothing could be placed. This fails with the line index and
		// page before the part is recorded.
		if (textlet.getHeight() == 0) { //一行都显示不了
			throw new UserException(JResource.getMessage( "ENG_USER_EXP_TEXTOBJ", new Object[]{new Integer(lineIndex), new Integer(page)}));
		}
		splitParts.addElement(textlet);
	}

	/**
	 * @see SplittableDSComponent#getEndYOfLastPage()
	 */
	public int getEndYOfLastPage() {
		return endY;
	}

}
