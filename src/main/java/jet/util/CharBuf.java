/*
 * Holds an editable character sequence in two arrays: a main array, plus a small auxiliary array
 * that collects a run of single-character inserts sitting at one position, gapStart. Logical
 * position i maps to mainBuf[i] before gapStart, to auxBuf inside the run, and to mainBuf[i -
 * auxCount] after it. Bulk inserts, ranged removal, getMainBuf and toString first call flushAux,
 * which splices the run into mainBuf and empties it. A single-character remove pulls a run ending
 * at the target into the aux array and trims its end.
 */
package jet.util;

public class CharBuf {
	/**
	 * Characters outside the aux run; only the first mainLength entries are in use, and the array
	 * length is the capacity.
	 */
	private char[] mainBuf = null;
	/**
	 * Allocated on the first single-character insert or remove.
	 */
	private char[] auxBuf = null;
	public static final int DEFMAINLEN = 10;
	public static final int DEFAUXLEN = 10;
	/**
	 * Capacity used when auxBuf is allocated.
	 */
	private int auxLength = DEFAUXLEN;
	/**
	 * Count of used characters in mainBuf, not counting the unflushed aux run.
	 */
	private int mainLength = 0;
	private int auxCount = 0;
	/**
	 * Position in mainBuf before which the aux run logically sits.
	 */
	private int gapStart = 0;
	/**
	 * Set when a constructor adopts the caller's array without copying; that array stays shared
	 * until a growth step replaces mainBuf.
	 */
	private boolean external = false;

	public int size(){
		// Unflushed aux characters already count toward the logical length.
		return auxCount + mainLength;
	}

	/**
	 * With gapStart 2 and auxCount 3, index 4 reads auxBuf[2] and index 6 reads mainBuf[3].
	 */
	public char charAt( int index ){
		if( index < gapStart ){
			return mainBuf[index];
		}else if( index >= gapStart + auxCount ){
			return mainBuf[index - auxCount];
		}else{
			return auxBuf[index - gapStart];
		}
	}

	/**
	 * An insert just past the end of the current run extends it: with gapStart 4 and auxCount 2,
	 * an insert at 6 lands in auxBuf[2]. Any other index, or a full aux array, flushes and starts
	 * a new one-character run at index.
	 */
	public void insert( char ch, int index ){
		if( auxBuf == null ){
			auxBuf = new char[auxLength];
		}
		if( index == gapStart + auxCount && auxCount < auxBuf.length ){
			auxBuf[auxCount] = ch;
			auxCount++;
		}else{
			flushAux();
			gapStart = index;
			auxBuf[0] = ch;
			auxCount = 1;
		}
	}

	public void insert( char ch ){
		insert( ch, 0 );
	}

	/**
	 * Flushing first makes index a plain mainBuf position; when space is short the array grows to
	 * at least double, and the new characters are copied in three pieces so they land at index in
	 * one pass.
	 */
	public void insert( char[] ar, int offset, int index, int len ){
		if( len == 0 ) return;
		flushAux();

		if( mainLength + len > mainBuf.length ){
			char[] tmp = new char[Math.max( mainLength + len, 2*mainBuf.length )];
			System.arraycopy( mainBuf, 0, tmp, 0, index );
			System.arraycopy( ar, offset, tmp, index, len );
			System.arraycopy( mainBuf, index, tmp, index + len, mainLength - index );
			mainBuf = tmp;
		}else{
			// The tail is shifted right before the new characters are copied in, so nothing is
			// overwritten.
			System.arraycopy( mainBuf, index, mainBuf, index + len, mainLength - index );
			System.arraycopy( ar, offset, mainBuf, index, len );
		}
		mainLength += len;
	}

	public void insert( char[] ar, int index ){
		insert( ar, 0, index, ar.length );
	}

	public void insert( char[] ar ){
		insert( ar, 0, 0, ar.length );
	}

	public void insert( String s, int index ){
		char[] ar = s.toCharArray();
		insert( ar, 0, index, ar.length );
	}

	public void add( char ch ){
		append( ch );
	}

	public void append( char[] chars, int end ){
		append( chars, 0, end, chars.length );
	}

	public void append( char[] chars, int len, int end, int count ){
		// Parameter len is used as the source offset and count as the number of characters; they
		// go just after position end, or at 0 when the buffer is empty.
		insert( chars, len, size() == 0 ? 0 : end + 1, count );
	}

	public void append( char[] chars ){
		// Passing size()-1 as end makes the insert land at size().
		append( chars, 0, size() - 1, chars.length );
	}

	public void append( char ch, int end ){
		insert( ch, size() == 0 ? 0 : end + 1 );
	}

	public void append( char ch ){
		// Repeated appends at size() keep extending the same aux run without flushing.
		insert( ch, this.size() );
	}

	public void append( String s, int end ){
		append( s.toCharArray(), end );
	}

	public void append( String s ){
		append( s.toCharArray() );
	}

	/**
	 * Uses the same position mapping as charAt and writes in place without flushing.
	 */
	public void replace( char ch, int pos ){
		if( pos < gapStart ){
			mainBuf[pos] = ch;
		}else if( pos < gapStart + auxCount ){
			auxBuf[pos - gapStart] = ch;
		}else{
			mainBuf[pos - auxCount] = ch;
		}
	}

	public int indexOf( char target ){
		return indexOf( target, 0, size() );
	}

	/**
	 * Scans count characters from logical position start through the three regions in order, and
	 * returns a logical index or -1.
	 */
	public int indexOf( char target, int start, int count ){
		int index = start;
		int remaining = count;

		// if start is in first part, search first part and subsequent
		// parts.
		if( start < gapStart ){
			int todo = Math.min( remaining, gapStart - start );
			remaining -= todo;
			for( int i = start ; i < start + todo ; i++ ){
				if( mainBuf[i] == target )
					return i;
			}
			if( remaining <= 0 )
				return -1; // count satisfied, but target not found
			// Continue at gapStart, the first logical index of the aux run.
			index = gapStart;
		}

		// second part
		if( index < gapStart + auxCount ){
			int todo = Math.min( remaining, gapStart + auxCount - index );
			remaining -= todo;
			for( int i = index - gapStart ; i < index - gapStart + todo ; i++ ){
				if( auxBuf[i] == target )
					// return adjusted index
					return gapStart + i;
			}
			if( remaining < 0 )
				return -1;
			// The region after the aux run begins at mainBuf[gapStart].
			index = gapStart;
		}else{
			// Start lies past the run, so subtract auxCount to get its mainBuf position.
			index = index - auxCount;
		}
		/*
		 * If we get here, it's because we *didn't* find the target in
		 * the first and second parts, so index is now a pure
		 * index into the main buffer.
		 */
		int todo = Math.min( remaining, mainLength - index );
		for( int i = index ; i < index + todo ; i++ ){
			if( mainBuf[i] == target )
				return i + auxCount;
		}
		return -1;
	}

	static char wildcardChar = '*';

	/**
	 * Copies the tail from position index into a new CharBuf, then truncates this one to index
	 * characters.
	 */
	public CharBuf split( int index ){
		CharBuf rest = new CharBuf( getMainBuf(), index, size() - index );
		remove( index, size() - index );
		return rest;
	}

	public boolean equals( Object o ){
		if( !(o instanceof CharBuf) ) return false;
		CharBuf other = (CharBuf)o;
		if( size() != other.size() ) return false;
		for( int i = 0, size = size() ; i < size ; i++ ){
			if( charAt( i ) != other.charAt( i ) ) return false;
		}
		return true;
	}

	/**
	 * Expects an empty aux run; moves up to auxLength characters ending at index from mainBuf into
	 * auxBuf. For example, index 7 with auxLength 10 gives auxCount 8 and gapStart 0.
	 */
	private synchronized void moveGap( int index ){
		if( auxBuf == null ){
			auxBuf = new char[auxLength];
		}
		auxCount = Math.min( auxLength, index + 1 );
		gapStart = index - auxCount + 1;
		mainLength -= auxCount;

		// copy the chars ending at index from main buf into aux buf
		System.arraycopy( mainBuf, gapStart, auxBuf, 0, auxCount );
		// move down remainder of main buf
		System.arraycopy( mainBuf, gapStart + auxCount, mainBuf, gapStart, mainLength
				- gapStart );
	}

	public boolean isEmpty(){
		if( size() != 0 ) return false;
		return true;
	}

	public Object clone(){
		return new CharBuf( this.toCharArray(), false, DEFAUXLEN );
	}

	/**
	 * Removing the last character of the run only decrements auxCount; otherwise it flushes and
	 * moves the gap so index becomes the run's last character before dropping it.
	 */
	public void remove( int index ){
		if( auxBuf == null ){
			auxBuf = new char[auxLength];
		}
		if( index != gapStart + auxCount - 1 || auxCount <= 0 ){
			flushAux();
			moveGap( index );
		}
		auxCount--;
	}

	/**
	 * Throws when the range runs past the end; after the flush, the tail is shifted left over the
	 * removed characters.
	 */
	public void remove( int index, int count ){
		if( index + count > size() ){
			throw new IndexOutOfBoundsException( "" + (index + count) + ">"
					+ size() );
		}
		flushAux();
		// When the range reaches the end, no tail needs moving.
		if( index < mainLength - count ){
			System.arraycopy( mainBuf, index + count, mainBuf, index, mainLength
					- index - count );
		}
		mainLength -= count;
	}

	/**
	 * Returns the internal array after flushing; its length can exceed size().
	 */
	public char[] getMainBuf(){
		flushAux();
		return mainBuf;
	}

	/**
	 * Assembles the three regions in logical order without flushing.
	 */
	public char[] toCharArray(){
		char[] ar = new char[size()];
		if( auxCount > 0 ){
			System.arraycopy( mainBuf, 0, ar, 0, gapStart );
			System.arraycopy( auxBuf, 0, ar, gapStart, auxCount );
			System.arraycopy( mainBuf, gapStart, ar, gapStart + auxCount, mainLength
					- gapStart );
		}else{
			System.arraycopy( mainBuf, 0, ar, 0, mainLength );
		}
		return ar;
	}

	public String toString(){
		return new String( getMainBuf(), 0, size() );
	}

	public CharBuf( int mainLength, int auxLength ){
		super();
		init( mainLength, auxLength );
	}

	public CharBuf(){
		init( DEFMAINLEN, DEFAUXLEN );
	}

	/**
	 * Capacity is the larger of mainLen and len, so the copied characters always fit.
	 */
	public CharBuf( char[] ar, int offset, int len, int mainLen, int auxLen ){
		int capacity;
		capacity = Math.max( mainLen, len );
		init( capacity, auxLen );
		System.arraycopy( ar, offset, mainBuf, 0, len );
		mainLength = len;
	}

	CharBuf( char[] ar, boolean copy, int auxLen ){
		if( copy ){
			init( ar.length, auxLen );
			System.arraycopy( ar, 0, mainBuf, 0, ar.length );
		}else{
			external = true;
			mainBuf = ar;
			auxLength = auxLen;
		}
		mainLength = ar.length;
	}

	public CharBuf( char[] ar, int offset, int len ){
		this( ar, offset, len, DEFMAINLEN, DEFAUXLEN );
	}

	public CharBuf( char[] ar, int offset ){
		this( ar, offset, ar.length - offset, DEFMAINLEN, DEFAUXLEN );
	}

	public CharBuf( char[] ar ){
		this( ar, 0, ar.length, DEFMAINLEN, DEFAUXLEN );
	}

	public CharBuf( String s ){
		this( s.toCharArray() );
	}

	private void init( int mainLength, int auxLength ){
		mainBuf = new char[mainLength];
		this.auxLength = auxLength;
	}

	private synchronized void flushAux(){
		if( auxCount == 0 ){
			return;
		}

		// Grows to the larger of the old length plus the aux capacity and double the old length.
		if( (mainBuf.length - mainLength) < auxCount ){ // have 'realloc' .
			char[] tmp = new char[Math
					.max( mainBuf.length + auxBuf.length, 2 * mainBuf.length )];

			System.arraycopy( mainBuf, 0, tmp, 0, gapStart ); // copy up to gapStart

			System.arraycopy( auxBuf, 0, tmp, gapStart, auxCount ); // copy aux buf

			System.arraycopy( mainBuf, gapStart, tmp, gapStart + auxCount, mainLength
					- gapStart ); // copy rest of orig . buffer

			mainBuf = tmp;
		}else{ // enough room, no realloc.
			System.arraycopy( mainBuf, gapStart, mainBuf, gapStart + auxCount, mainLength
					- gapStart ); // do the insert . . .
			System.arraycopy( auxBuf, 0, mainBuf, gapStart, auxCount ); // copy aux
		}

		mainLength += auxCount;
		auxCount = 0;
	}

	/**
	 * Each char is cast to a byte, keeping its low 8 bits, in the same region order as
	 * toCharArray.
	 */
	public byte[] toByteArray(){
		byte[] ar = new byte[size()];
		for( int i = 0 ; i < gapStart ; i++ ){
			ar[i] = (byte)mainBuf[i];
		}
		for( int i = 0 ; i < auxCount ; i++ ){
			ar[i + gapStart] = (byte)auxBuf[i];
		}
		for( int i = gapStart ; i < mainLength ; i++ ){
			ar[i + auxCount] = (byte)mainBuf[i];
		}
		return ar;
	}
}
