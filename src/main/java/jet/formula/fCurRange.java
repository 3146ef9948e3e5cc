package jet.formula;

/**
 * A formula range of currency values.
 */
public class fCurRange extends fRange
{
}
