/*
 * Drives the parser's command-line entry point with conditions fed through standard input and
 * checks what it prints: the condition as it parsed it, the success message, the position of a
 * syntax error and the usage text for extra arguments.
 */
package toolkit.db.sql;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.Test;

public class SQLSearchConditionParserTest {

    /** Runs the program on the condition as standard input; returns what it prints, out and err. */
    static String run(String condition, String[] args) {
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Out and err share one autoflushing stream, so both land in the buffer in the order
        // printed.
        PrintStream ps = new PrintStream(buf, true);
        System.setIn(new ByteArrayInputStream(condition.getBytes()));
        System.setOut(ps);
        System.setErr(ps);
        try {
            SQLSearchConditionParser.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }

    @Test
    public void printsTheConditionItParsed() {
        String s = run("a.x = 1 AND (b LIKE 'x%' OR NOT c IN (1,2,3)) AND d BETWEEN 1 AND 5"
                + " AND e IS NULL AND UPPER(f) <> @p", new String[0]);
        // The echo drops spaces around comparison operators, spaces out parentheses and NOT, and
        // prints the parameter @p as p.DEF_VALUE.
        assertTrue(s, s.contains("a.x=1 AND ( b LIKE 'x%' OR  NOT c IN (1,2,3) ) AND d BETWEEN 1 AND 5"
                + " AND e IS NULL  AND UPPER(f)<>p.DEF_VALUE\n"));
        assertTrue(s, s.contains("parsed successfully"));
    }

    @Test
    public void comparisonsWithLongLeftOperandsParse() {
        String s = run("UPPER(COALESCE(a, b, c, d, e, f, g)) = 1 AND (a + b + c + d + e + f + g + h + i + j) = 2",
                new String[0]);
        assertTrue(s, s.contains("parsed successfully"));
    }

    @Test
    public void syntaxErrorsAndExtraArgumentsAreReported() {
        String s = run("a = 1 AND", new String[0]);
        // The nine-character input ends right after AND, and the error is reported at column 9
        // with end of input where an operand should follow.
        assertTrue(s, s.contains("Parse error at line 1, column 9.  Encountered: <EOF>"));
        s = run("", new String[] {"one", "two"});
        assertTrue(s, s.contains("Usage is one of:"));
    }
}
