/*
 * Defines a single check that accepts or rejects a proposed new name.
 */
package guitools.psql;

public interface NameValidJudger {
    public boolean isNameValid (String newName);
}
