package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Holds an ordered list of child results. While a child is in the list, its parent is set to this
 * container.
 */
public class DSContainer extends JRVisiableResult implements DSContainable
{
    Vector children=new Vector(10);
    
    /*A container can contains N childs. This method removes all child*/
    public void removeAll()
    {
        int size =this.children.size();
        JRObjectResult child;
        // Walks from the end so each removal does not shift the indexes still to be visited. Each
        // child's parent is cleared after it leaves the list.
        for(int i=size-1;i>=0;i--)
        {
            child=(JRObjectResult)this.children.elementAt(i);
            this.children.removeElementAt(i);
            child.setParent(null);
        }
    }
    
    /*A container can contains N childs. This method reads all child from file
     *stream*/
    protected void readProperties(DataInput in, DSDataStreamable cmn) throws IOException
    {
        super.readProperties(in,cmn);

        // The child count is a signed short. writeProperties casts the size to short, so only up
        // to 32767 children survive a round trip.
        short len = in.readShort();
        JRObjectResult child;
        for (int i=0 ; i<len ; i++)
        {
            short type = in.readShort();
            
            // Bit 0x1000 of the type marks a UDO, which DSPage reads whole. Any other type picks
            // the result class, and that child reads its own data.
            if((type &0x1000)!=0) child=DSPage.readUDO(in,cmn);// if child is a UDO
            else{
                child = DSPage.createJRObjectResult(type);//if child is a PADO
                child.read(in,cmn);
            }
            
            this.add(child);
            
        }
    }
    
   
    /*A container can contains N childs. This method writes all child to file
     *stream*/
    protected void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);
        int len = this.children.size();

        out.writeShort((short)len);
        for (int i = 0; i < len; i++)
        {
            JRObjectResult child = (JRObjectResult) this.children.elementAt(i);
            child.write(out);
        }
    }

    /*A container can contains N childs. This method add a child to this
     *container.*/
    public void add(JRObjectResult child)
    {
        if (child == null) return;
        this.children.addElement(child);
        child.setParent(this);
    }

    /*A container can contains N childs. This method gets all chileds of this
     *container.*/
    public Vector getChildren()
    {
        // Returns the live vector. Changes made through it skip the parent updates that add and
        // remove make.
        return this.children;
    }

    public void dump(PrintStream stream)
    {
        int len = this.children.size();
        for(int i=0;i<len;i++)
         ((JRObjectResult)this.children.elementAt(i)).dump(stream);
    }
    /*A container can contains N childs. This method removes the given child.*/
    public  void remove(JRObjectResult child)
    {
        // Only the first match by equals is removed. A child that is not in the list is ignored
        // and keeps its parent.
        int index=this.children.indexOf(child);
        if(index>=0)
        {
           this.children.removeElementAt(index);
           child.setParent(null);
        }
    }
}
