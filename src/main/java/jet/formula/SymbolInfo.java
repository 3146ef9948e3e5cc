/*
 * Carries what the formula compiler knows about one symbol: name, expression text, data type,
 * attribute, host row, sum flag, precision and scale. It also keeps ghost, a count of references
 * from other symbols. Every field is writable through setters or setInfo, and clone copies all
 * nine into a new instance.
 */
package jet.formula;

public class SymbolInfo
{
    //  TYPES
    public static final int CONST = 1;            //  常量；
    public static final int DBFLD = 2;             //  字段；
    public static final int LVAR = 3;             //  局部变量；
    public static final int GVAR = 4;             //  全局变量；
    public static final int OTHERS = 5;           //  $分组、$分页号等；
    public static final int FMLFLD = 6;            //  FORMULA;
    public static final int PARFLD = 7;             //  参数；
    public static final int TEMP = 8;             //  临时变量；
    public static final int CONSTFML = 9;           //  有返回值且有且只有是常量的公式；
    public static final int SYSGVAR = 10;           //  系统全局变量；
    
    //  ISSUM
    public static final boolean SUM = true;
    
    //  LVAR ATTRIBUTES
    public static final int ASSIGN = -100;
    public static final int RETURN = -101;
    
    protected String name;       //  标识符名；
    protected String expr;       //  表达式；
    protected int type;          //  表达式返回的数据类型；
    //  the count of times the symbol is refered by other symbols.
    protected int ghost = -1;
    protected int attr;          //  LVAR ATTRIBUTES；
    protected int host = -1;         //  局部变量在对应结构树中所在的行号；
    /**
     * Public, yet also read through IsSum and written through setSum.
     */
    public boolean isSum;

    protected int precise = -1, scale = -1; // 数据类型为CURRENCY和DOUBLE的符号才有该属性，其它符号应初始化为-1

    public void setDataType(int iType)
    {
        type = iType;
    }


    public String getValue()
    {
        return expr;
    }

    public void setValue(String s)
    {
        expr = s;
    }

    public boolean IsSum()
    {
        return isSum;
    }

    /**
     * Debug text listing all nine fields in a fixed order.
     */
    public String toString()
    {
        return "name="+ name+"; " +
            "expr="+expr+"; "+"type="+type+"; "+"ghost="+ghost+"; "+"attr="+attr+"; "+"host="+host+"; "+
            "isSum="+isSum+"; "+"precise="+precise+"; "+"scale="+scale;
    }

    /**
     * Leaves ghost, host, precise and scale at -1, type and attr at 0, and name and expr null.
     */
    public SymbolInfo()
    {
    }

    public SymbolInfo( String n, String e, int t, int g, int a, int h, boolean is, int pe, int sc )
    {
        this( n, e, t, g, a, h, is );
        precise = pe;
        scale = sc;
    }

    /**
     * Leaves precise and scale at -1; the nine-argument form sets them afterwards.
     */
    public SymbolInfo( String n, String e, int t, int g, int a, int h, boolean is )
    {
        name = n;
        expr = e;
        type = t;
        ghost = g;
        attr = a;
        host = h;
        isSum = is;
    }

    public int getScale()
    {
        return scale;
    }

    public void setScale(int scale)
    {
        this.scale = scale;
    }

    public String getSymName()
    {
        return name;
    }

    public void setSymName(String name)
    {
        this.name = name;
    }

    public int getGhost()
    {
        return ghost;
    }
    public void setGhost(int ghost)
    {
        this.ghost = ghost;
    }

    public int getHost()
    {
        return host;
    }
    public void setHost(int host)
    {
        this.host = host;
    }

    public void setInfo( String n, String e, int t, int g, int a, int h, boolean is, int pe, int sc )
    {
        setInfo( n, e, t, g, a, h, is );
        precise = pe;
        scale = sc;
    }

    /**
     * Resets every field except precise and scale, which keep their earlier values; the
     * nine-argument form sets those too.
     */
    public void setInfo( String n, String e, int t, int g, int a, int h, boolean is )
    {
        name = n;
        expr = e;
        type = t;
        ghost = g;
        attr = a;
        host = h;
        isSum = is;
    }


    public int getAttr()
    {
        return attr;
    }

    public void setAttr( int attr )
    {
        this.attr = attr;
        // An attribute of 5 also resets the reference count to -1, the value a new instance starts
        // with; other attributes leave ghost alone.
        if( this.attr == 5 )
            ghost = -1;
    }

    public int getPrecise()
    {
        return precise;
    }

    public void setPrecise(int precise)
    {
        this.precise = precise;
    }

    /**
     * Builds a new instance instead of calling Object.clone; all fields are strings or primitives,
     * so the copy shares no mutable state.
     */
    public Object clone()
    {
        return new SymbolInfo(name, expr , type, ghost, attr, host, isSum, precise, scale);
    }

    public void setSum(boolean isSum)
    {
        this.isSum = isSum;
    }

    public int getDataType()
    {
        return type;
    }
}
