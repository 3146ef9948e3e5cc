/*
 * A group node that holds the values of its grouping columns and its group value, linked to an
 * outer group through parent and to the DSGroupModel that built it. setRecordValues copies the
 * stored values into a Record's cells, matched by column descriptor.
 */
package jet.datastream;

import jet.connect.DbValue;
import jet.connect.Record;

public class DSLeafGroup
{
   DSGroupModel model;
   DSLeafGroup parent; 
   DbValue values[];
   public DbValue groupValue;

   public DSLeafGroup(int len)
   {
       // With len 0, values stays null and setRecordValues does nothing.
       if(len==0) return;
       this.values=new DbValue[len];
   }

   public DSLeafGroup(int len,DSGroupModel model,DbValue group)
   {
       if(len!=0)
           this.values=new DbValue[len];
       this.model=model;
       this.groupValue=group;
   }
   
   public DSLeafGroup getParent()
   {
       return this.parent;
   }
   
   public void setParent(DSLeafGroup parent)
   {
       this.parent=parent;
   }

   public DbValue[] getValues()
   {
       return this.values;
   }

   public String getGroupBy()
   {
       // This needs a model; the one-argument constructor leaves it null until makeGroup sets it.
       return this.model.groupby;
   }
   
   /*Set the values of the group back to the Crs object*/
   void setRecordValues(Record crs)
   {
       if(this.values==null) return;
       int len=this.values.length;
       for(int i=0;i<len;i++)
       {
           crs.getCell(this.values[i].getColDesc()).set(this.values[i]);
       }
   }
   /*Returns the group's name with string formst.*/
   public String getGroupName()
   {
       // A null group value marks the whole-report level, matching the "Report" name that
       // DSGroupModel gives groupByIndex -1.
       if(this.groupValue==null)
           return "Report";
       else return this.groupValue.toString();
   }
   
}
