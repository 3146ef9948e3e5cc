/*
 * Serializes a JetObject tree into a binary stream: a 32-byte header, a table of 4-byte string
 * lengths, the pooled string bytes, the object-tree body, then optional catalog and extra
 * sections. The stream write method resets all buffers, stores the platform encoding name as
 * string 0, and walks the tree through writeObjectTree, which calls getProperties for each object.
 * Every name and text value is stored once by addString and referred to from the body by a 4-byte
 * big-endian index. Body and string bytes build up in chunks of BUFFER_STEP bytes. flushBodyChunk
 * and addString open new chunks, and the buffers are dropped after each call.
 */
package jet.jetc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

public class JetCWriter {

    /**
     * When true, getProperties lists the properties of the written object itself and compares
     * their values with "" instead of with a freshly built default instance.
     */
    private boolean writeAllValues = false;
    /**
     * Maps each pooled string to its Integer index. It is cleared after every write, so indices
     * restart at 0.
     */
    private Hashtable stringIndex = new Hashtable();
    /**
     * Only bytes 0 to 19 are ever assigned, so bytes 20 to 31 of every header stay zero.
     */
    private byte[] headerBuffer = new byte[32];
    /**
     * Sum of the lengths of finished body chunks. After the tree is written it holds the total
     * body length that writeHeader records.
     */
    private int flushedLength;
    private byte[][] bodyChunks;
    private byte[] currentBody;
    private int[] bodyChunkLengths;
    private int currentBodyLength;
    private int bodyChunkCount;
    private byte[][] stringChunks;
    /**
     * Holds four big-endian bytes per pooled string: the byte length of that string, stored at
     * offset index * 4.
     */
    private byte[] stringLengths;
    private byte[] currentStringChunk;
    private int currentStringChunkLength;
    private int totalStringBytes;
    private int stringCount;
    private int stringChunkCount;
    private String catalogName = null;
    /**
     * Cache from each class to a default instance of it, used by getProperties as the baseline for
     * deciding which values differ.
     */
    Hashtable ch = new Hashtable(30);
    private String currentFileName = null;
    private int catalogNameHash = "CatalogName".hashCode();
    /**
     * Both vectors hold alternating name and value pairs. getProperties fills them while it writes
     * one object's entries and empties them at its start.
     */
    private Vector bytedProperties = new Vector(10);
    private Vector numericProperties = new Vector(10);

    /**
     * getProperties checks for free body room once per this many 9-byte property entries rather
     * than before each one.
     */
    private static final int MAX_WRITE_ONCE = 50;
    /**
     * Several tags share a value, such as TAG_STRING and TAG_INIT (0), or TAG_FLOAT and
     * TAG_CATALOG (5). Value tags appear only inside property entries, while the others mark
     * records, blocks and sections, so they do not clash.
     */
    private static final int TAG_STRING = 0;
    private static final int TAG_INT = 4;
    private static final int TAG_FLOAT = 5;
    private static final int TAG_STRING_REF = 1;
    private static final int TAG_STRING_COPY = 3;
    private static final int TAG_NULL = 2;
    private static final int TAG_INIT = 0;
    private static final int TAG_END = -1;
    private static final int TAG_NAMING = 3;
    private static final int TAG_CATALOG = 5;
    private static final int TAG_BYTED_PROPERTY = 6;

    private static final int TAG_EXTRA = 7;
    private static final int TAG_LONG = 10;
    private static final int TAG_DOUBLE = 11;

    /**
     * Size of normal body chunks and of normal string chunks. flushBodyChunk gives a longer packet
     * a body chunk of its own size.
     */
    private static final int BUFFER_STEP = 5000;
    /**
     * Starting slot count of the chunk tables and their growth step. The length table starts with
     * 4 * 20 bytes.
     */
    private static final int INITIAL_BUFFER_SIZE = 20;

    /**
     * Throws an IllegalArgumentException with the message when the condition is false.
     */
    private void checkCondition(String message, boolean condition) {
        if (!condition) throw new IllegalArgumentException(message);
    }

    /**
     * Writes objects depth first without recursion. Each record holds a nature byte (0 for the
     * root, 2 for a child), the class-name and instance-name indices, a fixed byte, a 4-byte
     * property length, and the properties. The record of each child comes next, then one END byte.
     * Returns the total body length, counting flushed chunks plus the current one.
     */
    private int writeObjectTree(JetObject object, String className, byte[] extra) throws InstantiationException, IllegalAccessException {
        // the root is written with the given class name and its own class name,
        // each child with its class name and its instance name
        Object[] classStack = new Object[20];
        // Parallel stacks, one slot per open level: the parent object, its children vector, and
        // the index of the next child to write.
        Vector[] vectorStack = new Vector[20];
        int[] indexStack = new int[20];
        int classPointer = 0;
        int stackSize = 20;
        JetObject currentObject = object;
        String objectInstanceName = object.getClass().getName();
        int objectNature = TAG_INIT;
        while (true) {
            // 14 bytes of object header plus room for the first batch of property entries.
            int roomRequired = 466;
            if (BUFFER_STEP <= currentBodyLength + roomRequired)
                flushBodyChunk(roomRequired);
            currentBody[currentBodyLength++] = (byte) objectNature;
            int index = addString(className);
            currentBody[currentBodyLength++] = (byte) (index >> 24);
            currentBody[currentBodyLength++] = (byte) (index >> 16);
            currentBody[currentBodyLength++] = (byte) (index >> 8);
            currentBody[currentBodyLength++] = (byte) index;// className
            index = addString(objectInstanceName);
            currentBody[currentBodyLength++] = (byte) (index >> 24);
            currentBody[currentBodyLength++] = (byte) (index >> 16);
            currentBody[currentBodyLength++] = (byte) (index >> 8);
            currentBody[currentBodyLength++] = (byte) index;// instanceName
            currentBody[currentBodyLength++] = (byte) TAG_STRING_REF;
            // the properties may move writing to a new chunk, so keep the place of the length
            byte[] lengthBuffer = currentBody;
            int lengthPosition = currentBodyLength;
            currentBodyLength += 4;// property length place-holder
            // getProperties writes the 9-byte entries followed by any byted and numeric blocks,
            // but it returns only the entry count, so the length covers just the entries. For
            // example, 3 entries give 27.
            int propertyLength = getProperties(currentObject) * (1 + 4 + 4);
            lengthBuffer[lengthPosition++] = (byte) (propertyLength >> 24);
            lengthBuffer[lengthPosition++] = (byte) (propertyLength >> 16);
            lengthBuffer[lengthPosition++] = (byte) (propertyLength >> 8);
            lengthBuffer[lengthPosition++] = (byte) propertyLength;
            // write property length
            Vector vector;
            // With at least one child, no END is written yet: the parent's END follows after all
            // its children.
            if (currentObject instanceof JetContainable && (vector = ((JetContainable) currentObject).getChildren()).size() != 0) {
                // All three stacks grow together by 20 slots, keeping their indices aligned.
                if (classPointer >= stackSize) {
                    // enlarge stacks
                    int newSize = stackSize + 20;
                    Object[] newClass = new Object[newSize];
                    Vector[] newVectors = new Vector[newSize];
                    int[] newIndices = new int[newSize];
                    System.arraycopy(classStack, 0, newClass, 0, stackSize);
					System.arraycopy(vectorStack, 0, newVectors, 0, stackSize);
					System.arraycopy(indexStack, 0, newIndices, 0, stackSize);
                    classStack = newClass;
                    vectorStack = newVectors;
                    indexStack = newIndices;
                    stackSize = newSize;
                }
                classStack[classPointer] = currentObject;
                vectorStack[classPointer] = vector;
                // The next index is 1 because child 0 is written on the next pass.
                indexStack[classPointer++] = 1;
                currentObject = (JetObject) vector.elementAt(0);
                className = currentObject.getClass().getName();
                objectInstanceName = currentObject.getInstName();
                objectNature = 2;// child object
            } else {
                currentBody[currentBodyLength++] = TAG_END;// object end
                // Unwinding writes at most one END per open level.
                roomRequired = classPointer;
                if (BUFFER_STEP <= currentBodyLength + roomRequired + 1)
                    flushBodyChunk(roomRequired + 1);
                while (true) {
                    if (classPointer <= 0) break;
                    vector = vectorStack[classPointer - 1];
                    checkCondition("v != null", vector != null);
                    int indexValue = indexStack[classPointer - 1];
                    // When a level's children are all written, its parent's END is written and the
                    // level is popped. Several levels can close in a row, and the room check above
                    // reserved one byte for each.
                    if (vector.size() <= indexValue) {
                        classPointer--;
                        currentBody[currentBodyLength++] = TAG_END;// end of vector
                        continue;
                    }
                    // The index moves past this child before the next pass writes it.
                    indexStack[classPointer - 1] = indexStack[classPointer - 1] + 1;
                    currentObject = (JetObject) vector.elementAt(indexValue);
                    className = currentObject.getClass().getName();
                    objectInstanceName = currentObject.getInstName();
                    objectNature = 2;// child object
                    break;
                }
            }
            // The stack is empty only after the root's END, which ends the walk.
            if (classPointer <= 0)
                break;
        }
        // naming count for TREE roots
        if (object instanceof JetRootable) {
            Hashtable namingCount = ((JetRootable) object).getNamingCount();
            if (namingCount != null && !namingCount.isEmpty()) {
                // This happens when the flush before unwinding opened a new chunk after the root's
                // END and no open level remained to write into it.
                if (currentBodyLength == 0) {
                    // the last END was written at the end of the previous chunk
                    checkCondition("classBodyBufferPointer >= 2 && classBody[classBodyBufferPointer-1] == currentBodyBuffer", bodyChunkCount >= 2 && bodyChunks[bodyChunkCount - 1] == currentBody);
                    bodyChunks[bodyChunkCount - 2][bodyChunkLengths[bodyChunkCount - 2] - 1] = TAG_NAMING;
                    // substitute END with NAMING
                } else // same buffer
                    currentBody[currentBodyLength - 1] = TAG_NAMING;
                // substitute END with NAMING
                int i = 0;
                int count;
                int stringIndex;
                Enumeration names = namingCount.keys();
                // Room for the 4-byte length, the END byte, one spare byte and a first batch of 50
                // eight-byte name and count pairs.
                int roomRequired = 4 + 4 + 1 + 50 * (4 + 4);
                if (BUFFER_STEP <= currentBodyLength + roomRequired)
                    flushBodyChunk(roomRequired);
                // The pair loop can flush and move to a new chunk, so the length slot is kept by
                // its buffer and offset.
                byte[] lengthBuffer = currentBody;
                int j = currentBodyLength;
                currentBodyLength += 4;// length place holder
                while (names.hasMoreElements()) {
                    String name = (String) names.nextElement();
                    stringIndex = addString(name);
                    count = ((Integer) namingCount.get(name)).intValue();
                    currentBody[currentBodyLength++] = (byte) (stringIndex >> 24);
                    currentBody[currentBodyLength++] = (byte) (stringIndex >> 16);
                    currentBody[currentBodyLength++] = (byte) (stringIndex >> 8);
                    currentBody[currentBodyLength++] = (byte) stringIndex;// name
                    currentBody[currentBodyLength++] = (byte) (count >> 24);
                    currentBody[currentBodyLength++] = (byte) (count >> 16);
                    currentBody[currentBodyLength++] = (byte) (count >> 8);
                    currentBody[currentBodyLength++] = (byte) count;// count
                    // After every 50 pairs, room for the next 50 is checked again.
                    if (++i % 50 == 0) {
                        roomRequired = 4 + 1 + 50 * (4 + 4);
                        if (BUFFER_STEP <= currentBodyLength + roomRequired)
                            flushBodyChunk(roomRequired);
                    }
                }
                // The block length counts only the pairs. For example, 3 names give 24.
                i = i * (4 + 4);// length of block
                lengthBuffer[j++] = (byte) (i >> 24);
                lengthBuffer[j++] = (byte) (i >> 16);
                lengthBuffer[j++] = (byte) (i >> 8);
                lengthBuffer[j++] = (byte) i;// length
                currentBody[currentBodyLength++] = TAG_END;// end of naming block
                return (bodyChunkCount <= 0 ? flushedLength : flushedLength) + currentBodyLength;
            }
        } // root

        return (bodyChunkCount <= 0 ? flushedLength : flushedLength) + currentBodyLength;
    }

    public JetCWriter() {
    }

    /**
     * For writeAllValues, see the field above.
     */
    public JetCWriter(boolean writeAllValues) {
        this.writeAllValues = writeAllValues;
    }

    public void write(JetObject object, String fileName, String tempSubDir) throws WriteFailureException {
        write(object, fileName, tempSubDir, null);
    }

    /**
     * Opens the file and delegates to the stream writer, then closes the file. A failure opening
     * or writing the file is reported with the JET_6 message, and a failure closing it with JET_2.
     */
    public void write(JetObject object, String fileName, String tempSubDir, byte[] extra) throws WriteFailureException {
        checkCondition(" o != null && fileName != null && className != null", object != null && fileName != null && tempSubDir != null);
		// The stream writer puts this name in front of its error messages and clears it when it
		// finishes.
		currentFileName = fileName;
        OutputStream out = null;
        try {
            write(object, out = new FileOutputStream(fileName), tempSubDir, extra);
        } catch (IOException e) {
            throw new WriteFailureException(JResource.getMessage("JET_6", fileName));
        } finally { 
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new WriteFailureException(JResource.getMessage("JET_2", fileName));
                }
            }
        }
    }

    public void write(JetObject object, OutputStream os, String classPath) throws WriteFailureException {
        write(object, os, classPath, null);
    }

    /**
     * Builds the whole body and string pool in memory first, because the header needs their sizes
     * before anything is written to the stream.
     */
    public void write(JetObject object, OutputStream os, String classPath, byte[] extra) throws WriteFailureException {
        checkCondition("o != null && os != null && className != null", object != null && os != null && classPath != null);
        // The per-call buffers are instance fields, so they are used only while this lock is held.
        synchronized (this) {
            totalStringBytes = 0;
            stringCount = 0;
            catalogName = null;
            // Counts start at 1 because the first chunk of each kind is allocated right here.
            bodyChunkCount = 1;
            currentBodyLength = 0;
            flushedLength = 0;
            bodyChunks = new byte[INITIAL_BUFFER_SIZE][];
            currentBody = (bodyChunks[0] = new byte[BUFFER_STEP]);
            bodyChunkLengths = new int[INITIAL_BUFFER_SIZE];
            stringChunkCount = 1;
            currentStringChunkLength = 0;
            stringChunks = new byte[INITIAL_BUFFER_SIZE][];
            currentStringChunk = (stringChunks[0] = new byte[BUFFER_STEP]);
            stringLengths = new byte[4 * INITIAL_BUFFER_SIZE];
            try {
                int i = 0;
                // This becomes string index 0, since the table is empty at the start of each call.
                addString(System.getProperty("file.encoding"));
                // The returned total replaces the running flushed sum, so the header records the
                // full body length.
                flushedLength = writeObjectTree(object, classPath, extra);
                writeHeader(os);
                // write stringLength
                os.write(stringLengths, 0, stringCount * 4);
                // Every string chunk except the last is completely full, because addString fills a
                // chunk before it opens the next, so the whole array can be written.
                for (i = 0; i < stringChunkCount - 1; i++)
                    os.write(stringChunks[i], 0, stringChunks[i].length);
                os.write(stringChunks[stringChunkCount - 1], 0, currentStringChunkLength);
                // write classBody
                for (i = 0; i < bodyChunkCount - 1; i++)
                    os.write(bodyChunks[i], 0, bodyChunkLengths[i]);
                // The last body chunk is written only up to its fill level. The earlier ones use
                // their recorded lengths.
                os.write(bodyChunks[bodyChunkCount - 1], 0, currentBodyLength);
                // write Catalog
                if (catalogName != null && catalogName.length() > 0)
                    writeSection(os, (byte) TAG_CATALOG, catalogName.getBytes());
                if (extra != null && extra.length > 0)
                    writeSection(os, (byte) TAG_EXTRA, extra);
            } catch (UnsupportedEncodingException e2) {
                // Each checked failure is rethrown as a WriteFailureException, prefixed with the
                // file name when a file is being written.
                throw new WriteFailureException((currentFileName == null ? "" : currentFileName + ": ") + e2.getMessage());
            } catch (IOException e1) {
                throw new WriteFailureException((currentFileName == null ? "" : currentFileName + ": ") + e1.getMessage());
            } catch (InstantiationException e3) {
                throw new WriteFailureException((currentFileName == null ? "" : currentFileName + ": ") + e3.getMessage());
            } catch (IllegalAccessException e4) {
                throw new WriteFailureException((currentFileName == null ? "" : currentFileName + ": ") + e4.getMessage());
            } finally {
                // not needed for the next time
                bodyChunks = null;
                bodyChunkLengths = null;
                stringChunks = null;
                stringLengths = null;
                stringIndex.clear();
                // Clearing the cache means default instances are built again for every write.
                ch.clear();
		currentFileName = null;
            }
        }
    }

    /**
     * The header is laid out as: magic (4 bytes), version (4), string block length, string count
     * and body length, each as 4 big-endian bytes.
     */
    private void writeHeader(OutputStream os) throws IOException {
        headerBuffer[0] = (byte) 0xFA;
        headerBuffer[1] = (byte) 0xCE;
        headerBuffer[2] = (byte) 0xFA;
        headerBuffer[3] = (byte) 0xDE;// magic
        headerBuffer[4] = (byte) 0;
        headerBuffer[5] = (byte) 1;
        headerBuffer[6] = (byte) 0;
        headerBuffer[7] = (byte) 3;// version
        // Covers the length table and the string bytes. For example, the strings "a" and "bc" give
        // 4 * 2 + 3 = 11.
        int index = 4 * stringCount + totalStringBytes;
        headerBuffer[8] = (byte) (index >> 24);
        headerBuffer[9] = (byte) (index >> 16);
        headerBuffer[10] = (byte) (index >> 8);
        headerBuffer[11] = (byte) index;// length of string block
        headerBuffer[12] = (byte) (stringCount >> 24);
        headerBuffer[13] = (byte) (stringCount >> 16);
        headerBuffer[14] = (byte) (stringCount >> 8);
        headerBuffer[15] = (byte) stringCount;// number of strings
        headerBuffer[16] = (byte) (flushedLength >> 24);
        headerBuffer[17] = (byte) (flushedLength >> 16);
        headerBuffer[18] = (byte) (flushedLength >> 8);
        headerBuffer[19] = (byte) flushedLength;// length of class tree;
        os.write(headerBuffer, 0, 32);
    }

    /**
     * Writes one 9-byte entry for each simple property whose value differs from the default: name
     * index, tag byte, and 4-byte value. Byte-array properties are written afterwards, then Long
     * and Double properties, each as its own tagged block. Returns the number of 9-byte entries
     * only.
     */
    private int getProperties(JetObject currentObject) throws InstantiationException, IllegalAccessException {
        int propertyCount = 0;
        int j = 0;// simple counter
        // check for CatalogName rootable
        boolean rootable = currentObject instanceof JetRootable;
        int valueTag;
        JetProperty property;
        JetObject defaultObject = (JetObject) ch.get(currentObject.getClass());
        if (defaultObject == null) {
            // A default instance needs a no-argument constructor that newInstance can call. Its
            // exceptions propagate up to write, which wraps them.
            defaultObject = (JetObject) currentObject.getClass().newInstance();
            ch.put(currentObject.getClass(), defaultObject);
        }

        bytedProperties.removeAllElements();
        numericProperties.removeAllElements();

        Enumeration defaultProperties;
        // The property names come either from the written object or from the default instance,
        // depending on writeAllValues.
        if (writeAllValues) {
            defaultProperties = currentObject.getProperties().keys(); // properties of current written object
        } else {
            defaultProperties = defaultObject.getProperties().keys(); // properties of instance-created object
        }
        while (defaultProperties.hasMoreElements()) {
            String propertyName = (String) defaultProperties.nextElement();
            String originValue;
            property = currentObject.nameToProperty(propertyName);
            JetProperty defaultProperty = defaultObject.nameToProperty(propertyName);
            // The hash is checked first to reject most names quickly. The catalog name goes into
            // its own section, not into an entry, and a later rootable object overwrites an
            // earlier value.
            if (rootable && propertyName.hashCode() == catalogNameHash && propertyName.equals("CatalogName")) {
                catalogName = property.toString();
                continue;
            } else if (property instanceof BytedProperty) {
                bytedProperties.addElement(propertyName);
                bytedProperties.addElement(((BytedProperty) property).toByteArray());
                continue;
            }
            int index = addString(propertyName);
            int value = TAG_INIT;
            // When the value comes from another object, the entry stores the index of that
            // object's string form with TAG_STRING_COPY.
            if (property.isChangeByOther()) {
                valueTag = TAG_STRING_COPY;
                value = addString(property.getChangeByObject().toString());
            } else if (defaultProperty instanceof JetReference) {
                originValue = property.toUnitString();
                if (originValue == null) {
                    valueTag = TAG_NULL;
                } else {
                    valueTag = TAG_STRING_REF;
                    value = addString(originValue);
                }
            } else {
                originValue = writeAllValues ? "" : defaultProperty.toUnitString();
                String value1;
                // The entry is skipped when the value is null or equals the baseline. With
                // writeAllValues this drops empty strings.
                if ((value1 = property.toUnitString()) == null || value1.equals(originValue)) {
                    continue;
                } else if (property instanceof Integerable) {
                    if (property.isNull()) {
                        valueTag = TAG_NULL;
                    } else {
                        Object numericObject = property.getObject();
                        if (numericObject != null) {
                            // Long and Double values need 8 bytes, more than an entry holds, so
                            // they are saved for separate blocks.
                            if (numericObject instanceof Double || numericObject instanceof Long) {
                                numericProperties.addElement(propertyName);
                                numericProperties.addElement(numericObject);
                                continue;
                            } else if (numericObject instanceof Float) {
                                valueTag = TAG_FLOAT;
                                // A float is stored as its raw IEEE bits.
                                value = Float.floatToIntBits(((Float) numericObject).floatValue());
                            } else {
                                valueTag = TAG_INT;
                                value = ((Integerable) property).getInt();
                            }
                        } else {//when numericObject == null
                            // The value stays 0 here.
                            valueTag = TAG_INT;
                        }
                    }
                } else { // STRING
                    // The tag depends on whether the default value is null, but the string index
                    // of the actual value is written in both cases.
                    if (originValue == null) {
                        valueTag = TAG_NULL;
                    } else {
                        valueTag = TAG_STRING;
                    }
                    value = addString(value1);
                }
            }
            // Once the counter reaches 50, room for 50 more entries plus a byte is reserved and
            // the count moves into propertyCount.
            j++;
            if (j >= MAX_WRITE_ONCE) {
                int roomRequired = 1 + MAX_WRITE_ONCE * (4 + 1 + 4);
                if (BUFFER_STEP < currentBodyLength + roomRequired)
                    flushBodyChunk(roomRequired);
                propertyCount += j;
                j = 0;
            }
            currentBody[currentBodyLength++] = (byte) (index >> 24);
            currentBody[currentBodyLength++] = (byte) (index >> 16);
            currentBody[currentBodyLength++] = (byte) (index >> 8);
            currentBody[currentBodyLength++] = (byte) index;// propertyName
            currentBody[currentBodyLength++] = (byte) valueTag;// value type
            currentBody[currentBodyLength++] = (byte) (value >> 24);
            currentBody[currentBodyLength++] = (byte) (value >> 16);
            currentBody[currentBodyLength++] = (byte) (value >> 8);
            currentBody[currentBodyLength++] = (byte) value;// value
        }

        // Adds the last partial batch so that the returned count includes every entry written.
        if (j != 0) {
            propertyCount += j;
            j = 0;
        }

        int lengthOfProperties;
        // Block layout: tag 6, a 4-byte length (4 + data size), the name index, then the raw
        // bytes. A 10-byte array gives length 14 and 19 bytes in total.
        if ((lengthOfProperties = bytedProperties.size()) > 0) {
            int i = 0, roomRequired;
            do {
                String propertyName = (String) bytedProperties.elementAt(i++);
                // The vector holds name and value pairs, so each name must be followed by its
                // array.
                checkCondition("j < i", i < lengthOfProperties);
                byte[] byteArray = (byte[]) bytedProperties.elementAt(i++);
                roomRequired = 4 + 4 + byteArray.length;
                // The room needed is the tag byte plus 4 + 4 + the array length.
                if (BUFFER_STEP < currentBodyLength + roomRequired + 1)
                    flushBodyChunk(roomRequired + 1);
                roomRequired -= 4;// length of name and bytes
                currentBody[currentBodyLength++] = (byte) TAG_BYTED_PROPERTY;
                currentBody[currentBodyLength++] = (byte) (roomRequired >> 24);
                currentBody[currentBodyLength++] = (byte) (roomRequired >> 16);
                currentBody[currentBodyLength++] = (byte) (roomRequired >> 8);
                currentBody[currentBodyLength++] = (byte) (roomRequired);// length
                valueTag = addString(propertyName);
                currentBody[currentBodyLength++] = (byte) (valueTag >> 24);
                currentBody[currentBodyLength++] = (byte) (valueTag >> 16);
                currentBody[currentBodyLength++] = (byte) (valueTag >> 8);
                currentBody[currentBodyLength++] = (byte) (valueTag);
                System.arraycopy(byteArray, 0, currentBody, currentBodyLength, byteArray.length);
                currentBodyLength += byteArray.length;
            } while (i < lengthOfProperties);
        }

        int roomRequired;
        // Numeric blocks follow all byted blocks. Each is a tag, a length of 12 (4 for the name
        // index, 8 for the value), the name index and 8 big-endian value bytes.
        if ((lengthOfProperties = numericProperties.size()) > 0) {
            int i = 0;
            do {
                String propertyName = (String) numericProperties.elementAt(i++);
                checkCondition("j < i", i < lengthOfProperties);
                Object numericObject = numericProperties.elementAt(i++);
                roomRequired = 4 + 4 + 8;
                if (BUFFER_STEP < currentBodyLength + 1 + roomRequired)
                    flushBodyChunk(1 + roomRequired);
                roomRequired -= 4;// length of name and value
                // tag for Longs or Doubles
                currentBody[currentBodyLength++] = numericObject instanceof Long ? (byte) TAG_LONG : (byte) TAG_DOUBLE;
                currentBody[currentBodyLength++] = (byte) (roomRequired >> 24);
                currentBody[currentBodyLength++] = (byte) (roomRequired >> 16);
                currentBody[currentBodyLength++] = (byte) (roomRequired >> 8);
                currentBody[currentBodyLength++] = (byte) (roomRequired);// length
                valueTag = addString(propertyName);
                currentBody[currentBodyLength++] = (byte) (valueTag >> 24);
                currentBody[currentBodyLength++] = (byte) (valueTag >> 16);
                currentBody[currentBodyLength++] = (byte) (valueTag >> 8);
                currentBody[currentBodyLength++] = (byte) (valueTag);
                // A Double is stored as its raw IEEE bits. For example, Long 1 is written as seven
                // zero bytes followed by 01.
                long longValue = numericObject instanceof Long ? ((Long) numericObject).longValue() : Double.doubleToLongBits(((Double) numericObject).doubleValue());
                currentBody[currentBodyLength++] = (byte) (longValue >> 56);
                currentBody[currentBodyLength++] = (byte) (longValue >> 48);
                currentBody[currentBodyLength++] = (byte) (longValue >> 40);
                currentBody[currentBodyLength++] = (byte) (longValue >> 32);
                currentBody[currentBodyLength++] = (byte) (longValue >> 24);
                currentBody[currentBodyLength++] = (byte) (longValue >> 16);
                currentBody[currentBodyLength++] = (byte) (longValue >> 8);
                currentBody[currentBodyLength++] = (byte) (longValue);
            } while (i < lengthOfProperties);
        }
        return propertyCount;
    }

    /**
     * Starts a fresh chunk only when the current one lacks packetExpectedLength + 1 bytes. The old
     * chunk stays in bodyChunks, so saved length positions in it remain valid. The chunk table
     * grows by 20. A packet that does not fit BUFFER_STEP gets a chunk of its own size.
     */
    private void flushBodyChunk(int packetExpectedLength) {
        // Because this check is made here, callers may call the method even when the packet might
        // already fit.
        if (BUFFER_STEP <= currentBodyLength + packetExpectedLength + 1) {
            // The finished chunk's fill level is recorded for output, and its length is added to
            // the running body total.
            bodyChunkLengths[bodyChunkCount - 1] = currentBodyLength;
            flushedLength += currentBodyLength;
            if (bodyChunkCount >= bodyChunks.length) {
                byte[][] tempChunk = new byte[bodyChunks.length + INITIAL_BUFFER_SIZE][];
                int[] tempLengths = new int[bodyChunks.length + INITIAL_BUFFER_SIZE];
                System.arraycopy(bodyChunks, 0, tempChunk, 0, bodyChunks.length);
                System.arraycopy(bodyChunkLengths, 0, tempLengths, 0, bodyChunks.length);
                bodyChunks = tempChunk;
                bodyChunkLengths = tempLengths;
            }
            // For example, a 6000-byte packet gets a 6001-byte chunk.
            byte[] creating = new byte[Math.max(BUFFER_STEP, packetExpectedLength + 1)];
            bodyChunks[bodyChunkCount++] = creating;
            currentBody = creating;
            currentBodyLength = 0;
        }
    }

    /**
     * Returns the pool index of the string, adding it if it is new. Equal strings share one index,
     * and new ones get consecutive indices starting at 0.
     */
    private int addString(String string) {
        checkCondition("s != null", string != null);
        Object index_ = stringIndex.get(string);
        if (index_ == null) {
            // The index is recorded before the bytes are stored, so it equals the position of this
            // string's entry in the length table.
            stringIndex.put(string, new Integer(stringCount));
            // save strings in an array and note the index.
            byte[] bytes = string.getBytes();
            int length = bytes.length;
            totalStringBytes += length;
            int room = BUFFER_STEP - currentStringChunkLength;
            if (length <= room) {
                System.arraycopy(bytes, 0, currentStringChunk, currentStringChunkLength, length);
                currentStringChunkLength += length;
            } else {
                if (room > 0) {
                    System.arraycopy(bytes, 0, currentStringChunk, currentStringChunkLength, room);
                }
                int remaining = length - room;
                byte[] fresh = new byte[(remaining < BUFFER_STEP ? BUFFER_STEP : remaining)];
                System.arraycopy(bytes, room, fresh, 0, remaining);
                if (stringChunkCount + 1 >= INITIAL_BUFFER_SIZE) {
                    byte[][] bigger = new byte[stringChunkCount + INITIAL_BUFFER_SIZE + (remaining >= BUFFER_STEP ? 1 : 0)][];
                    System.arraycopy(stringChunks, 0, bigger, 0, stringChunkCount);
                    stringChunks = bigger;
                }
                stringChunks[stringChunkCount++] = (fresh);
                // A remainder of BUFFER_STEP bytes or more fills a chunk of exactly its size, so
                // an empty chunk is added after it to receive the next string.
                if (remaining >= BUFFER_STEP) {
                    fresh = new byte[BUFFER_STEP];
                    stringChunks[stringChunkCount++] = (fresh);
                    currentStringChunkLength = 0;
                } else {
                    currentStringChunkLength = remaining;
                }
                currentStringChunk = fresh;
            }
            // The length table grows by 20 slots of 4 bytes each once every slot is used.
            if (stringCount >= (stringLengths.length >> 2)) {
                byte[] largerLengths = new byte[stringLengths.length + 4 * INITIAL_BUFFER_SIZE];
                System.arraycopy(stringLengths, 0, largerLengths, 0, stringLengths.length);
                stringLengths = largerLengths;
            }
            int tempLength = stringCount << 2;
            stringLengths[tempLength++] = (byte) (length >> 24);
            stringLengths[tempLength++] = (byte) (length >> 16);
            stringLengths[tempLength++] = (byte) (length >> 8);
            stringLengths[tempLength] = (byte) length;
            return stringCount++;
        } else {
            // previous index of string : sharing string
            return ((Integer) index_).intValue();
        }
    }

    /**
     * Writes a tag byte, a 4-byte length equal to the data length plus 4, then the data. For
     * example, a 3-byte catalog name is written with length 7, 8 bytes in all.
     */
    private void writeSection(OutputStream os, byte tag, byte[] sectionBody) throws IOException {
        checkCondition("content != null", sectionBody != null);
        byte[] code = new byte[5];
        int len = sectionBody.length + 4;
        code[0] = tag;
        code[1] = (byte) (len >> 24);
        code[2] = (byte) (len >> 16);
        code[3] = (byte) (len >> 8);
        code[4] = (byte) len;
        os.write(code);
        os.write(sectionBody);
    }

}
