package guitools.psql;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.util.Vector;

import toolkit.db.PsqlQuery;

/**
 * Colours, fonts and cursors shared by the query editor, and the copy of an editor's state into a
 * query.
 */
public class PsqlTools {
  public static final Color BACKGROUND = Color.lightGray;
  public static final Color DARK_BACKGROUND = Color.gray;
  public static final Color BRIGHT_BACKGROUND = Color.white;
  public static final Color FOREGROUND = Color.black;

  public static final Font psqlFont = new Font("Dialog", Font.PLAIN, 12);
  public static final Font psqlTitleFont = new Font("Dialog", Font.BOLD, 12);

  public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
  public static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();
  public static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

  /**
   * Set while one of the editor's modal dialogs is open, so that no second one is opened.
   */
  public static boolean isInModDlg = false;

  /**
   * Copies what the editor holds into the query: the QBE conditions (stored on each selected
   * column first), tables, selected, group by and order by columns, joins, the AND expression and
   * condition groups, the having expression, the options and the connection. The vectors are
   * copied, so later edits in the editor do not change the query.
   */
  public static void setQueryInfo(PSQL psql, PsqlQuery query) {
    psql.getQbe().getConditionsVector();

    query.vTables = copy(psql.getPsqlTablesVector());
    query.vSelCols = copy(psql.getPsqlSelColumnsVector());
    query.vGroupbySelCols = copy(psql.getGroupbySelColumns());
    query.vOrderbySelCols = copy(psql.getSortedSelColumn());
    query.setPsqlJoinsVector(psql.getPsqlJoinVector());
    query.vSCGrps = copy(psql.getSearchConditionGroups());
    query.sAndExpression = psql.getAndExpressionString();
    query.vAndExpression = copy(psql.getAndExpressionVector());
    query.sHavingExpression = psql.getHavingExpressionString();
    query.vHavingExpression = copy(psql.getHavingExpressionVector());

    query.bStateOfJoinOnForeignKeys = psql.getStateOfJoinOnForeignKeys();
    query.bStateOfJoinOnPrimaryKey = psql.getStateOfJoinOnPrimaryKey();
    query.bStateOfJoinOnLikeName = psql.getStateOfJoinOnLikeName();
    query.bStateOfShowTableNames = psql.getQbe().isShowTableName();
    query.bStateOfProhibitCartesianProducts = psql.getStateOfProhibitCartesianProducts();
    query.setShowMappingName(psql.isShowMappingName());
    query.setDistinct(psql.isDistinct());
    query.setConnectInfo(psql.getConnectInfoObj());
  }

  private static Vector copy(Vector v) {
    return (v == null) ? null : (Vector)v.clone();
  }
}
