package jet.formula;

/**
 * A formula range of times.
 */
public class fTimeRange extends fRange
{
}
