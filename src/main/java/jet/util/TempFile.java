/*
 * Creates empty files named path + prefix + counter, plus ".temp" or a caller-given extension,
 * stepping the counter past names that already exist. The path is joined as plain text, so it must
 * end with a separator to name a directory, and an extension must carry its own dot.
 */
package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempFile {

	private String namePrefix;
	private int count = 0;
	private String path;
	private Object lock = new Object();

	public TempFile(String path, String namePrefix) {
		this.namePrefix = namePrefix;
		this.path = path;
	}

	public File createTempFileNoExt() throws IOException {
		return createTempFileWithExt(null);
	}
	
	public File createTempFile() throws IOException {
		synchronized (lock) {
			String name = path + namePrefix + (count++);
			File file = new File(name + ".temp");
			while (file.exists()) {
				file = new File(path + namePrefix + (count++) + ".temp");
			}
			// Opening and closing the stream creates the empty file on disk, so the name is taken
			// before it is returned.
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.close();
			return file;
		}
	}

	public File createTempFileWithExt(String ext) throws IOException {
		String name = path + namePrefix;
		File file = null;
		if(ext == null) {
			file = new File(name + (count++));
		} else {
			file = new File(name + (count++) + ext);
		}
		
		synchronized (lock) {
			while (file.exists()) {
				if(ext == null) {
					file = new File(name + (count++));
				} else {
					file = new File(name + (count++) + ext);
				}
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.close();
			return file;
		}
	}
}
