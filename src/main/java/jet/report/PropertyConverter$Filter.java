package jet.report;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * Accepts file names matching a wildcard pattern such as "name*.cls".
 */
class PropertyConverter$Filter
 implements FilenameFilter {
	String extension = null;
    String[] nameParts;
    int[] positions;
    String pattern;
	final PropertyConverter this$0;
    PropertyConverter$Filter(final PropertyConverter this$0, final String thePattern) {
        super();
        this.this$0 = this$0;
        // The pattern and tested names are lower-cased, so matching ignores case. Text after the
        // first dot is the extension, and the rest is split at each *: a*b*c.cls gives parts a, b,
        // c and extension cls. Empty parts become null and are skipped.
        String s = thePattern.toLowerCase();
        this.pattern = s;
        int pos = s.indexOf(".");
        if (pos != -1) {
            this.extension = s.substring(pos + 1, s.length());
            s = s.substring(0, pos);
        }
        int start = 0;
        Vector parts = new Vector(3);
        while ((pos = s.indexOf("*", start)) != -1) {
            parts.addElement(s.substring(start, pos));
            start = pos + 1;
        }
        parts.addElement(s.substring(start, s.length()));
        int size = parts.size();
        this.nameParts = new String[size];
        this.positions = new int[size];
        for (int i = 0; i < size; i++) {
            String e = (String) parts.elementAt(i);
            this.nameParts[i] = e.equals("") ? null : e;
        }
    }
    public boolean accept(final File dir, final String name) {
        // This calls the private String overload below, not Object.equals.
        return this.equals(name.toLowerCase());
    }
    private boolean equals(String fileName) {
        if (this.pattern.equals("*.*"))
            return true;
        boolean result = true;
        // A *.ext pattern only checks the extension.
        if (!this.pattern.startsWith("*.")) {
            // positions is shared between calls, so it is reset each time.
            for (int i = 0; i < this.positions.length; i++) this.positions[i] = 0;
            if (this.extension == null || !fileName.endsWith(this.extension))
                return false;
            // Drops the dot and extension, so sales1.cls becomes sales1.
            fileName = fileName.substring(0, Math.max(0, fileName.length() - this.extension.length() - 1));
            for (int i = 0; i < this.nameParts.length; i++) {
                if (this.nameParts[i] == null)
                    continue;
                // The first part must be a prefix, the last part a suffix, and middle parts may
                // appear anywhere.
                if (i == 0)
                    this.positions[i] = fileName.startsWith(this.nameParts[i]) ?
                            0 : -1;
                else
                    if (i == this.nameParts.length - 1)
                        this.positions[i] = fileName.endsWith(this.nameParts[i]) ?
                                fileName.length() - 1 : -1;
                else
                    this.positions[i] = fileName.indexOf(this.nameParts[i]);
                if (this.positions[i] == -1)
                    return false;
            }
            // Found parts must appear in order, skipping zero positions. For axbyc.cls with a*b*c
            // the positions are 0, 2 and 4, so it matches.
            for (int i = 0; i < this.positions.length - 1; i++) {
                if (this.positions[i + 1] == 0)
                    continue;
                if (this.positions[i] > this.positions[i + 1])
                    return false;
            }
        } else if (this.extension == null || !fileName.endsWith(this.extension))
            return false;
        return result;
    }
}
