/*
 * Static helpers for building SQL text: quoting identifiers and string literals, negating or
 * mirroring comparison operators, pulling @name or :name parameters out of raw SQL, and picking a
 * database kind from a product name. A static table, bCertainTable, tracks which short table
 * aliases (a letter plus a number) are in use: getCorrelationNameOfTable reserves one,
 * setCertainTableByCorrelationName marks an existing one, delCorrelationNameOfTable frees one and
 * setTableCorrelationNameRecord clears them all. The quotedWhenNeed and getTableRef overloads
 * decide quoting through canCastAsSQLIdentifier. The one-argument forms read the global quote
 * character kept in sQuoteChar and changed by setQuoteChar.
 */
package toolkit.db;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Vector;

public class DbTools
{
	public static final String  DBN_MS_SQL_SERVER  = "Microsoft SQL Server";
	public static final String  DBN_MS_ACCESS      = "ACCESS";
	public static final String  DBN_MS_TEXT        = "TEXT";
	public static final String  DBN_XDB            = "XDB";

	/**
	 * Codes returned by isWhichDB; DB_OTHER is the result for null or unrecognised names.
	 */
	public static final int	    DB_OTHER          = 0;
	public static final int	    DB_MS_SQL_SERVER  = 1;
	public static final int	    DB_MS_ACCESS      = 2;
	public static final int	    DB_XDB            = 3;
	public static final int	    DB_MS_TEXT        = 4;

	public static final int     OPT_1P = 0;  // 运算符 最多一个操作数
	public static final int     OPT_2P = 1;  // 运算符 带两个操作数
	public static final int     OPT_3P = 2;  // 运算符 带三个操作数

	
	
	/**
	 * Values merged by mergeReadOnly; READ_ONLY_DEFAULT means "no preference", so the other
	 * argument wins.
	 */
	public static final int READ_ONLY_DEFAULT         = 0;
	public static final int READ_ONLY_TRUE            = 1;
	public static final int READ_ONLY_FALSE           = -1;
	
	/**
	 * Sentinel meaning "not set" for mergeTransactionIsolation; it lies outside the real isolation
	 * levels below, which use the same numbers as the java.sql.Connection constants.
	 */
	public static final int TRANSACTION_DEFAULT       = -333221;
	
	public static final int TRANSACTION_NONE = 0;
	public static final int TRANSACTION_READ_UNCOMMITTED = 1;
	public static final int TRANSACTION_READ_COMMITTED = 2;
	public static final int TRANSACTION_REPEATABLE_READ = 4;
	public static final int TRANSACTION_SERIALIZABLE = 8;
	
	
	public static final int EXTRA_NAME_JDBC     = 0;
	public static final int EXTRA_NAME_USERDEFINED  = 1;
	public static final int ENCODING_AUTO    = 0;
	public static final int ENCODING_YES     = 1;
	public static final int ENCODING_NO      = 2;
	
	public static final String	JDBC_ODBC_BRIDGE	= "jdbc:odbc:";

	public static  String	sExtraNameChar	="";	
	/**
	 * Global quote character read by the one-argument quotedWhenNeed, canCastAsSQLIdentifier and
	 * makeQuotedString; when it is blank, those methods fall back to a double quote or apostrophe.
	 */
	public static  String	sQuoteChar	="\"";	

	public static String strExtraKeywords = "";
	public static String	DEF_DATE_FORMAT = "yyyy-MM-dd";
	public static String	DEF_TIME_FORMAT = "HH:mm:ss";
	public static String	DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/** 用来为表产生QQ别名 */
	public static boolean[][] bCertainTable=new boolean[26][100];
	/** 返回n表的QQ别名用 */
	public static int unx=10;

	/**
	 * Returns the first non-computed column whose table name (alias first, see
	 * getColumnsTableName) and column name both match exactly; computed columns are never matched.
	 */
	public static PsqlSelColumn getPsqlSelColumnByTableAndName(String tableName,String colName,Vector vecColumns){
		PsqlSelColumn psc=null;
		int size=vecColumns.size();
		for(int i=0;i<size;i++){
			psc=(PsqlSelColumn)vecColumns.elementAt(i);
			if(!psc.isCompCol()){				
				if(DbTools.getColumnsTableName(psc).equals(tableName) && psc.getName().equals(colName))
					return psc;
			}
		}
		return psc;
	}
	public static void setQuoteChar(String quotechar){
		sQuoteChar=quotechar;
	}
	public static String getQuoteChar(){
		return sQuoteChar;
	}
	/** 将对应的QQ加入到表中,以便产生QQ的时候不重复 */
	public static void setCertainTableByCorrelationName(String correlationName){
		String s1,s2;
		int a,b;
		if(correlationName.length()>0){
			s1=correlationName.substring(0,1);
			s2=correlationName.substring(1);
			a=DbTools.getIntOfString(s1);
			b=Integer.valueOf(s2);
			bCertainTable[a][b]=true;
		}
	}
	/**
	 * Two nulls count as equal; a null and any string, even an empty one, do not (compare
	 * isStringSameNull).
	 */
	public static boolean isStringSame(String stra,String strb){
		if((stra!=null) && strb!=null){
			if(stra.equals(strb)) 
				return true;
			else
				return false;
		}
		else if((stra==null) && strb==null){
			return true;
		}
		else{
			return false;
		}		
	}
	/**
	 * b overrides a unless b is TRANSACTION_DEFAULT, e.g. (2, -333221) gives 2 and (2, 8) gives 8.
	 */
	public static int mergeTransactionIsolation(int a,int b){
		int r=a;
		if(b!=TRANSACTION_DEFAULT)
			r=b;
		return r;
	}
	public static String quotedWhenNeed(String s){
	   String rs=s;
	   // Quotes with the global sQuoteChar; canCastAsSQLIdentifier also treats text already
	   // wrapped in that character as an identifier, so it is not quoted twice.
	   if(!DbTools.canCastAsSQLIdentifier(s)){
		   rs=""+sQuoteChar+s+sQuoteChar;
	   }
	   return rs;
   	}
	
   	public static String quotedWhenNeed(String s,String extra,String quoteChar){
	   String rs=s;
	   // Text already wrapped in quoteChar is returned as is; with an empty quoteChar this test
	   // always holds, so nothing is quoted.
	   if(s.startsWith(quoteChar) && s.endsWith(quoteChar)) return s;
	   
	   if(!DbTools.canCastAsSQLIdentifier(s,extra)){
		   rs = ""+quoteChar+s+quoteChar;
	   }
	   return rs;
   	}	
   	
	
 	public static String quotedWhenNeed(String s,String extra,String quoteChar,String dbFlag){
	   String rs=s;
	   if(s.startsWith(quoteChar) && s.endsWith(quoteChar)) return s;
	   
	   // Besides bad characters, this form also quotes names that SQLKeywords reports as reserved
	   // words for dbFlag.
	   if(!DbTools.canCastAsSQLIdentifier(s,extra,dbFlag)){
		  rs = ""+quoteChar+s+quoteChar;
	   }
	   return rs;
   	}	
 	  	

	public static String getTableRef(PsqlTable tb,int code){
		String corr=tb.getCorrelationName();
		if(corr!=null && corr.length()>0){
			// Gives "qualifiedName alias", with the alias quoted only when it is not a plain
			// identifier.
			return tb.getQaulifiedName(code)+" "+DbTools.quotedWhenNeed(corr);
		}else{
			return tb.getQaulifiedName(code);
		}
	}   	
	
	public static String getTableRef(PsqlTable tb,int code,String extra,String quoteChar){
		String corr=tb.getCorrelationName();
		if(corr!=null && corr.length()>0){
			return tb.getQaulifiedName(code,extra,quoteChar)+" "+DbTools.quotedWhenNeed(corr,extra,quoteChar);
		}else{
			return tb.getQaulifiedName(code,extra,quoteChar);
		}
	}   	
	
	public static String getTableRef(PsqlTable tb,int code,String extra,String quoteChar,String dbFlag){
		String corr=tb.getCorrelationName();
		if(corr!=null && corr.length()>0){
			return tb.getQaulifiedQuotedName(code,extra,quoteChar,dbFlag)+" "+DbTools.quotedWhenNeed(corr,extra,quoteChar,dbFlag);
		}else{
			return tb.getQaulifiedQuotedName(code,extra,quoteChar,dbFlag);
		}
	}   	
		
	/// <summary>
	/// 表的记录清空
	/// </summary>
	public static void setTableCorrelationNameRecord(){
		// Clears every alias mark so getCorrelationNameOfTable starts again from number 1 in each
		// row.
		for(int i=0;i<26;i++)
			for(int j=0;j<100;j++)
				bCertainTable[i][j]=false;
	}
	/// <summary>
	/// 得到字符串所对应的在字母表中的顺序
	/// </summary>
	public static int getIntOfString(String pstr){
		// Maps a single ASCII letter to 0..25 ignoring case, e.g. "c" and "C" both give 2; null,
		// longer strings and non-letters give -1.
		if(pstr!=null && pstr.length() == 1){
			char ch=pstr.charAt(0);
			if(ch>='a' && ch<='z')
				return ch-'a';
			else if(ch>='A' && ch<='Z')
				return ch-'A';
			else
				return -1;
		}else
			return -1;
	}
	
	public static String getStackTraceString(Exception ex){
		StringWriter sw=new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Builds a new vector with v1's elements then v2's; a null argument counts as empty, and
	 * neither input is changed.
	 */
	public static Vector concatVectors(Vector v1,Vector v2){
		Vector v0=new Vector();
		int size;
		if(v1!=null){
			size=v1.size();
			for(int i=0;i<size;i++) v0.addElement(v1.elementAt(i));
		}
		if(v2!=null){
			size=v2.size();
			for(int i=0;i<size;i++) v0.addElement(v2.elementAt(i));
			return v0;
			
		}else
			return v0;
	}
	public static boolean hasTheStringInVector(String str,Vector vec){
		int size;
		if((vec!=null) && str!=null){
			size=vec.size();
			for(int i=0;i<size;i++) 
				if(str.equals(vec.elementAt(i))) return true;
			return false;
		}else
			return false;
	}	
	
	/** 将int型数转换为byte数组,共四个字节 */
	public static byte[] intToBytes(int l){		
		// Little-endian: the low byte goes first, e.g. 0x01020304 gives {4, 3, 2, 1}; bytesToInt
		// reverses it.
		byte[] b = new byte[4];
		b[0] = (byte) (l & 0xff);
		b[1] = (byte) ((l >> 8) & 0xff);
		b[2] = (byte) ((l >> 16) & 0xff);
		b[3] = (byte) ((l >> 24) & 0xff);
		return b;
	}
	
	 
	/** 给定PsqlSelColumn集合，返回这些列的名字：计算列为列名，其他为"表名.列名"。 */
	public static Vector getNamesByColumns(Vector vpscs){
		// Example: a computed column "total" stays "total", while column "price" bound to a table
		// with alias "p1" becomes "p1.price".
		Vector vns=new Vector();
		PsqlSelColumn psc;
		int size=vpscs.size();
		for(int i=0;i<size;i++){
			psc=(PsqlSelColumn)vpscs.elementAt(i);
			if(psc.isCompCol()){
				vns.addElement(psc.getName());
			}else{
				String s="";
				vns.addElement(s.concat(DbTools.getColumnsTableName(psc)).concat(".").concat(psc.getName()));
			}
		}		
		return vns;
	}
	
 	
  	/** 返回定义的数据库模式 */
  	public static int isWhichDB(String dbname){
  		int db=DB_OTHER;
  		
  		
  		String ss;
  		if(dbname!=null){
  			// Matching is by upper-cased prefix, tried in this order, e.g. "Access" becomes
  			// "ACCESS" and gives DB_MS_ACCESS.
  			ss=dbname.toUpperCase();
  			if(ss.startsWith(DbTools.DBN_MS_ACCESS)) db=DB_MS_ACCESS;
  			else if(ss.startsWith(DbTools.DBN_MS_SQL_SERVER.toUpperCase())) db=DB_MS_SQL_SERVER;
  			else if(ss.startsWith(DbTools.DBN_MS_TEXT)) db=DB_MS_TEXT;
  			else if(ss.startsWith(DbTools.DBN_XDB)) db=DB_XDB;
  		}
  		
  		return db;
  	}   	
   	/** 将一个与表达式集合改写成与表达式*/
   	public static String convertToAndExpressionString(Vector ve){
       	String s="";
   		String s1,s2,s3,s4;
   		int size;
   		
   		// The vector holds groups of four strings: connective (and, or, not or empty), left side,
   		// operator and right side.
   		if(ve==null) return null;
   		
   		size=ve.size();
   		for(int ii=0;ii<size;ii++){
   			s1=(String)ve.elementAt(ii);		//and,or,not
   			// A trailing group with fewer than four strings is dropped and the text built so far
   			// is returned.
   			if(ii+1>=size) return s;
   			ii++;
   			s2=(String)ve.elementAt(ii);		//column
   			if(ii+1>=size) return s;
   			ii++;
   			s3=(String)ve.elementAt(ii);		//operator
   			if(ii+1>=size) return s;
   			ii++;
   			s4=(String)ve.elementAt(ii);		//column
   			
  			s1=s1.trim();
  			s2=s2.trim();
  			s3=s3.trim();
  			s4=s4.trim();
  			
   			// Only a non-empty connective is padded; e.g. ["", "a", "=", "1", "and", "b", ">",
   			// "2"] gives "a = 1 and b > 2".
   			if(s1.length()>0)
   				s1=" "+s1+" ";
   			
   			s=s+s1+s2+" "+s3+" "+s4;
   		}
   		return s;
   	}  	
  	/** 返回指定字符串的sql字符串形式,也即在左右两边加''号. */
  	public static String makeSqlString(String s){
  		String result;
  		// Null becomes the empty literal ''; otherwise inner apostrophes are doubled, e.g. O'Neil
  		// gives 'O''Neil'.
  		if(s==null) return "''";
  		
		result="'"+DbTools.replaceQuotes(s)+"'";

  		return result;
  	}	

	 
	 /** 得到字符串中的第一个参数，以便进行参数替换,参数名可由'"'括起，
	  * 返回值是参数名，s中只留下参数之后的部分，a中为参数之前的部分。
	 */
	 public static String getFirstParameterNameInString(StringBuffer s,StringBuffer a){
		String s0=null;
		if(s==null) return s0;
		int size=s.length();
		char ch;
		int state=0;//{0,zero},{1,@},{2,@"}
		StringBuffer name=new StringBuffer();
		
		a.setLength(0);
		
		
		for(int i=0;i<size;i++){
			ch=s.charAt(i);
			switch(state){
				case 0:
					if(ch=='@'){
						state=1;
						name.setLength(0);
					}else{
						a.append(ch);						
					}
					break;
				case 1:					
					if(ch=='"'){
						state=2;			//name in ""
					}else if((Character.isLetterOrDigit(ch))||(ch=='_')){
						name.append(ch);
					}else{		//  , ( )
						delete(s,i);
						return name.toString();
					}
					break;		
				case 2:					//name in ""
					if(ch=='"'){      //end of "
						// i+1 also drops the closing quote, so s resumes right after @"name".
						delete(s,i+1);
						return name.toString();
					}else{
						name.append(ch);
					}
					break;
			}
		}
		if(state==1){
			delete(s,size);
			return name.toString();		
		}
		s0=null;
		
		return s0;
	 }	
	 
	 public static void copyVector(Vector vex,Vector v0){
	 	int size;
	 	// Replaces vex's contents with v0's elements; neither argument may be null.
	 	if(!vex.isEmpty()) vex.removeAllElements();
	 	if(!v0.isEmpty()){
	 		size=v0.size();
	 		for(int i=0;i<size;i++)
	 			vex.addElement(v0.elementAt(i));
	 	}
	 }  
	 /** 返回指定语法操作符的相反操作符 
	 */
	 public static String getNotOperator(String s){
	 	// Gives the logical negation; strings not listed, including other letter cases such as
	 	// "LIKE", come back unchanged.
	 	String strr=s;
	 	
	 	if(s!=null){
			 	if(s.equals("=")) strr="<>";
			 	else if(s.equals(">")) strr="<=";
			 	else if(s.equals("<")) strr=">=";
			 	else if(s.equals(">=")) strr="<";
			 	else if(s.equals("<=")) strr=">";	 	
			 	else if(s.equals("<>")) strr="=";
			 	else if(s.equals("between")) strr="not between";
			 	else if(s.equals("like")) strr="not like";
			 	else if(s.equals("in")) strr="not in";
			 	else if(s.equals("exists")) strr="not exists";
			 	else if(s.equals("is null")) strr="is not null";
			 	else if(s.equals("not between")) strr="between";
			 	else if(s.equals("not like")) strr="like";
			 	else if(s.equals("not in")) strr="in";
			 	else if(s.equals("not exists")) strr="exists";
			 	else if(s.equals("is not null")) strr="is null";
	 				 	  
		 	//outer join
   			else if(s.equals("(+)=")) strr="(+)<>"; 
   			else if(s.equals("(+)>")) strr="(+)<="; 
   			else if(s.equals("(+)<")) strr="(+)>="; 
   			else if(s.equals("(+)>=")) strr="(+)<"; 
   			else if(s.equals("(+)<=")) strr="(+)>"; 
   			else if(s.equals("(+)<>")) strr="(+)="; 
   			else if(s.equals("=(+)")) strr="<>(+)"; 
   			else if(s.equals(">(+)")) strr="<=(+)"; 
   			else if(s.equals("<(+)")) strr=">=(+)"; 
   			else if(s.equals(">=(+)")) strr="<(+)"; 
   			else if(s.equals("<=(+)")) strr=">(+)"; 
   			else if(s.equals("<>(+)")) strr="=(+)"; 
   			else if(s.equals("*=")) strr="*<>"; 
   			else if(s.equals("*>")) strr="*<="; 
   			else if(s.equals("*<")) strr="*>="; 
   			else if(s.equals("*>=")) strr="*<"; 
   			else if(s.equals("*<=")) strr="*>"; 
   			else if(s.equals("*<>")) strr="*="; 
   			else if(s.equals("=*")) strr="<>*"; 
   			else if(s.equals(">*")) strr="<=*"; 
   			else if(s.equals("<*")) strr=">=*"; 
   			else if(s.equals(">=*")) strr="<*"; 
   			else if(s.equals("<=*")) strr=">*"; 
   			else if(s.equals("<>*")) strr="=*"; 
	 	}
 		return strr;
	 }
	 
	 
	/** 此方法只实现了对win的支持，其他系统，一律无win的特征
	 */
	 public static boolean isWindows(){
		String cs=System.getProperty("os.name");
		if(cs==null) return false;
		return (cs.startsWith("Windows"));			
	 }
	 
		/// <summary>
		/// 删除表的别名
		/// </summary>
	public static void delCorrelationNameOfTable(PsqlTable pst){
		// Frees the table's alias mark in bCertainTable; the alias must have the same
		// letter-plus-number form that setCertainTableByCorrelationName requires.
		String corr=pst.getCorrelationName();
		if(corr==null) return;
		String s1,s2;
		if(corr.length()>0){
			s1=corr.substring(0,1);
			s2=corr.substring(1);		
			int a=getIntOfString(s1);
			int b=Integer.valueOf(s2);
			bCertainTable[a][b]=false;
		}
	}
	/**
	 * Mirrors the operator for swapped operands (a < b is b > a), unlike getNotOperator, which
	 * negates; = and <> are returned unchanged.
	 */
	public static String getReversedOperator(String s){
		String strReversed=s;

		if(s!=null){
			if(s.equals(">")) strReversed="<";
 			else if(s.equals("<")) strReversed=">";
 			else if(s.equals(">=")) strReversed="<=";
 			else if(s.equals("<=")) strReversed=">=";
		}
		return strReversed;
	} 	
	/// 返回字符的字符串形式，即单个的单引号要替换为两个单引号
/// </summary>
public static String replaceQuotes(String pstr){
		if (pstr == null) return pstr;
      	
		int i;
		int length;
		StringBuffer sb=new StringBuffer(pstr);
		boolean isAddQuote;
      	
		length=sb.length();

		// Scans backwards so inserting a character does not shift positions still to be read. A
		// pair of apostrophes is treated as already escaped and skipped as a unit; a lone one is
		// doubled. Example: "a'b" gives "a''b", and "a''b" stays the same.
		for (i = length - 1; i >= 0; i--){
			isAddQuote = true;

			if (sb.charAt(i) == '\''){
				if (i > 0){
					if (sb.charAt(i-1) == '\'')
					{
						isAddQuote = false;
						i--;
					}
				}
				if (isAddQuote) sb.insert(i,'\'');
			}
		}
      	
		if (sb.length() > pstr.length()) {
			return sb.toString();
		}else{
			return pstr;
		}
	}	
public static String getColumnsTableName(PsqlSelColumn col){
		String s="";
		// With a bound table its alias is used, falling back to the column's own table name only
		// when that alias is null; with no bound table the result stays "".
		PsqlTable psta=col.getPsqlTable();
		if(psta!=null) s=psta.getCorrelationName();
		if(s==null) s=col.getTableName();
		return s;
	}   	
	/// <summary>
	/// 取SqlException 的Message
	/// </summary>
   	public static String printSQLExceptionMessage(SQLException ex){
   		if(ex==null) return "";
   		// Logs the exception when JDebug.DEBUG is on; null gives "" rather than a null message.
   		if(JDebug.DEBUG) JDebug.WARNING(ex);
   		return ex.getMessage();
   	}   	
   	
    /// <summary>
	/// 返回映射名(@xxx),自动识别@xxx或者@"E Y a"形式。
	/// </summary>
   	public static Vector getMappingNamesInRawSql(String sql){   		
   		// Collects parameter names that start with '@' or ':', either bare (letters, digits, '_')
   		// or in double quotes, and skips anything inside '...' literals. Example: "where a=@id and
   		// b=:n" gives ["id", "n"].
   		Vector ve=new Vector(10);
   		if(sql==null || sql.trim().length()==0) return ve;
   		
   		int state=0;//{0,zero},{1,@},{2,@"},{3,'}
   		char ch;
   		int length=sql.length();
   		StringBuffer name=new StringBuffer();
   		
   		for(int i=0;i<length;i++){
   			ch=sql.charAt(i);
   			switch(state){
   				case 0:
   					if(ch=='@' || ch==':'){
   						state=1;
   						name.setLength(0);
   					}else if(ch=='\''){
   						state=3;			// inside a '...' literal
   					}
   					break;
   				case 1:
   					if(ch=='"'){
   						state=2;			//name in @"...."
   					}else if((Character.isLetterOrDigit(ch))||(ch=='_')){
   						name.append(ch);
   					}else{
   						state=0;
   						ve.addElement(name.toString());
   						// Steps back so the character that ended the name is read again in state
   						// 0; it may itself start a literal or another name.
   						i--;
   					}
   					break;		
   				case 2:
   					if(ch=='"'){      //end of "
   						state=0;
   						ve.addElement(name.toString());
   					}else{
   						name.append(ch);
   					}
   					break;
   				case 3:
   					if(ch=='\''){
   						state=0;
   					}
   					break;
   				default:
   					break;
   			}
   		}
   		// A name still open at the end of the text is added; an unclosed literal adds nothing.
   		if(state!=0 && state!=3) 
   			ve.addElement(name.toString());
   		return ve;   		
   	}
	public static String makeQuotedString(String s){
		String result;
		if(s!=null){						
			
			String s1="'";
			// Wraps s in the global quote character, or in apostrophes when it is blank; s itself
			// is not escaped, and null gives null.
			if(DbTools.getQuoteChar().trim().length()!=0) s1=DbTools.getQuoteChar();
			result=s1+s+s1;			
		}else{
			result=s;
		}		
		return result;
	}   	
	public static boolean hasCompCols(Vector ve){
		int m;
		PsqlSelColumn psc;
		
		if(ve!=null){
			// True as soon as any element is computed; null or empty vectors give false.
			for(m=ve.size()-1;m>=0;m--){
				psc=(PsqlSelColumn)ve.elementAt(m);
				if(psc.isCompCol()) return true;
			}
		}			
		return false;
	}   	
	/**
	 * b overrides a unless b is READ_ONLY_DEFAULT (0), e.g. (1, 0) gives 1 and (1, -1) gives -1.
	 */
	public static int mergeReadOnly(int a,int b){
		int r=a;
		if(b!=READ_ONLY_DEFAULT)
			r=b;
		return r;
	}
	/**
	*			检查是否可以做为标识符，如果可以就返回ＴＲＵＥ
	*/
	public static boolean canCastAsSQLIdentifier(String s){
	   	String tmpQuoteStr;
		int len;
		char firstChar;
		char c;
		
		len=DbTools.sQuoteChar.trim().length();
		if(len>0){
			tmpQuoteStr=DbTools.sQuoteChar;
		}else
			tmpQuoteStr="\"";
		// Text already wrapped in the active quote is accepted as an identifier, so the
		// one-argument quotedWhenNeed does not quote it twice.
		if(s.startsWith(tmpQuoteStr) && s.endsWith(tmpQuoteStr)) return true;		//if quoted 
		// s must be non-empty; charAt(0) throws on "". The rule is: an ASCII letter or '_' first,
		// then letters, digits or '_'.
		firstChar=s.charAt(0);
		if((firstChar>='a' && firstChar<='z')	|| (firstChar>='A' && firstChar<='Z') || (firstChar=='_')){
			for(int i=1;i<s.length();i++){
				c=s.charAt(i);
				if((c>='a' && c<='z')	|| (c>='A' && c<='Z') || (c=='_')){
				}else if(c>='0' && c<='9'){
				}else{
					return false;
				}
			}
			return true;
		}else{
			return false;
		}	
	}
	public static boolean isStringSameNull(String a,String b){
		if((a!=null) && b!=null){
			if(a.equals(b)) 
				return true;
			else
				return false;
		}
		else if((a==null) && b==null){
			return true;
		}
		else if((a==null)){
			// Unlike isStringSame, null and "" count as equal here.
			if(b.length()==0) return true; else return false;
		}else {
			if(a.length()==0) return true; else return false;
		}		
	}
	public static boolean canCastAsSQLIdentifier(String s,String extra){
		char firstChar;
		char c;
		
		
		firstChar=s.charAt(0);
		// Characters in extra are allowed anywhere, even first, e.g. with extra "$" the name
		// "$tmp1" passes; s must be non-empty.
		if((firstChar>='a' && firstChar<='z')	|| (firstChar>='A' && firstChar<='Z') || (firstChar=='_') || extra.indexOf(firstChar)!=-1){
			for(int i=1;i<s.length();i++){
				c=s.charAt(i);
				if((c>='a' && c<='z')	|| 
					(c>='A' && c<='Z') || 
					(c=='_') || 
					(c>='0' && c<='9') || 
					(extra.indexOf(c)!=-1)){
				}else{
					return false;
				}
			}
			return true;
		}else{
			return false;
		}	
	}   	
	
	public static boolean canCastAsSQLIdentifier(String s,String extra,String dbFlag){
		char firstChar;
		char c;
		
		
		firstChar=s.charAt(0);
		if((firstChar>='a' && firstChar<='z')	|| (firstChar>='A' && firstChar<='Z') || (firstChar=='_') || extra.indexOf(firstChar)!=-1){
			for(int i=1;i<s.length();i++){
				c=s.charAt(i);
				if((c>='a' && c<='z')	|| 
					(c>='A' && c<='Z') || 
					(c=='_') || 
					(c>='0' && c<='9') || 
					(extra.indexOf(c)!=-1)){
				}else{
					return false;
				}
			}
			return !SQLKeywords.isKeywords(dbFlag,s);
		}else{
			return false;
		}	
	}      	
	public static boolean hasJdbcOdbcBridge(String s_url){
		boolean b_result=false;
		if(s_url!=null){
			// True only when the whole string equals "jdbc:odbc:" ignoring case; it is not a
			// prefix test.
			b_result=s_url.equalsIgnoreCase(JDBC_ODBC_BRIDGE);
		}		
		return b_result;
	}
	
	/** 将byte数组bytes[3]~bytes[0]转换为一个int，intValue=(bytes[3] bytes[2] bytes[1] bytes[0]) */
	public static int bytesToInt(byte[] bytes){
		int l=0;
		// Reads bytes[0] as the low byte, the inverse of intToBytes; null or fewer than four bytes
		// give 0, and bytes past index 3 are ignored.
		if(bytes!=null && bytes.length>=4)
			l=(bytes[0] & 0xff) | (bytes[1] & 0xff)<<8 | (bytes[2] & 0xff)<<16 | (bytes[3] & 0xff)<<24;
		
		return l;
	}
	public static void delete(StringBuffer s,int index){
		// Keeps only the characters from index onward, in place; index equal to the length empties
		// s, and a larger index throws.
		String s0=s.toString().substring(index);
		char c;
		s.setLength(0);
		int size=s0.length();
		for(int i=0;i<size;i++){
			c=s0.charAt(i);
			s.append(c);
		}
	}
	/// <summary>
	/// 为表产生别名,数字就是字符串长度.
	/// </summary>
	public static String getCorrelationNameOfTable(int maxNumber,String tableName){
		String nstr="";
		String n = "";
		int startIndex=0;
		int a,b;
		String s1="";
		
		// For an empty tableName the row is 0 and the name is just the number. A name not starting
		// with a letter takes row 0 and its letter "a", so the alias stays an identifier.
		if(tableName.length()>0){
			startIndex=0;
			// The first letter keeps its case in the alias but shares its row with the other case,
			// e.g. "Orders" and "orders" both use row 14.
			s1=tableName.substring(startIndex,startIndex+1);
			startIndex=getIntOfString(s1);
			if(startIndex<0){
				s1="a";
				startIndex=0;
			}
		}
		a=startIndex;
		b=0;
		int intLen;
		
		if(maxNumber>1){			
			/** 查找没有使用过的QQ */
			intLen=maxNumber;
			// Takes the smallest free number from 1 to maxNumber and marks it; e.g. "orders" with
			// maxNumber 5 and o1 taken gives "o2". If all are taken, b stays 0.
			for(int ii=1;ii<=intLen;ii++){
				if(bCertainTable[a][ii]!=true){
					b=ii;
					bCertainTable[a][b]=true;			/** 记录下有用过了QQ*/
					break;
				}
			}
			
		}else{
			// With maxNumber of 1 or less the number is always 1, whether or not it was already
			// marked.
			b=1;
			bCertainTable[a][b]=true;
		}
		nstr=nstr.concat(s1).concat(String.valueOf(b));
		return nstr;
	}
	/** 取得结构式名中的第一个表达式，结构式名可能是一简单字段，或是一个函数体
	*			例如:   n(culo) ==> n
	*				field ==> field
	*/
   	public static String getFirstName(String strEx){
 		// Returns the trimmed text up to the first opening parenthesis, or all of it when there is
 		// none.
 		String tempstr = strEx.trim();
 		int i;
 		for(i=0;i<tempstr.length();i++){
 			if(tempstr.charAt(i)==(char)40)
 				break;
 		}
 		return tempstr.substring(0,i);
   	}
	
}//end of class
