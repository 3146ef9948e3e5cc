/*
 * Turns the children of the wrapped JetRptCTCrossTab into cross-tab definitions and feeds records
 * into a CTCrossTab built from them. Row and column headers are JetRptCTHdDBField children, split
 * by isXheader and ordered by depth. Aggregates are JetRptCTAggInfo children, ordered by index.
 * Record calls must come in order: prepareFetchRecords creates the crossTab and its builder,
 * fetchNewRecord adds each record, and finishFetchRecords closes the build. Calling either of the
 * later two first meets a null builder.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.Record;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTAggregater;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.formula.Aggregation;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptPagePanel;
import jet.udo.JRGroupListener;
import jet.util.DbDatasourceable;

class JCrossTabCreater implements CTCrossTabDef, JRGroupListener {

    private JetRptCTCrossTab tabDef;
    private CTCrossTab crossTab;
    private CTBuilder builder;

    public Object getXTotalDesc() {
        return "Total";
    }

    public Object getYTotalDesc() {
        return "Total";
    }

    JCrossTabCreater(JetRptCTCrossTab tab) {
        tabDef = tab;
    }

    /**
     * The template is ignored; every definition is read from tabDef, which is set once in the
     * constructor.
     */
    public void setTemplate(JRObjectTemplate template) { }

    /**
     * Holds the same lock as fetchNewRecord, so no record reaches the builder while a new crossTab
     * and builder are being created.
     */
    public synchronized void prepareFetchRecords() {
        crossTab = new CTCrossTab(this);
        builder = crossTab.getBuilder();
        builder.init();
    }

    public synchronized void fetchNewRecord(Record record) {
        builder.addRecord(record);
    }

    public DbDatasourceable getDataSrc() {
        throw new RuntimeException("Not implemented yet");
    }

    public void finishFetchRecords() {
        builder.finish();
    }

    /**
     * Collects row headers, the fields whose isXheader is false, into slot depth of a growing
     * Vector. Slots no field fills stay null, and a later field with the same depth replaces an
     * earlier one. For example, depths 0 and 2 give an array of length 3 with null at index 1.
     */
    public CTHdrDef[] getRowDefs() {
        Vector vec = new Vector();
        Vector children = tabDef.getChildren();

        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);

            if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField coldef  = (JetRptCTHdDBField) obj;
                if (!coldef.isXheader.get()) {
                    int depth = coldef.depth.get();
                    if (depth >= vec.size()) {
                        vec.setSize(depth + 1);
                    }
                    vec.setElementAt(coldef, depth);
                }
            }
         }

         CTHdrDef[] defs = new CTHdrDef[vec.size()];
         vec.copyInto(defs);
         return defs;
    }

    /**
     * Same as getRowDefs but for fields whose isXheader is true, with the same depth slots, null
     * gaps and last-wins duplicates.
     */
    public CTHdrDef[] getColDefs() {
        Vector vec = new Vector();
        Vector children = tabDef.getChildren();

        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);

            if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField coldef  = (JetRptCTHdDBField) obj;
                if (coldef.isXheader.get()) {
                    int depth = coldef.depth.get();
                    if (depth >= vec.size()) {
                        vec.setSize(depth + 1);
                    }
                    vec.setElementAt(coldef, depth);
                }
            }
         }

         CTHdrDef[] defs = new CTHdrDef[vec.size()];
         vec.copyInto(defs);
         return defs;
    }

    /**
     * Places each JetRptCTAggInfo at slot index, so the array follows index rather than child
     * order; unfilled slots stay null.
     */
    public CTAggDef[] getAggDefs() {
        Vector vec = new Vector();
        Vector children = tabDef.getChildren();

        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);

            if (obj instanceof JetRptCTAggInfo) {
                JetRptCTAggInfo info = (JetRptCTAggInfo) obj;
                int index = info.index.get();
                if (index >= vec.size()) {
                    vec.setSize(index + 1);
                }
                vec.setElementAt(info, index);
            }
         }

         CTAggDef[] defs = new CTAggDef[vec.size()];
         vec.copyInto(defs);
         return defs;
    }

    /**
     * Builds the runtime aggregations in the same index order as getAggDefs, mapping each info's
     * function name and field name through Aggregation.mapCode. Each slot's array is added to the
     * aggregater in index order, and a slot that no info filled passes null to addAggs.
     */
    public CTAggregater getAggregater() {
        JCTAggregater aggregater = new JCTAggregater();
        Vector vec = new Vector();
        Vector children = tabDef.getChildren();

        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);

            if (obj instanceof JetRptCTAggInfo) {
                JetRptCTAggInfo info = (JetRptCTAggInfo) obj;
                int index = info.index.get();
                if (index >= vec.size()) {
                    vec.setSize(index + 1);
                }

                Aggregation[] aggregation = Aggregation.mapCode(info.aggFunc.toString(), info.field.toString(), "", true);
                vec.setElementAt(aggregation, index);
            }
         }

         for (int i = 0; i < vec.size(); i++) {
              aggregater.addAggs((Aggregation[]) vec.elementAt(i));
         }

         return aggregater;
    }

    public int whenAggregate() {
        return 0;
    }

    /**
     * Needs prepareFetchRecords to have run, since crossTab is only created there. Borrows a
     * JDSCrossTab from the engine's recycler by the tab's object type and gives it the crossTab
     * and this definition. It returns the result only when layoutRecord succeeds, else null.
     */
    final JRObjectResult createJRObjectResult(JReportEngine engine, JetRptCTCrossTab tab, Record current) {
        JRObjectResult result = null;
        JetRptPagePanel page = engine.reportPanel.getPage();
        JDSCrossTab jds = (JDSCrossTab) engine.getRecycler().borrowResult(tab.getObjectType());
        jds.init(engine, crossTab, this);
        jds.setTemplate(tab);
        int uwidth = page.getUnitPageWidth();
        jds.setPageWidth(uwidth);
        if (jds.layoutRecord(current)) {
            result = jds;
        }
        return result;
    }
}
