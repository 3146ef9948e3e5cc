package jet.datastream;

/**
 * A boolean that a called method can change for its caller.
 */
public class Switcher {
    private boolean value;

    public Switcher(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
