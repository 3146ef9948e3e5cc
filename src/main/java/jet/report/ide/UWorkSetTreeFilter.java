package jet.report.ide;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUSummary;

/**
 * Decides which items UWorkSetTree shows; returning true includes the item. Summaries and
 * parameters must also pass the query's validity check.
 */
public interface UWorkSetTreeFilter
{
	/**
	 * @return boolean
	 * @param param JetUParameter
	 */
	public boolean generateParameter(JetUParameter param);

	/**
	 * @return boolean
	 * @param field JetUDBTreeNode
	 */
	public boolean generateFieldInQuery(JetUDBTreeNode field);

	/**
	 * @return boolean
	 * @param field JetUSummary
	 */
	public boolean generateSummary(JetUSummary field);

	/**
	 * @return boolean
	 * @param fml JetUFormula
	 */
	public boolean generateFormula(JetUFormula fml);
}
