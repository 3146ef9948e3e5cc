/**
 * Builds strings from a char local and from StringBuffer appends of an int and a char; app(7)
 * returns 7,7.
 */
public class Chars {
    public Chars() {
    }

    public String lit(int n) {
        char c = 'q';
        return "x" + c;
    }

    public String app(int n) {
        StringBuffer sb = new StringBuffer();
        sb.append(n);
        sb.append(',');
        sb.append(n);
        return sb.toString();
    }
}
