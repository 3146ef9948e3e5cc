package jet.formula;

/**
 * A formula array of times.
 */
public class fTimeArray extends fArray
{
}
