/*
 * Extends the group model for the innermost level with an optional model for sorting records
 * inside each leaf, the list of leaf groups, and two reusable records.
 */
package jet.groupengine;

import jet.connect.DbColDesc;
import jet.connect.Record;

public class LeafGroupModel extends GroupModel {

    GroupModel sortGroupInLeaf;
    LeafGroupList list;
    /**
     * Both are created in setDataBuffer, so they are null until it is called. The outer one backs
     * LeafGroup.peek and the inner one backs LeafGroup.nodeAt, keeping reading and sorting apart.
     */
    Record tempOuterRecord, tempInnerRecord;
    
    public Record getTempRecordForInner() {
        return tempInnerRecord;
    }
    public LeafGroupModel(DbColDesc groupColDesc, DbColDesc specialFuncColDesc, GroupModel outerModel, int topN, int sortOrder, int visibleLeve, int groupID, String otherText) {
        super(groupColDesc,specialFuncColDesc,outerModel,topN,sortOrder,visibleLeve,groupID,otherText);
    }
    
    public LeafGroupModel(DbColDesc groupColDesc, DbColDesc specialFuncColDesc, GroupModel outerModel, int topN, int sortOrder, int visibleLeve, int groupID, String otherText,GroupModel sortGroup) {
        super(groupColDesc,specialFuncColDesc,outerModel,topN,sortOrder,visibleLeve,groupID,otherText);
        sortGroupInLeaf = sortGroup;        
    }
    
    /**
     * The sort model receives this model's current data buffer, so calling this after
     * setDataBuffer hands it a buffer that is already set.
     */
    public void setSortGroupInLeaf(GroupModel sortGroup) {
        sortGroupInLeaf = sortGroup;
        if(sortGroup != null) {
            sortGroup.setDataBuffer(dataBuffer);
        }
    }
    
    /**
     * Returns the group model used to sort the records inside a leaf group.
     */
    public GroupModel getSortGroupInLeaf() {
        return sortGroupInLeaf;
    }
    
    public void setDataBuffer(DataBuffer buffer) {
        super.setDataBuffer(buffer);
        tempOuterRecord = recordModel.createRecord();
        tempInnerRecord = recordModel.createRecord();
    }
    
    public LeafGroupModel(DbColDesc groupColDesc,GroupModel outerModel,int visibleLevel, int groupID) {
        super(groupColDesc,outerModel,visibleLevel, groupID);
        sortGroupInLeaf = sortGroupInLeaf;
    }
    
    public Record getTempRecordForOuter() {
        return tempOuterRecord;
    }
}
