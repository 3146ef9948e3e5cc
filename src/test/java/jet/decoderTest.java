/*
 * Runs decoder.main with a name and a key and captures what it prints, to check that keys failing
 * its check are refused with Check Error.
 */
package jet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class decoderTest {

    static String run(String key) {
        // System.out is swapped for a buffer and put back in finally even if main throws; the
        // captured text is trimmed of its line ends.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            decoder.main(new String[] {"someone", key});
        } finally {
            System.setOut(out);
        }
        return buf.toString().trim();
    }

    @Test
    public void keysThatFailTheCheckAreRefused() {
        assertEquals("Check Error", run("not a key!"));     // not Base64
        assertEquals("Check Error", run("QUJDREVGR0g="));   // Base64, but its checksum does not hold
    }
}
