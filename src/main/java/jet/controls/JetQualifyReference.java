package jet.controls;

/**
 * A reference kept by qualified name, so its target may be anywhere in the tree under the same
 * root, not only among the enclosing containers and their children.
 */
public class JetQualifyReference extends JetReference {
    public JetQualifyReference() {
    }

    public JetQualifyReference(JetObject parent, String name) {
        super(parent, name);
    }

    /**
     * Looks the name up in the root's naming table.
     */
    public boolean setInstanceName(String name) {
        JetObject target = parent.nameToObject(name);
        if (target == null)
            return false;
        setObject(target);
        return true;
    }

    public String getRefName() {
        if ((name != null) && (value == null)) {
            setInstanceName(name);
            name = null;
        }
        return value != null ? ((JetObject) value).getQualifyName() : null;
    }
}
