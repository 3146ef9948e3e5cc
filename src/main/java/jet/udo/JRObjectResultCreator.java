package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

/**
 * Makes the result of a user-defined object from its template and the current record; named by
 * the resultcreator entry of its UDO description.
 */
public interface JRObjectResultCreator {
    public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record);
}
