package jet.formula;

/**
 * A formula array of dates.
 */
public class fDateArray extends fArray
{
}
