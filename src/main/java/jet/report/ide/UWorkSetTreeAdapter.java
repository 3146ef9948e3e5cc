package jet.report.ide;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUSummary;

/**
 * Base filter that rejects everything. Override the generate methods for the item kinds to admit.
 * Passing a null filter instead admits all items.
 */
public class UWorkSetTreeAdapter implements UWorkSetTreeFilter
{
	/**
	 * @param param JetUParameter
	 * @return boolean
	 */
	public boolean generateParameter(JetUParameter param)
	{
		return false;
	}

	/**
	 * @param field JetUDBTreeNode
	 * @return boolean
	 */
	public boolean generateFieldInQuery(JetUDBTreeNode field)
	{
		return false;
	}

	/**
	 * @param field JetUSummary
	 * @return boolean
	 */
	public boolean generateSummary(JetUSummary field)
	{
		return false;
	}

	/**
	 * @param fml JetUFormula
	 * @return boolean
	 */
	public boolean generateFormula(JetUFormula fml)
	{
		return false;
	}
}
