package jc;

/**
 * 编译器
 *
 */
class jparser {
    static int[] flagsTable;
    static int[] indexTable;
    static int[] lengthTable;
    static int[] checkTable;
    static int[] defaultActionTable;
    lexer lx;
    static byte[][] byteArrays;
    static int pendingCount;
    static ibl bytecodeState;
    static ibl codeState;
    static ibl branchRefs;
    byte[] emitBuffer = new byte[100];

    /**
     * Finishes the construct whose branch opcode sits at patchSite - 3 by rewriting buffer and
     * patching both branch chains; returns the new end of code.
     */
    int sw(int patchSite, int jumpType, int jumpTarget, int mode, int dataIndex, byte[] buffer, int pos) {
        int kind = jumpType & 0x00FF0000;
        int[] entries = codeState.$Cs;
        if (kind == 0x00050000) {
            if (mode != 1) {
                // Only mode 1 emits anything; otherwise the three branch bytes before patchSite
                // are dropped and patchSite - 3 becomes the end.
                return patchSite - 3;
            }
            if (pos != patchSite) {
                // For a constant condition the code after patchSite slides back over the three
                // branch bytes at patchSite - 3, and a goto (0xA7) is appended.
                System.arraycopy(buffer, patchSite, buffer, patchSite - 3, pos - patchSite);
            }
            pos -= 3;
            // The goto at pos jumps back to patchSite; JVM branch offsets count from the branch
            // opcode itself.
            int branchDelta = patchSite - pos;
            buffer[pos++] = (byte) -89;
            buffer[pos++] = (byte) (branchDelta >> 8);
            buffer[pos++] = (byte) branchDelta;
        } else {
            // Entry layout at dataIndex: +1 split point, +2 length after it, +3 byteArrays index,
            // +4 chain of branches to patchSite, +5 chain of branches to the end.
            byte[] data = byteArrays[entries[dataIndex + 3]];
            int start = entries[dataIndex + 1];
            int size;
            if ((size = entries[dataIndex + 2]) != 0) {
                System.arraycopy(data, start, buffer, pos, size);
            }
            int end = pos + size;
            // The saved bytes are stored split: the size bytes from offset start come first, then
            // the first start bytes of data follow them.
            System.arraycopy(data, 0, buffer, end, start);
            int moved;
            // The saved block lands between patchSite and end, so every jump inside it moves by
            // end - patchSite, and patchJumps is given that shift.
            patchJumps(bytecodeState.$Cs, jumpTarget, buffer, (patchSite << 1) - end, moved = end - patchSite);
            moved += 3;
            // Rewrites the 16-bit offset of the branch whose opcode sits at patchSite - 3 so that
            // it lands on end. Offsets count from the opcode, e.g. patchSite 20 and end 35 give 15
            // + 3 = 18, and 17 + 18 = 35.
            buffer[patchSite - 2] = (byte) (moved >> 8);
            buffer[patchSite - 1] = (byte) moved;
            pos = end + start;
        }

        int refIdx = entries[dataIndex + 5];
        int[] slots = branchRefs.$Cs;
        // Each slot pair is (address of a 16-bit offset, next index). The opcode is one byte
        // before that address, hence the + 1. A negative next index ends the chain, and patched
        // slots are zeroed.
        if (refIdx >= 0) {
            do {
                int addr = slots[refIdx];
                int branchOffset = pos - addr + 1;
                buffer[addr++] = (byte) (branchOffset >> 8);
                buffer[addr] = (byte) branchOffset;
                slots[refIdx] = 0;
                refIdx = slots[refIdx + 1];
            } while (refIdx >= 0);
        }

        if ((refIdx = entries[dataIndex + 4]) >= 0) {
            do {
                int addr = slots[refIdx];
                int branchOffset = patchSite - addr + 1;
                buffer[addr++] = (byte) (branchOffset >> 8);
                buffer[addr] = (byte) branchOffset;
                slots[refIdx] = 0;
                refIdx = slots[refIdx + 1];
            } while (refIdx >= 0);
        }
        return pos;
    }

    // Operator codes: 'T' ==, 'U' !=, 'R' >=, 'S' <=, 'P' <<, 'O' >>, 'Q' >>>, ':' no operation.
    int emitOperator(classmanager classManager, int[] exprBuf, int stackTop, int opCode, byte[] buffer, int pos, int startPos) {
        // Operand entries are 8 ints apart, with left at stackTop and right at stackTop + 8. At +0
        // the kind is in bits 16-23 and the type char in the low 16 bits; +1 and +2 hold class and
        // dimension info, or the data of a constant (kind 0x00050000).
        Asserts.check(opCode < 128, "operator < 128");
        int left = exprBuf[stackTop];
        int leftType = left & 0xffff;
        int leftKinds = left & 0x00FF0000;
        int leftInfo = exprBuf[stackTop + 1];
        int leftValue = leftInfo;
        int leftHash = exprBuf[stackTop + 2];
        int leftDims = leftHash;
        int right = exprBuf[stackTop + 8];
        int rightType = right & 0xffff;
        int rightKinds = right & 0x00FF0000;
        int rightInfo = exprBuf[stackTop + 9];
        int rightValue = rightInfo;
        int rightHash = exprBuf[stackTop + 10];
        int rightDims = rightHash;
        int widenCode = 0;

        // Constants hold data rather than dimensions in +1 and +2, so they count as values with no
        // array dimensions.
        if (leftKinds == 0x00050000) { leftValue = -1; leftDims = 0; }
        if (rightKinds == 0x00050000) { rightValue = -1; rightDims = 0; }

        // Operands that are not primitive values only allow equality tests.
        if (leftDims != 0 || rightDims != 0 || leftType == 'L' || rightType == 'L'
            || leftType == 'R' || rightType == 'R') {
            if (opCode == 'T' || opCode == 'U') {
                if (leftKinds != 0x00050000 && rightKinds != 0x00050000) {
                    // Two references use if_acmpeq or if_acmpne; a constant on one side is tested
                    // with the one-operand ifnull or ifnonnull.
                    buffer[pos++] = (opCode == 'T' ? (byte) -91 : (byte) -90);
                    buffer[pos++] = -102;
                } else {
                    buffer[pos++] = (opCode == 'T' ? (byte) -58 : (byte) -57);
                }
                // The result becomes a boolean that is still a pending conditional jump: +3
                // records where its 16-bit offset goes, and the two returned bytes are left for
                // it.
                exprBuf[stackTop] = 0x00040000 | 'Z';
                exprBuf[stackTop + 1] = -1;
                exprBuf[stackTop + 2] = 0;
                exprBuf[stackTop + 3] = pos;
                return pos + 2;
            }
            if ((leftKinds != 0x00050000 || leftType != 'L') && (rightKinds != 0x00050000 || rightType != 'L')) {
                new Exception("Type mismatch: " + (char) leftType + ", " + leftValue + ", " + leftDims + " <=" + (char) opCode + "(" + opCode + ")=> " + (char) rightType + ", " + rightValue + ", " + rightDims).printStackTrace();
                return pos;
            }
        }

        int cmpCode = 1;
        if (leftDims == 0 && rightDims == 0 && leftType != 'L' && rightType != 'L') {
            int resultType;
            // Binary promotion picks the wider type, so one widening opcode is enough. Matching
            // types stay unchanged, so byte with byte stays 'B' and later uses the int opcodes.
            if (leftType == rightType) {
            	//如果操作符对类型相同, 则返回类型不变
                resultType = leftType;
            } else if (leftType == 'D' || rightType == 'D') {
            	//如果操作符对中有一个是double , 则返回double.
                if (leftType == 'F' || rightType == 'F') {
                    widenCode = 141; // f2d
                } else {
                    widenCode = (leftType == 'J' || rightType == 'J' ? 138 : 135); // l2d : i2d
                }
                resultType = 'D';
            } else if (leftType == 'F' || rightType == 'F') {
            	//如果操作符对是float和其他类型中有一个, 则返回float.
                if (leftType == 'J' || rightType == 'J') {
                    widenCode = 137; // l2f
                } else {
                    widenCode = 134; // i2f
                }
                resultType = 'F';
            } else if (leftType == 'J' || rightType == 'J') {
            	//如果操作符对是long和其他类型中有一个, 则返回long.
                widenCode = 133; // i2l
                resultType = 'J';
            } else {
                resultType = 'I';
            }
            // Two constants are folded at compile time and no code is emitted.
            if (leftKinds == 0x00050000 && rightKinds == 0x00050000) {
                foldBinaryOp(leftType, leftInfo, leftHash, rightType, rightInfo, rightHash, exprBuf, stackTop, opCode, resultType);
                return pos;
            }

            boolean constOp = leftKinds == 0x00050000;
            boolean conv2boolean = false;
            int convCode = 0;
            if (leftKinds == 0x00050000 || rightKinds == 0x00050000) {
                if (resultType == 'I') {
                    // comparison against the int constant 0
                    conv2boolean = constOp ? leftHash == 0 : rightHash == 0;
                }
                if (!conv2boolean) {
                    // The code for the constant operand comes back packed in an int, high byte
                    // first.
                    convCode = classManager.mt(true, false, true, (constOp ? leftType : rightType), (constOp ? leftInfo : rightInfo), (constOp ? leftHash : rightHash), resultType, -1, 0, -1);
                }
            }
            int convSize = 1;
            if (convCode != 0) {
                int mask = 0xff000000;
                int i = 0;
                // convSize counts bytes down from the highest non-zero one, e.g. 0x00AB12CD gives
                // 3, written as AB, 12, CD.
                while ((mask & convCode) == 0) {
                    mask >>>= 8;
                    i++;
                }
                convSize = 4 - i;
            } else if (widenCode != 0) {
                convCode = widenCode;
            } else if (conv2boolean) {
                convCode = 3; // iconst_0
            }
            // Codes from widenCode and the iconst_0 for a zero constant are one byte. iconst_0 is
            // only emitted when the operator is not a comparison.
            if (convCode != 0 && (!conv2boolean || (opCode != '<' && opCode != '>' && opCode != 'T' && opCode != 'U'
                                                    && opCode != 'S' && opCode != 'R'))) {
                // startPos marks the start of the right operand's code. If the left side already
                // has the result type, the conversion goes after the right operand. Otherwise the
                // right operand's code is shifted up and the conversion is inserted in front of
                // it, acting on the left operand.
                if (leftType == resultType && leftKinds != 0x00050000) {
                    startPos = pos; // convert the right operand after it
                } else {
                    System.arraycopy(buffer, startPos, buffer, startPos + convSize, pos - startPos);
                }
                int at = startPos + convSize;
                for (; convCode != 0; convCode >>>= 8) {
                    buffer[--at] = (byte) convCode;
                }
                pos += convSize;
            }
            exprBuf[stackTop] = 0x00040000 | resultType;
            exprBuf[stackTop + 1] = -1;
            exprBuf[stackTop + 2] = 0;
            if (opCode != ':') {
                if (resultType == 'D') {
                    switch (opCode) {
                        case '%':
                            buffer[pos++] = 115;
                            break;
                        case '*':
                            buffer[pos++] = 107;
                            break;
                        case '+':
                            buffer[pos++] = 99;
                            break;
                        case '-':
                            buffer[pos++] = 103;
                            break;
                        case '/':
                            buffer[pos++] = 111;
                            break;
                        default: {
                            // Comparisons branch on dcmpl's int result against zero; 'R' maps to
                            // ifge and 'S' to ifle.
                            buffer[pos++] = -105; // dcmpl
                            int cmp = opCode == 'T' ? -103
                                    : opCode == 'U' ? -102
                                    : opCode == '>' ? -99 : opCode == '<' ? -101 : opCode == 'R' ? -100 : opCode == 'S' ? -98 : 0;
                            buffer[pos++] = (byte) cmp;
                            cmpCode = cmp;
                            // An unknown operator leaves cmpCode 0 and falls through to the
                            // illegal operator report below.
                            if (cmpCode == 0) {
                                break;
                            }
                            exprBuf[stackTop] = 0x00040000 | 'Z';
                            exprBuf[stackTop + 1] = -1;
                            exprBuf[stackTop + 2] = 0;
                            exprBuf[stackTop + 3] = pos;
                            return pos + 2;
                        }
                    }
                } else if (resultType == 'F') {
                    switch (opCode) {
                        case '%':
                            buffer[pos++] = 114;
                            break;
                        case '*':
                            buffer[pos++] = 106;
                            break;
                        case '+':
                            buffer[pos++] = 98;
                            break;
                        case '-':
                            buffer[pos++] = 102;
                            break;
                        case '/':
                            buffer[pos++] = 110;
                            break;
                        default: {
                            buffer[pos++] = -107; // fcmpl
                            int cmp = opCode == 'T' ? -103
                                    : opCode == 'U' ? -102
                                    : opCode == '>' ? -99 : opCode == '<' ? -101 : opCode == 'R' ? -100 : opCode == 'S' ? -98 : 0;
                            buffer[pos++] = (byte) cmp;
                            cmpCode = cmp;
                            if (cmpCode == 0) {
                                break;
                            }
                            exprBuf[stackTop] = 0x00040000 | 'Z';
                            exprBuf[stackTop + 1] = -1;
                            exprBuf[stackTop + 2] = 0;
                            exprBuf[stackTop + 3] = pos;
                            return pos + 2;
                        }
                    }
                } else if (resultType == 'J') {
                    switch (opCode) {
                        case '%':
                            buffer[pos++] = 113;
                            break;
                        case '&':
                            buffer[pos++] = 127;
                            break;
                        case '*':
                            buffer[pos++] = 105;
                            break;
                        case '+':
                            buffer[pos++] = 97;
                            break;
                        case '-':
                            buffer[pos++] = 101;
                            break;
                        case '/':
                            buffer[pos++] = 109;
                            break;
                        case 'O':
                            buffer[pos++] = 123;
                            break;
                        case 'P':
                            buffer[pos++] = 121;
                            break;
                        case 'Q':
                            buffer[pos++] = 125;
                            break;
                        case '^':
                            buffer[pos++] = -125;
                            break;
                        case '|':
                            buffer[pos++] = -127;
                            break;
                        default: {
                            buffer[pos++] = -108; // lcmp
                            int cmp = opCode == 'T' ? -103
                                    : opCode == 'U' ? -102
                                    : opCode == '>' ? -99 : opCode == '<' ? -101 : opCode == 'R' ? -100 : opCode == 'S' ? -98 : 0;
                            buffer[pos++] = (byte) cmp;
                            cmpCode = cmp;
                            if (cmpCode == 0) {
                                break;
                            }
                            exprBuf[stackTop] = 0x00040000 | 'Z';
                            exprBuf[stackTop + 1] = -1;
                            exprBuf[stackTop + 2] = 0;
                            exprBuf[stackTop + 3] = pos;
                            return pos + 2;
                        }
                    }
                } else {
                    // Byte, short, char and int share the int opcodes; boolean allows only bitwise
                    // and comparison operators.
                    if (resultType != 'I' && resultType != 'S' && resultType != 'C' && resultType != 'B'
                        && (resultType != 'Z' || opCode == '+' || opCode == '-' || opCode == '*' || opCode == '/'
                            || opCode == '%' || opCode == 'O' || opCode == 'P' || opCode == 'Q')) {
                        new Exception("Type mismatch: " + (char) leftType + ", " + leftValue + ", " + leftDims + " <=" + (char) opCode + "(" + opCode + ")=> " + (char) rightType + ", " + rightValue + ", " + rightDims + ", at line: " + lx.nl).printStackTrace();
                        return pos;
                    }
                    switch (opCode) {
                        case '%':
                            buffer[pos++] = 112;
                            break;
                        case '&':
                            buffer[pos++] = 126;
                            break;
                        case '*':
                            buffer[pos++] = 104;
                            break;
                        case '+':
                            buffer[pos++] = 96;
                            break;
                        case '-':
                            buffer[pos++] = 100;
                            break;
                        case '/':
                            buffer[pos++] = 108;
                            break;
                        case 'O':
                            buffer[pos++] = 122;
                            break;
                        case 'P':
                            buffer[pos++] = 120;
                            break;
                        case 'Q':
                            buffer[pos++] = 124;
                            break;
                        case '^':
                            buffer[pos++] = -126;
                            break;
                        case '|':
                            buffer[pos++] = -128;
                            break;
                        default:
                            if (conv2boolean) {
                                if (constOp) {
                                    // constant on the left: the comparison is mirrored
                                    int cmp = opCode == 'T' ? -103
                                            : opCode == 'U' ? -102
                                            : opCode == '>' ? -101 : opCode == '<' ? -99 : opCode == 'R' ? -98 : opCode == 'S' ? -100 : 0;
                                    buffer[pos++] = (byte) cmp;
                                    cmpCode = cmp;
                                } else {
                                    int cmp = opCode == 'T' ? -103
                                            : opCode == 'U' ? -102
                                            : opCode == '>' ? -99 : opCode == '<' ? -101 : opCode == 'R' ? -100 : opCode == 'S' ? -98 : 0;
                                    buffer[pos++] = (byte) cmp;
                                    cmpCode = cmp;
                                }
                            } else {
                                // Both ints are on the stack here, so the two-operand
                                // if_icmp<cond> forms are used.
                                int cmp = opCode == 'T' ? -97
                                        : opCode == 'U' ? -96
                                        : opCode == '>' ? -93 : opCode == '<' ? -95 : opCode == 'R' ? -94 : opCode == 'S' ? -92 : 0;
                                buffer[pos++] = (byte) cmp;
                                cmpCode = cmp;
                            }
                            if (cmpCode == 0) {
                                break;
                            }
                            exprBuf[stackTop] = 0x00040000 | 'Z';
                            exprBuf[stackTop + 1] = -1;
                            exprBuf[stackTop + 2] = 0;
                            exprBuf[stackTop + 3] = pos;
                            return pos + 2;
                    }
                }
                if (cmpCode == 0) {
                    new Exception("illegal operator: " + (char) leftType + ", " + leftValue + ", " + leftDims + " <='" + (char) opCode + "'(" + opCode + ")=> " + (char) rightType + ", " + rightValue + ", " + rightDims + ", at line: " + lx.nl).printStackTrace();
                }
            }
            // shifts keep the type of the left operand
            exprBuf[stackTop] = 0x00040000 | (opCode != 'O' && opCode != 'P' && opCode != 'Q' ? resultType : leftType);
            return pos;
        }
        System.err.println("wrong type operand on operator");
        return pos;
    }

    /**
     * Appends a four-int record at used: three ints from entry[sp..sp+2], then data. A null entry
     * writes -1 first and data fourth, leaving the middle two as they were. The array grows by 40
     * when used reaches its length; the caller keeps track of used.
     */
    int[] appendEntry(int[] slots, int used, int[] entry, int sp, int data) {
        if (used == slots.length) {
            int[] newSlots = new int[slots.length + 40];
            System.arraycopy(slots, 0, newSlots, 0, used);
            slots = newSlots;
        }
        if (entry != null) {
            slots[used++] = entry[sp++];
            slots[used++] = entry[sp++];
            slots[used++] = entry[sp];
            slots[used] = data;
        } else {
            slots[used] = -1;
            slots[used + 3] = data;
        }
        return slots;
    }

    //添加实时编译"name"的javaType, 并且返回相对CP的索引值.
    int resolveType(int[] typeInfo, int sp, byte[] name, boolean produceClass, lexer lexer, classmanager classManager) {
        int jc_index;
        // Token 336 entries already carry their hash at sp + 3. Other names get '.' turned into
        // '/' in the name buffer itself, and their hash is the sum of the unsigned bytes, e.g.
        // "a.b" gives 97 + 47 + 98 = 242.
        if (typeInfo[sp] != 336) {
            int ixStart = typeInfo[sp + 1];
            int ixEnd = ixStart + typeInfo[sp + 2];
            int h = 0;
            byte[] chars = name;
            for (; ixStart < ixEnd; ixStart++) {
                byte b = chars[ixStart];
                if (b == '.') {
                    chars[ixStart] = '/';
                    b = '/';
                }
                h += b & 0xff;
            }
            typeInfo[sp + 3] = h;
            jc_index = produceClass ? classManager.findOrAddName(false, name, typeInfo[sp + 1], typeInfo[sp + 2], h)
                                     : classManager.resolveClassName(name, typeInfo, sp + 1);
        } else {
            jc_index = produceClass ? classManager.findOrAddName(true, name, typeInfo[sp + 1], typeInfo[sp + 2], typeInfo[sp + 3])
                                     : classManager.resolveQualifiedName(name, typeInfo, sp + 1);
        }
        // Only lookups report an unresolved type; with produceClass the index from findOrAddName
        // is returned as is.
        if (!produceClass && jc_index < 0) {
            lexer.printSegment("Unresolved type: ", name, typeInfo[sp + 1], typeInfo[sp + 2]);
            return -1;
        }
        return jc_index;
    }

    //添加"javaType"的descriptor.
    int buildDescriptor(int javaType, int classDesc, int dimension, classmanager classManager) {
        // One byte for each '[' plus the type char; a class adds its name and ';'.
        int len = dimension + 1;
        byte[] bArr = null;
        int nameLen = 0;
        if (javaType == 'L') {
            len += (nameLen = (bArr = classManager.classNames[classDesc]).length) + 1;
        }
        byte[] out;
        // emitBuffer is reused scratch space, grown with 50 bytes to spare, and each call
        // overwrites it.
        if (len > (out = emitBuffer).length) {
            out = emitBuffer = new byte[50 + len];
        }
        int offs;
        for (offs = 0; offs < dimension; offs++) {
            out[offs] = '[';
        }
        byte typeChar = (byte) javaType;
        out[offs++] = typeChar;
        // The hash adds up the descriptor bytes, with the class name part taken from classHashes,
        // e.g. "[[I" gives 73 + 2 * 91 = 255.
        int h = typeChar + dimension * '[';
        if (javaType == 'L') {
            System.arraycopy(bArr, 0, out, offs, nameLen);
            out[offs += nameLen] = ';';
            int withSemicolon = h + ';';
            offs++;
            h = withSemicolon + classManager.classHashes[classDesc];
        }
        return classManager.currentClass.putName(out, 0, offs, h);
    }

    byte invertOpcode(int bci) {
        if (bci == -58) return -57;
        if (bci == -57) return -57;
        if (bci == -103) return -102;
        if (bci == -102) return -103;

        if (bci == -101) return -99;
        if (bci == -100) return -101;
        if (bci == -99) return -98;
        if (bci == -98) return -99;

        if (bci == -97) return -96;
        if (bci == -96) return -97;
        if (bci == -95) return -94;
        if (bci == -94) return -95;

        if (bci == -93) return -92;
        return -94;
    }

    int emitCast(int[] exprBuf, int stackTop, int pc, int noFailCast, classmanager classManager,
                 byte[] jcCodeBuffer, byte[] buffer, int pos) {

        int classIndex = -1;
        int typeTok;

        // The cast type is a qualified name (336), a simple name (337), or an already resolved
        // class ('L' with its index at +1).
        if ((typeTok = exprBuf[stackTop] & 0xffff) == 336) {
            classIndex = classManager.resolveQualifiedName(jcCodeBuffer, exprBuf, stackTop + 1);
        } else if (typeTok == 337) {
            classIndex = classManager.resolveClassName(jcCodeBuffer, exprBuf, stackTop + 1);
        } else {
            if (typeTok != 'L') {
                System.err.println(": invalid cast expression at ");
                return pos;
            }
            classIndex = exprBuf[stackTop + 1];
        }
        if (classIndex < 0) {
            return pos;
        }
        Object resolved = classManager.cs[classIndex];
        cit q;
        if (!(resolved instanceof cit)) {
            q = classManager.loadClass(classIndex);
        } else {
            q = (cit) resolved;
        }
        int classRef = q.fixupCountA;
        // A fixupCountA of zero or below means the class is not yet in the constant pool, and its
        // negation indexes classNames. The Utf8 (tag 1) and Class (tag 7) entries are added, and
        // the Class index is cached for later casts.
        if (classRef <= 0) {
            // add the class name and class entry to the constant pool once
            int nameIndex;
            byte[] b = classManager.classNames[nameIndex = -classRef];
            int nl = classManager.currentClass.putConstant(1, b, 0, b.length, classManager.classHashes[nameIndex]);
            classRef = q.fixupCountA = classManager.currentClass.putConstant(7, null, 0, nl, 0);
        }
        buffer[pos++] = (byte) -64; // checkcast
        // checkcast takes a 16-bit constant pool index, high byte first.
        buffer[pos++] = (byte) (classRef >> 8);
        buffer[pos++] = (byte) classRef;
        // The cast result overwrites the entry four ints below, typed 'L', with the class index
        // and pc.
        stackTop -= 4;
        exprBuf[stackTop] = 0x00040000 | 'L';
        exprBuf[stackTop + 1] = classIndex;
        exprBuf[stackTop + 2] = pc;
        return pos;
    }
}
