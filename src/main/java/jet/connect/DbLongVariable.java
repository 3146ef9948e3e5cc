package jet.connect;

import jet.util.RAFile;

/**
 * A column whose values are kept outside the page: in a blob file, or in memory.
 */
public interface DbLongVariable {
    public void setBufFile(RAFile bufFile);

    public void setCacheToFile(boolean cacheToFile);

    /**
     * Keeps the bytes of the given record in memory.
     */
    public void setByteRow(byte[] b, int cellNumber);
}
