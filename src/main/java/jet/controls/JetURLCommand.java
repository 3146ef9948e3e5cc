package jet.controls;

/**
 * A string property holding a JURL command (scheme:/package.Class;param;...) to execute.
 */
public class JetURLCommand extends JetString {
    public JetURLCommand() {
    }

    public JetURLCommand(JetObject parent, String name) {
        super(parent, name);
    }
}
