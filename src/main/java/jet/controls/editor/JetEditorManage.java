/*
 * Coordinates editing of a JetObject tree across named editor plates and inspector plates, and
 * keeps undo and redo stacks of DoAction steps. A new edit goes through doAction. Selection steps
 * may be added, the action runs, and afterDoAction updates selInfoTable. The active plate, the
 * inspectors and the selection listeners are then told, the selection steps are stripped, and the
 * action is reversed and pushed for undo. undo and redo replay a stored action the same way and
 * move it to the other stack; OthersDoAction entries are instead stepped through and handed to the
 * active plate. Most routing needs an active plate chosen by setActiveEditablePlate.
 */
package jet.controls.editor;

import guitools.MsgBox;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetObject;

public class JetEditorManage {
    /**
     * Only getRoot and setRoot use it; clear resets it to null.
     */
    protected JetObject root = null;	
    private String activePlateName = null;
    /**
     * Looked up from editorPlates when the active name changes; stays null if that name was never
     * registered.
     */
    private EditableListener activePlate = null;
    // editorPlates用来存储所有的可编辑面板监听器
    private Hashtable editorPlates = new Hashtable(5);
    // inspectorPlates用来存储所有的检查面板监听器
    private Hashtable inspectorPlates = new Hashtable(2);    
    // selInfoTable用来存储选择状态信息
    protected Hashtable selInfoTable = new Hashtable(15);
    
    /**
     * Net count of changes since the last clearModify. Pushes and redo add one and undo subtracts
     * one, so it goes negative after undoing past the cleared point; isModified reports any
     * nonzero value as modified.
     */
    protected int modify = 0;

    /**
     * Each DoAction on these stacks is stored already reversed, so running it again moves the
     * document one step back (undo) or forward (redo).
     */
    protected Stack undo = new Stack(); 
    protected Stack redo = new Stack(); 
    
    /**
     * Told both stack sizes after every change; the same listener may be added more than once and
     * is then notified once per entry.
     */
    protected Vector undoredoListener = new Vector();
    /**
     * Given the active plate's selection; addSelectedListener keeps each listener only once.
     */
    protected Vector selectedListener = new Vector(2);

    public String getActiveEditablePlateName() {
	return activePlateName;
    }

    public boolean removeSelectedListener(SelectedListener sl) {
	return selectedListener.removeElement(sl);
    }
    
    public boolean removeUndoRedoListener(UndoRedoListener url) {
	return undoredoListener.removeElement(url);
    }

    /*for action types -1, 1 and 22 the selection actions are added first,
     *then the action is done, sent to the boards, reversed and pushed
     *onto the undo stack
     *@param action DoAction
     */
    public void doAction(DoAction action){
	doAction(action, null);
    }
    
    /**
     * Runs one edit, routes it to the plates and records it for undo. When sender is given, it is
     * skipped in the selection notice, so the listener that started the change is not called back.
     */
    public void doAction(DoAction action, Object sender) {
	try {
	    int type = action.getDoActionType();
	    
	    // Adds selection steps before the action runs, so afterDoAction finds
	    // SelectedAtomicDoAction steps for the affected objects and rebuilds selInfoTable from
	    // them.
	    if (type == DoAction.INSERTOBJECTS || type == DoAction.DELETEOBJECTS || type == DoAction.INSERTSECTION) {
		addSelectionActions(action);
	    }
	    // When the hook refuses, the action neither runs nor is recorded, but the plates are still
	    // sent it with changed false.
	    boolean ready = beforeDoAction(action);
	    boolean changed = false;
	    if (ready) {
		action.doAction();
		changed = afterDoAction(action);
	    }
	    if (sender == null) {
		sendActionToBoard(action, changed);
	    } else {
		sendActionToBoard(action, changed, sender);
	    }
	    // 因为select action被系统添加了，判断是否是SelectActionDes，如果是的话delete
	    delSelectAtomAction(action);
	    // The added selection steps are stripped first, so the stored undo step holds only the
	    // document changes. Reversing then turns it into the step that undoes those changes.
	    action.reverseAtomicAction();
	    // Type 4 actions and refused ones are not recorded. If an OthersDoAction is on top of
	    // undo, its undone steps are cut off before the push, because pushUndoAction also empties
	    // the redo stack that could have replayed them.
	    if (type != 4 && ready) {
		if (!undo.empty()) {
		    DoAction da = (DoAction) undo.peek();
		    if (da instanceof OthersDoAction) {
			((OthersDoAction) da).clearRedoInfo();
		    }
		}
		pushUndoAction(action);
	    }
	    // Listeners get the sizes after the push, e.g. 3 and 0 after three fresh edits.
	    int size = undoredoListener.size();
	    for (int i = 0; i < size; i++) {
		UndoRedoListener url = (UndoRedoListener) undoredoListener
			.elementAt(i);
		url.afterDoAction(undo.size(), redo.size());
	    }
	} catch (ActionException ex) {
	    // 弹出生成组件时的异常窗口
	    EditableListener el = this.getActiveEditablePlate();
	    
	    // On failure the error box appears only when the active plate is an AWT Component. The
	    // plates still receive the action with changed false.
	    if(el instanceof Component)
	    	MsgBox.promptError((Component)el, ex.getMessage());
	    if (sender == null) {
		sendActionToBoard(action, false);
	    } else {
		sendActionToBoard(action, false, sender);
	    }
	}
    }

    /**
     * Hook run only for new actions in doAction, not in undo or redo; returning false skips
     * running and recording the action. This class always allows it.
     */
    protected boolean beforeDoAction(DoAction action) {
	return true;
    }

    protected void sendActionToBoard(DoAction action, boolean changed) {
        sendActionToBoard(action, changed, null);
    }
    
    /**
     * Needs an active plate, since el is used without a null check. Inspectors get the action
     * unless isSendToInspector refuses one of its insert or delete steps; the scan stops at the
     * first refusal.
     */
    protected void sendActionToBoard(DoAction action, boolean changed, Object sender) {
        EditableListener el = this.getActiveEditablePlate();
	el.doAction(action);
	boolean inspector = true;
	boolean insOrDel = false;
	int size = action.getAtomicDoActionSize();
	for(int i = 0; i < size; i++) {
	    AtomicDoAction ada = action.getAtomicDoAction(i);
	    if(ada instanceof InsDelActionable) {
		insOrDel = true;
		if(!isSendToInspector(ada)) {
		    inspector = false;
		    break;
		}
	    }
	}
	if (inspector == true) {
	    // Iterates the clone returned by getInspectorPlates, so an inspector that registers or
	    // removes plates inside doAction does not disturb this loop.
	    Enumeration enu = this.getInspectorPlates().elements();
	    while (enu.hasMoreElements()) {
		EditableListener el0 = (EditableListener) enu.nextElement();
		el0.doAction(action);
	    }	    
	}
	// Selection listeners are refreshed when the selection changed or anything was inserted or
	// deleted. This happens only if the active plate is a GUIEditableListener, and the sender is
	// skipped.
	if (changed || insOrDel) {
	    size = selectedListener.size();
	    for (int i = 0; i < size; i++) {
		    SelectedListener sl = (SelectedListener) selectedListener.elementAt(i);
		    if ((sender != sl) && el instanceof GUIEditableListener) {
			    sl.selectChanged(((GUIEditableListener) el).getSelectedObjects(),
				    ((GUIEditableListener) el).getActiveObject());
		    }
	    }
	}
    }

    /**
     * Sets every info's state to 0 but keeps the entries; clearJetSelectedInfos removes them
     * instead.
     */
    public void clearSelecteds() {
	Enumeration enu1 = selInfoTable.elements();
	while (enu1.hasMoreElements()) {
	    JetSelectedInfo info = (JetSelectedInfo) enu1.nextElement();
	    info.setState(0);
	}
    }

    public EditableListener getEditablePlate(String name) {
	return (EditableListener) (editorPlates.get(name));
    }
    
    public Object registerInspectorPlate(String name, EditableListener el) {
	return inspectorPlates.put(name, el);
    }

    /**
     * Returns false when the undo stack is empty. An OthersDoAction is stepped back once through
     * the active plate and stays on undo until its count runs out. Other actions are replayed in
     * their stored reversed form and moved to redo.
     */
    public boolean undo(){
	// 如果undo不为空的话，取出最上面一个
	if(!undo.empty()) {
	    // 取顶部元素。
	    DoAction action = (DoAction) undo.pop();
	    int type = action.getDoActionType();
	    if(action instanceof OthersDoAction) {
		OthersDoAction oda = (OthersDoAction) action;
		oda.undo();
		// Example: three counted edits on one object give undoCount 3. The first undo leaves 2, so
		// the entry stays on undo and is pushed on redo. The next undo finds it already on top of
		// redo and does not push it a second time.
		if(!oda.undoEnd()) {
		    undo.push(oda);
		}
		if(redo.empty()) {
		    redo.push(oda);
		}
		else {
		    DoAction da = (DoAction)redo.peek();
		    if(da != oda) redo.push(oda);
		}
		
		EditableListener el = this.getActiveEditablePlate();
		el.doOthersAction(oda, true);		
	    }
	    else {
		// 以下为不是OthersDoAction的情况
		// 类型为-1或1时，应该先把选择项也放进去。
		if (type == DoAction.INSERTOBJECTS || type == DoAction.DELETEOBJECTS) {
		    addSelectionActions(action);
		}
		// 对对象都执行DoAction操作
		action.doAction();
		boolean changed = afterDoAction(action);
		sendActionToBoard(action, changed);
		// 因为addSelectionAction的doAction，我们不想进入redo栈。
		delSelectAtomAction(action);
		action.reverseAtomicAction();
		redo.push(action);
	    }
	    // Exactly one per call, even when an OthersDoAction steps back only one of several counted
	    // edits.
	    modify--;
	    int size = undoredoListener.size();
	    for (int i = 0; i < size; i++) {
		UndoRedoListener url = (UndoRedoListener) undoredoListener.elementAt(i);
		url.afterDoAction(undo.size(), redo.size());
	    }
	    return true;
	}
	else return false;
    }

    // hook for subclasses to handle special atomic actions after DoAction;
    // returning true marks the selection as changed
    protected boolean enumAfterDoAction1(AtomicDoAction ada, DoAction action) {
	return false; // override to do something
    }

    public Object removeEditorManage(String name) {
		return editorPlates.remove(name);
    }

    public boolean undoEmpty() {
    	return undo.empty();
    }
    
    /**
     * Restarts at 1 when negative, because from -1 an increment would give 0 and isModified would
     * report no change. Clearing redo makes every undone step unreachable once a new action is
     * recorded.
     */
    protected void pushUndoAction(DoAction action) {
		if (modify < 0) {
	    	modify = 1;
		} else {
		    modify++;
		}
		undo.push(action);
		redo.removeAllElements();
    }

    public Object removeInspectorPlate(String name) {
    	return inspectorPlates.remove(name);
    }

    public void clearJetSelectedInfos() {
		selInfoTable.clear();
    }
    
    /*
     * Adds a selection action for every inserted or deleted object that has a
     * parent; the first one gets state 3, the others state 1.
     * 
     * @param action DoAction that should add something
     */
    private void addSelectionActions(DoAction action) {
		Vector atomAction = action.getAtomicDoActionChain();
		// Scans a clone because addAtomicAction appends to the action while the loop runs, so the
		// appended steps are not scanned themselves.
		Vector cloneAtomAction = (Vector) atomAction.clone();
		boolean findOne = false;
		for (int k = 0; k < cloneAtomAction.size(); k++) {
		    AtomicDoAction ada = (AtomicDoAction) cloneAtomAction.elementAt(k);
		    if (ada instanceof InsDelActionable) {
				InsDelActionable ida = (InsDelActionable) ada;
				JetObject parent = (JetObject) ida.getParent();
				// Insert or delete steps whose getParent is null get no selection step.
				if (parent != null) {
				    JetObject oo = ada.getAtomicDoActionObject();
						
				    JetSelectedInfo ji = new JetSelectedInfo(oo);
				
				    SelectedAtomicDoAction sada =
				    	new SelectedAtomicDoAction(ji);
				    sada.setNewIndex(0);
				    if (findOne) {
				    	sada.setNewState(1);
				    } else {
						findOne = true;
						sada.setNewState(3);
				    }
				    action.addAtomicAction(sada);
				}
		    }
		}
    }

    /**
     * Clears the active plate's GUI data and tells every selection listener that the selection is
     * empty. Does nothing if the active plate is not a GUIEditableListener.
     */
    public void clearGUIInfo() {
		EditableListener el = this.getActiveEditablePlate();
		if (el instanceof GUIEditableListener) {
		    ((GUIEditableListener) el).clearGUIInfo();
		    int size = selectedListener.size();
		    for (int i = 0; i < size; i++) {
				SelectedListener sl = (SelectedListener) selectedListener.
				elementAt(i);
				sl.selectChanged(new Vector(0), null);
		    }
		}
    }

    public String getNextRedoActionName() {
		String name = null;
		if (!redo.empty()) {
		    DoAction action = (DoAction) redo.peek();
		    name = action.getDoActionName();
	    }
	    return name;
    }

    public Object registerEditorManage(String name, EditableListener plate) {
		return editorPlates.put(name, plate);
    }
    
    public void removeAllUndoRedoListener() {
		undoredoListener.removeAllElements();
    }

    public void clearModify() {
    	modify = 0;
    }

    /**
     * Strips every SelectedAtomicDoAction from the chain, so the selection changes made while
     * running the action are not replayed by undo or redo.
     */
    protected void delSelectAtomAction(DoAction action) {
		Vector atomAction = action.getAtomicDoActionChain();
		for (int k = 0; k < atomAction.size(); k++) {
		    AtomicDoAction ada = (AtomicDoAction) atomAction.elementAt(k);
		    if (ada instanceof SelectedAtomicDoAction) {
		    	action.removeAtomicAction(ada);
		    }
		}
    }

    /**
     * Updates naming and selInfoTable after an action ran, and reports whether the selection
     * changed. It makes three passes: insert and delete fallout together with the
     * enumAfterDoAction1 hook, then the enumAfterDoAction2 hook, then the selection steps.
     */
    protected boolean afterDoAction(DoAction action) {
		boolean changed = false;
		Vector atomic = action.getAtomicDoActionChain();

		for (int k = 0; k < atomic.size(); k++) {
		    AtomicDoAction ada = (AtomicDoAction) atomic.elementAt(k);
		    if (ada instanceof InsDelAtomicDoAction) {
				JetObject oo = ada.getAtomicDoActionObject();
				// No parent after running means the object was removed. If it was the first
				// selected (state 3) the whole selection is dropped, otherwise only its own entry.
				// An object with a parent was inserted and gets its naming system and tree setup.
				if (((JetObject) oo.getParent()) == null) {
				    if (selInfoTable.containsKey(oo)) {
						JetSelectedInfo ji = getJetSelectedInfo(oo);
						if (ji.getState() == 3) {
						    clearJetSelectedInfos();
						} else {
						    selInfoTable.remove(oo);
						}
				    }
				} else {
				    oo.createNamingSystem();
				    JetObject.afterNewTree(oo);
				}
		    } else if (ada instanceof ZOrderAtomicDoAction) {
				// A z-order step alone is enough to report a change.
				changed = true;
		    }
		    changed |= enumAfterDoAction1(ada, action);
		}
	
		// look through the atomic, change the selected information
		Vector newSel = new Vector();
		for (int k = 0; k < atomic.size(); k++) {
		    AtomicDoAction ada = (AtomicDoAction) atomic.elementAt(k);
		    changed |= enumAfterDoAction2(newSel, ada, action);
		}

		Vector newSelected = null;
		int size = action.getAtomicDoActionSize();
		for (int i = 0; i < size; i++) {
		    AtomicDoAction ada = action.getAtomicDoAction(i);
		    if (ada instanceof SelectedAtomicDoAction) {
				if (newSelected == null) {
				    newSelected = new Vector(3);
				}
				newSelected.addElement(ada);
		    }
		}

		// Any selection step makes the result true. A SELECTOBJECTS action without one deselects
		// everything: each info gets a state 0 step that runs now and is appended to the action,
		// then the table is emptied.
		if (newSelected != null) {
		    updateSelectedInfos(newSelected, action);
		    changed = true;
		} else if (action.getDoActionType() == DoAction.SELECTOBJECTS) {
		    Enumeration e = selInfoTable.elements();
		    while (e.hasMoreElements()) {
				JetSelectedInfo ji = (JetSelectedInfo) e.nextElement();
				SelectedAtomicDoAction sada = new SelectedAtomicDoAction(ji);
				sada.setNewIndex(ji.getIndex());
				sada.setNewState(0);
				sada.doAtomicAction();
				action.addAtomicAction(sada);
		    }
		    selInfoTable.clear();
		    return true;
		}

		return changed;
	}

    /**
     * Second hook, called for every step after the first pass. vt is one vector shared by the
     * whole pass, and returning true marks a change.
     */
    protected boolean enumAfterDoAction2(Vector vt, AtomicDoAction ada, DoAction action) {
		return false; // override to do something
    }

    /**
     * Mirror of undo; returns false when redo is empty. The stored action is replayed, reversed
     * again and pushed on undo, and modify goes up by one. Unlike doAction, it leaves the other
     * stack intact.
     */
    public boolean redo() {
    	// 如果redo不为空的话，取出最上面一个
		if(!redo.empty()) {
		    // 取顶部元素
		    DoAction action = (DoAction) redo.pop();
		    int type = action.getDoActionType();
		    if(action instanceof OthersDoAction) {
				OthersDoAction oda = (OthersDoAction) action;
				oda.redo();
				// Continuing the three-edit example: after three undos the counts are undo 0 and
				// redo 1. Each redo adds one to both, and when redoCount reaches 4, past
				// totalCount 3, redoEnd is true and the entry leaves the redo stack.
				if(!oda.redoEnd()) {
				    redo.push(oda);
				}
				if(undo.empty()) {
				    undo.push(oda);
				} else {
				    DoAction da = (DoAction)undo.peek();
				    if(da != oda) {
						undo.push(oda);
				    }
				}
				
				EditableListener el = this.getActiveEditablePlate();
				el.doOthersAction(oda, false);		
		    }
	    	else {
		    	// 以下为非OthersDoAction的情况
                if (type == DoAction.INSERTOBJECTS || type == DoAction.DELETEOBJECTS) {
                    addSelectionActions(action);
                }
                action.doAction();
                boolean changed = afterDoAction(action);
                sendActionToBoard(action, changed);
                // 因为addSelectionActions的doAction，我们不想进入redo栈。
                delSelectAtomAction(action);
                action.reverseAtomicAction();
                undo.push(action);
		    }
		    modify++;
		    int size = undoredoListener.size();
		    for (int i = 0; i < size; i++) {
		    	UndoRedoListener url = (UndoRedoListener) undoredoListener.elementAt(i);
		    	url.afterDoAction(undo.size(), redo.size());
		    }
		    return true;
		}
		else
		    return false;
    }

    public EditableListener getActiveEditablePlate() {
    	return activePlate;
    }

    /**
     * Does nothing when the name is already active. name must not be null, since equals is called
     * on it. Listeners learn the new plate's selection only if it is a GUIEditableListener.
     */
    public void setActiveEditablePlate(String name) {
		if (!name.equals(activePlateName)) {
		    activePlateName = name;
		    activePlate = getEditablePlate(name);
	
		    // notify the selected listeners of the new active plate
		    EditableListener el = getActiveEditablePlate();
		    if (el instanceof GUIEditableListener) {
			    int size = selectedListener.size();
			    for (int i = 0; i < size; i++) {
			    	SelectedListener sl = (SelectedListener) selectedListener.elementAt(i);
			    	sl.selectChanged(((GUIEditableListener) el).getSelectedObjects(),
					     ((GUIEditableListener) el).getActiveObject());
			    }
		    }
		}
	}

	public EditableListener getInspectorPlate(String name) {
		return (EditableListener) inspectorPlates.get(name);
	}

    /**
     * Counterpart of clearGUIInfo: rebuilds the active plate's GUI data and hands its selection
     * and active object to every selection listener.
     */
    public void createGUIInfo() {
		EditableListener el = this.getActiveEditablePlate();
		if (el instanceof GUIEditableListener) {
		    ((GUIEditableListener) el).createGUIInfo();
		    int size = selectedListener.size();
		    for (int i = 0; i < size; i++) {
			SelectedListener sl = (SelectedListener) selectedListener.elementAt(i);
			sl.selectChanged(((GUIEditableListener) el).getSelectedObjects(),
				 ((GUIEditableListener) el).getActiveObject());
		    }
		}
    }

    public Object setJetSelectedInfo(JetObject comp, JetSelectedInfo jsi) {
    	return selInfoTable.put(comp, jsi);
    }

    public JetSelectedInfo getJetSelectedInfo(JetObject comp) {
    	return (JetSelectedInfo) selInfoTable.get(comp);
    }

    /** 
     * AtomicDoAction can be sent to Inspector or not
     * filter entry is a AtomicDoAction
     * @param a AtomicDoAction 
     * @return boolean
     */
    protected boolean isSendToInspector(AtomicDoAction a) {
		// Consulted only for InsDelActionable steps in sendActionToBoard; returning false for any
		// one of them keeps the whole action from every inspector.
		return true;
    }

    public void addSelectedListener(SelectedListener sl) {
		if(!selectedListener.contains(sl))
		    selectedListener.addElement(sl);
    }

    public void addUndoRedoListener(UndoRedoListener url) {
		undoredoListener.addElement(url);
    }

    /**
     * Name of the action undo would run next, or null when the stack is empty;
     * getNextRedoActionName does the same for redo.
     */
    public String getNextUndoActionName() {
		String name = null;
		if (!undo.empty()) {
		    DoAction action = (DoAction) undo.peek();
		    name = action.getDoActionName();
		}
		return name;
    }

    public JetObject getRoot() {
    	return root;
    }

    public void setRoot(JetObject pa) {
    	this.root = pa;
    }

    /**
     * Dumps the undo entries bottom to top, then the redo entries the same way.
     */
    public void dumpUnRedoStack() {
		int size = undo.size();
		for (int i = 0; i < size; i++) {
		    DoAction act = (DoAction) undo.elementAt(i);
		    act.dump();
		}
		size = redo.size();
		for (int i = 0; i < size; i++) {
		    DoAction act = (DoAction) redo.elementAt(i);
		    act.dump();
		}
	}
    
	/**
	 * Returns a shallow copy, so adding to or removing from the returned table leaves the
	 * registered inspectors unchanged.
	 */
	public Hashtable getInspectorPlates() {
    	return (Hashtable) this.inspectorPlates.clone();
    }
    
	public Enumeration getJetSelectedInfoEnumeration() {
		return selInfoTable.elements();
    }
    
    /**
     * Leaves modify unchanged; call clearModify separately to reset the change state.
     */
    public void clearUndoRedoStack() {
		undo.removeAllElements();
		redo.removeAllElements();
    }

    public boolean redoEmpty() {
    	return redo.empty();
    }

    public void doSplitBarAction(DoAction action) {
    }

    /**
     * Lets each editor plate release its memory before the registries are emptied. Selection
     * listeners stay registered and modify is not reset.
     */
    public void clear() {
		root = null;
		activePlate = null;
		activePlateName = null;
	
		Enumeration enu = editorPlates.elements();
		while (enu.hasMoreElements()) {
		    EditableListener el = (EditableListener) enu.nextElement();
		    el.clearMem();
		}
		editorPlates.clear();
		inspectorPlates.clear();
		selInfoTable.clear();
		undo.removeAllElements();
		redo.removeAllElements();
		undoredoListener.removeAllElements();
    }

    public boolean isModified() {
		if (modify == 0) {
		    return false;
		}
		return true;
    }

    // applies the selection actions of a DoAction to selInfoTable
    private void updateSelectedInfos(Vector newSelected, DoAction action) {
		// With an empty table, every step whose info has a nonzero state is stored under its
		// object. Otherwise the first step decides: state 0 means deselection, and anything else
		// means the steps list the whole new selection.
		Enumeration enu = selInfoTable.elements();
		if (!enu.hasMoreElements()) {
		    for (int i = 0; i < newSelected.size(); i++) {
			SelectedAtomicDoAction sada = (SelectedAtomicDoAction) newSelected.elementAt(i);
			JetSelectedInfo ji = (JetSelectedInfo) sada.getAtomicDoActionObject();
			if (ji.getState() != 0) {
			    setJetSelectedInfo(ji.getRefObj(), ji);
			}
		    }
		} else {
		    enu = selInfoTable.elements();
		    SelectedAtomicDoAction sada = (SelectedAtomicDoAction) newSelected.elementAt(0);
		    JetSelectedInfo ji = (JetSelectedInfo) sada.getAtomicDoActionObject();
	
		    if (ji.getState() == 0) {
			// deselection: drop the infos, and if the first selected one
			// was dropped, make another remaining one the first selected
			boolean findFirst = false;
			for (int i = 0; i < newSelected.size(); i++) {
			    sada = (SelectedAtomicDoAction) newSelected.elementAt(i);
			    ji = (JetSelectedInfo) selInfoTable.get(((JetSelectedInfo) sada.
				    getAtomicDoActionObject()).getRefObj());
			    if (ji.getState() == 3) {
					findFirst = true;
			    }
			    selInfoTable.remove(ji.getRefObj());
			}
	
			// Which remaining info becomes first depends on Hashtable order. Its state 3 step runs
			// at once and is appended to the action.
			if (findFirst) {
			    Enumeration enu2 = selInfoTable.elements();
			    if (enu2.hasMoreElements()) {
				ji = (JetSelectedInfo) enu2.nextElement();
				if (null != ji) {
				    JetSelectedInfo nji = new JetSelectedInfo(ji.getRefObj(),
					    ji.getState());
				    sada = new SelectedAtomicDoAction(nji);
				    sada.setNewIndex(ji.getIndex());
				    sada.setNewState(3);
				    sada.doAtomicAction();
				    action.addAtomicAction(sada);
				}
			    }
			}
		    } else {
			// Each current entry that is missing from the nonzero new infos is removed and gets a
			// state 0 step, which runs now and goes first in the action. existingSelected may hold
			// the same info several times; storing it again only overwrites the same key.
			Vector existingSelected = new Vector(3);
			while (enu.hasMoreElements()) {
			    ji = (JetSelectedInfo) enu.nextElement();
			    JetObject oo1 = ji.getRefObj();			    
			    boolean exist = false;			    
			    for (int i = 0; i < newSelected.size(); i++) {
				sada = (SelectedAtomicDoAction) newSelected.elementAt(i);
				JetSelectedInfo ji2 = (JetSelectedInfo) sada.
				    getAtomicDoActionObject();
				if (ji2.getState() == 0) {
				    continue;
				}
				JetObject oo2 = ji2.getRefObj();
				existingSelected.addElement(ji2);
				if (oo1 == oo2) {
				    exist = true;
				}
			    }
			    // if this object is not in the new selection, remove it
			    // from selInfoTable
			    if (!exist) {
				selInfoTable.remove(oo1);
				sada = new SelectedAtomicDoAction(ji);
				sada.setNewIndex(ji.getIndex());
				sada.setNewState(0);
				sada.doAtomicAction();
				action.insertAtomicActionAt(sada, 0);
			    }
			}
			for (int i = 0; i < existingSelected.size(); i++) {
			    JetSelectedInfo jii = (JetSelectedInfo) existingSelected.elementAt(i);
			    setJetSelectedInfo(jii.getRefObj(), jii);
			}
		    }
		}
	}

    // records an object-defined action for undo; repeated actions on the
    // same object are counted in the same OthersDoAction
	public void pushOtherDoAction(JetObject oo) {
		// Only an OthersDoAction on top of undo is merged into. If any other action sits above it,
		// a new OthersDoAction is started even for the same object.
		if (!undo.empty()) {
		    DoAction da = (DoAction) undo.peek();
		    if (da instanceof OthersDoAction) {
				OthersDoAction oda = (OthersDoAction) da;
				if (oda.getActionObject() == oo) {
				    oda.addAction();
				} else {
				    oda = new OthersDoAction(oo, DoAction.EDITTEXTOBJECT);
				    oda.addAction();
				    undo.push(oda);
				}
		    } else {
				OthersDoAction oda = new OthersDoAction(oo, DoAction.EDITTEXTOBJECT);
				oda.addAction();
				undo.push(oda);
		    }
		} else {
		    OthersDoAction oda = new OthersDoAction(oo, DoAction.EDITTEXTOBJECT);
		    oda.addAction();
		    undo.push(oda);
		}
		// Each call counts as one change and one step of the counted action, and any redo history
		// is discarded.
		redo.removeAllElements();
		modify++;
		int size = undoredoListener.size();
		for (int i = 0; i < size; i++) {
		    UndoRedoListener url = (UndoRedoListener) undoredoListener.elementAt(i);
		    url.afterDoAction(undo.size(), redo.size());
		}
    }
}
