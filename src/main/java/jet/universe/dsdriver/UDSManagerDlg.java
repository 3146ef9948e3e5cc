/*
 * AWT dialog that lists the drivers by name, without the default one, and adds, edits or removes
 * them through UDSEditorDlg. Each change goes into UDSDriverManager's shared list at once. OK
 * saves that list to the drivers file. Cancel calls rollback, which rebuilds the list from the
 * file and so undoes every change made in this dialog. The list widget holds names only, and the
 * selected name is used to look the driver up again in the manager.
 */
package jet.universe.dsdriver;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

/*
数据源管理员
*/
public class UDSManagerDlg extends JEditorDialog implements ActionListener{

    private Button btnOK;
    private Button btnCancel;
    private Button btnHelp;
    List driverList;
    private Button btnAdd;
    Button removeButton;
    Button editButton;

private void clickOK() {
    // The in-memory list already holds every change, so saving it is all OK has to do.
    UDSDriverManager.Save();
    dispose();
}

private void CreateControls(Frame frame) {

    JGUIReg gr = JResource.readComponent(this.getClass(),"UDSManagerDlg",frame);

    super.setDialog((Dialog)gr.getRootComponent());
    setUIResource();
    btnOK = (Button)gr.getComponent("btnOK");
    btnOK.addActionListener(this);
    btnCancel = (Button)gr.getComponent("btnCancel");
    btnCancel.addActionListener(this);
    btnHelp = (Button)gr.getComponent("btnHelp");
    btnHelp.addActionListener(this);
    driverList = (List)gr.getComponent("lstDrivers");
    driverList.addActionListener(this);
    driverList.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // Remove and Edit are enabled only while an entry is selected.
          boolean ok = driverList.getSelectedIndex() >= 0;
          removeButton.setEnabled(ok);
          editButton.setEnabled(ok);
        }
      }
    );
    btnAdd = (Button)gr.getComponent("btnAdd");
    btnAdd.addActionListener(this);
    removeButton = (Button)gr.getComponent("btnRemove");
    removeButton.setEnabled(false);
    removeButton.addActionListener(this);
    editButton = (Button)gr.getComponent("btnEdit");
    editButton.setEnabled(false);
    editButton.addActionListener(this);
}
public UDSManagerDlg(Frame frame) {
    CreateControls(frame);
    InitData();
    addExitListener();
    center();
}
private void clickHelp() {
    JHelp.helpLink(145);
}
private void InitData() {
    boolean bDrivers = false;
    // This is the manager's shared list; the default driver stays in it but is not shown.
    Vector vec = UDSDriverManager.getDrivers();
    int nElem = vec.size();
    for(int i=0; i<nElem; i++){
      UDSDriver driver = (UDSDriver)vec.elementAt(i);
      if (driver.isDefaultDriver()) {
        // ignore default driver
        continue;
      }
      driverList.add(driver.getDriverName());
      bDrivers = true;
    }
    if(bDrivers){
      // The first entry is preselected so Edit and Remove work right away.
      driverList.select(0);
      removeButton.setEnabled(true);
      editButton.setEnabled(true);
    }
}
private void editDriver() {
    // The lookup ignores case and uses the same names the list shows.
    UDSDriver driver = UDSDriverManager.getDriverByName(driverList.getSelectedItem());

    UDSEditorDlg editor = new UDSEditorDlg((Frame)getParent(),driver,false);
    editor.showDialog();
    if(editor.isOKClick()){
      int nSelected = driverList.getSelectedIndex();
      // The editor may have renamed the driver, so the row at the same position is replaced with
      // the new name.
      driverList.replaceItem(driver.getDriverName(),nSelected);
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
    else if(item == btnHelp){
      clickHelp();
    }
    else if(item == btnAdd){
      clickAdd();
    }
    else if(item == removeButton){
      removeDriver();
    }
    else if(item == editButton){
      editDriver();
    }
    // double click on the list edits the driver
    else if (item == driverList) {
      editDriver();
    }
}
private void clickCancel() {
    // Rebuilding from the file undoes the adds, removes and edits made through this dialog.
    UDSDriverManager.rollback();
    dispose();
}
private void clickAdd() {
    UDSDriver driver = new UDSDriver();
    // An empty driver with bNew true makes the editor check its name against every existing name.
    UDSEditorDlg editor = new UDSEditorDlg((Frame)getParent(),driver,true);
    editor.showDialog();
    if(editor.isOKClick()){
      // The editor filled this same object; it is added to the manager only when accepted.
      UDSDriverManager.addDriver(driver);
      driverList.add(driver.getDriverName());
      // The new name is appended at the end, but the first row is the one selected.
      driverList.select(0);

      removeButton.setEnabled(true);
      editButton.setEnabled(true);
    }
}

private void removeDriver() {
    String selection = driverList.getSelectedItem();
    if(selection != null){
      // Removes by name from the manager, then the same string from the list widget.
      UDSDriverManager.removeDriver(selection);
      driverList.remove(selection);
      if(driverList.getItemCount()>0){
            driverList.select(0);
      }
      else{
            removeButton.setEnabled(false);
            editButton.setEnabled(false);
      }
    }
}
}
