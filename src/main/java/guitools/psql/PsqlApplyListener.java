/*
 * Defines the callback that receives PsqlApplyEvent notifications.
 */
package guitools.psql;

import java.util.EventListener;

public interface PsqlApplyListener extends EventListener  {
    public void psqlApplied(PsqlApplyEvent e);
}
