package jet.report;

import guitools.toolkit.JDebug;

import java.io.File;
import java.util.Vector;

/**
 * Expands a file name, which may contain a wildcard, into the list of existing files.
 */
class PropertyConverter$FileNameAnalyse {
	Vector files;
	final PropertyConverter this$0;
    PropertyConverter$FileNameAnalyse(final PropertyConverter this$0, final String afileName) {
        super();
        this.this$0 = this$0;
        files = null;
        File f = new File(afileName);
        // A directory is only reported here, and processing goes on with the same name.
        if (f.isDirectory())
            JDebug.OUTMSG("Trace info", this.getClass().getName(), "It is a directory name, not a file name", 1);
        String name = f.getName();
        // A * is recognised only in the last name component; the directory part is taken
        // literally.
        if (name.indexOf("*") != -1) {
            String path = f.getPath();
            File dir = null;
            JDebug.OUTMSG("Trace info", this.getClass().getName(), new StringBuffer().append("The path:").append(path).append(",file name:").append(name).toString(), 1);
            // A bare pattern with no directory is matched in the working directory.
            if (path.equals(name))
                dir = new File(System.getProperty("user.dir"));
            else {
                int pos = path.indexOf(f.getName());
                dir = new File(path.substring(0, pos));
            }
            PropertyConverter$Filter currentPattern = new PropertyConverter$Filter(this$0, name);
            String[] list = dir.list(currentPattern);
            if (list == null)
                list = new String[0];
            files = new Vector(list.length);
            String parentPath = dir.getPath();
            for (int i = 0; i < list.length; i++) {
                // Each match is joined to the directory and checked again for existence.
                if (this.fileExists(new StringBuffer().append(parentPath).append(File.separator).append(list[i]).toString()))
                    files.addElement(new StringBuffer().append(parentPath).append(File.separator).append(list[i]).toString());
            }
            return;
        }
        // Without a wildcard the list holds the name if it exists and is empty otherwise, so
        // nothing is converted.
        files = new Vector(1);
        if (this.fileExists(afileName))
            files.addElement(afileName);
    }
    boolean fileExists(final String afileName) {
        File f = new File(afileName);
        if (f.exists())
            return true;
        else {
            JDebug.OUTMSG("Trace info", this.getClass().getName(), new StringBuffer().append("The file:").append(afileName).append(" does not exist!").toString(), 1);
            return false;
        }
    }
    public Vector getFiles() {
        return files;
    }
}
