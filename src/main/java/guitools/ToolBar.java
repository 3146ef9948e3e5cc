/*
 * A panel of tool components that ToolBarLayout arranges vertically when attached LEFT or RIGHT
 * and horizontally otherwise. A double click on the bar inside a TplFrame moves it into a
 * ToolBarDialog and posts TB_FLOATING to the parent; closing the dialog posts TB_REATTACH.
 * validate disables every child once while showing and records their states, and the next event
 * through handleEvent restores them. While the bar floats, add and remove revalidate the dialog so
 * it resizes.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Window;

public class ToolBar extends Panel
{
    /**
     * Attach positions; setAttach compares them by value, so LEFT (0) and RIGHT (1) sort below
     * TOP, BOTTOM and FLOATING.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 4;
    public static final int FLOATING = 8;

    public static final int ALIGN_LEFT   =0;
    public static final int ALIGN_CENTER =1;
    public static final int ALIGN_RIGHT  =2;

    /**
     * Event ids posted to parents: TB_FLOATING when the bar detaches and TB_REATTACH from
     * ToolBarDialog on close; the dialog passes both prompt ids on to its frame.
     */
    public static final int PROMPT_BEGIN = 2001;
    public static final int PROMPT_END = 2002;
    public static final int TB_FLOATING = 2003;
    public static final int TB_REATTACH = 2004;

    protected int  align;
    protected int  Attach;
    private boolean drawBorder=false;
    protected boolean bValidate=false;
    protected boolean bPrompt;
    protected boolean bPrompted;
    protected static boolean bDown=false;
    protected static boolean bShown=false;
    private ToolBarDialog dialog;
    private Component lastComponent=null;
    /**
     * Enabled flags saved by validate, indexed by component position; handleEvent restores and
     * clears them.
     */
    private boolean[] enabledStates;
    protected String title;

    public ToolBar()
    {
        this("ToolBar", TOP, ALIGN_LEFT, true);
    }

    public ToolBar(String n, int a, int align)
    {
        this(n, a, align, true);
    }

    public ToolBar( String name, int Attach, int align, boolean drawBorder)
    {
        super();
        this.title=name;
        this.Attach=Attach;
        this.align=align;
        this.drawBorder=drawBorder;
        bPrompt = false;
        bPrompted = false;
        // Vertical bars use ToolBarLayout(align,VERTICAL,4,6) and horizontal ones
        // (align,HORIZONTAL,6,4). setAlign and setAttach repeat these pairs.
        if (this.Attach==LEFT || this.Attach==RIGHT)
        {
            setLayout(new ToolBarLayout(align, ToolBarLayout.VERTICAL, 4, 6));
        }
        else
        {
            setLayout(new ToolBarLayout(align, ToolBarLayout.HORIZONTAL, 6, 4));
        }
    }

	public synchronized Component add(Component comp)
	{
		return add(comp,-1);
	}
	/**
	 * Vertical bars hide plain components and keep only ImageButtonGroups visible, turned
	 * vertical; horizontal bars show everything. An index of -1 appends.
	 */
	public synchronized Component add(Component comp, int index)
    {
		if (this.Attach==LEFT || this.Attach==RIGHT)
		{
			if (comp instanceof ImageButtonGroup)
				((ImageButtonGroup)comp).setOrientation(ImageButtonGroup.VERTICAL);
			else comp.setVisible(false);
		}
		else
		{
			if (comp instanceof ImageButtonGroup)
				((ImageButtonGroup)comp).setOrientation(ImageButtonGroup.HORIZONTAL);
			else comp.setVisible(true);
		}
		super.add(comp,index);
        // The dialog of a floating bar revalidates, which resizes it to fit.
        if (dialog!=null) dialog.validate();
        return comp;
    }


    public synchronized void paint(Graphics g)
    {
        super.paint(g);
		// No border while floating in a ToolBarDialog or while there are no children.
		if ( (drawBorder)&& (getComponentCount()>0) && !( getParent() instanceof ToolBarDialog))
        {
            Dimension d=getSize();
            g.setColor(this.getBackground());
            g.draw3DRect(0,0,d.width-1,d.height-1,true);
        }
    }

	public int getAlign()
	{
		return align;
	}

	public void setAlign(int newAlign)
	{
		if (align!=newAlign)
		{
			align=newAlign;
			if (this.Attach==LEFT || this.Attach==RIGHT)
			{
				setLayout(new ToolBarLayout(newAlign, ToolBarLayout.VERTICAL, 4, 6));
			}
			else
			{
				setLayout(new ToolBarLayout(newAlign, ToolBarLayout.HORIZONTAL, 6, 4));
			}

			// Revalidating the parent lets the new layout take effect.
			Container c=getParent();

			if (c!=null)
                c.validate();

		}

	}

	public synchronized void validate()
    {
        // bValidate makes the capture happen only once; later calls only lay out until handleEvent
        // clears it.
        if (!bValidate && isShowing()){
            bValidate=true;
            int count=getComponentCount();
            enabledStates=new boolean[count];
            for (int i=0;i<count;i++){
                Component cp=getComponent(i);
                enabledStates[i]=cp.isEnabled();
                cp.setEnabled(false);
            }
        }
        super.validate();
    }

    public String getTitle(){return title;}
    public void setTitle(String s){
        title=s;
        if (dialog != null) dialog.setTitle( s );
    }

    public boolean mouseDown(Event e, int x, int y)
    {
        // Only a non-meta double click on the bar itself, not on a child, and not already inside a
        // Dialog, detaches it.
        if (!e.metaDown() && e.target==this && e.clickCount==2){
            Component c = getParent();
            if ( !(c instanceof Dialog) ){
                // y0 is the dialog's vertical offset within the frame: past the bar for docked
                // bars, using the width for vertical ones, and above it for BOTTOM.
                int y0 = getBounds().y;
                if (  Attach == LEFT || Attach == RIGHT )
                    y0 += getSize().width;
                    else
                if ( Attach != BOTTOM)
                    y0 += getSize().height ;
                     else
                     y0 += -getSize().height ;

                // Climbs to the enclosing window; only a TplFrame can host a floating bar, and
                // false is returned otherwise.
                while (!(c instanceof Window) )
    		        c = c.getParent();
                if ( !(c instanceof TplFrame) )
                    return false;
                getParent().postEvent(new Event(this, TB_FLOATING ,null));
                // A black outline is drawn before removal and painted over in the background color
                // afterwards.
                Graphics g = getGraphics();
                g.setColor(Color.black);
                g.drawRect(0,0,getSize().width-1,getSize().height-1);

                Container fr = (Container)c;
                fr.remove(this);
                fr.validate();
                g.setColor(this.getBackground());
               g.drawRect(0,0,getSize().width-1,getSize().height-1);
                g.dispose();

                // setAttach re-adds the children, and then the layout is replaced by a FlowLayout.
                setAttach(FLOATING);
                setLayout(new FlowLayout(FlowLayout.LEFT, 6, 4) );
                Insets ins = fr.getInsets();

                dialog = new ToolBarDialog(this, (Frame)fr, title);
                dialog.addNotify();
                // The bar has no parent at this point, so its preferred size is the plain layout
                // size, to which the frame's insets are added.
                dialog.setSize(ins.left + ins.right + getPreferredSize().width,
                   ins.top + ins.bottom + getPreferredSize().height);

                 dialog.setLocation(fr.getBounds().x+5, fr.getBounds().y+ y0);

                 this.setLocation(0,ins.top);

                // The bar stays disabled while it is added to the dialog and the dialog is shown.
                setEnabled(false);
                dialog.add("North",this);
                dialog.setVisible(true);

                setEnabled(true);
                return true;
            }
        }
       return true;
    }


    /**
     * Docked TOP or BOTTOM, the width grows to the parent's inner width; other docked bars grow to
     * its inner height. Inside a ToolBarDialog it simulates rows of children with 6-pixel gaps
     * that wrap at the dialog width: with a 100-wide dialog and 40-wide children, x reaches 46,
     * then 92, then 138 > 100 starts a second row, giving sx=98 and sy=(height+3)*2+3.
     */
    public Dimension getPreferredSize()
    {
        Container c = getParent();
        Dimension d = super.getPreferredSize();
        if ( (c != null)&&(!(c instanceof ToolBarDialog)) )
        {
            if ( (Attach==TOP) || (Attach==BOTTOM))
            {
				int w = c.getBounds().width-c.getInsets().left-c.getInsets().right;
				return new Dimension( (d.width > w) ? d.width : w, d.height);
            }
            else
            {
                int h = c.getBounds().height-c.getInsets().top-c.getInsets().bottom;
                return new Dimension(d.width, (d.height > h) ? d.height : h);
            }
        }
        else if (c!=null){
			int sx = 0;
			int sy = 0;
			int x = 0;
			int icount=getComponentCount();
			Dimension pd=c.getSize();
			int rows=1;

			for (int i=0;i<icount;i++)
			{
				Component cp=getComponent(i);
				Dimension size=cp.getSize();
				x+=size.width+6;

				if( x > pd.width )
				{
					pd.width = Math.max( size.width+6, pd.width);
					sx=Math.max( x - size.width, sx );
					x= size.width+6;
					rows++;
				}
				else sx=Math.max( x+6, sx );

				sy=(size.height+3)*rows;
			}

			sy+=3;
			return new Dimension(sx, sy);

        }
        return d;
    }

    public synchronized Dimension getMinimumSize()
    {
        return getPreferredSize();
    }


    public int getAttach() {return Attach;}
    public void setAttach( int newAttach )
    {
        if (Attach==newAttach)
            return;
        // Only a change between two horizontal attachments, or between two
        // values below RIGHT, keeps the current layout
        if ( ((Attach<1)&&(newAttach<1))
                || ((Attach>1)&&(newAttach>1) && (Attach!=ToolBar.FLOATING)) )
        {
            Attach = newAttach;
            return;
        }
        Attach = newAttach;

        // Children are snapshotted, removed and added back through add, so their visibility and
        // orientation follow the new direction.
        int us = getComponentCount();
        Component u[] = getComponents();

        removeAll();
        if (Attach==LEFT || Attach==RIGHT)
            setLayout(new ToolBarLayout(align, ToolBarLayout.VERTICAL, 4, 6));
        else
            setLayout(new ToolBarLayout(align, ToolBarLayout.HORIZONTAL, 6, 4));

        int i;
        for (i=0; i< us; i++){
            add(u[i]);
        }
         // Resizes to the new preferred size and lays out at once.
         setSize(getPreferredSize());
         doLayout();
    }

	public synchronized boolean handleEvent(Event e)
	{
        // The restoring event is consumed. Components added since validate were never disabled and
        // have no entry.
        if (bValidate && isShowing())
		{
			// Only children that were enabled before validate are switched back on.
			int count=Math.min(getComponentCount(), enabledStates.length);
			for (int i=0;i<count;i++)
			{
				if (enabledStates[i])
					getComponent(i).setEnabled(true);
			}
			enabledStates = null;
			bValidate = false;
			return true;
		}
		return super.handleEvent(e);
	}
	public synchronized void remove(Component comp)
	{
		super.remove(comp);
		// Lets a floating dialog shrink to fit.
		if (dialog!=null) dialog.validate();
	}
}
