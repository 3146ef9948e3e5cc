/*
 * Reads a binary JetC file into a tree of JetObject instances, or pulls out only its catalog name
 * or its formula bytes. The file holds a fixed header, then a string table, then a block of object
 * records, then typed trailing sections. Every public entry point goes through the private
 * read(InputStream,...), which runs under a lock on this reader. The header sizes, version, string
 * table and encoding are instance fields that the later steps depend on. readHeader must therefore
 * run before anything else.
 */
package jet.jetc;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

import timer.Clocker;

/**
 * JetC形式のファイルを読み込みます。<BR>
 */
public class JetCReader{
	/**
	 * Big-endian value from header bytes 4 to 7. The upper 16 bits are treated as the major number
	 * and the lower 16 as the minor number. Values of 0x10000 and above make strings decode with
	 * the encoding stored as string 0.
	 */
	private int version=0;

	private String fileName=null;

	/**
	 * Counts and byte sizes taken from the header. After readHeader, stringDataSize counts only
	 * the string bodies, not the 4-byte length table in front of them.
	 */
	private int stringCount,stringDataSize,objectDataSize;

	private String strings[];
	/**
	 * Charset name read from string 0 in newer files. When it is null, strings decode with the
	 * platform default charset.
	 */
	private String encoding=null;

	/**
	 * When true, a property entry that names a property the object lacks gets a new JetString, so
	 * the value is kept instead of dropped.
	 */
	private boolean autoCreateProperties=false;

	public JetCReader(){
	}

	public JetCReader(String s){
		fileName=s;
	}

	/**
	 * @param autoCreateProperties 存在しない属性を自動生成するかどうか
	 */
	public JetCReader(boolean autoCreateProperties){
		this.autoCreateProperties=autoCreateProperties;
	}

	/**
	 * Returns the payload of section type 7. It returns null for files below version 9 or when
	 * that section is absent.
	 */
	public byte[] getFormula(String s)throws ReadFailureException{
		return (byte[])read(s,false,true);
	}

	/**
	 * ファイルを読み込みます。
	 * @param s ファイル名
	 * @return ルートオブジェクト
	 */
	public JetObject read(String s)throws ReadFailureException{
		return (JetObject)read(s,false,false);
	}

	/**
	 * Opens the file, delegates to the stream reader and closes the file in finally. A missing
	 * file is reported with message JET_1. A failed close throws with message JET_2, which
	 * replaces the result or exception from the try block.
	 */
	private Object read(String s,boolean universeNameFlag,boolean formulaFlag)throws ReadFailureException{
		requireOrExit("fileName != null",s!=null);
		fileName=s;
		FileInputStream is=null;

		try{
			is=new FileInputStream(s);
			return read(is,universeNameFlag,formulaFlag);
		}catch(FileNotFoundException e){
			throw new ReadFailureException(JResource.getMessage("JET_1",s));
		}finally{
			if(is!=null){
				try{
					is.close();
				}catch(IOException f){
					throw new ReadFailureException(JResource.getMessage("JET_2",s));
				}
			}
		}
	}

	/**
	 * ファイルのUniverseNameのみを読み込みます
	 */
	public String getUniverseName(String s)throws ReadFailureException{
		// Returns null for files older than version 7.
		return (String)read(s,true,false);
	}

	/**
	 * ファイルのUniverseNameのみを読み込みます
	 */
	public String getUniverseName(DataInputStream is)throws ReadFailureException{
		// Cleared so that error prefixes and timing output don't carry the name of a file read
		// earlier.
		fileName=null;
		return (String)read(is,true,false);
	}

	/**
	 * ファイルを読み込みます。
	 * @param is DataInputStream
	 * @return ルートオブジェクト
	 */
	public JetObject read(DataInputStream is)throws ReadFailureException{
		return (JetObject)read(is,false,false);
	}

	/**
	 * ファイルを読み込みます。
	 * @param inputStream 入力ストリーム
	 * @return ルートオブジェクト
	 */
	private Object read(InputStream inputStream,boolean universeNameFlag,boolean formulaFlag)throws ReadFailureException{
		// Times the load. The elapsed time is reported only after a full object-tree read.
		Clocker cl=new Clocker();
		cl.reset();

		requireOrExit("is != null",inputStream!=null);
		DataInputStream is=new DataInputStream(inputStream);

		// Locked because every call overwrites the shared header, string and encoding fields.
		synchronized(this){
			try{
				readHeader(is);

				if(universeNameFlag){
					if(version<7){
						return null;
					}else{
						return readUniverseName(is,true);
					}
				}else if(formulaFlag){
					if(version<9){
						return null;
					}else{
						return readFormulaSection(is);
					}
				}else{
					// Strings must be read before the object tree, because object records refer to
					// strings by index. The tree must be consumed before findSection, because the
					// sections follow the object data.
					readStrings(is);
					JetObject root=readObjectTree(is);
					//Catalog Name
					byte[] data=findSection((byte)5,is);
					if(data!=null){
						String ss;
						if(encoding!=null){
							ss=new String(data,encoding);
						}else{
							ss=new String(data);
						}
						JetProperty prop=root.nameToProperty("CatalogName");
						if(prop!=null)prop.set(ss);
					}
					cl.output("Load "+((fileName==null)?"":fileName));

					return root;
				}
			}catch(IOException e){
				if(JDebug.DEBUG){JDebug.WARNING(e);}
					throw new ReadFailureException(
                                                      ((fileName==null)?"":(fileName+": "))
                                                      +e.getMessage());
			}catch(InvalidJetCVersionException e){
				throw new ReadFailureException(
                                                      ((fileName==null)?"":(fileName+": "))
                                                      +e.toString());
			}catch(InvalidJetCFileFormatException e){
                                throw new ReadFailureException(
                                                      ((fileName==null)?"":(fileName+": "))
                                                      +e.toString());
                        }catch(ClassNotFoundException e){
				throw new ReadFailureException(
                                                      ((fileName==null)?"":(fileName+": "))
                                                      +e.getMessage());
			}catch(InstantiationException e){
                                throw new ReadFailureException(
                                                      ((fileName==null)?"":(fileName+": "))
                                                      +JResource.getMessage("JET_3",e.getMessage()));
			}catch(IllegalAccessException e){
                                throw new ReadFailureException(
                                                      ((fileName==null)?"":(fileName+": "))
                                                      +JResource.getMessage("JET_4",e.getMessage()));
			}catch(InvalidPropertyValueException e){
				throw new ReadFailureException(
                                                      ((fileName==null)?"":(fileName+": "))
                                                      +JResource.getMessage("JET_5",e.getMessage()));
			}catch(Exception e){
                                throw new ReadFailureException(
                                                      ((fileName==null)?"":(fileName+": "))
                                                      +e.getMessage());
			}
		}
	}

	/**
	 * Skips the string table and object data to reach the trailing sections, then returns section
	 * 5 decoded as text. Newer files still need the encoding, which is string 0. So the first
	 * length entry is read, the rest of the length table is skipped, and string 0's bytes are read
	 * as the charset name.
	 */
	private String readUniverseName(DataInputStream is,boolean universeNameFlag)throws IOException{
		// Example: stringCount 3, stringDataSize 40 and objectDataSize 100 give 12+40+100 = 152
		// bytes to skip.
		int toSkip=stringCount*4+stringDataSize+objectDataSize;
		if(version>=0x10000){
			int len;
			byte[] lengthBinary=new byte[4];
			is.readFully(lengthBinary);
			len=0;
			// Only the first byte is left unmasked, so its sign ends up in the top byte. For
			// example, bytes 00 00 01 02 give 258.
			len|=lengthBinary[0];
			len<<=8;
			len|=lengthBinary[1]&0xff;
			len<<=8;
			len|=lengthBinary[2]&0xff;
			len<<=8;
			len|=lengthBinary[3]&0xff;

			int tn=stringCount*4-4;
			skipFully(is,tn);

			byte[] stringBinary=new byte[len];
			is.readFully(stringBinary);
			encoding=new String(stringBinary);

			//読み込んだ分をtoSkipから引く
			toSkip-=stringCount*4+len;
		}
		skipFully(is,toSkip);

		//Catalog Name
		byte[] data=findSection((byte)5,is);
			if(data!=null){
				if(encoding!=null){
					return new String(data,encoding);
				}else{
					return new String(data);
				}
			}else{
			return null;
		}
	}


	public int getVersion(){
		return version;
	}

	private void requireOrExit(String msg,boolean b){
		if(!b){
			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * skip may advance less than asked, or not at all, before the end of the stream. When it makes
	 * no progress, reading one byte tells a stall from the end of the stream, and the end throws
	 * EOFException.
	 */
	private void skipFully(DataInputStream is,long n)throws IOException{
		while(n>0){
			long k=is.skip(n);
			if(k<=0){
				if(is.read()<0)throw new EOFException();
				k=1;
			}
			n-=k;
		}
	}

	/**
	 * The formula is section type 7, found after the strings and object data are skipped.
	 */
	private byte[] readFormulaSection(DataInputStream is)throws IOException{
            skipFully(is,stringCount*4+stringDataSize+objectDataSize);
            return findSection((byte)7,is);
	}

	/**
	 * ファイルのヘッダを読み込みます。
	 * @param is DataInputStream
	 */
	public void readHeader(DataInputStream is)throws IOException,InvalidJetCVersionException,InvalidJetCFileFormatException{
		// The header is 32 bytes. Bytes 0 to 3 must match the signature. Bytes 4 to 7 hold the
		// version, 8 to 11 the string section size including its length table, 12 to 15 the string
		// count, and 16 to 19 the object data size.
		byte[] headerData=new byte[32];
		is.readFully(headerData);
		if(headerData[0]!=(byte)0xfa||headerData[1]!=(byte)0xce||headerData[2]!=(byte)0xfa||headerData[3]!=(byte)0xde)throw new InvalidJetCFileFormatException();
		// The version is decoded big-endian. Anything above 0x10003 is rejected, and the exception
		// receives the upper and lower 16-bit halves.
		version=headerData[4]; version<<=8;
			version|=headerData[5]&0xff;
		  version<<=8;
			version|=headerData[6]&0xff;
		  version<<=8;
			version|=headerData[7]&0xff;
			//バージョンチェック
			if(version>0x10003)throw new InvalidJetCVersionException(
		                                                         version>>16,version&0xffff
					);

			//各セクションサイズ
			stringDataSize=headerData[8];
			  stringDataSize<<=8;
				stringDataSize|=headerData[9]&0xff;
				stringDataSize<<=8;
				stringDataSize|=headerData[10]&0xff;
				stringDataSize<<=8;
				stringDataSize|=headerData[11]&0xff;

			stringCount=headerData[12];
			  stringCount<<=8;
				stringCount|=headerData[13]&0xff;
				stringCount<<=8;
				stringCount|=headerData[14]&0xff;
				stringCount<<=8;
				stringCount|=headerData[15]&0xff;
			// Removes the 4-byte length entries from the size. For example, a header size of 52
			// with 3 strings leaves 40 body bytes.
			stringDataSize-=stringCount*4;

			objectDataSize=headerData[16];
			  objectDataSize<<=8;
				objectDataSize|=headerData[17]&0xff;
				objectDataSize<<=8;
				objectDataSize|=headerData[18]&0xff;
				objectDataSize<<=8;
				objectDataSize|=headerData[19]&0xff;
	}

	/**
	 * Each section starts with a type byte and a 4-byte big-endian size that counts the size field
	 * itself. A size of 10 therefore means 6 payload bytes. Non-matching sections are skipped. The
	 * first match is returned and the stream is left just after it. The result is null once
	 * available() reports no more bytes.
	 */
	private byte[] findSection(byte type,DataInputStream is)throws IOException{
		int sectionSize=0;
		byte[] sizeByte=new byte[5];
		byte[] sectionData=null;

		byte typ;
		while(is.available()>0){
			is.readFully(sizeByte);
			//セクションサイズの取得
			sectionSize=sizeByte[1];
				sectionSize<<=8;
			        sectionSize|=sizeByte[2]&0xff;
				sectionSize<<=8;
			        sectionSize|=sizeByte[3]&0xff;
				sectionSize<<=8;
			        sectionSize|=sizeByte[4]&0xff;
			sectionSize-=4;

			typ=sizeByte[0];
			if(typ==type){//指定セクションを見つけた
				sectionData=new byte[sectionSize];
				is.readFully(sectionData);
				break;
			}
			skipFully(is,sectionSize);
		}//セクション読み込み終了
	return sectionData;
	}

	/**
	 * Reads the whole length table and then all bodies in two reads. Bodies lie back to back in
	 * table order. For example, lengths 5 and 3 place string 0 at body bytes 0 to 4 and string 1
	 * at bytes 5 to 7.
	 */
	private void readStrings(DataInputStream is)throws IOException{
		String ret[]=null;
		byte[] sizeData=null;
		byte[] stringData=null;
		int sizeDataAddress=0,stringDataAddress=0;
		int sz;

		sizeData=new byte[stringCount*4];
		stringData=new byte[stringDataSize];
		ret=new String[stringCount];

		is.readFully(sizeData);
		is.readFully(stringData);

		sizeDataAddress=0;
		stringDataAddress=0;

		// Scratch buffer that grows to the largest string length seen.
		byte[] buf=new byte[256];
		for(int i=0;i<stringCount;i++){
			sz=sizeData[sizeDataAddress++];
			sz<<=8;
			sz|=sizeData[sizeDataAddress++]&0xff;
			sz<<=8;
			sz|=sizeData[sizeDataAddress++]&0xff;
			sz<<=8;
			sz|=sizeData[sizeDataAddress++]&0xff;
			if(buf.length<sz){
				buf=new byte[sz];
			}
			System.arraycopy(stringData,stringDataAddress,buf,0,sz);
			// Older files use the platform default charset. In newer files, string 0 is decoded
			// with the default charset and becomes the charset for all later strings.
			if(version<0x10000){
				ret[i]=new String(buf,0,sz);
			}else{
				if(i>0){
					ret[i]=new String(buf,0,sz,encoding);
				}else{
					ret[i]=new String(buf,0,sz);
					encoding=ret[i];
				}
			}
			stringDataAddress+=sz;
		}

		strings=ret;
	}

	/**
	 * Parses the object block into a tree. The block must start with a zero byte. Each object
	 * record gives two string indices and is followed by tagged entries, which end at tag 2 (a
	 * child object follows) or tag -1 (the current object closes). parents is a stack indexed by
	 * nesting depth, and its slot 0 holds the root.
	 */
	private JetObject readObjectTree(DataInputStream is)throws IOException,ClassNotFoundException,InstantiationException,IllegalAccessException,InvalidJetCFileFormatException,InvalidPropertyValueException{
		byte[] bs=null;
		int pointer=1;
		int sz;
		int currentObjectNest=0;

		// Step by which the parents stack grows once depth reaches its capacity.
		final int increase=20;
		JetObject[] parents=new JetObject[increase],nowParents;
		JetObject current=null;

		bs=new byte[objectDataSize];
		is.readFully(bs);

		if(bs[0]!=0){
			throw new InvalidJetCFileFormatException();
		}

		// Reading past the end of bs raises ArrayIndexOutOfBoundsException, which is reported as a
		// format error. This is how truncated data is detected.
		try{//truncedfile
		  while(true){

			// Java evaluates left to right, so the four pointer++ reads take consecutive bytes in
			// big-endian order.
			int instpos=(bs[pointer++]<<24)|((bs[pointer++]&0xff)<<16)|((bs[pointer++]&0xff)<<8)|(bs[pointer++]&0xff);

			int clspos=(bs[pointer++]<<24)|((bs[pointer++]&0xff)<<16)|((bs[pointer++]&0xff)<<8)|(bs[pointer++]&0xff);


			//ルートと子ではクラス名とインスタンス名の位置が逆になる
			Class objClass=Class.forName(
                                                       strings[(currentObjectNest<=0) ? clspos : instpos],
                                                       false,JetCReader.class.getClassLoader()
                                                       );
			// Rejects any class that is not a JetObject before instantiating it.
			if(!JetObject.class.isAssignableFrom(objClass)){
				throw new InvalidJetCFileFormatException();
			}
			JetObject obj=(JetObject)objClass.newInstance();
			// The root gets an instance name only if it is JetRootable. A child is added to the
			// object one level up, which must be JetContainable.
			if(currentObjectNest<=0){//root
				if(obj instanceof JetRootable){
					obj.setInstName(strings[instpos]);
				}
			}else{
					obj.setInstName(strings[clspos]);
					((JetContainable)parents[currentObjectNest-1]).add(obj);
			}

			if(currentObjectNest>=parents.length){//配列を拡張
				nowParents=new JetObject[parents.length+increase];
				System.arraycopy(parents,0,nowParents,0,parents.length);
				parents=nowParents;
			}
			parents[currentObjectNest++]=obj;
			current=obj;

			NEXT:while(true){
				// The tag byte selects how the following bytes are parsed.
				switch(bs[pointer++]){
					// Tag 3 is followed by a length, then 8-byte pairs of a string index and a
					// count, so a length of 16 means 2 pairs. The resulting map goes to the
					// current object, which must be JetRootable.
					case 3://naming count
						sz=(bs[pointer++]<<24)|((bs[pointer++]&0xff)<<16)|((bs[pointer++]&0xff)<<8)|(bs[pointer++]&0xff);
						sz/=8;
						if(sz>0){
		                                    Hashtable ht=
                                                            new Hashtable();
							for(int i=0;i<sz;i++){
								int a= (bs[pointer++]<<24)
									|((bs[pointer++]&0xff)<<16)
									|((bs[pointer++]&0xff)<<8)
									|(bs[pointer++]&0xff);
								int b= (bs[pointer++]<<24)
									|((bs[pointer++]&0xff)<<16)
									|((bs[pointer++]&0xff)<<8)
									|(bs[pointer++]&0xff);

								ht.put(JetCReader.this.strings[a],
								       new Integer(b));
							}
							((JetRootable)current).setNamingCount(ht);

						}
						break;
					// After the tag come 4 skipped bytes, a property name index and an 8-byte
					// big-endian payload. Tag 10 stores the payload as a long; tag 11 treats it as
					// double bits. If the property is absent, the payload is skipped.
					case 10://long
					case 11://double
							// Re-reads the tag byte that the switch has just consumed.
							int typeTag=bs[pointer-1];

							pointer+=4;//must be 4

							int i;
							int nm=(bs[pointer++]<<24)
								|((bs[pointer++]&0xff)<<16)
								|((bs[pointer++]&0xff)<<8)
								|(bs[pointer++]&0xff);
					                JetNumber np=
                                                                (JetNumber)current.nameToProperty
                                                        (strings[nm]);

							if(np!=null){
							long val=
								bs[pointer++];
								val=(val<<8)|(bs[pointer++]&0xff);
								val=(val<<8)|(bs[pointer++]&0xff);
								val=(val<<8)|(bs[pointer++]&0xff);
								val=(val<<8)|(bs[pointer++]&0xff);
								val=(val<<8)|(bs[pointer++]&0xff);
								val=(val<<8)|(bs[pointer++]&0xff);
								val=(val<<8)|(bs[pointer++]&0xff);
							if(typeTag==10){
                                                        np.set(val);
							}else{
								np.set
                                                        (Double.longBitsToDouble(val));
							}

							}else{
								pointer+=8;
							}

						break;
					// A length is followed by 9-byte entries, each a name index, a kind byte and a
					// 4-byte value; a length of 27 means 3 entries. The value is read without
					// moving pointer, so the branches can test the kind at bs[pointer]. pointer+=5
					// then steps past both, whether or not the property exists.
					case 1://properties
						sz=(bs[pointer++]<<24)|((bs[pointer++]&0xff)<<16)|((bs[pointer++]&0xff)<<8)|(bs[pointer++]&0xff);
						for(i=0;i<sz/9;i++){
							//prop name
                                                    int propp=(bs[pointer++]<<24)|((bs[pointer++]&0xff)<<16)|((bs[pointer++]&0xff)<<8)|(bs[pointer++]&0xff);

                                                    JetProperty pp=current.nameToProperty(strings[propp]);

                                                    //存在しない属性を自動生成する
				                    if((pp==null)&&autoCreateProperties){
                                                        pp=new JetString(current,strings[propp]);
					            }

							int value=(bs[pointer+1]<<24)|((bs[pointer+2]&0xff)<<16)|((bs[pointer+3]&0xff)<<8)|(bs[pointer+4]&0xff);
							if(pp!=null){
								// Kind 4 is an int and kind 5 is float bits. References take 2 for
								// null and 1 for a string index; any other kind throws. Kind 3
								// names an object. Any other kind is a string index passed to
								// setUnitValue.
								if(bs[pointer]==4){//int

									// Files before 0x10003 stored FontSize, BorderSize and
									// LabelWidth in pixels. Up to 0x10001, other JetUnitNumber
									// values are rescaled by 65535/120, so 120 becomes 65535 and
									// 60 rounds to 32768.
									if(version<0x10003){
										final String nmcp=pp.getName();
								                if(nmcp.equals("FontSize")
	                                	                                ||nmcp.equals("BorderSize")||
                                                			        	nmcp.equals("LabelWidth")){
											value=Unit.convertPixelToUnit(value);
	                                        				}else if(version<=0x10001&&
										     pp instanceof JetUnitNumber){
                                        						value=(int)Math.round((value)*65535/120.0);
										}
									}

									((Integerable)pp).setInt(value);
								}else if(bs[pointer]==5){//float
									((JetNumber)pp).set(
										Float.intBitsToFloat(value)
										);
								}
								else if(pp instanceof JetReference){
								    		if(bs[pointer]==2){//null
                                                        						((JetReference)pp).setReference(null);
										}else if(bs[pointer]==1){//string
											((JetReference)pp).set(strings[value]);
										}else{
											throw new InvalidPropertyValueException(strings[value]);
										}
								} else
								if(bs[pointer]==3){//object
									pp.setChangeByObject(strings[value]);

								}
								else{
                                                                    // Older files store LineWidth and BorderWidth as
                                                                    // decimal text in the string table. The text is
                                                                    // parsed and converted from pixels, and non-numeric
                                                                    // text leaves the property unchanged.
                                                                    if((version<0x10003)&&
                                                                       (pp.getName().equals("LineWidth")
											||pp.getName().equals("BorderWidth"))
										)
                                                                        {
											try{
                                                                                            value
										    =Integer.parseInt
                                                                                                (strings[value]);
											value=Unit.convertPixelToUnit(value);
											((JetUnitNumber)pp).
                                                                                            setUnitValue(value);
									        	}catch(Exception e){//数値でない場合は無視
										}
									}
									else{
										pp.setUnitValue(strings[value]);
										}
								}
							}
							pointer+=5;
						}
						break;
					// The length counts the 4-byte name index plus the payload. For example, a
					// length of 12 leaves 8 payload bytes. The bytes are stored only in a
					// BytedProperty, but pointer advances either way.
					case 6://byte array
							sz=(bs[pointer++]<<24)|((bs[pointer++]&0xff)<<16)|((bs[pointer++]&0xff)<<8)|(bs[pointer++]&0xff);
							int strpos=(bs[pointer++]<<24)|((bs[pointer++]&0xff)<<16)|((bs[pointer++]&0xff)<<8)|(bs[pointer++]&0xff);

							sz-=4;
							final byte[] barray=new byte[sz];
                                                        System.arraycopy(bs,pointer,barray,0,sz);
							pointer+=sz;

							JetProperty prp=current.nameToProperty(strings[strpos]);
							if(prp instanceof BytedProperty){
								((BytedProperty)prp).setByteArray(barray);
							}
						break;
					// Ends this object's entries. The next record is read as a child of the
					// current object.
					case 2://next object
						break NEXT;
					// Closes the current object. If depth stays above zero, parsing continues with
					// its parent. Once the root closes, parsing stops.
					case -1://end of object
						if((--currentObjectNest)>0){//まだあるんべ
							current=parents[currentObjectNest-1];
						}else{
							break NEXT;
						}
						break;
					// An unknown tag carries a 4-byte length, and that many bytes are skipped so
					// parsing can continue.
					default://無視
						sz=(bs[pointer++]<<24)|((bs[pointer++]&0xff)<<16)|((bs[pointer++]&0xff)<<8)|(bs[pointer++]&0xff);
						pointer+=sz;
				}//switch
			}//NEXT

			if(currentObjectNest<=0){
				break;
			}
		  }
		}catch(ArrayIndexOutOfBoundsException e){//byte[]が足らない
			throw new InvalidJetCFileFormatException();
		}

	// Slot 0 holds the root, which was placed there at depth zero.
	return parents[0];
	}
}
