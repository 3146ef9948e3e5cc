package jet.universe.exception;

import jet.JResource;

/**
 * A formula used in a where condition refers to a global variable, which has no value before the
 * query runs.
 */
public class CannotUseGlobalVarInFrmlWhere extends java.lang.Exception implements QueryEngineException
{
  public CannotUseGlobalVarInFrmlWhere()
  {
    super(JResource.getMessage("CAT_67"));
  }
}
