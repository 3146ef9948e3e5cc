package jet.controls.editor;

/**
 * Marks an atomic action that changes properties of its object.
 */
public interface PropertyAction {
}
