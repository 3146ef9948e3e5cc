package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Holds children and keeps their parent links, with no map-table bookkeeping.
 */
public abstract class JetUTree extends JetUTreeNode implements JetContainable {
    Vector children = new Vector();

    /**
     * 广播操作，通知包含的所有对象 <BR>
     * 参数：hint 指定的JetObject对象 tag 标记
     * 
     * @param hint
     *            指定的JetObject对象
     * @param tag
     *            标记
     */
    public void broadcast(JetObject hint, int tag) {
        // The size is read once; the hint object itself and non-containable children are skipped.
        int n = children.size();
        for (int i = 0; i < n;) {
            JetObject o = (JetObject) children.elementAt(i++);
            if (!o.equals(hint) && o instanceof JetContainable) {
                ((JetContainable) o).broadcast(hint, tag);
            }
        }
    }

    /**
     * 将给定的JetObject元素添加到后面位置中,具体实现在add(...)函数中 <BR>
     * 参数obj 给定的JetObject元素
     * 
     * @param obj
     *            给定的JetObject元素
     * @return 将给定的JetObject元素添加到后面位置中
     */
    public JetObject add(JetObject obj) {
        return add(obj, -1);
    }

    /**
     * 添加一个对象 <BR>
     * 参数：obj 给定的JetObject元素 index 给定的index位置
     * 
     * @param obj
     *            给定的JetObject元素
     * @param index
     *            给定的index位置
     * @return 添加一个对象
     */
    public synchronized JetObject add(JetObject obj, int index) {
        // Null is ignored. An object already here is returned unchanged and index is ignored.
        // Otherwise it leaves its old container first; -1 appends.
        if (obj != null) {
            JetContainable oldParent = obj.getParent();
            if (oldParent != null) {
                // this object is already added to another container.
                if (oldParent == this) {
                    return obj;
                }
                // remove the object from its old container
                oldParent.remove(obj);
            }

            // add the object to this container
            if (index == -1) {
                children.addElement(obj);
            } else {
                children.insertElementAt(obj, index);
            }
            obj.setParent(this);
            this.objectModified();
        }
        return obj;
    }

    /**
     * 得到Jet元素对象
     * 
     * @return Jet元素对象
     */
    public Vector getChildren() {
        return children;
    }

    /**
     * 删除指定的对象 <BR>
     * 参数：obj 指定的对象
     * 
     * @param obj
     *            指定的对象
     * @return 删除指定的对象
     */
    public JetObject remove(JetObject obj) {
        // Marks modified and clears the parent link even when obj was not a child; a null obj
        // throws NullPointerException.
        this.objectModified();
        children.removeElement(obj);
        obj.setParent(null);

        return obj;
    }

    /**
     * 删除指定的元素 <BR>
     * 参数：i 元素位置索引
     * 
     * @param i
     *            元素位置索引
     * @return 删除指定的元素
     */
    public synchronized JetObject remove(int i) {
        // Throws ArrayIndexOutOfBoundsException when i is outside 0..size-1.
        return remove((JetObject) children.elementAt(i));
    }
}
