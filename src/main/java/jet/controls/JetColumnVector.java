package jet.controls;

/**
 * A vector of column names, such as the sort columns of a group.
 */
public class JetColumnVector extends JetVector implements JetColumnable {
    public JetColumnVector(JetObject parent, String name) {
        super(parent, name);
    }
}
