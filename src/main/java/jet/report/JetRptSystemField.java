/*
 * Report field that shows a system value chosen by a numeric type code. The constructor fills the
 * FieldType enumeration from getAvaliableTypes and labels each code with getPresentationName.
 * getColDescForType gives the column description for a code. Both lookups throw RuntimeException
 * for any code outside 1 to 14.
 */
package jet.report;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.datastream.SystemVariableConstants;

public class JetRptSystemField extends JetRptField
	implements SystemVariableConstants
{
	public JetEnumeration fieldType;

	public void setFieldType(int i)
	{
		fieldType.set(new Integer(i));
	}

	public void setFieldType(String strVal)
	{
		fieldType.set(strVal);
	}

	public JetRptSystemField()
	{
		fieldType = new JetEnumeration(this, "FieldType");
		objectType = 260;
		// Codes 1, 6 and 7 have names and column descriptions but are not offered, so the
		// enumeration gets eleven entries.
		int ats[] = getAvaliableTypes();
		for(int i = 0; i < ats.length; i++)
			fieldType.add(getPresentationName(ats[i]), new Integer(ats[i]));

		addPropertyToGroup("FieldType", "Others");
	}

	public String getInstancePrefix()
	{
		return "SpecialField";
	}

	public String getPrefix()
	{
		return JResource.getLabel("SpecialField");
	}

	public static final int[] getAvaliableTypes()
	{
		// A new array is built on each call, so a caller may change it without affecting later
		// calls.
		return (new int[] {
			2, 3, 4, 5, 8, 9, 10, 11, 12, 13, 
			14
		});
	}

	/**
	 * For example, 12 gives PageNumber, while 0 or 15 reach the default case and throw.
	 */
	public static final String getPresentationName(int iType)
	{
		String strPresent = "";
		switch(iType)
		{
		case 1:
			strPresent = "UserName";
			break;

		case 2:
			strPresent = "PrintDate";
			break;

		case 3:
			strPresent = "PrintTime";
			break;

		case 4:
			strPresent = "FetchDate";
			break;

		case 5:
			strPresent = "FetchTime";
			break;

		case 6:
			strPresent = "ModifiedDate";
			break;

		case 7:
			strPresent = "ModifiedTime";
			break;

		case 8:
			strPresent = "RecordNumber";
			break;

		case 9:
			strPresent = "GroupName";
			break;

		case 10:
			strPresent = "GroupNumber";
			break;

		case 11:
			strPresent = "TotalGroupNumber";
			break;

		case 12:
			strPresent = "PageNumber";
			break;

		case 13:
			strPresent = "TotalPageNumber";
			break;

		case 14:
			strPresent = "SQLStatement";
			break;

		default:
			throw new RuntimeException("Special Type Not Supportted: " + iType);
		}
		return strPresent;
	}

	/**
	 * Codes 2, 4 and 6 get the date description; 3, 5 and 7 get time; 8 and 10 to 13 get integer;
	 * 1, 9 and 14 get character. For example, 12 yields DbValue.INTEGER_DESC.
	 */
	public static DbColDesc getColDescForType(int ft)
	{
		DbColDesc desc = null;
		switch(ft)
		{
		case 2:
		case 4:
		case 6:
			desc = DbValue.DATE_DESC;
			break;

		case 3:
		case 5:
		case 7:
			desc = DbValue.TIME_DESC;
			break;

		case 8:
		case 10:
		case 11:
		case 12:
		case 13:
			desc = DbValue.INTEGER_DESC;
			break;

		case 1:
		case 9:
		case 14:
			desc = DbValue.CHAR_DESC;
			break;

		default:
			throw new RuntimeException("Special Type Not Supportted");
		}
		return desc;
	}
}
