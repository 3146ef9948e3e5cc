/*
 * Drives the open, new and save flows for the current JetUUniverse catalog (.cat) file, including
 * the AWT file dialogs. Names and access rights are checked through IsFileNameOk, AcceptName,
 * AcceptFile, CanSaveCatAs and confirmOverwrite before the work is handed to JetUUniverse. Results
 * go back to the caller by appending localized messages to a caller-supplied StringBuffer, while
 * write errors from the universe are shown in MsgBox dialogs and turned into a false return. The
 * only shared state is the static path of the last opened directory, which Open sets and the open
 * dialog starts from.
 */
package jet.universe.browser;

import guitools.MsgBox;
import guitools.toolkit.StatusListener;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JResource;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDefinedClassNode;
import jet.universe.browser.dialog.SetNewCatNameDlg;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.util.FileUtil;
import jet.util.WildcardMatcher;

//open and save universe file
public class UUniverseFile {
    /**
     * Catalog extension; AcceptName compares it ignoring case and appends it to names that lack
     * it, and the wildcard filters both file dialogs.
     */
    public static final String unvFileExt = ".cat";
    public static final String unvFileWildCard = "*" + unvFileExt;
    /**
     * Check types for AcceptFile: LOAD needs an existing readable file, while SAVE only needs an
     * existing file to be writable.
     */
    public static final int LOAD = 0;
    public static final int SAVE = 1;
    /**
     * Return codes of CanSaveCatAs; getSaveUniverseFileInfo returns the file on OK, gives up on
     * CANCEL and reopens its dialog on CONTINUE.
     */
    public static short CANSAVECATAS_OK = 1;
    public static short CANSAVECATAS_CANCEL = 2;
    public static short CANSAVECATAS_CONTINUE = 3;
    /**
     * Localized action names; Open and New pass theirs to PromptSave, which lowercases it into the
     * save prompt.
     */
    public final static String ACTION_OPEN_CATALOG = JResource.getMessage(
	"CAT_FILE_ACTION_1");
    public final static String ACTION_NEW_CATALOG = JResource.getMessage(
	"CAT_FILE_ACTION_2");
    public final static String ACTION_EXIT = JResource.getMessage(
	"CAT_FILE_ACTION_3");

    /**
     * Directory of the last catalog opened, kept with a trailing separator; Open sets it and
     * getOpenUniverseFileInfo starts its dialog there. It is empty until the first open.
     */
    private static String path = "";

    /**
     * Decides from file-system state whether path/file may be loaded or saved, writing the reason
     * into errMsgText on refusal. A type other than LOAD or SAVE sets no message and is accepted.
     */
    public static boolean AcceptFile(String path, String file, int type,
	    StringBuffer errMsgText) {
	// Null input is refused with an emptied buffer, so callers that check the buffer length show
	// no dialog for it.
	if (path == null || file == null) {
	    errMsgText.setLength(0);
	    return false;
	}
	File f = new File(path, file);
	String msg = null;
	boolean accept = false;
	switch (type) {
	case LOAD:
	    if (f.exists()) {
		if (!f.canRead()) {
		    msg = JResource.getMessage("CAT_56", path + file);
		}
	    } else {
		// The message joins path and file by plain concatenation, unlike the File built above.
		msg = JResource.getMessage("CAT_57", path + file);
	    }
	    break;
	case SAVE:
	    // A missing file is fine for SAVE; only an existing read-only one is refused.
	    if (f.exists()) {
		if (!f.canWrite()) {
		    msg = JResource.getMessage("CAT_55", path + file);
		}
	    }
	    break;
	}
	if (msg != null) {
	    errMsgText.setLength(0);
	    errMsgText.append(msg);
	    accept = false;
	} else {
	    accept = true;
	}
	return accept;
    }

    /**
     * Gathers every existing file that a save to fileToSave would replace: the catalog itself, its
     * .fml file and one .jcls per user-defined class. Any read-only one aborts with an error.
     * Otherwise the user confirms all of them in one yes/no prompt. Returns true when nothing
     * would be replaced or the user answers yes.
     */
    private static boolean confirmOverwrite(Frame parent,
	    JetUUniverse universe, File fileToSave) {
	String catalogName = fileToSave.getName();
	Vector otherFileList = null;

	String pathName = fileToSave.getParent(); // drive + directory to save

	if (fileToSave.exists()) {
	    if (!fileToSave.canWrite()) {
		MsgBox.promptError(parent, JResource.getMessage(
			"CAT_FILE_NOT_WRITABLE", new Object[] { catalogName,
				pathName }), MsgBox.OK);
		return false;
	    }
	    otherFileList = new Vector(1);
	    otherFileList.addElement(catalogName);
	}

	// check the client file in the file
	String catName = JetUUniverse.getCatNameFromFileName(catalogName);
	// A catalog name that getCatNameFromFileName cannot derive stops the save before any file is
	// touched.
	if (catName == null) {
	    MsgBox.promptError(parent, JResource.getMessage(
		    "CAT_INVALID_CAT_FILE", catalogName), MsgBox.OK);
	    return false;
	}
	String fmlFileName = catName + ".fml";
	File fmlFile = new File(pathName, fmlFileName);
	if (fmlFile.exists()) {
	    if (!fmlFile.canWrite()) {
		MsgBox.promptError(parent, JResource.getMessage(
			"CAT_FILE_NOT_WRITABLE", new Object[] { fmlFileName,
				pathName }), MsgBox.OK);
		return false;
	    }
	    if (otherFileList == null) {
		otherFileList = new Vector(1);
	    }
	    otherFileList.addElement(fmlFileName);
	}

	// check user defined class file in path name
	Vector uclsClassList = universe.getAllUserGUINode();
	int num = uclsClassList.size();
	String clsName = null;
	// Class files are looked for next to the catalog, but the prompt lists their bare class names
	// without the .jcls extension.
	for (int i = 0; i < num; i++) {
	    clsName = ((JetUUserDefinedClassNode) uclsClassList.elementAt(i))
		    .getName();
	    File clsFile = new File(pathName, clsName + ".jcls");
	    if (clsFile.exists()) {
		if (!clsFile.canWrite()) {
		    MsgBox
			    .promptError(
				    parent,
				    JResource
					    .getMessage(
						    "CAT_FILE_NOT_WRITABLE",
						    new Object[] { clsName,
							    pathName }), 0);
		    return false;
		}
		if (otherFileList == null) {
		    otherFileList = new Vector(1);
		}
		otherFileList.addElement(clsName); // default file extension
						    // is .jcls
	    }
	}

	int otherNum;

	// ask if overwrite other class file
	if (otherFileList != null && (otherNum = otherFileList.size()) > 0) {
	    StringBuffer buff = new StringBuffer();
	    for (int i = 0; i < otherNum; i++) {
		buff.append((String) otherFileList.elementAt(i));
		buff.append("\n");
	    }
	    
	    if (MsgBox.promptWarning(parent, JResource.getMessage(
		    "CAT_ASK_IF_OVERWRITE", new Object[] { pathName, buff }),
		    MsgBox.YESNO) != MsgBox.ID_YES) {
		return false;
	    }
	    return true;
	}
	return true;
    }

    // create and save a new universe
    // ----------------------------------------------
    public static boolean New(Frame parent, StringBuffer errMsgText) {
	// Returns false, with CAT_46 appended, when the user cancels the save prompt or the name
	// dialog, or when the save fails.
	boolean success = false;

	// PromptSave runs first so the user decides about unsaved changes in the current catalog
	// before a new one is made.
	if (PromptSave(parent, ACTION_NEW_CATALOG, errMsgText)) {
	    SetNewCatNameDlg nameDlg = new SetNewCatNameDlg(parent);
	    nameDlg.setVisible(true);

	    String fullFileName = null;
	    boolean saveSuccess = false;

	    // getFullPathName is null when the name dialog is closed without a name.
	    fullFileName = nameDlg.getFullPathName();
	    if (fullFileName != null) {
		JetUUniverse newUniverse = JetUUniverse.NewUniverse(fullFileName);
		try {
		    // success follows what Save returned. The CAT_45 message is added only when Save
		    // returned true.
		    saveSuccess = newUniverse.Save();
		    success = saveSuccess;
		} catch (WriteFailureException w) {
		    // Write errors are shown here and leave success false.
		    MsgBox.promptWarning(parent, w.getMessage(), MsgBox.OK);
		    saveSuccess = false;
		} catch (FMLFileException fe) {
		    MsgBox.promptWarning(parent, fe.getMessage(), MsgBox.OK);
		    saveSuccess = false;
		}
		if (saveSuccess) {
		    errMsgText.append(JResource.getMessage("CAT_45",
			    fullFileName));
		}
	    }
	}
	if (!success) {
	    errMsgText.append(JResource.getMessage("CAT_46"));
	}
	return success;
    }

    // Open universe file
    // -------------------------------------------------------------
    // Open universe file, using getDirectory() and getPath()
    // update input file info
    public static File getOpenUniverseFileInfo(Frame parent) {
	// Loops until the user picks an acceptable file or cancels. A refused name shows its reason
	// and reopens the dialog. Cancelling returns null.
	String dir = null;
	String fileName = null;
	FileDialog fileDlg = new FileDialog(parent, JResource
		.getMenuLabel("opencat"), FileDialog.LOAD);

	fileDlg.setDirectory(path);
	fileDlg.setFilenameFilter(new UnvFile());

	while (true) {
	    // The wildcard is set again on each pass so a reopened dialog shows the catalog filter
	    // rather than the refused name.
	    fileDlg.setFile(unvFileWildCard);
	    fileDlg.setVisible(true);
	    dir = fileDlg.getDirectory();
	    fileName = fileDlg.getFile();
	    boolean isOk = true;
	    if (dir == null || fileName == null) {
		break;
	    } else {
		StringBuffer outBuff = new StringBuffer();
		// On success the buffer holds the normalized name, e.g. sales becomes sales.cat, and that
		// replaces what was typed.
		isOk = IsFileNameOk(dir, fileName, LOAD, outBuff);
		if (isOk) {
		    fileName = outBuff.toString();
		} else if (outBuff.length() > 0) {
		    MsgBox.promptError(parent, outBuff.toString());
		}
	    }
	    if (isOk) {
		// The dialog is disposed on both exits, releasing its native resources.
		fileDlg.dispose();
		return new File(dir, fileName);
	    }
	}
	fileDlg.dispose();
	return null;
    }

    /**
     * Asks for a target, then saves through SaveAs(File, ...). It returns false when no target is
     * chosen or the save fails; messages reach the caller through errMsgText.
     */
    public static boolean SaveAs(Frame parent, StringBuffer errMsgText,
	    StatusListener listener) {

	JetUUniverse curUniv = JetUUniverse.GetCurrentUniverse();
	curUniv.getFilePath();
	boolean success = true;
	File fileToSave = getSaveUniverseFileInfo(parent, curUniv
		.getFullFileName());

	// A null target means the user cancelled or CanSaveCatAs returned CANCEL; both give CAT_50.
	if (fileToSave != null) {
	    // The listener brackets only the save itself, not the file dialog.
	    if (listener != null) {
		listener.startProcess(JResource.getDlgText("UUniverseFile",
			"SaveingCat"));
	    }
	    success = SaveAs(fileToSave, parent, errMsgText);
	    if (listener != null) {
		listener.endProcess(JResource.getDlgText("UUniverseFile",
			"SaveingCat"));
	    }
	} else { // file name doesn't accept
	    success = false;
	    errMsgText.append(JResource.getMessage("CAT_50"));
	}
	return success;
    }

    /**
     * SaveAs, using getDirectory() and getPath(); Save as new file name, and
     * copy the document files to the new path
     */
    public static boolean SaveAs(File fileToSave, Frame parent,
	    StringBuffer errMsgText) {
	JetUUniverse uni = JetUUniverse.GetCurrentUniverse();
	// oldPath is read before the save and is the source directory for the document copies below.
	String oldPath = uni.getFilePath();
	String newPath = fileToSave.getParent();
	boolean saveSuccess = false;
	// A refused overwrite returns false with no message appended.
	if (confirmOverwrite(parent, uni, fileToSave)) {
	    try {
		saveSuccess = uni.Save(fileToSave.getParent(),
			fileToSave.getName());
	    } catch (WriteFailureException w) {
		MsgBox.promptWarning(parent, w.getMessage(), MsgBox.OK);
	    } catch (FMLFileException fe) {
		MsgBox.promptWarning(parent, fe.getMessage(), MsgBox.OK);
	    }
	} else { // confirm overwrite failed
	    return saveSuccess;
	}

	// After a good save the steps are: user classes, then the success message, then the document
	// copies. A failed copy is only warned about and does not change the returned true.
	if (saveSuccess) {
	    // save .cls files
	    saveUserClasses(parent, oldPath, newPath, uni, errMsgText);

	    errMsgText.append(JResource.getMessage("CAT_47", fileToSave
		    .getPath()));
	    
	    //save document
	    Vector files=uni.getAllDocFiles();
	    int size=files.size();
	    for(int i=0;i<size;i++){
		String file=(String)files.elementAt(i);
		try{
		   FileUtil.copyFile(oldPath, newPath, file); 
		}catch(IOException e){
		    MsgBox.promptWarning(parent, JResource.getMessage(
			    "CAT_FILE_MSG_2", new Object[] { file, oldPath,
				    newPath }), MsgBox.OK);
		}
		
	    }
	    
	} else {
	    errMsgText.append(JResource.getMessage("CAT_48", fileToSave
		    .getPath()));
	}
	return saveSuccess;
    }

    // save the user defined classes when the catalog keeps its old path
    static private void saveUserClasses(Frame parent, String oldPath,
	    String newPath, JetUUniverse uni, StringBuffer errMsgText) {
	// Classes are written only when the catalog stays in its old directory or had none; a save
	// into another directory leaves them unwritten here.
	if (oldPath != null && !oldPath.equals(newPath)) {
	    return;
	}
	Vector clsNodes = uni.getAllUserGUINode();
	int size = clsNodes.size();
	JetUUserDefinedClassNode cls = null;
	StringBuffer tmpBuf = new StringBuffer();

	for (int i = 0; i < size; i++) {
	    cls = (JetUUserDefinedClassNode) clsNodes.elementAt(i);
	    // tmpBuf is cleared for each class, so each failing class appends only its own message.
	    tmpBuf.setLength(0);
	    if (!cls.saveClass(newPath, tmpBuf)) {
		errMsgText.append(tmpBuf.toString());
	    }
	}
    }

    /**
     * Check existed file, and can rewrite or not.
     * 
     * @return CANSAVECATAS_OK, CANSAVECATAS_CONTINUE or CANSAVECATAS_CANCEL
     */
    public static short CanSaveCatAs(Frame parent, File fileToSave,
	    String newPath, String newFileName, boolean askIfReplace)
	    throws IOException {
	File newFile = new File(newPath, newFileName);
	File directory = new File(newPath);
	boolean isFileExists = false;
	String fileName = newFileName;

	// Saving back to the same file skips the catalog-list checks and goes straight to the
	// directory check below.
	if (!fileToSave.equals(newFile)) { // not save in the same file

	    String[] fileList = directory
		    .list(new WildcardMatcher(unvFileWildCard, false));
	    String tmpFile;

	    if (fileList != null && fileList.length > 0) // exist file in dir
							    // *.ext file
	    {
		// Matching ignores case, so Sales.CAT in the directory counts as sales.cat.
		for (int i = fileList.length - 1; i >= 0; i--) {
		    tmpFile = fileList[i];
		    if (tmpFile.equalsIgnoreCase(fileName)) {
			isFileExists = true;
			break;
		    }
		}
		// The directory holds other catalogs but not this one: Yes gives CONTINUE, and any other
		// answer gives CANCEL.
		if (!isFileExists) { // exist other catalog file
		    int response = MsgBox.promptWarning(parent, JResource
			    .getMessage("RPT_10", newPath), MsgBox.YESNO);
		    if (response == MsgBox.ID_YES) {
			return CANSAVECATAS_CONTINUE;
		    }
		    return CANSAVECATAS_CANCEL;
		} else if (askIfReplace) {
		    // show confirm dialog
		    int response = MsgBox.promptError(parent, JResource
			    .getMessage("RPT_11", newPath), MsgBox.YESNOCANCEL);
		    // No gives CONTINUE, Cancel gives CANCEL, and Yes falls through to the write check
		    // below.
		    if (response == MsgBox.ID_NO) {
			return CANSAVECATAS_CONTINUE;
		    } else if (response == MsgBox.ID_CANCEL) {
			return CANSAVECATAS_CANCEL;
		    }
		}
	    }

	}
	// check path dir
	if (directory.isDirectory()
		&& (directory.canWrite() && (!newFile.exists() || newFile
			.canWrite()))) {
	    return CANSAVECATAS_OK;
	} else {
	    int response = MsgBox.promptError(parent, JResource.getMessage(
		    "RPT_9", newPath), MsgBox.YESNO);
	    if (response == MsgBox.ID_YES) {
		return CANSAVECATAS_CONTINUE;
	    }
	    return CANSAVECATAS_CANCEL;
	}
    }

    /**
     * Check file and path name to be accepted by system
     * 
     * @return true or false
     */
    public static boolean IsFileNameOk(String path, String fileName,
	    int checkType, StringBuffer outErrMsgText) {
	// AcceptName leaves the normalized name in the buffer, and AcceptFile takes it as the file
	// name. On refusal AcceptFile replaces it with the reason. The buffer should be empty on
	// entry, because AcceptName appends to it.
	if (AcceptName(fileName, outErrMsgText)) {
	    return AcceptFile(path, outErrMsgText.toString(), checkType,
		    outErrMsgText);
	} else {
	    return false;
	}
    }

    /**
     * Ask for the catalog file to save as
     */
    public static File getSaveUniverseFileInfo(Frame parent, String oldFileName) {
	// check write accept
	File oldFile = new File(oldFileName);
	String dir = null;
	String fileName = null;
	File fileToSave = null;
	new UnvFile();
	FileDialog fileDlg = new FileDialog(parent, JResource.getMenuLabel(
		"saveas"), FileDialog.SAVE);

	// The dialog opens on the current catalog's directory and name.
	fileDlg.setDirectory(oldFile.getParent());
	fileDlg.setFilenameFilter(new WildcardMatcher(unvFileWildCard, false));
	while (true) {
	    fileDlg.setFile(oldFile.getName());
	    fileDlg.setVisible(true);
	    dir = fileDlg.getDirectory();
	    fileName = fileDlg.getFile();
	    boolean isOk = true;
	    if (dir == null || fileName == null) {
		break;
	    } else {
		StringBuffer errMsgText = new StringBuffer();
		isOk = IsFileNameOk(dir, fileName, SAVE, errMsgText);
		if (isOk) {
		    // This test ignores case, as AcceptName does, so "x.CAT" is kept as typed.
		    if (!fileName.toLowerCase().endsWith(unvFileExt)) {
			fileName = fileName + unvFileExt;
		    }
		    try {
			// askIfReplace is false, so an existing catalog of this name is not asked about here;
			// SaveAs asks through confirmOverwrite afterwards.
			short canSave = CanSaveCatAs(parent, oldFile, dir,
				fileName, false);
			if (canSave == CANSAVECATAS_CANCEL) {
			    fileDlg.dispose();
			    return null;
			} else if (canSave != CANSAVECATAS_OK) {
			    isOk = false;
			}
		    } catch (IOException e) {
			// An IOException is shown, but isOk stays true, so the file is still returned.
			MsgBox.promptError(parent,JResource.getMessage("CAT_87"));
		    }
		} else if (errMsgText.length() > 0) {
		    MsgBox.promptError(parent, errMsgText.toString());
		}
		if (!isOk) {
		    continue;
		}
		// fileName is the typed name plus any appended extension, not the buffer filled by
		// IsFileNameOk.
		fileToSave = new File(dir, fileName);
		fileDlg.dispose();
		return fileToSave;
	    }
	}

	fileDlg.dispose();
	return null;
    }

    public static boolean AcceptName(String fileName,
	    StringBuffer outErrMsgText) {
	String titleName = null;
	boolean accept = false;
	if (fileName != null) {
	    outErrMsgText.append(fileName);

	    // Normalizes into outErrMsgText: sales becomes sales.cat, sales.CAT stays as typed, and
	    // sales.txt becomes sales.txt.cat. A null name clears the buffer and is refused.
	    int aPos = fileName.lastIndexOf('.');

	    if (aPos == -1) {
		titleName = fileName;
		outErrMsgText.append(unvFileExt);
	    } else {
		// Compares the last four characters with .cat ignoring case; a name shorter than that
		// never matches.
		if (fileName.regionMatches(true, fileName.length()
			- unvFileExt.length(), unvFileExt, 0, unvFileExt
			.length())) {
		    titleName = fileName.substring(0, aPos);
		} else {
		    titleName = fileName;
		    outErrMsgText.append(unvFileExt);
		}
	    }

	    if (titleName != null) {
		accept = true;
	    } else {
		outErrMsgText.append(" " + JResource.getMessage("CAT_54"));
		accept = false;
	    }
	} else {
	    accept = false;
	    outErrMsgText.setLength(0);
	}

	return accept;
    }

    /**
     * Save the current universe to the given file
     * 
     * @return true if success, else return false
     */
    public static boolean SaveTo(File fileToSave, Frame parent,
	    StringBuffer errMsgText, StatusListener listener) {
	// Saves through JetUUniverse.SaveTo after confirmOverwrite. On success user classes go through
	// saveUserClasses, but no success message is appended; only failure appends CAT_48.
	JetUUniverse uni = JetUUniverse.GetCurrentUniverse();
	String oldPath = uni.getFilePath();
	boolean success = false;
	// A refused overwrite returns false with nothing appended.
	if (confirmOverwrite(parent, uni, fileToSave)) {
	    String msg = JResource.getDlgText("UUniverseFile", "SaveingCat");
	    try {
		if (listener != null) {
		    listener.startProcess(msg);
		}
		success = uni.SaveTo(fileToSave);
		if (listener != null) {
		    listener.endProcess(msg);
		}
	    } catch (WriteFailureException w) {
		// Each catch ends the listener too, because the endProcess after SaveTo is skipped when it
		// throws.
		if (listener != null) {
		    listener.endProcess(msg);
		}
		MsgBox.promptWarning(parent, w.getMessage(), MsgBox.OK);
	    } catch (FMLFileException fe) {
		if (listener != null) {
		    listener.endProcess(msg);
		}
		MsgBox.promptWarning(parent, fe.getMessage(), MsgBox.OK);
	    }
	    String newPath = fileToSave.getParent();

	    if (success) {
		// save .cls files
		msg = JResource.getDlgText("UUniverseFile", "CatSaveMvRsc");
		if (listener != null) {
		    listener.startProcess(msg);
		}
		saveUserClasses(parent, oldPath, newPath, uni, errMsgText);
		if (listener != null) {
		    listener.endProcess(msg);
		}
	    } else {
		errMsgText.append(JResource.getMessage("CAT_48", fileToSave
			.getPath()));
	    }

	}
	return success;
    }

    public static boolean Open(Frame parent, StringBuffer errMsgText) {
	boolean success = false;

	// Cancel at the save prompt stops before any file dialog opens.
	if (!PromptSave(parent, ACTION_OPEN_CATALOG, errMsgText)) {
	    return success;
	}
	File file = null;
	file = getOpenUniverseFileInfo(parent);

	if (file != null) {
	    // The directory is remembered with a trailing separator and passed with the bare file name
	    // to JetUUniverse.OpenUniverse.
	    path = file.getParent() + File.separator;
	    success = Open(path, file.getName(), errMsgText);
	}
	return success;
    }

    // path, fileName, with extention name included
    // --------------------------------------------------------------------
    public static boolean Open(String path, String fileName,
	    StringBuffer errMsgText) {
	// A read failure and a bad universe file both become false with their message appended;
	// nothing is shown in a dialog here.
	boolean success = true;
	try {
	    JetUUniverse.OpenUniverse(path, fileName);
	} catch (ReadFailureException r) {
	    success = false;
	    errMsgText.append(r.getMessage());
	} catch (UniverseFileException u) {
	    errMsgText.append(u.getMessage());
	    success = false;
	}
	return success;
    }

    public static boolean Save(Frame parent, StringBuffer errMsgText,
	    StatusListener listener) {
	JetUUniverse uni = JetUUniverse.GetCurrentUniverse();
	boolean success = true;
	// A catalog that needs no saving returns true with no message.
	if (uni.isNeedSaveCatalog()) {
	    String fullFileName = uni.getFullFileName();
	    // check read only, or not exist
	    // check file write
	    File file = new File(fullFileName);
	    // A missing file counts as writable. Only an existing read-only one leads to the prompt,
	    // where Yes goes through SaveAs and No fails with CAT_48.
	    if (file.exists() && !file.canWrite()) {
		if (MsgBox.promptWarning(parent, JResource.getMessage("CAT_49",
			fullFileName), MsgBox.YESNO) == MsgBox.ID_YES) // show
								    // confirm
		// dialog
		{
		    success = SaveAs(parent, errMsgText, listener);
		} else {
		    success = false;
		    errMsgText.append(JResource.getMessage("CAT_48",
			    fullFileName));
		}
	    } else {
		if (listener != null) {
		    listener.startProcess(JResource.getDlgText("UUniverseFile",
			    "SaveingCat"));
		}
		try {
		    success = uni.Save();
		} catch (WriteFailureException w) {
		    MsgBox.promptWarning(parent, w.getMessage(), MsgBox.OK);
		    success = false;
		} catch (FMLFileException fe) {
		    MsgBox.promptWarning(parent, fe.getMessage(), MsgBox.OK);
		    success = false;
		}
		if (success) {
		    errMsgText.append(JResource.getMessage("CAT_47",
			    fullFileName));
		} else {
		    errMsgText
			    .append(JResource.getMessage("CAT_48", fullFileName));
		}
		if (listener!=null)
		    listener.endProcess(JResource.getDlgText("UUniverseFile","SaveingCat"));
	    }
	}
	return success;
    }

    // -------------------------------------------------------------
    // if return true, then continue
    // if return false, then exit
    public static boolean PromptSave(Frame parent, String action,
	    StringBuffer errMsgText) {
	JetUUniverse uni;
	boolean success = true;
	uni = JetUUniverse.GetCurrentUniverse();

	// No current universe or no changes means continue at once. Otherwise Yes saves and continues
	// only if Save succeeds, No continues without saving, and Cancel stops.
	if (uni != null && uni.IsModified()) {
	    int response;
	    String cat = uni.getFullFileName();
	    // The lowercased action fills three places in the message.
	    action = action.toLowerCase();
	    response = MsgBox.promptWarning(parent, JResource.getMessage(
		    "CAT_FILE_MSG_1", new Object[] { cat, action, action,
			    action }), MsgBox.YESNOCANCEL);
	    if (response == MsgBox.ID_YES) {
		success = Save(parent, errMsgText, null);
	    } else if (response == MsgBox.ID_CANCEL) {
		success = false;
	    }
	}
	return success;
    }
}
