package jet.controls;

/**
 * A string property holding a password.
 */
public class JetPassword extends JetString {
    public JetPassword() {
    }

    public JetPassword(JetObject parent, String name) {
        super(parent, name);
    }
}
