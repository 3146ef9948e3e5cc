/*
 * Pools reusable objects in a fixed stack of 500 slots, guarded by lock. get pops the most
 * recently added object and clears its slot; when the stack is empty it creates a new instance of
 * itemClass instead. add pushes an object back and silently drops it when all slots are full.
 */
package jet.util;

import guitools.toolkit.JDebug;

public class ObjectArray {

    /**
     * Index of the top filled slot; -1 means empty.
     */
    int topIndex = -1;
    Class itemClass;
    Object lock = new Object();
    Object[] array;

    public Object createObject () {
        try {
            // Needs a public no-argument constructor; any failure, including a null itemClass from
            // the no-argument constructor, yields null.
            return itemClass.newInstance();
        } catch ( Exception e ) {
            if ( JDebug.DEBUG ) {
                JDebug.WARNING( e );
            }
        }
        return null;
    }

    public Object get () {

        synchronized ( lock ) {
            if ( topIndex > -1 ) {
                Object obj = array[topIndex];
                array[topIndex] = null;
                topIndex--;
                return obj;
            }
        }
        return createObject();
    }

    public ObjectArray () {
        array = new Object[500];
    }

    public ObjectArray ( Class ic ) {
        itemClass = ic;
        array = new Object[500];
    }

    public void add ( Object obj ) {

        synchronized ( lock ) {
            if ( topIndex != array.length-1 ) {
                array[++topIndex] = obj;
            }
        }
    }

    public int getSize () {
        return topIndex;
    }

    public boolean isEmpty () {

        if ( topIndex != -1 ) return false;
        return true;

    }
}
