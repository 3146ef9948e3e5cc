/*
 * Text container that also files each DSField child into per-line lists, indexed by the field's
 * line number minus startLine. startLine and finish are stored as a short and a boolean before the
 * container's own properties.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class DSTextObj extends DSContainer {
    boolean finish = true;
    int startLine = 0;
    Vector lines = new Vector();

    protected void writeProperties(DataOutput output) throws IOException {
        output.writeShort((short) startLine);
        output.writeBoolean(finish);
        super.writeProperties(output);
    }

    protected void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException {
        startLine = input.readShort();
        finish = input.readBoolean();
        super.readProperties(input, dataStream);
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void add(JRObjectResult child) {
        super.add(child);
        if (child instanceof DSField) {
            Vector v = null;
            int lineNum = ((DSField) child).lineNum - startLine;
            if (lineNum >= lines.size()) {
                v = new Vector();
                lines.setSize(lineNum + 1);
                lines.setElementAt(v, lineNum);
            } else
                v = (Vector) lines.elementAt(lineNum);
            if (v == null) {
                v = new Vector();
                lines.setElementAt(v, lineNum);
            }
            v.addElement(child);
        }
    }

    public Vector getLines() {
        return lines;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    public int getStartLine() {
        return startLine;
    }
}
