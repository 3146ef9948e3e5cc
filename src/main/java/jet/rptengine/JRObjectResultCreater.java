/*
 * Builds report result objects from templates and the current record, choosing how by each
 * template's numeric object type. createJRObjectResult is the entry point: it borrows pooled
 * results from the engine's recycler, hands work to per-kind creators held by the engine's
 * communicator, or, for user-defined objects, loads a creator by class name. Section templates go
 * through createSection, which builds each child through createJRObjectResult again and stretches
 * the section to fit them; charts and container-like user objects also recurse into their
 * children. When the engine has no records, many kinds yield null, so callers must accept null
 * children. Any non-null result gets the passed parent, if there is one, before it is returned.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.groupengine.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptMediaField;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextObject;
import jet.udo.ChartInterface;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.UDOManager;
import jet.util.BitmapReader;

class JRObjectResultCreater {
    /**
     * Builds one section result for record r and returns it even when suppressed, in which case it
     * has no children and keeps the height it was borrowed with.
     */
    static JRObjectResult createSection(JReportEngine engine, JRObjectTemplate ot, Record r, DSContainable parent) {
        // The recycler hands back a reused object, so template, parent and record index are all
        // reset below before use.
        JDSSection section = (JDSSection) engine.getRecycler().borrowResult(ot.getObjectType());
        section.setTemplate(ot);
        section.setParent(parent);
        section.setRecordIndex(r.getRecordIndex());
        // The data stream comes from the page directly, or, under a subreport, from the
        // communicator by the subreport's index; any other parent leaves it unset.
        if (parent instanceof DSPage) {
            section.setDataStream(((DSPage) parent).getDataStream());

        } else if (parent instanceof DSSubReport) {
            DSSubReport subrpt = (DSSubReport) parent;
            int idx = subrpt.getSubIdx();
            section.setDataStream(engine.communicator.getDataStream(idx));
        }
        if (((JetBoolean) section.getPropertyByName("Suppressed", r)).get()) {
            return section;
        }
        // Height only grows: it becomes the lowest bottom edge among kept children. For example,
        // height 100 with a child at y 80 and height 40 gives 120.
        int rowHeight = section.getHeight();
        Vector v = ((JetContainable) ot).getChildren();
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof JRObjectTemplate) {
                JRVisiableResult ren = (JRVisiableResult) createJRObjectResult(engine, (JRObjectTemplate) obj, r, section);
                if (ren != null) {
                    // Suppressed children are built but neither added nor counted toward the
                    // height.
                    if (((JetBoolean) ren.getPropertyByName("Suppressed", r)).get()) {
                        continue;
                    }
                    section.add(ren);
                    Rectangle rc = ren.getUnitBounds();
                    rowHeight = Math.max(rowHeight, rc.y + rc.height);
                }
            }
        }
        section.setHeight(rowHeight);
        return section;
    }

    /**
     * Adds every non-null child result to parent, without the suppression check or height fitting
     * that createSection does.
     */
    private static void createChildren(JReportEngine engine, JetContainable ct, Record r, DSContainable parent) {
        Vector v = ct.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof JRObjectTemplate) {
                JRVisiableResult ren = (JRVisiableResult) createJRObjectResult(engine, (JRObjectTemplate) obj, r, parent);
                if (ren != null) {
                    parent.add(ren);
                }
            }
        }
    }

    /**
     * Returns null for kinds skipped when there are no records, and may return null or a partly
     * set up result for user-defined objects whose creation throws.
     */
    public final static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate ot, Record r, DSContainable parent) {
        JRObjectResult ren = null;
        int objecttype = ot.getObjectType();
        // With no records and compression on, only types with the 0x200 bit survive: 513 & 0x200
        // is 512 and is kept, while 257 & 0x200 is 0 and returns null.
        if (engine != null && engine.isNoRecord()
                && engine.bCompressNoRecord && (objecttype & 0x200) != 512) {
            return null;
        }
        switch (objecttype) {
            case 16:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
                // These kinds need nothing beyond a pooled object bound to its template.
                ren = engine.getRecycler().borrowResult(objecttype);
                ren.setTemplate(ot);
                break;
            case 71:
                if (engine.isNoRecord()) {
                    ren = null;
                    break;
                }
                ren = (JDSChart) engine.getRecycler().borrowResult(objecttype);
                ren.setTemplate(ot);
                ((JDSChart) ren).transportData(engine);
                Vector v = ((JetContainable) ot).getChildren();
                int count = v.size();
                for (int i = 0; i < count; i++) {
                    JRObjectResult child = createJRObjectResult(engine, (JRObjectTemplate) v.elementAt(i), r, (DSContainer) ren);
                    if (child != null) {
                        ((DSContainer) ren).add(child);
                    }
                }
                break;
            case 69:
            case 70:
            case 72:
                if (engine.isNoRecord()) {
                    ren = null;
                    break;
                }
                ren = engine.getRecycler().borrowResult(objecttype);
                ren.setTemplate(ot);
                break;
            case 128:
                ren = engine.getRecycler().borrowResult(objecttype);
                ren.setTemplate(ot);
                break;
            case 129:
                if (engine.isNoRecord()) {
                    ren = null;
                    break;
                }
                ren = engine.getRecycler().borrowResult(objecttype);
                ren.setTemplate(ot);
                // Only when autoFit is on is the result resized to the image's natural size;
                // otherwise it keeps its template size.
                if (((JetRptMediaField) ot).autoFit.get()) {
                    // The blob is read from the record column named by the result's ColumnName
                    // property.
                    DbBinary blob = (DbBinary) r.getCell((String) ren.getPropertyByName("ColumnName").getObject());
                    if (!blob.isNull()) {
                        byte[] bytes = blob.get();
                        int mediaType = ((Integer) ren.getPropertyByName("MediaType").getObject()).intValue();
                        if (bytes != null) {
                            // detect the image format from its leading bytes
                            if (mediaType == 2) {
                                if (bytes.length > 1 && bytes[0] == 'B' && bytes[1] == 'M') {
                                    mediaType = 1;
                                } else if (bytes.length > 2 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                                    mediaType = 0;
                                } else if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8
                                        && (bytes[2] & 0xff) == 0xff && (bytes[3] & 0xff) == 0xe0) {
                                    mediaType = 0;
                                }
                            }
                            // The canvas only serves as the observer and image factory the tracker
                            // and BitmapReader path need; it is never shown.
                            Canvas c = new Canvas();
                            MediaTracker track = new MediaTracker(c);
                            Image im = null;
                            if (mediaType == 0) {
                                im = Toolkit.getDefaultToolkit().createImage(bytes);
                            } else if (mediaType == 1) {
                                BitmapReader bitmap = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                                if (bitmap != null) {
                                    im = c.createImage(bitmap.getMemImgSrc());
                                }
                            }
                            if (im != null) {
                                track.addImage(im, 0);
                                try {
                                    // Blocks until the image has loaded so its pixel width and
                                    // height are known; an interruption is ignored and the size is
                                    // read anyway.
                                    track.waitForID(0);
                                } catch (InterruptedException ex) {
                                }
                                ((JRVisiableResult) ren).setWidth(Unit.convertPixelToUnit(im.getWidth(c)));
                                ((JRVisiableResult) ren).setHeight(Unit.convertPixelToUnit(im.getHeight(c)));
                            }
                        }
                    }
                }
                break;
            case 257:
            case 260:
            case 261:
                // Uses the communicator's creator for this template if it has one, otherwise
                // builds a fresh one for this call only.
                JFieldCreater textCreater = (JFieldCreater) engine.communicator.getCreator(ot);
                if (textCreater == null) {
                    textCreater = new JFieldCreater((JetRptField) ot);
                }
                ren = textCreater.createJRObjectResult(engine, r);
                break;
            case 258:
                if (engine.isNoRecord()) {
                    ren = null;
                    break;
                }
                JFieldCreater dbFieldCreater = (JFieldCreater) engine.communicator.getCreator(ot);
                if (dbFieldCreater == null) {
                    dbFieldCreater = new JFieldCreater((JetRptField) ot);
                }
                ren = dbFieldCreater.createJRObjectResult(engine, r);
                break;
            case 33:
                // A new subreport creator is made on every call.
                JSubReportCreater subRptCreater = new JSubReportCreater();
                ren = subRptCreater.createJRObjectResult(engine, (JetRptSubReport) ot, r);
                break;
            case 36:
                JTextObjCreater txtCreater = engine.communicator.getTextObjCreater((JetRptTextObject) ot);
                ren = txtCreater.createJRObjectResult(engine, (JetRptTextObject) ot, r);
                break;
            case 34:
                if (engine.isNoRecord()) {
                    ren = null;
                    break;
                }
                JCrossTabCreater ctCreater = (JCrossTabCreater) engine.communicator.getCreator(ot);
                ren = ctCreater.createJRObjectResult(engine, (JetRptCTCrossTab) ot, r);
                break;
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519:
                DSSection section = (DSSection) createSection(engine, ot, r, parent);
                Group currentGroup = engine.getCurrentGroup();
                // The section records the current group's name and its depth below the top group.
                section.groupValue = currentGroup.getGroupName();
                // count the ancestors of the current group
                int level = 0;
                for (Group group = currentGroup.getParent(); group != null; group = group.getParent()) {
                    level++;
                }
                // Type 519 sits one level deeper: a group with one ancestor gives level 1, so
                // groupLevel is 1, or 2 for 519.
                section.groupLevel = level + (ot.getObjectType() == 519 ? 1 : 0);
                ren = section;
                break;
            default:
                try {
                    // Only types with the 0x1000 bit are treated as user-defined objects; other
                    // unknown types leave the result null.
                    if ((objecttype & 0x1000) != 0) {
                        JRObjectResultCreator udocreater = (JRObjectResultCreator) engine.communicator.getCreator(ot);
                        if (udocreater == null) {
                            // Without a cached creator, the class named by the UDO registry for
                            // this template is instantiated by reflection.
                            udocreater = (JRObjectResultCreator)
                                    Class.forName(UDOManager.getUDO(ot.getUDOName()).getJRObjectResultCreator()).newInstance();
                        }
                        ren = udocreater.createJRObjectResult(ot, r);
                        if (ren != null) {
                            ren.setTemplate(ot);
                        }
                        if (ren != null && parent != null) {
                            ren.setParent(parent);
                        }
                        // Chart-capable results get their data moved in from the engine, and
                        // container results get their child templates built and added.
                        if (ren instanceof ChartInterface) {
                            UDOChartTransfer charttransfter = new UDOChartTransfer();
                            charttransfter.transportData(engine, (ChartInterface) ren);
                        }
                        if (ren instanceof DSContainer) {
                            createChildren(engine, (JetContainable) ot, r, (DSContainer) ren);
                        }
                        // The render is loaded with this result's properties and laid out, and its
                        // preferred pixel size can only enlarge the result beyond the template's
                        // width and height, never shrink it.
                        if (ot.isGetPreferredSizeFromRender()) {
                            if (ren instanceof JRVisiableResult) {
                                JRObjectRender rd = engine.communicator.getRender(ot);
                                rd.setProperty(ren);
                                try {
                                    if (rd instanceof Container) {
                                        ((Container) rd).doLayout();
                                    }
                                } catch (Exception ex) {
                                }
                                Dimension d = rd.getPreferredSize();
                                if (d.width > ot.width.get()) {
                                    ((JRVisiableResult) ren).setWidth(Unit.convertPixelToUnit(d.width));
                                }
                                if (d.height > ot.height.get()) {
                                    ((JRVisiableResult) ren).setHeight(Unit.convertPixelToUnit(d.height));
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure in building a user-defined object is swallowed, with the stack
                    // trace printed only in debug mode.
                    if (JDebug.DEBUG) {
                        e.printStackTrace();
                    }
                }
        }
        // Applies the parent to whatever kind was built, so individual cases need not set it
        // themselves.
        if (ren != null && parent != null) {
            ren.setParent(parent);
        }
        return (ren);
    }
}
