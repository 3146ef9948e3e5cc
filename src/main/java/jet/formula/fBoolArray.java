package jet.formula;

/**
 * A formula array of booleans.
 */
public class fBoolArray extends fArray
{
}
