/*
 * Provides the design-time component for a hyperlink object: a HyperLinkField that also serves as
 * an editable peer and a mouse listener. Almost every editing, coordinate-mapping, z-order and
 * mark-painting call is forwarded to one EPeerImpl built around this component. setRptPeer copies
 * the report template's properties onto the field: bounds, URL, colors, font, image, name, tooltip
 * and text. propertiesChanged runs that copy again so template edits become visible. A
 * double-click opens the enclosing PropertiesEditor, and setupPopupMenu builds the context menu
 * from the template's prefix and resource labels.
 */
package jet.udos;

import guitools.toolkit.EPeerImpl;
import guitools.toolkit.Editable;
import guitools.toolkit.EditablePeer;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jet.JResource;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.report.JRObjectTemplate;
import jet.report.ide.PropertiesEditor;
import jet.udo.JRObjectEditor;
import jet.util.FontSets;

public class JHyperLinkDsgn extends HyperLinkField implements JRObjectEditor, EditablePeer, MouseListener {
	/**
	 * Receives the owner, status, position marks, eraser flag and paint board through the methods
	 * below. Because it is built with this, its work applies to this component.
	 */
	EPeerImpl impl = new EPeerImpl(this);
	/**
	 * Stays null until setReportPeer or setRptPeer runs. setupPopupMenu and propertiesChanged rely
	 * on it having been set.
	 */
	JRObjectTemplate peer;
	
	/**
	 * @return TPaintBoard
	 */
	public TPaintBoard getPaintBoard() {
		return impl.getPaintBoard();
	}

	/**
	 * @return Editable
	 */
	public Editable getEditable() {
		return impl.getEditable();
	}

	public void setEditable(Editable editable) {
		impl.setEditable(editable);
	}

	public Object getOwner() {
		return impl.getOwner();
	}

	public void bringToTop() {
		impl.bringToTop();
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Every mapToComp and mapToBoard overload forwards unchanged to impl. The void forms pass in
	 * the caller's Point or Rectangle, and the others return impl's result.
	 */
	public Point mapToComp(int lx, int ly) {
		return impl.mapToComp(lx, ly);
	}

	public void mapToComp(Point point) {
		impl.mapToComp(point);
	}

	public Rectangle mapToComp(int bx, int by, int w, int h) {
		return impl.mapToComp(bx, by, w, h);
	}

	public void mapToComp(Rectangle rect) {
		impl.mapToComp(rect);
	}

	public void mapToBoard(Point point) {
		impl.mapToBoard(point);
	}

	public void mapToBoard(Rectangle rect) {
		impl.mapToBoard(rect);
	}

	public Point mapToBoard(int cx, int cy) {
		return impl.mapToBoard(cx, cy);
	}

	public Rectangle mapToBoard(int cx, int cy, int w, int h) {
		return impl.mapToBoard(cx, cy, w, h);
	}

	public Point mapLocToBoard() {
		return impl.mapLocToBoard();
	}

	public Rectangle mapBoundsToBoard() {
		return impl.mapBoundsToBoard();
	}

	public void repaintImage() {
		impl.repaintImage();
	}

	public void repaintImage(int x, int y, int w, int h) {
		impl.repaintImage(x, y, w, h);
	}

	public void paintExterior(Graphics g, int xOffset, int yOffset, int imageType) {
		impl.paintExterior(g, xOffset, yOffset, imageType);
	}

	public void paintMarks(Graphics g) {
		impl.paintMarks(g);
	}

	/**
	 * The z-order moves are delegated to impl. setupPopupMenu reads impl's isBack and isFront to
	 * disable the matching menu items.
	 */
	public void backward() {
		impl.backward();
	}

	public void forward() {
		impl.forward();
	}

	public void toFront() {
		impl.toFront();
	}

	public void toBack() {
		impl.toBack();
	}

	public void toZOrderPos(int zorder) {
		impl.toZOrderPos(zorder);
	}

	public void updateEditableBounds() {
		impl.updateEditableBounds();
	}

	/**
	 * Returns the status.
	 * @return int
	 */
	public int getStatus() {
		return impl.getStatus();
	}
	
	/**
	 * Returns the curPosMarks.
	 * @return int
	 */
	public int getCurPosMarks() {
		return impl.getCurPosMarks();
	}

	/**
	 * Sets the curPosMarks.
	 * @param curPosMarks The curPosMarks to set
	 */
	public void setCurPosMarks(int curPosMarks) {
		impl.setCurPosMarks(curPosMarks);
	}

	/**
	 * Sets the status.
	 * @param status The status to set
	 */
	public void setStatus(int status) {
		impl.setStatus(status);
	}

	/**
	 * Applies the report peer, ignoring any failure while reading its properties.
	 */
	public void setReportPeer(JRObjectTemplate rptPeer) {
		// A missing property or a value of an unexpected type stops setRptPeer partway through.
		// Whatever was applied before that point stays applied.
		try {
			this.setRptPeer(rptPeer);
		} catch (Exception e) {
		}
	}

	public void setRptPeer(JRObjectTemplate rptPeer) {
		// The peer and owner are stored first, so they remain set even if a later property read
		// fails.
		this.peer = rptPeer;
		impl.setOwner(peer);
		this.setBounds(peer.getBound());
		// These names must match the ones JHyperLinkTmpl declares, including the upper-case "URL".
		this.setURL((String) (rptPeer.getPropertyByName("URL").getObject()));
		this.setEnabled(((Boolean) (rptPeer.getPropertyByName("enabled").getObject())).booleanValue());
		this.setForeground((Color) (rptPeer.getPropertyByName("foreground").getObject()));
		this.setVisible(((Boolean) (rptPeer.getPropertyByName("visible").getObject()))
				.booleanValue());
		this.setBackground((Color) (rptPeer.getPropertyByName("background").getObject()));
		String fontFaceName = (String) (rptPeer.getPropertyByName("fontFace").getObject());
		// The style is built by OR-ing flags. With both bold and italic set it becomes Font.BOLD |
		// Font.ITALIC, which is 1 | 2 = 3, and with neither set it stays 0 (plain).
		int fontStyle = 0;
		if (((Boolean) (rptPeer.getPropertyByName("fontBold").getObject())).booleanValue())
			fontStyle |= Font.BOLD;
		if (((Boolean) (rptPeer.getPropertyByName("fontItalic").getObject())).booleanValue())
			fontStyle |= Font.ITALIC;
		// fontSize is stored in report units and converted to pixels here with the one-argument
		// form. JHyperLinkRslt uses the two-argument form instead.
		int fontSize = Unit.convertUnitToPixel((((Integer) (rptPeer.getPropertyByName("fontSize")
				.getObject())).intValue()));
		Font font = FontSets.getFont(fontFaceName, fontStyle, fontSize);
		this.setFont(font);

		this.setAutoFit(((Boolean) (rptPeer.getPropertyByName("autoFit").getObject())).booleanValue());

		this.setDisplayImage((Image) (rptPeer.getPropertyByName("displayImage").getObject()));
		this.setName((String) (rptPeer.getPropertyByName("name").getObject()));
		this.setToolTipText((String) (rptPeer.getPropertyByName("toolTipText").getObject()));

		this.setDisplayValue((String) (rptPeer.getPropertyByName("displayValue")).getObject());
	}

	public JRObjectTemplate getReportPeer() {
		return this.peer;
	}
	/**
	 * Pairs with addNotify: the paint board reference is cleared after the component leaves its
	 * container.
	 */
	public void removeNotify() {
		super.removeNotify();
		impl.setTPB(null);
	}

	/**
	 * Reapplies every property from the stored peer, not just the changed one, and then repaints.
	 * Any failure is swallowed by setReportPeer.
	 */
	public void propertiesChanged(PropertyAtomicDoAction paa) {
		this.setReportPeer(peer);
		this.repaint();
	}
	/**
	 * @see MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// Acts only on a double-click where isMetaDown is false. It walks up the parent chain to
		// the first PropertiesEditor and opens its properties, and does nothing if there is none.
		if(e.getClickCount()>1&&!e.isMetaDown()){
			Component c=this.getParent();
			while(c!=null&&!(c instanceof jet.report.ide.PropertiesEditor)) c=c.getParent();
			if(c!=null)((jet.report.ide.PropertiesEditor)c).properties();
		}
	}
	/**
	 * @see MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}
	/**
	 * @see MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}
	/**
	 * @see MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}
	/**
	 * The marks are painted after the field so they appear on top of it.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		paintMarks(g);
	}

	public int getEdCtrls() {
		return impl.getEdCtrls();
	}

	public Cursor getEditorCursor(int state) {
		return impl.getEditorCursor(state);
	}

	public boolean canBeEdited() {
		return impl.canBeEdited();
	}

	public boolean hasEraser() {
		return impl.hasEraser();
	}

	public void setEraser(boolean has) {
		impl.setEraser(has);
	}

	public int inBlackBlock(int x, int y, int z) {
		return impl.inBlackBlock(x, y, z);
	}

	public void addNotify() {
		// The paint board is handed to impl before super.addNotify runs.
		impl.setTPB(impl.getPaintBoard());
		super.addNotify();
	}

	public boolean setupPopupMenu(PopupMenu pm) {
		// Only the four z-order entries are kept as MenuItem objects so they can be disabled. The
		// other entries are added as plain labels. At the back, "backward" and "to back" are
		// disabled, and at the front, "forward" and "to front" are disabled. A lone object can
		// have all four disabled.
		pm.add(this.getReportPeer().getPrefix());
		pm.addSeparator();
		pm.add(JResource.getMenuLabel("menucut"));
		pm.add(JResource.getMenuLabel("menucopy"));
		pm.addSeparator();
		pm.add(JResource.getMenuLabel("menudelete"));
		pm.addSeparator();
		MenuItem backward=new MenuItem(JResource.getMenuLabel("menubackward"));
		pm.add(backward);
		MenuItem toback=new MenuItem(JResource.getMenuLabel("menutoback"));
		pm.add(toback);
		MenuItem forward=new MenuItem(JResource.getMenuLabel("menuforward"));
		pm.add(forward);
		MenuItem tofront=new MenuItem(JResource.getMenuLabel("menutofront"));
		pm.add(tofront);
		pm.addSeparator();
		pm.add(JResource.getMenuLabel("menuinsp"));
		if(this.isBack()){
			backward.setEnabled(false);
			toback.setEnabled(false);
		}
		if(this.isFront()){
			forward.setEnabled(false);
			tofront.setEnabled(false);
		}
		return true;
	}

	public boolean isFront() {
		return impl.isFront();
	}

	public boolean isBack() {
		return impl.isBack();
	}

	public boolean canBeSelected() {
		return impl.canBeSelected();
	}

	public boolean canBeMultiSelect() {
		return impl.canBeMultiSelect();
	}

	public boolean canBeEditedContent() {
		return impl.canBeEditedContent();
	}

}
