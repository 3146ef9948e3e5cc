package jet.formula;

/**
 * A formula array of currency values.
 */
public class fCurArray extends fArray
{
}
