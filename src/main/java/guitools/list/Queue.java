/*
 * Keeps a bounded first-in-first-out buffer in a Vector whose capacity is the bound. put appends
 * an element and, when the Vector is full, drops and returns the oldest one. setSize rebuilds the
 * Vector with a new bound. removeAll swaps in an empty Vector of the same capacity and hands back
 * the old one. contains and remove match elements by equals.
 */
package guitools.list;

import java.util.Vector;

import jet.JResource;

/**
 * A queue object for store elements and get elements. <br>
 *
 * @see Vector
 */

public class Queue {
   /**
    * Set by the constructor; its capacity, not a separate field, is the limit that put enforces.
    */
   private Vector items=null;
   private static  boolean debug = false;

   /**
    * remove all elements.
    */

public Vector removeAll()
{

    if(debug){
    System.out.println();
    System.out.println("*** guitools.list.Queue.removeAll()");

    }
    // The caller gets the whole old Vector; the replacement keeps the same capacity, so the bound
    // survives.
    Vector temp = items;
    items = new Vector(temp.capacity());


    return temp;
}

    public Object put(Object obj) throws ArrayIndexOutOfBoundsException
    {

        int cap = items.capacity();

        // A queue with capacity 0, from the constructor or setSize(0), can hold nothing, so put
        // rejects every element instead of evicting one.
        if(cap==0){
  throw new ArrayIndexOutOfBoundsException(
                                          JResource.getMessage(
	                            "GUITOOLS_QUEUE_EXCEPTION"));//JET MESSAGE

        }


        if(debug){


    System.out.println();
    System.out.println("*** guitools.list.Queue.put..."+ obj.toString());
    System.out.println(" Classname = " + obj.getClass().getName()
                               + ", hashcode="+obj.hashCode()+", "
                               + "toString()=" + obj.toString());
      System.out.println(" capacity..........." + cap);

      System.out.println(" size of container.." + items.size());
        }



     Object objItem = null;

        // Full queue: with capacity 3 holding [a, b, c], put(d) removes a, leaves [b, c, d] and
        // returns a; size never passes capacity, so the Vector never grows.
        if(cap ==items.size()){

            objItem=items.elementAt(0);
            items.removeElement(objItem);
            items.addElement(obj);

            if(debug){
    System.out.println(" remove element...");
    System.out.println(" Classname=" +objItem.getClass().getName()
                               + ", hashcode="+objItem.hashCode()+", "
                               + "toString()=" + objItem.toString());
            }

        }//endif

        else
        {

            items.addElement(obj);
        }


         // Null when nothing was evicted.
         return objItem;
    }

    public  Queue( int size)
    {

            items = new Vector(size);

    }

    public boolean  contains(Object key)
    {

       return items.contains(key);
    }

  public void setSize( int newSize)
  {


     if(debug){


    System.out.println();
    System.out.println("*** guitools.list.Queue.setSize()");
    System.out.println(" new size="+newSize);

        }

      // Keeps at most the first newSize elements, dropping from the end, and makes newSize the
      // capacity, which is the bound that put uses.
      Vector resized = new Vector(newSize);
      for (int i = 0; i < items.size() && i < newSize; i++)
          resized.addElement(items.elementAt(i));
      items = resized;
  }

  public void remove(Object obj)
  {
        if(debug){

    System.out.println();
    System.out.println("*** guitools.list.Queue.remove()");

    System.out.println(" Classname=" + obj.getClass().getName()
                                      + ", hashcode="+obj.hashCode()+", "
                                      + "toString()=" + obj.toString());

        }

    items.removeElement(obj);
  }
}
