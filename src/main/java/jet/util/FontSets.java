/*
 * Resolves fonts by name, style and size, keeping two kinds apart: names starting with '*' are
 * TrueType files found under the font directory of Env.homePath and built through JMFont, while
 * other names become plain AWT fonts. The first getFont or getAllFonts call scans that directory
 * once, maps each file's base name to its path in fontPaths (and back in fontBaseNames), and
 * builds the name list of system fonts followed by '*'-prefixed file fonts. Fonts under size 100
 * are cached per name, style and size, and getFontParams keeps text metrics per font on top of
 * getFont.
 */
package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;

public class FontSets {
	/**
	 * Every letter and digit, 62 characters; getFontParams measures the pixel width of this whole
	 * string.
	 */
	public static final String ALL_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * Returned by getFont when the name is null.
	 */
	private static Font defaultFont = new Font("Dialog", Font.PLAIN , 12);
	/**
	 * Maps a plain font name to a Hashtable keyed by Integer style, whose values are 100-slot
	 * Vectors indexed by pixel size; a null slot means that font has not been built yet.
	 */
	private static Hashtable fontCache = new Hashtable();
	/**
	 * Set at the start of the first scan, before it can fail, so the font directory is scanned
	 * once; unloadAllFonts does not reset it.
	 */
	private static boolean allFontsLoaded = false;
	/**
	 * Same layout as fontCache for names given with a leading '*', stored without the star;
	 * cleared by unloadAllFonts so those JMFont fonts are built again.
	 */
	private static Hashtable registeredFontCache = new Hashtable();
	/**
	 * Holds each system font name as both key and value; filled by the scan and not read elsewhere
	 * in this class.
	 */
	private static Hashtable systemFontNames = new Hashtable();
	/**
	 * Base name of a font file to its full path; the first file seen for a base name keeps it.
	 */
	private static Hashtable fontPaths = new Hashtable();
	/**
	 * Reverse of fontPaths, full path to base name, letting registerFontFiles skip files already
	 * prepared.
	 */
	private static Hashtable fontBaseNames = new Hashtable();
	/**
	 * System names then '*'-prefixed file font names; the same array is handed to every caller,
	 * not a copy.
	 */
	private static String[] allFontNames;
	/**
	 * Font to {width of ALL_STRING, line height}, both in units, filled by getFontParams.
	 */
	private static Hashtable fontMetricsCache = new Hashtable();
	
	/**
	 * Drops JMFont's loaded fonts and every mapping to them; a later getFont with a '*' name finds
	 * no path and rescans the directory through registerFontFiles.
	 */
	public static synchronized void unloadAllFonts() {
		JMFont.unloadAllFonts();
		fontPaths.clear();
		fontBaseNames.clear();
		registeredFontCache.clear();
	}
	
	public static synchronized void addFont(String baseName, String path) {
		// Fonts are loaded first, so a later getAllFonts neither rescans the font directory nor
		// clears fontPaths, and still lists the font names.
		getAllFonts();
		// A font file already known under this base name stays: JMFont does not cache a second
		// font of a loaded base name, so the new path would find no font.
		if (fontPaths.get(baseName) == null)
			fontPaths.put(baseName, path);
	}
	
	/**
	 * Null when no file is known for the base name.
	 */
	public static synchronized String getFontPath(String baseName) {
		return (String)fontPaths.get(baseName);
	}

	public static Font getFont(String name, int type, int size) {
		return getFont(name, type, size, 0);
	}
	
	/**
	 * Example: getFont("*Title", Font.BOLD, 12) strips the star, looks in registeredFontCache
	 * under "Title", then under style BOLD, then at slot 12 of that Vector, and only on a miss
	 * builds a JMFont from Title's file path and stores it there.
	 */
	public static Font getFont(String name, int type, int size, int unit) {
		// if all true types font weren't loaded yet, then load them
		if (!allFontsLoaded) {
			// Scan errors are ignored so a font is still returned, at worst a plain AWT font.
			try {
				getAllFonts();
			} catch (Throwable e) {
			}
		}
		Font font = defaultFont;
		// Unit 0 means size is already in pixels; any other unit is converted to pixels before
		// caching.
		if (unit != 0) {
			size = Unit.convertUnitToPixel(size, unit);
		}
		if (name != null) {
			// A leading '*' marks a font file known by base name rather than a system font.
			boolean registeredFont = name.charAt(0) == '*' ? true : false;
			
			// Only sizes 0 to 99 fit the 100-slot cache Vectors; larger fonts are built anew on
			// each call.
			if (size < 100) {
				// add to font cache
				Hashtable fontCache1 = fontCache;
				if (registeredFont) {
					name = name.substring(1);
					fontCache1 = registeredFontCache;
				}
				
				Hashtable styleFonts = null;
				// Each level is locked separately so threads share the cache; two threads missing
				// the same slot can both build a font, and the later store replaces the earlier.
				synchronized (fontCache1) {
					if ((styleFonts = (Hashtable) fontCache1.get(name)) == null) {
						styleFonts = new Hashtable();
						fontCache1.put(name, styleFonts);
					}
				}
				
				Integer iType = new Integer(type);
				Vector sizeFonts = null;
				synchronized (styleFonts) {
					if ((sizeFonts = (Vector) styleFonts.get(iType)) == null) {
						sizeFonts = new Vector();
						// Pre-sizes the Vector to 100 null slots so elementAt and setElementAt
						// work for any size below 100.
						sizeFonts.setSize(100);
						styleFonts.put(iType, sizeFonts);
					}
				}
				
				synchronized (sizeFonts) {
					font = (Font) sizeFonts.elementAt(size);
				}
				
				if (font == null) {
					// Style only selects the cache slot here; JMFont.make receives just the path
					// and size.
					if (registeredFont) {
						String path = (String)fontPaths.get(name);
						if (path == null) {
							// An unknown base name may belong to a file not yet registered, for
							// example after unloadAllFonts, so the directory is scanned again
							// before falling back.
							registerFontFiles();
							path = (String)fontPaths.get(name);
						}
						if (path != null) {	
							font = JMFont.make(path, size);
							synchronized (sizeFonts) {
								sizeFonts.setElementAt(font, size);
							}
						} else {
							// The fallback is not cached, so the next call looks the path up
							// again.
							font = new Font("Default", type, size);
						}
					} else {
						font = new Font(name, type, size);
						synchronized (sizeFonts) {
							sizeFonts.setElementAt(font, size);
						}
					}
				}
			} else {
				// Same lookup as the cached branch, without storing the result.
				if (registeredFont) {
					name = name.substring(1);
					String path = (String)fontPaths.get(name);
					if (path == null) {
						registerFontFiles();
						path = (String)fontPaths.get(name);
					}
					if (path != null) {
						font = JMFont.make(path, size);
					} else {
						font = new Font("Default", type, size);
					}
				} else {
					font = new Font(name, type, size);
				}
			}
		}
		
		return font;
	}
	
	/**
	 * fontParams is not read; the call behaves as the four-argument form.
	 */
	public static Font getFont(String name, int type, int size, int unit, int[] fontParams) {
		return getFont(name, type, size, unit);
	}
	
	/**
	 * Size is taken as pixels. Fonts that are equal share one cached pair, so a 12-pixel plain
	 * font is measured once and the same int array is returned to every later caller.
	 */
	public static int[] getFontParams(String name, int type, int size) {
		Font font = getFont(name, type, size, 0);
		int[] fontParams = (int[])fontMetricsCache.get(font);
		if (fontParams == null) {
			fontParams = new int[2];
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
			fontParams[0] = Unit.convertPixelToUnit(fm.stringWidth(ALL_STRING));
			fontParams[1] = Unit.convertPixelToUnit(fm.getHeight());
			fontMetricsCache.put(font, fontParams);
		}
		return fontParams;
	}
	
	/**
	 * Returns an empty array instead of throwing when the scan fails.
	 */
	public static synchronized String[] getAllFonts() {
		try {
			return getAllFonts(false);
		} catch (Throwable e) {
			JDebug.WARNING(e);
			return new String[0];
		}
	}

	/**
	 * Loads each font file fully with JMFont.loadFont instead of only preparing its name; has
	 * effect only if no scan has run yet.
	 */
	public static synchronized void preLoadAllFonts() {
		getAllFonts(true);
	}

	/**
	 * Adds files not yet in fontBaseNames without clearing anything, so earlier mappings stay; a
	 * missing directory lists as null and a directory the security manager forbids is skipped.
	 */
	private static void registerFontFiles() {
		try {
			String fontPath = new StringBuffer().append(Env.homePath).append("font").append(File.separator).toString();
			String[] fNames = new File(fontPath).list(new WildcardMatcher("*.ttf", false));
			if (fNames != null) {
				for (int i = 0; i < fNames.length; i++) {
					String path = new StringBuffer().append(fontPath).append(fNames[i]).toString();
					if (fontBaseNames.get(path) == null) {
						// load font, i.e. register it with the Font Manager
						JFont jFont = JMFont.prepareName(path);
		
						if ((jFont != null) &&
						(fontPaths.get(jFont.getBaseName()) == null)) {
							fontPaths.put(jFont.getBaseName(), path);
							fontBaseNames.put(path, jFont.getBaseName());
						}
					}
				}
			}
		} catch (SecurityException se) {
		}
	}

	/**
	 * Scans only once; later calls return the stored array whatever preload is.
	 */
	public static synchronized String[] getAllFonts(boolean preload) {
	  if (!allFontsLoaded) {
			allFontsLoaded = true;
			fontPaths.clear();
			allFontNames = null;
			JFont f = null;
			
			String baseName = null;
			String fontPath = new StringBuffer().append(Env.homePath).append("font").append(File.separator).toString();
			String[] fNames = new File(fontPath).list(new WildcardMatcher("*.ttf", false));
			// fontCnt counts rejected files, and accepted names are packed to the front of fNames.
			int fontCnt = 0;
			// loop through all font files
			if (fNames != null) {
				for (int i = 0; i < fNames.length; i++) {
					// load font, i.e. register it with the Font Manager
					f = preload ? 
							JMFont.loadFont(new StringBuffer().append(fontPath).append(fNames[i]).toString()) :
							JMFont.prepareName(new StringBuffer().append(fontPath).append(fNames[i]).toString());
					baseName = f != null ? f.getBaseName() : null;
					if ((f != null) && (baseName != null) && 
						(fontPaths.get(baseName) == null)) {
						fontPaths.put(baseName, new StringBuffer().append(fontPath).append(fNames[i]).toString());
						fontBaseNames.put(new StringBuffer().append(fontPath).append(fNames[i]).toString(), baseName);
				  	// Example: a.ttf accepted as A, b.ttf rejected, c.ttf accepted as C gives
				  	// fNames[0]="*A", fontCnt 1, fNames[1]="*C", and only the first 3 - 1 = 2
				  	// entries are used.
				  	fNames[i - fontCnt] = new StringBuffer().append("*").append(baseName).toString();
					} else
						fontCnt++;
				}
			} else
				fNames = new String[0];
				
			//system allFonts	
			String[] names;
			try {
			  	// Probes for java.awt.GraphicsEnvironment; if it is missing or FontSets2D fails,
			  	// the Toolkit font list is used instead.
			  	Class.forName("java.awt.GraphicsEnvironment");	
				names = FontSets2D.getAllFonts();
			} catch (Throwable t) {
				names = Toolkit.getDefaultToolkit().getFontList();
			}
			for (int i = 0; i < names.length; i++) {
				systemFontNames.put(names[i], names[i]);
			}	
			
			allFontNames = new String[fNames.length + names.length - fontCnt];
			// system font first, then font files
			System.arraycopy(names, 0, allFontNames, 0, names.length);
			System.arraycopy(fNames, 0, allFontNames, names.length, fNames.length - fontCnt);
		}
		
		return allFontNames;
	}

}
