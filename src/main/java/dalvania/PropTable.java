/*
 * Loads and queries key-value properties for dialogs. loadTable keeps the block of lines that
 * start with a prefix and an underscore, keyed by the text after the prefix. lookupText returns
 * text with backslash-n and backslash-t sequences turned into newline and tab, and getBounds
 * parses four comma-separated integers into a Rectangle.
 */
package dalvania;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.JResource;

/** プロパティを保持するためのテーブル
 */
class PropTable {
	/**
	 * A missing key gives an empty string, with a warning in debug mode. Unescaping runs only when
	 * the value holds a backslash followed by t or n.
	 */
	static String lookupText(String key, Hashtable propTable){
		String str=(String) propTable.get(key);
		if (JDebug.DEBUG&& str==null)
			JDebug.WARNING(JResource.getDebugMsg("guistream5",key));
		if(str==null)
			str="";
		else if (str.indexOf("\\t")!=-1||str.indexOf("\\n")!=-1) {
			str=unescapeText(str);
		}
		return str;
	}

	private static Hashtable loadPrefixedEntries(String prefix, InputStream ins) throws IOException {
		Hashtable objTable=new Hashtable();
		BufferedReader buffReader=new BufferedReader(new InputStreamReader(ins));
		String arg;
		int mark=0;
		int offset=prefix.length();
		while ((arg=buffReader.readLine())!=null)
			if (arg.startsWith(prefix)) {
				// Each matching line must contain '=' after the prefix, and the key is the text
				// between them. For example, "Dlg_title=Hello" with the prefix "Dlg_" stores title
				// mapped to Hello.
				int equalsIndex=arg.indexOf('=');
				  objTable.put(arg.substring(offset,equalsIndex),arg.substring(equalsIndex+1));
				mark=1;
			} else if(mark!=0)	break;
		return objTable;
	}

	static Hashtable loadTable(String prefix, InputStream ins)
	{
		Hashtable objTable=null;
		try {
			Hashtable progTable=loadPrefixedEntries(new StringBuffer().append(prefix).append('_').toString(),ins);
			// An empty table becomes null, which JGUIReader reports as an error.
			objTable=progTable.size()>0?progTable:null;
			ins.close();
		}catch (IOException ex){
			throw new GUIError(ex.getMessage());
		}
		return objTable;
	}
	static String unescapeText(String str) {
		StringBuffer buf=new StringBuffer();
		char escChar;
		char newChar;
		int idx;
		int prevIdx=0;
		while ((idx=str.indexOf('\\',prevIdx))!=-1) {
			buf.append(str.substring(prevIdx,idx));
			prevIdx=idx+1;
			// Only n and t are translated. For any other following character, or none at the end,
			// the backslash is kept and scanning resumes at that character. So a backslash before
			// x stays as written, and two backslashes before n give one backslash and then a
			// newline.
			switch (escChar=prevIdx<str.length()?str.charAt(prevIdx):'\\') {
				case 'n':
					newChar='\n';
				break;
				case 't':
					newChar='\t';
				break;
				default:
					buf.append('\\');
				continue;
			}
			prevIdx++;
			buf.append(newChar);
		}
		buf.append(str.substring(prevIdx));
		return buf.toString();
	}
	static Rectangle getBounds(String key, Hashtable propTable) {
		String bounds=(String) propTable.get(key);
		// A missing key yields an empty Rectangle at 0,0.
		if (bounds==null){
			if (JDebug.DEBUG&& bounds==null)
				JDebug.WARNING(JResource.getDebugMsg("guistream5",key));
			return new Rectangle();
		}
		StringTokenizer st=new StringTokenizer(bounds,",");
		int[] shapeInt=new int[4];
		int indexState=0;
		boolean ok=true;
		// At most four tokens are read and any extra ones are ignored. A token that is not an
		// integer still uses its slot and leaves it 0, so "10,x,30,40" gives (10, 0, 30, 40) with
		// a debug warning.
		for (;st.hasMoreTokens()&& indexState<4;indexState++)
			try {
				shapeInt[indexState]=Integer.parseInt(st.nextToken());
			} catch(NumberFormatException e) {
				ok=false;
			}
		// Fewer than four tokens leave the rest at 0, so "5,6" gives (5, 6, 0, 0).
		if (indexState!=4)
			ok=false;
		if (JDebug.DEBUG&& ok==false)
			JDebug.WARNING(JResource.getDebugMsg("guistream6",key));
		return new Rectangle(shapeInt[0],shapeInt[1],shapeInt[2],shapeInt[3]);
	}

}
