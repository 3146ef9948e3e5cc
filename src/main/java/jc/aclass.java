/*
 * Builds one class file in memory and writes it to disk. The parser fills the field, method,
 * parameter and exception tables through addField, addMethod, addMemberRef, setNameAndType and
 * endMethod. prepare then resolves class names to class manager indexes and hashes the member
 * names. finish compiles the initializers and bodies into byte arrays. write emits the constant
 * pool, members and attributes, and it turns sc and the interface entries into pool indexes, so
 * write has to come after prepare and finish. Constants are encoded into 512-byte chunks as they
 * are created, and UTF-8 entries are interned in a chained hash table so that an equal string gets
 * its earlier index back.
 */
package jc;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Collects the constant pool, fields and methods of one compiled class and writes the class file.
 *
 * Field entries take 13 ints: access, name (offset, length, hash), type (code, class, array dimensions),
 * initializer range, then name and descriptor constants at 11 and 12.
 * Method entries take 17 ints: access, name, return type, parameter refs (start, length),
 * exceptions (start, length), body range, max locals at 14, name and descriptor constants at 15 and 16.
 */
class aclass extends cit {
    /**
     * Written as the class's two-byte access flags; prepare also passes its lowest bit as the
     * access of a default constructor.
     */
    int accessFlags;
    static final byte[] init = new byte[] {60, 105, 110, 105, 116, 62};
    static final byte[] clinitName = new byte[] {60, 99, 108, 105, 110, 105, 116, 62};
    /**
     * The encoded constant pool in 512-byte chunks. Only the last chunk is partly filled, up to
     * bufferOffset, and internUtf8 addresses a byte as chunk * 512 + offset.
     */
    byte[][] outputBuffers = new byte[10][];
    int bufferCount;
    /**
     * The index the next constant receives. It grows by 2 for long and double, and write emits it
     * as the pool count.
     */
    int constantCount = 1;
    int bufferOffset;
    /**
     * Scratch for one constant's tag and fixed fields, at most 9 bytes in the long and double
     * form.
     */
    byte[] tp = new byte[9];
    int interfaceCount;
    int[] interfaces;
    byte[][] mc;
    /**
     * Set once a constructor is declared. While it is false, prepare adds a default constructor
     * and finish builds that constructor's body itself.
     */
    boolean hc = false;
    int[] fieldBuckets;
    int[] methodBuckets;
    boolean cv = false;
    /**
     * Seven ints per interned UTF-8 constant: stored length, hash, lookup hash, absolute byte
     * position, source length, constant index and the link to the next entry of its chain.
     */
    private int[] poolEntries = new int[210];
    private int count;
    /**
     * table is rebuilt with 2n + 1 heads when count reaches this.
     */
    private int threshold = 15;
    /**
     * Chain heads of the intern table. Each head holds the offset of an entry's link slot, which
     * is never 0, so 0 ends a chain.
     */
    private int[] table = new int[30];
    private int entryIndex = 0;
    /**
     * These fields are static, so every instance shares them. encodeUtf8 leaves its result here
     * and sets un, and addConstant takes the result for the next UTF-8 entry and clears un.
     */
    private static byte[] utf8Bytes = new byte[512];
    private static boolean un = false;
    private static int utf8Length;
    private static int uh;
    private static char[] charBuffer = new char[512];
    /**
     * Shared scratch where buildDescriptor and fa assemble a descriptor; fa swaps in a larger
     * array when a type does not fit.
     */
    static byte[] descriptorBuffer = new byte[100];
    /**
     * Pairs of a UTF-8 constant and the class constant made from it by addUtf8, so that a name
     * gets one class constant per pool.
     */
    int[] nameIndexes = new int[40];
    int nameIndexCount = 0;
    static int[] ni;
    boolean ac;
    // 0 until prepare has run
    int ready;
    static byte[] ch;
    /**
     * 13 ints per field, laid out as in the class comment; the table grows by 20 entries at a
     * time.
     */
    int[] fieldTable = new int[260];
    int fieldCount = 0;
    int[] methodTable = new int[340];
    int methodCount = 0;
    /**
     * Six ints per entry from addMemberRef: name offset, length and hash, then type code, class
     * and array dimensions. A method's parameters are a range of these, starting at its slot 7 and
     * as long as its slot 8.
     */
    int[] refTable = new int[120];
    int refCount = 0;
    // refCount when the last method ended
    int refStart;
    /**
     * Class indexes from addExceptionIndex, resolved in prepare; each method keeps its share as a
     * range in slots 9 and 10.
     */
    int[] exceptionIndices = new int[20];
    int exceptionCount = 0;
    // Exception handlers of the body being compiled, 4 ints each: start, end, handler and the
    // catch type's class constant (0 for any); finish keeps them per method in mh.
    int[] handlers = new int[40];
    int handlerCount = 0;
    /**
     * One handler array per compiled method, 4 ints per handler, in the order the exception table
     * needs.
     */
    int[][] mh;
    /**
     * Slots 0 and 1 hold the offset and length of the class name in the source; addMethod checks
     * constructor names against them.
     */
    int[] initDescriptor;
    static {
        ni = new int[4];
        // class file magic and version
        ch = new byte[]{(byte)-54, (byte)-2, (byte)-70, (byte)-66, 0,  3, 0,  45};
    }

    /**
     * Appends one 6-int ref, with the name triple read from nameInfo at index, and grows the table
     * by 20 refs when it is full. Parameters are appended in declaration order, so their order
     * here is also their order in the descriptor and in the local slots.
     */
    void addMemberRef(int typeCode, int typeClass, int arrayDims, int[] nameInfo, int index) {
        int[] refs = refTable;
        int i = refCount;
        if(i == refs.length) {
            int[] temp = new int[i + 120];
            System.arraycopy(refs, 0, temp, 0, i);
            refTable = refs = temp;
        }
        refs[i++] = nameInfo[index++];
        refs[i++] = nameInfo[index++];
        refs[i++] = nameInfo[index];
        refs[i++] = typeCode;
        refs[i++] = typeClass;
        refs[i++] = arrayDims;
        refCount = i;
    }

    // Returns the index of the field or method with the given name, or -1.
    int lookupIndex(classmanager manager, byte[] src, int srcoffset, int size, int hashcode, boolean isMethod) {
        int[] buckets = (isMethod) ? methodBuckets : fieldBuckets;
        if(buckets == null)
            return -1;
        if(src == null) {
            // a constructor, entered by addMethod with length 0 and hash 6
            size = 0;
            hashcode = 6;
        }
        // The bucket count has to equal the one buildHashTable used. A table of 6 entries has 4
        // buckets, so the constructor hash 6 starts its chain at bucket 2, which is ints 8 to 11.
        int j = buckets.length / 4 * 2 / 3;
        if(j == 0)
            j = 1;
        // The chain is followed through the fourth int of each bucket until it reaches -1.
        for(int k = (hashcode % j) * 4; k != -1; k = buckets[k + 3]) {
            if(buckets[k] == hashcode && buckets[k + 2] == size) {
                int pos = srcoffset;
                int end = srcoffset + size;
                int index = buckets[k + 1];
                // Names are compared with bytes of the same source array, at the offset in slot 1.
                // With src null and size 0 the loop reads nothing, so any entry of hash 6 and
                // length 0 matches.
                int namePos = ((isMethod) ? methodTable : fieldTable)[index * ((isMethod) ? 17 : 13) + 1];
                for(; pos < end && src[pos] == src[namePos++]; pos++);
                // The first match in a chain is the lowest index with that name, because
                // buildHashTable hangs each colliding entry at the end of the chain; mm then tries
                // the later overloads itself.
                if(pos == end)
                    return index;
            }
        }
        return -1;
    }

    /**
     * Adds the NameAndType constant and the Fieldref or Methodref constant for one entry, and
     * caches the result in fr or mr, all in the pool of the class being compiled. Slots 11 or 15
     * are only filled by buildDescriptor, which first turns classRef into this class's constant
     * there, so classRef is a pool index by the last line.
     */
    int resolveConstant(classmanager manager, Object obj, int index, boolean isMethod) {
        int[] entries = (isMethod) ? methodTable : fieldTable;
        int k = index * ((isMethod) ? 17 : 13);
        int m = k + ((isMethod) ? 15 : 11);
        int nameRef = entries[m];
        if(nameRef == 0) {
            buildDescriptor(manager, (byte[]) obj, k, isMethod);
            nameRef = entries[m];
        }
        // Both constants go into the pool of manager.currentClass, even when the member belongs to
        // another class.
        int nameTypeRef = manager.currentClass.addConstant(12, null, nameRef, entries[m + 1], 0);
        int[] refSlots = (isMethod) ? mr : fr;
        // Once this slot is nonzero, mm uses the cached index and skips resolveConstant.
        return refSlots[index] = manager.currentClass.addConstant(((isMethod) ? 10 : 9), null, classRef, nameTypeRef, 0);
    }

    /**
     * Returns a class constant for the name, not the UTF-8 index. Interning gives equal names the
     * same UTF-8 index, and that index finds the earlier pair in nameIndexes, so a second call
     * with an equal name returns the same class constant.
     */
    int addUtf8(byte[] srcBytes, int offset, int length, int hash) {
        // A hash of 0 stands for "not given", and then the sum of the unsigned bytes is used, as
        // in buildDescriptor and internUtf8.
        if(hash == 0) {
            for(int i = offset, end = offset + length; i < end; i++)
                hash += srcBytes[i] & 0xff;
        }
        int k = addConstant(1, srcBytes, offset, length, hash);
        int l = nameIndexCount;
        int[] names = nameIndexes;
        int pos;
        // A linear scan over the pairs, stepping by 2 and matching on the UTF-8 index.
        for(pos = 0; pos < l && names[pos] != k; pos += 2);
        if(pos < l)
            return names[pos + 1];
        if(l == names.length) {
            int[] grown = new int[l + 40];
            System.arraycopy(names, 0, grown, 0, l);
            nameIndexes = names = grown;
        }
        // The new class constant refers to the UTF-8 index k; the list of pairs grows by 20 pairs
        // when it is full.
        int j = addConstant(7, null, 0, k, 0);
        names[l++] = k;
        names[l++] = j;
        nameIndexCount = l;
        return j;
    }

    // Buckets of 4 ints: hash, entry index, name length, next bucket (-1 ends the chain).
    void buildHashTable(int[] out, int[] in, int count, int step) {
        // With count 3, j is 2 primary buckets in ints 0 to 7, and ints 8 to 11 are left for one
        // overflow entry. k is taken before j is raised to 1, so a single entry gets no overflow
        // area, and it never needs one.
        int i = count;
        int j = i * 2 / 3;
        int k = j * 4;
        if(j == 0)
            j = 1;
        int l = i * 4;
        for(int next = k, base = 0, free = 0, entry = 0; entry < i; entry++) {
            int hash = in[base + 3];
            int slot = (hash % j) * 4;
            // A nonzero hash marks a taken bucket. On a collision the walk goes to the end of the
            // chain before linking the new entry there.
            if(out[slot] != 0) {
                int last;
                for(last = slot; out[last + 3] != -1; last = out[last + 3]) {
                    Asserts.check(out[last + 3] < l && out[last + 3] % 4 == 0, "buf[next + 3] < wlen && buf[next+3] % 4 == 0");
                }

                // Overflow entries go after the primary area. Once that area is full, they take
                // the first empty primary bucket from free on. Example with count 3 and every hash
                // in bucket 0: entry 0 takes ints 0 to 3, entry 1 takes 8 to 11, and entry 2 finds
                // next at 12 and lands in 4 to 7.
                if(next < l) {
                    out[next++] = hash;
                    out[next++] = entry;
                    out[next++] = in[base + 2];
                    out[next++] = -1;
                    out[last + 3] = next - 4;
                } else {
                    int x = free;
                    while(x < k) {
                        if(out[x] != 0) {
                            x += 4;
                            continue;
                        }
                        out[x++] = hash;
                        out[x++] = entry;
                        out[x++] = in[base + 2];
                        out[x++] = -1;
                        out[last + 3] = x - 4;
                        free = x;
                        break;
                    }
                    Asserts.check(x <= k, "x <= rlen");
                }
            } else {
                out[slot++] = hash;
                out[slot++] = entry;
                out[slot++] = in[base + 2];
                out[slot] = -1;
            }
            // in is stepped by the entry size, 13 for fields or 17 for methods, and length and
            // hash are read at 2 and 3.
            base += step;
        }
    }

    /**
     * A negative byte is 0x80 or above. A zero byte, a NUL from an escape, is re-encoded too.
     */
    private boolean hasNonAscii(byte[] srcBytes, int offset, int length) {
        // offset itself is advanced and i marks the end, so the loop stops at the first byte of 0
        // or above 0x7f.
        for(int i = offset + length; offset < i; offset++) {
            if(srcBytes[offset] <= 0)
                return true;
        }
        return false;
    }

    aclass(int accesses, boolean unicode, int[] descriptorIdentifierEntries, int descriptorIdentifierOffs, int superClassIndex, int[] interfaceTable, int interfaceCounts, int classIndex) {
        accessFlags = accesses;
        initDescriptor = new int[interfaceCounts + ((unicode) ? 2 : 4) + 2];
        // Offset and length of the class name in the source, which addMethod compares with each
        // constructor name.
        initDescriptor[0] = descriptorIdentifierEntries[descriptorIdentifierOffs++];
        initDescriptor[1] = descriptorIdentifierEntries[descriptorIdentifierOffs];
        sc = superClassIndex;
        interfaces = interfaceTable;
        interfaceCount = interfaceCounts;
        // The first pool chunk; addConstant opens further chunks as they fill.
        outputBuffers[0] = new byte[512];
        bufferCount = 1;
        // classRef starts as the negated class index and is replaced by the class constant in
        // buildDescriptor. classIndex keeps the index.
        classRef = -classIndex;
        this.classIndex = classIndex;
    }

    /**
     * Resolves class names, builds the lookup tables and adds a default constructor when none was
     * declared, once. ready is then 1, or -1 if any name failed to resolve.
     */
    void prepare(classmanager manager, lexer lex) {
        if(ready != 0)
            return;
        // Set to -1 before any work, so a later call returns at once even after a failure, and
        // finish reads the failure from ready.
        ready = -1;
        boolean isSafety = true;
        byte[] b = lex.source;
        // Each call is placed first in its &&, so every table is resolved even after an earlier
        // failure; only the exception loop stops early.
        isSafety = (resolveClassRefs(manager, fieldTable, fieldCount, 13, 4, b) && isSafety);
        isSafety = (resolveClassRefs(manager, methodTable, methodCount, 17, 4, b) && isSafety);
        int[] refs = refTable;
        // refCount / 6 turns the int count into a ref count, and the ref's type starts at int 3.
        isSafety = (resolveClassRefs(manager, refs, refCount / 6, 6, 3, b) && isSafety);
        int excNum = exceptionCount;
        int[] exceptions = exceptionIndices;
        for(int i = 0; i < excNum; i++) {
            // after the first failure the remaining entries are left unresolved
            isSafety = isSafety && (exceptions[i] = manager.resolveEntry(exceptions[i], b)) >= 0;
        }

        // A negative sc means that no superclass was named, and 0 is used instead; write makes the
        // same fallback.
        if(sc >= 0) {
            sc = manager.resolveEntry(sc, b);
            isSafety = (sc >= 0 && isSafety);
        } else {
            sc = 0;
        }
        int ifaceCount = interfaceCount;
        if(ifaceCount > 0) {
            int[] ifaces = interfaces;
            for(int i = 0; i < ifaceCount; i++) {
                ifaces[i] = manager.resolveEntry(ifaces[i], b);
                isSafety = (ifaces[i] >= 0 && isSafety);
            }
        }
        if(!isSafety)
            return;
        // fr caches the Fieldref per field, as mr does per method; both are only sized once all
        // names have resolved.
        if(fieldCount > 0) {
            fr = new int[fieldCount];
            fieldBuckets = new int[fieldCount * 4];
            buildHashTable(fieldBuckets, fieldTable, fieldCount, 13);
        }
        // The default constructor is added before the methods are hashed, so that a lookup with a
        // null name finds it.
        if(!hc) {
            // no constructor declared: add a default one, public if the class is
            addMethod(true, accessFlags & 1, -1, -1, -1, null, -1, null);
            endMethod();
        }
        if(methodCount > 0) {
            // These are sized for the methods known now. The <clinit> entry that finish adds later
            // lies outside mr and mh: mc is grown for it in finish, mr's length bounds mm's
            // overload scan, and write checks mh's length.
            methodBuckets = new int[methodCount * 4];
            buildHashTable(methodBuckets, methodTable, methodCount, 17);
            mr = new int[methodCount];
            mc = new byte[methodCount][];
            mh = new int[methodCount][];
        }
        ready = 1;
    }

    /**
     * Compiles field initializers and method bodies. Returns false, with nothing compiled, if any
     * name failed to resolve.
     */
    boolean finish(classmanager manager, jparser parser, lexer lex) {
        manager.use(this);
        // A body may use any class of the file, so each gets its tables before the first body.
        for(int i = 0; i < manager.classes.size(); i++)
            ((aclass) manager.classes.elementAt(i)).prepare(manager, lex);
        if(ready < 0)
            return false;
        byte[] b = lex.source;
        int[] refs = refTable;
        byte[] buffer = new byte[65536];
        int[] fields = fieldTable;
        int fieldTotal = fieldCount;
        int staticLength = 0;
        // initializers of static fields
        for(int f = 0; f < fieldTotal; f++) {
            int base = f * 13;
            // Slot 7 is -1 for a field without an initializer, and flag 8 picks the static fields,
            // whose code is appended in field order into one shared buffer.
            if(fields[base + 7] == -1 || (fields[base] & 8) == 0)
                continue;
            lex.setCursor(fields[base + 7], fields[base + 8]);
            b[fields[base + 9]] = 0;
            // Slot 7 is cleared first. A positive value there after compileBody sets cv, and write
            // emits it as a constant value attribute whose constant is slot 8.
            fields[base + 7] = 0;
            // compileBody appends at staticLength and returns the new end, so the static
            // initializers run in declaration order.
            staticLength = parser.compileBody(false, manager, lex, false, true, false, f, false, buffer, staticLength, null, 0);
            if(fields[base + 7] > 0)
                cv = true;
        }
        // The static initializers and a return become the body of <clinit>.
        byte[] staticCode = null;
        if(staticLength > 0) {
            staticCode = new byte[staticLength + 1];
            System.arraycopy(buffer, 0, staticCode, 0, staticLength);
            staticCode[staticLength] = -79;
        }

        // initializers of instance fields, prepended to every constructor
        int initLength = 0;
        for(int f = 0; f < fieldCount; f++) {
            int base = f * 13;
            if(fieldTable[base + 7] == -1 || (fieldTable[base] & 8) != 0)
                continue;
            lex.setCursor(fieldTable[base + 7], fieldTable[base + 8]);
            b[fieldTable[base + 9]] = 0;
            fields[base + 7] = 0;
            // buffer starts again at 0 for the instance initializers, since the static code has
            // already been copied out.
            initLength = parser.compileBody(false, manager, lex, false, false, true, f, false, buffer, initLength, null, 0);
        }

        int initSize = 0;
        byte[] initCode = null;
        if(initLength > 0) {
            initCode = new byte[initLength];
            System.arraycopy(buffer, 0, initCode, 0, initLength);
            initSize = initLength;
        }
        int[] methods = methodTable;
        int bodyCount = methodCount;
        // The appended default constructor has no source body; its code is built after this loop.
        if(!hc)
            bodyCount--;
        byte[][] code = mc;
        localvartable locals = new localvartable();
        for(int m = 0; m < bodyCount; m++) {
            int base = m * 17;
            // an abstract method has no body
            if((methods[base] & 0x400) != 0)
                continue;
            // Slot 0 holds this in instance methods, so parameters start at 1. Example: an
            // instance method taking an int, a long and a String gets slots 1, 2 and 4, and its
            // body's locals start at 5.
            int thisSlot = (methods[base] & 8) != 0 ? 0 : 1;
            int slot = thisSlot;
            locals.reserveSlot();
            if(methods[base + 7] >= 0) {
                int p;
                int end = (p = methods[base + 7]) + methods[base + 8];
                for(; p < end; p += 6) {
                    locals.put(b, refs[p], refs[p + 1], refs[p + 2], refs[p + 3], refs[p + 4], refs[p + 5], slot);
                    slot++;
                    // long and double take two slots
                    if(refs[p + 5] == 0 && (refs[p + 3] == 74 || refs[p + 3] == 68))
                        slot++;
                }

            }
            // The body range from setNameAndType: cursor start and end, and the source position
            // that is set to 0 before compiling.
            lex.setCursor(methods[base + 11], methods[base + 12]);
            b[methods[base + 13]] = 0;
            int codeLength = parser.compileBody(false, manager, lex, false, false, false, m, true, buffer, 0, locals, slot);
            // A negative length is a compile failure; finish stops here and the later bodies stay
            // uncompiled.
            if(codeLength < 0)
                return false;
            locals.releaseScope();
            // Max locals goes into slot 14, which write emits in the Code attribute.
            methods[base + 14] = locals.ml + thisSlot;
            locals.clear();
            int prefix = 0;
            if(methods[base + 1] < 0) {
                // constructor: superclass call, field initializers, then the body
                if(methods[base + 2] == 0)
                    prefix = 4;
                byte[] body = code[m] = new byte[codeLength + prefix + initSize];
                if(prefix > 0) {
                    // aload_0; invokespecial of the superclass constructor
                    body[0] = 42;
                    Object obj;
                    if(!((obj = manager.cs[sc]) instanceof cit))
                        obj = manager.loadClass(sc);
                    int[] args = new int[5];
                    args[0] = -1;
                    int ref = ((cit) obj).mm(0, args, 0, manager, null, -1, -1, -1, args, 5, body, 1, false);
                    body[1] = -73;
                    body[2] = (byte)(ref >> 8);
                    body[3] = (byte)ref;
                } else {
                    // When slot 2 is nonzero, that many leading bytes of the compiled body become
                    // the prefix in place of a built super call, and the initializers follow them.
                    System.arraycopy(buffer, 0, body, 0, prefix = methods[base + 2]);
                }
                if(initSize > 0)
                    System.arraycopy(initCode, 0, body, prefix, initSize);
                // The rest of the body is taken from buffer starting at slot 2, behind the part
                // already copied as the prefix.
                if(codeLength > 0)
                    System.arraycopy(buffer, methods[base + 2], code[m], prefix + initSize, codeLength - methods[base + 2]);
            } else {
                code[m] = new byte[codeLength];
                System.arraycopy(buffer, 0, code[m], 0, codeLength);
            }
            // A constructor's prefix and initializers come before the body, so its handlers move.
            int[] h = mh[m] = new int[handlerCount];
            // Start, end and handler offsets move by the number of bytes inserted ahead of the
            // compiled body, while the fourth int, a class constant, stays. Example: a built
            // 4-byte call and 6 bytes of initializers move a handler start of 3 to 13.
            for(int k = 0; k < handlerCount; k++)
                h[k] = handlers[k] + ((k & 3) != 3 && methods[base + 1] < 0 ? prefix + initSize - methods[base + 2] : 0);
            // Reset so the next body starts without handlers; addHandler refills the array while
            // compileBody runs.
            handlerCount = 0;
        }

        if(!hc) {
            int superIndex;
            if((superIndex = sc) < 0)
                superIndex = 0;
            // Example: with 6 bytes of initializers the body is 11 bytes long, with the 4-byte
            // call at 0 to 3, the initializers at 4 to 9 and the return at 10.
            byte[] body = new byte[5 + initSize];
            body[0] = 42;
            Object obj;
            if(!((obj = manager.cs[superIndex]) instanceof cit))
                obj = manager.loadClass(superIndex);
            int[] args = new int[5];
            args[0] = -1;
            int ref = ((cit) obj).mm(0, args, 0, manager, null, -1, -1, -1, args, 5, body, 1, false);
            body[1] = -73;
            body[2] = (byte)(ref >> 8);
            body[3] = (byte)ref;
            if(initSize != 0)
                System.arraycopy(initCode, 0, body, 4, initSize);
            // return
            body[4 + initSize] = -79;
            // Max locals is 1, for this alone.
            methodTable[(methodCount - 1) * 17 + 14] = 1;
            mc[methodCount - 1] = body;
        }
        if(staticCode != null) {
            // <clinit> is entered like a default constructor but with the length and hash of its
            // name, so no constructor call picks it.
            addMethod(true, 8, -1, -1, -1, null, -1, null);
            endMethod();
            methodTable[(methodCount - 1) * 17 + 2] = 8;
            methodTable[(methodCount - 1) * 17 + 3] = 765;
            // mc was sized in prepare for the earlier methods, so it grows here by the one new
            // slot.
            byte[][] grown = new byte[methodCount][];
            System.arraycopy(mc, 0, grown, 0, methodCount - 1);
            mc = grown;
            mc[methodCount - 1] = staticCode;
        }
        return true;
    }

    /**
     * Starts a method entry at index methodCount without counting it; endMethod completes the
     * entry and raises methodCount, and setNameAndType has to run in between. A constructor with a
     * wrong name is reported and no slot is written.
     */
    void addMethod(boolean isConstructor, int access, int typeCode, int typeClass, int arrayDims, int[] nameIdent, int offset, byte[] nameByte) {
        int i = methodCount * 17;
        // The table grows by 20 entries when the next entry would start at its end.
        if(i == methodTable.length) {
            int[] grown = new int[i + 340];
            System.arraycopy(methodTable, 0, grown, 0, i);
            methodTable = grown;
        }
        int[] entries = methodTable;
        entries[i++] = access;
        if(isConstructor) {
            if(nameIdent == null) {
                // default constructor; 558 is the hash of "<init>"
                entries[i] = -1;
                entries[i + 1] = 0;
                entries[i + 2] = 6;
                entries[i + 3] = 558;
                entries[i + 6] = -1;
                entries[i + 8] = 0;
                return;
            }
            int nameLength;
            // A constructor name has to equal the class name, checked first by length and then
            // byte by byte from the positions in initDescriptor.
            if((nameLength = nameIdent[offset + 1]) != initDescriptor[1]) {
                System.out.println(new StringBuffer().append("Illeal declaration of method '").append(new String(nameByte, nameIdent[offset], nameIdent[offset + 1])).append("', type required.").toString());
                return;
            }
            int p = nameIdent[offset];
            int q = initDescriptor[0];
            int end = p + nameLength;
            while(p < end && nameByte[p] == nameByte[q]) {
                p++;
                q++;
            }
            if(end != p) {
                System.out.println(new StringBuffer().append("Illeal declaration of method '").append(new String(nameByte, nameIdent[offset], nameLength)).append("', type required.").toString());
                return;
            }
            entries[i] = -1;
            entries[i + 1] = 0;
            entries[i + 2] = 6;
            entries[i + 3] = 558;
            i += 6;
            // Once hc is set, prepare adds no default constructor and finish compiles every
            // entry's body.
            hc = true;
        } else {
            entries[i++] = nameIdent[offset++];
            entries[i++] = nameIdent[offset++];
            entries[i++] = nameIdent[offset];
            entries[i++] = typeCode;
            entries[i++] = typeClass;
            entries[i++] = arrayDims;
        }
        // Slots 7 and 9 get the current ref and exception counts. endMethod turns them into
        // lengths, or -1 when nothing was added. A constructor is added after its parameters, which
        // start where the last method ended.
        entries[i] = isConstructor ? refStart : refCount;
        entries[i + 2] = exceptionCount;
    }

    /**
     * For each entry whose type code at typeOffset marks a class type, replaces the class slot
     * after it with the resolved index. It returns false if any resolution gave a negative index,
     * but it keeps resolving the rest.
     */
    boolean resolveClassRefs(classmanager manager, int[] table, int count, int step, int typeOffset, byte[] bytes) {
        boolean ok = true;
        int classRef = 0;
        int scanOffset = 0;
        while(classRef < count) {
            // 'L': class type whose name still has to be resolved
            if(table[scanOffset + typeOffset] == 76) {
                int resolved = manager.resolveEntry(table[scanOffset + typeOffset + 1], bytes);
                table[scanOffset + typeOffset + 1] = resolved;
                ok = resolved >= 0 && ok;
            }
            classRef++;
            scanOffset += step;
        }
        return ok;
    }

    // Also forgets the name and descriptor constants of the fields and methods.
    void clear() {
        super.clear();
        for(int f = 0; f < fieldCount; f++)
            fieldTable[f * 13 + 11] = fieldTable[f * 13 + 12] = 0;
        for(int m = 0; m < methodCount; m++)
            methodTable[m * 17 + 15] = methodTable[m * 17 + 16] = 0;
    }

    /**
     * Raises methodCount and turns the start counts in slots 7 and 9 into ranges. Example:
     * refCount 12 when the method was added and 24 now gives slot 7 = 12 and slot 8 = 12, which is
     * two 6-int parameters.
     */
    void endMethod() {
        int index = methodCount++ * 17;
        refStart = refCount;
        int[] entries = methodTable;
        if(entries[index + 7] == refCount) {
            entries[index + 7] = -1;
        } else {
            entries[index + 8] = refCount - entries[index + 7];
        }
        if(entries[index + 9] == exceptionCount) {
            entries[index + 9] = -1;
        } else {
            entries[index + 10] = exceptionCount - entries[index + 9];
        }
    }

    /**
     * Finds a method by name and argument types, here first and then up the superclass chain, and
     * returns what cm returns, or with a size of -1 the Methodref alone. It returns -1 when no
     * class has a match. On a match nextIndex receives the return type: the code tagged with
     * 0x80000, then class and dimensions.
     */
    int mm(int mod, int[] nextIndex, int nextIndexOffset, classmanager manager, byte[] srcBytes, int offset, int size, int hashcode, int[] indexArray, int indexCount, byte[] out, int outOffs, boolean flag) {
        int index = lookupIndex(manager, srcBytes, offset, size, hashcode, true);
        // If the name is not declared here, the superclass, loaded on first use, is searched and
        // its result is returned unchanged.
        if(index < 0) {
            int superIndex = sc;
            if(superIndex >= 0) {
                Object obj;
                if(!((obj = manager.cs[superIndex]) instanceof cit))
                    obj = manager.loadClass(superIndex);
                outOffs = ((cit) obj).mm(mod, nextIndex, nextIndexOffset, manager, srcBytes, offset, size, hashcode, indexArray, indexCount, out, outOffs, flag);
            }
            return outOffs;
        }
        // start of the last group of argument entries
        int argStart = indexCount;
        // indexArray holds 5 ints per argument, and a negative first int marks the start of the
        // current call's group. Example: with indexCount 5 and the marker at 0, argStart ends at
        // 5, equal to indexCount, which means no arguments.
        do {
            argStart -= 5;
        } while(indexArray[argStart] >= 0);
        argStart += 5;
        int[] methods = methodTable;
        int[] refs = refTable;
        int paramPos;
search:
        do {
            // paramPos is slot 7 of the candidate: the start of its parameter refs, or -1 when it
            // has none.
            int paramStart = methods[paramPos = index * 17 + 7];
            // A method without parameters matches only a call without arguments.
            if(paramStart < 0) {
                if(argStart == indexCount)
                    break;
            } else if(argStart != indexCount) {
                int arg = argStart;
                int param = paramStart;
                int paramEnd = param + methods[paramPos + 1];
                while(true) {
                    // Each argument holds its type, with the kind in bits 16 to 23 and the code in
                    // the low 16 bits, then its class and dimensions, one int that stays
                    // untouched, and a slot that receives the conversion code from manager.mt (0
                    // until a parameter accepts the argument).
                    int argType = indexArray[arg++];
                    int argKind = argType & 0xff0000;
                    int argCode = argType & 0xffff;
                    int argClass = indexArray[arg++];
                    int argDims = indexArray[arg++];
                    arg++;
                    indexArray[arg] = 0;
                    int paramDims = refs[param + 5];
                    int paramClass = refs[param + 4];
                    // A negative result from manager.mt rejects this candidate.
                    int conversion = manager.mt(false, false, (argKind & 0xff0000) == 327680, argCode, argClass, argDims, refs[param + 3], paramClass, paramDims, -1);
                    if(conversion >= 0) {
                        indexArray[arg++] = conversion;
                        param += 6;
                        if(param < paramEnd)
                            continue;
                    }
                    // Both lists have to be used up, so extra arguments or extra parameters reject
                    // the candidate.
                    if(arg == indexCount && paramEnd == param)
                        break search;
                    break;
                }
            }
            // next candidate: a later method with this one's hash, length and name
            int last = paramPos - 7;
            while(true) {
                // The scan ends at mr.length, the number of methods when prepare ran.
                if(++index == mr.length) {
                    index = -1;
                    break;
                }
                if(methods[index * 17 + 3] != methods[last + 3] || methods[index * 17 + 2] != methods[last + 2])
                    continue;
                int p = methods[last + 1];
                int end = p + methods[last + 2];
                int q = methods[index * 17 + 1];
                // For constructors the length is 0, so srcBytes, which is null then, is never
                // read.
                while(p < end && srcBytes[p] == srcBytes[q++])
                    p++;
                if(p == end)
                    break;
            }
        } while(index >= 0);
        if(index >= 0) {
            // Steps back from slot 7 to slot 4, where the return type triple begins.
            paramPos -= 3;
            nextIndex[nextIndexOffset++] = 0x80000 | methods[paramPos++];
            nextIndex[nextIndexOffset++] = methods[paramPos++];
            nextIndex[nextIndexOffset] = methods[paramPos++];
            if(srcBytes == null) {
                // a constructor gives the new object
                nextIndex[nextIndexOffset - 2] = 0x80000 | 76;
                nextIndex[nextIndexOffset - 1] = classIndex;
                nextIndex[nextIndexOffset] = 0;
            }
            int ref;
            // A 0 in mr means the Methodref has not been built yet.
            if((ref = mr[index]) == 0)
                ref = resolveConstant(manager, srcBytes, index, true);
            // A negative size asks for the Methodref alone, which is how finish gets the
            // superclass constructor for invokespecial.
            if(size < 0)
                return ref;
            // After the three reads paramPos is at slot 7, so paramPos - 7 is slot 0, the access
            // flags.
            return cm(mod, (srcBytes == null), methods[paramPos - 7], indexArray, indexCount, ref, out, outOffs);
        }
        // No overload here accepted the arguments, so the superclass is tried before the failure
        // is reported.
        int result = sc;
        if(result >= 0) {
            Object obj;
            if(!((obj = manager.cs[result]) instanceof cit)) {
                obj = manager.loadClass(result);
            }
            result = ((cit) obj).mm(mod, nextIndex, nextIndexOffset, manager, srcBytes, offset, size, hashcode, indexArray, indexCount, out, outOffs, flag);
        }
        if(result < 0) {
            System.out.println("but can not find a suitable one.");
            new Exception().printStackTrace();
            return -1;
        }
        return result;
    }

    /**
     * Adds the remaining constants, then writes the class file in order: header, pool, class info,
     * interfaces, fields, methods and the source file attribute. The stream is closed even when a
     * write fails.
     */
    void write(String classSrc, String classFileName, classmanager manager, byte[] srcBytes) throws IOException {
        manager.use(this);
        // From here on, sc holds a pool index rather than an index into manager.cs.
        int superIndex = sc;
        if(superIndex < 0)
            superIndex = 0;
        byte[] superName = manager.classNames[superIndex];
        int nameRef = addConstant(1, superName, 0, superName.length, manager.classHashes[superIndex]);
        sc = addConstant(7, null, 0, nameRef, 0);
        int constantValueName = 0;
        if(ac)
            constantValueName = addConstant(1, cit.constantValueAttribute, 0, 13, 1351);
        int codeName = addConstant(1, cit.codeAttribute, 0, 4, 379);
        int sourceFileName = addConstant(1, cit.sourceFileAttribute, 0, 10, 1009);
        byte[] srcName = classSrc.getBytes();
        int srcHash = 0;
        int length = srcName.length;
        for(int i = 0; i < length; srcHash += srcName[i++] + 255);
        int sourceName = addConstant(1, srcName, 0, length, srcHash);
        // Each interface index is replaced in place by its pool class constant.
        for(int k = 0, n = interfaceCount; k < n; k++) {
            int classIndex = interfaces[k];
            byte[] name = manager.classNames[classIndex];
            int ref = addConstant(1, name, 0, name.length, manager.classHashes[classIndex]);
            interfaces[k] = addConstant(7, null, 0, ref, 0);
        }

        int fields;
        if((fields = fieldCount) > 0) {
            int[] entries = fieldTable;
            for(int f = 0, base = 0; f < fields; f++, base += 13) {
                // Entries whose name slot is still 0 get their name and descriptor constants here,
                // so every slot that is written below holds a pool index.
                if(entries[base + 11] == 0)
                    buildDescriptor(manager, srcBytes, base, false);
            }

        }
        int methods;
        if((methods = methodCount) > 0) {
            int[] entries = methodTable;
            for(int m = 0, base = 0; m < methods; m++, base += 17) {
                if(entries[base + 15] == 0)
                    buildDescriptor(manager, srcBytes, base, true);
            }

        }
        FileOutputStream fosi = new FileOutputStream(classFileName);
        try {
        fosi.write(ch);
        byte[] word = new byte[4];
        // The pool count equals constantCount, one more than the highest index used, with long and
        // double counting twice.
        word[0] = (byte)(constantCount >> 8);
        word[1] = (byte)constantCount;
        fosi.write(word, 0, 2);
        byte[][] buffers = outputBuffers;
        int last = bufferCount - 1;
        int buf = 0;
        // Every chunk except the last is full; the last one is written up to bufferOffset.
        while(buf < last)
            fosi.write(buffers[buf++]);

        fosi.write(buffers[buf], 0, bufferOffset);
        word[0] = (byte)(accessFlags >> 8);
        word[1] = (byte)accessFlags;
        // classRef holds a pool index by now, since buildDescriptor replaces its negative start
        // value.
        word[2] = (byte)(classRef >> 8);
        word[3] = (byte)classRef;
        fosi.write(word);
        word[0] = (byte)(sc >> 8);
        word[1] = (byte)sc;
        word[2] = (byte)(interfaceCount >> 8);
        word[3] = (byte)interfaceCount;
        fosi.write(word);
        int[] ifaces = interfaces;
        int i = 0;
        int lastIface = interfaceCount - 1;
        // Interfaces are written two per 4-byte write, and an odd last one is written alone below.
        // Example: with 3 interfaces the loop writes 0 and 1 and the check after it writes 2.
        while(i < lastIface) {
            word[0] = (byte)(ifaces[i] >> 8);
            word[1] = (byte)ifaces[i++];
            word[2] = (byte)(ifaces[i] >> 8);
            word[3] = (byte)ifaces[i++];
            fosi.write(word);
        }

        if(i <= lastIface) {
            word[0] = (byte)(ifaces[i] >> 8);
            word[1] = (byte)ifaces[i];
            fosi.write(word, 0, 2);
        }
        word[0] = (byte)(fieldCount >> 8);
        word[1] = (byte)fieldCount;
        fosi.write(word, 0, 2);
        int[] entries = fieldTable;
        byte[] record = new byte[8];
        // Each field takes 8 bytes: access, name, descriptor and an attribute count of 0 or 1.
        for(int f = 0, base = 0, n = fieldCount; f < n; f++, base += 13) {
            int value;
            record[0] = (byte)((value = entries[base]) >> 8);
            record[1] = (byte)value;
            record[2] = (byte)((value = entries[base + 11]) >> 8);
            record[3] = (byte)value;
            record[4] = (byte)((value = entries[base + 12]) >> 8);
            record[5] = (byte)value;
            record[6] = 0;
            boolean hasConstant = entries[base + 7] > 0;
            record[7] = (byte)(hasConstant ? 1 : 0);
            fosi.write(record);
            if(hasConstant) {
                System.out.println("++++++++++++++++++const value");
                // The attribute is its name index, a 4-byte length of 2 and the 2-byte constant
                // index from slot 8.
                record[0] = (byte)(constantValueName >> 8);
                record[1] = (byte)constantValueName;
                record[2] = 0;
                record[3] = 0;
                record[4] = 0;
                record[5] = 2;
                record[6] = (byte)((value = entries[base + 8]) >> 8);
                record[7] = (byte)value;
                fosi.write(record);
            }
        }

        word[0] = (byte)(methodCount >> 8);
        word[1] = (byte)methodCount;
        fosi.write(word, 0, 2);
        entries = methodTable;
        record = new byte[8];
        byte[][] code = mc;
        for(int m = 0, base = 0, n = methodCount; m < n; m++, base += 17) {
            int value;
            record[0] = (byte)((value = entries[base]) >> 8);
            record[1] = (byte)value;
            record[2] = (byte)((value = entries[base + 15]) >> 8);
            record[3] = (byte)value;
            record[4] = (byte)((value = entries[base + 16]) >> 8);
            record[5] = (byte)value;
            // one attribute: the code, none for an abstract method
            record[6] = 0;
            record[7] = (byte)(code[m] == null ? 0 : 1);
            fosi.write(record);
            if(code[m] == null)
                continue;

            record[0] = (byte)(codeName >> 8);
            record[1] = (byte)codeName;
            byte[] body = code[m];
            // Methods that skipped the body loop have no handler array, and an entry added after
            // prepare lies past mh's end; both get an empty exception table.
            int[] h = m >= mh.length || mh[m] == null ? new int[0] : mh[m];
            // The Code attribute length covers max stack, max locals, code length, exception table
            // length and attribute count (12 bytes), plus the code and 8 bytes per handler.
            // Example: a 5-byte default constructor gives 17.
            int attributeLength = 12 + body.length + h.length * 2;
            // The length is stored big-endian into bytes 2 to 5, after the attribute name.
            record[5] = (byte)attributeLength;
            record[4] = (byte)(attributeLength >> 8);
            record[3] = (byte)(attributeLength >> 16);
            record[2] = (byte)(attributeLength >> 24);
            // max stack
            record[6] = 0;
            // Max stack is written as the fixed value 20 for every method.
            record[7] = 20;
            fosi.write(record);
            // Max locals from slot 14, then the 4-byte code length, written as the first 6 bytes
            // of record.
            record[0] = (byte)((value = entries[base + 14]) >> 8);
            record[1] = (byte)value;
            int codeLength = body.length;
            record[5] = (byte)codeLength;
            record[4] = (byte)(codeLength >> 8);
            record[3] = (byte)(codeLength >> 16);
            record[2] = (byte)(codeLength >> 24);
            fosi.write(record, 0, 6);
            fosi.write(body);
            // the exception table, then no attributes
            int handlerTotal = h.length / 4;
            word[0] = (byte)(handlerTotal >> 8);
            word[1] = (byte)handlerTotal;
            fosi.write(word, 0, 2);
            // Each int becomes 2 bytes, 4 per handler: start, end, handler and catch type.
            for(int k = 0; k < h.length; k++) {
                word[0] = (byte)(h[k] >> 8);
                word[1] = (byte)h[k];
                fosi.write(word, 0, 2);
            }
            word[1] = 0;
            word[0] = 0;
            fosi.write(word, 0, 2);
        }
        // One class attribute follows, the source file, which uses the two indexes added at the
        // start of write.
        word[0] = 0;
        word[1] = 1;
        fosi.write(word, 0, 2);
        record[0] = (byte)(sourceFileName >> 8);
        record[1] = (byte)sourceFileName;
        record[2] = 0;
        record[3] = 0;
        record[4] = 0;
        record[5] = 2;
        record[6] = (byte)(sourceName >> 8);
        record[7] = (byte)sourceName;
        fosi.write(record);
        } finally {
            fosi.close();
        }
    }

    /**
     * Adds a handler for the code from start to end of the body being compiled. type is the class
     * index of the exception caught, or -1 for any.
     */
    void addHandler(classmanager manager, int start, int end, int handler, int type) {
        // an empty try block covers no code and gets no handler, as with javac
        if(start == end)
            return;
        if(handlerCount == handlers.length) {
            int[] temp = new int[handlerCount + 40];
            System.arraycopy(handlers, 0, temp, 0, handlerCount);
            handlers = temp;
        }
        // 0 stays for a handler that catches any exception.
        int classRef = 0;
        if(type >= 0) {
            Object entry = manager.cs[type];
            if(!(entry instanceof cit))
                entry = manager.loadClass(type);
            // A negative classRef is the negated index into classNames, as in case 228 of
            // jparser.
            if((classRef = ((cit) entry).classRef) <= 0) {
                byte[] name = manager.classNames[-classRef];
                int utf8 = addConstant(1, name, 0, name.length, manager.classHashes[-classRef]);
                // The class constant is cached on the caught class's classRef, so later handlers
                // for that class reuse the index.
                classRef = ((cit) entry).classRef = addConstant(7, null, 0, utf8, 0);
            }
        }
        // 4 ints per handler, in the order of the exception table; finish copies them into mh and
        // shifts them for constructors.
        handlers[handlerCount++] = start;
        handlers[handlerCount++] = end;
        handlers[handlerCount++] = handler;
        handlers[handlerCount++] = classRef;
    }

    // Moves the handlers of the code from position from on by the given number of bytes.
    void moveHandlers(int from, int by) {
        // Example: inserting 3 bytes at offset 10 moves a start of 12 to 15 and leaves a start of
        // 8 as it is; the fourth int of each handler, a class constant, is never moved.
        for(int k = 0; k < handlerCount; k++)
            if((k & 3) != 3 && handlers[k] >= from)
                handlers[k] += by;
    }

    void addExceptionIndex(int exceptionIndex) {
        if(exceptionCount >= exceptionIndices.length) {
            // The array grows to twice its length plus 40, so 20 slots become 80.
            int[] exceptionIndices2 = new int[(exceptionIndices.length + 20) * 2];
            System.arraycopy(exceptionIndices, 0, exceptionIndices2, 0, exceptionCount);
            exceptionIndices = exceptionIndices2;
        }
        exceptionIndices[exceptionCount++] = exceptionIndex;
    }

    // Appends a constant pool entry to the 512-byte output buffers and returns its index.
    int addConstant(int constantType, byte[] constantData, int dataOffset, int dataLength, int hashCode) {
        byte[][] buffers = outputBuffers;
        int bufferIndex = bufferCount - 1;
        byte[] buffer = buffers[bufferIndex];
        int position = bufferOffset;
        // headerLength counts the tag and fixed fields staged in tp, and headerPos is where a long
        // or double writes its high word.
        int headerLength = 0;
        int headerPos = 1;
        byte[] src = tp;
        int slots = 1;
        switch(constantType) {

        case 1:
            {
                int oldIndex;
                // The absolute byte position where the entry will start is recorded so that
                // internUtf8 can compare its bytes later. A positive result is the index of an
                // equal string, and nothing is written.
                if((oldIndex = internUtf8(constantData, dataOffset, dataLength, hashCode, bufferIndex * 512 + position)) > 0)
                    return oldIndex;
                if(un) {
                    // write the re-encoded bytes instead
                    dataLength = utf8Length;
                    constantData = utf8Bytes;
                    dataOffset = 0;
                    un = false;
                }
            }
            // fall through
        case 7:
        case 8:
            // The UTF-8 length, or for tags 7 and 8 the 2-byte index passed in dataLength.
            src[1] = (byte)(dataLength >> 8);
            src[2] = (byte)dataLength;
            headerLength = 3;
            break;

        case 5:
        case 6:
            // long and double take two pool slots
            slots = 2;
            headerLength = 4;
            // dataOffset is the high word and dataLength the low word; with the shared code below,
            // headerLength becomes 9.
            src[headerPos++] = (byte)(dataOffset >> 24);
            src[headerPos++] = (byte)(dataOffset >> 16);
            src[headerPos++] = (byte)(dataOffset >> 8);
            src[headerPos++] = (byte)dataOffset;
            // fall through
        case 3:
        case 4:
            headerLength += 5;
            src[headerPos++] = (byte)(dataLength >> 24);
            src[headerPos++] = (byte)(dataLength >> 16);
            src[headerPos++] = (byte)(dataLength >> 8);
            src[headerPos++] = (byte)dataLength;
            break;

        case 9:
        case 10:
        case 11:
        case 12:
            // Two 2-byte indexes, dataOffset first.
            src[1] = (byte)(dataOffset >> 8);
            src[2] = (byte)dataOffset;
            src[3] = (byte)(dataLength >> 8);
            src[4] = (byte)dataLength;
            headerLength = 5;
            break;

        default:
            Asserts.check(false, "false");
            break;
        }
        src[0] = (byte)constantType;
        int remaining = headerLength;
        int srcPos = 0;
        // Copies the remaining bytes of src into the chunks and opens a new 512-byte chunk when
        // one fills. Example: a 5-byte header at position 510 puts 2 bytes in this chunk and 3 at
        // the start of the next.
        while(true) {
            int bufferEnd = remaining + position;
            if(bufferEnd > 512)
                bufferEnd = 512;
            remaining -= bufferEnd - position;
            while(position < bufferEnd)
                buffer[position++] = src[srcPos++];
            if(remaining <= 0) {
                if(constantType == 1 && src != constantData) {
                    // header done, now the string bytes
                    src = constantData;
                    remaining = dataLength;
                    srcPos = dataOffset;
                    continue;
                }
                // bufferOffset and constantCount change only here. The returned index is the count
                // before the step, so after a long or double the next index is skipped.
                bufferOffset = position;
                int constantIndex = constantCount;
                constantCount += slots;
                return constantIndex;
            }
            bufferIndex++;
            if(bufferIndex == buffers.length) {
                // The chunk array grows by 10 entries when every slot is used.
                byte[][] outputBuffers2 = new byte[bufferIndex + 10][];
                System.arraycopy(buffers, 0, outputBuffers2, 0, bufferIndex);
                outputBuffers = buffers = outputBuffers2;
            }
            buffer = buffers[bufferIndex] = new byte[512];
            position = 0;
            bufferCount = bufferIndex + 1;
        }
    }

    void addField(int access, int typeCode, int typeClass, int arrayDims, int[] nameInfo, int nameOffset, int[] initInfo, int initOffset) {
        // fieldCount is raised first, so the entry index is the count before; the table grows by
        // 20 entries.
        int i = fieldCount++ * 13;
        if(i == fieldTable.length) {
            int newSize = i + 260;
            int[] fieldTable3 = new int[newSize];
            System.arraycopy(fieldTable, 0, fieldTable3, 0, i);
            fieldTable = fieldTable3;
        }
        int[] fieldTable2 = fieldTable;
        fieldTable2[i++] = access;
        fieldTable2[i++] = nameInfo[nameOffset++];
        fieldTable2[i++] = nameInfo[nameOffset++];
        fieldTable2[i++] = nameInfo[nameOffset];
        fieldTable2[i++] = typeCode;
        fieldTable2[i++] = typeClass;
        fieldTable2[i++] = arrayDims;
        if(initInfo == null) {
            fieldTable2[i] = -1;
        } else {
            // Slots 7 to 9 take the initializer's cursor range and the source position that finish
            // sets to 0 before compiling.
            fieldTable2[i++] = initInfo[initOffset++];
            fieldTable2[i++] = initInfo[initOffset++];
            fieldTable2[i] = initInfo[initOffset];
        }
    }

    // Adds the name and descriptor constants of a field or method entry.
    void buildDescriptor(classmanager manager, byte[] srcBytes, int offset, boolean methodFlag) {
        int[] fieldOrMethod = (methodFlag) ? methodTable : fieldTable;
        // the constants go to the pool of the class being compiled or written
        aclass target = manager.currentClass;
        int index;
        // classRef is this class's field, so the class constant built here is cached in the
        // class's own slot, in whichever pool manager.currentClass holds.
        if((index = classRef) < 0) {
            // the class constant of this class is still missing
            int classIndex = -index;
            byte[] className = manager.classNames[classIndex];
            int nameRef = target.addConstant(1, className, 0, className.length, manager.classHashes[classIndex]);
            classRef = target.addConstant(7, null, 0, nameRef, 0);
        }
        // A method with slot 1 below 0 is a constructor. Its name is taken from init, with offset
        // 0, length 6 and hash 558; with 8 in slot 2 it is <clinit>, named from clinitName.
        boolean flag = methodFlag && fieldOrMethod[offset + 1] < 0;
        int nameSlot = offset + ((methodFlag) ? 15 : 11);
        if(flag && fieldOrMethod[offset + 2] == 8)
            fieldOrMethod[nameSlot] = target.addConstant(1, clinitName, 0, 8, 765);
        else if(flag)
            fieldOrMethod[nameSlot] = target.addConstant(1, init, 0, 6, 558);
        else
            fieldOrMethod[nameSlot] = target.addConstant(1, srcBytes, fieldOrMethod[offset + 1], fieldOrMethod[offset + 2], fieldOrMethod[offset + 3]);
        int paramenterTypes = 0;
        byte[] descriptor = descriptorBuffer;
        if(methodFlag) {
            descriptor[0] = 40;
            if(fieldOrMethod[offset + 7] >= 0) {
                paramenterTypes = 1;
                // Adding 3 points at the type triple of each 6-int ref. Each type is written by
                // fa, which returns the position of its closing byte, so the next type overwrites
                // that byte. Example: an int and then a one-dimensional array of a class with a
                // 16-byte name. The int ends at 2, the array fills 2 to 20, its closing byte sits
                // at 21, and the ++ below steps past it to 22.
                int signatureStart = fieldOrMethod[offset + 7] + 3;
                int signatureEnd = signatureStart + fieldOrMethod[offset + 8];
                int[] referenceTable = refTable;
                for(; signatureStart < signatureEnd; signatureStart += 6)
                    paramenterTypes = fa(manager, paramenterTypes, referenceTable, signatureStart);
                paramenterTypes++;
            } else {
                // Without parameters the closing byte goes at 1 and the return type starts at 2.
                descriptor[1] = 41;
                paramenterTypes = 2;
            }
        }
        int descriptorOffset;
        // A constructor's return type is one fixed byte. Other entries take theirs from slots 4 to
        // 6 through fa, whose return value leaves out the closing byte it writes; for a field the
        // descriptor starts at 0.
        if(flag) {
            if(paramenterTypes == descriptorBuffer.length) {
                byte[] grown = new byte[paramenterTypes + 100];
                System.arraycopy(descriptorBuffer, 0, grown, 0, paramenterTypes);
                descriptorBuffer = grown;
            }
            descriptorBuffer[paramenterTypes] = 86;
            descriptorOffset = paramenterTypes + 1;
        } else {
            descriptorOffset = fa(manager, paramenterTypes, fieldOrMethod, offset + 4);
        }
        // descriptorBuffer is read again, since fa may have replaced the array the local
        // descriptor points to.
        byte[] finalDescriptor = descriptorBuffer;
        int hash = 0;
        for(int i = 0; i < descriptorOffset; i++)
            hash += finalDescriptor[i] & 0xff;
        // The hash is the sum of the unsigned bytes, as addUtf8 would compute it, so an equal
        // descriptor elsewhere finds this entry.
        fieldOrMethod[nameSlot + 1] = target.addConstant(1, finalDescriptor, 0, descriptorOffset, hash);
    }

    // Stores the source range of the current method's body.
    void setNameAndType(int[] bodyRange, int rangeOffset) {
        // methodCount is not yet raised for the method being declared, so this call has to come
        // before endMethod.
        int index = methodCount * 17 + 11;
        methodTable[index++] = bodyRange[rangeOffset++];
        methodTable[index++] = bodyRange[rangeOffset++];
        methodTable[index] = bodyRange[rangeOffset];
    }

    /**
     * Rebuilds the intern table's heads with 2n + 1 slots. Example: 30 slots become 61, with a
     * threshold of 45.
     */
    protected void rehash() {
        int i = table.length;
        int[] table1 = table;
        int j = i * 2 + 1;
        int[] table2 = new int[j];
        threshold = (j * 3) / 4;
        table = table2;
        int[] table3 = poolEntries;
        // Entries keep their offsets in poolEntries; only the links and heads change, placed by
        // the hash at entry - 4.
        for(int k = i; k-- > 0;) {
            int index = table1[k];
            while(index != 0) {
                int indexIter = index;
                index = table3[indexIter];
                int hash = table3[indexIter - 4];
                int index2 = (hash & 0x7fffffff) % j;
                table3[indexIter] = table2[index2];
                table2[index2] = indexIter;
            }
        }
    }

    // Returns the index of an equal UTF-8 constant, or records a new one and returns 0.
    private synchronized int internUtf8(byte[] srcBytes, int offset, int length, int utf8Hash, int position) {
        int[] table = this.table;
        int[] poolEntries = this.poolEntries;
        byte[][] outputBuffers = this.outputBuffers;
        // A hash of 0 stands for "not given", and then the sum of the unsigned bytes is used.
        if(utf8Hash == 0) {
            for(int i = offset, end = offset + length; i < end; )
                utf8Hash += srcBytes[i++] & 0xff;
        }
        boolean pending = un;
        int index = (utf8Hash & 0x7fffffff) % table.length;
        // entry points at an entry's link, its seventh int, so its other fields lie at entry - 6
        // to entry - 1.
        for(int entry = table[index]; entry != 0; entry = poolEntries[entry]) {
            // While un is set, the hash at entry - 5 is accepted as well.
            if((poolEntries[entry - 4] == utf8Hash || pending && utf8Hash == poolEntries[entry - 5]) && poolEntries[entry - 2] == length) {
                int remaining = length;
                // skip the 3-byte header of the stored entry
                int start = poolEntries[entry - 3] + 3;
                // Example: an entry at byte 1020 has its string from 1023, which is chunk 1 at
                // 511, so the compare moves to chunk 2 after one byte.
                int pos = start % 512;
                int block;
                byte[] stored = outputBuffers[block = start / 512];
                int src = offset;
                while(true) {
                    int bufferEnd = remaining + pos;
                    if(bufferEnd > 512)
                        bufferEnd = 512;
                    remaining -= bufferEnd - pos;
                    Asserts.check(srcBytes != null && stored != null, "src != null && b != null");
                    while(pos < bufferEnd) {
                        if(srcBytes[src++] == stored[pos++])
                            continue;
                        // pos is stepped back to the differing byte, so the checks below find it
                        // short of bufferEnd and give up on this entry.
                        pos--;
                        // When both differing bytes are negative, the source is re-encoded and the
                        // lookup runs again with the re-encoded length and hash, now with un set.
                        if(!pending && srcBytes[src - 1] < 0 && stored[pos - 1] < 0) {
                            int hash = encodeUtf8(srcBytes, offset, length);
                            return internUtf8(srcBytes, offset, utf8Length, hash, position);
                        }
                        break;
                    }
                    if(pos >= bufferEnd) {
                        if(remaining > 0) {
                            Asserts.check(block <= bufferCount, "uoff <= cpcur");
                            block++;
                            stored = outputBuffers[block];
                            pos = 0;
                        }
                        if(remaining > 0)
                            continue;
                    }
                    // A full match returns the constant index stored at entry - 1, which is at
                    // least 1.
                    if(pos == bufferEnd)
                        return poolEntries[entry - 1];
                    break;
                }
            }
        }

        // The table is grown first and the lookup repeated, so the new entry is linked into the
        // larger table.
        if(count >= threshold) {
            rehash();
            return internUtf8(srcBytes, offset, length, utf8Hash, position);
        }
        // Source that is not plain ASCII is re-encoded here, and addConstant then writes the
        // re-encoded bytes.
        if(!pending && hasNonAscii(srcBytes, offset, length))
            encodeUtf8(srcBytes, offset, length);
        int entryOffset = entryIndex++ * 7;
        if(entryOffset == poolEntries.length) {
            int[] poolEntries2 = new int[entryOffset + 210];
            System.arraycopy(poolEntries, 0, poolEntries2, 0, entryOffset);
            this.poolEntries = poolEntries = poolEntries2;
        }
        poolEntries[entryOffset++] = pending ? utf8Length : length;
        poolEntries[entryOffset++] = pending ? uh : utf8Hash;
        poolEntries[entryOffset++] = utf8Hash;
        poolEntries[entryOffset++] = position;
        poolEntries[entryOffset++] = length;
        // constantCount is the index that addConstant returns for this entry.
        poolEntries[entryOffset++] = constantCount;
        poolEntries[entryOffset] = table[index];
        // The head gets entryOffset, the link slot at base + 6, which is never 0.
        table[index] = entryOffset;
        count++;
        // 0 tells addConstant to write a new entry.
        return 0;
    }

    // Re-encodes the bytes as UTF-8 into utf8Bytes and returns the sum of the characters.
    synchronized int encodeUtf8(byte[] srcBytes, int offset, int length) {
        Asserts.check(!un, "un == false");
        // The bytes are decoded with the platform's default charset.
        String s = new String(srcBytes, offset, length);
        int chars = s.length();
        char[] charbuf = charBuffer;
        byte[] byteBuf = utf8Bytes;
        if(chars > charBuffer.length)
            charbuf = charBuffer = new char[chars];
        // Three bytes per char is the longest form below, so the buffer always fits.
        if(chars * 3 > byteBuf.length)
            byteBuf = utf8Bytes = new byte[chars * 3];

        s.getChars(0, chars, charbuf, 0);
        int hash = 0;
        int out = 0;
        for(int i = 0; i < chars;) {
            int c = charbuf[i++] & 0xffff;
            hash += c;
            // NUL takes the two-byte form, as class files need
            if(c != 0 && c < 128) {
                byteBuf[out++] = (byte)c;
            } else if(c < 2048) {
                // Example: char 233 gives 0xC3 then 0xA9. The expression c & 0xbf | 0x80 keeps the
                // low 6 bits with the top bit set, as (c & 0x3f) | 0x80 would.
                byteBuf[out++] = (byte)(0xc0 | c >>> 6);
                byteBuf[out++] = (byte)(c & 0xbf | 0x80);
            } else {
                byteBuf[out++] = (byte)(0xe0 | c >>> 12);
                byteBuf[out++] = (byte)(0x80 | c >>> 6 & 0x3f);
                byteBuf[out++] = (byte)(c & 0xbf | 0x80);
            }
        }
        utf8Length = out;
        // The result reaches addConstant through these static fields rather than through a return
        // value.
        uh = hash;
        un = true;
        return hash;
    }

    /**
     * Copies the access flags and the type triple in slots 4 to 6 of the given field or method
     * into refs[0..3], and always returns 0.
     */
    int applyRef(classmanager manager, int offset, int[] refs, boolean isMethod) {
        int[] refArray = (isMethod) ? methodTable : fieldTable;
        offset *= ((isMethod) ? 17 : 13);
        refs[0] = refArray[offset];
        refs[1] = refArray[offset + 4];
        refs[2] = refArray[offset + 5];
        refs[3] = refArray[offset + 6];
        return 0;
    }

    // Appends one type to descriptorBuffer followed by ')' and returns the position of that ')'.
    int fa(classmanager manager, int fillLength, int[] declarationTable, int dep) {
        byte[] buffer = descriptorBuffer;
        int start = fillLength;
        while(true) {
            try {
                int dims;
                // One array marker byte is written per dimension before the type code.
                if((dims = declarationTable[dep + 2]) != 0) {
                    while(dims-- != 0)
                        buffer[fillLength++] = 91;
                }
                // A class type is followed by its name from manager.classNames and a terminator
                // byte.
                if((buffer[fillLength++] = (byte)declarationTable[dep]) == 76) {
                    byte[] className = manager.classNames[declarationTable[dep + 1]];
                    int length;
                    System.arraycopy(className, 0, buffer, fillLength, length = className.length);
                    fillLength += length;
                    buffer[fillLength++] = 59;
                }
                // The closing byte is written, but its own position is returned, so a following
                // type overwrites it.
                buffer[fillLength] = 41;
                return fillLength;
            } catch(ArrayIndexOutOfBoundsException e) {
                int length;
                // On overflow the buffer grows by 100 bytes, the earlier bytes are copied over,
                // and the type is written again from start.
                byte[] grown = new byte[(length = buffer.length) + 100];
                System.arraycopy(buffer, 0, grown, 0, length);
                buffer = descriptorBuffer = grown;
                fillLength = start;
            }
        }
    }
}
