/*
 * Registers symbols for one formula. Local variables go into a VarsTable created here, while
 * global variables and user objects go into the table passed in. Fields already met go into a
 * hashtable keyed by symbol name, whose SymbolInfo ghost counts references.
 */
package jet.formula;

import java.util.Hashtable;

class VarRegisterTable {
  VarsTable globalTable;
  VarsTable localTable;
  Hashtable metFields;
  
  public VarRegisterTable(VarsTable gt){
    localTable = new VarsTable();
    metFields = new Hashtable();
    globalTable = gt;
  }
  
  /**
   * Sets the count to 1 on the given symbol and replaces any entry with the same name.
   */
  public void putMetFld(SymbolInfo symbol){
    symbol.setGhost(1);
    metFields.put(symbol.getSymName(),symbol);
  }
  public SymbolInfo getMetFld(String sym){
    return (SymbolInfo)metFields.get(sym);
  }

  public boolean putUserObj(String name, String attr){
	  // User objects share the global table under the name prefixed with "~".
	  return globalTable.addUserObj("~" + name,attr);
  }
  
  public String getUserObj(String name){
	  return globalTable.checkUserObj("~" + name);
  }
  
  /**
   * putMetFld must have registered sym first, because the lookup result is used without a null
   * check.
   */
  public void incFldRefCnt(String sym){
    SymbolInfo symbol = (SymbolInfo)metFields.get(sym);
    symbol.setGhost(symbol.getGhost()+1);
  }
  public void decFldRefCnt(String sym){
    SymbolInfo symbol = (SymbolInfo)metFields.get(sym);
    symbol.setGhost(symbol.getGhost()-1);
  }
  public int getFldRefCnt(String sym){
    SymbolInfo symbol = (SymbolInfo)metFields.get(sym);
    return symbol.getGhost();
  }
  
  public boolean putLVar(SymbolInfo symbol){
    return localTable.addLVar(symbol);
  }
  public SymbolInfo getLVar(String sym){
    // Only the locals themselves: checkVar would also find the system variables, which are
    // globals.
    return (SymbolInfo)localTable.get(sym);
  }
  
  public boolean putGVar(GSymbolInfo symbol){
    return globalTable.addGVar(symbol);
  }
  public SymbolInfo getGVar(String gvar){
    return globalTable.checkVar(gvar);
  }
}
