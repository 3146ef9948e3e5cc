/*
 * Walks a directory tree depth first, one step at a time, yielding each non-directory file the
 * filter accepts. Each level keeps the current directory's subdirectories and matching files. push
 * saves the parent's subdirectory array and the next sibling's index on two parallel stacks, and
 * pop unwinds to the nearest level with siblings left. next holds the upcoming file, computed
 * ahead by advance, so hasMoreElements is just a null check.
 */
package jet.util;

import guitools.toolkit.IntStack;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

public class FileEnumerater implements Enumeration{
	File root;
	FilenameFilter filter;
	File[] currentDirs;
	int dirIndex;
	File[] files;
	int fileIndex;
	File next;
	Stack dirStack;
	IntStack indexStack;
	
	public FileEnumerater(String dir, java.io.FilenameFilter filter){
		root = new File(dir);
		this.filter = filter;
		reset();
	}

	public FileEnumerater(String dir){
		root = new java.io.File(dir);
		filter = null;
		reset();
	}
	
	public FileEnumerater(java.io.File dir) {
		root = dir;
		filter = null;
		reset();
	}

	public FileEnumerater(java.io.File dir, java.io.FilenameFilter filter) {
		root = dir;
		this.filter = filter;
		reset();
	}

	public boolean hasMoreElements(){
		if (this.next == null)
			return false;
		else
			return true;
	}

	public java.io.File nextFile(){
		java.io.File ret = next;
		if (ret == null)
			throw new NoSuchElementException();
		next = advance();
		return ret;
	}

	public Object nextElement(){
		return nextFile();
	}

	public java.io.File getRoot() {
		return root;
	}

	/**
	 * On the first call currentDirs is null, so nothing is saved; later calls record dirIndex+1 as
	 * the sibling to resume from. A directory whose listing fails is treated as empty.
	 */
	private void push(java.io.File dir){
		if (currentDirs != null){
			dirStack.push(currentDirs);
			indexStack.push(++dirIndex);
		}

		String[] list = dir.list();
		if (list == null)
			list = new String[0];
		java.util.Vector dVect = new java.util.Vector();
		java.util.Vector flist = new java.util.Vector();
		int i;
		for (i = 0; i < list.length; i++){
			java.io.File file = new java.io.File(dir, list[i]);
			// Directories are always descended, whatever the filter says; the filter selects only
			// files.
			if (file.isDirectory()) {
				dVect.addElement(file);
			} else if (filter == null || filter.accept(dir, list[i])) {
				flist.addElement(file);
			}
		}
		currentDirs = new java.io.File[dVect.size()];
		dVect.copyInto(currentDirs);
		dirIndex = 0;
		files = new java.io.File[flist.size()];
		flist.copyInto(files);
		fileIndex = 0;
	}

	public void reset(){
		if (root.exists() && root.isDirectory()) {
			dirStack = new Stack();
			indexStack = new IntStack();
			push(root);
			next = advance();
		} else {
			currentDirs = null;
			files = null;
		}
	}

	/**
	 * Returns the current directory's files first, then descends into its first subdirectory. Once
	 * a level is exhausted, pop returns to an ancestor and the next sibling is pushed. Returns
	 * null when the stacks run out.
	 */
	private File advance(){
		while (currentDirs != null || files != null){
			if (fileIndex < files.length) {
				return files[fileIndex++];
			} else if ( currentDirs.length > 0 ){
				push(currentDirs[ 0 ]);
			} else {
				pop();
				if (currentDirs != null)
					push(currentDirs[dirIndex]);
			}
		}
		return null;
	}

	private void pop(){
		while (true){
			if (dirStack.empty()){
				currentDirs = null;
				files = null;
				return;
			}
			currentDirs = (java.io.File[])(dirStack.pop());
			dirIndex = indexStack.pop();
			if (dirIndex < currentDirs.length){
				break;
			}
		}
	}

	public static Vector findFiles( String regExp ) {
		// Windows is detected from os.name; elsewhere the search starts at the file-system root.
		boolean winMode = System.getProperty( "os.name" ).toUpperCase().indexOf( "WINDOWS" ) >= 0 ? true : false;
		WildcardMatcher matcher = new WildcardMatcher( regExp, !winMode );
		Vector allFiles = new Vector();

		if( !winMode ){ // unix or solaris
			FileEnumerater iter = new FileEnumerater( File.separator, matcher );

			while( iter.hasMoreElements() ){
				allFiles.addElement( iter.nextFile() );
			}
			return allFiles;
		}		
		// windows
		int i;
		// Codes 65 to 90 are 'A' to 'Z', so each existing drive root is walked in turn.
		for( i = 65; i <= 90; i++ ){
			String path = (char)i + ":\\";
			File f = new File( path );
			if( !f.exists() )
				continue;
			FileEnumerater iter = new FileEnumerater( path, matcher );

			while( iter.hasMoreElements() ){
				allFiles.addElement( iter.nextFile() );
			}
		}
		return allFiles;

	}

	
}
