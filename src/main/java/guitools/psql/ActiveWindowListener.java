package guitools.psql;

/**
 * Told when a window becomes the active one, or stops being it.
 */
public interface ActiveWindowListener {
  void beActived();
  void beDeactived();
}
