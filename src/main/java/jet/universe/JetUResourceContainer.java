/*
 * Keeps an ordered Vector of child JetObjects, each linked back to this container as its parent,
 * and mirrors the resource entities beneath it in the universe's UMapTable. add and remove keep
 * the child list and parent links consistent and mark the container modified. AfterAdd walks the
 * whole subtree to register every JetUResourceEntity in the map table, and BeforeRemove
 * recursively unregisters them. broadcast forwards a notification to nested containables other
 * than its source.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * <p>
 * ResourceContainer的容器通常是在一个指定的种类或层面（到/当前）拥有Resource元素，就是这种保持复杂自相似结构的容器。
 * </p>
 */

public abstract class JetUResourceContainer extends JetUDBTreeNode implements JetContainable {

    /**
     * Package-visible to subclasses; getChildren returns this same Vector rather than a copy, so
     * callers see and affect the live list.
     */
    Vector children = new Vector();

    /**
     * 删除指定的index位置中的对象并返回被删除的对象。<BR>
     * 参数： i 元素位置索引 <BR>
     * 返回：JetObject 被删除的元素
     * 
     * @return 被删除的元素
     * @param i
     *            元素位置索引
     */
    public synchronized JetObject remove(int i) {
        // An invalid i makes Vector throw ArrayIndexOutOfBoundsException before anything changes.
        return remove((JetObject) children.elementAt(i));
    }

    /**
     * 不带参数的删除方法，用于删除所有元素
     *  <BR>
     * 删除容器中的所有元素
     */
    public void removeall() {
        // Iterates over a clone because each remove takes the element out of the live Vector,
        // which would shift indices and skip elements.
        Vector vec = (Vector) this.getChildren().clone();
        int iSize = vec.size();
        for (int i = 0; i < iSize; i++) {
            remove((JetObject) vec.elementAt(i));
        }
    }

    /**
     * 将当前容器中的数据库资源类型的元素放入到映射表中。<BR>
     * 参数： maptab 映射表
     * 
     * @param maptab
     *            映射表
     */
    void addDescendantEntities(UMapTable maptab) {
        Vector vec;
        int index;
        int size;
        JetObject obj;
        int vecStackUsed = 0;
        // An explicit stack holds child Vectors, with a parallel array giving the index of the
        // next sibling to visit in each. It starts at ten levels and grows by ten whenever full,
        // so depth is not limited by recursion.
        Vector[] vecStack = new Vector[10];
        int[] indexStack = new int[10];
        int stackSize = 10;

        // Use pre-order traversal (depth first) to find all entities

        obj = this;
        // The body runs at least once, handling this container itself, and the walk ends when the
        // stack empties; with no children that is after one pass.
        do {

            // *** The object handling
            if (obj instanceof JetUResourceEntity) {
                maptab.addElement((JetUResourceEntity) obj);
            }

            vec = null;
            if (obj instanceof JetUResourceContainer) {
                vec = ((JetContainable) obj).getChildren();
                size = vec.size();
                // An empty container is treated as a leaf, so no empty Vector is pushed.
                if (size == 0) {
                    vec = null;
                }
            }

            if (vec != null) {
                if (vecStackUsed >= stackSize) {
                    // Expand the array by 10
                    Vector[] newPS = new Vector[stackSize + 10];
                    int[] newIS = new int[stackSize + 10];
                    System.arraycopy(vecStack, 0, newPS, 0, stackSize);
                    System.arraycopy(indexStack, 0, newIS, 0, stackSize);
                    vecStack = newPS;
                    indexStack = newIS;
                    stackSize = stackSize + 10;
                }

                vecStack[vecStackUsed] = vec;
                // The next index is 1 because element 0 becomes the current object right away.
                indexStack[vecStackUsed] = 1;
                vecStackUsed++;
                obj = (JetObject) vec.elementAt(0);
            } else {
                // Backtracking pops exhausted levels until one has an unvisited sibling. Example:
                // children [A, B], A empty, visits A, finds index 1 < 2 and visits B, then pops
                // and stops.
                while (vecStackUsed > 0) {
                    vec = vecStack[vecStackUsed - 1];
                    index = indexStack[vecStackUsed - 1];
                    if (index < vec.size()) {
                        obj = (JetObject) vec.elementAt(index);
                        indexStack[vecStackUsed - 1]++;
                        break;
                    }
                    vecStackUsed--;
                }
            }
        } while (vecStackUsed > 0);
    }

    /**
     * 将当前容器中所有元素名称、地位和容器，从哈希表中删除。 <BR>
     * 参数： h 哈希表
     * 
     * @param h
     *            哈希表
     */
    void removeDescendantEntities(UMapTable h) {
        // Recursive counterpart of addDescendantEntities: each nested container's descendants are
        // removed before the child itself is checked as an entity.
        Vector vec = this.getChildren();
        JetUResourceEntity resourceEntity = null;
        int size = vec.size();
        JetObject obj = null;

        for (int i = 0; i < size; i++) {

            obj = (JetObject) vec.elementAt(i);

            if (obj instanceof JetUResourceContainer) {
                JetUResourceContainer c = (JetUResourceContainer) obj;
                c.removeDescendantEntities(h);
            }

            if (obj instanceof JetUResourceEntity) {
                resourceEntity = ((JetUResourceEntity) obj);
                h.removeElement(resourceEntity);
            }
        }

    }

    /**
     * 指定元素广播变化 <BR>
     * 参数： obj 给定的JetObject元素 tag 推动标志位
     * 
     * @param obj
     *            给定的JetObject元素
     * @param tag
     *            推动标志位
     */
    public void broadcast(JetObject obj, int tag) {
        int n = children.size();
        for (int i = 0; i < n;) {
            JetObject tab = (JetObject) children.elementAt(i++);
            // The source object is skipped so the notification is not sent back into it; children
            // that are not containable are ignored.
            if (!tab.equals(obj) && tab instanceof JetContainable) {
                ((JetContainable) tab).broadcast(obj, tag);
            }
        }
    }

    /**
     * 构造函数
     */
    public JetUResourceContainer() {
    }

    /**
     * 将对象添加到指定容器的尾端 <BR>
     * 参数： obj 给定的JetObject元素
     * 
     * @param obj
     *            给定的JetObject元素
     * @return 将对象添加到指定容器的尾端
     */
    public JetObject add(JetObject obj) {
        return add(obj, -1);
    }

    /**
     * 带参数的构造函数
     * 
     * @param name
     *            资源对象名称
     * @param desc
     *            描述性对象描述
     */
    public JetUResourceContainer(String name, String desc) {
        super(name, desc);
    }

    /**
     * 资源对象创建后初始化
     */
    public void InitAfterCreate() {
        AfterAdd();
    }

    public void AfterAdd() {
        UMapTable table = getMapTable();
        if (table != null)
            addDescendantEntities(table);
    }

    /**
     * 将obj添加到容器中index指定的位置，index为-1时添加到尾端 <BR>
     * 参数： index 被插入的位置索引 obj 被插入的元素
     * 
     * @param index
     *            被插入的位置索引
     * @param obj
     *            被插入的元素
     * @return 被插入的元素
     */
    public synchronized JetObject add(JetObject obj, int index) {
        // A null obj is returned with no side effect. An object already in this container is
        // returned as is, so the index does not reorder it.
        if (obj != null) {
            JetContainable oldParent = obj.getParent();
            if (oldParent != null) {
                if (oldParent == this) {
                    return obj;
                }
                oldParent.remove(obj);
            }

            if (index == -1) {
                children.addElement(obj);
            } else {
                // An index other than -1 must lie from 0 to the child count, or Vector throws
                // ArrayIndexOutOfBoundsException.
                children.insertElementAt(obj, index);
            }
            obj.setParent(this);
            this.objectModified();
        }
        return obj;
    }

    /**
     * 得到当前元素的对象
     * 
     * @return 当前元素的对象
     */
    public Vector getChildren() {
        return children;
    }

    /**
     * 删除指定的元素对象 <BR>
     * 参数：obj 删除的对象
     * 
     * @param obj
     *            删除的对象
     * @return 被删除的对象
     */
    public JetObject remove(JetObject obj) {
        // The container is marked modified even when obj is not a child; the parent link is
        // cleared only for an actual child.
        this.objectModified();
        if ((children.contains(obj))) {
            children.removeElement(obj);
            obj.setParent(null);
        }

        return obj;
    }

    /**
     * 元素对象被删除前的处理
     */
    public void BeforeRemove() {
        UMapTable htbl = getMapTable();
        if (htbl != null)
            removeDescendantEntities(htbl);
    }

}
