/*
 * String property naming an image file. Loaded images are kept in a static cache keyed by File.
 * getResource loads a file from a path prefix, setImage copies a supplied image into the cache
 * under a file name, and getGifBytes returns the file's bytes or, when no file exists, GIF-encodes
 * the cached image through a temporary file. A hidden static Frame with a Canvas supplies the
 * image observer and createImage.
 */
package jet.controls;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;
import jet.util.TempFile;

public class JetImgProperty extends JetString implements JetResourceable {

	int		id = -1;
	String	url;
	/**
	 * Shared by every instance; nothing in this class removes entries.
	 */
	private static Hashtable imageCache = new Hashtable(10);
    private static Frame frame;
    private static Canvas canvas = new Canvas();

    static {
        frame = new Frame();
        frame.add(canvas);
        // Creates the native peer without showing the frame, so canvas.createImage can return an
        // offscreen image.
        frame.addNotify();
    }

public Object getResource()
	{ return getObject(); }	

	public Object getResource(String path )
	{
		// Overwrites url as a side effect; for example path "img/" with value "a.gif" gives
		// "img/a.gif".
		url = path+get();
		File f = new File(url);
		Image image = (Image)imageCache.get(f);
		// Only existing files are loaded; a missing file returns null unless it was already
		// cached.
		if ( image == null && f.isFile() )
			{
			MediaTracker mt = new MediaTracker(new Canvas());
			image = Toolkit.getDefaultToolkit().getImage(url);
			mt.addImage(image, 0);
			try
				{ mt.waitForID(0); imageCache.put(f, image); }
			catch (InterruptedException e)
				{ }
			}

		return image;
	}
public JetImgProperty()
	{
	}
public JetImgProperty(JetObject o, String n)
	{
	super(o,n);
	value = "";
	}
public String getLocalPath()
	{ return url; }
public void setLocalPath(String localPath)
	{ set(localPath); }
public String getURL()
	{ return url; }
public void setURL(String urlArg)
	{ url=urlArg; }

public byte[] getGifBytes() throws IOException
	{
	if (url==null) return null;
    File sFile = new File(url);
    // A url with no file on disk is taken to be an image put in the cache by setImage.
    boolean isTempFile = !sFile.exists();        
    if (isTempFile)     
    	{
		Image image = (Image)imageCache.get(sFile);        
		if (image == null) return null;
        sFile = new TempFile(Env.temporaryPath, url).createTempFile();
        GIF encoder = new GIF(false);
        encoder.setDimensions(image.getWidth(canvas), image.getHeight(canvas));

        DataOutputStream out = new DataOutputStream(new FileOutputStream(sFile));
        try { encoder.encode(image, out); } finally { out.close(); }
    	}
	FileInputStream tempFile = new FileInputStream(sFile);
	
	// available() serves as the size of a local file, which is then read in one call.
	byte[] v = new byte[tempFile.available()];
	tempFile.read(v);
	tempFile.close();
    if (isTempFile) sFile.delete();
	return v;
	}

public void setImage(String fileName, Image image)
	{
	set(fileName);
    url=fileName;

    int w = image.getWidth(canvas);
    int h = image.getHeight(canvas);

    // Redrawing into an offscreen image makes the cached copy independent of the caller's Image
    // object.
    Image image1 = canvas.createImage(w, h);
    Graphics g1 = image1.getGraphics();
    g1.setClip(0, 0, w, h);    
    g1.drawImage(image, 0, 0, canvas); // draw onto double buffer
    g1.dispose();
	imageCache.put(new File(fileName), image1);
	}
public int getResourceID()
	{ return id; }
public void setResourceID( int id )
	{ this.id = id; }
public Object getObject()
	{
    // An Image held directly, or a value changed by another property, is returned as the base
    // class gives it.
    if ( value instanceof Image )
       return super.getObject();
    if ( isChangeByOther() )
       return super.getObject();
    // Falls back to the stored file name, then to the cache, then to loading relative to the
    // working directory through getResource(""), which resets url to get().
    if ( url == null ) url = get();
    if ( url == null )
        return null;
	Object image = imageCache.get(new File(url));
	if ( image == null )
		image = getResource("");
	return image;
	}
}
