package guitools.psql;

import guitools.gridbox.GridBoxCol;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.JdbcSupportInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SqlSupportInfo;

/**
 *  PSQL is the panel of the visual SQL query builder. It holds the table view
 *  and the QBE view of a query.
 */
public class PSQL extends Panel
{
  /**
   * Indicate that don't hide any part of the query window. Show all.
   */
  public static final int	VIEW_ALL		= 0;
  /**
   * Indicate that hide the QBE view. The query window shows the
   * tableViewer only.
   */
  public static final int	VIEW_TBV		= 1;
  /**
   * Indicate that hide all table windows. The query window show qbe only.
   */
  public static final int	VIEW_QBE		= 2;

  /**
   * The frame this component belongs to or null
   */
  private Frame		frame					= null;
  /**
   * =true to use menubar
   */
  private boolean		useMenuBar				= true;
  /**
   * =true to use toolbar
   */
  private boolean		useToolBar				= false;
  /**
   * =true when it is a new query being edited
   */
  private boolean		newQuery				= false;
  /**
   * reference to the toolbar of the frame
   */
  private Component	toolBar					= null;
  /**
   * reference to the menubar of the frame
   */
  private MenuBar toolbarMenu					= null;
  /**
   * the query menu attached to it
   */
  private QueryMenu	queryMenu				= null;
  /**
   * the column menu attached to it
   */
  private ColumnMenu	columnMenu			= null;
  /**
   * the table view on which table windows are placed
   */
  private TableViewer	tableViewer;
  /**
   * the qbe view where selected columns are shown
   */
  private QBE			qbe;
  /**
   * Parent panel or null of its own panel
   */
  private SCPanel		scp						= null;
  /**
   * the layout manager used to hold the above two views
   */
  private SplitLayout	splitLayout				= null;
  /**
   * a vector holding all selected tables (PsqlTable objects)
   */
  private Vector		vPsqlTables				= null;
  /**
   * a vector holding all selected columns
   */
  private Vector		selColumns				= null;
  /**
   * holding all sorted selected columns
   */
  private Vector		sortedSelColumns		= new Vector();
  /**
   * holding all columns under Group By option
   */
  private Vector		vGroupbySelCols			= new Vector();
  private String [] supportedFunctions;
  /**
   * And Expression in String
   */
  private String		sAndExpression;
  /**
   * And operator and values for building And Expression String
   * Operator, Value #1, Value #2, value_#1, etc.., And-->Or operator etc...
   */
  private Vector		vAndExpression			= new Vector();
  /**
   * the search condition groups. One vector contains several vectors. The first
   * vector represents the leftmost search condition groups. Each of the
   * rest contains search conditions that appear in the prior one in SQL
   * Expression.
   */
  private Vector		vSCGrps					= null;
  /**
   * Having Expression in String
   */
  private String		sHavingExpression;
  /**
   * Having operator and values for building Having Expression String
   */
  private Vector		vHavingExpression		= new Vector();
  /**
   * state to indicate if to use un-qualifier column name if possible
   */
  private boolean		bStateOfUnqualifiedName	= true;
  /**
   * state to indicate if to create join on foreign keys
   */
  private boolean		bStateOfJoinOnForeignKeys	= true;
  /**
   * state to indicate if to indicate if to create join on primary key
   */
  private boolean		bStateOfJoinOnPrimaryKey	= true;
  /**
   * state to indicate if to create join on column names that are same
   */
  private boolean		bStateOfJoinOnLikeName		= true;
  /**
   * state to indicate if to prohibit cartesian product
   */
  private boolean bStateOfProhibitCartesianProducts	= true;
  /**
   * state to indicate if to show the name of mapping table, or the original
   * table name
   */
  private boolean bShowMappingName					= false;
  /**
   * if select distinct statement
   */
  private boolean		isDistinct				= false;
  /**
   * if the query being edit is modified or not (changed from another query)
   */
  private boolean		modified				= false;
  /**
   * object which composes of the query information, used to build the query
   */
  private PsqlQuery	psqlQuery;
  /**
   * object containing connection information
   */
  private Object objConnectInfo				= null;
  /**
   * cursor used to resize
   */
  private Cursor		resizeCursor;
  /**
   * holding all objects implementing PsqlStateChangeListener interface
   */
  private Vector		stateChangeListeners	= new Vector();
  /**
   * holding all objects implementing PsqlQueryChangeListener interface
   */
  private Vector		queryChangeListeners	= new Vector();
  /**
   * holding all the parameter (:parameter) objects defined in Search Condition
   */
  private Vector		parameterVector			= null;
  /**
   * the SQL support information of the underlying database
   */
  private SqlSupportInfo		sqlSupportInfo		= null;
  /**
   * extra valid character for unquoted column name and table name
   */
  private String		strExtraNameChar		= "";
  /**
   * the quote char
   */
  private String		strQuoteChar			= "\"";
  /**
   * local string holding the extra keywords reserved by the specific database
   * that are not covered by SQL_92 standard
   */
  private String		strExtraKeywords		= "";
  /**
   * the qualifier option when showing column name
   */
  private int			qlfOpt					= 0;
  /**
   * indicator of which part of the query window to hide.
   */
  private int			viewOption				= VIEW_ALL;

  /**
   * return the vector holding all the parameters
   */
  public Vector getParameterVector()
  {
    return parameterVector;
  }

  /**
   * add listener objects to the PSQL object
   */
  public void addPsqlStateChangeListener(PsqlStateChangeListener li)
  {
    if (li != null)
      stateChangeListeners.addElement(li);
  }

  /**
   * indicate PSQL is to show mapping name, or table name
   */
  public boolean isShowMappingName()
  {
    return bShowMappingName;
  }

  /**
   * return the reference of PsqlQuery object of this PSQL object
   */
  public PsqlQuery getPsqlQuery()
  {
    return psqlQuery;
  }

  /**
   * look up the vector of selected tables, and return the first found table
   * which has the table name specified
   */
  public PsqlTable getTableByName(String qualifier, String owner,
      String tableName)
  {
    // A null qualifier or owner is taken as "". A table's blank or null qualifier or owner is also
    // normalised to "", so both sides match. Arguments are not trimmed, so "  " does not match a
    // blank value. Table names are compared exactly, with case. Only the first match is returned.
    if (qualifier == null)
      qualifier = "";
    if (owner == null)
      owner = "";

    PsqlTable	psqlTable;
    String		strTemp;
    int			pfTablesIndex, count = vPsqlTables.size();

    for (pfTablesIndex = 0; pfTablesIndex < count; pfTablesIndex++)
    {
      psqlTable = (PsqlTable) vPsqlTables.elementAt(pfTablesIndex);
      if (psqlTable.getName().equals(tableName))
      {
        strTemp = psqlTable.getQualifier();
        if (strTemp == null)
          strTemp = "";
        if (strTemp.trim().length() == 0)
          strTemp = "";
        if (strTemp.equals(qualifier))
        {
          strTemp = psqlTable.getOwner();
          if (strTemp == null)
            strTemp = "";
          if (strTemp.trim().length() == 0)
            strTemp = "";
          if (strTemp.equals(owner))
            return psqlTable;
        }
      }
    }	// for pfTablesIndex

    return null;
  }

  public PsqlTable getPsqlTableByName(String tName)
  {
    return getPsqlTableByName(tName, false);
  }

  /**
   * look up the vector of selected tables, and return the first found table
   * which has the table name specified. bShowName indicates wheather to use
   * table's name or showName
   */
  private PsqlTable getPsqlTableByName(String nameValue, boolean bShowName)
  {
    PsqlTable	psqlTable;
    String		strTableName;
    int			pfTablesIndex, count = vPsqlTables.size();

    for (pfTablesIndex = 0; pfTablesIndex < count; pfTablesIndex++)
    {
      psqlTable = (PsqlTable) vPsqlTables.elementAt(pfTablesIndex);
      // Returns the first match only. Use getTablesVectorByName to get every table of that name.
      strTableName = bShowName ? psqlTable.getShowName() : psqlTable.getName();
      if (strTableName.equals(nameValue))
        return psqlTable;
    } // for pfTablesIndex

    return null;
  }

  /**
   * return a composed qualified table name with qualifier part according to
   * the given PsqlTable (user quoted table name if necessary)
   */
  public String getQualifiedTableName(PsqlTable psqlTable)
  {
    String result="";
    // Without SQL support info only the table name is produced, quoted when needed. Otherwise the
    // order follows the qualifier position. For example, qualifier "c", owner "o", table "T" and
    // separator "." give "c.o.T" at start; with separator "@" they give "o.T@c" at end.
    if(sqlSupportInfo != null && psqlTable != null)
    {
      String qualifierPart = getQualifierPart(psqlTable.getQualifier());

      String ownerPart = getOwnerPart(psqlTable.getOwner());      

      if (sqlSupportInfo.isQualifierAtStart())
      {
      	result+=qualifierPart;
        if (ownerPart.trim().length() > 0)
        	result+=ownerPart+".";
        result+=DbTools.quotedWhenNeed(psqlTable.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
      }
      else if (sqlSupportInfo.isQualifierAtEnd())
      {
        if (ownerPart.trim().length() > 0)
          result+=ownerPart+".";
        result+=DbTools.quotedWhenNeed(psqlTable.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
        result+=qualifierPart;
      }
      else
      {
        if (ownerPart.trim().length() > 0)
          result+=ownerPart+".";
        result+=DbTools.quotedWhenNeed(psqlTable.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
      }
    }else
      result=(psqlTable!=null?DbTools.quotedWhenNeed(psqlTable.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords):"");

    return result;
  }  

  /**
   * dictate how to show the table name to user, i.e. show using mapping name
   * or using it's original name
   */
  public void showMappingName(boolean bShowMappingName)
  {
  	this.bShowMappingName=bShowMappingName;
  	sendToPsqlStateChangeListeners("ShowMappingNames",bShowMappingName,null);
  	tableViewer.showMappingName(bShowMappingName);
    qbe.showMappingName(bShowMappingName);    
    repaint();
  }

  /**
   * return the option if to use select distinct statement
   */
  public boolean isDistinct()
  {
  	return isDistinct;
  }

  /**
   * add a new column and show it checked on its table window
   */
  public void addSelColumnChk(PsqlSelColumn selCol, boolean inTab)
  {
    tableViewer.checkColumn(selCol);
    addSelColumn(selCol, inTab);
  }

  /**
   * process mouse motion event for the panel, called by system
   */
  protected void processMouseMotionEvent(MouseEvent e)
  {
    // Motion over child components arrives with another source and is ignored. Only the gap around
    // the split bar belongs to this panel.
    if(e.getSource()!=this) return;  //only process event happens within this panel itself

    switch(e.getID())
    {
      case MouseEvent.MOUSE_MOVED:
        Point pt=e.getPoint();
        splitLayout.spBar.bDarked=false;
        if(splitLayout.isOnSplitBar(pt.x,pt.y)) {
          // The cursor is set only when it actually has to change, rather than on every move.
          if(getCursor()!=resizeCursor) {
	        setCursor(resizeCursor);
          }
        }
        else {
          if(getCursor()==resizeCursor) {
            getCursor();
	        setCursor(Cursor.getDefaultCursor());
          }
        }
        break;
      case MouseEvent.MOUSE_DRAGGED:
        Point pt1=e.getPoint();
        Dimension d=getSize();
        Insets insets=getInsets();
        splitLayout.spBar.bDarked=true;
        // The bar follows the drag only while the point stays between the top inset and 2 pixels
        // above the bottom inset. x is pinned to the left inset, so the bar moves only vertically.
        // The new position is committed on release.
        if (contains(pt1) && (pt1.y>insets.top && pt1.y<d.height-insets.bottom-2))
        {
          pt1.x=insets.left;
          splitLayout.spBar.setLocation(pt1);
        }
        break;
    }
  }

  /**
   * set state of the PSQL object as being modified
   */
  public void setModified()
  {
    this.modified=true;
  }

  /**
   * Add a table to the query.
   */
  public void addPsqlTable(PsqlTable psqlTable)
  {
  	// The table must be in vPsqlTables before addCorrelationNameOrNot runs. The correlation name
  	// is derived from the vector size including this table, so the third table added passes 3.
  	vPsqlTables.addElement(psqlTable);
  	addCorrelationNameOrNot(psqlTable);
  	TableWindow tableWindow=tableViewer.addTable(psqlTable);
  	if(tableWindow != null)
      tableViewer.setCurrentTableWindow(tableWindow);
  	if(vPsqlTables.size() > 0 && queryMenu != null)
  	  queryMenu.miDeleteTable.setEnabled(true);
  	// Join options need at least two tables.
  	if(vPsqlTables.size() > 1 && queryMenu != null)
  	{
      queryMenu.enabledJoinOptions(true);
  	  queryMenu.miJoinColumns.setEnabled(true);
  	}
  	setStateOfComputedColumnMenuItem();
  	setModified();
  }

  /**
   * add queryMenu to its menubar
   */
  public void addQueryMenu()
  {
  	queryMenu.CreateEntireMenu();
  	toolbarMenu.add(queryMenu);
  }

  /**
   * add columnMenu to its menubar
   */
  public void addColumnMenu()
  {
  	columnMenu.CreateEntireMenu();
  	toolbarMenu.add(columnMenu);
  }

  /**
   * return the extra name char specific to the underlying database (if with)
   */
  public String getExtraNameChar()
  {
  	return strExtraNameChar;
  }

  /**
   * the vector ordering the selected columns that should be sorted by while
   * generating the result
   */
  public Vector getSortedSelColumn()
  {
  	return sortedSelColumns;
  }

  /**
   * set the vector of sorted column
   */
  public void setSortedSelColumn(Vector vSortCols)
  {
    // A null vector is ignored, so the sort vector is never null.
    if(vSortCols!=null)
  	this.sortedSelColumns=vSortCols;
  }

  /**
   * return the handle of the table viewer
   */
  public TableViewer getTableViewer()
  {
  	return tableViewer;
  }

  /**
   * indicate if to use a menu bar for the PSQL component
   */
  public void setUseMenuBar(boolean f)
  {
  	this.useMenuBar=f;
  }

  /**
   * enable or disable the checking function on the table windows
   */
  public void setCanSelectColumns(boolean f)
  {
  	// Affects only the table windows that already exist.
  	Vector v=tableViewer.getTableWindows();
  	int i=0,size=v.size();
  	for(;i<size;i++)
  	{
  	  ((TableWindow)v.elementAt(i)).setCanSelect(f);
  	}
  }

  /**
   * set the menubar of frame as the given value
   */
  public void setMenuBar(MenuBar toolbarMenu)
  {
  	this.toolbarMenu=toolbarMenu;
  }

  /**
   * reset the layout of its table view and qbe view
   */
  public void resetLayout()
  {
  	splitLayout.updateToDefault();
  	tableViewer.arrange(0);
  }

  /**
   * To layout the object
   */
  public void doLayout()
  {
  	super.doLayout();  	
  	splitLayout.layoutContainer(this);
  }

  /**
   * get the reference to the menubar of this frame
   */
  public MenuBar getMenuBar()
  {
  	return toolbarMenu;
  }

  /**
   * get the reference to the SplitLayout component used by the PSQL
   */
  public SplitLayout getSplitLayout()
  {
  	return splitLayout;
  }

  /**
   * notify the PsqlQueryChangeListener objects of column info
   */
  private void notifyColumnChanged(PsqlSelColumn column,boolean bAdd)
  {
  	PsqlQueryChangeListener listener;
  	int i=0,count=queryChangeListeners.size();

  	for(;i<count;i++)
  	{
  	  listener=(PsqlQueryChangeListener)(queryChangeListeners.elementAt(i));
  	  if(bAdd)
  	    listener.addedColumn(column,this);
  	  else
  	    listener.removedColumn(column,this);
  	}
  }

  /**
   * local string holding the reserved keyword
   */
  public String getExtraKeywords()
  {
  	return strExtraKeywords;
  }

  /**
   * set the names of the supported functions
   */
  public void addSupportedFunctions(String[] arraySupportedFunctions)
  {
    supportedFunctions=arraySupportedFunctions;
  }

  /**
   * get state to indicate if don't allow cartesian products
   */
  public boolean getStateOfProhibitCartesianProducts()
  {
  	return bStateOfProhibitCartesianProducts;
  }

  /**
   * set state to indicate if don't allow cartesian products
   */
  public void setStateOfProhibitCartesianProducts(boolean bState)
  {
  	bStateOfProhibitCartesianProducts=bState;
  }

  /**
   * make the PSQL object display itself, with the QBE columns visible
   */
  public void afterShow(boolean state)
  {
    afterShow(state, true);
  }

  public void setStateOfJoinOnForeignKeys(boolean bState)
  {
  	bStateOfJoinOnForeignKeys=bState;
  }

  public boolean getStateOfJoinOnForeignKeys()
  {
  	return bStateOfJoinOnForeignKeys;
  }

  /**
   * make the PSQL object display itself
   */
  public void afterShow(boolean state, boolean columnsVisible)
  {
    // The QBE columns and their conditions are restored before the table windows. Windows exist
    // before join lines are drawn between them, and before their columns are checked.
    qbe.addSelColumnsFromVector(selColumns);
    qbe.restoreConditions();
    tableViewer.addTableWindowsBypsqlTables(vPsqlTables);
  	tableViewer.addJoinLines(psqlQuery.getPsqlJoinsVector());
  	tableViewer.addSelectedItemByColumns(selColumns);
    tableViewer.arrange(0);
    // The modified flag is cleared only if the table viewer reported no change while rebuilding.
    if (!tableViewer.modifiedWhileInit)
    {
      setNotModified();
    }
    if (state)
    {
      tableViewer.reAddAll();
      qbe.reAddCols();
    }
    if (columnsVisible)
      qbe.getCritBox().setColumnsVisible(true);
    tableViewer.setVisible(true);
    qbe.setVisible(true);
    setVisible(true);
    doLayout();
  }

  /**
   * set the state of the computed column menu item regarding columnMenu and
   * queryMenu (enabled/disabled ?)
   */
  public void setStateOfComputedColumnMenuItem()
  {
  	// Returns before notifying listeners when either menu is missing, so "AddFmlsItem" is sent
  	// only with both menus present.
  	if (queryMenu==null||columnMenu==null)
  	  return;
  	boolean bState=false;
  	if(vPsqlTables.size() > 0)
  	{
  	  columnMenu.miCreateComputedColumn.setEnabled(true);
  	  queryMenu.miArrange.setEnabled(true);
      bState=true;
  	}
  	else
  	{
   	  columnMenu.miCreateComputedColumn.setEnabled(false);
  	  queryMenu.miArrange.setEnabled(false);
      bState=false;
  	}
    sendToPsqlStateChangeListeners("AddFmlsItem",bState,null);
  }

  /**
   * return and expression string for query (without parameters)
   */
  public String getAndExpressionString()
  {
    return sAndExpression;
  }

  /**
   * return and expression string for QBE And view
   * if there are some grouped search conditions, display those in parentheses
   */
  public String getAndViewString()
  {
    String strAndGrpsString	= null;
    String strAndView		= null;

    // For example, AND "A = 1" with groups "B = 2 OR C = 3" gives "A = 1 AND ( B = 2 OR C = 3 ) ".
    // With no groups the plain AND string is returned, which may be null.
    strAndGrpsString = PsqlQuery.getStringOfWPGroups(vSCGrps);
    if (strAndGrpsString != null && strAndGrpsString.trim().length() > 0)
    {
      if (sAndExpression != null && sAndExpression.length() > 0)
      {
        strAndView = sAndExpression;
        strAndView += " AND ( " + strAndGrpsString + " ) ";
      }
      else
        strAndView = strAndGrpsString;
    }
    else
    {
      strAndView = sAndExpression;
    }

    return strAndView;
  }

  /**
   * return the Having expression string
   */
  public String getHavingExpressionString()
  {
    return sHavingExpression;
  }

  /**
   * return the vector holding all selected columns, just a convenience method
   */
  public Vector getPsqlSelColumnsVector()
  {
  	return selColumns;
  }

  /**
   * add the parameters to the parameterVector being maintained in PSQL object
   */
  public void addHostVarsToVector(Vector v)
  {
    if (v == null)
      return;

    if (parameterVector == null)
      parameterVector = new Vector();

    Parameter	parameter;
    int			i, j, iCountVector, iCountParameterVector;
    boolean		bExists;

    iCountVector = v.size();
    // The existing count is taken once, before the loop. New parameters are compared only with
    // those already stored, not with each other, so a name repeated within v is added each time.
    // Matching is by exact name.
    iCountParameterVector = parameterVector.size();

    for (i = 0; i < iCountVector; i++)
    {
      parameter = (Parameter) v.elementAt(i);
      bExists = false;
      for (j = 0; j < iCountParameterVector; j++)
      {
        if (((Parameter) parameterVector.elementAt(j)).getName().equals(parameter.getName()))
        {
          bExists = true;
          break;
        }
      }
      if (!bExists)
        parameterVector.addElement(v.elementAt(i));
    }
  }

  /**
   * return the complex search condition groups in a vector
   */
  public Vector getSearchConditionGroups()
  {
    return vSCGrps;
  }

  /**
   * set the complex search condition groups
   */
  public void setSearchConditionGroups(Vector vSCGrps)
  {
    this.vSCGrps = vSCGrps;
  }

  /**
   * produce a quoted table owner name
   */
  public String getOwnerPart(String owner)
  {
    // Reads sqlSupportInfo directly, so it must be set before this is called. Returns "" when
    // owners are unsupported or the owner is null or blank. The owner is trimmed before quoting.
    String result="";
    if (sqlSupportInfo.isSupportOwner())
    {
      if (owner != null)
      {
        if(owner.trim().length()==0) return result;

        result=DbTools.quotedWhenNeed(owner.trim(), strExtraNameChar, strQuoteChar, strExtraKeywords);
      }
    }
    return result;
  }

  /**
   * set the menu item of auto join to ?
   * e.g. check or uncheck
   */
  public void setMenuItemofAutoJoin()
  {
    if(queryMenu==null) return;
    queryMenu.setStateofJoinOptions(bStateOfJoinOnForeignKeys, bStateOfJoinOnPrimaryKey, bStateOfJoinOnLikeName);
  }

  /**
   * remove a listener from the queryChangeListeners vector, this vector is used
   * to notify all the registered listener interested in some change happened in
   * the query object
   */
  public void removePsqlQueryChangeListener(PsqlQueryChangeListener li)
  {
    if(li !=null)
  	  queryChangeListeners.removeElement(li);
  }

  /**
   * indicate if this is for new query
   */
  public void setNewQueryFlag(boolean state)
  {
  	this.newQuery=state;
  }

  /**
   * set the reference to the parent frame
   */
  public void setFrame(Frame f)
  {
  	this.frame=f;
  }

  /**
   * get the reference to the parent frame
   */
  public Frame getFrame()
  {
  	return frame;
  }

  /**
   * refresh the vector of columns on which a Group By option is applied
   */
  public void updateGroupbyVector()
  {
  	int i=0,nextIdx,groupbyColsNumber=vGroupbySelCols.size(),selColsCount=selColumns.size();
    PsqlSelColumn psqlSelColumn;
    // New group-by columns are numbered from the current count. With 2 grouped columns, the next
    // one added gets index 2.
    nextIdx=groupbyColsNumber;

    for(;i<selColsCount;i++)
	{
      psqlSelColumn=(PsqlSelColumn)(selColumns.elementAt(i));
      // Computed aggregate columns are never put into GROUP BY. Columns already in the vector are
      // skipped, so no column is added twice.
      if(psqlSelColumn.isCompCol() && psqlSelColumn.isAggregateColumn())
        continue;
   	  if(!(vGroupbySelCols.contains(psqlSelColumn)))
	  {
  	    psqlSelColumn.setGrpBy(true);
  	    psqlSelColumn.setGroupbyIndex(nextIdx);
  	    nextIdx++;
        vGroupbySelCols.addElement(psqlSelColumn);
	  }
  	}
  	if(queryMenu!=null)
  	{
  	  if(vGroupbySelCols.size()==0)
  	    queryMenu.miHaving.setEnabled(false);
  	  else
  	    queryMenu.miHaving.setEnabled(true);
  	}
  }

  /**
   * refresh the vector of columns on which a Group By option is applied.
   * This is invoked after a previous column is removed from the vector.
   */
  public void updateGroupbyVector(int fromIndex)
  {
  	// Renumbers after a removal at fromIndex. Removing b from [a,b,c] moves c to position 1 and
  	// sets its group-by index to 1. Entries before fromIndex keep their index.
  	int i=fromIndex,groupbyColsCount=vGroupbySelCols.size();
    PsqlSelColumn psqlSelColumn;

    for(;i<groupbyColsCount;i++)
	{
      psqlSelColumn=(PsqlSelColumn)(vGroupbySelCols.elementAt(i));
  	  psqlSelColumn.setGrpBy(true);
  	  psqlSelColumn.setGroupbyIndex(i);
  	}
  }

  /**
   * refresh the vector of sorted columns
   */
  public void updateOrderbyVector(int fromIndex)
  {
  	int i=fromIndex,sortColsCount=sortedSelColumns.size();
    PsqlSelColumn psqlSelColumn;

    for(;i<sortColsCount;i++)
	{
      psqlSelColumn=(PsqlSelColumn)(sortedSelColumns.elementAt(i));
  	  psqlSelColumn.setSort(true);
  	  psqlSelColumn.setOrderIndex(i);
  	}

  	// The Having item follows the group-by vector, not the sort vector.
  	if(queryMenu!=null)
  	{
  	  if(vGroupbySelCols.size()==0)
  	    queryMenu.miHaving.setEnabled(false);
  	  else
  	    queryMenu.miHaving.setEnabled(true);
  	}
  }

  /**
   * get the vector of tables being selected
   */
  public Vector getPsqlTablesVector()
  {
  	return vPsqlTables;
  }

  /**
   * add a listener object interested in the PSQL to the PSQL vector of
   * queryChangeListener
   */
  public void addPsqlQueryChangeListener(PsqlQueryChangeListener li)
  {
    if (li != null)
      queryChangeListeners.addElement(li);
  }

  /**
   * remove the current table window, its table and its selected columns
   * together with their qbe columns
   */
  public void delCurrentTableWindow()
  {
    TableWindow tblWin = tableViewer.getCurrentTableWindow();
    if (tblWin != null)
    {
      PsqlTable psqlTable = tblWin.getPsqlTable();
      PsqlSelColumn selCol;
      //delete its related seleted columns
      int count = selColumns.size();
      Vector vSelectedCols = new Vector();
      // Walks selColumns from the end so that removing an element never shifts an index still to
      // be visited. The critbox column is fetched at the same index before delSelColumn removes
      // the selected column. This relies on critbox column i matching selColumns element i.
      for (; count >= 1; count--)
      {
        selCol = (PsqlSelColumn)selColumns.elementAt(count - 1);
        if (psqlTable.equals(selCol.getPsqlTable()))
        {
          vSelectedCols.addElement(qbe.getCritBox().getColumn(count - 1)); //for delete cols in critbox below
          // false keeps delSelColumn from removing the QBE column one at a time. The collected
          // critbox columns are removed together after the loop.
          delSelColumn(selCol, false);
        }
      }
      tableViewer.deleteTable(tblWin);
      //delete related cols in critbox
      int lr = vSelectedCols.size();
      if (lr > 0)
      {
        GridBoxCol[] colsDelete = new GridBoxCol[lr];
        vSelectedCols.copyInto(colsDelete);
        qbe.getCritBox().delColumns(colsDelete);
      }

      vPsqlTables.removeElement(psqlTable);

      //disable join options in menu
      if (vPsqlTables.size() <= 1 && queryMenu != null)
      {
        queryMenu.miJoinColumns.setEnabled(false);
      }
      // With no tables left, every remaining selected column is removed as well, including ones
      // not tied to a deleted table. The AND expression, the parameters and the connection info
      // are cleared too.
      if (vPsqlTables.size() == 0)
      {
        //need to delete selCols
        count = selColumns.size();
        Vector vSelectedCols2 = new Vector();
        int i;
        for (i = count; i >= 1; i--)
        {
          selCol = (PsqlSelColumn)selColumns.elementAt(i - 1);
          vSelectedCols2.addElement(qbe.getCritBox().getColumn(i - 1)); //for delete cols in critbox below
          delSelColumn(selCol, false);
        }
        //delete related cols in critbox
        int lr2 = vSelectedCols2.size();
        if (lr2 > 0)
        {
          GridBoxCol[] colsDelete = new GridBoxCol[lr2];
          vSelectedCols2.copyInto(colsDelete);
          qbe.getCritBox().delColumns(colsDelete);
        }
        //clear and exp
        updateAndExpression("");
        vAndExpression.removeAllElements();

        //clear parameter vector
        if (parameterVector != null)
          parameterVector.removeAllElements();

        //clear connection info
        objConnectInfo = null;
      }
      setStateOfComputedColumnMenuItem();
      setModified();
    }
  }

  /**
   * update the and expression string and refresh the qbe view
   */
  public void updateAndExpression(String strAndExpression)
  {
  	sAndExpression=strAndExpression;
    qbe.updateAndView(getAndViewString());
  }

  /**
   * return the option indicating which part of the query window to be hidden
   */
  public int getViewOption()
  {
    return viewOption;
  }

  /**
   * set the connection info object
   */
  public void setConnectInfoObj(Object aObjConnectInfo)
  {
  	this.objConnectInfo=aObjConnectInfo;
  }

  /**
   * return the connection info object
   */
  public Object getConnectInfoObj()
  {
  	return objConnectInfo;
  }

  /**
   * set the option indicating which part of the query window to be hidden
   */
  public void setViewOption(int option)
  {
    viewOption = option;
    // TBV and QBE hide the other view and the And view. Any other value is treated as VIEW_ALL,
    // which re-enables and shows the split bar. The value is stored as given.
    if (option == VIEW_TBV || option== VIEW_QBE)
    {
      if (option == VIEW_TBV)
      {
        qbe.setVisible(false);
        qbe.setShowAndView(false);
        tableViewer.setVisible(true);
      }
      else if (option == VIEW_QBE)
      {
        tableViewer.setVisible(false);
        qbe.setShowAndView(false);
        qbe.setVisible(true);
      }
    }
    else
    {
      splitLayout.spBar.setEnabled(true);
      splitLayout.spBar.setVisible(true);
      tableViewer.setVisible(true);
      qbe.setVisible(true);
    }
    doLayout();
  }

  /**
   * do all initialization according to the PsqlQuery object
   * @param noAndView indicate if hide the and view
   */
  protected void init(boolean noAndView)
  {
    //set properties
    setFont(PsqlTools.psqlFont);
    setBackground(PsqlTools.BACKGROUND);
    setForeground(PsqlTools.FOREGROUND);

    //init data
    vPsqlTables = psqlQuery.getPsqlTablesVector();
    selColumns = psqlQuery.getSelColsVector();
    // Order-by and group-by vectors are replaced only when the query supplies them. Otherwise the
    // empty vectors from the field initialisers stay, so size() calls never see null.
    if (psqlQuery.getOrderbyColsVector() != null)
      sortedSelColumns = psqlQuery.getOrderbyColsVector();
    if (psqlQuery.getGroupbyColsVector() != null)
      vGroupbySelCols = psqlQuery.getGroupbyColsVector();
    vSCGrps = psqlQuery.getSearchConditionGroups();
    sAndExpression = psqlQuery.getAndExpressionString();
    vAndExpression = psqlQuery.getAndExpressionVector();
    sHavingExpression = psqlQuery.getHavingExpressionString();
    vHavingExpression = psqlQuery.getHavingExpressionVector();
    bStateOfUnqualifiedName = psqlQuery.getStateOfUnqualifiedName();
    bStateOfJoinOnForeignKeys = psqlQuery.getStateOfJoinOnForeignKeys();
    bStateOfJoinOnPrimaryKey = psqlQuery.getStateOfJoinOnPrimaryKey();
    bStateOfJoinOnLikeName = psqlQuery.getStateOfJoinOnLikeName();
    bStateOfProhibitCartesianProducts = psqlQuery.getStateOfProhibitCartesianProducts();
    bShowMappingName = psqlQuery.isShowMappingName();
    isDistinct = psqlQuery.isDistinct();

    //build sub components
    splitLayout = new SplitLayout(this);
    tableViewer = new TableViewer(this, vPsqlTables,
                                  psqlQuery.getPsqlJoinsVector(), selColumns);
    qbe = new QBE(this);
    //--hide and view
    if (!noAndView)
    {
      qbe.updateAndView(getAndViewString());
    }
    else
    {
      qbe.setShowAndView(false);
    }
    //show orderBy or groupBy if exists
    if (vGroupbySelCols.size() > 0 || sortedSelColumns.size() > 0)
      qbe.showOrderGroup(true);

    // Only the field is set here. Hiding the QBE view is done by setViewOption.
    if (noAndView)
    {
      viewOption = VIEW_TBV;
    }

    setLayout(splitLayout);
    add(tableViewer);
    add(qbe); 

    // Without these masks processMouseEvent and processMouseMotionEvent would receive no events,
    // because no mouse listeners are registered on the panel.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  /**
   * return true if the query has group by option
   */
  public boolean hasGroupby()
  {
  	if(vGroupbySelCols.size()>0)
  	  return true;
  	return false;
  }

  /**
   * indicate whether a modification has made to the PSQL object
   */
  public boolean isModified() 
  {
    // Changes in the parent SCPanel count as modifications of this query too.
    if (scp != null && scp.isModified())
    {
      return true;
    }
  	return modified;
  }

  /**
   * set state as not modified
   */
  public void setNotModified()
  {
  	this.modified=false;
  }

  /**
   * return the reference to the parent SCPanel, or null it's not opened under
   * SCPanel
   */
  public SCPanel getSCPanel()
  {
  	return scp;
  }

  /**
   * set the reference to the parent SCPanel
   */
  public void setSCPanel(SCPanel scp)
  {
  	this.scp=scp;
  }

  public boolean isNewQuery()
  {
  	return newQuery;
  }

  /**
   * set the SqlSupportInfo referenced by this PsqlQuery
   */
  public void setSqlSupportInfo(SqlSupportInfo aSqlSupportInfo)
  {
  	sqlSupportInfo=aSqlSupportInfo;
	// A null argument clears the support info but keeps the previous quote char, extra name chars
	// and keywords.
	if (sqlSupportInfo != null)
	{	
		strExtraNameChar=sqlSupportInfo.getExtraNameChar();
		strQuoteChar=sqlSupportInfo.getQuoteChar();			
		strExtraKeywords=sqlSupportInfo.getExtraKeywords();
	}			
  }

  /**
   * get the reference of the Query By Excample object
   */
  public QBE getQbe()
  {
  	return qbe;
  }

  public SqlSupportInfo getSqlSupportInfo()
  {
    // Creates and keeps a JdbcSupportInfo on first use. Unlike setSqlSupportInfo this does not
    // change the quote char, extra name chars or extra keywords, which keep their current values.
    if (sqlSupportInfo == null)
      sqlSupportInfo = new JdbcSupportInfo();
  	return sqlSupportInfo;
  }

  /**
   * return whether to use menubar associated with it when showing
   */
  public boolean isUseMenuBar()
  {
  	return useMenuBar;
  }

  /**
   * indicate if to show the toolbar
   */
  public void setUseToolBar(boolean f)
  {
  	this.useToolBar=f;
  }

  /**
   * add selected columns to the PSQL object
   */
  public void addSelColumns(PsqlSelColumn[] selCols)
  {
  	PsqlSelColumn psqlSelColumn;
  	int i=0,nCount=selCols.length;
  	for(;i<nCount;i++)
  	{
  	  psqlSelColumn=selCols[i];
  	  selColumns.addElement(psqlSelColumn);
  	  // Once a query has a group by, every new non-computed column joins it. updateGroupbyVector
  	  // runs once per such column. Unlike addSelColumn, this adds the columns to QBE in one batch
  	  // after the loop and does not notify query change listeners.
  	  if(hasGroupby() && !psqlSelColumn.isCompCol())
  	  {
  	    psqlSelColumn.setGrpBy(true);
  	    updateGroupbyVector();
  	  }
  	}
    qbe.addSelColumns(selCols);
    setStateOfMenuItemAboutSelCols();
    setModified();
  }

  /**
   * set the reference to its QueryMenu and the rest of queryMenu
   */
  public void setQueryMenu(QueryMenu queryMenu)
  {
  	this.queryMenu=queryMenu;
  }

  /**
   * set the reference to its QueryMenu and the rest of columnMenu
   */
  public void setColumnMenu(ColumnMenu columnMenu)
  {
  	this.columnMenu=columnMenu;
  }

  /**
   * return the reference of the item on the toolbar control panel
   */
  public Component getToolBar()
  {
  	return toolBar;
  }

  /**
   * get the queryMenu
   */
  public QueryMenu getQueryMenu()
  {
  	return queryMenu;
  }

  /**
   * get the columnMenu
   */
  public ColumnMenu getColumnMenu()
  {
  	return columnMenu;
  }

  /**
   * get the quote char local object
   */
  public String getQuoteChar()
  {
  	return strQuoteChar;
  }

  /**
   * send the removed join to all listener exising in the vector holding the
   * queryChangeListener objects
   */
  public void sendRemovedJoinToListeners(JoinLine jl)
  {
  	int i=0,count=queryChangeListeners.size();
  	for(;i<count;i++)
  	{
  	  ((PsqlQueryChangeListener)(queryChangeListeners.elementAt(i))).removedJoin(jl,this);
  	}
  }

  /**
   * delete the selected column specified by the 0 based index. This is
   * mainly used in the QBE content delete
   */
  public void delSelColumnAt(int index)
  {
  	// elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1. Unlike
  	// delSelColumn, this neither deselects the column in its table window nor notifies listeners.
  	PsqlSelColumn selCol=(PsqlSelColumn)(selColumns.elementAt(index));
    selColumns.removeElementAt(index);
    if(selCol!=null)
    {
      delGroupbyColumn(selCol);
      delOrderbyColumn(selCol);
    }
    qbe.delColumn(index);
  }

  /**
   * Overloading add of awt component to register component belong to its and
   * layout.
   * For TableViewer and QBE to keep them in the desired area.
   */
  public Component add(Component component)
  {
    // TableViewer and QBE are registered with splitLayout under the constraint "c" so the split
    // layout places them. splitLayout must exist before either is added, which is why init creates
    // it first.
    Component comp = super.add(component);
    if (component instanceof TableViewer
		|| component instanceof QBE)
    {
      // Add layout component with these components.
      splitLayout.addLayoutComponent("c", component);
    }
    return comp;
  }

  /**
   * return the vector holding the chain of group by selected columns
   */
  public Vector getGroupbySelColumns()
  {
  	return vGroupbySelCols;
  }

  /**
   * set the action listener for the add table menu item
   */
  public void setAddTableMenuItemLsn(ActionListener li)
  {
  	// queryMenu must be set first, for example by setDefaultMenus or setQueryMenu.
  	queryMenu.miAddTable.addActionListener(li);
  }

  /**
   * set state of menu item about the selected columns, e.g. state of the
   * Having, SORT, GROUP BY options in the menu item.
   */
  public void setStateOfMenuItemAboutSelCols()
  {
  	boolean bState;
  	if(selColumns.size()>0)
  	  bState=true;
    else
      bState=false;

  	if(bState)
  	{
  	  //enable some menu items and notify listeners apply option is enabled
  	  if (queryMenu != null)
  	  {
   		queryMenu.miAnd.setEnabled(true);
		queryMenu.miSort.setEnabled(true);
		queryMenu.miGroup.setEnabled(true);
  	    // Having is enabled only when columns are selected and a group by exists.
  	    if(vGroupbySelCols.size()>0)
  	      queryMenu.miHaving.setEnabled(true);
  	    else
  	      queryMenu.miHaving.setEnabled(false);
  	  }
  	  if (columnMenu != null)
  	  {
  		columnMenu.miHideColumn.setEnabled(true);
  		columnMenu.miUnhideColumn.setEnabled(true);
		columnMenu.miSelectHiddenColumn.setEnabled(true);
  		columnMenu.miDeleteColumn.setEnabled(true);
  	  }
      sendToPsqlStateChangeListeners("Apply",true,null);
  	}
  	else
  	{
      if (queryMenu != null)
      {
  	    queryMenu.miAnd.setEnabled(false);
  	    queryMenu.miSort.setEnabled(false);
   	    queryMenu.miGroup.setEnabled(false);
  	    queryMenu.miHaving.setEnabled(false);
  	  }
       if (columnMenu != null)
       {
  	     columnMenu.miHideColumn.setEnabled(false);
  	     columnMenu.miUnhideColumn.setEnabled(false);
   		 columnMenu.miSelectHiddenColumn.setEnabled(false);
   	     columnMenu.miDeleteColumn.setEnabled(false);
  	  }
  	  sendToPsqlStateChangeListeners("Apply",false,null);
  	}
  }

  /**
   * produce a qualifier part for the qualifier string
   */
  public String getQualifierPart(String qualifier)
  {
    // Reads sqlSupportInfo directly, so it must be set first. The separator comes after the
    // qualifier when it is at start and before it when it is at end. The qualifier is checked for
    // blanks but quoted untrimmed.
    String result="";
    if (sqlSupportInfo.isSupportQualifier())
    {
      if (qualifier != null)
      {
        if (qualifier.trim().length() == 0)
          return result;
        if (sqlSupportInfo.isQualifierAtStart())
        {
          result+=DbTools.quotedWhenNeed(qualifier, strExtraNameChar, strQuoteChar, strExtraKeywords);
          result+=sqlSupportInfo.getQualifierSeparator();
        }
        else if (sqlSupportInfo.isQualifierAtEnd())
        {
          result+=sqlSupportInfo.getQualifierSeparator();
          result+=DbTools.quotedWhenNeed(qualifier, strExtraNameChar, strQuoteChar, strExtraKeywords);
        }        
      }
    }
    return result;
  }

  /**
   * look up the vector of selected table, and return the first PsqlTable object
   * which has the desired name
   */
  public PsqlTable getPsqlTableByShowName(String showName)
  {
    return getPsqlTableByName(showName,true);
  }

  /**
   * look up the vector of selected tables, and return all object being of the
   * name in a vector
   */
  public Vector getTablesVectorByName(String tblName)
  {
    Vector v = new Vector();
    PsqlTable psqlTable;
    int pfTablesIndex, size = vPsqlTables.size();
    for (pfTablesIndex = 0; pfTablesIndex < size; pfTablesIndex++)
    {
      psqlTable = (PsqlTable)vPsqlTables.elementAt(pfTablesIndex);
      if (psqlTable.getName().equals(tblName))
        v.addElement(psqlTable);
    }
    return v;
  }

  /**
   * looks up the vector of selected tables, and return all tables which have
   * the qualifier, owner and table name specified
   */
  public Vector getTablesVectorByName(String qualifier, String owner,
                                      String tableName)
  {
    // Matches the same way as getTableByName, but collects all matches.
    Vector v = new Vector();
    if (qualifier == null)
      qualifier = "";
    if (owner == null)
      owner = "";

    PsqlTable psqlTable;
    String strTemp;
    int pfTablesIndex, size = vPsqlTables.size();

    for (pfTablesIndex = 0; pfTablesIndex < size; pfTablesIndex++)
    {
      psqlTable = (PsqlTable)vPsqlTables.elementAt(pfTablesIndex);
      if (psqlTable.getName().equals(tableName))
      {
        strTemp = psqlTable.getQualifier();
        if (strTemp == null)
          strTemp = "";
        if (strTemp.trim().length() == 0)
          strTemp = "";
        if (strTemp.equals(qualifier))
        {
          strTemp = psqlTable.getOwner();
          if (strTemp == null)
            strTemp = "";
          if (strTemp.trim().length() == 0)
            strTemp = "";
          if (strTemp.equals(owner))
            v.addElement(psqlTable);
        }
      }
    } //for pfTablesIndex
    return v;
  }

  public void setStateOfUnqualifiedName(boolean bState)
  {
    bStateOfUnqualifiedName = bState;
  }

  /**
   * state to indicate if to create join on primary key
   */
  public void setStateOfJoinOnPrimaryKey(boolean bState)
  {
  	bStateOfJoinOnPrimaryKey=bState;
  }

  /**
   * set the state of auto join on name to the given value
   */
  public void setStateOfJoinOnLikeName(boolean bState)
  {
  	bStateOfJoinOnLikeName=bState;
  }

  /**
   * return true is set to join on primary key
   */
  public boolean getStateOfJoinOnPrimaryKey()
  {
  	return bStateOfJoinOnPrimaryKey;
  }

  /**
   * return true is set to join on name
   */
  public boolean getStateOfJoinOnLikeName()
  {
    return bStateOfJoinOnLikeName;
  }

  /**
   * set whether to show mapping name or not
   */
  public void setShowMappingName(boolean bState)
  {
  	// Only stores the flag. showMappingName also notifies listeners and updates both views.
  	this.bShowMappingName=bState;
  }

  /**
   * set whether to show table names in the header row
   */
  public void setShowTableName(boolean bState)
  {
  	if (queryMenu!=null)
  	  queryMenu.miShowTableNames.setState(bState);
    qbe.showTableName(bState);
  }

  /**
   * set the qualifier option for showing the column name
   */
  public void setQlfOpt(int opt)
  {
  	// Only 0 to 2 are valid. Any other value resets the option to 0.
  	if(opt>=0&&opt<=2)
  	  this.qlfOpt=opt;
  	else
  	  this.qlfOpt=0;
  }

  /**
   * return the qualifier option
   */
  public int getQlfOpt()
  {
    return qlfOpt;
  }

  /**
   * set option whether to show select distinct stmt
   */
  public void setDistinct(boolean bState)
  {
    isDistinct=bState;
    setModified();
  }

  /**
   * Overloaded constructor
   */
  public PSQL(PsqlQuery psqlQuery)
  {
    this(psqlQuery, false);
  }

  /**
   * Main constructor to use
   */
  public PSQL(PsqlQuery psqlQuery, boolean noAndView)
  {
    super();
    // A null query is replaced by an empty PsqlQuery, so psqlQuery is never null after
    // construction.
    if (psqlQuery == null)
      psqlQuery = new PsqlQuery();
    this.psqlQuery = psqlQuery;

  	//set properties
    setVisible(false);
    resizeCursor=new Cursor(Cursor.N_RESIZE_CURSOR);

    init(noAndView);
    // Cleared after init so a freshly built panel starts out unmodified.
    modified=false;
  }

  /**
   * paint method called by system
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    splitLayout.paintSplitBar(g);
  }

  /**
   * process mouse event for the panel (only for the splitLayout part), called
   * by system
   */
  protected void processMouseEvent(MouseEvent e)
  {
    if(e.getSource()!=this) return;  //only process PSQL's component
    Dimension dim;
    Point pt;
    switch(e.getID())
    {
      case MouseEvent.MOUSE_PRESSED:
        pt=e.getPoint();
        splitLayout.spBar.bDarked=false;
     	// During a drag both views are disabled and the bar is shrunk to a 2-pixel dark line.
     	if(splitLayout.isOnSplitBar(pt.x,pt.y))
     	{
     	  splitLayout.spBar.bDarked=true;
     	  tableViewer.setEnabled(false);
     	  qbe.setEnabled(false);
     	  dim=splitLayout.spBar.getSize();
   		  dim.height=2;
   		  splitLayout.spBar.setSize(dim);
   		  splitLayout.spBar.setVisible(true);
   		  splitLayout.spBar.drawDarkLines();
     	}

        break;
      // Release is handled whether or not the press hit the bar. The bar goes back to 6 pixels,
      // both views are re-enabled, and the bar's current y becomes the split position before
      // relayout.
      case MouseEvent.MOUSE_RELEASED:
   		splitLayout.spBar.bDarked=false;
   		splitLayout.spBar.setVisible(false);
   		dim=splitLayout.spBar.getSize();
   		dim.height=6;
   		splitLayout.spBar.setSize(dim);
        tableViewer.setEnabled(true);
     	qbe.setEnabled(true);
   		Point p=splitLayout.spBar.getLocation();
   		splitLayout.iSPBarYPos=p.y;
   		doLayout();
        break;
      // Leaving the panel restores the default cursor and re-enables both views, so a drag that
      // ends outside cannot leave them disabled.
      case MouseEvent.MOUSE_EXITED:
        getCursor();
        setCursor(Cursor.getDefaultCursor());
      	tableViewer.setEnabled(true);
     	qbe.setEnabled(true);
        break;
    } //end of switch
  }

  /**
   * return the vector chain of search condition groups
   */
  public Vector getConvertedSCGrps()
  {
    // The AND chain in vAndExpression is read as flat groups of four strings: leading operator,
    // operator #0, value #0, operator #1. Each group becomes one String[4] condition, and the
    // whole list is added in front of the search condition groups. vReturn is the very vector held
    // in vSCGrps, so the insertion changes the stored groups as well.
    Vector vReturn = vSCGrps;
    if (vAndExpression == null || vAndExpression.size()<1)
      return vReturn;

    String[] aCondGrp = null;
    int iBeginSize = 4;
    int iPoints, i, iGrps;
    if (vAndExpression != null && vAndExpression.size() > 0)
    {
      String strRelOp;
      String strOp0 = null;
      String strValue0;
      String strOp1 = null;
      String[] aPrevCondGrp = null;
      // Integer division drops any trailing elements that do not fill a group of four. For
      // example, a size of 9 gives 2 conditions and ignores the last element. A size below 4 gives
      // no condition, and vSCGrps is returned as it is.
      iGrps = vAndExpression.size() / iBeginSize; // has to be integer

      // condition values vector
      Vector vCondGrp = new Vector(4);

      for (i = 1;i <= iGrps;i++)
      {
        iPoints=(i-1)*iBeginSize;
        //get components of conditions
        strRelOp = (String)vAndExpression.elementAt(iPoints);
        if (strRelOp != null)
          strRelOp = strRelOp.trim();
        iPoints++;
        strOp0 = (String)vAndExpression.elementAt(iPoints);
        iPoints++;
        strValue0 = (String)vAndExpression.elementAt(iPoints);
        if(strValue0!=null)
          strValue0=strValue0.trim();
        iPoints++;
        strOp1 = (String)vAndExpression.elementAt(iPoints);
        // Only the first condition applies its leading operator to itself. In every later
        // condition the leading operator joins it to the condition before it, stored in slot 3 of
        // the previous array.
        if (i == 1)
        {
          //apply the leading operator to the first condition
          if (strRelOp != null && strRelOp.length() > 0)
          {
            // A leading "not" is folded into value #0 through DbTools.getNotOperator when a value
            // is present and it is not "sounds like". Any other leading operator is put in front
            // of operator #0, separated by a space.
            if (strRelOp.equalsIgnoreCase("not") &&
                (strValue0 != null && strValue0.length() > 0) && !strValue0.equals("sounds like"))
            {
              strValue0 = DbTools.getNotOperator(strValue0);
            }
            else //not a not operator, prepend it to op0
            {
              if (strOp0 == null)
                strOp0 = strRelOp;
              else
                strOp0 = strRelOp + " " + strOp0;
            }
          }
        }
        aCondGrp = new String[iBeginSize];
        aCondGrp[0] = strOp0;
        aCondGrp[1] = strValue0;
        aCondGrp[2] = strOp1;
        // the operator of this condition links the previous one to it
        if (aPrevCondGrp != null)
        {
          aPrevCondGrp[3] = strRelOp;
        }

        //register as found groups
        aPrevCondGrp = aCondGrp;
        vCondGrp.addElement(aCondGrp);
      } //end of for
      //the last condition is followed by AND
      if (aPrevCondGrp != null)
      {
        // The last condition has no successor, so its link slot is always set to "AND".
        aPrevCondGrp[3] = "AND";
      }
      int sizeCondGrp = vCondGrp.size();
      if (sizeCondGrp > 0)
      {
        // A null group vector is created here, so the result is non-null whenever at least one
        // condition was built.
        if (vReturn == null)
          vReturn = new Vector(5);
        //add and groups as first to return
        vReturn.insertElementAt(vCondGrp, 0);
      }
    }
    return vReturn;
  }

  /**
   * add a selected column to the PSQL (i.e. the select statement of the query)
   * also add to related GBY/SORT etc. if that option is chosen
   */
  public void addSelColumn(PsqlSelColumn psqlSelColumn, boolean bInTab)
  {
  	selColumns.addElement(psqlSelColumn);
    qbe.addSelColumn(psqlSelColumn,bInTab);
    // The column is added to QBE before group-by is updated. Listeners are notified last, after
    // menus and the modified flag are set.
    if(hasGroupby() && !psqlSelColumn.isCompCol())
    {
      psqlSelColumn.setGrpBy(true);
      updateGroupbyVector();
    }
    setStateOfMenuItemAboutSelCols();
    setModified();
    notifyColumnChanged(psqlSelColumn, true);
  }

  /**
   * del a selected column from the PSQL
   */
  public void delSelColumn(PsqlSelColumn psqlSelColumn, boolean bDelQBECol )
  {
    if (bDelQBECol)
    {
      // The QBE index must be read before the column is removed from selColumns.
      int index = selColumns.indexOf(psqlSelColumn);
      qbe.delColumn( index );
    }

    selColumns.removeElement(psqlSelColumn);
    delGroupbyColumn(psqlSelColumn);
    delOrderbyColumn(psqlSelColumn);

    // deselect column in the window as well
    tableViewer.deselectColumn(psqlSelColumn);

    setStateOfMenuItemAboutSelCols();
    setModified();
    notifyColumnChanged(psqlSelColumn,false);
  }

  /**
   * remove a column from the Group By Groupping
   */
  public void delGroupbyColumn(PsqlSelColumn psqlSelColumn)
  {
    int index=vGroupbySelCols.indexOf(psqlSelColumn);
    // A column that is not grouped leaves everything unchanged.
    if(index<0) return;

    vGroupbySelCols.removeElement(psqlSelColumn);
    updateGroupbyVector(index);
    if (!qbe.isShowOrder())
      qbe.showOrderGroup(true);
    qbe.getCritBox().updateColumns();
  }

  /**
   * remove a column from the vector of sorted columns
   */
  public void delOrderbyColumn(PsqlSelColumn psqlSelColumn)
  {
    int index=sortedSelColumns.indexOf(psqlSelColumn);
    // A column that is not sorted leaves everything unchanged.
    if(index<0) return;

    sortedSelColumns.removeElement(psqlSelColumn);
    updateOrderbyVector(index);
    qbe.getCritBox().updateColumns();
  }

  /**
   * Set up the default menus and register them to the frame
   */
  public void setDefaultMenus()
  {
  	// Menus are always created, but they are attached only when useMenuBar is set. In that case
  	// frame must already be set.
  	toolbarMenu=new MenuBar();
  	queryMenu=new QueryMenu(this);
  	columnMenu=new ColumnMenu(this);

  	//register Menu to the main frame of the query
  	if(toolbarMenu!=null && useMenuBar)
  	{
  	  //add all
  	  addQueryMenu();
      addColumnMenu();
      frame.setMenuBar(toolbarMenu);
  	}

  	setStateOfMenuItemAboutSelCols();
  }

  /**
   * add a correlation name to the table that is being added according to
   * the order the table is selected
   */
  public void addCorrelationNameOrNot(PsqlTable psqlTable)
  {
    String strCorrel = null;
    if (getSqlSupportInfo() == null)
      return;
    if (getSqlSupportInfo().isSupportCorrelation())
    {
      strCorrel = DbTools.getCorrelationNameOfTable(getPsqlTablesVector().size(),
                                               psqlTable.getName());
      if (strCorrel != null)
      {
        //set name into psqlTable
        psqlTable.setCorrelationName(strCorrel);
      }
    }
  }

  /**
   * return the flag about using the toolbar or not
   */
  public boolean isUseToolBar()
  {
  	return useToolBar;
  }

  public void sendToPsqlStateChangeListeners(String sAction, boolean bEnabled,
      Object source)
  {
    int i = 0, size = stateChangeListeners.size();
    for (; i < size; i++)
    {
      ((PsqlStateChangeListener)(stateChangeListeners.elementAt(i))).
          psqlStateChanged(sAction, bEnabled, source);
    }
  }

  /**
   * add the given component to its toolbar
   */
  public void addToolBar(Component toolBar)
  {
  	// A null toolbar is ignored and leaves the toolbar flag unchanged.
  	if(toolBar==null) return;
  	setUseToolBar(true);
  	this.toolBar=toolBar;
  }

  public String[] getSupportedFunctions()
  {
    return supportedFunctions;
  }

  /**
   * used to set group by cols from extern
   */
  public void setGroupbyColumns(Vector vGB)
  {
    // A null vector is ignored, so the group-by vector is never null.
    if (vGB != null)
    {
      vGroupbySelCols = vGB;
      if (queryMenu != null)
      {
        if (vGroupbySelCols.size() == 0)
          queryMenu.miHaving.setEnabled(false);
        else
          queryMenu.miHaving.setEnabled(true);
      }
    }
  }

  /**
   * used to present PSQL with joins without making new listeners etc.
   */
  public void notShow()
  {
    // Same population as afterShow, but with no arrange, re-add, visibility change or layout.
    qbe.addSelColumnsFromVector(selColumns);
    qbe.restoreConditions();
    tableViewer.addTableWindowsBypsqlTables(vPsqlTables);
    tableViewer.addJoinLines(psqlQuery.getPsqlJoinsVector());
    tableViewer.addSelectedItemByColumns(selColumns);
    if (!tableViewer.modifiedWhileInit)
    {
      setNotModified();
    }
  }

  public boolean hasStateChangeListeners()
  {
    if (stateChangeListeners.size() > 0)
      return true;
    return false;
  }

  /**
   * return the vector holding the chain of And operator and values
   */
  public Vector getAndExpressionVector()
  {
  	return vAndExpression;
  }

  /**
   * return the vector holding the chain of Having operator and values
   */
  public Vector getHavingExpressionVector()
  {
  	return vHavingExpression;
  }

  /**
   * get all of the join information in forms of PsqlJoin objects
   * @return PsqlJoin objects in Vector, empty if there is no join
   */
  public Vector getPsqlJoinVector()
  {
    // A new PsqlJoin is built from the current join lines on every call. The result is an empty
    // vector when there is no chain.
    Vector vReturn = new Vector();
    Vector vJLChain = tableViewer.getJoinLineChain();
    if (vJLChain != null)
    {
      int i = 0, size=vJLChain.size();
      JoinLine joinLine;
      PsqlJoin psqlJoin;
      for (; i < size; i++)
      {
        joinLine = (JoinLine)vJLChain.elementAt(i);
        psqlJoin=new PsqlJoin(vPsqlTables, joinLine.getWindowFrom().getPsqlTable(),
            joinLine.getWindowTo().getPsqlTable(), joinLine.getColumnFrom(),
            joinLine.getColumnTo(),joinLine.getOperator());
        psqlJoin.setOuterJoin(joinLine.getOuterJoin());
        psqlJoin.setSql92(joinLine.isSql92());
        vReturn.addElement(psqlJoin);
      }
    }
    return vReturn;
  }

  public void setParameterVector(Vector v)
  {
    parameterVector = v;
  }

  public PsqlSelColumn getSelColumnByName(String name)
  {
    PsqlSelColumn selCol;
    for (int i = 0, size = selColumns.size(); i < size; i++)
    {
      selCol = (PsqlSelColumn)selColumns.elementAt(i);
      if (selCol.getName().equals(name))
        return selCol;
    }
    return null;
  }
}
