/*
 * Turns a dialog stream and a property table stream into a JGUIReg, and builds an index of byte
 * offsets into a property file. Reader loads the table entries for tableName and hands the stream
 * and table to Reader.readDialog. Any missing input or empty result ends in a GUIError.
 */
package dalvania;

import guitools.toolkit.JDebug;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import jet.JResource;

/** 
 * ダイアログのプロパティーを記述しているバイナリファイル(<CODE>*.jdl</CODE>)を読み込み、
 * ユーザーが期待したGUIとして作成する。
 */
public class JGUIReader{
	public static JGUIReg Reader(InputStream ins, InputStream tableIns, String tableName, Container thisContainer)
	{
		JGUIReg reg=null;
		String erroMessage=null;
		if(ins!=null && tableIns!=null) {
			Hashtable objTable=PropTable.loadTable(tableName,tableIns);
			if (objTable!=null)
				reg=Reader.readDialog(ins, thisContainer, objTable);
			else	erroMessage=JResource.getDebugMsg("guistream0", tableName);
		} else {
			if (ins==null)
				erroMessage=JResource.getDebugMsg("guistream1");
			// When both streams are null, this later check wins, so the message names the table
			// stream.
			if (tableIns==null)
				erroMessage=JResource.getDebugMsg("guistream2");
		}
		if(reg==null)
			throw new GUIError(JResource.getDebugMsg("guistream3")+(erroMessage!=null?erroMessage:JResource.getDebugMsg("guistream4")));
		return reg;
	}
	
	public static final String FILEEXT=".jdl";
	public static final String DEF_FILEPATH="resource/dialog/";
	
	/**
	 * Returns a map from each key prefix, meaning the text before the first underscore, to the
	 * byte offset of the line where a run of that prefix starts. Returns null on an I/O error.
	 */
	public static Hashtable speedUp(URL urlbase){
		Hashtable speedupTable=null;
		InputStream spinstream=null;
		try{
			spinstream=urlbase.openStream();
			if (spinstream!=null){
				speedupTable=new Hashtable();
				BufferedReader spbuffReader=new BufferedReader(new InputStreamReader(spinstream));
				String separator=System.getProperty("line.separator");
				String prev="";
				String line;
				long currentofs=0;
				while ((line=spbuffReader.readLine())!=null){
					if (line.length()>0 && line.charAt(0)!='#'){
						int idx=line.indexOf('_');
						if (idx>0){
							String key=line.substring(0,idx);
							// An offset is recorded only when the prefix changes, so a prefix that
							// reappears after another one is overwritten with its later offset.
							if (!key.equals(prev)){
								prev=key;
								speedupTable.put(prev,new Long(currentofs));
							}
						}
					}
					// Every line counts, including comments and blank lines, as its
					// default-charset bytes plus the platform line separator. For example, the
					// lines "a_x=1" and "b_y=2" with a one-byte separator put a at 0 and b at 6,
					// so the offsets match only files that use that separator and charset.
					currentofs+=(new StringBuffer().append(line).append(separator)).toString().getBytes().length;
				}
			}
		}catch (IOException ioe){
			if (JDebug.DEBUG)
			JDebug.WARNING(ioe);
			speedupTable=null;
		}finally{
			if (spinstream!=null)
				try{ spinstream.close(); }catch (IOException e){}
		}
		return speedupTable;
	}
}
