/*
 * Holds the group layout shared by group serialization: the level count, per-level lengths and
 * group counts, and for each non-leaf level the child count of every group. toString prints all of
 * them.
 */
package jet.ie;

public class GroupTool {
    int groupDeclCount; // define how many levels groups are
    int[] eachLevelLength;
    int[] eachLevelCount;
    /**
     * eachGroupSize[i][p] is the number of groups at level i + 1 belonging to group p at level i.
     */
    int[][] eachGroupSize; // groupDeclCount - 1 entries

    public String toString() {
        StringBuffer sb = new StringBuffer("");
        sb.append("groupDeclCount:").append(groupDeclCount);
        sb.append(",eachLevelLength[");
        for (int i = 0; i < eachLevelLength.length; i++) {
            sb.append(eachLevelLength[i]).append(",");
        }
        sb.append("]");
        sb.append("eachLevelCount[");
        for (int i = 0; i < eachLevelCount.length; i++) {
            sb.append(eachLevelCount[i]).append(",");
        }
        sb.append("]");

        sb.append("eachGroupSize[");
        for (int i = 0; i < eachGroupSize.length; i++) {
            sb.append("[");
            for (int j = 0; j < eachGroupSize[i].length; j++) {
                sb.append(eachGroupSize[i][j]).append(",");
            }
            sb.append("]");
        }
        sb.append("]");

        return sb.toString();
    }
}
