/*
 * Turns report group panels into linked GroupModel chains for the group engine, resolving column
 * names to column descriptors through the engine. createSortGroup builds one model per sort
 * column, with the last one a leaf, and returns the first. createGroupModel builds one model per
 * group panel, taking the inner sort and top-N settings from the next group panel, and attaches a
 * range breaker for specified-order groups or a normal breaker otherwise. Both methods record each
 * descriptor they use in the shared dbColDescOfFields table.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.JetRptParameter;
import jet.formula.SpecFormula;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.NormalGroupBreaker;
import jet.groupengine.RangGroupBreaker;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;

class JGroupInitializer{
    /**
     * Create a global sort break.
     */
    static public GroupModel createSortGroup(JetRptGroupPanel sortPanel,JReportEngine engine,JetUUniverse universe,Hashtable dbColDescOfFields) {
        // sortBy and sortOrder are parallel: the order at index i applies to the column at i, so
        // orders must be at least as long as bys.
        String[] bys=sortPanel.sortBy.toStringArray();
        String[] orders=sortPanel.sortOrder.toStringArray();

        GroupModel rootGroup=null;
        GroupModel preGroup=null;
        GroupModel currentGroup=null;
        DbColDesc colDesc;
        DbColDesc colDescOfself=null;
        int order=0;
        for(int i=0;i<bys.length;i++) {
            order=GroupModel.getOrderForString(orders[i]);
            String colName=bys[i].toUpperCase();
            JetRptParameter parameter=engine.getParameter(colName);
            // When a sort name matches a report parameter, the parameter's value, upper-cased,
            // becomes the column name.
            if(parameter!=null)colName=parameter.getValue().toString().toUpperCase();
            colDesc=(DbColDesc)dbColDescOfFields.get(colName);
            // Descriptors already in the shared table are reused; a missing one is fetched from
            // the engine, named, and stored for later calls.
            if(colDesc==null) {
                colDesc=engine.getSQLType(colName);
                colDesc.setColName(colName);
                dbColDescOfFields.put(colName,colDesc);
            }
            // Each model links to the one before it, and the last column becomes the leaf; with
            // columns A, B, C, the chain is A to B to C, and A is returned.
            if(i==bys.length-1) {
                currentGroup=new LeafGroupModel(colDesc,colDescOfself,preGroup,0,-1,order,3,null);
            } else {
                currentGroup=new GroupModel(colDesc,colDescOfself,preGroup,0,-1,order,3,null);
            }
            currentGroup.setBreaker(new NormalGroupBreaker(currentGroup));
            if(i==0) {
                rootGroup=currentGroup;
            }
            preGroup=currentGroup;
        }

        // An empty sortBy list returns null.
        return rootGroup;
    }

    /**
     * Create a group model structure
     */
    static public final GroupModel createGroupModel(JetRptGroupPanel gp,JReportEngine engine,GroupModel preGroup,int nth,boolean isLeaf,Hashtable dbColDescOfFields) {
        // a group model for a group
        DbColDesc oper1=null;
        DbColDesc oper2=null;
        DbColDesc specFunCol=null;

        // value 1
        if(!(gp instanceof JetRptReportPanel)) {
            String colName=gp.groupBy.get();
            if(colName!=null)colName=colName.toUpperCase().trim();
            JetRptParameter parameter=engine.getParameter(colName);
            if(parameter!=null)colName=parameter.getValue().toString().toUpperCase().trim();
            if(colName!=null&&colName.trim().length()>0) {
                // Unlike createSortGroup, the descriptor is always fetched again and replaces any
                // entry already stored under that name.
                oper1=engine.getSQLType(colName);
                oper1.setColName(colName);
                dbColDescOfFields.put(colName,oper1);
                // When a special function is set, a SpecFormula is registered with the engine
                // targeting the group column, writing to an unnamed descriptor that copies the
                // column's type, precision, scale and nullability.
                if(gp.specFunc.get()!=-1) {
                    SpecFormula specFun=new SpecFormula(gp.specFunc.get());
                    specFun.setTarget(oper1);
                    specFunCol=new DbColDesc("",oper1.getSqlType(),oper1.getPrecision(),oper1.getScale(),oper1.getNullable());
                    specFun.setColDesc(specFunCol);
                    engine.addSpecFormula(specFun);
                }
            }
        }

        // value 2
        int order=(gp.groupType.get()==JetRptGroupPanel.SPECIFIEDORDER)?GroupModel.ASCENDING:
                  GroupModel.getOrderForString(gp.groupOrder.get());
        // find the next group panel among the following break containers.
        JetRptBreakContainer container=gp;
        // Non-group break containers are skipped; panel is null when no group panel follows.
        do {
            container=container.nextBreakContainer();
        } while(container!=null&&!(container instanceof JetRptGroupPanel));
        JetRptGroupPanel panel=(JetRptGroupPanel)container;
        int innerOrder=-1;
        int topN=-1;
        String othersName=null;

        // set the inner order.
        if(panel!=null&&panel.groupType.get()==JetRptGroupPanel.ADVANCEDSORT) {
            Vector sortBy=panel.sortBy.get();
            Vector sortOrder=panel.sortOrder.get();
            for(int i=0;i<sortBy.size();i++) {
                String colName=((String)sortBy.elementAt(i)).toUpperCase();
                JetRptParameter parameter=engine.getParameter(colName);
                if(parameter!=null)colName=parameter.getValue().toString().toUpperCase();
                if(i==0) {
                    oper2=engine.getSQLType(colName);
                    oper2.setColName(colName);
                    dbColDescOfFields.put(colName,oper2);
                    innerOrder=GroupModel.getOrderForString((String)sortOrder.elementAt(0));
                }
            }
            // if necessary, set the topN.
            if(panel.needTopN.get()) {
                topN=panel.topN.get();
                if(panel.keepOthers.get()) {
                    othersName=panel.othersName.get();
                }
            }
        }
        // create the group model.
        GroupModel currentGroup=null;
        // A leaf takes its top-N from the report panel found from gp, not from the next panel.
        if(isLeaf) {
            JetRptGroupPanel rp=JetRptReportPanel.getReportPanel(gp);
            currentGroup=new LeafGroupModel(oper1,oper2,preGroup,nth,rp.topN.get(),order,innerOrder,othersName);
        } else {
            currentGroup=new GroupModel(oper1,oper2,preGroup,nth,topN,order,innerOrder,othersName);
        }

        // set the breaker
        if(gp.groupType.get()==JetRptGroupPanel.SPECIFIEDORDER) {
            Vector specNames=gp.specNames.get();
            Vector specOperators=gp.specOperators.get();
            Vector specOprands=gp.specOprands.get();
            Vector specOpNum=gp.specOpNum.get();
            int m=specNames.size();
            // specOrder has one slot per named range plus a final slot holding the others name, or
            // "" when others are not kept.
            String[] specOrder=new String[m+1];
            for(int i=0;i<m;i++)specOrder[i]=(String)specNames.elementAt(i);
            specOrder[m]=gp.keepOthers.get()?gp.othersName.get():"";
            int topH=0;
            int[] operators=new int[m];
            String[][] operandss=new String[m][];
            for(int i=0;i<m;i++) {
                operators[i]=RangGroupBreaker.getOperatorByName((String)specOperators.elementAt(i));
                // specOpNum gives each name's operand count, and the operands are read in turn
                // from one flat list; counts "2" and "1" over operands a, b, c give the first name
                // a and b and the second c.
                int size=Integer.parseInt((String)specOpNum.elementAt(i));
                operandss[i]=new String[size];
                for(int o=0;o<size;o++) {
                    String temp=(String)specOprands.elementAt(topH+o);
                    // An operand that starts with a double quote loses its first and last
                    // characters, so "x" in quotes becomes x.
                    if(temp.startsWith(""+'\"')) {
                        operandss[i][o]=temp.substring(1,temp.length()-1);
                    } else {
                        operandss[i][o]=temp;
                    }
                }
                topH+=size;
            }
            RangGroupBreaker breaker=new RangGroupBreaker(currentGroup);
            breaker.setProperties(operators,specOrder,operandss);
            currentGroup.setSpecifiedOrder(breaker,gp.keepOthers.get());
        } else {
            currentGroup.setBreaker(new NormalGroupBreaker(currentGroup));
        }

        // set the specFunction
        currentGroup.setSpecFunc(specFunCol);
        return currentGroup;
    }
}
