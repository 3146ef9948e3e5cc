package jet.textobj;

import java.util.Vector;

/**
 * Copy of the chars of a <code>CharSelection</code>, kept with its own
 * RtfDest, DocObj, SecObj and ParObj
 *__________________________________________________________________________
 */
public class CharBlock extends TextObj {
    CharPoint insertPoint = null;

    Vector fieldDests = null;

    void build(CharSelection range) {
        build(range.selStart, range.selEnd);
    }

    void build(Crack startPoint, Crack endPoint) {
        // endPoint is exclusive; the block ends at the char just before it.
        Crack endPoint2 = endPoint.getPrevChar();
        // clear
        removeAll();

        // Rebuilding clears earlier content; rtf, the first DocObj and the first SecObj are
        // shallow-copied, so every copied paragraph goes into one section.
        RtfDest destRtf = startPoint.owner.rtf;
        // build rtf
        RtfDest rtf = (RtfDest) destRtf.shallowClone();
        add(rtf);

        // DocObj
        DocObj doco = (DocObj) destRtf.getHead();
        DocObj docClone = (DocObj) doco.shallowClone();
        rtf.add(docClone);
        // SecObj
        SecObj seco = (SecObj) doco.getHead();
        seco = (SecObj) seco.shallowClone();
        docClone.add(seco);

        // sourceBuf
        CharPoint targetPoint1 = startPoint.getRightCharPointTemp();
        // With no char to the right of the start, the block keeps only the empty rtf, doc and
        // section.
        if (targetPoint1 == null) {
            return;
        }

        Obj obj1 = targetPoint1.getObj();
        // right side char point of the last selected char
        CharPoint targetPoint2 = endPoint2.getRightCharPointTemp();
        if (targetPoint2 == null) {
            return;
        }

        Obj obj2 = targetPoint2.getObj();
        ParObj po = (ParObj) obj1.getOwner();
        ParObj paco;
        Obj obj = obj1;
        Obj newobj;
        FieldDest lastFd = null;

        // One cloned ParObj per source paragraph, from obj1's paragraph on; the loop ends only
        // when obj2 is reached.
        while (true) {
            // ParObj
            paco = (ParObj) po.shallowClone();
            seco.add(paco);

            while (obj != null) {
                FieldDest fd = obj.getFldOwner();
                // A field is copied by deep-cloning its FieldDest into the new rtf; fieldDests is
                // cleared before each add, so it holds the latest clone.
                if (fd != null && fd == lastFd) {
                    // the rest of a field whose text was already copied whole
                } else if (fd != null) {
                    // deep clone the FieldDest into the new rtf
                    if (fieldDests == null) {
                        fieldDests = new Vector();
                    } else {
                        fieldDests.removeAllElements();
                    }
                    FieldDest fdClone = (FieldDest) fd.deepClone(rtf, true);
                    fieldDests.addElement(fdClone);
                    lastFd = fd;
                    fdClone.insertTextToRtf(paco, paco.size());
                } else {
                    // Only a first or last chr object headed by a "chars" object is trimmed;
                    // everything in between is cloned whole.
                    if (!((obj1 == obj || obj2 == obj) && obj.isObj("chr") && ((Obj) ((ChrObj) obj)
                            .getHead()).isObj("chars"))) {
                        newobj = obj.deepClone();
                    } else {
                        // cut the first and last chars to the selected range
                        ChrObj temp = (ChrObj) obj.deepClone();
                        if (obj1 == obj) {
                            // A non-null piece from the split becomes the copy; otherwise the
                            // whole clone is kept.
                            newobj = temp.split(targetPoint1.getObjPos());
                            if (newobj != null) {
                                temp = (ChrObj) newobj;
                            }
                        }
                        if (obj2 == obj) {
                            if (obj2 == obj1) {
                                // temp already starts at the start offset, so the end moves back
                                // by it; +1 makes the last char inclusive. Start 2 and end 5 split
                                // at 4, keeping positions 2 to 5.
                                temp.split(targetPoint2.getObjPos() + 1 - targetPoint1.getObjPos());
                            } else {
                                temp.split(targetPoint2.getObjPos() + 1);
                            }
                        }
                        newobj = temp.deepClone();
                    }
                    paco.add(newobj);
                }
                if (obj2 == obj) {
                    break;
                }
                obj = (Obj) obj.getNext();
            }
            if (obj2 == obj) {
                break;
            }
            po = (ParObj) po.getNext();
            obj = (Obj) po.getHead();
        }
    }


    public CharBlock() {
    }

    public CharBlock(CharSelection range) {
        build(range);
    }

    public void pasteAt(Crack TargetHolder) { // insert in page
        SecObj TheBlockSec = (SecObj) ((DocObj) ((RtfDest) getHead()).getHead())
                .getHead();
        RtfDest destRtf = TargetHolder.owner.rtf;

        SecObj TargetSec = TargetHolder.getSecObj();
        ParObj TargetPar = TargetHolder.getParObj();
        // may be insert the return
        CharPoint truthPoint = TargetHolder.getRightCharPointTemp();
        // With no char at the target, nothing is pasted and insertPoint keeps its old value.
        if (truthPoint == null) {
            return;
        }
        // is the caret, but the truth one is its left side
        Obj TargetChar = truthPoint.getObj();
        // split the chars at the insert position
        if ((TargetChar.isObj("chr"))) {
            // Splitting at the insertion point makes pasted objects go before TargetChar; if the
            // split gives nothing, the original object is used.
            TargetChar = ((ChrObj) TargetChar).split(truthPoint.getObjPos());
            if (TargetChar == null) {
                TargetChar = truthPoint.getObj();
            }
        }
        // Offset 0 of TargetChar, the first char after the pasted text.
        insertPoint = new CharPoint(TargetChar,0,TargetHolder.owner);

        ParObj OwnPar = (ParObj) TheBlockSec.getHead();
        Obj OwnObj, ObjCopy;

        while (OwnPar != null) { // Loop for each Par(we may have more than one
            // Par)
            OwnObj = (Obj) OwnPar.getHead();
            while (OwnObj != null) { // Loop for each ObjChar of that CharBlock
                FieldDest fd = (OwnObj.getFldOwner());
                if (fd != null) {
                    // A pasted field gets a new FieldDest built from a clone of its Field and
                    // registered with the target rtf.
                    FieldDest fdCopy = FieldDest.newFieldDest((Field) fd.getField()
                            .clone(), destRtf);
                    destRtf.addFieldDest(fdCopy);
                    fdCopy.insertTextToRtf(TargetPar,
                            TargetPar.indexOf(TargetChar));
                } else {
                    ObjCopy = OwnObj.deepClone(); // Handle the Object to copy
                    TargetPar.insert(ObjCopy, TargetChar);
                }
                // If it was ParEnding split the current Par of Page, then
                if (Obj.isPar(OwnObj)) {
                    ParObj newPar = (ParObj) OwnPar.shallowClone();
                    TargetSec.insert(newPar, TargetPar);
                    DLLBuf lastObjs = TargetPar.getTexts();
                    DLLBuf firstObjs = lastObjs.split(TargetChar);
                    newPar.texts = lastObjs;
                    // Objects moved into newPar must report newPar as their owner.
                    for(int i=0;i<lastObjs.size();i++)
                    	((Obj)lastObjs.objAt(i)).setOwner(newPar);
                    TargetPar.texts = firstObjs;
                }
                // Go to next Char in Par
                OwnObj = (Obj) (OwnObj.getNext());
            }
            // Go to next Par
            OwnPar = (ParObj) (OwnPar.getNext());
        }

    }

}
