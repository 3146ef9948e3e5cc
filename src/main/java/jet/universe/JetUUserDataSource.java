/*
 * Describes a user data source as a container of column fields, with its class name and a
 * ';'-separated parameter string kept as named properties. The public constructor keeps the
 * DataSourceInfo it is given only until InitUDSInfo runs. InitUDSInfo turns each ColumnInfo into a
 * child field under a mapping name, then drops that info, so it works once per instance built that
 * way. Queries are checked against the fields it owns: parameters are accepted, formulas are
 * checked by walking their referenced fields, and fields must belong to this exact instance.
 * cloneEntity rebuilds the whole entity, copying each column property by property.
 */
package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

import toolkit.db.ColumnInfo;
import toolkit.db.DataSourceInfo;

public class JetUUserDataSource
	extends JetUResourceContainer
	implements JetUQueriable
{
	public static final String strParameterDelimiter = ";";

	public JetUUserDataSource()
	{
		className = new JetString(this, "ClassName");
		parameter = new JetString(this, "Parameter");
	}

	public JetString className;
	public JetString parameter;

	/**
	 * Non-null only between the DataSourceInfo constructor and the end of InitUDSInfo.
	 */
	DataSourceInfo dataSourceInfo;
	/**
	 * Set only from outside through setResolvedParameter; nothing in this class derives it from
	 * parameter.
	 */
	String resolvedParameter;

	public String getResolvedParameter()
	{
		return resolvedParameter;
	}

	public void setResolvedParameter( String str )
	{
		resolvedParameter = str;
	}

	public int getTransactionIsolation()
	{
		return -333221;
	}

	/**
	 * Used by cloneEntity. dataSourceInfo stays null here, so InitUDSInfo cannot run on an
	 * instance built this way.
	 */
	private JetUUserDataSource(String resourceName, String desc)
	{
		super(resourceName, desc);
		dataSourceInfo = null;
		className = new JetString(this, "ClassName");
		parameter = new JetString(this, "Parameter");
		resolvedParameter = null;
	}

	/** get sql string. needed by interface but not implemented yet */
		public String getSQLString()
{
	return null;
}

	/** get mapping name. extension to interface */
	protected String getMappingName( String fullName )
	{
		StringBuffer error = new StringBuffer();
		// Asks the database whether the raw column name can be used as a mapping name, and
		// discards the error text. If the name is refused it gets the data source name as a
		// prefix: data source "Sales" and column "ID" give "Sales_ID".
		if (this.getDatabase().IsMappingNameOK( fullName, error ))
			return fullName;
		else
			return getResourceName() + "_" + fullName;
	}

	public JetUUserDataSource(String resourceName,
							 String desc,
							 DataSourceInfo dsi)
	{
		super(resourceName, desc);

		className = new JetString(this, "ClassName");
		parameter = new JetString(this, "Parameter");

		// Copies the class name and parameter into properties. dsi itself is kept only until
		// InitUDSInfo reads its columns.
		className.set( dsi.getClassName() );
		parameter.set( dsi.getParameter() );

		// put dsi temporarily only
		dataSourceInfo = dsi;
	}

	public String getUDSName()
	{
		return getResourceName();
	}

	protected void addColumn(JetUUDSField uf)
	{
		// The field is added to this container first and initialized afterwards. InitUDSInfo and
		// cloneEntity both go through this method, so they keep the same order.
		add(uf);
		uf.InitAfterCreate();
	}

	public String getUDSClassName()
	{
		return this.className.get();
	}

	public void setUDSClassName(String name)
	{
		this.className.set(name);
	}

	public Vector getFields()
	{
		return this.getColumns();
	}

	public String[] parseParameter()
	{
		String[] strarr = null;
		if( parameter != null )
		{
			// StringTokenizer skips empty tokens, so "a;b;;c" gives the array {"a","b","c"} and an
			// empty string gives an empty array.
			StringTokenizer st = new StringTokenizer( parameter.get(), strParameterDelimiter );
			Vector v = new Vector();
			while( st.hasMoreTokens() )
			{
				String str = st.nextToken();
				v.addElement( str );
			}
			int count = v.size();
			strarr = new String[ count ];
			int i = 0;
			for( i = 0; i < count; i++ )
			{
				strarr[ i ] = ( String )v.elementAt( i );
			}
		}
		return strarr;
	}

	/**
	 * method to initialize columns from the data source info
	 */
	public void InitUDSInfo()
	{
		// The container's own initialization runs before any column is added.
		super.InitAfterCreate();

		// Requires dataSourceInfo to be set, so this works only once, on an instance built from a
		// DataSourceInfo.
		Vector colVector = dataSourceInfo.getColumns();
		String mappingName;
		int iSize = colVector.size();
		for (int i = 0; i < iSize; i++)
		{
				ColumnInfo col = (ColumnInfo)colVector.elementAt(i);

				//:: Add the field ::
				mappingName = getMappingName( col.strName );
				// Fields are added in the order the DataSourceInfo lists its columns, each under
				// its mapping name, with the ColumnInfo carrying the raw name.
				addColumn(
					new JetUUDSField(mappingName,
											 "",
											 col
											 )
				);
		}




		// merely for memory saving
		dataSourceInfo = null;
	}


	/**
	 * get UDS field by its resource name.
	 *
	 * @param resourceName
	 * @return null if no such field found
	 */
	public JetUResourceEntity getFieldByResourceName(String resourceName)
	{
                JetUUDSField returnValue = null;

                // Linear scan of the children that ignores case and skips anything that is not a
                // column field. The first match wins.
                Vector flds = this.getChildren();
                int iSize = flds.size();
                for (int i = 0; i < iSize; i++)
                {
                        JetObject obj = (JetObject) flds.elementAt(i);
                        if (obj instanceof JetUUDSField &&
                                ((JetUUDSField)obj).getResourceName().equalsIgnoreCase(resourceName))
                        {
                                returnValue = (JetUUDSField) obj;
                                break;
                        }
                }

		return returnValue;
	}


	/**
    * put all this entity's contents into a new(cloned) one
	 */
	public JetUUserDataSource cloneEntity()
	{
           // create one object first
           JetUUserDataSource dbt = new JetUUserDataSource(this.getResourceName(), this.getDesc());

           // resolvedParameter is not carried over to the clone.
           dbt.setUDSClassName( this.getUDSClassName() );
           dbt.setParameter( this.getParameter() );

           // copy columns
           Vector cols = this.getColumns();
           JetUUDSField newCol;
           JetUUDSField oldCol;
           // Each column is rebuilt with the no-argument constructor and filled through setters,
           // so the clone has its own property objects. Column order is kept.
           int iCount = cols.size();
           for (int i = 0; i < iCount; i++)
           {
                   oldCol = (JetUUDSField) cols.elementAt(i);
                   newCol = new JetUUDSField();
                   newCol.setResourceName(oldCol.getResourceName());
                   newCol.setDesc(oldCol.getDesc());

				   newCol.setColIndex(oldCol.getColIndex());
				   newCol.setFldName(oldCol.getFldName());
				   newCol.setSqlType(oldCol.getSqlType());
				   newCol.setPrecision(oldCol.getPrecision());
				   newCol.setLength(oldCol.getLength());
				   newCol.setScale(oldCol.getScale());
				   newCol.setRadix(oldCol.getRadix());
				   newCol.setNullable(oldCol.getNullable());

                   dbt.addColumn(newCol);
           }
           return dbt;
	}

	public String getParameter()
	{
		return this.parameter.get();
	}

	public void setParameter(String parameter)
	{
		this.parameter.set( parameter );
	}

	public JetUConnection getConnection()
	{
		// Assumes the parent is a JetUConnection; any other parent type throws ClassCastException.
		return (JetUConnection)this.getParent();
	}

	public Vector getColumns()
	{
		// Builds a new Vector on each call, holding only the column-field children in child order.
		Vector cols = new Vector();
		Vector children = this.getChildren();
		JetObject obj;
		int iSize = children.size();
		for (int i = 0; i < iSize; i++)
		{
			obj = (JetObject) children.elementAt(i);
			if (obj instanceof JetUUDSField)
			{
				cols.addElement(obj);
			}
		}
		return cols;
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, String fldName)
		throws	FormulaHasGrammarError,
				CannotFindFrmlRefFld,
				CannotFindEntity
	{
		// Looks the name up in the universe, scoped by this data source's resource name. An
		// unknown name becomes CannotFindEntity.
		JetUResourceEntity rmf = universe.getResourceByName(getResourceName(),
															fldName);
		if (rmf == null)
		{
			throw new CannotFindEntity(fldName);
		}

		return  this.isFieldValidToQuery(universe, rmf);

	}

	/** check to see if a field is valid to query */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity rmf)
		throws	FormulaHasGrammarError,
				CannotFindFrmlRefFld,
				CannotFindEntity
	{
		boolean isValid = false;

		// Parameters are always valid and formulas are checked recursively. A column field is
		// valid only if its parent is this same instance, compared by identity. Any other entity
		// is invalid.
		if (rmf instanceof JetUParameter)
		{
			isValid = true;
		}
		else if (rmf instanceof JetUFormula)
		{
			isValid = isFormulaValidToQuery(((JetUFormula)rmf), universe);
		}
		else if (rmf instanceof JetUQueriableField &&
				 rmf instanceof JetUUDSField)
		{
			isValid = ((JetUUDSField)rmf).getUDS() == this;
		}

		return isValid;
	}

	/** return DB Column's read only flag. needed by interface */
	public int getReadOnly()
	{
		return 0;
	}

	/**
	 * check to see if a formula is valid to query.
	 * all db fields and form referenced must be valid also.
	 */
	public boolean isFormulaValidToQuery(JetUFormula frm, JetUUniverse universe)
		throws FormulaHasGrammarError, CannotFindFrmlRefFld
{
	// check db fields
	Vector refDbFlds = frm.getRefDbFld();
	// A null list of referenced database fields skips this part of the check.
	if (refDbFlds != null)
	{
		int iSize = refDbFlds.size();
		for (int i = 0; i < iSize; i++)
		{
			String fldName = (String)refDbFlds.elementAt(i);
			try
			{
				// The first invalid field ends the check with false. A name that cannot be found
				// is rethrown as CannotFindFrmlRefFld, naming both the formula and the field.
				if (isFieldValidToQuery(universe, fldName) == false)
				{
					return false;
				}
			}

			// If not found throw CannotFindFrmlRefFld to upper level
			catch (CannotFindEntity e)
			{
				throw new CannotFindFrmlRefFld( frm.getResourceName(),
												fldName);
			}
        }
	}


	// check formula
	Vector refFormuFlds = frm.getRefFormuFld();
	// Referenced formulas go back through isFieldValidToQuery, which calls isFormulaValidToQuery
	// for them, so nested formulas are checked to any depth.
	int iSize = refFormuFlds.size();
	for (int i = 0; i < iSize; i++)
	{
		String fldName = (String)refFormuFlds.elementAt(i);
		try
		{
			if (isFieldValidToQuery(universe, fldName) == false)
			{
				return false;
			}
		}
		// If not found throw CannotFindFrmlRefFld to upper level
		catch (CannotFindEntity e)
		{
				throw new CannotFindFrmlRefFld( frm.getResourceName(),
												fldName);
			}
        }

		// check summary fields
		Vector groupByFlds = frm.getGroupByVector();
		iSize = groupByFlds.size();
		for (int i = 0; i < iSize; i++)
		{
			String strFld = (String)groupByFlds.elementAt(i);
			try
			{
				// A group-by entry of "Report", in any letter case, is not looked up as a field.
				if (strFld.equalsIgnoreCase("Report") == false)
				{
					if (isFieldValidToQuery(universe, strFld) == false)
					{
						return false;
					}
				}
			}
			// If not found throw CannotFindFrmlRefFld to upper level
			catch (CannotFindEntity e)
			{
				throw new CannotFindFrmlRefFld( frm.getResourceName(),
												strFld);
			}
	}

	return true;
}


}
