/*
 * Lays out exactly two components in a container that must be a PSQL: depending on its view
 * option, one fills the whole inner area or both are stacked with a 6-pixel split bar between
 * them. The bar position lives in iSPBarXPos, iSPBarYPos and iSPBarWidth, which updateToDefault()
 * resets and layoutContainer() reads. The bar is painted straight onto the container's graphics,
 * while a hidden bar component is kept at the same bounds, and isOnSplitBar() hit-tests against
 * the same fields.
 */
package guitools.psql;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class SplitLayout implements LayoutManager
{
    public static final int EXTRA_HEIGHT = 10;

    public int iSPBarXPos = 0;
    public int iSPBarYPos = 0;
    public int iSPBarWidth = 0;
    int componentCount = 0;
    /**
     * Holds the two managed components in add order; componentCount says how many slots are
     * filled.
     */
    public Component[] comps = new Component[2];

    public Container ctnrParent;
    public PsqlSplitBar spBar;

    public void paintSplitBar(Graphics g)
    {
		// getGraphics() can yield null when the container is not displayable.
		if (g == null) return;
        Insets insets = ctnrParent.getInsets();
        int xPos = iSPBarXPos + insets.left;

        // Six one-pixel lines, from iSPBarYPos to iSPBarYPos+5, in background, bright and dark
        // shades; six matches the bar height used in layout.
        g.setColor(PsqlTools.BACKGROUND);
        g.drawLine(xPos, iSPBarYPos, xPos + iSPBarWidth, iSPBarYPos);
        g.setColor(PsqlTools.BRIGHT_BACKGROUND);
        g.drawLine(xPos, iSPBarYPos+1, xPos+iSPBarWidth, iSPBarYPos+1);

        g.setColor(PsqlTools.BACKGROUND);
        g.drawLine(xPos, iSPBarYPos+2, xPos+iSPBarWidth, iSPBarYPos+2);
        g.drawLine(xPos, iSPBarYPos+3, xPos+iSPBarWidth, iSPBarYPos+3);

        g.setColor(PsqlTools.DARK_BACKGROUND);
        g.drawLine(xPos, iSPBarYPos+4, xPos+iSPBarWidth, iSPBarYPos+4);

        g.setColor(PsqlTools.BACKGROUND.darker());
        g.drawLine(xPos, iSPBarYPos+5, xPos+iSPBarWidth, iSPBarYPos+5);
    }

    public Dimension minimumLayoutSize(Container ctnrTarget)
    {
        return null;
    }

    public SplitLayout(Container ctnrParam)
    {
        ctnrParent = ctnrParam;
        ctnrParam.getSize();
        ctnrParam.getInsets();
        spBar = new PsqlSplitBar((PSQL)ctnrParam);
        spBar.setVisible(false);
        ctnrParent.add(spBar);
    }

    public void removeLayoutComponent(Component compParam)
    {
        for(int i = 0; i < componentCount; i++ ) {
            if(compParam == comps[i]) {
                // Moves the next component down one slot so the remaining ones stay packed from
                // index 0.
                if(componentCount > (i+1)) {
                    comps[i] = comps[i+1];
                    comps[i+1] = compParam;
                }
                componentCount--;
                break;
            }
        }
    }

    public Dimension preferredLayoutSize(Container ctnrTarget)
    {
        return null;
    }

    //------------------------------------------
    // layoutContainer
    //------------------------------------------

    public void layoutContainer(Container ctnrTarget)
    {
        Dimension dim = ctnrTarget.getSize();
        Insets insets = ctnrTarget.getInsets();

        Rectangle rAreaA = null;
        Rectangle rAreaB = null;
        Component component = null;

        // Nothing is placed until both slots are filled.
        if (componentCount != 2) return;

        switch (((PSQL)ctnrTarget).getViewOption())
        {
        // View 1 shows only the first component, view 2 only the second, any other value shows
        // both split at the bar.
        case 1:
            spBar.setEnabled(false);
            spBar.setVisible(false);
            comps[1].setVisible(false);
            rAreaA = new Rectangle(insets.left, insets.top,
                                   dim.width - insets.left - insets.right,
                                   dim.height - insets.top - insets.bottom);
            comps[0].setBounds(rAreaA);
            comps[0].setVisible(true);
            break;
        case 2:
            spBar.setEnabled(false);
            spBar.setVisible(false);
            comps[0].setVisible(false);
            rAreaB = new Rectangle(insets.left, insets.top,
                                   dim.width - insets.left - insets.right,
                                   dim.height - insets.top- insets.bottom);
            comps[1].setBounds(rAreaB);
            comps[1].setVisible(true);
            break;
        default:
            if (ctnrTarget.isVisible()&&spBar.isVisible()) spBar.setVisible(false);
            if (ctnrTarget.isVisible()&&spBar.isEnabled()) spBar.setEnabled(false);
            // The top area ends at iSPBarYPos and the bottom area starts 6 pixels below it and
            // takes the rest; e.g. height 400 with zero insets and iSPBarYPos 306 gives a top area
            // 306 high and a bottom area from 312 with height 88.
            rAreaA = new Rectangle(insets.left, insets.top,
                                   dim.width - insets.left - insets.right,
                                   iSPBarYPos - insets.top);
            rAreaB = new Rectangle(insets.left,
                                   insets.top+rAreaA.height+6,
                                   rAreaA.width,
                                   dim.height - (rAreaA.height + 6 +
                                   insets.top + insets.bottom) );
            iSPBarWidth = rAreaA.width;

            comps[0].setBounds(rAreaA);
            comps[0].repaint();
            comps[1].setBounds(rAreaB);
            comps[1].repaint();
            Graphics g = ctnrParent.getGraphics();
            paintSplitBar(g);
            if (g != null) g.dispose();

            spBar.setBounds(iSPBarXPos + insets.left, iSPBarYPos,iSPBarWidth, 6);
            comps[0].setVisible(true);
            comps[1].setVisible(true);
            break;
        }
    }

    public boolean isOnSplitBar(int mouseX, int mouseY)
    {
        ctnrParent.getInsets();
        // Both ends are inclusive, so seven rows from iSPBarYPos to iSPBarYPos+6 count as on the
        // bar.
        if ((mouseX >= iSPBarXPos) && (mouseX <= iSPBarXPos + iSPBarWidth) &&
            (mouseY >= iSPBarYPos) && (mouseY <= iSPBarYPos + 6))
            return true;
        else
            return false;
    }

    public void addLayoutComponent(String name, Component component)
    {
        // A third component or a null one is ignored.
        if(componentCount < 2 && component != null) {
            comps[componentCount] = component;
            componentCount++;
        }
    }
    public void updateToDefault()
    {
        Dimension pane = ctnrParent.getSize();
        Insets insets = ctnrParent.getInsets();
        iSPBarWidth = pane.width - insets.left - insets.right;
        iSPBarXPos = insets.left;
        // Leaves 94 pixels under the bar, e.g. 306 for a 400-pixel-high container; doLayout() then
        // places both components.
        iSPBarYPos = pane.height - 94; // 94 as default
        ctnrParent.doLayout();
    }
}
