/*
 * Models one join between columns of two table windows in a TableViewer. It is drawn as a
 * seven-point polyline from one column's row to the other's, with a Button centred on the midpoint
 * showing the join operator. It listens to component events of both windows and of the button:
 * window moves and resizes refresh the operator label, while button moves widen the viewer's
 * scroll extent. updatePoints computes the geometry that drawWithColor and drawWithXorMode render,
 * and within this class it runs only from the constructor. Outer-join kinds are bit flags, and
 * labelling depends on which window lies further right.
 */
package guitools.psql;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import toolkit.db.PsqlColumn;

public class JoinLine implements ComponentListener {

    /**************************************************************************
    ** Static fields
    **************************************************************************/
    /** Default color. */
    private static Color backgroundColor = PsqlTools.BACKGROUND;

    /** Font used to label Join line. */
    private static final Font boxFont = new Font( "join", Font.PLAIN,10 );

    /**************************************************************************
    ** Instance fields.
    **************************************************************************/
    /** Window on one end of JoinLine. */
    TableWindow windowFrom = null;

    /** Window on other end. */
    TableWindow windowTo = null;

    /** Join to this column from windowFrom. */
    PsqlColumn columnFrom = null;

    /** Join to this column from windowTo. */
    PsqlColumn columnTo = null;

    /** Points going through JoinLine. */
    Point[] points = new Point[7];

    /** Operation connecting the two columns. */
    String strOperator = null;


    /** Mode connecting the two columns. */
    int mode = 0;

    /** Used to display the operator. */
    Rectangle boxBounds = null;
    /**
     * Button placed at the line's midpoint to show the operator. updatePoints, setPointMiddle and
     * setOperator reposition it, and its own component events are handled separately in
     * componentResized and componentMoved.
     */
    Button box = null;

    /** Type. we use int to represent inner, left, right or full join */
    int outerJoin = 0;
    /** It shows how to display this operator, SQL or SQL92 */
    boolean isSql92 = true;

    /**
     * True when the from window lay to the right of the to window at the last labelling.
     * updateOperatorDisplay relabels only when the windows' order no longer matches this.
     */
    boolean fromRightOfTo = false;//used to display the operator

    /**
     * Set by initOuterJoin. Until then, outer-join labels are not refreshed on window moves, and
     * getDisplayOperator does not update fromRightOfTo.
     */
    boolean outerInitialized = false;

    /**  Self Join? */
    boolean selfJoin = false;

    /** Determine direction of path arrow. */
    boolean arrowOnLeft = false;

    /** TableViewer this line is in. */
    TableViewer tableViewer = null;

  public PsqlColumn getColumnFrom(){
    return this.columnFrom;
  }

  public void componentShown(ComponentEvent e) {
  }

  public PsqlColumn getColumnTo(){
    return this.columnTo;
  }

  public void componentResized(ComponentEvent e) {
    // Resizes of the operator button itself are ignored. Only window resizes can change which side
    // the outer-join marker belongs on.
    if(e.getSource() == box )
           return;

    updateOperatorDisplay();
  }

  public boolean isSql92(){
    return isSql92;
  }

  public void componentHidden(ComponentEvent e) {
  }

  public TableWindow getWindowFrom() {
        return this.windowFrom;
  }

  public TableWindow getWindowTo() {
        return this.windowTo;
  }

  public void setWindowFrom(TableWindow newWindow){
        this.windowFrom = newWindow;
        // Registers this line for the new window's component events, so its moves relabel the
        // operator.
        this.windowFrom.addComponentListener(this);
  }

  public void setWindowTo(TableWindow newWindow){
        this.windowTo = newWindow;
        this.windowTo.addComponentListener(this);
  }

  public boolean isOuterJoin(){
    // outerJoin holds bit flags: 0x4 left, 0x2 full and 0x1 right, and any of the three makes this
    // an outer join. For example, 4 gives outer and left but not right or full.
    if((outerJoin & 0x7) == 0)
          return false;
        else
          return true;
  }

  public boolean isLeftOuterJoin(){
    if((outerJoin & 0x4) == 0)
          return false;
        else
          return true;
  }

  public boolean isRightOuterJoin(){
    if((outerJoin & 0x1) == 0)
          return false;
        else
          return true;
  }

  public static String getShowOJString(String strOperator,boolean b_left_outerjoin,boolean isSql92){
    // A left outer join appends the marker after the operator, and a right one puts it before.
    // SQL92 style uses Loj or Roj, the other style (+). For example, "=" as a left join in SQL92
    // gives "= Loj".
    if(b_left_outerjoin)
          if(isSql92)
                return strOperator+" Loj";
          else
                return strOperator+" (+)";
        else
          if(isSql92)
                return "Roj "+strOperator;
          else
                return "(+) "+strOperator;
  }

  public void setSql92(boolean isSql92) {
    this.isSql92 = isSql92;
  }

  public void setPointMiddle(Point newPoint){
    points[3] = newPoint;
        // Recentres the button on the new middle. A 14 by 14 button with middle (100,50) is placed
        // at (93,43).
        Dimension d = box.getSize();
        box.setLocation(newPoint.x-d.width/2,newPoint.y-d.height/2);
  }

  public Point getPointMiddle(){
    return points[3];
  }

  public Point getPointFrom2(){
    return points[1];
  }

  public void updateOperatorDisplay() {
    // Only outer joins prepared by initOuterJoin are relabelled, and only when the from window has
    // crossed to the other side of the to window since the last label. getDisplayOperator then
    // records the new side.
    if((outerJoin == 0) || (!outerInitialized))
          return;
        Rectangle rectangleFrom = windowFrom.getBounds();
        Rectangle rectangleTo = windowTo.getBounds();

        if(rectangleFrom.x > rectangleTo.x){
          if(!this.fromRightOfTo)
                  this.box.setLabel(this.getDisplayOperator());
        } else {
          if(this.fromRightOfTo)
                  this.box.setLabel(this.getDisplayOperator());
        }
  }

  /**
                 * this is a constructor for Join line
                 * two TableWindow the two ends of JoinLine
                 * two column the two column to be displayed.
   */
  JoinLine(TableViewer tableViewerIn,
                   TableWindow windowFromIn, PsqlColumn columnFromIn,
                   TableWindow windowToIn,PsqlColumn columnToIn ){
    tableViewer = tableViewerIn;
    windowFrom = windowFromIn;
    windowTo = windowToIn;
    columnFrom = columnFromIn;
    columnTo = columnToIn;

    // Create the points that will represent the join lines.
    for( int i=0;i<=6;i++ ) {
                points[i] = new Point();
    }

    // Create the Container for the Join (operator) and begin it's movement.
    box = new Button();
    // The size is set before updatePoints, which centres the button using it.
    box.setSize(14,14);
    updatePoints(); // update points and set it's position

    box.setFont(this.boxFont);
    windowFrom.addComponentListener( this );
        windowTo.addComponentListener( this );

    // Listen to the operator.
    box.setVisible(true);
    box.setBackground(backgroundColor );
    box.addComponentListener( this );
  }

  public int getMode(){
    return mode;
  }

  public void setMode(int mode){
    this.mode = mode;
  }

  public void initOuterJoin() {
    // The windows' side order is recorded only on the first call, and later calls leave
    // fromRightOfTo as it is.
    if(!outerInitialized){
      Rectangle rectangleFrom = windowFrom.getBounds();
          Rectangle rectangleTo = windowTo.getBounds();
          if(rectangleFrom.x > rectangleTo.x)
            fromRightOfTo = true;
          else
            fromRightOfTo = false;
    }

    outerInitialized = true;
  }

  public void setSelfJoin( boolean flag ) {
        selfJoin = flag;
  }


  public void updatePoints() {
    // Points for table 1 (from)
        Point pointFromTable1 = null;
        Point pointTo = null;

        Point toPoint = null;

        // Retrieve the point in the table window that contains column
        // so that we can draw the line from spot to spot.
        pointFromTable1 = windowFrom.getGridList().getPointbyColumn(
                columnFrom);

  // A column the grid list cannot locate falls back to (0,0) before it is translated into viewer
  // coordinates.
  if (pointFromTable1 == null)
     pointFromTable1 = new Point(0,0);

        pointTo = tableViewer.pointInGridListTranslateInTableViewer(
                windowFrom, pointFromTable1);

        toPoint = windowTo.getGridList().getPointbyColumn(columnTo);

        if (toPoint == null)
           toPoint = new Point(0,0);

        Point pointToTable2 = tableViewer.pointInGridListTranslateInTableViewer(
                windowTo, toPoint);

        Point pointGreaterTable1 = null;
        Point pointLesserTable1 = null;
        Point pointGreaterTable2 = null;
        Point pointLesserTable2 = null;

        // Determine whether the path arrow goes on the left or right side.
        Rectangle rectangleFrom = windowFrom.getBounds();
        Rectangle rectangleTo = windowTo.getBounds();
        arrowOnLeft = true;

        // With equal x coordinates, the upper window is the lesser one.
        Rectangle rectangleLesser = null;
        Rectangle rectangleGreater = null;
        // The lesser window is the one further left, or the upper one when both share x. The line
        // runs from the lesser window's right edge to the greater window's left edge, and
        // arrowOnLeft is false whenever the to window is the lesser one.
        if( rectangleFrom.x == rectangleTo.x )
        {
            if( rectangleFrom.y > rectangleTo.y )
            {
              //rectangleTo becomes the lesser one, and vice-versa
                rectangleLesser = rectangleTo;
                rectangleGreater = rectangleFrom;
          arrowOnLeft = false;
        }
        else{
                rectangleLesser = rectangleFrom;
                rectangleGreater = rectangleTo;
        }
        }
        else if( rectangleFrom.x < rectangleTo.x )
        {
                rectangleLesser = rectangleFrom;
                rectangleGreater = rectangleTo;
        }
        else
        {
            rectangleLesser = rectangleTo;
            rectangleGreater = rectangleFrom;
            arrowOnLeft = false;
        }

        // Suppose the from window is at (10,20) with width 100 and its row at y 50, and the to
        // window is at x 200 with its row at y 70. Then points 0 to 6 are (110,50), (115,50),
        // (115,50), (155,60), (195,70), (195,70), (200,70), and a 14 by 14 button lands at
        // (148,53).
        points[0].x = rectangleLesser.x + rectangleLesser.width;
        points[0].y = rectangleLesser == rectangleFrom ?
                pointTo.y : pointToTable2.y;

        points[6].x = rectangleGreater.x;
        points[6].y = rectangleLesser  == rectangleFrom ?
                pointToTable2.y : pointTo.y ;

        // Points 1 and 5 stand 5 pixels off each window edge, 2 and 4 duplicate them, and 3 is the
        // midpoint where the button sits.
        points[1].x = points[0].x + 5;
        points[1].y = points[0].y;
        points[2].x = points[1].x;
        points[2].y = points[1].y;
        points[3].x = (points[0].x + points[6].x) / 2;
        points[3].y = (points[0].y + points[6].y) / 2;
        points[5].x = points[6].x - 5;
        points[5].y = points[6].y;
        points[4].x = points[5].x;
        points[4].y = points[5].y;

        //change the location
        Dimension d = box.getSize();
        box.setLocation(points[3].x-d.width/2,points[3].y-d.height/2);
  }

  public Point getPointTo2() {
    return points[5];
  }

  public void setOuterJoin(int type){
    outerJoin = type;
  }

  public int getOuterJoin(){
    return outerJoin;
  }

  public Button getBox(){
    return box;
  }

  public void setBox(Rectangle box){
    boxBounds = box;
  }

  public boolean isFullOuterJoin() {
    if((outerJoin & 0x2) == 0)
          return false;
        else
          return true;
  }

  public void drawWithXorMode(Graphics graphics, Color color) {
    if(graphics == null)
      return;

    // With XOR against the background colour, drawing the same line twice with the same colour
    // restores what was beneath it. SystemColor values are first copied into a plain Color of the
    // same RGB.
    if( color instanceof SystemColor )
            color = new Color(color.getRGB());

        graphics.setXORMode( new Color(backgroundColor.getRGB()) );
        graphics.setColor( color );
    // Six segments join the seven points, and no arrow is drawn in this mode.
    for(int i=0;i<6;i++)
          graphics.drawLine(points[i].x,points[i].y,points[i+1].x,points[i+1].y);

        graphics.setPaintMode();
  }

  public boolean isSelfJoin() {
    return selfJoin;
  }

  /**
   * Same as getShowOJString but without spaces, for example "=Loj".
   */
  public static String getShowOJStringShort(String operator, boolean isLeftOuterJoin, boolean isSql92){
    if(isLeftOuterJoin)
          if(isSql92)
                return operator+"Loj";
          else
                return operator+"(+)";
        else
          if(isSql92)
                return "Roj"+operator;
          else
                return "(+)"+operator;
  }

  public boolean isRectangleFromSmall() {
    Rectangle rectangleFrom = windowFrom.getBounds();
        Rectangle rectangleTo = windowTo.getBounds();
        // True only when the from window starts strictly left of the to window, so equal x gives
        // false.
        if(rectangleFrom.x < rectangleTo.x)
          return true;
        else
          return false;
  }

  public void componentMoved(ComponentEvent e) {

    if( e.getSource() == box ) {
      // The cast requires the button's container, when it has one, to be a TableViewer.
      TableViewer parent = (TableViewer) box.getParent();
      if( parent != null ) {
        Rectangle bounds = box.getBounds();

        // Extends the viewer's maximum extent to the button's right and bottom edges before the
        // scroll bars are rechecked.
        if( bounds.x + bounds.width > parent.getMaxXPos() )
          parent.setMaxXPos( bounds.x + bounds.width );

        if( bounds.y + bounds.height > parent.getMaxYPos() )
          parent.setMaxYPos( bounds.y + bounds.height );

        parent.checkForScrollbars();
      }
    } else
            updateOperatorDisplay();
  }

  public void setOperator(String operator){
    strOperator = operator;
        Rectangle rectangle = box.getBounds();
        if(isOuterJoin()) {
          // An outer-join label gets a 30-pixel button, a one-character operator 14 pixels and a
          // longer one 18. Each is centred on the middle x, and the current y is kept.
          box.setBounds(points[3].x-15,rectangle.y,30,14);
      } else {
          if(operator.length() < 2)
            box.setBounds(points[3].x-7,rectangle.y,14,14);
        else
            box.setBounds(points[3].x-9,rectangle.y,18,14);
      }
  box.setLabel(this.getDisplayOperator());
  }

  public String getOperator(){
    return strOperator;
  }

  public void drawWithColor(Graphics graphics, Color color) {
    if(graphics == null)
          return;
    // Lines are drawn in the graphics' current colour. The arrow is two short vertical ticks, 3
    // and 5 pixels tall, placed 2 and 3 pixels inside points[6] when arrowOnLeft is true, or
    // inside points[0] otherwise.
    for(int i=0;i<6;i++){
      graphics.drawLine(points[i].x,points[i].y,points[i+1].x,points[i+1].y);
    }

        // This local array shadows the field, so the field is reached through this.points.
        Point[] points = new Point[4];
        if(arrowOnLeft){
          points[0] = new Point(this.points[6].x-2,this.points[6].y-1);
          points[1] = new Point(this.points[6].x-2,this.points[6].y+1);
          points[2] = new Point(this.points[6].x-3,this.points[6].y-2);
          points[3] = new Point(this.points[6].x-3,this.points[6].y+2);
        }else{
          points[0] = new Point(this.points[0].x+2,this.points[0].y-1);
          points[1] = new Point(this.points[0].x+2,this.points[0].y+1);
          points[2] = new Point(this.points[0].x+3,this.points[0].y-2);
          points[3] = new Point(this.points[0].x+3,this.points[0].y+2);
        }
        graphics.drawLine(points[0].x,points[0].y,points[1].x,points[1].y);
        graphics.drawLine(points[2].x,points[2].y,points[3].x,points[3].y);
  }

    public String getDisplayOperator(){
      String returnString = strOperator;
      Rectangle rectangleFrom = windowFrom.getBounds();
      Rectangle rectangleTo = windowTo.getBounds();
      // When the from window is further right, the left flag is inverted, so the marker switches
      // sides with the windows. For example, a left outer "=" in SQL92 then reads "Roj=". Once
      // initialized, this also records the current side in fromRightOfTo.
      if(rectangleFrom.x > rectangleTo.x) {
        if(outerInitialized)
          fromRightOfTo = true;
        if(this.isOuterJoin())
          returnString = this.getShowOJStringShort(returnString,
                                                    !this.isLeftOuterJoin(),
                                    this.isSql92());
        } else {
                if(outerInitialized)
                  fromRightOfTo = false;
          if(this.isOuterJoin())
            returnString = this.getShowOJStringShort(returnString,
                                                      this.isLeftOuterJoin(),
                                      this.isSql92());
        }
        return returnString;
  }
}
