/*
 * Callbacks that SearchReportDialog uses to search a folder and to show a chosen result by its
 * path.
 */
package jet.universe.browser.dialog;

import java.util.Vector;

/**
 * 窗口源接口
 * 
 * 
 */
public interface SelectDocInterface {
	public Vector searchInFolder(String content, String sourcePath,
			boolean bSensitive, boolean bSub, boolean bFolderChk,
			boolean bReportChk, boolean bName, boolean bKeywords);

	public void showCurDoc(String reportPath);
}
