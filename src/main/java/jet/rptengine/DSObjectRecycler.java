/*
 * Pools report output objects for reuse. recyclePage walks a finished page, empties its containers
 * and hands each result object to releaseResult, which clears its layout state and pushes it onto
 * a stack kept per object type; the emptied page goes into a bounded page pool. obtainPage and
 * borrowResult hand these back later, and build new instances when nothing of that kind is pooled.
 * Pages are guarded by locking the pool vector, and result stacks by the recycler's own monitor.
 */
package jet.rptengine;

import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSCTField;
import jet.datastream.DSContainable;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.IntKeyHashtable;
import jet.util.TreeIterater;

class DSObjectRecycler {
    /**
     * Maps an object type code to the Stack of released results of that type; each stack is
     * created on the first release of its type.
     */
    private IntKeyHashtable stacksByType = new IntKeyHashtable(50);
    /**
     * Emptied pages waiting for reuse; recyclePage keeps at most 200.
     */
    Vector pool = new Vector();

    void recyclePage(DSPage page) {
        TreeIterater iter = new TreeIterater(page, true, false);
        Object o = null;
        do {
            o = iter.next();
            if (o != null && o instanceof JRObjectResult) {
                // Containers are emptied before release, so a borrowed container does not carry
                // its old children.
                if (o instanceof DSContainable)
                    ((DSContainable) o).removeAll();
                // objects of type 4096 are not pooled
                if ((((JRObjectResult) o).getObjectType() != 4096))
                    releaseResult((JRObjectResult) o);
            }
        } while (o != null);
        page.removeAll();
        synchronized (pool) {
            // Once 200 pages are pooled, further pages are not kept and are left to the garbage
            // collector.
            if (pool.size() < 200) {
                pool.addElement(page);	//		 页对象回收
            }
        }
    }

    /**
     * Reuses the most recently pooled page and gives it the new page number, or builds a new
     * DSPage when the pool is empty.
     */
    DSPage obtainPage(DataStream dataStream, int pageNumber) {
        DSPage page = null;
        synchronized (pool) {
            if (pool.size() != 0) {
                page = (DSPage) pool.lastElement();
                if (page != null) {
                    pool.removeElement(page);
                    page.setPageNumber(pageNumber);
                }
            }
        }
        if (page == null) {
            page = new DSPage(dataStream, pageNumber);
        }
        return page;
    }

	/**
	 * Maps a type code to a new instance of its result class. Several codes share one class, and
	 * any code not listed gives null, which borrowResult then returns.
	 */
	private static final JRObjectResult createResult(int type) {
        JRObjectResult result = null;
        switch (type) {
            case 257:
				result = new JDSField();
				break;
			case 258:
				result = new JDSDBField();
				break;
            case 260:
                result = new JDSSystemField();
                break;
            case 261:
                result = new JDSOtherField();
                break;
            case 33:
                result = new JDSSubReport();
                break;
            case 34:
                result = new JDSCrossTab();
                break;
            case 263:
                result = new DSCTField();
                break;
            case 36:
                result = new JDSTextObj();
                break;
            case 71:
                result = new JDSChart();
                break;
            case 69:
            case 70:
            case 72:
                result = new JRObjectResult();
                break;
            case 128:
            case 129:
                result = new JDSPicture();
                break;
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519:
                result = new JDSSection();
                break;
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
                result = new DSShape();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Resets the result and pushes it onto its type's stack, so the next borrowResult for that
     * type gets this instance back.
     */
    synchronized void releaseResult(JRObjectResult result) {
        resetResult(result);
        int type = result.getObjectType();
        Stack stack = (Stack) stacksByType.get(type);
        if (stack == null) {
            stack = new Stack();
            stacksByType.put(type, stack);
        }
        stack.push(result);
    }

	/**
	 * Visible results get geometry -1 and start position 0. Fields lose their line breaks and
	 * stretch height; any other result is reset by the first matching class below.
	 */
	private static final void resetResult(JRObjectResult result) {
		if (result instanceof JRVisiableResult) {
			((JRVisiableResult) result).setX(-1);
			((JRVisiableResult) result).setY(-1);
			((JRVisiableResult) result).setWidth(-1);
			((JRVisiableResult) result).setHeight(-1);
			((JRVisiableResult) result).setStartYPos(0);
		}
		if (result instanceof DSField) {
			((DSField) result).setLineBreakPos(null);
			((DSField) result).setStretchHeight(-1);
		} else {
			if (result instanceof JDSSection)
				((JDSSection) result).splitPending = false;
			else if (result instanceof DSPicture)
				((DSPicture) result).setStretchHeight(0);
			else if (result instanceof DSCrossTab) {
				((DSCrossTab) result).getGridInfos().removeAllElements();
				((DSCrossTab) result).setGridInfos(null);
			} else if (result instanceof DSTextObj) {
				((DSTextObj) result).setStartLine(0);
				((DSTextObj) result).setFinish(true);
				((DSTextObj) result).getLines().removeAllElements();
			}
		}
	}

	/**
	 * Empties every type stack and the table itself; pooled pages are not touched.
	 */
	synchronized void clearPool() {
		Vector stacks = stacksByType.elements();
		for (int i = 0; i < stacks.size(); i++) {
			((Stack) stacks.elementAt(i)).removeAllElements();
		}
		stacksByType.clear();
	}

	/**
	 * Pops the most recently released result of the type (last in, first out), or creates a new
	 * one when none is pooled.
	 */
	synchronized JRObjectResult borrowResult(int type) {
		JRObjectResult result = null;
		Stack stack = (Stack) stacksByType.get(type);
		//查看当前栈中是否有当类型对象，如果有则弹出一个实例（先进后出）
		if (stack == null || stack.empty())
			result = createResult(type);
		else
			result = (JRObjectResult) stack.pop();
		return result;
	}
}
