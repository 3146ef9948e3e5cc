/*
 * Command property carrying an int plus an arbitrary data object; it shows as empty text and
 * cannot be changed by others. The static allocCommand hands out command numbers.
 */
package jet.controls;

public class JetCommand extends JetProperty
{
	private Object oData;
public void set(int v)
	{ setValue(v); }
/**
 * Unlike most setters in these properties, this does not call propertyChanged.
 */
public void setValue(int v)
	{ value = new Integer(v); nullFlag = false; }
public int get()
	{ 
	if (nullFlag) return ((Number)defaultValue).intValue(); 
	else return ((Number)value).intValue(); 
	}
public String toString()
	{
		return "";
	}	

public JetCommand()
	{	editorType = JetProperty.COMMAND_EDITOR;
		setCanChangeByOthers(false);
	}

public JetCommand(JetObject o, String n) 
	{
	super(o,n);
	editorType = JetProperty.COMMAND_EDITOR;
	setCanChangeByOthers(false);
	}


public void setData( Object oData )
	{
	this.oData = oData;
	}

public Object getData()
	{
	return this.oData;
	}

static private int	commandCount = 0;

/**
 * Post-increment, so the first call returns 0, then 1, 2 and so on, counted across all instances.
 */
static public int allocCommand()
	{
		return commandCount++;
	}

    @Override
    public String toUnitString()
        {
            return "";
        }
}
