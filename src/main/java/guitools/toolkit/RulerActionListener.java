package guitools.toolkit;

/**
 * Decides on the cursors of a Ruler. Each method returns true when it handled the event itself;
 * the ruler then leaves the cursor alone (for catchInRulerCursor: true lets the new cursor in).
 */
public interface RulerActionListener
{
    public boolean catchInRulerCursor(Ruler ruler,RulerCursor cursor,int position);

    public boolean prepareDragRulerCursor(Ruler ruler,RulerCursor cursor,int position);

    public boolean dragRulerCursor(Ruler ruler,RulerCursor cursor,int position);

    public boolean overDragRulerCursor(Ruler ruler,RulerCursor cursor,int position);

    public boolean throwOutRulerCursor(Ruler ruler,RulerCursor cursor,int position);

    /**
     * The dragged cursor would overlap another one on the same side.
     */
    public boolean unionRulerCursor(Ruler ruler,RulerCursor other,RulerCursor dragged,int position);
}
