/*
 * Shows a tree as a flat single-column list of TreeViewItem rows, with the hierarchy held only in
 * each row's indent. A row's descendants are the unbroken run of following rows with a larger
 * indent, and a row counts as expanded exactly when the next row is indented deeper. The view asks
 * the Tree for visibility, visible children, images, sort comparisons and read-only state. It
 * mirrors node changes by inserting, deleting or reordering rows and then repainting neighbouring
 * rows. One embedded TextField edits a row's text; Enter, a mouse press or a change of current row
 * commits it, while Escape, scrolling or a focus loss closes it, and bulk changes run between
 * hold() and restoreHold().
 */
package guitools.tree;

import guitools.UIResource;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listens to its own key and focus events and to those of the embedded editor, telling them apart
 * by the event's source component.
 */
class TreeView extends SingleColList implements KeyListener, FocusListener
{
    /**
     * One editor reused for every edit; startEditing places it over the edited row with setBounds,
     * and it is hidden whenever no edit is open.
     */
    TextField editor = new TextField();
    /**
     * The row being edited, or null when no edit is open; the mouse, scroll and setCurrent
     * handlers test it to decide whether to commit or close first.
     */
    TreeViewItem editedItem = null;
    Tree tree;

    /**
     * Bit set in status only while commitEditor runs, so a focus loss of the editor during a
     * commit does not close the editor through focusLost.
     */
    private final short editFlag = 1;
    short status = 0;

    int numberOfVisibleSubNode(TreeNode treeNode)
    {
        return tree.numberOfVisibleSubNode(treeNode);
    }

    /**
     * Keys typed in the editor only commit (Enter) or discard (Escape). For the list itself,
     * Delete removes the selected nodes through the tree, and numpad plus or minus expand or
     * collapse the current row only when that changes its state.
     */
    public void keyPressed(KeyEvent e)
    {
        if(e.getComponent() == editor)
        {
            int k = e.getKeyCode();
            if(k == KeyEvent.VK_ESCAPE)
                closeEditor();
            else if( k == KeyEvent.VK_ENTER)
                commitEditor();
        }
        else if( e.getKeyCode() == KeyEvent.VK_DELETE)
            tree.delSelItems();
        else if( e.getKeyCode() == KeyEvent.VK_ADD)
        {
            TreeViewItem tvi = (TreeViewItem)getCurrentItem();
            if(tvi != null && !isExpand(tvi))
                setItemExpanded(tvi,true);
        }
        else if( e.getKeyCode() == KeyEvent.VK_SUBTRACT)
        {
            TreeViewItem tvi = (TreeViewItem)getCurrentItem();
            if(tvi != null && isExpand(tvi))
                setItemExpanded(tvi,false);
        }
        else if(e.getKeyCode() == KeyEvent.VK_MULTIPLY)
        {
            // Swallowed here so the superclass never receives this key.
            ;/* VK_MULTIPLY is ignored */
        }
        else
            super.keyPressed(e);
    }

    /**
     * Hidden nodes get no row; insertNodeItem also adds nothing when the parent has no row or is
     * collapsed.
     */
    void newSubNodeAdded(TreeNode newNode)
    {
        if(tree.isVisible(newNode))
            insertNodeItem(newNode);
    }

    /**
     * Walks back to the nearest earlier row whose indent is exactly one less. Example: with
     * indents [0,1,2,1], the row at index 3 checks index 2 (indent 2), then index 1 (indent 1),
     * then index 0 (indent 0) and returns that row. Rows at index 0 or indent 0 have no parent.
     */
    TreeViewItem findParentItem(TreeViewItem tvi)
    {
        int index = getItemIndex(tvi);
        int indent = tvi.getIndent();
        if(index == 0 || indent == 0)
            return null;
        else
        {
            for(int i = index - 1;i >= 0;i--)
            {
                TreeViewItem p = (TreeViewItem)getItem(i);   
                if(p.getIndent() == indent - 1)
                    return p;
            }
            return null;
        }    
    }

    /**
     * Removes tvi and all its descendant rows, then repaints the rows whose drawing depends on
     * them: the parent row, the rows back to the previous sibling when tvi was the last at its
     * indent, and the next root row when tvi was the first row.
     */
    void removeItemTree(TreeViewItem tvi,boolean isDelItem)
    {
        TreeViewItem flamsItem = null;
        int count = numberOfItems();
        TreeViewItem prf = findParentItem(tvi);
        
        // Filled before the deletion, because getItemIndex and getItem positions shift once rows
        // are removed.
        Vector refreshFlams = new Vector(1);
        int index = getItemIndex(tvi);
        int indent = tvi.getIndent();
        /* is last sub then we have to set flams to this node */
        if(isLastAtIndent(tvi))
        {
            // Collects deeper rows going backwards and stops after the previous sibling, or at a
            // shallower row, which is not added. Example: with indents [0,1,2,2,1], removing index
            // 4 collects indices 3, 2 and 1.
            int i = index - 1;
            while(i >= 0)
            {
                TreeViewItem it = (TreeViewItem)getItem(i--);
                int x = it.getIndent();
                if(x < indent)
                   break;
                if(x == indent)
                {
                    refreshFlams.addElement(it);
                    break;
                }
                else
                    refreshFlams.addElement(it);
            }
        }
        /* is the first node we must repaint the next root item */
        if(index == 0)
        {
            for(int i = 1;i < count;i++)
            {
                TreeViewItem it = (TreeViewItem)getItem(i);
                if(it.getIndent() == 0)
                {
                    refreshFlams.addElement(it);
                    break;
                }
            }
           
        }
        Vector delItems = new Vector(1);
        delItems.addElement(tvi);
        int i = index + 1;
        // The subtree ends at the first following row whose indent is not larger than tvi's.
        for(;i < count;i++)
        {
            TreeViewItem it = (TreeViewItem)getItem(i); 
            int x = it.getIndent();
            /* stop at the first item that is not below tvi */
            if(x <= indent)
                break;
            else
                delItems.addElement(it); 
        }
        delItems(delItems,isDelItem);
        if(prf != null)
            repaintItem(prf);
        
        // count is reused here for the number of rows to repaint.
        count = refreshFlams.size();
        for(i = 0;i < count;i++)
            repaintItem((TreeViewItem)refreshFlams.elementAt(i));
        
    }
    
    /**
     * Sorts the array in place, ordered by prf.compare on the rows' nodes.
     */
    void sortItems(TreeNode prf,TreeViewItem[] tvis)
    {
        quickSortItems(prf,tvis,0,tvis.length - 1);
    }
    
    /**
     * Does nothing for a read-only tree, a non-editable node or a node whose ancestors cannot be
     * expanded. If another row is being edited, the new edit starts only when commitEditor returns
     * true, which happens only when the old text was changed and accepted. Asking again for the
     * row already being edited changes nothing.
     */
    void editNode(TreeNode pf)
    {
        if(tree.isReadOnly() || !pf.isEditable() || !expandAncestors(pf))
            return;
        TreeViewItem item = findItem(pf);    
        if(editedItem != null && item != editedItem)
        {
            if(commitEditor())
                startEditing(item);
        }
        else if(editedItem == null)
            startEditing(item);
    }
    /*
     call only when new TV , or visible is set for pf
     */ 
    private void insertVisibleNodes(Vector vtn)
    {
        Vector flamItems = new Vector();
        int size = vtn.size();
        for(int i = 0;i < size;i++)
        {
            TreeNode tn = (TreeNode)vtn.elementAt(i);
            if(!tree.isVisible(tn))
                continue;
            TreeNode prf = tn.getParent();
            TreeViewItem pt = findItem(prf); 
            if(pt == null)
                continue;
            int index = getItemIndex(pt);
            int indnet = pt.getIndent();
                
            int count = numberOfItems();
            // A parent that is the last row, or whose next row is not deeper, is collapsed, so the
            // node gets no row and only the parent is repainted.
            if(index + 1 >= count)
            {
                flamItems.addElement(pt);
                continue;
            }    
            if(((TreeViewItem)getItem(index + 1)).getIndent() <= indnet)
            {
                flamItems.addElement(pt);
                continue;
            }
            int end = -1,start = index + 1;
            // start tracks the last direct child not sorting after tn; end becomes the first
            // direct child sorting after tn, or the first row outside the parent's subtree.
            for(int j = index + 1;j < count;j++)
            {
                TreeViewItem c = (TreeViewItem)getItem(j);
                indnet = c.getIndent();
                if(indnet > pt.getIndent())
                {
                    if(indnet == pt.getIndent() + 1)
                    {
                        if(prf.compare(c.getNode(),tn) > 0)
                        {
                            end = j;
                            break;
                        }    
                        start = j;
                    }
                }
                else
                {
                    end = j;
                    int dis = end - start;
                    if(dis > 0)
                    {
                        flamItems = new Vector(dis);
                        for(int k = start;k < end;k++)
                            flamItems.addElement(getItem(k));
                    }
                    break;
                }
            }
            // end stays -1 when the parent's subtree runs to the last row, so every row from start
            // to the end of the list is repainted.
            if(end == -1)
            {
                int dis = count - start;
                if(dis > 0)
                {
                    flamItems = new Vector(dis);
                    for(int j = start;j < count;j++)
                        flamItems.addElement(getItem(j));
                }    
            }
            insertItemAt(new TreeViewItem(tn),end);
        }
        int numberOfFlams = flamItems.size();
        for(int i = 0;i < numberOfFlams;i++)
            repaintItem((TreeViewItem)flamItems.elementAt(i));    
    }

    /**
     * Hoare-style partition around the middle element, with l and r kept inside from..to, then
     * recursion on both parts; equal elements may change order.
     */
    private void quickSortItems(TreeNode prf,TreeViewItem[] tvis,int from,int to)
    {
        int l = from;
        int r = to;
        if(to <= from)
            return;
        TreeViewItem m = tvis[(from + to)/2];
        while(l <= r)
        {
            while((l < to) && prf.compare(tvis[l].getNode(),m.getNode())<0)l++;
            while((r > from) && prf.compare(m.getNode(),tvis[r].getNode())<0)r--;
            if(l<=r)
            {
                swap(tvis,l,r);
                l++;r--;
            }
        }
        if(from < r)
            quickSortItems(prf,tvis,from,r);
        if(l < to)
            quickSortItems(prf,tvis,l,to);
    }

    Vector getVisibleSubNds(TreeNode prf)
    {
        return tree.getVisibleSubNds(prf);
    }    

    /**
     * Does nothing while the list is on hold. Otherwise it first scrolls the row into vertical
     * view, then computes a horizontal amount dis from the row rectangle measured against the
     * offset from getOffX and the client width.
     */
    void adjustScroll(TreeViewItem tvi)
    {
        if(isHold())
            return;
        if(!isOnScreenInVertical(tvi,true))
            scrollToScreen(tvi);
        Rectangle rec = tvi.getRectangle();
        int imgWidth = getOffX();
        int g = getClientWidth(); 
        int dis = 0;
        // Example: offset 0, client width 100, row x 80 and width 40: k = 120 exceeds 100, and k -
        // g = 20 is less than 80, so dis = 20 reveals the right end without hiding the left end.
        if(rec.x > imgWidth)
        {
            if((rec.x - imgWidth) < g)
            {
                int k = (rec.x + rec.width - imgWidth);
                if( k <= g)
                    return;
                if(k - g < rec.x - imgWidth)
                    dis = k - g;
                else
                    dis = rec.x - imgWidth;
            }
            else
            {
                // A row starting beyond the right edge is right-aligned when it fits, else its
                // start is aligned to the left edge.
                if(rec.width < g)
                    dis = (rec.x + rec.width - imgWidth - g);
                else
                    dis = (rec.x - imgWidth);
            }
        }    
        else
            dis = (rec.x - imgWidth);
        
        scrollInHonrizontal(dis);     
    }

    /**
     * The last row can never be expanded. A node that has children but no child rows counts as
     * collapsed.
     */
    boolean isExpand(TreeViewItem tvi)
    {
        int index = getItemIndex(tvi);
        int numberOfItems = numberOfItems();
        if(index >= numberOfItems - 1)
            return false;
        /* judge if the indent of next is larger than current
        */    
        return (((TreeViewItem)getItem(index + 1)).getIndent() > tvi.getIndent());
    }

    private void swap(TreeViewItem[] tv,int i,int j)
    {
        TreeViewItem tx = tv[i];
        tv[i] = tv[j];
        tv[j] = tx;
    }

    /**
     * Returns true only when the text changed and tree.isNodeTextValid accepted it. Unchanged text
     * closes the editor and returns false. Rejected text keeps the editor open and focused and
     * also returns false.
     */
    private boolean commitEditor()
    {
        boolean edited = false;
        status |= editFlag;
        // Held in a local because closeEditor clears editedItem before fireTextChanged needs the
        // node.
        TreeViewItem item = editedItem;
        String oldtext = item.getText();
        String text = editor.getText();
        if(text.equals(oldtext))
            closeEditor();
        else if(tree.isNodeTextValid(editedItem.getNode(),text))
        {
            editedItem.setText(text);
            closeEditor();
            tree.fireTextChanged(item.getNode(),oldtext);
            edited = true;
        }    
        else
            editor.requestFocus();
        status &= ~editFlag;
        return edited;
    }

    /**
     * Closes without restoring the row's text; only commitEditor writes text back to a row.
     */
    private void closeEditor()
    {
        editedItem = null;
        editor.setVisible(false);
    }

    Image getImage(TreeNode tn)
    {
        return tree.getImage(tn);
    }

    /**
     * True when a later row with the given indent comes before any shallower row. Example: indents
     * [1,2,1] from tvi with indent 1 returns true at the third row, while [1,2,0,1] stops at the 0
     * and returns false.
     */
    boolean hasSiblingAtIndent(TreeViewItem tvi,int indent)
    {
        int count = numberOfItems();
        int index = getItemIndex(tvi);
        for(int i = index + 1;i < count;i++)
        {
            TreeViewItem tx = (TreeViewItem)getItem(i);
            int ps = tx.getIndent();
            if(ps < indent)
                break;
            else if(ps == indent)
                return true;
        }
        return false;
    }

    /**
     * Walks from the last row upwards, because subNodesChanged only adds or removes rows after the
     * row it is given, so rows not yet visited keep their indices.
     */
    void visibleChanged()
    {
        int count = numberOfItems();
        hold();
        for(int i = count - 1;i >= 0;i--)
            subNodesChanged((TreeViewItem)getItem(i)); 
        restoreHold();    
    }

    /**
     * A node that became hidden loses its row and subtree; a node that became visible gets a row
     * as a child or as a root, depending on whether it has a parent.
     */
    void visibleChanged(TreeNode tn)
    {
        TreeViewItem tvi = findItem(tn);
        if(tvi != null && !tree.isVisible(tn))
            removeItemTree(tvi,true);
        else if(tvi == null && tree.isVisible(tn))
        {
            if(tn.getParent() != null)
                insertNodeItem(tn);
            else
                insertRootItem(tn);    
        }
    }

    /**
     * When the node has no row, its ancestors are expanded first and the search is repeated.
     */
    void askToBeFocused(TreeNode tn)
    {
        TreeViewItem tvi = findItem(tn);
        if(tvi == null)
        {
            /* fail to extend */
            if(!expandAncestors(tn))
                return;
            tvi = findItem(tn);    
        }
        setCurrent(tvi); 
    }

    /**
     * Linear search by identity of the node, so its cost grows with the number of rows.
     */
    TreeViewItem findItem(TreeNode tn)
    {
        int count = numberOfItems();
        for(int i = 0; i < count; i++)
        {
            TreeViewItem tvi = (TreeViewItem)getItem(i);
            if(tvi.getNode() == tn)
                return tvi;
        }
        return null;
    }

    /**
     * Sorts every level below root. Each direct child is grouped with its following deeper rows,
     * the direct children are sorted, and each group is sorted recursively by
     * sort(TreeViewItem,Vector). The rows are moved only when the resulting order differs from the
     * current one.
     */
    private void sortChildItems(TreeNode root)
    {
        TreeViewItem prf = findItem(root);
        if(prf == null || !isExpand(prf))
            return;
        int indent = prf.getIndent();
        int index = getItemIndex(prf);
        int count = numberOfItems();
        
        Vector allItems = new Vector();
        Vector sub = new Vector();
        Hashtable hi = new Hashtable();
        Vector tmp = null;
        
        for(int i = index + 1;i < count;i++)
        {
            TreeViewItem tx = (TreeViewItem)getItem(i);
            int s = tx.getIndent();
            if(s == indent + 1)
            {
                tmp = new Vector();    
                hi.put(tx,tmp);
                sub.addElement(tx);
            }
            else if(s > indent)
                tmp.addElement(tx);
            else    
                break;
            allItems.addElement(tx);    
        }
        int subCount = sub.size();
        TreeViewItem[] usub = new TreeViewItem[subCount];
        for(int i = 0;i < subCount;i++)
            usub[i] = (TreeViewItem)sub.elementAt(i);
        sortItems(root,usub);
        Vector junior = new Vector();
        Vector sr;
        for(int i = 0;i < subCount;i++)
        {
            junior.addElement(usub[i]);
            sr = (Vector)hi.get(usub[i]);
            if(sr != null)
            {
                sort(usub[i],sr);
                count = sr.size();
                for(int j = 0;j < count;j++)
                    junior.addElement(sr.elementAt(j));
            }
        }
        /* First we judge if we need moving these items */
        boolean needMove = false;
        // allItems and junior hold the same rows, so comparing them position by position detects
        // any reordering.
        for(int i = 0,kount = allItems.size();i<kount;i++)
            if(allItems.elementAt(i) != junior.elementAt(i))
            {
                needMove = true;
                break;
            }    
        if(!needMove)  
            return;
        /* OK now to reorder */
        hold();
        // The selection is copied before the rows are removed, so it can be restored on the
        // reinserted rows without firing selection events.
        Vector ss = (Vector)getSelItems().clone();
        delItems(junior,false);
        insertItemsAt(junior,index + 1);
        count = junior.size();
        for(int i = 0;i < count;i++)
        {
            TreeViewItem tx = (TreeViewItem)junior.elementAt(i);
            if(ss.contains(tx))
                selectItemWithoutEvent(tx,true);
            else    
                repaintItem(tx);
        }
        restoreHold();   
    }

    /**
     * Deletes the rows of the given nodes together with their subtrees. Only nodes with no
     * ancestor also in v are marked deleted. Their parents are repainted when no visible sub node
     * remains.
     */
    void removeNodes(Vector v)
    {
        int count = v.size();
        Vector vi = new Vector(count);
        TreeViewItem tvi;
        for(int i = 0;i < count;i++)
        {
            tvi = findItem((TreeNode)v.elementAt(i));
            if(tvi != null)
                vi.addElement(tvi);
        }

        if(vi.size() > 0)
        {
            hold();
            deleteItemsWithChildren(vi,true);
            /* now set deleted attributes for treenodes 
             * and collect their parents for repainting
             */
            
            TreeNode tn;
            TreeNode tmp,parent;
            Vector toRepaint = new Vector();
            for(int i = 0; i < count;i++)
            {
                tn = (TreeNode)v.elementAt(i);
                parent = tn.getParent();
                tmp = parent;
                // Climbs to the root looking for an ancestor that is also being removed; reaching
                // null means tn is a top-most removed node.
                while(tmp != null && !v.contains(tmp))
                    tmp = tmp.getParent();
                if(tmp == null)
                {
                    tn.deleted();
                    if(parent!= null)
                        toRepaint.addElement(parent);
                }    
            }    
            for(int i = 0,kount = toRepaint.size();i<kount;i++)
            {
                tn = (TreeNode)toRepaint.elementAt(i);
                if(!tree.hasVisibleSubNode(tn))
                    repaintItem(findItem(tn));
            }
            restoreHold();
        }
    }
       
    /**
     * Inserts one row for tn among its parent's direct children in compare order, using the same
     * scan as insertVisibleNodes. When the parent is collapsed or is the last row, only the parent
     * row is repainted.
     */
    private void insertNodeItem(TreeNode tn)
    {
        TreeNode prf = tn.getParent();
        TreeViewItem pt = findItem(prf);
        if(pt == null) 
            return;
        
        int p = getItemIndex(pt);
        int pIndent = pt.getIndent();
        
        int count = numberOfItems();
        if((p + 1 >= count) || ((TreeViewItem)getItem(p+1)).getIndent() <= pIndent)
        {
            repaintItem(pt);
            return; 
        }
        int end = -1,start = p + 1;
        TreeViewItem tvi;
        int qIndent;
        /* this code will repaint the flams */
        Vector flamItems = null;
        for(int i = p + 1;i < count;i++)
        {
            tvi = (TreeViewItem)getItem(i);
            qIndent = tvi.getIndent();
            if(qIndent > pIndent)
            {
                if(qIndent == pIndent + 1)
                {
                    // The first direct child that sorts after tn becomes the insertion point, and
                    // no rows are queued for repaint in that case.
                    if(prf.compare(tvi.getNode(),tn) > 0)
                    {
                        end = i;
                        break;
                    }    
                    start = i;
                }
            }
            else
            {
                end = i;
                int dis = end - start;
                if(dis > 0)
                {
                    flamItems = new Vector(dis);
                    for(int j = start;j < end;j++)
                        flamItems.addElement(getItem(j));
                }
                break;
            }
        }
        if(end == -1)
        {
            int dis = count - start;
            if(dis > 0)
            {
                flamItems = new Vector(dis);
                for(int i = start;i < count;i++)
                    flamItems.addElement(getItem(i));
            }    
        }
        insertItemAt(new TreeViewItem(tn),end);
        if(flamItems != null)
        {
            int oldLast = flamItems.size();
            for(int i = 0;i < oldLast;i++)
                repaintItem((TreeViewItem) flamItems.elementAt(i));
        }
    }

    /**
     * Scrolling closes an open edit without committing it, since the editor's bounds are fixed
     * when editing starts.
     */
    public synchronized void adjustmentValueChanged(AdjustmentEvent e)
    {
        if(editedItem != null)
            closeEditor();
        super.adjustmentValueChanged(e);
    }

    /**
     * An open edit is committed before the press is handled. If commitEditor returns false,
     * including for unchanged text, the press is not passed on.
     */
    public void mousePressed(MouseEvent me)
    {
        if(editedItem != null)
        {
            if(!commitEditor())
                return;
        }
        super.mousePressed(me);
    }

    /**
     * Row height is the control font's height with a minimum of 16 pixels. super.setFont is called
     * because this class's setFont does nothing. The null layout lets startEditing place the
     * editor with setBounds, and the listeners send the editor's keys and focus changes to this
     * view.
     */
    TreeView(boolean b,Tree tt)
    {
        super(b);
        tree = tt;
        Font f = UIResource.getFont("Control Font");
        FontMetrics fm = getFontMetrics(f);
        int k = fm.getHeight();
        setItemHeight(k > 16 ? k : 16);
        super.setFont(f);
        setLayout(null);
        editor.setFont(f);
        editor.setVisible(false);
        editor.addKeyListener(this);
        editor.addFocusListener(this);
        add(editor);
    }

    public void keyTyped(KeyEvent ke)
    {
        super.keyTyped(ke);
    }

    boolean hasVisibleSubNode(TreeNode tn)
    {
        return tree.hasVisibleSubNode(tn);
    }

    /**
     * The editor is placed over the row's text rectangle, shifted by the row's location, with all
     * its text selected. editedItem is set only after the editor is shown and focused.
     */
    void startEditing(TreeViewItem item)
    {
        Point pn = getItemLocation(item);
        Rectangle rec = item.getRectangle();
        editor.setBounds(rec.x + pn.x,pn.y,rec.width,rec.height);
        editor.setText(item.getText());
        if(!editor.isVisible())
            editor.setVisible(true);
        editor.requestFocus();
        editor.selectAll();
        editedItem = item;
    }

    /**
     * A deep sort reorders every level below tn; a shallow sort reorders only tn's direct
     * children, each carrying its subtree along.
     */
    void sort(TreeNode tn, boolean deep)
    {
        if(deep)
            sortChildItems(tn);
        else
            sort(tn);
    }

    /**
     * True when no later row with the same indent comes before a shallower row; the last row is
     * always last at its indent.
     */
    boolean isLastAtIndent(TreeViewItem tvi)
    {
        int motherIndex = getItemIndex(tvi);
        int last = numberOfItems();
        if(motherIndex >= last - 1)
            return true;
            
        int motherIndent = tvi.getIndent();
        
        for(int i = motherIndex + 1;i < last;i++)
        {
            TreeViewItem tx = (TreeViewItem)getItem(i);
            if(tx.getIndent() < motherIndent)
                return true;
            else if(tx.getIndent() == motherIndent)
                return false;
        }    
        return true;
    }

    /**
     * Sorts the direct children of prf's row and moves each child's descendant rows with it. It
     * returns early when the parent has no row, is collapsed or is already in order.
     */
    void sort(TreeNode prf)
    {
        TreeViewItem pt = findItem(prf);
        if(pt == null)
            return;
        if(!isExpand(pt))
            return;
        int indent = pt.getIndent();
        int index = getItemIndex(pt);
        int last = numberOfItems();
        
        Vector sub = new Vector();
        Hashtable hi = new Hashtable();
        Vector sr = null; 
        for(int i = index + 1;i < last;i++)
        {
            TreeViewItem tx = (TreeViewItem)getItem(i);
            int s = tx.getIndent();
            if(s == indent + 1)
            {
                sr = new Vector();    
                hi.put(tx,sr);
                sub.addElement(tx);
            }
            else if(s > indent)
                sr.addElement(tx);
            else    
                break;
        }
        int kount = sub.size();
        TreeViewItem[] items = new TreeViewItem[kount];
        for(int i = 0;i<kount;i++)
            items[i] = (TreeViewItem)sub.elementAt(i);
        sortItems(pt.getNode(),items);
        boolean needSort = false;
        for(int i = 0;i<kount;i++)
        {
            if(items[i] != (TreeViewItem)sub.elementAt(i))
            {
                needSort = true;
                break;
            }    
        }
        if(!needSort)
            return;
        Vector junior = new Vector();
        for(int i = 0;i<kount;i++)
        {
            junior.addElement(items[i]);
            sr = (Vector)hi.get(items[i]);
            // Each key in hi was stored with its own vector, so this lookup always finds one,
            // possibly empty.
            int count = sr.size();
            for(int j = 0;j<count;j++)
            {
                junior.addElement(sr.elementAt(j));
            }    
        }    
        hold();
        Vector ss = (Vector)getSelItems().clone();
        delItems(junior,false);
        insertItemsAt(junior,index + 1);
        int count = junior.size();
        for(int i = 0;i < count;i++)
        {
            TreeViewItem tx = (TreeViewItem)junior.elementAt(i);
            if(ss.contains(tx))
                selectItemWithoutEvent(tx,true);
            else    
                repaintItem(tx);
        }
        restoreHold();   
    }

    /**
     * Reorders si in place. It expects si to hold pf's descendant rows in display order, beginning
     * with a direct child, and writes back each sorted child followed by its recursively sorted
     * group.
     */
    void sort(TreeViewItem pf,Vector si)
    {
        int indent = pf.getIndent();
        int kount = si.size();
        
        Vector sub = new Vector();
        Hashtable hi = new Hashtable();
        Vector sr = null; 
        for(int i = 0;i < kount;i++)
        {
            TreeViewItem tx = (TreeViewItem)si.elementAt(i);
            int s = tx.getIndent();
            if(s == indent + 1)
            {
                sr = new Vector();    
                hi.put(tx,sr);
                sub.addElement(tx);
            }
            else if(s > indent)
                sr.addElement(tx);
            else    
                break;
        }
        int stn = sub.size();
        TreeViewItem[] items = new TreeViewItem[stn];
        for(int i = 0;i<stn;i++)
            items[i] = (TreeViewItem)sub.elementAt(i);
        sortItems(pf.getNode(),items);
        
        int j = 0;
        sr = null;
        for(int i = 0;i<stn;i++)
        {
            si.setElementAt(items[i],j++);
            sr = (Vector)hi.get(items[i]);
            if(sr != null)
            {
                sort(items[i],sr);
                int count = sr.size();
                for(int x = 0;x < count;x++)
                    si.setElementAt(sr.elementAt(x),j++);
            }    
        }
    }

    /**
     * When the editor loses focus outside a commit, the edit is discarded.
     */
    public void focusLost(FocusEvent fe)
    {
        if(fe.getComponent() == editor)
        {
            if((status & editFlag) == 0)
                closeEditor();    
        }
        else
            super.focusLost(fe);
    }

    /**
     * Does nothing, so the font set in the constructor stays fixed.
     */
    public void setFont(Font f)
    {
    }

    public void keyReleased(KeyEvent ke)
    {
        super.keyReleased(ke);
    }

    /**
     * Brings an expanded row's children in line with the tree's current visible sub nodes. Child
     * rows whose node is no longer listed are deleted with their subtrees. Matched nodes are taken
     * out of subs, so the nodes left in subs are the ones that need new rows. Example: rows A and
     * B, tree reports B and C, so A is deleted and C inserted.
     */
    void subNodesChanged(TreeViewItem tvi)
    {
        if (!isExpand(tvi))
        {
            repaintItem(tvi);
            return;
        }
        int index = getItemIndex(tvi);
        int indent = tvi.getIndent();
        int count = numberOfItems();
        
        int i = index + 1;
        Vector toDele = new Vector();
        Vector rs = new Vector();
        TreeNode pf = tvi.getNode();
        Vector subs = tree.getVisibleSubNds(pf);
        int len = subs == null ? 0 : subs.size();

        for(;i < count;i++)
        {
            TreeViewItem tx = (TreeViewItem)getItem(i);
            int s = tx.getIndent();
            if(s <= indent)
                break;
            else if(s == indent + 1)
            {
                TreeNode sn = tx.getNode();
                if(len == 0 || !subs.contains(sn))
                    toDele.addElement(tx);
                else
                    subs.removeElement(sn);
            }
        }
        int removeLen = toDele.size();
        int addLen = (subs == null) ? 0 : subs.size(); 
        
        // When none of the current children matched, collapsing and re-expanding rebuilds the
        // whole child list in one step.
        if(len > 0 && removeLen > 0 && addLen == len)
        {
            setItemExpanded(tvi,false);
            setItemExpanded(tvi,true);
            return;
        }
        /* need to del the items */
        if(removeLen > 0)
            deleteItemsWithChildren(toDele,true); 
        if(addLen > 0)
            insertVisibleNodes(subs);
        // tvi itself is repainted when all its children disappeared, or when nothing was removed
        // and none of the reported children already had a row.
        if((removeLen > 0 && len == 0) || ((removeLen == 0) && (len > 0) && (addLen == len)))
            repaintItem(tvi);
    }

    /**
     * Collapsing removes every deeper row following tvi. Expanding refreshes the node's sub nodes,
     * creates rows for the visible ones, sorts them when the node asks for it and inserts them
     * right after tvi. Expanding does not check for child rows already present; keyPressed tests
     * isExpand before calling it.
     */
    void setItemExpanded(TreeViewItem tvi,boolean expanded)
    {
        if( !expanded)
        {
            int indent = tvi.getIndent();
            int start = getItemIndex(tvi);
            int last = numberOfItems();
            Vector toDel = new Vector();
            for(int i = start + 1;i < last;i++)
            {
                TreeViewItem tx = (TreeViewItem)getItem(i);
                if(tx.getIndent() > indent)
                    toDel.addElement(tx);
                else
                    break;
            }
            if(toDel.size() > 0)
                delItems(toDel,true);
        }
        else
        {
            TreeNode pf = tvi.getNode();
            pf.refreshSubNodes();
            Vector subs = tree.getVisibleSubNds(pf);
            if(subs != null)
            {
                int count = subs.size();
                int index = getItemIndex(tvi);
                TreeViewItem[] tvis = new TreeViewItem[count];
                for(int i = 0;i < count;i++)
                {
                    TreeNode sn = (TreeNode)subs.elementAt(i);
                    tvis[i] = new TreeViewItem(sn);
                }
                if(pf.needSort())
                    sortItems(tvi.getNode(),tvis);
                insertItemsAt(tvis,index + 1);
            }
            else
                repaintItem(tvi);
        }
        repaintItem(tvi);
    }

    /**
     * Returns false when no ancestor of tn has a row. Otherwise it collects the ancestors lacking
     * rows up to the nearest one that has a row, then expands top-down. Example: only R has a row
     * and tn's chain is R, A, B: toSort is [B, A], and R, A, B are expanded in that order, because
     * each row exists only after its parent is expanded.
     */
    boolean expandAncestors(TreeNode tn)
    {
        Vector toSort = new Vector(1);
        TreeNode pf = tn.getParent();
        if(pf == null)
            return true;
        TreeViewItem pt = findItem(pf);
        while(pt == null)
        {
            toSort.addElement(pf);
            pf = pf.getParent();
            if(pf == null)
                return false;
            pt = findItem(pf);    
        }
        int count = toSort.size();
        // Nothing to do when the parent row exists and is already expanded.
        if(count <= 0 && isExpand(pt))
            return true;
        hold();
        setItemExpanded(pt,true);
        for(int i = count - 1;i >= 0;i--)
        {
            TreeViewItem tx = findItem((TreeNode)toSort.elementAt(i));
            setItemExpanded(tx,true);
        }
        restoreHold();
        return true;
    }

    /**
     * Places a root row by its position in tree.getRootNodes. The last root is appended, and the
     * rows from the previous root to the end are repainted. Any other root is inserted before the
     * first root row whose root position is larger, and the rows from the previous root's row up
     * to that point are repainted.
     */
    void insertRootItem(TreeNode tn)
    {
        Vector roots = tree.getRootNodes();
        int index = roots.indexOf(tn);
        int size = roots.size();
        if(index == size - 1)
        {
            addItem(new TreeViewItem(tn));
            if(size > 1)
            {
                TreeViewItem tvi = findItem((TreeNode)roots.elementAt(size - 2));
                int k = getItemIndex(tvi);
                int last = numberOfItems();
                for(int i = k;i < last;i++)
                    repaintItem(getItem(i));
            }
        }
        else if(index < size - 1)
        {
            // Despite its name, this holds a row index: the first root row that belongs after tn.
            // Example: with roots [P, Q, R] and R's row at 5, inserting Q goes to 5.
            int indent = -1;
            int last = numberOfItems();
            for(int i = 0;i < last;i++)
            {
                TreeViewItem item = (TreeViewItem)getItem(i);
                if(item.getIndent() == 0)
                {
                    if(roots.indexOf(item.getNode()) > index)
                    {
                        indent = i;
                        break;
                    }    
                }
                
            }
            insertItemAt(new TreeViewItem(tn),indent);
            if(index > 0)
            {
                int updateIndex = 
                    getItemIndex(findItem((TreeNode)roots.elementAt(index - 1)));
                while(updateIndex < indent)
                    repaintItem(getItem(updateIndex++));
            }
        }
    }

    /**
     * An editor that gains focus while hidden passes the focus on to the list.
     */
    public void focusGained(FocusEvent fe)
    {
        if(fe.getComponent() == editor && !editor.isVisible())
            requestFocus();
        else
            super.focusGained(fe);
    }

    /**
     * Moving away from the row being edited commits first and refuses the move when commitEditor
     * returns false. Selecting the current row again returns true without calling the superclass.
     */
    public boolean setCurrent(SingleColListItem item)
    {
        TreeViewItem currentTvi = (TreeViewItem)getCurrentItem();
        if(item != currentTvi)
        {
            if(editedItem != null && currentTvi == editedItem)
            {
                if(commitEditor())
                    return super.setCurrent(item);
                else
                    return false;
            }
            else 
                return super.setCurrent(item);
        }
        else
            return true;
    }

    /**
     * Deletes the given rows and all their descendants. Descendants are appended to the caller's
     * itemsToDelete vector. Rows to repaint are collected first, while indices are still valid,
     * skipping any row that is itself being deleted.
     */
    void deleteItemsWithChildren(Vector itemsToDelete,boolean tobeSelected)
    {
        int count = itemsToDelete.size();
        int last = numberOfItems();
        Vector itemsNeeded = new Vector(count);
        Vector flamsItems = new Vector(count);
        /* get the flam first */
        for(int i = 0; i < count; i++)
        {
            TreeViewItem tvi = (TreeViewItem)itemsToDelete.elementAt(i);
            int index = getItemIndex(tvi);
            
            /* item at the same level */
            if(isLastAtIndent(tvi))
            {
                int indent = tvi.getIndent();
                // The walk starts at tvi itself, which is skipped as a member of itemsToDelete. It
                // continues past siblings that are also being deleted to reach a surviving
                // previous sibling.
                int j = index;
                
                while(j >= 0)
                {
                    TreeViewItem tx = (TreeViewItem)getItem(j);
                    int s = tx.getIndent();
                    if(s < indent)
                        break;
                    if(s == indent)
                    {
                        if(!itemsToDelete.contains(tx))
                        {
                            flamsItems.addElement(tx);
                            break;
                        }
                    }    
                    else if(!itemsToDelete.contains(tx))
                        flamsItems.addElement(tx);
                    j--;
                }                    
            }    
            /* item on index zero */
            if(index == 0)
            {
                for(int k = 1; k < last; k++)
                {
                    TreeViewItem tx = (TreeViewItem)getItem(k);
                    if(tx.getIndent() == 0 && !itemsToDelete.contains(tx))
                    {
                        flamsItems.addElement(tx);
                        break;
                    }
                }
            }
        }    
        /* get all items to be deleted */
        for(int i = 0; i < count; i++)
        {
            TreeViewItem tvi = (TreeViewItem)itemsToDelete.elementAt(i);
            int index = getItemIndex(tvi);
            int indent = tvi.getIndent();
            int j = index + 1;
            while(j < last)
            {
                TreeViewItem tx = (TreeViewItem)getItem(j);
                if(tx.getIndent() > indent)
                {
                    if(!itemsToDelete.contains(tx))
                        itemsToDelete.addElement(tx);
                }
                else
                    break;
                j++;    
            }
        }    
        // This runs after all lookups by index, because removing the rows shifts the remaining
        // indices.
        delItems(itemsToDelete,tobeSelected,true);
        int rc = flamsItems.size();
        for(int i = 0; i < rc; i++)
        {
            TreeViewItem tx = (TreeViewItem)flamsItems.elementAt(i);
            repaintItem(tx);
        }    
    }

    /**
     * Releases the editor, the edited row and the tree after the superclass clears its own
     * references; the view cannot be used afterwards.
     */
    public void clearReference()
    {
        super.clearReference();
        editor = null;
        editedItem = null;
        tree = null;
    }


}
