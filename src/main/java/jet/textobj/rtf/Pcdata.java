package jet.textobj.rtf;

import jet.util.CharBuf;

/**
 * A stretch of plain text collected from adjacent text tokens.
 */
public class Pcdata {
    StringBuffer text = new StringBuffer();

    public void add(String s) {
        text.append(s);
    }

    public CharBuf toCharBuf() {
        return new CharBuf(text.toString());
    }

    public String toString() {
        return text.toString();
    }
}
