package guitools.toolkit;

/**
 * Follows the link of a HyperLinkField; returns an error message, or null.
 */
public interface HyperLinkExecutable
{
    public String execute(HyperLinkField field,String displayValue,String url);
}
