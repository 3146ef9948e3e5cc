/*
 * Base for a database resource that appears in the universe tree and in its UMapTable. It caches
 * an upper-case copy of the name, refreshed on create, load and name-change events;
 * setResourceName passes the cached copy to the map table as the old key. Static helpers escape
 * and quote names into the @name form. Subclasses supply the column description that drives the
 * type check, description text, encoding and case flags. getGUIFieldObject builds the report
 * control named by the GUIField property.
 */
package jet.universe;

import java.awt.Event;

import jet.JResource;
import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;

/**
 * 数据库资源实体类
 */

public abstract class JetUResourceEntity extends JetUDBTreeNode {

    /**
     * Written by transferQuote before every double quote and backslash.
     */
    private static char escapeChar = '\\';
    private static String quoteString = "\"";

    public JetString guiField = new JetString(this, "GUIField");

    /**
     * Null until InitAfterCreate or InitAfterLoad runs.
     */
    private String upperCaseName = null;

    public String getGUIField() {
        return guiField.get();
    }

    public void setGUIField(String GUIField) {
        this.guiField.set(GUIField);
    }

    /**
     * 把指定的String对象加上引号，生成字符串 <BR>
     * 参数：str 指定的String对象
     * 
     * @return 生成的字符串
     */
    public static String qutoedWhenNeed(String str) {
        // Example: Amount_1 gives @Amount_1, while Order Date gives @"Order Date"; the @ prefix is
        // added in both cases.
        if (!isSimpleIdentifier(str)) {
            str = quoteString + str + quoteString;
        }
        return "@" + str;
    }

    public abstract String toString();

    public JetUResourceEntity() {
        // New entities default to the Standard_DBField class, which getGUIFieldObject looks up by
        // name.
        guiField.set("Standard_DBField");
    }

    /**
     * 带参数的构造函数
     * 
     * @param name
     *            资源对象名称
     * @param desc
     *            描述性对象描述
     */
    public JetUResourceEntity(String name, String desc) {
        super(name, desc);
        guiField.set("Standard_DBField");

    }

    /**
     * 判断列类型 <BR>
     * 返回：判断的结果
     * 
     * @return 判断的结果
     */
    public boolean IsTypeSupported() {
        // With no column description, the type counts as supported.
        boolean ret = true;
        DbColDesc colDesc = this.getColDesc();

        if (colDesc != null) {
            ret = SupportedSQLType.isSupported(colDesc);
        }
        return ret;
    }

    /**
     * 资源对象创建后初始化
     */
    public void InitAfterCreate() {
        upperCaseName = name.get().toUpperCase();
        updateDescription();
        AfterAdd();
    }

    public void AfterAdd() {
        UMapTable maptab = getMapTable();
        if (maptab != null)
            maptab.addElement(this);
    }

    public String getResourceNameString() {
        String str = new String(name.get());
        // Escaping comes before quoting, so a name a"b becomes a\"b and then, not being a simple
        // identifier, @"a\"b".
        str = transferQuote(str);
        return qutoedWhenNeed(str);
    }

    /**
     * 如果数据库设定了模式，字段定义中加上自动编码信息。（如果连接模式不是缺省模式，则字段定义加上自动编码的标志）<BR>
     * 参数 columnDesc 列描述DbColDesc对象
     */
    public void addEncodingPattern(DbColDesc columnDesc) {
        JetUDatabase database = getDatabase();
        if (database != null) {
            JetUJDBCConnection conn = (JetUJDBCConnection) database.getConnection();
            if (conn != null) {
                int encodingPattern = conn.getEncodingPattern();
                // Pattern 0 clears NotAutoEncode and leaves Encode as it was; 1 sets both; 2 sets
                // NotAutoEncode and clears Encode; any other value sets NotAutoEncode only.
                // Without a database or connection, the descriptor is untouched.
                if (encodingPattern == 0) {
                    columnDesc.setNotAutoEncode(false);
                } else {
                    columnDesc.setNotAutoEncode(true);
                }
                if (encodingPattern == 1) {
                    columnDesc.setEncode(true);
                }
                if (encodingPattern == 2) {
                    columnDesc.setEncode(false);
                }
            }
        }
    }

    /**
     * 设置资源名称，同时更新映射表中的名称
     * 
     * @param name
     *            资源对象名称
     */
    public void setResourceName(String name) {
        // The old upper-case name is captured before renaming so the map table can find the entry
        // filed under it.
        String oldName = this.upperCaseName;
        super.setResourceName(name);
        UMapTable table = this.getMapTable();
        if (table != null)
            table.updateElementName(this, oldName);
    }

    /**
     * 根据列的类型设置描述
     */
    void updateDescription() {
        DbColDesc colDesc = getColDesc();
        if (colDesc != null) {
            // Becomes the CAT_41 message filled with the SQL type's name; with no column
            // description it is the empty string.
            this.setDesc(JResource.getMessage("CAT_41", Db.toTypeString(colDesc.sqlType)));
        } else
            this.setDesc("");
    }

    void setColumnNameProperty(JetObject field) {
        field.nameToProperty("ColumnName").set(this.getResourceName());
    }

    public String getResourceNameInUpperCase() {
        return upperCaseName;
    }

    public void InitAfterLoad() {
        upperCaseName = name.get().toUpperCase();
        super.InitAfterLoad();
    }

    public void addCaseSensitiveInfo(DbColDesc columnDesc) {
        JetUDatabase database = getDatabase();
        if (database != null) {
            JetUJDBCConnection conn = (JetUJDBCConnection) database.getConnection();
            if (conn != null) {
                // A column whose SQL type the connection reports as not case-sensitive is marked
                // to ignore case.
                columnDesc.setIgnoreCase(!conn.isSQLTypeCaseSensitive(columnDesc.getSqlType()));
            }
        }
    }

    public boolean isMediaField() {
        boolean bRet = false;
        DbColDesc colDesc = getColDesc();
        if (colDesc != null) {

            // True only for the two SQL type codes tested here; false when there is no column
            // description.
            bRet = (colDesc.getSqlType() == -2) || (colDesc.getSqlType() == -4);
        }

        return bRet;
    }

    public abstract DbColDesc getColDesc();

    /**
     * Created reflectively by class name; each of the three reflection failures yields null
     * instead of an exception.
     */
    JetObject newDefaultGUIField() {
        try {
            Class clazz = Class.forName("jet.report.JetRptDBField");
            return (JetObject) clazz.newInstance();
        } catch (InstantiationException ie) {
            return null;
        } catch (IllegalAccessException ie) {
            return null;
        } catch (ClassNotFoundException cnfe) {
            return null;
        }
    }

    public JetObject getGUIFieldObject(StringBuffer warning) {
        JetObject gui = null;
        String reason = null;
        JetUUniverse universe = getUniverse();
        // Resolution goes from the universe class node named by GUIField, to its compiled jetc
        // file, to the loaded object. A missing step records a message as the reason.
        JetUClassTreeNode clazz = universe.findClassNodeByName(guiField.get());
        if (clazz == null) {
            reason = JResource.getMessage("CAT_18", guiField.get());
        } else {
            String fullJetcFile = clazz.getFullJetcFile();
            if (fullJetcFile == null)
                reason = JResource.getMessage("CAT_19", clazz.getName());
            else {
                ReportLoader loader = new ReportLoader(fullJetcFile);
                try {
                    gui = loader.loadObject();
                } catch (ReadFailureException rfe) {
                    reason = rfe.getMessage();
                }
            }
        }
        if (gui == null) {
            // Falls back to the default field object, so an object can come back even when a
            // reason is reported.
            gui = newDefaultGUIField();
        }

        // The reason reaches the caller's buffer even when the fallback succeeded, so the caller
        // can tell that the configured control was not used.
        if (warning != null && reason != null) {
            warning.append(reason);
        }

        if (gui != null) {
            setColumnNameProperty(gui);
        }

        return gui;
    }

    private static boolean isSimpleIdentifier(String str) {
        boolean bNormalName = true;
        // Needs a non-empty string, since charAt(0) throws on empty input. It accepts an ASCII
        // letter or underscore followed by letters, digits or underscores: _a9 passes, a-b fails.
        char ch = str.charAt(0);

        if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '_')) {
            bNormalName = false;
        } else {
            for (int i = 1; i < str.length(); i++) {
                ch = str.charAt(i);
                if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '_' || (ch >= '0' && ch <= '9'))) {
                    bNormalName = false;
                    break;
                }
            }
        }
        return bNormalName;
    }

    public abstract String getDefinition();

    // ///////////////////////////////////
    // 重载 handleEvent
    // ///////////////////////////////////
    public boolean handleEvent(Event evt) {

        // 名称属性改变时更新大写名称
        if (evt.id == -1000) {

            if (evt.arg != null && ((String) (evt.arg)).equalsIgnoreCase("Name")) {
                upperCaseName = name.get().toUpperCase();
            }
        }
        return super.handleEvent(evt);
    }

    public static String transferQuote(String str) {
        StringBuffer stringBuf = new StringBuffer(str);

        for (int i = 0; i < stringBuf.length(); i++) {
            char ch = stringBuf.charAt(i);
            if (ch == '\"' || ch == '\\') {
                stringBuf = stringBuf.insert(i, escapeChar);
                // Skips the inserted backslash so the loop's own increment moves past the original
                // character; a\b becomes a\\b, and "x" becomes \"x\".
                i = i + 1;
            }
        }
        return stringBuf.toString();
    }

    public String getRealName() {
        return null;
    }

    public void BeforeRemove() {
        UMapTable htbl = getMapTable();
        if (htbl != null)
            htbl.removeElement(this);
    }

}
