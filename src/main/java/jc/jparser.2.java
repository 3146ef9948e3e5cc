package jc;

class jparser {
	static int[] actionIndex;
	static int[] actionValues;
	static int[] gotoTable;
	static int[] checkTable;
	lexer lx;
	static ibl branchRefs;
    /**
     * Passed to resolveRef as result and read after it.
     */
    int[] counters=new int[4];
    byte[] length={'l','e','n','g','t','h'};
    // sum of the bytes of "length", used as a quick hash check
    int lh='l'+'e'+'n'+'g'+'t'+'h';
    /**
     * Scratch buffer for emitSwitch. It is replaced by a larger one when a switch does not fit.
     */
    byte[] charClass=new byte[128];

	// Emits a tableswitch (contiguous labels) or lookupswitch at offset and shifts the code behind it.
	int emitSwitch(int[] table, byte[] array, int offset, int dest, int relJump){
		int pos=0;
		byte[] data=charClass;
		data[pos++]=-86; // tableswitch
		int align=offset+1;
		while(align++%4!=0) data[pos++]=0;
		int count;
		//-------only a default
		if((count=table[0])==2){
			// Offsets count from the opcode, and the code behind offset moves by the final switch
			// size, pos+16 here. The table holds key 0 only and sends it to the default target.
			int jump=table[1]-offset+pos+16;
			data[pos++]=(byte)(jump>>24); data[pos++]=(byte)(jump>>16);
			data[pos++]=(byte)(jump>>8); data[pos++]=(byte)jump;
			data[pos++]=0; data[pos++]=0; data[pos++]=0; data[pos++]=0;
			data[pos++]=0; data[pos++]=0; data[pos++]=0; data[pos++]=0;
			data[pos++]=(byte)(jump>>24); data[pos++]=(byte)(jump>>16);
			data[pos++]=(byte)(jump>>8); data[pos++]=(byte)jump;
			System.arraycopy(array, offset, array, offset+pos, dest-offset);
			System.arraycopy(data, 0, array, offset, pos);
			return dest+pos;
		}
		int defaultPos=pos;
		pos+=4;
		//--------sort the case labels with their targets
		int[] temp=new int[count<<1];
		int used=2;
		int h=temp[0]=table[2];
		temp[1]=table[3];
		for(int k=4; k<count; k+=2){
			int i=table[k];
			if(i==h){System.out.println(new StringBuffer().append("Identical switch label required at ").append(lx.nl).toString()); return pos;}
			if(i<=h){
				//binary search for the insert position
				int low=0;
				int high=used-2;
				while(low<high){
					// Parses as ((low+high)>>2)<<1, an even index, so mid always lands on a label
					// and not on a target. For example, low 0 and high 6 give 2.
					int mid=low+high>>2<<1;
					int midValue;
					if(i>(midValue=temp[mid])){
						low=mid+2;
						continue;
					}
					if(i>=midValue){System.out.println(new StringBuffer().append("Identical switch label required at ").append(lx.nl).toString()); return pos;}
					high=mid;
				}
				int lowValue;
				int insertPos;
				if(i>(lowValue=temp[low])){
					insertPos=low+2;
				}else{
					if(i>=lowValue){System.out.println(new StringBuffer().append("Identical switch label required at ").append(lx.nl).toString()); return pos;}
					insertPos=low;
				}
				System.arraycopy(temp, insertPos, temp, insertPos+2, used-insertPos);
				temp[insertPos]=i; temp[insertPos+1]=table[k+1];
				used+=2;
			}else{
				temp[used++]=i;
				temp[used++]=table[k+1];
				h=i;
			}
		}
		//temp array is filled
		count-=2;
		boolean contiguous=true;
		int previous=temp[0];
		// Labels count as contiguous only if each one is exactly one more than the one before it.
		for(int k=2; k<count; k+=2){
			int i;
			if((i=temp[k])!=previous+1){contiguous=false; break;}
			previous=i;
		}
		if(contiguous){
			//fill low
			int low=temp[0];
			data[pos++]=(byte)(low>>24); data[pos++]=(byte)(low>>16);
			data[pos++]=(byte)(low>>8); data[pos++]=(byte)low;
			//fill high
			int high=temp[used-2];
			data[pos++]=(byte)(high>>24); data[pos++]=(byte)(high>>16);
			data[pos++]=(byte)(high>>8); data[pos++]=(byte)high;
		}else{
			//lookupswitch opcode
			data[0]=-85;
			//number of cases
			int pairs=used>>1;
			data[pos++]=(byte)(pairs>>24); data[pos++]=(byte)(pairs>>16);
			data[pos++]=(byte)(pairs>>8); data[pos++]=(byte)pairs;
		}
		// Same as size-offset. Every target in table is an absolute position from before the
		// insert, so adding this gives an offset from the opcode once the code has moved by size
		// bytes.
		int jumpBase=pos+(used>>1)*(contiguous?4:8)-offset;
		int size=pos+(used>>1)*(contiguous?4:8);
		if(size>data.length){
			byte[] grown=new byte[size];
			System.arraycopy(data, 0, grown, 0, pos);
			data=grown;
			// Keeps the grown buffer for later calls.
			charClass=grown;
		}
		//fill in default
		int index=jumpBase+table[1];
		data[defaultPos++]=(byte)(index>>24); data[defaultPos++]=(byte)(index>>16);
		data[defaultPos++]=(byte)(index>>8); data[defaultPos]=(byte)index;
		//fill in others
		int k=0;
		while(k<used){
			if(!contiguous){
				int key=temp[k];
				data[pos++]=(byte)(key>>24); data[pos++]=(byte)(key>>16);
				data[pos++]=(byte)(key>>8); data[pos++]=(byte)key;
			}
			k++;
			int jump=jumpBase+temp[k++];
			data[pos++]=(byte)(jump>>24); data[pos++]=(byte)(jump>>16);
			data[pos++]=(byte)(jump>>8); data[pos++]=(byte)jump;
		}
		//patch the pending relative jumps to the end of the code
		if(relJump>=0){
			int[] segs=branchRefs.Info;
			do{
				int at=segs[relJump];
				// Patched before the shift below. A branch site at or after offset moves by pos
				// together with dest, so its relative value stays valid. at is the offset operand,
				// one byte past its opcode, hence the +1. Each entry is consumed (set to 0), and
				// the chain ends at a negative link.
				int jump=dest-at+1;
				array[at++]=(byte)(jump>>8);
				array[at]=(byte)jump;
				segs[relJump]=0;
				relJump=segs[relJump+1];
			}while(relJump>=0);
		}
		// array must have room for dest+pos bytes. The new end is returned.
		System.arraycopy(array, offset, array, offset+pos, dest-offset);
		System.arraycopy(data, 0, array, offset, pos);
		return dest+pos;
	}
	
	int cc(int fromType, int fromDim, int fromExtra, int toType,
 		int toDim, int toExtra, classmanager mgr, byte[] data, int pos){
		int conversion=mgr.mt(true, true, (fromType&0xff0000)==0x50000, fromType&0xffff,
				fromDim, fromExtra, toType, toDim, toExtra, -1);
		if(conversion==0) return pos; //already of same type
		if(conversion!=-1){
			if(toType!='L'&&toExtra==0){
				int offset=0, backup;
				// Counts the opcode bytes in conversion, then writes them back to front so the
				// lowest byte comes last. For example, 0x1234 is written as 0x12, 0x34.
				for(backup=conversion; backup!=0; backup>>>=8){offset++;}pos+=offset;
				do{data[--pos]=(byte)conversion;} while((conversion>>>=8)!=0);
				return pos+offset;
			}   System.out.println("checking cast"); conversion=buildDescriptor(toType, toDim, toExtra, mgr);
			data[pos++]=(byte)0xc0; data[pos++]=(byte)(conversion>>8); data[pos++]=(byte)conversion;
		}else System.err.println("Illegal conversion."); return pos;
	}

	int emitFieldAccess(int lastToken, final boolean critical,
		final int[] valInfo, int valPos, final cit pool, int type, 
		final classmanager mgr, final byte[] table, int tableIndex, int tableSize,
		byte[] tableItem, int byteIndex, int dim, final int[] descrStack,
		int fieldIndex, boolean lastField, boolean needParam)
	{
		Object[] classes=mgr.cs;
		int nameIndex=tableIndex;
		final int tableLimit=tableIndex+tableSize;
		int arrayDim=0;
		Object owner;
		if(pool==null){
			if(type<0){
				arrayDim=valInfo[valPos+2];
				owner=null;
			}else owner=classes[type];
		}else owner=pool;
		final int initialByteIndex=byteIndex;
		final int[] result=counters;
		do{
			int hashCode=0;
			int start=nameIndex;
			byte b;
			while(nameIndex<tableLimit&&(b=table[nameIndex++])!='.') hashCode+=b&0xff;
			if(arrayDim>0){ //only "length" is valid on an array
				if(6==nameIndex-start&&hashCode==lh){
					int k=0;
					while(start<nameIndex&&length[k++]==table[start++]){}
				}
				if(start==nameIndex&&nameIndex==tableLimit&&dim==0){
					tableItem[byteIndex++]=-66; //arraylength
					valInfo[valPos]=262217;
					valInfo[valPos+1]=-1; valInfo[valPos+2]=0;
					return byteIndex;
				}
				int savedIndex=initialByteIndex;
				System.out.println("Invalid field of array"); return -1;
			}
			cit current;
			if(!(owner instanceof cit)) current=mgr.loadClass(type);
			else current=(cit)owner;
			// When lastField is set, the final segment is handed to mm instead.
			if(dim==0&&lastField){
				return current.mm(lastToken, valInfo, valPos, mgr, table, start,
						nameIndex-start-(nameIndex==tableLimit?0:1), hashCode, descrStack, fieldIndex, tableItem, byteIndex, true);
			}
			int ref;
			if((ref=current.resolveRef(mgr.currentClass, table, start,
					nameIndex-start-(nameIndex==tableLimit?0:1), hashCode, mgr, result, dim>0?false:lastField))<0){
				if(critical){
					lexer.printSegment("Can not find: ", table, start, nameIndex-start);
					new Exception().printStackTrace();
				}
				return -1;
			}
			// 0x10 and 8 are the JVM final and static access flags in result[0]. result[1] is the
			// field type, and result[2] and result[3] are the class index and dimension used for
			// the next segment.
			if((result[0]&0x10)!=0){ //final field: inline its constant value
				int fieldType=result[1];
				if((fieldType!='L'||fieldType=='L'&&result[2]==1)&&current instanceof classfile){
					classfile clf=(classfile)current;
					byte[] all=clf.data;
					int at=clf.field[ref*4+3];
					// Reads a constant pool entry: a tag byte, then either a two-byte length and
					// the bytes for tag 1, or a four-byte value, or eight bytes for tags 5 and 6
					// (long, double).
					byte tag=all[at++];
					int high=(all[at++]&0xff)<<8;
					int low=all[at++]&0xff;
					if(tag!=1){
						if(dim>0){
							System.out.println("invalid field reference of numeric types");
							return -1;
						}
						int value=((high|low)<<8|all[at++]&0xff)<<8|all[at++]&0xff;
						valInfo[valPos+2]=value;
						int lowWord=0;
						if(tag==5||tag==6){ //long or double
							lowWord=(all[at++]&0xff)<<24|(all[at++]&0xff)<<16|(all[at++]&0xff)<<8|all[at++]&0xff;
							valInfo[valPos+1]=value;
							valInfo[valPos+2]=lowWord;
						}
						if(tag!=3&&tag!=4){
							if(tag==5){
								long l=(long)value<<32|lowWord&0xffffffffL;
								if(l<=2147483647L&&l>=-2147483648L){
									valInfo[valPos]=327753;
									valInfo[valPos+1]=-1;
									valInfo[valPos+2]=value;
								}else{
									valInfo[valPos]=327756;
									valInfo[valPos+1]=value;
									valInfo[valPos+2]=lowWord;
								}
							}else{
								valInfo[valPos]=327748;
								valInfo[valPos+1]=value;
								valInfo[valPos+2]=lowWord;
							}
						}else{
							valInfo[valPos]=327753;
							valInfo[valPos+1]=-1;
							valInfo[valPos+2]=value;
						}
						return byteIndex;
					}
					//must be of string type
					int stringRef=mgr.currentClass.addRef(8, null, 0, mgr.currentClass.addRef(1, all, at, high|low, 0), 0);
					if(stringRef>255){
						tableItem[byteIndex++]=19; //ldc_w
						tableItem[byteIndex++]=(byte)(stringRef>>8);
					}else tableItem[byteIndex++]=18; //ldc
					tableItem[byteIndex++]=(byte)stringRef;
					// More segments follow, so lookup continues with classes[1] as owner.
					if(dim--!=0){
						type='L';
						owner=classes[1];
						arrayDim=0;
						continue;
					}
					valInfo[valPos]=262220;
					valInfo[valPos+1]=1;
					valInfo[valPos+2]=0;
				}
			}
			// Only the final segment of a store without needParam defers. The put opcode and ref
			// go into valInfo[valPos+3] as opcode<<16|ref, for the caller to emit after the value.
			boolean emitNow=!(dim<=0&&!needParam);
			boolean isStatic=(result[0]&8)!=0;
			int opcode;
			if(isStatic){
				// Static access needs no object reference, so code already emitted for the
				// qualifier is dropped.
				byteIndex=initialByteIndex;
				opcode=emitNow?-78:-77; //getstatic : putstatic
			}else{
				// The pending lastToken byte goes out once, before the first instance field
				// opcode.
				if(lastToken!=0){
					tableItem[byteIndex++]=(byte)lastToken;
					lastToken=0;
				}
				opcode=emitNow?-76:-75; //getfield : putfield
			}
			if(emitNow){
				tableItem[byteIndex++]=(byte)opcode;
				tableItem[byteIndex++]=(byte)(ref>>8);
				tableItem[byteIndex++]=(byte)ref;
			}else opcode=opcode<<16|ref;
			if(dim--==0){
				// Static fields are tagged 0x30000 and instance fields 0x20000 in the high half,
				// the same kinds emitIncrement tests.
				valInfo[valPos]=result[1]|(isStatic?196608:131072);
				valInfo[valPos+1]=result[2];
				valInfo[valPos+2]=result[3];
				if(!needParam) valInfo[valPos+3]=opcode;
				return byteIndex;
			}
			type=result[2];
			owner=classes[type];
			arrayDim=result[3];
		}while(nameIndex<tableLimit);
		return -1;
	}
	
	int emitIncrement(int[] indicator, int valType, byte[] data, int index, boolean prefix){
		int opt=indicator[valType], type=opt&0xffff, kind=opt&0xff0000;
		// Reference, boolean and 0x50000-kind values are rejected, as is a nonzero
		// indicator[valType+2]. These print an error and return index unchanged.
		if(indicator[valType+2]==0&&type!='L'&&type!='Z'&&kind!=0x50000){
			int preSlot=0, postSlot=0, orgLen=index-2;
			if(kind==0x10000){ //local variable
				int length=indicator[valType+3]>>>16;
				if(type=='I'){ //use iinc
					// Slots above 255 need the wide form, with a two-byte slot and a two-byte
					// constant.
					int flaggo=length<=255?0:1;
					if(prefix){
						if(flaggo==1) data[index++]=-60; //wide
						data[index++]=-124; //iinc
						if(flaggo==1) data[index++]=(byte)(length>>8);
						data[index++]=(byte)length;
						if(flaggo==1) data[index++]=0;
						data[index++]=1;
					}else{
						int count=flaggo==1?4:length<4?1:2;
						System.arraycopy(data, index-count, data, index-count+(flaggo==1?6:3), count);
						if(flaggo==1) data[index++]=-60; //wide
						data[index++]=-124; //iinc
						if(flaggo==1) data[index++]=(byte)(length>>8);
						data[index++]=(byte)length;
						if(flaggo==1) data[index++]=0;
						data[index++]=1;
					}
					// temp is the length of the preceding load: 1 for slots 0-3, 2 otherwise, and
					// 4 when wide. incSize is the iinc length, 3 or 6.
					int temp=2, incSize=3;
					if(flaggo==1){
						temp=4;
						incSize=6;
					}else if(length<4) temp=1;
					indicator[valType]=indicator[valType]&0xffff|0x110000;
					indicator[valType+3]=(prefix?incSize<<8:0)|temp;
					return index;
				}
			}else if(kind==0x20000){ //instance field: dup the object reference before getfield
				// Slides the three-byte getfield up and puts a dup before it, so the object
				// reference is still there for the putfield.
				data[index]=data[index-1];
				data[index-1]=data[index-2];
				data[index-2]=data[index-3];
				data[index-3]=89; //dup
				index++;
				if(prefix) data[index++]=type!='D'&&type!='J'?(byte)90:(byte)93; //dup_x1 : dup2_x1
			}else if(kind==0x30000){ //static field
				if(prefix) data[index++]=type!='D'&&type!='J'?(byte)89:(byte)92; //dup : dup2
			}else if(kind==0xe0000){ //array element: dup2 array and index before the load
				// Puts dup2 before the array load so the array reference and index remain for the
				// store.
				data[index]=data[index-1];
				data[index-1]=92; //dup2
				index++;
			}
			//push the constant 1 and add
			data[index++]=type!='I'&&type!='B'&&type!='C'&&type!='S'
					?type=='J'?(byte)10:type=='F'?(byte)12:(byte)15:(byte)4;
			data[index++]=type!='I'&&type!='B'&&type!='C'&&type!='S'
					?type=='J'?(byte)97:type=='F'?(byte)98:(byte)99:(byte)96;
			if(type!='C'&&type!='S'){
				if(type=='B') data[index++]=-111; //i2b
			}else data[index++]=-109; //i2s
			//store the result back
			if(kind==0x30000){
				if(!prefix) data[index++]=type!='D'&&type!='J'?(byte)89:(byte)92;
				data[index++]=-77; //putstatic
				data[index++]=data[orgLen];
				data[index++]=data[orgLen+1];
				indicator[valType+3]=prefix?1281:769;
			}else if(kind==0x20000){
				if(!prefix) data[index++]=type!='D'&&type!='J'?(byte)90:(byte)93;
				data[index++]=-75; //putfield
				// The dup inserted above moved the getfield index one byte later.
				orgLen++;
				data[index++]=data[orgLen];
				data[index++]=data[orgLen+1];
				indicator[valType+3]=prefix?1281:769;
			}else if(kind==0xe0000){
				data[index++]=type=='I'?(byte)79
						:type=='B'?(byte)84
						:type=='C'?(byte)85
						:type=='S'?(byte)86:type=='J'?(byte)80:type=='F'?(byte)81:(byte)82;
			}else if(kind==0x20000||kind==0x30000){
				data[preSlot-2]=kind==0x20000?(byte)-75:(byte)-77;
				data[index++]=data[preSlot-1];
				data[index++]=data[preSlot-2];
			}
			indicator[valType]=indicator[valType]&0xffff|(kind==0x10000?0x110000:kind==0x20000?0x120000:kind==0x30000?0x130000:0x140000);
			return index;
		}
		System.err.println("Illegal operand of ++/--");
		new Exception().printStackTrace();
		return index;
	}
}
