/*
 * Loads localized strings, images and dialog layouts from classpath resources for the dialog
 * classes. Property bundles are found by trying the locale name from most to least specific,
 * cached in bundleCache, and their values are re-decoded with the encoding named in
 * resource/JEncoding. Image file names come from those bundles; the images are loaded with a
 * MediaTracker and kept in a most-recent-first cache that a daemon thread trims every two minutes.
 * readComponent pairs a dialog's properties stream with its .jdl stream and passes both to
 * JGUIReader.
 */
package jet;

import dalvania.JGUIReader;
import dalvania.JGUIReg;

import guitools.toolkit.JDebug;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Resource
{
	/**
	 * Never used to load classes; its class's own class loader is used for every resource lookup.
	 */
	private static final ResourceLoader resourceLoader = new ResourceLoader();

	/**
	 * Keyed by catName + "*" + locale, for example "resource/dialog/Main*en_US"; holds only
	 * bundles that loaded.
	 */
	private static Hashtable bundleCache;
	/**
	 * Maps a component base name to the URL of the properties file found for it, so the locale
	 * search runs once per name.
	 */
	private static Hashtable urlCache;
	static
	{
		bundleCache = new Hashtable();
		urlCache = new Hashtable();
	}

	/**
	 * Parallel lists: index i of imageKeys names the image at index i of imageCache, index 0 being
	 * the most recently used. Every change must touch both lists at the same index.
	 */
	static Vector imageKeys = new Vector(50); // keys of images
	static Vector imageCache = new Vector(50); // Cache of images
	private static Image defaultImage = null;
	private static MediaTracker mediaTracker = null;

	/**
	 * Read once for the default locale; it stays null when no JEncoding bundle exists, and then no
	 * re-decoding is done.
	 */
	private static String encoding = null;

	protected static final char keyDelim = '.';

	static
	{
		try
		{
			encoding = loadPropertyBundle("resource/JEncoding", Locale.getDefault()).getString("encoding");
		}
		catch(MissingResourceException mre)
		{}

		// launch a separate thread to discard image periodically
		Thread t = new Thread("Discard Image")
		{
			public void run()
			{
				while( true )
				{
					try
					{
						// Wakes every two minutes to trim the cache.
						sleep(2000 * 60); // mins
					}
					catch( InterruptedException ie )
					{/*there shouldn't be an InterruptedException*/ }
					// Locks the same monitor as the static synchronized loadImage, so the parallel
					// lists are never seen out of step.
					synchronized( Resource.class )
					{
						// With more than 20 entries the 20 least recently used are dropped (30
						// entries become 10). Otherwise everything but the newest entry at index 0
						// is dropped.
						if( imageKeys.size() > 20 )
						{
							for(int i=0;i<20;i++)
							{
								int t = imageKeys.size() - 1;
								imageKeys.removeElementAt(t);
								imageCache.removeElementAt(t);
							}
						}
						else if( imageKeys.size() > 1 )
						{
							for(int i=imageKeys.size()-1;i>=1;i--)
							{
								imageKeys.removeElementAt(i);
								imageCache.removeElementAt(i);
							}
						}
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Returns a cached or freshly loaded image, or null when the name is missing from the catalog
	 * bundle, the file is absent, or loading fails.
	 */
	private static final synchronized Image loadImage( String fileName,
													   String catName )
	{
		Image item = null;
		// Key combines catalog and name, so equal names in two catalogs are cached apart.
		String key = catName + "/" + fileName;
		int i = imageKeys.indexOf(key);
		if( i >= 0 )
		{
			item = (Image) imageCache.elementAt(i);
			// bring this image up to top
			imageKeys.removeElementAt(i);
			imageCache.removeElementAt(i);
			imageKeys.insertElementAt(key, 0);
			imageCache.insertElementAt(item, 0);
		}
		else
		{
			// The bundle value for the key names the file under resource/images.
			String file = getImageFileName(fileName, catName);
			if( file != null )
			{
				ClassLoader cll = resourceLoader.getClass().getClassLoader();
				URL url = null;
				if( cll != null )
				{
					url = cll.getResource("resource/images/" + file);
				}
				else
				{
					url = cll.getSystemResource("resource/images/" + file);
				}
				if( url != null )
				{
					Toolkit toolkit = Toolkit.getDefaultToolkit();
					item = toolkit.getImage(url);

					if( mediaTracker == null )
					{
						// MediaTracker needs a Component; a small packed Frame serves, created
						// once and shared.
						mediaTracker = new MediaTracker(
							new Frame()
							{
								{
									setSize(10, 20);
									pack();
								}
							}
						);
					}
					mediaTracker.addImage(item, 0);
					try
					{
						// Blocks until the image is fully loaded or has failed, so the caller
						// never receives a half-loaded image.
						mediaTracker.waitForID(0);
					}
					catch( InterruptedException ie )
					{ /*there shouldn't be an InterruptedException*/ }
					// if error has happened with mediaTracker,
					// remove its record and return null
					if( mediaTracker.isErrorID(0) )
					{
						mediaTracker.removeImage(item);
						item = null;
					}
					else
					{
						mediaTracker.removeImage(item);
						// save the image into cache
						if( imageKeys.size() == 50 )
						{
							imageKeys.removeElementAt(49);
							imageCache.removeElementAt(49);
						}
						imageKeys.insertElementAt(key, 0);
						imageCache.insertElementAt(item, 0);
					}
				}
				else
				{
					if( JDebug.DEBUG )
						JDebug.OUTMSG("Missing Resource Error", "Resource",
							fileName + ":" + "resource/images/" + file + " not found!", 4);
				}
			}
		}
		return item;
	}

	/**
	 * Builds a component from its .jdl file and the dialog's properties stream; returns null when
	 * either stream is missing.
	 */
	public static JGUIReg readComponent( String dialogClassBaseName, Class cls,
										 String compoName, Container container )
	{
		JGUIReg compo = null;
		InputStream dis = null;
		InputStream jisr = null;
		ClassLoader cll = resourceLoader.getClass().getClassLoader();

		// Element 0 is the properties URL, element 1 an open stream on it; either may be null.
		Vector urlVec = findDialogProperties(dialogClassBaseName);
		URL url = (URL) urlVec.elementAt(0);
		dis = (InputStream) urlVec.elementAt(1);

		jisr = Resource.getResourceAsStream(cll, "resource/dialog/" + compoName + ".jdl");
		if( url != null && dis != null )
		{
			// The table from JGUIReader.speedUp is built once per URL and maps component names to
			// offsets in the properties stream.
			Hashtable speed = (Hashtable) dialogCache.get(url);
			if( speed == null )
			{
				speed = JGUIReader.speedUp(url);
				if( speed != null )
					dialogCache.put(url, speed);
			}

			if( speed != null )
			{
				Long pos = (Long) speed.get(compoName);
				if( pos != null )
				{
					try
					{
						// Skipping lets the reader start at this component's part of the
						// properties file; without an offset it reads from the beginning.
						dis.skip(pos.longValue());
					}
					catch( IOException _e )
					{}
				}
			}
		}

		if( jisr != null && dis != null )
		{
			compo = JGUIReader.Reader(jisr, dis, compoName, container);
		}
		else
		{
			if( JDebug.DEBUG )
				JDebug.OUTMSG(JResource.getDebugMsg("guistream"),
							  "jet.Resource",
							  JResource.getDebugMsg("guistream5", dialogClassBaseName), 4);
		}

		// Both streams are opened here or in findDialogProperties and are always closed here,
		// whatever the read produced.
		try
		{
			if( dis != null )
				dis.close();
		}
		catch( IOException _e )
		{}
		try
		{
			if( jisr != null )
				jisr.close();
		}
		catch( IOException _e )
		{}

		return compo;
	}

	/**
	 * Picks the encoding for the locale, then looks up the key. If that encoding is unsupported,
	 * the raw bundle value is returned, or null when the key is missing.
	 */
	protected static final String getResourceString( String dialogClassBaseName,
													 String keyDelUsed,
													 Locale loc )
	{
		String retVal = null;
		try
		{
			// A non-default locale uses that locale's own JEncoding value, or none when it is
			// missing, instead of the cached default.
			if( !loc.equals(Locale.getDefault()) )
			{
				String encoding1 = null;
				try
				{
					encoding1 = loadPropertyBundle("resource/JEncoding", loc).getString("encoding");
				}
				catch( MissingResourceException mre )
				{}
				retVal = getResourceString(dialogClassBaseName,
										   keyDelUsed,
										   encoding1,
										   loc);
			}
			else
			{
				retVal = getResourceString(dialogClassBaseName,
										   keyDelUsed,
										   encoding,
										   loc);
			}
		}
		catch( UnsupportedEncodingException uee )
		{
			ResourceBundle bundle = getResourceBundle(dialogClassBaseName, loc);
			if( bundle != null )
			{
				try
				{
					retVal = bundle.getString(keyDelUsed);
				}
				catch( MissingResourceException mre )
				{
					if( JDebug.DEBUG )
					{
						JDebug.OUTMSG("Missing Resource Error",
									  "jet.Resource",
									  mre.getMessage() + " of " + keyDelUsed
									  + " in " + dialogClassBaseName
									  + ", locale " + loc.toString(),
									  4);
						JDebug.TRACE(mre, 4);
					}
					retVal = null;
				}
			}
		}
		return retVal;
	} // End of getResourceString

	protected static final String getResourceString( String dialogClassBaseName, String keyDelUsed )
	{
		return getResourceString(dialogClassBaseName, keyDelUsed, Locale.getDefault());
	}

	/**
	 * When the bundle exists but lacks the key, the upper-cased key is returned ("ok" becomes
	 * "OK"); null comes back only when no bundle is found.
	 */
	private static final String getResourceString( String dialogClassBaseName,
												   String keyDelUsed,
												   String encoding1,
												   Locale loc )
		throws UnsupportedEncodingException
	{
		String ret_val = null;

		ResourceBundle bundle = getResourceBundle(dialogClassBaseName, loc); //Get File
		if( bundle != null )
		{
			try
			{
				ret_val = bundle.getString(keyDelUsed);
			}
			catch( MissingResourceException mre )
			{
				ret_val = keyDelUsed.toUpperCase();
				if( JDebug.DEBUG )
				{
					JDebug.OUTMSG("Missing Resource Error",
								  "jet.Resource",
								  mre.getMessage() + " of " + keyDelUsed
								  + " in " + dialogClassBaseName
								  + ", locale " + loc.toString(),
								  4);
					JDebug.TRACE(mre, 4);
				}
			}

			// PropertyResourceBundle reads bytes as ISO-8859-1, so turning the string back into
			// those bytes and decoding with the resource encoding recovers the text stored in that
			// encoding.
			if( ret_val != null && encoding1 != null )
			{
				// re-decode the ISO-8859-1 bytes with the resource encoding
				byte[] szs = ret_val.getBytes("8859_1");
				ret_val = new String(szs, encoding1);
			}
		}

		return ret_val;
	}

	private static final String getImageFileName( String key,
												  String dialogClassBaseName )
	{
		return getMessage(key, dialogClassBaseName);
	} // end getImageFileName

	protected static final String getMessage( String key, String catName )
	{
		return getResourceString(catName, key);
	} // End of getMessage

	/**
	 * Formats the message with the arguments; on JDK1.1 a message with null
	 * arguments is returned unformatted.
	 */
	protected static final String getMessage( String key, Object[] args, String catName )
	{

		// When the key is missing the unformatted upper-cased key is returned.
		String tmpString = getMessage(key, catName);
		boolean flag = false;
		if( isJDK11() )
		{
			for(int i=0;i<args.length;i++)
			{
				if( args[i] == null )
				{
					flag = true;
					break;
				}
			}
		}
		if( tmpString != null && !flag )
			tmpString = MessageFormat.format(tmpString, args);
		return tmpString;
	}

	/**
	 * Get a input stream of resource.
	 */
	public static InputStream getResourceAsStream( ClassLoader cl, String path )
	{
		InputStream is = null;
		// A null loader means the system class path is searched.
		if( cl == null )
		{
			is = ClassLoader.getSystemResourceAsStream(path);
		}
		else
		{
			SecurityManager sm = System.getSecurityManager();
			if( sm != null && sm.getClass().getName().indexOf("netscape") >= 0 )
			{
				// under a Netscape security manager, read x.jdl.txt instead of x.jdl
				int i = path.lastIndexOf('.');
				if( i >= 0 && path.substring(i).equals(".jdl") )
					path += ".txt";
			}
			is = cl.getResourceAsStream(path);
		}
		return is;
	}

	private static final String getLabelText( String categoryName, String catName )
	{
		return getResourceString(catName, categoryName);
	}

	/**
	 * check if the jdk is JDK1.1.
	 * JDK1.1.6_Borland counts as JDK1.1.
	 */
	public static final boolean isJDK11()
	{
		// "1.1.8" gives true and "1.2.2" gives false.
		String version = System.getProperty("java.version");
		// Only a version starting with "1.1" counts as JDK 1.1.
		boolean ret = true;
		if( version.equals("JDK1.1.6_Borland") )
		{
			ret = true;
		}
		else if( !version.startsWith("1.1") )
		{
			ret = false;
		}
		return ret;
	}

	protected static final String getDlgText( String dialogName, String keyname, String catName )
	{
		// Yields "" only when the catalog bundle is missing; a missing key gives the upper-cased
		// dotted key.
		String str = getResourceString(catName, dialogName + '.' + keyname);
		return ( str == null ) ? "" : str;
	}

	protected static final String[] getButtonInfo( String categoryName, String catName )
	{
		String ret_val = getLabelText(categoryName, catName);

		// For example "OK:ok.gif" gives {"OK", "ok.gif"}; adjacent colons yield no empty token,
		// and a null string gives null.
		return tokenize(ret_val, ":");

	}

	private static final String[] tokenize( String str, String tok )
	{
		String[] arr = null;
		if( str != null )
		{
			StringTokenizer stok = new StringTokenizer(str, tok);
			Vector vec = new Vector();
			while( stok.hasMoreTokens() )
			{
				vec.addElement(stok.nextToken());
			}
			arr = new String[vec.size()];
			for(int i=0;i<arr.length;i++)
			{
				arr[i] = (String) vec.elementAt(i);
			}
		}
		return arr;
	} // End tokenize

	protected static final Image getImage( String key, String catName )
	{
		// A null key or any load failure falls back to the shared blank image, so callers never
		// get null.
		Image item = ( key == null ) ? null : loadImage(key, catName);
		if( item == null )
		{
			return getDefaultImage();
		}
		else
		{
			return item;
		}
	}

	private static final Image getDefaultImage()
	{
		if( defaultImage == null )
		{
			// create a 16 * 16 image with 0 pixels
			defaultImage = Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(16, 16, new int[256], 0, 16)
			);
		}
		return defaultImage;
	}

	protected static final String getLabel( String categoryName, String catName )
	{
		String retVal = getLabelText(categoryName, catName);
		if( retVal == null )
			return categoryName;
		else
			return retVal;
	}

    /**
     * Searches from the most specific locale down to the bare base name and throws
     * MissingResourceException when none loads. For "en_US" it tries base_en_US.properties,
     * base_en.properties, then base.properties.
     */
    private static PropertyResourceBundle loadPropertyBundle(String baseName,
															 Locale loc)
	{
		PropertyResourceBundle val = null;
		String localeName = ( loc == null ) ? Locale.getDefault().toString() : loc.toString();
		String tmpLocaleName = localeName;
		String fileName = baseName + ".properties";
		InputStream stream = null;
		ClassLoader cl = resourceLoader.getClass().getClassLoader();
		loop:
		while( localeName != null )
		{
			stream = getResourceAsStream(cl,
										 baseName
										 + ( localeName != "" ? "_" : "" )
										 + localeName + ".properties");
			if( stream != null )
			{
				InputStream strm = new BufferedInputStream(stream);

				try
				{
					val = new PropertyResourceBundle(strm);
				}
				catch( IOException ioe )
				{
					// An unreadable file is treated like a missing one, so the search goes on to
					// the shorter locale name.
					val = null; // try the next locale
				}
				finally
				{
					try
					{
						strm.close();
					}
					catch( Exception e )
					{}
				}
				if( val != null )
					return val;
			}
			if( localeName == "" )
			{
				break loop;
			}
			else
			{
				int lastInd = localeName.lastIndexOf("_");
				// Drops the last "_" part; a name with no "_" becomes "", which selects the plain
				// base file on the next pass.
				localeName = ( lastInd == -1 ) ?
					"" : localeName.substring(0, lastInd);
			}
		} // End loop
		throw new MissingResourceException("Can't find resource for base name "
										   + baseName + ", locale " + tmpLocaleName,
										   baseName + "_" + tmpLocaleName, "");
	}

	private static final ResourceBundle getResourceBundle( String catName, Locale locale )
	{
		// A missing bundle is not cached, so later calls search again and return null each time.
		ResourceBundle bundle = (ResourceBundle) bundleCache.get(catName + "*" + locale.toString());
		if( bundle == null )
		{
			try
			{
				bundle = loadPropertyBundle(catName, locale);
				bundleCache.put(catName + "*" + locale.toString(), bundle);
			}
			catch( java.util.MissingResourceException mre )
			{
				if( JDebug.DEBUG )
				{
					JDebug.OUTMSG("Missing Resource Error", "jet.Resource",
								  mre.getMessage(), 4);
				}
			}
		}
		return bundle;
	}

	/**
	 * Maps a properties URL to its JGUIReader.speedUp offset table.
	 */
	private static Hashtable dialogCache = new Hashtable(3);
	/**
	 * Walks the same locale fallback as loadPropertyBundle, using the properties URL. Only a URL
	 * whose stream opened is cached; a cached URL is reopened on each call, and the caller must
	 * close the returned stream.
	 */
	private static Vector findDialogProperties( String componentName )
	{
		URL tmpUrl = null;
		InputStream tmpIn = null;
		URL url = (URL) urlCache.get(componentName);
		if( url == null )
		{
			InputStream inputStream = null;
			ClassLoader cl = resourceLoader.getClass().getClassLoader();

			String localeName = Locale.getDefault().toString();
			String baseName = componentName;
			String fileName = baseName + ".properties";
			loop:
			while( localeName != null )
			{
				fileName = componentName
						   + ( localeName != "" ? "_" : "" )
						   + localeName + ".properties";

				if( cl != null )
					url = cl.getResource(fileName);
				else
					url = ClassLoader.getSystemResource(fileName);

				if( url != null )
				{
					try
					{
						inputStream = url.openStream();
					}
					catch( IOException ioe )
					{
					}

					if( inputStream != null )
					{
						if( JDebug.DEBUG )
							JDebug.OUTMSG("Find Properties URL",
										  "jet.Resource",
										  "Properties file is " + fileName +
										  "; URL is " + url,
										  1);
						urlCache.put(componentName, url);
						break loop;
					}
				}
				else
				{
					// With no URL, a stream is still tried through getResourceAsStream; it is
					// returned without a URL, so readComponent skips the offset lookup.
					inputStream = getResourceAsStream(cl, fileName);
					if( inputStream != null )
						break loop;
				}

				if( localeName == "" )
				{
					break loop;
				}
				else
				{
					int lastInd = localeName.lastIndexOf("_");
					localeName = ( lastInd == -1 )
						? "" : localeName.substring(0, lastInd);
				}
			} // End loop

			tmpUrl = url;
			tmpIn = inputStream;
		}
		else
		{
			tmpUrl = url;
			try
			{
				tmpIn = url.openStream();
			}
			catch( IOException e )
			{
				JDebug.OUTMSG("Find Dialog Properties URL",
							  "jet.Resource",
							  "Fail to open stream of " + componentName,
							  1);
			}
		}

		if( tmpUrl == null && tmpIn == null && JDebug.DEBUG )
			JDebug.OUTMSG("Find Dialog Properties URL",
						  "jet.Resource",
						  "Fail to find " + componentName,
						  1);

		Vector ret = new Vector(2);
		ret.addElement(tmpUrl);
		ret.addElement(tmpIn);
		return ret;
	}

	private static class ResourceLoader extends java.lang.ClassLoader
	{
		public ResourceLoader()
		{
		}

	}
}
