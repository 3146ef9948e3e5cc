package guitools.gridbox;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class GridBoxColTest
{
	/** Fixing a column that is fixed already keeps it fixed; unfixing then clears it. */
	@Test
	public void fixingTwiceKeepsTheColumnFixed()
	{
		TextColumn col = new TextColumn(new GridBox(2, 0), "a", new Vector());
		col.updateFixedFlag(true);
		col.updateFixedFlag(true);
		assertTrue(col.isFixed());
		col.updateFixedFlag(false);
		assertFalse(col.isFixed());
	}
}
