package jet.universe.browser;

import java.util.EventObject;

/**
 * Carries one of the id constants below plus optional data, for example null for MODIFY_OPTION and
 * a file path for OPEN_REPORT.
 */
public class UUniverseBrowserEvent extends EventObject
{
	public final static int INSERT_CLASS	= 1001; //insert draw and container
	public final static int INSERT_DBOBJ	= 1002; //insert all database object except draw and container
	public final static int CLOSEING	= 1003;	//universe is closing
	public final static int UNIVERSE_CHANGED	= 1004;	//universe changed
	public final static int MODIFY_OPTION	= 1005;	//modify option
	public final static int OPEN_REPORT	= 1006;	//open report
	
    private int id;
	private Object oData;
    public int getId()
    {
    	return id;
    }
    
    public UUniverseBrowserEvent(Object source, int id, Object oData)
    {
    	super(source);
    	this.id = id;
    	this.oData = oData;
    }
	
	public Object getData()
	{
		return oData;
	}
}
