/*
 * Small canvas that paints one of two shared images, depending on whether a join is possible, and
 * repaints when setCanJoin changes that state. Both images are fetched once when the class loads.
 * Each constructor then waits on a MediaTracker until both have finished loading, ignoring any
 * exception from the wait.
 */
package guitools.psql;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import jet.JResource;

public class JoinIcon extends Canvas {
    public static final int DEFAULT_WIDTH = 18;
    public static final int DEFAULT_HEIGHT = 14;

    protected boolean canJoin = false;

    private boolean loaded = false;

    private static Image joinImage = null;
    private static Image noJoinImage = null;

    static {
        joinImage = JResource.getImage("PSQLJoin");
        noJoinImage = JResource.getImage("PSQLNoJoin");
    }
    
    public JoinIcon( Container c ) {
        setSize( DEFAULT_WIDTH, DEFAULT_HEIGHT );

        // Wait for all images to ensure they are loaded.
        if( !loaded ) {
            if(( joinImage != null )
            && ( noJoinImage != null )) {
                MediaTracker tracker = new MediaTracker( this );
                tracker.addImage(joinImage,0);
                tracker.addImage(noJoinImage,1);

                try {
                    tracker.waitForID( 0 );
                    tracker.waitForID( 1 );
                } catch( java.lang.Exception exception ) {
                }
            }
            // loaded is per instance and starts false, so every new icon repeats the wait.
            loaded = true;
        }
    }

    public void setCanJoin( boolean canJoin ) {
        this.canJoin = canJoin;
        repaint();
    }

    public void paint( Graphics graphics ) {
        // If either image is missing, nothing is drawn.
        if(( joinImage == null )
        || ( noJoinImage == null ))
            return;

        if( canJoin )
            graphics.drawImage( joinImage, 0, 0, this );
        else
            graphics.drawImage( noJoinImage, 0, 0, this );
    }
}
