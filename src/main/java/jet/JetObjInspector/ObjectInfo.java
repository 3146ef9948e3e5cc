package jet.JetObjInspector;

import java.util.Vector;

import jet.controls.JetObject;

/** ObjectInfo 对象信息 
 */
public class ObjectInfo {
	private JetObject object = null;
	private String curProperty = null;
	private Vector collapsedGrp = null;

	/** ObjectInfo 设置对象以及属性名称 
	 * @param obj 设置的对象
	 * @param property 设置的属性名称 
	 */
	public ObjectInfo(JetObject obj,String property) {
		// The name is copied into a new String; a null name leaves the focus unset.
		object = obj;
		if (property != null)
			curProperty = new String(property);
	}

	/** 对象浏览器收缩属性组 
	 */
	public void setCollpasedGrp(Vector c) {
		// Stored as given; EditableObjsInfo passes the same Vector to every ObjectInfo.
		collapsedGrp = c;
	}

	/**
	* 属性浏览器收缩的属性组信息, 可能为 null
	*/
	public Vector getCollapsedGrp() {
		return collapsedGrp;
	}

	/** 返回属性浏览器的焦点位置
	 * @return 属性浏览器的焦点位置 
	 */
	public String getCurProperty() {
		return curProperty;
	}

	/** 设置属性浏览器的焦点位置
	 * @param p 属性浏览器的焦点位置 
	 */
	public void setCurProperty(String p) {
		curProperty = p;
	}

	/**
	 * 返回目标对象
	 * @return 目标对象
	 */
	public JetObject getObject() {
		return object;
	}
}
