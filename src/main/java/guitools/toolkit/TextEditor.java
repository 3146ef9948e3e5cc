package guitools.toolkit;

import java.awt.TextField;

/**
 * The one-line text editor of the combo boxes and dialogs; callers use it as a TextField.
 */
public class TextEditor extends TextField
{
    public TextEditor()
    {
        super();
    }
}
