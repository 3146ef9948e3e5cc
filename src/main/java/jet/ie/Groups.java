package jet.ie;

import jet.datastream.DSLeafGroup;

/**
 * The groups read from a result file, one array per group level.
 */
public class Groups {
    DSLeafGroup[][] groups;

    public Groups(int levelCount, int[] eachLevelCount) {
        groups = new DSLeafGroup[levelCount][];
        for (int i = 0; i < levelCount; i++)
            groups[i] = new DSLeafGroup[eachLevelCount[i]];
    }
}
