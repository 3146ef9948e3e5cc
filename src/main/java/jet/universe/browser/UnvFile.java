/*
 * Filename filter that accepts any name ending in ".cat", in any letter case, whatever the
 * directory.
 */
package jet.universe.browser;

import java.io.File;
import java.io.FilenameFilter;

public class UnvFile implements FilenameFilter 
{
	public boolean accept(File dir, String name) 
	{
		String EXT = ".cat";
		return name.length() >= EXT.length()
			&& (name.substring(name.length() - EXT.length())).equalsIgnoreCase(EXT);
	}
}
