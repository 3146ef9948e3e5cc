/*
 * Reads a sort column like any grid box column, then reads one more boolean from the stream and
 * passes it to setForGroup.
 */
package dalvania;

import guitools.gridbox.SortColumn;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

public class SortColumnReg extends GridBoxColReg {

    protected void setExtraInfo(
        Component comp,
        Container parentComp,
        DataInputStream stream) throws IOException {

		super.setExtraInfo(comp, parentComp, stream);
		SortColumn sortCol = (SortColumn) comp;
		sortCol.setForGroup( stream.readBoolean() );
	}
}
