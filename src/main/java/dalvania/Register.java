package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Rebuilds one component from its data in a GUI stream. The stream names a register by its class
 * name in this package, and the register reads exactly the bytes it wrote.
 */
public interface Register {

	Component readComp(Container ctnr, DataInputStream ins) throws IOException;
}
