package jet.datasource;

import java.sql.SQLException;

/**
 * A failure of a JRResultSet.
 */
public class JRResultSetException extends SQLException {
    public JRResultSetException(String message) {
        super(message);
    }
}
