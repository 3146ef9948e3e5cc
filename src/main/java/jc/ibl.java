package jc;

/**
 * The buffer is split into records of bs ints, and a record whose first int is 0 is free.
 */
class ibl {

  int slots[];

  int bc = 0;

  int bs;

  int ps;

  ibl(int fieldCount, int initialSlots) {
    int initialSize = fieldCount*initialSlots;
    slots = new int[initialSize];
    bs = fieldCount;
    ps = initialSize;
  }

  // returns the offset of a free (zero) slot, searching from the last hit,
  // then from the start, and growing the buffer if none is left
  int findFreeSlot() {
    int pointer;
    int _buffer[];
 
    _buffer = slots;
    pointer = bc;
    boolean retried = false;
    while (true) {
      // The end of the array is found through the index exception. The first overrun rescans from
      // 0, and the second grows the buffer by ps ints (e.g. 3 fields × 4 slots = 12).
      try {
	while (true) {
	  if (_buffer[pointer] == 0) {
	    bc = pointer;
	    return pointer;
	  } else {
	    pointer += bs;
	  }
	}
      } catch (Exception e) {
	 if (retried) {
	   _buffer = new int[pointer+ps];
	   System.arraycopy(slots, 0, _buffer, 0, pointer);
	   slots = _buffer;
	   bc = pointer;
	   return pointer;
	 }
	 retried = true;
	  pointer = 0;
      }
    }
  }

  
}
