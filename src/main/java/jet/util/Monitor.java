/*
 * Receives status text and progress values, each addressed by a named channel.
 */
package jet.util;

public interface Monitor {

    void setTextAtChannel ( String text , String channel );
    String getTextAtChannel ( String channel );

    void setProgressAtChannel ( String channel , int progress );
    
}
