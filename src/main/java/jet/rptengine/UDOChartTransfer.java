/*
 * Fills a chart's group name, colour and value vectors, which are taken from the chart and
 * appended to in place. Each series adds one Vector to all three. Its names start with the series
 * label and its colours with the series colour, so a name at position j pairs with the value at
 * position j - 1. For two group levels, series come from children keyed on the first group column
 * and entries from their sub-groups. padGroupVectors then aligns every series to the shared
 * distinctNames list, which transportData never clears.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.JetRptParameter;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.udo.ChartInterface;

/**
 * Copies the group names, colours and values of the current group into the
 * vectors of a chart, for charts with one or two group levels.
 */
class UDOChartTransfer {
	private Vector names, colors, values;
	private ChartInterface chartData;
	private Vector distinctNames = new Vector();
	public boolean isOneGroup = true;
	private void addGroupName(String s) {
		((Vector) names.lastElement()).addElement(s);
	}

	/**
	 * Adds one entry for each child of g grouped on the second group column. The entry's name is
	 * the child's group name, its colour is the child's position, and its value is read from the
	 * child's first record. Each new name is also recorded once in distinctNames.
	 */
	private void collectSubGroups(Group g, SynRecord drecord) {
		Object o = null;
		int i = 0;

		DbRecordModel recordModel = g.getGroupModel().getRecordModel();

		Record record = recordModel.createRecord();
		int gct = recordModel.indexOfCell(chartData.getSecondGroupName());

		while (true) {
			o = g.peekOut(i);
			if (o instanceof Group) {
				Group subgroup = (Group) o;
				drecord.waitForBreak(subgroup, false);
				if (recordModel.indexOfCell(subgroup.getGroupByName()) == gct) {
					subgroup.peekFirstRecord(record);
					record.refresh(false);
					String s = subgroup.getGroupName().toString();

					if (!distinctNames.contains(s))
						distinctNames.addElement(s);

					addGroupName(s);
					addGroupColor(i);
					addGroupValue(record);
				}
			} else if (o instanceof GroupEnd)
				break;

			i++;
		}
	}
	private void addGroupColor(int i) {
		((Vector) colors.lastElement()).addElement(new Integer(i));
	}

	public void transportData(JReportEngine re, ChartInterface cd) {
		chartData = cd;
		names = cd.getGroupNames();
		colors = cd.getGroupColors();
		values = cd.getGroupValues();
		collectGroups(re);
	}
	private void newGroup() {
		values.addElement(new Vector());
		names.addElement(new Vector());
		colors.addElement(new Vector());
	}

	private void collectGroups(JReportEngine re) {
		Group group = re.getCurrentGroup();
		String firstGroupName = chartData.getFirstGroupName();
		String secondGroupName = chartData.getSecondGroupName();
		// A group name that matches a report parameter is replaced by that parameter's value,
		// upper-cased.
		JetRptParameter rptParam = re.getParameter(firstGroupName);
		firstGroupName = rptParam == null
				? firstGroupName
				: rptParam.getValue().toString().toUpperCase();
		if (secondGroupName != null) {
			rptParam = re.getParameter(secondGroupName);
			secondGroupName = rptParam == null
					? secondGroupName
					: rptParam.getValue().toString().toUpperCase();
		}
		// One-level mode applies when the second name is null, empty, or "null" in any case.
		isOneGroup = secondGroupName == null
				|| secondGroupName.equals("")
				|| secondGroupName.equalsIgnoreCase("null")
				? true
				: false;
		DbRecordModel drecordmodel = group.getGroupModel().getRecordModel();
		// This record is used only to wait for group breaks.
		SynRecord drecord = new SynRecord(drecordmodel, null);
		Record record = drecordmodel.createRecord();

		int ct = drecordmodel.indexOfCell(firstGroupName);

		drecord.waitForBreak(group, false);
		int i = 0;
		Object o = null;
		if (isOneGroup) {
			boolean gotcolor = false;
			while (true) {
				o = group.peekOut(i);
				// The single series is opened on the first pass, before the first item is
				// inspected, so it exists even when the group has no children. Its label is
				// firstGroupName and its colour is 0.
				if (!gotcolor) {
					gotcolor = true;
					newGroup();
					addGroupColor(0);
					addGroupName(firstGroupName);
				}
				if (o instanceof Group) {
					Group grp = (Group) o;
					String gpbyName = grp.getGroupByName();
					grp.peekFirstRecord(record);
					record.refresh(false);
					if (drecordmodel.indexOfCell(gpbyName) == ct) {
						Object gname = null;
						DbValue name = grp.getGroupName();
						addGroupValue(record);
						addGroupColor(i);
						addGroupName(name.toString());
					}
				} else if (o instanceof GroupEnd)
					break;

				i++;
			}
		} else {
			while (true) {
				o = group.peekOut(i);


				if (o instanceof Group) {
					drecord.waitForBreak((Group) o, false);
					// Only child groups keyed on the first group column open a series, with a label
					// and sub-groups.
					Group grp = (Group) o;
					if (drecordmodel.indexOfCell(grp.getGroupByName())
							== ct) {
						newGroup();
						grp.peekFirstRecord(record);
						record.refresh(true);
						addGroupName(grp.getGroupName().toString());
						addGroupColor(i);
						collectSubGroups(grp, drecord);
					}

				} else if (o instanceof GroupEnd)
					break;

				i++;
			}

			padGroupVectors();
		}

	}
	// aligns every group's values, colours and names to the list of distinct sub-group names
	private void padGroupVectors() {
		int gct = names.size();
		int nct = distinctNames.size();
		int i, j, k;
		for (i = 0; i < gct; i++) {
			Vector vl = (Vector) values.elementAt(i);
			Vector vn = (Vector) names.elementAt(i);
			Vector rs = new Vector(nct);
			// NaN marks a sub-group name that this series lacks.
			Float nulval = new Float(Float.NaN);
			for (j = 0; j < nct; j++) {
				rs.addElement(nulval);
			}

			// For example, with distinctNames [A, B, C], names [X, A, C] and values [1.0, 3.0], A
			// maps to slot 0 and C to slot 2, which gives [1.0, NaN, 3.0].
			for (j = 1; j < vn.size(); j++) {
				String name = (String) vn.elementAt(j);
				for (k = 0; k < nct; k++) {
					if (name.equals((String) distinctNames.elementAt(k))) {
						rs.setElementAt(vl.elementAt(j - 1), k);
					}
				}
			}
			values.setElementAt(rs, i);
		}

		// Colours become the series colour followed by 0..nct-1, so a given sub-group name has the
		// same colour in every series.
		for (i = 0; i < gct; i++) {
			Vector vc = (Vector) colors.elementAt(i);
			Integer gc = (Integer) vc.firstElement();
			vc.removeAllElements();
			vc.addElement(gc);
			for (j = 0; j < nct; j++) {
				vc.addElement(new Integer(j));
			}
			colors.setElementAt(vc, i);
		}

		for (i = 0; i < gct; i++) {
			Vector vs = (Vector) names.elementAt(i);
			String gn = (String) vs.firstElement();
			vs.removeAllElements();
			vs.addElement(gn);
			for (j = 0; j < nct; j++) {
				vs.addElement(distinctNames.elementAt(j));
			}
			names.setElementAt(vs, i);
		}

	}

	private void addGroupValue(Record record) {
		Vector v = (Vector) values.lastElement();
		// The value column must hold a DbNumber, or this cast fails.
		DbNumber val = (DbNumber) record.getCell(chartData.getValueName());
		v.addElement(new Float(val.floatValue()));
	}
	private void addFloatValue(int i) {
		Vector v = (Vector) values.lastElement();
		v.addElement(new Float(i));
	}

}
