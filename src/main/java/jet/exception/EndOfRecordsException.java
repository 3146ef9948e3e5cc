package jet.exception;

import java.sql.SQLException;

/**
 * Reading went past the last record.
 */
public class EndOfRecordsException extends SQLException {
}
