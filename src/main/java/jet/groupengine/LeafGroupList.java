/*
 * Keeps the leaf groups of one leaf model and fills a record with group values, walking from a
 * leaf up through its ancestors. A record can be matched either by list position or by the record
 * index it holds.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.Groupable;
import jet.connect.Record;

public class LeafGroupList implements Groupable{

    Vector leafGroups = new Vector(10);
    LeafGroupModel model;
    LeafGroup currentGroup = null;

    /**
     * Tries the cached currentGroup first, so consecutive records from one leaf skip the scan. If
     * no leaf holds the index, currentGroup is left at the last leaf scanned and its values are
     * used; with no cached group and an empty list, nothing is filled.
     */
    public void getValuesByRecordNumber(Record record) {
        int recNum = record.getRecordIndex();
        // always try to use the last  group first
        // especially when getValuesByRecordNumber() is called one by one

        if (currentGroup == null || !currentGroup.recordIndexes.contains(recNum)) {
            int size = leafGroups.size();
            for (int i = 0; i < size; i++) {
                currentGroup = (LeafGroup)leafGroups.elementAt(i);
                if (currentGroup.recordIndexes.contains(recNum)) {
                    break;
                }
            }
        }

        Group group = currentGroup;
        while (group != null) {
            group.fillRecordFromGroupValues(record);
            group = group.prevGroup;
        }
    }

    public LeafGroupList() {
    }

    /**
     * Registers itself as the model's list, which LeafGroup.fetch later reorders.
     */
    public LeafGroupList(LeafGroupModel leafModel) {
        model = leafModel;
        leafModel.list = this;
    }

    public void getValues(int index, Record record) {
        Group group = (Group)leafGroups.elementAt(index);
        while (group != null) {
            group.fillRecordFromGroupValues(record);
            group = group.prevGroup;
        }
    }

    public int size() {
        return leafGroups.size();
    }

    /**
     * The copy shares the model but starts with no leaf groups and is not registered on the model.
     */
    public Object clone() {
        LeafGroupList ret = new LeafGroupList();
        ret.model = model;
        return ret;
    }

    public void setLeafModel(LeafGroupModel leafModel) {
        model = leafModel;
    }

    public Vector getLeafGroups() {
        return leafGroups;
    }

}
