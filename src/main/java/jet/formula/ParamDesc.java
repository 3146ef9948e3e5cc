/*
 * Holds one report parameter's name, type, prompt, value and column flag, with field-by-field
 * equality and a check that loads type and value into a report parameter.
 */
package jet.formula;

import java.util.Locale;

import jet.exception.InvalidParameterException;

/**
 * 参数描述信息。
 */
public class ParamDesc 
{
    public ParamDesc(){}
    public String name;
    public String type;
    public String promptText;
    public String value;
    public boolean isColumn;

    
    public boolean equals(Object obj)
    {
        if (obj instanceof ParamDesc)
        {
        	ParamDesc target = (ParamDesc) obj;
        	return (target.name.equals(name) && target.type.equals(type)
        		&& target.promptText.equals(promptText)
        		&& target.value.equals(value) && target.isColumn == isColumn);
        }            
        return false;
    }

	/**
	 * Runs on a throwaway JetRptParameter given only type and value, so name, prompt and isColumn
	 * play no part and this descriptor is left unchanged.
	 */
	public void check(Locale locale) throws InvalidParameterException {		
        JetRptParameter param = new JetRptParameter();
        param.type.set(type);
        param.value.set(value);
        param.initParam(locale);
	}
}
