/*
 * Page layout, page count and per-page file offsets of a report.
 */
package jet.ie;

public class PageDecl
{
    int width;
    int height;
    int pageOrient;
    int leftmargin;
    int rightmargin;
    int topmargin;
    int bottommargin;
    int pageCount;
    long[] pageEntries;
}
