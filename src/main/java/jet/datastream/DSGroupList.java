package jet.datastream;

import java.util.Vector;

import jet.connect.Groupable;
import jet.connect.Record;

public class DSGroupList implements Groupable
{
    /**
     * Presized with null slots, which getValues fills the first time each index is requested.
     */
    Vector groups;
    Communicator communicator;
    int subIndex;
    
   public  void getValuesByRecordNumber(Record crs)
   {
       // On the client, groups can be looked up only by group index.
       throw new RuntimeException("Can not access this method on client commuicator."+
                " Record number is "+crs.getRecordIndex());
   }
   
   public DSGroupList(Communicator comm,int subIndex,int size)
   {
       groups=new Vector(size);
       groups.setSize(size);
       this.subIndex=subIndex;
       this.communicator=comm;
   }
   
   /*Set back the values by the group index id. The group list is caching*/
   public void getValues(int i,Record crs)
   {
       /*Find the group in the cache by index*/
       DSLeafGroup group=(DSLeafGroup)groups.elementAt(i);
       /*if not found it.*/
       if(group==null)
       {
           // Fetched from the server once per index, then served from the cache.
           group=this.communicator.getGroupBranch(subIndex,i);
           this.groups.setElementAt(group,i);
       }
       
       /*If found, then set the values. The outside groups' values should
      *be set also.*/
       for(;group!=null;group=group.parent)
       {
           // Sets the leaf's values first, then each parent's. Where levels share a column, the
           // outermost value is the one left.
           group.setRecordValues(crs);
       }
   }
   public int size()
   {
       return this.groups.size();
   }
}
