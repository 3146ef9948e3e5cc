package guitools;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

/**
 * Drives AWT windows in the GUI tests the way a user would: finds windows and components, and
 * posts the events a click or a pick makes to the event queue.
 */
public class Awt
{
	/** Waits up to 10 s for a showing window of this class whose title or class name holds text. */
	public static Window window(Class cls, String text)
	{
		for (int i = 0; i < 200; i++)
		{
			sync();
			Window[] ws = Window.getWindows();
			for (int k = ws.length - 1; k >= 0; k--)
			{
				Window w = ws[k];
				String title = w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
						: w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
				if (w.isShowing() && cls.isInstance(w) && (text == null
						|| (title != null && title.indexOf(text) >= 0) || w.getClass().getName().indexOf(text) >= 0))
					return w;
			}
			pause(50);
		}
		throw new AssertionError("no window " + cls.getName() + " " + text);
	}

	/** The n-th component (depth first) of this class under root, or null. */
	public static Component find(Container root, Class cls, int n)
	{
		return find(root, cls, new int[] { n });
	}

	private static Component find(Container root, Class cls, int[] n)
	{
		Component[] cs = root.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (cls.isInstance(cs[i]) && n[0]-- == 0)
				return cs[i];
			if (cs[i] instanceof Container)
			{
				Component c = find((Container) cs[i], cls, n);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	/** The component of this name (as a .jdl names it) under root. */
	public static Component named(Container root, String name)
	{
		Component[] cs = root.getComponents();
		for (int i = 0; i < cs.length; i++)
		{
			if (name.equals(cs[i].getName()))
				return cs[i];
			if (cs[i] instanceof Container)
			{
				Component c = named((Container) cs[i], name);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	/** The button whose label is text under root. */
	public static Button button(Container root, String text)
	{
		for (int i = 0;; i++)
		{
			Button b = (Button) find(root, Button.class, i);
			if (b == null)
				throw new AssertionError("no button " + text);
			if (text.equals(b.getLabel()))
				return b;
		}
	}

	/** Clicks: an ActionEvent for an AWT button or menu item, a press and release for a drawn one. */
	public static void click(Object c)
	{
		sync();
		if (c instanceof Component ? !((Component) c).isEnabled() : !((MenuItem) c).isEnabled())
			throw new AssertionError("disabled: " + c);
		if (c instanceof Button)
			post(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getActionCommand()));
		else if (c instanceof MenuItem)
			post(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((MenuItem) c).getActionCommand()));
		else
			click((Component) c, ((Component) c).getWidth() / 2, ((Component) c).getHeight() / 2, 1);
		sync();
	}

	/** Presses and releases the left mouse button at x, y in c; count 2 for a double click. */
	public static void click(Component c, int x, int y, int count)
	{
		for (int n = 1; n <= count; n++)
		{
			post(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, n, false, MouseEvent.BUTTON1));
			post(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, n, false, MouseEvent.BUTTON1));
			post(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, n, false, MouseEvent.BUTTON1));
		}
		sync();
	}

	/** Clicks count times on the item of the tree node shown as text in a tree's list. */
	public static void clickNode(Container root, String text, int count)
	{
		for (int k = 0;; k++)
		{
			guitools.list.SingleColList list = (guitools.list.SingleColList) find(root, guitools.list.SingleColList.class, k);
			if (list == null)
				throw new AssertionError("no tree node " + text);
			for (int i = 0; i < list.numberOfItems(); i++)
			{
				guitools.list.SingleColListItem item = list.getItem(i);
				if (item.getData() instanceof guitools.tree.TreeNode
						&& text.equals(((guitools.tree.TreeNode) item.getData()).getText()))
				{
					for (int n = 0; n < 100 && !(list.isShowing() && list.getItemHeight() > 0); n++)
						pause(50); // a list just shown may not be laid out yet
					sync();
					java.awt.Point p = list.getItemLocation(item);
					click(list, p.x + item.getWidth() - 4, p.y + list.getItemHeight() / 2, count);
					return;
				}
			}
		}
	}

	/** Ticks or clears a check box as the user would. */
	public static void check(Checkbox c, boolean on)
	{
		call(c, "setState", boolean.class, on);
		post(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel(), on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		sync();
	}

	/** Picks an item of a choice or a list as the user would. */
	public static void pick(java.awt.ItemSelectable c, String item)
	{
		Object key = item;
		if (c instanceof Choice)
			call(c, "select", String.class, item);
		else
		{
			java.awt.List l = (java.awt.List) c;
			int i = 0;
			while (i < l.getItemCount() && !l.getItem(i).equals(item))
				i++;
			if (i == l.getItemCount())
				throw new AssertionError("no item " + item);
			call(l, "select", int.class, i);
			key = Integer.valueOf(i);
		}
		post(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, key, ItemEvent.SELECTED));
		sync();
	}

	/** Types text into the named text component of root, replacing what it holds. */
	public static void type(Container root, String name, String text)
	{
		setText(named(root, name), text);
	}

	/** Calls setText(text) on c: a text component, or a combo that holds one. */
	public static void setText(Object c, String text)
	{
		call(c, "setText", String.class, text);
	}

	/**
	 * Calls c's method of one argument on the event thread: a peer changed from another thread can
	 * deadlock with, or break, a paint under way.
	 */
	static void call(final Object c, final String method, final Class type, final Object arg)
	{
		Runnable set = new Runnable() {
			public void run()
			{
				try
				{
					c.getClass().getMethod(method, type).invoke(c, arg);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		};
		try
		{
			if (EventQueue.isDispatchThread())
				set.run();
			else
			{
				EventQueue.invokeAndWait(set);
				sync();
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Waits up to 10 s for c to take the focus, as an editor does when it is ready; editors that
	 * close when they lose the focus must be typed into only then.
	 */
	public static Component focused(Component c)
	{
		for (int i = 0; i < 200 && !c.isFocusOwner(); i++)
			pause(50);
		return c;
	}

	/** Presses and releases a key on c. */
	public static void key(Component c, int code)
	{
		post(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, code, java.awt.event.KeyEvent.CHAR_UNDEFINED));
		post(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, code, java.awt.event.KeyEvent.CHAR_UNDEFINED));
		sync();
	}

	/** Answers the message box that shows next with its button of this label; returns its text. */
	public static String answer(String label)
	{
		MsgBox box = (MsgBox) window(MsgBox.class, null);
		String text = box.message;
		click(button(box, label));
		return text;
	}

	/** Closes every window, on the event thread as a paint may be under way. */
	public static void closeAll()
	{
		try
		{
			EventQueue.invokeAndWait(new Runnable() {
				public void run()
				{
					Window[] ws = Window.getWindows();
					for (int i = 0; i < ws.length; i++)
						ws[i].dispose();
				}
			});
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Runs r on its own thread, for an action that opens a modal dialog. */
	public static Thread later(Runnable r)
	{
		Thread t = new Thread(r);
		t.start();
		return t;
	}

	public static void post(java.awt.AWTEvent e)
	{
		java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	/** Lets the event queue run everything posted so far. */
	public static void sync()
	{
		try
		{
			if (!EventQueue.isDispatchThread())
				EventQueue.invokeAndWait(new Runnable() { public void run() {} });
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}
}
