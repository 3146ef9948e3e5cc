package jet.formula;

/**
 * A formula array of date-times.
 */
public class fDateTimeArray extends fArray
{
}
