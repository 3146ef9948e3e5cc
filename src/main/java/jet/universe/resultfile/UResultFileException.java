package jet.universe.resultfile;

/**
 * Caching a query result to a file failed. Types: 1 the query cannot be run, 2 the database
 * cannot be reached, 3 the result cannot be read, 4 a column file cannot be made, 5 to 8 the
 * result file cannot be written.
 */
public class UResultFileException extends java.lang.Exception
{
    private int iType;

    public UResultFileException(int iType, String msg)
    {
        super(msg);
        this.iType = iType;
    }

    public int getType()
    {
        return iType;
    }
}
