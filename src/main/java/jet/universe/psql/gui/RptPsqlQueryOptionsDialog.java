/*
 * Query options dialog that adds a show-mapping-names checkbox to the inherited join and display
 * options. Constructing it sets the auto-join boxes; init then places the mapping-name, table-name
 * and cartesian-product boxes and the buttons, and shows the dialog last. doOK writes the checkbox
 * states back to the PSQL parent, marking it modified when a state has changed, and closes the
 * dialog.
 */
package jet.universe.psql.gui;

import guitools.psql.PSQL;
import guitools.psql.QueryOptionsDialog;

import java.awt.Checkbox;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JResource;

/**
 * The class provides a dialog box to set query options.
 * It sets properties of joins and display options.
 */
public class
RptPsqlQueryOptionsDialog extends QueryOptionsDialog implements ActionListener
{
    Checkbox mapNameBox;
    public RptPsqlQueryOptionsDialog(PSQL psql, boolean likeColumnNames, boolean primaryKey, boolean foreignKeys,
            boolean enabled)
    {
        super(psql, 0);
        // The auto-join boxes are set before init, since init makes the dialog visible as its last
        // step.
        initAutoJoin(likeColumnNames, primaryKey, foreignKeys, enabled);
        init();
    }

    public void initShowMappingNames()
    {
        mapNameBox = new Checkbox(JResource.getDlgText("QryOptDlg","mapnm"));
        // Starts from the parent's current mapping-name setting.
        mapNameBox.setState(parentFrame.isShowMappingName());
        mapNameBox.setBounds(20,140, 200,20);
        add(mapNameBox);
        mapNameBox.setEnabled(true);
    }

    public void doOK()
    {
        boolean onKeyChecked = cbJoinOnForeignKeys.getState();
        boolean onPKChecked = cbJoinOnPrimaryKey.getState();
        boolean onNamesChecked = cbJoinOnLikeName.getState();
        boolean onMapChecked = mapNameBox.getState();
        boolean onNamesChecked2 = cbShowTableNames.getState();
        boolean onNamesChecked3 = cbProhibitCartesianProducts.getState();

        // Join options count only when all three join boxes are enabled; then a change in any of
        // them marks the parent modified.
        if (cbJoinOnForeignKeys.isEnabled() && cbJoinOnPrimaryKey.isEnabled() && cbJoinOnLikeName.isEnabled())
            if ((onKeyChecked != parentFrame.getStateOfJoinOnForeignKeys()) || (onPKChecked != parentFrame.getStateOfJoinOnPrimaryKey()) || (onNamesChecked != parentFrame.getStateOfJoinOnLikeName())) parentFrame.setModified(); // only autojoin option is changed.

        if (cbJoinOnForeignKeys.isEnabled() && cbJoinOnPrimaryKey.isEnabled() && cbJoinOnLikeName.isEnabled())
        {
            // Pushes the new join states to the parent, refreshes its auto-join menu items and has
            // the table viewer take join lines under these options.
            parentFrame.setStateOfJoinOnForeignKeys(onKeyChecked);
            parentFrame.setStateOfJoinOnPrimaryKey(onPKChecked);
            parentFrame.setStateOfJoinOnLikeName(onNamesChecked);
            parentFrame.setMenuItemofAutoJoin();
            parentFrame.getTableViewer().getJoinLineWithOptions(onKeyChecked, onPKChecked, onNamesChecked);
        }
        // Display states are compared before they are applied, since afterwards they would always
        // match and no change could be seen.
        if ((onNamesChecked2 != parentFrame.getQbe().isShowTableName()) || (onNamesChecked3 != parentFrame.getStateOfProhibitCartesianProducts()) || (onMapChecked != parentFrame.isShowMappingName())) parentFrame.setModified();
        // Applied even when unchanged.
        parentFrame.getQbe().showTableName(onNamesChecked2);
        parentFrame.setStateOfProhibitCartesianProducts(onNamesChecked3);
        parentFrame.showMappingName(onMapChecked);
        closeDialog();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if (src == btnOK) doOK();
        else if (src == btnCancel) closeDialog();
        else if (src == btnHelp) doHelp();
    }

    public void initControlButton()
    {
        int d = 10;
        // The buttons stack in one column at x = 305: OK at y = 35, Cancel at 65, Help at 95.
        int x = 295 + d;
        int y = 35;
        btnOK.setBounds(x, y, 75, 24);
        btnCancel.setBounds(x, y + 3 * d, 75, 24);
        btnHelp.setBounds(x, y + 6 * d, 75, 24);
        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);
        btnHelp.addActionListener(this);
        add(btnOK);
        add(btnCancel);
        add(btnHelp);
    }

    public void init()
    {
        int w = 400, h = 220;
        initShowMappingNames();
        initShowTableNames();
        initProhibitCartesianProducts();
        initControlButton();
        setBounds(80, 100, w, h);
        addWindowListener(this);
        // Shown last, after every control is added and placed.
        setVisible(true);
    }
}
