/*
 * Run by JURL.exec, which passes it the parsed parameters and returns this result.
 */
package jet.util;

public interface JURLExecuter {

    public boolean exec ( String[] params );

}
