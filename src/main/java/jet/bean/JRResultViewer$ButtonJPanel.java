package jet.bean;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Preferred width 0 and height 30: in BorderLayout NORTH it gets the full width and a fixed
 * 30-pixel strip.
 */
class JRResultViewer$ButtonJPanel extends JPanel {
    final JRResultViewer viewer;

    JRResultViewer$ButtonJPanel(JRResultViewer viewer) {
        this.viewer = viewer;
    }

    public Dimension getPreferredSize() {
        return new Dimension(0, 30);
    }
}
