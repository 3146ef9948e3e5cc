/*
 * Parses a named parameter's stored prompt, type text and default value text into a typed value.
 * InitAfterLoad calls InitParameter with JetRptParameter.defaultLocale, and InitParameter calls
 * checkParameter. checkParameter builds a JetRptParameter and keeps its SymbolInfo, its DbValue
 * and the report parameter itself. getValue, getInfo, getValueMeaning and getColDesc read that
 * parsed state. setParameter shares that state with another instance by reference.
 */
package jet.universe;

import java.sql.Types;
import java.util.Locale;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.InvalidParameterException;
import jet.formula.JetRptParameter;
import jet.formula.SymbolInfo;

public class JetUParameter extends JetUResourceEntity
{
	public JetString promptText = new JetString(this, "PromptText");
	public JetString type       = new JetString(this, "Type");
	public JetString value      = new JetString(this, "Value");

	/**
	 * Being transient, it is left out of Java serialization; InitParameter rebuilds it from the
	 * stored text after loading.
	 */
	transient private SymbolInfo parameter = new SymbolInfo();
	
	/**
	 * Stays null until checkParameter succeeds; getColDesc takes precision, scale and SQL type
	 * from it.
	 */
	private DbValue dbValue = null;
	
	/**
	 * Gates getColDesc; InitParameter clears it when the stored text fails to parse.
	 */
	private boolean initialized = false;
	
	private JetRptParameter reportParameter = null;

    public JetUDatabase getDatabase() {
        return (JetUDatabase) getParent();
    }
	
	public String getDefaultValue() {
		return value.get();
	}
	
	public DbValue getValue() {
		return dbValue;
	}
	
	/**
	 * Needs checkParameter to have run at least once, because reportParameter starts null.
	 */
	public String getValueMeaning() {
		return reportParameter.getValueMeaning();
	}

	public JetUParameter() {
		guiField.set("Standard_ParamField");
	}

	public JetUParameter(String strName, String strResDescription, String strPrompt, String strType, String strValue) {
		super(strName, strResDescription);
		guiField.set("Standard_ParamField");
		promptText.set(strPrompt);
		type.set(strType);
		value.set(strValue);
	}
	
	public String toString()
	{
        StringBuffer buf = new StringBuffer("Parameter[ ");
        buf.append(getResourceName()).append("|").append(getDesc()).append("|").append(promptText.get()).append("|").append(type.get()).append("|").append(value.get());
        buf.append(" ]");
        return buf.toString();
    }
    
    /**
     * Uses the parsed value from getValue(), which is still null if no check has succeeded yet.
     */
    public JetRptParameter makeCopyForReport()
    {
    	JetRptParameter r = new JetRptParameter();
    	r.name.set(getResourceName());
    	r.type.set(getType());
    	r.promptText.set(getPrompt());
    	r.value.set(getValue());

    	return r;
    }
	
	/**
	 * The stored default is cleared before parsing and replaced by the value the report parameter
	 * produces. If initParam throws, value is restored while reportParameter has already been
	 * replaced.
	 */
	public void checkParameter(Locale locale) throws InvalidParameterException{
		String strValue =value.get();
		value.set("");
		// The prompt is passed empty, so only the name, the type text and the saved default text
		// drive parsing.
		reportParameter = new JetRptParameter(name.get(), type.get(), "", strValue);
		try {
			parameter = reportParameter.initParam(locale);
		} catch (InvalidParameterException e) {
			value.set(strValue);
			throw e;
		}
		dbValue = reportParameter.getValue();
		// Writes back the text the report parameter settled on, so the persisted default matches
		// what was parsed.
		value.set(reportParameter.value.get());
		initialized = true;
	}
	
	void setColumnNameProperty(JetObject obj){
		obj.nameToProperty("Parameter").set(getResourceName());
	}

    public void InitAfterLoad()
    {
        InitParameter(JetRptParameter.defaultLocale);
        super.InitAfterLoad();
    }
    
    public SymbolInfo getInfo(){
    	return parameter;
    }

	//球参数初始化结果类型的symbolInfo
	public void InitParameter(Locale dbLocale)
	{
		// A parse failure is swallowed: initialized becomes false and getColDesc returns null,
		// while parameter and dbValue keep what an earlier successful check left.
		try{
			checkParameter(dbLocale);
			initialized = true;
		}catch(InvalidParameterException e){
			initialized = false;
		}
	}
	
	public DbColDesc getColDesc(){
		DbColDesc r = null;
		// Returns null when initialization failed or never ran.
		if (initialized) {
			int iType = 0;					//列的数据类型,sqlType
			int iPrecision = 0;				//数值的精度或字符的长度
			int iScale = 0;					//Decimal的小数部分精度, 其它时为0
			
			SymbolInfo info = parameter;
			//求列的数据类型,sqlType
			int param_type = info.getDataType();
			
			// This local shadows the JetString field of the same name and holds the parsed
			// DbValue.
			DbValue value = dbValue;
			//数值的精度或字符的长度
			iPrecision = value.getPrecision();
			//Decimal的小数部分精度, 其它时为0
			iScale = value.getScale();
					
			// SymbolInfo type codes 3 and 4 map to DECIMAL and BIT, and every other code takes the
			// SQL type the DbValue reports. Precision and scale come from the DbValue in all
			// cases.
			switch (param_type) {
			case 3:
				iType = Types.DECIMAL;
				break;
			case 4:
				iType = Types.BIT;
				break;
			default:
				iType = value.getSqlType();
			}
			// The fifth argument is the slot that JetUProcField fills with its nullable value; for
			// a parameter it is fixed at 2.
			r = new DbColDesc(name.get(), iType, iPrecision, iScale, 2);
			addCaseSensitiveInfo(r); 
	        addEncodingPattern(r);
		}
		return r;
	}

	public String getPrompt() {
		return promptText.get();
	}
	
	public void setPrompt(String str) {
		promptText.set(str);
	}
	
	/**
	 * Copies the text properties and shares the source's SymbolInfo, JetRptParameter and DbValue
	 * rather than copying them. The initialized flag is not copied, so getColDesc on this instance
	 * still depends on its own last check.
	 */
	public void setParameter(JetUParameter para){
		promptText.set(para.getPrompt());
		type.set(para.getType());
		value.set(para.getDefaultValue());
		
		parameter = para.parameter;
		reportParameter = para.reportParameter;
		dbValue = para.dbValue;
		updateDescription();
	}
	
	public String getType() {
		return type.get();
	}
	
	public String getDefinition() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("prompt: ").append(promptText.get()).append(", type: ").append(type.get()).append(", defult value: ").append(value.get());
		
		return sb.toString();
	}
	
	/**
	 * Creates the GUI field by reflection. If the class cannot be found, instantiated or accessed,
	 * the exception is swallowed and null is returned.
	 */
	JetObject newDefaultGUIField() {
		JetObject r = null;
		try {
			r = (JetObject) Class.forName("jet.report.JetRptParameterField").newInstance();
		} catch (InstantiationException e) {
			
		} catch (IllegalAccessException e) {
			
		} catch (ClassNotFoundException e) {
			
		}
		
		return r;
	}
}
