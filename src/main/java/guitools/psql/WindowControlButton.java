/*
 * A title-bar button that swaps its border colours between a press and the next release, and fires
 * one action only when that release lands inside its bounds.
 */
package guitools.psql;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A small button of a window's title bar. It is drawn raised, and sunk while the mouse is pressed
 * on it; releasing the mouse over it calls doActions, which tells the action listener.
 */
public class WindowControlButton extends Canvas implements MouseListener {
  protected boolean raised = true;
  /**
   * Only one listener is held; addActionListener replaces any earlier one instead of adding to a
   * list.
   */
  private ActionListener listener = null;

  public WindowControlButton() {
    super();
    setBackground(PsqlTools.BACKGROUND);
    addMouseListener(this);
  }

  public void addActionListener(ActionListener l) {
    listener = l;
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    g.setColor(PsqlTools.BACKGROUND);
    g.fillRect(0, 0, d.width, d.height);
    // Raised means bright top and left edges with dark bottom and right edges; pressed swaps the
    // two colours so the button looks sunk.
    g.setColor(raised ? PsqlTools.BRIGHT_BACKGROUND : PsqlTools.DARK_BACKGROUND);
    g.drawLine(0, 0, d.width - 1, 0);
    g.drawLine(0, 0, 0, d.height - 1);
    g.setColor(raised ? PsqlTools.DARK_BACKGROUND : PsqlTools.BRIGHT_BACKGROUND);
    g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
    g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
  }

  /**
   * Skips the default background clear, since paint fills every pixel itself.
   */
  public void update(Graphics g) {
    paint(g);
  }

  protected void doActions() {
    // The event's command string is empty, so a listener can tell buttons apart only by source.
    if (listener != null)
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
  }

  public void mousePressed(MouseEvent e) {
    raised = false;
    repaint();
  }

  public void mouseReleased(MouseEvent e) {
    // A press dragged off the button and released outside pops it back up without firing.
    boolean inside = contains(e.getX(), e.getY());
    raised = true;
    if (inside)
      doActions();
    repaint();
  }

  public void mouseClicked(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}
}
