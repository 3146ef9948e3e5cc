package jet.formula;

/**
 * A formula range of booleans.
 */
public class fBoolRange extends fRange
{
}
