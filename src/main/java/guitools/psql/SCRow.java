/*
 * One editable row of a condition editor: two expression text fields, each with a "..." button, an
 * operator combo box and a logical-connector combo box, all added to the owning panel's holder
 * container in a fixed order. The panel is registered as action and selection listener on the
 * buttons and combo boxes, while the row itself listens for focus and text changes. Gaining focus
 * records this row, its group and the active expression field on the panel, and any text edit
 * flags the panel as modified. remove() takes the components out of the holder and clearMem()
 * detaches every listener, so remove() must come first because clearMem() nulls the panel
 * reference that remove() dereferences.
 */
package guitools.psql;

import guitools.PopComboBox;

import java.awt.Button;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import jet.JResource;
import jet.util.AwtTreeIterater;

class SCRow implements FocusListener, TextListener
{
    static String headerLabel = JResource.getMessage("PSQL_SCP_0");

    static String AND = "AND";
    static String OR = "OR";
    static String groupOption1 = JResource.getMessage("PSQL_SCP_1");
    static String groupOption2 = JResource.getMessage("PSQL_SCP_2");
    static String groupOption3 = JResource.getMessage("PSQL_SCP_3");
    static String END = JResource.getMessage("PSQL_SCP_7");

    static String footerLabel = JResource.getMessage("PSQL_SCP_8");

    /**
     * Shared by every row; filled once in the static block below and handed to each new operator
     * and connector combo box.
     */
    static Vector operatorOptions = new Vector();
    static Vector logicalOptions = new Vector();

    static {
        operatorOptions.addElement("=");
        operatorOptions.addElement(">");
        operatorOptions.addElement("<");
        operatorOptions.addElement("<=");
        operatorOptions.addElement(">=");
        operatorOptions.addElement("<>");
        operatorOptions.addElement("between");
        operatorOptions.addElement("exists");
        operatorOptions.addElement("in");
        operatorOptions.addElement("like");
        operatorOptions.addElement("sounds like");
        operatorOptions.addElement("not between");
        operatorOptions.addElement("not exists");
        operatorOptions.addElement("not in");
        operatorOptions.addElement("not like");
        operatorOptions.addElement("is null");
        operatorOptions.addElement("is not null");
        // The blank entry separates the plain comparisons from the outer-join variants, which put
        // "(+)" or "*" before or after each of the six comparison operators.
        operatorOptions.addElement("");
        operatorOptions.addElement("(+)=");
        operatorOptions.addElement("(+)>");
        operatorOptions.addElement("(+)<");
        operatorOptions.addElement("(+)<=");
        operatorOptions.addElement("(+)>=");
        operatorOptions.addElement("(+)<>");
        operatorOptions.addElement("=(+)");
        operatorOptions.addElement(">(+)");
        operatorOptions.addElement("<(+)");
        operatorOptions.addElement("<=(+)");
        operatorOptions.addElement(">=(+)");
        operatorOptions.addElement("<>(+)");
        operatorOptions.addElement("*=");
        operatorOptions.addElement("*>");
        operatorOptions.addElement("*<");
        operatorOptions.addElement("*<=");
        operatorOptions.addElement("*>=");
        operatorOptions.addElement("*<>");
        operatorOptions.addElement("=*");
        operatorOptions.addElement(">*");
        operatorOptions.addElement("<*");
        operatorOptions.addElement("<=*");
        operatorOptions.addElement(">=*");
        operatorOptions.addElement("<>*");

        // AND sits at index 0, which makes it the connector a new row starts with; "-" entries sit
        // between the localized group choices.
        logicalOptions.addElement(AND);
        logicalOptions.addElement(OR);
        logicalOptions.addElement("-");
        logicalOptions.addElement(groupOption1);
        logicalOptions.addElement(groupOption2);
        logicalOptions.addElement("-");
        logicalOptions.addElement(groupOption3);
    }

    public TextField exp1 = new TextField();
    public PopComboBox op = new PopComboBox(operatorOptions);
    public TextField exp2 = new TextField();
    public PopComboBox more = new PopComboBox(logicalOptions);
    public Button btn1 = new Button("...");
    public Button btn2 = new Button("...");

    public SCPanel scp = null;
    public SCGroup grp = null;
    /**
     * Switched by focusGained() when an expression field or its button gains focus; focus on
     * either combo box leaves the last expression field in place.
     */
    public TextField currExp = exp1;

    /**
     * When str is given it must hold at least four entries, read as first expression, operator,
     * second expression and connector; otherwise the first entry of each option list is used,
     * giving "=" and AND.
     */
    public SCRow(SCPanel sc, SCGroup g, String[] str) {
        scp = sc;
        grp = g;
        if (str != null) {
            exp1.setText(str[0]);
            op.setText(str[1]);
            exp2.setText(str[2]);
            more.setText(str[3]);
        }
        else {
            op.setText((String)operatorOptions.elementAt(0));
            more.setText((String)logicalOptions.elementAt(0));
        }
        btn1.addActionListener(sc);
        btn2.addActionListener(sc);
        op.addSelChangedListener(sc);
        more.addSelChangedListener(sc);
        exp1.addFocusListener(this);
        exp2.addFocusListener(this);
        btn1.addFocusListener(this);
        btn2.addFocusListener(this);
        op.addGotFocusListener(this);
        more.addGotFocusListener(this);
        op.addTextListener(this);
        more.addTextListener(this);
        exp1.addTextListener(this);
        exp2.addTextListener(this);
        // The six components are added in this order so each row fills consecutive slots of the
        // holder; remove() takes out the same six.
        if (sc.holder != null) {
            sc.holder.add(exp1);
            sc.holder.add(btn1);
            sc.holder.add(op);
            sc.holder.add(exp2);
            sc.holder.add(btn2);
            sc.holder.add(more);
        }
    }

    public void focusLost(FocusEvent e)
    {
    }

    public void clear() {
        exp1.setText("");
        exp2.setText("");
        // Same values as a row built without text.
        op.setText("=");
        more.setText(AND);
    }

    public void focusGained(FocusEvent e)
    {
        Object o = e.getSource();
        // Marks this row and its group as current on the panel before deciding which expression
        // field is active.
        scp.currGroup = grp;
        scp.currRow = this;
        if (o == exp1 || o == btn1)
            currExp = exp1;
        else if (o == exp2 || o == btn2)
            currExp = exp2;
    }

    public void textValueChanged(TextEvent e)
    {
        scp.isModified = true;
    }

    /**
     * Undoes every registration made in the constructor and empties the two combo boxes' component
     * trees; the row cannot be used afterwards because scp, grp, op and more are null.
     */
    public void clearMem() {
        btn1.removeActionListener(scp);
        btn2.removeActionListener(scp);
        op.removeSelChangedListener(scp);
        more.removeSelChangedListener(scp);
        exp1.removeFocusListener(this);
        exp2.removeFocusListener(this);
        btn1.removeFocusListener(this);
        btn2.removeFocusListener(this);
        op.removeGotFocusListener(this);
        more.removeGotFocusListener(this);
        op.removeTextListener(this);
        more.removeTextListener(this);
        exp1.removeTextListener(this);
        exp2.removeTextListener(this);
        scp = null;
        grp = null;
        AwtTreeIterater.clearAwtTree(op);
        op = null;
        AwtTreeIterater.clearAwtTree(more);
        more = null;
    }

    public void remove() {
        // Dereferences scp, so this must run before clearMem().
        if (scp.holder != null) {
            scp.holder.remove(exp1);
            scp.holder.remove(btn1);
            scp.holder.remove(op);
            scp.holder.remove(exp2);
            scp.holder.remove(btn2);
            scp.holder.remove(more);
        }
    }
}
