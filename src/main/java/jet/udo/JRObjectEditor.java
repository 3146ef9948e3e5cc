package jet.udo;

/**
 * Marks the design-time editor of a user-defined object, named by the objecteditor entry of its
 * UDO description.
 */
public interface JRObjectEditor {
}
