package jet.formula;

/**
 * A formula range of date-times.
 */
public class fDateTimeRange extends fRange
{
}
