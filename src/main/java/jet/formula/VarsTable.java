package jet.formula;

import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * A table of formula variables keyed by upper-case name. Java user objects are kept under "~"
 * plus their name, with the class name as value. Looking a name up also finds the system
 * variables, which every formula reads from the __sys__ fields of JavaFormula.
 */
public class VarsTable extends Hashtable
{
    private static Hashtable systemVars = null;

    public VarsTable()
    {
    }

    /**
     * False if the name is taken, unless the same formula declares it again.
     */
    public boolean addGVar(GSymbolInfo symbol)
    {
        SymbolInfo old = checkVar(symbol.getSymName());
        if (old != null && (old.getAttr() != SymbolInfo.GVAR
                || !symbol.getDeclareFormula().equals(((GSymbolInfo) old).getDeclareFormula())))
            return false;
        put(symbol.getSymName(), symbol);
        return true;
    }

    public boolean addLVar(SymbolInfo symbol)
    {
        if (containsKey(symbol.getSymName()))
            return false;
        put(symbol.getSymName(), symbol);
        return true;
    }

    public SymbolInfo checkVar(String name)
    {
        Object symbol = get(name);
        if (symbol == null)
            symbol = getSystemVars().get(name);
        return (SymbolInfo) symbol;
    }

    public boolean addUserObj(String name, String className)
    {
        if (containsKey(name))
            return false;
        put(name, className);
        return true;
    }

    public String checkUserObj(String name)
    {
        return (String) get(name);
    }

    /**
     * Forgets every declared variable and user object before the formulas are parsed again.
     */
    public void clearUp()
    {
        clear();
    }

    private static synchronized Hashtable getSystemVars()
    {
        if (systemVars == null) {
            systemVars = new Hashtable();
            Field[] fields = JavaFormula.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                if (!name.startsWith("__sys__"))
                    continue;
                name = name.substring(7);
                try {
                    int type = DataTypeDef.ClassToDataType(fields[i].getType());
                    systemVars.put(name, new GSymbolInfo(null, name, null, type, -1, SymbolInfo.SYSGVAR, -1, false, -1, -1));
                } catch (Exception e) {
                    // not a formula data type
                }
            }
        }
        return systemVars;
    }
}
