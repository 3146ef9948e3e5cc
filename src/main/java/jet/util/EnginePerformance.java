/*
 * Declares engine operations for loading fonts and objects, and for setting the report and catalog
 * cache sizes. It also covers adding and removing named reports and catalogs in those caches,
 * caching loaded objects and reference classes, and clearing memory. Only declarations appear
 * here, so no behaviour is defined.
 */
package jet.util;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;

public interface EnginePerformance {
	public void loadFonts();

	public void setCatCacheSize( int size );

	public void setRptCacheSize( int size );

	public JetObject loadObject( File file, InputStream istream, boolean recover ) throws ReadFailureException;

	public Vector getCachedRptNames();

	public Vector getCachedCatNames();

	public Hashtable cacheReports( Vector names );

	public Hashtable cacheCatalogs( Vector names );

	public void uncacheReports( Vector names );

	public void uncacheCatalogs( Vector names );

	public void cacheLoadedReports( boolean recover );

	public void cacheLoadedCatalogs( boolean recover );

	public void cacheReportRefClass();

	public void cacheCatalogRefClass();

	public void cacheEngineRefClass();

	public void clearMem();
}
