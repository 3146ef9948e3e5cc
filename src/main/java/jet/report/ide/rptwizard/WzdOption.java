package jet.report.ide.rptwizard;

/**
 * The options of the report wizard that a wizard panel belongs to; the panels only keep them.
 */
public class WzdOption {
}
