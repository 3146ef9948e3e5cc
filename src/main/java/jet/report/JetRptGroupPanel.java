package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.groupengine.GroupModel;

/**
 * GroupPanel - Container for GroupFooterPanel, GroupHeaderPanel, DetailPanel
 */
public class JetRptGroupPanel extends JetRptBreakContainer {

    /**
     * we have three group type: normal groupby, advanced sort, and 
     * specified order.
     */
    public static final int NORMAL = 0;
    public static final int ADVANCEDSORT = 1;
    public static final int SPECIFIEDORDER = 2;
    
    /**
     * If <code>groupType</code> is <code>NORMAL</code>, then
     * <code>groupBy</code>, <code>groupOrder</code> and <code>specFunc</code> are used.
     * If <code>groupType</code> is <code>ADVANCEDSORT</code>, then 
     * <code>sortBy</code> and <code>sortOrder</code> are used.
     */
    public JetNumber    groupType; // 0 is normal group ,1 is advanced sort
    /**
     * The group header and footer panels read this in afterInit to fill their own Group property.
     */
    public JetString    groupBy;
    public JetString    groupOrder;
    public JetNumber    specFunc; // -1 by default

    public JetVector sortBy;
    public JetVector sortOrder;
   
    public JetBoolean needTopN;
    public JetNumber topN;

    // Special function names, operators, operands and operand numbers.
    public JetVector specNames, specOperators, specOprands, specOpNum;

    // Handles keeping 'others' in the group and its label.
    public JetBoolean keepOthers;
    public JetString othersName;

    // Handles if we should keep a group on one page if it can
    public JetBoolean keepGroupTogether;

    /**
     * Creates the GroupPanel.
     */
    public JetRptGroupPanel() {
	groupType     = new JetNumber(this, "GroupType", NORMAL);
	groupBy       = new JetColumnName(this, "GroupBy");
	groupOrder    = new JetString(this, "GroupOrder");
	specFunc      = new JetNumber(this, "SpecialFunc"); 
	sortBy        = new JetColumnVector(this, "SortBy");
	sortOrder     = new JetVector(this, "SortOrder");
	needTopN      = new JetBoolean(this, "NeedTopN", false);
	topN          = new JetNumber(this, "TopN", -1);

	specNames      = new JetVector(this, "SpecialNames");
	specOperators  = new JetVector(this, "SpecialOperators");
	specOprands    = new JetVector(this, "SpecialOperands");
	specOpNum      = new JetVector(this, "SpecialOpNum");

	keepOthers = new JetBoolean(this, "KeepOthers", false);
	othersName = new JetString(this, "OthersName", "Others");

	keepGroupTogether = new JetBoolean(this, "KeepGroupTogether", false);	

	// Initialize
	groupOrder.set(GroupModel.getStringForOrder(0));
	// The initial order is GroupModel's string for index 0. specFunc is created without a value
	// and gets -1 here.
	specFunc.set(-1);

	// Only KeepGroupTogether is placed in a property group by this constructor. The other grouping
	// settings are not added to any group here.
	addPropertyGroup("GroupLayout");
	addPropertyToGroup("KeepGroupTogether", "GroupLayout");
    }

    public String getInstancePrefix() { 
        return "GroupPanel";
    }
    
    public String getPrefix() {
        return JResource.getLabel("GroupPanel");
    }

} // GroupPanel
