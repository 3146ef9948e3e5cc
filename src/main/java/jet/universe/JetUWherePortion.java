/*
 * Keeps a SQL where clause either as raw text or as structured groups held as JetSCGroup children,
 * with a flag saying which form is in use. setGroups rebuilds the children and regenerates the
 * text through PsqlQuery, so both forms stay available. setWherePortion drops the groups and keeps
 * only the text. Validation pulls mapping names out of the text and asks a query whether each one
 * may be queried. Any name that fails or throws is collected.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

/**
 * class used for SQL Where Portion
 * it's of UNV format.
 * it's just for storing work only.
 *
 */

public class JetUWherePortion extends JetUResourceContainer
{
	public  JetBoolean structured;
	public  JetString  wherePortion;
	public  JetString  queryName;

	public JetUDatabase	getDatabase()
	{
		return (JetUDatabase)getParent();
	}

	public boolean isStructured()
	{
		return this.structured.get();
	}

	public JetUWherePortion()
	{
		structured = new JetBoolean(this, "Structured");
		wherePortion = new JetString(this, "WherePortion");
		queryName = new JetString(this, "QueryName");
	}

	public JetUWherePortion(String rn, String sp, String wherePortion)
	{
		super(rn, sp);
		structured = new JetBoolean(this, "Structured");
		this.wherePortion = new JetString(this, "WherePortion");
		this.queryName = new JetString(this, "QueryName");
		this.wherePortion.set(wherePortion);
	}

	public JetUWherePortion(String rn, String sp, Vector groups)
	{
		super(rn, sp);

		structured = new JetBoolean(this, "Structured");
		this.wherePortion = new JetString(this, "WherePortion");
		this.queryName = new JetString(this, "QueryName");
		this.setGroups(groups);
	}

	protected String getWherePortionString(Vector groups)
	{
		return PsqlQuery.getStringOfWPGroups( groups );
	}

	public String getQueryName()
	{
		return this.queryName.get();
	}

	public void setQueryName(String qn)
	{
		this.queryName.set(qn);
	}

	public void setWherePortion( String wherePortion )
	{
		// Old groups are removed first, so a structured instance switched to raw text keeps no
		// stale children.
		this.removeall();
		this.structured.set(false);
		this.wherePortion.set(wherePortion);
	}

	public String getWherePortion()
	{
		return this.wherePortion.get();
	}

	// check to see if Where Portion is valid to query
	public boolean isValidToQuery(JetUQuery q)
	{

		// Valid only when no mapping name in the text is reported as wrong.
		Vector wrongCols = checkIfWhereportionValidToQuery( getDatabase(),
															q,
															getWherePortion() );

		return wrongCols.isEmpty();
	}


	public JetUWherePortion cloneEntity()
	{
		// check to see if structured / non-structured
		JetUWherePortion wp = null;

		if (isStructured())
		{
			// cloned groups
			Vector groups = getGroups();
			Vector clonedGroups = null;

			if (groups != null)
			{
				int iSize = groups.size();
				clonedGroups = new Vector(iSize);

				for (int i = 0; i < iSize; i++)
				{
					// Vector.clone is shallow: the group vectors are new, but their elements are
					// shared with this instance.
					Vector v = (Vector)((Vector)groups.elementAt(i)).clone();
					clonedGroups.addElement(v);
				}
			}

			// create a new object
			wp = new JetUWherePortion(this.getResourceName(),
									  this.getDesc(),
									  clonedGroups);
		}
		else
		{
			wp = new JetUWherePortion(this.getResourceName(),
									  this.getDesc(),
									  getWherePortion());
		}

		// Neither constructor sets the query name, so it is copied separately.
		wp.setQueryName(getQueryName());

		return wp;
	}


	// check to see if dangerous cols are contained
	public static Vector checkIfWhereportionValidToQuery
		( JetUDatabase db,
		  JetUQuery q,
		  String whereportion)
	{
		Vector retVec = new Vector();

		// With a null query nothing is checked, and the empty result counts as valid.
		if (q != null)
		{
			Vector vec = DbTools.getMappingNamesInRawSql( whereportion );

			int iSize = vec.size();
			for (int i = 0; i < iSize; i++)
			{
				String fld = (String )vec.elementAt( i );
				try
				{
					// A false answer and all three exception types have the same effect: the name
					// is added to the result.
					if (q.isFieldValidToQuery(db.getUniverse(), fld) == false)
					{
						retVec.addElement( fld );
					}
				}
				catch (FormulaHasGrammarError f)
				{
					retVec.addElement( fld );
				}

				catch (CannotFindFrmlRefFld cf)
				{
					retVec.addElement(fld);
				}

				catch (CannotFindEntity cfe)
				{
					retVec.addElement(fld);
				}
			}
		}
		return retVec;
	}


	/** set groups into tree-Structure */
	public void setGroups( Vector groups )
	{
		this.removeall();
		this.structured.set(true);

		if (groups != null)
		{
			int iSize = groups.size();
			Vector v = null;

			for (int i = 0; i < iSize; i++)
			{
				v = (Vector)groups.elementAt(i);
				this.add( new JetSCGroup( v ), -1 );
			}
		}

		// The text is regenerated from the same groups that built the children, so text and
		// structure match after this call.
		this.wherePortion.set( this.getWherePortionString(groups) );
	}

	/** get group info */
	public Vector getGroups()
	{
		Vector returnVal = null;

		// Returns null in raw-text mode, and also when no child yields a non-null group; it never
		// returns an empty Vector.
		if (this.structured.get())
		{
			Vector children = this.getChildren();
			JetObject obj = null;
			JetSCGroup scg = null;
			Vector group = null;
			int iSize = children.size();

			for (int i = 0; i < iSize; i++)
			{
				obj = (JetObject)children.elementAt(i);
				if (obj instanceof JetSCGroup)
				{
					scg = (JetSCGroup)obj;
					group = scg.getGroup();
					if (group != null)
					{
						if (returnVal == null)
							returnVal = new Vector();
						returnVal.addElement(group);
					}
				}
			}
		}

		return returnVal;
	}

}
