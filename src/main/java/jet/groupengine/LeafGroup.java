/*
 * Holds the record indexes that fall into one bottom-level group and serves them back as filled
 * records. Records arrive through grouping(). Normally each index is appended to recordIndexes,
 * and a thread blocked in peekFirstRecord is woken. When the model has an in-leaf sort model,
 * records are instead placed into a binary-searched list of inner groups, and finish() flattens
 * that list back into recordIndexes in sorted order. finish() then sorts or truncates to topN,
 * runs per-record formulas and sets breakFlag, after which readers stop waiting. peek() and
 * fetch() read the records in order, and each one is filled with every enclosing group's values.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.JetRptFormula;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

public class LeafGroup extends Group {

    // the original record index vector
    IntVector recordIndexes = new IntVector();

    // used by recordSorter
    Vector sortedGroups;
    
    /**
     * The global by-record formulas run only after the inherited header sums have been applied.
     */
    void applyGlobalHeaderSums() {
        super.applyGlobalHeaderSums();
        runFormulas(true);
    }

    /**
     * Supplies the sort key for the record at the given position. The shared inner temp record is
     * moved to that record and its reprocess-column cell is returned. The cell is cloned because
     * the same temp record is repositioned on every call.
     */
    public QuickSortableNode nodeAt(int index) {
        int recIndex = recordIndexes.elementAt(index);
        LeafGroupModel lgm = (LeafGroupModel) model;
        Record tempRecord = lgm.getTempRecordForInner();
        tempRecord.setRecordIndex(recIndex);
        tempRecord.refresh(true);
        return (DbValue) tempRecord.getCell(model.reprocessColDesc).clone();
    }

    public LeafGroup(GroupModel groupModel) {
        super(groupModel);
        GroupModel sortModel = ((LeafGroupModel) groupModel).sortGroupInLeaf;
        if (sortModel !=null) {
        	sortedGroups = new Vector(10);
        	sortedGroups
        			.addElement(sortModel.createGroup(null,null));
        }
    }

    /**
     * Returns a Record for any position below size() and a fresh GroupEnd for any later position,
     * which is how dump() and other readers detect the end.
     */
    public Object peek(int index) {

        Object returnValue = null;
        if (index < recordIndexes.size()) {
            int recordIndex = recordIndexes.elementAt(index);
            // set the record data values
            LeafGroupModel lgm = (LeafGroupModel) model;
            // Uses the outer temp record, kept apart from the inner one used by nodeAt, so reading
            // and sorting never reposition each other's record. The same record object is returned
            // by every peek, so a caller must use it before the next peek.
            Record tempRecord = lgm.getTempRecordForOuter();
            tempRecord.setRecordIndex(recordIndex);
            tempRecord.refresh(true);
            Group group = this;
            // Walks from this leaf up through prevGroup to the root, so the record carries every
            // enclosing group's values and not only this leaf's.
            while (group != null) {
                group.fillRecordFromGroupValues(tempRecord);
                group = group.prevGroup;
            }
            returnValue = tempRecord;
        } else
        // the return value for the end of the group
        {
            returnValue = new GroupEnd();
        }
        return returnValue;
    }

    /**
     * Blocks until this group has at least one record index or the data buffer stops, then points
     * aRecord at the first index. If the buffer stopped, the first index is not used; a record
     * still at -1 is set to 0 instead.
     */
    public void peekFirstRecord(Record aRecord) {
        synchronized (recordIndexes) {
            int recIndex = 0;
            boolean lockSelf = false;

            // wait untill the recordIndexes is not empty or dataBuffer is stopped.
            // If the dataBuffer is stopped, then should return directly at the
            // end of the method.
            while (recordIndexes.size() == 0 && !model.dataBuffer.stopped) {
                try {
                    lockSelf = true;
                    // The 1000 ms timeout makes the loop recheck the stopped flag even when no
                    // notify arrives.
                    recordIndexes.wait(1000);
                } catch (Exception e) {
                	if(JDebug.DEBUG) JDebug.WARNING(e);
                }

            }

            // if it reaches here either recordIndexes.size()!=0 or
            // dbBuffer.stoped==true. Overall there are three situations.
            // situation 1 : recordIndexes.size()==0 && dbBuffer.stoped==true
            // situation 2 : recordIndexes.size()!=0 && dbBuffer.stoped==true
            // situation 3 : recordIndexes.size()!=0 && dbBuffer.stoped==false

            // situation 3, recordIndexes.size() non-zero, we can put the index into the record.
            if (!model.dataBuffer.stopped)
            {
                recIndex = recordIndexes.firstElement();
                aRecord.setRecordIndex(recIndex);
                
                // Passes the wakeup on to another waiter only when this thread itself had to wait.
                if (lockSelf) {
                    try {
                        recordIndexes.notify();
                    } catch (Exception e) {
                    }
                }
            }
            else {
                // situation 1 & 2: an unset record index falls back to the very first record.
                if (aRecord.getRecordIndex() == -1) {
                    aRecord.setRecordIndex(0);
                }
                try {
                    recordIndexes.notify();
                } catch (Exception e) {
                }
            }
            return;
        }
    }
    //leaf group will not check it
    public boolean sortComplete(int index, int length) {
        return true;
    }

    // used when use RecordSorter
    void addToSortedGroups(Record record) {
        // get the last group in sortedGroups
        Group groupInSorted = (Group)sortedGroups.lastElement();
        
        // if the group value has never been initialized 
        if(groupInSorted.groupValue == null) {
            // The initial group made by the constructor has no value yet, so the first record
            // gives it the group column value instead of creating a new group.
            groupInSorted.groupValue = (DbValue)record.getCell(groupInSorted.model.groupColDesc)
                .clone();
            groupInSorted.grouping(record);
        }
        // the group value has been initialized
        else {
            // search the position for the mark
            int high = sortedGroups.size();
            // Binary search over [low, high) of groups kept ordered by compare(). Because high
            // starts at size, half is always a valid index. The bounds move to half rather than
            // past it, and the search ends once the range is one wide, by inserting beside half.
            int low = 0;
            Group group = null;
            int flag = 0;
            
            if (!groupInSorted.model.sortByServer){
                // 0 means the groups are kept in descending order
                int direction = groupInSorted.model.orderAfterGrouping;
            	while (true) {
                    // Example with three groups: low 0, high 3, half 1. If low moves up, it
                    // becomes 1 and half becomes 2. A second move gives low 2, high 3, so a
                    // non-matching record is inserted at 2 or 3, depending on the compare result
                    // and direction.
                    int half = low + (high - low) / 2;
                    group = (Group)sortedGroups.elementAt(half);
                    flag = group.compare(record);
                    if (flag == 0) {
                        // existing group
                        group.grouping(record);
                        break;
                    } else if (flag == 1) {
                        if (high - low <= 1) {
                            // new group
                            Group newGroup = groupInSorted.model.createGroup(this,record);
                            // The side of half that the new group goes on depends on both the
                            // compare result and direction. This mirrors the branch below, so the
                            // order holds in either direction.
                            if (direction == 0) {
                                sortedGroups.insertElementAt(newGroup, half);
                            }
                            else {
                                sortedGroups.insertElementAt(newGroup, half + 1);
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
                            Group newGroup = groupInSorted.model.createGroup(this,record);
                            if (direction == 0) {
                                sortedGroups.insertElementAt(newGroup, half + 1);
                            }
                            else {
                                sortedGroups.insertElementAt(newGroup, half);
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
            } else
            {
            	// Only the last group is compared; a record that does not match it starts a new
            	// group appended at the end. Equal values must therefore arrive consecutively to
            	// share a group.
            	if (groupInSorted.compare(record) == 0) {
                    groupInSorted.grouping(record);
                } else {
                    // create a new Group
                    Group newGroup = groupInSorted.model.createGroup(this,record);
                    sortedGroups.addElement(newGroup);
                    newGroup.grouping(record);
                }
            }
        }
    }

    public int size() {
        return recordIndexes.size();
    }

    LeafGroup getLeafGroup() {
        return this;
    }

    /**
     * Besides the inherited break, wakes one reader waiting in peekFirstRecord so it can recheck
     * its condition.
     */
    void markBreak() {
        super.markBreak();
        synchronized (recordIndexes) {
            try {
                recordIndexes.notify();
            } catch (Exception e) {}
        }
    }

    /**
     * Swaps the record indexes at the two given positions.
     */
    public void swap(int i, int j) {
        int a = recordIndexes.elementAt(i);
        int b = recordIndexes.elementAt(j);
        recordIndexes.setElementAt(a, j);
        recordIndexes.setElementAt(b, i);
    }

    /**
     * Finds the leaf that follows this one in tree order. It climbs parents until one has a later
     * sibling, then descends to that sibling's first leaf. It returns null when this leaf is the
     * last under its topmost ancestor, which is how finish() stops gathering one sorted group's
     * leaves.
     */
    LeafGroup nextLeafGroup() {
        MidGroup parent = (MidGroup) prevGroup;
        Group group = this;
        Group nextGroup = null;
        while (parent != null) {
            int index = parent.subgroups.indexOf(group);
            if (index != parent.subgroups.size() - 1) {
                nextGroup = (Group) parent.subgroups.elementAt(index + 1);
                if (nextGroup instanceof MidGroup) {
                    nextGroup = nextGroup.getLeafGroup();
                }
                break;
            }
            group = parent;
            parent = (MidGroup) parent.prevGroup;
        }
        return (LeafGroup) nextGroup;
    }

    void finish() {
        // Errors from the sum formulas are printed and skipped, so the records are still gathered
        // and the break is still signalled.
        try{
            applySumFormulas();
        }catch (Exception exc){
            exc.printStackTrace();
        }

        // if has recordSorter, put the sorted record into this group
        if (sortedGroups != null) {
            int size = sortedGroups.size();
            LeafGroup leafGroup;
            for (int i = 0; i < size; i++) {
                Group tmpGroup = (Group) sortedGroups.elementAt(i);
                // Clearing the parent link makes the nextLeafGroup walk end at the edge of this
                // sorted group's own subtree.
                tmpGroup.prevGroup = null;
                leafGroup = tmpGroup.getLeafGroup();
                // collect the records of all sub leafgroups under this tmpGroup
                // into this.
                while (true) {
                    // move all the records in leafGroup into this
                    int s = leafGroup.recordIndexes.size();
                    int[] recs = leafGroup.recordIndexes.getAllElements();
                    for (int index = 0; index < s; index++) {
                        recordIndexes.addElement(recs[index]);
                    }

                    // toNext
                    if (tmpGroup instanceof LeafGroup
                            || (leafGroup = leafGroup.nextLeafGroup()) == null) {
                        break;
                    }
                }
            }

            // From here on, grouping() appends directly and shouldWait() no longer holds readers
            // back for the sorter.
            sortedGroups = null;

            // there may be a thread waiting in peekFirstRecord, notify it to continue.
            synchronized (recordIndexes) {
                try {
                    recordIndexes.notify();
                } catch (Exception e) {
                	if(JDebug.DEBUG) JDebug.WARNING(e);
                }
            }
        }

        else if (model.reprocessColDesc != null
               && model.sortOrder != GroupModel.NOTSORTED) {
            sortSubGroups();
        }
        
        // Non-global formulas run after the final order is set but before the topN cut, so records
        // later dropped are processed too.
        runFormulas(false);
        
        int n = model.topN;

        // -1 means no limit. With topN 5 and 8 indexes, setSize keeps the first five in the final
        // order.
        if (n != -1) {
            int size = recordIndexes.size();
            if (n < size) {
                recordIndexes.setSize(n);
            }

        }

        // Done last, after every change above: sets breakFlag under this group's monitor and wakes
        // one thread waiting on it.
        synchronized (this) {
            try {
                breakFlag = true;
                notify();
            } catch (Exception ex) {
            	if(JDebug.DEBUG) JDebug.WARNING(ex);
            }
        }
    }

    /**
     * Prints the group header, then every record via peek until the GroupEnd, so the output
     * reflects the current order and topN cut.
     */
    public void dump(PrintWriter pw) {
        Object value = null;
        pw.println("GROUP\t: "+model.getGroupByName().toUpperCase() + "   "+groupValue);
        int rowIndex = 0;
        while (true) {
            value = peek(rowIndex++);
            if (value instanceof Record) {
                pw.println(value.toString());
            } else if (value instanceof GroupEnd) {
                return;
            }
        }
    }
    
    public void notifyStop() {
        super.notifyStop();
        
        // notifyAll, unlike the single notify used elsewhere, wakes every thread blocked in
        // peekFirstRecord so each sees the stop.
        synchronized (recordIndexes) {
            try {
                recordIndexes.notifyAll();
            }
            catch(Exception e) {}
        }
        
    }

    /**
     * Runs the by-record formulas whose global flag equals runGlobal over every record of this
     * group. The shared constRecord is positioned at each index, the formulas execute with this
     * group as the aggregate, and update() stores the results. The shared formula object is locked
     * because its rec and agg fields are set per group.
     */
    void runFormulas(boolean runGlobal) {
        // run Java Formula
        // only run these records with specified indexes
        if(model.dataBuffer.formulaQueue != null) {
            Vector byRecordFormulas = model.dataBuffer.formulaQueue.getByRecordQueue(1);
            if (byRecordFormulas != null) {
            	int size = byRecordFormulas.size();
                synchronized (model.dataBuffer.javaFormula) {
                    model.dataBuffer.javaFormula.rec = model.dataBuffer.constRecord;
                    model.dataBuffer.javaFormula.agg = this;
                    size = recordIndexes.size();
                    for (int i = 0; i < size; i++) {
                        model.dataBuffer.javaFormula.rec.setRecordIndex(recordIndexes.elementAt(i));
                        model.dataBuffer.javaFormula.rec.refresh(false);
                        for (int j = 0, n = byRecordFormulas.size(); j < n; j++) {
                            JetRptFormula formula = (JetRptFormula) byRecordFormulas.elementAt(j);
                            if (runGlobal == formula.isGlobal()) {
                                formula.exec(model.dataBuffer.javaFormula);
                            }
                        }
                        model.dataBuffer.javaFormula.rec.update();
                    }
                }
            }
        }
    }

    public void clear() {
        super.clear();
        sortedGroups = null;
    }

    /**
     * When the cursor is valid and the record is this group's first, the group is swapped into
     * leafGroups at position initCount, so the list follows the order in which groups are first
     * fetched. For example, with initCount 0, a leaf at index 2 trades places with index 0.
     */
    public final synchronized Object fetch() {
        Object obj = super.fetch();
        if (obj instanceof Record) {
            Record rec = (Record) obj;
            if (model.dataBuffer.cursorValid) {
                int index = rec.getRecordIndex();
                if (index == recordIndexes.firstElement()) {
                    LeafGroupList list = ((LeafGroupModel) model).list;
                    Vector leafGroups = list.leafGroups;
                    int initCount = leafGroups.indexOf(this);
                    int mi = model.dataBuffer.initCount;
                    if(initCount != mi) {
                        Object tmp = leafGroups.elementAt(mi);
                        leafGroups.setElementAt(this, mi);
                        leafGroups.setElementAt(tmp, initCount);
                    }
                }
                // Every fetched record gets the current initCount written into cell 0, which must
                // hold a DbInteger.
                DbInteger initCount = (DbInteger) rec.getCell(0);
                initCount.set(model.dataBuffer.initCount);
                rec.update();
            }
        } else {
            // increase the init count
            if (model.dataBuffer.cursorValid) {
                // A non-record fetch ends this group, so the next group to fetch its first record
                // takes the next position.
                model.dataBuffer.initCount++;
            }
        }
        return obj;
    }
    
    /**
     * While the group is still open, readers also wait when a sorter is active or pass-2 formulas
     * exist, since finish() will still reorder the records or run formulas over them.
     */
    boolean shouldWait(int index) {
        boolean shouldWait = super.shouldWait(index);
        if (!shouldWait && !breakFlag) {
            shouldWait = sortedGroups != null || model.hasPass2RLFormula();
        }
        return shouldWait;
    }

    public void grouping(Record record) {
        super.grouping(record);
        // put the record in the IntVector
        if (sortedGroups == null) {
            // The append and the notify happen under the same lock that peekFirstRecord waits on,
            // so a waiting reader sees the new index.
            synchronized (recordIndexes) {
                recordIndexes.addElement(record.getRecordIndex());
                try {
                    recordIndexes.notify();
                } catch (Exception e) {
                	if(JDebug.DEBUG) JDebug.WARNING(e);
                }
            }
        }
        // put the record in the sorted group
        else {
            addToSortedGroups(record);
        }
    }
    
    /**
     * Replaces the inherited generic reason with whichever of this class's two extra wait
     * conditions applies.
     */
    String getSkipReason(int index) {
        String sr = super.getSkipReason(index);
        if (sr.equals("unknow reason")) {
            if (sortedGroups != null) {
               sr = "recordSorter != null"; 
            }
            else if (model.hasPass2RLFormula()) {
                sr = "model.hasPass2RLFormula()"; 
            }
        }
        
        return sr;
    }
}
