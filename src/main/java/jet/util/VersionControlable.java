package jet.util;

/**
 * A stream that knows the format version of the data it reads or writes.
 */
public interface VersionControlable {
    public int getVersion();

    public void setVersion(int version);
}
