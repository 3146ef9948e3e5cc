/*
 * Collects named columns in insertion order and renders the table as its name followed by the
 * comma-separated texts of its columns, each column created by appendColumn.
 */
package jet.universe.engine;

import java.util.Vector;

class UFakeTable {
    String name;
    Vector columns = new Vector();

    public String toString() {

        StringBuffer s = new StringBuffer();

        s.append("\nTable[");

        s.append(name);

        int size = columns.size();

        // Every column, the last one included, is followed by a comma, and nothing separates the
        // name from the first column: a table "t" with column "a" enabled prints as
        // "\nTable[ta|true,]".
        for (int i=0;i<size;i++) {
            UFakeColumn col = (UFakeColumn)columns.elementAt(i);

            s.append(col.toString());
            s.append(",");
        }

        s.append("]");

        return s.toString();
    }

    UFakeTable(String name) {
        this.name = name;
    }

    void appendColumn(String columnName, boolean enabled) {
        columns.addElement(new UFakeColumn(columnName, enabled));
    }
}
