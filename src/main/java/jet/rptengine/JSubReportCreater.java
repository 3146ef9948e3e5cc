/*
 * Lays out one embedded subreport for a single main-report record and returns it as a
 * JDSSubReport, or null when it is suppressed or, with suppressEmpty set, has no data.
 * createJRObjectResult is the entry point: it binds the subreport's engine, builds the sub-link
 * filter from the main record, runs the sub engine, seeds the data buffer with the root group's
 * first record and then hands control to loadGroup. loadGroup walks the group tree depth first,
 * recursing into child groups, writing header, detail and footer sections and storing each fetched
 * record in the shared DbBuffer. The leaf group index and the two record-index fields carry state
 * across recursive calls, so loadGroup must only run after createJRObjectResult has set them.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.formula.JetRptParameter;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.groupengine.LeafGroup;
import jet.groupengine.LeafGroupList;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.util.DbValueComparer;

/**
 * subreport creater
 *
 */
class JSubReportCreater {

    private JDSSubReport subReport = null;

    private JetRptReportPanel reportPanel = null;

    private JReportEngine engine;

    private JSubReportEngine subEngine;
    private int subIdx;

    private JCommunicator communicator;

    /**
     * Position in leafGroupList of the leaf group currently being walked; it is written into cell
     * 0 of every record fetched under that group.
     */
    private int leafGroupIndex;

    private LeafGroupList leafGroupList;

    private DbBuffer buffer;

    private boolean initialized = false;

    /**
     * Buffer index of a placeholder first record added before its group's records are fetched; the
     * next fetched Record overwrites that slot instead of being appended, and this then returns to
     * -1.
     */
    private int pendingUpdateIndex = -1;
    /**
     * Index of the record last added as a placeholder, or -1 once it has been replaced; it lets
     * nested groups that begin on the same record share one placeholder.
     */
    private int lastRecordIndex = -1;

    /**
     * Headers are written from the group's first record before any fetch; group.fetch() then
     * yields Records, child Groups and finally a GroupEnd, which ends the loop.
     */
    private void loadGroup(Group group) {
        subEngine.setCurrentGroup(group);

        JetRptGroupPanel groupPanel = (JetRptGroupPanel) group.getGroupModel()
                .getModelCreater();

        StreamEngine.fetchGroupRecords(subEngine, groupPanel);

        writeHeaders(groupPanel, subEngine.getCurrentRecord());

        Record rcd;
        Object object = null;

        while (true) {
            object = group.fetch();

            if (object instanceof Record) {
                rcd = (Record) object;
                ((DbInteger) rcd.getCell(0)).set(this.leafGroupIndex);

                // Worked case: the root and its first child both start on a record that gets index
                // 3 when added; the root's placeholder sets pending and last to 3, the child only
                // copies 3 back onto its peeked record, and the first fetched Record is written
                // over slot 3 here, resetting both fields to -1.
                if (this.pendingUpdateIndex != -1) {
                    rcd.setRecordIndex(this.pendingUpdateIndex);
                    this.pendingUpdateIndex = -1;
                    lastRecordIndex = -1;
                    this.buffer.updateRecord(rcd);
                } else {
                    this.buffer.addRecord(rcd);
                }

                subEngine.setCurrentRecord(rcd);
                writeDetails(groupPanel, rcd);
                continue;
            }

            if (object instanceof Group) {
                if (object instanceof LeafGroup) {
                    Vector leafGroups = leafGroupList.getLeafGroups();
                    // The list size before appending is the index the new leaf group will occupy.
                    this.leafGroupIndex = leafGroups.size();
                    leafGroups.addElement(object);
                }

                // The child's first record is peeked so its headers can be written, and is added
                // to the buffer now so those header sections get a valid record index.
                subEngine.peekFirstRecord((Group) object);
                rcd = subEngine.getCurrentRecord();
                
                if(this.lastRecordIndex != rcd.getRecordIndex()) {
                	this.lastRecordIndex = rcd.getRecordIndex();
                	this.buffer.addRecord(rcd);
                    this.pendingUpdateIndex = rcd.getRecordIndex();
                } else {
                	rcd.setRecordIndex(this.pendingUpdateIndex);
                }

                loadGroup((Group) object);
                continue;
            }

            if (object instanceof GroupEnd) {
                // The current group is restored because recursion into child groups replaced it,
                // and the footers must be evaluated against this group.
                subEngine.setCurrentGroup(group);
                writeFooters(groupPanel, subEngine.getCurrentRecord());
                break;
            }
        }
    }

    private void writeHeaders(JetRptGroupPanel groupPanel,
            Record group_rec) {

        DbValue key_value = null;
        String group_by = "ReportHeader";

        if (!(groupPanel instanceof JetRptReportPanel)) {
            key_value = group_rec.getCell(groupPanel.groupBy.get());
            group_by = key_value.toString();
        }

        Vector headers = groupPanel.getHeaders();
        int headerCount = headers.size();

        for (int i = 0; i < headerCount; i++) {
            JetRptHeaderPanel rptHeader = (JetRptHeaderPanel) headers
                    .elementAt(i);
            JRObjectResult result = JRObjectResultCreater
                    .createJRObjectResult(
                            subEngine, rptHeader, group_rec,
                            subReport);

            addSection((JDSSection) result, group_rec);
        }
    }

    private void writeDetails(JetRptGroupPanel groupPanel,
            Record record) {

        Vector details = new Vector();
        // getDetails fills the given vector rather than returning one, so a fresh vector is needed
        // on each call.
        groupPanel.getDetails(details);
        int detailCount = details.size();

        // Each detail panel becomes one section bound to the record just stored in the buffer.
        for (int i = 0; i < detailCount; i++) {
            JetRptDetailPanel rptDetail = (JetRptDetailPanel) details
                    .elementAt(i);
            JRObjectResult result = JRObjectResultCreater
                    .createJRObjectResult(subEngine, rptDetail, record,
                            subReport);

            addSection((JDSSection) result, record);
        }
    }

    private void writeFooters(JetRptGroupPanel groupPanel,
            Record group_rec) {

        Vector footers = groupPanel.getFooters();
        int footerCount = footers.size();

        for (int i = 0; i < footerCount; i++) {
            JetRptFooterPanel rptFooter = (JetRptFooterPanel) footers
                    .elementAt(i);
            JRObjectResult result = JRObjectResultCreater
                    .createJRObjectResult(
                            subEngine, rptFooter, group_rec,
                            subReport);

            addSection((JDSSection) result, group_rec);
        }
    }

    /**
     * A report parameter with this name takes precedence over the main record's column of the same
     * name; the column cell is cloned rather than shared.
     */
    private DbValue getDbValue(String columnName, Record rcd) {
        JetRptParameter query = engine.getParameter(columnName);
        DbValue value;

        if (query != null)
            value = query.getValue();
        else
            value = (DbValue) rcd.getCell(columnName).clone();

        return value;
    }

    private void addSection(DSSection section, Record group_rec) {

        // The section is tied to the buffer row of its record, so the record's index must already
        // be set when a header, detail or footer is written.
        section.setRecordIndex(group_rec
                .getRecordIndex());
        subReport
                .addSection((JDSSection) section);
    }

    final JRObjectResult createJRObjectResult(
            JReportEngine engine, JetRptSubReport subReportObj,
            Record mainRecord) {
        this.engine = engine;
        this.communicator = engine.communicator;
        engine.getCurrentGroup();
        // Sub-link values, the Suppressed property and parameter lookups are all evaluated against
        // this wrapper around the main record.
        SynRecord record = new SynRecord(engine, mainRecord);

        subReport = (JDSSubReport) engine.getRecycler().borrowResult(
                subReportObj.getObjectType());
        subReport
                .setTemplate(subReportObj);

        // A suppressed subreport returns null at once, before any sub engine work is done.
        if (((JetBoolean) subReport.getPropertyByName("Suppressed", record)).get()) {
            subReport = null;
            return subReport;
        }

        subReport.setHeight(0);

        try {
            // The report panel, subreport index and sub engine are looked up by the subreport's
            // name; the index also selects the buffer and the root registered further down.
            reportPanel = communicator
                    .getSubReport(subReportObj.report.toString());
            subReport.setReportPanel(engine, reportPanel);
            communicator = engine.communicator;
            subIdx = communicator
                    .subIndex(subReportObj
                            .nameToProperty("Report").toString());
            subReport.setSubIdx(subIdx);
            subEngine = (JSubReportEngine) communicator
                    .getReportEngine(subIdx);

            // set sub link.
            Vector subLink = new Vector(15);
            Vector children = subReportObj.getChildren();
            int childrenCount = children.size();
            JetRptSubLink sl;

            for (int i = 0; i < childrenCount; i++) {
                Object obj = children.elementAt(i);

                if (obj instanceof JetRptSubLink) {
                    sl = (JetRptSubLink) obj;

                    // Each link becomes a comparer matching the upper-cased subreport column
                    // against the main record's value with the named operator.
                    DbValueComparer c = new DbValueComparer();
                    c.columnName = sl.subColumn.get()
                            .toUpperCase();
                    c.value = getDbValue(sl.mainColumn.toString(),
                            record);
                    c.operator = DbValueComparer.getOperatorForName(sl.operator
                            .toString());

                    subLink.addElement(c);
                }
            }

            // An empty link list is passed as null so the sub engine runs without a link.
            if (subLink.size() != 0)
                subEngine.setSubLink(subLink);
            else
                subEngine.setSubLink(null);

            subEngine.preinitEngine();

            subEngine.start();
            Group group = (Group) subEngine.fetch();
            this.communicator.addSubRoot(this.subIdx, group);
            this.buffer = communicator.getDbBuffer(subIdx);
            this.leafGroupList = (LeafGroupList) buffer.getRecordModel()
                    .getGroupable();

            // The root's first record is added as a placeholder so the report headers written in
            // loadGroup have a buffer index; loadGroup later overwrites it with the first fetched
            // record.
            subEngine.peekFirstRecord(group);
            Record rcd = subEngine.getCurrentRecord();
            this.lastRecordIndex = rcd.getRecordIndex();
            this.buffer.addRecord(rcd);
            this.pendingUpdateIndex = rcd.getRecordIndex();

            if (group instanceof LeafGroup) {
                Vector leafGroups = leafGroupList.getLeafGroups();
                this.leafGroupIndex = leafGroups.size();
                leafGroups.addElement(group);
            }

            this.loadGroup(group);

            subReport.finishLayout();
        } catch (Exception e) {
            if (JDebug.DEBUG)
                e.printStackTrace();

            subReport.setError(true);
        }

        try {
            // The sub engine is cleared even after a failure; exceptions here are discarded so the
            // empty check and the return still run.
            subEngine.clear();
        } catch (Exception e) {
        }

        // clear leaves dataBuffer set, so its no-record state can still be checked here.
        if (subReportObj.suppressEmpty.get()
                && (subEngine == null || subEngine.dataBuffer == null
                        || subEngine.dataBuffer.isNoRecord())) {
            subReport = null;
        }

        return subReport;
    }

}
