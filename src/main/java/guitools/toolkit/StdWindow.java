package guitools.toolkit;

import java.awt.PopupMenu;

/**
 * The window that hosts toolbars (a Container): it docks and floats them, shows their tips and
 * status texts and gives their popup menu.
 */
public interface StdWindow
{
    public PopupMenu getTbPopupmenu();

    public void showTipWin(Toolbar toolbar,int x,int y,String microHelp,String prompt);

    public void moveTipWin(Toolbar toolbar,int x,int y);

    public void hideTipWin();

    public boolean isVisibleTipWin();

    public void setFloat(Toolbar toolbar,boolean floating);

    public void floatMoved(Toolbar toolbar,int x,int y);

    public void setVisible(Toolbar toolbar,boolean visible);

    /**
     * Shows text in the named field of the status bar.
     */
    public void setText(String field,String text);
}
