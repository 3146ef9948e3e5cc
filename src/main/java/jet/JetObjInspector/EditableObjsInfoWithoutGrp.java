/*
 * Flat variant of the inspector data model without group nodes. Each PropertyDesc pairs a property
 * name found on every inspected object with that property's values, one per object, in object
 * order. Nodes never expand, and setting the focused property updates every ObjectInfo.
 */
package jet.JetObjInspector;

import guitools.gridbox.ExpandableData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.util.HashVector;

public class EditableObjsInfoWithoutGrp implements ExpandableData {
	
	private ObjectInfo[] objInfoSet = null;
	private String curProperty = null;
	private Vector propDescs = null;	

	public boolean isEqual(Object data, Object other) {
		if (data.getClass().equals(other.getClass())) {
			if (data instanceof PropertyDesc) {
				PropertyDesc pd = (PropertyDesc) data;
				PropertyDesc opd = (PropertyDesc) other;
				if (pd.getName().equals(opd.getName()))
					return true;
			}
		}
		return false;
	}
	
	public EditableObjsInfoWithoutGrp(ObjectInfo[] infos) {
		setObjsInfo(infos);
		initCurProperty(infos);
	}

	/**
	 * Checks each key of the first object against every other object and stops checking a key at
	 * the first object that lacks it. The Vector is created at the first kept key, sized to the
	 * keys still left. For example, with 4 keys where the first two are missing elsewhere, id is 2
	 * and the capacity is 2. infos must be non-empty.
	 */
	private void buildPropDescs() {
		int total = objInfoSet.length;
		Hashtable h = objInfoSet[0].getObject().getProperties();
		Hashtable temp = null;
		boolean has = true;
		Vector v = null;
		String key = null;
		int id = 0;
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			has = true;
			v = new Vector(total);
			v.addElement(h.get(key));
			for (int i = 1; i < total; i++) {
				temp = objInfoSet[i].getObject().getProperties();
				if (!temp.containsKey(key)) { 
					has = false;
					break;
				}
				v.addElement(temp.get(key));
			}
			if (has) {
				if (propDescs == null)
					propDescs = new Vector(h.size() - id);
				propDescs.addElement(new PropertyDesc(key, v));
			}
			id++;
		}
	}

	/**
	 * Needs objInfoSet to be non-null, since its length is read without a check.
	 */
	public void setCurProperty(String p) {
		if (p != null)
			curProperty = p;
		else
			curProperty = null;
		
		int total = objInfoSet.length;
		for (int i = 0; i < total; i++) {
			objInfoSet[i].setCurProperty(p);
		}
	}

	public String getCurProperty() {
		return curProperty;
	}

	public Vector getNodes() {
		return propDescs;
	}
	
	private void initCurProperty(ObjectInfo[] infos) {
		if (infos != null) {
			curProperty = infos[0].getCurProperty(); 
		} else {
			curProperty = null;
		}
	}

	public Vector getSubNodes(Object group) {
		return null;
	}
	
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
	
	/**
	 * Maps each common property name to its per-object value vector.
	 */
	public HashVector getCommonPropSet() {
		HashVector ht = new HashVector();
		if (propDescs == null)
			return ht;
		int size = propDescs.size();
		PropertyDesc pd;
		for (int i = 0; i < size; i++) {
			pd = (PropertyDesc) propDescs.elementAt(i);
			ht.put(pd.getName(), pd.getProperties());
		}
		return ht;
	}

	public boolean canExpand(Object group) {
		return false;
	}

	public int getPropCount() {
		// propDescs stays null when the objects share no property
		if (propDescs == null)
			return 0;
		return propDescs.size();
	}

	public void setObjsInfo(ObjectInfo[] infos) {
		objInfoSet = infos;
		if (infos != null) {
			// Cleared before rebuilding so that descriptors from the previous object set do not
			// remain.
			propDescs = null;
			buildPropDescs();
		} else {
			propDescs = null;
		}
	}

	public String getText(Object data) {
		String t = null;
		if (data instanceof PropertyDesc) {
			PropertyDesc pi = (PropertyDesc) data;
			t = JResource.getPropInspNm(pi.getName());
		}
		return t;
	}
}
