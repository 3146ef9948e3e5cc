/*
 * Derives axis label lists from the names rows of its parent, which must be a DSChartPlatform.
 */
package jet.datastream;

import java.util.Vector;

public class DSChartCoordinatepaper extends JRObjectResult {
	/**
	 *one-dimension series name
	 */
	protected Vector Default1Axis=new Vector();
	/**
	 *two-dimension series name
	 */
	protected Vector Default2Axis=null;

	/**
	 * Returns null unless the parent's SecondGroup property holds an object; otherwise returns the
	 * first entry of every names row.
	 */
	public Vector getAxis2() {
		Vector _v=null;
		DSChartPlatform parent=(DSChartPlatform)getParent();
		if(parent.getPropertyByName("SecondGroup").getObject()!=null) {
			int size=parent.names.size();
			_v=new Vector(size);
			for(int i=0;i<size;i++) {
				_v.addElement(((Vector)parent.names.elementAt(i)).firstElement());
			}
		}
		else {
			return _v;
		}
		return _v;
	}
	public Vector getAxis1() {
		// A copy of the first names row without its first entry, so [x, a, b] gives [a, b].
		Vector _v=(Vector)((Vector)((DSChartPlatform)getParent()).names.firstElement()).clone();
		_v.removeElement(_v.firstElement());
		return _v;
	}
}
