package guitools.psql;

/**
 * Told by PSQL about state changes its host handles, such as "Apply", "AddFmlsItem",
 * "Replace Formula" or "Edit AND Condition": what changed, the new state and the object concerned.
 */
public interface PsqlStateChangeListener {
  void psqlStateChanged(String whatChanged, boolean state, Object data);
}
