package jet.datasource;

import java.sql.SQLException;

/**
 * A failure of a user data source.
 */
public class JRUserDataSourceException extends SQLException {
    public JRUserDataSourceException(String message) {
        super(message);
    }
}
