/*
 * Chained hash table from byte-string keys to ints, where a key's hash is the plain sum of its
 * signed bytes. get matches a slice of a larger buffer by hash, then length, then byte by byte,
 * and returns -1 when absent. put prepends a new entry without looking for an existing equal key.
 */
package jc;

class KeywordTable {

  protected KeywordTableEntry table[];

  protected int count;

  protected int threshold;

  protected float loadFactor;

  synchronized int get(byte[] _key, int _offset, int _count, int _key_hash) {
    int index;
    KeywordTableEntry e;
    int dest_start;
    int dest_end;
    byte[] key_bytes;
    int dest_ptr;
 
      KeywordTableEntry[] tab = table;

      // A hash of 0 makes get sum the slice itself; a key whose real sum is 0 just sums to 0
      // again.
      if (_key_hash == 0) {
	dest_start = _offset;
	dest_end = _offset + _count;
	while (dest_start < dest_end) {
	  _key_hash += _key[dest_start++];
	}
      }
      // Masking the sign bit keeps the index non-negative for negative byte sums, e.g. -5 becomes
      // 0x7FFFFFFB before the modulo.
      index = (_key_hash & 0x7FFFFFFF) % tab.length;
      for (e = tab[index] ; e != null ; e = e.next) {
	if ((e.hash == _key_hash)) {
	   key_bytes = e.key;
	   if (key_bytes.length == _count) {
	     dest_start = 0;
	     dest_ptr = _offset;
	     while ((dest_start < _count) && (key_bytes[dest_start] == _key[dest_ptr++])) {
	       dest_start++;
	     }
	     if (dest_start == _count) {
	       return e.value;
	     }
	   }
	}
      }

      return -1;
  }

  synchronized int put(byte[] _key, int _value) {
      return put(_key, hashBytes(_key), _value);
  }

  synchronized int put(byte[] _key, int _hash, int _value) {
      // When full, grows and retries through the two-argument put, which recomputes the byte sum
      // instead of reusing _hash.
      if (count >= threshold) {
	rehash();
	return put(_key, _value);
      }
  
      KeywordTableEntry[] tab = table;
      int index = (_hash & 0x7FFFFFFF) % tab.length;

      KeywordTableEntry e = new KeywordTableEntry();
      e.hash = _hash;
      e.key = _key;
      e.value = _value;
      e.next = tab[index];
      tab[index] = e;
  
      ++count;
      return -1;
  }

  KeywordTable(int initialCapacity, float _loadFactor) {
    if ((initialCapacity <= 0) || (_loadFactor <= 0.0)) {
      throw new IllegalArgumentException();
    }
    loadFactor = _loadFactor;
    table = new KeywordTableEntry[initialCapacity];
    threshold = (int)(initialCapacity * _loadFactor);
  }

  KeywordTable(int initialCapacity) {
    this(initialCapacity, 0.75f);
  }

  KeywordTable() {
    this(101, 0.75f);
  }

  protected void rehash() {

     KeywordTableEntry tab[] = table;
     int i = tab.length;
     KeywordTableEntry e;
     KeywordTableEntry dest_table[];
     KeywordTableEntry next;
     int _index;
  
     // Capacity grows as 2n+1, e.g. 101 to 203, and the threshold becomes 152 at load factor 0.75.
     int newCapacity = (i * 2) + 1;
     dest_table = new KeywordTableEntry[newCapacity];
  
     threshold = (int)(newCapacity * loadFactor);
     table = dest_table;
  
     while (i-- > 0) {
       for (e = tab[i] ; e != null ; e = next) {
	 next = e.next;
	 _index = (e.hash & 0x7FFFFFFF) % newCapacity;
	 e.next = dest_table[_index];
	 dest_table[_index] = e;
       }
     }
  }

  private int hashBytes(byte[] _key) {
   int key_hash = 0;
   for (byte key_byte : _key) {
     key_hash += key_byte;
   }
   return key_hash;
  }


}
