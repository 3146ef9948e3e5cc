/*
 * Computes the current value of a report system field, choosing the computation by the field's
 * numeric type: fetch or modification date as a date or time, current group name, group number or
 * group count, the engine's SQL text, or the user name. Some types have no snapshot value and
 * yield null, the group-based types first require that the engine found records, and an unknown
 * type raises a RuntimeException.
 */
package jet.rptengine;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.exception.NoRecordsFoundException;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemField;

class JSysFieldCreater {

    public static DbValue getSnapShotValue(JReportEngine engine,
            JetRptSystemField fld, Record group_rec)
            throws NoRecordsFoundException {

        DbValue value = null;
        JetRptReportPanel reportPanel = JetRptReportPanel.getReportPanel(fld);

        switch (fld.fieldType.intValue()) {

        case 5: {
            // When no fetch date is set, the unset time value is returned rather than null.
            value = new DbTime(DbValue.TIME_DESC);
            if(reportPanel.getSystemVariable().getFetchDate() != null)
                ((DbTime) value).set(reportPanel
                        .getSystemVariable().getFetchDate()
                        .getTime());
        }
            break;

        case 4: {
            value = new DbDate(DbValue.DATE_DESC);
            if(reportPanel.getSystemVariable().getFetchDate() != null)
                ((DbDate) value).set(reportPanel
                        .getSystemVariable().getFetchDate()
                        .getTime());
        }
            break;

        // Same as the fetch-date cases, but read from the panel's modification date.
        case 7: {
            value = new DbTime(DbValue.TIME_DESC);
            if(reportPanel.getSystemVariable().getModifiedDate() != null)
                ((DbTime) value).set(reportPanel
                        .getSystemVariable().getModifiedDate()
                        .getTime());
        }

            break;

        case 6: {
            value = new DbDate(DbValue.DATE_DESC);
            if(reportPanel.getSystemVariable().getModifiedDate() != null)
                ((DbDate) value).set(reportPanel
                        .getSystemVariable().getModifiedDate()
                        .getTime());
        }

            break;

        // these types have no snapshot value
        case 2:
        case 3:
        case 12:
        case 13:
            break;

        // This type only checks that records exist and then returns null.
        case 8: {

            if (engine.isNoRecord()) {
                throw new NoRecordsFoundException();
            }

            break;
        }

        case 9: {

            if (engine.isNoRecord()) {
                throw new NoRecordsFoundException();
            }

            value = new DbChar(DbValue.CHAR_DESC);
            // A null group name leaves an empty DbChar instead of null.
            DbValue group_name = engine.getCurrentGroup().getGroupName();

            if(group_name != null)
                value.setValue(group_name.toString());

            break;
        }

        case 10: {

            if (engine.isNoRecord()) {
                throw new NoRecordsFoundException();
            }

            // The +1 turns groupNumber into a one-based count: a groupNumber of 0 is reported as
            // 1.
            value = new DbInteger(DbValue.INTEGER_DESC);
            ((DbInteger) value).set(engine.getCurrentGroup()
                    .groupNumber() + 1);
            break;
        }

        case 11: {

            if (engine.isNoRecord()) {
                throw new NoRecordsFoundException();
            }

            // Unlike the group number, the total group count is used exactly as returned.
            value = new DbInteger(DbValue.INTEGER_DESC);
            ((DbInteger) value).set(engine.getCurrentGroup()
                    .totalGroupNumber());
            break;
        }

        case 14: {
            value = new DbChar(DbValue.CHAR_DESC);
            // The engine's current SQL statement text becomes the value.
            String sqlS = engine.getSqlStatement();

            // get sql statement
            ((DbChar) value).set(sqlS);
            break;
        }

        case 1: {
            value = new DbChar(DbValue.CHAR_DESC);
            String user_name = reportPanel.getSystemVariable().getUserName();

            if(user_name != null)
                value.setValue(user_name);

            break;
        }

        default: {
            throw new RuntimeException("The type is not supportted:"
                    + fld.fieldType.intValue());
        }

        }

        return value;
    }

}
