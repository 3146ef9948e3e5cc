/*
 * Draws a horizontal or vertical ruler with inch or centimetre ticks, shaded margin areas and
 * movable cursor markers, and turns mouse gestures into margin drags and cursor placement. Moving
 * the mouse over a margin edge sets a resize pointer, and mousePressed reads that pointer to
 * choose the drag mode stored in editorState. Otherwise a press either grabs an existing
 * RulerCursor child or creates a new one. mouseDragged applies each step and mouseReleased
 * finishes the gesture and resets the mode. At each step the optional action and margin listeners
 * may veto or take over the change.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Each child component is expected to be a RulerCursor; the ruler adds them itself in mousePressed
 * and removes them in mouseReleased.
 */
public class  Ruler  extends TContainer
	         implements MouseListener, MouseMotionListener
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL   = 1;

	public static final int INCH       = 0;
	public static final int CENTMETER  = 1;

	public static final int NORMAL     = 0;
	public static final int TOPMGN     = 1;
	public static final int LEFTMGN    = 2;
	public static final int BOTMMGN    = 3;
	public static final int RITMGN     = 4;
	public static final int CURSOR     = 5;

	/**
	 * HORIZONTAL measures along x and VERTICAL along y; every mouse and layout calculation picks
	 * its coordinate from this.
	 */
	protected int orientation = HORIZONTAL;

	/**
	 * Only INCH or CENTMETER are accepted by unitType(int), but the constructor stores any value
	 * given.
	 */
	int unitType = INCH;
	
	/**
	 * Pixel distance of the first margin from the ruler's start edge; ticks are counted from here
	 * when it exceeds 2.
	 */
	int startMargin;
	/**
	 * Pixel distance of the second margin measured back from the far edge, so dragging it toward
	 * the end makes it smaller.
	 */
	int endMargin;

	/**
	 * While false, mouseMoved never changes the pointer, so margin drags cannot start.
	 */
	boolean marginEnabled = false;

	protected RulerActionListener actionListener;
	protected RulerMarginListener marginListener;

	/**
	 * Drag mode chosen in mousePressed, read by mouseDragged and mouseReleased, and reset to
	 * NORMAL at every release.
	 */
	protected int editorState = NORMAL;
	/**
	 * Last mouse coordinate along the ruler's axis; each drag step measures its movement from
	 * here.
	 */
	int dragStart;
	/**
	 * Position of activeCursor as last applied, used as the base for the next drag step.
	 */
	int cursorPosition;

	/**
	 * Scale applied to every unit length; setFactor keeps it above 0.0099.
	 */
	double factor = 1.0;

	/**
	 * The cursor being created or dragged; shared by the press, drag and release handlers.
	 */
	RulerCursor activeCursor;	
/**
 * Set actionListener
 */
public void setActionListener(RulerActionListener rulerActionListener)
{
	actionListener = rulerActionListener;
}
/**
 * Set the margins on the ruler.
 */
public void setMargins(int start, int end)
{
	// Repaints only when a value really changes, so repeated calls with the same margins cost
	// nothing.
	if((start!=startMargin) || (end!=endMargin))
	{
		startMargin = start;
		endMargin = end;
		repaint();		// Repaint the whole ruler
	}
}
/**
 * Get the pixel size of one ruler unit.
 */
public int unit()
{
	// Falls back to 8 pixels when unitType is neither known constant.
	int value = 8;
	int standard = Unit.getResolution();

	// Inches are split into eighths and centimetres into halves; with a resolution of 96 and
	// factor 1 this gives 96/8 = 12 pixels, or 96*5/25.4 = 18.9, rounded to 19.
	if( unitType == INCH )
		value = (int) Math.round(( standard / 8.0 ) * factor );
	else if( unitType == CENTMETER )
		value = (int) Math.round(( standard * 5.0 / 25.4) * factor );

	return value;
}
public int getTLMargin()
{
	return startMargin;
}
public void mouseReleased(MouseEvent e)
{
	if( e.isAltDown() || e.isMetaDown() )
		return;
	
	// Applies the final mouse position as one more drag step before the gesture ends.
	mouseDragged(e);
	
	switch( editorState ) {
	case TOPMGN:
		// Margin listeners are told the value reached by the last drag step.
		if( marginListener != null )
			marginListener.overDragTopMargin(startMargin);
		break;
	case LEFTMGN:
		if( marginListener != null )
			marginListener.overDragLeftMargin(startMargin);
		break;
	case BOTMMGN:
		if( marginListener != null )
			marginListener.overDragBottomMargin(endMargin);
		break;
	case RITMGN:
		if( marginListener != null )
			marginListener.overDragRightMargin(endMargin);
		break;
	case CURSOR:
		if( activeCursor == null )
			break;
		// A cursor dropped inside the ruler keeps its place unless the listener handles the
		// over-drag itself by returning true.
		if( contains(e.getX(),e.getY()) ) {
			if( !overDragRulerCursor(activeCursor,cursorPosition) )
				updatePosition(activeCursor,cursorPosition);
		} else
			if( actionListener == null
			   || !actionListener.throwOutRulerCursor(this,activeCursor,cursorPosition) ) {
				remove(activeCursor);
				Rectangle r = activeCursor.getBounds();
				repaint(r.x,r.y,r.width,r.height);
			}
		break;
	case NORMAL:
	default:
		break;
	}

	// Ends every gesture, including ignored or cancelled ones, so the next press starts clean.
	editorState = NORMAL;
}
public int getBRMargin()
{
	return endMargin;
}
/**
 * Same as getTLMargin().
 */
public int getTopMargin()
{
	return getTLMargin();
}
/**
 * Set the top/left margin, keeping the bottom/right margin.
 */
public void setTopMargin(int start)
{
	setMargins(start,endMargin);
}
/**
 * Create a new cursor at the given point; used by mousePressed().
 */ 
public RulerCursor catchInCursor(int x, int y)
{
	// Attachment 0 puts the new cursor in the top or left half and 1 in the other half; with a
	// height of 20, half is 10, so y = 5 gives attachment 0, y 0, width 12 and height 10.
	Rectangle rect = new Rectangle(0,0,0,0);
	int half = 0;
	int attach = 0;

	// The cursor is created here but not added to the ruler; mousePressed adds it only if no
	// overlap is found and the listener agrees.
	activeCursor = new RulerCursor();

	Dimension d = getSize();
	if( orientation == HORIZONTAL ) {

		half = d.height/2;
		if( y <= half )
			activeCursor.setAttachment(0);
		else if( y > half )
			activeCursor.setAttachment(1);

		attach = activeCursor.getAttachment();

		if(attach==0)
			rect.y = 0;
		else if(attach==1)
			rect.y = half;

		rect.width = half + 2;
		rect.height = half;
	}
	else if( orientation == VERTICAL ) {

		half = d.width/2;
		if( x <= half )
			activeCursor.setAttachment(0);
		else if( x > half )
			activeCursor.setAttachment(1);

		attach = activeCursor.getAttachment();

		if( attach == 0 )
			rect.x = 0;
		else if( attach == 1 )
			rect.x = half;

		rect.width = half;
		rect.height = half + 2;
	}

	// Only the size and cross-axis offset are settled here; updatePosition later places it along
	// the axis.
	activeCursor.setBounds(rect.x,rect.y,rect.width,rect.height);

	return activeCursor;
}
/**
 * Part of the mouseDragged() listener
 */
boolean dragRulerCursor(RulerCursor cursor, int position)
{
	// Returning true from the listener means it moved the cursor itself; false makes the caller
	// apply the move.
	if( actionListener != null)
		return actionListener.dragRulerCursor(this,cursor,position);
	else
		return false;
}
public void mouseEntered(MouseEvent e)
{
}
public void mouseExited(MouseEvent e)
{
}
/**
 * Find another cursor with the same attachment that would overlap the given
 * cursor if it were moved to the given position.
 */
RulerCursor findOverlappingCursor(RulerCursor cursor, int position)
{
	if( cursor == null )
		return null;

	int count;
	int attachment;
	int keypoint;
	RulerCursor ruC;
	Rectangle rect;

	// getBounds returns a copy, so shifting rect to the trial position leaves the cursor where it
	// is.
	rect = cursor.getBounds();
	attachment = cursor.getAttachment();
	keypoint = cursor.getHotPoint();

	// The trial rectangle starts at position minus the hot point, so position names where the hot
	// point would be.
	if( orientation == HORIZONTAL )
		rect.x = position - keypoint;
	else
		rect.y = position - keypoint;

	count = getComponentCount();

	if( count > 0 ) {
		Component[] components = getComponents();
		// Only cursors on the same side (same attachment) can collide; the first hit from the top
		// of the component list is returned.
		for(int n=count-1; n>=0; n--) {
			if( components[n]!=null && components[n] instanceof RulerCursor ) {
				ruC = (RulerCursor) components[n];
				Rectangle rect0 = ruC.getBounds();
				if( ruC.getAttachment() == attachment && ruC != cursor )
				if( rect0.intersects(rect) )
					return ruC;
			}
		}
	}

	return null;
}
boolean overDragRulerCursor(RulerCursor cursor, int position)
{
	if( actionListener != null)
		return actionListener.overDragRulerCursor(this,cursor,position);
	else
		return false;
}
public boolean isMarginEnable()
{
	return marginEnabled;
}
/**
 * Get the type of the unit in current ruler.
 */
public int unitType()
{
	return unitType;
}
/**
 * Set the type of the unit to <CODE>INCH</CODE> or <CODE>CENTMETER</CODE> of the ruler.
 */
public void unitType(int t)
{
	// Unknown unit codes are ignored, and setting the current unit again causes no repaint.
	if( t != unitType && (t==CENTMETER || t==INCH) ) {
		unitType = t;
		repaint();
	}
}
/**
 * Dragging Ruler Cursor
 */
boolean prepareDragRulerCursor(RulerCursor cursor, int position)
{
	if( actionListener != null)
		return actionListener.prepareDragRulerCursor(this,cursor,position);
	else
		return false;
}
/**
 * Set the position of a Ruler Cursor. The new position of the Ruler Cursor,
 * specified by a pixel value.
 */
public void updatePosition( RulerCursor cursor, int pos )
{
	Point pt = cursor.getLocation();
	Dimension size = cursor.getSize();

	// A negative hot point means the cursor's centre; with width 12 and pos 100 the interval is 6,
	// so x becomes 94.
	int interval = cursor.getHotPoint();

	if( orientation == HORIZONTAL ) {
		if( interval < 0 )
			interval = size.width / 2;
		pt.x = pos - interval;
	}
	else if( orientation == VERTICAL ) {
		if(interval < 0)
			interval = size.height/2;
		pt.y = pos - interval;
	}

	// Bounds are read before the move so the repaint below clears the old area; the new area is
	// presumably painted by the cursor itself.
	Rectangle rect = cursor.getBounds();

	cursor.setBounds(pt.x,pt.y,size.width,size.height);

	repaint(rect.x,rect.y,rect.width,rect.height);

}
/**
 * Get the reference of the component at given point.
 */
public Component getComponentAt(int x, int y)
{
	int count;
	int n;
	
	count = getComponentCount();
	// Coordinates are in ruler space and are shifted into each child's space before asking it.
	if( count <= 0 )
		return this;
	
	Component components[] = getComponents();
	for(n=0; n<count; n++) {
		// Hidden children are skipped, and the first visible child that reports a hit wins;
		// otherwise the ruler itself is returned.
		if(components[n]==null || !components[n].isVisible() )
			continue;
		Point pt = components[n].getLocation();
		Component com = components[n].getComponentAt(x-pt.x,y-pt.y);
		if( com != null )
			return com;
	}

	return this;
}
public void mouseClicked(MouseEvent e)
{
}
public void mousePressed(MouseEvent e)
{
	if(e.isAltDown() || e.isMetaDown()) 
		return;

	int ax = e.getX();
	int ay = e.getY();
	// dragStart records only the coordinate along the ruler's axis.
	dragStart = orientation == HORIZONTAL ? ax : ay;

	// The pointer shape set by mouseMoved is what marks a press on a margin edge; each shape maps
	// to one margin drag mode.
	switch( getCursor().getType() ) {
	case Cursor.N_RESIZE_CURSOR:
		if( marginListener != null )
			marginListener.prepareDragTopMargin(startMargin);
		editorState = TOPMGN;
		return;
	case Cursor.W_RESIZE_CURSOR:
		if( marginListener != null )
			marginListener.prepareDragLeftMargin(startMargin);
		editorState = LEFTMGN;
		return;
	case Cursor.E_RESIZE_CURSOR:
		if( marginListener != null )
			marginListener.prepareDragRightMargin(endMargin);
		editorState = RITMGN;
		return;
	case Cursor.S_RESIZE_CURSOR:
		if( marginListener != null )
			marginListener.prepareDragBottomMargin(endMargin);
		editorState = BOTMMGN;
		return;
	}

	Component com0 = getComponentAt(ax,ay);

	// A press on empty ruler creates a cursor there, but only if it would not overlap another on
	// the same side and the action listener, if any, accepts it.
	if( com0 == this ) {
		activeCursor = catchInCursor(ax,ay);

		if( activeCursor != null ) {
			if(!(findOverlappingCursor(activeCursor,dragStart)!=null))
				if( actionListener == null
				   || actionListener.catchInRulerCursor(this,activeCursor,dragStart) ) {
					updatePosition(activeCursor,dragStart);
					add(activeCursor);
					activeCursor.repaint();
					cursorPosition = activeCursor.getPosition();
				} else
					activeCursor = null;
			else
				activeCursor = null;
		}

		// Without a new cursor the state stays as it was, so dragging does nothing.
		if(activeCursor != null)
			editorState = CURSOR;
	
		return;
	}
	// Pressing an existing cursor lets the listener prepare the drag; if it returns false, the
	// cursor is re-placed at its current position and no drag follows.
	if( com0 instanceof RulerCursor ) {
		activeCursor = (RulerCursor) com0;
		cursorPosition = activeCursor.getPosition();

		if( !prepareDragRulerCursor(activeCursor,cursorPosition) ) {
			updatePosition(activeCursor,cursorPosition);
			editorState = NORMAL;
		} else
			editorState = CURSOR;
		
		return;
	}
}
public void mouseDragged(MouseEvent e)
{
	int x = 0;
	int y = 0;

	if(e.isAltDown() || e.isMetaDown())
		return;

	x = e.getX();
	y = e.getY();

	int offset = orientation == HORIZONTAL ? x : y;

	// All state changes of this step happen between lockUpdate and unlockUpdate.
	tpb.lockUpdate();

	switch( editorState ) {
	case TOPMGN:
		// The listener gets the proposed new margin and can refuse it; with dragStart 100 and
		// offset 110, startMargin grows by 10 and every cursor shifts right by 10.
		if( marginListener == null || marginListener.dragTopMargin(startMargin+offset-dragStart)) {
			// Cursors are shifted with the start margin so they keep their distance from it.
			startMargin += offset - dragStart;
			updateCursorsPos(offset-dragStart);
			dragStart = offset;
			repaint();
		}
		break;
	case LEFTMGN:
		if(marginListener == null || marginListener.dragLeftMargin(startMargin+offset-dragStart)) {
			startMargin += offset - dragStart;
			updateCursorsPos(offset-dragStart);
			dragStart = offset;
			repaint();
		}
		break;
	case BOTMMGN:
		// The end margin is measured from the far edge, so moving the mouse 10 pixels forward
		// lowers endMargin by 10; cursors are not moved here.
		if(marginListener == null || marginListener.dragBottomMargin(endMargin-offset+dragStart)) {
			endMargin -= offset - dragStart;
			dragStart = offset;
			repaint();
		}
		break;
	case RITMGN:
		if(marginListener == null || marginListener.dragRightMargin(endMargin-offset+dragStart)) {
			endMargin -= offset - dragStart;
			dragStart = offset;
			repaint();
		}
		break;
	case CURSOR:
		if( activeCursor == null )
			break;

		// The proposed position is the last applied position plus the mouse movement since
		// dragStart.
		int newPosition = cursorPosition+offset-dragStart;
		RulerCursor ruC = findOverlappingCursor(activeCursor, newPosition);

		// Landing on another cursor on the same side lets the listener merge them; otherwise the
		// normal drag hook runs, and the cursor is moved only when the chosen hook returns false.
		if( ruC != null && actionListener != null ) {
			if(!(actionListener.unionRulerCursor(this,ruC,activeCursor,newPosition)))
				updatePosition(activeCursor,newPosition);
		} else if( !dragRulerCursor(activeCursor,newPosition) )
			updatePosition(activeCursor,newPosition);
		
		// dragStart advances by the distance the cursor actually moved, so the offset between the
		// mouse and the hot point is kept on later drag steps.
		newPosition = activeCursor.getPosition();
		dragStart += newPosition - cursorPosition;
		cursorPosition = newPosition;

		break;
	case NORMAL:
	default:
		break;
	}

	tpb.unlockUpdate();
}
/**
 * Same as getBRMargin().
 */
public int getBottomMargin()
{
	return getBRMargin();
}
public Ruler()
{
	this(HORIZONTAL);
}
public void mouseMoved(MouseEvent e)
{
	int x = 0;
	int y = 0;

	x = e.getX();
	y = e.getY();

	// Only the ruler's own surface can set a margin pointer; over a cursor nothing changes.
	Component com = getComponentAt(x,y);

	if( com == this ) {
		if( marginEnabled ) {
			int ct = 0;
			int position = 0;
			Dimension d = getSize();
			// With width 401, views is 400, and endMargin 50 puts the far margin at 350.
			int views = ( orientation == HORIZONTAL ) ? d.width-1 : d.height-1;
			int farMargin = views - endMargin;
			if( orientation == HORIZONTAL )
				position = x;
			else
				position = y;
			Cursor c = getCursor();

			if( c == null )
				ct = 0;
			else
				ct = c.getType();

			// left margin
			if ( position > startMargin-3
			&&   position < startMargin+3) 
			{
				if( orientation == HORIZONTAL ) {
					if( ct != Cursor.W_RESIZE_CURSOR )
						setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				} else {
					if( ct != Cursor.N_RESIZE_CURSOR )
						setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				}
			}
			// right margin
			else if( position > farMargin-3
			&&       position < farMargin+3 ) 
			{
				if( orientation == HORIZONTAL ) {
					if( ct != Cursor.E_RESIZE_CURSOR )
						setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				} else {
					if( ct != Cursor.S_RESIZE_CURSOR )
						setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				}
			}
			else if( c == null )
				return;
			else if( c.getType() != Cursor.DEFAULT_CURSOR )
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
public Ruler(int orientation)
{
	this(orientation,INCH);
}
/**
 * public Ruler(int orientation, int type)
 */
public Ruler(int orientation, int type)
{
	// The tick labels use the font from the "Tip Font" resource.
	setFont(UIResource.getFont("Tip Font"));
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	this.orientation = orientation;
	unitType = type;

	setLayout(new RulerLayout());

	// The ruler listens to its own mouse events; every gesture is handled by the methods above.
	addMouseListener(this);
	addMouseMotionListener(this);
}
public void paint(Graphics g)
{
	int x, y;
	int xx;

	Dimension size = getSize();
	// Shrinking by one makes size the last pixel index, which the border lines use as end points.
	size.width--;
	size.height--;
	// Gray on the top and left with light and white lines on the bottom and right give a two-pixel
	// sunken border.
	g.setColor(Color.gray);
	g.drawLine(0,0,size.width,0);
	g.drawLine(0,1,size.width-1,1);
	g.drawLine(0,2,0,size.height);
	g.drawLine(1,2,1,size.height-1);
	g.setColor(Color.lightGray);
	g.drawLine(2,size.height-1,size.width-1,size.height-1);
	g.drawLine(size.width-1,2,size.width-1,size.height-1);
	g.setColor(Color.white);
	g.drawLine(1,size.height,size.width,size.height);
	g.drawLine(size.width,1,size.width,size.height);

	if( orientation == HORIZONTAL ) {

		// ruler background

		x = startMargin > 2 ? startMargin : 2;
		y = endMargin > 2 ? endMargin : 2;
		xx = size.height - 3;
		g.setColor(UIResource.getColor("Window Background"));
		// The area between the margins gets the window background, and the margin areas beyond are
		// filled gray below.
		g.fillRect(x,2,size.width-x-y,xx);

		if(x>2 || y>2) {
			if(x>2) {
				g.setColor(Color.gray);
				g.fillRect(2,2,x-2,xx);
				g.setColor(Color.lightGray);
				g.drawLine(2,2,x-1,2);
				g.drawLine(2,2,2,size.height-2);
			}
			if(y>2) {
				g.setColor(Color.gray);
				g.fillRect(size.width-y,2,y-1,xx);
				g.setColor(Color.lightGray);
				g.drawLine(size.width-y,2,size.width-2,2);
			}
		}
	}
	else {

		// ruler background

		x = startMargin > 2 ? startMargin : 2;
		y = endMargin > 2 ? endMargin : 2;
		xx = size.width - 3;
		g.setColor(UIResource.getColor("Window Background"));
		g.fillRect(2,x,xx,size.height-x-y);

		if(x>2 || y>2) {
			if(x>2) {
				g.setColor(Color.gray);
				g.fillRect(2,2,xx,x-2);
				g.setColor(Color.lightGray);
				g.drawLine(2,2,size.width-2,2);
				g.drawLine(2,2,2,x-1);
			}
			if(y>2) {
				g.setColor(Color.gray);
				g.fillRect(2,size.height-y,xx,y-2);
				g.setColor(Color.lightGray);
				g.drawLine(2,size.height-y,2,size.height-2);
			}
		}
	}

	g.setColor(Color.black);

	int pos;
	int center, interval, longHalf;

	// Inches: ticks every eighth, a longer one every fourth tick, a label every eighth tick
	// stepping by 1. Centimetres: ticks every half, a longer one every second tick, a label every
	// fourth tick stepping by 2.
	if( unitType == INCH ) {
		longHalf = 4;
		center = 8;	// ticks between labels
		interval = 1;// label step
	}
	else {
		longHalf = 2;
		center = 4;
		interval = 2;// label step
	}

	int n, value;
	int nTempWidth;

	Font f = getFont();
	g.setFont(f);
	FontMetrics fm = g.getFontMetrics();
	// Adding ascent minus half the line height to the centre line roughly centres the label text
	// on it.
	int temp = fm.getMaxAscent() - fm.getHeight() / 2;
	String strTemp;

	if(orientation==HORIZONTAL) {
		pos = (size.height+1)>>1;
		int pos0 = pos + temp;
		// ticks are measured from the start margin, or from 0 if it is too small
		int origin = startMargin > 2 ? startMargin : 0;
	
		value =0;
		int border = 2;
		n = 0;

		// scan the left side
		for(x=origin;x>border; x=origin-(unitType==INCH ? Unit.convertInchToPixel((double)n/8*factor): Unit.convertCentmeterToPixel((double)n/2*factor))) {
			if((n%center)==0) {
				strTemp = Integer.toString(value);
				nTempWidth = fm.stringWidth(strTemp)>>1;
				// A label that would cross the border is not drawn, and its value is not counted.
				if((x-nTempWidth)>=border) {
					g.drawString(strTemp,x-nTempWidth,pos0);
					value+=interval;
				}
			}
			else if((n%longHalf)==0)// longer tick
				g.drawLine(x,pos-2,x,pos+2);
			else
				g.drawLine(x,pos-1,x,pos);

			n++;
		}

		// The forward walk starts at n = 1 because the origin tick was already drawn by the
		// backward walk.
		n = 1;
		value=interval;
		border = size.width-2;

		for(x=origin+(unitType==INCH ? Unit.convertInchToPixel((double)n/8*factor) : Unit.convertCentmeterToPixel((double)n/2*factor));
		x<border;
		x=origin+(unitType==INCH ? Unit.convertInchToPixel((double)n/8*factor) : Unit.convertCentmeterToPixel((double)n/2*factor))) {
			if((n%center)==0) {
				strTemp = Integer.toString(value);
				nTempWidth = fm.stringWidth(strTemp)>>1;
				if((x+nTempWidth)<=border) {
					g.drawString(strTemp,x-nTempWidth,pos0);
					value+=interval;
				}
			}
			else if((n%longHalf)==0)// longer tick
				g.drawLine(x,pos-2,x,pos+2);
			else
				g.drawLine(x,pos-1,x,pos);

			n++;
		}
	}
	else if(orientation==VERTICAL) {
		pos = (size.width+1)>>1;
	
		int pos0, h;

		h = fm.getHeight();
		pos0 = pos;
		// ticks are measured from the start margin, or from 0 if it is too small
		int origin = startMargin > 2 ? startMargin : 0;
	
		value=0;
		int border = 2;
		n = 0;

		for(y=origin;y>border; y=origin-(unitType==INCH ? Unit.convertInchToPixel((double)n/8*factor) : Unit.convertCentmeterToPixel((double)n/2*factor))) {
			if((n%center)==0) {
				strTemp = Integer.toString(value);
				nTempWidth = fm.stringWidth(strTemp)>>1;
				// Vertical labels are centred across the ruler and placed around the tick's y
				// coordinate.
				if((y+h-temp)>=border) {
					g.drawString(strTemp,pos0-nTempWidth,y+temp);
					value+=interval;
				}
			}
			else if((n%longHalf)==0)// longer tick
				g.drawLine(pos-2,y,pos+2,y);
			else
				g.drawLine(pos-1,y,pos,y);
	
			n++;
		}

		n = 1;
		value=interval;
		border = size.height-2;

		for(y=origin+(unitType==INCH ? Unit.convertInchToPixel((double)n/8*factor) : Unit.convertCentmeterToPixel((double)n/2*factor));
		y<border;
		y=origin+(unitType==INCH ? Unit.convertInchToPixel((double)n/8*factor) : Unit.convertCentmeterToPixel((double)n/2*factor))) {
			if((n%center)==0) {
				strTemp = Integer.toString(value);
				nTempWidth = fm.stringWidth(strTemp)>>1;
				if((y+h-temp)<=border) {
					g.drawString(strTemp,pos0-nTempWidth,y+temp);
					value+=interval;
				}
			}
			else if((n%longHalf)==0)// longer tick
				g.drawLine(pos-2,y,pos+2,y);
			else
				g.drawLine(pos-1,y,pos,y);
	
			n++;
		}
	}

	// Cursor children are painted last, so they appear on top of the ticks.
	super.paint(g);
}
/**
 * Set the bottom/right margin, keeping the top/left margin.
 */
public void setBottomMargin(int last)
{
	setMargins(startMargin,last);
}
/**
 * Enable or disable dragging of the margins.
 */
public void setMarginEnable(boolean b)
{
	marginEnabled = b;
}
/**
 * Set the ruler margin listener.
 */
public void setMarginListener(RulerMarginListener rulerMarginListener)
{
	marginListener = rulerMarginListener;
}
/**
 * For unit factor.
 */
public void setFactor(double d)
{
	// Values of 0.0099 or less, including zero and negatives, are ignored, which keeps unit
	// lengths positive.
	if(d>0.0099)
		factor = d;
}
public double getFactor()
{
	return factor;
}
protected void updateCursorsPos(int n)
{
	int count;

	count = getComponentCount();
	if( count <= 0 )
		return;
	
	RulerCursor ruC;
	Component components[] = getComponents();
	
	for(int i=count-1; i>=0; i--) {
		// Each child is moved by n pixels along the axis through updatePosition.
		ruC = (RulerCursor) components[i];
		updatePosition(ruC,ruC.getPosition()+n);
	}
}
/**
 * Return the orientation of the ruler
 */
public int getOrientation()
{
	return orientation;
}
}
