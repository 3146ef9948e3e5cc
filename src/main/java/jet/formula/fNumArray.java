package jet.formula;

/**
 * A formula array of numbers.
 */
public class fNumArray extends fArray
{
}
