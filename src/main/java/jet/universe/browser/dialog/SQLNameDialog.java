package jet.universe.browser.dialog;

import java.awt.Frame;

import jet.JResource;
import jet.universe.JetUDatabase;

/**
 * 
 * SQL名称对话框，对InputNameDialog的扩充 实现了NameDialogOwner接口，用来判断输入的名称是否合法
 * 
 */
public class SQLNameDialog extends InputNameDialog implements NameDialogOwner {

	/**
	 * 当前的数据库
	 */
	JetUDatabase db = null;

	/**
	 * 文件名
	 */
	String fileName = null;

	/**
	 * Constructor for SQLNameDialog.
	 * 
	 * @param owner
	 *            父对话框
	 * @param db
	 *            当前的数据库
	 * @param fileName
	 *            文件名
	 * @param defaultName
	 *            默认SQL名称
	 */
	public SQLNameDialog(Frame owner, JetUDatabase db, String fileName,
			String defaultName) {
		// defaultName is the initial name offered to the user.
		super(owner, JResource.getMessage("NameDlgTitle", JResource
				.getMenuLabel("SQLTag")), JResource.getMessage("NameDlgPrompt",
				JResource.getMenuLabel("SQLTag")), defaultName);
		setOwner(this);
		this.db = db;
		// Needed by IsNameValid to check the name within this file.
		this.fileName = fileName;
		InitControls();
	}

	/**
	 * 判断输入的名称是否合法
	 * 
	 * @param name
	 *            输入的名称
	 * @param err
	 *            错误信息
	 * @return boolean 合法返回true，否则返回false
	 */
	public boolean IsNameValid(String name, StringBuffer err) {
		// The name is validated within fileName, and the reason for rejection goes into err.
		return db.IsFileQueryNameOK(fileName, name, err);
	}

	/**
	 * 给定SQL名称
	 * 
	 * @return String
	 */
	public String getSQLName() {
		return getName();
	}

}
