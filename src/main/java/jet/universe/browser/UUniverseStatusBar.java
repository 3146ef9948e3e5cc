/*
 * Panel that shows status text for the catalog browser dialog. It fills its center with a
 * StatusBar whose colors and font come from UIResource and whose first text is the RPT_1 message.
 * setStatusText later replaces that text.
 */
package jet.universe.browser;

import guitools.StatusBar;
import guitools.UIResource;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JResource;

public class UUniverseStatusBar extends Panel implements ActionListener
{
    UUniverseBrowserDialog parent = null;

    StatusBar status = null;

    public UUniverseStatusBar(UUniverseBrowserDialog parent)
    {
        this.parent = parent;
        initControls();
    }

    // event handle
    //-------------------------------------------------
    public void actionPerformed(ActionEvent evt)
    {
    }

    void setStatusText(String msg)
    {
        // status is null until initControls runs, which the constructor does before any caller can
        // get here.
        status.setText(msg);
    }

    // for GUI
    //-------------------------------------------------
    void initControls()
    {
        setLayout(new BorderLayout());

        status = new StatusBar(1);
        status.setBackground(UIResource.getColor("Control Background"));
        status.setForeground(UIResource.getColor("Control Foreground"));
        status.setFont (UIResource.getFont("Tip Font"));
        status.setText(JResource.getMessage("RPT_1"));
        status.setPaneStyle(0,8);
        add(status, "Center");

    }
}
