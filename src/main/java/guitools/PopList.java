/*
 * Window that shows a given List, owned by a Frame. When its peer is removed, it removes itself
 * from DropdownCombo's cache, keyed by the parent's hash code, and from the disposable-window
 * list.
 */
package guitools;

import java.awt.Frame;
import java.awt.List;
import java.awt.Window;


class PopList extends Window {
    List list = null;

    PopList(Frame p, List lt) {
        super(p);
        list = lt;
        add(list);
    }


    public void removeNotify() {
        Integer hc = new Integer(getParent().hashCode());
        if (DropdownCombo.popListCache.containsKey(hc))
            DropdownCombo.popListCache.remove(hc);
        if (DropdownCombo.disposableWindows.contains(this)) {
            DropdownCombo.disposableWindows.removeElement(this);
        }
        super.removeNotify();
    }
}
