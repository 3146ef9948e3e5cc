package jet.jetc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jet.Env;
import jet.JResource;
import jet.controls.JetObject;
import jet.jetc.util.JetCManager;

/**
 * Loads and saves report (.cls), catalog (.cat) and user class (.jcls) files. Binary JetC files
 * are read through the JetCManager, which may cache them; text reports (.rpt) are read by the
 * text report parser. Files are written by JetCWriter.
 */
public class ReportLoader {
    /**
     * Set by every new JetCManager. Until one exists, the first load makes one, and its caches stay
     * off.
     */
    private static JetCManager manager = null;

    private File file;

    public ReportLoader() {
    }

    public ReportLoader(String path) {
        file = new File(path);
    }

    /**
     * dir may end with a separator or not.
     */
    public ReportLoader(String dir, String name) {
        file = new File(dir, name);
    }

    public static void setJetCManager(JetCManager jetcManager) {
        manager = jetcManager;
    }

    /**
     * Reads the file and initialises the tree (afterInit of every object).
     */
    public JetObject load() throws ReadFailureException {
        return load(true);
    }

    /**
     * Reads the file without initialising the tree.
     */
    public JetObject loadNoInit() throws ReadFailureException {
        return load(false);
    }

    /**
     * Reads a saved object, such as a user class, as it is: no cache, naming system or
     * initialisation.
     */
    public JetObject loadObject() throws ReadFailureException {
        return new JetCReader().read(file.getPath());
    }

    private JetObject load(boolean initialize) throws ReadFailureException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            if (file.getName().toLowerCase().endsWith(Env.JetTextFileExtension))
                return parse(in, initialize);
            if (manager == null)
                new JetCManager();
            return manager.loadObject(file, in, initialize);
        } catch (FileNotFoundException e) {
            throw new ReadFailureException(JResource.getMessage("JET_1", file.getPath()));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new ReadFailureException(JResource.getMessage("JET_2", file.getPath()));
                }
            }
        }
    }

    private JetObject parse(InputStream in, boolean initialize) throws ReadFailureException {
        try {
            JetObject root = new JetCParser(in).parse();
            if (initialize)
                JetObject.afterNewTree(root);
            return root;
        } catch (Exception e) {
            throw new ReadFailureException(file.getPath() + ": " + e.getMessage());
        }
    }

    public static void save(JetObject object, String rootName, String path) throws WriteFailureException {
        new JetCWriter().write(object, path, rootName);
    }

    public static void save(JetObject object, OutputStream out, String rootName) throws WriteFailureException {
        new JetCWriter().write(object, out, rootName);
    }
}
