/*
 * Interior group whose children are further groups. grouping() routes each incoming record to an
 * existing child or a newly created one, keeping the children ordered by binary search unless rows
 * arrive presorted. finish() applies sums, optionally sorts the children, and applies topN,
 * folding the rest into one special group when an other name is set. It then sets breakFlag and
 * finishes each child. Readers step through children with peek(); peekFirstRecord() may wait for
 * the break before delegating to the first leaf.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.connect.Record;
import jet.util.Containable;
import jet.util.QuickSortableNode;
import jet.util.TreeIterater;

public class MidGroup extends Group implements Containable {

    Vector subgroups = new Vector();

    /**
     * A child's sort key is its own sort value, so sorting reorders whole children through swap.
     */
    public QuickSortableNode nodeAt(int index) {
        Group group = (Group) subgroups.elementAt(index);
        return  group.getSortValue();   
    }
    /**
     * Constructor 2: MidGroup(GroupModel)
     * @param groupModel The model of this group
     */
    public MidGroup(GroupModel groupModel) {
        super(groupModel);
    }

    /**
     * Returns the child group itself rather than a record; positions past the end give a fresh
     * GroupEnd.
     */
    public final Object peek(int rowIndex) {
        Object retVal;
        if (rowIndex >= subgroups.size()) {
            retVal = new GroupEnd();;
        } else {
            retVal = subgroups.elementAt(rowIndex);
        }
        return retVal;
    }

    public void peekFirstRecord(Record aRecord) {
        // When children will be sorted or the next level cuts to topN, the first record is unknown
        // until this group breaks. The thread therefore waits for breakFlag or a stop, rechecking
        // every second.
        synchronized (subgroups) {
            // NO topN or recordsorter, won't have leaf break
            if ( needSortSubs2() || model.next.topN != -1) {
                
                // wait until this group break.
                while (!breakFlag && !model.dataBuffer.stopped) {
                    try {
                        // note that make the wait timeout 1 sec
                        subgroups.wait(1000);
                    } catch (Exception ex) {
                    }

                }
            }
            
            try {
            	subgroups.notify();
            } catch (Exception ex) {
            }
            
            // On a stop no leaf is consulted; a record still at -1 falls back to 0.
            if (model.dataBuffer.stopped) {
                if (aRecord.getRecordIndex() == -1) {
                    aRecord.setRecordIndex(0);
                }
                return;
            }
        }// synchronized
        
        // call LeafGroup's peekFirstRecord to fetch the very first record index
        // get the leaf group
        LeafGroup leafGroup = getLeafGroup();
        // got the record index
        leafGroup.peekFirstRecord(aRecord);
        
    }

    public boolean sortComplete(int index, int length) {
        return true;
    }

    public int size() {
        return subgroups.size();
    }

    /**
     * Descends through first children to the leftmost leaf. Every MidGroup on the way must have at
     * least one child, or firstElement throws.
     */
    LeafGroup getLeafGroup() {
        Group group = this;
        while (!(group instanceof LeafGroup)) {
            group = (Group) ((MidGroup) group).subgroups.firstElement();
        }
        return (LeafGroup) group;
    }

    public Vector getChildren() {
        return subgroups;
    }

    /**
     * Marks the break on this group and then on every child recursively, first waking one waiter
     * on subgroups.
     */
    void markBreak() {
        super.markBreak();
        synchronized (subgroups) {
            try {
                subgroups.notify();
            } catch (Exception ex) {
            }
        }
        // break sub groups
        int size = subgroups.size();
        for (int i = 0; i < size; i++) {
            ((Group) subgroups.elementAt(i)).markBreak();
        }

    }

    /**
     * Swaps the subgroups at the two given positions.
     */
    public void swap(int i, int j) {
        Object o1 = subgroups.elementAt(i);
        Object o2 = subgroups.elementAt(j);
        subgroups.setElementAt(o1, j);
        subgroups.setElementAt(o2, i);
    }

    /**
     * finish the group, notify all the waiting group all the work is done
     */
    void finish() {
        applySumFormulas();
        
        // Each child's sums are applied before sortSubGroups, which compares the children by their
        // sort values.
        if (model.reprocessColDesc != null
               && model.sortOrder != GroupModel.NOTSORTED) {

            int size = subgroups.size();
            for (int i = 0; i < size; i++) {
                ((Group) subgroups.elementAt(i)).applySumFormulas();
            }

            sortSubGroups();
        }


        // process topN
        int n = model.topN;
        if (n != -1) {

            int size = subgroups.size();
            if (n < size){
                // Example: with 7 children and topN 5, children 5 and 6 are set aside and the
                // vector shrinks to 6. Slot 5 receives a special group built from the next model,
                // which takes the first child's group value. Without an other name, the extra
                // children are simply dropped.
                if (model.otherName != null) {

                    // stores the groups behind the N subgroups.
                    int otherSize = size - n;
                    Vector otherGroups = new Vector(otherSize);
                    otherGroups.setSize(otherSize);
                    for (int i = n; i < size; i++) {
                        otherGroups.setElementAt(subgroups.elementAt(i), i - n);
                    }
                    subgroups.setSize(n + 1);
                    // create a new OtherGroup
                    GroupModel groupModel = model.next;
                    Group otherGroup = groupModel.createSpecialGroup(this,null);

                    otherGroup.groupValue = ((Group)subgroups.firstElement()).groupValue;
                    subgroups.setElementAt(otherGroup, n);
                    Record record = model.recordModel.createRecord();
                    TreeIterater treeIterater = new TreeIterater();
                    // Each leaf under a cut child is finished and removed from its leaf list, and
                    // its records are replayed one by one into the special group through a fresh
                    // record. The special group thus aggregates all the cut rows.
                    for (int i = 0; i < otherSize; i++)  {
                        treeIterater.reset((Group) otherGroups.elementAt(i), false);
                        Group group;
                        while ((group = (Group) treeIterater.next()) != null) {
                            if (group instanceof LeafGroup) {
                                LeafGroup leafGroup = (LeafGroup) group;
                                leafGroup.finish();
                                LeafGroupModel lmd = (LeafGroupModel) leafGroup.model;
                                lmd.list.leafGroups.removeElement(leafGroup);
                                int size2 = leafGroup.recordIndexes.size();
                                int[] recs = leafGroup.recordIndexes.getAllElements();
                                for (int j = 0; j < size2; j++) {
                                    record.setRecordIndex(recs[j]);
                                    record.refresh(true);
                                    otherGroup.grouping(record);
                                }
                            }
                        }
                    }
                    // The special group is complete once all cut rows are fed, so it is broken
                    // here; the loop at the end also finishes it along with the kept children.
                    otherGroup.markBreak();
                }
                else {
                    // reset the size of the element data so that the overdue record will never come out
                    subgroups.setSize(n);
                }
            }
        }

        // breakFlag is set before the children finish, waking waiters on both this group's monitor
        // and on subgroups.
        synchronized (this) {
            try {
                breakFlag = true;
                notify();
            } catch (Exception ex) {
            	if(JDebug.DEBUG) JDebug.WARNING(ex);
            }
        }
        synchronized (subgroups) {
            try {
                subgroups.notify();
            } catch (Exception ex) {
            }
        }
        // Children finish last, after the topN cut, so only the kept children and the special
        // group are finished here; the cut leaves were finished above.
        int size = subgroups.size();
        for (int i = 0; i < size; i++) {
            ((Group) subgroups.elementAt(i)).finish();
        }

    }

    public void notifyStop() {
        super.notifyStop();
        // notifyAll wakes every thread waiting in peekFirstRecord so each sees the stop.
        synchronized (subgroups) {
            try {
                subgroups.notifyAll();
            }
            catch(Exception e) {
            }
        }

    }

    public void clear() {
        super.clear();
        int size = subgroups.size();
        for(int i = 0; i < size; i++) {
             ((Group) subgroups.elementAt(i)).clear();
        }
    }

    public void addSubGroup(Group group) {
        subgroups.addElement(group);
    }

    public Vector getSubgroups() {
        return subgroups;
    }

    /**
     * Requires at least one child. A record discarded by the last child is ignored entirely,
     * without updating this group.
     */
    public void grouping(Record record) {
        Group subGroup = (Group) subgroups.lastElement();
        // skip the record if the last subgroup discards it
        if (subGroup.isDiscard(record)) {
            return;
        }
        else {
            super.grouping(record);
            // if the group value of the last sub group is already initialized.
            // check if the record is in the last subGroup
            if (subGroup.groupValue != null) {
                // search the position for the mark
                int low = 0;
                // Unless orderAfterGrouping is 3 or the server sorted the rows, children are
                // searched over [low, high) as in LeafGroup's sorter. A match receives the record;
                // otherwise a new child is inserted beside half once the range is one wide.
                // Example with two children: half is 1, a miss that moves high to 1 gives half 0,
                // so the new child goes at 0 or 1.
                int high = subgroups.size();
                // check if the record is in the subgroup by binary search
                if (subGroup.model.orderAfterGrouping != 3 && !subGroup.model.sortByServer) {
                    // 0 means the subgroups are kept in descending order
                    int direction = subGroup.model.orderAfterGrouping;
                    Group group = null;
                    int flag = 0;
                    while (true) {
                        int half = low + (high - low) / 2;
                        group = (Group) subgroups.elementAt(half);
                        flag = group.compare(record);
                        if (flag == 0) {
                            // existing group
                            group.grouping(record);
                            break;
                        } else if (flag == 1) {

                            if (high - low <= 1) {
                                // new group
                                Group newGroup = subGroup.model.createGroup(this,record);
                                if (direction == 0) { 
                                    subgroups.insertElementAt(newGroup, half);
                                }
                                else {
                                    subgroups.insertElementAt(newGroup, half + 1);
                                }
                                newGroup.grouping(record);
                                break;
                            }
                            else {
                                if (direction == 0) {
                                    high = half;
                                }
                                else {
                                    low = half;
                                }
                            }
                        } else {
                            if (high - low <= 1) {
                                // new group
                                Group newGroup = subGroup.model.createGroup(this,record);
                                if (direction == 0) {
                                    subgroups.insertElementAt(newGroup, half + 1);
                                }
                                else {
                                    subgroups.insertElementAt(newGroup, half);
                                }
                                newGroup.grouping(record);
                                break;
                            }
                            else {
                                if (direction == 0) {
                                    low = half;
                                }
                                else {
                                    high = half;
                                }
                            }
                        }
                    }
                }
                else {
                    // Presorted rows are compared only with the last child. A new value is
                    // appended under this monitor and a waiter is notified.
                    if (subGroup.compare(record) == 0) {
                        subGroup.grouping(record);
                    } else {
                        // create a new Group
                        Group newGroup = subGroup.model.createGroup(this,record);
                        synchronized (this) {                        
                            subgroups.addElement(newGroup);
                            try {
                                notify();
                            } catch (Exception ex) {
                            	if(JDebug.DEBUG) JDebug.WARNING(ex);
                            }
                        }
                        newGroup.grouping(record);
                    }
                }
            } else {
                // The first record goes into the initial child, which has no value yet. Its order
                // value is computed and the group value set before the record is grouped.
                subGroup.model.breaker.execOrderValue(record);
                subGroup.setGroupValue(record);
                subGroup.grouping(record);
            }
        }
    }

    /**
     * Resets this group's cursor and then, recursively, each child's.
     */
    public synchronized void resetCursor() {
        super.resetCursor();
        int size = subgroups.size();
        for(int i = 0; i < size; i ++) {
            ((Group)subgroups.elementAt(i)).resetCursor();
        }
    }
}
