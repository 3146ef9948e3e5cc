package jet.rptengine;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.util.BitSet;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.ie.io.PJFDataOutput;

/**
 * The page stream of a running report. The engine adds each finished page; the newest pages stay
 * in memory and older ones go to the temporary file. Readers wait for a page the engine has not
 * made yet. Pages that only the engine has seen are recycled once they are in the file.
 */
public class JDataStream extends DataStream {
    /**
     * Makes the pages of the run and pools result objects.
     */
    DSObjectRecycler pageFactory = new DSObjectRecycler();
    /**
     * The highest page number added so far.
     */
    private int lastPage = 0;
    /**
     * Numbers of the pages handed to readers; those page objects may still be in use and are not
     * recycled.
     */
    private BitSet readPages = new BitSet();

    public JDataStream(Communicator communicator) {
        super(communicator);
    }

    /**
     * For a stream with no data buffer and no temporary file.
     */
    JDataStream() {
    }

    public DSObjectRecycler getRecycler() {
        return pageFactory;
    }

    /**
     * Adds a finished page, counts it in the communicator and wakes the readers waiting for it.
     */
    public synchronized void addPage(DSPage page) {
        Vector cached = cachedPages.elements();
        try {
            cachePage(page);
        } catch (IOException e) {
            JDebug.WARNING(e);
        }
        for (int i = 0; cached != null && i < cached.size(); i++) {
            DSPage p = (DSPage) cached.elementAt(i);
            int pn = p.getPageNum();
            if (cachedPages.get(pn) != p && !readPages.get(pn))
                pageFactory.recyclePage(p);
        }
        if (page.getPageNum() > lastPage)
            lastPage = page.getPageNum();
        // the communicator counts the pages readers may have
        ((JCommunicator) communicator).nextPage();
        notifyAll();
    }

    /**
     * Waits while the engine runs and has not yet added the page.
     */
    public synchronized DSPage getPage(int pn) throws IOException {
        while (pn > lastPage && !communicator.isEngineFinished()) {
            try {
                wait(500);
            } catch (InterruptedException e) {
            }
        }
        readPages.set(pn);
        return super.getPage(pn);
    }

    /**
     * Called when paging has ended: the pages still only in memory are written to the temporary
     * file, which then holds the whole page set for PJFWriter.
     */
    public synchronized void maxSaving() throws IOException {
        if (bufFile == null)
            return;
        Vector pages = cachedPages.elements();
        for (int i = 0; pages != null && i < pages.size(); i++) {
            DSPage p = (DSPage) pages.elementAt(i);
            int pn = p.getPageNum();
            if (pageEntries.get(pn) != null)
                continue;
            Long pos = new Long(bufFile.length());
            bufFile.seek(pos.longValue());
            out.reset(pos.longValue());
            p.write(new PJFDataOutput(out));
            pageEntries.put(pn, pos);
            pageLengthes.put(pn, new Integer((int) out.length()));
        }
    }
}
