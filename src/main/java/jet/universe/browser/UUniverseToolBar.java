/*
 * Builds a toolbar of image buttons for a browser dialog, in up to three groups. Each button's
 * slot number is its index in buttons and also its identification, which is passed back to the
 * dialog. A click is forwarded by slot to parent.handleMenuAction, and mouse entry shows the
 * button's prompt in the dialog's status line. Slots 8 (new object) and 12 (fold) take their image
 * and texts from dialog state rather than from buttonNames. The dialog later restyles these two in
 * place through setNewButton and refreshFoldButton, which index buttons directly, so the
 * constructor must have built them first.
 */
package jet.universe.browser;

import guitools.ImageButton;
import guitools.ImageButtonGroup;
import guitools.ToolBar;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jet.JResource;

public class UUniverseToolBar extends ToolBar implements ActionListener, MouseListener
{
	UUniverseBrowserDialog parent 	= null;
	
	ImageButtonGroup containerGroup = null;
	ImageButtonGroup aliasGroup 	= null;
	ImageButtonGroup procedureGroup = null;
	/**
	 * Resource names indexed by slot number; entries 8 and 12 are never read because addButton
	 * computes those, and slots 0, 4–6 and 9 are never added.
	 */
	String buttonNames[]	=  
	{
		"",
		"NewCat",	// 1
		"OpenCat",
		"SaveCat",
		"",
		"",
		"",
		"Insert",	// 7
		"",			// 8
		"",			// 9
		"Option",	// 10
		"DSManager",// 11
		""			// 12
	};
	/**
	 * Sized 13 so slots 0..12 fit; slots never added stay null, so only slots built by initButtons
	 * may be passed to setButtonEnabled or applyButtonInfo.
	 */
	ImageButton		buttons[] 		= new ImageButton[13];  // store all buttons in a list
	/**
	 * Static and read only during construction, so it must be set before a toolbar is built; slots
	 * 1–3 exist only when it was true at that moment.
	 */
	static boolean	showContainerButtons = false;

	public void mouseClicked(java.awt.event.MouseEvent e)		{}
	public void mousePressed(java.awt.event.MouseEvent e)		{}
	public void mouseReleased(java.awt.event.MouseEvent e)		{}	// does nothing

	public UUniverseToolBar( UUniverseBrowserDialog dlg ) 
	{
		// Must precede initButtons, because addButton asks parent for the object type and fold
		// state.
		parent = dlg;
		initButtons();
	}

	// -------------------------------------------------------------------------------
	private void initButtons() 
	{
		// When false, containerGroup and buttons[1..3] stay null.
		if ( showContainerButtons ) 
		{
			containerGroup 	= new ImageButtonGroup();
			add(containerGroup);

			addButton(containerGroup, 1);
			addButton(containerGroup, 2);
			addButton(containerGroup, 3);
		}

		// Add the insert and new object buttons
		aliasGroup = new ImageButtonGroup();
		add(aliasGroup);
		
		addButton(aliasGroup, 7);
		addButton(aliasGroup, 8);
		
		// Add the option, data source manager and fold buttons
		procedureGroup = new ImageButtonGroup();
		add(procedureGroup);
		
		addButton(procedureGroup, 10);
		addButton(procedureGroup, 11);
		addButton(procedureGroup, 12);
	}

	// -------------------------------------------------------------------------------
	private void addButton(ImageButtonGroup group, int nItem) 
	{
		// Slot 8 uses parent.getObjectType() via createButtonInfo, slot 12 uses "UnFold" or
		// "Fold", and any other slot uses its buttonNames entry, e.g. 7 gives "Insert".
		ButtonInfo info;
		if (nItem == 8) 
			info = createButtonInfo( parent.getObjectType() );
		else if (nItem == 12)
			info = getButtonInfo( getFoldButtonName() );
		else
			info = getButtonInfo(buttonNames[ nItem ]);
		ImageButton button = new ImageButton(info.imgButton, info.strPrompt, info.strTip);
		// actionPerformed reads this back to dispatch, so it must equal the slot number.
		button.setIdentification( nItem );
		button.setSize(24, 24);
		button.addActionListener(this);
		button.addMouseListener(this);
		group.add(button);

		// Recorded so later enable and restyle calls can find the button by slot.
		buttons[nItem] = button;
	}

	// -------------------------------------------------------------------------------
	private String getFoldButtonName()
	{
		return parent.isFolded()? "UnFold" : "Fold";
	}
	
	// -------------------------------------------------------------------------------
	// ActionListener implementation
	public void actionPerformed(ActionEvent e) 
	{
		// The dialog stays disabled for the whole handleMenuAction call; events from sources other
		// than ImageButton still turn it off and back on without dispatching.
		parent.setEnabled(false);	// disable the outside frame while executing action code
		
		Object objSrc = e.getSource();
		if (objSrc instanceof ImageButton)	
		{
			ImageButton button	= (ImageButton)objSrc;
			
			// dispatch events
			int nItem 	= button.getIdentification();

			parent.handleMenuAction( nItem );
		}

		parent.setEnabled(true);	
	}

	// -------------------------------------------------------------------------------
	// MouseListener implementation
	public void mouseEntered(MouseEvent e) 
	{
		Object objSrc = e.getSource();
		if (objSrc instanceof ImageButton) 
		{
			ImageButton button = (ImageButton)objSrc;
			// The prompt can be null when the button's resource lookup found nothing.
			parent.setStatusText( button.getPrompt() );
		}
	}
	
	// -------------------------------------------------------------------------------
	// MouseListener implementation
	public void mouseExited(MouseEvent e) 
	{
		// does nothing
	}
	
	// -------------------------------------------------------------------------------
	void setOptionButtonEnabled(boolean bEnable) 		
	{
		// Slot 10 is the button built from the Option resource.
		setButtonEnabled(10, bEnable);
	}

	// -------------------------------------------------------------------------------
	void refreshFoldButton()
	{
		// Call after the dialog's fold state changes; rereading isFolded swaps slot 12 between the
		// Fold and UnFold resources.
		ButtonInfo info = getButtonInfo( getFoldButtonName() );
		applyButtonInfo(buttons[12], info);
	}

	// -------------------------------------------------------------------------------
	public void setNewButton(int objType)							{ setNewButton(objType, true); }
	/**
	 * Restyles slot 8 for objType and sets its enabled state; the one-argument overload always
	 * enables it.
	 */
	public void setNewButton(int objType, boolean bEnabled)
	{
		ButtonInfo info = createButtonInfo(objType);
		applyButtonInfo(buttons[8], info);

		setObjectButtonEnabled(bEnabled);
	}

	void setObjectButtonEnabled(boolean bEnable) 
	{
		// Slot 8 is the new-object button.
		setButtonEnabled(8, bEnable);
	}

	void setAliasButtonEnabled(boolean bEnable) 
	{
		// Slot 7 is the button built from the Insert resource.
		setButtonEnabled(7, bEnable);
	}

	// -------------------------------------------------------------------------------
	private ButtonInfo getButtonInfo(String resName) 
	{
		ButtonInfo info = new ButtonInfo();
		// A valid entry holds image name, prompt and tip in that order; a null result or any other
		// length falls back to getImage(null) with null texts.
		String strRes[] = JResource.getButtonInfo(resName);
		if (strRes != null && strRes.length == 3) 
		{
			info.imgButton = JResource.getImage(strRes[0]);
			info.strPrompt = strRes[1];
			info.strTip    = strRes[2];
		} 
		else 
		{
			info.imgButton = JResource.getImage(null);
			info.strPrompt = null;
			info.strTip    = null;
		}
		return info;
	}
	
	// -------------------------------------------------------------------------------
	private void applyButtonInfo(ImageButton button, ButtonInfo info) 
	{
		button.setImage(info.imgButton);
		button.setPrompt(info.strPrompt);
		button.setToolTipText(info.strTip);
	}
	
	// -------------------------------------------------------------------------------
	private void setButtonEnabled(int nItem, boolean bEnable) 
	{
		// No bounds or null check: nItem must be a slot that addButton filled.
		buttons[nItem].setEnabled( bEnable );
	}

	// -------------------------------------------------------------------------------
	private ButtonInfo createButtonInfo(int objType) 
	{
		// Most types take their text from getMenuLabel; container and special field use getLabel.
		// For example, TYPE_TABLE gives image "NewTable" and text from "TableTag".
		String strText 	= null;
		Image  img		= null;

		switch(objType) 
		{
		case UUniverseBrowserInterface.TYPE_CONTAINER:
			img 	= JResource.getImage("NewContainer");
			strText = JResource.getLabel("Container");
			break;

		case UUniverseBrowserInterface.TYPE_DRAW:
			img 	= JResource.getImage("NewDraw");
			strText = JResource.getMenuLabel("Draw");
			break;
			
		case UUniverseBrowserInterface.TYPE_SPECIALFIELD:
			img 	= JResource.getImage("NewSysField");
			strText = JResource.getLabel("SpecialField");
			break;
		
		case UUniverseBrowserInterface.TYPE_CONNECTION:
			img 	= JResource.getImage("NewConnection");
			strText = JResource.getMenuLabel("ConTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_TABLE:
			img 	= JResource.getImage("NewTable");
			strText = JResource.getMenuLabel("TableTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_VIEW:
			img 	= JResource.getImage("NewView");
			strText = JResource.getMenuLabel("ViewTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_ALIAS:
			img 	= JResource.getImage("NewAlias");
			strText = JResource.getMenuLabel("AliasTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_SYNONYM:
			img 	= JResource.getImage("NewSynonym");
			strText = JResource.getMenuLabel("SynonymTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_SQL:
			img 	= JResource.getImage("NewSql");
			strText = JResource.getMenuLabel("SQLTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_PROCEDURE:
			img 	= JResource.getImage("NewProcedure");
			strText = JResource.getMenuLabel("ProcedureTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_DATASOURCE:
			img 	= JResource.getImage("NewUserDataSource");
			strText = JResource.getMenuLabel("DataSourceTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_QUERY:
			img 	= JResource.getImage("NewQuery");
			strText = JResource.getMenuLabel("QueryTag");
			break;
			
		case UUniverseBrowserInterface.TYPE_WHEREPORTION:
			img 	= JResource.getImage("NewWherePortion");
			strText = JResource.getMenuLabel("WherePortionTag");
			break;

		case UUniverseBrowserInterface.TYPE_FORMULA:
			img 	= JResource.getImage("NewFormula");
			strText = JResource.getMenuLabel("FormulaTag");
			break;

		case UUniverseBrowserInterface.TYPE_SUMMARY:
			img 	= JResource.getImage("NewSummary");
			strText = JResource.getMenuLabel("SummaryTag");
			break;

		case UUniverseBrowserInterface.TYPE_PARAMETER:
			img 	= JResource.getImage("NewParameter");
			strText = JResource.getMenuLabel("ParmTag");
			break;

		case UUniverseBrowserInterface.TYPE_DOCFOLDER:
			img		= JResource.getImage("NewDocFolder");
			strText = JResource.getMenuLabel("DocFolderTag");
			break;

		case UUniverseBrowserInterface.TYPE_REPORTDOC:
			img 	= JResource.getImage("NewReportDoc");
			strText = JResource.getMenuLabel("ReportDocTag");
			break;

		}

		ButtonInfo info = new ButtonInfo();
		// Both lookups must succeed; otherwise, or when objType matches no case, the fields of the
		// returned info stay unset.
		if (strText != null && img != null) 
		{
			info.imgButton = img;
			// The prompt gets the text lower-cased inside message CAT_TOOLBAR_1; the tip gets it
			// unchanged inside CAT_TOOLBAR_2.
			info.strPrompt = JResource.getMessage("CAT_TOOLBAR_1", strText.toLowerCase());
			info.strTip    = JResource.getMessage("CAT_TOOLBAR_2", strText);
		}
		return info;
	}
}
