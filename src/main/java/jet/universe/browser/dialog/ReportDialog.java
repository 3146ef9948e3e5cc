/*
 * Modal dialog that hosts an OpenExistingRptPanel and registers itself as that panel's
 * ChooseRptListener. clickedOK and clickedCancel record the user's choice. The report name, path
 * and library name are read back from the panel.
 */
package jet.universe.browser.dialog;

import guitools.UIResource;

import java.awt.Dialog;
import java.awt.Frame;

import jet.JResource;
import jet.report.ide.rptwizard.ChooseRptListener;
import jet.report.ide.rptwizard.OpenExistingRptPanel;
import jet.util.AwtTreeIterater;

/**
 * 报表对话框
 * 
 * 
 */
public class ReportDialog extends Dialog implements ChooseRptListener {

	OpenExistingRptPanel open = null;
	/**
	 * Set true by clickedOK and false by clickedCancel.
	 */
	public boolean bClickOK = false;

	/**
	 * 得到报表名称
	 * 
	 * @return String
	 */
	public String getReportName() {
		return open.getReportName();
	}

	public boolean isClickOK() {
		return bClickOK;
	}

	/**
	 * 单击“取消”按钮事件的处理
	 */
	public void clickedCancel() {
		bClickOK = false;
		dispose();
	}

	/**
	 * 构造器
	 * 
	 * @param frame
	 *            父对话框
	 */
	public ReportDialog(Frame frame) {
		super(frame, JResource.getDlgText("ReportDialog", "title"), true);
		this.setBackground(UIResource.getColor("Control Background"));
		this.setForeground(UIResource.getColor("Control Foreground"));
		open = new OpenExistingRptPanel(frame, this);
		add(open.getRootPanel());
		// Releases the native peer before pack lays the panel out.
		this.removeNotify();
		this.pack();
		this.setResizable(false);

	}

	/**
	 * 得到报表路径
	 * 
	 * @return String
	 */
	public String getPath() {
		return open.getPath();
	}

	public void dispose() {
		open.clearMem();
		AwtTreeIterater.clearAwtTree(this);
		super.dispose();

	}

	/**
	 * 单击“OK”按钮事件处理
	 */
	public void clickedOK() {
		bClickOK = true;
		// The dialog is hidden rather than disposed, so the panel's values stay readable; dispose
		// clears the panel through clearMem.
		setVisible(false);
	}

	/**
	 * 得到库名
	 * 
	 * @return String
	 */
	public String getLibraryName() {
		return open.getLibraryName();
	}

}
