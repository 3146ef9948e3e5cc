package jet.formula;

/**
 * A formula array of strings.
 */
public class fStrArray extends fArray
{
}
