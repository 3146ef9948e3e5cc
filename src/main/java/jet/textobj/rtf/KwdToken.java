package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 * A control word or control symbol token. init() splits the image into the word and its numeric
 * parameter and looks the word up in the keyword table.
 */
public class KwdToken extends Token {
    /** The numeric parameter, valid when hasParam is set. */
    public int param = 0;

    public boolean hasParam = false;

    /** The raw characters that follow \bin. */
    public char[] bdata = null;

    /** Set when the keyword follows \*, the mark of an ignorable destination. */
    public boolean isExt = false;

    Kwd kwd = null;

    /**
     * Parses the image: a backslash, then lowercase letters with an optional signed number and a
     * delimiting space, or else a single symbol character. A tab character stands alone.
     */
    void init() {
        String s = image;
        int start = s.startsWith("\\") ? 1 : 0;
        int end = s.length();
        int i = start;
        while (i < end && s.charAt(i) >= 'a' && s.charAt(i) <= 'z') {
            i++;
        }
        String word;
        if (i == start) {
            word = s.substring(start, Math.min(start + 1, end));
        } else {
            word = s.substring(start, i);
            if (end > i && s.charAt(end - 1) == ' ') {
                end--;
            }
            if (end > i) {
                hasParam = true;
                param = (int)Long.parseLong(s.substring(i, end));
            }
        }
        kwd = Kwd.getKwd(word);
    }

    public final Kwd getKwd() {
        return kwd;
    }

    /** The keyword id, -1 for a keyword not in the table. */
    public final int getId() {
        return kwd == null ? -1 : kwd.getId();
    }

    public final String getName() {
        return kwd == null ? null : kwd.getName();
    }

    public final String getImg() {
        return kwd == null ? null : kwd.getImg();
    }

    public final int getOwner() {
        return kwd == null ? 0 : kwd.getOwner();
    }

    public final boolean isType(int t) {
        return kwd != null && kwd.isType(t);
    }

    public final boolean hasOwner(int owner) {
        return getOwner() == owner;
    }

    public String toString() {
        return image + (kwd == null ? "" : "(" + kwd.getId() + ")");
    }
}
