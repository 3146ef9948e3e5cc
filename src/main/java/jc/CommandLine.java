/*
 * Parses leading options: "-cp" takes the next argument as class path and "-debug" sets debug
 * mode. Any other option, no file left, or a file not ending in ".java" prints the usage line and
 * returns false. Without "-cp" the JVM's own class path is used. The compiler receives all
 * arguments and the index of the first file.
 */
package jc;

public class CommandLine {

 public static void main(String args[]) {
 	Main(args);
 }

public static boolean Main(String args[]) {
    String classPath = null;
    boolean isDebug = false;
    int argp = 0;
    int nargs = args.length;
    while (argp < nargs && args[argp].startsWith("-")) {
	if (args[argp].equals("-cp")) {
	    classPath = args[argp+1];
	    argp += 2;
	} else if (args[argp].equals("-debug")) {
   	    isDebug = true;
	    argp++;
	} else {
	    System.out.println(
 "Usage: jc [-cp classpath] [-debug] file.java ...");
	    return false;
	}
    }
    if (argp >= nargs) {
	System.out.println("Usage: jc [-cp classpath] [-debug] file.java ...");
	return false;
    }
    for (int i = argp; i < nargs ; i++) {
	if (!args[i].endsWith(".java")) {
	    System.out.println(
		"Usage: jc [-cp classpath] [-debug] file.java ...");
	    return false;
	}
    }
    if (classPath == null) {
	classPath = System.getProperty("java.class.path");
    }
    compiler env = new compiler(classPath, isDebug, args, argp);
    return env.compile();
  }

 }
