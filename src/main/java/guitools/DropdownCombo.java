/*
 * Combines a text field, a drop-down button and an AWT List into a combo box whose list pops up
 * below the field. Except on Solaris, addNotify creates or reuses a PopList window from the shared
 * popListCache, and mouse, key, focus and item events from the list copy the chosen item into the
 * field through commitSelection; on Solaris showPopup opens a PopListDlg instead and commits when
 * its OK flag is set. Each SelChangedListener hears of a committed change on its own
 * PostSelActionThread. removeNotify returns the PopList to the cache or queues it for disposal at
 * the next button press.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

public class DropdownCombo extends Panel
implements KeyListener,
ActionListener,
ComponentListener,
FocusListener,
MouseListener,
ItemListener,
TextListener
{
	/**
	 * Shared by every combo: PopList windows kept for reuse, keyed by the hash code of their
	 * parent window.
	 */
	static Hashtable popListCache=new Hashtable();
	static Vector disposableWindows=new Vector();
	
	protected TextEditor field;
	protected DefaultButton popButton;
	/**
	 * Stays null on Solaris and while the combo has no peer; null is what sends showPopup down the
	 * dialog path.
	 */
	protected PopList choice=null;
	protected PopListDlg popListDlg=null;
	protected List list=null;
	private Frame parentFrame=null;// of the PopList
	protected String curChoice=null;
	private boolean bSorted=true;
	private int dropDownHeight=100;
	/**
	 * Set by commitSelection so the focus loss it provokes on the list does not commit a second
	 * time; focusLost clears it.
	 */
	private boolean itemSelected=false;
	private boolean fieldFocused=false;
	/**
	 * Listeners added through addKeyListener live here, not with AWT, and receive only the events
	 * keyPressed forwards.
	 */
	protected Vector keyListener=new Vector();
	private Vector selChangedListeners=null;
	private Vector focusListeners=null;

	public boolean isSorted()
	{
		return bSorted;
	}

	public void componentResized(ComponentEvent ce)
	{
		doLayout();
	}

	public void addChoice(Vector vec)
	{
		// Locking the list keeps addChoice and setChoice from interleaving; setChoice re-enters
		// this lock when it calls addChoice.
		synchronized(list)
		{
			if (vec==null||vec.size()<=0) return;
	
			int count=vec.size();
			for (int i=0;i<count;++i)
				list.add((String)vec.elementAt(i));
		}
	}

	public void setChoice(Vector vec)
	{
		synchronized(list)
		{
			list.removeAll();
			if (vec!=null)
			{
				addChoice(vec);
			}
		}
	}
	
	public String getText()
	{
		return field.getText();
	}
	
	public Vector getChoices()
	{
		String[] aData=list.getItems();
		int i,count=aData.length;
		Vector tmp=new Vector();
		for(i=0;i<count;++i)
			tmp.addElement(aData[i]);
		return tmp;
	}

	private boolean isPopupVisible()
	{
		if (choice!=null)
			return choice.isVisible();
		// With neither a PopList nor a dialog yet, the popup counts as visible, so item events
		// still reach the field.
		return popListDlg==null?true:popListDlg.isVisible();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource()==popButton)
			(new showChoiceThread(this)).start();
		disposeWindows();
	}

	void selectItem(String item)
	{
		// Stays -1 when the text is empty or no item equals it exactly; the linear search stops at
		// the first match.
		int selectedIndex=-1;
		if (item!=null&&item.length()>0)
		{
			int i;
			int no=list.getItemCount();
			for (i=0;i<no;++i)
			{
				String elem=list.getItem(i);
				if (item.equals(elem))
				{
					selectedIndex=i;
					break;
				}
			}
		}
		list.select(selectedIndex);
	}

	void showPopup()
	{
		Point popupLoc=getLocationOnScreen();
		Dimension fdim=getSize();
		
		if (choice!=null)
		{
			// Puts the popup directly below the combo at its width, keeping the height set in
			// addNotify or setDropDownListHeight.
			choice.setBounds(popupLoc.x
				,popupLoc.y+fdim.height
				,fdim.width
				,choice.getSize().height);
			choice.show();
			selectItem(getText());
			list.requestFocus();
		}
		else
		{
			selectItem(getText());
			// A new dialog is made on each call; its OK flag is read once setVisible returns.
			popListDlg=new PopListDlg(getFrame(),list
			,popupLoc.x
			,popupLoc.y+fdim.height
			,fdim.width,dropDownHeight);
			popListDlg.setVisible(true);
			if (popListDlg.OK)
				commitSelection();
		}
	}

	private void commitSelection()
	{
		// The field text is read before it is overwritten so listeners receive both old and new
		// values.
		String sel = list.getSelectedItem();
		String cur = field.getText();
		// A null or empty selection leaves the field and listeners untouched, but the popup is
		// still hidden below.
		if (sel != null && sel.equals("")!= true)
		{
			field.setText(list.getSelectedItem());
			itemSelected = true;
			// Moving focus to the field makes the list lose focus; itemSelected, set just above,
			// keeps focusLost from committing again.
			field.requestFocus();
			field.selectAll();
			if (selChangedListeners != null)
			{
				int count=selChangedListeners.size();
				for (int i=0;i<count;++i)
				{
					PostSelActionThread thr;
					SelChangedListener selChgListener;
					selChgListener=(SelChangedListener)selChangedListeners.elementAt(i);
					thr=new PostSelActionThread(
						selChgListener,this,cur);
					thr.start();
				}
			}
		}
		if (choice!=null)
			choice.setVisible(false);
	}

	public void addFocusListener(FocusListener listener)
	{
		if (focusListeners == null)
			focusListeners = new Vector(1);
		synchronized(focusListeners)
		{
			if (!focusListeners.contains(listener))
				focusListeners.addElement(listener);
		}
	}

	public void removeFocusListener(FocusListener listener)
	{
		if (focusListeners != null)
		{
			synchronized(focusListeners)
			{
				if (focusListeners.contains(listener))
					focusListeners.removeElement(listener);
			}
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			if (list.getItemCount() > 0 && isPopupVisible())
			{
				String sel = list.getSelectedItem();
				if (sel != null && sel.equals("") != true)
				{
					field.setText(sel);
				}
			}
		}
	}
	
	public void keyPressed(KeyEvent ke)
	{
		Object ob=ke.getSource();
		int code=ke.getKeyCode();

		if (ob==field)
		{
			int tmpi = ke.getKeyCode();
			// Up and Down open the popup and Tab is swallowed; any other key is re-sent to the
			// combo's own key listeners with the combo as source.
			if (tmpi == KeyEvent.VK_UP || tmpi == KeyEvent.VK_DOWN)
				showPopup();
			else if (code == KeyEvent.VK_TAB)
				ke.consume();
			else
			{
				int count=keyListener.size();
				for (int i=0;i<count;++i)
					((KeyListener)keyListener.elementAt(i)).keyPressed(
					new KeyEvent(this
					,ke.getID()
					,ke.getWhen()
					,ke.getModifiers()
					,ke.getKeyCode()
					,ke.getKeyChar()
					,ke.getKeyLocation()));
			}
		}
	}

	public synchronized void removeKeyListener(KeyListener l)
	{
		keyListener.removeElement(l);
	}

	public void focusGained(FocusEvent fe)
	{
		Object ob=fe.getSource();

		if (!fieldFocused)
		{
			fieldFocused=true;
		}
		if ((ob==field||ob==list) && focusListeners!=null)
		{
			synchronized(focusListeners)
			{
				FocusEvent e2=new FocusEvent(this,fe.getID());
				int count=focusListeners.size();

				for (int i=0;i<count;++i)
					((FocusListener)focusListeners.elementAt(i)).focusGained(e2);
			}
		}
		// Focus landing on the panel itself is passed to the field with its text selected.
		if (ob==this)
		{
			field.requestFocus();
			field.selectAll();
		}
	}

	public void focusLost(FocusEvent fe)
	{
		Object ob=fe.getSource();
		
		if (ob==list && !itemSelected)
		{
			commitSelection();
		}
		else if (ob==field)
		{
			if (choice==null||!choice.isVisible())
				fieldFocused=false;
		}
		
		itemSelected = false; // reset
	}
	
	public synchronized void addKeyListener(KeyListener listener)
	{
		keyListener.addElement(listener);
	}

	public void keyReleased(KeyEvent ke)
	{
		if (ke.getSource()==list)
		{
			int tmpi=ke.getKeyCode();
			// Enter commits the highlighted item; Escape hides the popup without changing the
			// field.
			if (tmpi==KeyEvent.VK_ENTER)
				commitSelection();
			else if (tmpi==KeyEvent.VK_ESCAPE)
				choice.setVisible(false);
		}
	}

	public synchronized void addSelChangedListener(SelChangedListener listener)
	{
		if (selChangedListeners==null)
			selChangedListeners=new Vector(1);
		if (!selChangedListeners.contains(listener))
			selChangedListeners.addElement(listener);
	}

	public synchronized void removeSelChangedListener(SelChangedListener listener)
	{
		if(selChangedListeners != null)
		{
			if (selChangedListeners.contains(listener))
				selChangedListeners.removeElement(listener);
		}
	}

	public void setText(String text)
	{
		field.setText(text);
	}

	public void mouseEntered(MouseEvent me)
	{
	}

	public void mouseExited(MouseEvent me)
	{
	}

	public void mousePressed(MouseEvent me)
	{
	}

	public void mouseClicked(MouseEvent me)
	{
	}

	public void mouseReleased(MouseEvent me)
	{
		if (me.getSource() == list)
		{
			commitSelection();
		}
	}
	
	private void disposeWindows()
	{
		int i,count=disposableWindows.size();
		for(i=0;i<count;++i)
			((Window)disposableWindows.elementAt(i)).dispose();
		disposableWindows.removeAllElements();
	}
	
	private boolean isInModalDialog()
	{
		Component que;
		for(que=this.getParent();que!=null;que=que.getParent())
		{
			if(que instanceof Dialog && ((Dialog)que).isModal())
				return true;
		}
		return false;
	}
	
	// Takes the PopList cached for the given window hash out of the cache.
	private PopList takeCachedPopList(int hash)
	{
		PopList popList;
		Integer key=new Integer(hash);
		popList=(PopList)popListCache.get(key);
		// The entry is removed when taken, so one cached PopList is not handed to two combos.
		if (popList!=null)
			popListCache.remove(key);
		return popList;
	}
	
	private Frame getFrame()
	{
		Component comp=this.getParent();
		while(comp!=null&&!(comp instanceof Frame))
			comp=comp.getParent();
		return (Frame)comp;
	}
	public void addNotify()
	{
		super.addNotify();
		// removeNotify sets choice back to null, so each new peer repeats this setup.
		if ((!isSolaris()) && choice==null)
		{
			parentFrame=this.getFrame();
			choice=takeCachedPopList(parentFrame.hashCode());
			if (choice==null)
				choice=new PopList(parentFrame,list);
			else
			{
				// Inside a modal dialog a fresh PopList is built, and the one just taken out of
				// the cache is not reused.
				if (!isInModalDialog()) choice.add(list);
				else choice=new PopList(parentFrame,list);
			}
			// Width stays 0 here because showPopup sets it from the combo each time the popup
			// opens.
			choice.setSize(0,dropDownHeight);
		}
	}
	
	public void removeNotify()
	{
		super.removeNotify();
		list.setSize(0, 0);
		if (choice != null)
		{
			// Cache the PopList per parent window while that window is showing;
			// otherwise queue it for disposal.
			choice.remove(list);
			Window w=(Window)choice.getParent();
			Integer key=new Integer(w.hashCode());
			// An older PopList already cached under the same key is queued for disposal.
			if (popListCache.containsKey(key))
				disposableWindows.addElement(popListCache.get(key));
			// Only a window still showing gets its PopList cached; otherwise this PopList is
			// queued for disposal as well.
			if (w.isShowing())
			{
				popListCache.put(key,choice);
				if (choice.isVisible()) choice.setVisible(false);
			}
			else disposableWindows.addElement(choice);
			choice = null;
		}
	}

	public void textValueChanged(TextEvent te)
	{
	}

	public static boolean isSolaris()
	{
		String os=System.getProperty("os.name");
		return os.equals("Solaris");
	}

	public void componentMoved(ComponentEvent ce)
	{
	}

	public void componentShown(ComponentEvent ce)
	{
	}

	public void componentHidden(ComponentEvent ce)
	{
	}

	public DropdownCombo(Vector items, boolean sortList)
	{
		bSorted = sortList;
		// ComboBoxLayout reads the constraint names "Field" and "Button" used below.
		setLayout(new ComboBoxLayout());
		field=new TextEditor();
		field.addKeyListener(this);
		field.addTextListener(this);
		popButton=new DefaultButton(JResource.getImage("PopButton"));
		popButton.addActionListener(this);
		popButton.setActionCommand("down");
		popButton.addFocusListener(this);
		popButton.setBackground(UIResource.getColor("Control Background"));
		if (bSorted)
			list = new SortedList(true);
		else
			list = new List();
		list.setFont(UIResource.getFont("Control Font"));
		addChoice(items);
		// List listeners are attached only where a PopList will be created.
		if (!isSolaris())
		{
			list.addFocusListener(this);
			list.addKeyListener(this);
			list.addMouseListener(this);
			list.addItemListener(this);
		}
		add(field,"Field");
		add(popButton,"Button");
		addComponentListener(this);
		// Calls the inherited method, since the overridden addFocusListener only stores listeners
		// for forwarding.
		super.addFocusListener(this);
	}

	public TextEditor getTextField()
	{
		return field;
	}

	// The KeyListener interface.
	public void keyTyped(KeyEvent ke)
	{
	}

	public void setEnabled(boolean onOff)
	{
		field.setEnabled(onOff);
		popButton.setEnabled(onOff);
	}

	public void setEditable(boolean onOff)
	{
		field.setEditable(onOff);
	}

	public boolean isEditable()
	{
		return field.isEditable();
	}

	public void setDropDownListHeight(int height)
	{
		if (choice != null)
		{
			Insets ins = choice.getInsets();
			// The height covers the list area; the popup's top and bottom insets are added, its
			// width kept, and the value stored for later popups.
			choice.setSize(choice.getSize().width,
				ins.top + ins.bottom + height);
		}
		dropDownHeight = height;
	}

	/**
	 * Tells one listener of a combo's new selection; the old selection is the text the field held
	 * before.
	 */
	static class PostSelActionThread extends Thread {
		private SelChangedListener listener;
		private DropdownCombo combo;
		private String oldSelection;

		PostSelActionThread(SelChangedListener listener, DropdownCombo combo, String oldSelection) {
			this.listener = listener;
			this.combo = combo;
			this.oldSelection = oldSelection;
		}

		public void run() {
			// The new text is read when the thread runs, so it reflects the field at that moment
			// rather than at commit time.
			listener.selChanged(oldSelection, combo.getText());
		}
	}
}
