/*
 * Shares report output between engines that build pages and readers that consume them. Engines are
 * registered first, and each report root (the main report, or a subreport loaded on demand) gets
 * its templates indexed in walk order. setDbBuffer then adds one data buffer per engine and, on
 * its first call, creates the main data stream and its first page and wakes a reader blocked in
 * getDataStream. Engines add sections with append and start new pages with breakPage, and finish
 * or fault marks the run finished and wakes a waiter. Methods that only make sense for a remote
 * stream throw RuntimeException here.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.ie.PJFWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextObject;
import jet.udo.JRGroupListener;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.RandomInputable;
import jet.util.TreeIterater;

import timer.Clocker;

/**
 * JCommunicator the data stream sharing object, implemented synchronization.
 */
public class JCommunicator
    implements Communicator {
  /**
   * Counts pages announced through nextPage and fault, starting at 1, so getPageNum reports
   * pageNumber - 1; isEngineFinished compares it with nextPageNum.
   */
  private int pageNumber = 1;
  /**
   * Set by finish and fault, reset by clear; isEngineFinished reports it only once readers have
   * caught up with the pages produced.
   */
  private boolean finished = false;
  /**
   * Stays null until the first setDbBuffer, fault or clear, and getDataStream keeps waiting while
   * it is null.
   */
  private JDataStream dataStream;
  private DSPage currentPage;
  /**
   * The reverse (object to index) map of the engine whose stream was created last.
   */
  private Hashtable templateIndex;
  /**
   * Keyed by template object: holds the per-template creator chosen in collectTemplates, such as a
   * text, field, cross-tab or UDO result creator.
   */
  private Hashtable creators = new Hashtable(3);
  private Hashtable renders = new Hashtable(3);
  private TreeIterater treeWalker = new TreeIterater();
  /**
   * Maps an enclosing group panel to the listeners (UDO group listeners and cross-tab creators)
   * found under it.
   */
  Hashtable groupVectors = new Hashtable(3);
  int groupCounter = 0;

  /**
   * Next number handed to the page factory; isEngineFinished sets it to -1 once the run has
   * finished and the page count is settled.
   */
  private int nextPageNum = 1;
  /** contains dps headerInfos, length equals engines length */
  private Vector headerInfos = new Vector(3);
  /**
   * Holds one buffer per engine, in engine order; setDbBuffer adds only while there are fewer
   * buffers than engineCount.
   */
  private Vector dbBuffers = new Vector(3);
  /** contains the templateMap of every engine,element:Hashtable(index->obj) */
  private Vector templateMaps = new Vector(3);
  /** contains the indexMap of every engine,element:Hashtable(obj->index) */
  private Vector indexMaps = new Vector(3);

  private int resolution = Unit.getResolution();

  /**
   * Built on the first call to getAllGroupBranch and reused after that.
   */
  private DSLeafGroup[][] allGroupBranches;
  CommFinder commFinder = new CommFinder();
  private Vector dataStreams = new Vector(3);
  private Vector engines = new Vector(3);
  private Vector subRoots = new Vector(3);
  /**
   * Maps a subreport name to its position in engines, which is also its position in templateMaps
   * and indexMaps.
   */
  private Hashtable subReportIndices = new Hashtable(10);
  /**
   * Counts engines added through addReportEngine and getSubReport; it is used as the index of a
   * newly loaded subreport.
   */
  private int engineCount = 0;
  /**
   * Cleared only by fault, so isSuccess reports whether the run faulted.
   */
  private boolean success = true;

  /**
   * The template's "Report" property names the subreport, and that name must already have been
   * registered by getSubReport(String).
   */
  public int getSubIdx(DSTemplatible template) {
    String reportName = (String)template.getPropertyByName(
        "Report").getObject();
    return subIndex(reportName);
  }

  Object getCreator(JRObjectTemplate template) {
    return creators.get(template);
  }

  public Hashtable getTemplates(int i) {
    return (Hashtable)templateMaps.elementAt(i);
  }

  public InputStream getBlob(int blobNum, int textIdx, long offset) {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  public RandomInputable getContent() {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  /**
   * The engine's position in engines becomes its report index, and engineCount limits how many
   * buffers setDbBuffer adds.
   */
  public void addReportEngine(JReportEngine engine) {
    engines.addElement(engine);
    engineCount++;
  }

  /**
   * Walks the tree depth-first and gives each DSTemplatible a consecutive short index, filling the
   * forward and reverse maps together. Example: a field, then a type-36 object with two dynamic
   * templates, get 0, 1, 2 and 3.
   */
  private void collectTemplates(JetRptReportPanel root) {
    treeWalker.reset(root, false);
    JetObject obj;
    short index = 0;
    Hashtable templateMap = new Hashtable(), indexMap = new Hashtable();
    int groupIdx = 0;
    while ( (obj = (JetObject)treeWalker.next()) != null) {
      if (obj instanceof DSTemplatible) {
        templateMap.put(new Short(index), obj);
        indexMap.put(obj, new Short(index));
        ++index;
        if ( ((DSTemplatible)obj).getObjectType() == 36) {
          // The object's own children are not walked; its dynamic templates are indexed right
          // after it instead.
          treeWalker.skipBranch();
          JTextObjCreater textCreator = new JTextObjCreater();
          creators.put(obj, textCreator);
          textCreator.textObject = (JetRptTextObject)obj;
          HashVector dynRptObjs = textCreator.getDynTemplates();
          for (int i = 0; i < dynRptObjs.size(); i++) {
            obj = (JetObject)
                dynRptObjs.get(dynRptObjs.elementAt(i));
            templateMap.put(new Short(index), obj);
            indexMap.put(obj, new Short(index));
            ++index;
          }
        }
        else if ( (((DSTemplatible)obj).getObjectType() &
                   0x100) != 0) { // field is ok
          JFieldCreater fieldCreator = new JFieldCreater( (JetRptField)obj);
          creators.put(obj, fieldCreator);
        }
        // Templates with bit 0x1000 are set up from the UDO registry, and their creator and
        // optional render are built by reflection. Any exception only logs a warning in debug
        // mode, and the template is left without a creator.
        if ( (((DSTemplatible)obj).getObjectType() &
              0x1000) != 0) {
          try {
            JRObjectTemplate udoObj = (JRObjectTemplate)obj;
            String udoName = udoObj.getUDOName();
            UDODesc udoDesc = UDOManager.getUDO(udoName);
            udoObj.nameToProperty("UDOResultName").set(udoDesc.getResultObject());
            udoObj.nameToProperty("UDORenderName").set(udoDesc.getRenderObject());
            JRObjectResultCreator create = (JRObjectResultCreator)
                Class.forName(udoDesc.getJRObjectResultCreator()).newInstance();
            // Creators that listen to groups are also registered with the enclosing group panel.
            if (udoObj.isGroupListener()) {
              getGroupVector( (JRObjectTemplate) obj).addElement(
                  (JRGroupListener)create);
            }
            if (udoObj.isGetPreferredSizeFromRender())
              renders.put(obj, Class.forName(udoDesc.getRenderObject()).
                          newInstance());
            creators.put(obj, create);
          }
          catch (Exception e) {
            if (JDebug.DEBUG) {
              JDebug.WARNING(e);
            }
          }
        }
        else if (obj instanceof JetRptCTCrossTab) {
          Vector glis = getGroupVector( (JRObjectTemplate) obj);
          JCrossTabCreater create = new JCrossTabCreater( (JetRptCTCrossTab)obj);
          glis.addElement(create);
          creators.put(obj, create);
        }
      }
      else if (obj instanceof JetRptGroupPanel) {
        Vector children = ( (JetRptGroupPanel)obj).getChildren();
        for (int i = 0; i < children.size(); i++) {
          Object child = children.elementAt(i);
          if (child instanceof JetRptGroupHeaderPanel)
            ( (JetRptGroupHeaderPanel)child).groupNumber.set(groupIdx);
          else if (child instanceof JetRptGroupFooterPanel)
            ( (JetRptGroupFooterPanel)child).groupNumber.set(groupIdx);
        }
        groupIdx++;
      }

    }
    // The maps are appended, so their position matches the order in which report roots were
    // collected.
    templateMaps.addElement(templateMap);
    indexMaps.addElement(indexMap);
  }

  /**
   * Creates the listener vector for a group on first use and returns the same vector afterwards.
   */
  private Vector getGroupVector(JRObjectTemplate template) {
    JetRptGroupPanel group = getGroup(template);
    Vector glis = (Vector)groupVectors.get(group);
    if (glis == null) {
      glis = new Vector(3);
      groupVectors.put(group, glis);
    }
    return glis;
  }

  /**
   * The first request for a name loads the report from a file under the last engine's universe
   * path and gives it that universe. It also adds a JSubReportEngine and indexes its templates.
   * Later requests return the panel already loaded.
   */
  public JetRptReportPanel getSubReport(String sname) throws
      ReadFailureException {
    JetRptReportPanel subroot;
    Integer i = (Integer)subReportIndices.get(sname);
    if (i == null) {
      JEngineInitializer lastEng = (JReportEngine)engines.lastElement();
      Clocker clocker = new Clocker();
      File file = new File(lastEng.universe.getFilePath() + sname);
      ReportLoader loader = new ReportLoader(file.getParent(), file.getName());
      subroot = (JetRptReportPanel)loader.loadNoInit();
      subroot.getDataSource().setUniverse(lastEng.universe);
      JetObject.afterNewTree(subroot);
      clocker.output("Load subreport : " + file);
      JSubReportEngine se = new JSubReportEngine(lastEng.universe, subroot,
                                                 this);
      engines.addElement(se);
      // With only a main engine (engineCount 1), the first subreport is stored under index 1,
      // matching its position in engines, and engineCount becomes 2.
      subReportIndices.put(sname, new Integer(engineCount++));
      collectTemplates(subroot);
    }
    else {
      subroot = ( (JReportEngine)engines.elementAt(i.intValue())).reportPanel;
    }
    return subroot;
  }

  /**
   *
   * @param i int
   * @return JetRptReportPanel
   */
  public JetRptReportPanel getSubReport(int i) {
    return ( (JReportEngine)engines.elementAt(i)).reportPanel;
  }

  public int subIndex(String i) {
    return ( (Integer)subReportIndices.get(i)).intValue();
  }

  public FindResult findNext(String groupBy, int groupNo, boolean amend,
                             boolean regard) {
    return commFinder.findNext(this, groupBy, groupNo, amend, regard);
  }

  /**
   * setResolution
   *
   * @param resolution int
   */
  public void setResolution(int resolution) {
    this.resolution = resolution;
  }

  /**
   * getResolution
   *
   * @return int
   */
  public int getResolution() {
    return this.resolution;
  }

  public InputStream getRecordBlock(int i, int j) {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  public DSLeafGroup getGroupBranch(int i, int j) {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  /**
   * saveTo
   */
  public void saveTo(String filepath) throws IOException {
    // Writes this communicator's content to the given path through PJFWriter.
    new PJFWriter(filepath, this).write();
  }

  public JReportEngine getReportEngine(int i) {
    return (JReportEngine)engines.elementAt(i);
  }

  public int getPageNum() {
    return pageNumber - 1;
  }

  /**
   * Polls in 500 ms waits until the main stream exists, then returns the stream at index i.
   */
  public DSDataStreamable getDataStream(int i) {
    while (dataStream == null) {
      synchronized (this) {
        try {
          wait(500);
        }
        catch (Exception ex) {
        }
        try {
          // Passes the wakeup on, because setDbBuffer and finish each wake only one waiting
          // thread.
          notify();
        }
        catch (Exception ex1) {
        }
      }
    }
    return (DSDataStreamable)dataStreams.elementAt(i);
  }

  public FindResult findPrev(String groupBy, int groupNo, boolean amend,
                             boolean regard) {
    return commFinder.findPrev(this, groupBy, groupNo, amend, regard);
  }

  /**
   * Marks a run that has not finished as failed but still leaves a stream with a page, header info
   * and an index map, then sets finished. Readers blocked in getDataStream therefore return instead of waiting
   * forever.
   */
  public void fault() {
    try {
      if (finished)
        return;
      success = false;
      if (dataStream == null) {
        dataStream = new JNullStream(this);
        dataStreams.addElement(dataStream);
      }
      else {
        // An existing stream gets one more page, numbered 1.
        dataStream.addPage(new DSPage(dataStream, 1));
      }
      addHeaderInfo( ( (JReportEngine)engines.lastElement()).reportPanel);
      templateIndex = (Hashtable)indexMaps.lastElement();
      pageNumber++;
      synchronized (this) {
        finished = true;
        notify();
      }
    }
    catch (Throwable e) {

    }
  }

  public DSPage getDrillDownPage(int ctNumber, int ctRow, int ctColumn,
                                 short style) {
    return commFinder.getDrillDownPage(this, ctNumber, ctRow, ctColumn, style);
  }

  public DSPage getDrillDownPage(int ctNumber, int ctRow, int ctColumn,
                                 short style, int subIdx, String groupBy,
                                 String groupValue) {
    return commFinder.getDrillDownPage(this, ctNumber, ctRow, ctColumn, style,
                                       subIdx, groupBy, groupValue);
  }

  /**
   * Hands the current page to the stream and takes a new one from its factory. The stream must
   * already exist, so this needs setDbBuffer first.
   */
  public void breakPage() {
    dataStream.addPage(currentPage);
    currentPage = dataStream.pageFactory.obtainPage(dataStream, nextPageNum++);
  }

  /**
   * Climbs the parents until a JetRptGroupPanel is met, and returns null if the root is reached
   * first.
   */
  static JetRptGroupPanel getGroup(JRObjectTemplate obj) {
    JetObject parent = obj;
    Object result = null;
    while ( (result = parent.getParent()) != null &&
           (!(result instanceof JetRptGroupPanel))) {
      parent = (JetObject)result;
    }
    return (JetRptGroupPanel)result;
  }

  /**
   * Returns null at once, instead of waiting, while the main stream does not exist.
   */
  public DSDataStreamable getDataStreamNoLock(int i) {
    if (dataStream == null) {
      return null;
    }
    return (DSDataStreamable)dataStreams.elementAt(i);
  }

  /**
   * getCurrentPage
   *
   * @return DSPage
   */
  DSPage getCurrentPage() {
    return currentPage;
  }

  /**
   * Reports finished only when pageNumber has reached nextPageNum - 1. Example: pages 1 to 5
   * obtained give nextPageNum 6, so pageNumber must be at least 5. On the first finished call
   * pageNumber becomes 5 and nextPageNum becomes -1, after which the check always passes.
   */
  public boolean isEngineFinished() {
    if (pageNumber >= nextPageNum - 1) {
      if (finished && nextPageNum != -1) {
        pageNumber = nextPageNum - 1;
        nextPageNum = -1;
      }
      return finished;
    }
    else
      return false;
  }

  /**
   * Clears the temporary data of this run.
   */
  public void clearMem() {
    // Releases the stream, every buffer and every engine with its panel. The universe is freed
    // once, through engine 0, because subreport engines are given the same universe. dbBuffers and
    // engines become null, so most methods cannot be used afterwards, and any Throwable is
    // swallowed.
    try {
      if (dataStream != null) {
        dataStream.clearMem();
        dataStream = null;
      }
      currentPage = null;
      treeWalker.reset(null, false);
      headerInfos.removeAllElements();
      if (dbBuffers != null) {
        for (int i = 0; i < dbBuffers.size(); i++) {
          ( (DbBuffer)dbBuffers.elementAt(i)).clearMem();
        }
        dbBuffers.removeAllElements();
        dbBuffers = null;
      }
      if (engines != null) {
        for (int i = 0; i < engines.size(); i++) {
          JReportEngine eng = (JReportEngine)engines.elementAt(i);
          eng.clearMem();
          eng.reportPanel.free();
          if (i == 0)
            eng.universe.free();
        }
        engines.removeAllElements();
        engines = null;
      }
      templateMaps.removeAllElements();
      indexMaps.removeAllElements();
      creators.clear();
      renders.clear();
      groupVectors.clear();
    }
    catch (Throwable e) {

    }
  }

  /**
   * The stream is saved before finished is set, and the buffers are finished before one waiting
   * thread is woken.
   */
  synchronized public void finish() {
    currentPage = null;
    // the pages go to the stream's file before anyone sees the run finished and saves it
    try {
      if (dataStream != null)
        dataStream.maxSaving();
    }
    catch (IOException e) {
      JDebug.WARNING(e);
    }
    finished = true;
    int len = dbBuffers.size();
    for (int i = 0; i < len; i++) {
      ( (DbBuffer)dbBuffers.elementAt(i)).finish();
    }
    try {
      notify();
    }
    catch (Exception e) {
    }
  }

  /**
   *
   * @param i int
   * @return JetRptReportPanel
   */
  public JetRptReportPanel getReportPanel(int i) {
    return ( (JReportEngine)engines.elementAt(i)).reportPanel;
  }

  /**
   * addSubRoot
   *
   * @param idx int
   * @param root Object
   */
  void addSubRoot(int idx, Object root) {
    // idx starts at 1, and a new list is created only when idx is one past the last list. Example:
    // the first call with idx 1 creates subRoots[0].
    if (subRoots.size() == idx - 1)
      subRoots.addElement(new Vector(10));
    ( (Vector)subRoots.elementAt(idx - 1)).addElement(root);
  }

  /**
   * reportCount
   *
   * @return int
   */
  public int reportCount() {
    return engines.size();
  }

  public InputStream getIndexColumn(DbColDesc col) {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  public InputStream getIndexColumn(int colIdx) {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  /**
   *
   * @param reportIndex int
   * @return DSLeafGroup[][]
   */
  public DSLeafGroup[][] getAllGroupBranch(int reportIndex) {
    // Always built from engine 0's buffer, whatever reportIndex is, and cached after the first
    // call.
    if (allGroupBranches == null) { //1st time
      Vector dsGroups = new Vector(5);
      Group root = getReportEngine(0).getDataBuffer().getRoot();
      GroupModel gm = root.getGroupModel();
      //-- 收集群模型
      do {
        // Adds one DSGroupModel per group level, with the preprocess column's index, or -1 and a
        // null group-by when there is none.
        DbColDesc col = gm.getPreprocess();
        DSGroupModel dsGm = new DSGroupModel(new int[] {},
                                             (col == null) ? -1 :
                                             col.getColIndex());
        dsGm.setGroupBy( (col == null) ? null : col.getColName());
        dsGroups.addElement(dsGm);
      }
      while ( (gm = gm.nextGroupModel()) != null);
      //-- 收集每个同层的分组模型
      int levelCount = dsGroups.size();
      Vector[] levels = new Vector[levelCount];
      for (int i = 0; i < levelCount; i++)
        levels[i] = new Vector();
      TreeIterater it = new TreeIterater();
      it.reset(root, false);
      Group g;
      // Puts every group of the tree into a bucket by its level index, keeping walk order within a
      // level.
      while ( (g = (Group)it.next()) != null) {
        levels[g.getGroupModel().getGroupIndex()].addElement(g);
      }
      Vector levelGroups;
      Hashtable map = new Hashtable();
      allGroupBranches = new DSLeafGroup[levelCount][];
      // Levels are built from 0 upward, and each group's DSLeafGroup is looked up by its Group, so
      // a parent on an earlier level is already in the map.
      for (int i = 0; i < levelCount; i++) {
        DSGroupModel dsGM = (DSGroupModel)dsGroups.elementAt(i);
        levelGroups = levels[i];
        int count = levelGroups.size();
        allGroupBranches[i] = new DSLeafGroup[count];
        for (int j = 0; j < count; j++) {
          //get Group and push it into DSLeafGroup
          g = (Group)levelGroups.elementAt(j);
          DSLeafGroup dsG =
              new DSLeafGroup(0, dsGM, g.getGroupName());
          if (g.getParent() != null)
            dsG.setParent( (DSLeafGroup)map.get(g.getParent()));
          map.put(g, dsG);
          allGroupBranches[i][j] = dsG;
        }
      }
    }
    return allGroupBranches;
  }

  public DSPage getPage(int index) {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  /**
   * Returns 1 while there is no current page.
   */
  int currentPageNum() {
    if (currentPage == null) {
      return 1;
    }
    return currentPage.getPageNum();
  }

  public ReportHeaderInfo getHeaderInfo(int index) {
    return (ReportHeaderInfo)headerInfos.elementAt(index);
  }

  public DbBuffer getDbBuffer(int index) {
    return (DbBuffer)dbBuffers.elementAt(index);
  }

  /**
   * While fewer buffers than engines exist, the call adds one. With fetch, the first buffer is
   * kept as given; otherwise a new buffer is built over a cloned record model. Later buffers also
   * clone the group list so grouping is kept apart, and get page count 4 when engineCount is above
   * 0. Example: with engineCount 2, the third call adds nothing.
   */
  public void setDbBuffer(DbBuffer buffer, boolean fetch) {
    boolean sub = dbBuffers.size() >= engineCount ? false : true;
    if (sub) {
      DbRecordModel model = (DbRecordModel)buffer.getRecordModel().clone();
      if (dbBuffers.size() != 0) { //只复制群模型信息，公共数据不需要
        LeafGroupList list = (LeafGroupList)model.getGroupable();
        model.setGroupable((LeafGroupList)list.clone());
      }
      if (dbBuffers.size() != 0 || !fetch) {
        buffer = new DbBuffer(model);
        buffer.setNeedWaitFetch(false);
        if (engineCount > 0)
          buffer.setPageCount(4);
      }
      dbBuffers.addElement(buffer);
    }
    JetRptReportPanel root = ( (JReportEngine)engines.lastElement()).reportPanel;
    // The first call builds header info and templates for the last engine, the stream and page 1,
    // then wakes a reader in getDataStream.
    if (dataStream == null) {
      addHeaderInfo(root);
      dataStream = new JDataStream(this);
      dataStreams.addElement(dataStream);
      currentPage = dataStream.pageFactory.obtainPage(dataStream, nextPageNum++);
      templateIndex = (Hashtable)indexMaps.lastElement();
      synchronized (this) {
        try {
          notify();
        }
        catch (Exception ex) {
        }
      }
    }
    else if (sub)
      dataStreams.addElement(new
                             JSubStream(this, engines.size() - 1));
  }

  /**
   *
   * @param idx int
   * @return Vector object
   */
  public Vector getSubRoots(int idx) {
    // idx starts at 1, as in addSubRoot.
    return (Vector)subRoots.elementAt(idx - 1);
  }

  /**
   * Returns the label the switch gives for a panel tag, or "error type:" followed by the tag.
   */
  String dump(int tag) {
    String t = null;
    switch (tag) {
      case 513:
        t = "report header panel";
        break;
      case 514:
        t = "page header panel";
        break;
      case 515:
        t = "group header panel";
        break;
      case 516:
        t = "report footer panel";
        break;
      case 517:
        t = "page footer panel";
        break;
      case 518:
        t = "group footer panel";
        break;
      case 519:
        t = "detail panel";
        break;
      default:
        t = "error type:" + tag;

    }
    return t;
  }

  /**
   *
   * @param textObj JetRptTextObject
   * @return JTextObjCreater
   */
  JTextObjCreater getTextObjCreater(JetRptTextObject textObj) {
    return (JTextObjCreater)creators.get(textObj);
  }

  /**
   * Resets this communicator to the main engine and its first DbBuffer.
   */
  synchronized void clear() {
    //清空除了DbBuffer(1)和JReportEngine(1)以外数据.
    dataStream.clearMem();
    // The old stream has just released its memory, so dataStream must be non-null when clear is
    // called.
    dataStream = null;
    pageNumber = 1;
    nextPageNum = 1;
    finished = false;
    // Engine 0 is taken before engines is emptied and is added back, so it is again at index 0
    // with engineCount 1.
    JReportEngine jrEngine = getReportEngine(0);
    dataStreams.removeAllElements();
    engines.removeAllElements();
    subRoots.removeAllElements();
    subReportIndices.clear();
    engineCount = 0;
    headerInfos.removeAllElements();
    templateMaps.removeAllElements();
    indexMaps.removeAllElements();
    groupVectors.clear();

    //添加主引擎控件集合、版头信息集合、数据流DataStream
    addReportEngine(jrEngine);
    // Rebuilds header info and the template maps for the main report. creators and renders are not
    // cleared, and templates walked again replace their own entries.
    addHeaderInfo(jrEngine.reportPanel);
    dataStream = new JDataStream(this);
    dataStreams.addElement(dataStream);
    currentPage = dataStream.pageFactory.obtainPage(dataStream, nextPageNum++);

    int dbSize = dbBuffers.size(); //DbBuffers的数目应该等于主引擎＋子引擎总数
    for (int i = 1; i < dbSize; i++) {
      ( (DbBuffer)dbBuffers.elementAt(i)).clearMem();
    }
    // Only the first buffer is kept, so with engineCount 1 the next setDbBuffer adds none until
    // subreports raise engineCount.
    dbBuffers.setSize(1);

  }

  /**
   *
   * @param obj JRObjectTemplate
   * @return JRObjectRender
   */
  JRObjectRender getRender(JRObjectTemplate obj) {
    return (JRObjectRender)renders.get(obj);
  }

  public InputStream getIndexPages(DbValue v) {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  /**
   * Stamps each result with its template's index, skipping DSReference entries and results whose
   * template is not in map. A type-33 result with children switches to the map of the subreport
   * named by its template and recurses with root2 false. A non-container result gets map's entry
   * directly.
   */
  private void setTemplateIndices(Hashtable map, JRObjectResult root,
                                  boolean root2) {
    if (root instanceof Containable) {
      TreeIterater iter = new TreeIterater( (Containable)root, false, root2);
      JRObjectResult object;
      while ( (object = (JRObjectResult)iter.next()) != null) {
        if (object instanceof DSReference)
          continue;
        Short idx = (Short)map.get(object.getTemplate());
        if (idx == null) {
          continue;
        }

        object.setTemplateIndex(idx);
        // sub report results use the index map of their own engine
        if ( (object.getObjectType() == 33) &&
            ( (Containable)object).getChildren().size() != 0) {
          iter.skipBranch();
          Hashtable indexMap = (Hashtable)indexMaps.elementAt(getSubIdx(object.
              getTemplate()));
          setTemplateIndices(indexMap, object, false);
        }
      }
    }
    else {
      root.setTemplateIndex( (Short)map.get(root.getTemplate()));
    }
  }

  /**
   * append the section, walk around the section to set template index, append the section to current page.
   * @param section DSSection
   */
  synchronized public void append(JRObjectResult section) {
    // Sections attach to the current page, and their indices come from the first index map, which
    // belongs to the main engine.
    currentPage.getChildren().addElement(section);
    section.setParent(currentPage);
    if (section instanceof DSSection) {
      ( (DSSection)section).setDataStream(dataStream);
    }

    setTemplateIndices( (Hashtable)indexMaps.firstElement(), section, true);
  }

  /**
   * Each call announces one more page to readers through getPageNum and isEngineFinished.
   */
  void nextPage() {
    pageNumber++;
  }

  /**
   * @param root JetRptReportPanel
   */
  private void addHeaderInfo(JetRptReportPanel root) {
    // The ie flag is set when either the environment or the report asks for it. Templates are
    // collected last, so headerInfos and templateMaps grow in step.
    ReportHeaderInfo headerInfo = new ReportHeaderInfo();
      if(ReportEnv.ie() || root.ie())
    	  headerInfo.setie(1);
    headerInfo.background = root.background.get();
    JetRptPagePanel pagePanel = root.getPage();
    headerInfo.setPaperArea(pagePanel.getUnitBounds());
    headerInfo.setPrintableArea(pagePanel.getUnitClientBounds());
    headerInfos.addElement(headerInfo);
    collectTemplates(root);
  }

  /**
   * Stays true unless fault ran before the run finished.
   */
  public boolean isSuccess() {
    return success;
  }

}
