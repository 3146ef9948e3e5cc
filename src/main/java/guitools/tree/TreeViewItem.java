package guitools.tree;

import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

/**
 * The row of one TreeNode on a TreeView. From the left: one column of STEP pixels per level of
 * depth (where the connecting lines run), the fold box column, the image and the text. The point
 * arguments below are relative to the item.
 */
class TreeViewItem extends SingleColListItem
{
    /** width of one level of depth, and of the fold box column */
    static final int STEP = 16;
    /** width kept for the node's image */
    static final int IMAGE_WIDTH = 16;

    private TreeNode node;
    private int indent;

    TreeViewItem(TreeNode node)
    {
        super(0,node);
        this.node = node;
        int depth = 0;
        for(TreeNode p = node.getParent();p != null;p = p.getParent())
            depth++;
        indent = depth;
        setSelectable(node.isSelectable());
        enableEvent(EVENT_MOUSE,true);
    }

    TreeNode getNode()
    {
        return node;
    }

    /**
     * The depth of the node: 0 for a root.
     */
    int getIndent()
    {
        return indent;
    }

    String getText()
    {
        return node.getText();
    }

    /**
     * Gives the node the text the user edited in place, tells its manager and shows it.
     */
    void setText(String text)
    {
        node.setText(text);
        if(node.getManager() != null)
            node.getManager().textChanged(node,text);
        if(textChanged() != 2 && list != null)
            list.repaintItem(this);
    }

    /**
     * Measures the item again after its text changed. Returns what setWidth returns: 2 when the
     * list has already repainted everything.
     */
    short textChanged()
    {
        return setWidth(computeWidth());
    }

    protected void setList(SingleColList l)
    {
        super.setList(l);
        if(l != null)
            setWidth(computeWidth());
    }

    private int textX()
    {
        return indent * STEP + STEP + IMAGE_WIDTH + 2;
    }

    private FontMetrics metrics()
    {
        Font f = list.getFont();
        if(f == null)
            f = new Font("Dialog",Font.PLAIN,12);
        return list.getFontMetrics(f);
    }

    private int textWidth()
    {
        if(list == null)
            return 0;
        String t = getText();
        return (t == null ? 0 : metrics().stringWidth(t)) + 4;
    }

    private int computeWidth()
    {
        return textX() + textWidth() + 2;
    }

    /**
     * The area of the text.
     */
    Rectangle getRectangle()
    {
        int h = getHeight();
        return new Rectangle(textX(),0,textWidth(),h < 0 ? 0 : h);
    }

    /**
     * Tree.PART_IMAGE, Tree.PART_TEXT or Tree.PART_NONE for a point on the item.
     */
    int getPartByPoint(int x,int y)
    {
        int h = getHeight();
        if(y < 0 || y >= h)
            return Tree.PART_NONE;
        int ix = indent * STEP + STEP;
        if(x >= ix && x < ix + IMAGE_WIDTH)
            return Tree.PART_IMAGE;
        Rectangle r = getRectangle();
        if(x >= r.x && x < r.x + r.width)
            return Tree.PART_TEXT;
        return Tree.PART_NONE;
    }

    private TreeView view()
    {
        return (TreeView)list;
    }

    private void toggle()
    {
        TreeView view = view();
        view.hold();
        view.setItemExpanded(this,!view.isExpand(this));
        view.restoreHold();
    }

    /**
     * A press on the fold box folds or unfolds the node, and the list does nothing else with it.
     */
    protected boolean mousePressed(MouseEvent event,int xRel,int yRel)
    {
        if(list == null || event.isPopupTrigger())
            return false;
        int bx = indent * STEP;
        if(xRel >= bx && xRel < bx + STEP && view().hasVisibleSubNode(node))
        {
            toggle();
            return true;
        }
        return false;
    }

    /**
     * A double click on the image or the text also folds or unfolds; the listeners still get
     * the click.
     */
    protected boolean mouseClicked(MouseEvent event,int xRel,int yRel)
    {
        if(list != null && event.getClickCount() == 2 && getPartByPoint(xRel,yRel) != Tree.PART_NONE
                && view().hasVisibleSubNode(node))
            toggle();
        return false;
    }

    private static void vLine(Graphics g,int x,int y1,int y2)
    {
        for(int y = y1 + (y1 & 1);y < y2;y += 2)
            g.drawLine(x,y,x,y);
    }

    private static void hLine(Graphics g,int x1,int x2,int y)
    {
        for(int x = x1 + (x1 & 1);x < x2;x += 2)
            g.drawLine(x,y,x,y);
    }

    protected void drawItem(Graphics g)
    {
        TreeView view = view();
        int h = getHeight();
        int w = getStretchWidth();
        g.setColor(view.getBackground());
        g.fillRect(0,0,w,h);
        int cy = h / 2;
        int x0 = indent * STEP;
        int cx = x0 + STEP / 2;
        boolean hasSub = view.hasVisibleSubNode(node);
        boolean expanded = hasSub && view.isExpand(this);
        if(view.isDrawLines())
        {
            g.setColor(Color.gray);
            for(int l = 0;l < indent;l++)
                if(view.hasSiblingAtIndent(this,l))
                    vLine(g,l * STEP + STEP / 2,0,h);
            if(indent > 0 || view.getItemIndex(this) > 0)
                vLine(g,cx,0,cy);
            if(!view.isLastAtIndent(this))
                vLine(g,cx,cy,h);
            hLine(g,cx,x0 + STEP,cy);
            if(expanded)
                vLine(g,x0 + STEP + IMAGE_WIDTH / 2,cy,h);
        }
        if(hasSub)
        {
            Image box = expanded ? Tree.collapseImage : Tree.expandImage;
            int bw = box == null ? -1 : box.getWidth(view);
            int bh = box == null ? -1 : box.getHeight(view);
            if(bw > 0 && bh > 0)
                g.drawImage(box,cx - bw / 2,cy - bh / 2,view);
            else
            {
                g.setColor(view.getBackground());
                g.fillRect(cx - 4,cy - 4,8,8);
                g.setColor(Color.gray);
                g.drawRect(cx - 4,cy - 4,8,8);
                g.setColor(Color.black);
                g.drawLine(cx - 2,cy,cx + 2,cy);
                if(!expanded)
                    g.drawLine(cx,cy - 2,cx,cy + 2);
            }
        }
        Image img = view.getImage(node);
        if(img != null)
        {
            int ih = img.getHeight(view);
            g.drawImage(img,x0 + STEP,ih > 0 ? (h - ih) / 2 : 0,view);
        }
        Rectangle r = getRectangle();
        FontMetrics fm = metrics();
        g.setFont(fm.getFont());
        Color fg = node instanceof SimpleTreeNode ? ((SimpleTreeNode)node).getFontColor() : null;
        if(fg == null)
            fg = view.getForeground();
        if(fg == null)
            fg = Color.black;
        if(isSelected())
        {
            g.setColor(SystemColor.textHighlight);
            g.fillRect(r.x,0,r.width,h);
            fg = SystemColor.textHighlightText;
        }
        String t = getText();
        if(t != null)
        {
            g.setColor(fg);
            g.drawString(t,r.x + 2,(h + fm.getAscent() - fm.getDescent()) / 2);
        }
        if(isFocused())
        {
            g.setColor(isSelected() ? SystemColor.textHighlightText : Color.black);
            hLine(g,r.x,r.x + r.width,0);
            hLine(g,r.x,r.x + r.width,h - 1);
            vLine(g,r.x,0,h);
            vLine(g,r.x + r.width - 1,0,h);
        }
    }
}
