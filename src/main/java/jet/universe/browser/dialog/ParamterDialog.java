/*
 * Modal dialog that creates a new universe parameter or edits an existing one, covering its name,
 * input prompt, data type and default value. The constructor builds the controls from the
 * "ParameterDialog" layout resource and, in edit mode, fills them from the given parameter. Every
 * text edit or type change clears the checked flag. The Check and OK buttons both run
 * validateInput, which builds a temporary parameter and validates it against the default locale.
 * On a valid OK, a new parameter is the checked object itself, while an edited one is updated in
 * place; either way the universe is notified. Callers read isOkPressed and getParameter once the
 * modal dialog returns.
 */
package jet.universe.browser.dialog;

import dalvania.JGUIReg;

import guitools.DialogInsets;
import guitools.MsgBox;
import guitools.UIResource;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;

import jet.JResource;
import jet.exception.InvalidParameterException;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.browser.UUniverseEdit;
import jet.util.AwtTreeIterater;
import jet.util.JHelp;

/**
 * 创建参数对话框
 * 
 * 
 */
public class ParamterDialog extends Dialog implements ActionListener,
		TextListener, ItemListener {
	/**
	 * Internal type names. Index i here matches strTypeLables[i], formats[i] and the Choice item
	 * order, so all three arrays must keep the same length and order.
	 */
	protected static String[] types = { "Integer", // 该参数控制strTypeLables类型的类型的选择
			"Number",
			"String",
			"Currency",
			"Boolean",
			"Date",
			"Time",
			"DateTime"};
	// 标签文字。分别与types数组元素一一对应。
	protected static String[] strTypeLables = {
			JResource.getDlgText("ParameterDialog", "Type_Integer"),
			JResource.getDlgText("ParameterDialog", "Type_Number"),
			JResource.getDlgText("ParameterDialog", "Type_String"),
			JResource.getDlgText("ParameterDialog", "Type_Currency"),
			JResource.getDlgText("ParameterDialog", "Type_Boolean"),
			JResource.getDlgText("ParameterDialog", "Type_Date"),
			JResource.getDlgText("ParameterDialog", "Type_Time"),
			JResource.getDlgText("ParameterDialog", "Type_TimeDateTime") };

	/**
	 * Maps each type name to its index; the static block fills it, and the edit constructor uses
	 * it to preselect the Choice.
	 */
	protected static Hashtable htTypes = new Hashtable(7);

	/**
	 * Symbols of the default locale's number format. formats[0] is built from them: digit,
	 * grouping separator and three more digits, for example "#,###" in a US locale.
	 */
	private static DecimalFormatSymbols decimalSymbols = ((DecimalFormat) NumberFormat
			.getNumberInstance()).getDecimalFormatSymbols();

	/**
	 * 该数组中的元素和strTypeLables中的元素一一对应
	 */
	protected static String[] formats = {
			""
					+ decimalSymbols.getDigit()
					+ decimalSymbols.getGroupingSeparator()
					+ decimalSymbols.getDigit() + decimalSymbols.getDigit()
					+ decimalSymbols.getDigit(),
			((DecimalFormat) NumberFormat.getNumberInstance())
					.toLocalizedPattern(),
			JResource.getDlgText("ParameterDialog", "Type_String"),
			((DecimalFormat) NumberFormat.getCurrencyInstance())
					.toLocalizedPattern(),
			JResource.getDlgText("ParameterDialog", "Format_Boolean"),
			((SimpleDateFormat) DateFormat.getDateInstance())
					.toLocalizedPattern(),
			((SimpleDateFormat) DateFormat.getTimeInstance())
					.toLocalizedPattern(),
			((SimpleDateFormat) DateFormat.getDateTimeInstance())
					.toLocalizedPattern() };

	/**
	 * Used to check a new parameter's name and to find the universe to notify after OK.
	 */
	private JetUDatabase db = null;
	/**
	 * 共享文件参数描述信息
	 */
	private String description = "";
	/**
	 * True when no parameter was passed in. It decides whether the name is editable and validated,
	 * and whether OK replaces or updates param.
	 */
	private boolean bIsNew = true;
	/**
	 * Set true only by a successful OK; isOkPressed and getParameter read it.
	 */
	private boolean bIsOk = false;

	/**
	 * 参数名称
	 */
	private TextEditor fldName;
	/**
	 * 输入提示
	 */
	private TextEditor promptField;

	/**
	 * 参数数据类型
	 */
	private Choice typeChoice;

	/**
	 * 默认值信息标签
	 */
	private Label defaultPromptLabel;
	/**
	 * 不变的标签前缀
	 */
	private String labelPrefix;

	/**
	 * 默认值
	 */
	private TextEditor defaultValueField;

	/**
	 * All four buttons are looked up by component name in initControls.
	 */
	private Button btnOK, btnCancel,  btnHelp, btnCheck;
	/**
	 * 对话框中修改的参数;当是新建参数时，对话框创建的参数;当时访问参数时，为你访问的参数对象
	 */
	private JetUParameter param = null;
	/**
	 * 校验过的参数对象
	 */
	private JetUParameter checkedParam = null;

	/**
	 * True only after validateInput has succeeded and no text or type has changed since; OK skips
	 * revalidation when it is set.
	 */
	private boolean checked = false;

	static {
		// Fills htTypes so that, for example, "Date" maps to 5.
		int idx, nSize = types.length;

		for (idx = 0; idx < nSize; idx++) {
			htTypes.put(types[idx], new Integer(idx));
		}
	}

	/**
	 * 单击“取消”按钮事件的处理
	 */
	private void clickedCancel() {
		bIsOk = false;
		dispose();
	}

	/**
	 * 构造器
	 * 
	 * @param frame
	 *            父对话框
	 * @param db
	 *            当前的数据库
	 */
	public ParamterDialog(Frame frame, JetUDatabase db) {
		// A null parameter puts the dialog into new-parameter mode.
		this(frame, db, null);
	}

	/*
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// Shows the fixed label prefix plus the sample format of the chosen type; for example,
		// index 3 (Currency) appends the locale's currency pattern.
		defaultPromptLabel.setText(labelPrefix
				+ formats[typeChoice.getSelectedIndex()]);
		// A different type can make the last checked default value invalid.
		checked = false;
	}

	/**
	 * 构造器
	 * 
	 * @param owner
	 *            父对话框
	 * @param db
	 *            当前的数据库
	 * @param destParam
	 *            要修改的共享文件参数，如果要创建参数该参数为空。
	 */
	public ParamterDialog(Frame owner, JetUDatabase db, JetUParameter destParam) {
		// The title key depends on whether a parameter is being edited; true makes the dialog
		// modal.
		super(owner, JResource.getDlgText("ParameterDialog",
				((destParam == null) ? "NewDlgTitle" : "EditDlgTitle")), true);
		this.db = db;
		param = destParam;
		bIsNew = destParam == null;

		// Must run first because it assigns the control fields used below and sets
		// bIsNew-dependent editability.
		initControls();

		if (destParam != null) {
			description = destParam.getDesc();
			// The parameter's type must be one of the names in types; the looked-up index selects
			// the matching Choice item.
			typeChoice.select(((Integer) htTypes.get(destParam.getType()))
					.intValue());

			fldName.setText(destParam.getResourceName());
			promptField.setText(destParam.getPrompt());

			defaultValueField.setText(destParam.getValueMeaning());
			// Choice.select does not fire an ItemEvent, so the sample-format label is refreshed
			// here by hand.
			defaultPromptLabel.setText(labelPrefix
					+ formats[typeChoice.getSelectedIndex()]);
		}

		// Sets the initial button states from whatever the fields now hold.
		updateButtons();
	}

	/**
	 * OK is enabled only for a non-blank name, and Check only for a non-blank default value.
	 */
	private void updateButtons() {
		// OK Button

		String strName = fldName.getText().trim();
		btnOK.setEnabled(strName != null && strName.length() != 0);

		// Check Button

		String defaultValue = defaultValueField.getText().trim();
		btnCheck.setEnabled(defaultValue != null && defaultValue.length() != 0);
	}

	/**
	 * 验证输入内容的合法性
	 * 
	 * @return 验证合法时返回创建的参数对象，否则返回null
	 */
	private JetUParameter validateInput() {
		// Only a new parameter's name is written back trimmed and checked against the database; an
		// edited name is read-only and is used as is.
		String newStr = fldName.getText().trim();
		if (bIsNew) {
			fldName.setText(newStr);

			StringBuffer err = new StringBuffer("");
			// On failure, IsMappingNameOK leaves its message in err, which is shown to the user.
			if (!db.IsMappingNameOK(newStr, err)) {
				// 提示错误信息
				MsgBox.promptError((Frame) getParent(), err.toString());
				fldName.selectAll();
				fldName.requestFocus();
				return null;

			}
		}

		// The default value is trimmed but the prompt is kept exactly as typed.
		String defaultValue = defaultValueField.getText().trim();

		String prompt = promptField.getText();
		String valueType = types[typeChoice.getSelectedIndex()];

		// In edit mode, description carries the existing parameter's description into the new
		// object; for a new parameter it stays empty.
		JetUParameter tmpParam = new JetUParameter(newStr,
				description, prompt, valueType, defaultValue);
		try {
			// Throws InvalidParameterException when the default value does not fit the chosen type
			// under the default locale.
			tmpParam.checkParameter(Locale.getDefault());

			// Puts the checked parameter's value meaning back into the field and selects it, so
			// the user sees what will be stored.
			defaultValue = tmpParam.getValueMeaning();
			defaultValueField.setText(defaultValue);
			defaultValueField.selectAll();

			checked = true;

			return tmpParam;
		} catch (InvalidParameterException ex) {
			// Shows the checker's message and returns focus to the default-value field; a null
			// result leaves checked unchanged.
			MsgBox.promptError((Frame) getParent(), ex.getMessage());
			defaultValueField.selectAll();
			defaultValueField.requestFocus();
			return null;
		}
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == btnOK) {
			clickedOK();
		} else if (source == btnCancel) {
			clickedCancel();
		} else if (source == btnHelp) {
			JHelp.helpLink(69);
		} else if (source == btnCheck) {
			// The result is kept so a following OK can reuse it without validating again.
			checkedParam = validateInput();
			if (checkedParam != null) {
				MsgBox.promptMessage((Frame) getParent(), JResource
						.getMessage("CAT_CHECK"), MsgBox.OK);
			}
		}
	}

	/*
	 * @see java.awt.Window#dispose()
	 */
	public void dispose() {
		// The name listener was added only in new mode, so it is removed only then.
		if (bIsNew) {
			fldName.removeTextListener(this);
		}

		promptField.removeTextListener(this);
		typeChoice.removeItemListener(this);
		defaultValueField.removeTextListener(this);

		btnOK.removeActionListener(this);
		btnCancel.removeActionListener(this);
		btnCheck.removeActionListener(this);
		btnHelp.removeActionListener(this);
		this.removeWindowListener(windowListener);
		// Clears the component tree after the listeners are detached and before the window itself
		// is disposed.
		AwtTreeIterater.clearAwtTree(this);
		super.dispose();
	}

	/**
	 * 单击“OK”按钮事件处理
	 */
	private void clickedOK() {
		// When an edit changes the parameter's type, askModifyData decides whether to go on; a
		// refusal closes the dialog as cancelled.
		if (param != null
				&& !param.getType().equals(types[typeChoice.getSelectedIndex()])) {
			if (!UUniverseEdit.askModifyData(this, param)) {
				bIsOk = false;
				dispose();
				return;
			}
		}

		// Validates only if no current check exists; a failed validation has already shown its
		// error.
		if (!checked) {
			checkedParam = validateInput();
		}

		// Without a valid result, the dialog stays open for correction.
		if (checked && (param != null || checkedParam != null)) {
			bIsOk = true;
			if (bIsNew) {
				// A new parameter becomes the checked object, while an existing one is updated in
				// place through setParameter, so other holders of that object see the change.
				param = checkedParam;
				JetUUniverse.objectChanged(db.getUniverse(), param,
						1003);
			} else {
				param.setParameter(checkedParam);
				JetUUniverse.objectChanged(db.getUniverse(), param,
						1002);
			}
			dispose();
		}
	}

	/**
	 * 
	 * @return 返回创建的参数对象
	 */
	public JetUParameter getParameter() {
		// Returns null unless OK completed, including after Cancel or a window close.
		if (bIsOk) {
			return param;
		}
		return null;

	}

	/*
	 * @see java.awt.event.TextListener#textValueChanged(java.awt.event.TextEvent)
	 */
	public void textValueChanged(TextEvent e) {
		// Any edit invalidates an earlier check and may change which buttons are enabled.
		checked = false;
		updateButtons();
	}

	public boolean isOkPressed() {
		return bIsOk;
	}

	/**
	 * 初始化界面控制
	 * 
	 */
	private void initControls() {
		// Colors and font come from the shared UI resources before the layout is loaded.
		setFont(UIResource.getFont("Control Font"));
		setForeground(UIResource.getColor("Control Foreground"));
		setBackground(UIResource.getColor("Control Background"));
		JGUIReg gui = JResource.readComponent(getClass(), "ParameterDialog",
				this);
		add((Panel) gui.getRootComponent(), "Center");

		fldName = (TextEditor) gui.getComponent("fldName");
		promptField = (TextEditor) gui.getComponent("fldPrompt");
		defaultValueField = (TextEditor) gui.getComponent("fldDefaultValue");
		typeChoice = (Choice) gui.getComponent("choiceType");

		// Items are added in strTypeLables order, so the selected index also indexes types and
		// formats.
		for (int idx = 0; idx < strTypeLables.length; idx++) {
			typeChoice.addItem(strTypeLables[idx]);
		}

		defaultPromptLabel = (Label) gui.getComponent("defautlPrompValueLable");
		// The label's initial text is captured once as the prefix, so later updates replace the
		// suffix rather than append to it.
		labelPrefix = defaultPromptLabel.getText();
		defaultPromptLabel.setText(labelPrefix
				+ formats[typeChoice.getSelectedIndex()]);

		btnOK = (Button) gui.getComponent("btnOK");
		btnCancel = (Button) gui.getComponent("btnCancel");

		btnHelp = (Button) gui.getComponent("btnHelp");
		btnCheck = (Button) gui.getComponent("btnCheck");

		// The name can be typed only for a new parameter; in edit mode it is shown read-only.
		if (bIsNew) {
			fldName.addTextListener(this);
		} else {
			fldName.setEditable(false);
		}

		promptField.addTextListener(this);
		typeChoice.addItemListener(this);
		defaultValueField.addTextListener(this);

		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		btnCheck.addActionListener(this);

		btnHelp.addActionListener(this);

		// Closing the window disposes without setting bIsOk, so the result reads as cancelled.
		windowListener = new WindowAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
			 */
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		};
		this.addWindowListener(windowListener);
		DialogInsets.center(this);
		this.setResizable(false);
	}

	/**
	 * Kept as a field so that dispose can remove the same listener instance.
	 */
	WindowAdapter windowListener;
}
