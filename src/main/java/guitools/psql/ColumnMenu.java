/*
 * Builds the column menu for a PSQL frame. Each add method creates one item or submenu, appends
 * it, and registers the single ColumnMenuListener built in the constructor. CreateEntireMenu calls
 * these methods in display order. Items added directly to this menu start disabled, while the sort
 * and function entries inside the submenus keep the default enabled state.
 */
package guitools.psql;

import java.awt.Menu;
import java.awt.MenuItem;

import jet.JResource;

public class ColumnMenu extends Menu
{
  public PSQL psql;
  public Menu menuSortColumn, menuFunction;
  public MenuItem miAscending, miDescending, miCount, miSum, miMin,
    miMax, miAvg, miCreateComputedColumn, miHideColumn, miUnhideColumn,
    miSelectHiddenColumn, miDeleteColumn;

  public void addCreateComputedColumnItem() {
    miCreateComputedColumn = new MenuItem( JResource.getDlgText("Psql", "crtCompCol") );
    miCreateComputedColumn.setEnabled( false );
    add( miCreateComputedColumn );
    miCreateComputedColumn.addActionListener( lsn );
  }
  public void addHideColumnItem() {
    miHideColumn = new MenuItem( JResource.getDlgText("Psql", "hideCol") );
    miHideColumn.setEnabled( false );
    add( miHideColumn );
    miHideColumn.addActionListener( lsn );
  }

  /**
   * The field initializer runs before the constructor body, so lsn is null only during
   * construction; add methods called after the constructor get the real listener.
   */
  protected ColumnMenuListener lsn = null;
  public ColumnMenu( PSQL parentFrm)
  {
    super( JResource.getMenuLabel("ColumnTag"));
    this.psql = parentFrm;
    // The listener receives both the frame and this menu, and one instance serves every item.
    lsn = new ColumnMenuListener(psql, this);
  }
  /**
   * Requires addSortColumnMenu to run first; until then menuSortColumn is null and this throws a
   * NullPointerException.
   */
  public void addAscendingItem() {
    miAscending = new MenuItem( "Ascending" );
    menuSortColumn.add( miAscending );
    miAscending.addActionListener( lsn );
  }
  public void addDescendingItem() {
    miDescending = new MenuItem( "Descending" );
    menuSortColumn.add( miDescending );
    miDescending.addActionListener( lsn );
  }
  public void addUnhideColumnItem() {
    miUnhideColumn = new MenuItem( JResource.getDlgText("Psql", "unhideCol") );
    miUnhideColumn.setEnabled( false );
    add( miUnhideColumn );
    miUnhideColumn.addActionListener( lsn );
  }
  public void addSelectHiddenColumnItem() {
    miSelectHiddenColumn = new MenuItem( JResource.getDlgText("Psql", "selHideCol" ) );
    miSelectHiddenColumn.setEnabled( false );
    add( miSelectHiddenColumn );
    miSelectHiddenColumn.addActionListener( lsn );
  }
        /**
         * Like the other function items, this requires addFunctionMenu to run first so that
         * menuFunction is not null.
         */
        public void addCountItem() {
                miCount = new MenuItem( "Count" );
                menuFunction.add( miCount );
                miCount.addActionListener( lsn );
        }
        public void addSumItem() {
                miSum = new MenuItem( "Sum" );
                menuFunction.add( miSum );
                miSum.addActionListener( lsn );
        }
        public void addMinItem() {
                miMin = new MenuItem( "Min" );
                menuFunction.add( miMin );
                miMin.addActionListener( lsn );
        }
        public void addMaxItem() {
                miMax = new MenuItem( "Max" );
                menuFunction.add( miMax );
                miMax.addActionListener( lsn );
        }
        public void addAvgItem() {
                miAvg = new MenuItem( "Avg" );
                menuFunction.add( miAvg );
                miAvg.addActionListener( lsn );
        }
  public void addDeleteColumnItem() {
      miDeleteColumn = new MenuItem( JResource.getDlgText("Psql", "delCol" ) );
      miDeleteColumn.setEnabled( false );
      add( miDeleteColumn );
      miDeleteColumn.addActionListener( lsn );
  }
  public void addSortColumnMenu() {
    menuSortColumn = new Menu( "Sort Column" );
    add( menuSortColumn );
  }
  public void addFunctionMenu() {
    menuFunction = new Menu( "Function" );
    add( menuFunction );
  }
  /**
   * The order matters in two ways: it sets the order of entries on screen, and it creates each
   * submenu before the items placed in it.
   */
  public void CreateEntireMenu() {
      addCreateComputedColumnItem();
      addHideColumnItem();
      addUnhideColumnItem();
      addSelectHiddenColumnItem();
      addSortColumnMenu();
      addAscendingItem();
      addDescendingItem();
      addFunctionMenu();
      addCountItem();
      addSumItem();
      addMinItem();
      addMaxItem();
      addAvgItem();
      addDeleteColumnItem();
  }
}
