package guitools;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

/** The list of the report wizard's file page: keys and deletes keep caret and selection on items. */
public class MultiColumnListTest
{
	@After
	public void close()
	{
		Awt.closeAll();
	}

	@Test
	public void pageDownWithoutCaretThenDeleteBefore() throws Exception
	{
		final Frame frame = new Frame();
		final MultiColumnList list = new MultiColumnList();
		frame.add(list);
		frame.setSize(300, 200);
		frame.setVisible(true);
		EventQueue.invokeAndWait(() -> {
			list.addItems(new MultiColumnListItem[] { new MultiColumnListItem("a", null),
					new MultiColumnListItem("b", null), new MultiColumnListItem("c", null) });
			// Page Down before any item has the caret goes to the last row of the column.
			list.keyPressed(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED));
			assertEquals("c", list.getSelectedItem().getText());
			// Deleting an item before it keeps caret and selection on it.
			list.delItems(0, 1);
			assertEquals("c", list.getSelectedItem().getText());
		});
	}
}
