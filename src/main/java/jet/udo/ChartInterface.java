package jet.udo;

import java.util.Vector;

/**
 * A user-defined object that draws a chart of its group: the engine fills the three vectors, one
 * inner Vector per series, from the groups named here.
 */
public interface ChartInterface {
    public String getFirstGroupName();

    public String getSecondGroupName();

    /**
     * The column whose value each group contributes.
     */
    public String getValueName();

    public Vector getGroupNames();

    public Vector getGroupColors();

    public Vector getGroupValues();
}
