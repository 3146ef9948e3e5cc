package jet.formula;

/**
 * A formula array of integers.
 */
public class fIntArray extends fArray
{
}
