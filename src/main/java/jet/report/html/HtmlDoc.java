package jet.report.html;

import com.mirevo.image.encoder.ImageEncoder;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holder class for all necessary publishing operations.
 * The HTML content is collected in a buffer and written
 * by this class to the current document stream.
 * It also keeps track of generated files and images.
 */
public class HtmlDoc 
{
/** Table without border. */
	public static final String TABLE = "<TABLE CELLSPACING=0 CELLPADDING=0 BORDER=0 ";
/** Top-left corner cell. */
	public static final String LEFTTOPTD = "<TD WIDTH=0 HEIGHT=0></TD>";
/** Top td.  */
	public static final String TOPTD = "<TD HEIGHT=0 WIDTH=" + HtmlUnit.pgrid + "></TD>";
/** Left td.  */
	public static final String LEFTTD = "<TD WIDTH=0 HEIGHT=" + HtmlUnit.pgrid + "></TD>";
/** Specify widht and height within a CSS. */
	public static final String PLACEHOLDER = " WIDTH=100% HEIGHT=100% ";
/** GIF expansion. */
	public static final String GIFEXP = ".gif";
/** JPEG expansion. */
	public static final String JPEGEXP = ".jpg";
/** Window to generate objects with. */
	public static final Window window;
	
	/**
	 * The shared window serves as the ImageObserver and the image factory for regImage.
	 */
	static
	{
		
		window = new Window(new Frame());
		// Placed fully left of and above the screen origin, so showing it in regImage does not
		// bring it into view.
		window.setBounds(-100, -100, 100, 50);
		window.setLayout(null);
	}

/** Indent space. */
	private static final String TABS = 
			"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
		
/** Define the cutoff indent level. */
	private static final int maxIndent = TABS.length() - 1;
	
/** Names of images that have already been published. */
	private Hashtable imageNames = new Hashtable();
/** Names of generated files. */
	private Vector genFiles;
/** Chart number. */
	public int chartname = 0;
/** Report file name. */
	public String filename;
/** Directory for generated files. */
	public File path;
/** Content of a document. */
	StringBuffer buffer = new StringBuffer(1024);
/** Stream for current document. */
	PrintWriter writer;	
	
	
	/**
	 * Clears the content buffer.
	 */
	public void clearBuffer()
	{
		buffer.setLength(0);
	}


	/**
	 * Closes the file.
	 */
	public void close()
	{
		writer.close();
	}		


	/**
	 * Opens a new file for writing. If the name equals
	 * the currently opened one just return <b>false</b>.
	 * @param				filename Name to open.
	 * @return				true on success.
	 * @exception			IOException
	 */
	public boolean open(String filename) throws IOException
	{
		// Asking for the file already open returns false and leaves the current writer in place.
		if (this.filename != null && filename.equals(this.filename))
		{
			return false;
		}
		this.filename = filename;
		File file = new File(path, filename + ".html");
		writer = new PrintWriter(new FileOutputStream(file));
		// genFiles is created only by the File constructor; the default constructor leaves it
		// null, so enlistFile throws NullPointerException.
		enlistFile(file.getPath());
		return true;
	}


	/**
	 * Returns a string representation of this document.
	 */
	public String toString()
	{
		return buffer.toString();
	}


	/**
	 * Default constructor.
	 */
	public HtmlDoc()
	{

	}

	
	/**
	 * Creates a new object.
	 */
	public HtmlDoc(File path)
	{	
		this.path = path;		
		genFiles = new Vector();
	}
	
	
	/**
	 * Puts the passed string to the buffer.
	 *
	 * @param		str String to append.
	 * @return		This <b>HtmlDoc</b> instance.
	 */
	public HtmlDoc appendln(String str)
	{
		buffer.append(str).append('\n');
		return this;
	}
	
	
	/**
	 * Puts tabs to the buffer according indent and 
	 * then put the passed string to the buffer.
	 *
	 * @param		indent Indent level.
	 * @param		str String to append.
	 * @return		This <b>HtmlDoc</b> instance.
	 */
	public HtmlDoc appendln(int indent, String str)
	{
		// Levels above maxIndent are clamped; a negative level makes substring throw.
		buffer.append(TABS.substring(0, (indent > maxIndent) ? maxIndent : indent)).append(str).append('\n');
		return this;
	}


	
	/**
	 * Puts tabs to the buffer according indent.
	 *
	 * @param		indent Indent level.
	 * @return		This <b>HtmlDoc</b> instance.
	 */
	public HtmlDoc appendln(int indent)
	{
		buffer.append(TABS.substring(0, (indent > maxIndent) ? maxIndent : indent)).append('\n');
		return this;
	}


	/**
	 * Saves an image to a file.
	 * The image is encoded by the <b>ImageEncoder</b> class and
	 * the extension is chosen by the result of the encoding.
	 *
	 * @param		name Image name.
	 * @param		chart Image to save.
	 * @param		isWriteName Not used.
	 * @return		Image name with the extension of the saved file.
	 * @exception	IOException
	 */
	public String saveChart(String name, Image chart, boolean isWriteName) throws IOException
	{
		if (chart != null)
		{
			int enc;
			// The name must contain a dot; everything from the last dot on is dropped, so
			// "image_r_3.gif" becomes "image_r_3".
			name = name.substring(0, name.lastIndexOf('.'));
			File file = new File(path, name);
			if (file.exists())
				file.delete();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				// The encoder result is a set of bit flags telling which format was written.
				enc = new ImageEncoder().encode(chart, out);
				out.close();
			}
			catch (IOException ex)
			{
				out.close();
				throw ex;
			}
			// 1 - encoded as GIF, 2 - encoded as JPEG
			if ((enc & 1) == 1 || (enc & 2) == 2)
			{
				name += (enc & 1) == 1 ? GIFEXP : JPEGEXP;	
				File file1 = new File(path, name);
				if (!genFiles.contains(file1.getPath()))
				{
					enlistFile(file1.getPath());			
				}
				if (file1.exists())
					file1.delete();
				file.renameTo(file1);
			}
		}
		// A null chart returns the name unchanged. Without bit 1 or 2 the returned name has no
		// extension.
		return name;
	}
	 

	/**
	 * Returns a list of files that have been generated for the current report.
	 */
	public Vector getGenFiles()
	{
		return genFiles;
	}


	/**
	 * Writes a specified file to a current <i>genFiles</i> vector.
	 */
	public void enlistFile(String name)
	{
		genFiles.addElement(name);
	}

	
	/**
	 * Registers image in the collection. This method is used to simplify
	 * <i>HtmlImage</i> class procedures.
	 * @param	image Image to add.
	 * @return		Image's name in HTML document.
	 */
	public String regImage(Image image) throws IOException
	{
		// Images are cached by object, so publishing the same Image again reuses its file.
		String name = (String) imageNames.get(image);
		if (name == null)
		{
			// getWidth and getHeight return -1 while the image's size is not yet known.
			int imgWidth = image.getWidth(window);
			int imgHeight = image.getHeight(window);
			// the window must be shown to create an off-screen image
			window.setVisible(true);
			Image offScr = window.createImage(imgWidth, imgHeight);
			Graphics gr = offScr.getGraphics();
			try {
				gr.setClip(0, 0, imgWidth, imgHeight);
				gr.drawImage(image, 0, 0, window);
			}
			finally
			{
				// The graphics and the window are released even when drawing throws.
				gr.dispose();
				// dispose the window
				window.dispose();
			}
			// save the image to disk
			name = "image_" + filename + "_" + chartname++ + ".gif";
			name = saveChart(name, offScr, false);
			imageNames.put(image, name);
		}
		return name;
	}


	/**
	 * Opens a temporary stream for writing.
	 * @param		temp Temporary file to write to.
	 * @return		Opened stream to the file.
	 * @exception	IOException
	 */
	public FileOutputStream openTemp(File temp) throws IOException
	{
		FileOutputStream tempStream = new FileOutputStream(temp);
		// The temporary stream replaces the current writer; later flushes go to it.
		writer = new PrintWriter(tempStream);
		return tempStream;
	}
	
	
	/**
	 * Saves an image to a file. 
	 *
	 * @param		name Image name.
	 * @param		bytes Image data to save.
	 * @exception	IOException
	 */
	public void saveImage(String name, byte[] bytes) throws IOException
	{
		File file = new File(path, name);
		if (file.exists())
			file.delete();			
		// The path is listed once even when the same image is saved again.
		if (!genFiles.contains(file.getPath()))
		{
			enlistFile(file.getPath());			
		}			
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
			out.close();
		}
		catch (IOException ex)
		{
			out.close();
			throw ex;
		}
	}	


	/**
	 * Puts the buffer's content to the write stream.
	 */
	public void flush()
	{
		// A writer must have been set by open or openTemp before flushing.
		writer.print(buffer.toString());
		buffer.setLength(0);	
	}


	/**
	 * Puts the passed integer value to the buffer.
	 *
	 * @param		i Integer to append.
	 * @return		This <b>HtmlDoc</b> instance.
	 */
	public HtmlDoc append(int i)
	{
		buffer.append(i);
		return this;
	}
	
	
	/**
	 * Puts the passed float value to the buffer.
	 *
	 * @param		f Float to append.
	 * @return		This <b>HtmlDoc</b> instance.
	 */
	public HtmlDoc append(float f)
	{
		buffer.append(f);
		return this;
	}
	
	
	/**
	 * Puts the passed character to the buffer.
	 *
	 * @param		c Character to append.
	 * @return		This <b>HtmlDoc</b> instance.
	 */
	public HtmlDoc append(char c)
	{
		buffer.append(c);
		return this;
	}
	
	
	/**
	 * Puts the passed string to the buffer.
	 *
	 * @param		str String to append.
	 * @return		This <b>HtmlDoc</b> instance.
	 */
	public HtmlDoc append(String str)
	{
		buffer.append(str);
		return this;
	}
	
	
	/**
	 * Puts tabs to the buffer according indent and 
	 * then put the passed string to the buffer.
	 *
	 * @param		indent Indent level.
	 * @param		str String to append.
	 * @return		This <b>HtmlDoc</b> instance.
	 */
	public HtmlDoc append(int indent, String str)
	{
		buffer.append(TABS.substring(0, (indent > maxIndent) ? maxIndent : indent)).append(str);
		return this;
	}


	/**
	 * Copies a file to the path stored in this object and
	 * adds it to the generated files. An existing destination
	 * file is not overwritten.
	 * @param			pathFrom Pathname from which to copy.
	 * @exception		IOException
	 */
	public void copyFile(String pathFrom) throws IOException
	{
		File list = new File(pathFrom);
		if (!list.exists())
		{
			throw new IOException("File " + pathFrom + " does not exist!");
		}
		File dest = new File(path, list.getName());
		if (!genFiles.contains(dest.getPath()))
		{
			enlistFile(dest.getPath());			
		}	
		// An existing destination is still listed as generated, even though it is not copied
		// again.
		if (dest.exists())
		{
			return;
		}
		byte[] buf = new byte[4096];
		FileInputStream in = new FileInputStream(list);
		FileOutputStream out;
		try {
			out = new FileOutputStream(dest);
		}
		catch (IOException ex)
		{
			in.close();
			throw ex;
		}
		try {
			int rd;
			while ((rd = in.read(buf)) != -1)
			{
				out.write(buf, 0, rd);
			}
			in.close();
			out.close();
		}
		catch (IOException ex)
		{
			in.close();
			out.close();
			throw ex;
		}
	}	
		
}
