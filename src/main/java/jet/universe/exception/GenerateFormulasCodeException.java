package jet.universe.exception;

/**
 * The Java code of the catalog formulas could not be written.
 */
public class GenerateFormulasCodeException extends java.lang.Exception
{
  public GenerateFormulasCodeException(String msg)
  {
    super(msg);
  }
}
