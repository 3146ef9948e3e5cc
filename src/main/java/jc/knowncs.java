/*
 * Chained hash table like KeywordTable, except that entries keep no key bytes: put records only a
 * start offset and length, and get compares the probe slice against key_buffer at that offset.
 * Callers must therefore pass the same buffer every time and leave those bytes unchanged. Hashes
 * always come from the caller; -1 means absent.
 */
package jc;

class knowncs {
  protected kne table[];

  protected int count;

  protected int threshold;

  protected float loadFactor;

  synchronized int get(byte[] _key, int _offset, int _count, int _key_hash, byte key_buffer[]) {
    int index;
    kne e;
    int dest_start;
    int dest_end;
    int dest_ptr;
 
      kne[] tab = table;

      index = (_key_hash & 0x7FFFFFFF) % tab.length;
      for (e = tab[index] ; e != null ; e = e.next) {
	// Hash and length must match before bytes are compared, e.g. a 5-byte key at start 40 is
	// checked against key_buffer[40..44].
	if ((e.hash == _key_hash) && e.length == _count) {
	     dest_start = e.start;
	     dest_ptr = _offset;
	     dest_end = dest_start + _count;
	     while ((dest_start < dest_end) &&
		    (key_buffer[dest_start] == _key[dest_ptr++])) {
	       dest_start++;
	     }
	     if (dest_start == dest_end) {
	       return e.value;
	     }
	}
      }

  	return -1;
  }

  synchronized int put(int _start, int _len, int _key_hash, int _value) {
      // Grows once count reaches threshold, 75 entries for the default 101 slots, then retries
      // with the same arguments.
      if (count >= threshold) {
	rehash();
	return put(_start, _len, _key_hash, _value);
      }
  
      kne[] tab = table;
      int index = (_key_hash & 0x7FFFFFFF) % tab.length;

      kne e = new kne();
      e.hash = _key_hash;
      e.start = _start;
      e.value = _value;
      e.length = _len;
      e.next = tab[index];
      tab[index] = e;
  
      ++count;
      return -1;
  }

  knowncs(int initialCapacity, float _loadFactor) {
    if ((initialCapacity <= 0) || (_loadFactor <= 0.0)) {
      throw new IllegalArgumentException();
    }
    loadFactor = _loadFactor;
    table = new kne[initialCapacity];
    threshold = (int)(initialCapacity * _loadFactor);
  }

  knowncs(int initialCapacity) {
    this(initialCapacity, 0.75f);
  }

  knowncs() {
    this(101, 0.75f);
  }


  protected void rehash() {

     int i = table.length;;
     kne old[] = table;;
     kne e;
     kne next;
      int index;
      kne dest_table[];
  
     // Entries move by stored hash alone, so no key buffer is needed; capacity becomes 2n+1.
     int newCapacity = (i * 2) + 1;
     dest_table = new kne[newCapacity];
  
     threshold = (int)(newCapacity * loadFactor);
     table = dest_table;
  
     while (i-- > 0) {
       for (e = old[i] ; e != null ; e = next) {
	 next = e.next;
	 index = (e.hash & 0x7FFFFFFF) % newCapacity;
	 e.next = dest_table[index];
	 dest_table[index] = e;
       }
     }
  }

}
