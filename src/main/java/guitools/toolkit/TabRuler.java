package guitools.toolkit;

import java.awt.Dimension;

/**
 * The horizontal ruler of a ParagraphRuler, on which a press sets a tab stop of the type chosen
 * on the TabButton.
 */
public class TabRuler extends Ruler
{
    /** the type of the tab stops made (see TabCursor) */
    int tab = 0;

    public TabRuler()
    {
        super(HORIZONTAL);
        setMarginEnable(true);
    }

    /**
     * A tab stop of the current type with its hot point at pos, on the lower half; not added.
     */
    public TabCursor createTabCursor(int pos)
    {
        TabCursor c = new TabCursor(tab);
        Dimension d = getSize();
        int h = d.height / 2;
        if(h < 4)
            h = 4;
        c.setBounds(0,d.height - h,8,h);
        c.setLocation(pos - c.getHotPoint(),d.height - h);
        return c;
    }

    public RulerCursor catchInCursor(int x,int y)
    {
        return createTabCursor(x);
    }
}
