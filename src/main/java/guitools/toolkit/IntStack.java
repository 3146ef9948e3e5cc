package guitools.toolkit;

/**
 * A growable stack of ints. elementAt counts from the bottom, so the pushes of a sequence can be
 * read back in push order while the last one stays on top.
 */
public class IntStack
{
    private int[] items = new int[16];
    private int size = 0;

    public void push(int i)
    {
        if(size == items.length)
        {
            int[] n = new int[size * 2];
            System.arraycopy(items, 0, n, 0, size);
            items = n;
        }
        items[size++] = i;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the stack is empty.
     */
    public int pop()
    {
        if(size == 0)
            throw new ArrayIndexOutOfBoundsException(-1);
        return items[--size];
    }

    public int peek()
    {
        if(size == 0)
            throw new ArrayIndexOutOfBoundsException(-1);
        return items[size - 1];
    }

    public boolean empty()
    {
        return size == 0;
    }

    public int getSize()
    {
        return size;
    }

    public int elementAt(int index)
    {
        if(index < 0 || index >= size)
            throw new ArrayIndexOutOfBoundsException(index);
        return items[index];
    }

    public void clear()
    {
        size = 0;
    }
}
