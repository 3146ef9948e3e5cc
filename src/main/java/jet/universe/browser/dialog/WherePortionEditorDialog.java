package jet.universe.browser.dialog;

import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.DialogLayout;
import guitools.MsgBox;
import guitools.UIResource;
import guitools.psql.SCPanel;
import guitools.toolkit.TextEditor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import jet.JResource;
import jet.report.ide.dialog.ExpressionDialogImpl;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUWherePortion;
import jet.util.AwtTreeIterater;
import jet.util.JHelp;

import toolkit.db.PsqlQuery;

/**
 * Dialog for editing where portions of the specified query.
 * This dialog can also be used to create a new where portion.
 * <p>
 * The caller passes in the warehouse and the where portion.
 * It also has the name and type of the where portion.  The name
 * is enabled only when you are inserting a new where portion.
 * The type is where portion in structured form or where portion
 * in string form.
 * <p>If in structured form we are using the SearchConditionPanel
 * from the Reporter (guitools.psql).  If in string form we use 
 * plain text.
 * <p>You can also choose from a dropdown list the query from 
 * which you want to create a where portion.  When you choose 
 * this option, clicking on the query button displays the 
 * current query.  This helps you understand the query to
 * make a new where portion for.
 */

public class WherePortionEditorDialog extends Dialog
	implements ItemListener, ActionListener, TextListener{

	protected static int ID_HELP = 146;

  /**
   * Must equal the index of the matching item in typeChoice, since InitControls adds the
   * structured label first and typeChanged compares getSelectedIndex() with these values.
   */
  public static final int STRUCTURE = 0;
  public static final int STRING = 1;
  
	protected java.awt.Frame frame = null;
	
	CardLayout editorCards;
	DialogLayout dialogLayout;
  
  TextEditor fldName;
  Choice typeChoice;
	Choice queryChoice;
	Button queryButton;
  Button btnOK;
  Button checkButton;
  Button btnCancel;
  Button showSqlButton;
  Button btnHelp;
  
  Panel cardPanel;
  TextArea whereTextArea;
 
  protected SCPanel scp = null;

	protected ExpressionDialogImpl expDlg = null;
    
	protected JetUDatabase udb;
  protected JetUWherePortion whereportion;
	/**
	 * Groups saved when switching from structured to string, and restored when switching back;
	 * null until the first such switch, so switching back before that gives an empty structured
	 * editor.
	 */
	protected Vector oldGroups;

  protected boolean bIsNew = false;
  
  private boolean okClicked = false;

  /* the dialog has a modified flag for determing if a save needs
  *  to take place before switching from one type to the other
  */
	private boolean bIsModified = false;

  /**
   * These labels are both the typeChoice items and the card names in cardPanel, so setEditorType
   * can show a card by the same string.
   */
  private static String structureTypeLabel = JResource.getDlgText("WherePortionEditorDialog","Type1");
  private static String stringTypeLabel = JResource.getDlgText("WherePortionEditorDialog","Type2");
  
  protected int iCurType;
  
	/**
	 * For a new where portion this stays null until initWherePortion picks a query; it is "" when
	 * the database has no queries.
	 */
	protected String strCurQueryName;  



  
  /**
	 * Fills in from the warehouse information about queries.
	 * Puts them in drop down editor.
	 * Fills in the information about the where portion locally.
	 * Called from InitData.
	 * @param queryVec A Vector with all the queries.
	 */    
  protected void initWherePortion(Vector queryVec){
    // setup the name field
    if (!bIsNew) {
      // An existing where portion keeps its name; the field is only editable when creating one.
      fldName.setText(whereportion.getResourceName());
			fldName.setEnabled(false);
      
      // setup the card
			if (whereportion.isStructured()){
        setEditorType(STRUCTURE);
        Vector vc = whereportion.getGroups();
        scp.reinit(vc);      
			}
			else{
				setEditorType(STRING);
        String s = whereportion.getWherePortion();
        whereTextArea.setText(s);
			}

      // Keeps the choice in step with the card just shown. A programmatic select on an AWT Choice
      // fires no item event, so typeChanged is not called here.
      typeChoice.select(iCurType);
            
			strCurQueryName = whereportion.getQueryName();

          
      // A new where portion starts with OK disabled; textValueChanged enables it once the name is
      // non-blank.
      btnOK.setEnabled(true);

    }
    else {
      // new where portion - default to structured
      setEditorType(STRUCTURE);
			clearEditor();
      btnOK.setEnabled(false);
    }

		// Check for the current query.
		JetUDBTreeNode query = udb.GetQueryByResourceName(strCurQueryName);
		// When the stored query name matches nothing, fall back to the first query in the list.
		if (query==null && !queryVec.isEmpty()){
			query = (JetUQuery) queryVec.elementAt(0);
		}

		// Set in the editor all the queries.
		if (queryVec.isEmpty()){
			// With no queries the query name is "" and the query button is disabled, because
			// clickQuery needs a real query.
			setCurQueryName("");
			queryButton.setEnabled(false);
		}
		else{
  		setCurQueryName(query.getResourceName());
		}
		// A programmatic select fires no event, so queryChanged does not run for this initial
		// selection.
		queryChoice.select(strCurQueryName);
  }

  /** Clicking at OK.
   * Checking then if valid/
   */  
  protected void clickOK(){

    Vector inconsistVec = new Vector();
    String strName = fldName.getText();
    StringBuffer sbError = new StringBuffer("");

    // Only new names are checked; an existing name cannot be changed in this dialog.
    if (bIsNew) {
      // check to see if the name is ok
				
	    if (!udb.IsWherePortionNameOK(strName, sbError)){
				MsgBox.promptError(this,sbError.toString());
	      fldName.selectAll();
	      fldName.requestFocus();
	      return;        
			}
		}
        
    // check for inconsistent names for valid names
    inconsistVec = checkIfValidField();
        
    boolean okProceed = true;
    // A result of 0 saves anyway; any other result lists the inconsistent names and leaves the
    // dialog open without saving.
    if (inconsistVec.size() >= 1) {
      // means there is something wrong
      int result = MsgBox.promptWarning(this, JResource.getMessage("CAT_WHEREPORTION_EDIT_6"), MsgBox.YESNO);
      if (result == MsgBox.ID_YES) {
        okProceed = true;
      }
      else {
        okProceed = false;
      }
    }

    // if the user declined, display a list of inconsistent names
    if (!okProceed) {
      UShowListDialog revDlg;
      
      revDlg = new UShowListDialog(getFrameParent(), inconsistVec);
      revDlg.setTitleLabel(JResource.getMessage("CAT_WHEREPORTION_EDIT_5"));
      revDlg.setTitle(JResource.getDlgText("WherePortionEditorDialog","InvalidTitle"));
      revDlg.show();

      return;
    }
    
    // handle the OK, either new wp or settings wp edits
    handleOk(iCurType);
  }
  
  /**
	 * Called when the query in the dropdown editor changes.
	 */    
	protected void queryChanged(){
			
		// query is changed
		String name = queryChoice.getSelectedItem();
		if (!name.equals(strCurQueryName)){
			
      // The structured panel tracks its own changes; for the string editor the flag set by
      // textValueChanged is kept.
      bIsModified = ((iCurType == STRUCTURE) ? scp.isModified() : bIsModified);
      
      // if is modified at first time, we can choice whether
			// to modefy the item of QueryName.
			if(bIsModified || !bIsNew){
			
				int bID = MsgBox.promptWarning(this, JResource.getMessage("CAT_WHEREPORTION_EDIT_3"), MsgBox.YESNOCANCEL);	
				// Result 3 puts the old query back in the choice and keeps everything. Result 0
				// clears the editor before switching. Any other result switches and keeps the
				// current content.
				switch (bID) {
				case MsgBox.ID_CANCEL:
					queryChoice.select(strCurQueryName);
					return;
				case MsgBox.ID_YES:
					clearEditor();
          bIsModified = false;
					break;
				}
			}
						
			setCurQueryName(name);
		}
	}
  
  /**
	 * Use a vector of queries 
	 * to initialize the choice.
   * @return vector of all queries.
	 */				
	protected Vector initUniv(){
		// Choice items are added in queryVec order, so element 0 used as the fallback in
		// initWherePortion is also the first item.
		Vector queryVec = udb.getQueries();
		int Count=queryVec.size();
		for(int i=0; i<Count; i++)
		{
			JetUDBTreeNode query = (JetUQuery) queryVec.elementAt(i);
			queryChoice.addItem(query.getResourceName());								
		}
    return queryVec;
	}
    
    
	public WherePortionEditorDialog(java.awt.Frame frame,
                                  JetUDatabase udb,
																	JetUWherePortion aWherePortion) {
		super(frame, JResource.getDlgText("WherePortionEditorDialog","Title"), true);
		this.frame = frame;
    this.udb = udb;
   
    // Must run before InitData, because bIsNew decides how initWherePortion fills the controls.
    setWherePortion(aWherePortion);

		// Controls must exist before InitData writes to them.
		InitControls();
		InitData ();
    
    setSize( 540 , 400);
    setLocation(100,50);
	}

    
  /** The event handler for the dialog.
	*/
	public void itemStateChanged(ItemEvent e){
	
		Object source = e.getSource();
	
		// Choice
		if (source == typeChoice) {
      typeChanged();
		}		
		else if (source == queryChoice){
			queryChanged();
		}
	}

  	
	/**
	* Get the top level frame
	*
	* @return the top level frame
	*/
	private Frame getFrameParent(){
		// A frame passed to the constructor takes precedence; otherwise the parent chain is walked
		// up to the first Frame.
		if (frame != null) return frame;
		Component c = getParent();
		while (c != null && !(c instanceof Frame)){
			c = c.getParent();
		}
		if (c != null) {
			return (Frame) c;
		}
		else {
			return null;
		}
	}
  
     
  /**
	Displays the related help topic.
  */
	protected void clickHelp()
	{
		JHelp.helpLink(ID_HELP);
	}	

 
	/**
	 * Shows the appropriate panel for the structured/SQL selection.
	 */ 	
	protected void setEditorType(int type) {
    this.iCurType = type;
    if (type == STRUCTURE) {
      editorCards.show (cardPanel, structureTypeLabel);
    }
    else if (type == STRING) {
      editorCards.show (cardPanel, stringTypeLabel);
    }
    // Show SQL renders the structured panel's groups, so it is only enabled for the structured
    // editor.
    showSqlButton.setEnabled(type == STRUCTURE);
  }
  

  /**
	Sets the query name in the current editor.
	*/
  public void setQueryName(String queryName) {
    setCurQueryName(queryName);

    // set the selection in choice
    queryChoice.select(strCurQueryName);
  } 
	
  
  
  /**
	Initializes the data of the dialog.
  */
	protected void InitData () {

    // gets all the queries in the warehouse.
    Vector queryVec = initUniv();
    // order a warehouse & query vector to dialog
    // essential data
    initWherePortion(queryVec);
    
	}

  /**
  Set the query name.  Changes the current editor and sets the expression
  dialog for this query.
  @param queryName the name of hte current query.
  */
	protected void setCurQueryName(String queryName) {
    strCurQueryName = queryName;
                
    // copies the expression editor
    JetUQuery jetQuery = udb.GetQueryByResourceName(queryName);
    // A new expression dialog is built for each known query, so the structured panel builds
    // expressions against that query. An unknown name keeps the previous expression dialog.
    if (jetQuery != null) {
      expDlg = new ExpressionDialogImpl(getFrameParent(), this,
                                        udb.getUniverse(), jetQuery);
      scp.setExpDlg(expDlg);
    }
		
  }

  /**
  Gets the where portion.
  @return the where portion.
  */
  public JetUWherePortion getWherePortion() {
    return whereportion;
  }
  
  /**
  Sets the where portion.
  @param wherePortion the wp.
  */
  public void setWherePortion(JetUWherePortion wherePortion) {
    this.whereportion = wherePortion;
    // A null where portion means the dialog creates a new one on OK.
    if (wherePortion == null) {
      bIsNew = true;
    }
    else {
      bIsNew = false;
    }
  } 
	  
  
  
	/**
	* Traversing the current where portion to find invaild fields.
	* @return If the vector is empty, it means any of invaild fields are not found.
	*/ 	
	protected Vector checkIfValidField(){
		
		String strError = null;
		if (iCurType == STRUCTURE) {
			// get the structured version of the where portion
			Vector cnds = scp.getGroups();
			// If the panel returns no groups, null text is passed on to the validity check.
			if (cnds != null) {
				strError = PsqlQuery.getStringOfWPGroups(cnds);
			}
		}
		else {
			strError = whereTextArea.getText();
		}
    
    // The check runs against the query currently selected in the query choice.
    return checkIfValidField(strError);
			
	}

	
	/**
	* Traversing the current where portion to find invaild fields.
	* @return If the vector is empty, it means any of invaild fields are not found.
	*/ 	
	protected Vector checkIfValidField(String strError){
			
    JetUQuery query = udb.GetQueryByResourceName(strCurQueryName);
    return JetUWherePortion.checkIfWhereportionValidToQuery(udb,query,strError);
  }

    	
	/**
	* Cleanup and dispose this dialog.
	*/
	public void dispose() {
    // take off the listeners
    fldName.removeTextListener(this);
		typeChoice.removeItemListener(this);
		queryChoice.removeItemListener(this);

		queryButton.removeActionListener(this);
		whereTextArea.removeTextListener(this);

    // handle button events
		btnOK.removeActionListener(this);
		checkButton.removeActionListener(this);
    btnCancel.removeActionListener(this);
		showSqlButton.removeActionListener(this);
		btnHelp.removeActionListener(this);

    // Listeners are removed before the component tree is cleared and the window is released.
    AwtTreeIterater.clearAwtTree(this);

    super.dispose();
    
	}
  	


  /**
	 * Handle ok, either new wp or edit of wp.
	 * @param type the where portion type.
	 */ 
  protected void handleOk(int type) {
    Vector cnts = null;
    String wherePortion = "";
    String wherePortionName = fldName.getText();

    // gather the data from the available data
		if (type == STRUCTURE) {
      // structured
			cnts = scp.getGroups();
      // handle new or edit
      if (bIsNew) {
        // The name is only used here; an edited where portion keeps the name it already has.
        whereportion = new JetUWherePortion(wherePortionName,"",cnts);
      }
      else {
        whereportion.setGroups(cnts);
      }
		}
    else {
      wherePortion = whereTextArea.getText();
      // new or edit
      // create a new stringbased where portion
      if (bIsNew) { 
        whereportion = new JetUWherePortion(wherePortionName,"",wherePortion);
      }
      else {
        whereportion.setWherePortion(wherePortion);
      }
    }

    // set the associated query name
    whereportion.setQueryName(strCurQueryName);
        
    // Set before dispose, so after a modal show returns the caller can tell OK from Cancel or the
    // close box.
    okClicked = true;  
      
    // dismiss ourself from the stage
    dispose();
  
  }

	
	/**
	* Handle Cancel.
	*/
	protected void clickCancel()
	{
     dispose();
	}

  /**
	* Handle the Check button.
  */
	protected void clickCheck()
	{
		UShowListDialog revDlg;
		// call check function to check all fields 
		Vector errVec = new Vector();

    String strName = fldName.getText();

    // check the warehouse for validity of data & get wp.
    errVec = checkIfValidField();

    if (errVec.size() >= 1) {
		  // was an error, report back to user
		  revDlg = new UShowListDialog(getFrameParent(), errVec);
      revDlg.setTitleLabel(JResource.getMessage("CAT_WHEREPORTION_EDIT_5"));
      revDlg.setTitle(JResource.getDlgText("WherePortionEditorDialog","InvalidTitle"));
		  revDlg.show();
    }
    else {
      MsgBox.promptMessage (this, JResource.getMessage("CAT_WHEREPORTION_EDIT_4"), MsgBox.OK);
    } 
  }
  
	
	/**
	* Handle the show sql.
	*/
	protected void clickShowSQL()
	{
		// get the current where portion
		Vector vec = scp.getGroups();
		String strWherePortion = PsqlQuery.getStringOfWPGroups(vec);
		USQLDialog dlg = new USQLDialog(getFrameParent(),
			JResource.getDlgText("WherePortionEditorDialog","InvalidTitle"),
			strWherePortion);
		dlg.show();		
	}
		
	
	/**
	* Handle Query button.
	*/ 		
	protected void clickQuery(){			
		Point pt = cardPanel.getLocationOnScreen();
		JoinsDlg joinsDlg = 
			new JoinsDlg(getFrameParent(),udb.GetQueryByResourceName(strCurQueryName).getPsqlQuery());
		joinsDlg.setTitle(JResource.getDlgText("WherePortionEditorDialog","ShowQueryTitle")+ strCurQueryName);
		joinsDlg.setLocation(pt.x + 10, pt.y + 50);
		joinsDlg.show();		
	}
	
    
	/**
	* The event handler for the button action.
	*/
	public void actionPerformed(ActionEvent e) {
	
		Object source = e.getSource();
	
    if (source == btnOK) {
      clickOK();
    }
    else if (source == checkButton) {
      clickCheck();
    }
    else if (source == btnCancel) {
      clickCancel();
    }
    else if (source == showSqlButton) {
      clickShowSQL();
    }
    else if (source == btnHelp) {
      clickHelp();
    }
    else if (source == queryButton) {
      clickQuery();
    }
		else if (source instanceof Button){
			String s = e.getActionCommand();
			if (s != null) {
				// special case of button
				if (scp != null) {
					scp.insertToCurrExp(s);
				}
			}
		} 
		else {
			String s = e.getActionCommand();
			if (s != null) {
				if (scp != null) {
					scp.insertToCurrExp(s);
				}
			}
		}
    
	}

  /**
	* Clears the editor.
	*/ 
  protected void clearEditor() {
		// Only the visible editor is cleared; the other keeps its content.
		if (iCurType == STRUCTURE) {
	    scp.reinit(null);
    }
    else if (iCurType == STRING) {
      whereTextArea.setText("");
    }
  }


  
  /**
	Tracks text edits and enables OK only for a non-empty new name.
	*/
  public void textValueChanged(TextEvent e){
    Object source = e.getSource();
    if (source == whereTextArea) {
      // Any edit in the text area marks the dialog modified; queryChanged relies on this for the
      // string type.
      bIsModified = true;
    }
    else if (bIsNew) {
      if (source == fldName) {
        String str = fldName.getText();
        // don't allow empty string for OK button
        boolean bEnabled = !str.trim().equals("");
        btnOK.setEnabled(bEnabled);
      }
    }
  }


  /**
	 * Called when the type (structure or string) changes.
	 */ 
  protected void typeChanged() {
    int newType = typeChoice.getSelectedIndex();
    if (newType != iCurType) {
      // if the format is changed, must verify the action
      // selected if modified

      boolean shouldChangeFlag = true;
      
      if (iCurType == STRUCTURE) {
        bIsModified = scp.isModified();
      }
      else {
        // For the string editor any non-blank text counts as modified, whatever bIsModified held
        // before.
        bIsModified = (!whereTextArea.getText().trim().equals(""));
      }
      
      if (bIsModified) {
        // The message depends on the target type; result 0 confirms the switch.
        String msg = newType == STRUCTURE ? JResource.getMessage("CAT_WHEREPORTION_EDIT_1"):
                                           JResource.getMessage("CAT_WHEREPORTION_EDIT_2");

        int result = MsgBox.promptWarning(this, msg, MsgBox.YESNO);
        if (result == MsgBox.ID_YES) {
          shouldChangeFlag = true;
				}
        else {
          // don't change
          shouldChangeFlag = false;
				}
			}

      // handle change
      if (shouldChangeFlag) {
        setEditorType(newType);
        // Restores the groups saved at the last switch to string. Text edited in the meantime is
        // not parsed back into groups.
        if (newType == STRUCTURE) {
          // put in the old groups
          // from the structured editor
          scp.reinit(oldGroups);
        }
        else {
          // sets a text field from the groups
          // from the structured panel
          oldGroups = scp.getGroups();		
          String s = PsqlQuery.getStringOfWPGroups(oldGroups);
          whereTextArea.setText(s);
				}
			}
      else {
        // On refusal the choice goes back to the current type; no event fires, so this method is
        // not re-entered.
        typeChoice.select(iCurType);
			}
		}
		
  }


    
//==================================================================================
//========================= DIALOG LAYOUT CONSTRUCTION =============================
//==================================================================================
	
	/**
	* Init controls and layouts of this dialog.
	*/	
	protected boolean InitControls() {
	
		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
    setFont(UIResource.getFont("Control Font"));

		setLayout(new BorderLayout());
	

		// create control button panel for the editor
    JGUIReg pnlControl = JResource.readComponent(getClass(), "WherePortionpnlControl", null);
    JGUIReg pnlButton = JResource.readComponent(getClass(), "WherePortionpnlButton", null);
    
		add((Panel) pnlControl.getRootComponent(), BorderLayout.NORTH);
    
    // top setup
		fldName = (TextEditor)pnlControl.getComponent("fldName");
    fldName.addTextListener(this);
    
    typeChoice = (Choice)pnlControl.getComponent("chcType");
    // Add order sets the indices that STRUCTURE and STRING rely on.
    typeChoice.addItem(structureTypeLabel);
    typeChoice.addItem(stringTypeLabel);
    typeChoice.addItemListener(this);

		queryChoice = (Choice)pnlControl.getComponent("chcQuery");
		queryChoice.addItemListener(this);

		queryButton = (Button)pnlControl.getComponent("btnQuery");
    queryButton.addActionListener(this);
    
		// create different types of order editors
		cardPanel = new Panel();
		editorCards = new CardLayout();
		cardPanel.setLayout(editorCards);
		add(cardPanel, BorderLayout.CENTER);

    // structured
    Container panelS = new CompHolder();
    scp = new guitools.psql.SCPanel(null);
    panelS.add(scp);
    // Card names match the type labels that setEditorType shows.
    cardPanel.add(panelS,structureTypeLabel);

    // text type
    whereTextArea = new TextArea("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
    cardPanel.add(whereTextArea,stringTypeLabel);
    whereTextArea.addTextListener(this);
    
    // set up the bottom buttons
    add((Panel) pnlButton.getRootComponent(), BorderLayout.SOUTH);
    
		btnOK = (Button)pnlButton.getComponent("btnOK");
    btnOK.addActionListener(this);
    checkButton = (Button)pnlButton.getComponent("btnCheck");
    checkButton.addActionListener(this);

		btnCancel = (Button)pnlButton.getComponent("btnCancel");
    btnCancel.addActionListener(this);

		showSqlButton = (Button)pnlButton.getComponent("btnShowSQL");
    showSqlButton.addActionListener(this);

		btnHelp = (Button)pnlButton.getComponent("btnHelp");
    btnHelp.addActionListener(this);

    // handle the close box
    addWindowListener(new DialogWindowListener(this));
  
		return true;
	
	}

 /**
 Returns true if the user clicked on the button.  This
 failed if the user clicks on cancel box in the
 window menu.
 @return the flag indicating if OK Button was clicked.
 */
  public boolean isOKClicked() {
    // False after Cancel or the close box, and also while the dialog is still open.
    return okClicked;
  }
	
}  //	End Dialog
