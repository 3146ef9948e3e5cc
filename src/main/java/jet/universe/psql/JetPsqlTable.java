/*
 * Persists a PsqlTable's name, connection, qualifier, owner, correlation name and mapping name as
 * string properties, and rebuilds an equivalent PsqlTable from them.
 */
package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUJDBCConnection;

import toolkit.db.PsqlTable;

public class JetPsqlTable extends JetObject
{
	JetString name = new JetString(this, "Name"); //$NON-NLS-1$

	JetString connection = new JetString(this, "connection"); // $NON-NLS-1$
	JetString qlf = new JetString(this, "Qualifier"); //$NON-NLS-1$
	JetString owner = new JetString(this, "Owner"); //$NON-NLS-1$
	JetString correlationName = new JetString(this, "corrName"); //$NON-NLS-1$
	JetString mappingName = new JetString(this, "mappingName"); //$NON-NLS-1$

	public JetPsqlTable()
	{
		super();
	}
	
	/**
	 * The table's data object must be a JetUJDBCConnection or the cast throws ClassCastException;
	 * only its resource name is kept.
	 */
	public JetPsqlTable(PsqlTable psqlTable)
	{
		super();
		name.set(psqlTable.getName());
		connection.set(((JetUJDBCConnection)psqlTable.getDataObj()).getResourceName());
		qlf.set(psqlTable.getQualifier());
		owner.set(psqlTable.getOwner());
		correlationName.set(psqlTable.getCorrelationName());
		mappingName.set(psqlTable.getMappingName());

	}

	/**
	 * Creates a new PsqlTable on each call, passing the connection back as the stored resource
	 * name.
	 */
	public PsqlTable makePsqlTable(int patternQlfUser)
	{
		PsqlTable psqlTable = new PsqlTable();

		psqlTable.setName(name.get());
		psqlTable.setConnection(connection.get());
		psqlTable.setQualifier(qlf.get());
		psqlTable.setOwner(owner.get());
		psqlTable.setCorrelationName(correlationName.get());
		psqlTable.setMappingName(mappingName.get());

		return psqlTable;
	}
	
	public void setName(String str)
	{
		name.set(str);
	}

	public String getName()
	{
		return name.get();
	}
	
}
