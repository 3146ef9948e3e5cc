package jet.formula;

/**
 * A formula range of integers.
 */
public class fIntRange extends fRange
{
}
