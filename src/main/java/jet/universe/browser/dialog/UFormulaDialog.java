/*
 * Edits a JetUFormula's expression inside its JetUDatabase, with a field tree built from
 * UDBTreeView. parseFormula writes the typed text into the formula and reparses all formulas of
 * the database; cancelOperation puts back the expression saved at construction and reparses.
 * isParsed records whether the formula may hold a text that has not been confirmed, so cancelling
 * only restores in that case.
 */
package jet.universe.browser.dialog;

import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;

import java.awt.Frame;

import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.browser.UDBTreeView;
import jet.universe.browser.UUniverseEdit;

public class UFormulaDialog extends BaseFormulaDialog {
    private JetUDatabase udb = null;
    private JetUFormula formula = null;  
    private boolean isModify;
    private boolean isParsed = false;   
    private String savedExpression = "";
    
    
    public UFormulaDialog(Frame owner, JetUDatabase _udb, JetUFormula _formula, boolean _isModify)  {
        super(owner, _formula.getResourceName(), _formula.getExpression());
    	this.udb = _udb;
    	isModify = _isModify;
    	formula = _formula;
        savedExpression = _formula.getExpression();
    }

    /**
     * Builds the database tree without file-query, procedure, data-source, query and where-portion
     * items, sorted.
     */
    protected Tree initFieldsTree() {
        UDBTreeView dbtv = new UDBTreeView(null, udb); 
    	dbtv.hideFileQueryItems();
        dbtv.hideProcedureItems();
        dbtv.hideDatasourceItems();
        dbtv.hideQueryItems();
        dbtv.hideWherePortionItems();
        dbtv.setSort();
        // the formula being edited is removed from its own field tree
        SimpleTreeNode parentNode, currentNode = dbtv.getLeafNodeByData(formula);
        if (currentNode != null) {
        	parentNode = (SimpleTreeNode)currentNode.getParent();
        	parentNode.delete(currentNode);
        }
        return dbtv;
     }

     /**
      * Proceeds for a plain check, for a new formula, when the text equals the saved one, or when
      * the user confirms the change; otherwise it cancels. Parsing runs on a check, on changed
      * text, or when nothing has been parsed yet. For example, editing "a+b" to "a+c" and
      * confirming sets the expression, reparses, then reports the formula with code 1002 (1003 for
      * a new one). A parse failure propagates with the new text already set and isParsed true, so
      * a later cancel restores it.
      */
     protected void parseFormula(boolean isJustCheck) throws ParseFormulaFailedException {
		String curExpression = getFormulaText();
        boolean isChanged = !formula.getExpression().equals(curExpression);
    	if (isJustCheck || !isModify || savedExpression.equals(curExpression) || UUniverseEdit.askModifyData(getDialog(), formula)) {	
    		if (isJustCheck || isChanged || !isParsed) {
    			isParsed = true;
    			if (isChanged) formula.setExpression(curExpression); 
    			try {
    				udb.parseFormulas(true);
    			} catch (ParseFormulaFailedException pffe) {
    				throw pffe;
                }
    		}
            if (!isJustCheck) {
    			if (isModify) {
                    JetUUniverse.objectChanged(udb.getUniverse(), formula, 1002);
    			} else {
                    JetUUniverse.objectChanged(udb.getUniverse(), formula, 1003);
    			}
    		}
    	} else {
    		cancelOperation();
    	}
     }

    /**
     * Acts only after parseFormula has applied an expression; parse errors of the restored
     * expression are ignored.
     */
    protected void cancelOperation() {   
    	if (isParsed) {
    		try {
                formula.setExpression(savedExpression);
    			udb.parseFormulas(true);
    		} catch (ParseFormulaFailedException pffe) {
            }
    		isParsed = false;
    	}
    }
}
