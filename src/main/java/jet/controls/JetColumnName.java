/*
 * Column-name choice property that stores the upper-cased name as its value while keeping the
 * spelling as given in dispName, which toUnitString returns.
 */
package jet.controls;

public class JetColumnName extends JetStringList implements JetColumnable
{
	private String dispName;
	void setValue(String v)
		{
		if ( v != null )
			{
			// For example "Amount" is stored as "AMOUNT" while dispName keeps "Amount".
			super.setValue(v.toUpperCase());
			dispName =  v;
			}
		else
			{
			super.setValue(v);
			dispName = v;
			}
		}

	public JetColumnName()
		{setEditorType(JetProperty.CHOICE_EDITOR);}
	public JetColumnName(JetObject o, String n)
		{
		super(o, n);
		setEditorType(JetProperty.CHOICE_EDITOR);
		}
	public JetColumnName(JetObject o, String n, String v)
		{
		super(o, n, v);
		setEditorType(JetProperty.CHOICE_EDITOR);
		}
		
	/**
	 * True lets the user type a name in a combo box; false restricts the input to choosing from
	 * the list.
	 */
	public void setEditable(boolean b)
		{
		if ( b )
			setEditorType(JetProperty.COMBO_EDITOR);
		else
			setEditorType(JetProperty.CHOICE_EDITOR);
		}


	public String getDispName()
		{ return dispName; }
	public void setDispName( String name )
		{ dispName = name; }
	public String toUnitString()
		{
		if ( dispName != null )
			return dispName;
		else
			return "";
		}
}
