/*
 * Contract between the browser dialog and each page tree: type codes 0 to 18, with TYPE_MAX one
 * past the last, select the object createNewObject builds, plus hooks to show, save and refresh
 * nodes and buttons.
 */
package jet.universe.browser;

public interface UUniverseBrowserInterface {
	int TYPE_BASE = 0;
	int TYPE_CONTAINER = 1;
	int TYPE_DRAW = 2;
	int TYPE_SPECIALFIELD = 3;

	int TYPE_CONNECTION = 4;
	int TYPE_TABLE = 5;
	int TYPE_VIEW = 6;
	
	int TYPE_ALIAS = 7;
	int TYPE_SYNONYM = 8;
	int TYPE_SQL = 9;
	int TYPE_PROCEDURE = 10;
	
	int TYPE_DATASOURCE = 11;
	int TYPE_QUERY = 12;
	int TYPE_WHEREPORTION = 13;
	int TYPE_FORMULA = 14;
	int TYPE_SUMMARY = 15;
	int TYPE_PARAMETER = 16;
	int TYPE_DOCFOLDER = 17;
	int TYPE_REPORTDOC = 18;

	int TYPE_MAX = 19;
	
    public void createNewObject(int iObjectType);
    
    public void showCurrentNodeProperties();
    
    public void saveCurrentObject();
    
    public void setInsertButton();
    
    public void showCurrentNode();
    
    public void setClassEditor(UClassEditor classEditor);
    
    //to sort every page
    public void setSort();
    
    public void setNewButton();
}
