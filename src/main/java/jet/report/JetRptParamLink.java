/*
 * Subclass of JetRptSubLink that adds no members and changes nothing it inherits.
 */
package jet.report;

public class JetRptParamLink extends JetRptSubLink {


}
