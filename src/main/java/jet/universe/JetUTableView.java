/*
 * Represents a database table, view, alias or synonym as a container of JetUField children under a
 * connection. Type, qualifier, owner and table name are named properties. The TableInfo
 * constructor also keeps the metadata so that InitAfterCreate can add one field per column and
 * then drop it. Field lookups scan the children ignoring case, and the qualified-name pattern is
 * stored on the owning JDBC connection.
 */
package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.TableInfo;

public class JetUTableView extends JetUResourceContainer {
    /**
     * Codes stored in the TableType enumeration; initialize pairs each one with its label.
     */
    public static final int TYPE_TABLE = 1;
    public static final int TYPE_VIEW = 2;
    public static final int TYPE_ALIAS = 3;
    public static final int TYPE_SYNONYM = 4;

    public JetEnumeration tableType = new JetEnumeration(this, "TableType");
    public JetString qualifier = new JetString(this, "Qualifier");
    public JetString owner = new JetString(this, "Owner");
    public JetString tableName = new JetString(this, "TableName");

    /**
     * Set only by the TableInfo constructor and cleared by InitAfterCreate after the fields are
     * built, so a later call adds no duplicates.
     */
    public TableInfo table = null;

    public void addField(JetUField field) {
        // add runs first, so the field already has this table as its parent when its
        // InitAfterCreate runs.
        add(field);
        field.InitAfterCreate();
    }

    public String getOwner() {
        return owner.get();
    }

    public void setOwner(String owner) {
        this.owner.set(owner);
    }

    /**
     * Called from every constructor, so the enumeration has its four labels before tableType is
     * set.
     */
    protected void initialize() {
        tableType.add("Table", new Integer(TYPE_TABLE));
        tableType.add("View", new Integer(TYPE_VIEW));
        tableType.add("Alias", new Integer(TYPE_ALIAS));
        tableType.add("Synonym", new Integer(TYPE_SYNONYM));
    }

    public JetUTableView() {
        initialize();
    }

    public JetUTableView(String tableName, String description, int tableType, String qualifier, String owner, String table) {
        super(tableName, description);
        initialize();
        this.tableType.set(new Integer(tableType));
        this.qualifier.set(qualifier);
        this.owner.set(owner);
        this.tableName.set(table);
    }

    public JetUTableView(String tableName, String description, TableInfo table) {
        super(tableName, description);
        initialize();

        this.tableType.set(new Integer(table.getTableType()));
        this.qualifier.set(table.getQualifierName());
        this.owner.set(table.getOwnerName());
        this.tableName.set(table.getTableName());
        this.table = table;
    }

    public void InitAfterCreate() {
        // The superclass step first registers any existing descendant entities with the map table.
        super.InitAfterCreate();

        if (table == null) {
            return;
        }
        Vector col = table.getColumns();
        int size = col.size();
        JetUField colField = null;
        DbColDesc colDesc = null;
        for (int i = 0; i < size; i++) {
            colDesc = (DbColDesc) col.elementAt(i);
            String fieldName = null;
            StringBuffer warning = new StringBuffer();

            // A column name the database rejects as a mapping name gets the table's resource name
            // as a prefix; for example, column Date in table Orders becomes Orders_Date.
            if (this.getDatabase().IsMappingNameOK(colDesc.getColName(), warning)) {
                fieldName = colDesc.getColName();
            } else {
                fieldName = this.getResourceName() + "_" + colDesc.getColName();
            }
            colField = new JetUField(fieldName, "", colDesc);
            addField(colField);
        }
        this.table = null;
    }

    public boolean isSynonym() {
        if (this.getTableType() != TYPE_SYNONYM) {
            return false;
        }
        return true;
    }

    public JetObject add(JetObject obj, int i) {
        super.add(obj, i);
        return obj;
    }

    public int getTableType() {
        return tableType.intValue();
    }

    public boolean isTable() {
        if (this.getTableType() != TYPE_TABLE) {
            return false;
        }
        return true;
    }

    public String getQualifier() {
        return qualifier.get();
    }

    public void setQualifier(String qualifier) {
        this.qualifier.set(qualifier);
    }

    public String getTableName() {
        return tableName.get();
    }

    public void setTableName(String tableName) {
        this.tableName.set(tableName);
    }

    public JetUField getFieldByFieldName(String fldName) {
        Vector v = getChildren();

        int n = v.size();
        for (int i = 0; i < n; i++) {
            // Every child is cast to JetUField. Returns the first one whose column name equals
            // fldName ignoring case, or null.
            JetUField fv = (JetUField) v.elementAt(i);
            if (fv.getFldName().equalsIgnoreCase(fldName))
                return fv;
        }

        return null;
    }

    public Vector getFields() {
        return getChildren();
    }

    public JetUField getFieldByResourceName(String colname) {
        Vector v = getChildren();

        int n = v.size();
        for (int i = 0; i < n; i++) {
            JetUField fv = (JetUField) v.elementAt(i);
            // Same scan as getFieldByFieldName but on the resource name, which may carry the table
            // prefix added in InitAfterCreate.
            if (fv.getResourceName().equalsIgnoreCase(colname))
                return fv;
        }

        return null;
    }

    public JetUConnection getConnection() {
        // Casts the parent; a detached table yields null.
        return (JetUConnection) this.getParent();
    }

    public boolean isAlias() {
        if (this.getTableType() != TYPE_ALIAS) {
            return false;
        }
        return true;
    }

    public boolean isView() {
        if (this.getTableType() != TYPE_VIEW) {
            return false;
        }
        return true;
    }

    public void setQualifiedNamePattern(int pattern) {
        // The pattern is kept by the connection, whose getQualifiedNamePattern qualifies the names
        // of its tables and views.
        ((JetUJDBCConnection) getConnection()).setQualifiedNamePattern(pattern);
    }

    public JetUField removeField(JetUField field) {
        remove(field);
        return field;
    }

}
