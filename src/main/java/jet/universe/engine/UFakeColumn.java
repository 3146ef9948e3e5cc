/*
 * Holds a column name and an enabled flag, and renders them as "name|flag" for the owning table's
 * text form.
 */
package jet.universe.engine;

class UFakeColumn {

    String name;
    boolean enabled;

    public String toString() {

        StringBuffer s = new StringBuffer();

        s.append(name);
        s.append("|");
        s.append(enabled);

        return s.toString();
    }

    UFakeColumn(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
