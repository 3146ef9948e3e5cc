/*
 * Named group of properties shared by every inspected object. propTable maps each property name to
 * a Vector of JetProperty, one entry per object. Methods compare two groups by structure and copy
 * values from one group into another by position.
 */
package jet.JetObjInspector;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.exception.UnsupportedFunctionException;
import jet.util.HashVector;

public class CommonGroup {
	String name = null;

	HashVector propTable = null;
 
	public HashVector getPropTable() {
		return propTable;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("name=" + name);
		String name = null;
		Vector power = null;
		final int cnt = numberOfProps();
		int cntOfPower;
		for (int i = 0; i < cnt; i++) {
			name = (String) propTable.elementAt(i);
			power = (Vector) propTable.get(name);
			buf.append(",propname=" + name);
			cntOfPower = power == null ? 0 : power.size();
			for (int j = 0; j < cntOfPower; j++) {
				JetProperty jp = (JetProperty) power.elementAt(j);
				buf.append(":" + jp.toUnitString());
			}
		}
		return buf.toString();
	}

	public CommonGroup(String name) {
		this.name = name;
	}

	/**
	 * Matches when the names are equal, the property counts are equal and each of this group's
	 * property names occurs in the other. For example, {size,color} matches {color,size} but not
	 * {size,bold}.
	 */
	public boolean equalsInStruture(CommonGroup other) {
		if (name.equals(other.getName()) == false)
			return false;
		int c = numberOfProps();
		if (c != other.numberOfProps())
			return false;
		for (int i = 0; i < c; i++) {
			String name = (String) propTable.elementAt(i);
			if (other.containsProp(name) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies values by position: entry j of each property takes the unit string of entry j under
	 * the same name in other. If other lacks a name, vProp is null and the copy fails. When
	 * setUnitValue throws UnsupportedFunctionException, that property keeps its old value.
	 */
	public void updatePropValue(CommonGroup other) {
		int cntOfProp = propTable == null ? 0 : propTable.size();
		String name = null;
		Vector vCommonProp = null;
		Vector vProp = null;
		HashVector ht = other.getPropTable();
		int cntOfPower = 0;
		for (int i = 0; i < cntOfProp; i++) {
			name = (String) propTable.elementAt(i);
			vCommonProp = (Vector) propTable.get(name);
			vProp = (Vector) ht.get(name);
			cntOfPower = vCommonProp == null ? 0 : vCommonProp.size();
			for (int j = 0; j < cntOfPower; j++) {
				JetProperty prop = (JetProperty) vCommonProp.elementAt(j);
				try {
					prop.setUnitValue(((JetProperty) vProp.elementAt(j)).toUnitString());
				} catch (UnsupportedFunctionException e) {
				}
			}
		}
	}

	public boolean containsProp(String name) {
		if (propTable == null)
			return false;
		else
			return propTable.contains(name);
	}

	public String getName() {
		return name;
	}

	public int numberOfProps() {
		if (propTable == null)
			return 0;
		else
			return propTable.size();
	}

	public void setPropTable(HashVector ht) {
		propTable = ht;
	}
}
