package jet.formula;

/**
 * A formula array of long strings.
 */
public class fTextArray extends fArray
{
}
