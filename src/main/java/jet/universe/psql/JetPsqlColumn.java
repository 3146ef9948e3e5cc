/*
 * Stores the values of a PsqlSelColumn as named catalog properties and writes them back.
 * initFromColumn copies a column's fields in, and fillColumn copies them out onto a given column;
 * the subclasses call them while storing and reading a query. The two methods must stay paired
 * field for field, since each value fillColumn reads comes from the property initFromColumn set.
 * On the way out, most strings go through orNull, and the condition rows travel as one delimited
 * string plus their count.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

import toolkit.db.PsqlSelColumn;

/**
 * The stored form of a select-list column: what PsqlColumn and PsqlSelColumn hold, except the
 * table object, which is found again by name when the query is read.
 */
public class JetPsqlColumn extends JetObject
{
    JetString name = new JetString(this, "Name"); //$NON-NLS-1$
    JetNumber type = new JetNumber(this, "Type"); //$NON-NLS-1$
    JetString typeName = new JetString(this, "TypeName"); //$NON-NLS-1$
    JetNumber precision = new JetNumber(this, "Precision"); //$NON-NLS-1$
    JetNumber length = new JetNumber(this, "Length"); //$NON-NLS-1$
    JetNumber scale = new JetNumber(this, "Scale"); //$NON-NLS-1$
    JetNumber radix = new JetNumber(this, "Radix"); //$NON-NLS-1$
    JetNumber nullable = new JetNumber(this, "Nullable"); //$NON-NLS-1$
    JetString remarks = new JetString(this, "Remarks"); //$NON-NLS-1$
    JetString mappingName = new JetString(this, "mappingName"); //$NON-NLS-1$
    JetString superMappingName = new JetString(this, "superMappingName"); //$NON-NLS-1$

    JetBoolean compCol = new JetBoolean(this, "isCompCol"); //$NON-NLS-1$
    JetBoolean aggrCompCol = new JetBoolean(this, "isAggrCompCol"); //$NON-NLS-1$
    JetString expression = new JetString(this, "expression"); //$NON-NLS-1$
    JetBoolean sort = new JetBoolean(this, "isSort"); //$NON-NLS-1$
    JetBoolean ascent = new JetBoolean(this, "isAscent"); //$NON-NLS-1$
    JetNumber orderIndex = new JetNumber(this, "orderIndex", -1); //$NON-NLS-1$
    JetBoolean grpBy = new JetBoolean(this, "isGroupBy"); //$NON-NLS-1$
    JetNumber groupbyIndex = new JetNumber(this, "groupbyIndex", -1); //$NON-NLS-1$
    JetBoolean hide = new JetBoolean(this, "isHide"); //$NON-NLS-1$
    JetString qlf = new JetString(this, "Qualifier"); //$NON-NLS-1$
    JetString owner = new JetString(this, "Owner"); //$NON-NLS-1$
    JetString corr = new JetString(this, "corrName"); //$NON-NLS-1$
    JetString tableName = new JetString(this, "tableName"); //$NON-NLS-1$

    /**
     * The QBE condition rows. Blank rows keep their place, so the rows are joined with
     * JetVector.DELIM here and their number is kept beside them.
     */
    JetString conditions = new JetString(this, "conditions"); //$NON-NLS-1$
    JetNumber conditionCount = new JetNumber(this, "conditionCount"); //$NON-NLS-1$

    public JetPsqlColumn()
    {
        super();
    }

    /**
     * The table object of col is not stored here; JetPsqlSelColumn records its index and mapping
     * name after this call.
     */
    protected void initFromColumn(PsqlSelColumn col)
    {
        name.set(col.getName());
        type.set(col.type);
        typeName.set(col.type_name);
        precision.set(col.precision);
        length.set(col.length);
        scale.set(col.scale);
        radix.set(col.radix);
        nullable.set(col.nullable);
        remarks.set(col.remarks);
        mappingName.set(col.getMappingName());
        superMappingName.set(col.getSuperMappingName());

        compCol.set(col.bCompCol);
        aggrCompCol.set(col.bAggrCompCol);
        expression.set(col.sExpression);
        sort.set(col.bSortId);
        ascent.set(col.bAscentId);
        orderIndex.set(col.iOrderIndex);
        grpBy.set(col.bGrpById);
        groupbyIndex.set(col.iGroupbyIndex);
        hide.set(col.bHideId);
        qlf.set(col.qualifier);
        owner.set(col.owner);
        corr.set(col.corr);
        tableName.set(col.sTableName);

        Vector conds = col.vConditions;
        // A null condition vector is stored as zero rows, so it reads back as an empty vector, not
        // as null.
        int count = conds == null ? 0 : conds.size();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < count; i++)
        {
            // The delimiter goes before every row but the first, so rows "a", null, "b" become
            // "a", DELIM, DELIM, "b" with a count of 3.
            if (i > 0)
                buf.append(JetVector.DELIM);
            Object cond = conds.elementAt(i);
            // StringBuffer.append would write the text "null" for a null row; skipping it stores
            // an empty row instead, which reads back as "".
            if (cond != null)
                buf.append(cond);
        }
        conditions.set(buf.toString());
        // The count is what tells no rows from one blank row: "" with count 0 gives an empty
        // vector, "" with count 1 gives one "".
        conditionCount.set(count);
    }

    /**
     * A catalog file does not keep null strings; they come back empty.
     */
    static String orNull(String s)
    {
        return (s == null || s.length() == 0) ? null : s;
    }

    /**
     * Writes every stored value onto col except the table object. Only name is set exactly as
     * stored, while every other string goes through orNull. vConditions is always replaced by a
     * fresh vector.
     */
    protected void fillColumn(PsqlSelColumn col)
    {
        col.setName(name.get());
        col.type = type.get();
        col.type_name = orNull(typeName.get());
        col.precision = precision.get();
        col.length = length.get();
        col.scale = scale.get();
        col.radix = radix.get();
        col.nullable = nullable.get();
        col.remarks = orNull(remarks.get());
        col.setMappingName(orNull(mappingName.get()));
        col.setSuperMappingName(orNull(superMappingName.get()));

        col.bCompCol = compCol.get();
        col.bAggrCompCol = aggrCompCol.get();
        col.sExpression = orNull(expression.get());
        col.bSortId = sort.get();
        col.bAscentId = ascent.get();
        col.iOrderIndex = orderIndex.get();
        col.bGrpById = grpBy.get();
        col.iGroupbyIndex = groupbyIndex.get();
        col.bHideId = hide.get();
        col.qualifier = orNull(qlf.get());
        col.owner = orNull(owner.get());
        col.corr = orNull(corr.get());
        col.sTableName = orNull(tableName.get());

        Vector conds = new Vector();
        String text = conditions.get();
        int count = conditionCount.get();
        int from = 0;
        // Cuts exactly conditionCount pieces, each ending at the next delimiter or at the end of
        // the text. For text "a" followed by DELIM with count 2, the first cut ends at 1 and gives
        // "a", and from becomes 2. The next search finds no delimiter, so the second piece is the
        // empty tail "".
        for (int i = 0; i < count; i++)
        {
            int to = text.indexOf(JetVector.DELIM, from);
            if (to < 0)
                to = text.length();
            conds.addElement(text.substring(from, to));
            from = to + 1;
        }
        col.vConditions = conds;
    }
}
