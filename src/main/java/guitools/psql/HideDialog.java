/*
 * Modal dialog that splits the selected columns between a shown list on the left and a hidden list
 * on the right, then writes that split back as hide flags. The constructor adopts the caller's two
 * vectors, and init lays out the labels and buttons and shows the dialog. The lists are added and
 * filled only in windowOpened. Arrow buttons and list actions, routed through HideDialogListener,
 * move entries between the vectors and lists in step. OK applies the flags through setHide before
 * disposing.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.PsqlSelColumn;

class HideDialog extends Dialog implements WindowListener {

  Button btnOK = new Button(JResource.getDlgText("Public","ok"));
  Button btnCancel = new Button(JResource.getDlgText("Public","cancel"));
  Button btnHelp = new Button(JResource.getDlgText("Public","help"));

  Button btnMoveRight = new Button(">");
  Button btnMoveLeft = new Button("<");

  List listLeft = new List(10,false);
  List listRight = new List(10,false);

  PSQL psql;
  /**
   * Replaced by the constructor's arguments, so moves edit the caller's vectors in place. Each
   * List must keep its items in the same order as its vector, because moves pair them by index.
   */
  Vector leftColumns = new Vector();
  Vector rightColumns = new Vector();

  public void initCancelButton() {
    this.initButton(btnCancel,210,243,75,24);
  }

  public void initList(List listOne,int x,int y,int width,int hight) {
    listOne.setBounds(x,y,width,hight);
    this.add(listOne);
    // An AWT List fires an action on a double-click or on Enter over an item, and the listener
    // turns that into a move to the other list.
    listOne.addActionListener(new HideDialogListener(psql,this));
  }

  public void initLeftList() {
    this.initList(listLeft,15,45,215,185);
    this.addVecterItemToList(this.listLeft,leftColumns);
  }

  public void initRightList() {
    this.initList(listRight,270,45,215,185);
    this.addVecterItemToList(this.listRight,rightColumns);
  }

  public void initHelpButton() {
    this.initButton(btnHelp,295,243,75,24);
  }

  public HideDialog(PSQL parent,Vector columns1,Vector columns2) {
    super(parent.getFrame(),JResource.getDlgText("HideDlg","ttl"),true);
    this.psql = parent;
    this.leftColumns = columns1;
    this.rightColumns = columns2;
    this.init();
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    closeDialog();
  }

  public void initButton(Button btnOne,int x,int y,int width,int hight) {
    btnOne.setBounds(x,y,width,hight);
    this.add(btnOne);
    btnOne.addActionListener(new HideDialogListener(psql,this));
  }

  public void initLeftButton() {
    this.initButton(btnMoveLeft,240,150,20,20);
  }

  public void initRightButton() {
    this.initButton(btnMoveRight,240,100,20,20);
  }

  public void doOK() {
        // Left entries are unhidden before right entries are hidden. Each column and its
        // criteria-box column change only when that criteria column is found.
        setHide(leftColumns,false);
        setHide(rightColumns,true);
        closeDialog();
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
    // The lists are hidden while they are added and filled, then shown again, so they appear only
    // with their items in place.
    this.listLeft.setVisible(false);
    this.listRight.setVisible(false);
    this.initLeftList();
    this.initRightList();
    this.listLeft.setVisible(true);
    this.listRight.setVisible(true);
  }

  public void doLeftButton() {
    this.moveVectorAndList(leftColumns,listLeft,
                                 rightColumns,listRight);
  }

  /**
   * Each entry's label depends on its table. A column without a table uses its show name.
   * Otherwise it uses the mapping name when psql asks for it, or else "table . column". Elements
   * that are not PsqlSelColumn are skipped without adding an item.
   */
  public void addVecterItemToList(List listOne,Vector columns) {
      int cConnections = columns.size();
      for (int iconnect=0; iconnect<cConnections; iconnect++) {
        try {
          PsqlSelColumn selCol = (PsqlSelColumn) columns.elementAt(iconnect);

          if(selCol.table == null) {
            listOne.addItem(selCol.getShowName());
          } else {
            if(psql.isShowMappingName())
              listOne.addItem(selCol.getSuperShowName());
            else
              listOne.addItem(selCol.table.getName() + " . " + selCol.getName());
          }

        } catch (ClassCastException cce) {
        } catch (ArrayIndexOutOfBoundsException aeoob) {
        }
      }
  }

  public void doRightButton() {
    this.moveVectorAndList(rightColumns,listRight,leftColumns,listLeft);
  }

  public void moveVectorAndList(Vector columnsTo ,List listTo,
                                Vector columnsFrom,List listFrom) {
    // Selected indexes are handled from highest to lowest, so removing one entry does not shift
    // the positions of those still to be moved.
    int[] indexes = listFrom.getSelectedIndexes();

    for(int i = indexes.length-1; i>=0; i--) {
      listTo.addItem(listFrom.getItem(indexes[i]));
      columnsTo.addElement(columnsFrom.elementAt(indexes[i]));
      listFrom.delItem(indexes[i]);
      columnsFrom.removeElement(columnsFrom.elementAt(indexes[i]));

      // The same position is reselected, or the last entry if the removed one was last, so
      // repeated clicks keep moving entries. For example, with 3 entries and index 2 moved, 2
      // entries remain and index 1 is selected.
      int cFrom = columnsFrom.size();
      if(indexes[i] < cFrom ) {
        listFrom.select(indexes[i]);
      } else {
        if(cFrom > 0)
          listFrom.select(cFrom-1);
      }
    }
  }

  public void closeDialog() {
    this.dispose();
  }

  public void init() {
    // With a null layout, every child sits at the absolute bounds given in the init helpers,
    // inside a 500 by 280 dialog.
    setLayout(null);
    setResizable(false);

    setBackground(UIResource.getColor("Control Background"));
    setForeground(UIResource.getColor("Control Foreground"));
    setFont(UIResource.getFont("Control Font"));

    initLeftLabel();
    initRightLabel();

    initLeftButton();
    initRightButton();

    this.initOKButton();
    this.initCancelButton();
    this.initHelpButton();

    if(leftColumns.size()>0)
      listLeft.select(0);

    setBounds(100,110,500,280);
    // The listener is registered before showing, so windowOpened fills the lists. Because the
    // dialog is modal, setVisible blocks the constructor until the dialog is disposed.
    addWindowListener(this);
    setVisible(true);
  }

  public void windowIconified(WindowEvent e) {
  }

  public void initLabel(String name,int x,int y,int width,int hight) {
    Component labelOne = new Label(name);
    labelOne.setBounds(x,y,width,hight);
    this.add(labelOne);
 }

 public void initLeftLabel() {
    this.initLabel(JResource.getDlgText("HideDlg","disp"),15,25,215,20);
 }

 public void initRightLabel() {
    this.initLabel(JResource.getDlgText("HideDlg","hide"),270,25,215,20);
 }

  public void setHide(Vector columns,boolean hidden) {
    int cColumn = columns.size();

    for(int i=0; i<cColumn; i++) {
      PsqlSelColumn selColumn = (PsqlSelColumn) columns.elementAt(i);
      // The column's position in psql's selected-column vector is used as the index into the
      // criteria box, so both must list columns in the same order. Flags are set and psql marked
      // modified only when the criteria column is non-null.
      int cPsqlSelCol = psql.getPsqlSelColumnsVector().indexOf(selColumn);
      CritBoxCol  col = (CritBoxCol)
                                 psql.getQbe().getCritBox().getColumn(cPsqlSelCol);

      if(col != null) {
        selColumn.setHide(hidden);
        col.setHidden(hidden);
        psql.setModified();
      }
    }
  }


  public void doHelp() {
    JHelp.helpLink(119);
  }

  public void initOKButton() {
    this.initButton(btnOK,125,243,75,24);
  }
}
