/*
 * Signals a mapping field whose referenced field does not fit a query; toString, reused by
 * getMessage, builds the CAT_77 message on demand, quoting the mapping and query names but not the
 * mapped field.
 */
package jet.universe.exception;

import jet.JResource;

public class MappingFldInvalidToQuery extends java.lang.Exception 
   implements QueryEngineException
{
  private String queryName;
  private String mappingName;
  private String mappedFieldName;
  
  public String toString() {
    return JResource.getMessage("CAT_77", 
      new Object[] {'\"' + mappingName + '\"', '\"' + queryName + '\"', mappedFieldName});
  }
  
  public MappingFldInvalidToQuery(String qName, String mappedName, String refFieldName)
  {
    queryName = qName;
    mappingName = mappedName;
    mappedFieldName = refFieldName;
  }

  public String getQryName()
  {	return queryName;  }

  public String getMessage()
  {	return toString(); }

  public String getMappingFldName()
  {	return mappingName; }
}
