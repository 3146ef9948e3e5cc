package guitools.toolkit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The paint board components are edited on. Besides the children it paints the dot grid of the
 * attached grid containers under them, and over them the guide lines and the exteriors (frames
 * and handles) of the peers that have an editing status.
 */
public class EditablePaintBoard extends TPaintBoard
{
    /** grid spacing in pixels */
    int grid = 8;
    /** whether grid containers align their children to the grid */
    boolean gridSnap = false;
    /** whether the grid dots are painted */
    boolean visibleGrid = false;
    private Vector guidelines = new Vector();
    private Vector containers = new Vector();
    private Vector activePeers = new Vector();

    public void addGuideline(Guideline gl)
    {
        if(!guidelines.contains(gl))
        {
            guidelines.addElement(gl);
            gl.repaint();
        }
    }

    public void removeGuideline(Guideline gl)
    {
        if(guidelines.removeElement(gl) && gl.isShowing())
        {
            Rectangle r = gl.getBounds();
            repaint(r.x,r.y,r.width,r.height);
        }
    }

    public void attachContainer(GridContainer c)
    {
        if(!containers.contains(c))
            containers.addElement(c);
    }

    public void detachContainer(GridContainer c)
    {
        containers.removeElement(c);
    }

    /**
     * Records the peer's editing status (0 for none) and repaints it.
     */
    public void setStatus(EditablePeer peer,int status)
    {
        if(status == 0)
            activePeers.removeElement(peer);
        else if(!activePeers.contains(peer))
            activePeers.addElement(peer);
        Rectangle r = peer.mapBoundsToBoard();
        repaint(r.x,r.y,r.width,r.height);
    }

    protected void updateComponents(Graphics g,Rectangle rect)
    {
        if(visibleGrid)
        {
            Point off = getImageOffsets();
            for(int i = 0;i < containers.size();i++)
            {
                GridContainer c = (GridContainer)containers.elementAt(i);
                if(!c.isVisible())
                    continue;
                Rectangle b = c.mapBoundsToBoard();
                b.translate(-off.x,-off.y);
                Rectangle area = b.intersection(rect);
                if(area.isEmpty())
                    continue;
                Graphics cg = g.create(b.x,b.y,b.width,b.height);
                try
                {
                    cg.clipRect(area.x - b.x,area.y - b.y,area.width,area.height);
                    c.paintGrid(cg);
                }
                finally
                {
                    cg.dispose();
                }
            }
        }
        super.updateComponents(g,rect);
    }

    protected void paintFace(Graphics g)
    {
        for(int i = 0;i < guidelines.size();i++)
        {
            Guideline gl = (Guideline)guidelines.elementAt(i);
            if(!gl.isShowing())
                continue;
            Rectangle b = gl.getBounds();
            Graphics gg = g.create(b.x,b.y,b.width,b.height);
            try
            {
                gl.paint(gg);
            }
            finally
            {
                gg.dispose();
            }
        }
        for(int i = 0;i < activePeers.size();i++)
        {
            EditablePeer peer = (EditablePeer)activePeers.elementAt(i);
            Rectangle b = peer.mapBoundsToBoard();
            Graphics pg = g.create(b.x,b.y,b.width,b.height);
            try
            {
                peer.paintExterior(pg,b.width,b.height,peer.getEdCtrls());
            }
            finally
            {
                pg.dispose();
            }
        }
    }
}
