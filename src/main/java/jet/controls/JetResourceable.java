package jet.controls;

/**
 * Marks a property whose value is a resource, such as an image, loaded from its text.
 */
public interface JetResourceable {
}
