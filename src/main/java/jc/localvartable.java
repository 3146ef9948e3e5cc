/*
 * Keeps the local variables of nested scopes in a chained hash table, keyed by a byte range of one
 * shared name buffer plus a hash the caller supplies. A parallel ordered array records each entry
 * in declaration order, and a null in it marks where a scope begins. reserveSlot pushes that
 * marker, put adds entries and packs their load/store opcodes, and releaseScope unlinks everything
 * above the newest marker. Entries store only offsets into the name buffer, so get and put must
 * always be given the same array.
 */
package jc;

class localvartable {
    /**
     * Buckets are chained through le.next; count is the number of linked entries, and when it
     * reaches threshold the next put triggers rehash.
     */
    private le table[];
    private int count;
    private int threshold;
    private float loadFactor;

    /* Entries in declaration order; a null entry marks the start of a scope. */
    private le orderedEntries [] = new le[ 30 ];
    private int orderedCount = 0;
    /**
     * Peak number of entries recorded at once, sampled each time a scope closes; liveCount is the
     * number of open scope markers.
     */
    int maxLive = 0;
    int liveCount = 0;
    /* Slots used so far: the highest local slot plus its size (two for a long or double). */
    int ml = 0;


    /**
     * Opens a scope by pushing a null marker, growing the array by 30 when it is full; a later
     * releaseScope stops at this marker.
     */
    synchronized void reserveSlot() {
        int n = orderedCount;
        orderedCount ++;

        if( n == orderedEntries.length ){
            le l[] = new le[ n + 30 ];
            System.arraycopy( orderedEntries, 0, l, 0, n );
            orderedEntries = l;
        }

        orderedEntries[ n ] = null;
        liveCount ++;
    }

    /**
     * Walks one bucket chain and returns the entry whose hash, length and bytes all match, or null
     * when there is none.
     */
    synchronized le get(byte[] name, int nameStart, int len, int hash) {
        le tab[] = table;

        Asserts.check( hash != 0, " hash != 0");

        // Masking the sign bit keeps the index non-negative for negative hashes.
        int index = (hash & 0x7FFFFFFF) % tab.length;

        for (le entry = tab[index] ; entry != null ; entry = entry.next){
            if ((entry.hash == hash ) && ( entry.length == len )){
                int from_positon = entry.start;
                int to_positon = nameStart;
                int end = from_positon + len;
                // Both offsets index the same array: the stored entry's start and the probe's
                // nameStart.
                while( from_positon < end && name[ from_positon ] == name[ to_positon ++ ] )
                    from_positon ++;

                if( from_positon == end )
                    return entry;
            }
        }
        return null;
    }

    /**
     * Adds an entry only if the same name is not already linked; names from scopes already closed
     * have been unlinked and may be declared again.
     */
    synchronized le put(byte[] name, int nameStart, int len, int hash,
                              int kind, int subType, int dims, int slot) {
        le tab[] = table;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        le e;

        for (e = tab[index] ; e != null ; e = e.next) {
            if ((e.hash == hash) && ( len == e.length ) ) {
                int from_positon = nameStart;
                int to_positon = e.start;
                int end = from_positon + len;

                while( from_positon < end && name[ from_positon ] == name[ to_positon ++ ] )
                    from_positon ++;

                // A duplicate is reported and null is returned, with no entry recorded.
                if( from_positon == end ){
                    lexer.printSegment( "duplcate local var: ", name, nameStart, len );
                    return null;
                }
            }
        }

        // After rehash the capacity is 2n+1, so the retry normally passes this check and inserts.
        if (count >= threshold) {
            rehash();
            return put(name, nameStart, len, hash, kind, subType, dims, slot );
        }

        // Creates the new entry.
        e = new le();
        e.hash = hash;

        e.start = nameStart;
        e.length = len;
        e.type = kind;
        e.subType = subType;
        e.dims = dims;
        e.slot = slot;

        // New entries go to the head of the chain, so a lookup finds them first.
        e.next = tab[index];
        tab [ index ] = e;
        count++;

        // Slots 0..3 have dedicated one-byte load/store opcodes.
        boolean shortD = ( slot < 4 );
        int code;
        // Any kind other than the int-like ones, 'J' and 'F' takes the last pair. For example,
        // kind 'I' with slot 2 gives load 28 and store 61, so code is 28 << 8 | 61 = 7229.
        if( dims <= 0 && kind != 'L' ){
            // High byte: load opcode, low byte: store opcode.
            int load = ( kind == 'B' || kind == 'C' || kind == 'Z' ||
                         kind == 'I' || kind == 'S' ) ? ( shortD ? 26 : 21 ) :
                       ( kind == 'J' ? ( shortD ? 30 : 22 ) :
                       ( kind == 'F' ? ( shortD ? 34 : 23 ) :
                       ( shortD ? 38 : 24 ) ) );
            if( shortD )
                load += slot;
            code = load << 8 | ( ( kind == 'B' || kind == 'C' || kind == 'Z' ||
                                   kind == 'I' || kind == 'S' ) ? ( shortD ? 59 : 54 ) :
                                 ( kind == 'J' ? ( shortD ? 63 : 55 ) :
                                 ( kind == 'F' ? ( shortD ? 67 : 56 ) :
                                 ( shortD ? 71 : 57 ) ) ) );
            if( shortD )
                code += slot;
        }else{
            int load = shortD ? 42 : 25;
            if( shortD )
                load += slot;
            code = load << 8 | ( shortD ? 75 : 58 );
            if( shortD )
                code += slot;
        }

        e.loadStore = code;
        // A scalar 'D' or 'J' takes two slots: 'J' at slot 3 gives top 5, which raises ml from 4
        // to 5.
        int top = slot + ( dims == 0 && ( kind == 'D' || kind == 'J' ) ? 2 : 1 );
        if( top > ml )
            ml = top;
        // Recorded after the marker of the current scope so that releaseScope can unlink it.
        int n = orderedCount;
        orderedCount ++;

        if( n == orderedEntries.length ){
            le l[] = new le[ n + 30 ];
            System.arraycopy( orderedEntries, 0, l, 0, n );
            orderedEntries = l;
        }

        orderedEntries[ n ] = e;
        return e;
    }

    /**
     * Closes the innermost scope. It removes every entry above the most recent null marker from
     * the hash chains and returns their size in 4-byte units. One 'J' and one 'I' entry with
     * no dimensions give 8 + 4 = 12 bytes, so it returns 3.
     */
    synchronized int releaseScope() {
        le l[] = orderedEntries;

        int depth = 0;
        int count = orderedCount;
        int bytes = 0;

        // orderedCount minus liveCount is the number of recorded entries, since each open scope
        // adds exactly one marker.
        if( (depth = count - liveCount) > maxLive )
            maxLive = depth;

        liveCount --;

        int n = count;
        le entry;

        // With nothing recorded it returns 0, though liveCount has already been decremented.
        if( n == 0 ) return 0;

        le tab [] = this.table;

        do {
            n--;

            entry = l[ n ];
            // Reaching the marker drops it too by cutting orderedCount back to its index. If no
            // marker sits below the entries, n goes negative and indexing fails.
            if( entry == null ){
                orderedCount = n;
                return bytes >> 2;
            }

            // Only 'D' and 'J' entries with no dimensions take 8 bytes; every other entry takes 4.
            bytes += ( ( entry.dims != 0 || ( entry.type != 'D' &&
                                                 entry.type != 'J' ) ) ? 4 : 8 );
            int index = (entry.hash & 0x7FFFFFFF) % tab.length;
            le prev = null;
            // Searches by identity, so only this exact entry is unlinked, even if it shares a hash
            // with others.
            for (le e = tab[index] ; e != null ; prev = e, e = e.next) {
                if (entry == e ) {
                    if (prev != null) {
                        prev.next = e.next;
                    } else {
                        tab[index] = e.next;
                    }
                    // The local count shadows the field here, so this.count is needed to update
                    // the table size.
                    this.count--;

                    break;
                }
            }
        } while( true );
    }

    /**
     * With the defaults, 101 buckets at 0.75 give a threshold of 75.
     */
    localvartable(int initialCapacity, float loadFactor) {
        if ((initialCapacity <= 0) || (loadFactor <= 0.0))
            throw new IllegalArgumentException();

        this.loadFactor = loadFactor;
        table = new le[initialCapacity];
        threshold = (int)(initialCapacity * loadFactor);
    }

    localvartable(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

    localvartable() {
        this(101, 0.75f);
    }

    /**
     * Empties the buckets and counters; orderedEntries and orderedCount are left as they are.
     */
    synchronized void clear() {
        le tab[] = table;
        for (int index = tab.length; --index >= 0; )
            tab[index] = null;
        count = 0;
        maxLive = 0;
        liveCount = 0;
        ml = 0;
    }


    /**
     * Grows 101 to 203 buckets (threshold 152) and relinks every entry by its stored hash; the
     * count does not change.
     */
    protected void rehash() {
        int newCapacity, oldCapacity = table.length;
        le[] newTable, oldTable = table;

        newCapacity= oldCapacity * 2 + 1;
        newTable = new le[newCapacity];
        threshold = (int) (newCapacity * loadFactor);

        table = newTable;

        for (int i = oldCapacity ; i-- > 0 ;) {
            for (le old = oldTable[i] ; old != null ; ) {
                le e = old;
                old = old.next;

                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }
}
