package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.util.RAFile;

/**
 * The record store of a cached query result. It is a DbBuffer whose buffer file is the result
 * file itself and whose long columns go to the given column files, so the records written stay on
 * disk and can be read back later with Read.
 */
public class UDbBuffer extends DbBuffer
{
    private File file;

    /**
     * @param model the layout of the records
     * @param file the result file; it is opened for writing unless it is read-only
     * @param lobFiles the file of each long column, keyed by its column description
     */
    public UDbBuffer(URecordModel model, File file, Hashtable lobFiles) throws IOException
    {
        super(model);
        this.file = file;

        // The temporary files DbBuffer made are replaced; clearMem deletes them.
        if (bufFile != null)
            bufFile.close();
        bufFile = new RAFile(file, (file.exists() && !file.canWrite()) ? "r" : "rw");

        Vector blobFiles = getBlobFiles();
        for (int i = 0; i < blobFiles.size(); i++)
            ((RAFile)blobFiles.elementAt(i)).close();
        blobFiles.removeAllElements();
        DbColDesc[] descs = model.getColDescs();
        for (int i = 0; i < descs.length; i++)
        {
            Object lob = lobFiles.get(descs[i]);
            if (lob != null)
                blobFiles.addElement(lob);
        }
        cacheToFile = true;
    }

    /**
     * Opens the records already in the file, read-only: as many as the record model counts, all
     * of them available at once.
     */
    public void Read() throws IOException
    {
        bufFile.close();
        bufFile = new RAFile(file, "r");
        currentEnd = ((URecordModel)getRecordModel()).getRecordCount();
        finished = true;
        bNeedWaitFetch = false;
    }

    /**
     * Closes the result file and the column files.
     */
    public void close() throws IOException
    {
        clearMem();
    }
}
