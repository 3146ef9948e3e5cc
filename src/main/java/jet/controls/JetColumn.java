package jet.controls;

/**
 * Base of the objects that stand for a data column, such as a report formula.
 */
public abstract class JetColumn extends JetObject {
}
