package jet.datastream;

import jet.connect.Record;

/**
 * The data of one report in a result: its records and its templates.
 */
public interface DSDataStreamable {
    public Communicator getCommunicator();

    public Record getRecord(int index);

    public Record getSynRecord(int index);

    public DSTemplatible getTemplate(short templateIndex);

    /**
     * 0 for the main report, else the number of the subreport.
     */
    public int getSubIndex();
}
