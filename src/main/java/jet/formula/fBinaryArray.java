package jet.formula;

/**
 * A formula array of binary values.
 */
public class fBinaryArray extends fArray
{
}
