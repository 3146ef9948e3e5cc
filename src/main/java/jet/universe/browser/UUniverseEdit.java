/*
 * Opens editing dialogs for catalog resources (formulas, queries, parameters, summaries) found by
 * resource name in a universe's database, and asks the user before a resource that may be in use
 * is changed. Query editing goes to the shared browser dialog when one was registered through
 * setBrowser, otherwise to a standalone query editor window. The warning prompts share the static
 * showWarnType mode, so ticking the checkbox in one prompt turns off later prompts from every
 * caller. CreateSummary builds an unused mapping name, adds the summary through the browser or
 * directly to the database, and then parses it.
 */
package jet.universe.browser;

import guitools.ChkMsgBox;
import guitools.MsgBox;
import guitools.psql.PsqlFrame;
import guitools.toolkit.JDebug;

import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

import jet.JResource;
import jet.exception.ParseFormulaFailedException;
import jet.report.ide.UWorkSetTree;
import jet.report.ide.UWorkSetTreeAdapter;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.browser.dialog.ParamterDialog;
import jet.universe.browser.dialog.SummaryDlg;
import jet.universe.browser.dialog.UFormulaDialog;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.gui.RptPsql;

public class UUniverseEdit 
{
    
    /**
     * Shared by all static methods and set only through setBrowser; when non-null, editQuery and
     * CreateSummary hand their work to this browser instead of acting on their own.
     */
    protected static UUniverseBrowserDialog ubrowser = null;
    
    /**
     * Returns true exactly when the name resolves to a formula, in which case the dialog is shown;
     * the result says nothing about whether the formula was changed, and types is not read.
     */
    static public boolean EditFormula( Frame frame,JetUUniverse universe, String query_name, StringBuffer types )
    {
        JetUDatabase database = universe.getDatabase();

        JetUResourceEntity entity = database.getResourceByName( query_name );
        
        if ( entity != null  && entity instanceof JetUFormula )
        {
            UFormulaDialog formulaDlg = new UFormulaDialog(frame,database,(JetUFormula)entity,true);
            formulaDlg.setVisible(true);
            
            return true;
        }
        else
        {
            return false;
        }
    	
    }
    
	/**
	 * Does nothing when the name matches no query.
	 */
	static public void editQuery( Frame frame, JetUUniverse universe, String query_name,StringBuffer  types )
	{
	    RptPsqlQuery query;
	    JetUQuery q= universe.GetQueryByResourceName( query_name );
	    if ( q != null )
	    {
	        query = q.getPsqlQuery();
	    }
	    else
	    {
	        return;
	    }
	    
	    if ( ubrowser != null )
        {
	        ubrowser.showQuery( query,query_name,true );
        }
	    else
	    {
         	// On this branch ubrowser is null, so the apply listener is built with a null browser.
         	RptPsql psql = new RptPsql( frame,query,query_name );
        	psql.setUniverse( universe );
        	psql.addApplyListener( 
        	        new PsqlEditorListener(ubrowser, universe ));
        	        
        	psql.show( true );
	    }
	}
	
	/**
	 * Only a JetUQuery is editable; file queries, procedures and user data sources each show their
	 * own warning, and an unmatched name or any other kind does nothing.
	 */
	static public void editQueriable( Frame frame,JetUUniverse universe,
	        String name,StringBuffer types )
	{
	    JetUQueriable qit= universe.getQueriableByResourceName( name );
	    if ( qit instanceof JetUQuery )
	    {
	        editQuery( frame,universe,name,types );
	    }
	    else if ( qit instanceof JetUFileQuery )
	    {
	        MsgBox.promptWarning(frame,JResource.getMessage("CAT_EDIT_MSG_1"));
	    }
        else if ( qit instanceof JetUProcedure )
        {
            MsgBox.promptWarning(frame,JResource.getMessage("CAT_EDIT_MSG_2"));
        }
        else if ( qit instanceof JetUUserDataSource )
        {
            MsgBox.promptWarning(frame,JResource.getMessage("CAT_EDIT_MSG_3"));
        }
	}
	
	static public void setBrowser( UUniverseBrowserDialog browser )
	{
	    ubrowser = browser;
	}
    
    /**
     * Returns an empty string when no branch matches; the checks run top to bottom, so a node
     * matching several types gets the label of the first match.
     */
    public static String getTypeStringOfData(JetUDBTreeNode node)
    {
        String type = "";
        if ( node instanceof JetUQuery )
            type = JResource.getMenuLabel("QueryTag");
        else if ( node instanceof JetUSummary )
            type = JResource.getMenuLabel("SummaryTag");
        else if ( node instanceof JetUFormula )
            type = JResource.getMenuLabel("FormulaTag");
        else if ( node instanceof JetUQueryField )
            type = JResource.getMenuLabel("QueryFldTag");
        else if ( node instanceof JetUParameter )
            type = JResource.getMenuLabel("ParmTag");
        else if ( node instanceof JetUConnection )
            type = JResource.getMenuLabel("ConTag");
        else if ( node instanceof JetUTableView )
        {
            if ((( JetUTableView )node).isTable() == true)
    		{
    			type = JResource.getMenuLabel("TableTag");
    		}
    	    // Both checks run, so a node reporting both table and view ends up with the view
    	    // label.
    	    if ((( JetUTableView )node).isView() == true)
    		{
    			type = JResource.getMenuLabel("ViewTag");
    		}
    	   
        }
        else if ((node instanceof JetUField )&&(!(node instanceof JetUFormula)))
        {
           // The parent is cast to JetUTableView, so a plain field is expected to sit under a
           // table or view; the DBField label covers a parent that is neither.
           if ((( JetUTableView )node.getParent()).isTable() == true)
   		   {
   			  type = JResource.getMenuLabel("TableFldTag");
   		   }
   	       else if ((( JetUTableView )node.getParent()).isView() == true)
   		   {
   			  type = JResource.getMenuLabel("ViewFldTag");
   		   }
   	       else
   		   {
   	    	  type = JResource.getLabel("DBField");
   		   }
        }
        else if ( node instanceof JetUFileQueryField )
            type = JResource.getMenuLabel("FileQueryFldTag");
        
        return type;
    }
    /**
     * Puts the type label and a space at the front of msg, then lets isInUse append to it and
     * report whether the resource is used; it reads the current universe, not one passed by a
     * caller.
     */
    private static boolean askModifyData( JetUDBTreeNode data,StringBuffer msg )
    {
        JetUUniverse universe = JetUUniverse.GetCurrentUniverse();
        
        String type = getTypeStringOfData( data );
        msg.append( type+" " );
        
        return JetUUniverse.isInUse( universe,data,msg );
    }
    
    /**
     * Modes for showWarnType: NOWARN skips prompts, WARNALL prompts even for unused resources, and
     * any other value, such as WARNUSED, prompts only when the resource is in use.
     */
    public final static int NOWARN = 1;
    public final static int WARNALL = 2;
    public final static int WARNUSED = 3;
    
    // this member is used in function askModifyData( Container parent,data )
    // in order to keep the state of ChkMsgBox
    public static int showWarnType = WARNALL;
    
    /**
     * Finds the query by the frame's title; a true result lets the caller go on with the change.
     */
    public static boolean askModifyQuery( PsqlFrame frame )
    {
       if ( showWarnType == NOWARN )
           return true;
           
       final JetUDBTreeNode data = 
            JetUUniverse.GetCurrentUniverse().GetQueryByResourceName( frame.getTitle() );
        String no     = JResource.getMessage("CAT_42");
            
        StringBuffer msg = new StringBuffer();
        String yomsg = null;
        
        boolean hasFindOne = askModifyData( data,msg );
        
        // In use gives the usage text plus CAT_40; unused gives CAT_44 only under WARNALL, filled
        // with the label, the quoted name and the label again; otherwise no prompt is shown and
        // the method returns true.
        if ( hasFindOne )
        {
            yomsg = msg.toString()+JResource.getMessage("CAT_40");
        }
        else if ( showWarnType == WARNALL )
        {
            
            String name = JResource.getMenuLabel("QueryTag");
 
            yomsg = JResource.getMessage( "CAT_44",
                    new Object[]{name,'"'+data.getResourceName()+'"',name} );
                    
        }
        if( yomsg != null )
        {
            // A return code of 2 lets the change go on, and with the checkbox ticked sets NOWARN
            // for all later calls; for example, under WARNALL an unused query prompts once, and
            // after the user ticks and accepts, the next call returns true at once. Any other
            // return code gives false.
            ChkMsgBox msgBox = 
                new ChkMsgBox(frame, JResource.getDlgText("MsgBox","Warning"),
                yomsg, 2, no, false);
            
            frame.requestFocus();
                                    
            if(msgBox.getRetCode()==2)
            {
                if(msgBox.getCheckState())
                    showWarnType=NOWARN;
            }
            else return false;
         }
        return true;
    }
    
    /**
     * Returns true whenever the name resolves to a parameter, whether or not OK was pressed, and
     * false otherwise.
     */
    static public boolean EditParameter( Frame frame, JetUUniverse universe, String resourcename,StringBuffer types )
    {
    	ParamterDialog pd;
      	JetUDatabase database = universe.getDatabase();

        JetUResourceEntity entity = database.getResourceByName( resourcename );

        if ( entity != null  && entity instanceof JetUParameter )
        {
        	pd =  new ParamterDialog ( frame,database,(JetUParameter)entity );
        	pd.setVisible(true);
        	
        	if (pd.isOkPressed())
        	{
        		return true;
        	}
        	else
        	{
        		return true;
        	}
        }
        else
        {
            return false;
        }
    	
    }
    
    /**
     * Expects a Frame among the ancestors of parent, since the walk below only stops at one.
     * Unlike the query variant, the usage check runs before showWarnType is looked at.
     */
    static public boolean askModifyData( Container parent,
        JetUDBTreeNode data )
    {
       String yomsg = null;
       String no     = JResource.getMessage("CAT_42");
            
        StringBuffer msg = new StringBuffer();
        // walk up to the enclosing frame
        while( !(parent instanceof Frame )) 
        {   parent = parent.getParent();
        }
        boolean hasFindOne = askModifyData( data,msg );
        
        if ( hasFindOne )
        {
            // An in-use query is refused with an error and false, even under NOWARN.
            if ( data instanceof JetUQuery )
            {
                MsgBox.promptError(parent,
                    msg.toString()+JResource.getMessage("CAT_43"));
                    
                return false;
            }
            // Other in-use types are warned about unless prompts were turned off.
            if ( showWarnType != NOWARN )
                yomsg = msg.toString()+JResource.getMessage("CAT_40");
        }
        else if ( showWarnType == WARNALL )
        {
        	String name = getTypeStringOfData( data );
 
            yomsg = JResource.getMessage(  "CAT_44",
                    new Object[]{name,'"'+data.getResourceName()+'"',name} );
                    
        }
        if( yomsg != null )
        {
            ChkMsgBox msgBox = 
                new ChkMsgBox((Frame)parent, 
                    JResource.getDlgText("MsgBox","Warning"),
                    yomsg, 2, no, false);
            
            parent.requestFocus();
                                    
            if(msgBox.getRetCode()==2)
            {
                if(msgBox.getCheckState())
                    showWarnType=NOWARN;
            }
            else return false;
         }
        return true;
    }
    
    /**
     * Returns true only when the dialog reports a modified summary and parsing it succeeds; a
     * non-summary name gives false.
     */
    public static boolean EditSummary(Frame frame,
            JetUUniverse universe,
            String name,
            String old_name, 
                     Vector                 rootNodes,
            StringBuffer types )
    {
        boolean needs_compile = false;
    	SummaryDlg sumDlg;

        // The queriable is looked up by name and the summary by name and old_name; the queriable's
        // name becomes the summary's reference query.
        JetUQueriable query = universe.getQueriableByResourceName(name);

        JetUResourceEntity entity = universe.getResourceByName(name,old_name);
    	
        if ( entity != null && entity instanceof JetUSummary )
        {
            JetUSummary summary = ( JetUSummary )entity;
            UWorkSetTree treePanel = new UWorkSetTree( universe,query );
            // offer only non-media query fields and summarizable formulas
            treePanel.setFilter(new UWorkSetTreeAdapter() {
                // Offers query fields from database or file queries but not media fields.
                public boolean generateFieldInQuery(JetUDBTreeNode resourceEntity)
                {   
                    return (( resourceEntity instanceof JetUFldQueryField || 
                    resourceEntity instanceof JetUFileQueryField) && !((JetUResourceEntity)resourceEntity).isMediaField() );
                }
                
                public boolean generateFormula(JetUFormula formula)
                {
                    // Offers only formulas that can be summarized.
                    return formula.canSummary();
                }
            });
            Vector trees = treePanel.getRootNodes();
            String refQuery = query.getResourceName();
            sumDlg = new SummaryDlg( frame,summary,universe.getDatabase(),refQuery,
                trees ,rootNodes,null,UUniverseBrowserDialog.sortType);

            sumDlg.setVisible(true);
            if ( sumDlg.hasModifySum() )
            {//afterwards parseSummary
                try
                {
                	// A parse failure is swallowed and makes the method return false.
                	universe.getDatabase().parseSummary(summary);
                    needs_compile = true;
                }
                catch (ParseFormulaFailedException e)
                {
                	needs_compile = false;
                }
            	
            }
        }
        else
        {
            return false;
        }
        return needs_compile;
    	
    }
    
    public JetUSummary CreateSummary()
    {
        
        return null;
    }
    
    public static JetUSummary CreateSummary( JetUUniverse universe,String qrys, String name,String expr )
    {
        JetUSummary summary;
        String mapping    = null;
        Object obj      = null;
        int index       = 1;
        
        JetUDatabase database = universe.getDatabase();
        
        // The mapping is name, an underscore, qrys with dots turned into underscores, then a
        // counter from 1 with no separator; for example name "Total" and qrys "Orders.Q1" try
        // "Total_Orders_Q11", then "Total_Orders_Q12", until the database reports the mapping
        // unused.
        do{
            mapping = new StringBuffer().append(name).append("_")
                .append(qrys.replace('.','_')).append(index).toString();
            index++;
        }while ( database.IsMappingNameExist(mapping) );
        
        if ( ubrowser != null )
        {
            // The browser adds the item itself, so the summary is read back from the database by
            // its mapping.
            ubrowser.getDbBrowser().addSummaryItem( 
                    mapping,name,qrys,expr ) ; 
            summary = database.getSummaryByResourceName( mapping );
        }
        else
        {
            // Without a browser the summary is built with an empty second argument and added
            // straight to the database.
            summary = new JetUSummary( mapping,"",name,qrys,expr );
            database.addSummary( summary );
        }
        
        try
        {
            // A parse failure is only logged in debug mode, and the summary is still returned.
            database.parseSummary( summary );
                
        }
        catch ( ParseFormulaFailedException e )
        {
            if(JDebug.DEBUG)
            {
                JDebug.WARNING( e );
            }
        }
        return summary;
    }
}
