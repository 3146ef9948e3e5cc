/*
 * Describes one report document in the universe tree: its report file path, type, query name,
 * author, keywords and three timestamps, each held as a named JetString or JetDate property.
 * Documents sit under a JetUDocFolder, from which getPath and getLocator build a slash-separated
 * locator. isMatch lets a search hit either the name or the keywords. The time-string getters turn
 * a stored zero into a localized unknown label. delete detaches the document from its folder,
 * optionally removing the report file from disk first.
 */
package jet.universe;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;
import jet.controls.JetDate;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

public class JetUReportDoc extends JetUDocument {

    /**
     * Sentinel for a timestamp that was never recorded; the three get...TimeString methods show
     * the ReportDateUnknown label for it instead of formatting a time of zero.
     */
    public static final long DEFAULT_TIME = 0;

    public JetString file = new JetString(this, "File");
    public JetString type = new JetString(this, "Type");
    public JetString queryName = new JetString(this, "QueryName");
    public JetString author = new JetString(this, "Author");
    public JetDate lastModifiedTime = new JetDate(this, "Last_Modified_Time");
    public JetDate lastRunTime = new JetDate(this, "Last_Run_Time");
    public JetDate lastPrintTime = new JetDate(this, "Last_Print_Time");
    public JetString keywords = new JetString(this, "Keywords");

    public boolean bDeleteFlag = false;

    public long getLastModifiedTime() {
        return lastModifiedTime.get();
    }

    public void setLastModifiedTime(long value) {
        lastModifiedTime.set(value);
    }

    public boolean isMatch(String pattern, boolean ignoreCase, boolean searchName, boolean searchKeywords) {

        boolean ret = false;

        // The name is checked first through the inherited matcher. The keyword wildcard runs only
        // when that fails or name search is off, and it is skipped for empty keywords, so an empty
        // keyword string never matches.
        if (searchName) {
            ret = super.isMatch(pattern, ignoreCase);
        }

        if (ret == false) {
            if (searchKeywords && !getKeywords().equals("")) {
                ret = WildcardMatcher.matchWildcard(getKeywords(), pattern, ignoreCase);
            }
        }

        return ret;
    }

    /**
     * 重载toString方法
     * 
     * @return 重载toString方法
     */
    public String toString() {
        // A detached document has no folder, and getPath casts and dereferences the parent, so the
        // name alone is returned here instead of a locator.
        if (getParent() == null) {
            return getName();
        }
        return getLocator();
    }

    public JetUReportDoc() {

    }

    /**
     * Every value goes through its setter into the named property; a time equal to DEFAULT_TIME
     * marks that moment as unknown.
     */
    public JetUReportDoc(String name, String description, String file, String type, String queryName, String author, String keywords,
            long lastModifiedTime, long lastRunTime, long lastPrintTime) {
        super(name, description);
        setFile(file);
        setType(type);
        setQueryName(queryName);
        setAuthor(author);
        setKeywords(keywords);
        setLastModifiedTime(lastModifiedTime);
        setLastRunTime(lastRunTime);
        setLastPrintTime(lastPrintTime);
    }

    public String getQueryName() {
        return queryName.get();
    }

    public void setQueryName(String string) {
        queryName.set(string);
    }

    public String getKeywords() {
        return keywords.get();
    }

    public void setKeywords(String string) {
        keywords.set(string);
    }

    public String getAuthor() {
        return author.get();
    }

    public void setAuthor(String string) {
        author.set(string);
    }

    /**
     * Uses the default-locale date-time style: a stored 0 yields the ReportDateUnknown label, and
     * any other value is read as milliseconds since the epoch.
     */
    public String getLastRunTimeString() {
        long time = getLastRunTime();
        if (time == JetUReportDoc.DEFAULT_TIME) {
            return JResource.getLabel("ReportDateUnknown");
        } else {
            DateFormat df = DateFormat.getDateTimeInstance();
            return df.format(new Date(time));
        }
    }

    public String getLastPrintTimeString() {
        long time = getLastPrintTime();
        if (time == JetUReportDoc.DEFAULT_TIME) {
            return JResource.getLabel("ReportDateUnknown");
        } else {
            DateFormat df = DateFormat.getDateTimeInstance();
            return df.format(new Date(time));
        }
    }

    public void setDeleteFileFlag(boolean flag) {
        this.bDeleteFlag = flag;
    }

    /**
     * Example: a document Sales inside a folder whose locator is /Reports gives /Reports/Sales.
     */
    public String getLocator() {
        return getPath() + "/" + getName();
    }

    public String getPath() {
        return ((JetUDocFolder) getParent()).getLocator();
    }

    public String getType() {
        return type.get();
    }

    public void setType(String string) {
        type.set(string);
    }

    public long getLastRunTime() {
        return lastRunTime.get();
    }

    public void setLastRunTime(long l) {
        lastRunTime.set(l);
    }

    public long getLastPrintTime() {
        return lastPrintTime.get();
    }

    public void setLastPrintTime(long l) {
        lastPrintTime.set(l);
    }

    public boolean delete(boolean permanent) throws SecurityException {
        // The parent is read first because parent.remove clears this document's parent link.
        JetUTree parent = (JetUDocFolder) getParent();

        // With permanent set, the file is deleted only if it exists; the tree removal and the true
        // result follow in either case.
        if (permanent) {
            String strReportFile = getFile();
            File f = new File(strReportFile);
            if (f.exists()) {
                f.delete();
            }
        }
        parent.remove(this);
        return true;
    }

    public String getLastModifiedTimeString() {
        long time = getLastModifiedTime();
        if (time == JetUReportDoc.DEFAULT_TIME) {
            return JResource.getLabel("ReportDateUnknown");
        } else {
            DateFormat df = DateFormat.getDateTimeInstance();
            return df.format(new Date(time));
        }
    }

    public String getFile() {
        return file.get();
    }

    public void setFile(String file) {
        this.file.set(file);
    }

}
