/*
 * Collects a user data source definition (a name, an implementing class, a parameter text and,
 * optionally, a grid of column definitions) and builds a DataSourceInfo from it when OK succeeds.
 * Each grid column is backed by its own Vector, and these are kept in step by row index; grid
 * edits flow back into them through valueChanged and clickNullableCol. checkClass loads and
 * instantiates the class after browsing, after an edited name loses focus, on OK and in edit mode.
 * It updates the implements label and may force column definitions on. Callers read isClickOK and
 * getDataSource after the dialog closes.
 */
package jet.universe.browser.dialog;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.DropdownCombo;
import guitools.GTChoice;
import guitools.GTChoiceCreator;
import guitools.GTDropComboCreator;
import guitools.GTTextField;
import guitools.GTTextFieldCreator;
import guitools.MsgBox;
import guitools.ValueChangeListener;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.ImageColumn;
import guitools.gridbox.TextColumn;
import guitools.toolkit.JDebug;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRResultSet;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.universe.JetUUDSField;
import jet.universe.JetUUserDataSource;
import jet.util.ClassNameReader;
import jet.util.JHelp;

import toolkit.db.ColumnInfo;
import toolkit.db.DataSourceInfo;
import toolkit.db.gui.MappingSQLType;

public class AddUDSDlg extends JEditorDialog
	implements ActionListener, GridBoxListener, TextListener, ItemListener,
		FocusListener, ValueChangeListener{
	/**
	 * Image for a non-null column; imageToNullable maps it to 0 and getImage maps 0 and unknown
	 * codes back to it.
	 */
	public final static Image imgNoNull = 
			JResource.getImage("noNull");
			
	public final static Image imgNullable = 
			JResource.getImage("nullable");
	
	public final static Image imgNullUnknown = 
			JResource.getImage("nullUnknown");
			
	/**
	 * Cycle order for clickNullableCol (no-null, nullable, unknown), filled in the static block
	 * below.
	 */
	static Vector nullableImages = new Vector();
	
	/**
	 * Grid column indices that valueChanged compares with columnGrid.getCurColumn to choose which
	 * backing vector receives an edit.
	 */
	public final static int NAME = 0;
	
	public final static int SQLTYPE = 1;
	
	public final static int PRECISION = 2;
	
	public final static int LENGTH = 3;
	
	public final static int SCALE = 4;
	
	public final static int RADIX = 5;
	
	public final static int NULLABLE = 6;
	
	/**
	 * Choices offered by the radix cell's drop combo, held as strings like every other grid value.
	 */
	static Vector radixChoices;
	
	static {
		nullableImages.addElement(imgNoNull);
		nullableImages.addElement(imgNullable);
		nullableImages.addElement(imgNullUnknown);
		
		radixChoices = new Vector();
		radixChoices.addElement("0");
		radixChoices.addElement("2");
		radixChoices.addElement("8");
		radixChoices.addElement("10");
		radixChoices.addElement("16");
	}	
		
	Frame frame;
	
	Dialog dialog;
	
	Button btnOK;
	
	Button btnCancel;
	
	Button btnHelp;
	
	TextEditor nameEditor;
	
	TextEditor classNameEditor;
	
	Label implementLabel;
	
	String implementLabelText;
	
	Button browseButton;
	
	TextArea  parameterArea;
		
	Checkbox columnsCheckbox;
	
	Button btnAdd;
	
	Button deleteButton;
	
	Button upButton;
	
	Button downButton;
	
	GridBox columnGrid= null;
	
	TextColumn nameCol;
	
	TextColumn sqlTypeColumn;
	
	TextColumn precisionColumn;
	
	TextColumn lengthColumn;
	
	TextColumn scaleColumn;
	
	TextColumn radixColumn;
	
	ImageColumn nullableColumn;
	
	/**
	 * Backing store for the name column, handed to nameCol through setCommand; every row vector
	 * must hold one entry per grid row at the same index, since getColumns reads them all by row
	 * number.
	 */
	Vector nameValues = new Vector();
	
	Vector sqlTypeValues = new Vector();
	
	Vector precisionValues = new Vector();
	
	Vector lengthValues = new Vector();
	
	Vector scaleValues = new Vector();
	
	Vector radixValues = new Vector();
	
	/**
	 * Holds one of the three nullable images per row, compared by reference in imageToNullable.
	 */
	Vector nullableImageValues = new Vector();
	
	/**
	 * Text shown in the nullable column; every row gets an empty string.
	 */
	Vector nullableTextValues = new Vector();
	
	/**
	 * Set only when clickOK succeeds; stays null after Cancel or a failed OK.
	 */
	DataSourceInfo dataSource = null;
	
	/**
	 * Existing data source being edited; assigned only by the three-argument constructor before
	 * initializeUDS reads it.
	 */
	JetUUserDataSource uUDS=null;
	
	boolean clickedOK =false;
	
	/**
	 * Set by textValueChanged on class name edits and cleared by checkClass, so focusLost
	 * re-checks only a name typed since the last check.
	 */
	boolean classNameChanged = false;

	/**
	 * Registers this dialog with every control; needs the components looked up by initControls,
	 * and removeListener undoes each registration on dispose.
	 */
	void addListener(){
		nameEditor.addTextListener(this);
		classNameEditor.addTextListener(this);
		classNameEditor.addFocusListener(this);
		parameterArea.addTextListener(this);
		browseButton.addActionListener(this);
		columnsCheckbox.addItemListener(this);
		btnAdd.addActionListener(this);
		deleteButton.addActionListener(this);
		upButton.addActionListener(this);
		downButton.addActionListener(this);
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		btnHelp.addActionListener(this);
		
		columnGrid.addListener(this);
		nameCol.setValueChangeListener(this);
		sqlTypeColumn.setValueChangeListener(this);
		precisionColumn.setValueChangeListener(this);
		lengthColumn.setValueChangeListener(this);
		scaleColumn.setValueChangeListener(this);
		radixColumn.setValueChangeListener(this);
		nullableColumn.addActionListener(this);
		addExitListener();
	}
	
	public DataSourceInfo getDataSource(){
		return dataSource;
	}
	
	/**
	 * Grid and Add follow the checkbox; Delete, Up and Down also need a current row, e.g. with 3
	 * rows and row 2 current, Down stays off because 2 is not less than 3 - 1.
	 */
	public void itemStateChanged(ItemEvent event){
		if(event.getSource() == columnsCheckbox ){
			boolean state = columnsCheckbox.getState();
			columnGrid.setEnabled(state);
			btnAdd.setEnabled(state);
			int currentRow = columnGrid.getCurrentRow();
			boolean isRowSelected = currentRow == -1 ? false : true; 
			deleteButton.setEnabled(state && isRowSelected);
			upButton.setEnabled(state && currentRow > 0);
			downButton.setEnabled(state && isRowSelected && currentRow < columnGrid.numberOfRows() - 1);			
		}
	}
	
	public void clickHelp(){
		JHelp.helpLink(ID_HELP);
	}
	
	/**
	 * Keeps the current row as the only marked row and recomputes the row buttons; -1 means no
	 * current row, which disables all three.
	 */
	public void currentChanged(GridBox list){
		int currentRow = columnGrid.getCurrentRow();
		columnGrid.unMarkAllRows();
		columnGrid.markRow(currentRow,true);
		boolean isRowSelected = currentRow != -1;
		deleteButton.setEnabled(isRowSelected);
		upButton.setEnabled(isRowSelected && currentRow > 0);
		downButton.setEnabled(isRowSelected && currentRow < columnGrid.numberOfRows() - 1);
	}
	
	public void markedRow(GridBox list,int row,boolean marked){}
	
	
	/**
	 * After the delete the same index holds the following row and becomes current; deleting the
	 * last row, e.g. index 4 of 5 rows, leaves 4 equal to the new count, so nothing is reselected.
	 */
	public void clickDelete(){
		int currentRow = columnGrid.getCurrentRow();
		columnGrid.delRow(currentRow);
		
		if(currentRow < columnGrid.numberOfRows()){

			columnGrid.setCurRow(currentRow);
			columnGrid.markRow(currentRow,true);
		}
	}
	
	/**
	 * New rows are named "column" plus the row count before the insert, take the first SQL type
	 * name and the default properties of "String". With no current row the row is appended;
	 * otherwise it goes below the current row and becomes current, e.g. 3 rows with row 0 current
	 * insert "column3" at index 1. clickOK later rejects any duplicate names this produces.
	 */
	public void clickAdd(){
		int currentRow = columnGrid.getCurrentRow();
		
		//the default column properties
		int[] columnProperty = MappingSQLType.getColumnProperty("String");

		int num = columnGrid.numberOfRows();
		
		int newRowNum = currentRow + 1;
		
		// A negative current row means nothing is selected, so the row is appended at the end.
		if(currentRow < 0){
			nameValues.addElement("column" + String.valueOf(num));
			sqlTypeValues.addElement(MappingSQLType.strSQLType[0]);
			precisionValues.addElement(String.valueOf(columnProperty[0]));
			lengthValues.addElement(String.valueOf(columnProperty[1]));
			scaleValues.addElement(String.valueOf(columnProperty[2]));
			radixValues.addElement(String.valueOf(columnProperty[3]));
			nullableImageValues.addElement(imgNoNull);
			nullableTextValues.addElement("");
			
			columnGrid.insertRow(num);
		}
		else{
			nameValues.insertElementAt("column" + String.valueOf(num),newRowNum);
			sqlTypeValues.insertElementAt(MappingSQLType.strSQLType[0],newRowNum);
			precisionValues.insertElementAt(String.valueOf(columnProperty[0]),newRowNum);
			lengthValues.insertElementAt(String.valueOf(columnProperty[1]),newRowNum);
			scaleValues.insertElementAt(String.valueOf(columnProperty[2]),newRowNum);
			radixValues.insertElementAt(String.valueOf(columnProperty[3]),newRowNum);
			nullableImageValues.insertElementAt(imgNoNull,newRowNum);
			nullableTextValues.addElement("");
						
			columnGrid.insertRow(newRowNum);
			columnGrid.setCurRow(newRowNum);
		}
	}
	
	/**
	 * Moves the current row up or down by swapping every cell with its neighbour through the
	 * columns' setText and setImg, then selects the moved row. Returns at once when the move would
	 * leave the grid, such as Up on row 0 or Down on the last row.
	 */
	public void clickUpDown(boolean up){
		int currentRow = columnGrid.getCurrentRow();
		if(JDebug.DEBUG)
			JDebug.ASSERT(true, "fdsafsa");
		if(!( (up && currentRow > 0)  //up
			|| (!up && currentRow < columnGrid.numberOfRows() - 1)))//down
			return;
		
		columnGrid.setCurRow(-1);
		
		int newRowNum = currentRow + (up ? -1 : 1 );
		
		String tempStr = null;
		
		tempStr = nameCol.getText(currentRow);
		nameCol.setText( currentRow, nameCol.getText(newRowNum));
		nameCol.setText(newRowNum, tempStr);
		
		tempStr = sqlTypeColumn.getText(currentRow);
		sqlTypeColumn.setText(currentRow, sqlTypeColumn.getText(newRowNum));
		sqlTypeColumn.setText(newRowNum, tempStr);
		
		tempStr = precisionColumn.getText(currentRow);
		precisionColumn.setText(currentRow, precisionColumn.getText(newRowNum));
		precisionColumn.setText(newRowNum, tempStr);
	
		tempStr = lengthColumn.getText(currentRow);
		lengthColumn.setText(currentRow, lengthColumn.getText(newRowNum));
		lengthColumn.setText(newRowNum, tempStr);
		
		tempStr = scaleColumn.getText(currentRow);
		scaleColumn.setText(currentRow, scaleColumn.getText(newRowNum));
		scaleColumn.setText(newRowNum, tempStr);
		
		tempStr = radixColumn.getText(currentRow);
		radixColumn.setText(currentRow, radixColumn.getText(newRowNum));
		radixColumn.setText(newRowNum, tempStr);
		
		Image tempImg = nullableColumn.getImg(currentRow);
		Image tempImg1 = nullableColumn.getImg(newRowNum);
		nullableColumn.setImg(currentRow,tempImg1);
		nullableColumn.setImg(newRowNum,tempImg);
		
		columnGrid.setCurRow(newRowNum);
	}
	
	/**
	 * Lets the user pick a .class file, reads the class name from its contents with
	 * ClassNameReader, puts it in the class name field and checks it. Cancelling returns a null
	 * file and changes nothing.
	 */
	public void clickBrowse(){
		FileDialog dialog = new FileDialog(frame);
		dialog.setFile("*.class");
		dialog.show();
		if(dialog.getFile() == null)
			dialog.dispose();
		else{
			String fileName = dialog.getDirectory() + dialog.getFile();
			dialog.dispose();
			String className = null;
			try{
				className = ClassNameReader.getClassName((new File(fileName)));
			}catch(IOException ioe){
				// On a read failure className stays null, so the field keeps its old text.
				MsgBox.promptWarning(frame,ioe.getMessage(),MsgBox.OK);
			}
			if(className != null){
				classNameEditor.setText(className);
				checkClass(className);
			}
		}
	}
	
	public boolean isClickOK(){
		return clickedOK;
	}
	
	/**
	 * Re-checks the class name only when it was edited since the last check and is not empty.
	 */
	public void focusLost(FocusEvent event){
		if( event.getSource() != classNameEditor)
			return;
		else{
			//it is not need to do anything if you have not modify the classname
			if(classNameChanged){				
				String className = classNameEditor.getText();
				//it is not necessary to check if the class name is empty
				if(className.equals(""))
					return;				
				else
					checkClass(className);
			}
		}
	} 
	
	/**
	 * Instantiates the named class through its no-argument constructor. A JRResultSet
	 * implementation forces column definitions on and locks the checkbox; a JRUserDataSource
	 * implementation unlocks the checkbox and keeps its state. Any other class, and each load or
	 * instantiation failure, becomes a LoadUserDataSourceException whose code distinguishes
	 * missing class, failed instantiation, illegal access and wrong type; it is shown as a
	 * warning, the checkbox is unlocked and false is returned.
	 */
	public boolean checkClass(String className){
		//The class name is being checked now
		this.classNameChanged = false;
		boolean flag = true;
		try{
			try{
				Object ud = Class.forName(className).newInstance();
				if(ud instanceof JRResultSet){
					//status:(JRResultSet,true,true)
					implementLabel.setText(implementLabelText + " jet.datasource.JRResultSet");
					columnsCheckbox.setState(true);
					columnGrid.setEnabled(true);
					btnAdd.setEnabled(true);
					columnsCheckbox.setEnabled(false);
				}else if(ud instanceof JRUserDataSource){
					//status:(JRUserDataSource,?,true)
					implementLabel.setText(implementLabelText + " jet.datasource.JRUserDataSource");
					//The status of check should not be changed
					columnsCheckbox.setEnabled(true);
				}else{
					//status(normal,?,?)
					implementLabel.setText(implementLabelText);
					throw new LoadUserDataSourceException(5,className);
				}
			}catch(NoClassDefFoundError exception){
					throw new LoadUserDataSourceException(1,className);
			}catch(ClassNotFoundException exception){
					throw new LoadUserDataSourceException(1,className);
			}catch(InstantiationException exception){
					throw new LoadUserDataSourceException(2,className);
			}catch(IllegalAccessException exception){
					throw new LoadUserDataSourceException(3,className);
			}
		}catch(LoadUserDataSourceException exception){
			MsgBox.promptWarning(frame,exception.getMessage(),MsgBox.OK);
			columnsCheckbox.setEnabled(true);
			flag = false;
		}
		return flag;
	}
		
	/**
	 * Validates the class again, then builds the DataSourceInfo, with columns when the checkbox is
	 * on; any failure shows a warning and keeps the dialog open.
	 */
	void clickOK(){
		String className = classNameEditor.getText();
		
		boolean flag =columnsCheckbox.getState(); 
        
		if(!checkClass(className))
			return;
		// Read again because checkClass may have turned the checkbox on for a JRResultSet class.
		flag =columnsCheckbox.getState();
		
		// Proceeds when columns are not defined, or are defined with at least one row; checked but
		// empty shows a warning instead.
		if(!flag || (flag && columnGrid.numberOfRows() > 0)){
			if(flag){
				Object ud = null;
				Hashtable hashTable = new Hashtable();
				int length = nameValues.size();
				// Each column name must be non-empty and unique; Hashtable.put returns the earlier
				// value for a repeated key, so a second "id" is caught and the grid moves to that
				// row.
				for(int i = 0;i < length;i++){
					String value = (String)nameValues.elementAt(i);
					if(value.equals(""))
					{
						MsgBox.promptWarning(frame,JResource.getMessage("CAT_DATASOURCE_ADD_5"),MsgBox.OK);
						columnGrid.setCurRow(i);
						return;
					}
					if(hashTable.put(value,"") != null)
					{
						MsgBox.promptWarning(frame,JResource.getMessage("CAT_DATASOURCE_ADD_1",value),MsgBox.OK);
						columnGrid.setCurRow(i);
						return;
					}
				}//for
				Vector columns = getColumns();
				try{
					dataSource = new DataSourceInfo(nameEditor.getText(),className,parameterArea.getText(),columns);					
				}catch(LoadUserDataSourceException e){
					MsgBox.promptWarning(frame, e.getMessage(), MsgBox.OK);
					return;
				}
			}
			else{
				try{
					dataSource = new DataSourceInfo(nameEditor.getText(),className,parameterArea.getText());					
				}catch(Exception e){
					MsgBox.promptWarning(frame, e.getMessage(), MsgBox.OK);
					return;					
				}
			}
			
			// Hidden rather than disposed so the caller can still read isClickOK and
			// getDataSource.
			clickedOK = true;
			
			setVisible(false);
		}
		else{
			MsgBox.promptWarning(frame,JResource.getMessage("CAT_DATASOURCE_ADD_4"),MsgBox.OK);
		}
	}
	
	/**
	 * Closes without setting clickedOK, so callers see the dialog as cancelled.
	 */
	void clickCancel(){
		dispose();
	}
	
	/**
	 * Keeps only ASCII digits in order, e.g. "1a2-" gives "12", "-5" gives "5" and "abc" gives "".
	 */
	public String filterToInt(String str){
		StringBuffer buf = new StringBuffer();
		for(int i = 0;i < str.length();i++){
			char c = str.charAt(i);
			if (( c >= '0') && ( c <= '9') )	
				buf.append(c);
		}
		return buf.toString();
	}
	
	/**
	 * A GTChoice editor means the SQL type changed: the type is stored and precision, length,
	 * scale and radix are reset to getColumnProperty defaults in both grid and vectors. Text and
	 * combo editors store the name as typed; numeric cells must parse as an int. Otherwise digits
	 * are filtered: none leaves "0" stored and the cell blank, some show a warning and store and
	 * display the digits, e.g. "12px" becomes "12".
	 */
	public void valueChanged(Component component,String value){
		int row = columnGrid.getCurrentRow();
		int column = columnGrid.getCurColumn();
		if( component instanceof GTChoice){
			int[] property = MappingSQLType.getColumnProperty(value);
			String precision = String.valueOf(property[0]);
			String length = String.valueOf(property[1]);
			String scale= String.valueOf(property[2]);
			String radix =String.valueOf(property[3]);
			
			precisionColumn.setText(row, precision);
			lengthColumn.setText(row, length);
			scaleColumn.setText(row, scale);
			radixColumn.setText(row, radix);
			
			sqlTypeValues.setElementAt(value,row);
			precisionValues.setElementAt(precision,row);
			lengthValues.setElementAt(length,row);
			scaleValues.setElementAt(scale,row);
			radixValues.setElementAt(radix,row);
			
		}else if(component instanceof GTTextField || component instanceof DropdownCombo){
			if(column == this.NAME)
				 nameValues.setElementAt(value,row);
			else{
				String newValue = value;
				try{
					Integer.parseInt(value);
				}catch(NumberFormatException exception){
					newValue = filterToInt(value);
					if(newValue.equals("")){
						newValue = "0";
						((TextColumn)(columnGrid.getColumn(column))).setText(row,"");
					}else{
						MsgBox.promptWarning(frame,JResource.getMessage("CAT_DATASOURCE_ADD_3"),MsgBox.OK);
						((TextColumn)(columnGrid.getColumn(column))).setText(row,newValue);
					}
				}
				switch(column){
					case PRECISION:
						precisionValues.setElementAt(newValue,row);
						break;
					case LENGTH:
						lengthValues.setElementAt(newValue,row);
						break;
					case SCALE:
						scaleValues.setElementAt(newValue,row);
						break;
					case RADIX:
						radixValues.setElementAt(newValue,row);
						break;		
				}
					
			}	
		}
	}	
	
	public void columnsMoved(GridBox grid){}
		
	/**
	 * OK stays enabled only while both name and class name are non-empty; parameter edits run the
	 * same test.
	 */
	public void textValueChanged(TextEvent event){
		if((nameEditor.getText().equals("")
			|| classNameEditor.getText().equals("")))
			btnOK.setEnabled(false);
		else
			btnOK.setEnabled(true);
		if(event.getSource() == classNameEditor)
			this.classNameChanged = true;
	}
	
	/**
	 * Advances the current row's nullable image to the next in nullableImages, wrapping around:
	 * index 2 gives (2 + 1) % 3 = 0.
	 */
	public void clickNullableCol(){ 
		int row = columnGrid.getCurrentRow();
		Image oldValue = (Image)nullableImageValues.elementAt(row);
		int position = nullableImages.indexOf(oldValue);
		Image newValue = (Image)nullableImages.elementAt((position + 1) % nullableImages.size());
		nullableImageValues.setElementAt(newValue,row);
		nullableColumn.setImg(columnGrid.getCurrentRow(),newValue,"");
	}
	
	/**
	 * Loads the "AddUDSDlg" layout, binds its components and wires each text column to its backing
	 * vector and editor: text fields for name and numeric cells, a choice of every strSQLType name
	 * for type and a drop combo over radixChoices for radix. The nullable column is created here
	 * and added at width 48. Grid and OK start disabled, and listeners are added last.
	 */
	public void initControls(){
		JGUIReg guiReg = JResource.readComponent(this.getClass(),
					"AddUDSDlg", frame);
		dialog = (Dialog) guiReg.getRootComponent();
		super.setDialog(dialog);
		setUIResource();
		center();
		
		nameEditor = (TextEditor)guiReg.getComponent("txtName");
		classNameEditor = (TextEditor)guiReg.getComponent("txtClassName");
		browseButton = (Button)guiReg.getComponent("btnBrowse");
		implementLabel = (Label)guiReg.getComponent("lblImplement");
		//initialize implements label
		implementLabelText = implementLabel.getText();
		//parameter
		parameterArea = (TextArea)guiReg.getComponent("txtParameter");
		columnsCheckbox = (Checkbox)guiReg.getComponent("choColumns");
		btnAdd = (Button)guiReg.getComponent("btnAdd");
		deleteButton = (Button)guiReg.getComponent("btnDelete");
		upButton = (Button)guiReg.getComponent("btnUp");
		downButton = (Button)guiReg.getComponent("btnDown");
		
		//initialize the columns grid
		CompHolder holder = null;
		holder = new CompHolder();
		columnGrid = (GridBox)guiReg.getComponent("colList");
		nameCol = (TextColumn)guiReg.getComponent("nameCol");
		nameCol.setCommand(nameValues);
		nameCol.setInputCreator(new GTTextFieldCreator());
		nameCol.setHighLight(true);
		
		sqlTypeColumn = (TextColumn)guiReg.getComponent("SQLTypeCol");
		sqlTypeColumn.setCommand(sqlTypeValues);
		sqlTypeColumn.setHighLight(true);
				
		int typeLength = MappingSQLType.strSQLType.length;
		//this vector will be used in the column grid
		Vector vecSQLType = new Vector();
		for(int i = 0; i < typeLength;i++)
			vecSQLType.addElement(MappingSQLType.strSQLType[i]);
		sqlTypeColumn.setInputCreator(new GTChoiceCreator(vecSQLType,null));	
		
		precisionColumn = (TextColumn)guiReg.getComponent("precisionCol");
		precisionColumn.setCommand(precisionValues);
		precisionColumn.setInputCreator(new GTTextFieldCreator());
		precisionColumn.setHighLight(true);
		
		lengthColumn = (TextColumn)guiReg.getComponent("lengthCol");
		lengthColumn.setCommand(lengthValues);
		lengthColumn.setInputCreator(new GTTextFieldCreator());		
		lengthColumn.setHighLight(true);
		
		scaleColumn = (TextColumn)guiReg.getComponent("scaleCol");
		scaleColumn.setCommand(scaleValues);
		scaleColumn.setInputCreator(new GTTextFieldCreator());		
		scaleColumn.setHighLight(true);
		
		radixColumn = (TextColumn)guiReg.getComponent("radixCol");
		radixColumn.setCommand(radixValues);
		radixColumn.setInputCreator(new GTDropComboCreator(radixChoices,false));
		radixColumn.setHighLight(true);
		
		nullableColumn = new ImageColumn(columnGrid,"Nullable",nullableTextValues,nullableImageValues);
		columnGrid.addColumn(nullableColumn,-1);	
		columnGrid.changeColWidth(nullableColumn,48);
		
		//end of initialize columns GRID
		
		//the columns grid is disabled by default
		columnGrid.setEnabled(false);
		
		btnHelp = (Button)guiReg.getComponent("btnHelp");
		btnCancel = (Button)guiReg.getComponent("btnCancel");	
		btnOK = (Button)guiReg.getComponent("btnOK");
		
		btnOK.setEnabled(false);
		
		addListener();
	}
	
	/**
	 * Edit mode locks name, class name and browsing and enables OK, since those fields are about
	 * to be filled.
	 */
	public void setFieldStatus(){
		nameEditor.setEnabled(false);
		classNameEditor.setEnabled(false);
		browseButton.setEnabled(false);
		btnOK.setEnabled(true);
	}
	
	/**
	 * Needs uUDS set first. Fills the fields, runs checkClass, then turns column definitions on
	 * and loads one grid row per stored field, converting the SQL type code to its name and the
	 * nullable code to its image.
	 */
	public void initializeUDS(){
		nameEditor.setText(uUDS.getUDSName());
		classNameEditor.setText(uUDS.getUDSClassName());
		//Make the dialog compatible with JRUserDataSource and jet.datasource.JRResultSet
		this.checkClass(uUDS.getUDSClassName());
		//parameter
		parameterArea.setText(uUDS.getParameter());
		
	
		//columns(UDSFields)
		Vector udsFields = uUDS.getColumns();
		Image image = null;
		int length = udsFields.size();
		//true:check the "define columns" choice
		//at the same time the columns grid is enabled and button Add is enabled by default;
		columnsCheckbox.setState(true);
		columnGrid.setEnabled(true);
		btnAdd.setEnabled(true);
		//Sets the columns to display
		for(int i = 0;i < length;i++){
			JetUUDSField uUDSField = (JetUUDSField)udsFields.elementAt(i);
			nameValues.addElement(uUDSField.getFldName());
			sqlTypeValues.addElement(MappingSQLType.mappingIntToSQLType(uUDSField.getSqlType()));
			precisionValues.addElement(String.valueOf(uUDSField.getPrecision()));
			lengthValues.addElement(String.valueOf(uUDSField.getLength()));
			scaleValues.addElement(String.valueOf(uUDSField.getScale()));
			radixValues.addElement(String.valueOf(uUDSField.getRadix()));
			nullableImageValues.addElement(getImage(uUDSField.getNullable()));
			nullableTextValues.addElement("");
			columnGrid.insertRow(i);
		}
	}
	
	/**
	 * Builds one ColumnInfo per grid row with a 1-based position, the SQL type code and name, the
	 * numeric properties parsed from their stored strings and the nullable code from
	 * imageToNullable.
	 */
	public Vector getColumns(){
		Vector columns = new Vector();
		Image image = null;
		int lengthCounter = columnGrid.numberOfRows();
		for(int i = 0;i < lengthCounter;i++){
			columns.addElement(new ColumnInfo((String)nameValues.elementAt(i),i+1,
							MappingSQLType.mappingSQLTypeToInt((String)(sqlTypeValues.elementAt(i))),
							(String)(sqlTypeValues.elementAt(i)),
							Integer.parseInt((String)precisionValues.elementAt(i)),
							Integer.parseInt((String)lengthValues.elementAt(i)),
							Integer.parseInt((String)scaleValues.elementAt(i)),
							Integer.parseInt((String)radixValues.elementAt(i)),
							imageToNullable((Image)nullableImageValues.elementAt(i)),""));
		}
		return columns;
	}
	
	/**
	 * Inverse of getImage: the no-null image gives 0, the nullable image 1 and any other reference
	 * 2.
	 */
	int imageToNullable(Image image){
		if(image == imgNoNull)
			return 0;
		else if(image == imgNullable)
			return 1;
		else
			return 2;
	}
	
	/**
	 * Codes other than 0, 1 and 2 fall back to the no-null image.
	 */
	Image getImage(int nullable){
		
		switch(nullable){
			case 0:
				return imgNoNull;
			case 1:
				return imgNullable;
			case 2:
				return imgNullUnknown;
			default:
				return imgNoNull;
		}
	}
	
	public void focusGained(FocusEvent event){}
	
	void removeListener(){
		nameEditor.removeTextListener(this);
		classNameEditor.removeTextListener(this);
		classNameEditor.removeFocusListener(this);
		parameterArea.removeTextListener(this);
		browseButton.removeActionListener(this);
		columnsCheckbox.removeItemListener(this);
		btnAdd.removeActionListener(this);
		deleteButton.removeActionListener(this);
		upButton.removeActionListener(this);
		downButton.removeActionListener(this);
		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
		btnHelp.removeActionListener(this);
		nameCol.removeValueChangeListener();
		sqlTypeColumn.removeValueChangeListener();
		precisionColumn.removeValueChangeListener();
		lengthColumn.removeValueChangeListener();
		scaleColumn.removeValueChangeListener();
		radixColumn.removeValueChangeListener();
		nullableColumn.removeActionListener(this);
		columnGrid.removeListener(this);
	}
	
	/**
	 * Listeners are removed before the dialog itself is disposed.
	 */
	public void dispose(){
		removeListener();
		super.dispose();
	}
	
	/**
	 * Dispatches by event source; the nullable column fires an action when one of its cells is
	 * clicked.
	 */
	public void actionPerformed(ActionEvent event){
		Object source = event.getSource();
		if(source == btnOK)
			clickOK();
		else if(source == btnCancel)
			clickCancel();
		else if(source == btnHelp)
			clickHelp();
		else if(source == browseButton)
			clickBrowse();
		else if(source == btnAdd)
			clickAdd();
		else if(source == deleteButton)
			clickDelete();
		else if(source == upButton)
			clickUpDown(true);
		else if(source == downButton)
			clickUpDown(false);
		else if(source == nullableColumn)
			clickNullableCol();
	}
	
	public AddUDSDlg(Frame frame){
		this.frame = frame;
		initControls();
	}
	
	/**
	 * Order matters: this(frame) builds the controls, setFieldStatus locks them, and uUDS must be
	 * assigned before initializeUDS reads it.
	 */
	public AddUDSDlg(Frame frame,String title,JetUUserDataSource uUDS){
		this(frame);
		setFieldStatus();
		dialog.setTitle(title);
		this.uUDS = uUDS;
		initializeUDS();
	}
	
	/**
	 * Help topic id passed to JHelp.helpLink by clickHelp.
	 */
	protected static int ID_HELP = 151;
}
