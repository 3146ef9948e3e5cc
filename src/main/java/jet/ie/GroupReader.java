/*
 * Rebuilds the group tree from an archive. readModel must run first: it reads the level count,
 * per-level lengths and counts, one DSGroupModel per level, and for each non-leaf level the child
 * count of every group. readData then reads each level's groups and links every child to its
 * parent using those child counts. getParent and getLeaf look groups up by index afterwards.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;

public class GroupReader extends GroupTool {
    Groups groups;
    DSGroupModel[] groupModels;

    public void readData(PJFDataInput archiveInput, DbBuffer buffer) throws
            IOException {
        for (int i = 0; i < groupDeclCount; i++) {
            readGroups(i, archiveInput, buffer);
        }
        int preIndex = 0;
        int parentIndex = 0;
        int childIndex = 0;
        // Works from the deepest level upward, pairing children at level i with parents at level
        // i-1.
        for (int i = groupDeclCount - 1; i > 0; i--) {
            preIndex = 0;
            parentIndex = 0;
            childIndex = 0;
            DSLeafGroup[] children = groups.groups[i];
            for (int j = 0; j < children.length; j++) {
                // eachGroupSize[i-1][p] is how many children parent p has. preIndex counts
                // children already given to the current parent, and reaching that count moves on
                // to the next parent. With sizes [2, 1], children 0 and 1 go to parent 0 and child
                // 2 goes to parent 1.
                if (preIndex == eachGroupSize[i - 1][parentIndex]) {
                    parentIndex++;
                    childIndex += eachGroupSize[i - 1][parentIndex];
                    preIndex = 0;
                }
                children[j].setParent(groups.groups[i - 1][parentIndex]);
                preIndex++;
            }
        }
    }

    /**
     * Left holding the index of the parent found by the last getParent call.
     */
    int parentCursor;

    /**
     * Finds the parent at level-1 whose cumulative child range contains recIndex. With sizes [2,
     * 3, 1] and recIndex 3, the running total reaches 2, then 5, which exceeds 3, so the cursor
     * backs up to parent 1. It stops at the last parent if the index is beyond all ranges. Level 0
     * or below has no parent and yields null.
     */
    public DSLeafGroup getParent(int level, int recIndex) {
        int fakeIdx = 0;
        parentCursor = 0;
        DSLeafGroup parent = null;
        if (level <= 0) {
            return parent;
        }

        for (;;) {
            fakeIdx += eachGroupSize[level - 1][parentCursor++];
            if (fakeIdx > recIndex ||
                parentCursor == eachGroupSize[level - 1].length) {
                break;
            }
        }
        parentCursor--;
        parent = groups.groups[level - 1][parentCursor];
        return parent;
    }

    private void readGroups(int currentLevel, PJFDataInput archiveInput,
                            DbBuffer buffer) throws IOException {

        // The slots were sized from eachLevelCount by readModel. Each group reads its optional
        // group value and then its values, in the order they were written.
        DSLeafGroup[] groupsPerLevel = groups.groups[currentLevel];
        for (int i = 0; i < groupsPerLevel.length; i++) {
            DSLeafGroup group = groupModels[currentLevel].makeGroup(buffer);
            if (group.groupValue != null) {
                ReaderTools.readDbValue(group.groupValue, archiveInput);
            }
            DbValue[] values = group.getValues();
            if (values != null) {
                for (int j = 0; j < values.length; j++) {
                    ReaderTools.readDbValue(values[j], archiveInput);
                }
            }
            groupsPerLevel[i] = group;
        }
    }

    public void readModel(PJFDataInput archiveInput) throws IOException {
        // At least one level is required. Negative group counts are rejected before Groups
        // allocates arrays from them.
        groupDeclCount = archiveInput.readShort();
        if (groupDeclCount < 1) {
            throw new IOException("Invalid group level count:" + groupDeclCount);
        }

        eachLevelLength = new int[groupDeclCount];
        for (int i = 0; i < groupDeclCount; i++) {
            eachLevelLength[i] = archiveInput.readInt();
        }
        eachLevelCount = new int[groupDeclCount];
        for (int i = 0; i < groupDeclCount; i++) {
            eachLevelCount[i] = archiveInput.readInt();
            if (eachLevelCount[i] < 0) {
                throw new IOException("Invalid group count:" + eachLevelCount[i]);
            }
        }

        groups = new Groups(groupDeclCount, eachLevelCount);
        groupModels = new DSGroupModel[groupDeclCount];
        for (int i = 0; i < groupDeclCount; i++) {
            readModel(i, archiveInput);
        }

        // Only levels that have children get a size array, hence groupDeclCount - 1 entries.
        eachGroupSize = new int[groupDeclCount - 1][];
        for (int i = 0; i < groupDeclCount - 1; i++) {
            int length = archiveInput.readInt();
            if (length < 0) {
                throw new IOException("Invalid group size count:" + length);
            }
            eachGroupSize[i] = readIntArray(archiveInput, length);
        }
    }

    /**
     * Starts with at most 1024 slots and doubles, capped at length, as ints are actually read. A
     * large declared length therefore does not allocate its full size up front. A length of 3000
     * grows 1024, 2048, 3000.
     */
    private static int[] readIntArray(PJFDataInput archiveInput, int length) throws IOException {
        int[] data = new int[Math.min(length, 1024)];
        for (int j = 0; j < length; j++) {
            if (j == data.length) {
                int[] grown = new int[(int) Math.min((long) length, (long) data.length * 2)];
                System.arraycopy(data, 0, grown, 0, j);
                data = grown;
            }
            data[j] = archiveInput.readInt();
        }
        return data;
    }

    private void readModel(int i, PJFDataInput archiveInput) throws IOException {
        // The stored short is the sort count plus one. After it come the hasFunc flag and then the
        // sort entries.
        int len = archiveInput.readShort() - 1;
        if (len < 0) {
            throw new IOException("Invalid sort count:" + len);
        }
        short hasFunc = archiveInput.readShort();
        int[] sort = new int[len];
        for (int j = 0; j < sort.length; j++) {
            sort[j] = archiveInput.readShort();
        }
        groupModels[i] = new DSGroupModel(sort, hasFunc);
    }


    /**
     * Returns the group at the deepest level with the given index.
     */
    public DSLeafGroup getLeaf(int recordIndex) {
        return groups.groups[groupDeclCount - 1][recordIndex];
    }


}
