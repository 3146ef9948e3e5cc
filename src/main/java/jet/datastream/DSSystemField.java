/*
 * System field whose value, when not already held, is computed from its FieldType property and its
 * place in the result tree. getValue returns the stored value if it is set and not null-valued,
 * otherwise the computed one. It falls back to the stored value when no case matches.
 */
package jet.datastream;

import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.util.Containable;

public class DSSystemField extends DSOtherField implements SystemVariableConstants {

    public DbValue getValue() {
        DbValue result = value;
        if (value == null || (value.isNull())) {
            result = computeValue();
            if (result == null)
                result = value;
        }
        return result;
    }

    public DSSystemField() {
        super();
    }

    public DSSystemField(DbValue v) {
        value = v;
    }

    // Builds the value of the system field from its "FieldType" property
    private DbValue computeValue() {
        DbValue computedValue = null;
        int fieldType = ((Integer) getPropertyByName("FieldType").getObject()).intValue();
        Containable parent = null;
        // Each case makes a value of its kind even when no section or page is found, leaving it
        // unset in that case; an unlisted FieldType returns null.
        switch (fieldType) {
            // Record indexes start at 0, so the value is one-based: recordIndex 0 gives 1.
            case 8:
                computedValue = new DbInteger(DbValue.INTEGER_DESC);
                DSSection s = getSection();
                if (s != null) {
                    ((DbInteger) computedValue).set(s.recordIndex + 1);
                }
                break;
            case 2:
                // Date and time both come from the sub-stream's print date, which is fixed when
                // that stream is made.
                computedValue = new DbDate(DbValue.DATE_DESC);
                s = getSection();
                if (s != null) {
                    ((DbDate) computedValue).set(((DSSubStream) s.getDataStream()).getPrintDate().getTime());
                }
                break;
            case 3:
                computedValue = new DbTime(DbValue.TIME_DESC);
                s = getSection();
                if (s != null) {
                    ((DbTime) computedValue).set(((DSSubStream) s.getDataStream()).getPrintDate().getTime());
                }
                break;
            case 12:
                computedValue = new DbInteger(DbValue.INTEGER_DESC);
                parent = getParent();
                while (parent != null && (!(parent instanceof DSPage)))
                    parent = ((JRObjectResult) parent).getParent();
                if (parent != null) {
                    ((DbInteger) computedValue).set(((DSPage) parent).getPageNum());
                }
                break;
            case 13:
                // Unlike the case above, the page number comes from the communicator rather than
                // from the enclosing page.
                computedValue = new DbInteger(DbValue.INTEGER_DESC);
                s = getSection();
                if (s != null) {
                    ((DbInteger) computedValue).set(s.getDataStream().getCommunicator().getPageNum());
                }
                break;

        }
        return computedValue;
    }

}
