/*
 * Shows one report page at a time: it takes page objects from a DataStream obtained through a
 * Communicator and turns each one into a render component inside the inner viewerClient container.
 * Every navigation method changes curPageNumber and then runs the same steps: killThread stops any
 * page build in progress, clear recycles and removes the old components, and runThread calls run
 * on a new thread or in the caller's thread. run fetches the data stream when needed and sizes the
 * client area, and addChild builds the sections and the shapes attached to them, then sets status.
 * paint draws the background, optional margin marks, containers and shapes in a fixed layer order,
 * and finishes with an XOR selection overlay. A mouse drag collects fields into selectedFields,
 * Ctrl+C copies their text as tab-separated rows, and drill-down requests are passed to a
 * JetRptDrillDown when one is set.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.JDebug;
import guitools.toolkit.TComponent;
import guitools.toolkit.TContainer;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import jet.JViewResource;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;

/**
 * This is the viewer component that shows the pages of a report.
 * <p/>
 * The viewer can render pages either in its own thread or in the caller's
 * thread (see {@link #setUsingThread(boolean)}). Pages can be controlled
 * with {@link #gotoPage(int)}, {@link #toPage(int)}, {@link #firstPage()},
 * {@link #prevPage()}, {@link #nextPage()} and {@link #lastPage()}.
 */
public class JReportViewer extends TContainer implements Runnable, ChartDrillDownImplementor {

    /**
     * Constant of the abort status.
     */
    public static final int STATUS_ERROR = -1;
    /**
     * Constant of the pending status.
     */
    public static final int STATUS_PENDING = 0;
    /**
     * Constant of running status.
     */
    public static final int STATUS_RUNNING = 1;
    /**
     * Constant of stop status.
     */
    public static final int STATUS_STOP = 2;
    /**
     * Constant of OK status.
     */
    public static final int STATUS_OK = 4;
    /**
     * Current status
     */
    protected int status = STATUS_PENDING;
    /**
     * The data stream for the DataStream to viewer
     */
    protected DataStream dataStream = null;
    /**
     * The communicator for the DataStream
     */
    protected Communicator comm = null;
    /**
     * Current page number
     */
    protected int curPageNumber = 1;
    /**
     * Viewer client
     */
    protected TContainer viewerClient = new TContainer();
    /**
     * Worker that runs run() when usingThread is true; it is null before the first threaded load
     * and again after killThread has joined it.
     */
    protected Thread thread = null;
    /**
     * Receives drill-down cards; while it is null, both drillDown and drilldownInChart do nothing.
     */
    protected JetRptDrillDown drillDownImplement = null;
    /** if true ,terminate the thread. */
    private volatile boolean stopRequested = false;
    /** Draw margin in the viewer(white paper) */
    private boolean showMargin;

    /**
     * runThread reads this to choose between a new thread and an inline call to run(); the default
     * is true.
     */
    boolean usingThread = true;


    /**
     * Resolution passed to Unit.convertUnitToPixel; run reloads the stream and geometry whenever
     * the communicator's resolution differs from this value, then overwrites it.
     */
    protected int res;
    protected String groupby = "";

    /**
     * True from a left-button press until clearSelection; drag handling and the selection erase in
     * clear() both depend on it.
     */
    boolean selecting = false;
    /**
     * The rectangle last drawn in XOR mode, in component coordinates; drawing the same rectangle
     * again erases it, so each change pairs an erase with a draw.
     */
    Rectangle selectionRect = null;
    /**
     * The press point that anchors the drag rectangle.
     */
    Point sp = null;

    /**
     * Fields under the current selection, kept sorted by top y and then x by
     * collectSelectedFields, and rebuilt on every drag event.
     */
    Vector selectedFields = null;

    /**
     * Render classes are loaded by name on first use and cached in these statics; the class is the
     * argument passed to ViewerRecycler.getObject.
     */
    private static Class fieldRenderClass;
    private static Class gtBoxRenderClass;
    private static Class lineRenderClass;
    private static Class roundBoxRenderClass;
    private static Class arcRenderClass;
    private static Class ovalRenderClass;
    private static Class crossTabRenderClass;
    private static Class subReportRenderClass;
    private static Class textRenderClass;
    private static Class chartPlatformRenderClass;
    private static Class chartCoordinatePaperRenderClass;
    private static Class chartLegendRenderClass;
    private static Class chartLabelRenderClass;
    private static Class mediaFieldRenderClass;
    private static Class pictureRenderClass;
    private static Class containerRenderClass;

    /**
     * It is used for getting the current page number for other application.
     * @return current report page number.
     */
    public int getCurrentPageNumber() {
        return curPageNumber;
    }

    /**
     * This method is used for initializing data when the viewer first loads.
     * @param x the left coordinates of viewer client
     * @param y integer the top coordinates of viewer client.
     * @param width the width of the viewer.
     * @param height the height of the viewer.
     */
    public void firstViewReport(int x, int y, int width, int height) {
        // Always restarts at page 1, and x and y are not used. setSize runs before the load, and
        // run may resize the viewer to the page area when it loads a data stream.
        curPageNumber = 1;
        setSize(width, height);
        runThread();
    }

    /**
     * This method is used for terminal the thread.
     * It waits for the running thread to stop and sets the stop status.
     */
    public synchronized void killThread() {
        // Stopping is cooperative: addChild checks the flag before each object, and join blocks
        // the caller until run has returned.
        if (thread != null) {
            stopRequested = true;
            try {
                thread.join();
            }
            catch (InterruptedException e) {
                if (JDebug.DEBUG) {
                    JDebug.WARNING(e);
                }
            }
            // Resets so the next runThread starts with a clear flag; the reference is dropped even
            // when join was interrupted.
            thread = null;
            stopRequested = false;
        }
        // Set even when no thread existed; runThread sets STATUS_RUNNING again on the next load.
        status = STATUS_STOP;
    }

    /**
     * It is used for go to a specified page.
     * @param curPageNumber the specified page number.
     * @return <code>boolean</code> the operation is success.
     */
    public boolean gotoPage(int curPageNumber) {
        // Only the upper bound is tested here; toPage clamps at both ends. With 10 pages,
        // gotoPage(11) returns false and changes nothing, while gotoPage(4) from page 2 reloads.
        if (curPageNumber <= getTotalPageNumber()) { //the page valid
            // Asking for the page already shown returns false without reloading.
            if (this.curPageNumber != curPageNumber) {
                this.curPageNumber = curPageNumber;
                killThread();
                clear();
                runThread();
                return true;
            }
        }
        return false;
    }

    /**
     * It is used for go to a specified page, if the page is invalid, automatically
     * move to the first page or the last page.
     * @param curPageNumber the specified page number.
     * @return the new page number.
     */
    public int toPage(int curPageNumber) {
        // Example with 10 pages, starting on page 3: toPage(15) loads 10, toPage(0) loads 1 and
        // toPage(7) loads 7. A request that differs from the current page always reloads, even
        // when clamping lands back on the current page.
        if (this.curPageNumber != curPageNumber) {
            if (curPageNumber > getTotalPageNumber()) {
                this.curPageNumber = getTotalPageNumber();
            }
            else if (curPageNumber < 1) {
                this.curPageNumber = 1;
            }
            else {
                this.curPageNumber = curPageNumber;
            }
            killThread();
            clear();
            runThread();
        }
        return this.curPageNumber;
    }

    /**
     * Free all components to ViewerRecycler
     */
    public void freeViewerObject() {
        // Visits only the direct children of viewerClient; the static overload recurses into
        // nested containers.
        for (int i = 0; i < viewerClient.getComponentCount(); i++) {
            freeViewerObject(viewerClient.getComponent(i));
        }
    }

    /**
     * freeViewerObject
     * @param comp Component
     */
    static void freeViewerObject(Component comp) {
        // Recycles depth first, so children go back before their container; a chart platform is
        // skipped together with everything inside it.
        if (!(comp instanceof JReportChartPlatform)) { //chart platforms are not recycled
            if (comp instanceof Container) {
                Container cons = (Container) comp;
                for (int i = 0; i < cons.getComponentCount(); i++) {
                    freeViewerObject(cons.getComponent(i));
                }
            }
            ViewerRecycler.recycleObject(comp);
        }
    }

    /**
     * drilldown operation.
     * @param title the drill-down title
     * @param section DSSection
     */
    public void drillDown(String title, DSSection section) {
        //set drilldown card and command
        if (drillDownImplement != null) {

            // Requests the detail page using the section's sub-stream index, the current page, the
            // record index and the template index. The card label is the section's group value, or
            // the localized TV_NULL message when that value is null.
            DSPage dsPage = comm.getDrillDownPage(section.getDataStream().getSubIndex(),
                    getCurrentPageNumber(),
                    section.getRecordIndex(),
                    section.getTemplateIndex());
            drillDownImplement.addDrillDownCard(dsPage,
                    title,
                    (section.groupValue == null) ? JViewResource.getMessage("TV_NULL") :
                    section.groupValue.toString(), dataStream);
        }
    }

    /**
     * Drawing the same rectangle again in XOR mode removes it from the screen before the selection
     * state is reset.
     */
    private void clearSelection() {
        Graphics g = getGraphics();
        try {
            drawSelection(g);
        }
        finally {
            g.dispose();
        }
        selectionRect = null;
        selectedFields = null;
        selecting = false;
    }

    /**
     * Sets the drill-down implementor.
     * @param drillDownImplement JetRptDrillDown
     */
    public void setDrillDownImplement(JetRptDrillDown drillDownImplement) {
        this.drillDownImplement = drillDownImplement;
    }

    /**
     * Reload report
     */
    public void reload() {
        killThread();
        clear();
        runThread();
    }

    /**
     * For a drag that began with a left press, selectedFields is emptied here and then refilled by
     * computeSelectionRect, which also snaps the rectangle to the combined bounds of the fields.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && selecting) {
            Point p = e.getPoint();
            if (selectedFields == null) {
                selectedFields = new Vector();
            }
            else {
                selectedFields.removeAllElements();
            }
            // computeSelectionRect fills selectedFields as a side effect, so the size test below
            // sees the new selection.
            Rectangle newRect = computeSelectionRect(sp, p);
            // Redraws only when the snapped rectangle has changed and covers at least one field.
            // Erasing first and then drawing keeps the XOR overlay consistent.
            if (!newRect.equals(selectionRect) && selectedFields.size() > 0) {
                Graphics g = getGraphics();
                try {
                    drawSelection(g);
                    selectionRect = newRect;
                    drawSelection(g);
                }
                finally {
                    g.dispose();
                }
            }
        }
        super.processMouseMotionEvent(e);
    }

    public DataStream getDataStream() {
        return dataStream;
    }

    /**
     * Ctrl+C on key press copies the selection; every key event still goes on to the superclass.
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED && e.isControlDown()) {
            if (e.getKeyCode() == KeyEvent.VK_C) {
                copySelection();
            }
        }
        super.processKeyEvent(e);
    }

    /**
     * XOR mode makes this undo itself: drawing the same rectangle twice restores the original
     * pixels, which clearSelection, the drag handler and paint rely on.
     */
    private void drawSelection(Graphics g) {
        if (selectionRect != null && !selectionRect.isEmpty()) {
            g.setXORMode(Color.darkGray);
            g.setColor(Color.black);
            g.fillRect(selectionRect.x, selectionRect.y,
                    selectionRect.width, selectionRect.height);
            g.setPaintMode();
        }
    }

    /**
     * Gets a graphics element renders specified by object result
     * @param objRes Specify the object result
     * @return The render of GUI element for report components
     */
    static JRObjectRender createRender(JRObjectResult objRes) {
        // The order of the tests matters. The 0x100 field bit is checked before any exact type,
        // and the 0x200 bit is checked only after the shape, chart, media and picture codes, so a
        // type with both bits gets a field render. Each branch asks ViewerRecycler for an instance
        // of the lazily loaded class.
        int objType = objRes.getObjectType();
        JRObjectRender render = null;
        if ((objType & 0x100) == 0x100) {
            if (fieldRenderClass == null) {
                fieldRenderClass = loadRenderClass("jet.thinviewer.JReportField");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(fieldRenderClass);
        }
        else if (objType == 23) {
            if (gtBoxRenderClass == null) {
                gtBoxRenderClass = loadRenderClass("jet.thinviewer.JReportGTBox");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(gtBoxRenderClass);
        }
        else if (objType == 22) {
            if (lineRenderClass == null) {
                lineRenderClass = loadRenderClass("jet.thinviewer.JReportLine");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(lineRenderClass);
        }
        else if (objType == 20) {
            if (roundBoxRenderClass == null) {
                roundBoxRenderClass = loadRenderClass("jet.thinviewer.JReportRoundBoxShape");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(roundBoxRenderClass);
        }
        else if (objType == 18) {
            if (arcRenderClass == null) {
                arcRenderClass = loadRenderClass("jet.thinviewer.JReportArcShape");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(arcRenderClass);
        }
        else if (objType == 19) {
            if (ovalRenderClass == null) {
                ovalRenderClass = loadRenderClass("jet.thinviewer.JReportOvalShape");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(ovalRenderClass);
        }
        else if (objType == 34) {
            if (crossTabRenderClass == null) {
                crossTabRenderClass = loadRenderClass("jet.thinviewer.JReportCTCrossTab");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(crossTabRenderClass);
        }
        else if (objType == 33) {
            if (subReportRenderClass == null) {
                subReportRenderClass = loadRenderClass("jet.thinviewer.JReportSubReport");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(subReportRenderClass);
        }
        else if (objType == 36) {
            if (textRenderClass == null) {
                textRenderClass = loadRenderClass("jet.thinviewer.JReportTextObject");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(textRenderClass);
        }
        else if (objType == 71) {
            if (chartPlatformRenderClass == null) {
                chartPlatformRenderClass = loadRenderClass("jet.thinviewer.JReportChartPlatform");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(chartPlatformRenderClass);
        }
        else if (objType == 72) {
            if (chartCoordinatePaperRenderClass == null) {
                chartCoordinatePaperRenderClass = loadRenderClass("jet.thinviewer.JReportChartCoordinatepaper");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(chartCoordinatePaperRenderClass);
        }
        else if (objType == 70) {
            if (chartLegendRenderClass == null) {
                chartLegendRenderClass = loadRenderClass("jet.thinviewer.JReportChartLegend");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(chartLegendRenderClass);
        }
        else if (objType == 69) {
            if (chartLabelRenderClass == null) {
                chartLabelRenderClass = loadRenderClass("jet.thinviewer.JReportChartLabel");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(chartLabelRenderClass);
        }
        else if (objType == 129) {
            if (mediaFieldRenderClass == null) {
                mediaFieldRenderClass = loadRenderClass("jet.thinviewer.JReportMediaField");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(mediaFieldRenderClass);
        }
        else if (objType == 128) {
            if (pictureRenderClass == null) {
                pictureRenderClass = loadRenderClass("jet.thinviewer.JReportPicture");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(pictureRenderClass);
        }
        else if ((objType & 0x200) == 0x200) {
            if (containerRenderClass == null) {
                containerRenderClass = loadRenderClass("jet.thinviewer.JReportContainer");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(containerRenderClass);
        }
        else if (objType == 32) {
            if (containerRenderClass == null) {
                containerRenderClass = loadRenderClass("jet.thinviewer.JReportContainer");
            }

            render = (JRObjectRender) ViewerRecycler.getObject(containerRenderClass);
        }
        else if (objType == 8192) {
            // Type 8192 wraps another result, and the render is built for the referenced data by
            // recursion, so a chain of references resolves to its final target.
            return createRender(((DSReference) objRes).getRefData());
        }
        else if ((objType & 0x1000) != 0) {
            // user defined object: the render class is named by a property
            try {
                // For the 0x1000 bit, the class name comes from the UDORenderName property and is
                // loaded through this class's loader without initialization. A class that does not
                // implement JRObjectRender gives null, and any exception, such as a missing class
                // or property, is swallowed and also gives null.
                String udoRenderName = (String) objRes.getPropertyByName("UDORenderName").getObject();
                Class cls = Class.forName(udoRenderName, false,
                        JReportViewer.class.getClassLoader());
                if (JRObjectRender.class.isAssignableFrom(cls)) {
                    render = (JRObjectRender) cls.newInstance();
                }
            }
            catch (Exception e) {
                if (JDebug.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        // Null comes back for any type that no branch matches.
        return render;
    }

    /**
     * Sets display resolution.
     * @param res int
     */
    public void setResolution(int res) {
        // Only stores the value. run compares it with comm.getResolution(), so a value that
        // differs from the communicator's causes a reload on the next run and is then replaced.
        this.res = res;
    }

    /**
     * Builds the current page in viewerClient. Shapes find the sections they attach to by index in
     * childBounds, so childBounds holds exactly one slot for each section met so far, including
     * invisible and failed ones, and no slots for shapes.
     */
    protected void addChild() {
        DSPage page = null;
        try {
            // A missing page or an I/O error sets curPageNumber to -1 and status to STATUS_ERROR;
            // run sees the -1 and skips its repaint.
            page = dataStream.getPage(curPageNumber);
            if (page == null) {
                if (JDebug.DEBUG) {
                    JDebug.WARNING("Get this report page error: " + curPageNumber);
                }
                curPageNumber = -1;
                status = STATUS_ERROR;
                return;
            }
        }
        catch (IOException ex) {
            if (JDebug.DEBUG) {
                JDebug.WARNING("Get this report page error: " + curPageNumber);
            }
            curPageNumber = -1;
            status = STATUS_ERROR;
            return;
        }

        // Default attach edges for shapes without a top or bottom section. The top edge defaults
        // to the lowest bottom among non-underlay type 514 sections processed so far. The bottom
        // edge defaults to the highest top among type 517 sections, starting from the client's
        // last row; with height 800 and a 517 section at y 720 it becomes 720.
        int maxLocalBottomY = 0;
        int minGlobalBottomY = viewerClient.getSize().height - 1;
        Vector childBounds = new Vector();

        int n = page.size();
        if (JDebug.DEBUG) {
            JDebug.OUTMSG("Trace info", getClass().getName(),
                    "Number of all GUI object in this page:" + curPageNumber +
                    ", " + n, 1);
        }
        // The stop flag is checked before each object, so killThread waits only for the object
        // being built plus the final add and layout.
        for (int i = 0; !stopRequested && i < n; ++i) {
            JRObjectResult obj = page.getObject(i);
            int type = obj.getObjectType();
            // Any type with the 0x200 bit is treated as a section and cast to DSSection.
            if ((type & 0x200) == 0x200) {
                DSSection section = (DSSection) obj;

                if (((Boolean) section.getPropertyByName("Invisible").getObject()).booleanValue()) {
                    // An invisible section still takes a slot, holding null, so a shape attached
                    // to it fails its instanceof test and is dropped.
                    childBounds.addElement(null);
                    continue;
                }

                Rectangle rect = section.getBounds();
                // track the lowest bottom of non-underlay sections of type 514
                if (!((Boolean) section.getPropertyByName("Underlay").getObject()).booleanValue() &&
                    type == 514) {
                    maxLocalBottomY = Math.max(maxLocalBottomY, rect.y + rect.height);
                }
                if (type == 517) {
                    minGlobalBottomY = Math.min(minGlobalBottomY, rect.y);
                }
                // Records the slot index so the failure path can leave exactly one entry for this
                // section.
                int slot = childBounds.size();
                try {
                    /**
                     * get graphics element for report section. In fact,
                     * it can be regarded as a container in which receive attached
                     * report area
                     */
                    JReportContainer container = (JReportContainer) createRender(
                            section);
                    // Properties and bounds are set before createChildren. Inserting at index 0
                    // puts the sections in reverse page order in viewerClient, and paint walks the
                    // children from the last index down, which gives page order again.
                    container.setProperty(section);
                    container.setBounds(rect);
                    container.createChildren(section);
                    childBounds.addElement(section);
                    viewerClient.add(container, 0);
                }
                catch (Exception e) {
                    if (JDebug.DEBUG) {
                        JDebug.WARNING(e);
                    }
                    // Keep the section's slot so later attach indices stay in place.
                    childBounds.setSize(slot + 1);
                    // The loop keeps going after an error, so later objects are still built, and
                    // the status check at the end keeps STATUS_ERROR.
                    status = STATUS_ERROR;
                }
            }
            else if (type == 18 || type == 23 ||
                     type == 22 ||
                     type == 19 || type == 20) {
                // Box, line, arc, oval and round-box shapes run from a top attach point to a
                // bottom attach point. Each point is given as an index into childBounds, or as -1
                // to use the page default.
                boolean succeed = true;
                DSShape shape = (DSShape) obj;
                PropertySetable tempRes = shape.getTemplate();

                int y1u = 0;
                int y2u = 0;

                int x1 = 0;
                int x2 = 0;

                int y1Index = shape.getTopAttachIndex();
                int y2Index = shape.getBottomAttachIndex();

                if (y1Index == -1) {
                    y1u = maxLocalBottomY;
                }
                else {
                    // The stored attach y is relative to the section's start y. After that offset
                    // is subtracted and the value converted to pixels, it is clamped to the
                    // section's last row. Example: bounds y 100 and height 50 with an offset of 80
                    // pixels gives y1u = 100 + min(80, 49) = 149.
                    Object o = childBounds.elementAt(y1Index);
                    if (o instanceof DSContainer) {
                        DSContainer con = (DSContainer) o;
                        Rectangle bounds = con.getBounds();
                        x1 = bounds.x;

                        int y1 = ( (Integer) tempRes.getPropertyByName(
                                "TopAttachPosY").getObject()).intValue();
                        y1 = y1 - con.getStartYPos();
                        y1u = bounds.y +
                              Math.min(Unit.convertUnitToPixel(y1, res),
                                       bounds.height - 1);
                    }
                    else {
                        // A slot that is not a section (null for an invisible or failed section)
                        // marks the shape as unplaceable, and it is skipped.
                        succeed = false;
                    }
                }

                if (y2Index == -1) {
                    y2u = minGlobalBottomY;
                }
                else {
                    Object o = childBounds.elementAt(y2Index);

                    if (o instanceof DSContainer) {
                        DSContainer con = (DSContainer) o;
                        Rectangle r = con.getBounds();
                        x2 = r.x;

                        int y2 = ( (Integer) tempRes.getPropertyByName(
                                "BottomAttachPosY").getObject()).intValue();
                        y2 = y2 - con.getStartYPos();
                        y2u = r.y + Math.min(Unit.convertUnitToPixel(y2, res),
                                             r.height - 1);
                    }
                    else {
                        succeed = false;
                    }
                }
                // Each x starts from its attached section's x, or 0 for a default edge, and then
                // has the converted attach offset added.
                if (succeed) {
                    JRObjectRender render = createRender(obj);
                    render.setProperty(shape);
                    x1 += Unit.convertUnitToPixel( ( (Integer) tempRes.getPropertyByName(
                            "TopAttachPosX").getObject()).intValue(), res);
                    x2 = x2 + Unit.convertUnitToPixel( ( (Integer) tempRes.getPropertyByName(
                            "BottomAttachPosX").getObject()).intValue(), res);

                    // Boxes take inclusive bounds, hence the +1: x1 10 and x2 60 give a width of
                    // 51. Lines take the two end points directly, and arc, oval and round-box
                    // renders get only their properties here before being added.
                    if (render instanceof JReportGTBox) {
                        ( (Component) render).setBounds(x1, y1u, x2 - x1 + 1,
                                y2u - y1u + 1);

                    }
                    else if (render instanceof JReportLine) {

                        ( (JReportLine) render).setCoordinates(x1, y1u, x2, y2u);
                    }
                    viewerClient.add( (Component) render);
                }
            }
        }
        // The client is added again after every build because clear removed it; validateTree runs
        // under the AWT tree lock, as Container requires.
        add(viewerClient);
        synchronized (getTreeLock()) {
            validateTree();
        }
        // A stopped run keeps the status killThread set, and a failed run keeps its error status.
        if (!stopRequested && status != STATUS_ERROR) { //if not stopped
            status = STATUS_OK;
        }
    }

    /**
     * Gets current status
     * @return The current status of this viewer
     */
    public int getStatus() {
        return status;
    }

    /**
     * It is used to go to the previous page.
     * @return String the feedback of the operation.
     */
    public String prevPage() {
        // Stays put on page 1 and returns the localized TV_NOMOREPAGE message; otherwise it
        // reloads one page earlier and returns TV_OK.
        String msg = JViewResource.getMessage("TV_NOMOREPAGE");
        if (curPageNumber > 1) {
            curPageNumber--;
            killThread();
            clear();
            runThread();
            msg = JViewResource.getMessage("TV_OK");
        }
        return msg;
    }

    /**
     * Whether to show the boundaries of the white paper.
     */
    public void showMargin(boolean show) {
        // Repaints only when the value changes; paint reads showMargin to decide whether to draw
        // the dashed marks.
        if (showMargin != show) {
            showMargin = show;
            repaint();
        }
    }

    /**
     * Whether to show the boundaries of the white paper.
     * @return true if the margins are shown
     */
    public boolean isShowingMargin() {
        return showMargin;
    }

    /**
     * Specifies using thread for viewer(default is true). It is better using
     * thread for a long report.
     * @param usingThread Boolean
     */
    public void setUsingThread(boolean usingThread) {
        // Read on each runThread call, so a change takes effect from the next page load.
        this.usingThread = usingThread;
    }

    /**
     * Clears the viewer's cache.
     */
    public void clearMem() {
        // Frees the stream's memory and drops the reference, so the next run fetches stream 0
        // again and recomputes the client bounds and the viewer size.
        if (dataStream != null) {
            dataStream.clearMem();
            dataStream = null;
        }
        curPageNumber = 1;
        viewerClient.removeAll();
        if (thread != null) {
            thread.stop();
        }
        drillDownImplement = null;
    }

    /**
     * Accepts every group; the argument is ignored.
     */
    boolean acceptGroup(String groupby) {
        return true;
    }

    /**
     * Gets the bounds of the viewer client area.
     * @return Rectangle
     */
    public Rectangle getViewerArea() {
        return viewerClient.getBounds();
    }

    /**
     * Sets STATUS_RUNNING before any work starts. With usingThread false, the whole page build
     * runs in the caller while this object's lock is held; since killThread is also synchronized,
     * the two cannot interleave.
     */
    public synchronized void runThread() {
        status = STATUS_RUNNING;
        if (usingThread) {
            thread = new Thread(this);
            thread.start();
        }
        else {
            this.run();
        }
    }

    public JReportViewer() {
        // With these masks enabled, AWT delivers events to the process*Event overrides even when
        // no listeners are registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * Keeps only the stream's communicator; run fetches stream 0 from it when the first page
     * loads.
     */
    public JReportViewer(DataStream p_dataStream) {
        this(p_dataStream.getCommunicator());
    }

    public JReportViewer(Communicator c) {
        comm = c;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * A press first erases any existing selection, and only a left-button press starts a new one
     * at the press point. Focus is requested so Ctrl+C reaches processKeyEvent. A release
     * repaints, and paint ends by drawing the selection overlay.
     */
    protected void processMouseEvent(MouseEvent e) {
        int id = e.getID();
        if (id == MouseEvent.MOUSE_PRESSED) {
            if (selecting) {
                clearSelection();
            }

            int modifiers = e.getModifiers();

            if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                sp = e.getPoint();
                selecting = true;
            }
            requestFocus();
        }
        else if (id == MouseEvent.MOUSE_RELEASED) {
            repaint();
        }
        super.processMouseEvent(e);
    }

    /**
     * Paints the children itself in layers: header background, margin marks, section erasers,
     * shape interiors, containers, shape outlines, an optional text notice and finally the
     * selection overlay.
     */
    public void paint(Graphics g) {
        Insets ins = getInsets();
        Rectangle bounds = getBounds();
        Rectangle rClip = g.getClipBounds();
        Rectangle viewClient = viewerClient.getBounds();

        //Draw background color specified in Header
        try {
            // The catch treats an out-of-range header index as meaning no background was set.
            if (comm.getHeaderInfo(0).background != null) {
                g.setColor(comm.getHeaderInfo(0).background);
                g.fillRect(ins.left, ins.top, bounds.width - 1 - ins.left -
                           ins.right,
                           bounds.height - 1 - ins.top - ins.bottom);
            }
        }
        catch (java.lang.ArrayIndexOutOfBoundsException e) {
            //No background specified;
        }

        if (showMargin) {
            // Marks are drawn only on sides where the client area sits inside the viewer's insets:
            // dashes 4 pixels long every 8 pixels, one pixel outside the client's top, bottom,
            // left or right edge.
            boolean bMarginTB =
                    viewClient.y > ins.top ||
                    viewClient.height < bounds.height - ins.top - ins.bottom;
            boolean bMarginLR =
                    viewClient.x > ins.left ||
                    viewClient.width < bounds.width - ins.left - ins.right;
            g.setColor(Color.blue);
            if (bMarginTB) {
                for (int x = ins.left;
                     x < bounds.width - 1 - ins.left - ins.right; x += 8) {
                    if (viewClient.y > ins.top) {
                        g.drawLine(x, viewClient.y - 1, x + 4, viewClient.y - 1);
                    }
                    if (viewClient.height < bounds.height - ins.top - ins.bottom) {
                        g.drawLine(x, viewClient.y + viewClient.height, x + 4,
                                   viewClient.y +
                                   viewClient.height);
                    }
                }
            }
            if (bMarginLR) {
                for (int y = ins.top;
                     y < bounds.height - 1 - ins.top - ins.bottom; y += 8) {
                    if (viewClient.x > ins.left) {
                        g.drawLine(viewClient.x - 1, y, viewClient.x - 1, y + 4);
                    }
                    if (viewClient.width < bounds.width - ins.left - ins.right) {
                        g.drawLine(viewClient.x + viewClient.width, y,
                                   viewClient.x +
                                   viewClient.width,
                                   y + 4);
                    }
                }
            }
        }

        // Everything after this is clipped to the part of the client area inside the region being
        // repainted.
        Rectangle rVisible = rClip.intersection(viewClient);
        g.setClip(rVisible);

        int count = viewerClient.getComponentCount();

        Vector vcDrawElements = new Vector();
        Vector vcContainer = new Vector();

        // Child bounds are relative to viewerClient, so they are shifted by the client's origin
        // before the test. A section with an eraser is filled with its background at once, so
        // every later layer paints on top of it.
        for (int i = count - 1; i >= 0; --i) {

            Component comp = viewerClient.getComponent(i);

            Rectangle rBounds = comp.getBounds();
            rBounds.x += viewClient.x;
            rBounds.y += viewClient.y;
            if (comp.isVisible() && rVisible != null && rVisible.intersects(rBounds)) {
                if (comp instanceof JReportContainer) {
                    vcContainer.addElement(comp);
                    if (((TransparentPeer) comp).hasEraser()) {
                        Rectangle r = rVisible.intersection(rBounds);
                        g.setColor(comp.getBackground());
                        g.fillRect(r.x, r.y, r.width, r.height);
                    }
                }
                else {
                    vcDrawElements.addElement(comp);
                }
            }

        }

        int shapeCount = vcDrawElements.size();
        int containerCount = vcContainer.size();

        // One loop covers both lists. Indexes below shapeCount are shapes, which paint their
        // interior only when they have an eraser; the rest are containers painted in full. Shape
        // interiors therefore lie under every container, and shape outlines are drawn afterwards.
        for (int i = 0; i < shapeCount + containerCount; ++i) {
            Component comp;
            if (i < shapeCount) {
                comp = (Component) vcDrawElements.elementAt(i);
                if (!((TComponent) comp).hasEraser()) {
                    continue;
                }
            }
            else {
                comp = (Component) vcContainer.elementAt(i - shapeCount);
            }
            Rectangle rBounds = comp.getBounds();
            rBounds.x += viewClient.x;
            rBounds.y += viewClient.y;
            // Each child gets a Graphics translated and clipped to its own bounds, disposed in
            // finally even when the child throws.
            Graphics g2 = g.create(rBounds.x, rBounds.y, rBounds.width,
                                   rBounds.height);
            try {
                if (i < shapeCount) { //Is shape
                    ( (FigurePeer) comp).paintInterior(g2);
                }
                else {
                    comp.paint(g2);
                }
            }
            finally {
                g2.dispose();
            }
        }

        for (int i = 0; i < shapeCount; ++i) {
            TComponent comp = (TComponent)vcDrawElements.elementAt(i);
            Rectangle rBounds = comp.getBounds();
            rBounds.x += viewClient.x;
            rBounds.y += viewClient.y;
            Graphics g2 = g.create(rBounds.x, rBounds.y, rBounds.width, rBounds.height);
            try {
                ((FigurePeer)comp).paintShape(g2);
            }
            finally {
                g2.dispose();
            }
        }
        // When the data stream's ie() returns 1, a fixed block of text is drawn in dark red at
        // fixed offsets from the client origin, over all report content.
        if (dataStream != null && dataStream.ie() == 1) {
            Color inc = new Color(144, 0, 0);
            g.setColor(inc);
            Font bigFont = FontSets.getFont("Arial", Font.PLAIN, 24);
            Font smallFont = FontSets.getFont("Arial", Font.PLAIN, 16);

            int x = viewClient.x;
            int y = viewClient.y;

            g.setFont(bigFont);
            Painter.drawText(g, "Evaluation Version", x + 350, y + 70);
            g.setFont(smallFont);
            Painter.drawText(g, "To purchase, contact", x + 370, y + 95);
            Painter.drawText(g, "sales@vendor.example", x + 373, y + 115);
            Painter.drawText(g, "(555) 555-0100", x + 385, y + 135);

        }
        // The selection goes last so it XORs over the finished content, and the caller's clip is
        // restored.
        drawSelection(g);
        g.setClip(rClip);
    }

    /**
     * Gotos the first page of this report.
     * @return String the feedback of operation.
     */
    public String firstPage() {
        // Any page other than 1 reloads at page 1; for example, after a load error set the page to
        // -1, this reloads page 1.
        String msg = JViewResource.getMessage("TV_NOMOREPAGE");
        if (curPageNumber != 1) {
            curPageNumber = 1;
            killThread();
            clear();
            runThread();
            msg = JViewResource.getMessage("TV_OK");
        }
        return msg;
    }

    /**
     * Goto the next page of this report.
     * @return String the feedback of operation.
     */
    public String nextPage() {
        String msg = JViewResource.getMessage("TV_NOMOREPAGE");
        // getTotalPageNumber is never below 1, so a report with a page count of 0 stays on page 1.
        if (curPageNumber < getTotalPageNumber()) {
            curPageNumber++;
            killThread();
            clear();
            runThread();
            msg = JViewResource.getMessage("TV_OK");
        }
        return msg;
    }

    /**
     * It is used for notifying the other application if the last page got.
     * @return <code>boolean</code> indicates the last page is got.
     */
    public boolean reportEnd() {
        return comm.isEngineFinished();
    }

    /**
     * Gets communicator for this viewer
     * @return The communicator which controls DataStream
     */
    public Communicator getCommunicator() {
        return comm;
    }

    /**
     * It is used to go to the last page.
     * @return String the feedback of the operation.
     */
    public String lastPage() {
        String msg = JViewResource.getMessage("TV_NOMOREPAGE");
        // Moves only forward: when curPageNumber is already at or past the communicator's total,
        // nothing reloads.
        if (curPageNumber < getTotalPageNumber()) {
            curPageNumber = getTotalPageNumber();
            killThread();
            clear();
            runThread();
            msg = JViewResource.getMessage("TV_OK");
        }
        return msg;
    }

    /**
     * Turns a missing render class into an Error, so createRender fails outright instead of
     * returning null.
     */
    private static Class loadRenderClass(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    /**
     * Copies the text of the selected fields to the system clipboard,
     * tab-separated per row.
     */
    public void copySelection() {
        // selectedFields is already sorted by y and then x. A field whose top is above the bottom
        // of the current row's first field joins that row in x order. A field at or below that
        // bottom ends the row, which is written tab-separated with a newline, and starts the next
        // row.
        int l = selectedFields == null ? 0 : selectedFields.size();
        if (l > 0) {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            String s = "";

            Rectangle preRect = null;
            Vector temp = new Vector();

            for (int i = 0; i < l; ++i) {
                JReportField field = (JReportField) selectedFields.elementAt(i);
                Rectangle curRect = field.mapBoundsToBoard();
                if (preRect == null) {
                    preRect = curRect;
                    temp.addElement(field);
                }
                else {
                    // A field that starts a new row is not inserted here; the flush below puts it
                    // at the head of the next row.
                    if (curRect.y < preRect.y + preRect.height) {
                        // binary search for the insert position by x
                        int m2 = 0;
                        int l2 = 0;
                        int h2 = temp.size();

                        // Finds the first field whose x is at or to the right of the new field's
                        // x. Row x values [10, 50, 90] and a new x of 50 give an insert at index
                        // 1, ahead of the existing 50.
                        while (l2 != h2) {
                            m2 = (l2 + h2) / 2;
                            Rectangle r = ( (TransparentPeer) temp.
                                    elementAt(m2)).mapBoundsToBoard();
                            if (curRect.x <= r.x) {
                                h2 = m2;
                            }
                            else {
                                m2++;
                                l2 = m2;
                            }
                        }
                        temp.insertElementAt(field, m2);
                    }
                }
                // The row is written when this field starts a new row or is the last field.
                if (curRect.y >= preRect.y + preRect.height || i == l - 1) {
                    for (int k = 0; k < temp.size(); ++k) {
                        JReportField f = (JReportField) temp.elementAt(k);
                        s = s + (k == 0 ? "" : "\t") + f.text;
                    }
                    //clear the array vector
                    s = s + "\n";
                    // After a flush, the current field normally opens the next row. The exception
                    // is a last field that itself starts a new row: no later iteration would write
                    // it, so its text is added directly as the final line.
                    if (i == 0 || i != l - 1 ||
                        curRect.y < preRect.y + preRect.height) {
                        temp.removeAllElements();
                        preRect = curRect;
                        temp.addElement(field);
                    }
                    else {
                        s += field.text + "\n";
                    }
                }
            }

            // The clipboard gets plain text with no owner callback.
            StringSelection stringSelection = new StringSelection(s);

            clipboard.setContents(stringSelection, null);
        }
    }

    /**
     * Maps both points to board coordinates and collects the fields that intersect the normalized
     * rectangle into selectedFields. The rectangle is then replaced by the union of those fields'
     * bounds and mapped back to component coordinates. Example: a press at (40,30) and a drag to
     * (10,80) give x 10, y 30, width 30 and height 50 before snapping; selectedFields must already
     * exist.
     */
    private Rectangle computeSelectionRect(Point sp, Point ep) {
        Point sp2 = mapToBoard(sp.x, sp.y);
        Point ep2 = mapToBoard(ep.x, ep.y);

        Rectangle rect =
                new Rectangle(Math.min(sp2.x, ep2.x), Math.min(sp2.y, ep2.y),
                              Math.abs(sp2.x - ep2.x),
                              Math.abs(sp2.y - ep2.y));

        for (int i = 0; i < viewerClient.getComponentCount(); ++i) {
            // Every direct child is cast to TransparentPeer, and only the containers among them
            // are searched.
            TransparentPeer p = (TransparentPeer) viewerClient.getComponent(i);
            if (p.mapBoundsToBoard().intersects(rect)) {
                if (p instanceof TContainer) {
                    collectSelectedFields(rect, (TContainer) p, selectedFields);
                }
            }

        }

        for (int j = 0; j < selectedFields.size(); ++j) {
            Rectangle r = ( (TransparentPeer) selectedFields.elementAt(j)).
                          mapBoundsToBoard();
            if (j == 0) {
                sp2.x = r.x;
                sp2.y = r.y;
                ep2.x = r.x + r.width;
                ep2.y = r.y + r.height;
            }
            else {
                sp2.x = Math.min(r.x, sp2.x);
                sp2.y = Math.min(r.y, sp2.y);
                ep2.x = Math.max(r.x + r.width, ep2.x);
                ep2.y = Math.max(r.y + r.height, ep2.y);
            }
        }

        rect.x = sp2.x;
        rect.y = sp2.y;

        rect.width = ep2.x - sp2.x;
        rect.height = ep2.y - sp2.y;

        mapToComp(rect);
        return rect;
    }

    /**
     * It is used for getting the total page number.
     * @return <code>int</code> the total page number.
     */
    public int getTotalPageNumber() {
        // A count of 0 is reported as 1, so callers always see at least one page.
        int total = comm.getPageNum();

        if (total == 0) {
            return 1;
        }
        return total;
    }

    /**
     * When tpb is set, its updates are locked for the whole teardown. The selection is erased
     * while the old components still exist, then viewerClient is detached from the viewer.
     */
    private void clear() {
        if (tpb != null) {
            tpb.lockUpdate();
        }
        if (selecting) {
            clearSelection();
        }
        remove(viewerClient);
        // Must run before removeAll, because freeViewerObject walks viewerClient's current
        // children and would find none afterwards.
        this.freeViewerObject();
        viewerClient.removeAll();
        if (tpb != null) {
            tpb.unlockUpdate();
        }
        repaint();
    }

    /**
     * Recurses into nested containers that intersect the rectangle and inserts each intersecting
     * JReportField into result, keeping result sorted by top y and then x.
     */
    private void collectSelectedFields(Rectangle rect, TContainer container, Vector result) {
        for (int i = 0; i < container.getComponentCount(); ++i) {
            if (container.getComponent(i) instanceof TransparentPeer) {
                TransparentPeer cp = (TransparentPeer) container.getComponent(i);
                Rectangle r = cp.mapBoundsToBoard();
                if (r.intersects(rect)) {
                    if (cp instanceof TContainer) {
                        this.collectSelectedFields(rect, (TContainer) cp, result);
                    }
                    else if (cp instanceof JReportField) {
                        // binary search for the insert position ordered by y, then x
                        int m = 0;
                        int l = 0;
                        int h = result.size();

                        // Example: entries at (y,x) (10,5), (10,40) and (30,0) with a new field at
                        // (10,20) give an insert at index 1; a field with equal y and x goes ahead
                        // of the existing one.
                        while (l != h) {
                            m = (l + h) / 2;
                            Rectangle ir = ( (TransparentPeer) result.
                                    elementAt(m)).mapBoundsToBoard();
                            if (r.y > ir.y || (r.y == ir.y && r.x > ir.x)) {
                                m++;
                                l = m;
                            }
                            else {
                                h = m;
                            }
                        }
                        result.insertElementAt(cp, m);
                    }
                }
            }
        }
    }

    /**
     * The major thread of JReportViewer
     */
    public void run() {
        // The stream and geometry are reloaded only on the first run or after the communicator's
        // resolution changes. The printable area places viewerClient inside the insets, and the
        // page area's width and height set the viewer's own size.
        if (dataStream == null || comm.getResolution() != res) {
            dataStream = (DataStream) comm.getDataStream(0);
            res = comm.getResolution();
            Insets ins = getInsets();

            Rectangle r = dataStream.getPrintableArea();
            r.x = Unit.convertUnitToPixel(r.x, res) + ins.left;
            r.y = Unit.convertUnitToPixel(r.y, res) + ins.top;
            r.width = Unit.convertUnitToPixel(r.width, res);
            r.height = Unit.convertUnitToPixel(r.height, res);
            viewerClient.setBounds(r);

            r = dataStream.getPageArea();
            r.x = Unit.convertUnitToPixel(r.x, res) + ins.left;
            r.y = Unit.convertUnitToPixel(r.y, res) + ins.top;
            r.width = Unit.convertUnitToPixel(r.width, res);
            r.height = Unit.convertUnitToPixel(r.height, res);
            setSize(r.width, r.height);
        }

        addChild();
        if (curPageNumber != -1) {
            repaint();
        }
    }

    /**
     * Chart drill-down: the same lookup as drillDown plus the object type, series and group. The
     * card title is the Group property of the first object when its type is 515, otherwise of the
     * last object when its type is 518, otherwise empty. The group argument becomes the label, and
     * a null page adds no card.
     */
    public void drilldownInChart(String serie, String group, DSSection dsSection) {
        //set drilldown card and command
        if (drillDownImplement != null) {
            DSPage dsPage = comm.getDrillDownPage(dsSection.getDataStream().getSubIndex(),
                    getCurrentPageNumber(),
                    dsSection.getRecordIndex(),
                    dsSection.getTemplateIndex(),
                    dsSection.getObjectType(), serie, group);
            if (dsPage != null) {
                String title = "";
                JRObjectResult first = dsPage.getObject(0);
                if (first.getObjectType() == 515) {
                    title = (String) first.getPropertyByName("Group").getObject();
                }
                else {
                    JRObjectResult last = dsPage.getObject(dsPage.size() - 1);
                    if (last.getObjectType() == 518) {
                        title = (String) last.getPropertyByName("Group").getObject();
                    }
                }
                drillDownImplement.addDrillDownCard(dsPage, title, group, dataStream);

            }
        }
    }
}
