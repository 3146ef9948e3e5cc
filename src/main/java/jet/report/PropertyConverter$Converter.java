package jet.report;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.io.File;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetUnitNumber;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

/**
 * Loads a report, sets the given property on all of its objects and saves it again.
 */
class PropertyConverter$Converter {
	String propertyName;
    String oldValue;
    String newValue;
	final PropertyConverter this$0;
    PropertyConverter$Converter(final PropertyConverter this$0,
            final String fileName, final String properName,
            final String anOldValue, final String aNewValue) {
        super();
        this.this$0 = this$0;
        this.propertyName = properName;
        this.oldValue = anOldValue;
        this.newValue = aNewValue;
        JetRptReportPanel report = null;
        try {
            ReportLoader load = new ReportLoader(fileName);
            report = (JetRptReportPanel) load.loadNoInit();
            this.convertProperties(report);
            // The instance name is the file name without directory and extension, so sales.cls in
            // any directory gives sales.
            String reportName = fileName.substring(fileName
                    .lastIndexOf(File.separatorChar) + 1);
            int pos = reportName.lastIndexOf(".");
            if (pos != -1)
                reportName = reportName.substring(0, pos);
            report.setInstName(reportName);
            // beforeSave runs before the report is written back over the same file.
            report.beforeSave();
            ReportLoader.save(report, reportName, fileName);
            JDebug.OUTMSG("Trace info", this.getClass().getName(),
                    "Successful convert report:" + fileName,
                    1);
        } catch (ReadFailureException except) {
            // Failures are only logged, and the caller continues with its next file.
            JDebug.WARNING(except);
        } catch (WriteFailureException except) {
            JDebug.WARNING(except);
        }
    }
    /**
     * Depth-first: children are converted before their container. Objects without the named
     * property are left unchanged.
     */
    void convertProperties(final JetObject component) {
        if (component instanceof JetContainable) {
            JetContainable container = (JetContainable) component;
            Vector children = container.getChildren();
            int size = children.size();
            JetObject child = null;
            for (int i = 0; i < size; i++) {
                child = (JetObject) children.elementAt(i);
                this.convertProperties(child);
            }
        }
        JetObject jObject = (JetObject) component;
        JetProperty property = jObject.nameToProperty(this.propertyName);
        if (property == null)
            return;
        // Reference properties are never changed; only a trace message is written.
        if (property instanceof JetReference) {
            JDebug.OUTMSG("Trace info", this.getClass().getName(),
                    "Can not convert the reference property:"
                            + this.propertyName, 1);
            return;
        }
        // When an old value is given, only properties whose current text equals it exactly are
        // changed.
        if (this.oldValue != null)
            if (!this.oldValue.equals(property.toString()))
                return;
        // The new value is read as inches and stored as whole pixels. A non-numeric value is
        // logged and leaves the property unchanged.
        if (property instanceof JetUnitNumber) try {
            int value = Unit.convertInchToPixel(Double.valueOf(this.newValue)
                    .doubleValue());
            property.set("" + value);
        } catch (NumberFormatException except) {
            JDebug.WARNING(except);
        }
        else
            property.set(this.newValue);
    }
}
