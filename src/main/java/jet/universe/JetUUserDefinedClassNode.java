/*
 * Keeps a user-defined class object and saves it through ReportLoader as "<name>.jcls". saveClass
 * writes into a given or default directory and appends error text to a caller's StringBuffer while
 * returning a success flag. ChangeName deletes the old file, renames the node and saves again.
 * setInstance swaps the stored object.
 */
package jet.universe;

import java.io.File;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

public class JetUUserDefinedClassNode extends JetUClassTreeNode
{

	/**
	 * save current class file
	 * @param sb will contain error description
	 */
	public boolean saveClass(StringBuffer sb)
	{
		// The default directory is the universe path.
		return saveClass( this.getPath(), sb );
	}


	public boolean saveClass( String path, StringBuffer sb )
	{
		boolean bSuccess = true;
		ReportLoader rl = new ReportLoader();

		// The CAT_94 message is appended first, whatever the outcome, so sb always holds it.
		sb.append( JResource.getMessage("CAT_94") );

		// get object
		ObjectInfo objInfo = getObjectInfo(sb);
		if (objInfo == null)
		{
				bSuccess = false;
		}
		else
		{
			// File(parent, child) inserts the separator: path "/u" and name "A" give "/u/A.jcls".
			File f = new File(path, getName() + ".jcls");
			if (f == null)
			{
				// no such path
				sb.append( JResource.getMessage("CAT_21", path) );

				bSuccess = false;
			}
			// class don't exist
			else if (objInfo == null)
			{
				sb.append( JResource.getMessage("CAT_22", getName()) );

				bSuccess = false;
			}
			else
			{
				// save
				String strFullName = f.getPath();

				try
				{
					rl.save(objInfo.getObject(), getName(), strFullName);
				}
				catch (WriteFailureException wfe)
				{
					sb.append(wfe.getMessage());

					bSuccess = false;
				}
			}
		}
		return bSuccess;
	}

	public String toString()
	{
		return "User Class :"+super.toString();
	}


	public JetUUserDefinedClassNode()
	{
	}

	public JetUUserDefinedClassNode(String resourceName, String desc)
	{
		super(resourceName, desc);
	}

	boolean saveClassFile(StringBuffer sb)
	{

		boolean bSuccess = false;
		ReportLoader rl = new ReportLoader();

		ObjectInfo objInfo = getObjectInfo(sb);


			String strPath = getPath();

			if (strPath == null || objInfo == null)
			{
				// nothing to save
			}
			else
			{
				// save
				try
				{
					// Plain concatenation with no separator, so strPath must already end with one:
					// "/u/" and "A" give "/u/A.jcls".
					String strFullName = strPath + getName() + ".jcls";
					rl.save( objInfo.getObject(), getName(), strFullName );
					bSuccess = true;
				}
				catch (WriteFailureException wfe)
				{
					sb.append( wfe.getMessage() );
				}
			}

		return bSuccess;
	}

	/**
	*
	* @param name new class name
	* @param sb will contain error description
	*/
	public boolean ChangeName(String name, StringBuffer sb)
	{
		boolean bSuccess = false;

		// delete old file
		File f = new File( getFullJetcFile() );
		// If the old file cannot be deleted, for example because it does not exist, the name stays
		// the same and false is returned.
		bSuccess = f.delete();
		if ( !bSuccess )
			return bSuccess;

		// setName
		setName( name );

		// save file
		bSuccess = saveClass( sb );

		return bSuccess;
	}

	public String getPath()
	{
		return getUnvPath();
	}

	public void setInstance(JetObject instance)
	{
		// A new ObjectInfo is made only when the instance differs from the stored one, so passing
		// the same object again keeps the existing info.
		if (objInfo != null)
		{
			if (objInfo.getObject() != instance)
				objInfo = new ObjectInfo(instance, null);
		}
		else
			objInfo = new ObjectInfo(instance, null);
	}
}
