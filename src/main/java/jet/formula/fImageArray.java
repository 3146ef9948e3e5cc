package jet.formula;

/**
 * A formula array of images.
 */
public class fImageArray extends fArray
{
}
