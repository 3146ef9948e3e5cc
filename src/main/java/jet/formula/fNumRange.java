package jet.formula;

/**
 * A formula range of numbers.
 */
public class fNumRange extends fRange
{
}
