package jet.exception;

import java.sql.SQLException;

/**
 * The query gave no records at all.
 */
public class NoRecordsFoundException extends SQLException {
}
