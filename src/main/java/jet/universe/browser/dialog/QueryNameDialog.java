package jet.universe.browser.dialog;

import java.awt.Frame;

import jet.JResource;
import jet.universe.JetUDatabase;

/**
 * 
 * 查询名称对话框，对InputNameDialog的扩充 实现了NameDialogOwner接口，用来判断输入的名称是否合法
 * 
 */
public class QueryNameDialog extends InputNameDialog implements NameDialogOwner {

	/**
	 * 当前的数据库
	 */
	JetUDatabase db = null;

	/**
	 * Constructor for QueryNameDialog.
	 * 
	 * @param owner
	 *            父对话框
	 */
	public QueryNameDialog(Frame owner, JetUDatabase db) {
		super(
				owner,
				JResource.getMessage("NameDlgTitle", JResource
						.getLabel("QueryTag")),
				JResource.getMessage("NameDlgPrompt", JResource
						.getLabel("QueryTag")), JResource
						.getLabel("QueryTag"));
		// Registers itself, so the name entered is validated by IsNameValid below.
		setOwner(this);
		// db must be set before the dialog is used, because IsNameValid reads it.
		this.db = db;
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
		// The database decides whether the query name is acceptable and puts the reason in err.
		return db.IsQueryNameOK(name, err);
	}

	/**
	 * 得到查询名称
	 * 
	 * @return String
	 */
	public String getQueryName() {
		return getName();
	}

}
