/*
 * Holds the class search path for one run and finds class files on it. The constructor splits the
 * class path into jar or zip files and directories, dropping other entries, and records the first
 * file argument. findInZip opens each archive on first use and caches the ZipFile in place of its
 * path; findOnDisk tries each directory, then the running JDK's module image. compile hands the
 * file to a new classmanager.
 */
package jc;

import java.io.File;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class compiler {

  Vector zipPaths = new Vector(10);

  Vector dirPaths = new Vector(10);

  int iz;

  int id;

  String file;

  compiler(String classPath, boolean debugMode, String args[], int argp) {
    int pos;
    int newPos;
    String filePath;
    File entry;
    pos = 0;
    newPos = -1;
    Asserts. check (classPath != null, "path != null"	);
    char separator = File.pathSeparatorChar;
    while (true) {
	// an empty path element leaves pos == newPos and is skipped
	if (pos != newPos) {
	  // With ':' as separator, "lib::x.jar" yields "lib", skips the empty element at 4, then takes
	  // "x.jar" and stops.
	  newPos = classPath.indexOf(separator, pos);
	  filePath = classPath.substring(pos, newPos < 0 ? classPath.length() : newPos);
	  entry = new File(filePath);
	  if (entry.isFile()) {
	     if (filePath.endsWith(".zip") || filePath.endsWith(".jar")) {
	       zipPaths.addElement(filePath);
	     }
	  } else if (entry.isDirectory()) {
	     // The trailing separator lets findOnDisk append the class name directly.
	     if (!filePath.endsWith(File.separator)) {
	       filePath += File.separator;
	     }
	     dirPaths.addElement( filePath);
	  }
	}
	if (newPos < 0) {
	  break;
	}
	pos = newPos+1;
	newPos =  classPath.indexOf(separator, pos);
    }
    iz = zipPaths.size();
    id = dirPaths.size();
    // With no usable directory, the current directory is searched.
    if (id == 0) {
       dirPaths.addElement( "./"	);
       id = dirPaths.size();
    }
    file = args[argp];
    Asserts. check (file != null, "file != null"	);
  }

  /**
   * cacheHit is the zipFiles slot that receives the archive holding the entry; only ".class" is
   * appended, so class_name needs the '/' separators of zip entry names.
   */
  ZipEntry findInZip(String class_name, ZipFile zipFiles[], int cacheHit) {
    ZipEntry entry;
    ZipFile zipFile;
    Object element;
    class_name += ".class";
    for (int i = 0; i < iz; i++) {
      element = zipPaths.elementAt(i);
      if (!(element instanceof ZipFile)) {
	try {
	  zipFile = new  ZipFile((String)zipPaths.elementAt(i)); 
	  zipPaths.setElementAt(zipFile, i);
	} catch (Exception e) {
	  // An archive that fails to open is dropped for the rest of the run.
	  zipPaths.removeElementAt(i);
	  // keep the count and the index in step with the shortened list
	  iz--;
	  i--;
	  continue;
	}
      } else {
	zipFile = (ZipFile) element;
      }
      if ((entry = zipFile.getEntry(class_name)) != null) {
	zipFiles[cacheHit] = zipFile;
	return entry;
      }
    }
    return null;
  }

  /**
   * Returns the first existing file in class-path directory order, else findInImage's jrt: URI
   * string, else null.
   */
  String findOnDisk(String class_name) {
    String filePath;
    for (int i = 0; i < id; i++)  {
     filePath =
       ((String)dirPaths.elementAt(i)) + class_name + ".class";
      if ((new File(filePath)).exists()) {
	return filePath;
      }
    }
    return findInImage(class_name);
  }

  /**
   * The module folders of the running JDK's image (jrt:/modules/...), read on first use.
   */
  static Vector modules;

  /**
   * JDK classes are not on the class path: they are looked up in the image and given as a jrt:
   * URI, which classfile reads.
   */
  String findInImage(String class_name) {
    try {
      // The module list is read once into a static field shared by every compiler instance.
      if (modules == null) {
	Vector found = new Vector(80);
	DirectoryStream dirs = Files.newDirectoryStream(
	    FileSystems.getFileSystem(URI.create("jrt:/")).getPath("/modules"));
	for (Object dir : dirs) {
	  found.addElement(dir);
	}
	dirs.close();
	modules = found;
      }
      for (int i = 0; i < modules.size(); i++) {
	Path path = ((Path) modules.elementAt(i)).resolve(class_name + ".class");
	if (Files.exists(path)) {
	  return path.toUri().toString();
	}
      }
    } catch (Exception e) {
      // no image to look in
    }
    return null;
  }

  boolean compile() {
    return compile(file);
  }

  /**
   * Each call builds a fresh classmanager.
   */
  boolean compile(String file_name) {
    classmanager cm = new classmanager(this);
    return cm.compileFile(file_name);
  }

 }
