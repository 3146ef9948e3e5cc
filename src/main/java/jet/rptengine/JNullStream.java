package jet.rptengine;

import jet.datastream.DSPage;

/**
 * The stream of a run that failed before any data came: a single empty page.
 */
class JNullStream extends JDataStream {
    private DSPage page;

    JNullStream(JCommunicator communicator) {
        this.communicator = communicator;
        page = new DSPage(this, 1);
    }

    public DSPage getPage(int pn) {
        return page;
    }
}
