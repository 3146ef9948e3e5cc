package jc;

/**
 * Table-driven LR parser that emits JVM bytecode into the caller's buffer as it reduces. The
 * tables, saved-code buffers and jump-list pools are static, and ag and branchStacks are reused
 * across calls, so one compile must finish before another starts on any instance.
 */
class jparser
{
	int[] ag = new int[50];
	int[][] branchStacks = new int[10][];
	int branchCount = 0;
	lexer lx;
	static int[] actionIndex;
	static int[] actionValues;
	static int[] gotoTable;
	static int[] flagsTable;
	static int[] indexTable;
	static int[] lengthTable;
	static int[] checkTable;
	static int[] defaultActionTable;
	static byte[][] byteArrays;
	static int pendingCount;
	static ibl bytecodeState;
	static ibl codeState;
	static ibl branchRefs;
	static byte[] charMap;
	static byte[] appendName;
	static int appendNameLength;
	static int appendKey;
	static byte[] spareBuffer;
	static int spareOffset;
	static int spareLength;

	/**
	 * Parses from lx and appends code to source from ad. Returns the end offset when the input is
	 * accepted. Returns 0 when error recovery pops every state or meets end of input, and -1 after
	 * a semantic error. When f or sf is set, op selects the field being initialized. op also
	 * indexes methodTable, which has 17 ints per method.
	 */
	int compileBody(boolean flag, classmanager cm, lexer lx, boolean ir,
			boolean sf, boolean f, int op, boolean sl,
			byte[] source, int ad, localvartable lvt, int maxLocals)
			{
		int superClass = -1;
		int modifiers = 0;
		int ch0 = 0;
		int ch1 = 0;
		int ch2 = 0;
		int ch3 = 0;
		int[] interfaces = new int[10];
		int interfaceCount = 0;
		byte[] ib = lx.source;
		byte[][] names = new byte[1][];
		int localIndex = 0;
		int[] obuf = new int[10];
		int[][] caseTables = branchStacks;
		int[] caseTable = null;
		int switchDepth = 0;
		int dupFlag = 0;
		ibl slots1 = bytecodeState;
		ibl slots2 = codeState;
		ibl slots3 = branchRefs;
		int arrayDepth = 0;
		int elementCount = 0;
		byte[] map = charMap;
		this.lx = lx;
		int fieldType = 0;
		int fieldSubType = -1;
		int typeDims = 0;
		int nameDims = 0;
		int methodSeen = 0;
		int blockTop = -1;
		int pushback = -1;
		int typeBaseRef = 0;
		int consume = 0;
		int consumed = 0;
		int sourceOffset = 0;
		int targetDims = 0;
		int sourceLength = 0;
		int fieldBase = 0;
		le local = null;
		int[] fields = null;
		aclass cls = cm.currentClass;
		if (op >= 0)
			fields = cls.fieldTable;
		boolean initial = f || sf;
		if (initial) {
			fields = cls.fieldTable;
			fieldBase = op * 11;
			fieldType = fields[fieldBase + 4];
			fieldSubType = fields[fieldBase + 5];
			targetDims = fields[fieldBase + 6];
		}

		int[] ag = this.ag;
		int agTop = 0;
		int sp = 0;
		int[] tk = lx.token;
		int reserved = 0;
		int frameBase = -1;
		int frameSp = -1;
		int frameResult = 0;
		int retval = 0;
		int errorCount = 0;
		int errorState = 0;
		int lookAhead = -1;
		int capacity = 512;
		int[] stateStack = new int[512];
		int[] valueStack = new int[capacity * 3];
		int sp1 = frameBase;
		int top = frameSp;
		int result = frameResult;
		loop: for (;;) {
			// When top reaches capacity both stacks double and their contents are copied, so every
			// record keeps its index.
			if (++top >= capacity) {
				int stackTop = top;
				int frameBaseSaved = sp1;
				int isp = sp;
				capacity *= 2;
				int[] tempStack = new int[capacity + 1];
				int[] tempVal = new int[(capacity + 1) * 4];
				System.arraycopy(stateStack, 0, tempStack, 0, stateStack.length);
				stateStack = tempStack;
				System.arraycopy(valueStack, 0, tempVal, 0, valueStack.length);
				valueStack = tempVal;
				top = stackTop;
				sp1 = frameBaseSaved;
				sp = isp;
			}
			stateStack[top] = result;
			// Each pushed state owns the 4-int record at sp1 * 4. Word 0 is a type word with the
			// base type in the low 16 bits and a kind in the bits above; the meaning of the other
			// three words depends on the kind.
			int valueStackStart = (++sp1) * 4;
			valueStack[valueStackStart] = ch0;
			valueStack[valueStackStart + 1] = ch1;
			valueStack[valueStackStart + 2] = ch2;
			valueStack[valueStackStart + 3] = ch3;
			for (;;) {
				int shiftBase;
				// A base above -10000000 means the state has shift entries. The entry at base +
				// token counts only if it lies inside the 1583-entry table and checkTable confirms
				// the token.
				if ((shiftBase = gotoTable[result]) > -10000000) {
					boolean needToken = lookAhead < 0;
					// The lexer's negative result is treated as token 0, end of input.
					if (lookAhead < 0 && (lookAhead = lx.getToken()) < 0)
						lookAhead = 0;
					int j;
					int k;
					if ((j = shiftBase + lookAhead) >= 0 && j < 1583
							&& checkTable[k = actionValues[j]] == lookAhead) {
						// shift the look-ahead token
						lookAhead = -1;
						ch0 = tk[0];
						ch1 = tk[1];
						ch2 = tk[2];
						ch3 = tk[3];
						result = k;
						if (errorState > 0)
							errorState--;
						break;
					}
				}
				int r;
				// -2 means the state's actions are listed in actionIndex: a (-1, state) header,
				// then (token, action) pairs, ended by a negative token that carries the default
				// action. A negative action accepts the input.
				if ((r = defaultActionTable[result]) == -2) {
					boolean needToken = lookAhead < 0;
					if (lookAhead < 0 && (lookAhead = lx.getToken()) < 0)
						lookAhead = 0;
					int p;
					for (p = 0; actionIndex[p] != -1 || actionIndex[p + 1] != result; p += 2) {
					}
					do {
						p += 2;
					} while (actionIndex[p] >= 0 && actionIndex[p] != lookAhead);
					if ((r = actionIndex[p + 1]) < 0) {
						return ad;
					}
				}
				recovery: {
					if (r == 0) {
						switch (errorState) {
						case 0:
							System.out.println(lx.name + ": syntax error at line "
									+ lx.nl);
							if (errorState != 0) {
								sp1 = frameBase;
								top = frameSp;
								int restored = frameResult;
							}
							errorCount++;
							break;
						case 1:
						case 2:
							break;
						case 3:
							if (lookAhead == 0)
								return 0;
							lookAhead = -1;
							continue;
						default:
							break recovery;
						}
						// After an error, three tokens must shift before another message is
						// printed. States 1 and 2 stay silent. In state 3 the look-ahead is
						// discarded until one shifts, and end of input returns 0.
						errorState = 3;
						// pop states until one can shift the error token
						while (top >= 0) {
							// Token 256 is the error token. States and their records are popped
							// until one can shift it.
							int j = gotoTable[stateStack[top]] + 256;
							if (j >= 0 && j < 1583 && checkTable[actionValues[j]] == 256) {
								result = actionValues[j];
								continue loop;
							}
							if (flag)
								System.out.println("Error recovery pops state "
										+ stateStack[top] + " uncovers state "
										+ stateStack[top - 1]);
							top--;
							sp1--;
						}
						return 0;
					}
				}
				// From here sp indexes the last right-hand symbol. For a rule of n symbols, symbol
				// i sits at (sp - n + i) * 4, so valueStack[sp * 4] is the last symbol and (sp -
				// 1) * 4 the one before it.
				sp = sp1;
				int ruleLength = lengthTable[r];
				// ruleLength is twice the pop count plus 1 when the rule has an action. Example: 7
				// pops 3 symbols and runs the switch below; 6 pops 3 and skips it.
				if ((ruleLength & 1) == 0) {
					// reduction without a semantic action
					int popCount = ruleLength >> 1;
					sp1 -= popCount;
					int vp = (sp1 + 1) * 4;
					ch0 = valueStack[vp++];
					ch1 = valueStack[vp++];
					ch2 = valueStack[vp++];
					ch3 = valueStack[vp];
					int lhs;
					// The goto entry at flagsTable[lhs] + state + 1 counts only when checkTable
					// holds -lhs there. Otherwise the default goto for lhs is at
					// actionValues[flagsTable[lhs]].
					int gotoIndex = flagsTable[lhs = indexTable[r]] + stateStack[top -= popCount] + 1;
					if (gotoIndex < 1583 && checkTable[result = actionValues[gotoIndex]] == -lhs)
						break;
					result = actionValues[flagsTable[lhs]];
					break;
				}
				int popCount = ruleLength >> 1;
				int newSp = sp1 - popCount;
				// By default the left-hand value is the first right-hand record. An action sets
				// valueSlot to another record to pass that one instead, or to -1 so that ch0..ch3
				// keep what they held.
				int valueSlot = (newSp + 1) * 4;
				int lhs;
				int stkp;
				int goState;
				int gotoIndex = flagsTable[lhs = indexTable[r]] + stateStack[stkp = top - popCount] + 1;
				if (gotoIndex >= 1583 || checkTable[goState = actionValues[gotoIndex]] != -lhs)
					goState = actionValues[flagsTable[lhs]];
				// The position after the reduction is only recorded here and applied after the
				// action, so every action can still reach the popped symbols through sp.
				frameResult = goState;
				frameSp = stkp;
				frameBase = newSp;
				switch (r) {
				case 2:
					valueStack[sp * 4] |= 0x50000;
					break;

				case 4:
					if ((fieldSubType = resolveType(valueStack, sp * 4, ib, ir, lx, cm)) < 0)
						return -1;
					fieldType = 76;
					break;

				case 6:
					fieldType = valueStack[sp * 4];
					fieldSubType = -1;
					nameDims = 0;
					typeDims = 0;
					break;

				case 9:
					if (interfaceCount == interfaces.length) {
						int[] grown = new int[interfaceCount + 10];
						System.arraycopy(interfaces, 0, grown, 0, interfaceCount);
						interfaces = grown;
					}
					interfaces[interfaceCount++] = resolveType(valueStack, sp * 4, ib, ir, lx, cm);
					break;

				case 10:
					typeDims = 1;
					break;

				case 11:
					if ((fieldSubType = resolveType(valueStack, (sp - 2) * 4, ib, ir, lx, cm)) < 0)
						return -1;
					typeDims = 1;
					fieldType = 76;
					break;

				case 12:
					typeDims++;
					break;

				case 13:
					// Only token type 336 is accepted as a simple name; anything else raises an
					// Error that quotes the source text.
					if (valueStack[sp * 4] != 336)
						throw new Error(
								lx.name
										+ ": Syntax error, simple name is required at line "
										+ lx.nl
										+ " in the place of '"
										+ new String(ib,
												valueStack[sp * 4 + 1],
												valueStack[sp * 4 + 2]) + '\'');
					break;

				case 20:
					// An expression here is accepted only while compiling a field initializer.
					if (!sf && !f) {
						System.err.println(lx.name + ": "
								+ lx.nl
								+ ": Syntax error.  Expression misplaced.");
						return -1;
					}
					break;

				case 21:
					// The object reference goes first so the putfield emitted by case 68 finds it
					// below the value.
					if (f)
						source[ad++] = 42; // aload_0
					elementCount = 0;
					arrayDepth = 0;
					valueSlot = -1;
					break;

				case 26:
					cm.normalizeName(valueStack, (sp - 1) * 4 + 1, ib);
					break;

				case 29:
					cm.addClassName(ib, valueStack[(sp - 1) * 4 + 1],
							valueStack[(sp - 1) * 4 + 2]);
					break;

				case 30:
					cm.addNameEntry(ib, valueStack[(sp - 1) * 4 + 1],
							valueStack[(sp - 1) * 4 + 2]);
					break;

				case 36:
					modifiers |= valueStack[sp * 4];
					break;

				case 38:
					cm.addClassEntry(ib, modifiers | 0x20, 264, valueStack,
							(sp - 2) * 4 + 1, superClass, interfaces, interfaceCount);
					interfaceCount = 0;
					modifiers = 0;
					cls = cm.currentClass;
					superClass = -1;
					break;

				case 42:
					superClass = resolveType(valueStack, sp * 4, ib, ir, lx, cm);
					break;

				case 56:
					modifiers = 0;
					break;

				case 60:
					// Fields are added only when ir is set and no method header has been seen in
					// this declaration.
					if (ir && methodSeen == 0) {
						cm.currentClass.addField(modifiers, fieldType, fieldSubType,
								nameDims + typeDims, valueStack, sp * 4 + 1, null, 0);
						typeDims = 0;
					}
					nameDims = 0;
					break;

				case 61:
					if (ir) { // one more field of the same declaration
						cm.currentClass.addField(modifiers, fieldType, fieldSubType,
								nameDims + typeDims, valueStack, (sp - 2) * 4 + 1,
								valueStack, (sp - 1) * 4);
						typeDims = 0;
					}
					nameDims = 0;
					break;

				case 62:
					elementCount = 0;
					arrayDepth = 0;
					valueSlot = (sp - 1) * 4;
					break;

				case 63:
					// With ir set, the record one past the last symbol is handed to
					// lx.skipExpression and becomes the left-hand value.
					if (ir) {
						int slot = (sp + 1) * 4;
						lx.skipExpression(valueStack, slot);
						valueSlot = slot;
						break;
					}
					valueSlot = -1;
					break;

				case 64:
					if (!ir) {
						int slot = sp * 4;
						local = lvt.put(ib, valueStack[slot + 1], valueStack[slot + 2],
								valueStack[slot + 3], fieldType, fieldSubType,
								typeDims + nameDims, maxLocals);
						maxLocals++;
						// long and double take two local slots
						if (nameDims + typeDims == 0
								&& (fieldType == 68 || fieldType == 74))
							maxLocals++;
						valueSlot = -1;
					}
					break;

				case 65:
					nameDims = 0;
					break;

				case 66:
					nameDims++;
					break;

				case 67:
					if (!ir) {
						System.out.println(lx.name + ": Syntax error at "
								+ lx.nl + ", initializer required.");
						return -1;
					}
					valueSlot = -1;
					break;

				case 68: {
					// assignment of an initializer to a field or a local variable
					int slot = sp * 4;
					int valueType = valueStack[slot++];
					int kind = valueType & 0xfff0000;
					if (kind == 851968)
						break;
					int baseType = valueType & 0xffff;
					int valueSub = valueStack[slot++];
					int valueDims = valueStack[slot];
					int staticFlag = -1;
					if (initial) {
						fields = cls.fieldTable;
						fieldBase = op * 13;
						fieldType = fields[fieldBase + 4];
						fieldSubType = fields[fieldBase + 5];
						targetDims = fields[fieldBase + 6];
						// Access bit 8 is ACC_STATIC; mt receives 0 for a static field and -1
						// otherwise.
						staticFlag = (fields[fieldBase] & 8) == 0 ? -1 : 0;
					} else {
						fieldType = local.type;
						fieldSubType = local.index;
						targetDims = local.ad;
					}
					boolean constant = kind == 327680;
					int conversion = cm.mt(true, false, constant, baseType, valueSub,
							valueDims, fieldType, fieldSubType, targetDims, staticFlag);
					if (conversion != -1) {
						if (constant) {
							// A field's constant initializer with no conversion emits nothing
							// here.
							if (initial && conversion == 0)
								break;
							// When sf is set, a constant that needs a conversion gets no code. The
							// field entry stores 1 in word 7 and the conversion in word 8, and
							// cls.ac is set.
							if (sf && conversion != 0) {
								System.out.println("got ini");
								fields[fieldBase + 7] = 1;
								fields[fieldBase + 8] = conversion;
								cls.ac = true;
								break;
							}
						}
						// cm.mt gives -1 when the value cannot be converted, 0 when no code is
						// needed, and otherwise opcodes packed one per byte, with the highest
						// non-zero byte written first. Example: 0x8D85 gives byteCount 2,
						// source[ad] = 0x8D and source[ad + 1] = 0x85.
						if (conversion != 0) {
							// conversion opcodes are packed one per byte
							int remaining = conversion;
							int byteCount = 0;
							while (remaining != 0) {
								remaining >>>= 8;
								byteCount++;
							}
							int pos = ad + byteCount;
							do {
								pos--;
								source[pos] = (byte) conversion;
							} while ((conversion >>>= 8) != 0);
							ad += byteCount;
						}
						if (initial) {
							// putfield needs the object reference that case 21 pushed below the
							// value. The field reference is resolved once and cached in
							// cls.fr[op].
							source[ad++] = (byte) (sf ? 179 : 181); // putstatic / putfield
							int ref;
							if ((ref = cls.fr[op]) == 0)
								ref = cls.resolveConstant(cm, ib, op, false);
							source[ad++] = (byte) (ref >> 8);
							source[ad++] = (byte) ref;
							break;
						}
						int storeOp = local.endPc;
						int index;
						// For slots 0..3 the store opcode is emitted with no index byte. Above 255
						// the wide prefix precedes a two-byte index.
						if ((index = local.startPc) < 4) {
							source[ad++] = (byte) storeOp;
							break;
						}
						boolean wide = index > 255;
						if (wide)
							source[ad++] = (byte) 196; // wide
						source[ad++] = (byte) storeOp;
						if (wide)
							source[ad++] = (byte) (index >> 8);
						source[ad++] = (byte) index;
						break;
					}
					System.err.println("error at intialization");
					break;
				}

				case 69:
					// Each element is converted to the element type (targetDims - arrayDepth
					// dimensions), stored with the typed array-store opcode or aastore, then the
					// array is duplicated for the next element.
					if (arrayDepth > 0) {
						int slot = sp * 4;
						int valueType = valueStack[slot];
						int conversion = cm.mt(true, false,
								(valueType & 0xff0000) == 327680,
								valueType & 0xffff, valueStack[slot + 1],
								valueStack[slot + 2], fieldType, fieldSubType,
								targetDims - arrayDepth, -1);
						if (conversion != 0) {
							int remaining = conversion;
							int byteCount = 0;
							while (remaining != 0) {
								remaining >>>= 8;
								byteCount++;
							}
							int pos = ad + byteCount;
							do {
								pos--;
								source[pos] = (byte) conversion;
							} while ((conversion >>>= 8) != 0);
							ad += byteCount;
						}
						if (targetDims - arrayDepth == 0 && fieldType != 76) {
							source[ad++] = (byte) (fieldType != 66 && fieldType != 90
									? fieldType == 73 ? 79
									: fieldType == 67 ? 85
									: fieldType == 83 ? 86
									: fieldType == 74 ? 80
									: fieldType == 70 ? 81 : 82
									: 84);
						} else
							source[ad++] = 83; // aastore
						source[ad++] = 89; // dup
						elementCount++;
					}
					break;

				case 71:
					if (!sl)
						cm.currentClass.endMethod();
					break;

				case 72:
					modifiers = 0;
					break;

				case 74:
					methodSeen = 0;
					nameDims = 0;
					break;

				case 75:
					nameDims++;
					break;

				case 76:
					cm.currentClass.addMethod(false, modifiers, fieldType,
							fieldSubType, typeDims, valueStack, (sp - 1) * 4 + 1,
							null);
					methodSeen = 1;
					break;

				case 80:
					cm.currentClass.addMemberRef(fieldType, fieldSubType,
							typeDims + nameDims, valueStack, sp * 4 + 1);
					typeDims = 0;
					nameDims = 0;
					valueSlot = -1;
					break;

				case 83: {
					int slot = sp * 4;
					cm.currentClass.addExceptionIndex(cm.findOrAddName(
							valueStack[slot] == 336, ib, valueStack[slot + 1],
							valueStack[slot + 2], valueStack[slot + 3]));
					break;
				}

				case 84: {
					int slot = sp * 4;
					cm.currentClass.addExceptionIndex(cm.findOrAddName(
							valueStack[slot] == 336, ib, valueStack[slot + 1],
							valueStack[slot + 2], valueStack[slot + 3]));
					break;
				}

				case 88:
					modifiers = 0;
					break;

				case 89:
					modifiers = 0;
					break;

				case 92:
					cm.currentClass.addMethod(true, modifiers, -1, -1, -1,
							valueStack, (sp - 3) * 4 + 1, ib);
					methodSeen = 0;
					break;

				case 93:
					methodSeen = 1;
					break;

				case 94:
					if (!sl)
						cm.currentClass.endMethod();
					break;

				case 97:
					cls.methodTable[op * 17 + 2] = ad;
					break;

				case 98:
					cls.methodTable[op * 17 + 2] = ad;
					break;

				case 100:
					cm.addClassEntry(ib, modifiers | 0x20, 283, valueStack,
							(sp - 1) * 4 + 1, superClass, interfaces, interfaceCount);
					modifiers = 0;
					interfaceCount = 0;
					break;

				case 111: {
					// replace the reserved array length with the counted elements
					ad--;
					int slot = (sp - 2) * 4;
					int pos = valueStack[slot + 1];
					if (elementCount < 6) {
						source[pos] = (byte) (3 + elementCount); // iconst_n
						System.arraycopy(source, pos + 2, source, pos + 1, ad - pos);
						ad--;
					} else if (elementCount < 256) {
						source[pos++] = 16; // bipush
						source[pos] = (byte) elementCount;
					} else {
						int index = cls.addConstant(3, null, 0, elementCount, 0);
						if (index < 256) {
							source[pos++] = 18; // ldc
						} else {
							source[pos++] = 19; // ldc_w
							source[pos++] = (byte) (index >> 8);
							System.arraycopy(source, pos, source, pos + 1, ad - pos);
							ad++;
						}
						source[pos] = (byte) index;
					}
					// A nested initializer resumes the outer count plus one for the sub-array just
					// built. The outermost one is marked 851968 (0xD0000) so case 68 emits nothing
					// for it.
					if (--arrayDepth > 0) {
						elementCount = valueStack[slot] + 1;
						break;
					}
					valueStack[slot] = 851968;
					break;
				}

				case 112: {
					int slot = (sp - 1) * 4;
					int pos = valueStack[slot + 1];
					// Empty braces: the length becomes iconst_0 and everything after it moves down
					// one byte.
					source[pos++] = 3; // iconst_0
					ad--;
					for (; pos < ad; pos++)
						source[pos] = source[pos + 1];
					arrayDepth--;
					source[ad++] = 83; // aastore
					if (arrayDepth > 0) {
						elementCount++;
						break;
					}
					valueStack[slot] = 851968;
					break;
				}

				// Array initializer start. Two bytes at ad are reserved for the length, and the
				// position is kept in valueStack[slot + 1]. Then the array is created and
				// duplicated, and the outer elementCount is saved in valueStack[slot] for case
				// 111.
				case 115: {
					int slot = sp * 4;
					valueStack[slot + 1] = ad;
					ad += 2;
					int dims = (initial ? targetDims : local.ad) - arrayDepth++;
					if (dims == 1 && fieldType != 76) {
						source[ad++] = (byte) 188; // newarray
						source[ad++] = (byte) (fieldType == 90 ? 4
								: fieldType == 67 ? 5
								: fieldType == 70 ? 6
								: fieldType == 68 ? 8
								: fieldType == 66 ? 9
								: fieldType == 83 ? 10
								: fieldType == 73 ? 11 : 12);
					} else {
						source[ad++] = (byte) 189; // anewarray
						int classRef = buildDescriptor(fieldType, fieldSubType, dims - 1, cm);
						source[ad++] = (byte) (classRef >> 8);
						source[ad++] = (byte) classRef;
					}
					valueStack[slot] = elementCount;
					source[ad++] = 89; // dup
					elementCount = 0;
					break;
				}

				case 121:
					lvt.enterScope();
					break;

				case 122:
					maxLocals -= lvt.releaseScope();
					break;

				case 123:
					if (ir) {
						int slot = (sp + 1) * 4;
						lx.skipBlock(valueStack, slot);
						cm.currentClass.recordBody(valueStack, slot);
					}
					valueSlot = -1;
					break;

				case 124:
					source[ad++] = (byte) 177; // return
					break;

				case 125:
					// The closing return is added only when the last statement is not already
					// marked 1441792 by a return or throw.
					if (valueStack[sp * 4] != 1441792)
						source[ad++] = (byte) 177; // return
					break;

				case 127:
					valueSlot = sp * 4;
					break;

				case 159:
					ad -= valueStack[sp * 4 + 3];
					break;

				case 160: {
					int packed = valueStack[sp * 4 + 3];
					int kept = packed >> 8;
					int removed = packed & 0xff;
					// packed is kept << 8 | removed; the last kept bytes slide back over removed
					// bytes. Example: 0x0305 moves the last 3 bytes down by 5.
					System.arraycopy(source, ad - kept, source, ad - removed - kept, kept);
					ad -= removed;
					break;
				}

				case 161: {
					// ag holds 5-int records. Records are popped down through the first one whose
					// leading int is not positive.
					do {
						agTop -= 5;
					} while (ag[agTop] > 0);
					int slot = sp * 4;
					int type = valueStack[slot];
					// discard an unused return value
					if ((type & 0xff0000) == 524288) {
						// Only kind 0x80000 leaves a value. It is removed with pop, or with pop2
						// for a non-array long or double; void (86) leaves nothing.
						int baseType = type & 0xffff;
						if (baseType != 86)
							source[ad++] = (byte) ((baseType != 68 && baseType != 74)
									|| valueStack[slot + 2] != 0 ? 87 : 88);
					}
					break;
				}

				case 163:
					si(valueStack[(sp - 1) * 4 + 3], source, ad);
					break;

				case 164: {
					int pos;
					if ((pos = valueStack[(sp - 1) * 4 + 1]) > 0) {
						// Branch offsets count from the opcode, one byte before pos. Example: goto
						// at 10, offset bytes at 11, ad 20 gives 20 - 11 + 1 = 10.
						int offset = ad - pos + 1;
						source[pos] = (byte) (offset >> 8);
						source[pos + 1] = (byte) offset;
					}
					break;
				}

				case 165: {
					int pos;
					if ((pos = valueStack[(sp - 1) * 4 + 1]) > 0) {
						int offset = ad - pos + 1;
						source[pos] = (byte) (offset >> 8);
						source[pos + 1] = (byte) offset;
					}
					break;
				}

				case 166: {
					int kind = valueStack[(sp - 1) * 4];
					int jumpPos;
					// No goto around the else part is needed when the then part is marked 1376256
					// or 1441792 by cases 202 or 205 to 207. jumpPos -1 then makes cases 164 and
					// 165 skip patching.
					if (kind != 1376256 && kind != 1441792) {
						source[ad++] = (byte) 167; // goto
						jumpPos = ad;
						ad += 2;
					} else
						jumpPos = -1;
					int slot = (sp - 2) * 4;
					si(valueStack[slot + 3], source, ad);
					valueStack[slot + 1] = jumpPos;
					valueStack[slot] = kind;
					break;
				}

				case 167: {
					int slot = (sp - 1) * 4;
					int kind = valueStack[slot] & 0xff0000;
					// Kinds 0x20000, 0x30000, 0xE0000 and 0x10000 leave a plain value, so an ifeq
					// starts a jump list. Any other kind already carries a list in +3, which is
					// patched to ad with sense 2.
					if (kind != 131072 && kind != 196608 && kind != 917504 && kind != 65536) {
						patchJumpsTo(slots1.slots, valueStack[(sp - 1) * 4 + 3], 2, source, ad);
					} else {
						source[ad++] = (byte) 153; // ifeq
						int entry;
						valueStack[slot + 3] = entry = slots1.findFreeSlot();
						int[] jumps = slots1.slots;
						// Jump-list entries in slots1 are three ints: sense (1 or 2), position of
						// the two offset bytes, and the next entry or -1.
						jumps[entry++] = 2;
						jumps[entry++] = ad;
						jumps[entry] = -1;
						ad += 2;
					}
					valueSlot = slot;
					break;
				}

				case 168: {
					int[] blocks = slots2.slots;
					int start = valueStack[(sp - 1) * 4];
					// A table whose length word is -1 (case 172) discards all code from start.
					if (caseTable[0] == -1)
						ad = start;
					else
						ad = emitSwitch(caseTable, source, start, ad, blocks[blockTop + 5]);
					blockTop = slots2.slots[blockTop + 6];
					if (--switchDepth > 0)
						caseTable = caseTables[switchDepth - 1];
					else
						caseTable = null;
					valueSlot = sp * 4;
					break;
				}

				case 169:
					valueStack[sp * 4] = ad;
					break;

				case 170: {
					int entry = slots2.findFreeSlot();
					int[] blocks = slots2.slots;
					blocks[entry] = 4;
					blocks[entry + 5] = -1;
					blocks[entry + 6] = blockTop;
					blockTop = entry;
					int depth = branchCount++;
					// Each nesting depth has one case table, reused across switches; entries start
					// at index 2.
					if ((caseTable = caseTables[depth]) == null)
						caseTable = caseTables[depth] = new int[40];
					caseTable[0] = 2;
					caseTable[1] = -1;
					valueStack[(sp - 2) * 4] = ad;
					break;
				}

				case 171:
					valueSlot = (sp - 1) * 4;
					break;

				case 172:
					caseTable[0] = -1;
					break;

				case 174: {
					int slot = sp * 4;
					if (valueStack[slot] != 1376256 && valueStack[(sp - 1) * 4] != 1441792)
						break;
					valueSlot = slot;
					break;
				}

				case 175:
					valueSlot = sp * 4;
					break;

				case 178: {
					int slot = (sp - 1) * 4;
					int type = valueStack[slot];
					fieldType = type & 0xff;
					if ((type & 0xff0000) == 327680 && fieldType != 70 && fieldType != 68
							&& fieldType != 74 && fieldType != 76) {
						int used = caseTable[0];
						// caseTable is [used length, default label, (value, label) pairs]. It
						// grows by 20 ints, and the grown array is stored back in caseTables so
						// later labels reach it. Only int-sized constants are accepted; others are
						// reported and skipped.
						if (used == caseTable.length) {
							int[] grown = new int[used + 20];
							System.arraycopy(caseTable, 0, grown, 0, used);
							int depth = branchCount - 1;
							caseTable = grown;
							caseTables[depth] = grown;
						}
						caseTable[used++] = valueStack[slot + 2]; // value of the 'case'
						caseTable[used++] = ad; // jump label of the 'case'
						caseTable[0] = used;
						break;
					}
					System.out.println("constant int is required for 'case' at line: "
							+ lx.nl);
					break;
				}

				case 179:
					caseTable[1] = ad; // default label
					break;

				case 180: {
					int[] jumps = slots1.slots;
					int base = (sp - 3) * 4;
					ad = sw(valueStack[base], valueStack[base + 4], valueStack[base + 7],
							valueStack[base + 6], blockTop, source, ad);
					int entry = valueStack[base];
					blockTop = jumps[entry + 2];
					pendingCount = jumps[entry + 1];
					break;
				}

				case 181: {
					int[] jumps = slots1.slots;
					int base = (sp - 3) * 4;
					ad = sw(valueStack[base], valueStack[base + 4], valueStack[base + 7],
							valueStack[base + 6], blockTop, source, ad);
					int entry = valueStack[base + 4];
					blockTop = jumps[entry + 2];
					pendingCount = jumps[entry + 1];
					break;
				}

				case 182: {
					int slot = sp * 4;
					int kind = valueStack[slot] & 0xff0000;
					int[] blocks = codeState.slots;
					if (kind != 327680) {
						if (kind == 131072 || kind == 196608 || kind == 917504 || kind == 65536) {
							source[ad++] = (byte) 153; // ifeq
							int entry;
							valueStack[slot + 3] = entry = slots1.findFreeSlot();
							int[] jumps = slots1.slots;
							jumps[entry++] = 2;
							jumps[entry++] = ad;
							jumps[entry] = -1;
							ad += 2;
							blocks = codeState.slots;
						}
						// move the generated code aside into a saved buffer
						int start = blocks[blockTop + 1];
						int saveLength = ad - start;
						int index = pendingCount++;
						byte[][] saved = byteArrays;
						if (index >= byteArrays.length) {
							saved = new byte[index + 10][];
							System.arraycopy(byteArrays, 0, saved, 0, index);
							byteArrays = saved;
						}
						byte[] buffer = saved[index];
						if (buffer == null || buffer.length < saveLength)
							saved[index] = buffer = new byte[saveLength];
						System.arraycopy(source, start, buffer, 0, saveLength);
						blocks[blockTop + 1] = saveLength;
						blocks[blockTop + 3] = index;
						ad = start;
						break;
					}
					// A constant condition moves no code: +1 becomes 0 and +3 names the next free
					// buffer.
					blocks[blockTop + 3] = pendingCount;
					blocks[blockTop + 1] = 0;
					break;
				}

				case 184: {
					source[ad++] = (byte) 167; // goto
					ad += 2;
					int entry = slots2.findFreeSlot();
					int[] blocks = slots2.slots;
					// Block records in slots2: [0] kind (3 or 4), [1] code position, [4] and [5]
					// goto-list heads filled by cases 204 and 202 (-1 when empty), [6] the
					// enclosing blockTop.
					blocks[entry] = 3;
					blocks[entry + 1] = ad;
					blocks[entry + 5] = -1;
					blocks[entry + 4] = -1;
					blocks[entry + 6] = blockTop;
					blockTop = entry;
					valueStack[sp * 4] = ad;
					break;
				}

				case 185: {
					int offset = ad - valueStack[(sp - 6) * 4];
					source[ad++] = (byte) (offset >> 8);
					source[ad++] = (byte) offset;
					break;
				}

				case 186:
					valueStack[sp * 4] = ad;
					break;

				case 187: {
					int[] jumps = slots1.slots;
					int base = (sp - 3) * 4;
					ad = sw(valueStack[base], valueStack[base + 4], valueStack[base + 7],
							valueStack[base + 6], blockTop, source, ad);
					blockTop = valueStack[base + 2];
					pendingCount = valueStack[base + 1];
					maxLocals -= lvt.releaseScope();
					break;
				}

				case 188:
					lvt.enterScope();
					break;

				case 189: {
					source[ad++] = (byte) 167; // goto
					ad += 2;
					int slot = sp * 4;
					valueStack[slot] = ad;
					valueStack[slot + 1] = pendingCount;
					valueStack[slot + 2] = blockTop;
					int entry = slots2.findFreeSlot();
					int[] blocks = slots2.slots;
					blocks[entry] = 4;
					blocks[entry + 1] = ad;
					blocks[entry + 5] = -1;
					blocks[entry + 4] = -1;
					blocks[entry + 6] = blockTop;
					blockTop = entry;
					break;
				}

				case 190:
					codeState.slots[blockTop + 1] = -1;
					break;

				case 192: {
					int[] jumps = slots1.slots;
					int base = (sp - 3) * 4;
					ad = sw(valueStack[base], valueStack[base + 4], valueStack[base + 7],
							valueStack[base + 6], blockTop, source, ad);
					blockTop = valueStack[base + 1];
					pendingCount = valueStack[base + 2];
					maxLocals -= lvt.releaseScope();
					break;
				}

				case 196:
					codeState.slots[blockTop + 2] = 0;
					break;

				case 197: {
					int[] blocks = codeState.slots;
					int start = valueStack[(sp - 2) * 4];
					int saveLength = ad - start;
					int index = blocks[blockTop + 3];
					// Code is appended after the bytes already saved. The buffer grows while
					// keeping them, and +2 records the added length.
					int offset = blocks[blockTop + 1];
					int total = saveLength + offset;
					byte[][] saved = byteArrays;
					byte[] buffer = saved[index];
					if (buffer == null || buffer.length < total) {
						byte[] grown = new byte[total];
						if (buffer != null)
							System.arraycopy(buffer, 0, grown, 0, offset);
						buffer = grown;
						saved[index] = grown;
					}
					System.arraycopy(source, start, buffer, offset, saveLength);
					blocks[blockTop + 2] = saveLength;
					ad = start;
					break;
				}

				case 198:
					valueStack[sp * 4] = ad;
					break;

				case 202: {
					source[ad++] = (byte) 167; // goto
					int entry = slots3.findFreeSlot();
					int[] refs = slots3.slots;
					refs[entry] = ad;
					int[] blocks = slots2.slots;
					// The goto joins the list at blockTop + 5, the list case 168 hands to
					// emitSwitch. 1376256 (0x150000) marks the statement as not falling through.
					int link = blockTop + 5;
					refs[entry + 1] = blocks[link];
					blocks[link] = entry;
					ad += 2;
					valueStack[(sp - 1) * 4] = 1376256;
					break;
				}

				case 204: {
					source[ad++] = (byte) 167; // goto
					int entry = slots3.findFreeSlot();
					int[] refs = slots3.slots;
					refs[entry] = ad;
					int[] blocks = slots2.slots;
					int link = blockTop + 4;
					refs[entry + 1] = blocks[link];
					blocks[link] = entry;
					ad += 2;
					break;
				}

				case 205: {
					int[] methods = cls.methodTable;
					int base = op * 17;
					// In methodTable, word 2 is the code start (set by cases 97 and 98) and words
					// 4..6 are the return type, sub-type and dimensions.
					int returnType = methods[base + 4];
					int returnSubType = methods[base + 5];
					int returnDims = methods[base + 6];
					int slot = (sp - 1) * 4;
					if (returnType == 86) {
						System.out.println("Void method should not return anythgin at: "
								+ lx.nl);
						break;
					}
					int conversion = cm.mt(true, false, (valueStack[slot] & 0xff0000) == 327680,
							valueStack[slot] & 0xff, valueStack[slot + 1], valueStack[slot + 2],
							returnType, returnSubType, returnDims, -1);
					if (conversion != -1 && conversion != 0) {
						int remaining = conversion;
						int byteCount = 0;
						while (remaining != 0) {
							remaining >>>= 8;
							byteCount++;
						}
						int pos = ad + byteCount;
						do {
							pos--;
							source[pos] = (byte) conversion;
						} while ((conversion >>>= 8) != 0);
						ad += byteCount;
					}
					// A non-array primitive returns with ireturn, freturn, dreturn or lreturn;
					// references and arrays use areturn. 1441792 (0x160000) marks a statement that
					// does not fall through.
					if (returnType != 76 && returnDims <= 0) {
						source[ad++] = (byte) (returnType != 73 && returnType != 67
								&& returnType != 83 && returnType != 66 && returnType != 90
								? returnType == 70 ? 174 : returnType == 68 ? 175 : 173
								: 172);
					} else
						source[ad++] = (byte) 176; // areturn
					valueStack[(sp - 2) * 4] = 1441792;
					break;
				}

				case 206:
					// A return without a value is accepted only in a void (86) method.
					if (cls.methodTable[op * 17 + 4] != 86) {
						System.out.println("Do you want to return noting for a none void method at: "
								+ lx.nl + "?");
						break;
					}
					source[ad++] = (byte) 177; // return
					valueStack[(sp - 1) * 4] = 1441792;
					break;

				case 207:
					source[ad++] = (byte) 191; // athrow
					valueStack[(sp - 2) * 4] = 1441792;
					break;

				case 208:
					ad = emitPushInt(valueStack[(sp - 1) * 4], false, source, ad);
					break;

				case 209: {
					// maxLocals is the next free local slot, so it becomes the new local.
					int newLocal = maxLocals;
					maxLocals++;
					valueStack[(sp - 3) * 4] = newLocal;
					ad = emitPushInt(newLocal, true, source, ad);
					break;
				}

				case 220:
					source[ad++] = 42; // aload_0
					valueStack[sp * 4] = 393216;
					break;

				case 221: {
					int slot = (sp - 1) * 4;
					if ((valueStack[slot] & 0xff0000) == 1507328) {
						// string concatenation: create the StringBuffer in front of it
						int pos = valueStack[(sp - 2) * 4];
						System.arraycopy(source, pos, source, pos + 7, ad - pos);
						cit builder = (cit) cm.cs[2];
						int classRef = builder.fixupCountA;
						source[pos++] = (byte) 187; // new
						source[pos++] = (byte) (classRef >> 8);
						source[pos++] = (byte) classRef;
						source[pos++] = 89; // dup
						int[] entries = appendEntry(ag, agTop, null, 0, pos);
						agTop += 5;
						ag = appendEntry(entries, agTop, null, 0, pos);
						builder.mm(0, valueStack, slot, cm, null, 0, 0, 0, ag, agTop, source, pos, true);
						ad += 7;
						ad = builder.mm(0, valueStack, slot, cm, spareBuffer, 0, spareOffset,
								spareLength, ag, agTop, source, ad, true);
						agTop -= 5;
					}
					valueSlot = slot;
					break;
				}

				case 224:
					do {
						agTop -= 5;
					} while (ag[agTop] > 0);
					break;

				case 225: {
					int slot = sp * 4;
					fieldType = valueStack[slot] & 0xffff;
					if (valueStack[slot + 2] <= 1 && fieldType != 76) {
						source[ad++] = (byte) (fieldType == 66 ? 51
								: fieldType == 83 ? 53
								: fieldType == 74 ? 47
								: fieldType == 70 ? 48
								: fieldType == 68 ? 49
								: fieldType == 67 ? 52 : 46);
					} else
						source[ad++] = 50; // aaload
					valueStack[slot] = fieldType | 0xe0000;
					break;
				}

				case 226:
					valueStack[sp * 4] = ad;
					break;

				case 227: {
					int base = (sp - 3) * 4;
					// A negative type word means the callee was not resolved, so no call is
					// emitted.
					if (valueStack[base] >= 0) {
						ag[agTop - 2] = ad;
						ag = appendEntry(ag, agTop, null, 0, ad);
						ad = ((cit) cm.cs[valueStack[base + 1]]).mm(0, valueStack, base, cm,
								null, 0, 0, 0, ag, agTop, source, ad, true);
						do {
							agTop -= 5;
						} while (ag[agTop] > 0);
						break;
					}
					valueSlot = -1;
					break;
				}

				case 228: {
					int slot = (sp - 1) * 4;
					if ((fieldSubType = resolveType(valueStack, sp * 4, ib, ir, lx, cm)) >= 0) {
						source[ad++] = (byte) 187; // new
						Object entry = cm.cs[fieldSubType];
						if (!(entry instanceof cit))
							entry = cm.loadClass(fieldSubType);
						int classRef = ((cit) entry).fixupCountA;
						// A negative fixupCountA is the negated index into cm.classNames. The Utf8
						// (tag 1) and Class (tag 7) constants are added on first use and the
						// result is cached.
						if (classRef < 0) {
							int nameIndex = -classRef;
							byte[] name = cm.classNames[nameIndex];
							int utf8 = cls.addConstant(1, name, 0, name.length, cm.classHashes[nameIndex]);
							classRef = ((cit) entry).fixupCountA = cls.addConstant(7, null, 0, utf8, 0);
						}
						source[ad++] = (byte) (classRef >> 8);
						source[ad++] = (byte) classRef;
						source[ad++] = 89; // dup
						// 1048652 is 0x10004C: kind 0x100000 with base 76, and the resolved class
						// as sub-type.
						valueStack[slot] = 1048652;
						valueStack[slot + 1] = fieldSubType;
						valueStack[slot + 2] = 0;
						break;
					}
					// -1 marks the value as unresolved; parsing continues after the message.
					valueStack[slot] = -1;
					System.out.println("Can not find class: "
							+ new String(ib, valueStack[slot + 1], valueStack[slot + 2]));
					break;
				}

				case 229:
					ag = appendEntry(ag, agTop, null, 0, ad);
					agTop += 5;
					break;

				case 233: {
					int slot = sp * 4;
					int type = valueStack[slot];
					if ((type & 0xff0000) == 262144 && (type & 0xff) == 90) {
						// turn a pending condition into a pushed boolean value
						int entry = valueStack[slot + 3];
						int[] jumps = slots1.slots;
						int sense = jumps[entry];
						// The last jump's offset becomes 7. From its opcode at ad - 3 it lands at
						// ad + 4, past the first constant (1 byte) and the goto (3 bytes), on the
						// second constant. The goto's offset of 4 skips itself and that constant.
						source[ad - 2] = 0;
						source[ad - 1] = 7;
						patchJumpsTo(jumps, entry, sense, source, ad);
						// With sense 1 the fall-through pushes 0 and the jump targets push 1;
						// sense 2 swaps them.
						source[ad++] = (byte) (sense == 1 ? 3 : 4);
						source[ad++] = (byte) 167; // goto
						source[ad++] = 0;
						source[ad++] = 4;
						si(entry, source, ad);
						source[ad++] = (byte) (sense == 1 ? 4 : 3);
					} else if ((type & 0xff0000) == 1507328) {
						int pos = ag[agTop - 2];
						System.arraycopy(source, pos, source, pos + 7, ad - pos);
						cit builder = (cit) cm.cs[2];
						int classRef = builder.fixupCountA;
						source[pos++] = (byte) 187; // new
						source[pos++] = (byte) (classRef >> 8);
						source[pos++] = (byte) classRef;
						source[pos++] = 89; // dup
						int[] entries = appendEntry(ag, agTop, null, 0, pos);
						agTop += 5;
						ag = appendEntry(entries, agTop, null, 0, pos);
						builder.mm(0, valueStack, slot, cm, null, 0, 0, 0, ag, agTop, source, pos, true);
						ad += 7;
						ad = builder.mm(0, valueStack, slot, cm, spareBuffer, 0, spareOffset,
								spareLength, ag, agTop, source, ad, true);
						agTop -= 5;
					}
					ag = appendEntry(ag, agTop, valueStack, slot, ad);
					agTop += 5;
					break;
				}

				case 234: {
					int slot = (sp - 1) * 4;
					ad = emitArrayCreation(cm, cls, source, ad, -1, valueStack[slot + 1], typeDims, 0);
					valueStack[slot] = 0x40000 | valueStack[slot] & 0xff;
					valueStack[slot + 1] = -1;
					valueStack[slot + 2] = typeDims;
					break;
				}

				case 235: {
					int slot = (sp - 2) * 4;
					ad = emitArrayCreation(cm, cls, source, ad, -1, valueStack[slot + 1], typeDims, nameDims);
					valueStack[slot] = 0x40000 | valueStack[slot] & 0xff;
					valueStack[slot + 1] = -1;
					valueStack[slot + 2] = typeDims + nameDims;
					break;
				}

				case 236: {
					if ((fieldSubType = resolveType(valueStack, (sp - 1) * 4, ib, ir, lx, cm)) < 0)
						return -1;
					ad = emitArrayCreation(cm, cls, source, ad, 76, fieldSubType, typeDims, 0);
					int slot = (sp - 2) * 4;
					valueStack[slot] = 262220;
					valueStack[slot + 1] = fieldSubType;
					valueStack[slot + 2] = typeDims;
					break;
				}

				case 237: {
					if ((fieldSubType = resolveType(valueStack, (sp - 2) * 4, ib, ir, lx, cm)) < 0)
						return -1;
					ad = emitArrayCreation(cm, cls, source, ad, 76, fieldSubType, typeDims, nameDims);
					int slot = (sp - 3) * 4;
					valueStack[slot] = 262220;
					valueStack[slot + 1] = fieldSubType;
					valueStack[slot + 2] = typeDims + nameDims;
					break;
				}

				case 238: {
					int slot = sp * 4;
					fieldType = valueStack[slot];
					valueStack[slot + 1] = fieldType == 90 ? 4
							: fieldType == 67 ? 5
							: fieldType == 70 ? 6
							: fieldType == 68 ? 7
							: fieldType == 66 ? 8
							: fieldType == 83 ? 9
							: fieldType == 73 ? 10 : 11;
					valueSlot = sp * 4;
					break;
				}

				case 239:
					typeDims = 1;
					break;

				case 240:
					typeDims++;
					break;

				case 242:
					nameDims = 1;
					break;

				case 243:
					nameDims++;
					break;

				case 244: {
					int slot = sp * 4;
					ad = emitInvoke(0, true, valueStack, slot, null, valueStack[(sp - 2) * 4 + 1],
							cm, ib, valueStack[slot + 1], valueStack[slot + 2], source, ad, 0,
							null, -1, false, true);
					valueSlot = sp * 4;
					break;
				}

				case 245: {
					int slot = sp * 4;
					ad = emitInvoke(0, true, valueStack, slot, null, cls.sc, cm, ib,
							valueStack[slot + 1], valueStack[slot + 2], source, ad, 0, null, -1,
							false, true);
					valueSlot = sp * 4;
					break;
				}

				case 246:
					ag[agTop - 2] = ad;
					ag = appendEntry(ag, agTop, null, 0, ad);
					ad = resolve(source, ad, valueStack, (sp - 3) * 4, ib, ag, agTop, lvt, cls,
							cm, true, true);
					break;

				case 247: {
					ag[agTop - 2] = ad;
					ag = appendEntry(ag, agTop, null, 0, ad);
					int base = (sp - 3) * 4;
					int invokeFlags = 0;
					int type = valueStack[base];
					if ((type & 0xffff) == 337)
						invokeFlags = type >> 16;
					ad = emitInvoke(0, true, valueStack, base, null, valueStack[(sp - 5) * 4 + 1],
							cm, ib, valueStack[base + 1], valueStack[base + 2], source, ad,
							invokeFlags, ag, agTop, true, true);
					valueSlot = base;
					break;
				}

				case 248: {
					ag[agTop - 2] = ad;
					ag = appendEntry(ag, agTop, null, 0, ad);
					int base = (sp - 3) * 4;
					int end = emitInvoke(0, true, valueStack, (sp - 3) * 4, null, cls.sc, cm, ib,
							valueStack[base + 1], valueStack[base + 2], source, ad, 0, ag, agTop,
							true, true);
					if (end > 0)
						ad = end;
					valueSlot = base;
					break;
				}

				case 249:
					valueStack[(sp - 1) * 4 + 2]--; // one dimension less
					break;

				case 250:
					valueStack[(sp - 2) * 4 + 2]--;
					break;

				case 251: {
					int slot = (sp - 1) * 4;
					int type = valueStack[slot];
					int kind = type & 0xff0000;
					fieldType = type & 0xffff;
					int conversion = cm.mt(true, false, kind == 327680, fieldType,
							valueStack[slot + 1], valueStack[slot + 2], 73, -1, 0, -1);
					if (conversion != -1 && conversion != 0) {
						int remaining = conversion;
						int byteCount = 0;
						while (remaining != 0) {
							remaining >>>= 8;
							byteCount++;
						}
						int pos = ad + byteCount;
						do {
							pos--;
							source[pos] = (byte) conversion;
						} while ((conversion >>>= 8) != 0);
						ad += byteCount;
					}
					break;
				}

				case 252: {
					int slot = (sp - 1) * 4;
					ad = resolve(source, ad, valueStack, slot, ib, ag, agTop, lvt, cls, cm,
							false, true);
					// A value with no dimensions cannot be indexed, so its record is set to -1.
					if (valueStack[slot + 2] == 0) {
						System.err.println(lx.name + ": Array type required at " + lx.nl);
						valueStack[slot] = -1;
					}
					break;
				}

				case 254:
					ad = resolve(source, ad, valueStack, sp * 4, ib, null, 0, lvt, cls, cm, false, true);
					break;

				case 256:
					ad = emitIncDec(valueStack, (sp - 1) * 4, source, ad, true);
					break;

				case 258: {
					// unary '+' or '-'
					int slot = valueSlot = sp * 4;
					// 43 is unary '+', which needs no code.
					if (valueStack[(sp - 1) * 4] == 43)
						break;
					int type = valueStack[slot];
					fieldType = type & 0xffff;
					int kind = type & 0xff0000;
					targetDims = valueStack[slot + 2];
					if (kind != 327680 && (fieldType == 76 || targetDims != 0)) {
						System.err.println("Illegal operand of +/-");
						break;
					}
					if (kind == 327680) {
						// negate the constant in place
						int high = valueStack[slot + 1];
						// Negation: long and double use 64 bits from +1 (high) and +2 (low);
						// int-sized values and float use +2 alone. Char, byte and short constants
						// become base 73, as unary promotion makes them int.
						if (fieldType != 74 && fieldType != 68) {
							valueStack[slot + 2] = fieldType == 70
									? Float.floatToIntBits(-Float.intBitsToFloat(targetDims))
									: -targetDims;
						} else {
							long bits = (long) high << 32 | targetDims & 0xffffffffL;
							long negated;
							if (fieldType == 74)
								negated = -bits;
							else
								negated = Double.doubleToLongBits(-Double.longBitsToDouble(bits));
							valueStack[slot + 1] = (int) (negated >> 32);
							valueStack[slot + 2] = (int) negated;
						}
						if (fieldType != 67 && fieldType != 66 && fieldType != 83)
							break;
						valueStack[slot] = 327753;
						break;
					}
					// ineg (116) for int-sized operands; lneg, fneg or dneg otherwise.
					source[ad++] = (byte) (fieldType != 73 && fieldType != 67 && fieldType != 66
							&& fieldType != 83
							? fieldType == 74 ? 117 : fieldType == 70 ? 118 : 119
							: 116);
					int computed = 262144;
					if (fieldType != 67 && fieldType != 66 && fieldType != 83)
						break;
					valueStack[slot] = computed | 0x49;
					break;
				}

				case 260:
					ad = emitIncDec(valueStack, sp * 4, source, ad, false);
					valueSlot = sp * 4;
					break;

				case 262: {
					int slot = sp * 4;
					int type = valueStack[slot];
					fieldType = type & 0xffff;
					int kind = type & 0xff0000;
					if (fieldType != 73 && fieldType != 83 && fieldType != 67 && fieldType != 66) {
						System.err.println("Illegal operand of '~'");
					} else {
						int newType;
						if ((kind & 0xff0000) == 327680) {
							// '~' on a constant flips every bit in place; otherwise it emits x ^
							// -1.
							valueStack[slot + 2] ^= 0xffffffff;
							newType = 327753;
						} else {
							if (valueStack[slot + 2] != 0) {
								System.err.println("Illegal operand of '~'");
								break;
							}
							source[ad++] = 2; // iconst_m1
							source[ad++] = (byte) 130; // ixor
							newType = 262217;
						}
						valueStack[slot] = newType;
					}
					valueSlot = sp * 4;
					break;
				}

				case 263: {
					int slot = sp * 4;
					int type = valueStack[slot];
					fieldType = type & 0xffff;
					int kind = type & 0xff0000;
					if (fieldType != 90) {
						System.err.println("Illegal operand of '!'");
						break;
					}
					if (kind == 327680) {
						valueStack[slot + 2] ^= 1;
					} else if (valueStack[slot + 2] != 0) {
						System.err.println("Illegal operand of '!'");
					} else if (kind != 131072 && kind != 196608 && kind != 65536
							&& kind != 917504 && kind != 524288) {
						// invert every pending jump of the condition
						int entry = valueStack[slot + 3];
						int[] jumps = slots1.slots;
						// '!' on a jump list emits no code; it swaps sense 1 and 2 on every entry.
						for (; entry >= 0; entry = jumps[entry + 2]) {
							if (jumps[entry] == 1)
								jumps[entry] = 2;
							else
								jumps[entry] = 1;
						}
					} else {
						source[ad++] = (byte) 154; // ifne
						int entry;
						int head = entry = slots1.findFreeSlot();
						int[] jumps = slots1.slots;
						jumps[entry++] = 2;
						jumps[entry++] = ad;
						jumps[entry] = -1;
						ad += 2;
						valueStack[slot] = 262234;
						valueStack[slot + 1] = -1;
						valueStack[slot + 2] = 0;
						valueStack[slot + 3] = head;
					}
					valueSlot = sp * 4;
					break;
				}

				case 265: {
					int castSlot = (sp - 2) * 4;
					int operandSlot = sp * 4;
					int targetSlot = (sp - 3) * 4;
					int valueType = valueStack[operandSlot];
					int valueSub = valueStack[operandSlot + 1];
					int valueDims = valueStack[operandSlot + 2];
					int castType = valueStack[castSlot];
					int castSub = valueStack[castSlot + 1];
					// The cast result takes the cast's sub-type and dimensions, and becomes a
					// computed value unless the cast is a constant.
					valueStack[targetSlot + 1] = castSub;
					int castDims = valueStack[castSlot + 2];
					valueStack[targetSlot + 2] = castDims;
					ad = cc(valueType, valueSub, valueDims, castType, castSub, castDims, cm, source, ad);
					if ((castType & 0xff0000) != 327680)
						valueStack[castSlot] = 0x40000 | castType;
					valueSlot = castSlot;
					break;
				}

				case 266:
					ad = emitCast(valueStack, (sp - 2) * 4, 0, sp * 4, cm, ib, source, ad);
					valueSlot = (sp - 2) * 4;
					break;

				case 267:
					ad = emitCast(valueStack, (sp - 3) * 4, valueStack[(sp - 2) * 4], sp * 4, cm,
							ib, source, ad);
					valueSlot = (sp - 3) * 4;
					break;

				case 268: {
					int slot = (sp - 1) * 4;
					valueStack[slot] = fieldType;
					valueStack[slot + 1] = -1;
					valueStack[slot + 2] = nameDims;
					break;
				}

				case 269: {
					int slot = sp * 4;
					valueStack[slot] = fieldType;
					valueStack[slot + 1] = -1;
					valueStack[slot + 2] = 0;
					break;
				}

				case 270:
					valueStack[sp * 4] = nameDims;
					break;

				case 272: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					break;
				}

				case 273:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 275: {
					// <expression> '+' <expression>, possibly a string concatenation
					int opSlot = (sp - 1) * 4;
					if (valueStack[opSlot] == 43) {
						int left = (sp - 2) * 4;
						int leftType = valueStack[left];
						int leftBase = leftType & 0xff;
						int leftKind = leftType & 0xff0000;
						int right = sp * 4;
						int rightType = valueStack[right];
						int rightBase = rightType & 0xff;
						int rightKind = rightType & 0xff0000;
						int leftDims = valueStack[left + 2];
						int rightDims = valueStack[right + 2];
						int leftSub = valueStack[left + 1];
						int rightSub = valueStack[right + 1];
						// Concatenation applies when either side is already a concatenation
						// (0x170000), a string constant (base 82), or a non-constant, non-array
						// value with sub-type 1, which case 312 gives a loaded string literal.
						if (leftKind == 1507328 || rightKind == 1507328 || leftBase == 82 || rightBase == 82
								|| leftKind != 327680 && leftDims == 0 && leftSub == 1
								|| rightKind != 327680 && rightDims == 0 && rightSub == 1) {
							int insertAt = valueStack[opSlot + 1];
							if (leftBase == 82) {
								int before = ad;
								ad = emitStringConstant(cls, valueStack, left, ib, source, insertAt, ad);
								insertAt += ad - before;
							}
							Object entry = cm.cs[2];
							cit builder;
							if (!(entry instanceof cit))
								builder = cm.loadClass(2);
							else
								builder = (cit) entry;
							int appended = 0;
							byte[] name = appendName;
							if (leftKind != 1507328) {
								// the left operand still needs a new StringBuffer and append()
								int[] entries = appendEntry(ag, agTop, null, 0, 0);
								agTop += 5;
								int[] more = appendEntry(entries, agTop, valueStack, left, 0);
								agTop += 5;
								ag = appendEntry(more, agTop, null, 0, 0);
								// The left operand's StringBuffer code is built in charMap and
								// spliced in at insertAt. It must run before the right operand's
								// code, which is already in source.
								int generated = builder.mm(0, valueStack, left, cm, name, 0,
										appendNameLength, appendKey, ag, agTop, map, 0, true);
								agTop -= 10;
								System.arraycopy(source, insertAt, source, insertAt + generated, ad - insertAt);
								System.arraycopy(map, 0, source, insertAt, generated);
								ad += generated;
							}
							if (rightBase == 82)
								ad = emitStringConstant(cls, valueStack, right, ib, source, ad, -1);
							int[] entries = appendEntry(ag, agTop, null, 0, ad);
							agTop += 5;
							int[] more = appendEntry(entries, agTop, valueStack, right, ad);
							agTop += 5;
							ag = appendEntry(more, agTop, null, 0, ad);
							ad = builder.mm(0, valueStack, right, cm, name, 0, appendNameLength,
									appendKey, ag, agTop, source, ad, true);
							agTop -= 10;
							// The result is a concatenation in progress on class index 2, so a
							// further '+' only appends.
							valueStack[left] = 1507404;
							valueStack[left + 1] = 2;
							valueStack[left + 2] = 0;
							break;
						}
					}
					int left = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, left, valueStack[left + 4] & 0xffff,
							source, ad, valueStack[left + 5]);
					break;
				}

				case 276:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 278: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					break;
				}

				case 279:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 281: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					int entry;
					valueStack[slot + 3] = entry = slots1.findFreeSlot();
					int[] jumps = slots1.slots;
					jumps[entry++] = 1;
					jumps[entry++] = ad - 2;
					jumps[entry] = -1;
					break;
				}

				case 282:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 284: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, (sp - 2) * 4, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					int entry;
					valueStack[slot + 3] = entry = slots1.findFreeSlot();
					int[] jumps = slots1.slots;
					jumps[entry++] = 1;
					jumps[entry++] = ad - 2;
					jumps[entry] = -1;
					break;
				}

				case 285:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 287:
					ad = emitOperator(cm, valueStack, (sp - 2) * 4, 38, source, ad,
							valueStack[(sp - 2) * 4 + 5]);
					break;

				case 288:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 290: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 4] & 0xffff,
							source, ad, valueStack[slot + 5]);
					break;
				}

				case 291:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 293: {
					int slot = (sp - 2) * 4;
					ad = emitOperator(cm, valueStack, slot, valueStack[slot + 5] & 0xffff,
							source, ad, valueStack[slot + 5]);
					break;
				}

				case 294:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 296: {
					// '&&': chain the jump lists of both operands
					int left = (sp - 2) * 4;
					int leftKind = (fieldType = valueStack[left]) & 0xff0000;
					int right = sp * 4;
					int rightType;
					// Both operands must have the boolean base 90; otherwise a message is printed
					// and the left record stays the result.
					if ((fieldType & 0xff) == 90 && ((rightType = valueStack[right]) & 0xff) == 90) {
						int rightKind = rightType & 0xff0000;
						// Constant operands fold. A false left keeps the left record, a false
						// right becomes the result, and a true right leaves the left as the
						// result.
						if (leftKind == 327680 && valueStack[left + 2] == 0)
							break;
						if (rightKind == 327680) {
							if (valueStack[right + 2] == 0)
								valueSlot = right;
							break;
						}
						int leftChain;
						if (leftKind != 131072 && leftKind != 196608 && leftKind != 65536
								&& leftKind != 917504 && leftKind != 524288) {
							leftChain = valueStack[left + 3];
							patchJumpsTo(slots1.slots, leftChain, 2, source, valueStack[(sp - 1) * 4]);
						} else {
							int pos = valueStack[(sp - 1) * 4];
							// A plain left operand has no jump list yet. Three bytes are opened at
							// the right operand's start, recorded by the operator's marker, for a
							// branch that starts the list.
							System.arraycopy(source, pos, source, pos + 3, ad - pos);
							source[pos++] = (byte) 153; // ifeq
							int cursor;
							leftChain = cursor = slots1.findFreeSlot();
							int[] jumps = slots1.slots;
							jumps[cursor++] = 2;
							jumps[cursor++] = pos;
							jumps[cursor] = -1;
							ad += 3;
						}
						int kind = valueStack[right] & 0xff0000;
						int tail;
						if (kind != 131072 && kind != 196608 && kind != 65536
								&& kind != 917504 && kind != 524288) {
							tail = valueStack[right + 3];
						} else {
							source[ad++] = (byte) 153; // ifeq
							int created = slots1.findFreeSlot();
							int cursor = created;
							tail = created;
							valueStack[right + 3] = created;
							int[] jumps = slots1.slots;
							jumps[cursor++] = 2;
							jumps[cursor++] = ad;
							jumps[cursor] = -1;
							ad += 2;
						}
						int[] jumps = slots1.slots;
						// The left list is linked after the right list's last entry. The result
						// becomes a computed value whose +3 heads the joined list.
						while (true) {
							int next;
							if ((next = jumps[tail + 2]) < 0) {
								jumps[tail + 2] = leftChain;
								valueStack[right] = valueStack[right] & 0xfff | 0x40000;
								valueSlot = right;
								break;
							}
							tail = next;
						}
						break;
					}
					System.out.println("boolean typed expression required at: " + lx.nl);
					break;
				}

				case 297:
					valueStack[sp * 4] = ad;
					break;

				case 299: {
					// '||': chain the jump lists of both operands
					int left = (sp - 2) * 4;
					int leftKind = (fieldType = valueStack[left]) & 0xff0000;
					int right = sp * 4;
					int rightType;
					if ((fieldType & 0xff) == 90 && ((rightType = valueStack[right]) & 0xff) == 90) {
						int rightKind = rightType & 0xff0000;
						// Constant operands fold. A true left keeps the left record, a true right
						// becomes the result, and a false right leaves the left as the result.
						if (leftKind == 327680 && valueStack[left + 2] == 1)
							break;
						if (rightKind == 327680) {
							if (valueStack[right + 2] == 1)
								valueSlot = right;
							break;
						}
						int leftChain;
						if (leftKind != 131072 && leftKind != 196608 && leftKind != 65536
								&& leftKind != 917504 && leftKind != 524288) {
							leftChain = valueStack[left + 3];
							patchJumpsTo(slots1.slots, leftChain, 1, source, valueStack[(sp - 1) * 4]);
						} else {
							int pos = valueStack[(sp - 1) * 4];
							System.arraycopy(source, pos, source, pos + 3, ad - pos);
							source[pos++] = (byte) 154; // ifne
							int cursor;
							leftChain = cursor = slots1.findFreeSlot();
							int[] jumps = slots1.slots;
							jumps[cursor++] = 1;
							jumps[cursor++] = pos;
							jumps[cursor++] = -1;
							ad += 3;
						}
						int kind = rightKind;
						int tail;
						if (kind != 131072 && kind != 196608 && kind != 65536
								&& kind != 917504 && kind != 524288) {
							tail = valueStack[right + 3];
						} else {
							source[ad++] = (byte) 154; // ifne
							int created = slots1.findFreeSlot();
							int cursor = created;
							tail = created;
							valueStack[right + 3] = created;
							int[] jumps = slots1.slots;
							jumps[cursor++] = 1;
							jumps[cursor++] = ad;
							jumps[cursor++] = -1;
							ad += 2;
						}
						int[] jumps = slots1.slots;
						while (true) {
							int next;
							if ((next = jumps[tail + 2]) < 0) {
								jumps[tail + 2] = leftChain;
								valueStack[right] = valueStack[right] & 0xfff | 0x40000;
								valueSlot = right;
								break;
							}
							tail = next;
						}
						break;
					}
					System.out.println("boolean typed expression required at: " + lx.nl);
					break;
				}

				case 300:
					valueStack[sp * 4] = ad;
					break;

				case 302: {
					int slot = (sp - 1) * 4;
					ad = emitOperator(cm, valueStack, slot, 58, source, ad, valueStack[slot + 1]);
					valueSlot = slot;
					break;
				}

				case 303:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 304:
					valueStack[sp * 4 + 1] = ad;
					break;

				case 305:
					dupFlag = 0;
					break;

				case 307: {
					// assignment: <lefthand> <assign.op> <expression>
					int target = (sp - 2) * 4;
					int targetType = valueStack[target];
					int targetKind = targetType & 0xff0000;
					fieldType = targetType & 0xffff;
					targetDims = valueStack[target + 2];
					int operator = valueStack[(sp - 1) * 4];
					int value = sp * 4;
					if (operator != 61) {
						ad = emitOperator(cm, valueStack, target, operator >> 8, source, ad, -1);
					} else {
						int valueType = valueStack[value];
						int conversion = cm.mt(true, false, (valueType & 0xff0000) == 327680,
								valueType & 0xffff, valueStack[value + 1], valueStack[value + 2],
								fieldType, valueStack[target + 1], targetDims, -1);
						if (conversion != 0) {
							// conversion is non-zero here, so the loop stops. It counts leading
							// zero bytes from the 0xFF000000 mask; 0x8D85 skips two and leaves
							// byteCount 2.
							int mask = -16777216;
							int skipped = 0;
							while ((mask & conversion) == 0) {
								mask >>>= 8;
								skipped++;
							}
							int byteCount = 4 - skipped;
							int pos = ad + byteCount;
							for (; conversion != 0; conversion >>>= 8) {
								pos--;
								source[pos] = (byte) conversion;
							}
							ad += byteCount;
						}
					}
					if (dupFlag != 0) {
						// the value of a chained assignment is kept on the stack
						int pos = valueStack[sp * 4 + 3];
						System.arraycopy(source, pos, source, pos + 1, ad - pos);
						source[pos] = (byte) ((fieldType != 68 && fieldType != 74) || targetDims != 0 ? 89 : 92);
						ad++;
					} else
						dupFlag = 1;
					int storeAt = ad;
					if (targetKind != 131072 && targetKind != 196608) {
						if (targetKind == 917504) {
							source[ad++] = (byte) (valueStack[target + 3] >> 8);
						} else {
							int packed = valueStack[target + 3];
							int index = packed >>> 16;
							// The slot is packed >>> 16. Slots 0..3 use a single opcode byte;
							// larger slots add an index byte, and slots above 255 also take the
							// wide prefix.
							if (index < 4) {
								source[ad++] = (byte) packed;
							} else {
								boolean wide = index > 255;
								if (wide)
									source[ad++] = (byte) 196; // wide
								source[ad++] = (byte) packed;
								if (wide)
									source[ad++] = (byte) index;
								source[ad++] = (byte) index;
							}
						}
					} else {
						int ref = valueStack[target + 3];
						source[ad++] = (byte) (ref >> 16);
						source[ad++] = (byte) (ref >> 8);
						source[ad++] = (byte) ref;
					}
					valueStack[target + 3] = storeAt;
					break;
				}

				case 308:
					ad = resolve(source, ad, valueStack, sp * 4, ib, null, -1, lvt, cls, cm, false, false);
					break;

				case 309:
					// take back the field load and remember the matching store
					ad -= 3;
					// Example: getfield 0x00 0x12 becomes 181 << 16 | 0x0012, a putfield with the
					// same index for case 307 to emit; getstatic (178) becomes putstatic.
					valueStack[sp * 4 + 3] = ((source[ad] == (byte) 178 ? 179 : 181) << 8
							| source[ad + 1] & 0xff) << 8 | source[ad + 2] & 0xff;
					break;

				case 310: {
					int slot = sp * 4;
					fieldType = valueStack[slot] & 0xffff;
					int ops;
					if (valueStack[slot + 2] <= 1 && fieldType != 76) {
						ops = (fieldType == 66 ? 84
								: fieldType == 83 ? 86
								: fieldType == 74 ? 80
								: fieldType == 70 ? 81
								: fieldType == 68 ? 82
								: fieldType == 67 ? 85 : 79) << 8
								| (fieldType == 66 ? 51
								: fieldType == 83 ? 53
								: fieldType == 74 ? 47
								: fieldType == 70 ? 48
								: fieldType == 68 ? 49
								: fieldType == 67 ? 52 : 46) & 0xff;
					} else
						ops = 83 << 8 | 0x19;
					// For a primitive element, +3 packs the store opcode above the load opcode.
					// Example: 79 << 8 | 46 is iastore over iaload.
					valueStack[slot] = 0xe0000 | fieldType;
					valueStack[slot + 3] = ops;
					break;
				}

				case 311: {
					int slot = sp * 4;
					valueStack[slot + 2] = ad;
					if (valueStack[slot] != 61) {
						// compound assignment: load the current value first
						int target = sp * 4 - 4;
						int targetKind = (fieldType = valueStack[target]) & 0xff0000;
						if (targetKind != 131072 && targetKind != 196608) {
							// An array element needs the array and index twice. dup2 takes the
							// place of the last emitted byte, which moves up one, and the element
							// is loaded with the low byte of +3.
							if (targetKind == 917504) {
								source[ad] = source[ad - 1];
								source[ad - 1] = 92; // dup2
								ad++;
								source[ad++] = (byte) valueStack[target + 3];
								break;
							}
							int packed = valueStack[target + 3];
							int index = packed >>> 16;
							if (index < 4) {
								source[ad++] = (byte) packed;
								break;
							}
							boolean wide = index > 255;
							if (wide)
								source[ad++] = (byte) 196; // wide
							source[ad++] = (byte) (packed >> 8);
							if (wide)
								source[ad++] = (byte) index;
							source[ad++] = (byte) index;
							break;
						}
						// An instance field needs its object reference twice, once for getfield
						// now and once for putfield later; a static field needs none.
						if (targetKind == 131072)
							source[ad++] = 89; // dup
						int ref = valueStack[target + 3];
						source[ad++] = (byte) (targetKind == 131072 ? 180 : 178); // getfield / getstatic
						source[ad++] = (byte) (ref >> 8);
						source[ad++] = (byte) ref;
					}
					break;
				}

				case 312: {
					int slot = sp * 4;
					int type = valueStack[slot];
					fieldType = type & 0xff;
					if ((type & 0xff0000) == 327680 && fieldType == 82) {
						// string literal: load it from the constant pool
						int index = cls.addConstant(8, null, 0,
								cls.addConstant(1, ib, valueStack[slot + 1], valueStack[slot + 2],
										valueStack[slot + 3]), 0);
						if (index < 256) {
							source[ad++] = 18; // ldc
							source[ad++] = (byte) index;
						} else {
							source[ad++] = 19; // ldc_w
							source[ad++] = (byte) (index >> 8);
							source[ad++] = (byte) index;
						}
						valueStack[slot] = 262220;
						valueStack[slot + 1] = 1;
						valueStack[slot + 2] = 0;
						break;
					}
					if (dupFlag != 0) {
						int pos = valueStack[slot + 3];
						System.arraycopy(source, pos, source, pos + 1, ad++ - pos);
						source[pos] = (byte) ((fieldType != 68 && fieldType != 74)
								|| valueStack[slot + 2] != 0 ? 89 : 92);
					}
					break;
				}

				default:
					break;
				}
				if (valueSlot > 0) {
					ch0 = valueStack[valueSlot++];
					ch1 = valueStack[valueSlot++];
					ch2 = valueStack[valueSlot++];
					ch3 = valueStack[valueSlot];
				}
				sp1 = frameBase;
				top = frameSp;
				result = frameResult;
				break;
			}
		}
	}

}
