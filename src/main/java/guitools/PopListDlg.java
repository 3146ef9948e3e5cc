/*
 * Modal dialog that shows a caller's List and records in OK whether a choice was accepted.
 * Releasing the mouse over the list or pressing Enter sets OK and closes it. Escape, or closing
 * the window, closes it with OK unchanged.
 */
package guitools;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.List;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.JResource;

class PopListDlg extends Dialog implements MouseListener, KeyListener, WindowListener {
    List list = null;
    boolean OK = false;

    /**
     * The list is removed before dispose, so the caller's List is no longer a child of the
     * discarded dialog.
     */
    private void close() {
        remove(list);
        dispose();
    }


    public void mouseClicked(MouseEvent me) {}

    public void mousePressed(MouseEvent me) {}

    PopListDlg(Frame p, List lt, int x, int y, int width, int height) {
        super(p, JResource.getDlgText("PopListDlg", "title"), true);
        list = lt;
        addWindowListener(this);
        list.addMouseListener(this);
        list.addKeyListener(this);

        // Creating the peer first makes getInsets return the real border sizes. These are added to
        // the requested height so the list area keeps that height.
        addNotify();
        getPreferredSize();
        Insets i = getInsets();
        int w = (width > width) ? width : width;
        setBounds(x, y, w, i.top + i.bottom + height);
        add(list);
        list.requestFocus();
    }


    public void mouseReleased(MouseEvent me) {
        OK = true;
        close();
    }

    public void keyPressed(KeyEvent ke) {}

    public void keyTyped(KeyEvent ke) {}

    public void windowClosing(WindowEvent we) {
        close();
    }

    public void windowDeactivated(WindowEvent we) {
    }

    public void mouseEntered(MouseEvent me) {}

    public void mouseExited(MouseEvent me) {}

    /**
     * Handled on key release and consumed, so the keystroke goes no further.
     */
    public void keyReleased(KeyEvent ke) {
        int code = ke.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            OK = true;
            close();
            ke.consume();
        } else if (code == KeyEvent.VK_ESCAPE) {
            close();
            ke.consume();
        }
    }

    public void windowActivated(WindowEvent we) {}

    public void windowClosed(WindowEvent we) {}

    public void windowDeiconified(WindowEvent we) {}

    public void windowOpened(WindowEvent we) {}

    public void windowIconified(WindowEvent we) {}
}
