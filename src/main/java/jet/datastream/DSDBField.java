/*
 * A field whose value is the current record's cell named by the ColumnName property, shown as text
 * through the DisplayNull property or through a DbValueFormat chosen by SQL type and the Format
 * property.
 */
package jet.datastream;

import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

public class DSDBField extends DSField
{
	public DbValue getValue()
	{
		
		return getRecord().getCell((String)this.getPropertyByName("ColumnName").getObject());
	}
    public String getText()
    {
      String content=null;
      DbValue value=this.getValue();
      if(value==null||value.isNull())
      {
          // This stays if reading DisplayNull throws; if the property holds null, null is
          // returned.
          content="NULL";
          try{
           content=(String)this.getPropertyByName("DisplayNull").getObject();
          }catch(Exception ex){}
      }
      else
      {
        String  ora_format=(String)this.getPropertyByName("Format").getObject();
        // An empty Format or the word "null" in any case means plain toString, and so does a
        // format the lookup cannot build.
        if(ora_format==null||ora_format.equals("")||ora_format.equalsIgnoreCase("null"))
         content=value.toString();
        else{
          DbValueFormat format=ReportFormat.getOneFormat(value.getSqlType(),ora_format);
          if(format==null)
            content=value.toString();
          else
            content=format.format(value);
        }
      }
      return content;
    }
}
