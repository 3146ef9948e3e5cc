package guitools.toolkit;

/**
 * Told when the user picks another paragraph alignment on an AlignButton.
 */
public interface AlignListener
{
    public void alignChanged(int align);
}
