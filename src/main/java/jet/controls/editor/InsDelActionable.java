package jet.controls.editor;

import jet.controls.JetContainable;

/**
 * An atomic action that inserts or deletes its object; getParent is the container it goes into
 * on the next run, or null when the next run removes it.
 */
public interface InsDelActionable {
    public JetContainable getParent();
}
