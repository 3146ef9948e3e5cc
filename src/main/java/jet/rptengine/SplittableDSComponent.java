/*
 * Declares a contract for components that split from an old to a new width, then return results by
 * index.
 */
package jet.rptengine;

import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

public interface SplittableDSComponent {
	public JRVisiableResult getSplittedComponentInPage(int index);
	public void split(int oldWidth, int newWidth) throws UserException;
	public int getEndYOfLastPage();

}
