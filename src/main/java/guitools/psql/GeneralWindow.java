/*
 * A Panel with no layout manager that paints its own frame and title bar, and moves, resizes,
 * minimizes and maximizes itself. A mouse press chooses a drag mode from where it falls, each drag
 * then moves or resizes the panel, and the release ends it. The two buttons share normalBounds,
 * which holds the bounds to go back to, and setBounds keeps the buttons at the right end of the
 * title bar.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A window drawn inside a container: a raised frame with a title bar holding a minimize and a
 * maximize button. Dragging the title bar moves it, dragging its lower or right edge resizes it.
 * The active window has a coloured title bar.
 */
public class GeneralWindow extends Panel implements MouseListener, MouseMotionListener, ActionListener {
  static final int TITLE_TOP = 3;
  static final int TITLE_HEIGHT = 16;
  static final int BORDER = 4;
  static final int MIN_WIDTH = 60;
  /**
   * The title bar plus 3 pixels, 3 + 16 + 3 = 22: this is the height of a minimized window and the
   * least height a resize leaves.
   */
  static final int MIN_HEIGHT = TITLE_TOP + TITLE_HEIGHT + 3;
  static final Color ACTIVE_CAPTION = new Color(0, 0, 128);

  protected MinimizeControlButton minButton;
  protected MaximizeControlButton maxButton;

  private Container owner;
  private String title;
  private boolean active = false;
  /** Bounds to go back to from the minimized or maximized state. */
  private Rectangle normalBounds = null;

  /**
   * The press sets the mode, mouseDragged acts on it and the release resets it to NONE.
   */
  private static final int NONE = 0, MOVE = 1, RESIZE = 2;
  private int dragMode = NONE;
  private int dragX, dragY;
  /**
   * Kept from the press, so a drag that leaves the edge still resizes along the same edges.
   */
  private int resizeEdges;

  public GeneralWindow(Container owner, String title) {
    super();
    this.owner = owner;
    this.title = title;
    setLayout(null);
    setBackground(PsqlTools.BACKGROUND);
    minButton = new MinimizeControlButton();
    maxButton = new MaximizeControlButton();
    minButton.addActionListener(this);
    maxButton.addActionListener(this);
    add(minButton);
    add(maxButton);
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public void setTitle(String title) {
    this.title = title;
    repaint();
  }

  public String getTitle() {
    return title;
  }

  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // The buttons are 16 by 14 and placed leftwards from the inner border; with a width of 200 the
    // maximize button sits at x 180 and the minimize button at x 164, both at y 4.
    int bw = TITLE_HEIGHT, bh = TITLE_HEIGHT - 2;
    maxButton.setBounds(width - BORDER - bw, TITLE_TOP + 1, bw, bh);
    minButton.setBounds(width - BORDER - 2 * bw, TITLE_TOP + 1, bw, bh);
  }

  /**
   * Back to the normal state, keeping the current bounds.
   */
  public void toDefWinState() {
    // With normalBounds cleared, the next minimize or maximize stores the current bounds as the
    // ones to restore.
    normalBounds = null;
    minButton.setFlat(false);
    maxButton.setMaximized(false);
  }

  public boolean isOwnedFocus() {
    return active;
  }

  public void becomeActive() {
    active = true;
    repaint();
  }

  public void becomeDeactive() {
    active = false;
    repaint();
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    g.setColor(PsqlTools.BRIGHT_BACKGROUND);
    g.drawLine(0, 0, d.width - 1, 0);
    g.drawLine(0, 0, 0, d.height - 1);
    g.setColor(PsqlTools.DARK_BACKGROUND);
    g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
    g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
    g.setColor(Color.black);
    g.drawRect(-1, -1, d.width, d.height);

    // The caption stops 2 pixels before the minimize button; with a width of 200, right is 200 - 4
    // - 32 - 2 = 162.
    int right = d.width - BORDER - 2 * TITLE_HEIGHT - 2;
    g.setColor(active ? ACTIVE_CAPTION : PsqlTools.DARK_BACKGROUND);
    g.fillRect(BORDER - 1, TITLE_TOP, right - BORDER + 1, TITLE_HEIGHT);
    if (title != null) {
      // The clip keeps a long title from running under the buttons, and the baseline centres the
      // text in the 16-pixel bar.
      Graphics tg = g.create(BORDER, TITLE_TOP, Math.max(0, right - BORDER), TITLE_HEIGHT);
      tg.setFont(PsqlTools.psqlTitleFont);
      FontMetrics fm = tg.getFontMetrics();
      tg.setColor(active ? Color.white : PsqlTools.BACKGROUND);
      tg.drawString(title, 2, (TITLE_HEIGHT + fm.getAscent() - fm.getDescent()) / 2);
      tg.dispose();
    }
    // Paints the child buttons over the frame just drawn.
    super.paint(g);
  }

  /**
   * The minimize button folds the window to its title bar; the maximize button makes it fill its
   * container. Pressing either again restores the bounds it had before.
   */
  public void actionPerformed(ActionEvent e) {
    Rectangle r = getBounds();
    if (e.getSource() == minButton) {
      if (minButton.isFlat()) {
        // Bounds are stored only when none are held, so going from maximized to minimized still
        // restores the bounds from before maximizing.
        if (normalBounds == null)
          normalBounds = r;
        maxButton.setMaximized(false);
        setBounds(r.x, r.y, r.width, MIN_HEIGHT);
      } else
        restore();
    } else if (e.getSource() == maxButton) {
      if (maxButton.isMaximized()) {
        if (normalBounds == null)
          normalBounds = r;
        minButton.setFlat(false);
        // The owner's size is read only now; the window does not follow later changes of that
        // size.
        Dimension d = owner.getSize();
        setBounds(0, 0, d.width, d.height);
      } else
        restore();
    }
    validate();
    repaint();
  }

  private void restore() {
    if (normalBounds != null)
      setBounds(normalBounds);
    normalBounds = null;
  }

  /** Which edges a point is on: 1 right, 2 bottom. */
  private int edgesAt(int x, int y) {
    Dimension d = getSize();
    int edges = 0;
    if (x >= d.width - BORDER)
      edges |= 1;
    if (y >= d.height - BORDER)
      edges |= 2;
    return edges;
  }

  public void mousePressed(MouseEvent e) {
    int x = e.getX(), y = e.getY();
    resizeEdges = edgesAt(x, y);
    // A minimized window is never resized: a press on its bottom edge, at y 18 of 22, falls in the
    // title band and moves the window.
    if (resizeEdges != 0 && !minButton.isFlat())
      dragMode = RESIZE;
    else if (y < TITLE_TOP + TITLE_HEIGHT)
      dragMode = MOVE;
    else
      dragMode = NONE;
    dragX = x;
    dragY = y;
  }

  public void mouseDragged(MouseEvent e) {
    Rectangle r = getBounds();
    if (dragMode == MOVE) {
      // The pressed point stays under the mouse, and the location is held at 0 or more, so the
      // window cannot be dragged past the top or left of its container.
      setLocation(Math.max(0, r.x + e.getX() - dragX), Math.max(0, r.y + e.getY() - dragY));
    } else if (dragMode == RESIZE) {
      int w = r.width, h = r.height;
      if ((resizeEdges & 1) != 0)
        w = Math.max(MIN_WIDTH, e.getX() + 1);
      if ((resizeEdges & 2) != 0)
        h = Math.max(MIN_HEIGHT, e.getY() + 1);
      setSize(w, h);
      validate();
    }
  }

  public void mouseReleased(MouseEvent e) {
    dragMode = NONE;
  }

  public void mouseMoved(MouseEvent e) {
    int type;
    switch (edgesAt(e.getX(), e.getY())) {
      case 1: type = Cursor.E_RESIZE_CURSOR; break;
      case 2: type = Cursor.S_RESIZE_CURSOR; break;
      case 3: type = Cursor.SE_RESIZE_CURSOR; break;
      default: type = Cursor.DEFAULT_CURSOR;
    }
    // The cursor is set only when its type changes, not on every move.
    if (getCursor().getType() != type)
      setCursor(Cursor.getPredefinedCursor(type));
  }

  public void mouseClicked(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}
}
