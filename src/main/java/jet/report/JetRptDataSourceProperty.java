package jet.report;

import jet.controls.JetObject;
import jet.controls.JetReference;

/**
 * A reference to the data source an object takes its columns from.
 */
public class JetRptDataSourceProperty extends JetReference {

    public JetRptDataSourceProperty(JetObject parent, String name) {
        super(parent, name);
    }

    public void set(JetRptDataSource dataSource) {
        setReference(dataSource);
    }

    public JetRptDataSource get() {
        return (JetRptDataSource) getObject();
    }
}
