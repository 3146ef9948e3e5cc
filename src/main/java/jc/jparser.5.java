package jc;

class jparser {
    static int[] actionValues;
    static int[] indexTable;
    static int[] defaultActionTable;
    int branchCount = 0;
    static byte[][] byteArrays;
    static int pendingCount;
    static ibl bytecodeState;
    static ibl codeState;
    static ibl branchRefs;
    static byte[] charMap;
    
    // emits dup, a store or load of the given local and a monitor instruction
    int emitPushInt(int constant, boolean primitive, byte[] code, int pos) {
        code[pos++] = (byte) 89;
        if (constant < 4) code[pos++] = (byte) (75 + constant + (primitive? 0 : 0));
        else if (constant < 256) { code[pos++] = primitive? (byte)25 : (byte)75;  code[pos++] = (byte)constant; }
        else {code[pos++] = (byte)196; code[pos++] = primitive? (byte)25 : (byte)58;
           code[pos++] = (byte)(constant >> 8); code[pos++] = (byte)(constant); }
        code[pos++] = primitive? (byte)194 : (byte)195;
        return pos;
    }
    void si(int pos, byte[] code, int dest) {
      int[] slots = bytecodeState.slots;
      // Each entry is three ints: a flag, the operand position and the next entry's index. A
      // negative index ends the chain. Entries are cleared here but stay linked.
      for (   ; pos >= 0; pos = slots[pos+2]) {
         int entryPos = slots[pos];
         int jumpOffset = slots[pos+1];
         // The branch opcode sits one byte before its two-byte operand and JVM offsets count from
         // the opcode, hence the +1. An operand at 10 with dest 30 gives 21.
         int off = dest - (jumpOffset)+ 1;
         code[jumpOffset++] = (byte) (off >> 8);
         code[jumpOffset] = (byte) off;
         slots[pos] = 0;
      }
   }
    // folds a binary operation on two constants; types are descriptor chars
    // ('J' long, 'D' double, 'F' float, ...), long and double values come as two words
    int foldBinaryOp( 
                int t1, int v1, int w1,
                int t2, int v2, int w2 , int[] table, int tPos,
                int operator, int targetType) {
      // The result goes to table[tPos..tPos+2] as a 0x50000-tagged type and two words. Returns 0
      // on success, or -1 after printing for an unknown operator.
      Asserts.check(operator < 128, "operator < 128");
      long value1 = 0, value2 = 0;
      double d1 = 0, d2 = 0;
      float f1 = 0, f2 = 0;
      boolean isCmp = false, cmpResult=true;
      boolean error = false;
      if (t1 == 'J' || t1 == 'D') {
         // The low word is masked so its sign does not spill into the high word. v 1 and w -1 give
         // 0x1FFFFFFFF.
         value1 = ((long)v1 << 32) | ((long)w1 & 4294967295L);
         if (t1 == 'J') d1 = value1;
         else d1 = Double.longBitsToDouble(value1);
      } else if ( t1 == 'F') f1 = Float.intBitsToFloat(w1);
      if (t2 == 'J' || t2 == 'D') {
         value2 = ((long)v2 << 32) | (w2&4294967295L);
         if (t2 == 'J') d2 = value2;
         else d2 = Double.longBitsToDouble(value2);
      } else if ( t2 == 'F') f2 = Float.intBitsToFloat(w2);
      if (targetType == 'D') {
         if      (t1 == 'J') d1 = value1;
         else if (t1 == 'F') d1 = f1;
         else if (t1 != 'D')   d1 = w1;
         if      (t2 == 'J') d2 = value2;
         else if (t2 == 'F') d2 = f2;
         else if (t2 != 'D')   d2 = w2;
         switch(operator) {
         case '+': d1 += d2; break;
         case '-': d1 -= d2; break;
         case '*': d1 *= d2; break;
         case '/': d1 /= d2; break;
         case '%': System.out.println("Operands of '%' can not be double."); break;
         default:
            isCmp = true;
            error = false;
            switch (operator) {
            case '>':   cmpResult = d1 >  d2; break; 
            case '<':   cmpResult = d1 <  d2; break; 
            case 'T':   cmpResult = d1 == d2; break; // ==
            case 'U':   cmpResult = d1 != d2; break; // !=
            case 'R':   cmpResult = d1 >= d2; break; // >=
            case 'S':   cmpResult = d1 <= d2; break; // <=
            default: error = true;
            }
         } //switch(operator)
         if (error) { System.out.println("Invalid operator '"+((char)operator)+'\''); return -1; }
         if (!isCmp) {
            value1 = Double.doubleToLongBits(d1);
            table[tPos + 0] = 0x50000 | 'D';
            table[tPos + 1] = (int) (value1 >> 32);
            table[tPos + 2] = (int) value1;
         }
         else {
            // A comparison always yields a 'Z' record with -1 in the middle word and 1 or 0 in the
            // last.
            table[tPos + 0] = 0x50000 | 'Z';
            table[tPos + 1] = -1;
            table[tPos + 2] = cmpResult? 1:0;
         }
         return 0;
      } //double
      if (targetType == 'F') {
         if      (t1 == 'J') f1 = value1;
         else if (t1 != 'F')   f1 = w1;
         if      (t2 == 'J') f2 = value2;
         else if (t2 != 'F')   f2 = w2;
         switch(operator) {
         case '+': f1 += f2; break;
         case '-': f1 -= f2; break;
         case '*': f1 *= f2; break;
         case '/': f1 /= f2; break;
         case '%': System.out.println("Operands of '%' can not be float."); break;
         default:
            isCmp = true;
            error = false;
            switch (operator) {
            case '>':   cmpResult = f1 >  f2; break; 
            case '<':   cmpResult = f1 <  f2; break; 
            case 'T':   cmpResult = f1 == f2; break; // ==
            case 'U':   cmpResult = f1 != f2; break; // !=
            case 'R':   cmpResult = f1 >= f2; break; // >=
            case 'S':   cmpResult = f1 <= f2; break; // <=
            default: error = true;
            }
         }
         if (error) { System.out.println("Invalid operator '"+((char)operator)+'\''); return -1; }
         if (!isCmp) {
            w1 = Float.floatToIntBits(f1);
            table[tPos + 0] = 0x50000 | 'F';
            // Only the first and third words are written; the second keeps whatever it held.
            table[tPos + 2] = w1;
         }
         else {
            table[tPos + 0] = 0x50000 | 'Z';
            table[tPos + 1] = -1;
            table[tPos + 2] = cmpResult? 1:0;
         }
         return 0;
      } //float
      
         
      if (targetType == 'J') {
         if (t1 != 'J') value1 = w1;
         if (t2 != 'J') value2 = w2;
         switch(operator) {
         case '+': value1 += value2; break;
         case '-': value1 -= value2; break;
         case '*': value1 *= value2; break;
         // Division or remainder by a zero constant throws ArithmeticException here and in the int
         // branch.
         case '/': value1 /= value2; break;
         case '%': value1 %= value2; break;
         case '&': value1 &= value2; break;
         case '|': value1 |= value2; break;
         case '^': value1 ^= value2; break;
         // Java uses only the low six bits of a long shift count and the low five bits of an int
         // shift count.
         case 'O': value1 >>= (int)value2; break; // >>
         case 'P': value1 <<= (int)value2; break; // <<
         case 'Q': value1 >>>= (int)value2; break; // >>>
         default:
            isCmp = true;
            error = false;
            switch (operator) {
            case '>':   cmpResult = value1 >  value2; break; 
            case '<':   cmpResult = value1 <  value2; break; 
            case 'T':   cmpResult = value1 == value2; break; // ==
            case 'U':   cmpResult = value1 != value2; break; // !=
            case 'R':   cmpResult = value1 >= value2; break; // >=
            case 'S':   cmpResult = value1 <= value2; break; // <=
            default: error = true;
            }
         }
         if (error) { System.out.println("Invalid operator '"+((char)operator)+'\''); return -1; }
         if (!isCmp) {
            // a shift keeps the type of its left operand
            table[tPos + 0] = 0x50000 | ((operator == 'O' ||
                               operator == 'P' ||
                               operator == 'Q')? t1 : 'J');
            table[tPos + 1] = (int)(value1 >> 32);
            table[tPos + 2] = (int)value1;
         }
         else {
            table[tPos + 0] = 0x50000 | 'Z';
            table[tPos + 1] = -1;
            table[tPos + 2] = cmpResult? 1:0;
         }
         return 0;
      } // long
      // Narrow types are folded in 32-bit int arithmetic, and the result is tagged 'I' rather than
      // the narrow type.
      if ((targetType == 'I')
      || (targetType == 'S')
      || (targetType == 'C')
      || (targetType == 'B')
      || (targetType == 'Z') ) {
         switch(operator) {
         case '+': w1 += w2; break;
         case '-': w1 -= w2; break;
         case '*': w1 *= w2; break;
         case '/': w1 /= w2; break;
         case '%': w1 %= w2; break;
         case '&': w1 &= w2; break;
         case '|': w1 |= w2; break;
         case '^': w1 ^= w2; break;
         case 'O': w1 >>= w2; break; // >>
         case 'P': w1 <<= w2; break; // <<
         case 'Q': w1 >>>= w2; break; // >>>
         default:
            isCmp = true;
            error = false;
            switch (operator) {
            case '>':   cmpResult = w1 >  w2; break; 
            case '<':   cmpResult = w1 <  w2; break; 
            case 'T':   cmpResult = w1 == w2; break; // ==
            case 'U':   cmpResult = w1 != w2; break; // !=
            case 'R':   cmpResult = w1 >= w2; break; // >=
            case 'S':   cmpResult = w1 <= w2; break; // <=
            default: error = true;
            }
         }
         if (error) { System.out.println("Invalid operator '"+((char)operator)+'\''); return -1; }
         if (!isCmp) {
            table[tPos + 0] = 0x50000 |
               ((operator == 'O' ||
               operator == 'P' ||
               operator == 'Q')? t1 : 'I');
            table[tPos + 2] = w1;
         }
         else {
            table[tPos + 0] = 0x50000 | 'Z';
            table[tPos + 1] = -1;
            table[tPos + 2] = cmpResult? 1:0;
         }
         return 0;
      } //int like (targetType)
      // A target type not handled above fails hard instead of returning -1.
      throw new Error("What data type are you giving?");
   }
    
    void patchJumps(int[] table, int currentDepthPtr, byte[] code, int dest, int romStart) {
      
      if (table[currentDepthPtr] != 1) {
         // mark the head entry and invert its branch opcode
         table[currentDepthPtr] = 1;
         // The mark set just above makes sure the opcode before the head's operand is inverted
         // only once.
         byte opCode = code[table[currentDepthPtr + 1] - 1]; 
         code[table[currentDepthPtr + 1] - 1] = invertOpcode(opCode); } 
      // Only entries marked 1 are patched and unlinked; the others stay in the chain. When the
      // head itself is patched, prev equals pos and the unlink changes nothing.
      for(int prev = currentDepthPtr, pos = currentDepthPtr; pos >= 0; ){
         if (table[pos]== 1) {
            int jumpOffset = table[pos + 1];
            // The offset is computed before romStart is added, so it is relative within the
            // method, while the write lands at the absolute position in code.
            int off = dest - jumpOffset + 1;
            jumpOffset += romStart;
            code[jumpOffset++] = (byte) (off >> 8);
            code[jumpOffset] = (byte) off;
            table[prev + 2] = table[pos+2]; //unlink
            table[pos] = 0;
         } else { prev = pos; }
         pos = table[pos + 2];
      } 
   }
    void patchJumpsTo(int[] table, int currentDepthPtr, int depth, byte[] code, int romStart) {
      if (table[currentDepthPtr] != depth) {
         // mark the head entry and invert its branch opcode
         table[currentDepthPtr] = depth;
         byte opCode = code[table[currentDepthPtr + 1] - 1]; 
         code[table[currentDepthPtr + 1] - 1] = invertOpcode(opCode); } 
      // The walk starts after the head, which is never patched here. Entries of another depth are
      // pointed back at romStart and unlinked; entries of the same depth stay.
      for(int pos = table[currentDepthPtr + 2], prev = currentDepthPtr;
          pos >= 0; pos = table[pos + 2]) { 
         if (table[pos] != depth) {
            int jumpOffset = table[pos + 1];
            int off = romStart - (jumpOffset) + 1;
            code[jumpOffset++] = (byte) (off >> 8);
            code[jumpOffset] = (byte) off;
            table[prev + 2] = table[pos+2]; //unlink
            table[pos] = 0;
         } else { prev = pos; }
      } 
   }
    
    int emitStringConstant(aclass cfile, int[] table,
            int tPos, byte[] zbuf, byte[] code, int p, int pAfter) {
        // add the string constant in the cpool and its utf8 entry
        int entry = cfile.addConstant(8, null, 0, 
                               cfile.addConstant(1, zbuf, table[tPos + 1], table[tPos + 2], table[tPos + 3]),
                               0
                               );
        if (pAfter > 0) {
            // Bytes already emitted between p and pAfter move right by the length of the LDC or
            // LDC_W, so the load lands ahead of them. The return is then pAfter plus that length.
            System.arraycopy(code, p, code, p + ((entry < 256)? 2:3), pAfter - p);
        }
        // LDC has a one-byte constant-pool index, so indexes of 256 and up need LDC_W.
        if (entry < 256) {
           code[p++] = 18; // LDC
           code[p++] = (byte)entry;
        } else {
           code[p++] = 19; // LDC_W
           code[p++] = (byte)(entry>>8);
           code[p++] = (byte)(entry);
        }
        table[tPos + 0] = 0x40000 | 'L';
        table[tPos + 1] = 1;
        table[tPos + 2] = 0;
        int p2;
        if (pAfter > 0) {
           p2 = pAfter+ ((entry < 256)? 2:3);
        } else { p2 = p; }
        return p2;
    }
    
    int emitLoadConstant(classmanager cmanager, aclass cfile,
                  byte[] code, int p, int type, int cidx, int arrays, int lastDims){
      int arrayStar = arrays + lastDims;
      // One dimension uses anewarray with a two-byte class index, or newarray whose one-byte
      // operand is cidx as the primitive type code.
      if (arrayStar == 1) {
         code[p++] = (type == 'L')? (byte) 189 : (byte) 188 ; // anewarray / newarray
         if (type == 'L') {
            Object clo = cmanager.cs[cidx];
            cit oc = (clo instanceof cit)? (cit) clo
               : cmanager.loadClass(cidx);
            int itemIndex = oc.fixupCountA;
            // A fixupCountA at or below zero holds the negated class-name index. Once the Class
            // entry is added, its index is stored back so later calls reuse it.
            if (itemIndex <= 0) { //not resolved
               int nameLen, nidx;
               byte[] name = cmanager.classNames[nidx = -itemIndex];
               nameLen = name.length;
               itemIndex = oc.fixupCountA = cfile.addConstant(7, null, 0, 
                                     cfile.addConstant(1, name, 0, nameLen, cmanager.classHashes[nidx]),                    
                                     0);
            }
            code[p++] = (byte)(itemIndex >> 8);
            code[p++] = (byte)itemIndex;
         }
         else code[p++] = (byte)cidx;
      }
      else {
         // Any other count uses multianewarray. Its last byte is arrays, the dimensions actually
         // given, while arrayStar also counts the trailing ones.
         code[p++] = (byte) 197; //multianewarray
         int desc = arrayClassIndex(type, cidx, arrayStar, cmanager);
         code[p++] = (byte)(desc >> 8); code[p++] = (byte)desc;
         code[p++] = (byte)arrays; //dimensions
      }
      return p;
   }
    
    int resolve(byte[] code, int p, int[] table, int tPos, byte[] zbuf, 
                int[] pbuf, int ip, localvartable lvt,
                aclass cfile, classmanager cmanager, 
                boolean assignmentRHS, boolean expectedPointerType){
      int w0 = table[tPos];
      int w2 = table[tPos+2];
      int arrays = 0; //number of '.' separators
      // A low half of 337 marks a dotted name, with the count of dots in the upper half.
      if ((w0 & 0xffff) == 337) {
         arrays = w0 >> 16;
      }

      int namePos = table[tPos + 1];
      
      int i = namePos;
      int ip2 = table[tPos + 3];
      int frame = 0, offset = 0;
      
      // This leaves i just past the first '.', so locals and class names are looked up by the
      // first segment only.
      if (arrays > 0) { for (;( zbuf[i++] != '.'); /*nothing*/);}
      
      // local variables first
      le le = (lvt == null)? 
         null : lvt.get(zbuf, table[tPos + 1], (arrays > 0)?(i - namePos - 1):w2, ip2);
      if (le != null) {
         int type = le.type;
         int slot = le.ad;
         int ain = le.index;
         frame = le.startPc;
         boolean wideFrame = (frame < 4) ? false : true;
         offset = le.endPc;
         if (expectedPointerType || arrays != 0) {
            if (! wideFrame) {
               code[p++] = (byte)(offset >> 8);
            }
            else {
               // Indexes above 255 need the WIDE prefix and a two-byte index.
               boolean veryWideFrame = (frame <= 255) ?false : true ;
               if (veryWideFrame) { 
                  code[p++] = (byte)196; // WIDE
               }
               code[p++] = (byte)(offset >> 8);
               if (veryWideFrame) {
                  code[p++] = (byte)(frame >> 8);
               }
               code[p++] = (byte)(frame);
            }
         }
         if (arrays == 0) {
            // A local resolves to the record [0x10000|type, ain, slot, frame<<16|offset].
            table[tPos] = 0x10000 | type; table[tPos + 1] = ain;
            table[tPos + 2] = slot;
            table[tPos + 3] = (frame << 16 )| offset;
            return p;
         }
         else { 
            // The segments after the first are resolved against the local, with one dot fewer.
            return performAction(0, true,
               table, tPos, null, ain, cmanager, zbuf, i, w2 - (i - namePos),
               code, p, arrays - 1, pbuf, ip, assignmentRHS, expectedPointerType);
         }
      }
      // then members of the current class
      int actResult ;
      // A non-negative result means a member matched, and p is already past whatever it emitted.
      if ((actResult = performAction(42, false, table, tPos, cfile, cfile.fixupCountA,
                     cmanager, zbuf, table[tPos + 1], w2, code, p, arrays, 
                     pbuf, ip, assignmentRHS, expectedPointerType)) >= 0) {
         return actResult;
      }
      // then class names, turning '.' into '/' one part at a time
      table[tPos + 2] = (arrays > 0) ? (i - namePos - 1) :w2;
      int ip3 = cmanager.resolveQualifiedName(zbuf, table, tPos + 1);
      if (ip3 < 0) {
         int nameEnd = table[tPos + 1] + w2;
         int h = 0;
         while (true) {
            // Each failed try joins the next segment with '/' and retries as a longer qualified
            // class name.
            zbuf[i - 1] = '/';
            byte b;
            while (i < nameEnd && (b = zbuf[i++]) != '.') {
               h += b & 255;
            }
            if (i != nameEnd) {
               table[tPos + 2] = i - tPos;
               ip3 = cmanager.resolveClassName(zbuf, table, tPos);
               if (ip3 < 0) {
                  continue;
               }
            }
            if (ip3 < 0) {
               // On failure p is returned unchanged, and table[tPos + 2] keeps the length last
               // tried.
               lexer.printSegment("unresolved name: ", zbuf, table[tPos], w2);
               return p;
            }
            break;
         }
      }
      if (arrays > 0) {
         return performAction(0, true,
            table, tPos, null, ip3, cmanager, zbuf, i, w2 - (i - namePos),
            code, p, arrays - 1, pbuf, ip, assignmentRHS, expectedPointerType);
      }
      // A class name resolves to an 'L' record that holds the class index and no slot.
      table[tPos] = 0xf0000 | 'L';
      table[tPos + 1] = ip3;
      table[tPos + 2] = 0;
      return p;
   }
 
}
