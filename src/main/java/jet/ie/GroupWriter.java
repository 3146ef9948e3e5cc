/*
 * Writes the group section of a PJF file in three calls that must come in order. writeModel emits
 * the level count, zero placeholder tables, one header per group model and the child counts of
 * each non-leaf group. writeData then emits every group's values level by level. fillBack seeks
 * back to the placeholders and stores each level's record length and group count. writeModel sets
 * groupDeclCount and levelGroups, and records the positions and arrays the other two calls rely
 * on.
 */
package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.ie.io.PJFDataOutput;
import jet.util.TreeIterater;

public class GroupWriter extends GroupTool{
	GroupModel rootModel; 
	 
	/**
	 * One list of groups per level, filled by buildLevels, so writeData needs writeModel to have
	 * run first.
	 */
	Vector[] levelGroups; 
	long indexTablePos;
	long countTablePos; 

	 /**
	 *@serialData Group name (DbValue)<p>
	 *@serialData every column values belong to the group (DbValue[])<p>
	 */                        
	public void writeData(PJFDataOutput out) throws IOException{
		for(int iTo = 0; iTo<groupDeclCount; iTo++){
			writeLevel(iTo, out);
		}
	}

	public GroupWriter(GroupModel rootModel){
		super();
		this.rootModel = rootModel;
	
	}
	 
	/**
	 *@serialData Group name (DbValue)<p>
	 *@serialData every column values belong to the group (DbValue[])<p>
	 */ 
	private void writeLevel(int level, PJFDataOutput out) throws IOException{  		
		Vector groups = levelGroups[level];
		int size = groups.size();
		for(int j=0; j<size; j++)
			writeGroup((Group)groups.elementAt(j), out);
	}
	

	/**
	 *@serialData Group name (DbValue)<p>
	 *@serialData every column values belong to the group (DbValue[])<p>
	 */ 
	private void writeGroup(Group grp, PJFDataOutput out) throws IOException{
		// Values go out as the group name first, then the level values, which is the order
		// PJFCommunicator.readGroup reads them back in.
		if( grp.getGroupName()!= null ) 
			WriterTool.writeDbValue(grp.getGroupName(), out);
		DbValue[] v = grp.getGroupLevelValues();
		if( v!= null){
			for(int i = 0; i<v.length; i++)
				WriterTool.writeDbValue(v[i], out);
		}
	}

	public void writeModel(Vector vModel, PJFDataOutput out)throws IOException{
		// Levels run from 0 to the leaf's index, so a leaf index of 2 gives 3 levels.
		groupDeclCount = rootModel.getLeaf().getGroupIndex()+1;
		out.writeShort(groupDeclCount);
		indexTablePos = out.getPosition();
		eachLevelLength = new  int[groupDeclCount];
		for(int i = 0; i<groupDeclCount; i++)
			out.writeInt(0); // indexTable
		countTablePos = out.getPosition();

		eachLevelCount = new  int[groupDeclCount];
		for(int i = 0; i<groupDeclCount; i++)
			out.writeInt(0); // countTable

		GroupModel node = rootModel;
		while(node != null){
			writeModelHeader(node, out);
			node = node.nextGroupModel();
		}
		
		buildLevels(vModel);
		
		// Each non-leaf level is written as its group count followed by each group's size.
		for(int i = 0; i<groupDeclCount-1;i++){
			out.writeInt( eachGroupSize[i].length);
			for(int j = 0; j<eachGroupSize[i].length; j++){
				out.writeInt(eachGroupSize[i][j]);
			}
		}
	}

	private void buildLevels(Vector vModel){
		levelGroups = new Vector[groupDeclCount];
		for(int i = 0; i<groupDeclCount; i++){
			levelGroups[i] = new Vector();
		}
		TreeIterater itr = new TreeIterater();
		Group grp = null;
		
		int size = vModel.size();
		for(int i = 0; i<size; i++){
			itr.reset((Group)vModel.elementAt(i), false);
			int lastLevel = itr.getLevel();
			// Each group returned by next() is filed under the level the iterator reported just
			// before that call. grp is null once a root's traversal ends, so the first pass for
			// the next root adds nothing.
			do{
				if( grp != null){
					levelGroups[lastLevel].addElement(grp);
					lastLevel = itr.getLevel();
				}
			}while( (grp = (Group)itr.next()) != null);
		} 
		
		eachGroupSize = new int[groupDeclCount-1][];// leaf group sizes point to records, so the last level has no table
		for(int i = 0; i<groupDeclCount; i++){
			Vector v = levelGroups[i];
			eachLevelCount[i] = v.size();
			if( i != groupDeclCount-1){
				eachGroupSize[i] = new int[eachLevelCount[i]];
				for(int j = 0; j<eachLevelCount[i]; j++){
					eachGroupSize[i][j] = ((Group)v.elementAt(j)).size();
				}
			}
		} 
	}

	private final void writeModelHeader(GroupModel model, PJFDataOutput out) throws IOException{
		int level = model.getGroupIndex();
		DbColDesc grpName = model.getPreprocess();
		int nameIndex = grpName != null ? grpName.getColIndex() : -1;
		if( model.isSpecifiedOrder()){
			// A specified order is encoded as a negative index: column 3 becomes -4, and -1 (no
			// column) becomes 0. The name is then sized as a CHAR column.
			nameIndex = (nameIndex+1)*-1;
			grpName = DbValue.CHAR_DESC;
		}
		DbValue[] grpValues = model.getGroupLevelValues();
		int nLevelVal = grpValues == null ? 0 : grpValues.length;
		
		out.writeShort(nLevelVal+1);// group columns count: the group name plus the group level values
		out.writeShort(nameIndex);
		// A level's record length sums a null flag byte plus PJFAux.getColLength over each written
		// column. For example, a VARCHAR(20) name adds 1+2+20=23 and an INTEGER value adds 5.
		eachLevelLength[level] = grpName != null ? 1+PJFAux.getColLength(grpName): 0;  //  add 1, because flag for null
		for(int i = 0; i<nLevelVal; i++ ){
			out.writeShort(grpValues[i].getColDesc().getColIndex());
			eachLevelLength[level] += 1+PJFAux.getColLength(grpValues[i].getColDesc()); //  add 1, because flag for null
		}
	}

	public void fillBack(PJFDataOutput out) throws IOException{
		// Overwrites the zero placeholders from writeModel; the first table receives the per-level
		// record lengths.
		out.seek((int)indexTablePos);
		for(int i = 0; i<eachLevelLength.length; i++)
			out.writeInt(eachLevelLength[i]);
		
		out.seek((int)countTablePos);		
		for(int i = 0; i<eachLevelCount.length; i++)
			out.writeInt(eachLevelCount[i]);
	}
}
