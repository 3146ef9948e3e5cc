package guitools.psql;

import guitools.SelChangedListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Structured editor of search condition groups. Each row (SCRow) is a condition: first expression,
 * operator, second expression and the connector to the next row. The rows are kept in groups; the
 * connector of a group's last row joins the group to the next one, and in the editor it shows as
 * one of the group options ("AND, new group", "OR, new group", or "end" for the last group).
 * getGroups and reinit convert to and from the stored form: a Vector of groups, each a Vector of
 * String[4] {expression, operator, expression, connector}.
 */
public class SCPanel extends Panel implements ActionListener, SelChangedListener
{
    static final int ROW_HEIGHT = 24;
    static final int GROUP_GAP = 10;
    static final int MARGIN = 6;

    /** Set by any edit, cleared by reinit. */
    public boolean isModified = false;
    public SCGroup currGroup = null;
    public SCRow currRow = null;
    /** The container of the rows' controls. */
    public Container holder = null;

    Vector groups = new Vector();
    ExpressionDialog expDlg = null;
    private Vector groupBounds = new Vector();

    public SCPanel()
    {
        this(null);
    }

    public SCPanel(Vector grps)
    {
        super();
        setLayout(new BorderLayout());
        holder = new Panel() {
            public void doLayout() {
                layoutRows();
            }
            public Dimension getPreferredSize() {
                return getRowsSize();
            }
            public void paint(Graphics g) {
                paintGroups(g);
                super.paint(g);
            }
        };
        holder.setLayout(null);
        ScrollPane scroll = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scroll.add(holder);
        add(new Label(SCRow.headerLabel), BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        add(new Label(SCRow.footerLabel), BorderLayout.SOUTH);
        reinit(grps);
    }

    public boolean isModified()
    {
        return isModified;
    }

    /**
     * Shows the given groups, or one empty row for null or no groups.
     */
    public void reinit(Vector grps)
    {
        removeRows();
        if (grps != null) {
            for (int i = 0; i < grps.size(); i++) {
                Vector v = (Vector)grps.elementAt(i);
                if (v == null || v.size() == 0)
                    continue;
                SCGroup g = new SCGroup();
                for (int j = 0; j < v.size(); j++)
                    g.rows.addElement(new SCRow(this, g, (String[])v.elementAt(j)));
                groups.addElement(g);
            }
        }
        if (groups.size() == 0) {
            SCGroup g = new SCGroup();
            g.rows.addElement(new SCRow(this, g, null));
            groups.addElement(g);
        }
        showGroupEnds();
        isModified = false;
        relayout();
    }

    /**
     * The conditions as groups of String[4]. Rows without a first expression are left out, and so
     * are groups left empty.
     */
    public Vector getGroups()
    {
        Vector result = new Vector();
        for (int i = 0; i < groups.size(); i++) {
            SCGroup g = (SCGroup)groups.elementAt(i);
            Vector v = new Vector();
            for (int j = 0; j < g.rows.size(); j++) {
                SCRow r = (SCRow)g.rows.elementAt(j);
                if (r.exp1.getText().trim().length() == 0) {
                    if (j == g.rows.size() - 1 && v.size() > 0 && !r.more.getText().equals(SCRow.groupOption3))
                        ((String[])v.lastElement())[3] = getConnector(r.more.getText());
                    continue;
                }
                String[] s = new String[4];
                s[0] = r.exp1.getText().trim();
                s[1] = r.op.getText().trim();
                s[2] = r.exp2.getText().trim();
                s[3] = getConnector(r.more.getText());
                v.addElement(s);
            }
            if (v.size() > 0)
                result.addElement(v);
        }
        return result;
    }

    public void setExpDlg(ExpressionDialog dlg)
    {
        if (expDlg != null && expDlg != dlg)
            expDlg.dispose();
        expDlg = dlg;
    }

    /**
     * Puts the text from the expression dialog into the current expression field. The dialog was
     * given the field's whole text, so its text replaces the field's.
     */
    public void insertToCurrExp(String s)
    {
        if (currRow == null) {
            SCGroup g = (SCGroup)groups.elementAt(0);
            currGroup = g;
            currRow = (SCRow)g.rows.elementAt(0);
        }
        currRow.currExp.setText(s);
        isModified = true;
    }

    /**
     * A row's "..." button opens the expression dialog on the expression beside it.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        for (int i = 0; i < groups.size(); i++) {
            SCGroup g = (SCGroup)groups.elementAt(i);
            for (int j = 0; j < g.rows.size(); j++) {
                SCRow r = (SCRow)g.rows.elementAt(j);
                if (src == r.btn1 || src == r.btn2) {
                    currGroup = g;
                    currRow = r;
                    r.currExp = (src == r.btn1) ? r.exp1 : r.exp2;
                    openExpDlg(r.currExp, (Button)src);
                    return;
                }
            }
        }
    }

    private void openExpDlg(TextField field, Button btn)
    {
        if (expDlg == null)
            return;
        expDlg.setExpression(field.getText(), field.getText().length());
        if (btn.isShowing()) {
            Point p = btn.getLocationOnScreen();
            expDlg.setLocation(p.x, p.y + btn.getSize().height);
        }
        expDlg.show();
    }

    /**
     * A change of a row's connector reshapes the groups: AND or OR on a group's last row continues
     * the group with a new row; a group option after a row inside a group splits the group there,
     * and on the last row of the last group starts a new group; "end" drops the rows after it.
     */
    public void selChanged(Object src, Object prev)
    {
        isModified = true;
        SCRow row = null;
        for (int i = 0; i < groups.size() && row == null; i++) {
            SCGroup g = (SCGroup)groups.elementAt(i);
            for (int j = 0; j < g.rows.size(); j++)
                if (((SCRow)g.rows.elementAt(j)).more == src)
                    row = (SCRow)g.rows.elementAt(j);
        }
        if (row == null)
            return;
        String text = row.more.getText();
        SCGroup g = row.grp;
        int gi = groups.indexOf(g);
        int ri = g.rows.indexOf(row);
        boolean lastInGroup = (ri == g.rows.size() - 1);
        boolean lastGroup = (gi == groups.size() - 1);

        if (text.equals(SCRow.AND) || text.equals(SCRow.OR)) {
            if (lastInGroup) {
                SCRow r = new SCRow(this, g, null);
                g.rows.addElement(r);
                if (prev != null && !prev.equals(SCRow.AND) && !prev.equals(SCRow.OR) && !prev.equals("-"))
                    r.more.setText((String)prev);
            }
        } else if (text.equals(SCRow.groupOption1) || text.equals(SCRow.groupOption2)) {
            if (!lastInGroup) {
                SCGroup ng = new SCGroup();
                while (g.rows.size() > ri + 1) {
                    SCRow r = (SCRow)g.rows.elementAt(ri + 1);
                    g.rows.removeElementAt(ri + 1);
                    r.grp = ng;
                    ng.rows.addElement(r);
                }
                groups.insertElementAt(ng, gi + 1);
            } else if (lastGroup) {
                SCGroup ng = new SCGroup();
                ng.rows.addElement(new SCRow(this, ng, null));
                groups.addElement(ng);
            }
        } else if (text.equals(SCRow.groupOption3)) {
            while (g.rows.size() > ri + 1)
                dropRow(g, (SCRow)g.rows.elementAt(ri + 1));
            while (groups.size() > gi + 1) {
                SCGroup last = (SCGroup)groups.elementAt(gi + 1);
                while (last.rows.size() > 0)
                    dropRow(last, (SCRow)last.rows.elementAt(0));
                groups.removeElementAt(gi + 1);
            }
        } else if (prev != null) {
            row.more.setText((String)prev);
        }
        showGroupEnds();
        relayout();
    }

    /**
     * Frees the rows and the expression dialog.
     */
    public void clearMem()
    {
        removeRows();
        if (expDlg != null)
            expDlg.dispose();
        expDlg = null;
    }

    private void dropRow(SCGroup g, SCRow r)
    {
        g.rows.removeElement(r);
        if (currRow == r) {
            currRow = null;
            currGroup = null;
        }
        r.remove();
        r.clearMem();
    }

    private void removeRows()
    {
        for (int i = 0; i < groups.size(); i++) {
            SCGroup g = (SCGroup)groups.elementAt(i);
            while (g.rows.size() > 0)
                dropRow(g, (SCRow)g.rows.elementAt(0));
        }
        groups.removeAllElements();
        currGroup = null;
        currRow = null;
    }

    /**
     * Shows the group connector on the last row of each group: the group option for AND or OR
     * before a following group, "end" on the last group.
     */
    private void showGroupEnds()
    {
        for (int i = 0; i < groups.size(); i++) {
            SCGroup g = (SCGroup)groups.elementAt(i);
            if (g.rows.size() == 0)
                continue;
            SCRow r = (SCRow)g.rows.lastElement();
            String text;
            if (i == groups.size() - 1)
                text = SCRow.groupOption3;
            else
                text = getConnector(r.more.getText()).equals(SCRow.OR) ? SCRow.groupOption2 : SCRow.groupOption1;
            if (text != null && !text.equals(r.more.getText()))
                r.more.setText(text);
        }
    }

    /**
     * The connector a row's option stands for in the stored form.
     */
    private static String getConnector(String option)
    {
        if (option.equals(SCRow.OR) || option.equals(SCRow.groupOption2))
            return SCRow.OR;
        return SCRow.AND;
    }

    private void relayout()
    {
        holder.invalidate();
        validate();
        holder.repaint();
    }

    Dimension getRowsSize()
    {
        int h = MARGIN;
        for (int i = 0; i < groups.size(); i++)
            h += ((SCGroup)groups.elementAt(i)).rows.size() * ROW_HEIGHT + GROUP_GAP;
        return new Dimension(480, h + MARGIN);
    }

    /**
     * Each row: first expression and its button, operator, second expression and its button,
     * connector. The expressions share what the fixed parts leave.
     */
    void layoutRows()
    {
        int width = holder.getSize().width;
        int btnW = 20, opW = 90, moreW = 110, gap = 2;
        int expW = Math.max(60, (width - 2 * MARGIN - 2 * btnW - opW - moreW - 5 * gap) / 2);
        int y = MARGIN;
        groupBounds.removeAllElements();
        for (int i = 0; i < groups.size(); i++) {
            SCGroup g = (SCGroup)groups.elementAt(i);
            int top = y;
            for (int j = 0; j < g.rows.size(); j++) {
                SCRow r = (SCRow)g.rows.elementAt(j);
                int x = MARGIN;
                x = place(r.exp1, x, y, expW, gap);
                x = place(r.btn1, x, y, btnW, gap);
                x = place(r.op, x, y, opW, gap);
                x = place(r.exp2, x, y, expW, gap);
                x = place(r.btn2, x, y, btnW, gap);
                place(r.more, x, y, moreW, gap);
                y += ROW_HEIGHT;
            }
            groupBounds.addElement(new Rectangle(MARGIN - 3, top - 2, width - 2 * MARGIN + 6, y - top + 3));
            y += GROUP_GAP;
        }
    }

    private static int place(Component c, int x, int y, int w, int gap)
    {
        c.setBounds(x, y, w, ROW_HEIGHT - 2);
        return x + w + gap;
    }

    void paintGroups(Graphics g)
    {
        g.setColor(PsqlTools.DARK_BACKGROUND);
        for (int i = 0; i < groupBounds.size(); i++) {
            Rectangle r = (Rectangle)groupBounds.elementAt(i);
            g.drawRect(r.x, r.y, r.width, r.height);
        }
    }
}
