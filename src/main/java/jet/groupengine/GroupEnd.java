package jet.groupengine;

/**
 * Marks the end of a group where a fetch or peek would give its next record or subgroup.
 */
public class GroupEnd {
}
