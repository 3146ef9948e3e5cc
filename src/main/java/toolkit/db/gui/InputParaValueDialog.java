/*
 * Shows a dialog in which the user types values for the IN parameters held in a vector, and writes
 * those values back into the parameter objects when OK is clicked. The constructor stores the
 * owner frame, the parameter vector and the date/time format. It then calls initControls, which
 * loads the dialog layout from a resource, wires the buttons and calls initData to fill a
 * three-column grid with one row per IN parameter. Because rows skip the other parameters,
 * paraIndex maps each grid row back to its position in the vector. Typed values are checked per
 * row by isValid, and moving to another row shows a sample value in the prompt label.
 */
package toolkit.db.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.PropRowTextChangedListener;
import guitools.gridbox.PropRowValidationChecker;
import guitools.gridbox.SimpleTextGridBox;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.DateTimeFormat;
import toolkit.db.ParaInterface;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

/**
 * dialog to prompt for the value for the parameters.
 */
public class InputParaValueDialog extends JEditorDialog
                               implements ActionListener, PropRowValidationChecker,PropRowTextChangedListener, GridBoxListener {
  /**
   * Set by clickOK and cleared by clickCancel, so after the dialog is hidden the caller reads
   * isOKClicked to learn whether the vector was updated.
   */
  private boolean okClicked = false;
  Frame frame = null;
  Dialog dialog = null;
  Button      btnOK;
  Button      btnCancel;
  Button      btnHelp;
  Label       promptLabel = null;
  CompHolder  holdPanel   = null;
  SimpleTextGridBox grid  = null;
  String columnNames[]    = {
    JResource.getDlgText ("InputParaValueDialog", "name"),
    JResource.getDlgText ("InputParaValueDialog", "value"),
    JResource.getDlgText ("InputParaValueDialog", "type") };
  /**
   * The widths match columnNames and bEditable position by position, so only the value column
   * (index 1, the same as valueColumn) can be edited.
   */
  int columnWidths[]      = new int[] { 100, 157, 100 };
  boolean bEditable[]     = {false, true, false};
  int valueColumn         = 1;
  protected Vector vecParams  = null;
  protected DateTimeFormat dtFormat = null;
  /**
   * Grid row to vector index. For a vector [OUT, IN, IN] the rows map to {1, 2}. The array is
   * sized to the whole vector, so the slots after the last IN row stay 0 and must not be read.
   */
  protected int[] paraIndex   = null;
  static final int ID_HELP                  = 148;
  protected ProcInfo proc = null;

  /**
   * closes the window, removes the registrations.
   */
  public void close() {
   // Unregisters every listener this dialog added in initData and initControls before the window
   // is disposed.
   grid.removeTextChangedListener(this);
   grid.removeListener(this);
   grid.setTextValidationChecker(null);

    btnOK.removeActionListener(this);
    btnCancel.removeActionListener(this);
    btnHelp.removeActionListener(this);

    dispose();
  }

  /**
   * handles OK clicked
   */
  public void clickOK() {
    okClicked = true;
    int i=0;
    int c = grid.numberOfRows();
    ParaInterface pi = null;

   String ss = null;
   // Row i is written back through paraIndex[i], so the value goes to the parameter it was read
   // from even when non-IN parameters sit between rows.
   for(i=0;i<c;i++)
   {
     pi = (ParaInterface)vecParams.elementAt(paraIndex[i]);
     ss = grid.getTextAt(valueColumn,i);
     pi.setValue(ss);
     vecParams.setElementAt(pi,paraIndex[i]);
   }

    // Only hides the window, unlike clickCancel, which goes through close; the listener
    // registrations stay in place.
    setVisible(false);
  }

  public boolean isValid(Object parent, int col, int row,String newValue) {
    // Delegates the check to ProcParaInfo with this row's parameter and the date/time format, and
    // beeps through the owner frame's toolkit when the value is rejected.
    boolean bRet = ProcParaInfo.isValid((ParaInterface)vecParams.elementAt(paraIndex[row]),newValue,dtFormat);
    if(!bRet)
    {
      frame.getToolkit().beep();
    }
    return bRet;
  }

  public void markedRow(GridBox parent, int row, boolean marked) {
  }

  /**
   * constructor of InputParaValueDialog.
   * @param frame java.awt.Frame, owner frame for the dialog
   * @param title specifies title of the dialog
   * @param vec specifies params
   * @param dtFm the date/time format
   */
  public InputParaValueDialog (Frame frame, String title
                              ,Vector   vec
                              ,DateTimeFormat dtFm
                              ) {

    super();
    // These fields must be set before initControls, because the resource is read against frame and
    // initData reads vecParams.
    this.frame = frame;
    vecParams = vec;
    dtFormat = dtFm;

    initControls();
    // Appends the given title to the title that the resource layout supplies, separated by " - ".
    dialog.setTitle (dialog.getTitle () + " - " + title);
  }

  public ProcInfo getProcedure() {
    return proc;
  }

  public void clickHelp() {
    JHelp.helpLink (ID_HELP);
  }

  void initData() {
    grid = new SimpleTextGridBox(columnNames, columnWidths, bEditable);
    for (int i=0; i<grid.numberOfColumns(); i++)
      grid.setMarkable (i, true);

    grid.setTextValidationChecker(this);
    grid.addTextChangedListener(this);
    grid.addListener(this);

   int cols = vecParams.size();
   String ss[] = null;
   int j = 0;
   ParaInterface pi = null;
   paraIndex = new int[cols];

   // Only IN parameters get a row, and j counts rows, so each row is inserted after the previous
   // one.
   for (int i=0; i<cols; i++) {
     pi = (ParaInterface)vecParams.elementAt(i);
     if(pi.isINParameter()){
       ss = new String[3];
       ss[0] = pi.getName();
       ss[1] = pi.getValue();
       ss[2] = pi.getSQLTypeName();

       grid.insertTextsAt(ss, j);
       paraIndex[j] = i;
       j++;
     }
   }
  }
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    // Any source other than OK or Cancel is treated as the Help button.
    if (obj == btnOK)
      clickOK();
    else if (obj == btnCancel)
      clickCancel();
    else
      clickHelp();
  }

  public void columnsMoved(GridBox parent) {
  }

  public void currentChanged(GridBox parent) {
   // Updates the prompt with a sample value for the current row's parameter, formatted with the
   // dialog's date/time format.
   int row      = grid.getCurrentRow();
   ParaInterface pi = (ParaInterface)vecParams.elementAt(paraIndex[row]);
   promptLabel.setText(JResource.getMessage
     ("CAT_PROCEDURE_ADD_7",ProcParaInfo.getSampleValue(pi,dtFormat)));
  }

  public void clickCancel() {
    this.okClicked = false;
    close();
  }

  public void textChanged(Object parent, int col, int row, String oldData, String newData) {
  }

  public boolean isOKClicked() {
    return okClicked;
  }

  public void initControls() {
    JGUIReg reg = JResource.readComponent(getClass(), "InputParaValueDialog", frame);
    dialog = (Dialog)reg.getRootComponent();
    // The dialog root comes from the layout read for this class and is handed to the superclass
    // before the UI resources are applied and the dialog is centred.
    super.setDialog(dialog);
    setUIResource();
    center();

    btnOK      = (Button)reg.getComponent("btnOK");
    btnCancel  = (Button)reg.getComponent("btnCancel");
    btnHelp    = (Button)reg.getComponent("btnHelp");
    //set listener
    btnOK.addActionListener(this);
    btnCancel.addActionListener(this);
    btnHelp.addActionListener(this);
    promptLabel =(Label)reg.getComponent("lblPrompt");
    holdPanel  = (CompHolder)reg.getComponent("holdPanel");
    //show the grid
    initData();
    holdPanel.add(grid);
  }
}
