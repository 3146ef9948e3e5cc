/*
 * Holds a data set header: page count, the archive offsets where the group set and record set
 * start, and one offset per blob.
 */
package jet.ie;

public class DataSet {
    long groupSetEntry;
    long recSetEntry;
    long[] blobOffsets;
    int pageCount;
    int blobCount;

    /**
     * Fixed part is 2 + 8 + 8 + 2 = 20 bytes for page count, two entry offsets and blob count,
     * plus 8 per blob offset. For example, 3 blobs give 44.
     */
    public final int headerSize() {
        return 20 + blobCount * 8;
    }

    public String toString(){
        StringBuffer sb = new StringBuffer("groupsetEntry :");
        sb.append(groupSetEntry);
        sb.append(",recsetEntry :").append(recSetEntry);
        sb.append(",pageCount :").append(pageCount);
        sb.append(",blobCount :").append(blobCount);
        sb.append("[");
        for (int i = 0 ; i < blobCount ;i++){
            sb.append(blobOffsets[i]).append(",");
        }
        sb.append("]");
        return sb.toString();
    }

}
