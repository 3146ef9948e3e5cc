/*
 * Abstract base for a class whose members the compiler can reference. Subclasses supply
 * lookupIndex, resolveConstant and applyRef; resolveRef chains them and climbs to the superclass
 * at owner.cs[sc], loading it when that slot holds no cit yet, until the key is found or sc is
 * negative. fr and mr cache resolved constant pointers by index, 0 meaning unresolved, and clear
 * resets them between classes. cm writes an invoke instruction into a code buffer after splicing
 * pending fixup values in.
 */
package jc;

abstract class cit {

  int fr[];

  int mr[];

  int classRef;

  int classIndex;

  int sc = -1;

  final static byte constantValueAttribute[] = {

67 , 111 , 110 , 115 , 116 , 97 , 110 , 116 , 86 , 97 , 108 , 117 , 101  

 };

  final static byte exceptionsAttribute[] = {

69 , 120 , 99 , 101 , 112 , 116 , 105 , 111 , 110 , 115   };

  final static byte codeAttribute[] = {

67 , 111 , 100 , 101   };

  final static byte sourceFileAttribute[] = {

83 , 111 , 117 , 114 , 99 , 101 , 70 , 105 , 108 , 101  

 };

  final static int bufferLimit = 558;

  static byte ho[] =

new byte [100];

  // forgets the pool indexes cached for the class compiled before
  void clear () {
    classRef = -classIndex;
    // Fresh zeroed arrays of the same length make every cached entry read as unresolved in
    // resolveRef.
    if (fr != null) {
      fr = new int[fr.length];
    }
    if (mr != null) {
      mr = new int[mr.length];
    }
  }

  abstract int resolveConstant (classmanager  owner, Object constant, int index, boolean 

is_instance);

  abstract int lookupIndex (classmanager  owner, byte ref_bytes[], int ref_bytesp, int ref_bytesm, 

int refkey_hash, boolean is_instance);

  // emits the invoke instruction for item_ptr, first inserting the pending
  // fixup values into the code and moving the trailing code in front of them
  int cm (int opcode, boolean useSpecial, int access_flags, int fixups[], int fixupsp, int item_ptr, 

 byte codeBuffer[], int csp) {

    int tmp;

    int rest;

    int ao;

    int af;

    int bits;

    int tdf;

    int fsp;

   // With bit 8 of access_flags set no leading opcode is written; otherwise a non-zero opcode goes
   // in before the fixups.
   if (opcode != 0 && (access_flags & 8) == 0) {

     codeBuffer[csp++] = (byte) opcode;

   }

   fsp = fixupsp;

   // The record at fixupsp is the open one; tdf is the count of code bytes written since its
   // offset at +3.
   ao = fixups[fsp+3];

   tdf = csp-ao;

   while (true) {

     // Records are five ints long and are walked backwards until one whose first int is zero or
     // negative; that stopping record's offset is where trailing code is moved.
     fsp -= 5;

     if (fixups[fsp] <= 0) {

     break;

     }

     tmp = fixups[fsp+4];

     if (tmp != 0) {

      // number of bits, then bytes, needed for the fixup value
      rest = tmp;

      // For tmp 0x1234 the loop runs twice, giving bits 16 and af 2; a negative tmp takes four
      // bytes because of the unsigned shift.
      bits = 0;

      do {

	rest >>>= 8;

	bits += 8;

      } while (rest != 0);

      af = bits >> 3;

      ao = fixups[fsp+3];

      if (ao != csp) {

	// Code from ao on shifts right by af to open a gap, which is then filled most significant byte
	// first.
	Asserts. check (ao < csp, "ao < csc"	);

	System.arraycopy(codeBuffer, ao, codeBuffer, ao+af, 

			 csp-ao	);

      }

      while (true) {

	bits -= 8;

	if (bits < 0) {

	  break;

	}

	codeBuffer[ao++] = (byte) (tmp >> bits);

      }

      csp += af;

     }

   }

    if (tdf > 0) {

      // Rotates the tdf trailing bytes to the stopping record's offset through the static scratch
      // array ho, shared by all instances and grown when short; e.g. ao 10, csp 20, tdf 4 puts
      // bytes 16..19 at 10..13 and 10..15 at 14..19.
      ao = fixups[fsp+3];

      {

	byte srcarr[] = ho;

	if (srcarr.length < tdf) {

	 srcarr = ho = new byte[tdf];

	}

	System.arraycopy(codeBuffer, csp-tdf, srcarr, 0, tdf);

	System.arraycopy(codeBuffer, ao, codeBuffer, ao+tdf, 

			 csp-ao-tdf	);

	System.arraycopy(srcarr, 0, codeBuffer, ao, tdf);

      }

    }

    // The opcode is picked from access_flags bits 8, 2 and 0x200 and useSpecial; item_ptr then
    // follows as two bytes, high byte first.
    if ((access_flags & 8) != 0) {

      codeBuffer[csp++] = (byte) 184;

    } else if (!useSpecial &&

	       (access_flags & 2) == 0) {

      codeBuffer[csp++] = (byte) ((access_flags & 0x200) != 0 ? 185 : 182);

    } else {

      codeBuffer[csp++] = (byte) 183;

    }

    codeBuffer[csp++] = (byte) (item_ptr >> 8);

    codeBuffer[csp++] = (byte) item_ptr;

    // Bit 0x200 adds (fixupsp-fsp)/5, the records from the stopping one up to the open one, and a
    // zero byte.
    if ((access_flags & 0x200) != 0) {

      tmp = (fixupsp-fsp)/5;

      codeBuffer[csp++] = (byte) tmp;

      codeBuffer[csp++] = (byte) 0;

    }

    return csp;

  }

  abstract int mm (int type, int fixups[], int fixupsp, classmanager  owner, byte key_bytes[], 

				  int key_offset, int key_count, int key_hash, 

				  int ref_buffer[], int cr_buffer_ptr, byte codeBuffer[], int csp, boolean is_instance);

  abstract int applyRef (classmanager  owner, int index, int ref_buffer[], boolean is_instance);

  int resolveRef (aclass  context, byte key_bytes[], int key_offset, int key_count,
		  int key_hash, classmanager  owner, int ref_buffer[], boolean is_instance) {

    int index;

    int constant_ptr;

    Object tmp;

    int type;

    // Returns the constant pointer, or -1 when neither this class nor any superclass reached
    // through sc has the key.
    index = lookupIndex (owner, key_bytes, key_offset, key_count, key_hash, is_instance);

    if (index < 0) {

      // not found here: ask the superclass
      if (sc >= 0)  {

	tmp = owner.cs[sc];

	if (!(tmp instanceof cit)) {

	  tmp = owner.loadClass (sc);

	}

	return ((cit) tmp).resolveRef (context, key_bytes, key_offset, key_count, key_hash, owner, ref_buffer,

					      is_instance);

      }

      return -1 ;

    }

    // mr serves is_instance lookups, fr the others; 0 means not yet resolved.
    constant_ptr = (is_instance) ? mr[index] : fr[index];

    if (constant_ptr == 0) {

      // An aclass resolves from the key bytes, other subclasses from the requesting context.
      constant_ptr = resolveConstant (owner, (this instanceof aclass) ?

				      key_bytes :context, index, is_instance);

    }

    applyRef (owner, index, ref_buffer, is_instance);

    type = ref_buffer[1] ;

    // When bit 0x10 of ref_buffer[0] is set on a field read from a class file and the type test
    // passes, the local index is returned instead of the constant pointer.
    if ((ref_buffer[0]  & 0x10) != 0 && this instanceof classfile &&

	(type != 76 ||

	 type == 76 &&

	 ref_buffer[2] == 1) ) {

      return index;

    }

    return constant_ptr;

  }

} /* end-class cit */
