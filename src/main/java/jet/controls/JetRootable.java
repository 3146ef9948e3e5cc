package jet.controls;

import java.util.Hashtable;

/**
 * The top of a JetObject tree: it keeps the naming table (qualified name to object), the
 * per-class naming counts, and the reference count used by the JetC cache.
 */
public interface JetRootable {
    public Hashtable getNamingTable();
    public Hashtable getNamingCount();
    public void setNamingCount(Hashtable namingCount);
    public int getRefCount();
    public void refer();
    public void setCached(boolean cached);
    public void clearMem();
}
