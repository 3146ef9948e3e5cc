package jet.formula;

/**
 * A formula range of dates.
 */
public class fDateRange extends fRange
{
}
