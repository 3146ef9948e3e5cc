package jet.formula;

/**
 * A formula range of strings.
 */
public class fStrRange extends fRange
{
}
