package jet.bean;

import java.beans.PropertyEditorSupport;

/**
 * Edits the loadReport property of the beans, a string that is "yes" or "no".
 */
public class BooleanEditor extends PropertyEditorSupport {
    private static final String[] tags = { "yes", "no" };

    public String[] getTags() {
        return tags;
    }

    public void setAsText(String text) {
        setValue(text);
    }

    public String getJavaInitializationString() {
        return "\"" + getAsText() + "\"";
    }
}
