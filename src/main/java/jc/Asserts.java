/*
 * Prints the label and a stack trace, then ends the program with status -1 when a check is false.
 */
package jc;

public class Asserts {

public static void check (boolean test, String label) {
 if (!test) {
   System.err.println ( "Assertion failed at: " + label);
   (new Exception ()).printStackTrace ();
   System.exit (-1);
 }
}

} /* end-class Asserts */
