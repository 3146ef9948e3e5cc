package jet.util;

import guitools.toolkit.IntStack;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Accepts names matching any pattern. The style flags restrict acceptance to files, directories or
 * both.
 */
public class WildcardMatcher implements FilenameFilter {

	private Vector patterns = new Vector();
	private boolean caseSensitive = false;

	/**
	 * Bit flags combined with '|'. The default accepts both.
	 */
	public final static int ListFile = 0x1 << 1;
	public final static int ListDir  = 0x1 << 2;
	private int style = ListFile | ListDir;
	
	public WildcardMatcher() {
	}
	
	public WildcardMatcher(String pattern, boolean caseSensitive, int style) {
		this.setNameFilter(pattern);
		this.setCaseSensitive(caseSensitive);
		this.setStyle(style);
	}
	
	public WildcardMatcher(String pattern, boolean caseSensitive) {
		this(pattern, caseSensitive, ListFile | ListDir);
	}
	
	public void setStyle(int style) {
		this.style = style;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean accept(File dir, String name) {
		File child = new File(dir, name);
		// The type filter applies only to entries that exist. Names not on disk are judged by
		// pattern alone.
		if(child.exists()) {
			if( ((style & WildcardMatcher.ListDir) == 0) && 
				 child.isDirectory()) {
				return false;
			}
		
			if( ((style & WildcardMatcher.ListFile) == 0) &&
				 !child.isDirectory()) {
				return false;
			}
		}
		
		// An empty pattern list accepts nothing.
		for(int i = 0; i < patterns.size(); ++i) {
			if( matchWildcard(name, (String)patterns.elementAt(i), !caseSensitive) ){
				return true;
			}
		}
		return false;
	}
	
	// '*' matches any run of characters, '?' matches a single character
	public static boolean matchWildcard(String str, String pattern, boolean ignoreCase) {
		// Backtracking matcher. On a mismatch the latest '*' absorbs one more char and matching
		// resumes after that star. starIndices holds str positions and idx1Indices holds pattern
		// positions.
		IntStack starIndices = null;
		IntStack idx1Indices = null;
		int idx1 = 0;// idx1 traverse str;
		int idx2 = 0;// idx2 traverse pattern;
		
		int len1 = str.length();
		int len2 = pattern.length();
		
		if(ignoreCase) {
			str     = str.toUpperCase();
			pattern = pattern.toUpperCase();
		}
		
		mainLoop: while(true) {
			// A match needs the rest of the pattern to be all '*'. An empty pattern matches only
			// an empty string.
			if(idx1 == len1) {// is idx1 to the end of str ?
				// match the last pattern chars, must be '*' or len2 == 0;
				for(int i = idx2; i < len2; ++i) {
					if(pattern.charAt(i) != '*') {
					// strPath not match pattern;
						return false;
					}
				}
				return true;
			} else if(idx2 < len2){// pattern not finish, match current char;
				char patternc = pattern.charAt(idx2);
				if(patternc == '*') {
				// gobble all succeeding stars
					while((++idx2 < len2) && (pattern.charAt(idx2) == '*'));
				
					if(idx2 == len2) {// pattern ends in a star
						return true;
					}
					
					if(starIndices == null) {//will not be used in many case;
						starIndices = new IntStack();
						idx1Indices = new IntStack();
					}
				
					// record the idx1 and idx2, so we can continue here after '*' matched;
					starIndices.push(idx1);
					idx1Indices.push(idx2);
					continue;
				} else if (patternc == str.charAt(idx1) || patternc == '?') {//current char match
					idx1++;
					idx2++;
					continue;
				}
			}
			// the current char does not match, so retry from the recorded star positions;
			// the star consumes one more char of str each time;
			while( (null != starIndices) && (0 != starIndices.getSize()) ) {
				// peek keeps the pattern position for further retries. Once str runs out, this
				// star is dropped and the earlier star is retried, e.g. "a*c" against "abbc"
				// retries the star at "b", "bb", then matches.
				idx2 = idx1Indices.peek();
				idx1 = starIndices.pop();
				idx1++;
				if(idx1 < len1) {
					starIndices.push(idx1);
					continue mainLoop;// match next position of idx1;
				}
				idx1Indices.pop();
			}
			return false;
		}
	}

	// splits the filter into patterns on the path separator
	public void setNameFilter(String filter) {
		// Adds to the existing patterns. The separator is the platform path separator, e.g.
		// "*.java;*.txt" gives two patterns where it is ';'.
		String sep = System.getProperty("path.separator");
		StringTokenizer sTokenizer = new StringTokenizer(filter, sep);
		while(sTokenizer.hasMoreTokens()) {
			String token = sTokenizer.nextToken();
			if(!token.equals("")) {
				patterns.addElement(token); 
			}
		}
	}
	
	public String getNameFilter() {
		String sep = System.getProperty("path.separator");
		String filter = "";
		for(int i = 0; i < patterns.size(); ++i) {
			if(i != 0) {
				filter += sep;
			}
			filter += (String)patterns.elementAt(i);
		}
		return filter;
	}
	
	/**
	 * True only for one literal name with no wildcard and no separator.
	 */
	public static boolean isSimpleFileName(String filter) {
		if( (filter.indexOf("*") != -1) || 
 		    (filter.indexOf("?") != -1) ||
		    (filter.indexOf(System.getProperty("path.separator")) != -1) ){
			return false;
		}
		return true;
	}
	
	public  void setCaseSensitive(boolean b) {
		caseSensitive = b;
	}
}
