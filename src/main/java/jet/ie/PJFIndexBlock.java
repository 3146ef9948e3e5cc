/*
 * Section offsets of one report; fontsOffset stays -1 until assigned.
 */
package jet.ie;

public class PJFIndexBlock
{
    long declsOffset;
    long templatesOffset;
    long groupsOffset;
    long pagesetOffset;
    long datasetsOffset;
    int subReportCount;
    long[] subReportOffsets;
    long fontsOffset = -1;
}
