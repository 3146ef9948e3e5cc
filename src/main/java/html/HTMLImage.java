/*
 * Loads an image node's picture once, resolving its src property against the given base URL and
 * falling back to its alt property when src is malformed or unreachable. The result is kept in
 * img, so later calls return it without touching the network; while it stays null, each call tries
 * again.
 */
package html;

import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class HTMLImage extends HTMLNode {
    
    Image img;
    
    public HTMLImage(HTMLNode parent){		    
	super(366, parent);
    }
    
    public Image getImage(URL url, Component cmp){	
	if (img == null){
	    try{
		URL u = new URL(url, getProperty("src"));	
		try{
		    // Opening and closing a stream proves the resource is reachable, since
		    // Toolkit.getImage reports no failure itself.
		    u.openStream().close();
		    img = Toolkit.getDefaultToolkit().getImage(u);
		}catch(IOException em){
		    try{
			URL aurl = new URL(url, getProperty("alt"));
			try{
			    aurl.openStream().close();
			    img = Toolkit.getDefaultToolkit().getImage(aurl);
			}catch(IOException eim){
			    if (JDebug.DEBUG) JDebug.WARNING(eim);
			}
		    }catch(MalformedURLException eima){
			if (JDebug.DEBUG) JDebug.WARNING(eima);
		    }
		}
	    }catch(MalformedURLException em){
		// Same alt fallback as the unreachable case, taken when src cannot even form a URL.
		try{
		    URL aurl = new URL(url, getProperty("alt"));
		    try{
			aurl.openStream().close();
			img = Toolkit.getDefaultToolkit().getImage(aurl);
		    }catch(IOException eim){
			if (JDebug.DEBUG) JDebug.WARNING(eim);
		    }
		}catch(MalformedURLException eima){
		    if (JDebug.DEBUG) JDebug.WARNING(eima);
		}   
	    }
	    if (img != null){
		MediaTracker tracker = new MediaTracker(cmp);
		tracker.addImage(img, 0);
		try{ 
		    // Blocks until the image is fully loaded, so callers get usable dimensions.
		    tracker.waitForID(0);
		}catch(InterruptedException em){	    
		    // Clearing img on interruption lets a later call retry the load.
		    img = null;
		    if (JDebug.DEBUG) JDebug.WARNING(em);
		}
	    }
	}
	return img;
    }    
}
