package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * Helpers that bring catalog objects (tables, formulas, parameters) into visual queries.
 */
public class RptPsqlTools
{
    /**
     * A query table for a catalog table or view: the database names of the table, its resource
     * name as mapping name, its connection as data object, and one column per field with the
     * field's resource name as mapping name.
     */
    public static PsqlTable UTableToPsqlTable(JetUTableView tView, boolean showMappingName)
    {
        if (tView == null)
            return null;

        String type;
        if (tView.isView())
            type = "VIEW";
        else if (tView.isAlias())
            type = "ALIAS";
        else if (tView.isSynonym())
            type = "SYNONYM";
        else
            type = "TABLE";

        PsqlTable tab = new PsqlTable(tView.getQualifier(), tView.getOwner(), tView.getTableName(), type);
        tab.setMappingName(tView.getResourceName());
        JetUConnection conn = tView.getConnection();
        tab.setDataObj(conn);
        if (conn != null)
            tab.setConnection(conn.getResourceName());

        Vector fields = tView.getFields();
        for (int i = 0, size = fields.size(); i < size; i++)
        {
            JetUField field = (JetUField)fields.elementAt(i);
            PsqlColumn col = new PsqlColumn(field.getFldName(), field.getSqlType(), null,
                    field.getPrecision(), field.getPrecision(), field.getScale(), 10, field.getNullable(), null);
            col.setMappingName(field.getResourceName());
            tab.addPsqlColumn(col);
        }
        tab.setShowMappingName(showMappingName);
        return tab;
    }

    /**
     * The formula column of the given formula among the select columns, or null.
     */
    public static RptPsqlFormulaColumn getPsqlFmlCol(Vector selCols, JetUFormula formula)
    {
        if (selCols == null || formula == null)
            return null;
        for (int i = 0, size = selCols.size(); i < size; i++)
        {
            Object col = selCols.elementAt(i);
            if (col instanceof RptPsqlFormulaColumn
                    && formula.getResourceName().equalsIgnoreCase(((RptPsqlFormulaColumn)col).getName()))
                return (RptPsqlFormulaColumn)col;
        }
        return null;
    }

    /**
     * Adds to vCols the resource names of the database fields the formula uses, directly or
     * through the formulas it refers to; each name once.
     */
    public static void getColumnsOfFormula(JetUUniverse unvs, JetUFormula formula, Vector vCols)
    {
        collectColumns(unvs, formula, vCols, new Vector());
    }

    private static void collectColumns(JetUUniverse unvs, JetUFormula formula, Vector vCols, Vector visited)
    {
        if (formula == null || visited.contains(formula))
            return;
        visited.addElement(formula);

        Vector fields = formula.getRefDbFld();
        for (int i = 0, size = fields == null ? 0 : fields.size(); i < size; i++)
        {
            Object name = fields.elementAt(i);
            if (name != null && !vCols.contains(name))
                vCols.addElement(name);
        }

        Vector formulas = formula.getRefFormuFld();
        for (int i = 0, size = formulas == null ? 0 : formulas.size(); i < size; i++)
        {
            String name = (String)formulas.elementAt(i);
            JetUResourceEntity entity = name == null ? null : unvs.getDatabase().getResourceByName(name);
            if (entity instanceof JetUFormula)
                collectColumns(unvs, (JetUFormula)entity, vCols, visited);
        }
    }

    /**
     * The catalog tables whose fields the formula uses, directly or through other formulas.
     */
    public static Vector getRefTablesOfFormula(JetUUniverse unvs, JetUFormula formula)
    {
        Vector tables = new Vector();
        Vector names = new Vector();
        getColumnsOfFormula(unvs, formula, names);
        for (int i = 0, size = names.size(); i < size; i++)
        {
            JetUResourceEntity entity = unvs.getDatabase().getResourceByName((String)names.elementAt(i));
            if (entity instanceof JetUField)
            {
                JetUTableView table = ((JetUField)entity).getTable();
                if (table != null && !tables.contains(table))
                    tables.addElement(table);
            }
        }
        return tables;
    }

    /**
     * The default value of a catalog parameter as SQL text, or its stored text while the value
     * has not been checked.
     */
    public static String getDefaultValueOfUParameter(JetUParameter param)
    {
        if (param.getValue() == null)
            return param.getDefaultValue();
        JetUUniverse universe = param.getUniverse();
        JetUJDBCConnection conn = null;
        if (universe != null)
            conn = (JetUJDBCConnection)universe.getDatabase().getConnection();
        return RptPsqlQuery.getValueOfRptParameter(param.getType(), param.getValue(), universe, conn, false);
    }
}
