/*
 * Collects a catalog file name and directory, checks them, and keeps the resolved path for the
 * caller. The constructor loads the controls from a GUI resource, attaches this object as the
 * listener, and fills in default values. Any text change re-evaluates whether OK is enabled. OK
 * runs validateAndResolve, which stores fullPathName and closes the dialog only when validation
 * passes. Browse copies a FileDialog choice into the editors, and dispose detaches every listener
 * before closing, so getFullPathName stays null unless OK succeeded.
 */
package jet.universe.browser.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import jet.JResource;
import jet.util.JHelp;
import jet.util.WildcardMatcher;

/**
 *  dialog for Create Catalog
 */
public class SetNewCatNameDlg extends JEditorDialog implements ActionListener,
    WindowListener,
    TextListener {

  /**
   * Parent frame, reused as the owner of the message boxes and the file dialog opened from here.
   */
  Frame frame;
  Button btnOK, btnCancel, btnHelp;
  TextEditor nameEditor, dirEditor;
  Button browseButton;
  
  String fullPathName = null;
  
/**
 *  Constructor of SetNewCatNameDlg
 *  @param parent the parent Frame for this dialog
 */
  public SetNewCatNameDlg(Frame parent) {

    frame = parent;
    // createControls must run first because registerListeners and setDefaultValues dereference the
    // buttons and editors it assigns.
    createControls();
    registerListeners();
    setDefaultValues();
    addWindowListener(this);
    center();
    setResizable(false);
  }

  public void windowDeactivated(WindowEvent e) {}
  public void windowClosing    (WindowEvent e) {dispose();}
/*
 *  Set default values for file name and directory
 */
  private void setDefaultValues(){

    nameEditor.setText(JResource.getMenuLabel("UnknownFileName") + ".cat");
    dirEditor.setText(System.getProperty("user.dir"));
  }

/*
 *  validateAndResolve path name
 */
  private boolean validateAndResolve(){

    String message = null;

    File dir = new File(dirEditor.getText());
    String name = nameEditor.getText();

    // An extension other than "cat" (compared case-insensitively) is treated as part of the name,
    // so "report.txt" becomes "report.txt.cat" while "data.CAT" is kept as is.
    int pointPosition = name.lastIndexOf(".");
    if (pointPosition != -1 ){
       if (!name.substring(pointPosition + 1).equalsIgnoreCase(".cat".substring(1))) {
          pointPosition = -1;
       }
    }
    if (pointPosition == -1) name += ".cat";

    if (!dir.isDirectory()) {
      message = JResource.getMessage("CAT_61");
    } else {
      // Only existing catalog files in the chosen directory are listed; a null or empty list skips
      // the clash check and lets validation succeed.
      String[] names = dir.list(new WildcardMatcher( "*" + ".cat", false ));
      if (names != null && names.length != 0){
        boolean bl = false;
        for (int i = 0; i < names.length; i++){
           // The comparison ignores case, so "Data.cat" clashes with an existing "data.CAT".
           if ( name.equalsIgnoreCase(names[i])) {
             bl = true;
          }
        }
        if (bl) {
           MsgBox msg = new MsgBox(frame,
                            JResource.getDlgText("SetNewCatNameDlg", "MsgTitle1"),
                                                   JResource.getMessage("CAT_52", name),
                                                   1);
           // A return code of 1 aborts validation and leaves the dialog open; any other answer
           // deletes the existing file before the path is accepted.
           if ( msg.getRetCode() == 1 ) return false;
           File file = new File( dir, name );
           try {
            file.delete();
          } catch (SecurityException e) {
            // A SecurityException from the delete is shown as an error and validation fails,
            // leaving fullPathName unset.
            message = e.toString();
          }
        } else {
          message = JResource.getMessage("CAT_60");
        }
      }
    }
    if (message != null) {
      MsgBox.promptError(frame, message);
      return false;
    }
    // The path is built only after every check has passed, so a failed attempt never overwrites an
    // earlier value.
    fullPathName =  (new File(dir, name)).getPath();
    return true;
  }

  /**
 *  Action handler for response to button pressing
 *  @param e ActionEvent
 */
  public void actionPerformed(ActionEvent e) {

    Object source = e.getSource();

    if (source == btnOK) {

      if (validateAndResolve()) {
         dispose();
      }
    } else if (source == btnCancel) {
      dispose();
    } else if (source == browseButton) {
      browseForFile();
    } else if (source == btnHelp) {
      JHelp.helpLink(94);
    }
  }
  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}

/**
 * This method is responsible for adding all components to this dialog
 */
  private void createControls() {

    JGUIReg gui = JResource.readComponent(this.getClass(), "SetNewCatNameDlg",
                                          frame);
    // The loaded root component becomes this dialog's window, so it must be set before
    // setUIResource and before any component lookup.
    super.setDialog((Dialog) gui.getRootComponent());
    setUIResource();

    btnOK = (Button) gui.getComponent("btnOK");
    btnCancel = (Button) gui.getComponent("btnCancel");
    btnHelp   = (Button) gui.getComponent("btnHelp");

    nameEditor    = (TextEditor) gui.getComponent("editName");
    dirEditor    = (TextEditor) gui.getComponent("editDir");
    browseButton =  (Button) gui.getComponent("btnBrowser");
  }

  /**
   *  Handler for Browse button
   */
  private void browseForFile() {
    FileDialog fd = new FileDialog(frame,
                                   JResource.getDlgText("SetNewCatNameDlg",
        "MsgTitle2"), FileDialog.LOAD);
    String strFileName = nameEditor.getText() ;
    // An empty name falls back to the same default name that setDefaultValues uses; otherwise
    // ".cat" is appended unless the name already ends with it in any case.
    if (strFileName.equals(""))
       strFileName = JResource.getMenuLabel("UnknownFileName") + ".cat";
    else {
        if (!strFileName.toUpperCase().endsWith(".cat".toUpperCase()))
                strFileName += ".cat";
    }
    fd.setFile(strFileName);
    fd.setDirectory(dirEditor.getText());
    fd.setVisible(true);

    String dir = fd.getDirectory();
    String file = fd.getFile();
    fd.dispose();

    // Both values are null when the file dialog is closed without a choice, so the editors are
    // left unchanged.
    if (dir != null && file != null) {
      nameEditor.setText(file);
      dirEditor.setText(dir);
    }
  }

  /**
 * Enable the OK button only when both the name and directory are filled in
 */
  private void updateOkState() {

    // For example, clearing the directory field disables OK even when a name is still present.
    btnOK.setEnabled(!nameEditor.getText().equals("") &&
                     !dirEditor.getText().equals(""));
  }

  /**
   * Handler for clean up
   */
  public void dispose() {

    // Listeners are removed before super.dispose so that no further events reach this object after
    // it closes.
    btnOK.removeActionListener(this);
    btnCancel.removeActionListener(this);
    browseButton.removeActionListener(this);
    btnHelp.removeActionListener(this);
    nameEditor.removeTextListener(this);
    dirEditor.removeTextListener(this);
    super.dispose();
  }

  /** This method is responsible for registering all listeners */
  private void registerListeners() {

    btnOK.addActionListener(this);
    btnCancel.addActionListener(this);
    browseButton.addActionListener(this);
    btnHelp.addActionListener(this);
    nameEditor.addTextListener(this);
    dirEditor.addTextListener(this);
  }

  public void windowIconified(WindowEvent e) {}

/**
 * TextListener call-back for changes in the text editors
 */
  public void textValueChanged(TextEvent evt) {

    updateOkState();
  }

  public String getFullPathName() {

     return fullPathName;
}

}
