package jc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A class read from a class file: from a folder or archive on the class path, or from the running
 * JDK's image when the path is a jrt: URI. Its fields and methods are looked up by name, and a
 * member in use gets its Fieldref or Methodref in the pool of the class being compiled; fr and mr
 * cache those indexes. Pool entries the compiler has no use for (tags 15-20) are skipped.
 */
class classfile extends cit {

  /**
   * The whole class file.
   */
  byte data[];

  /**
   * Offset in data of each constant pool entry, at its tag byte.
   */
  int cp[];

  /**
   * 4 ints per field: access, name and descriptor pool indexes, and the offset in data of the
   * pool entry holding its constant value (for a string the Utf8 entry), 0 when there is none.
   * A final field without a constant value is kept without its final flag, so that it is read
   * like any other field.
   */
  int field[];

  int fieldCount;

  /**
   * 3 ints per method: access, name and descriptor pool indexes.
   */
  int method[];

  int methodCount;

  int accessFlags;

  String path;

  InputStream in;

  /**
   * Scratch for one parsed type: code, class index, dimensions.
   */
  int ty[] = new int[3];

  classfile (String path, int idx) {
    this.path = path;
    classRef = -idx;
    classIndex = idx;
  }

  classfile (InputStream in, int idx) {
    this.in = in;
    classRef = -idx;
    classIndex = idx;
  }

  int u2 (int pos) {
    return (data[pos] & 0xff) << 8 | data[pos+1] & 0xff;
  }

  void read (classmanager owner) throws IOException {
    InputStream is = in;
    if (is == null) {
      is = path.startsWith("jrt:") ? Files.newInputStream(Paths.get(URI.create(path)))
				  : new FileInputStream(path);
    }
    try {
      data = is.readAllBytes();
    } finally {
      is.close();
    }
    if (data.length < 10 || u2(0) != 0xcafe || u2(2) != 0xbabe) {
      throw new IOException("not a class file: " + path);
    }
    int n = u2(8);
    cp = new int[n];
    int pos = 10;
    for (int i = 1; i < n; i++) {
      cp[i] = pos;
      switch (data[pos]) {
      case 1:
	pos += 3 + u2(pos+1);
	break;
      case 3: case 4:			// int, float
      case 9: case 10: case 11: case 12:	// refs, name and type
      case 17: case 18:			// dynamic, invokedynamic
	pos += 5;
	break;
      case 5: case 6:			// long and double take two entries
	pos += 9;
	i++;
	break;
      case 7: case 8: case 16: case 19: case 20:
	pos += 3;
	break;
      case 15:				// method handle
	pos += 4;
	break;
      default:
	throw new IOException("bad constant pool tag " + data[pos] + " in " + path);
      }
    }
    accessFlags = u2(pos);
    int superClass = u2(pos+4);
    pos += 8 + 2 * u2(pos+6);
    fieldCount = u2(pos);
    pos += 2;
    field = new int[fieldCount * 4];
    for (int f = 0; f < fieldCount * 4; f += 4) {
      field[f] = u2(pos);
      field[f+1] = u2(pos+2);
      field[f+2] = u2(pos+4);
      int attributes = u2(pos+6);
      pos += 8;
      while (attributes-- > 0) {
	if (sameName(u2(pos), cit.constantValueAttribute, 0, constantValueAttribute.length)) {
	  int at = cp[u2(pos+6)];
	  // a string constant is read as its Utf8 entry
	  field[f+3] = data[at] == 8 ? cp[u2(at+1)] : at;
	}
	pos += 6 + ((data[pos+2] & 0xff) << 24 | (data[pos+3] & 0xff) << 16 | u2(pos+4));
      }
      if (field[f+3] == 0) {
	field[f] &= ~0x10;
      }
    }
    methodCount = u2(pos);
    pos += 2;
    method = new int[methodCount * 3];
    for (int m = 0; m < methodCount * 3; m += 3) {
      method[m] = u2(pos);
      method[m+1] = u2(pos+2);
      method[m+2] = u2(pos+4);
      int attributes = u2(pos+6);
      pos += 8;
      while (attributes-- > 0) {
	pos += 6 + ((data[pos+2] & 0xff) << 24 | (data[pos+3] & 0xff) << 16 | u2(pos+4));
      }
    }
    fr = new int[fieldCount];
    mr = new int[methodCount];
    sc = -1;
    if (superClass != 0) {
      int at = cp[u2(cp[superClass]+1)];
      sc = className(owner, at + 3, u2(at+1));
    }
  }

  /**
   * Resolves a class name held in data, hashed as the byte sum the class manager uses.
   */
  int className (classmanager owner, int start, int length) {
    int hash = 0;
    for (int i = start; i < start + length; i++) {
      hash += data[i] & 0xff;
    }
    int entry[] = {start, length, hash};
    return owner.resolveClassName(data, entry, 0);
  }

  /**
   * Does the Utf8 entry at pool index idx hold these bytes?
   */
  boolean sameName (int idx, byte name[], int offset, int count) {
    int at = cp[idx];
    if (u2(at+1) != count) {
      return false;
    }
    at += 3;
    for (int i = 0; i < count; i++) {
      if (data[at+i] != name[offset+i]) {
	return false;
      }
    }
    return true;
  }

  /**
   * Parses the type at pos in data into ty (code, class index or -1, dimensions) and returns the
   * position after it.
   */
  int parseType (classmanager owner, int pos) {
    int dims = 0;
    while (data[pos] == '[') {
      dims++;
      pos++;
    }
    int code = data[pos++];
    int cls = -1;
    if (code == 'L') {
      int end = pos;
      while (data[end] != ';') {
	end++;
      }
      cls = className(owner, pos, end - pos);
      pos = end + 1;
    }
    ty[0] = code;
    ty[1] = cls;
    ty[2] = dims;
    return pos;
  }

  // A null name is the constructor.
  int lookupIndex (classmanager owner, byte ref_bytes[], int ref_bytesp, int ref_bytesm,
		   int refkey_hash, boolean is_instance) {
    if (ref_bytes == null) {
      ref_bytes = aclass.init;
      ref_bytesp = 0;
      ref_bytesm = aclass.init.length;
    }
    int table[] = is_instance ? method : field;
    int step = is_instance ? 3 : 4;
    int n = is_instance ? methodCount : fieldCount;
    for (int i = 0; i < n; i++) {
      if (sameName(table[i*step+1], ref_bytes, ref_bytesp, ref_bytesm)) {
	return i;
      }
    }
    return -1;
  }

  int resolveConstant (classmanager owner, Object constant, int index, boolean is_instance) {
    aclass target = (constant instanceof aclass) ? (aclass) constant : owner.currentClass;
    if (classRef <= 0) {
      byte name[] = owner.classNames[-classRef];
      classRef = target.addUtf8(name, 0, name.length, 0);
    }
    int k = index * (is_instance ? 3 : 4);
    int table[] = is_instance ? method : field;
    int at = cp[table[k+1]];
    int nameRef = target.addConstant(1, data, at + 3, u2(at+1), 0);
    at = cp[table[k+2]];
    int typeRef = target.addConstant(1, data, at + 3, u2(at+1), 0);
    int nameTypeRef = target.addConstant(12, null, nameRef, typeRef, 0);
    int tag = !is_instance ? 9 : (accessFlags & 0x200) != 0 ? 11 : 10;
    return (is_instance ? mr : fr)[index] = target.addConstant(tag, null, classRef, nameTypeRef, 0);
  }

  int applyRef (classmanager owner, int index, int ref_buffer[], boolean is_instance) {
    int k = index * (is_instance ? 3 : 4);
    int table[] = is_instance ? method : field;
    int pos = cp[table[k+2]] + 3;
    if (is_instance) {
      while (data[pos++] != ')') {
      }
    }
    parseType(owner, pos);
    ref_buffer[0] = table[k];
    ref_buffer[1] = ty[0];
    ref_buffer[2] = ty[1];
    ref_buffer[3] = ty[2];
    return 0;
  }

  /**
   * Checks the arguments (5-int groups from argStart to argEnd) against the parameters of method
   * m and stores each conversion in the group's last int. Returns -1 when they do not fit, 1 when
   * every argument has the parameter's own type, else 0.
   */
  int fit (classmanager owner, int m, int args[], int argStart, int argEnd) {
    int pos = cp[method[m*3+2]] + 4;
    int arg = argStart;
    int exact = 1;
    while (data[pos] != ')') {
      if (arg >= argEnd) {
	return -1;
      }
      pos = parseType(owner, pos);
      int argType = args[arg];
      boolean constant = (argType & 0xff0000) == 327680;
      int code = argType & 0xffff;
      args[arg+4] = 0;
      int conversion = owner.mt(false, false, constant, code, args[arg+1], args[arg+2],
				ty[0], ty[1], ty[2], -1);
      if (conversion < 0) {
	return -1;
      }
      args[arg+4] = conversion;
      if (code != ty[0] || args[arg+2] != ty[2] || code == 'L' && args[arg+1] != ty[1]) {
	exact = 0;
      }
      arg += 5;
    }
    return arg == argEnd ? exact : -1;
  }

  /**
   * Chooses among the methods of that name the first whose parameter types equal the arguments',
   * else the first the arguments convert to, and emits the call through cm. A name found nowhere
   * in the class or its superclasses gives -1. A length of -1 asks for the Methodref of the
   * constructor without arguments alone, which aclass.finish emits itself.
   */
  int mm (int mod, int nextIndex[], int nextIndexOffset, classmanager owner, byte srcBytes[],
	  int offset, int size, int hashcode, int indexArray[], int indexCount, byte out[], int outOffs,
	  boolean flag) {
    int index = lookupIndex(owner, srcBytes, offset, size, hashcode, true);
    int best = -1;
    if (index >= 0) {
      int argStart = indexCount;
      do {
	argStart -= 5;
      } while (indexArray[argStart] >= 0);
      argStart += 5;
      int name = method[index*3+1];
      for (int m = index; m < methodCount; m++) {
	// bridge and synthetic methods repeat others
	if ((method[m*3] & 0x1040) != 0 || method[m*3+1] != name) {
	  continue;
	}
	int fits = fit(owner, m, indexArray, argStart, indexCount);
	if (fits > 0) {
	  best = m;
	  break;
	}
	if (fits == 0 && best < 0) {
	  best = m;
	}
      }
      if (best >= 0) {
	// the conversions stored must be those of the chosen method
	fit(owner, best, indexArray, argStart, indexCount);
      }
    }
    if (best < 0) {
      if (sc >= 0) {
	Object tmp = owner.cs[sc];
	if (!(tmp instanceof cit)) {
	  tmp = owner.loadClass(sc);
	}
	return ((cit) tmp).mm(mod, nextIndex, nextIndexOffset, owner, srcBytes, offset, size,
			      hashcode, indexArray, indexCount, out, outOffs, flag);
      }
      if (srcBytes != null) {
	lexer.printSegment("Can not find method: ", srcBytes, offset, size);
      }
      return -1;
    }
    if (srcBytes == null) {
      // a constructor gives the new object
      ty[0] = 'L';
      ty[1] = classIndex;
      ty[2] = 0;
    } else {
      int pos = cp[method[best*3+2]] + 3;
      while (data[pos++] != ')') {
      }
      parseType(owner, pos);
    }
    nextIndex[nextIndexOffset++] = 0x80000 | ty[0];
    nextIndex[nextIndexOffset++] = ty[1];
    nextIndex[nextIndexOffset] = ty[2];
    int ref = mr[best];
    if (ref == 0) {
      ref = resolveConstant(owner, null, best, true);
    }
    if (size < 0) {
      return ref;
    }
    int access = method[best*3];
    if ((accessFlags & 0x200) != 0 && (access & 8) == 0) {
      access |= 0x200;
    }
    return cm(mod, srcBytes == null, access, indexArray, indexCount, ref, out, outOffs);
  }

} /* end-class classfile */
