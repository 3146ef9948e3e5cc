/*
 * Root object of a report, owning the page panel, the data source, attachable objects kept outside
 * the child list, naming tables, change listeners and report-level properties. Adding or removing
 * a report object template raises a change level, a bit set that setLevelWithoutNotify only ORs
 * into and clearLevel resets. Memory is shared by reference counting: refer increments, free
 * decrements, and the object tree is cleared only when the count reaches zero and the report is
 * neither stand-alone nor cached. beforeSave stores checksums of the instance name, which ie, ieir
 * and ir later recompute and compare.
 */
package jet.report;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetUnitNumber;
import jet.exception.UserException;
import jet.formula.JetRptParameter;
import jet.util.TreeIterater;

/**
 * root container of group container
 */
public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable {
    public String errorMsg = "";
    public static final String PRINT = "print";
    public static final String PREVIEW = "preview";
    public static final String VIEWER = "viewer";
    public static final String PAGING = "paging";
    public static final String DATABUFFER = "databuffer";
    public static final String FETCHENGINE = "fetchengine";

  // report's property
    public JetString universeName = new JetString(this,"CatalogName");
    public JetTemplateProperty templateName = new JetTemplateProperty(this,"Template");
    public JetStringList dataDriver=new JetStringList(this,"DataDriver");

    public JetBoolean compressIfNoRecord=new JetBoolean(this,"CompressIfNoRecord");
    public JetString noRecordTip=new JetString(this,"NoRecordTip");
    public JetString tplName = new JetString(this,"tplName");
    public JetString groupID = new JetString(this,"groupID");
    public JetString itemID = new JetString(this,"itemID");
    public JetUnitNumber appletWidth = new JetUnitNumber(this,"AppletWidth");
    public JetUnitNumber appletHeight = new JetUnitNumber(this,"AppletHeight");
    /**
     * Shared by every report instance; changeStyleEditor replaces its whole contents.
     */
    static Vector styles = new Vector(10);  // element must be String

    //report's level
    public static final int PAINT = 0;
    /**
     * Level values are bit flags combined with OR in setLevelWithoutNotify, so PAINT adds nothing.
     */
    public static final int RECREATE_DATASTREAM = 1;
    public static final int RELOAD_DATASOURCE = 2;
    public static final int DATASOURCE_ERROR = 4;

    /**
     * A new report starts with the RELOAD_DATASOURCE bit set.
     */
    int level = 2;
    private JetRptDataSource dataSource = null;
    JetRptPagePanel page = null;
    /**
     * Holds JetAttachable objects, which add and remove keep here rather than in the child list.
     */
    private Vector attachables = new Vector(3);

    public ThreadGroup group = new ThreadGroup("report thread group");
    private Hashtable pendingTable = null;
    private Hashtable namingTable = new Hashtable();
    private Hashtable namingCount = new Hashtable();
    private JetRptSystemVariable systemVariable = new JetRptSystemVariable();
    public JetNumber key = new JetNumber(this, "key");
    public JetNumber restrict = new JetNumber(this, "restrict");
    public JetNumber maxRecords = new JetNumber(this, "MaxRecords",-1);

    Hashtable paramOuter;

    public void setParamOuter(Hashtable paramOuter) {
        this.paramOuter = paramOuter;
    }


    public void addChangeListener(JReportChangeListener listener){
        changeListeners.addElement(listener);
    }
    /**
     * Stores the source and pushes it into every detail panel that getDetails finds. Unlike add,
     * it does not place the source in the child list.
     */
    public void setDataSource(JetRptDataSource datasource)
    {
        Vector vec = new Vector();
        dataSource=datasource;
        getDetails(vec);
        int cnt = vec.size();
        for(int i=0;i<cnt;i++)
            ((JetRptDetailPanel)vec.elementAt(i)).dataSource.set(datasource);
    }

    public JetRptDataSource getDataSource()
    {
        return dataSource;
    }
    public boolean isStandAlone() {
        return standAlone;
    }

    boolean standAlone = false;

    private int refCount = 0;
    private boolean cached = false;

    /**
     * The count never drops below zero. For example, after two refer calls, the first free leaves
     * 1 and clears nothing; the second reaches 0 and clears the tree unless the report is
     * stand-alone or cached.
     */
    public void free()
    {
        if(refCount>0) refCount--;
        if(standAlone||cached||refCount>0) return;
        clearMem();
    }


    /**
     * Attachables skip super.add and return early, so they never raise the change level even when
     * they are also templates.
     */
    public JetObject add(JetObject obj) {
        JetObject ret;
        if(obj instanceof JetAttachable){
            JetAttachable gl=(JetAttachable)obj;
            attachables.addElement(gl);
            gl.setRefObj(this);
            obj.setParent(this);
            return obj;
        }
        else{
            ret=super.add(obj);
            if (obj instanceof JetRptPagePanel) {
                page = (JetRptPagePanel) obj;
            }
            else if (obj instanceof JetRptDataSource) {
                // The data source is moved to index 0 so that it comes before all other children
                // in child order.
                dataSource = (JetRptDataSource) obj;
                Vector children = getChildren();
                children.removeElement(ret);
                children.insertElementAt(ret, 0);
           }
        }
        if (obj instanceof JRObjectTemplate) {
           try {
               // setLevel declares UserException, but with RECREATE_DATASTREAM only the bit OR
               // runs.
               setLevel(JetRptReportPanel.RECREATE_DATASTREAM);
           }catch (UserException ex) {
           }
        }

        return ret;
    }

    /**
     * Returns true when the name checksum, computed with isEval false, differs from the stored
     * key.
     */
    public boolean ie() {
        int cks[] = computeChecksums(false);
        if (cks[0] == key.get()) {
            return false;
        }


        return true;
    }
    public void setNamingCount(Hashtable namingCount) {
        this.namingCount = namingCount;
    }

    public Hashtable getNamingCount() {
        // Recreated on demand if it was set to null.
        if(namingCount == null) namingCount = new Hashtable();
        return namingCount;
    }
    
    /**
     * Follows a single chain of nesting. It scans the page's children, and on finding a group
     * panel records it and restarts the scan inside that panel, so siblings after it are never
     * visited. The result lists the panels outermost first, and the page must already be set.
     */
    public Vector getGroupPanels() {

        Vector ret = new Vector();

        Vector children = page.getChildren();
        Enumeration en = children.elements();

        while (en.hasMoreElements()) {
            Object obj = en.nextElement();
            if (obj instanceof JetRptGroupPanel) {
                ret.addElement(obj);
                children = ((JetRptGroupPanel) obj).getChildren();
                en = children.elements();
           }
        }

        return ret;
    }


    /**
     * Static, so the template choices change for every report.
     */
    public static void changeTemplateEditor(Vector t)
    {
        JetTemplateProperty.propertyChoices = t;
    }
    public void changeStyleEditor(Vector t)
    {
        styles.removeAllElements();
        int size = t.size();
        for (int i = 0; i < size; ++i) {
            String style = (String) t.elementAt(i);
            styles.addElement(style);
        }
    }
    public JetRptSystemVariable getSystemVariable()
    {
        return systemVariable;
    }

    /**
     * Defaults: empty-record compression off, a default no-record message, the Normal template,
     * MaxRecords hidden as transient, and an applet size of 500 by 300.
     */
    public JetRptReportPanel() {
        compressIfNoRecord.set(false);
        noRecordTip.set("There is no record fetched.");


        templateName.setEditorType(JetProperty.COMBO_EDITOR);
        templateName.set("Normal");
        addPropertyToGroup("DataDriver","Others");
        addPropertyToGroup("CompressIfNoRecord","Others");
        addPropertyToGroup("NoRecordTip","Others");
        addPropertyToGroup("MaxRecords","Others");
        addPropertyToGroup("AppletWidth","Others");
        addPropertyToGroup("AppletHeight","Others");
        addPropertyToGroup("PageBackground","Others");
        addPropertyToGroup("BeforeRun","Others");
        addPropertyToGroup("AfterRun","Others");
        addPropertyToGroup("AfterInitParameter","Others");
        dataDriver.setCanChangeByOthers(false);

        removePropertyGroup("GroupLayout");
        maxRecords.setTransient(true);   // hide field
        appletWidth.set(500);
        appletHeight.set(300);
    }
   public String getPrefix()
   {
        return JResource.getLabel("Report") ;
   }

    public String getInstancePrefix() {
        return "Report";
    }

 // keys
    public boolean ieir() {
        int[] checksums = computeChecksums(false);
        if (checksums[0] != key.get()) {
            return false;
        }
        if (checksums[1] != restrict.get() && checksums[2] != restrict.get()) {
            return true;
        }
        return false;
    }

    /* derives checksums from the instance name, the user id and a fixed string */
    private final int[] computeChecksums(boolean isEval) {
        String name = getInstName();
        int[] cks = new int[3];
        cks[0] = 0;             // for name
        cks[1] = 0;
        int keyprime1 = isEval ? 1234567890 : 987654321;
        int keyprime2 = 237523281;

        String first = ReportEnv.getuid();
        String second = "examplesoft";

        int len = name.length();
        for (int i = 0; i < len; ++i) {
            cks[0] += name.charAt(i) * keyprime1;
            char t = name.charAt(i);
            if (first != null) {
                int lf = first.length();
                for (int k = 0; k < lf; ++k) {
                    char f = first.charAt(k);
                    cks[1] += (cks[1] + t + f) * t * f * keyprime2;
                }
            }
            int lfn = second.length();
            for (int k = 0; k < lfn; ++k) {
                char f = second.charAt(k);
                cks[2] += (cks[2] + t + f) * t * f * keyprime2;
            }
        }
        return cks;
    }

    public JetRptPagePanel getPage() {
        return page;
    }
    /**
     * Appends straight to the child list instead of going through super.add.
     */
    public void setPage(JetRptPagePanel page) {
        this.page = page;
        this.children.addElement(page);
    }
    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    public void clearLevel()
    {
        level=0;
    }

    /**
     * Only the exact value RELOAD_DATASOURCE prepares the data source and notifies listeners
     * before the bit is ORed in; any other value only ORs. If prepareDataSource throws, listeners
     * are not notified and the level stays unchanged.
     */
    public void setLevel(int lv) throws UserException {
        if (lv == JetRptReportPanel.RELOAD_DATASOURCE) {
            if (dataSource != null) {
                dataSource.prepareDataSource();
            }

            for (int i = 0; i < changeListeners.size(); i++) {
                ((JReportChangeListener) changeListeners.elementAt(i)).reportChanged(this);
            }
        }
        setLevelWithoutNotify(lv);

    }


    /**
     * Empties the naming table, then calls delete on each object the tree iterator returns for
     * this report.
     */
    public void clearMem() {
        namingTable.clear();
        TreeIterater it = new TreeIterater(this,true);

        JetObject jo = null;
        while ((jo = (JetObject) it.next()) != null) {
            jo.delete();
        }
    }

    public int getLevel()
    {
        return level;
    }

    Vector changeListeners = new Vector();


    public void setStandAlone(boolean standAlone) {
        this.standAlone=standAlone;
    }

    /**
     * Walks up from jobj itself, so a report passed in returns itself; returns null when no
     * ancestor is a report.
     */
    public static JetRptReportPanel getReportPanel(JetObject jobj) {
        JetObject obj=jobj;
        for(JetObject parent=jobj;parent!=null;parent=(JetObject)parent.getParent()){
            if(parent instanceof JetRptReportPanel){
                obj=parent;
                break;
            }
        }

       if (!(obj instanceof JetRptReportPanel)) return null;
       return (JetRptReportPanel)obj;
    }

    /**
     * The parent link is cleared first in every case. An attachable is dropped from its list and
     * detached; any other object is removed from the children. A removed template raises
     * RECREATE_DATASTREAM, as add does.
     */
    public JetObject remove(JetObject obj) {
        obj.setParent(null);
        if(obj instanceof JetAttachable){
            JetAttachable gl=(JetAttachable)obj;
            attachables.removeElement(gl);
            gl.setRefObj(null);
        }
        else  children.removeElement(obj);
        if (obj instanceof JRObjectTemplate) {
           try {
                setLevel(JetRptReportPanel.RECREATE_DATASTREAM);
           }catch (UserException ex) {
           }
        }
        return obj;
    }

    /**
     * Stores the name and user checksums, using ReportEnv.ie() to choose the multiplier. ie, ieir
     * and ir always recompute with isEval false.
     */
    public void beforeSave() {
        Object six = null;
        int[] cks = computeChecksums(
                ReportEnv.ie());
        key.set(cks[0]);
        restrict.set(cks[1]);
    }

  public void show(boolean visible){}
    /**
     * Only direct children that are geometry objects are returned; nested objects are not
     * searched.
     */
    public Vector getBodyObjects()
    {
        Vector ret = new Vector();
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptGeometryObject) {
                ret.addElement(child);
            }
        }
        return ret;
    }

    /**
     * Keeps only the group headers and footers, in the order getSections produces.
     */
    public Vector getGroupSecsVec()
    {
        Vector vec =new Vector();
        Vector sections =getSections();
        int count =sections.size();
        for(int i=0;i<count;i++)
        {
            Object o = sections.elementAt(i);
            if (o instanceof JetRptGroupFooterPanel ||
                    o instanceof JetRptGroupHeaderPanel)
               vec.addElement(o);
        }
        return vec;
    }


    public int getRefCount()
    {
        return refCount;
    }

  public Vector getSections()
  {
    Vector ret=new Vector();
    getSections(this, ret);
    return ret;
  }


  /**
   * For each container, adds its headers first, then walks its children in order, recursing into
   * break containers and adding detail panels, then adds its footers. For example, children [H, G,
   * D, F], where G holds header GH and footer GF, give H, GH, GF, D, F.
   */
  private static void getSections(JetRptBreakContainer container,
                                 Vector vec)
  {

    Vector panels=container.getChildren();
    Object obj=null;
    int count=panels.size();

    for(int i=0;i<count;i++)
    {
      obj=panels.elementAt(i);
      if(obj instanceof JetRptHeaderPanel) vec.addElement(obj);
    }


   for (int i = 0; i < count; i++) {
       obj = panels.elementAt(i);
       if (obj instanceof JetRptBreakContainer) 
                  getSections((JetRptBreakContainer) obj, vec);
        else if (obj instanceof JetRptDetailPanel)  vec.addElement(obj);
   }

   for(int i=0;i<count;i++)
    {
      obj=panels.elementAt(i);
      if(obj instanceof JetRptFooterPanel) vec.addElement(obj);
    }

 }

  /**
   * Bits accumulate across calls until clearLevel resets them to 0.
   */
  public void setLevelWithoutNotify(int lv)
    {
        level |= lv;
    }

    public void refer()
    {
        refCount++;
    }


    /**
     * Writes four lines per parameter, in Hashtable enumeration order, which is not defined.
     * Returns false without creating the file when there are no parameters. The data source must
     * be set.
     */
    public boolean saveParamDesc(String paramFileName) throws IOException ,UserException{
        Hashtable params=dataSource.prepareParameter();

        if (params == null || params.size()==0) return false;
        FileOutputStream os = new FileOutputStream(
                paramFileName);
        PrintWriter out = new PrintWriter(os);
        Enumeration enum1 = params.elements();

        while (enum1.hasMoreElements()) {
            JetRptParameter param = (JetRptParameter) enum1.nextElement();
            out.println("Name:" + param.name.get());
            out.println("PromptText:" + param.promptText.get());
            out.println("Type:" + param.type.get());
            out.println("Value:" + param.value.get());
        }
        out.close();
        os.close();
        return true;
    }

    /**
     * Returns true when the stored restrict value differs from the user checksum.
     */
    public boolean ir() {
      int cks[] = computeChecksums(false);
        if (cks[1] == restrict.get()) {
           return false;
        }

      return true;
    }
    public void setNamingTable(Hashtable namingTable) {
        this.namingTable = namingTable;
    }

    public Hashtable getNamingTable() {
        return namingTable;
    }

    public JetURLCommand beforeRun = new JetURLCommand(this,"BeforeRun");
    public JetURLCommand afterRun = new JetURLCommand(this,"AfterRun");
    public JetURLCommand afterInitParameter = new JetURLCommand(this,"AfterInitParameter");
    /**
     * The page background defaults to white.
     */
    public JetColor background =new JetColor(this,"PageBackground",Color.white,true);
}
