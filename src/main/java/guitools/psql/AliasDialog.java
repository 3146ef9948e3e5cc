/*
 * Asks the user for a new alias to replace an existing one. The constructor loads the layout from
 * the "AliasDialog" definition and fetches its labels, text field and buttons by name; init then
 * fills in the texts and registers this object as listener. Each edit of the field checks the
 * trimmed text with the NameValidJudger to enable or disable OK. OK stores the trimmed text and
 * clears isCanceled. Cancel or closing the window leaves isCanceled true, so getAlias is
 * meaningful only when isCanceled returns false.
 */
package guitools.psql;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.JResource;
import jet.util.JHelp;

public class AliasDialog extends JEditorDialog
    implements ActionListener, WindowListener, TextListener {
        String originalAlias = null;
    String alias = null;
    String title = null;
    String message = null;
    NameValidJudger judger = null;
    /**
     * Starts true, so any close that does not go through doOk counts as a cancel.
     */
    boolean isCanceled = true;

    private Label label1 = null;
    private Label label2 = null;
    private Label aliasLabel = null;
    private TextEditor aliasField = null;
    Button btnOk = null;
    Button btnCancel = null;
    Button btnHelp = null;

    private String desc = null;

    public AliasDialog(Frame parent,
                       String originalAlias,
                       NameValidJudger judger ) {
        this.originalAlias = originalAlias;
        this.judger = judger;

        title = JResource.getMessage("PSQL_6", originalAlias);
        message = JResource.getMessage("PSQL_7");



        // read definition file
        JGUIReg dialogXML = JResource.readComponent(getClass(), "AliasDialog", parent);
        Dialog d = (Dialog) dialogXML.getRootComponent();
        super.setDialog(d);
        setUIResource();

        // now we have all the components
        label1 = (Label) dialogXML.getComponent("lab1");
        label2 = (Label) dialogXML.getComponent("lab2");
        aliasLabel = (Label) dialogXML.getComponent("labAlias");
        aliasField = (TextEditor) dialogXML.getComponent("tfdAlias");

        btnOk = (Button) dialogXML.getComponent("btnOk");
        btnCancel = (Button) dialogXML.getComponent("btnCancel");
        btnHelp = (Button) dialogXML.getComponent("btnHelp");

        // Appends the original alias in double quotes to the title from the definition; for
        // example, title T and alias abc give T "abc".
        d.setTitle(d.getTitle() + " \"" + originalAlias + "\"");
        center();
        init();
    }

    public void init() {
        // set text
        label1.setText(title);
        label2.setText(message);
        aliasLabel.setText(JResource.getMessage("PSQL_8", originalAlias));
        aliasField.setText(originalAlias);
        aliasField.selectAll();

        // Only text changes update the OK button. init does not call updateOkButton, so until the
        // first edit OK keeps whatever enabled state it already has.
        aliasField.addTextListener(this);
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        btnHelp.addActionListener(this);
        addWindowListener(this);
    }


    public void windowOpened(WindowEvent windowEvent) {
        aliasField.requestFocus();
    }

    public String getAlias() {
        return alias;
    }

    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();

        if (src == btnOk) {
            doOk();
        } else if (src == btnCancel) {
            doCancel();
        } else if( src == btnHelp ) {
            JHelp.helpLink(123);

        }
    }

    public void doOk() {
        // Stores the trimmed field text, the same text the judger checked.
        alias = aliasField.getText().trim();
        isCanceled = false;
        dispose();
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void doCancel() {
        isCanceled = true;
        dispose();
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    /**
     * Closing the window from its frame is handled exactly like Cancel.
     */
    public void windowClosing(WindowEvent event) {
        doCancel();
    }

    public void windowDeactivated(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    /**
     * OK is enabled only for non-empty text that a non-null judger accepts. For example, a field
     * holding only spaces trims to an empty string and disables OK without consulting the judger.
     */
    private void updateOkButton(String aliasText){
        btnOk.setEnabled( aliasText != null && aliasText.length() > 0
                && judger != null && judger.isNameValid(aliasText) );
    }

    public void textValueChanged(TextEvent e) {
        updateOkButton(aliasField.getText().trim());
    }
}
