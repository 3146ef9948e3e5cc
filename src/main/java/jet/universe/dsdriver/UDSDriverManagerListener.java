package jet.universe.dsdriver;

/**
 * Told when the list of data-source drivers of UDSDriverManager changes.
 */
public interface UDSDriverManagerListener
{
  public void DriverChanged();
}
