package jet.util;

/**
 * An object buffer supporting an efficient insert/delete at/from
 * the current position
 */
public class ObjBuf 
{
    /**
     * Logical order is mainBuf[0, gapStart), then auxBuf[0, gapLength), then mainBuf[gapStart,
     * mainCount). size() is mainCount+gapLength.
     */
    private Object[]        mainBuf	    = null;
    private Object[]        auxBuf	    = null;
    public static final int DEFMAINLEN	= 10;
    public static final int DEFAUXLEN	= 10;
    /**
     * Upper bound on the elements gathered in auxBuf before they are merged into mainBuf. auxBuf
     * itself is allocated lazily.
     */
    private int		    auxCapacity = DEFAUXLEN;
    private int		    mainCount   = 0;
    private int		    gapLength   = 0;
    private int		    gapStart	= 0;
    public void add(Object o)
    {
	    append(o);
    }
    /**
	*Replace the object at index index with the specified object c
    */
    public void replace(Object c, int index)
    {
		// Maps the logical index to its storage slot in the same way as objAt.
		if (index < gapStart) 
				mainBuf[index] = c;
		else 
			if (index < gapStart+gapLength) 
				auxBuf[index-gapStart] = c;
			else 
				mainBuf[index-gapLength] = c;
	}
	/**
	* Returns the index of the first occurence for c at the buffer - or -1 if none found.
	* The buffer is searched starting from pos, consequent cnt objects.
	* @param c an object to search
	* @param pos a position to start search from
	* @param cnt a length of the chunk to be searched
	*/
	public int indexOf(Object c, int pos, int cnt) 
	{  
		// Objects are compared by identity (==), not equals. The three storage segments are
		// searched in logical order and a logical index is returned.
		int ppos = pos, ll = cnt;
		if (pos < gapStart) {
			int len1 = Math.min(ll, gapStart-pos);
			ll -= len1;
			for (int i = pos; i<pos+len1; i++) {
				if (mainBuf[i] == c) return i;
			}
			if (ll <= 0) return -1;
			ppos = gapStart;
		}
		int mpos;
		// An aux slot i is logical index gapStart+i.
		if (ppos < gapStart+gapLength) {
			int len2 = Math.min(ll, gapStart+gapLength-ppos);
			ll -= len2;
			for (int i = ppos-gapStart; i<ppos-gapStart+len2; i++) {
				if (auxBuf[i] == c) return gapStart+i;
			}
			if (ll < 0) return -1;
			mpos = gapStart;
		}
		else
			mpos = ppos-gapLength;
		// mainBuf slot i past the gap is logical index i+gapLength.
		int len3 = Math.min(ll, mainCount-mpos);
		for (int i = mpos; i<mpos+len3; i++)
			if (mainBuf[i] == c) return gapLength+i;
		return -1;
	}
    
	/**
	* Returns the index of the first occurance for the particular object at the buffer.
	* @param c an object to search
	*/
    public int indexOf(Object c)
    {   
		return indexOf(c, 0, size());
    }    
	/**
	* Returns the index of the first occurance for the
	* particular object at the buffer - or -1 if none found. Searches from
	* the pos position to the end of the buffer.
	* @param c object to look for
	* @param pos index to begin search from
	*/
    public int indexOf(Object c, int pos)
    {   
		return indexOf(c, pos, size()-pos);
    }      
    /**
	*Splits the buffer into two and returns the rest of it.
	*Consequently removes the chunk from [pos, len] from the buffer
	* @param pos a position to split the buffer from
    */
	public ObjBuf split(int pos)
	{
		// The flush makes mainBuf contiguous, so the tail [pos, size()) can be copied straight
		// into the new buffer before it is removed here.
		Object[] tmp = getMainBuf();//flush the gap...
		ObjBuf ret = new ObjBuf(tmp, pos, size()-pos);
		remove(pos, size()-pos);//remove the chunk now...
		return ret;		
	}
    	/**Utility hook for the chunk [st, len] of the
	* array arr; the slots are set to null.
	*/
	private void clearSlots(Object[] arr, int st, int len) {
		for (int i = st; i < st+len; i++) arr[i] = null;
	}
	/**
	*Moves the gap to position position.
	*/
    private synchronized void moveGap(int position)
    {
		// Moves up to auxCapacity elements ending at position out of mainBuf into auxBuf, so
		// position becomes the last aux slot. With capacity 10, position 3 gives gapStart 0 and
		// gapLength 4; position 25 gives gapStart 16 and gapLength 10. The caller must flush
		// first.
		if (auxBuf == null) auxBuf = new Object[auxCapacity];
		gapLength = Math.min(auxCapacity, position+1);
		gapStart = position-gapLength+1;
		mainCount -= gapLength;
		System.arraycopy(mainBuf, gapStart, auxBuf, 0, gapLength);
		System.arraycopy(mainBuf, gapStart+gapLength, mainBuf, gapStart,
	                                           mainCount-gapStart);
    }
    	/**
    	 *Are there any objects in the buffer?
    	 */
	 	public boolean isEmpty()
	 	{
			if (size() != 0) return false;
			return true;
		}
    /**
	* Returns an array of objects corresponding to this buffer
	*/
    public Object[] toObjArray()
    {
	    Object[] result = new Object[size()];
	    // Returns a new array in logical order, sized exactly to size().
	    if (gapLength > 0) {
			System.arraycopy(mainBuf, 0, result, 0, gapStart);
			System.arraycopy(auxBuf, 0, result, gapStart, gapLength);
			System.arraycopy(mainBuf, gapStart, result, gapStart+gapLength,
		                  mainCount-gapStart);
	    }
	    else
			System.arraycopy(mainBuf, 0, result, 0, mainCount);
	    return result;
    }
    public Object clone()
    {
 		// Wraps the fresh array without copying it. Its capacity equals its size, so the first
 		// flush that needs room grows it.
 		return new ObjBuf(toObjArray(), false, DEFAUXLEN);
    }   
	 	/**
	 	 *Removes the chunk [pos, len] from the buffer
	 	 */
    public void remove(int pos, int len)
    {  
	// Only the end of the chunk is checked. When pos+len equals mainCount the chunk is the tail
	// and nothing is shifted.
	if (pos+len > size()) throw  new IndexOutOfBoundsException(""+(pos+len)+">"+size());
	flushGap();//flush the buffer...
	if (pos < mainCount-len) System.arraycopy(mainBuf, pos+len, mainBuf, pos,
					   mainCount-pos-len);
	mainCount -= len;
	clearSlots(mainBuf, mainCount, len);    
    }
    	    /**
	    * Remove the object at the specified position in
	    * this ObjBuf.
	    */
    public void remove(int position)
    {
	if (auxBuf == null) auxBuf = new Object[auxCapacity];    
 	// Fast path: removing the last gathered aux element just shrinks the gap. Otherwise the gap is
 	// rebuilt so that position is its last slot. Removals walking backwards then stay on the fast
 	// path.
 	if ((position != gapStart+gapLength-1)||(gapLength <= 0))
	{   
	    flushGap();
	    moveGap(position);
	}
	gapLength--;
	clearSlots(auxBuf, gapLength, 1);
    }
	/**
	*Removes all the objects
	*/
	public void removeAll()
	{
			// The arrays and their capacities are kept for reuse.
			clearSlots(auxBuf, 0, gapLength);
			clearSlots(mainBuf, 0, mainCount);
			mainCount = 0;
			gapLength = gapStart = 0;
	}
    /**
	* Constructs an empty ObjBuf with initial capacity ilength.
	* initial gap size	    = aux
    */
    public ObjBuf(int ilength, int aux)
    {
	init(ilength, aux);
    }    
    /**
	* Constructs an empty ObjBuf with the initial capacity 10 and
	* the internal array size 10.
    */
    public ObjBuf()
    {
	init(DEFMAINLEN, DEFAUXLEN);
    }
    /**
	* Creates a ObjBuf array of the length max and initializes it with
	* the portion(len) of the row starting from the lower bound.
	* @param row an array to init the buffer with
	* @param lb a lower bound (i.e. the index of the array of Objects to start initialization from)
	* @param len the length of the chunk (i.e. the number of Objects to consider)
	* @param max a maximal size of the buffer array (before and after which the array should be
	* resized).
	* @param aux auxilary space to sustain the gap
	*/
    public ObjBuf(Object[] row, int lb, int len, int max, int aux)
    {
	// mainBuf is at least max long, so small chunks still get the default capacity of 10.
	init(Math.max(max, len), aux);
	System.arraycopy(row, lb, mainBuf, 0, len);
	mainCount = len;
    }
	
    /**
     * With copy false, buf itself becomes the storage and auxBuf stays null until first needed.
     * mainCount equal to buf.length means the array starts full.
     */
    ObjBuf(Object[] buf, boolean copy, int aux)
    {
	    if (copy) {
			init(buf.length, aux);
			System.arraycopy(buf, 0, mainBuf, 0, buf.length);
	    }
	    else {
				mainBuf = buf;
				auxCapacity = aux;
		}
	    mainCount = buf.length;
    }
     /**
	* Creates a ObjBuf array of that length and initializes it with
	* the portion(len) of the row starting from the lower bound.
	* @param row an array to init the buffer with
	* @param lb a lower bound (i.e. the index of the array of Objects to start initialization from)
	* @param len the length of the chunk (i.e. the number of Objects to consider)
	*/
    public ObjBuf(Object[] row, int lb, int len)
    {
	    this(row, lb, len, DEFMAINLEN, DEFAUXLEN);
    }

    public ObjBuf(Object[] row, int lb)
    {
	    this(row, lb, row.length-lb, DEFMAINLEN, DEFAUXLEN);
    }
     /**
	* Creates an Object array of row length and initializes it with
	* the elements ot row.
	* @param row an array to init the buffer with
	*/
    public ObjBuf(Object[] row)
    {
	    this(row, 0, row.length, DEFMAINLEN, DEFAUXLEN);
    }
    /**
	* Returns the object at position pos
	*/
    public Object objAt(int pos)
    {
		if (pos <  gapStart) return mainBuf[pos];
		if (pos >= gapStart+gapLength) return mainBuf[pos-gapLength];
		else return auxBuf[pos-gapStart];
    }
   /**
	* Inserts the object elem at position pos in this ObjBuf.
	* @param elem object to be inserted
	* @param pos position to insert the object at
	*/
    public void insert(Object elem, int pos)
    {
		if (auxBuf == null) auxBuf = new Object[auxCapacity];
		// Inserting right after the last gathered element, while aux has room, only appends to
		// auxBuf. Repeated append() calls therefore batch up to auxBuf.length elements per copy
		// into mainBuf.
		if ((pos == gapStart+gapLength)&&(gapLength < auxBuf.length))
		{
			auxBuf[gapLength] = elem;
			gapLength++;
		}
		else
		{
	    	// After the flush gapLength is 0, so a new one-element gap can start at any pos in [0,
	    	// size()].
	    	flushGap();
	    	gapStart = pos;
	    	auxBuf[0] = elem;
	    	gapLength = 1;
		}
    }
	/**
	* Inserts the object elem at the beginning of this ObjBuf.
	*/
    public void insert(Object elem)
    {
	    insert(elem, 0);
    }
    /**
	* Inserts a chunk of row at position pos in this ObjBuf.
	* @param row an array to insert from
	* @param lb a lower bound (i.e. the index of the array of Objects to start insertion from)
	* @param len the length of the chunk (i.e. the number of Objects to consider)
	* @param pos a position to insert the chunk in
	*/
    public void insert(Object[] row, int lb, int pos, int len)
    {
		if (len == 0) return;
		flushGap();
		if (mainCount+len > mainBuf.length)
		{//resize the buffer;
	    	// Growth at least doubles. A buffer of 10 holding 8 that receives 5 grows to max(13,
	    	// 20) = 20.
	    	Object[] newBuf = new Object[Math.max(mainCount+len, 2*mainBuf.length)];
	    	System.arraycopy(mainBuf, 0, newBuf, 0, pos);
	    	System.arraycopy(row, lb, newBuf, pos, len);
	    	System.arraycopy(mainBuf, pos, newBuf, pos+len, mainCount-pos);
	    	mainBuf = newBuf;
		}
		else {//shift the old objects
	    	System.arraycopy(mainBuf, pos, mainBuf, pos+len, mainCount-pos);
	    	System.arraycopy(row, lb, mainBuf, pos, len);
		}
		mainCount += len;
    }
	/**
	* Returns the current size of the buffer.
	*/
	public int size()
	{
		return gapLength+mainCount;
	}    
    /**
	* Inserts the array row at position pos in this ObjBuf.
	* @param row an array to insert
	* @param pos a position to insert the chunk in
    */
    public void insert(Object[] row, int pos) 
    {
		insert(row, 0, pos, row.length);
    }
     /**
	* Inserts the array row at the beginning of this ObjBuf.
	*/
    public void insert(Object[] row)
    {
	    insert(row, 0, 0, row.length);
    }
	/**
	 * Merges the gathered elements into mainBuf at gapStart. gapLength never exceeds
	 * auxBuf.length, so max(main+aux, 2*main) always fits. A full mainBuf of 10 with 3 gathered
	 * grows to 20.
	 */
	private synchronized void flushGap()
	{
		if (gapLength == 0) return;
		if (mainBuf.length-mainCount < gapLength)
	   	{// resize the main buffer
			Object[] newBuf = new Object[Math.max(mainBuf.length+auxBuf.length, 2*mainBuf.length)];
			System.arraycopy(mainBuf, 0, newBuf, 0, gapStart);
			System.arraycopy(auxBuf, 0, newBuf, gapStart, gapLength);
			System.arraycopy(mainBuf, gapStart, newBuf, gapStart+gapLength, mainCount-gapStart);
			mainBuf=newBuf;
	   	}
		else {//just insert the auxilary buffer
			System.arraycopy(mainBuf, gapStart, mainBuf, gapStart+gapLength, mainCount-gapStart);
			System.arraycopy(auxBuf, 0, mainBuf, gapStart, gapLength);
		}
	   	mainCount += gapLength;//now we have more objects in the buffer
	   	gapLength = 0;
	}    
	private void init(int initLength, int aux)
	{
		mainBuf = new Object[initLength];
		auxCapacity = aux;
	}
    	/**
	* Appends object obj after position pos
	*/
    public void append(Object obj, int pos)
    {
	   // On an empty buffer the insert goes to 0 whatever pos is.
	   insert(obj, (size() == 0)?0:pos+1);
    }
    /**
	* Appends the object obj at the end of this ObjBuf.
    */    
    public void append(Object obj)
    {
	    insert(obj, size());
    }    
    /**
	* Appends elements starting from start with length length of the object array str
	*to the pos+1 position of this ObjBuf.
	*/    
    public void append(Object[] str, int start, int pos, int length)
    {
 		insert(str, start, (size() == 0) ? 0 :  (pos+1), length);
    }
    /**
	* Appends the array str to the pos+1 position of this ObjBuf.
	* @param str row to append
	* @param pos position after which to append the chunk
	*/    
    public void append(Object[] str, int pos)
    {
	    append(str, 0, pos, str.length);
    }
    /**
	* Appends the array str to the end of this ObjBuf
	*/
    public void append(Object[] str)
    {
	    // pos size()-1 makes the insert point size(). On an empty buffer the size()==0 branch
	    // gives 0.
	    append(str, 0, size()-1, str.length);
    }
    /**
     * Returns the internal array, which may be longer than size(). Only the first mainCount slots
     * are meaningful.
     */
    Object[] getMainBuf() {
		flushGap();
		return mainBuf;
	}
}
