/*
 * Lays out a query's tables as TableWindow components on a null-layout AWT panel and draws
 * JoinLine objects between their columns. Each join has a button at its midpoint. Joins come from
 * three sources: the automatic rules (foreign keys, primary keys with like names, columns with
 * like names), stored PsqlJoin data, or a drag from one grid row to another. A drag runs through
 * pressedItem, then releasedItem, then produceJoinLinebyDrag. Window placement is tracked in
 * windowGrid and windowPositions, and calcGridRect turns a cell into pixel bounds. Scrolling
 * shifts every window by the change in offset and redraws the joins in XOR mode. Changes are
 * reported through psql.setModified.
 */
package guitools.psql;

import guitools.MsgBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Window showing a list of tables joined
 */

@SuppressWarnings({"unchecked", "deprecation"})
public class TableViewer extends Panel
  implements MouseListener, MouseMotionListener, ComponentListener, AdjustmentListener, TableWindowListener, ActiveWindowListener {
  // Decides whether componentMoved and componentResized bring the moved window to the front; the
  // static block below clears it on a Microsoft JVM.
  static boolean frontOnMove = true;
  private PSQL psql = null;
  // Status value set by mouseDragged while a join button is being dragged; pressedItem sets 1 and
  // releasedItem and mouseReleased set 0.
  public static final int MOVING_BOX = 100;
  // Size of a new table window; calcGridRect and calculateUsableRect use the same width and height
  // for every cell they hand out.
  public static final int NEW_TABLE_WIDTH = 120;
  public static final int NEW_TABLE_HEIGHT = 130;
  // Joins are drawn in joinLineColor; a join whose button is being dragged is drawn in
  // selectedJoinLineColor.
  private static final Color joinLineColor = Color.green.darker();
  private static final Color selectedJoinLineColor = Color.red.darker();

  private static Cursor defaultCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  private static final int borderWidth = 0;
  // Thickness reserved for each scrollbar when checkForScrollbars sizes the other one.
  public static final int SCROLLBAR_WIDTH = 15;

  // Holds the from point, the middle (button) point and the to point of the join being dragged;
  // mousePressed fills it, drawJoinlineWhenMovingBox moves element 1, and mouseReleased stores
  // element 1 back as the join's middle.
  private Point[] movingLinePoints = new Point[3];
  private JoinLine movingJoinLine; // current join line moving
  private TableWindow currentWindow; // current window
  // Static, so one drag state is shared by every TableViewer instance.
  private static int status;

  // Order matters: addJoinLines first looks up windows by the stored table index into this vector.
  private Vector tableWindows; // all of the windows of tables
  private Vector joinLines; // all of the join lines between tables

  private Scrollbar horizontalScrollbar, verticalScrollbar;

   // for dragging
  private java.awt.Point lastDragPoint = new java.awt.Point();

  // Drag-to-join state: pressedItem records the source column, window and start point in viewer
  // coordinates; releasedItem fills the target side.
  private PsqlColumn dragFromColumn;
  private PsqlColumn dragToColumn;
  private TableWindow dragFromWindow;
  private TableWindow dragToWindow;
  private java.awt.Point dragStartPoint = new java.awt.Point();
  private java.awt.Point dragEndPoint = new java.awt.Point();
  private JoinOptionsDialog joinOptionsDialog;

  // Current scrollbar values in pixels; calculateHOffsetPosition and calculateVOffsetPosition
  // replace them and return old minus new, the distance every window must be shifted.
  private int horizontalOffset;
  private int verticalOffset;

  /**
    * Horizontal size of virtual window
    */
  private int maxXPos;
  /**
    * Vertical size of virtual window
    */
  private int maxYPos;

  // Reset to this sentinel on every scrollbar event.
  private int lastAdjustValue = -999999;
  // True only while adjustmentValueChanged is shifting the view; checkForScrollbars returns early
  // in that window instead of resetting scrollbar values.
  private boolean adjustingVertical;
  private boolean adjustingHorizontal;
  private boolean boxMoving = false;

  // Small icon that follows the cursor while an item is dragged; joinIconShown keeps it from being
  // added to the panel twice.
  private JoinIcon joinIcon = new JoinIcon(this);
  private boolean joinIconShown = false;

  // layout grid of the table windows
  private Hashtable windowPositions = new Hashtable();
  // Layout cells indexed [column][row], 20 columns by 10 rows; windowPositions maps each placed
  // window back to Point(column,row), and the two must be updated together. A column or row past
  // these bounds throws ArrayIndexOutOfBoundsException.
  private TableWindow windowGrid[][] = new TableWindow[20][10];
  private int layoutScheme;
  // Cleared by doAdd once pending windows have been pushed to the front.
  public boolean isNotAdd = false;
  // Set when createTableWindow created automatic joins while a new query was being built.
  public boolean modifiedWhileInit = false;
  // Windows whose row was marked by draggedItem at the start of a drag.
  Vector markedWindows = new Vector();
  // Windows added by addTable that still wait for doAdd to restack them.
  private Vector addedWindows = new Vector();

  static {
    // A missing vendor property is treated as an empty string, so frontOnMove stays true.
    String jvend = System.getProperty("java.vendor");
    if (jvend == null) jvend = "";
    else jvend = jvend.toLowerCase();
    if (jvend.startsWith("microsoft"))
      frontOnMove = false;
  }
  /**
    * Creation of button and line joins between
    * tables (matching primary key columns with like name and type)
    */
  public boolean getJoinLineWithPrimaryKeyWithLikeName() {
    // Compares the primary key columns of each window with those
    // of the other windows by column name and type.
    boolean ret = false;
    // Mode 0x08 is the same code getJoinLineWithMode uses for this rule. Every ordered pair of
    // windows is visited, so each match is seen twice. isJoinLineHasProduced checks both
    // directions, so the second visit adds nothing. For example, primary keys ID in one table and
    // (ID, LINE) in another give one join ID=ID. ret turns true on any match, even one that
    // already had a line.
    int mode = 0x08;
    if (tableWindows.size() >1) {
      for (int i=0; i<tableWindows.size(); i++){
        TableWindow tw1 = (TableWindow)tableWindows.elementAt(i);
        PsqlTable tab1 = tw1.getPsqlTable();
        Vector pk1 = tab1.getPKeyCols();
        if (!pk1.isEmpty()){
          for (int j=0; j<tableWindows.size(); j++){
            TableWindow tw2 = (TableWindow)tableWindows.elementAt(j);
            PsqlTable tab2 = tw2.getPsqlTable();
            Vector pk2 = tab2.getPKeyCols();
            if (j != i && !pk2.isEmpty()){
              for (int k=0; k<pk1.size(); k++){
                String pc1 = ((PsqlKeyCol)pk1.elementAt(k)).getName();
                PsqlColumn col1 = tab1.getColumnByName(pc1);
                for (int l=0; l<pk2.size(); l++){
                  String pc2 = ((PsqlKeyCol)pk2.elementAt(l)).getName();
                  PsqlColumn col2 = tab2.getColumnByName(pc2);
                  // Only key columns with equal names and equal JDBC types are joined; sync is
                  // true, so confirmJoin may ask the user when PsqlColumn.canJoin rejects the
                  // pair.
                  if (pc1.equals(pc2) && col1.getType()==col2.getType()){
                    produceJoinLinebyColumns(tw1,col1,tw2,col2,"=",mode,0,false,true);  
                    ret=true;
                  }
                }
                    
              }
            }

          } 
        }
            
      }      

    
    } 
  
    return ret;
  }
  /**
    * Creation of button and line joins between
    * the given window and the other tables (matching by columns with like name)
    */
  public boolean getJoinLineWithLikeName(TableWindow currentWindow, int mode) {
    // Compares every column of currentWindow with every column of each other window by exact show
    // name. The given mode is stored on each new join. With fewer than two windows the result is
    // false.
    boolean retval = false;
    Vector tc;
    Vector fc;
    if (tableWindows.size() >1) {
      for (int i=0; i<tableWindows.size(); i++){
        TableWindow tw1 = (TableWindow)tableWindows.elementAt(i);
        if (tw1 != currentWindow){
          // match the columns of both tables
          tc = currentWindow.getPsqlTable().getColumns();
          fc = tw1.getPsqlTable().getColumns();
          if (tc.size() > 0 && fc.size() > 0)
          for (int j=0; j<tc.size(); j++){
            PsqlColumn current =(PsqlColumn) tc.elementAt(j);
            for (int k=0; k<fc.size();k++){
              PsqlColumn nc = (PsqlColumn) fc.elementAt(k);
              // columns of JDBC types -4 (long binary) and -1 (long character) are skipped
              if (nc.getShowName().equals(current.getShowName()) 
              && current.getType()!=-4
              && nc.getType()!=-4
              && current.getType()!= -1
              && nc.getType()!=-1){
                //produce Join Line
                produceJoinLinebyColumns(currentWindow,current, tw1, nc, "=",mode,0,false,true);
                retval = true;
              }
            } 
          }
        }
      }
      return retval;
    } else {
      return retval;
    }
  }  
  public void moveJoinLine(){
  }
  private void layoutByScheme(int scheme) {
		// The grid and position map are rebuilt from scratch, so any earlier placement is
		// discarded.
		clearWindowGrid();
		windowPositions = new Hashtable();
		computeWindowRelations();

    // Without joins every window is placed three per row here, and the loop below then skips all
    // of them because each already has a position.
    if (joinLines.size()>0) {
             
    } else placeTablesInGrid();

		//if arrange scheme is invalid choose the default one
		layoutScheme=scheme;
		// Only the stored scheme is clamped; placeWindowInScheme gets the raw value, and any value
		// outside 1 to 3 falls into its default case.
		if (scheme<0 || scheme>3)
			layoutScheme=0;

    // Find root of all trees.

   	Vector[] groupedWindows = groupWindowsByDepth();

		int startPosX=0;
		Vector visitedWindows=new Vector();
    for (int depth=groupedWindows.length-1; depth>=0; depth--){
      int size = groupedWindows[depth].size();
      for (int i=0; i<size; i++) {
        TableWindow root = (TableWindow)groupedWindows[depth].elementAt(i);
        //do not try again to place place already visited windows
        if (windowPositions.get(root)!=null)
          continue;
        
        // A root takes the first free column of row 0, skipping cells that earlier roots'
        // neighbours have already taken.
        while (windowGrid[startPosX][0]!=null) 
          startPosX++;

        windowGrid[startPosX][0]=root;
				windowPositions.put(root, new Point(startPosX,0));

				int size1=root.sortOrder.size();
				for (int k=0; k<size1; k++) {
					TableWindow child=(TableWindow)root.sortOrder.elementAt(k);
					if (windowPositions.get(child)!=null) {
						continue;
					}
          placeWindowInScheme(scheme,child,startPosX);
				}
			}
		}
  }
  /**
    *
    * catches the releasing mouse in the window and does the joinlines
    */
  public void mouseReleased(MouseEvent evt) {
    // Only join buttons are handled here. The red drag image is erased by drawing it again in XOR
    // mode, then the join is drawn green in paint mode and its middle is set to the dragged point.
    Object obj = evt.getSource();
    // Button in JoinLine
    if (obj instanceof Button) {
      Graphics g = getGraphics();
      //Stop moving join Line
      Button btn = (Button)obj;
      btn.setVisible(false);
      if (g!=null) {
        movingJoinLine.drawWithXorMode(g, selectedJoinLineColor);
        g.setPaintMode();
        g.setColor(joinLineColor);
        movingJoinLine.drawWithColor(g,joinLineColor );
      }
      movingJoinLine.setPointMiddle(movingLinePoints[1]);
      btn.setVisible(true);
      btn.requestFocus();
      // Other join buttons overlapping the dropped one are sent behind it, and the drag state
      // returns to idle.
      bringBoxToFront(movingJoinLine);
      status = 0;
    }
  }
  public void reAddAll() {
   // Re-adding at index 2 puts each window directly after the two scrollbars; in AWT a lower
   // container index is painted above the higher ones.
   reAddWindows(tableWindows);
  }

  /**
   * do the layout
   */
  public void arrange(int mode){
    // Arranging starts by scrolling back to offset 0. For example, with verticalOffset 32 the call
    // returns 32-0=32, and every window moves down 32 px. Grid positions are therefore absolute.
    int sz = tableWindows.size();
    if (sz <= 0) return;
		int ret = calculateVOffsetPosition(0);
		if (ret != 0) updateViewByVerticalScr(ret);	
		ret = calculateHOffsetPosition(0);
		if (ret != 0) updateViewByHorizontalScr(ret);	
    checkForScrollbars();
		layoutByScheme(mode);
    Rectangle rct = null;
    TableWindow win = null;
    
    //#########position table windows in table viewer#####
    for (int i=0; i< sz; i++){
      win = (TableWindow)tableWindows.elementAt(i);
			Point p=(Point)windowPositions.get(win);
			if (p!=null) {
        // Each placed window gets its cell's bounds; maxXPos and maxYPos only grow here, never
        // shrink.
        rct = calcGridRect(p.x, p.y); // all of the grid of win
        win.setBounds(rct);
        win.toDefWinState();         
        if (maxXPos < rct.x+rct.width) maxXPos = rct.x+rct.width; 
        if (maxYPos < rct.y+rct.height) maxYPos = rct.y+rct.height; 
			}
    }
    int c = joinLines.size();
    JoinLine jl;
   //#########update all join lines#######
    for (int i=0; i< c; i++){
      jl = (JoinLine)joinLines.elementAt(i);
      jl.updatePoints();
      jl.initOuterJoin();
      jl.updateOperatorDisplay();
    }
    checkForScrollbars();  
  }
   // Fills three columns per row in list order; for example five windows land at (0,0), (1,0),
   // (2,0), (0,1) and (1,1).
   private void placeTablesInGrid() {
		int size=tableWindows.size();
    int count=0;

		 //horizontal
		int row=0;
		Object obj=null;
		do {
			for (int col=0; col<3 && count<size; col++){
				obj=tableWindows.elementAt(count++);
        windowGrid[col][row]=(TableWindow)obj;
        windowPositions.put(obj,new Point(col,row));
			}
			row++;
		} while (count<size);
	}
  /**
    * Overrides processMouseMotionEvent to catch mouse events, in order to
    * handle the dragging of joins.
    */
  public void processMouseMotionEvent(java.awt.event.MouseEvent evt) {
    // Only drag events are forwarded, and mouseDragged acts only on join buttons. Because super is
    // not called, motion listeners registered on the viewer itself receive nothing.
    switch (evt.getID()) {
      case MouseEvent.MOUSE_DRAGGED :
        mouseDragged(evt);
      break;
      default :
      break;
    }
  }
  /**
   *
   * creates a table window to be added to table viewer
   */
  public TableWindow addTable(PsqlTable table){
    // The new window takes the next free grid cell through calcUsableRect, which also records it
    // in windowGrid and windowPositions.
    String name = table.getShowName();
    TableWindow wnd = new TableWindow(this, name);
    wnd.setPsqlTable(table);
    wnd.setBounds(calcUsableRect(wnd));
 
    tableWindows.addElement(wnd);
    setModifyWhenChanged();

    // Set up component listener
    wnd.addComponentListener(this);
    // Set up mouse listener
    wnd.addMouseListener(this);
    wnd.addTableWindowListener(this);
    wnd.addMouseMotionListener(this);
    // Hide so we can work on it
    wnd.setVisible(false);
    getSize();
    wnd.getLocation();
    addedWindows.addElement(wnd);
    add(wnd);

    // Automatic joins need at least two windows; which rules run depends on the three option
    // states held by psql.
    if (tableWindows.size() > 1){
      getJoinLineWithOptions(psql.getStateOfJoinOnForeignKeys(), // foreign keys
                             psql.getStateOfJoinOnPrimaryKey(), // PK with Likename
                             psql.getStateOfJoinOnLikeName() // all columns with likename
                             );
    }
    Rectangle r = wnd.getBounds();

    if ((r.x + r.width) > maxXPos) 
        maxXPos = r.x + r.width;
    if ((r.y + r.height) > maxYPos) 
        maxYPos = r.y + r.height;
    checkForScrollbars();

	  wnd.setVisible(true);
    return wnd;
  }

    /**
     * Delete a Table from TableViewer given Table
     */
    public void delTable(PsqlTable table){
      // A null table or an empty viewer leaves everything unchanged.
      if (table == null){
        return;
      }
      int sz = tableWindows.size();
      if (sz <= 0)
        return;
      TableWindow wnd;
      // backwards, because deleteTable removes the window from the list
      for (int i=sz-1; i>=0; i--){
        wnd = (TableWindow)tableWindows.elementAt(i);
        if ((table == wnd.getPsqlTable())&& wnd.isOwnedFocus()){
          deleteTable(wnd);
        }
      }
      return;
    }


  public int getStatus() {
    return status;
  }
  /**
    * deselect a Column 
    * solves: Deleting item from tables item list does not deselect it 
    */
  public void deselectColumn(PsqlSelColumn column){
    // Every window showing the column's table is updated, not just the first one.
    TableWindow tw;
    PsqlTable t1 = column.getPsqlTable();
    int n = tableWindows.size();
    for (int i=0; i<n; i++){
      tw = (TableWindow)tableWindows.elementAt(i);
      if (tw.getPsqlTable() == t1) {
        tw.getGridList().checkItembyColumnState(column, false);
        tw.getGridList().allRowsChecked(0);
      }
    }
  }
  /**
    * return the TableWindows associated with the PsqlTables
    */
  public Vector getWindowsByTables(Vector selectedTables) {
		// Returns null, not an empty vector, when either list is empty, so callers must test for
		// null. For each table only the first window showing it is added, in the order of
		// selectedTables.
		Vector retTW=null;
    TableWindow win = null;
		PsqlTable t = null;
		if (selectedTables.isEmpty() || tableWindows.isEmpty()) {
			return retTW;
		}
		
    retTW=new Vector();
		for (int n=0; n<selectedTables.size(); n++) {
			t = (PsqlTable)selectedTables.elementAt(n);
			int sz = tableWindows.size();
          for (int i=0; i<sz; i++){
            win = (TableWindow)tableWindows.elementAt(i);
            if (win.getPsqlTable() == t){
						retTW.addElement(win);
            break;
          }
        }
			}
    return retTW;
      }

  /**
   * Move an image of icon around object
   */
  public void draggedItem(MouseEvent evt, int numCol, int numRow,
                          GridBoxRow currentRow, TableWindow win){
    // The event point is shifted from grid-list coordinates to viewer coordinates. For example,
    // (10,20) in a grid list at (0,40) inside a window at (100,50) becomes (110,110).
    SGGridListForPsql sgg = win.getGridList();
    Point grp = sgg.getLocation(); 
    evt.translatePoint(grp.x, grp.y);
    //getlocation of TableWindow 
    grp = win.getLocation();
    evt.translatePoint(grp.x, grp.y);
    Point cu = evt.getPoint();
    // The icon is offset by (-7,-9) so that the cursor falls inside its 17x13 area.
    joinIcon.setLocation(cu.x-7,cu.y-9);
    // May be joined if we're not over the row button
      // that is used to move the items and where joining cannot occur 
      // (col zero or cursor of table window -title bar) 
      updateJoinIconState(cu);
    // Show it if not yet visible (row zero or one are truly useless)
      if (!joinIconShown && numRow > 1) {

        if (currentRow!=null && !currentRow.isMarked()) {
          sgg.markRow(numRow-1, true);
          markedWindows.addElement(win);
          win.setMenuState();
        }
        
        remove(joinIcon);
        add(joinIcon, 2);
        joinIcon.repaint();
        joinIconShown = true;
      }
  }
  
  /**
   * Remove the image of icon around object
   */
  public void droppedItem(MouseEvent evt, int numCol, int numRow,
                          GridBoxRow currentRow, TableWindow win){
     // Only the icon is removed; the join itself is created by releasedItem.
     if (joinIconShown){
        remove(joinIcon);
        joinIconShown = false;

        win.getGridList().repaint();
        win.repaint();
        repaint();
     }
  }
  public boolean isJoinLineHasProduced(TableWindow t1, PsqlColumn c1, 
                                       TableWindow t2, PsqlColumn c2) {
      JoinLine jl;
    // Matches by equals in both directions, so a join from A.x to B.y also counts as one from B.y
    // to A.x; an empty list gives false.
    int sz = joinLines.size();
    boolean ret = false;
    for (int i=0; i< sz; i++){
      jl = (JoinLine)joinLines.elementAt(i);
      if (jl.getWindowFrom().equals(t1) && jl.getColumnFrom().equals(c1) && 
          jl.getWindowTo().equals(t2) && jl.getColumnTo().equals(c2)){
        ret = true;
        break;
      } else {
        // test the inverted relation
        if (jl.getWindowFrom().equals(t2) && jl.getColumnFrom().equals(c2) && 
            jl.getWindowTo().equals(t1) && jl.getColumnTo().equals(c1)){
          ret = true;
          break;
        } else ret = false;
      }
    } 
    return ret;
  }

  
  /**
   * returns the z order for a component
   */
  public int getZOrder(Component c) {
    // A component that is not a child gets the last index.
    int count = getComponentCount();
    int order = count-1;
    int i;
    for (i=0; i<count; i++) {
      if (getComponent(i)==c) {
        order = i;
        break;
      }
    }
    return order;
  }
  
  /**
   * returns true if any tables are off the sides of view
   */
  public boolean needHScrollbar() {
    boolean ret = false;
    // Only the right edge is checked; a width of 0, before the panel is laid out, is treated as
    // 600 px.
    Dimension dim = getSize();
    Rectangle rct= new Rectangle();
    TableWindow win;
    int sz;
    if (dim.width == 0) dim.width = 600;
    sz = tableWindows.size();
    for (int i=0; i<sz; i++){
      win = (TableWindow)tableWindows.elementAt(i);
      rct = win.getBounds();
      if ((rct.x+rct.width) > dim.width) return true;  
    }
    return ret;
  }
  /**
    * catch the pressed mouse in the window
    */
  public void mousePressedinWindow(TableWindow window){
    // Windows not in tableWindows are ignored.
    int sz = tableWindows.size();
    TableWindow wnd;
    for(int i=0; i<sz; i++){
      wnd = (TableWindow)tableWindows.elementAt(i);
      if (window == wnd){
        if (currentWindow != wnd){
          setCurrentTableWindow(wnd);
         }
        return; 
      } 
    }
   }
/**
 * builds a TableWindow for the given table
 */
  private TableWindow createTableWindow(PsqlTable newTable) {
    // Unlike addTable, no bounds are set and the window is not added to the container;
    // addTableWindowsBypsqlTables does that.
    String name = newTable.getShowName();
    TableWindow wnd = new TableWindow(this, name);
    wnd.setPsqlTable(newTable);
    tableWindows.addElement(wnd);
    // Set up component listener
    wnd.addComponentListener(this);
    // Set up mouse listener
    wnd.addMouseListener(this);
    wnd.addTableWindowListener(this);
    wnd.addMouseMotionListener(this);
    // Automatic joins run only for a new query with at least two windows, because && stops before
    // getJoinLineWithOptions otherwise. A created join flags the query as modified.
    if (tableWindows.size() > 1 && psql.isNewQuery()
        && getJoinLineWithOptions(psql.getStateOfJoinOnForeignKeys(),
                                  psql.getStateOfJoinOnPrimaryKey(),
                                  psql.getStateOfJoinOnLikeName())) {
      modifiedWhileInit = true;
      psql.setModified();
    }
    return wnd;
  }
 /**
  *   creates the join lines for the given joins
  */
  public void addJoinLines(Vector joins) {
    // Rebuilds joins from stored data. Mode is always 0, and sync is false, so no confirmation
    // dialog appears.
    int sz = joins.size();
    TableWindow wndfrom = null, wndto = null;
    PsqlJoin joinData;
    PsqlColumn fromCol, toCol;
    String operator=null;
    int mode=0;
    int outerJoin;
    boolean pattern;

    for (int i=0; i<sz; i++) {
      joinData = (PsqlJoin) joins.elementAt(i);
      // reading join data
      int ifrom = joinData.getIndexOfTableFrom();
      // The window at the stored index is tried first; if it shows another table, the window
      // showing the join's table is found by identity instead.
      if (ifrom < tableWindows.size()){
	      wndfrom = (TableWindow) tableWindows.elementAt(ifrom);
	      if (wndfrom.getPsqlTable() != joinData.getTableFrom()){
          int sz2 = tableWindows.size(); 
          for (int j=0;j< sz2 ;j++){
            TableWindow auxtab = (TableWindow)tableWindows.elementAt(j);
            if (auxtab.getPsqlTable() == joinData.getTableFrom()){
              wndfrom = auxtab;
              break;
            }
          }
        }
      }
      int ito = joinData.getIndexOfTableTo();
	    if (ito < tableWindows.size()){
	      wndto = (TableWindow) tableWindows.elementAt(ito);
	      if (wndto.getPsqlTable() != joinData.getTableTo()){
           int sz2 = tableWindows.size(); 
           for (int j=0;j< sz2 ;j++){
              TableWindow auxtab = (TableWindow)tableWindows.elementAt(j);
              if (auxtab.getPsqlTable() == joinData.getTableTo()){
                wndto = auxtab;
                break;
              }
            }
         }
      }

      fromCol = joinData.getColumnFrom();         
	    if (fromCol.getShowName().equals(null) || 
          fromCol.getShowName().equals("*")){
	      return;
	    }
      
      toCol = joinData.getColumnTo();
	    if (toCol.getShowName().equals(null) || 
          toCol.getShowName().equals("*")) {
        return;
	    }
	    // Outer-join type, SQL-92 flag and self-join flag come straight from the stored join.
	    if (wndfrom != null) {
	        operator = joinData.getOperator();
	        outerJoin = joinData.getOuterJoin();
	        pattern = joinData.isSql92();
	        produceJoinLinebyColumns92(wndfrom, fromCol, wndto,toCol, 
              operator, mode, outerJoin,
                                 pattern, joinData.isSelfJoin(),false);
	    }
    }
  }
    
    /**
  * Returns true if any TableWindow has a part not visible,
  * is off the bottom or above the top of the view.
  */
  public boolean needVScrollbar() {
    // True if any window reaches below the visible height, starts above the top after scrolling,
    // or starts below the height plus the current vertical offset.
    boolean ret = false;
    Rectangle rct = new Rectangle();
    TableWindow win;
    int sz;
    boolean res;
    Dimension dim = getSize();
    sz = tableWindows.size();  
    for (int i=0; i<sz; i++){
      win = (TableWindow)tableWindows.elementAt(i);
      rct = win.getBounds();
      res = ((rct.y+rct.height) > dim.height);
      if (res ||(rct.y  < 0) || (rct.y > dim.height+verticalOffset)) { 
        ret = true; 
        break;
      } 
    }
    return ret;
  }

  /**
   * returns true if a TableWindow is off the sides of view
   */
  public boolean needHScrollbar(TableWindow win) {
    // Same right-edge test as needHScrollbar() for a single window, again treating width 0 as 600
    // px.
    boolean ret = false;
    Dimension dim = getSize();
    Rectangle rct= new Rectangle();
    if (dim.width == 0) dim.width = 600;

    rct = win.getBounds();
    if ((rct.x+rct.width) > dim.width) return true;  
    return ret;
  }

  /**
   * returns true if a TableWindow is off the bottom of the view
   */
  public boolean needVScrollbar(TableWindow win) {
    // Only the bottom edge is tested; a window scrolled above the top does not count.
    boolean ret = false;
    Rectangle rct = new Rectangle();
    Dimension dim = getSize();
    rct = win.getBounds();
    if ((rct.y+rct.height) > dim.height) return true;
    return ret;
  }
  /**
    * return all the table windows
    */
  Vector getTableWindows() {
    // The live vector is returned, so callers changing it change this viewer.
    return tableWindows;
  }
  public void setTableChain(Vector chain) {
    // Replaces the window list only; windows are not added to the container and no listeners are
    // attached here.
    tableWindows = chain;
  }

  // Finds the windows that have a marked column. Three or more show a message and nothing is
  // joined. Exactly two are joined, using "=" and mode 0. For example, marks in windows 0 and 3
  // give marked=[0,3], cnt=2, and one join from window 0's column to window 3's.
  public void joinColumnsByMarked() {
    int marked[];
    TableWindow win;
    PsqlColumn nc, col;  
    int sz;
    int mode = 0;        
    sz = tableWindows.size();
    if (sz > 1) {
      marked = new int[sz];
      int cnt = 0;

      for (int i=0; i<sz; i++){
        win = (TableWindow)tableWindows.elementAt(i);
        if (win.getGridList().isColumnMarked()) {
          marked[cnt] = i;
          cnt++;
        }		
      }
      
      if (cnt > 2) {
        String msg = jet.JResource.getMessage("PSQL_0", psql.getPsqlQuery().getMappingName());
        new guitools.MsgBox(psql.getFrame(),msg,jet.JResource.getMessage("PSQL_2"),0);
	      
        return;
      }
      if (cnt > 1){
        for (int i=0; i<cnt-1; i++) {
          for (int j=i+1; j<cnt; j++) {
            win = (TableWindow)tableWindows.elementAt(marked[i]);
            col = win.getGridList().getColumnMarked(); // marked column for this window
            nc = ((TableWindow)tableWindows.elementAt(marked[j])).getGridList().getColumnMarked();
            produceJoinLinebyColumns(win, col, 
            (TableWindow)tableWindows.elementAt(marked[j]), nc, "=",
                                     mode, 0,false,true);
          }
        }
      }
    }
  }
  
  /**
   * returns false if columns are of different types
   */  
  public boolean isSameTypeOfColumns(PsqlColumn col1, PsqlColumn col2){
    // Types must be equal, and for character types so must the lengths; for example VARCHAR(10)
    // and VARCHAR(20) give false.
    boolean bRet = false;
    int type1, type2;
    type1 = col1.getType();
    type2 = col2.getType();
    if (type1 == type2) {
      if (CriterWord.isVarCharTypes(type1)) {
        if (col1.length == col2.length) {
            bRet = true;
          }
          else bRet = false;
        } else {
          bRet = true;
        }
    }
    return bRet;
  }
  
  /**
  * returns all of the join lines
  */
  public Vector getJoinLineChain() {
    // The live vector is returned; changes by callers affect drawing and getJoinString.
    return joinLines;
  }
  public void setJoinLineChain(Vector joins) {
    // Replaces the list only; buttons of the new lines are not added to the panel here.
    joinLines = joins;
  }

  public int getMaxXPos(){
    return maxXPos;
  }

  public void setMaxXPos(int p){
    maxXPos = p;
  }
 public void addSelectedItemByColumns(Vector cols) {
        // Computed columns are skipped; every window showing the column's table gets the row
        // checked.
        PsqlSelColumn col;
        int sz ;
        int cnt;
        TableWindow win;
        PsqlTable t;
        sz = cols.size();       
        for (int i=0; i<sz; i++){
         col =(PsqlSelColumn) cols.elementAt(i);
         if (col.isCompCol() == false){
			    t = col.getPsqlTable();
          if (t.getShowName() == null) {
            // nothing special for tables without a name
          }
          // check the column in the grid list of the table window
          cnt = tableWindows.size();
          for (int j=0; j<cnt; j++){
            win = (TableWindow)tableWindows.elementAt(j);
            if (win.getPsqlTable() == t){
                win.getGridList().checkItembyColumnState(col,true);
            }
          }
        }
      }
    // After all columns are checked, every window's grid list is refreshed with allRowsChecked(1).
    sz = tableWindows.size();
    for (int i=0; i< sz; i++){
      win = (TableWindow)tableWindows.elementAt(i);
      win.getGridList().allRowsChecked(1);
     }
          
  }
  /**
    * Creation of button and line joins between
    * tables (matching by foreign keys)
    */
  public boolean getJoinLineWithForeignKeys() {
    boolean ret = false;
    // Mode 0x0004 matches the foreign-key case in getJoinLineWithMode. For each foreign key, psql
    // finds the referenced tables by qualifier, owner and name. Each key column is then joined to
    // the referenced primary key column when isSameTypeOfColumns agrees.
    int mode = 0x0004;
    if (tableWindows.size() >1) {
      for (int i=0; i<tableWindows.size(); i++){
        TableWindow tw1 = (TableWindow)tableWindows.elementAt(i);
        PsqlTable tab1 = tw1.getPsqlTable();
        Vector fk = tab1.getFKeys();
        if (!fk.isEmpty()){  
          for (int kk=0; kk<fk.size(); kk++){
            PsqlFKey pfk = (PsqlFKey)fk.elementAt(kk);
            Vector selTbl = psql.getTablesVectorByName(pfk.pkqlf, pfk.pkowner, pfk.pkname);
            Vector selWnd = getWindowsByTables(selTbl);
            if (selWnd == null || selWnd.isEmpty())  
              continue;
            int cnt = selWnd.size();
            TableWindow tw2;
              for (int kkk=0; kkk<cnt; kkk++){
                tw2= (TableWindow)selWnd.elementAt(kkk);
                // fk to itself stops the search
                if (tw2.equals(tw1))
                  break;
                PsqlTable tab2 = tw2.getPsqlTable();
                Vector pfkcol = pfk.getKeyColsVector();
                for (int k2=0; k2<pfkcol.size(); k2++){
                  PsqlFKeyCol pk = (PsqlFKeyCol)pfkcol.elementAt(k2);
                  String ptkey = pk.getPKColName();
                  PsqlColumn col1 = tab1.getColumnByName(pk.getFKColName());
                  PsqlColumn col2 = tab2.getColumnByName(ptkey);

                  if (isSameTypeOfColumns(col1, col2)){
                    produceJoinLinebyColumns(tw1,col1, tw2,col2, "=",mode,0,false,true);
                    ret = true;
                  }
                }// for k2 
                  

            } // for kkk
          } // for kk        

        } // if
      } // for i windows
    } // if size()
    return ret;
  }
  /**
    * Push on view the added Windows
    */
  public void doAdd() {
   // Pending windows are restacked just above the scrollbars and the queue is emptied.
   reAddWindows(addedWindows);
   addedWindows.removeAllElements();
   isNotAdd = false;
  }
  /**
    * removes a join line
    */
   
    public void deleteJoinLine(JoinLine line){
     	// The button is removed first; the line was drawn in XOR mode, so drawing it again with
     	// the same color erases it from the screen.
     	remove(line.getBox());

    	Graphics g=getGraphics();
    	if (g!=null) {
    		line.drawWithXorMode(g, joinLineColor);
    	}
    	joinLines.removeElement(line);
      setModifyWhenChanged();	
    }  
  /**
   * Implementation of MouseListener
   */
  public void mouseEntered(java.awt.event.MouseEvent evt) {
    ;
  }
  /**
   * Implementation of ActiveWindowListener
   */
  public void beDeactived() {
  }
  /**
   * updates the scrollbars if a table is out of view
   */
  public void checkForScroll(TableWindow win) {
    // The vertical scrollbar is updated only when no horizontal one is needed.
    if (needHScrollbar()) {
      updateHScrollbar();
    } else if (needVScrollbar() && verticalScrollbar != null) {
      updateVScrollbar();
    }
  }
  public void bringTableToFront(TableWindow selected) {
    
    Vector overlapped;
    int i, oLen;
    int jlLen = joinLines.size();
    int cntWnd = tableWindows.size();
    // No need to bother if it is the only one
    if (cntWnd > 1) {
      TableWindow original;
      int topOrder;

      overlapped = new Vector();
      // Window being dragged
      Rectangle selRect = selected.getBounds();
      Rectangle tmpRect;
      // Remove all overlapped windows
      for (i=0; i<cntWnd; i++) {
        original = (TableWindow)tableWindows.elementAt(i);
        if (original!=selected) {
          tmpRect = original.getBounds();
          if (selRect.intersects(tmpRect)) {
            remove(original);
            overlapped.addElement(original);
          }
        }
      }
      // Overlapped elements get added again to bring them to front
      oLen = overlapped.size();
      if (oLen>0) {
        topOrder = getZOrder(selected);
        for (i=0; i<oLen; i++) {
          original = (TableWindow)overlapped.elementAt(i);
          topOrder++;
          add(original, topOrder);
          // Only active window gets focus
          original.becomeDeactive();
        }
        repaint();
      }

      // Do the same for all join link buttons
      JoinLine lnk;
      Button cmp;
      for (i=0; i<jlLen; i++) {
        lnk = (JoinLine)joinLines.elementAt(i);
        if (lnk!=null) {
          cmp = lnk.getBox();
          if (selRect.intersects(cmp.getBounds())) {
            toBack(cmp);
          }
        }
      }
    }
  }
  private boolean hasJoinLine(TableWindow wnd,PsqlColumn cFrom, 
                              TableWindow wnd2,PsqlColumn cTo) {
    int sz = joinLines.size();
    JoinLine jl;
    boolean ret = false;
    for (int i=0; i< sz; i++){
      jl = (JoinLine)joinLines.elementAt(i);
      if (cFrom == jl.getColumnFrom() && wnd == jl.getWindowFrom() 
      && cTo == jl.getColumnTo() && wnd2 == jl.getWindowTo()){
        ret =true;
        break;
        } 
    }
    return ret;
  }
  /**
   * Finds a free place for a new table window
   * (searched on a grid of 70 pixels)
   */
  public Rectangle calculateUsableRect() {
    Rectangle usable = new Rectangle();
    Rectangle tableRect = null;
    int vOffset = verticalOffset;
    Rectangle client = getBounds();
    int top = 5;
    int left = 5;
    usable.x = left;
    usable.y = top;
    usable.width = NEW_TABLE_WIDTH;
    usable.height = NEW_TABLE_HEIGHT;

    if ((client.width==0) || (client.height==0)) {
      usable.x = 0;
      usable.y = 0;
      usable.width = 0;
      usable.height = 0;
      return usable;
    }
		int min = client.x + client.width - verticalScrollbar.getSize().width ;

    // If a full-width window fits, candidates must end before the limit; otherwise only the left
    // edge must be before it.
    if ((left+NEW_TABLE_WIDTH) < min) {   
      top = 5;
      while (true) {
        left = 5;
        while (true) {
          if ((left+NEW_TABLE_WIDTH) >= min)
            break;
          usable.x = left;
          usable.y = top;
          usable.width = NEW_TABLE_WIDTH;
          usable.height = NEW_TABLE_HEIGHT;
          boolean inuse = false;
          TableWindow win;
          if (tableWindows.size() > 0){
          for (int i=0; i< tableWindows.size(); i++){
              win = (TableWindow)tableWindows.elementAt(i);
              tableRect = win.getBounds();
              inuse = tableRect.intersects(usable);
              if (inuse) break;
            }
          }
          if (!inuse){
					// A free spot 1200 px or more below the visible area is replaced by a fixed
					// spot. For example, with height 400 and offset 0, y=1475 gives
					// 1475+130-400=1205, so calcRectAtRow is used instead.
					if( (usable.y+NEW_TABLE_HEIGHT+vOffset-client.height) >= 1200 ) {
						usable = calcRectAtRow(NEW_TABLE_WIDTH,NEW_TABLE_HEIGHT, vOffset);
					}
          return usable;
          }
          left += 70;
        }
        top += 70;
      }
    } else {
      top = 5;
      while (true) {
        left = 5;
        while (true) {
          if (left >= min)
            break;
          usable.x = left;
          usable.y = top;
          usable.width = NEW_TABLE_WIDTH;
          usable.height = NEW_TABLE_HEIGHT;
          boolean inuse = false;
          TableWindow win;
          if (tableWindows.size() > 0){
          for (int i=0; i< tableWindows.size(); i++){
              win = (TableWindow)tableWindows.elementAt(i);
              tableRect = win.getBounds();
              inuse = tableRect.intersects(usable);
              if (inuse) break;
            }
          }
          if (!inuse){
  			  if( (usable.y+NEW_TABLE_HEIGHT+vOffset-client.height) >= 1200 ) {	
				    usable = calcRectAtRow(NEW_TABLE_WIDTH,NEW_TABLE_HEIGHT, vOffset);
				   }

          return usable;
          }
          left += 70;
        }
        top += 70;
      }
    }
  }

	// Always returns x=10 and y=5+1200-nVOff; for example an offset of 100 gives (10,1105) with
	// the given size.
	Rectangle calcRectAtRow(int nTblW,int nTblH, int nVOff) {
	  Rectangle usable = new Rectangle();
    int offset = 5;
    int left = 5;
    int top = 5;

	  int iMinY = 1200 - nVOff;

    usable.x = left + offset;
    usable.y = top + iMinY;
    usable.width = nTblW;
    usable.height = nTblH;
		return usable;
	}
   /**
    * Sets the current window
    */
  public void setCurrentTableWindow(TableWindow wnd) {
    // Before the viewer is showing, only the reference is stored, without restacking or
    // activation.
    if (!isShowing()) {
      currentWindow = wnd;
    }
    else {
    	bringTableToFront(wnd);	
      if (currentWindow != null){
        currentWindow.becomeDeactive();
      }
      currentWindow = wnd;
      currentWindow.becomeActive();
    }
  }

  /**
    * return the current active window
    */
  public TableWindow getCurrentTableWindow(){
    return currentWindow;
  }
  /**
   * Implementation of AdjustmentListener
   */
  public void adjustmentValueChanged(java.awt.event.AdjustmentEvent evt) {
    // The scrollbar value becomes the new offset and the view is shifted by old minus new. For
    // example, moving vertically from 0 to 48 returns -48, so every window moves 48 px up.
    Object obj = evt.getSource();
    int offs;
    int nX=0,nY=0;

    if (obj == verticalScrollbar) {
      offs = verticalScrollbar.getValue();

      lastAdjustValue = -999999;
      // The adjusting flag makes checkForScrollbars return early while the windows are being
      // moved.
      adjustingVertical = true;
			
			int ret=calculateVOffsetPosition(offs);	
			if (ret != 0) updateViewByVerticalScr(ret);
	
				adjustingVertical = false;
    } else if (obj == horizontalScrollbar) {
      offs = horizontalScrollbar.getValue();

      lastAdjustValue = -999999;
      adjustingHorizontal = true;

			int ret=calculateHOffsetPosition(offs);
			if (ret != 0) updateViewByHorizontalScr(ret);			
	
				adjustingHorizontal = false;
    }
  }
  public void adjustmentChanged(java.awt.event.AdjustmentEvent e, SGGridListForPsql g) {
    // Handles scrolling inside a table window's grid list. Each join attached to that grid is
    // erased by XOR, recomputed and drawn again. Its button is moved to the new middle, and the
    // window becomes the current one.
    if (e.getSource() == this) return;

    JoinLine currentLine;
    int len = joinLines.size();
    for (int i=0; i<len; i++) {
      currentLine = (JoinLine)joinLines.elementAt(i);
      if (currentLine!=null) {
        if (g == currentLine.getWindowFrom().getGridList()) {
          if (currentWindow!=currentLine.getWindowFrom())
	          setCurrentTableWindow(currentLine.getWindowFrom());
          currentLine.drawWithXorMode(getGraphics(), joinLineColor);
          currentLine.updatePoints();
          currentLine.drawWithXorMode(getGraphics(), joinLineColor);
          // Also move the joinLink button
          currentLine.getBox().setLocation(
            currentLine.getPointMiddle().x-7,
            currentLine.getPointMiddle().y-7
          );
        }
        else if (g == currentLine.getWindowTo().getGridList()) {
          if (currentWindow!=currentLine.getWindowTo())
	          setCurrentTableWindow(currentLine.getWindowTo());
          currentLine.drawWithXorMode(getGraphics(), joinLineColor);
          currentLine.updatePoints();
          currentLine.drawWithXorMode(getGraphics(), joinLineColor);
          // Also move the joinLink button
          currentLine.getBox().setLocation(
            currentLine.getPointMiddle().x-7,
            currentLine.getPointMiddle().y-7
          );
        }
      }
    }
    repaint();
  }
  /**
   * sets modified mark
   */
  public void setModifyWhenChanged() { 
    psql.setModified();
  } 

  // The constructor does not use the tables, joins or selcol arguments; windows and joins are
  // added afterwards.
  public TableViewer(PSQL psql, Vector tables, Vector joins, Vector selcol) {
    setVisible(false);
    this.psql = psql;
    // Null layout, so every child is positioned by explicit bounds; the two scrollbars take
    // container indexes 0 and 1.
    setLayout(null);

    createHorizontalScrollbar();
    createVerticalScrollbar();

    tableWindows = new Vector();
    joinLines = new Vector();


    currentWindow = null;

    movingLinePoints[0] = new Point();
    movingLinePoints[1] = new Point();
    movingLinePoints[2] = new Point();

    // Enabling these masks makes processMouseEvent and processMouseMotionEvent run even though no
    // listener is registered on the viewer itself.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
                 | AWTEvent.WINDOW_EVENT_MASK | AWTEvent.ACTION_EVENT_MASK);

    horizontalOffset = 0;
    verticalOffset = 0;

    addComponentListener(this);

    joinIcon.setSize(17,13);

  }
  public void autoJoinLineWithMode() {
  } 
  /**
   * Forwards the mouse events of the viewer itself
   */  
  public void processMouseEvent(MouseEvent e) {
    // Mouse even only valid on self
    if (e.getSource()!=this) return;
    // Forward events

    switch(e.getID()){
      case MouseEvent.MOUSE_CLICKED :
        mouseClicked(e);
      break;
      case MouseEvent.MOUSE_PRESSED :
        mousePressed(e);
      break;
      case MouseEvent.MOUSE_RELEASED :
        mouseReleased(e);
      break;
      case MouseEvent.MOUSE_ENTERED :
        mouseEntered(e);
      break;
      case MouseEvent.MOUSE_EXITED :
        mouseExited(e);
      break;
    }
  }

  /**
   * Implementation of paint method
   */  
  public void paint(java.awt.Graphics g){
    // Children are painted first, then every join is drawn in paint mode in the normal color.
    super.paint(g);
    // ensure paint mode
    if(g!=null) {
      g.setPaintMode();
      g.setColor(joinLineColor);
      int sz = joinLines.size();
      JoinLine jl;
      for (int i=0; i<sz; i++){
        jl = (JoinLine)joinLines.elementAt(i);
        jl.drawWithColor(g, joinLineColor);
      }

    }
  }

  
  /**
    * Catch left click to select window
    */
  public void mouseClicked(MouseEvent evt) {
    int count;
    TableWindow wnd;

    Object obj = evt.getSource();
    // A click on a window makes it current; windows not in the list are ignored.
    if(obj instanceof TableWindow) {
      count = tableWindows.size();
      for (int i=0; i< count; i++){
        wnd = (TableWindow)tableWindows.elementAt(i);
        if (obj == wnd){
          if (currentWindow != wnd){
            setCurrentTableWindow(wnd);
          }
          return; 
        }
      }
    } else // Button in JoinLine
      if (obj instanceof Button){
      // A double click on a join button opens the modal join options dialog. PsqlTools.isInModDlg
      // blocks a second dialog while one is open. The leftmost of the two windows is passed as
      // focus, and button code 3 removes the join through psql's listeners.
      if (evt.getClickCount()>=2) {
        Component compo = (Button) obj;
        count = joinLines.size();
        JoinLine currentLine;
        for (int i=0; i<count; i++) {
          currentLine = (JoinLine)joinLines.elementAt(i);
          if (compo == currentLine.getBox()){
            TableWindow focus = null;
            TableWindow src = currentLine.getWindowFrom();
            TableWindow tgt = currentLine.getWindowTo();
            // the leftmost of both windows gets the focus
						if ( src.getBounds().x <= tgt.getBounds().x) {
							focus=src;
						} else {
							focus=tgt;
						}							
            if(!PsqlTools.isInModDlg) {
              compo.setEnabled(false);
              PsqlTools.isInModDlg = true;
              joinOptionsDialog = new JoinOptionsDialog(psql, focus, currentLine );
              joinOptionsDialog.show(); // modal            	
              PsqlTools.isInModDlg = false;
              // The viewer and the button are hidden and shown again after the dialog closes, and
              // the button is re-enabled.
              this.setVisible(false);
              compo.setVisible(false);
              compo.setEnabled(true);
              compo.setVisible(true);
              this.setVisible(true);
              psql.getFrame().requestFocus();
              repaint();
              // button 3 removes the join
              if (joinOptionsDialog.getWhichButton() == 3) {
                psql.sendRemovedJoinToListeners(currentLine);
              }
            }
              return;
            }
          } // for i
        } 
    } // if
  }
  public void moveTable() {


  }
  public void calculatePositionOfTable(){

  }

  /**
    * unchecks the column
    */
  public void uncheckColumn(PsqlSelColumn column) {
    checkColumn(column, false);
  }
  /**
    * Delete a selected column from query
    */  
  public void delASelelectedColumn(PsqlSelColumn column){
      // True asks psql to update the views as well; a null column does nothing.
      if (column != null)
        psql.delSelColumn(column, true);
  }
  // Walks the selection backwards because entries are deleted by index. For each removed column,
  // the criteria-box column at the same index is collected before the selection entry is deleted.
  // This relies on the two lists sharing one order. All collected grid columns are then deleted in
  // one call.
  public void deleteAllSelColumnsOfTable(PsqlTable table){
    Vector selectedColumns = null;
    PsqlSelColumn col;
    selectedColumns = psql.getPsqlSelColumnsVector();
    if (!selectedColumns.isEmpty()) {
      PsqlTable t;
      Vector cols = new Vector();
      for (int i=selectedColumns.size(); i>0; i--) {
        col = (PsqlSelColumn)selectedColumns.elementAt(i-1);
        t = col.getPsqlTable();
        if (t != null){
          if (t == table){
            cols.addElement(psql.getQbe().getCritBox().getColumn(i - 1)); 
            psql.delSelColumn(col, false);  
          }
        }
        
      }
      int size = cols.size();
      if (size > 0) {
        GridBoxCol[]
          helpCols = new GridBoxCol[size];
        cols.copyInto(helpCols);
        psql.getQbe().getCritBox().delColumns(helpCols);
      }
    } // if ! selectedEmpty

  }

   /**
    * checks the column
    */
  public void checkColumn(PsqlSelColumn column) {
    checkColumn(column, true);
  }
  /**
    * check or uncheck an column and the correspondent row in GridBoxCol
    */
  private void checkColumn(PsqlSelColumn column, boolean check) {
    TableWindow win = null;
    PsqlTable t1 = column.getPsqlTable();

    if (t1 == null) return;
    
    int sz = tableWindows.size();
    for (int i=0; i<sz; i++){
      win = (TableWindow)tableWindows.elementAt(i);
      if (win.getPsqlTable() == t1){
        win.checkColumn(column, check);
        break;
      } 
    }
  
  }

  /**
    * add an selected column but not check corresponding row in grid box 
    */
  public void addASelectedColumn(PsqlSelColumn column, boolean check) {
   psql.addSelColumn(column, check);    
  }
  
   /**
   * Start a drag (of join arrow)
   * Pressed event in grid box list 
   */
  public void pressedItem(MouseEvent evt, int numCol, int numRow, 
			    GridBoxRow row) {
    int totalCount = tableWindows.size();

    TableWindow win = getTableWindowOfRow(row);        
    if (win == null) {
      return;
    } 
  
    Point cu = evt.getPoint();
    if (currentWindow!= win) setCurrentTableWindow(win);
    status = 1;
    SGGridListForPsql g = win.getGridList();
    dragFromColumn = g.getColumnbyPoint(cu);
    if (dragFromColumn == null || dragFromColumn.getName().equals("*")) return;
    Point grp = g.getLocation(); 
    Point twp = win.getLocation();
    cu.x = cu.x + grp.x + twp.x;
    cu.y = cu.y + grp.y + twp.y;
    dragStartPoint = cu;
    dragFromWindow = win;
  }
  /**
    * clears the layout grid
    */

  private void clearWindowGrid() {
		for (int i=0;i<20;i++)
			for (int j=0;j<10;j++)
				windowGrid[i][j]=null;
	}
  public void placeJoinLine() {


  }

  // For a moved table window, each attached join is erased by XOR, recomputed and redrawn. Joins
  // where either table has an empty show name are skipped. The extents only grow, and
  // checkForScrollbars runs after any move.
  public void componentMoved(java.awt.event.ComponentEvent evt) {
    Object obj = evt.getSource();

    if(obj==this) return;
    int count = tableWindows.size();
    if (count > 0) {
      TableWindow wnd;
      for (int i=0; i<count; i++){
        wnd = (TableWindow)tableWindows.elementAt(i);
        if (obj== wnd){
          this.setVisible(false);

          int countJoins=0;
           
          if ((countJoins = joinLines.size()) > 0){
            JoinLine line;
            for (int jt=0; jt < countJoins; jt++){
              line = (JoinLine)joinLines.elementAt(jt);
              if (line != null) {
                if ((!(line.getWindowFrom().getPsqlTable().getShowName().equals(""))) && (!(line.getWindowTo().getPsqlTable().getShowName().equals("")))) {
                  if (wnd == line.getWindowFrom()){
                    line.drawWithXorMode(this.getGraphics(), joinLineColor);
                    line.updatePoints();
                    line.drawWithXorMode(this.getGraphics(), joinLineColor);
                  } else if (wnd == line.getWindowTo()){
                    line.drawWithXorMode(this.getGraphics(), joinLineColor);
                    line.updatePoints();
                    line.drawWithXorMode(this.getGraphics(), joinLineColor);
                   }
                }
             }
           }
          }
          
          //#################update  maxXpos and maxYPos
          Rectangle r = wnd.getBounds();
          if ((r.x + r.width) > maxXPos) 
            maxXPos = r.x + r.width;
          if ((r.y + r.height) > maxYPos) 
            maxYPos = r.y + r.height;
          repaint();
          this.setVisible(true);

          // ############### To bring TableWindow to front on move 
          if (frontOnMove) bringTableToFront(wnd);
          break;
        }
      }
    }
    checkForScrollbars();
    this.repaint();
  }


 

  // Draws the two segments from-middle-to and a 14x14 square around the middle point in the
  // graphics' current color.
  public void drawMovingJoinLine() {
   Graphics g=getGraphics();
   if (g==null)
   return;
   int i=0;
   for (i=0; i<2; i++) {
           g.drawLine(movingLinePoints[i].x, movingLinePoints[i].y,
                    movingLinePoints[i+1].x, movingLinePoints[i+1].y);
   }
   g.drawLine( movingLinePoints[1].x - 7,movingLinePoints[1].y -7,
               movingLinePoints[1].x + 7,movingLinePoints[1].y -7);
   g.drawLine(movingLinePoints[1].x - 7,movingLinePoints[1].y -7,
               movingLinePoints[1].x - 7,movingLinePoints[1].y + 7);
   g.drawLine( movingLinePoints[1].x - 7,movingLinePoints[1].y + 7,
               movingLinePoints[1].x + 7,movingLinePoints[1].y + 7);
   g.drawLine( movingLinePoints[1].x + 7,movingLinePoints[1].y -7,
               movingLinePoints[1].x + 7,movingLinePoints[1].y +7);
   repaint();
  }

  
  /**
   * produce the join line between the column of the window where
   * the drag started and the column where it was dropped
   * caller released item
   */
  public void produceJoinLinebyDrag(TableWindow currentWindow,PsqlColumn currentCol,
  TableWindow draggedWindow,PsqlColumn draggedCol) {
    // No line is made within one window, for the same column object, or when the same join already
    // exists in this direction; the new join always uses mode 0 and "=".
    if (currentWindow != draggedWindow && currentCol != draggedCol){
      if(hasJoinLine(currentWindow, currentCol, draggedWindow, draggedCol)){
      } else {
        if (confirmJoin(currentCol,draggedCol)) {
          java.awt.Point from;
          java.awt.Point to;
          from = new java.awt.Point();
          to = new java.awt.Point();
          from = dragStartPoint;
          to = dragEndPoint;
                                                     
          JoinLine draggedJoin = new JoinLine(this, currentWindow, 
						currentCol, draggedWindow, draggedCol);
          draggedJoin.setMode(0);
          draggedJoin.setOperator("=");
          addJoinLine(draggedJoin);
          repaint();
        }

      }
    }
  }


      
  // The icon shows whether the point lies inside a window's joinable area, as decided by canJoin.
  private void updateJoinIconState(Point cu) {
    boolean joinable = canJoin(cu);
    joinIcon.setCanJoin(joinable);
  }

  public void componentShown(java.awt.event.ComponentEvent evt) {
  }
  public void componentResized(java.awt.event.ComponentEvent evt) {
  
    // Same redraw as componentMoved; when frontOnMove is set, the resized window is also made
    // current.
    Object obj = evt.getSource();
    Dimension dim;
    Point cu, grp;
    cu = new Point(0,0);
    dim = getSize();
    grp = new Point(0,0);

    if (obj != this && tableWindows.size() > 0) {
      TableWindow wnd;
      for (int i=0; i<tableWindows.size(); i++){
        wnd = (TableWindow)tableWindows.elementAt(i);
        
        if (obj== wnd){
          this.setVisible(false);

          int countJoins;             
          
          if ((countJoins = joinLines.size()) > 0){
            JoinLine line;
            for (int jt=0; jt < countJoins; jt++){
              line = (JoinLine)joinLines.elementAt(jt);
              if (line != null) {
                if ((!(line.getWindowFrom().getPsqlTable().getShowName().equals(""))) && (!(line.getWindowTo().getPsqlTable().getShowName().equals("")))) {
                  if (wnd == line.getWindowFrom()){
                    line.drawWithXorMode(this.getGraphics(), joinLineColor);
                    line.updatePoints();
                    line.drawWithXorMode(this.getGraphics(), joinLineColor);
                  } else if (wnd == line.getWindowTo()){
                    line.drawWithXorMode(this.getGraphics(), joinLineColor);
                    line.updatePoints();
                    line.drawWithXorMode(this.getGraphics(), joinLineColor);
                  }
                }
             }
           }
          }
          //#################update  maxXpos and maxYPos
          Rectangle r = wnd.getBounds();
          if ((r.x + r.width) > maxXPos) 
            maxXPos = r.x + r.width;
          if ((r.y + r.height) > maxYPos) 
            maxYPos = r.y + r.height;
          this.setVisible(true);

          // ############### To bring TableWindow to front on move 
          if (frontOnMove) {
            bringTableToFront(wnd);
            if (currentWindow != wnd){
                setCurrentTableWindow(wnd);
           }
          }
          break;
        }
      }
    }

    
    checkForScrollbars();
    this.repaint(); 
  }

  /**
   * groups the windows by their number of related windows
   */
	private Vector[] groupWindowsByDepth() {
		int depth=0;
		Vector groups=new Vector();
		Vector stack=new Vector();
		Vector[] table;
		int size;
		Vector sortOrder;
		TableWindow t=null;
		while (depth<10) {
			if (stack.size()!=0) {
				groups.addElement(stack);
				stack=new Vector();
			}
			size=tableWindows.size();
			for (int i=0;i<size;i++) {
				t=(TableWindow)tableWindows.elementAt(i);
				sortOrder=t.sortOrder;
				if (sortOrder.size()==depth) {
					stack.addElement(t);
				}
			}
			depth++;
		}
		if (stack.size()!=0)
			groups.addElement(stack);
		table=new Vector[groups.size()];
		groups.copyInto(table);
		return table;
	}

  public PsqlSelColumn getPsqlSelColumnByTableWindowAndName(TableWindow table, String col) {
      // Returns the first non-computed selected column of the window's table whose super show name
      // equals col, or null.
      PsqlSelColumn selcol = null;
      Vector selectedColumns = null;
      int sz;
      selectedColumns = psql.getPsqlSelColumnsVector();
      sz =  selectedColumns.size();
      for (int j=0; j<sz; j++) {
            selcol = (PsqlSelColumn)selectedColumns.elementAt(j);
            if ((!selcol.isCompCol()) && (selcol.getPsqlTable() == table.getPsqlTable() && selcol.getSuperShowName().equals(col))) {
                return selcol;
            } // if
       } // for j
      return null;  
  }
  public void showMappingName(boolean sw) {
    for (int i=0;i<tableWindows.size();i++){
      ((TableWindow)tableWindows.elementAt(i)).showMappingName(sw);
     }
  }

  public Scrollbar getHorizontalScrollbar() {
    return horizontalScrollbar;
  }
    
  public TableWindow getTableWindowOfRow(GridBoxRow r) {       
    SGGridListForPsql g = (SGGridListForPsql)
                               r.getColumn().getGridBox();
    return g.getTableWindow();
    
  }

		public void drawJoinlineWhenMovingBox(Point cu){
			// Points outside the viewer are ignored. The point is made relative to the button, as
			// lastDragPoint is. For example, a press at (5,5) and a drag to (10,8) move the middle
			// point by (5,3).
			if (!contains(cu)) return;

			Graphics g=getGraphics();
			if (g!=null) { 

				Point boxLocation = movingJoinLine.getBox().getLocation();
				cu.x -= boxLocation.x;
				cu.y -= boxLocation.y;

		    	// In the XOR mode set by setDrawMode, drawing the line once erases its previous
		    	// red image before the middle point moves and it is drawn again.
		    	setDrawMode(g,selectedJoinLineColor);
		    	movingJoinLine.drawWithColor(g, selectedJoinLineColor);
		    	
		    			
				int diffX=cu.x-lastDragPoint.x;
				int diffY=cu.y-lastDragPoint.y;
				if (diffX!=0 || diffY!=0) {
		
					movingLinePoints[1].x+=diffX;
					movingLinePoints[1].y+=diffY;
					movingJoinLine.drawWithColor(g, selectedJoinLineColor);
					lastDragPoint=cu;
				}
				g.setPaintMode();			
			}		  
			
		}
    /**
   * Implementation of MouseListener
   */
  public void mouseExited(java.awt.event.MouseEvent evt) {


  }
  
  
  // Each window's sortOrder becomes the distinct set of windows joined to it in either direction,
  // then ordered by MiniSort; a self join puts the window in its own set once.
  private void computeWindowRelations() {
    int i, wcnt, jcnt;
    TableWindow root;
    Vector table;

    // all windows joining a table are its sortOrders
    JoinLine currentJoin;
    TableWindow wFrom, wTo;
    wcnt = tableWindows.size();
    for (i=0; i<wcnt; i++) {
      root = (TableWindow)tableWindows.elementAt(i);
      root.sortOrder = new Vector();
    }
    jcnt = joinLines.size();
    for (i=0; i<jcnt; i++) {
      currentJoin = (JoinLine)joinLines.elementAt(i);
      wFrom = currentJoin.getWindowFrom();
      wTo = currentJoin.getWindowTo();
      table = wFrom.sortOrder;
      if (!table.contains(wTo)) table.addElement(wTo);
      table = wTo.sortOrder;
      if (!table.contains(wFrom)) table.addElement(wFrom);
    }

    sortWindowRelations();
	}  

  public JoinLine produceJoinLinebyColumns(TableWindow fromWnd,
                                           PsqlColumn fromCol, TableWindow toWnd, PsqlColumn toCol,
                                           String operator, int mode,
                                           int joinType, boolean self, boolean sync){
    // The SQL-92 flag is always true for joins made through this method.
    return produceJoinLinebyColumns92( fromWnd, fromCol,  toWnd,
                                            toCol,
                                            operator, mode,
                                            joinType, true, self, sync);

  }

  /**
   * performs the automatic joins selected by the options
   * (foreign keys, primary keys with like name, columns with like name)
   */
  public boolean getJoinLineWithOptions(boolean fk, boolean PkToLike, boolean likeName) {
    // |= lets every enabled rule run even after an earlier one found joins; the result is true if
    // any of them reported one.
    boolean fnd = false;

    if (fk)
      fnd = getJoinLineWithForeignKeys();
    if (PkToLike)
      fnd |= getJoinLineWithPrimaryKeyWithLikeName();
    if (likeName)
      fnd |= getJoinLineWithLikeName();

    return fnd;
  }
  public void releasedItem(MouseEvent evt, int numCol, int numRow, 
			      GridBoxCol col) {
    // Ends a join drag. The release point is converted to viewer coordinates through the window
    // that owns the column. Windows are then tested in list order, not stacking order. The first
    // grid list containing the point decides the target, and the status returns to 0 on every
    // path.
    java.awt.Point cu = evt.getPoint();
    if (status == 1 && col != null) {
      TableWindow win =((SGGridListForPsql) 
				     col.getGridBox()).getTableWindow();
      SGGridListForPsql sgg;
      Point cgp;
      Point grp;
      Point twp;
      Point cu2;
      grp = win.getGridList().getLocation(); 
      twp = win.getLocation();
      cu.x = cu.x + grp.x + twp.x;
      cu.y = cu.y + grp.y + twp.y;
      int count = tableWindows.size(); 
 
      for (int i=0; i<count; i++){
        cu2 = new Point();
        win = (TableWindow)tableWindows.elementAt(i);
        sgg = win.getGridList(); 
        cgp = sgg.getLocation(); 
        grp = win.getLocation();
        cu2.x = cu.x - cgp.x - grp.x;
        cu2.y = cu.y - cgp.y - grp.y;
        // only releases over a grid list are handled
        if (isContainsTableViewerPoint(sgg.getSize(), cu2)){
          dragToColumn=sgg.getColumnbyPoint(cu2); 
          // Source and target must be different, non-null columns, and neither may be "*".
          if ((dragFromColumn != dragToColumn) && (dragToColumn != null)&&
		     (!dragToColumn.getName().equals("*")) &&
             (dragFromColumn != null) && 
             (!dragFromColumn.getName().equals("*"))) {                   
            dragEndPoint = pointInGridListTranslateInTableViewer(win,
						     sgg.getPointbyColumn(dragToColumn)); 
            dragToWindow = win;
            produceJoinLinebyDrag(dragFromWindow,dragFromColumn, dragToWindow, dragToColumn);
            status = 0;
            return;
          }
          status = 0;
          return;
        }
      }
    }
    status = 0;

  } // release      
  /**
   * Add a join by the exist joins and configuration automode
   */
  public void addJoinLinebyAutoMode(TableWindow currentWindow, int mode) {            
     // Mode 0 disables automatic joining; a single window never gets one.
     int sz = tableWindows.size();
     if ((sz) > 1){
     if( mode != 0) {
        getJoinLineWithMode(currentWindow, mode);
      } 
    }
  } 

  public void getJoinLineWithMode(TableWindow currentWindow, int mode){
    if (tableWindows.size() > 1){
      // 0x0008 joins primary keys with like names, 0x0004 joins foreign keys, and 0x0002 joins
      // like-named columns of the given window only; other values do nothing.
      switch(mode){
        case 0x0008:     
         // primary keys with like name and type
        getJoinLineWithPrimaryKeyWithLikeName();
        break;
        case 0x0004:
         // foreign keys
        getJoinLineWithForeignKeys();
        break;
        case 0x0002:
          // columns with like name
        getJoinLineWithLikeName(currentWindow, mode);
        break;
        
        default:
        break;
      } // switch
    } // if

  }
   /**
    * 
    * Updates view when moving scroll-bar
    */
  public void updateViewByHorizontalScr(int hMoveVal){
    Rectangle rct = new Rectangle();
    Point cu = new Point();
    Point grp = new Point();
    Graphics g;
    g = this.getGraphics();
    this.setVisible(false);

    // Every window moves by the given pixel delta; the viewer stays hidden until all windows and
    // join buttons are in place.
    int winCount = tableWindows.size();
    for (int i=0; i<winCount; i++){
      TableWindow tView = (TableWindow)tableWindows.elementAt(i);
      rct = tView.getBounds();
      rct.x = rct.x + hMoveVal;
      tView.setBounds(rct);
    }
    // joinLines by pixel delta 
    JoinLine line ;
    int jlCount = joinLines.size();
    for (int i=0; i<jlCount; i++){
        line = (JoinLine)joinLines.elementAt(i);
        // Joins whose source table has an empty show name are neither redrawn nor moved.
        if ((g != null) &&
          (!(line.getWindowFrom().getPsqlTable().getShowName().equals("")))) {
          line.drawWithXorMode(g, joinLineColor);
          line.updatePoints();
          line.getBox().setLocation(
            line.getPointMiddle().x-7,line.getPointMiddle().y-7);
          line.drawWithXorMode(g, joinLineColor);
      }
    }
    this.setVisible(true);
  }



  /**
    * Use this method to enable Mouse events when
    * repositioning the table within its viewer.
    */
  public void enableMouseEvt(){
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
);
  }
  public void disableMouseEvt(){
    disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
						);
  }
  /**
   * return the all of lines to strings 
   */
  public String getJoinString(boolean isSingleLine) {
    // Joins every line as (table.column operator table.column) with " AND " between them.
    // Isingleline true adds a newline before each " AND ". For example, two joins give
    // "(A.ID=B.AID)\n AND (B.X=C.X)". Without psql the quote character defaults to a double quote,
    // and no joins give "".
    String extraNameChar = "";
    String quoteChar = "\"";
    String extraKeywords = "";
    
    if (psql != null) {
      extraNameChar = psql.getExtraNameChar();
      quoteChar = psql.getQuoteChar();
      extraKeywords = psql.getExtraKeywords();
    }
    StringBuffer join = new StringBuffer("");
    PsqlColumn column;
    TableWindow window;
    PsqlTable t;
    
    JoinLine joinLine;

    boolean nextTime = false;  
    int sz = joinLines.size();
    for (int i=0; i<sz; i++) {
        if (nextTime) {
            if (isSingleLine) {
                join.append("\n");
            }
            join.append(" AND ");
        } else nextTime = true;
        join.append("(");
        joinLine = (JoinLine)joinLines.elementAt(i);
        column = joinLine.getColumnFrom();
        window = joinLine.getWindowFrom();
        t = window.getPsqlTable();
        // A window without a table contributes only the column name, without a qualifier.
        if (t !=null){   
          join.append(DbTools.quotedWhenNeed(t.getNameCorr(),
                        extraNameChar, quoteChar, extraKeywords));
          join.append(".");
        }
        join.append(DbTools.quotedWhenNeed(column.getShowName(),
                    extraNameChar, quoteChar, extraKeywords));
        join.append(joinLine.getOperator());
        column = joinLine.getColumnTo();
        window = joinLine.getWindowTo();
        t = window.getPsqlTable();
        if (t != null){
          join.append(DbTools.quotedWhenNeed(t.getNameCorr(),
                        extraNameChar, quoteChar, extraKeywords));
          join.append(".");
        }
        join.append(DbTools.quotedWhenNeed(column.getShowName(),
                      extraNameChar, quoteChar, extraKeywords));
        join.append(")");
    }

    return join.toString();
  	}
 /**
  *   add the join line
  */
  public void addJoinLine(JoinLine jetLine) {


    // The viewer listens to the join's button so that mousePressed, mouseDragged, mouseReleased
    // and mouseClicked can move or edit the join.
    if (joinLines == null)
      joinLines = new Vector();
    
    joinLines.addElement(jetLine);
    setModifyWhenChanged(); 
    Component cmp = jetLine.getBox();
    cmp.addMouseListener(this);
    cmp.addMouseMotionListener(this);
    TableViewer.this.add(cmp );
	  Graphics g = TableViewer.this.getGraphics();
    if (g!=null) {
      // The line is drawn in XOR mode so that deleteJoinLine can erase it by drawing it once more.
      jetLine.drawWithXorMode(g, joinLineColor);
    }
    this.repaint();
  }
  /*
  * Implementation of MouseMotionListener
  */
  public void mouseMoved(java.awt.event.MouseEvent evt) {

  }
  public void deleteCurrentJoinLine() {
		// Deletes the join whose button was pressed last in mousePressed.
		deleteJoinLine(movingJoinLine);	
  }  
  /**
   * Moves the buttons of the other join lines overlapping the box
   * of the given join line to the back
   */
  public void bringBoxToFront(JoinLine selectedLine) {
		
		JoinLine currentLine;
		Rectangle rct2, rct;

		// Other join buttons overlapping the selected one are moved to the end of the component
		// list, below it; with one join nothing happens.
		int len = joinLines.size();
		if ( len >1) { 
		
    	Component selectedBox = selectedLine.getBox();
		
	    rct = selectedBox.getBounds();
		
			for(int i=0; i<(len); i++) {
		
				currentLine = (JoinLine)joinLines.elementAt(i);
           
				Button currentBox = currentLine.getBox();
					
				rct2 = currentBox.getBounds();
		
				if (currentBox != selectedBox) {
					if (rct.intersects(rct2)) {
						toBack(currentBox);
					}
				}
			} 
		}
	}
  /**
    * confirm this join, for example numeric
    */
  private boolean confirmJoin(PsqlColumn currentColumn,PsqlColumn draggedColumn) {
    // A null column gives false. If PsqlColumn.canJoin rejects the pair, the user is asked in a
    // message box, and return code 0 accepts the join.
    boolean confirmed = false;
    if (currentColumn != null && draggedColumn!= null){
      if (PsqlColumn.canJoin(currentColumn,draggedColumn)) {
        confirmed = true;
       } else {

        MsgBox msg = new MsgBox(psql.getFrame(), 
                                JResource.getMessage("PSQL_0", DbTools.quotedWhenNeed(psql.getPsqlQuery().getMappingName())), 
                                JResource.getMessage("PSQL_1", 
                                                     new Object[] {DbTools.quotedWhenNeed(currentColumn.getName()),
                                                                   DbTools.quotedWhenNeed(draggedColumn.getName())}), 
                                1);
      
        this.requestFocus();
        if (msg.getRetCode()!=0){
          confirmed = false;
        } else {
          confirmed = true;
        }
      } 
    } else confirmed = false;
    return confirmed;
  }

  // True only inside a window's inner area. For a window at (100,50) of size 120x130, x must lie
  // from 105 to 198 and y from 89 to 158, which keeps out the title bar and the borders.
  private boolean canJoin(java.awt.Point cu) {
    boolean canJoin = false;
    Component possibleTable = getTableWindowAt(cu);
    if (possibleTable != null) {
      Point p2 = possibleTable.getLocation();
      Dimension d = possibleTable.getSize();
      // the title bar of the window is excluded
      int xCurPos = cu.x - p2.x ;
      int yCurPos = cu.y - p2.y;
      if( (xCurPos > 4) && (xCurPos  < d.width -21) ) {
        if ( ( yCurPos  > 38) && ( yCurPos <  d.height -21 )) {
          canJoin = true;
        }
      }
    }
    return canJoin;
  }


	private void sortWindowRelations() {
		int size;
		TableWindow table1=null;
		
		size=tableWindows.size();
		// Each window's neighbour list is reordered in place by MiniSort relative to that window.
		for (int i=0;i<size;i++) {
			table1=(TableWindow)tableWindows.elementAt(i);
			(new MiniSort(table1.sortOrder,table1)).getResult();
		}
	}
  
 /**
  * Return the parent frame of this viewer
  */  
	public PSQL getPsql(){
    return this.psql;
	}
   /**
    * get TableWindow for corresponding point location
    */
  private TableWindow getTableWindowAt(Point cu) {
    // The local array shadows the field of the same name. Children are searched in index order, so
    // the topmost window under the point wins.
    TableWindow retwnd = null;
    Component tableWindows[] = getComponents();
    Component possibleWindow;

    int count = tableWindows.length;
    int i;
    for (i=0; i<count; i++) {
      possibleWindow = tableWindows[i];
      if (possibleWindow instanceof TableWindow) {
        Point p2 = possibleWindow.getLocation();
        if (possibleWindow.contains(cu.x - p2.x, cu.y - p2.y)) {
          retwnd = (TableWindow)possibleWindow;
          break;
        }
      }
    }
    return retwnd;
  }  
   /**
    *   creates a join line between two columns
    */
  public JoinLine produceJoinLinebyColumns92(TableWindow fromWnd,
                                           PsqlColumn fromCol,
                                           TableWindow toWnd,
					                                 PsqlColumn toCol,
					                                 String operator, 
                                           int mode,
                                           int joinType, 
                                           boolean pattern, 
                                           boolean self, boolean sync) {
    JoinLine  px = null;
    // Returns null when the join already exists in either direction, when a column is missing or
    // "*", or when confirmation is declined; the new line is registered before initOuterJoin runs.
    if (isJoinLineHasProduced( fromWnd, fromCol,  toWnd, toCol)){
    } else {
      if (fromCol == null || fromCol.getName().equals(null))
        return px;
      if (fromCol.getShowName().equals("*"))
        return px;
      if (toCol == null || toCol.getName().equals(null))
        return px;
      if (toCol.getShowName().equals("*"))
        return px;
      if (sync) {
        if (!confirmJoin(fromCol,toCol)) 
          return px;
      }


      Point from = fromWnd.getGridList().getPointbyColumn(fromCol);
      if(from == null) from = new Point(0,0);
      pointInGridListTranslateInTableViewer(fromWnd, from);

      Point to = toWnd.getGridList().getPointbyColumn(toCol);
      if(to == null) to = new Point(0,0);
      pointInGridListTranslateInTableViewer(toWnd, to);
      px = new JoinLine(this, fromWnd, fromCol, toWnd, toCol);
      px.setSql92(pattern);
      px.setSelfJoin(self);
      px.setOuterJoin(joinType);
      px.setMode(mode);
      px.setOperator(operator);
      addJoinLine(px);
      px.initOuterJoin();
     }
    return px;
  }
  public void deleteTable(TableWindow wnd){
	  JoinLine jet = null;
    Point p;
		// Joins touching the window are removed first, walking backwards because deleteJoinLine
		// removes from the same vector.
		for (int i=joinLines.size(); i>=1; i--) {
			jet = (JoinLine)joinLines.elementAt(i-1);
      if (jet.getWindowFrom() == wnd || jet.getWindowTo() == wnd) {
				deleteJoinLine(jet);
      }
    }
    // now delete the TableWindow
		if((p = (Point) windowPositions.get(wnd)) != null) {
      windowGrid[p.x][p.y] = null;
    }
    windowPositions.remove(wnd);
    remove(wnd);
	  tableWindows.removeElement(wnd);
    setModifyWhenChanged();
    
    // When windows remain and one was current, the last window in the list becomes current; with
    // none left the delete-table menu item is disabled.
    if (tableWindows.size() > 0){
      if (currentWindow != null){
        setCurrentTableWindow(
        (TableWindow)tableWindows.elementAt(tableWindows.size() -1) 
        );
      }
    } else {
      psql.getQueryMenu().miDeleteTable.setEnabled(false);
		}
    checkForScrollbars();
  }

  /**
    * translate points of position in grid to a position in table viewer
    */
  public java.awt.Point pointInGridListTranslateInTableViewer(
      TableWindow win, java.awt.Point fromGridList){
      // Returns a new point and leaves the argument unchanged. For example, (10,20) in a grid list
      // at (0,40) inside a window at (100,50) gives (110,110).
      java.awt.Rectangle twnd =  win.getBounds();    
      java.awt.Rectangle rctGb =  win.getGridList().getBounds();    
      java.awt.Point retPoint = new java.awt.Point(0,0);    
      retPoint.x= fromGridList.x + twnd.x + rctGb.x;
      retPoint.y= fromGridList.y + twnd.y + rctGb.y;
      return retPoint;
  }
  // bounds of the table window at a cell of the layout grid
  private Rectangle calcGridRect(int x, int y) {
	  // Cells are 146 px wide and 140 px high from a 5 px margin; cell (2,1) gives (297,145) with
	  // size 120x130.
	  Rectangle rect = new Rectangle();
    
    int offsetX = 5;
    int offsetY = 5; 
    int stepX = 146;
    int stepY = 140;
    
		rect.x = offsetX + (x*stepX); 
		rect.y = offsetY + (y*stepY);
		rect.width = NEW_TABLE_WIDTH;
		rect.height = NEW_TABLE_HEIGHT;
		return rect;
	}
	public Rectangle calcUsableRect(TableWindow win) {
    // Reserves the next free cell in both windowGrid and windowPositions before returning its
    // bounds.
    Point usablePoint = calcUsableCoor();
		windowGrid[usablePoint.x][usablePoint.y] = win;
		windowPositions.put(win, usablePoint);
		return calcGridRect(usablePoint.x, usablePoint.y);
	}



  public void componentHidden(java.awt.event.ComponentEvent evt) {
  }

  private void reAddWindows(Vector windows) {

		TableWindow child=null;
 
		int size=windows.size();
		// Each window is re-inserted at index 2, directly after the scrollbars.
		for (int i=0;i<size;i++) {
			child=(TableWindow)windows.elementAt(i);
      remove(child);
      add(child,2);
    }
  }

  // Scans rows from 9 up to 0 and columns right to left. It returns the cell right of the
  // right-most occupied cell in the lowest occupied row. With windows at (0,0) and (1,0) it
  // returns (2,0), and an empty grid gives (0,0). A row filled to the last column continues at the
  // start of the next row.
  public Point calcUsableCoor() {

    for (int i=9; i>=0; i--) {
      if (i<9 && windowGrid[19][i]!=null)
        return new Point(0,i+1);
			for (int j=18; j>=0; j--) {
		          if ( windowGrid[j][i]!=null && windowGrid[j+1][i]==null){
          return new Point(j+1,i);
        }
      }
    }
      return new Point(0,0);
  } 


   public void clickedItem(int numRow, int numCol, GridBoxRow row) {
	  //gets the row/column for relevant TableWindow and selects it	
    int sz = tableWindows.size();
    TableWindow tw;
    SGGridListForPsql g;
    for (int i=0; i<sz; i++){
      tw = (TableWindow)tableWindows.elementAt(i);
      g = tw.getGridList();
      if (row == g.getItem(numRow, numCol)){
        if (currentWindow != tw) {
          setCurrentTableWindow(tw);
        }
        return;
			}
    }      
 	}   
	/**
	 * places a window in the layout grid next to the column pos
	 * according to the layout scheme
	 */
	private void placeWindowInScheme(int scheme, TableWindow win, int pos){
		// Every scheme first tries the cell right of pos in row 0. Scheme 1 then tries (pos,1)
		// before (pos+1,1). Schemes 2 and 3 try (pos+1,1) first, and if the window has exactly two
		// neighbours they also pull the second one to (pos+2,1). The fallback scans row 1 from
		// pos+2. For example, under scheme 1 with a root in column 0, children B, C and D go to
		// (1,0), (0,1) and (1,1).
		switch (scheme) {
			case 1:
				if (windowGrid[pos+1][0]==null){
          windowGrid[pos+1][0]=win;
					windowPositions.put(win,new Point(pos+1, 0));
        	}else{
						if (windowGrid[pos][1]==null) {
							windowGrid[pos][1]=win;
							windowPositions.put(win, new Point(pos, 1));							
						} else {
							if (windowGrid[pos+1][1]==null) {
								windowGrid[pos+1][1]=win;
								windowPositions.put(win, new Point(pos+1, 1));	
							} else {
								pos=pos+2;
								while(windowGrid[pos][1]!=null)
									pos++;				
								windowGrid[pos][1]=win;
								windowPositions.put(win, new Point(pos, 1));
			
							}
						}
					}	
        break;
			case 2:
					if (windowGrid[pos+1][0]==null) {
						windowGrid[pos+1][0]=win;
						windowPositions.put(win, new Point(pos+1, 0));
					} else {
						if (windowGrid[pos+1][1]==null) {
							windowGrid[pos+1][1]=win;
							windowPositions.put(win, new Point(pos+1, 1));
							if (windowGrid[pos+2][1]==null && win.sortOrder.size()==2) {
								TableWindow w=(TableWindow)win.sortOrder.elementAt(1);
								if (windowPositions.get(w)==null) {
									windowGrid[pos+2][1]=w;
									windowPositions.put(w, new Point(pos+2, 1));
								}
							}	
						} else {
							if (windowGrid[pos][1]==null) {
								windowGrid[pos][1]=win;
								windowPositions.put(win, new Point(pos, 1));
							} else {
								pos=pos+2;
								while(windowGrid[pos][1]!=null)
									pos++;				
								windowGrid[pos][1]=win;
								windowPositions.put(win, new Point(pos, 1));
			
							}
						}
					}
        	break;
				
			case 3:
					if (windowGrid[pos+1][0]==null){
          windowGrid[pos+1][0]=win;
					windowPositions.put(win,new Point(pos+1, 0));
        	} else {
						if (windowGrid[pos+1][1]==null) {
							windowGrid[pos+1][1]=win;
							windowPositions.put(win, new Point(pos+1, 1));
							if (windowGrid[pos+2][1]==null && win.sortOrder.size()==2) {
								TableWindow w=(TableWindow)win.sortOrder.elementAt(1);
								if (windowPositions.get(w)==null) {
									windowGrid[pos+2][1]=w;
									windowPositions.put(w, new Point(pos+2, 1));
								}
							}	
						} else {
							pos=pos+2;
							while(windowGrid[pos][1]!=null)
								pos++;				
							windowGrid[pos][1]=win;
							windowPositions.put(win, new Point(pos, 1));
			
						}
					}	
        break;
			
					default:
					if (windowGrid[pos+1][0]==null){
          windowGrid[pos+1][0]=win;
					windowPositions.put(win,new Point(pos+1, 0));
        	}else{
						if (windowGrid[pos+1][1]==null) {
							windowGrid[pos+1][1]=win;
							windowPositions.put(win, new Point(pos+1, 1));
						} else {
							if (windowGrid[pos][1]==null) {
								windowGrid[pos][1]=win;
								windowPositions.put(win, new Point(pos, 1));
							} else {
								pos=pos+2;
								while(windowGrid[pos][1]!=null)
									pos++;				
								windowGrid[pos][1]=win;
								windowPositions.put(win, new Point(pos, 1));
			
							}
						}
					}	
        	break;			
				
				}
	}


	public int getScheme(){
		return layoutScheme;
	}
    
  void createHorizontalScrollbar() {
    // initialisation
    horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		// Scrolls in steps of 16 units; the bar starts hidden at index 0 so it is painted above
		// the windows.
		horizontalScrollbar.setUnitIncrement(16);
    horizontalScrollbar.addAdjustmentListener(this);

    horizontalScrollbar.setVisible(false);
    TableViewer.this.add( horizontalScrollbar, 0);
  }

  void createVerticalScrollbar() {
    // initialisation
    verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
    verticalScrollbar.setUnitIncrement(16);
    verticalScrollbar.addAdjustmentListener(this);

    verticalScrollbar.setVisible(false);
    TableViewer.this.add( verticalScrollbar, 1);

  }
  public void placeTable(){
    return;
  }
  
   /**
    * Updates the values, location and size of the horizontal scrollbar
    */
  public void updateHScrollbar() {
    // Values are in 40 px units. For example, a 600 px wide viewer whose rightmost window ends at
    // 1000 gets a visible amount of 15 and a maximum of 25. A viewer without size is treated as
    // 600x200.
    Point cu = new Point(0,0);
    Rectangle rct = new Rectangle();
    int winCount, MaxValue, MinValue, Height;
    int curMaxWindowX = 0;
    Dimension dim = getSize();
    int tViewWidth ;
    TableWindow viewWindow;
    MaxValue = 0;
    MinValue = 0;
    Height = 0;
    if ((dim.height == 0) || (dim.width == 0)) {
	    dim.width = 600;
      dim.height = 200;
    }
    // Get Vertical Scrollbar Width
    tViewWidth = verticalScrollbar.getSize().width;
    curMaxWindowX = dim.width;
    // Iterate and find true Width
      winCount = tableWindows.size();
				for (int i=0; i<winCount; i++){
					viewWindow = (TableWindow)tableWindows.elementAt(i);
					rct = viewWindow.getBounds();
					if ((rct.x+rct.width) > curMaxWindowX) {
						curMaxWindowX= rct.x + rct.width;
					}
        }
          Height =  dim.width / 40;
          MaxValue =  curMaxWindowX / 40;
          cu.x = 0;
          cu.y = dim.height - 15 ;
          horizontalScrollbar.setValues(MinValue, Height, MinValue, MaxValue);
				 // Update location and size
          horizontalScrollbar.setLocation(cu.x, cu.y);
          horizontalScrollbar.setSize(dim.width - tViewWidth, 15);
  }
   /**
    * Updates the values, location and size of the vertical scrollbar
    */
   public void updateVScrollbar() {
    // Values are in 40 px units plus one. For example, a height of 400 at offset 0 with the lowest
    // window ending at 900 gives a visible amount of 10 and a maximum of 23.
    Point cu = new Point(0,0);
    Rectangle rct = new Rectangle();
    int winCount, MaxValue, MinValue, Height;
    int innerHeight;
    TableWindow viewWindow;
    int curMaxWindowY;
    MaxValue = 0;
    MinValue = 0;
    Height = 0;
    Dimension dim = getSize();
    // height above the horizontal scrollbar
    innerHeight = dim.height - horizontalScrollbar.getSize().height;
    if ((dim.height == 0) || (dim.width == 0)){
      dim.width = 600;
      dim.height = 200;
    }
    curMaxWindowY =  verticalOffset + dim.height;

      winCount = tableWindows.size();
				for (int i=0; i<winCount; i++){
					viewWindow = (TableWindow)tableWindows.elementAt(i);
					rct = viewWindow.getBounds();
					if ((rct.y+rct.height) > curMaxWindowY) {
              curMaxWindowY = rct.y + rct.height;
          }

        }
				Height =  dim.height / 40;
          MaxValue = curMaxWindowY / 40 + 1;
          cu.x = dim.width - 15;
          cu.y = 0;
          verticalScrollbar.setValues(MinValue, Height, MinValue, MaxValue);
          verticalScrollbar.setLocation(cu.x, cu.y);
          verticalScrollbar.setSize(15, innerHeight);
  }
  public Scrollbar getVerticalScrollbar() {
		return verticalScrollbar;
	}

   /**
    * Updates latest difference to vertical Offset value 
    */
  public int calculateVOffsetPosition(int posVal){
    // For example, an offset of 32 and a new value of 80 return -48, which moves every window 48
    // px up.
    int wdthY;
    wdthY = verticalOffset - posVal;
    verticalOffset = posVal;
    return wdthY;
  }
  /**
    * Updates new difference to horizontal Offset value 
    */
  public int calculateHOffsetPosition(int posVal){
    int wdthX;
    wdthX = horizontalOffset - posVal;
    horizontalOffset = posVal;
    return wdthX;
  }
  public void mousePressed(MouseEvent evt){
    Graphics g;
    Object obj = evt.getSource();
    g = this.getGraphics();
    int countJoins = joinLines.size();
    // Button in JoinLine
    if(obj instanceof Button){
      // The pressed button's join becomes the moving join. Its three points are captured, and it
      // is drawn once in XOR with the normal color and then in the selection color. lastDragPoint
      // stays in button coordinates.
      for (int i=0; i<countJoins; i++){
        JoinLine cLine = (JoinLine)joinLines.elementAt(i);
        if (obj == cLine.getBox()) {
          lastDragPoint = evt.getPoint();
          movingJoinLine = cLine ;
          movingLinePoints[0] = cLine.getPointFrom2();
          movingLinePoints[2] = cLine.getPointTo2();
          movingLinePoints[1] = cLine.getPointMiddle();
          if (g!=null) {
            movingJoinLine.drawWithXorMode(g, joinLineColor);
            g.setPaintMode();
            g.setColor(selectedJoinLineColor);
            movingJoinLine.drawWithColor(g, selectedJoinLineColor);
          }
          break;
        }
      }
    }
  }
    public void mouseDragged(java.awt.event.MouseEvent evt) {
    Object obj = evt.getSource();
    Point cu, grp;

    // The drag point is converted from button to viewer coordinates before the join is redrawn.
    if(obj instanceof Button) {
      Component compo = (Component) obj;
      cu = evt.getPoint();
      grp =  compo.getLocation();
      cu.x = cu.x + grp.x;
      cu.y = cu.y + grp.y;  
      status = TableViewer.MOVING_BOX;
      drawJoinlineWhenMovingBox(cu);
    }
  }

  
  // Edges are excluded; for a 100x50 area, (0,10) gives false and (99,49) gives true.
  public boolean isContainsTableViewerPoint(Dimension dim, java.awt.Point point) {
    boolean in = false;
    if (point.x > 0 && point.x < dim.width && point.y > 0 && point.y < dim.height)
      in = true;
    return in;
  }


  public void addTableWindowsBypsqlTables(Vector tables){
    TableWindow wnd = null;
    int sz = tables.size();
    // The last created window becomes current; an empty vector changes nothing.
    for (int i=0; i<sz; i++) {
      wnd = createTableWindow((PsqlTable)tables.elementAt(i));
      add(wnd);
    }
    if (wnd != null)
      setCurrentTableWindow(wnd);
  }
  // Re-adding appends the component at the highest index, which is painted beneath all others.
  public void toBack(TableWindow c) {
    remove(c);
    add(c);
  }
	public void toBack(Button c) {
    remove(c);
    add(c);
  }
  public int getMaxYPos(){
    return maxYPos;
  }

  public void setDrawMode(Graphics g, Color defaultColor) {
    if (g==null) return;
    // A SystemColor is replaced by a plain Color of the same RGB before XOR mode is set; the
    // drawing color then toggles between black and white.
    if (defaultColor instanceof SystemColor)
      defaultColor = new Color(defaultColor.getRGB());

      g.setXORMode(defaultColor);
    if (g.getColor().equals(Color.black)) {
      g.setColor(Color.white);
      }
    else {
      g.setColor(Color.black);
      }
    }
  public void setMaxYPos(int p){
    maxYPos = p;
  }
  /**
   * Draw the view when moving scrollbars
   */    
  public void updateViewByVerticalScr(int wdth) {
    Rectangle rct = new Rectangle();
    Point cu = new Point();
    Point grp = new Point();
    Graphics g;
    g = this.getGraphics();
    this.setVisible(false);

    // Unlike the horizontal case, windows are moved with setLocation, keeping their size.
    int winCount = tableWindows.size();
    for (int i=0; i<winCount; i++){
      TableWindow tView = (TableWindow)tableWindows.elementAt(i);
      rct = tView.getBounds();
      rct.y = rct.y + wdth;
      tView.setLocation(rct.x, rct.y);
    }
    // joinLines by pixel delta 
    JoinLine line ;
    int jlCount = joinLines.size();
    for (int i=0; i<jlCount; i++){
        line = (JoinLine)joinLines.elementAt(i);
        if ((g != null) && 
          (!(line.getWindowFrom().getPsqlTable().getShowName().equals("")))) {
          line.drawWithXorMode(g, joinLineColor);
          line.updatePoints();
          line.getBox().setLocation(
            line.getPointMiddle().x-7,line.getPointMiddle().y-7);
          line.drawWithXorMode(g, joinLineColor);
        }
    }

    this.setVisible(true);
  }

  /**
    * When adding and deleting tables scrollbars
    * have to be turned on or off, check it in this method
    */
	public void checkForScrollbars(){
    // Values here are in pixels. The vertical decision comes first so the horizontal bar can leave
    // room for it. Either decision returns early while its adjusting flag is set. For example,
    // width 600, height 400, maxXPos 900, maxYPos 300 and zero offsets give a horizontal bar at
    // (0,385,600,15) with values (0,585,0,916) and a block of 584; the vertical bar is hidden.
    Rectangle rect = this.getBounds();
    int innerw = rect.width - SCROLLBAR_WIDTH;
    int innerh = rect.height - SCROLLBAR_WIDTH;
    boolean v = false;
    boolean h = false;
    if (verticalOffset > 0) {
      if (adjustingVertical) return;
      v =true;
    } else if (maxYPos > rect.height) {
      if (adjustingVertical) return;
      v =true;
    }
    
    if (horizontalOffset > maxXPos) {
      if (adjustingHorizontal) return;
      h=true;
      int blokHX = (v==true) ? (innerw > 16 ? innerw - 16 : innerw)
                             : (rect.width > 16 ? rect.width - 16 : rect.width);
      horizontalScrollbar.setBounds(0, rect.height-SCROLLBAR_WIDTH, v==true ? rect.width -SCROLLBAR_WIDTH  : rect.width, SCROLLBAR_WIDTH);
      horizontalScrollbar.setValues(horizontalOffset, rect.width -15, 0, maxXPos + 16);
      horizontalScrollbar.setBlockIncrement(blokHX);
      horizontalScrollbar.setVisible(true);
    } else if (maxXPos > rect.width) {
      if (adjustingHorizontal) return;
      h=true;
      horizontalScrollbar.setBounds(0,rect.height-SCROLLBAR_WIDTH, v==true ? rect.width -SCROLLBAR_WIDTH  : rect.width,SCROLLBAR_WIDTH);
      horizontalScrollbar.setValues(horizontalOffset,rect.width -15, 0, maxXPos + 16);
      int blockHx = v==true ? (innerw > 16 ? innerw - 16 : innerw)
                            : (rect.width > 16 ? rect.width - 16 : rect.width);
      horizontalScrollbar.setBlockIncrement(blockHx);
      horizontalScrollbar.setVisible(true);
    } else horizontalScrollbar.setVisible(false);

    if (verticalOffset > maxYPos) {
      verticalScrollbar.setBounds(rect.width -SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH, h==true ? rect.height -SCROLLBAR_WIDTH :rect.height);
      verticalScrollbar.setValues(verticalOffset, rect.height, 0, maxYPos + 16);
      int blockVy = h==true ? (innerh > 16 ? innerh - 16 : innerh)
                            : (rect.height > 16 ? rect.height - 16 : rect.height);
      verticalScrollbar.setBlockIncrement(blockVy);
      verticalScrollbar.setVisible(true);
    } else if (maxYPos > rect.height) {
      verticalScrollbar.setBounds(rect.width -SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH, h==true? rect.height -SCROLLBAR_WIDTH :rect.height);
      verticalScrollbar.setValues(verticalOffset, rect.height, 0, maxYPos + 16);
      int blockVy = h==true ? (innerh > 16 ? innerh - 16 : innerh)
                            : (rect.height > 16 ? rect.height - 16 : rect.height);
      verticalScrollbar.setBlockIncrement(blockVy);
      verticalScrollbar.setVisible(true);
    } else verticalScrollbar.setVisible(false);
    repaint();
  }
  public void beActived(){

  } 

  /**
    * Creation of button and line joins between
    * all tables (matching by columns with like name, ignoring case)
    */
  public boolean getJoinLineWithLikeName() {
     // Compares every ordered pair of windows by column name, ignoring case, unlike the per-window
     // variant, which compares show names exactly. Columns of JDBC types -4 and -1 are skipped,
     // and mode 0x0002 is stored on each new join.
     Vector tc;
     Vector fc;
    int mode = 0x0002;
    boolean retval = false;
    TableWindow tw1, tw2;
    if (tableWindows.size() >1) {
      for (int i=0; i<tableWindows.size(); i++){
        tw1 = (TableWindow)tableWindows.elementAt(i);
        for (int j=0; j<tableWindows.size(); j++){
          tw2 = (TableWindow)tableWindows.elementAt(j);
          if (j != i){
            tc = tw2.getPsqlTable().getColumns();
            fc = tw1.getPsqlTable().getColumns();
            if (tc.size() > 0 && fc.size() > 0)
            for (int k=0; k<tc.size(); k++){
              PsqlColumn current =(PsqlColumn) tc.elementAt(k);
              for (int l=0; l<fc.size();l++){
                PsqlColumn nc = (PsqlColumn) fc.elementAt(l);
                // columns of JDBC types -4 (long binary) and -1 (long character) are skipped
                if (nc.getName().equalsIgnoreCase(current.getName()) 
                    && current.getType()!=-4 &&
                    nc.getType()!=-4 &&
                    current.getType()!=-1 &&
                    nc.getType()!=-1) {
                  produceJoinLinebyColumns(tw2,current, tw1, nc, "=",mode,0,false,true);
                  retval = true;
                }
              } 
            }
         }
       }
      }
    }
    return retval;
  }   

}
