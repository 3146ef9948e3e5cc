package dalvania;

import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Rebuilds a container's layout from its data in a GUI stream. The stream names the register by
 * its full class name.
 */
public interface LayoutRegister {

	LayoutManager createLayout(Container ctnr, DataInputStream ins) throws IOException;
}
