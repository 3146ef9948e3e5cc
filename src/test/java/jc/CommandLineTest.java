/*
 * Drives the compiler end to end through CommandLine.Main. Each test copies or writes a Java
 * source into a temporary folder and compiles it. It then loads the NAME.c_ file written beside
 * the source with a bare ClassLoader and checks reflective calls against the values Java itself
 * gives. Main's boolean answer is the success signal, and after a false answer no .c_ file may
 * appear. Classes that depend on each other are defined in one Loader with dependencies first,
 * because Loader cannot look up a class it has not yet defined.
 */
package jc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineTest {

    /**
     * A fresh folder for each test, removed afterwards, so sources and the .c_ files compiled
     * beside them never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Defines classes straight from bytes; it overrides no findClass, so a class it must resolve
     * but has not defined is looked for only in the parent loader.
     */
    static class Loader extends ClassLoader {
        Class define(File f) throws Exception {
            byte[] b = Files.readAllBytes(f.toPath());
            // A null name lets defineClass take the class name from the class file itself, so the
            // caller need not know the package.
            return defineClass(null, b, 0, b.length);
        }
    }

    /**
     * Copies the test resource /jc/NAME into the temporary folder at the same relative path and
     * returns that file.
     */
    File source(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Names such as p/Base.java need their package folder made before the copy can write into
        // it.
        f.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/jc/" + name)) {
            // REPLACE_EXISTING lets the same source be copied again without Files.copy failing on
            // an existing file.
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    /**
     * Covers a plain class, a class in a package extending one found through -cp, and two inputs
     * Main must refuse.
     */
    @Test
    public void compilesClassesThatTheJvmRuns() throws Exception {
        File calc = source("Calc.java");
        // The compiled class lands next to the source as Calc.c_, not in a separate output folder.
        assertTrue(CommandLine.Main(new String[] {calc.getPath()}));
        Loader loader = new Loader();
        Class c = loader.define(new File(tmp.getRoot(), "Calc.c_"));
        Object o = c.getConstructor().newInstance();
        assertEquals(55, c.getMethod("sum", int.class).invoke(o, 10));
        assertEquals(5000000360L, c.getMethod("fact", int.class).invoke(o, 5));
        // A double result is compared within 1e-9 rather than exactly.
        assertEquals(4 * Math.PI, (Double) c.getMethod("area", double.class).invoke(o, 2.0), 1e-9);
        // The result is not checked; this call only has to return without throwing.
        c.getMethod("greet", String.class, int.class).invoke(o, "x", 0);
        assertEquals("Hello BOB 3/2 9", c.getMethod("greet", String.class, int.class).invoke(o, "Bob", 3));
        assertEquals(true, c.getMethod("odd", int.class).invoke(o, 7));
        assertEquals(false, c.getMethod("odd", int.class).invoke(o, 8));

        // a class in a package that extends a class found on -cp, as the formula classes do
        File base = source("p/Base.java");
        // Base is compiled first so that its class file can be offered to the next compile on the
        // classpath.
        assertTrue(CommandLine.Main(new String[] {base.getPath()}));
        File cp = tmp.newFolder("cp");
        new File(cp, "p").mkdir();
        // Renamed to Base.class under cp/p, so the -cp lookup finds it where a class of package p
        // is expected.
        Files.copy(new File(base.getParentFile(), "Base.c_").toPath(), new File(cp, "p/Base.class").toPath());
        File sub = source("q/Sub.java");
        assertTrue(CommandLine.Main(new String[] {"-cp", cp.getPath(), sub.getPath()}));
        // Base must be defined before Sub: defining Sub resolves its superclass through this same
        // loader, and the parent loader cannot see p.Base.
        loader.define(new File(cp, "p/Base.class"));
        Class s = loader.define(new File(sub.getParentFile(), "Sub.c_"));
        assertEquals(21, s.getMethod("go", int.class).invoke(s.getConstructor().newInstance(), 3));

        // Main answers false for an unknown option, and for Calc.txt, a name without the .java
        // ending that also does not exist.
        assertFalse(CommandLine.Main(new String[] {"-x", calc.getPath()}));
        assertFalse(CommandLine.Main(new String[] {"Calc.txt"}));
    }

    /** Compiles jc/NAME.java, loads the other classes it writes, then NAME's class, and returns that. */
    Class compile(String name, String... others) throws Exception {
        // Fails the test at once if Main reports an error, before any class file is read.
        assertTrue(CommandLine.Main(new String[] {source(name + ".java").getPath()}));
        Loader loader = new Loader();
        // Each class named in others is defined first, in the given order, so superclasses and
        // classes NAME refers to are already in this loader when NAME is defined or run.
        for (String other : others) {
            loader.define(new File(tmp.getRoot(), other + ".c_"));
        }
        return loader.define(new File(tmp.getRoot(), name + ".c_"));
    }

    @Test
    public void compilesClassesOfOneFileThatUseEachOther() throws Exception {
        // Pair.java yields Dial.c_ and Tick.c_ as well, one output file for each class of the
        // source.
        Class c = compile("Pair", "Dial", "Tick");
        Object o = c.getConstructor().newInstance();
        assertEquals(308, c.getMethod("go", int.class).invoke(o, 3));
        assertEquals(309, c.getMethod("self", int.class).invoke(o, 3));
    }

    @Test
    public void widensAVariableBesideAWiderConstant() throws Exception {
        Class c = compile("Widen");
        Object o = c.getConstructor().newInstance();
        assertEquals(4.5, (Double) c.getMethod("go", int.class).invoke(o, 3), 0);
        assertEquals(19.5, (Double) c.getMethod("back", int.class).invoke(o, 3), 0);
    }

    @Test
    public void incrementsLongAndDoubleLocals() throws Exception {
        Class c = compile("Incr");
        Object o = c.getConstructor().newInstance();
        assertEquals(405L, c.getMethod("lng", int.class).invoke(o, 3));
        assertEquals(2.0, (Double) c.getMethod("dbl", double.class).invoke(o, 2.5), 0);
    }

    @Test
    public void compilesCharLiterals() throws Exception {
        Class c = compile("Chars");
        Object o = c.getConstructor().newInstance();
        assertEquals("xq", c.getMethod("lit", int.class).invoke(o, 1));
        assertEquals("5,5", c.getMethod("app", int.class).invoke(o, 5));
    }

    @Test
    public void constructorParameterAndThisField() throws Exception {
        Class c = compile("Cell");
        Object o = c.getConstructor().newInstance();
        assertEquals(79, c.getMethod("make", int.class).invoke(o, 7));
    }

    @Test
    public void shiftsGiveJavasResults() throws Exception {
        Class c = compile("Shifts");
        Object o = c.getConstructor().newInstance();
        assertEquals(-80, c.getMethod("left", int.class).invoke(o, -20));
        assertEquals(-10, c.getMethod("right", int.class).invoke(o, -20));
        assertEquals(15, c.getMethod("unsigned", int.class).invoke(o, -20));
        assertEquals(32, c.getMethod("folded").invoke(o));
        assertEquals(-160 - 10 + 15, c.getMethod("assign", int.class).invoke(o, -20));
        assertEquals(-80L - 10 + 15, c.getMethod("wide", int.class).invoke(o, -20));
    }

    @Test
    public void loopsAndConditionalsRunAsJava() throws Exception {
        Class c = compile("Flow");
        Object o = c.getConstructor().newInstance();
        assertEquals(10, c.getMethod("down", int.class).invoke(o, 4));
        assertEquals(25, c.getMethod("odds", int.class).invoke(o, 10));
        assertEquals(6, c.getMethod("count", int.class).invoke(o, 5));
        assertEquals("big", c.getMethod("size", int.class).invoke(o, 5));
        assertEquals("small", c.getMethod("size", int.class).invoke(o, 2));
        assertEquals(14, c.getMethod("forever", int.class).invoke(o, 4));
        assertEquals(304, c.getMethod("inner", int.class).invoke(o, 5));
        assertEquals(3111, c.getMethod("calls", int.class).invoke(o, 3));
        assertEquals(11, c.getMethod("locals", int.class).invoke(o, 3));
    }

    /**
     * The timeout turns a jump compiled into an endless loop into a failure instead of a hung
     * build.
     */
    @Test(timeout = 60000)
    public void labelsAndSwitchesRunAsJava() throws Exception {
        Class c = compile("Jumps");
        Object o = c.getConstructor().newInstance();
        assertEquals(15, c.getMethod("or", int.class).invoke(o, 9));
        assertEquals(306, c.getMethod("labels", int.class).invoke(o, 3));
        assertEquals(309, c.getMethod("labels", int.class).invoke(o, 5));
        assertEquals(422, c.getMethod("skip", int.class).invoke(o, 7));
        assertEquals(50, c.getMethod("noDefault", int.class).invoke(o, 5));
        assertEquals(0, c.getMethod("noDefault", int.class).invoke(o, 2));
        assertEquals(412, c.getMethod("nested", int.class).invoke(o, 7));
        assertEquals(24, c.getMethod("loopThen", int.class).invoke(o, 4));
        assertEquals(8, c.getMethod("loopThen", int.class).invoke(o, 0));
        assertEquals(6, c.getMethod("onlyDefault", int.class).invoke(o, 5));
    }

    @Test
    public void catchesAndReadsParameterArrays() throws Exception {
        Class c = compile("Handlers", "Bad");
        Object o = c.getConstructor().newInstance();
        assertEquals(4, c.getMethod("length", int.class).invoke(o, 4));
        assertEquals(22, c.getMethod("message", int.class).invoke(o, 1));
        assertEquals(5, c.getMethod("rethrown", int.class).invoke(o, 1));
        assertEquals(0, c.getMethod("rethrown", int.class).invoke(o, 0));
        assertEquals(9, c.getMethod("own", int.class).invoke(o, 3));
        assertEquals(0, c.getMethod("own", int.class).invoke(o, 0));
        // which[i] is the expected answer for input n[i]; the two arrays are read in step.
        int[] which = {100, 160, 106, 104};
        int[] n = {0, 1, 2, 4};
        // Each call gets a new instance, so nothing a previous call left in fields affects the
        // next answer.
        for (int i = 0; i < n.length; i++)
            assertEquals(which[i], c.getMethod("which", int.class).invoke(c.getConstructor().newInstance(), n[i]));
    }

    @Test
    public void arraysStringsAndTypeTestsRunAsJava() throws Exception {
        Class c = compile("Exprs");
        Object o = c.getConstructor().newInstance();
        assertEquals(20L, c.getMethod("shift", int.class).invoke(o, 5));
        assertEquals(6, c.getMethod("grid", int.class).invoke(o, 4));
        assertEquals(10, c.getMethod("init", int.class).invoke(o, 4));
        assertEquals(402L, c.getMethod("nested", int.class).invoke(o, 4));
        assertEquals(true, c.getMethod("isString", int.class).invoke(o, 5));
        assertEquals(false, c.getMethod("isString", int.class).invoke(o, 1));
        assertEquals(true, c.getMethod("big", int.class).invoke(o, 5));
        assertEquals(false, c.getMethod("big", int.class).invoke(o, 1));
        assertEquals(true, c.getMethod("between", int.class).invoke(o, 5));
        assertEquals(false, c.getMethod("between", int.class).invoke(o, 11));
        assertEquals(true, c.getMethod("between", int.class).invoke(o, 0));
        assertEquals("a4bDc4", c.getMethod("append", int.class).invoke(o, 4));
        assertEquals("x1.542.5", c.getMethod("floats", int.class).invoke(o, 4));
        assertEquals(58605L, c.getMethod("elements", int.class).invoke(o, 4));
        assertEquals("ab4c", c.getMethod("names", int.class).invoke(o, 4));
        // The expected strings are Java's own narrowing and constant-folding results, so any
        // difference in a cast or a fold shows up as a changed token.
        assertEquals("12 5 -128 21 125 -4 65535 65535 65532", c.getMethod("narrow", int.class).invoke(o, 4));
        assertEquals("-5000000017 1.5 1.5 270255 3.4028235E38 9223372036854775807 544 45",
                c.getMethod("folded", int.class).invoke(o, 5));
    }

    @Test
    public void castsToShortAndCharAsJava() throws Exception {
        Class c = compile("Casts");
        Object o = c.getConstructor().newInstance();
        assertEquals("-4 -4 -4 65532 -25532 40004", c.getMethod("variables", int.class).invoke(o, 4));
        assertEquals("-31072 4464 65336", c.getMethod("constants", int.class).invoke(o, 4));
    }

    @Test
    public void classesOfOneFileExtendAndInitializeAsJava() throws Exception {
        // The four other classes of Kin.java are defined before Kin, in the listed order.
        Class c = compile("Kin", "Top", "Low", "Ab", "Imp");
        // getDeclaredConstructor also finds a constructor that is not public, unlike
        // getConstructor.
        Object o = c.getDeclaredConstructor().newInstance();
        assertEquals(7, c.getMethod("base").invoke(o));
        assertEquals(30 + 10, c.getMethod("kin", int.class).invoke(o, 3));
    }

    @Test
    public void compilesLargeMethods() throws Exception {
        // Builds a source that stresses method size: a method with 13 parameters, a call passing
        // all 13, 300 locals, and ifs nested 150 deep.
        StringBuilder b = new StringBuilder("public class Big {\n public Big() { }\n int g(");
        for (int i = 1; i <= 12; i++)
            b.append("int a").append(i).append(", ");
        b.append("Object s) { return a1 + a12 + s.toString().length(); }\n");
        // Expected 18: a1 + a12 is 1 + 12, and with n = 123 the argument s += n turns "ab" into
        // "ab123", whose length is 5.
        b.append(" public int args(int n) { String s = \"ab\"; return g(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, s += n); }\n");
        b.append(" public int locals(int n) {");
        // 300 int locals plus this and n take 302 slots, more than 255, so the later loads and
        // stores need the JVM's wide instruction form.
        for (int i = 1; i <= 300; i++)
            b.append(" int v").append(i).append(" = ").append(i).append(';');
        // With n = 5, v290 becomes 5 and v299 becomes 299 + 5 = 304, so locals returns 5 * 1000 +
        // 304 = 5304.
        b.append(" v290 = n; v299 += n; return v290 * 1000 + v299; }\n public int deep(int n) { int s = 0;");
        // Each if opened here is closed by the second loop; with n > 0 all 150 increments run, so
        // deep(3) returns 150.
        for (int i = 0; i < 150; i++)
            b.append(" if (n > 0) { s++;");
        for (int i = 0; i < 150; i++)
            b.append(" }");
        File f = new File(tmp.getRoot(), "Big.java");
        Files.write(f.toPath(), b.append(" return s; }\n}\n").toString().getBytes());
        assertTrue(CommandLine.Main(new String[] {f.getPath()}));
        Class c = new Loader().define(new File(tmp.getRoot(), "Big.c_"));
        Object o = c.getConstructor().newInstance();
        assertEquals(18, c.getMethod("args", int.class).invoke(o, 123));
        assertEquals(5304, c.getMethod("locals", int.class).invoke(o, 5));
        assertEquals(150, c.getMethod("deep", int.class).invoke(o, 3));
    }

    @Test
    public void declaresTwoObjectFieldsAtOnce() throws Exception {
        File f = new File(tmp.getRoot(), "Two.java");
        // Object a, b declares two fields in one declaration; f stores this in a, copies it to b,
        // and returns n only if b still equals this.
        Files.write(f.toPath(), ("public class Two {\n public Two() { }\n Object a, b;\n"
                + " public int f(int n) { a = this; b = a; return b == this ? n : 0; }\n}\n").getBytes());
        assertTrue(CommandLine.Main(new String[] {f.getPath()}));
        Class c = new Loader().define(new File(tmp.getRoot(), "Two.c_"));
        assertEquals(5, c.getMethod("f", int.class).invoke(c.getConstructor().newInstance(), 5));
    }

    @Test
    public void staticFieldsHoldConvertedConstants() throws Exception {
        File f = new File(tmp.getRoot(), "Wide.java");
        // A long constant goes into a float and a float constant into a double; the expected
        // string applies the same casts in Java.
        Files.write(f.toPath(), ("public class Wide {\n public Wide() { }\n static float f = 123456789123L;\n"
                + " static double d = -0.1f;\n public String g(int n) { return f + \" \" + d; }\n}\n").getBytes());
        assertTrue(CommandLine.Main(new String[] {f.getPath()}));
        Class c = new Loader().define(new File(tmp.getRoot(), "Wide.c_"));
        assertEquals((float) 123456789123L + " " + (double) -0.1f, c.getMethod("g", int.class).invoke(c.getConstructor().newInstance(), 0));
    }

    @Test
    public void poolsTheClassNameOnce() throws Exception {
        File f = new File(tmp.getRoot(), "One.java");
        Files.write(f.toPath(), "public class One {\n public One() { }\n public String f() { return \"One\"; }\n}\n".getBytes());
        assertTrue(CommandLine.Main(new String[] {f.getPath()}));
        // The constant pool must hold the Utf8 "One" once, shared by the class name and the string
        // literal; split with limit -1 on the pattern of tag 1, length 0 3, then the bytes gives
        // exactly two pieces only when there is a single occurrence.
        byte[] b = Files.readAllBytes(new File(tmp.getRoot(), "One.c_").toPath());
        // each Utf8 entry "One" is tag 1, length 0 3, then the bytes
        assertEquals(2, new String(b, "ISO-8859-1").split("\1\0\3One", -1).length);
        Class c = new Loader().define(new File(tmp.getRoot(), "One.c_"));
        assertEquals("One", c.getMethod("f").invoke(c.getConstructor().newInstance()));
    }

    @Test
    public void registersANameOnce() throws Exception {
        classmanager cm = new classmanager(new compiler(System.getProperty("java.class.path"), false, new String[] {"X.java"}, 0));
        byte[] b = "Pt p; Pt q;".getBytes();
        // The same two-byte name "Pt" at offsets 0 and 6, with the char sum 'P' + 't' as hash,
        // must come back as the same entry both times.
        assertEquals(cm.findOrAddName(true, b, 0, 2, 'P' + 't'), cm.findOrAddName(true, b, 6, 2, 'P' + 't'));
    }

    @Test
    public void errorsAnswerFalseAndWriteNothing() throws Exception {
        // Each broken source makes Main answer false and leaves no .c_ file behind.
        assertFalse(CommandLine.Main(new String[] {source("Broken.java").getPath()}));
        assertFalse(new File(tmp.getRoot(), "Broken.c_").exists());
        assertFalse(CommandLine.Main(new String[] {source("Lost.java").getPath()}));
        assertFalse(new File(tmp.getRoot(), "Lost.c_").exists());
        assertFalse(CommandLine.Main(new String[] {source("Twice.java").getPath()}));
        assertFalse(new File(tmp.getRoot(), "Twice.c_").exists());
        // A source path that does not exist also answers false.
        assertFalse(CommandLine.Main(new String[] {new File(tmp.getRoot(), "Missing.java").getPath()}));
    }
}
