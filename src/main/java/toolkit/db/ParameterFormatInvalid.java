/*
 * Exception for procedure parameter values that fail their format check. The no-argument form
 * collects ProcParaInfo entries through add and reports one resource-formatted line per entry,
 * giving its value, name and SQL type name. The string form carries one parameter name and a
 * resource message built from it.
 */
package toolkit.db;

import java.util.Vector;

import jet.JResource;

public class ParameterFormatInvalid extends Exception {
	public boolean hasInvalidParameter() {
		if( invalidParams != null) 
		{
			if( invalidParams.size() <= 0 )
				return false;
			return true;
		}
		return false ;
	}
	public ParameterFormatInvalid() {
		invalidParams = new Vector() ;
	}
	public ParameterFormatInvalid(String m) {
		super( JResource.getMessage("CAT_73", m ));
        parameterName = m;
    }
	Vector invalidParams = null;
	/**
	 * Needs the no-argument constructor, the only one that creates the list.
	 */
	public void add( ProcParaInfo pi ) {
		invalidParams.addElement( pi );
	}
	public String getMessage()
	{
		if( invalidParams == null )
			return super.getMessage();
		String ret = "";
		int cnt = invalidParams.size();
		ProcParaInfo pi = null;
		for( int i = 0 ; i < cnt ; i++ ) {
			pi = (ProcParaInfo)( invalidParams.elementAt( i )) ;
    		ret =  ret  + JResource.getMessage( "CAT_PROCEDURE_ADD_9", 
    				new String[] { pi.getValue(), pi.getName(), pi.getSQLTypeName() } )   + "\n"; ;
        }
        return ret;
    }
    public String getParameterName() { return parameterName; }
    private String parameterName;
}
