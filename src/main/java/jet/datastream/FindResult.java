package jet.datastream;

/**
 * Where a text search last found a match: the page, the section count and template index of the
 * object, and its position among the page's objects. A page of -1 means nothing was found.
 */
public class FindResult {
    public int page = 1;
    public int section;
    public int object;
    public int currentPos;
}
