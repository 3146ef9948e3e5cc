package guitools;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;

import org.junit.After;
import org.junit.Test;

/** A showing toolbar disables its components on its first validate and enables them on the next event. */
public class ToolBarTest
{
	@After
	public void close()
	{
		Awt.closeAll();
	}

	@Test
	public void componentAddedBeforeTheNextEvent() throws Exception
	{
		final Frame frame = new Frame();
		final ToolBar bar = new ToolBar();
		final Button first = new Button("a"), added = new Button("b");
		bar.add(first);
		frame.add(bar);
		frame.setSize(200, 100);
		frame.setVisible(true);
		EventQueue.invokeAndWait(() -> {
			bar.invalidate();
			bar.validate();
			bar.add(added);
			assertTrue(bar.handleEvent(new Event(bar, Event.MOUSE_MOVE, null)));
			assertTrue(first.isEnabled());
			assertTrue(added.isEnabled());
		});
	}
}
