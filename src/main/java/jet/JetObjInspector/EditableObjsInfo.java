/*
 * Data model for the expandable inspector grid when one or more JetObjects are inspected together.
 * Group names come from each object's editable properties, and only the groups and properties
 * present on every object are kept, as CommonGroup nodes whose children are PropertyDesc nodes.
 * The focused property and collapsed-group list are mirrored into every ObjectInfo. Init must run
 * setObjsInfo before it reads the focus and collapsed state from the first ObjectInfo.
 */
package jet.JetObjInspector;

import guitools.gridbox.ExpandableData;

import java.util.Enumeration;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.util.HashVector;

/** EditableObjsInfo 可以被编辑的对象信息
 */
public class EditableObjsInfo implements ExpandableData {

	protected ObjectInfo[] objInfoSet = null;
	protected Vector groups = null;	
	private String curProperty = null;	
	private Vector collapsedGrp = null;
	
	/** 判断两个节点是否相等
	 */ 
	public boolean isEqual(Object data, Object other) {
		// Nodes of different classes never match. Same-class nodes match by name only, so a
		// rebuilt node can be identified with the one it replaces.
		if (data.getClass().equals(other.getClass())) {
			if (data instanceof CommonGroup) {
				CommonGroup cg = (CommonGroup) data;
				CommonGroup ocg = (CommonGroup) other;
				if (cg.getName().equals(ocg.getName()))
					return true;
			} else if (data instanceof PropertyDesc) {
				PropertyDesc pd = (PropertyDesc) data;
				PropertyDesc opd = (PropertyDesc) other;
				if (pd.getName().equals(opd.getName()))
					return true;
			}
		}
		return false;
	}
	
	public EditableObjsInfo() {
	}

	/** EditableObjsInfo 根据目标对象信息集创建对象 
	 * @param infos 目标对象信息集 
	 */
	public EditableObjsInfo(ObjectInfo[] infos) {
		Init(infos);
	}

	/** 对象浏览器收缩属性组 
	 */
	public void setCollapsedGrp(Vector col) {
		// The same Vector is handed to every ObjectInfo, so they all share one collapsed list.
		collapsedGrp = col;
		if (objInfoSet != null) {
			final int total = objInfoSet.length;
			for (int i = 0; i < total; i++) {
				objInfoSet[i].setCollpasedGrp(col);
			}
		}
	}

	/** 返回处于收缩状态的属性组  
	 * @return  处于收缩状态的属性组 
	 */
	public Vector getCollapsedGrp() {
		return collapsedGrp;
	}

	/** 设置对象浏览器的焦点属性 
	 */
	public void setCurProperty(String p) {
		curProperty = p;
		if (objInfoSet != null) {
			final int total = objInfoSet.length;
			for (int i = 0; i < total; i++) {
				objInfoSet[i].setCurProperty(p);
			}
		}
	}

	/** 返回对象浏览器的焦点
	 * @return 对象浏览器的焦点属性名称 
	 */
	public String getCurProperty() {
		return curProperty;
	}
	
	/** 建立共同属性组
	 */
	private void buildGroups() {
		HashVector ht = getGroupsHash();
		groups = createCommonGroups(ht);
	}

	/** 获取属性组缓存表
	 * @return 属性组缓存表 
	 */
	protected HashVector getGroupsHash() {
		// Maps each group name to the JetPropertyGroup of every object that lists it. With several
		// objects, any group found fewer times than there are objects is removed. For example,
		// with 3 objects a group found on 2 is dropped. The scan runs backwards so that removals
		// do not shift entries still to be checked.
		HashVector ht = new HashVector();
		final int objsCnt = objInfoSet.length;
		JetObject jobj;
		Vector v;
		for (int i = 0; i < objsCnt; i++) {
			jobj = objInfoSet[i].getObject();
			v = jobj.getEditableProperties();
			final int poCnt = v.size();
			String pn;
			for (int j = 0; j < poCnt; j++) {
				pn = (String) v.elementAt(j);
				Vector vPowerObjs = (Vector) ht.get(pn);
				if (vPowerObjs == null) {
					vPowerObjs = new Vector(1);
					ht.put(pn, vPowerObjs);
				}
				vPowerObjs.addElement(jobj.getPropertyGroup(pn));
			}
		}
		if (objsCnt > 1) {
			int total = ht.size();
			Object key = null;
			for (int i = total - 1; i >= 0; i--) {
				key = ht.elementAt(i);
				if (((Vector) ht.get(key)).size() != objsCnt)
					ht.remove(key);
			}
		}
		return ht;
	}

	/** 从cache中提取所有共同属性组中的属性
	 * @param groupList 属性组列表 
	 * @return 属性表 
	 */
	private HashVector collectCommonProps(Vector groupList) {
		// Applies the same intersection to properties: groupList holds one group per object, and a
		// property name is kept only if it occurs in all of them.
		HashVector ht = new HashVector();
		int size = groupList.size();
		Vector props;
		for (int i = 0; i < size; i++) {
			props = ((JetPropertyGroup) groupList.elementAt(i)).getProperties();
			int poCnt = props.size();
			JetProperty prop;
			String pn;
			for (int j = 0; j < poCnt; j++) {
				prop = (JetProperty) props.elementAt(j);
				pn = prop.getName();
				Vector vPowerObjs = (Vector) ht.get(pn);
				if (vPowerObjs == null) {
					vPowerObjs = new Vector(1);
					ht.put(pn, vPowerObjs);
				}
				vPowerObjs.addElement(prop);
			}
		}
		if (size > 1) {
			int cnt = ht.size();
			Object key = null;
			for (int i = cnt - 1; i >= 0; i--) {
				key = ht.elementAt(i);
				if (((Vector) ht.get(key)).size() != size)
					ht.remove(key);
			}
			return ht;
		} else
			return ht;
	}

	/** 提取所有共同属性组创建属性组对象列表
	 * @param cache 存放属性组的 HashVector 
	 * @return 创建的属性组列表 
	 */
	public Vector createCommonGroups(final HashVector cache) {
		// Groups whose property intersection comes out empty get no CommonGroup node.
		final int size = cache.size();
		Vector vCommon = new Vector(size);
		Object obj = null;
		for (Enumeration e = cache.keys(); e.hasMoreElements();) {
			obj = e.nextElement();
			String pn = (String)obj;
			HashVector powerObjsCache = collectCommonProps((Vector) cache
					.get(pn));
			if (powerObjsCache.size() <= 0)
				continue;
			CommonGroup grp = new CommonGroup(pn);
			grp.setPropTable(powerObjsCache);
			vCommon.addElement(grp);
		}
		return vCommon;
	}
	
	/** 生成节点集 
	 */
	public Vector getNodes() {
		return groups;
	}

	/** 处理初始状态焦点属性  
	 */
	private void initCurProperty(ObjectInfo[] infos) {
		// A non-null infos must have at least one element, since the focus comes from infos[0].
		if (infos != null) {
			curProperty = infos[0].getCurProperty(); 
		} else {
			curProperty = null;
		}
	}

	/** 返回属性组下的属性描述节点
	 */
	public Vector getSubNodes(Object group) {
		// Builds a fresh PropertyDesc for each property of the group on every call; non-group
		// nodes have no children.
		if (group instanceof CommonGroup) {
			CommonGroup info = (CommonGroup) group;
			HashVector ht = info.getPropTable();
			int size = ht.size();
			Vector v = new Vector(size);
			for (Enumeration e = ht.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				PropertyDesc pi = new PropertyDesc((String)key, (Vector) ht.get(key));
				v.addElement(pi);
			}
			return v;
		}
		return null;
	}
	
	/** 获取目标对象 
	 * @return 目标对象数组, 没有对象时为 null
	 */
	public JetObject[] getObjects() {
		JetObject re[] = null;
		if (objInfoSet != null) {
			int total = objInfoSet.length;
			if (total > 0) {
				re = new JetObject[total];
				for (int i = 0; i < total; i++) {
					re[i] = objInfoSet[i].getObject();
				}
			}
		}
		return re;
	}
	
	protected void Init(ObjectInfo[] infos) {
		setObjsInfo(infos);
		initCurProperty(infos);
		initCollapsedGrp(infos);
	}
	
	/** 判断节点是否可以展开
	 */
	public boolean canExpand(Object group) {
		if (group instanceof CommonGroup)
			return true;

		return false;
	}
	
	/** 获取共同属性集 
	 * @return 共同属性集
	 */
	public HashVector getCommonPropSet() {
		// Flattens all groups into one name-to-properties table; an empty table is returned before
		// any groups are built.
		HashVector ht = new HashVector();
		if (groups == null)
			return ht;
		Vector vg = groups;
		int size = vg.size();
		CommonGroup g;
		for (int i = 0; i < size; i++) {
			g = (CommonGroup) vg.elementAt(i);
			HashVector t = g.getPropTable();
			Enumeration e = t.keys();
			Object key;
			while (e.hasMoreElements()) {
				key = e.nextElement();
				ht.put(key, t.get(key));
			}
		}
		return ht;
	}

	/** 获取属性个数
	 * @return int
	 */
	public int getPropCount() {
		if (groups != null) {
			int v = 0;
			int size = groups.size();
			for (int i = 0; i < size; i++) {
				CommonGroup g = (CommonGroup) groups.elementAt(i);
				v += g.numberOfProps();
			}
			return v;
		} else {
			return 0;
		}
	}

	/** 根据属性名获取属性组 
	 * @param propName 属性名
	 * @return Object
	 */
	public Object getPropGroup(String propName) {
		// Returns the first group whose table has the name.
		CommonGroup g = null;
		if (groups != null && propName != null) {
			int size = groups.size();
			for (int i = 0; i < size; i++) {
				g = (CommonGroup) groups.elementAt(i);
				HashVector t = g.getPropTable();
				if (t.get(propName) != null)
					return g;
			}
		}
		return null;
	}

	/** 处理 CollapsedGrp状态  
	 */
	private void initCollapsedGrp(ObjectInfo[] infos) {
		if (infos != null) {
			// Like the focus, the collapsed state is taken from the first object only.
			collapsedGrp = infos[0].getCollapsedGrp(); 
		} else {
			collapsedGrp = null;
		}
	}
	
	/** 重新设置目标对象信息库
	 */
	public void setObjsInfo(ObjectInfo[] infos) {
		objInfoSet = infos;
		if (infos != null) {
			buildGroups();
		} else {
			groups = null;
		}
	}

	/** 返回包含所传递是对象信息的文本
	 * @param data 包含对象信息的数据
	 * @return 包含对象信息的文本
	 */
	public String getText(Object data) {
		String t = null;
		if (data instanceof CommonGroup) {
			CommonGroup g = (CommonGroup) data;
			t = JResource.getPropGrpInspNm(g.getName());
		} else if (data instanceof PropertyDesc) {
			PropertyDesc pi = (PropertyDesc) data;
			t = JResource.getPropInspNm(pi.getName());
		}
		return t;
	}
	
	/** 获取对象信息  
	 * @return  对象信息集 
	 */
	public ObjectInfo[] getObjsInfo() {
		return objInfoSet;
	}
}
