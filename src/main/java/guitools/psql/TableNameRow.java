package guitools.psql;

import guitools.gridbox.PlainRow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import toolkit.db.PsqlSelColumn;

/**
 * Row 0 of a CritBoxCol: the name of the column's table. A computed column has no table; it shows
 * an image instead, asked for from the PSQL's state listeners ("GettingIMG_OBSV") and otherwise
 * OrderGroupRow's calculator image. A click on that image edits the column.
 */
public class TableNameRow extends PlainRow
{
  static final int IMAGE_X = 4;
  static final int IMAGE_SIZE = 16;

  private Image image = null;
  private boolean imageAsked = false;

  public TableNameRow(CritBoxCol col, String text)
  {
    super(col, text);
  }

  public void setImages(Image img)
  {
    image = img;
  }

  private boolean isCompCol()
  {
    PsqlSelColumn selCol = ((CritBoxCol)getColumn()).getPsqlSelColumn();
    return selCol != null && selCol.isCompCol();
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    if (g == null || getHeight() <= 0 || !isCompCol())
      return;
    if (image == null && !imageAsked)
    {
      imageAsked = true;
      PSQL psql = ((CritBox)getColumn().getGridBox()).getPSQL();
      if (psql != null)
        psql.sendToPsqlStateChangeListeners("GettingIMG_OBSV", false, this);
    }
    Image img = (image != null) ? image : OrderGroupRow.imgCalc;
    if (img != null)
    {
      Point p = getLocation();
      int h = Math.min(IMAGE_SIZE, getHeight() - 1);
      g.drawImage(img, p.x + IMAGE_X, p.y + (getHeight() - h) / 2, h, h, getColumn());
    }
  }

  public boolean isOnCalcImage(int x, int y)
  {
    Point p = getLocation();
    return x >= p.x + IMAGE_X && x <= p.x + IMAGE_X + IMAGE_SIZE && y > p.y && y <= p.y + getHeight();
  }
}
