/*
 * Defines an event carrying a command string, an associated data object and its source, plus a
 * boolean state that can be read and changed after creation.
 */
package guitools.psql;

import java.util.EventObject;

public class PsqlApplyEvent extends EventObject {
    private String command = null;
    private Object source = null;
    private Object oData = null;
    private boolean state = false;

    public boolean getState() {
        return state;
    }

    public void setState(boolean s) {
        state = s;
    }

    /**
     * The source goes both to EventObject and to a private copy, which getSource returns.
     */
    public PsqlApplyEvent(String sCommand, Object each, Object oSource) {
	super(oSource);
        command = sCommand;
        oData = each;
        source = oSource;
    }

    public Object getData() {
        return oData;
    }

    public String getCommand() {
        return command;
    }

    public Object getSource() {
        return source;
    }
}
