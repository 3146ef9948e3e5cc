/*
 * Keeps two keyword tables and answers whether a word is an SQL keyword. The first table holds
 * SQL92 and object-relational keywords. The second holds database-specific extras and can be
 * replaced at any time. Words are stored as Hashtable keys with a placeholder value, so each table
 * works as a set, and every lookup uppercases the probed word before checking.
 * setDBMSExtraKeywords rebuilds the shared extras table from a comma-separated string, and the
 * one-argument isKeywords reads that table. The two-argument isKeywords parses its own list on
 * every call and leaves the shared table alone. All state is static, so every caller in the
 * process sees the same tables.
 */
package toolkit.db;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Has only static members and no instance state, so callers use the class directly and never need
 * to create an object.
 */
public class SQLKeywords
{

    // keyword list - SQL92

    public static final Hashtable SQL92Keywords = new Hashtable();
    /**
     * Every key is stored with this one value, which lookups never read; a non-null value is
     * required because Hashtable rejects null values.
     */
    static String emptyValue = "";

    // keyword list - database specific

    public static String strExtraKeywords = "";
    /**
     * Rebuilt by setDBMSExtraKeywords and read by the one-argument isKeywords. Its keys are stored
     * exactly as they were tokenized, with no trimming or uppercasing. Since lookups uppercase the
     * probe, an entry can match only if it was supplied in uppercase with no spaces around it.
     */
    public static Hashtable DBMSExtraKeywords = new Hashtable();

    // static initializer

    static
    {

        // Each entry here is uppercase because isKeywords uppercases its argument before the
        // lookup; a lowercase entry added here could never be found.
        SQL92Keywords.put ( "ABSOLUTE", emptyValue );
        SQL92Keywords.put ( "ACTION", emptyValue );
        SQL92Keywords.put ( "ADD", emptyValue );
        SQL92Keywords.put ( "ALL", emptyValue );
        SQL92Keywords.put ( "ALLOCATE", emptyValue );
        SQL92Keywords.put ( "ALTER", emptyValue );
        SQL92Keywords.put ( "AND", emptyValue );
        SQL92Keywords.put ( "ANY", emptyValue );
        SQL92Keywords.put ( "ARE", emptyValue );
        SQL92Keywords.put ( "AS", emptyValue );
        SQL92Keywords.put ( "ASC", emptyValue );
        SQL92Keywords.put ( "ASSERTION", emptyValue );
        SQL92Keywords.put ( "AT", emptyValue );
        SQL92Keywords.put ( "AUTHORIZATION", emptyValue );
        SQL92Keywords.put ( "AVG", emptyValue );
        SQL92Keywords.put ( "BEGIN", emptyValue );
        SQL92Keywords.put ( "BETWEEN", emptyValue );
        SQL92Keywords.put ( "BIT", emptyValue );
        SQL92Keywords.put ( "BIT_LENGTH", emptyValue );
        SQL92Keywords.put ( "BOTH", emptyValue );
        SQL92Keywords.put ( "BY", emptyValue );
        SQL92Keywords.put ( "CASCADE", emptyValue );
        SQL92Keywords.put ( "CASCADED", emptyValue );
        SQL92Keywords.put ( "CASE", emptyValue );
        SQL92Keywords.put ( "CAST", emptyValue );
        SQL92Keywords.put ( "CATALOG", emptyValue );
        SQL92Keywords.put ( "CHAR", emptyValue );
        SQL92Keywords.put ( "CHARACTER", emptyValue );
        SQL92Keywords.put ( "CHAR_LENGTH", emptyValue );
        SQL92Keywords.put ( "CHARACTER_LENGTH", emptyValue );
        SQL92Keywords.put ( "CHECK", emptyValue );
        SQL92Keywords.put ( "CLOSE", emptyValue );
        SQL92Keywords.put ( "COALESCE", emptyValue );
        SQL92Keywords.put ( "COLLATE", emptyValue );
        SQL92Keywords.put ( "COLLATION", emptyValue );
        SQL92Keywords.put ( "COLUMN", emptyValue );
        SQL92Keywords.put ( "COMMIT", emptyValue );
        SQL92Keywords.put ( "CONNECT", emptyValue );
        SQL92Keywords.put ( "CONNECTION", emptyValue );
        SQL92Keywords.put ( "CONSTRAINT", emptyValue );
        SQL92Keywords.put ( "CONSTRAINTS", emptyValue );
        SQL92Keywords.put ( "CONTINUE", emptyValue );
        SQL92Keywords.put ( "CONVERT", emptyValue );
        SQL92Keywords.put ( "CORRESPONDING", emptyValue );
        SQL92Keywords.put ( "COUNT", emptyValue );
        SQL92Keywords.put ( "CREATE", emptyValue );
        SQL92Keywords.put ( "CROSS", emptyValue );
        SQL92Keywords.put ( "CURRENT", emptyValue );
        SQL92Keywords.put ( "CURRENT_DATE", emptyValue );
        SQL92Keywords.put ( "CURRENT_TIME", emptyValue );
        SQL92Keywords.put ( "CURRENT_TIMESTAMP", emptyValue );
        SQL92Keywords.put ( "CURRENT_USER", emptyValue );
        SQL92Keywords.put ( "CURSOR", emptyValue );
        SQL92Keywords.put ( "DATE", emptyValue );
        SQL92Keywords.put ( "DAY", emptyValue );
        SQL92Keywords.put ( "DEALLOCATE", emptyValue );
        SQL92Keywords.put ( "DEC", emptyValue );
        SQL92Keywords.put ( "DECIMAL", emptyValue );
        SQL92Keywords.put ( "DECLARE", emptyValue );
        SQL92Keywords.put ( "DEFAULT", emptyValue );
        SQL92Keywords.put ( "DEFERRABLE", emptyValue );
        SQL92Keywords.put ( "DEFERRED", emptyValue );
        SQL92Keywords.put ( "DELETE", emptyValue );
        SQL92Keywords.put ( "DESC", emptyValue );
        SQL92Keywords.put ( "DESCRIBE", emptyValue );
        SQL92Keywords.put ( "DESCRIPTOR", emptyValue );
        SQL92Keywords.put ( "DIAGNOSTICS", emptyValue );
        SQL92Keywords.put ( "DISCONNECT", emptyValue );
        SQL92Keywords.put ( "DISTINCT", emptyValue );
        SQL92Keywords.put ( "DOMAIN", emptyValue );
        SQL92Keywords.put ( "DOUBLE", emptyValue );
        SQL92Keywords.put ( "DROP", emptyValue );
        // DESCRIBE, DESCRIPTOR and DIAGNOSTICS are put a second time here; each repeat replaces
        // the earlier entry, so the set still holds each word once.
        SQL92Keywords.put ( "DESCRIBE", emptyValue );
        SQL92Keywords.put ( "DESCRIPTOR", emptyValue );
        SQL92Keywords.put ( "DIAGNOSTICS", emptyValue );
        SQL92Keywords.put ( "ELSE", emptyValue );
        SQL92Keywords.put ( "END", emptyValue );
        // The hyphenated word is stored as a single key, so it matches only when the caller passes
        // the whole string "END-EXEC", never its parts.
        SQL92Keywords.put ( "END-EXEC", emptyValue );
        SQL92Keywords.put ( "ESCAPE", emptyValue );
        SQL92Keywords.put ( "EXCEPT", emptyValue );
        SQL92Keywords.put ( "EXCEPTION", emptyValue );
        SQL92Keywords.put ( "EXEC", emptyValue );
        SQL92Keywords.put ( "EXECUTE", emptyValue );
        SQL92Keywords.put ( "EXISTS", emptyValue );
        SQL92Keywords.put ( "EXTERNAL", emptyValue );
        SQL92Keywords.put ( "EXTRACT", emptyValue );
        SQL92Keywords.put ( "FALSE", emptyValue );
        SQL92Keywords.put ( "FETCH", emptyValue );
        SQL92Keywords.put ( "FIRST", emptyValue );
        SQL92Keywords.put ( "FLOAT", emptyValue );
        SQL92Keywords.put ( "FOR", emptyValue );
        SQL92Keywords.put ( "FOREIGN", emptyValue );
        SQL92Keywords.put ( "FOUND", emptyValue );
        SQL92Keywords.put ( "FROM", emptyValue );
        SQL92Keywords.put ( "FULL", emptyValue );
        SQL92Keywords.put ( "GET", emptyValue );
        SQL92Keywords.put ( "GLOBAL", emptyValue );
        SQL92Keywords.put ( "GO", emptyValue );
        SQL92Keywords.put ( "GOTO", emptyValue );
        SQL92Keywords.put ( "GRANT", emptyValue );
        SQL92Keywords.put ( "GROUP", emptyValue );
        SQL92Keywords.put ( "HAVING", emptyValue );
        SQL92Keywords.put ( "HOUR", emptyValue );
        SQL92Keywords.put ( "IDENTITY", emptyValue );
        SQL92Keywords.put ( "IMMEDIATE", emptyValue );
        SQL92Keywords.put ( "IN", emptyValue );
        SQL92Keywords.put ( "INDICATOR", emptyValue );
        SQL92Keywords.put ( "INITIALLY", emptyValue );
        SQL92Keywords.put ( "INNER", emptyValue );
        SQL92Keywords.put ( "INPUT", emptyValue );
        SQL92Keywords.put ( "INSENSITIVE", emptyValue );
        SQL92Keywords.put ( "INSERT", emptyValue );
        SQL92Keywords.put ( "INT", emptyValue );
        SQL92Keywords.put ( "INTEGER", emptyValue );
        SQL92Keywords.put ( "INTERSECT", emptyValue );
        SQL92Keywords.put ( "INTERVAL", emptyValue );
        SQL92Keywords.put ( "INTO", emptyValue );
        SQL92Keywords.put ( "IS", emptyValue );
        SQL92Keywords.put ( "ISOLATION", emptyValue );
        SQL92Keywords.put ( "JOIN", emptyValue );
        SQL92Keywords.put ( "KEY", emptyValue );
        SQL92Keywords.put ( "LANGUAGE", emptyValue );
        SQL92Keywords.put ( "LAST", emptyValue );
        SQL92Keywords.put ( "LEADING", emptyValue );
        SQL92Keywords.put ( "LEFT", emptyValue );
        SQL92Keywords.put ( "LEVEL", emptyValue );
        SQL92Keywords.put ( "LIKE", emptyValue );
        SQL92Keywords.put ( "LOCAL", emptyValue );
        SQL92Keywords.put ( "LOWER", emptyValue );
        SQL92Keywords.put ( "MATCH", emptyValue );
        SQL92Keywords.put ( "MAX", emptyValue );
        SQL92Keywords.put ( "MIN", emptyValue );
        SQL92Keywords.put ( "MINUTE", emptyValue );
        SQL92Keywords.put ( "MODULE", emptyValue );
        SQL92Keywords.put ( "MONTH", emptyValue );
        SQL92Keywords.put ( "NAMES", emptyValue );
        SQL92Keywords.put ( "NATIONAL", emptyValue );
        SQL92Keywords.put ( "NATURAL", emptyValue );
        SQL92Keywords.put ( "NCHAR", emptyValue );
        SQL92Keywords.put ( "NEXT", emptyValue );
        SQL92Keywords.put ( "NO", emptyValue );
        SQL92Keywords.put ( "NOT", emptyValue );
        SQL92Keywords.put ( "NULL", emptyValue );
        SQL92Keywords.put ( "NULLIF", emptyValue );
        SQL92Keywords.put ( "NUMERIC", emptyValue );
        SQL92Keywords.put ( "OCTET_LENGTH", emptyValue );
        SQL92Keywords.put ( "OF", emptyValue );
        SQL92Keywords.put ( "ON", emptyValue );
        SQL92Keywords.put ( "ONLY", emptyValue );
        SQL92Keywords.put ( "OPEN", emptyValue );
        SQL92Keywords.put ( "OPTION", emptyValue );
        SQL92Keywords.put ( "OR", emptyValue );
        SQL92Keywords.put ( "ORDER", emptyValue );
        SQL92Keywords.put ( "OUTER", emptyValue );
        SQL92Keywords.put ( "OUTPUT", emptyValue );
        SQL92Keywords.put ( "OVERLAPS", emptyValue );
        SQL92Keywords.put ( "PAD", emptyValue );
        SQL92Keywords.put ( "PARTIAL", emptyValue );
        SQL92Keywords.put ( "POSITION", emptyValue );
        SQL92Keywords.put ( "PRECISION", emptyValue );
        SQL92Keywords.put ( "PREPARE", emptyValue );
        SQL92Keywords.put ( "PRESERVE", emptyValue );
        SQL92Keywords.put ( "PRIMARY", emptyValue );
        SQL92Keywords.put ( "PRIOR", emptyValue );
        SQL92Keywords.put ( "PRIVILEGES", emptyValue );
        SQL92Keywords.put ( "PROCEDURE", emptyValue );
        SQL92Keywords.put ( "PUBLIC", emptyValue );
        SQL92Keywords.put ( "READ", emptyValue );
        SQL92Keywords.put ( "REAL", emptyValue );
        SQL92Keywords.put ( "REFERENCES", emptyValue );
        SQL92Keywords.put ( "RELATIVE", emptyValue );
        SQL92Keywords.put ( "RESTRICT", emptyValue );
        SQL92Keywords.put ( "REVOKE", emptyValue );
        SQL92Keywords.put ( "RIGHT", emptyValue );
        SQL92Keywords.put ( "ROLLBACK", emptyValue );
        SQL92Keywords.put ( "ROWS", emptyValue );
        SQL92Keywords.put ( "SCHEMA", emptyValue );
        SQL92Keywords.put ( "SCROLL", emptyValue );
        SQL92Keywords.put ( "SECOND", emptyValue );
        SQL92Keywords.put ( "SECTION", emptyValue );
        SQL92Keywords.put ( "SELECT", emptyValue );
        SQL92Keywords.put ( "SESSION", emptyValue );
        SQL92Keywords.put ( "SESSION_USER", emptyValue );
        SQL92Keywords.put ( "SET", emptyValue );
        SQL92Keywords.put ( "SIZE", emptyValue );
        SQL92Keywords.put ( "SMALLINT", emptyValue );
        SQL92Keywords.put ( "SOME", emptyValue );
        SQL92Keywords.put ( "SPACE", emptyValue );
        SQL92Keywords.put ( "SQL", emptyValue );
        SQL92Keywords.put ( "SQLCODE", emptyValue );
        SQL92Keywords.put ( "SQLERROR", emptyValue );
        SQL92Keywords.put ( "SQLSTATE", emptyValue );
        SQL92Keywords.put ( "SUBSTRING", emptyValue );
        SQL92Keywords.put ( "SUM", emptyValue );
        SQL92Keywords.put ( "SYSTEM_USER", emptyValue );
        SQL92Keywords.put ( "TABLE", emptyValue );
        SQL92Keywords.put ( "TEMPORARY", emptyValue );
        SQL92Keywords.put ( "THEN", emptyValue );
        SQL92Keywords.put ( "TIME", emptyValue );
        SQL92Keywords.put ( "TIMESTAMP", emptyValue );
        SQL92Keywords.put ( "TIMEZONE_HOUR", emptyValue );
        SQL92Keywords.put ( "TIMEZONE_MINUTE", emptyValue );
        SQL92Keywords.put ( "TO", emptyValue );
        SQL92Keywords.put ( "TRAILING", emptyValue );
        SQL92Keywords.put ( "TRANSACTION", emptyValue );
        SQL92Keywords.put ( "TRANSLATE", emptyValue );
        SQL92Keywords.put ( "TRANSLATION", emptyValue );
        SQL92Keywords.put ( "TRIM", emptyValue );
        SQL92Keywords.put ( "TRUE", emptyValue );
        SQL92Keywords.put ( "UNION", emptyValue );
        SQL92Keywords.put ( "UNIQUE", emptyValue );
        SQL92Keywords.put ( "UNKNOWN", emptyValue );
        SQL92Keywords.put ( "UPDATE", emptyValue );
        SQL92Keywords.put ( "UPPER", emptyValue );
        SQL92Keywords.put ( "USAGE", emptyValue );
        SQL92Keywords.put ( "USER", emptyValue );
        SQL92Keywords.put ( "USING", emptyValue );
        SQL92Keywords.put ( "VALUE", emptyValue );
        SQL92Keywords.put ( "VALUES", emptyValue );
        SQL92Keywords.put ( "VARCHAR", emptyValue );
        SQL92Keywords.put ( "VARYING", emptyValue );
        SQL92Keywords.put ( "VIEW", emptyValue );
        SQL92Keywords.put ( "WHEN", emptyValue );
        SQL92Keywords.put ( "WHENEVER", emptyValue );
        SQL92Keywords.put ( "WHERE", emptyValue );
        SQL92Keywords.put ( "WITH", emptyValue );
        SQL92Keywords.put ( "WORK", emptyValue );
        SQL92Keywords.put ( "WRITE", emptyValue );
        SQL92Keywords.put ( "YEAR", emptyValue );
        SQL92Keywords.put ( "ZONE", emptyValue );

        // Object Relation Keywords

        SQL92Keywords.put ( "AFTER", emptyValue );
        // These object-relational words go into the same table as the SQL92 words, so no lookup
        // can tell the two groups apart.
        SQL92Keywords.put ( "ALIAS", emptyValue );
        SQL92Keywords.put ( "ASYNC", emptyValue );
        SQL92Keywords.put ( "BEFORE", emptyValue );
        SQL92Keywords.put ( "BOOLEAN", emptyValue );
        SQL92Keywords.put ( "BREADTH", emptyValue );
        SQL92Keywords.put ( "COMPLETION", emptyValue );
        SQL92Keywords.put ( "CALL", emptyValue );
        SQL92Keywords.put ( "CYCLE", emptyValue );
        SQL92Keywords.put ( "DATA", emptyValue );
        SQL92Keywords.put ( "DEPTH", emptyValue );
        SQL92Keywords.put ( "DICTIONARY", emptyValue );
        SQL92Keywords.put ( "EACH", emptyValue );
        SQL92Keywords.put ( "ELSEIF", emptyValue );
        SQL92Keywords.put ( "EQUALS", emptyValue );
        SQL92Keywords.put ( "GENERAL", emptyValue );
        SQL92Keywords.put ( "IF", emptyValue );
        SQL92Keywords.put ( "IGNORE", emptyValue );
        SQL92Keywords.put ( "LEAVE", emptyValue );
        SQL92Keywords.put ( "LESS", emptyValue );
        SQL92Keywords.put ( "LIMIT", emptyValue );
        SQL92Keywords.put ( "LOOP", emptyValue );
        SQL92Keywords.put ( "MODIFY", emptyValue );
        SQL92Keywords.put ( "NEW", emptyValue );
        SQL92Keywords.put ( "NONE", emptyValue );
        SQL92Keywords.put ( "OBJECT", emptyValue );
        SQL92Keywords.put ( "OFF", emptyValue );
        SQL92Keywords.put ( "OID", emptyValue );
        SQL92Keywords.put ( "OPERATION", emptyValue );
        SQL92Keywords.put ( "OPERATORS", emptyValue );
        SQL92Keywords.put ( "OTHERS", emptyValue );
        SQL92Keywords.put ( "PARAMETERS", emptyValue );
        SQL92Keywords.put ( "PENDANT", emptyValue );
        SQL92Keywords.put ( "PREORDER", emptyValue );
        SQL92Keywords.put ( "PRIVATE", emptyValue );
        SQL92Keywords.put ( "PROTECTED", emptyValue );
        SQL92Keywords.put ( "RECURSIVE", emptyValue );
        SQL92Keywords.put ( "REF", emptyValue );
        SQL92Keywords.put ( "REFERENCING", emptyValue );
        SQL92Keywords.put ( "REPLACE", emptyValue );
        SQL92Keywords.put ( "RESIGNAL", emptyValue );
        SQL92Keywords.put ( "RETURN", emptyValue );
        SQL92Keywords.put ( "RETURNS", emptyValue );
        SQL92Keywords.put ( "ROLE", emptyValue );
        SQL92Keywords.put ( "ROUTINE", emptyValue );
        SQL92Keywords.put ( "ROW", emptyValue );
        SQL92Keywords.put ( "SAVEPOINT", emptyValue );
        SQL92Keywords.put ( "SEARCH", emptyValue );
        SQL92Keywords.put ( "SENSITIVE", emptyValue );
        SQL92Keywords.put ( "SEQUENCE", emptyValue );
        SQL92Keywords.put ( "SIGNAL", emptyValue );
        SQL92Keywords.put ( "SIMILAR", emptyValue );
        SQL92Keywords.put ( "SQLEXCEPTION", emptyValue );
        SQL92Keywords.put ( "SQLWARNING", emptyValue );
        SQL92Keywords.put ( "STRUCTURE", emptyValue );
        SQL92Keywords.put ( "TEST", emptyValue );
        SQL92Keywords.put ( "THERE", emptyValue );
        SQL92Keywords.put ( "TRIGGER", emptyValue );
        SQL92Keywords.put ( "TYPE", emptyValue );
        SQL92Keywords.put ( "UNDER", emptyValue );
        SQL92Keywords.put ( "VARIABLE", emptyValue );
        SQL92Keywords.put ( "VIRTUAL", emptyValue );
        SQL92Keywords.put ( "VISIBLE", emptyValue );
        SQL92Keywords.put ( "WAIT", emptyValue );
        SQL92Keywords.put ( "WHILE", emptyValue );
        SQL92Keywords.put ( "WITHOUT", emptyValue );

        //////////////////////End Static Initializer//////////////////////
    }

    /**
     * Returns true when the word, once uppercased, is in the standard table or in the shared
     * extras table. For example, "select" becomes "SELECT" and is found. A null argument throws
     * NullPointerException from toUpperCase. Before setDBMSExtraKeywords is called, the extras
     * table is empty, so only the standard words match.
     */
    public static boolean isKeywords ( String str )
    {

        // Uppercasing here is what lets mixed-case input such as "Where" match the uppercase keys.
        // Extras keys are not uppercased, so this step only helps them if they were already
        // supplied in uppercase.
        str = str.toUpperCase();
        // Checks the standard table first and then the shared extras. Both calls are plain key
        // lookups, so the result does not depend on how many words the tables hold.
        if ( SQL92Keywords.containsKey ( str ) ||
          DBMSExtraKeywords.containsKey ( str ) )
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Replaces the shared extras with the words from a comma-separated list. Calling it again
     * discards the previous list rather than adding to it. A null argument clears the table and
     * sets strExtraKeywords to null, and then StringTokenizer's constructor throws
     * NullPointerException.
     */
    public static void setDBMSExtraKeywords ( String strKeywords )
    {

        // Clearing before refilling is what makes each call a replacement. Without it, words from
        // earlier lists would stay in the table.
        DBMSExtraKeywords.clear();
        strExtraKeywords = strKeywords;

        // Only the comma is a delimiter, and StringTokenizer skips empty tokens. So "TOP,,ROWNUM"
        // yields "TOP" and "ROWNUM". Spaces are kept, so "TOP, ROWNUM" yields "TOP" and " ROWNUM",
        // and the second one never matches an uppercased probe.
        StringTokenizer st = new StringTokenizer ( strExtraKeywords, "," );

        while ( st.hasMoreTokens() )
        {
            // A word that appears twice in the list ends up as one key, because the second put
            // replaces the first.
            DBMSExtraKeywords.put ( st.nextToken(), "" );

        }
    }

    /**
     * Works like the one-argument isKeywords, but takes its extras from strKeyword instead of the
     * shared table. It builds a new Hashtable on every call, so each call costs time in proportion
     * to the length of the list. The shared DBMSExtraKeywords is neither read nor changed. A null
     * strKeyword throws NullPointerException before str is examined.
     */
    public static boolean isKeywords ( String strKeyword, String str )
    {

        Hashtable htExtraKeywords = new Hashtable();
        // The tokenizing follows the same rules as setDBMSExtraKeywords: empty tokens are dropped
        // and surrounding spaces are kept, so " TOP" will not match "top".
        StringTokenizer st = new StringTokenizer ( strKeyword, "," );

        while ( st.hasMoreTokens() )
        {
            htExtraKeywords.put ( st.nextToken(), "" );

        }

        // The probe is uppercased only after the list has been parsed, so a null str throws here,
        // after the temporary table has been built.
        str = str.toUpperCase();
        if ( SQL92Keywords.containsKey ( str ) ||
          htExtraKeywords.containsKey ( str ) )
        {
            return true;
        }
        else
        {
            return false;
        }

    }

}
