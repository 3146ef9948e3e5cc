package guitools.psql;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.Rectangle;

import toolkit.db.PsqlQuery;

import jet.JResource;

/**
 * The frame of a query editor. It holds one PSQL above a strip of 34 pixels at the bottom, where
 * its host places buttons; the PSQL's menus go into the frame's menu bar.
 */
public class PsqlFrame extends Frame {
  static final int BUTTON_STRIP = 34;

  private static Rectangle defaultBounds = new Rectangle(50, 50, 580, 466);
  private static int psqlCount = 0;

  private PSQL psql = null;
  private boolean useMenuBar;

  /**
   * The number of query frames opened so far, used to name new queries.
   */
  public static int getPsqlCount() {
    return psqlCount;
  }

  public static void setDefaultBounds(Rectangle r) {
    defaultBounds = new Rectangle(r);
  }

  public PsqlFrame(boolean useMenuBar) {
    super(JResource.getDlgText("Psql", "qry"));
    this.useMenuBar = useMenuBar;
    psqlCount++;
    setLayout(null);
    setBackground(PsqlTools.BACKGROUND);
    setBounds(defaultBounds);
  }

  /**
   * Makes the PSQL that edits the query. Its menus are added to the menu bar by the caller.
   */
  public void setQuery(PsqlQuery query) {
    if (psql != null)
      remove(psql);
    psql = new PSQL(query);
    psql.setFrame(this);
    psql.setUseMenuBar(useMenuBar);
    MenuBar menuBar = new MenuBar();
    psql.setMenuBar(menuBar);
    if (useMenuBar)
      setMenuBar(menuBar);
  }

  public PSQL getPSQL() {
    return psql;
  }

  /**
   * Puts the PSQL into the frame and lays it out, with the split between its table view and its
   * QBE view at the default place.
   */
  public void displayPsql() {
    if (psql == null)
      return;
    add(psql);
    doLayout();
    psql.setVisible(true);
    validate();
    psql.resetLayout();
  }

  /**
   * Tells the PSQL's state listeners that the editor goes away, so its host can let go of it; a
   * frame disposed already tells nobody again.
   */
  public void dispose() {
    if (psql != null && isDisplayable())
      psql.sendToPsqlStateChangeListeners("Dispose PSQL", true, null);
    super.dispose();
  }

  public void doLayout() {
    super.doLayout();
    if (psql != null) {
      Insets in = getInsets();
      psql.setBounds(in.left, in.top, getSize().width - in.left - in.right,
          Math.max(0, getSize().height - in.top - in.bottom - BUTTON_STRIP));
    }
  }
}
