package jet.udos;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectResultCreator;

/**
 * Result creator of the hyperlink UDO, named by ResultCreator in udo.ini: makes a JHyperLinkRslt.
 */
public class JHyperLinkCrtr implements JRObjectResultCreator {
	public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record) {
		return new JHyperLinkRslt();
	}
}
