/*
 * Reads a scroll pane as any container register does, except that this setLayout reads nothing
 * from the stream and leaves the pane's layout untouched.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

public class ScrollPaneReg extends ContainerReg {

    protected void setLayout(
        Component comp,
        Container parentComp,
        DataInputStream stream) throws IOException {

		// scroll panes keep their own layout
    }
}
