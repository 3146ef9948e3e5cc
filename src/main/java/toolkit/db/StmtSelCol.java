/*
 * Describes a selected column: it stores qualifier, owner and a separate table name alongside the
 * superclass fields, and prints them as one line separated by " | ".
 */
package toolkit.db;

public class StmtSelCol extends PsqlSelColumn
{

    /**
     * Joins eight fields in a fixed order with " | " between them; a null String field appears as
     * the text "null".
     */
    public String toString()
    {

        return new StringBuffer()
          .append ( qualifier )
          .append ( " | " )
          .append ( owner )
          .append ( " | " )
          .append ( table )
          .append ( " | " )
          .append ( name )
          .append ( " | " )
          .append ( type )
          .append ( " | " )
          .append ( precision )
          .append ( " | " )
          .append ( scale )
          .append ( " | " )
          .append ( nullable )
          .toString();

    }

    public StmtSelCol()
    {

    }

    /**
     * Passes null as the superclass's first argument, along with tableName. qualifier, owner and
     * sTableName are kept here after the super call instead.
     */
    public StmtSelCol ( String qualifier, String owner, String sTableName,
      String name, int type, String tableName, int precision, int scale,
      int displaysize, int columnNullable, int queryIdx, String query )
    {

        super ( null, name, type, tableName, precision, scale, displaysize,
          columnNullable, queryIdx, query );

        this.sTableName = sTableName;
        this.qualifier = qualifier;
        this.owner = owner;

    }

}
