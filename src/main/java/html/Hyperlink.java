package html;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * The table from help ids to help pages, read from a properties file with one "id=page" line per
 * topic, such as "44=newreport.htm" or "45=open.htm#existing". Pages are found in the help
 * directory.
 */
public class Hyperlink {
    Properties links = new Properties();
    File directory;

    public Hyperlink(String fileName) throws IOException {
        FileInputStream in = new FileInputStream(fileName);
        try {
            links.load(in);
        } finally {
            in.close();
        }
        directory = new File(fileName).getAbsoluteFile().getParentFile();
    }

    public void setDirectory(String dir) {
        directory = new File(dir);
    }

    /** The page of a help id; an id without a page throws IOException. */
    public URL getHyperlink(int id) throws IOException {
        String page = links.getProperty(Integer.toString(id));
        if (page == null)
            throw new IOException("no help page for id " + id);
        page = page.trim();
        int hash = page.indexOf('#');
        URL url = new File(directory, hash < 0 ? page : page.substring(0, hash)).toURI().toURL();
        return hash < 0 ? url : new URL(url, page.substring(hash));
    }

    /** The page of a help id, at the anchor named by contextString. */
    public URL getHyperlink(int id, String contextString) throws IOException {
        URL url = getHyperlink(id);
        if (contextString == null || contextString.length() == 0)
            return url;
        return new URL(url, "#" + contextString);
    }
}
