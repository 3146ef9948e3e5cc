package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Numbers a set of objects: each name (object) has one atom (int), and each atom one name.
 */
public class AtomTable {
    private Hashtable names = new Hashtable();
    private Hashtable atoms = new Hashtable();
    private int nextAtom = 0;

    /**
     * Replaces whatever the atom named before.
     */
    public void addAtom(int atom, Object name) {
        Object old = names.put(new Integer(atom), name);
        if (old != null)
            atoms.remove(old);
        atoms.put(name, new Integer(atom));
        if (atom >= nextAtom)
            nextAtom = atom + 1;
    }

    /**
     * The name of the atom, or null.
     */
    public Object getName(int atom) {
        return names.get(new Integer(atom));
    }

    /**
     * The atom of the name, or -1.
     */
    public int getAtom(Object name) {
        Integer atom = (Integer)atoms.get(name);
        return atom == null ? -1 : atom.intValue();
    }

    /**
     * One more than the highest atom in use.
     */
    public int getNextAvailableAtom() {
        return nextAtom;
    }

    public Enumeration names() {
        return names.elements();
    }
}
