/*
 * Keeps the compiler's class registry and name table, and encodes constant loads and type
 * conversions as packed bytecode. Names are groups of offset, length and byte-sum hash;
 * resolveEntry turns a group into a class index through resolveClassName or resolveQualifiedName.
 * Those two search the known-name maps, the registered package prefixes, zip files and disk, and
 * append new classes to the parallel cs, classNames, classHashes and zipFiles arrays. Classes are
 * parsed lazily by loadClass when mt walks a superclass chain. compileFile parses a source file,
 * whose declarations arrive through addClassEntry, then finishes and writes each class; the
 * load-code helpers add constants to currentClass, so it must be set first.
 */
package jc;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class classmanager
{
	// current package prefix: offset, length (with trailing '/') and hash
	int ps;
	int pl;
	int ph;
	/**
	 * Four ints per name: offset into the source buffer, length, byte-sum hash, and 1 when
	 * resolveEntry must use resolveQualifiedName; once resolved, the offset slot holds -1 minus
	 * the class index.
	 */
	int[] entries=new int[80];
	int entryCount=0;
	/**
	 * Registered package prefixes, each ending in '/' with spare room after it;
	 * resolveQualifiedName appends a simple name in place and grows a buffer that is too short.
	 */
	byte[][] nameBuffers=new byte[10][];
	/**
	 * Two ints per prefix, its length including the '/' and its byte-sum hash, hence twice the
	 * slots of nameBuffers.
	 */
	int[] nameBufferSizes=new int[20];
	int nameBufferCount=0;
	/**
	 * Indexed by class number: an unread location (a String path or a ZipEntry), or the parsed or
	 * declared class object. classNames and classHashes run parallel and grow with it by 50.
	 */
	Object[] cs=new Object[50];
	byte[][] classNames=new byte[50][];
	int[] classHashes=new int[50];
	/**
	 * ZipFile for each class index, read by loadClass at that same index; grown by 30 before each
	 * zip search so slot classCount exists.
	 */
	ZipFile[] zipFiles=new ZipFile[30];
	int classCount=0;
	/**
	 * Maps simple names, keyed by offset, length and hash into the source buffer rather than
	 * copied bytes, to class indexes.
	 */
	knowncs knownClasses=new knowncs();
	/**
	 * Maps full slash-separated names to class indexes.
	 */
	KeywordTable keywords=new KeywordTable();
	/**
	 * Static scratch group shared by every instance; the constructor reuses it for the three core
	 * lookups.
	 */
	static int[] cn=new int[3];
	compiler cp;
	Vector classes=new Vector(3);
	/**
	 * Receives the constants added by the load-code helpers and mt.
	 */
	aclass currentClass;

	/**
	 * Replaces the location stored at index with the parsed classfile, so each class file is read
	 * once; on IOException it prints the location and returns null, leaving the slot as it was.
	 */
	cit loadClass(int index)
	{
		Object entry=cs[index];
		try
		{
			classfile result;

			if (entry instanceof String)
				result=new classfile((String)entry,index);
			else
				result=new classfile(zipFiles[index].getInputStream((ZipEntry)entry),index);
			result.read(this);
			cs[index]=result;
			return result;
		}
		catch (IOException e)
		{
			System.err.println("Error in reading "+entry);
			return null;
		}
	}

	/**
	 * Makes c the class compiled or written. The pool indexes cached in every class read or
	 * compiled point into the pool of the class before, so they are forgotten.
	 */
	void use(aclass c)
	{
		currentClass=c;
		// Only slots holding cit instances have cached indexes; unread locations are skipped.
		for (int i=0;i<classCount;i++)
			if (cs[i] instanceof cit)
				((cit)cs[i]).clear();
	}

	/**
	 * Rewrites the dotted package name at entries[offset], entries[offset+1] in buf to slash form
	 * and records it as the current prefix used by addClassEntry. A '/' is written into buf just
	 * past the name, so buf needs a spare byte there, and pl and ph both include it. Example:
	 * "a.b" becomes "a/b/" with pl 4 and ph 97+47+98+47=289.
	 */
	void normalizeName(int[] entries,int offset,byte[] buf)
	{
		int hash=0;

		int pos=ps=entries[offset++];
		int length=pl=entries[offset];
		int end=pos+length;
		while (pos<end)
		{
			int b;

			if ((b=buf[pos])=='.')
			{
				buf[pos]='/';
				b='/';
			}
			hash+=b&0xff;
			pos++;
		}
		buf[pos]='/';
		ph=hash+'/';
		pl++;
	}

	/**
	 * Returns instruction bytes packed into an int, first byte highest, the format mt builds on.
	 * Zero bits and the two jparser values use one-byte fconst; others become a tag 4 (float) pool
	 * entry, e.g. index 7 gives ldc 0x1207 and index 300 gives ldc_w 0x13012C.
	 */
	int floatLoadCode(int val)
	{
		int result;

		if (val==0)
			result=11;	// fconst_0
		else if (val==jparser.f1)
			result=12;	// fconst_1
		else if (val==jparser.f2)
			result=13;	// fconst_2
		else
		{
			int index=currentClass.addConstant(4,null,0,val,0);

			if (index<255)
				result=18<<8|index;	// ldc
			else
				result=(19<<8|index>>8)<<8|(index&0xff);	// ldc_w
		}
		return result;
	}

	int longLoadCode(int valHigh,int valLow)
	{
		// The low word is masked so its sign does not spread into the high word.
		long val=((long)valHigh<<32)|((long)valLow&0xffffffffL);
		int result;

		// 0 and 1 map to lconst_0 and lconst_1 as 9+val; any other value becomes a tag 5 (long)
		// pool entry loaded by the three-byte ldc2_w.
		if (val==0||val==1)
			result=(int)(9+val);	// lconst_0 / lconst_1
		else
		{
			int index=currentClass.addConstant(5,null,valHigh,valLow,0);
			result=20<<16|index;	// ldc2_w
		}
		return result;
	}

	/**
	 * Registers java/lang/ as the first package prefix, then resolves Object, String and
	 * StringBuffer, which must receive class indexes 0, 1 and 2; mt treats target index 0 as
	 * Object.
	 */
	classmanager(compiler compiler)
	{
		this.cp=compiler;
		byte[] bc0={'j','a','v','a','/','l','a','n','g','/'};
		// Passing one byte less than the array lets addNameEntry write the trailing '/' back over
		// the last byte.
		addNameEntry(bc0,0,bc0.length-1);
		int[] hb=cn;
		byte[] bc1={'j','a','v','a','/','l','a','n','g','/','O','b','j','e','c','t'};

		hb[0]=0;
		hb[1]=bc1.length;
		int hash;
		if ((hash=resolveClassName(bc1,hb,0))<0)
			throw new Error("Can not find class \"java/lang/Object\"");
		Asserts.check(hash==0,"hash == 0");
		byte[] bc2={'j','a','v','a','/','l','a','n','g','/','S','t','r','i','n','g'};

		hb[0]=0;
		hb[1]=bc2.length;
		if ((hash=resolveClassName(bc2,hb,0))<0)
			throw new Error("Can not find class \"java/lang/String\"");
		Asserts.check(hash==1,"hash == 1");
		byte[] bc3={'j','a','v','a','/','l','a','n','g','/','S','t','r','i','n','g','B','u','f','f','e','r'};

		hb[0]=0;
		hb[1]=bc3.length;
		if ((hash=resolveClassName(bc3,hb,0))<0)
			throw new Error("Can not find class \"java/lang/StringBuffer\"");
		Asserts.check(hash==2,"hash == 2");
	}

	/**
	 * Returns the start of the group for buf[offset..offset+length), appending one when no group
	 * has the same hash, length and bytes. Stored offsets are read back from the same buf, so all
	 * groups must refer to one buffer. A match returns the existing group with its own flag,
	 * whatever flag is passed. The scan is linear, comparing bytes only when hash and length
	 * agree.
	 */
	int findOrAddName(boolean flag,byte[] buf,int offset,int length,int hash)
	{
		int entryCount=this.entryCount;
		int[] entries=this.entries;

		for (int i=0;i<entryCount;i+=4)
		{
			if (entries[i+2]==hash)
			{
				if (entries[i+1]==length)
				{
					int end=offset+length;
					int k=entries[i];
					int j=offset;

					while (j<end&&buf[k++]==buf[j])
						j++;
					if (j>=end)
						return i;
				}
			}
		}
		int index=entryCount;
		int oldSize=this.entries.length;
		if (index>=oldSize)
		{
			int[] entries2=new int[oldSize+80];
			System.arraycopy(this.entries,0,entries2,0,oldSize);
			this.entries=entries=entries2;
		}
		entries[index++]=offset;
		entries[index++]=length;
		entries[index++]=hash;
		entries[index++]=flag?1:0;
		this.entryCount=index;
		return index-4;
	}

	/**
	 * Resolves a simple name: first as already known, then as a file under the bare name, then
	 * under each registered prefix in order. Returns the first match's class index, or -1 after
	 * printing the name and a stack trace.
	 */
	int resolveQualifiedName(byte[] buf,int[] entries,int offset)
	{
		int candidate=knownClasses.get(buf,entries[offset],entries[offset+1],entries[offset+2],buf);
		if (candidate>=0)
			return candidate;
		String fileName=new String(buf,entries[offset],entries[offset+1]);
		Object entry=cp.findOnDisk(fileName);
		if (entry!=null)
		{
			int index=classCount++;
			int length=cs.length;

			if (index==length)
			{
				Object[] resolvedClasses2=new Object[length+50];
				System.arraycopy(cs,0,resolvedClasses2,0,length);
				cs=resolvedClasses2;
				byte[][] classNames2=new byte[length+50][];
				System.arraycopy(classNames,0,classNames2,0,length);
				classNames=classNames2;
				int[] classHashes2=new int[length+50];
				System.arraycopy(classHashes,0,classHashes2,0,length);
				classHashes=classHashes2;
			}
			cs[index]=entry;
			// A class found under its bare name is stored under that name in both maps.
			classHashes[index]=entries[offset+2];
			knownClasses.put(entries[offset],entries[offset+1],entries[offset+2],index);
			byte[] nameArr=fileName.getBytes();
			keywords.put(classNames[index]=nameArr,entries[offset+2],index);
			return index;
		}
		int comparisons=nameBufferCount;
		int nameLength=entries[offset+1];
		byte[][] nameBuffers=this.nameBuffers;
		int[] nameBufferSizes=this.nameBufferSizes;
		int start=entries[offset];
		int nameHash=entries[offset+2];
		int classCount=this.classCount;
		ZipFile[] zipFiles=this.zipFiles;
		if (classCount==zipFiles.length)
		{
			ZipFile[] zipFiles2=new ZipFile[classCount+30];
			System.arraycopy(zipFiles,0,zipFiles2,0,classCount);
			this.zipFiles=zipFiles=zipFiles2;
		}
		// try each registered package prefix in front of the name
		for (int i=0;i<comparisons;i++)
		{
			byte[] buf2=nameBuffers[i];
			// The prefix length includes its '/', so the name is copied right after it.
			int length=nameBufferSizes[i*2];
			int fullLength=length+nameLength;
			if (fullLength>buf2.length)
			{
				byte[] buf3=new byte[fullLength];
				nameBuffers[i]=buf3;
				System.arraycopy(buf2,0,buf3,0,length);
				buf2=buf3;
			}
			System.arraycopy(buf,start,buf2,length,nameLength);
			// Byte-sum hashes add, so prefix hash plus name hash is the hash of the joined name
			// without rescanning it.
			int hash=nameHash+nameBufferSizes[i*2+1];
			int index=keywords.get(buf2,0,fullLength,hash);
			if (index>=0)
			{
				// Caching the simple name lets the next lookup skip the prefix search.
				knownClasses.put(start,nameLength,nameHash,index);
				return index;
			}
			fileName=new String(buf2,0,fullLength);
			// For prefixed names zip files are searched before the disk.
			if ((entry=cp.findInZip(fileName,zipFiles,classCount))==null)
				entry=cp.findOnDisk(fileName);
			if (entry!=null)
			{
				int index2=this.classCount++;
				int length2=cs.length;

				if (index2==length2)
				{
					Object[] resolvedClasses2=new Object[length2+50];
					System.arraycopy(cs,0,resolvedClasses2,0,length2);
					cs=resolvedClasses2;
					byte[][] classNames2=new byte[length2+50][];
					System.arraycopy(classNames,0,classNames2,0,length2);
					classNames=classNames2;
					int[] classHashes2=new int[length2+50];
					System.arraycopy(classHashes,0,classHashes2,0,length2);
					classHashes=classHashes2;
				}
				knownClasses.put(start,nameLength,nameHash,index2);
				byte[] nameArr=new byte[fullLength];
				System.arraycopy(buf2,0,nameArr,0,fullLength);
				keywords.put(nameArr,hash,index2);
				cs[index2]=entry;
				classNames[index2]=nameArr;
				classHashes[index2]=hash;
				return index2;
			}
		}
		lexer.printSegment("Can not find class: ",buf,entries[offset],entries[offset+1]);
		(new Exception()).printStackTrace();
		return -1;
	}

	/**
	 * Lexes and parses the file; declarations register aclass objects in classes, and each is then
	 * finished with currentClass set to it, since the constant helpers write there. Class files go
	 * next to the input, named from the class name bytes in the source plus ".c_"; with no parent
	 * directory the name is relative. An IOException prints its message and gives false.
	 */
	boolean compileFile(String inputString)
	{
		try
		{
			lexer lexer=new lexer();
			lexer.read(inputString);
			jparser jparser=new jparser();
			jparser.compileBody(false,this,lexer,true,false,false,-1,false,null,-1,null,0);
			int aCount=classes.size();
			// A syntax error or a class that does not finish stops before anything is written.
			boolean ok=jparser.errorCount==0;
			for (int i=0;ok&&i<aCount;i++)
			{
				currentClass=(aclass)classes.elementAt(i);
				ok=currentClass.finish(this,jparser,lexer)&&jparser.errorCount==0;
			}
			if (!ok)
				return false;
			String parent=(new File(inputString)).getParent();
			String par2="";
			if (parent!=null&&!parent.endsWith(File.separator))
				par2=parent+File.separator;
			for (int k=0;k<aCount;k++)
			{
				aclass aClass=(aclass)classes.elementAt(k);
				String outStr=new String(lexer.source,aClass.initDescriptor[0],aClass.initDescriptor[1]);
				aClass.write(inputString,par2+outStr+".c_",this,lexer.source);
			}
			return true;
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
			return false;
		}
	}

	int doubleLoadCode(int dvh,int dvl)
	{
		// Only all-zero bits count as zero, so -0.0 goes to the pool; dconst_1 is chosen by the
		// high word alone. Other values become a tag 6 (double) pool entry loaded by ldc2_w.
		long value=(((long)dvh&0xffffffffL)<<32)|((long)dvl&0xffffffffL);
		int result;

		if (value==0)
			result=14;	// dconst_0
		else if (dvh==jparser.d1)
			result=15;	// dconst_1
		else
		{
			int index=currentClass.addConstant(6,null,dvh,dvl,0);
			result=20<<16|index;	// ldc2_w
		}
		return result;
	}

	/**
	 * Registers a class or interface declared in the source (264 marks a class) as the next class
	 * index and makes it currentClass. The simple name goes into knownClasses; the full name, the
	 * prefix set by normalizeName followed by the simple name, goes into keywords with the summed
	 * hash. With no package pl is 0 and the simple name alone is used.
	 */
	void addClassEntry(byte[] buf,int offset1,int tkclass,int[] entries,
						int offset2,int length,int[] entries2,int offset3)
	{
		Asserts.check(tkclass==264||tkclass==283,
				  "cf == keywords.TKCLASS || cf == keywords.TKINTERFACE");
		int index=classCount++;
		int length1=cs.length;
		if (index==length1)
		{
			Object[] resolvedClasses2=new Object[length1+50];
			System.arraycopy(cs,0,resolvedClasses2,0,length1);
			cs=resolvedClasses2;
			byte[][] classNames2=new byte[length1+50][];
			System.arraycopy(classNames,0,classNames2,0,length1);
			classNames=classNames2;
			int[] classHashes2=new int[length1+50];
			System.arraycopy(classHashes,0,classHashes2,0,length1);
			classHashes=classHashes2;
		}
		knownClasses.put(entries[offset2],entries[offset2+1],entries[offset2+2],index);
		classes.addElement(cs[index]=currentClass=new aclass(offset1,tkclass==264,
				entries,offset2,length,entries2,offset3,index));
		byte[] nameArray=new byte[entries[offset2+1]+pl];
		int hash=entries[offset2+2];
		if (pl>0)
		{
			System.arraycopy(buf,ps,nameArray,0,pl);
			hash+=ph;
		}
		System.arraycopy(buf,entries[offset2],nameArray,pl,entries[offset2+1]);
		keywords.put(nameArray,hash,index);
		classHashes[index]=hash;
		classNames[index]=nameArray;
	}

	/**
	 * Works out how a value of frType/frDimL/frDimH converts to toType/toDimL/toDimH, letters as
	 * in descriptors. For a reference, dimL is a class index and dimH the array depth; for a
	 * constant the words carry the value, high word in frDimL. Returns -1 when refused, 0 when no
	 * instruction is needed, packed instruction bytes (first highest), 1 for a reference constant,
	 * or a pool index when constIndex is not -1. If bit 0x10 of constIndex is clear, a zero value
	 * returns 0 with no pool entry.
	 */
	int mt(boolean reportOnError,boolean emitCode,boolean constValue,
				   int frType,int frDimL,int frDimH,
				   int toType,int toDimL,int toDimH,int constIndex)
	{
		int code=0;

		if ((!constValue)&&frType==toType&&frDimL==toDimL&&frDimH==toDimH)
			return 0;
		boolean useConstPool=constIndex!=-1;
		// The primitive switch runs only when the target is no array and the source is no array or
		// a non-reference constant; other cases fall to the checks after it.
		if (toDimH==0&&(frDimH==0||(constValue&&frType!='L')))
		{
			switch (toType)
			{
				case 'B':
					if (frType!='B'&&frType!='I'&&frType!='C'&&frType!='S')
					{
						if (emitCode)
						{
							if (frType=='J')
							{
								if (constValue)
									code=longLoadCode(frDimL,frDimH)<<8;
								code|=0x88;	// l2i
								frType='I';
							}
							if (frType=='D')
							{
								if (constValue)
									code=doubleLoadCode(frDimL,frDimH)<<8;
								code|=0x8e;	// d2i
								frType='I';
							}
							if (frType=='F')
							{
								if (constValue)
									code=floatLoadCode(frDimH)<<8;
								code|=0x8b;	// f2i
								frType='I';
							}
							// Example: a long variable gives code 0x88, shifted to 0x8800, so the
							// result is 0x880091, l2i then i2b.
							int shifted=code<<8;
							// Only int can go through i2b, so any source still not int after the
							// long, double and float steps is refused.
							if (frType!='I')
								return -1;
							return shifted|0x91;	// i2b
						}
						if (reportOnError)
							System.err.println("can not convert "+(char)frType+" to byte");
						(new Exception()).printStackTrace();
						return -1;
					}
					if (constValue)
					{
						if (useConstPool)
						{
							if ((constIndex&0x10)==0&&frDimH==0)
								return 0;
							return currentClass.addConstant(3,null,0,frDimH,0);
						}
						int result=intLoadCode(frDimH);
						// A constant that fits a byte needs only its load; a wider one is narrowed
						// with i2b when emitCode is set, e.g. 200 gives 0x1100C8, then 0x1100C891.
						if (frDimH>=-128&&frDimH<=127)
							return result;
						if (emitCode)
							return result<<8|0x91;
						if (reportOnError)
							System.err.println("Can not convert constant "+frDimH+
									" to short.");
						return -1;
					}
					// A variable of int, char or short narrows with one i2b (145).
					if (emitCode)
						return 145;	// i2b
					if (reportOnError)
						System.err.println("can not convert "+(char)frType+" to byte");
					(new Exception()).printStackTrace();
					return -1;
				case 'C':
				case 'S':
					// Entered for every non-constant source and for constants not of an int type.
					if (frType!='I'&&frType!='B'&&frType!='C'&&frType!='S'||!constValue)
					{
						// byte widens to short with no instruction
						if (frType=='B'&&toType=='S')
							return 0;
						if (emitCode)
						{
							if (frType=='J')
							{
								if (constValue)
									code=longLoadCode(frDimL,frDimH)<<8;
								code|=0x88;	// l2i
								frType='I';
							}
							if (frType=='D')
							{
								if (constValue)
									code=doubleLoadCode(frDimL,frDimH)<<8;
								code|=0x8e;	// d2i
								frType='I';
							}
							if (frType=='F')
							{
								if (constValue)
									code=floatLoadCode(frDimH)<<8;
								code|=0x8b;	// f2i
								frType='I';
							}
							int shifted=code<<8;
							// byte, short and char are ints on the stack
							if (frType!='I'&&frType!='B'&&frType!='C'&&frType!='S')
								return -1;
							return shifted|(toType=='C'?0x92:0x93);	// i2c : i2s
						}
						if (reportOnError)
							System.err.println("can not convert "+(char)frType+" to short");
						return -1;
					}
					if (useConstPool)
					{
						if ((constIndex&0x10)==0&&frDimH==0)
							return 0;
						return currentClass.addConstant(3,null,0,frDimH,0);
					}
					// Without emitCode, a constant whose type is not char is refused for char.
					if (toType=='C'&&!emitCode&&frType!='C')
						return -1;
					// Example: -5 gives bipush 0x10FB, 300 gives sipush 0x11012C; a char is never
					// negative, and a value out of range is loaded and then narrowed.
					if (frDimH<128&&frDimH>(toType=='C'?-1:-129))
						return 16<<8|frDimH&0xff;	// bipush
					if (frDimH>=(toType=='C'?0:-32768)&&frDimH<=32767)
						return 17<<16|frDimH&0xffff;	// sipush
					if (emitCode)
						return intLoadCode(frDimH)<<8|(toType=='C'?0x92:0x93);	// i2c : i2s
					if (reportOnError)
						System.err.println("Can not convert constant "+frDimH+
								" to short.");
					return -1;
				case 'D':
					if (frType=='D'&&constValue)
					{
						if (useConstPool)
						{
							if ((constIndex&0x10)==0&&
									((long)frDimL<<32|frDimH&0xffffffffL)==0)
								return 0;
							return currentClass.addConstant(6,null,frDimL,frDimH,0);
						}
						return doubleLoadCode(frDimL,frDimH);
					}
					// Long and float widen to double; these instructions are returned without
					// checking emitCode.
					if (frType!='I'&&frType!='S'&&frType!='B'&&frType!='C')
					{
						if (frType=='J')
						{
							if (constValue)
							{
								if (useConstPool)
								{
									long lDim=((long)frDimL<<32)|(frDimH&0xffffffffL);
									if ((constIndex&0x10)==0&&lDim==0)
										return 0;
									// The pool holds the long's value as a double, e.g. 3L becomes
									// 3.0, so no l2d is needed.
									lDim=Double.doubleToLongBits((double)lDim);
									return currentClass.addConstant(6,null,
											(int)(lDim>>32),(int)(lDim),0);
								}
								code=longLoadCode(frDimL,frDimH)<<8;
							}
							return code|0x8a;	// l2d
						}
						if (frType=='F')
						{
							if (constValue)
							{
								if (useConstPool)
								{
									if ((constIndex&0x10)==0&&frDimH==0)
										return 0;
									// Float bits are widened to double bits here, so the constant
									// loads with no f2d.
									long fDim=Double.doubleToLongBits(Float.intBitsToFloat(frDimH));
									return currentClass.addConstant(6,null,(int)(fDim>>32),(int)fDim,0);
								}
								code=floatLoadCode(frDimH)<<8;
							}
							return code|0x8d;	// f2d
						}
						if (reportOnError)
							System.err.println("can not convert "+(char)frType+" to double");
						return -1;
					}
					if (constValue)
					{
						if (useConstPool)
						{
							if ((constIndex&0x10)==0&&frDimH==0)
								return 0;
							long intDm=Double.doubleToLongBits((double)frDimH);
							return currentClass.addConstant(6,null,
									(int)(intDm>>32),(int)intDm,0);
						}
						code=intLoadCode(frDimH)<<8;
					}
					return code|0x87;	// i2d
				case 'F':
					// Long widens to float freely; double to float narrows and needs emitCode.
					if (frType!='F'&&frType!='I'&&frType!='B'&&frType!='S'&&frType!='C')
					{
						if (frType=='J')
						{
							if (constValue)
							{
								if (useConstPool)
								{
									if ((constIndex&0x10)==0&&
											((long)frDimL<<32|frDimH&0xffffffffL)==0)
										return 0;
									return currentClass.addConstant(4,null,0,
											Float.floatToIntBits((float)((long)frDimL<<32|frDimH&0xffffffffL)),0);
								}
								code=longLoadCode(frDimL,frDimH)<<8;
							}
							return code|0x89;	// l2f
						}
						if (emitCode&&frType=='D')
						{
							if (constValue)
								return doubleLoadCode(frDimL,frDimH)<<8|0x90;	// d2f
							return 144;	// d2f
						}
						if (reportOnError)
							System.err.println("can not convert "+(char)frType+" to float");
						return -1;
					}
					if (constValue)
					{
						if (useConstPool)
						{
							if ((constIndex&0x10)==0&&frDimH==0)
								return 0;
							// An int-type constant is converted to float bits before pooling; a
							// float constant already holds its bits.
							if (frType!='F')
								frDimH=Float.floatToIntBits((float)frDimH);
							return currentClass.addConstant(4,null,0,frDimH,0);
						}
						if (frType=='F')
							return floatLoadCode(frDimH);
						code=intLoadCode(frDimH)<<8;
					}
					return code|0x86;	// i2f
				case 'I':
					// Narrowing from long, float or double needs emitCode; variables of the int
					// types are already ints on the stack and need no instruction.
					if (frType!='S'&&frType!='B'&&frType!='I'&&frType!='C')
					{
						if (emitCode)
						{
							if (frType=='J')
							{
								if (constValue)
									code=longLoadCode(frDimL,frDimH);
								return code<<8|0x88;	// l2i
							}
							if (frType=='F')
							{
								if (constValue)
									return floatLoadCode(frDimH)<<8|0x8b;
								return 139;	// f2i
							}
							if (frType=='D')
							{
								if (constValue)
									return doubleLoadCode(frDimL,frDimH)<<8|0x8e;
								return 142;	// d2i
							}
						}
						if (reportOnError)
						{
							System.err.println("can not convert "+(char)frType+" to int");
							(new Exception("=============")).printStackTrace();
						}
						return -1;
					}
					if (constValue)
					{
						if (useConstPool)
						{
							System.out.println("ini: "+constIndex);
							if ((constIndex&0x10)==0&&frDimH==0)
								return 0;
							return currentClass.addConstant(3,null,0,frDimH,0);
						}
						return intLoadCode(frDimH);
					}
					return 0;
				case 'J':
					if (frType=='J'&&constValue)
					{
						if (useConstPool)
						{
							if ((constIndex&0x10)==0&&
									((long)frDimL<<32|frDimH&0xffffffffL)==0)
								return 0;
							return currentClass.addConstant(5,null,frDimL,frDimH,0);
						}
						return longLoadCode(frDimL,frDimH);
					}
					// Double and float to long narrow, so they need emitCode.
					if (frType!='I'&&frType!='B'&&frType!='S'&&frType!='C')
					{
						if (emitCode)
						{
							if (frType=='D')
							{
								if (constValue)
									return doubleLoadCode(frDimL,frDimH)<<8|0x8f;
								return 143;	// d2l
							}
							if (frType=='F')
							{
								if (constValue)
									code=floatLoadCode(frDimH)<<8;
								return code|0x8c;	// f2l
							}
						}
						if (reportOnError)
							System.err.println("can not convert "+(char)frType+" to long");
						return -1;
					}
					if (constValue)
					{
						if (useConstPool)
						{
							if ((constIndex&0x10)==0&&frDimH==0)
								return 0;
							// high word carries the sign of the int value
							return currentClass.addConstant(5,null,frDimH>>31,frDimH,0);
						}
						code=intLoadCode(frDimH)<<8;
					}
					return code|0x85;	// i2l
				case 'L':
					if (constValue)
					{
						// A reference constant converts only to a reference, giving 1.
						if (frType=='L')
							return 1;
						return -1;
					}
					if (frType=='L')
					{
						// A different class breaks out to the superclass walk below.
						if (frDimL==toDimL)
							return 0;
						break;
					}
					return -1;
				case 'Z':
					if (frType!='Z')
					{
						if (reportOnError)
							System.err.println("Nothing but boolean can be converted to boolean.");
						return -1;
					}
					if (constValue)
					{
						if (useConstPool)
						{
							if ((constIndex&0x10)==0&&frDimH==0)
								return 0;
							return currentClass.addConstant(3,null,0,frDimH,0);
						}
						if (constValue)
							return (3+frDimH)&0xff;
						return 0;
					}
					return 0;
				default:
					break;
			}
		}
		// Reached for arrays, references to a different class, and types the switch does not name.
		if (constValue&&frType=='L'&&(toType=='L'||toDimH!=0))
			return 1;
		if (toDimH==frDimH)
		{
			if (toType=='L')
			{
				// Class index 0 is java/lang/Object, so any source of the same array depth
				// converts to it with no code.
				if (toDimL==0)
					return 0;
				if (frType!='L')
				{
					if (reportOnError)
					{
						System.err.println("can not convert "+(char)frType+" to L");
						(new Exception("conversion")).printStackTrace();
					}
					return -1;
				}
				if (toDimL==frDimL)
					return 0;
				// walk up the superclass chain of the source class
				int watchIn=frDimL;
				Object watchCl;

				for (;;)
				{
					cit ppe;
					watchCl=cs[watchIn];
					if (watchCl instanceof cit)
						ppe=(cit)(watchCl);
					else
						ppe=loadClass(watchIn);
					watchIn=ppe.sc;
					if (watchIn==toDimL)
						return 0;
					if (watchIn<0)
						break;
				}
				// A target that is not a superclass means a downcast, allowed only with emitCode
				// as checkcast (192).
				if (emitCode&&toType=='L'&&frType=='L')
				{
					if (frDimL!=toDimL)
						return 192;	// checkcast
					return 0;
				}
			}
			return -1;
		}
		// An array of any depth converts to plain Object with no code.
		if (toDimH==0&&toType=='L'&&toDimL==0)
			return 0;
		return -1;
	}

	/**
	 * Registers the package name at buf[offset..offset+count) as a lookup prefix: dots become '/'
	 * in buf itself, a '/' is written at buf[offset+count], so buf needs that byte, and the hash
	 * sums the bytes plus that '/'. The prefix is copied into a new buffer with 30 spare bytes for
	 * the simple names resolveQualifiedName appends.
	 */
	void addNameEntry(byte[] buf,int offset,int count)
	{
		int hash=0;
		int end=offset+count;

		byte tmp;
		for (int i=offset;i<end;i++)
		{
			if ((tmp=buf[i])=='.')
				buf[i]='/';
			hash+=buf[i]&0xff;
		}
		tmp='/';
		hash+=tmp;
		buf[offset+count++]='/';
		byte[] newBuf=new byte[count+30];
		System.arraycopy(buf,offset,newBuf,0,count);
		int nameBufferCount=this.nameBufferCount++;
		// nameBuffers and nameBufferSizes grow together by 10 prefixes, keeping two size slots per
		// prefix.
		if (nameBufferCount==nameBuffers.length)
		{
			byte[][] nameBuffers2=new byte[nameBufferCount+10][];
			System.arraycopy(nameBuffers,0,nameBuffers2,0,nameBufferCount);
			nameBuffers=nameBuffers2;

			int[] nameBufferSizes2=new int[(nameBufferCount+10)*2];
			System.arraycopy(nameBufferSizes,0,nameBufferSizes2,0,nameBufferCount*2);
			nameBufferSizes=nameBufferSizes2;
		}
		nameBuffers[nameBufferCount]=newBuf;
		nameBufferSizes[nameBufferCount*2]=count;
		nameBufferSizes[nameBufferCount*2+1]=hash;
	}

	/**
	 * Tracks the last '.' and the hash before it, so hash-sub covers that dot and what follows. The
	 * imported class is looked up under its full name, and its simple name then stands for it.
	 */
	void addClassName(byte[] buf,int offset,int length)
	{
		int hash=0;
		int end=offset+length;
		int removed=offset-1;
		int sub=0;
		int full=0;
		byte[] nameArr=new byte[length];

		for (int i=offset;i<end;i++)
		{
			if (buf[i]=='.')
			{
				removed=i;
				sub=hash;
			}
			hash+=buf[i]&0xff;
			// buf itself is left as is; the slash form goes to nameArr, and full sums those slash
			// bytes.
			nameArr[i-offset]=buf[i]=='.'?(byte)'/':buf[i];
			full+=nameArr[i-offset]&0xff;
		}
		int[] entry={0,length,full};
		int index=resolveClassName(nameArr,entry,0);
		if (index>=0)
			knownClasses.put(removed+1,end-removed-1,removed<offset?hash:hash-sub-'.',index);
	}

	/**
	 * Picks the shortest push: iconst for -1..5 as val+3 (so -1 gives 2), bipush for a byte,
	 * sipush for a short, else a tag 3 (int) pool entry with ldc below index 255 or the three-byte
	 * ldc_w.
	 */
	int intLoadCode(int val)
	{
		int result;

		if (val>=-1&&val<=5)
			result=(val+3)&0xff;	// iconst_m1 .. iconst_5
		else if (val>=-128&&val<128)
			result=(16<<8)|(val&255);	// bipush
		else if (val<32768&&val>=-32768)
			result=17<<16|(val&0xffff);	// sipush
		else
		{
			int index=currentClass.addConstant(3,null,0,val,0);
			if (index<255)
				result=(18<<8)|index;	// ldc
			else
				result=19<<16|index;	// ldc_w
		}
		return result;
	}

	/**
	 * A resolved group holds -1 minus the class index in its offset slot, negative even for index
	 * 0, so a negative value is turned back directly. A failed lookup leaves the group unchanged,
	 * so later calls retry and report again.
	 */
	int resolveEntry(int index,byte[] buf)
	{
		int[] entries=this.entries;
		int c;
		if ((c=entries[index])<0)
			return -c-1;
		// Slot 3 of the group, the flag given to findOrAddName, chooses the lookup.
		int i=entries[index+3]==1?resolveQualifiedName(buf,entries,index):resolveClassName(buf,entries,index);
		if (i<0)
			lexer.printSegment("Unresolved name: ",buf,entries[index],entries[index+1]);
		else
			entries[index]=-i-1;
		return i;
	}

	/**
	 * Resolves a full slash-separated name: a keywords hit returns its index; otherwise zip files
	 * then disk are searched, and a find becomes the next class index, its name bytes copied as
	 * the keywords key. A miss prints the name and a stack trace and returns -1.
	 */
	int resolveClassName(byte[] buf,int[] entries,int offset)
	{
		int index=keywords.get(buf,entries[offset],entries[offset+1],entries[offset+2]);
		if (index>=0)
			return index;
		int length=classCount;
		ZipFile[] zipFiles=this.zipFiles;
		// zipFiles is grown first so it has a slot at classCount, the index a found class will
		// take, before findInZip is given it.
		if (length==zipFiles.length)
		{
			ZipFile[] zipFiles2=new ZipFile[length+30];
			System.arraycopy(zipFiles,0,zipFiles2,0,length);
			this.zipFiles=zipFiles=zipFiles2;
		}
		String key=new String(buf,entries[offset],entries[offset+1]);
		Object entry=cp.findInZip(key,zipFiles,length);

		if (entry==null)
			entry=cp.findOnDisk(key);
		if (entry!=null)
		{
			index=classCount++;
			length=cs.length;

			if (index==length)
			{
				Object[] resolvedClasses2=new Object[length+50];
				System.arraycopy(cs,0,resolvedClasses2,0,length);
				cs=resolvedClasses2;
				byte[][] classNames2=new byte[length+50][];
				System.arraycopy(classNames,0,classNames2,0,length);
				classNames=classNames2;
				int[] classHashs2=new int[length+50];
				System.arraycopy(classHashes,0,classHashs2,0,length);
				classHashes=classHashs2;
			}
			byte[] resb=key.getBytes();
			keywords.put(resb,index);
			cs[index]=entry;
			classNames[index]=resb;
			classHashes[index]=entries[offset+2];
			return index;
		}
		lexer.printSegment("Can not find class: ",buf,entries[offset],entries[offset+1]);
		(new Exception()).printStackTrace();
		return -1;
	}
}
