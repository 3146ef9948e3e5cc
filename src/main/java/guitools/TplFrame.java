/*
 * Builds a frame with a BorderLayout: four ControlPanel strips on the edges hold tool bars and
 * status bars, and a replaceable client panel fills the center. Each side also has a Vector
 * recording the order in which its tool bars were added; removeToolBar drops entries from it, and
 * handleEvent uses it on a TB_REATTACH event to put a dragged tool bar back into its panel at its
 * old place among the others. setMenuBar and validateTree share the bValidate flag so validation
 * is skipped while a menu bar is set on a visible frame.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

public class TplFrame extends Frame
{
   protected    ControlPanel               NorthPanel;
   protected    ControlPanel               SouthPanel;
   protected    ControlPanel               WestPanel;
   protected    ControlPanel               EastPanel;
   protected    Panel                      clientPanel;

   /**
    * Order in which tool bars were added to each side, kept beside the panels so that order can be
    * rebuilt when a tool bar is reattached.
    */
   protected    Vector                     NorthVector;
   protected    Vector                     SouthVector;
   protected    Vector                     WestVector;
   protected    Vector                     EastVector;

   /**
    * While false, validateTree does nothing; only setMenuBar clears it, and it sets it back
    * afterwards.
    */
   boolean bValidate = true;

   public synchronized void removeStatusBar(StatusBar sb) {
     if (sb != null) SouthPanel.remove(sb);
   }

   /**
    * Hides and removes the current client panel, then adds the new one in the center; passing null
    * just clears the center.
    */
   public void setClient(Panel clp) {
     if (clientPanel != null) {
       clientPanel.setVisible(false);
       remove(clientPanel);
     }
     if ((clientPanel = clp) != null) add(clp, BorderLayout.CENTER);
     validate();
   }

   public void validateTree() {
     if (bValidate) super.validateTree();
   }

   public TplFrame() {
      this("");
   }

   public TplFrame(String title)
   {
      super(title);
      setLayout(new BorderLayout());
      NorthVector = new Vector();
      SouthVector = new Vector();
      WestVector = new Vector();
      EastVector = new Vector();
      NorthPanel = new ControlPanel(ControlPanel.HORIZONTAL);
      add(NorthPanel, BorderLayout.NORTH);
      SouthPanel = new ControlPanel(ControlPanel.HORIZONTAL);
      add(SouthPanel, BorderLayout.SOUTH);
      WestPanel = new ControlPanel(ControlPanel.VERTICAL);
      add(WestPanel, BorderLayout.WEST);
      EastPanel = new ControlPanel(ControlPanel.VERTICAL);
      add(EastPanel, BorderLayout.EAST);
   }

   /**
    * Tool bars whose attach value matches none of the four sides are left untouched.
    */
   public synchronized void removeToolBar(ToolBar tb)
   {
     if (tb != null)
       switch (tb.getAttach())
       {
         case ToolBar.TOP: // north
           NorthPanel.remove(tb);
           NorthVector.removeElement(tb);
           break;
         case ToolBar.BOTTOM: // south
           SouthPanel.remove(tb);
           SouthVector.removeElement(tb);
           break;
         case ToolBar.LEFT: // west
           WestPanel.remove(tb);
           WestVector.removeElement(tb);
           break;
         case ToolBar.RIGHT: // east
           EastPanel.remove(tb);
           EastVector.removeElement(tb);
           break;
       }
   }

   public synchronized void addStatusBar(StatusBar sb) {
    if (sb != null) SouthPanel.add(sb, -1);
  }

   /**
    * Top and left tool bars are appended, while bottom and right ones go in at index 0, so each
    * new one precedes the earlier ones in its panel; a status bar is appended, so it stays after
    * every bottom tool bar.
    */
   public synchronized void addToolBar(ToolBar tb)
   {

     if (tb != null)
       switch (tb.getAttach())
       {
         case ToolBar.TOP: // north
           NorthPanel.add(tb, -1);
           NorthVector.addElement(tb);
           break;
         case ToolBar.BOTTOM: // south
           SouthPanel.add(tb, 0);
           SouthVector.addElement(tb);
           break;
         case ToolBar.LEFT: // west
           WestPanel.add(tb, -1);
           WestVector.addElement(tb);
           break;
         case ToolBar.RIGHT: // east
           EastPanel.add(tb, 0);
           EastVector.addElement(tb);
           break;
      }
   }

   /**
    * On a visible frame the bounds are saved and validation is turned off while the menu bar is
    * set, then the same bounds are reapplied and validation turned back on.
    */
   public void setMenuBar(MenuBar mb) {
     boolean  bv = isVisible();
     Rectangle r = null;
     if (bv) {
      bValidate = false;
      r = getBounds();
     }
     super.setMenuBar(mb);
     if (bv) {
       setBounds(r);
       bValidate = true;
     }
   }

   public boolean handleEvent(Event event)
   {
     int         i;
     ToolBar tb;
     switch (event.id)
     {
       case ToolBar.TB_REATTACH: // tool bar dragged; re-insert it in its panel keeping the original order
         tb = (ToolBar)event.target;
         int   index;
         // Scans the panel for the first component recorded later than the tool bar and inserts
         // before it; with no break, i ends equal to n and the tool bar is appended. Components
         // absent from the Vector give -1 and are never chosen.
         if ((index = NorthVector.indexOf(tb)) != -1) {
           int   n = NorthPanel.getComponentCount();
           tb.setAttach(ToolBar.TOP);
           for (i=0; i<n; i++) {
             if (NorthVector.indexOf(NorthPanel.getComponent(i)) > index) {
               NorthPanel.add(tb, i);
               break;
             }
           }
           if (i == n)
             NorthPanel.add(tb, -1);
           break;
         }
         if ((index = SouthVector.indexOf(tb)) != -1) {
           int   n = SouthPanel.getComponentCount();
           tb.setAttach(ToolBar.BOTTOM);
           for (i=0; i<n; i++) {
             // Bottom tool bars sit in reverse order, so the test is flipped: insert before the
             // first component added earlier. A status bar gives -1, below any index, so the tool
             // bar lands before it.
             if (SouthVector.indexOf(SouthPanel.getComponent(i)) < index) {
               SouthPanel.add(tb, i);
               break;
             }
           }
           if (i == n)
             SouthPanel.add(tb, -1);
           break;
         }
         if ((index = WestVector.indexOf(tb)) != -1) {
           int   n = WestPanel.getComponentCount();
           tb.setAttach(ToolBar.LEFT);
           for (i=0; i<n; i++) {
            if (WestVector.indexOf(WestPanel.getComponent(i)) > index) {
              WestPanel.add(tb, i);
              break;
            }
           }
           if (i == n)
             WestPanel.add(tb, -1);
           break;
         }
         // Same reversed test as the south side, with a flag instead of comparing i to n to tell
         // that no place was found.
         if ((index = EastVector.indexOf(tb)) != -1) {
           int index1 = EastVector.indexOf(tb);
           int n = EastPanel.getComponentCount();
           tb.setAttach(ToolBar.RIGHT);
           boolean bAdded = false;
           for (i=0; i<n; i++) {
            if (EastVector.indexOf(EastPanel.getComponent(i)) < index1) {
              EastPanel.add(tb, i);
              bAdded = true;
              break;
            }
           }
           if (!bAdded)
             EastPanel.add(tb, -1);
           break;
         }
     }
     // Every event, a handled reattach included, still goes on to Frame's own handling.
     return super.handleEvent(event);
   }

}
