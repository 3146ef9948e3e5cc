/*
 * Records edits as CharSelection entries and replays them for undo and redo. Callers call
 * beginRecording, build entries through the begin methods or recordFormatChange, then flushPending
 * pushes the group, either a single CharSelection or a Vector of them. The type field picks the
 * action: 0 marks inserted text, 1 deleted text held in a clipboard, 2 a property change holding
 * the value to restore. undo moves a group to the redo stack and replays it in reverse, redo moves
 * it back and replays it in order, and both leave the changed range and caret in the shared
 * fields.
 */
package jet.textobj;

import java.util.Stack;
import java.util.Vector;

import jet.util.Assertion;
import jet.util.ObjBuf;

class UndoStack extends CircleStack
{
	/**
	 * Groups undone since the last beginRecording; starting a new recording clears it.
	 */
	private Stack redoStack = new Stack();

	//for indicating old value range
	TextobjHolder owner;
	/**
	 * Range touched by the last replay, with the paragraphs just outside it; docfmt and deff
	 * changes set all four to null.
	 */
	Crack startCrack;
	Crack endCrack;
	ParObj startPrevPar;
	ParObj endNextPar;
	Crack lastCrack; //for undo/redo mode caret setting

	//recording part
	Vector pendingSelections = null;
	/**
	 * Entry being built; the begin methods set it and addPendingSelection moves it into
	 * pendingSelections.
	 */
	CharSelection pendingSelection;

	//pending selection has been filled
	void addPendingSelection()
	{
		// beginRecording must come first, since pendingSelections is null before it and after each
		// non-empty flush.
		pendingSelections.addElement(pendingSelection);
		pendingSelection = null;
	}

	void setOwner(TextobjHolder owner)
	{
		this.owner = owner;
	}

	/**
	 * Sets newValue on the property named by propName, where an empty value resets it to its
	 * default; the name's prefix picks which objects are changed.
	 */
	private void applyPropChange(CharSelection selection)
	{
		if (selection.propName.startsWith("chrfmt") ||
			selection.propName.startsWith("pict"))
		{
			// Splitting at the selection edges lets the leaf walk change exactly the selected
			// characters.
			selection.splitOnEdge();
			Obj leaf = selection.selStart.getRightCharPointTemp().getObj();
			Obj lastLeaf = selection.selEnd.getLeftCharPointTemp().getObj();
			while(true)
			{
				Obj attrObj;
				if (selection.propName.startsWith("chrfmt."))
					attrObj = leaf.getObjValue("chrfmt");
				else
					attrObj = (Obj)((DLLBufable)leaf).getHead();

				// The key after the first dot is set on each leaf's chrfmt object, or on the
				// leaf's head child for pict names, until the leaf left of selEnd.
				String key = selection.propName.substring(selection.propName.indexOf('.') + 1);
				if (selection.newValue.equals(""))
					attrObj.resetToDef(key);
				else attrObj.setPropValue(key,selection.newValue, owner.rtf);

				if (leaf == lastLeaf)
				{
					startCrack = selection.selStart;
					endCrack = selection.selEnd;
					startPrevPar = (ParObj)startCrack.getParObj().getPrev();
					endNextPar = (ParObj)endCrack.getParObj().getNext();
					break;
				}
				leaf = leaf.getNextLeaf();
			}
		}
		else if (selection.propName.startsWith("parfmt"))
		{
			Obj par = selection.selStart.getParObj();
			// The last paragraph is that of the character before selEnd, so a selection ending at
			// a paragraph start leaves that paragraph out; here the full name, prefix included, is
			// set on the paragraph.
			ParObj lastPar = selection.selEnd.getPrevChar().getParObj();
			while(true)
			{
				if (selection.newValue.equals(""))
				{
					par.resetToDef(selection.propName);
				}
				else
				{
					par.setPropValue(selection.propName,selection.newValue, owner.rtf);
				}
				if (par == lastPar)
				{
					startCrack = selection.selStart;
					endCrack = selection.selEnd;
					startPrevPar = (ParObj)startCrack.getParObj().getPrev();
					endNextPar = (ParObj)endCrack.getParObj().getNext();
					break;
				}
				par = (ParObj)par.getNext();
			}
		}
		else if (selection.propName.startsWith("docfmt"))
		{
			Obj doc = selection.selStart.getDocObj();
			if (selection.newValue.equals(""))
				doc.resetToDef(selection.propName);
			else doc.setPropValue(selection.propName,selection.newValue, owner.rtf);

			// The change is copied into the text holder's document object, and the range fields
			// are cleared because the change covers no text range.
			owner.textHolder.getDocObj().copyPropValue(doc, selection.propName);
			startCrack = null;
			endCrack = null;
			startPrevPar = null;
			endNextPar = null;
		}
		else if (selection.propName.startsWith("deff"))
		{
			if (selection.newValue.equals(""))
				owner.rtf.resetToDef(selection.propName);
			else owner.rtf.setIntValue(selection.propName, Integer.parseInt(selection.newValue));
			startCrack = null;
			endCrack = null;
			startPrevPar = null;
			endNextPar = null;
		}
		else if (selection.propName.startsWith("tabdef"))
		{
			Obj par = selection.selStart.getParObj();
			Obj lastPar = selection.selEnd.getParObj();
			Obj p = par;
			while(true)
			{
				Obj head = (p == par) ? selection.selStart.getRightCharPointTemp().getObj() : (Obj)((ParObj)p).getHead();
				Obj tail = (p != lastPar) ? (Obj)((ParObj)p).getTail() : selection.selEnd.getLeftCharPointTemp().getObj();
				ObjBuf vect = ((ObjVect)p.getObjValue("parfmt.tabdefs")).getSubObjs();
				// A paragraph with no tab definitions ends the whole method, skipping the caret
				// update and the propChanged call.
				if (vect.size() == 0)
				{
					return;
				}
				// Tabs are matched to definitions cyclically, starting at the head's tab stop
				// index or 0 if none: with 3 definitions and a start of 2 the tabs get 2, 0, 1,
				// then the walk stops after 3 tabs.
				int fIdx = TextHolder.tabStopIndex(head, owner);
				if (fIdx == -1) fIdx = 0;
				//jump to tab and current propNames are in tabdef
				Obj p2 = head;
				int idx = 0;
				while(true)
				{
					if (Obj.isTab(p2))
					{
						// substring(7) drops the "tabdef." prefix to get the definition's own key.
						Obj tabdef = (Obj)vect.objAt((fIdx + idx) % vect.size());
						if (selection.newValue.equals(""))
							tabdef.resetToDef(selection.propName.substring(7));
						else
							tabdef.setPropValue(selection.propName.substring(7),selection.newValue, owner.rtf);
						idx ++;
						if (idx >= vect.size())
							break;
					}
					if (p2 == null || p2 == tail)
						break;
					p2 = (Obj)p2.getNext();
				}
				if (p == lastPar)
				{
					startCrack = selection.selStart;
					endCrack = selection.selEnd;
					startPrevPar = (ParObj)par.getPrev();
					endNextPar = (ParObj)lastPar.getNext();
					break;
				}
				p = (Obj)p.getNext();
			}
		}
		else
		{	
			Assertion.WARNING("unknown property " + selection.propName);
		}
		lastCrack = new Crack(owner.textHolder);
		if (selection != null)
			owner.getOwner().propChanged(selection.propName);
	}

	void restoreRange(Crack fromRange, Crack endCrack, ParObj fromPar, ParObj endPar)
	{
		Crack start = startCrack;
		Crack end = this.endCrack;
		ParObj prevPar = startPrevPar;
		ParObj nextPar = endNextPar;
	}

	/**
	 * Returns false when nothing is left to undo; otherwise the popped group goes to the redo
	 * stack before it is replayed from its last entry to its first.
	 */
	boolean undo()
	{
		if (empty())
			return false;

		Object obj;
		Vector vect = null;
		obj = pop();
		redoStack.push(obj);
		int i = 0;
		CharSelection selection;
		int last;
		if (obj instanceof CharSelection)
		{
			selection = (CharSelection)obj;
			vect = null;
			last = 1;
		}
		else
		{
			vect = (Vector)obj;
			last = vect.size();
			selection = (CharSelection)vect.elementAt(last - 1);
		}
		i = last-1;
		do
		{
			String value = null;
			//for format change
			if (selection.type == 2)
			{
				// Each branch finds the object the recorders read from: the character format at
				// selStart, the paragraph or document format, the tab definition at selStart, or
				// the picture's head child; deff is read straight from the rtf object.
				Obj attrObj = null;
				if (selection.propName.startsWith("chrfmt"))
				{
					attrObj = selection.selStart.getRightCharPointTemp().getObj().getObjValue("chrfmt");
				}
				else if (selection.propName.startsWith("parfmt"))
				{
					attrObj = selection.selStart.getParObj().getObjValue("parfmt");
				}
				else if (selection.propName.startsWith("docfmt"))
				{
					attrObj = selection.selStart.getDocObj().getObjValue("docfmt");
				}
				else if (selection.propName.startsWith("tabdef"))
				{
					attrObj = (Obj)((ObjVect)selection.selStart.getParObj().getObjValue("parfmt.tabdefs")).getSubObjs().objAt(TextHolder.tabStopIndex(selection.selStart.getRightCharPointTemp().getObj(), owner));
				}
				else if (selection.propName.startsWith("pict"))
				{
					attrObj = (Obj)((DLLBufable)selection.selStart.getRightCharPointTemp().getObj()).getHead();
				}
				else if (selection.propName.startsWith("deff"))
				{
					value = owner.rtf.getIntValue("deff") + "";
				}

				// The key is the part of the name after the first dot. The current value is read
				// before applying and is swapped into
				// newValue, so the same entry can be redone by applying again.
				if (attrObj != null)
					value = attrObj.getPropValue(selection.propName.substring(selection.propName.indexOf('.') + 1), owner.rtf);
				if (value == null)
					value = "";
			}
			// Undoing an insert removes the inserted range; normalize orders its ends, and the
			// neighbouring paragraphs are taken before the removal.
			if (selection.type == 0)
			{
				owner.markSelection.cancel();
				selection.normalize();
					startCrack = selection.selStart;
					endCrack = selection.selEnd;
					startPrevPar = (ParObj)startCrack.getParObj().getPrev();
					endNextPar = (ParObj)endCrack.getParObj().getNext();
					selection.remove();
				lastCrack = new Crack(selection.selStart);
			}
			else if (selection.type == 1)
			{
				owner.markSelection.cancel();
				startCrack = selection.selStart;
				startPrevPar = (ParObj)startCrack.getParObj().getPrev();
				selection.clipboard.pasteAt(selection.selStart);
				endCrack = new Crack(startCrack);
				endCrack.set(selection.clipboard.insertPoint);
				endNextPar = (ParObj)endCrack.getParObj().getNext();
				lastCrack = new Crack(endCrack);
			}
			else
			{
				applyPropChange(selection);
				selection.newValue = value;
			}
			// i counts down to 0; a single entry has last set to 1, so it runs once and vect is
			// never read.
			if (i == 0)
				break;
			i--;
			selection = (CharSelection)vect.elementAt(i);
		} while(true);
		return true;
	}

	/**
	 * Returns false when redo is empty; otherwise the group goes back onto the undo stack and is
	 * replayed from its first entry to its last, the reverse of undo's order.
	 */
	boolean redo()
	{
		if (redoStack.empty())
			return false;

		Object obj = null;
		Vector vector = null;
		obj = redoStack.pop();
		push(obj);
		int i = 0;
		CharSelection selection;
		int last;
		if (obj instanceof CharSelection)
		{
			selection = (CharSelection)obj;
			vector = null;
			last = 1;
		}
		else
		{
			vector = (Vector)obj;
			last = vector.size();
			selection = (CharSelection)vector.elementAt(0);
		}

		i = 0;
		do
		{
			String value = null;
			if (selection.type == 2)
			{
				Obj attrObj = null;
				if (selection.propName.startsWith("chrfmt"))
				{
					attrObj = selection.selStart.getRightCharPointTemp().getObj().getObjValue("chrfmt");
				}
				else if (selection.propName.startsWith("parfmt"))
				{
					attrObj = selection.selStart.getParObj().getObjValue("parfmt");
				}
				else if (selection.propName.startsWith("docfmt"))
				{
					attrObj = selection.selStart.getDocObj().getObjValue("docfmt");
				}
				else if (selection.propName.startsWith("tabdef"))
				{
					attrObj = (Obj)((ObjVect)selection.selStart.getParObj().getObjValue("parfmt.tabdefs")).getSubObjs().objAt(TextHolder.tabStopIndex(selection.selStart.getRightCharPointTemp().getObj(), owner));
				}
				else if (selection.propName.startsWith("pict"))
				{
					attrObj = (Obj)((DLLBufable)selection.selStart.getRightCharPointTemp().getObj()).getHead();
				}
				else if (selection.propName.startsWith("deff"))
				{
					value = owner.rtf.getIntValue("deff") + "";
				}

				if (attrObj != null)
					value = attrObj.getPropValue(selection.propName.substring(selection.propName.indexOf('.') + 1), owner.rtf);
				if (value == null)
					value = "";
			}
			// Redoing a delete removes the range again; with no recorded end it covers the one
			// character after selStart.
			if (selection.type == 1)
			{
				owner.markSelection.cancel();

				startCrack = selection.selStart;
				endCrack = selection.selEnd;
				if (endCrack == null)
					endCrack = startCrack.getNextChar();
				startPrevPar = (ParObj)startCrack.getParObj().getPrev();
				endNextPar = (ParObj)endCrack.getParObj().getNext();
				selection.remove();
				lastCrack = new Crack(selection.selStart);
			}
			else if (selection.type == 0)
			{
				owner.markSelection.cancel();
				startCrack = selection.selStart;
				startPrevPar = (ParObj)startCrack.getParObj().getPrev();
				selection.clipboard.pasteAt(selection.selStart);
				endCrack = new Crack(startCrack);
				endCrack.set(selection.clipboard.insertPoint);
				endNextPar = (ParObj)endCrack.getParObj().getNext();
				lastCrack = new Crack(endCrack);
			}
			else
			{
				applyPropChange(selection);
				selection.newValue = value;
			}

			if (i == last - 1)
				break;
			i++;
			selection = (CharSelection)vector.elementAt(i);
		}	while(true);
		
		if (selection != null && selection.propName != null)
			owner.getOwner().propChanged(selection.propName);
		return true;
	}

	public UndoStack()
	{
		super(300);
	}

	/**
	 * Opens a new group and clears redo, so groups undone before this edit can no longer be
	 * redone.
	 */
	void beginRecording()
	{
		pendingSelections = new Vector();
		redoStack.removeAllElements();
	}

	void beginInsert(Crack cp)
	{
		// The range runs from cp to the character after it; type 0 makes undo remove it.
		pendingSelection = new CharSelection(cp, cp.getNextChar(), 0);
	}

	void beginInsertRange(Crack from, Crack to)
	{
		pendingSelection = new CharSelection(from, to, 0);
	}

	void beginDelete(Crack cp)
	{
		// At a page tail nothing is recorded, and pendingSelection is left null.
		if (cp.isPageTail())
		{
			pendingSelection = null;
			return;
		}
		pendingSelection = new CharSelection(cp, cp.getNextChar() , 1);
		pendingSelection.normalize();
	}

	void beginDeleteRange(Crack from, Crack to)
	{
		pendingSelection = new CharSelection(from, to, 1);
		pendingSelection.normalize();
	}

	/**
	 * Adds one type 2 entry per tab in the marked selection, holding its definition's current
	 * value, using the same cyclic tab-to-definition match as applyPropChange; nothing is recorded
	 * without a marked selection.
	 */
	private void recordTabChanges(String key)
	{
		CharSelection curSelection = owner.markSelection;
		if (!curSelection.isMarking())
		{
			return;
		}
		Obj par = curSelection.selStart.getParObj();
		Obj lastPar = curSelection.selEnd.getParObj();
		Obj p = par;
		while(true)
		{
			Obj head = (p == par) ? curSelection.selStart.getRightCharPointTemp().getObj() : (Obj)((ParObj)p).getHead();
			Obj tail = (p != lastPar) ? (Obj)((ParObj)p).getTail() : curSelection.selEnd.getLeftCharPointTemp().getObj();
			ObjBuf vect = ((ObjVect)p.getObjValue("parfmt.tabdefs")).getSubObjs();
			if (vect.size() == 0)
			{
				return;
			}
			int fIdx = TextHolder.tabStopIndex(head, owner);
			if (fIdx == -1) fIdx = 0;
			//jump to tab and current propNames are in tabdef
			Obj p2 = head;
			int idx = 0;
			while(true)
			{
				if (Obj.isTab(p2))
				{
					//record
					Obj tabdef = (Obj)vect.objAt((fIdx + idx) % vect.size());
					// The range covers just the tab leaf, from offset 0 to offset 1. The key's
					// property of the tab's def is recorded, with null stored as "".
					Crack from = new Crack(owner);
					from.moveTo(p2,0);
					Crack to = new Crack(owner);
					to.moveTo(p2,1);
					pendingSelection = new CharSelection(from, to, 2);
					pendingSelection.newValue = tabdef.getPropValue(key.substring(7), owner.rtf);
					if (pendingSelection.newValue == null)
						pendingSelection.newValue = "";
					pendingSelection.propName = key;
					pendingSelections.addElement(pendingSelection);
					idx ++;
					if (idx >= vect.size())
						break;
				}
				if (p2 == tail)
					break;
				p2 = (Obj)p2.getNext();
			}
			if (p == lastPar)
				return;
			p = (Obj)p.getNext();
		}
	}

	/**
	 * A one-entry group is pushed unwrapped, so replay sees a CharSelection; an empty group pushes
	 * nothing, skips notifyAction and leaves pendingSelections in place.
	 */
	void flushPending()
	{
		if (pendingSelections.size() == 0)
			return;
		if (pendingSelections.size() == 1)
			push(pendingSelections.elementAt(0));
		else
			push(pendingSelections);
		pendingSelections = null;
		owner.getOwner().notifyAction(); 
	}

	Crack getLastCrack()
	{
		return lastCrack;
	}

	//records the paragraph format value of the current paragraph or of each run of paragraphs in the selection
	private void recordParFormat(String key)
	{
		//record whole paragraph
		if (!owner.markSelection.isMarking())
		{
			Obj par = owner.textHolder.getParObj();
			// The entry spans getPageHome to getPageEnd, and the name gets back the "parfmt."
			// prefix that recordFormatChange removed.
			pendingSelection = new CharSelection(owner.textHolder.getPageHome(), owner.textHolder.getPageEnd(), 2);
			pendingSelection.newValue = par.getObjValue("parfmt").getPropValue(key, owner.rtf);
			if (pendingSelection.newValue == null)
				pendingSelection.newValue = "";
			pendingSelection.propName = "parfmt." + key;
			pendingSelections.addElement(pendingSelection);
			return;
		}
		
		// Consecutive paragraphs with equal values share one entry: values A, A, B give one entry
		// from the first paragraph's home to the second's end holding A, then one for the third
		// holding B.
		CharSelection curSelection = owner.markSelection;
		Crack from = new Crack(curSelection.selStart);
		Crack to = null;
		Crack cur = from;
		String prevValue = null;
		Obj par = curSelection.selStart.getParObj();
		while(true)
		{
			String value = par.getObjValue("parfmt").getPropValue(key, owner.rtf);
			if (value == null)
				value = "";
			if (prevValue == null)
			{
				// from and cur start as the same object; reassigning from leaves cur to step
				// through the paragraphs by paraIndex.
				from = cur.getPageHome();
				prevValue = value;
			}
			else if (!prevValue.equals(value))
			{
				pendingSelection = new CharSelection(from, to, 2);
				pendingSelection.newValue = prevValue;
				pendingSelection.propName = "parfmt." + key;
				pendingSelections.addElement(pendingSelection);
				from = cur.getPageHome();
				par = cur.getParObj();
				prevValue = value;
			}

			to = cur.getPageEnd();
			// Stops at the list tail or at the paragraph of the character before selEnd, the same
			// last paragraph applyPropChange changes.
			if (par.isTail() || par == curSelection.selEnd.getPrevChar().getParObj())
				break;
			par = (ParObj)par.getNext();
			cur.paraIndex++;
		}
		pendingSelection = new CharSelection(from, to, 2);
		pendingSelection.newValue = prevValue;
		pendingSelection.propName = "parfmt." + key;
		pendingSelections.addElement(pendingSelection);
	}

	/**
	 * Groups consecutive leaves with equal values into entries, each ending at the start of the
	 * leaf where the value changes: values 1, 1, 0 give one entry holding 1 up to the third leaf
	 * and one holding 0 from there to selEnd. Leaves whose format object is not of the prefix's
	 * type are skipped without ending a run, and a selection with no such leaf records nothing.
	 */
	private void recordCharFormat(String key)
	{
		//record
		CharSelection curSelection = owner.markSelection;
		if (!curSelection.isMarking())
			return;
		Crack from = new Crack(curSelection.selStart);
		Crack to;
		Obj chrfmt;
		String newSelectionValue = null;
		Obj prevLeaf = null;
		Obj leaf = curSelection.selStart.getRightCharPointTemp().getObj();
		Obj lastLeaf = curSelection.selEnd.getLeftCharPointTemp().getObj();
		while(leaf != null)
		{
			if (key.startsWith("chrfmt."))
				chrfmt = leaf.getObjValue("chrfmt");
			else
				chrfmt = (Obj)((DLLBufable)leaf).getHead();
			int idx = key.indexOf('.');
			if (chrfmt.isObj(key.substring(0,idx)))
			{
				String realKey = key.substring(idx + 1);
				String value = chrfmt.getPropValue(realKey, owner.rtf);
				if (value == null)
					value = "";
				if (newSelectionValue == null)
				{
					newSelectionValue = value;
				}
				else if (!newSelectionValue.equals(value))
				{
					to = new Crack(from.owner);
					to.moveTo(prevLeaf.getNextLeaf(),0);
					pendingSelection = new CharSelection(from, to, 2);
					pendingSelection.newValue = newSelectionValue;
					pendingSelection.propName = key;
					pendingSelections.addElement(pendingSelection);
					from.moveTo(leaf,0);
					newSelectionValue = value;
				}
			}

			if (leaf == lastLeaf)
			{
				if (newSelectionValue == null)
					return;
				pendingSelection = new CharSelection(from, curSelection.selEnd, 2);
				pendingSelection.newValue = newSelectionValue;
				pendingSelection.propName = key;
				pendingSelections.addElement(pendingSelection);
				return;
			}
			prevLeaf = leaf;
			leaf = leaf.getNextLeaf();
		}
	}

	/**
	 * Chooses a recorder by the key's prefix to save current values before a change; substring(7)
	 * removes the "parfmt." and "docfmt." prefixes.
	 */
	void recordFormatChange(String key)
	{
		if (key.startsWith("chrfmt") || key.startsWith("pict"))
		{
			recordCharFormat(key);
		}
		else if (key.startsWith("parfmt"))
		{
			String realKey = key.substring(7);
			recordParFormat(realKey);
		}
		else if (key.startsWith("docfmt"))
		{
			Obj doc = owner.textHolder.getDocObj();
			Obj docfmt = doc.getObjValue("docfmt");
			// The entry spans the current paragraph from getParaHome to getParaEnd, which gives
			// replay a way to reach the document object.
			pendingSelection = new CharSelection(owner.textHolder.getParaHome(), owner.textHolder.getParaEnd(), 2);
			pendingSelection.newValue = docfmt.getPropValue(key.substring(7), owner.rtf);
			pendingSelection.propName = key;
			pendingSelections.addElement(pendingSelection);
		}
		else if (key.equals("deff"))
		{
			int deffValue = owner.rtf.getIntValue("deff");
			pendingSelection = new CharSelection(owner.textHolder.getParaHome(), owner.textHolder.getParaEnd(), 2);
			pendingSelection.newValue = deffValue + "";
			pendingSelection.propName = key;
			pendingSelections.addElement(pendingSelection);
		}
		else if (key.startsWith("tabdef"))
		{
			recordTabChanges(key);
		}
		else
		{
			Assertion.WARNING("unknown property " + key);
		}
	}
}
