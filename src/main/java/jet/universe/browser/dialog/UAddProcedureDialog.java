/*
 * Lists the stored procedures of a JDBC connection and passes the ones the user selects, together
 * with the connection and schema, to the owner.
 */
package jet.universe.browser.dialog;

import guitools.MsgBox;
import guitools.tree.SimpleTreeNode;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import toolkit.db.ProcInfo;
import toolkit.db.gui.AddProcedureDialog;
import toolkit.db.gui.AddProcedureInterface;

public class UAddProcedureDialog extends AddProcedureDialog{
	Frame frame=null;
	protected AddProcedureInterface owner ;
	Connection connection=null;
	String procSchema=null;
	static final int ID_HELP=147;
	public UAddProcedureDialog(Frame parent,Connection connection,String procSchema,AddProcedureInterface owner){
		super(parent);
		this.frame=parent;
		this.connection=connection;
		this.procSchema=procSchema;
		this.owner=owner;
		initData();
		this.setID_HELP(ID_HELP);
	}
	/**
	 * A failure while loading procedures is shown as a warning instead of propagating the
	 * exception.
	 */
	protected void initData(){
		try{
			procBrowser.setConnection(connection);
			procBrowser.updateView(false,true);
			procBrowser.addActionListener(this);
			procBrowser.addMouseListener(this);
		}catch(SQLException e){
			MsgBox.promptWarning(frame,e.getMessage(),MsgBox.OK);
		}
	}
	/**
	 * Collects the ProcInfo stored on each selected node and hands the list to the owner. It then
	 * deselects those nodes and disables Add.
	 */
	public void clickAdd(){
			Vector vlist=procBrowser.getSelectedNodes();
			Vector vl=new Vector();
			int len=vlist.size();
			ProcInfo pinfo=null;
			for(int i=0;i<len;++i){
				pinfo=(ProcInfo)((SimpleTreeNode)vlist.elementAt(i)).getData();
				vl.addElement(pinfo);
			}
			owner.addProcedures(connection,procSchema,vl);
			for(int i=0;i<len;++i){
				procBrowser.selectNode((SimpleTreeNode)vlist.elementAt(i),false);
			}
			btnAdd.setEnabled(false);
	}
}
