/*
 * Loads a result set from a user data source class named at run time. In the parameter text, each
 * embedded parameter name is first replaced by the default value of the matching parameter in the
 * current universe's database. The class is then loaded by name and created with its no-argument
 * constructor. The three-argument constructor fetches and stores the result set, while the
 * four-argument one only checks the class type and keeps a column list. Every failure becomes a
 * LoadUserDataSourceException with its own code and the class or parameter name.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.sql.ResultSet;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRResultSet;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class DataSourceInfo extends ResultSetInfo
{
    String dsName, className, parameter;

    protected void initialize()
        throws LoadUserDataSourceException, JRUserDataSourceException
    {
        // Expansion runs first, so an unknown parameter name fails before the class is loaded.
        String parameterNew = expandParameters(parameter);

        JDebug.OUTMSG(JResource.getDebugMsg("Catalog"),
            getClass().getName(), parameterNew, 1);

        try
        {
            Object o = Class.forName(className).newInstance();
            // Only a JRUserDataSource can supply the result set here; any other class is refused
            // with code 4.
            if(o instanceof JRUserDataSource)
            {
                JRUserDataSource ds = (JRUserDataSource)o;
                ResultSet resultSet = ds.getResultSet(parameterNew);
                // A null result set counts as a load failure rather than an empty source.
                if(resultSet == null)
                {
                    throw new LoadUserDataSourceException(0, className);
                } else
                {
                    setResultSet(resultSet);
                    return;
                }
            } else
            {
                throw new LoadUserDataSourceException(4, className);
            }
        } catch(ClassNotFoundException e)
        {
            throw new LoadUserDataSourceException(1, className);
        } catch(InstantiationException e)
        {
            throw new LoadUserDataSourceException(2, className);
        } catch(IllegalAccessException e)
        {
            throw new LoadUserDataSourceException(3, className);
        }
    }

    public DataSourceInfo()
    {
    }

    public DataSourceInfo(String dsName, String className, String parameter)
        throws LoadUserDataSourceException, JRUserDataSourceException
    {
        this.dsName = dsName;
        this.className = className;
        this.parameter = parameter;
        // Loading happens in the constructor, so a returned instance has passed a non-null result
        // set to setResultSet.
        initialize();
    }
    
    // Only checks that the class is a JRResultSet or JRUserDataSource; no result set is fetched
    public DataSourceInfo(String dsName, String className,
    	String parameter, Vector vecColumns)
	throws LoadUserDataSourceException
    {
        this.dsName = dsName;
        this.className = className;
        this.parameter = parameter;
        this.vecColumns = vecColumns;
        // The expanded text is discarded, but the call still throws if a parameter name does not
        // resolve, so the parameter string is checked.
        expandParameters(parameter);
        try
        {
            Object o = Class.forName(className).newInstance();
            // Either interface is accepted, and the instance is dropped once checked.
            if((o instanceof JRResultSet) || (o instanceof JRUserDataSource))
            {
                return;
            } else
            {
                throw new LoadUserDataSourceException(6, className);
            }
        } catch(ClassNotFoundException e)
        {
            throw new LoadUserDataSourceException(1, className);
        } catch(InstantiationException e)
        {
            throw new LoadUserDataSourceException(2, className);
        } catch(IllegalAccessException e)
        {
            throw new LoadUserDataSourceException(3, className);
        }
    }

    private String expandParameters(String parameterString)
        throws LoadUserDataSourceException
    {
        JetUDatabase db = JetUUniverse.GetCurrentUniverse().getDatabase();
        StringBuffer expandedParameters = new StringBuffer();
        StringBuffer preParameter = new StringBuffer();
        // A null parameter string fails here, since StringBuffer rejects null.
        StringBuffer rest = new StringBuffer(parameterString);
        String paraName = null;
        do
        {
            // Each pass appends the text found before the next parameter name, then that
            // parameter's value; once no name is found, whatever remains in rest is appended
            // unchanged.
            if((paraName = DbTools.getFirstParameterNameInString(rest, preParameter)) == null)
                break;
            expandedParameters.append(preParameter);
            expandedParameters.append(getParameterValue(paraName, db));
        } while(true);
        expandedParameters.append(rest);
        return expandedParameters.toString();
    }

    public String getDSName()
    {
        return dsName;
    }

    public String getParameter()
    {
        return parameter;
    }

    private String getParameterValue(String parameterName, JetUDatabase db)
        throws LoadUserDataSourceException
    {
        JetUResourceEntity entity = db.getResourceByName(parameterName);
        // The name must resolve to a parameter and not to another kind of resource, or code 7 is
        // thrown with the name.
        if(entity != null && (entity instanceof JetUParameter))
        {
            JetUParameter parameter = (JetUParameter)entity;
            return parameter.getDefaultValue();
        } else
        {
            throw new LoadUserDataSourceException(7, parameterName);
        }
    }

    public String getClassName()
    {
        return className;
    }
}
