package jet.report;

/**
 * Told when a report panel has changed.
 */
public interface JReportChangeListener {
    public void reportChanged(JetRptReportPanel report);
}
