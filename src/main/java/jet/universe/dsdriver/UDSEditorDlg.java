/*
 * AWT dialog that edits one UDSDriver in place, taking either a full URL or separate scheme, class
 * name and parameters, chosen by two radio checkboxes. InitControls builds the widgets from a
 * stored component description and registers this object as listener. The three-argument
 * constructor then fills the fields from the driver. clickOK checks the name against
 * UDSDriverManager, writes the input into that same UDSDriver, checks the scheme and tries to load
 * the class, and records acceptance in bIsOk before closing. Callers read isOKClick after
 * showDialog to decide whether to keep the result.
 */
package jet.universe.dsdriver;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.DialogLayout;
import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jet.JResource;

public class UDSEditorDlg extends JEditorDialog implements ActionListener, ItemListener, TextListener{

    Frame frame = null;
    DialogLayout layout;

    Checkbox urlCheckbox;
    TextEditor driverNameField;
    TextEditor urlField;
    TextEditor classNameField;
    Choice schemeChoice;
    TextEditor paramsField;
    Checkbox driverCheckbox;
    Button btnOK;
    Button btnCancel;

    protected boolean bIsOk = false;
    /**
     * Edited in place, so the caller sees the changes through its own reference, and getDriver
     * returns this same object.
     */
    UDSDriver dsdriver;
    /**
     * True when adding, so the duplicate-name check also applies to the driver's current name.
     */
    boolean isNew;

public UDSDriver getDriver() {
    return dsdriver;
}

public void clickOK(){
    boolean bURL = urlCheckbox.getState();

    String strDriverName = driverNameField.getText();

    //Error: DriverName should not contain '='
    if(strDriverName.indexOf(UDSDriver.driverDelimiter) >= 0){
      // A '=' in the name would move the split point when parseDriver reads the saved name=URL
      // line back, because it splits at the first '='.
      MsgBox.promptError(frame, JResource.getMessage("CAT_DSDRV_MSG_1"));
      return;
    }

    // the new driver was the same as that in the list
    if ( (isNew || !strDriverName.equalsIgnoreCase(dsdriver.getDriverName()))
           && UDSDriverManager.getDriverByName(strDriverName) != null) {
      // When editing, keeping the same name (ignoring case) skips the lookup, so the driver does
      // not collide with itself; a new driver or a renamed one is rejected if any existing name
      // matches ignoring case.
      MsgBox.promptError(frame, JResource.getMessage("CAT_DSDRV_EXCP_12", strDriverName));
      return;
    }

    // The name is written before the URL or field checks, so it stays changed even if a later
    // check rejects the input.
    dsdriver.setDriverName(strDriverName);

    if(bURL){
      String strURL = urlField.getText();

      if(strURL == null || strURL.length() == 0){
    MsgBox.promptError(frame, JResource.getMessage("CAT_DSDRV_MSG_3"));
    return;
      }

      try{
    // setURL replaces scheme, class name and params together; its format exception message is
    // shown to the user.
    dsdriver.setURL(strURL);
      }catch(UDSDriverFormatException e){
    MsgBox.promptError(frame, e.getMessage());
    return;
      }
    }else{
      String strClassName = classNameField.getText();

      if(strClassName == null || strClassName.length() == 0){
    MsgBox.promptError(frame, JResource.getMessage("CAT_DSDRV_MSG_4"));
    return;
      }

      // The only scheme offered is jrquery (see InitData).
      dsdriver.setScheme(schemeChoice.getSelectedItem());
      dsdriver.setClassName(strClassName);

      // parameters are optional
      dsdriver.setParamsString(paramsField.getText());
    }

    //check schema whether is valid
    if (!dsdriver.getScheme().equalsIgnoreCase(UDSDriver.strJRQueryScheme)) {
      // Both input modes end here, so a URL with another scheme, e.g. "odbc:/a.B", is rejected.
      MsgBox.promptError(frame, JResource.getMessage("CAT_DSDRV_MSG_5"));
      return;
    }

    //check classname whether available
    String strClassName = dsdriver.getClassName();
    try{
      // Class.forName loads and initializes the class; ClassNotFoundException only warns and the
      // dialog still closes as accepted, while any other exception keeps the dialog open.
      Class.forName(strClassName);
    }catch(ClassNotFoundException e){
      MsgBox.promptWarning(frame, JResource.getMessage("CAT_DSDRV_MSG_6",strClassName));
      bIsOk = true;
      dispose();
    }catch(Exception e){
      MsgBox.promptWarning(frame, JResource.getMessage("CAT_DSDRV_MSG_7",strClassName));
      return;
    }

    bIsOk = true;
    dispose();
}

public UDSEditorDlg(Frame frame) {
    this.frame = frame;
    InitControls();
    center();
}

public void itemStateChanged(ItemEvent e) {

  Object item = e.getSource();
  // URL mode enables only the URL field; driver mode enables scheme, class name and params
  // instead.
  if(item == urlCheckbox){
    urlField.setEnabled(true);
    paramsField.setEnabled(false);
    schemeChoice.setEnabled(false);
    classNameField.setEnabled(false);
    paramsField.setEnabled(false);
  }
  else if(item == driverCheckbox){
    urlField.setEnabled(false);
    paramsField.setEnabled(true);
    schemeChoice.setEnabled(true);
    classNameField.setEnabled(true);
    paramsField.setEnabled(true);
   }
}

public UDSEditorDlg(Frame frame, UDSDriver dsdriver, boolean bNew) {
    this(frame);

    // Assigned after this(frame) so the controls exist before InitData fills them.
    this.dsdriver = dsdriver;
    isNew = bNew;
    InitData();
}
protected void InitData() {
    // jrquery is the only item and is preselected, so a new driver gets it.
    schemeChoice.add(UDSDriver.strJRQueryScheme);
    schemeChoice.select(0);
    if(dsdriver != null){
    driverNameField.setText(dsdriver.getDriverName());
    // Both the URL field and the separate fields are filled, so either mode shows the current
    // values.
    urlField.setText(dsdriver.getURL());
    String scheme = dsdriver.getScheme();
    int nCount = schemeChoice.getItemCount();
    for(int i=0; i<nCount; i++){
      if(schemeChoice.getItem(i).equalsIgnoreCase(scheme)){
        schemeChoice.select(i);
        break;
      }
    }

      classNameField.setText(dsdriver.getClassName());
      paramsField.setText(dsdriver.getParamsString());
    }
}

public void actionPerformed(ActionEvent e) {

    Object item = e.getSource();
    if(item == btnOK){
      clickOK();
    }
    else if(item == btnCancel){
      clickCancel();
    }
}

public void clickCancel() {
    bIsOk = false;
    dispose();
}

public boolean isOKClick() {
    return bIsOk;
}

public void dispose() {
    // Removes the listeners added in InitControls before the dialog is released.
    btnOK.removeActionListener(this);
    btnCancel.removeActionListener(this);
    driverNameField.removeTextListener(this);

    urlCheckbox.removeItemListener(this);
    driverCheckbox.removeItemListener(this);

    super.dispose();
}

public void textValueChanged(TextEvent e) {
    Object item = e.getSource();
    if(item == driverNameField){
      String text = driverNameField.getText().trim();
      // OK is enabled only while the trimmed name is non-empty.
      btnOK.setEnabled(text != null && text.length() != 0);
    }
}

protected boolean InitControls() {

    // The layout is read from a resource keyed by this class and "UDSEditorDlg".
    JGUIReg gr = JResource.readComponent(this.getClass(),"UDSEditorDlg",frame);

    super.setDialog((Dialog)gr.getRootComponent());

    setUIResource();

    urlCheckbox = (Checkbox)gr.getComponent("chcURL");
    driverNameField = (TextEditor)gr.getComponent("fldDriverName");
    urlField = (TextEditor)gr.getComponent("fldURL");
    classNameField = (TextEditor)gr.getComponent("fldClassName");
    schemeChoice = (Choice)gr.getComponent("lstScheme");
    paramsField = (TextEditor)gr.getComponent("fldParams");
    driverCheckbox = (Checkbox)gr.getComponent("chcDriver");
    btnOK = (Button)gr.getComponent("btnOK");
    btnCancel = (Button)gr.getComponent("btnCancel");

    // The shared group makes the two checkboxes mutually exclusive; URL mode starts selected.
    CheckboxGroup checkboxGroup = new CheckboxGroup();
    urlCheckbox.setCheckboxGroup(checkboxGroup);
    driverCheckbox.setCheckboxGroup(checkboxGroup);

    urlCheckbox.setState(true);

    btnOK.addActionListener(this);
    btnCancel.addActionListener(this);
    driverNameField.addTextListener(this);

    urlCheckbox.addItemListener(this);
    driverCheckbox.addItemListener(this);

    addExitListener();

    return true;
}
}
