/*
 * Records property values for one control and, each time doAtomicAction runs, swaps them with the
 * control's current ones, so repeated calls alternate between undo and redo. Plain string values
 * and unit-number deltas are kept in values, keyed by property name. Objects that another object
 * sets on a property are kept in changeByValues. addProperty and addChangeByProperty fill these
 * tables before the first run, and getCurrentValue and getPropertiesName read them.
 */
package jet.controls.editor;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;

public class PropertyAtomicDoAction extends AtomicDoAction implements PropertyAction {

    /**
     * Maps property name to a String value; for a JetUnitNumber the string is a signed integer
     * delta rather than an absolute value.
     */
    private Hashtable values = new Hashtable(15);
    /**
     * Maps property name to the change-by object to restore; the first loop of doAtomicAction adds
     * to it and the second loop can remove entries.
     */
    private Hashtable changeByValues = new Hashtable(10);

    public void doAtomicAction() {
        try {
            // The snapshot lets the second loop act only on entries recorded before this call, not
            // on the ones the first loop adds below.
            Hashtable selfValues = (Hashtable) changeByValues.clone();
            Enumeration keys = values.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String vTemp = (String) values.get(key);
                JetProperty p = actionObject.nameToProperty(key);
                if (p != null) {
                    if (p.isChangeByOther()) {
                        Object oldVal = p.getChangeByObject();
                        p.set(vTemp);
                        p.setChangeByObject(null);
                        // Keeps the displaced change-by object so that the next call can put it
                        // back through the second loop.
                        changeByValues.put(key, oldVal);
                    } else {
                        if (p instanceof JetUnitNumber) {
                            int newVal = Integer.parseInt(vTemp);
                            int old = Integer.parseInt(p.toString());
                            // Applies the delta and stores its negation, so calls toggle: a
                            // current 10 with stored "5" becomes 15 and stores "-5", and the next
                            // call brings it back to 10.
                            old += newVal;
                            p.set(Integer.toString(old));
                            values.put(key, Integer.toString(-newVal));
                        } else {
                            // Swaps values: the text that is replaced is kept for the next call.
                            String tmp = p.toString();
                            p.set(vTemp);
                            values.put(key, tmp);
                        }
                    }
                }
            }
            // Replays change-by objects from the snapshot; when the property now holds a plain
            // value, that value is saved into values and the entry leaves changeByValues,
            // mirroring the first loop.
            keys = selfValues.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Object vTemp = selfValues.get(key);
                JetProperty p = actionObject.nameToProperty(key);
                if (p != null) {
                    if (p.isChangeByOther()) {
                        changeByValues.put(key, p.getChangeByObject());
                        p.setChangeByObject(vTemp);
                    } else {
                        String tmp = p.toString();
                        values.put(key, tmp);
                        p.setChangeByObject(vTemp);
                        changeByValues.remove(key);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric delta reaching parseInt, is rethrown as
            // ActionException.
            throw new ActionException(e.toString());
        }
    }

    /**
     * get JetObject's ChangeByValue recorded for the given property
     */
    public Object getChangeByValue(String propName) {
        return changeByValues.get(propName);
    }

    public PropertyAtomicDoAction(JetObject jetObject) {
        actionObject = jetObject;
    }

    public Object removeProperty(String name) {
        return values.remove(name);
    }

    public void dump() {
        if (JDebug.DEBUG) {
            JDebug.INFO("PropertyAtomicDoAction, object is:" +
                    actionObject +
                    ", property is:" + values
            );
        }

    }

    /**
     * Collects the keys of both tables, so a name present in both appears twice.
     */
    public Vector getPropertiesName() {
        Vector names = new Vector();
        Enumeration keys = values.keys();
        while (keys.hasMoreElements()) {
            names.addElement(keys.nextElement());
        }
        keys = changeByValues.keys();
        while (keys.hasMoreElements()) {
            names.addElement(keys.nextElement());
        }
        return names;
    }

    public boolean addProperty(String name, String value) {
        values.put(name, value);
        return true;
    }

    public boolean addChangeByProperty(String name, Object value) {
        changeByValues.put(name, value);
        return true;
    }

    /**
     * Returns null for an unknown property or one with no recorded value; for a JetUnitNumber it
     * adds the stored delta to the live value, so live 10 with delta "-3" gives "7".
     */
    public String getCurrentValue(String name) {
        String ret = null;
        JetProperty p = actionObject.nameToProperty(name);
        if (p != null) {
            ret = (String) values.get(name);
            if (ret != null) {
                if (p instanceof JetUnitNumber) {
                    int old = ((JetNumber) p).get();
                    ret = Integer.toString(old + Integer.parseInt(ret));
                }
            }
        }
        return ret;
    }

}
