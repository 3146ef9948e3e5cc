package jet.controls;

/**
 * An object kept apart from a container's children and attached to it, such as a guideline.
 */
public interface JetAttachable {
    public void setRefObj(JetObject obj);
}
