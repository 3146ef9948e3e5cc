/*
 * Describes one grouping level and builds DSLeafGroup objects for it from a DbBuffer's column
 * descriptors. groupByIndex encodes the grouping: -1 means the whole report, values below -1 refer
 * to column (-index)-1 through a new CHAR descriptor, and other values index a column directly.
 * colIndexes picks the columns whose values each group stores, and the group-by name is resolved
 * on the first makeGroup call and then kept.
 */
package jet.datastream;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class DSGroupModel 
{
    int colIndexes[];
    String groupby;
    int groupByIndex;
    
    public DSLeafGroup makeGroup(DbBuffer buffer)
    {
        /*Create a objcts*/
        DSLeafGroup group=new DSLeafGroup(colIndexes.length);
        DbColDesc cds[]=buffer.getRecordModel().getColDescs();
        
        /*Create a group name DbValus if the name is a function*/
        if(groupByIndex==-1)
            group.groupValue=null;
        else if(groupByIndex<-1)
        {
            DbColDesc cd=new DbColDesc(DbValue.CHAR_DESC);
            group.groupValue=DbValue.makeDbValue(cd);
            // Example: groupByIndex -3 gives gindex 2.
            int gindex=(groupByIndex*-1)-1;
            /*Set the column index to the negative expression*/
            cd.setColIndex(gindex);
        }
        else group.groupValue=DbValue.makeDbValue(cds[groupByIndex]);
        
        /*Create group columns*/
        if(colIndexes.length!=0)
        {
            // The constructor gave values colIndexes.length slots, so slot i gets a fresh value
            // for column colIndexes[i].
            for(int i=0;i<this.colIndexes.length;i++)
                group.values[i]=DbValue.makeDbValue(cds[colIndexes[i]]);
        }
       
      /*Resolve the group-by name once*/
      if(this.groupby==null)
      {
          // Only the first call sets the name, and a name set earlier through setGroupBy is kept.
          if(groupByIndex==-1)
              groupby="Report";
          else if(groupByIndex<-1)
          {
              int gindex=(groupByIndex*-1)-1;
              groupby=cds[gindex].getColName();
           }
          else
              groupby=cds[groupByIndex].getColName();
      } 
      group.model=this;
      return group;
    }
    public DSGroupModel(int colIndexes[],int groupIndex)
    {
        this.colIndexes=colIndexes;
        this.groupByIndex=groupIndex;
    }
    public int[] getColIndexs()
    {
        return this.colIndexes;
    }

    public String getGroupBy()
    {
        return this.groupby;
    }
    
    public int getGroupByIndex()
    {
        return this.groupByIndex;
    }
    public void setGroupBy(String groupby)
    {
        this.groupby=groupby;
    }
    
}
