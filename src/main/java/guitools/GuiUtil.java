package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 *
 *		globally defined functions for user defined widgets.
 *
 *		- member functions are described in accordance to their usage area.
 *		- this makes it hard to determine where a function lies with an
 *		  alphabetical sorting
 *
 *
 */
public class GuiUtil
{
  /*
   * class constants
   */
  public static Color BACKGROUND = UIResource.getColor("Control Background");
  public static Color FOREGROUND = UIResource.getColor("Control Foreground");
  public static Color DARK_BACKGROUND = BACKGROUND.darker();
  public static Color BRIGHT_BACKGROUND = BACKGROUND.brighter();
  public static Color BLACK_BACKGROUND = BACKGROUND.darker();
  public static Color BRIGHT_BACKGROUND_ = BACKGROUND.brighter();   // a slightly lighter bright color
  public static int unx = 10; // some font extra size
  private static boolean windows = true;

  /*
   * static initializer
   */
  static
  {
    /****************************************
     *
     * attempt to determine if we are running
     * under Windows or not so we can do certain
     * layout fixes with height calculations
     *
     ****************************************/

    final String os = System.getProperty("os.name");

    // A missing os.name counts as non-Windows, which makes getRealHeight add unx.
    if (os != null && os.startsWith("Windows"))
    {
      windows = true;

    }// end if
    else
    {
      windows = false;

    }// end else

    {
      // The field initializers above are replaced here by shades derived from BACKGROUND's
      // brightness, clamped to 0..1. E.g. brightness 0.75 gives BRIGHT 0.85, DARK 0.65, BLACK 0.25
      // and BRIGHT_ 0.9; hue and saturation stay unchanged.
      float[] hsb = new float[3];
      final float delta = 0.1f;
      final float minimum = 0.0f;
      final float maximum = 1.0f;
      final float adjust = 0.5f;
      final float alittlemore = delta / 2;
      Color eb = BACKGROUND;
      Color tmp;
      Color result;

      Color.RGBtoHSB(
        eb.getRed(), eb.getGreen(), eb.getBlue(), hsb);

      result = null;
      tmp = Color.getHSBColor(
        hsb[0], hsb[1], (((hsb[2] + delta) >= maximum) ? maximum : (hsb[2] + delta)));

      if (tmp != null)
      {
        result = tmp;
      }

      if (result != null)
      {
        BRIGHT_BACKGROUND = result;

      }

      result = null;
      tmp = Color.getHSBColor(hsb[0], hsb[1],
        (((hsb[2] - delta) <= minimum) ? minimum : (hsb[2] - delta)));

      if (tmp != null)
      {
        result = tmp;
      }

      if (result != null)
      {
        DARK_BACKGROUND = result;
      }

      result = null;
      tmp = Color.getHSBColor(hsb[0], hsb[1],
        (((hsb[2] - adjust) <= minimum) ? minimum : (hsb[2] - adjust)));

      if (tmp != null)
      {
        result = tmp;
      }

      if (result != null)
      {
        BLACK_BACKGROUND = result;
      }


      result = null;
      tmp = Color.getHSBColor(hsb[0], hsb[1],
                              (((hsb[2] + delta + alittlemore) >= maximum) ? maximum : (hsb[2] + delta + alittlemore)));

      if (tmp != null)
      {
        result = tmp;
      }

      if (result != null)
      {
        BRIGHT_BACKGROUND_ = result;
      }

    }

  } // static

  /**
   * Draws consecutive segments of LineLength pixels from st towards end; a remainder shorter than
   * LineLength before end is not drawn. E.g. st=0, end=7, LineLength=2 gives 0-2, 2-4, 4-6.
   * LineLength of zero or less draws nothing.
   */
  public static void drawDotLine(Graphics g, int fix, int st, int end, int LineLength, boolean IsVertical)
  {
    if (LineLength > 0)
    {
      if (IsVertical)
      {
        for (int i = st + LineLength; i < end; i += LineLength)
          g.drawLine(fix, i - LineLength, fix, i);

      }// end if
      else
      {
        for (int i = st + LineLength; i < end; i += LineLength)
          g.drawLine(i - LineLength, fix, i, fix);

      }// end else

    }// end if
    else
    {
      return;

    }// end else 

  }// end drawDotLine

  /**
   * filter string. Elements from the string, which are not
   * within the bounds specified by min, and max are filtered out.<BR>
   * e.g. if min = '0', and max='9', elements 'a','A' and so on would
   * be filtered out.
   *
   * @param s	String to filter
   * @param min char min character
   * @param max char max character
   * @return String filtered string
   */
  public static String filter(String s, char min, char max)
  {
    // string to return
    String retString = new String("");

    int len = s.length();

    for (int index = 0; index < len; index++)
    {
      char el = s.charAt(index);

      // keep element if within bounds
      if (el >= min && el <= max)
      {
        retString += el;
      }

    }// end for

    return (retString);
  }// end filter

  /**
   *  tries to locate a file in the CLASSPATH
   *
   */
  public static String tryFileName(String fileName)
  {
    return tryFileName(fileName, '\\');

  }//end tryFileName

  /**
   *  tryFileName: tries to locate a file in the SYSTEM CLASSPATH
   *
   * @param fileName String file name to search for
   * @param r_delim char	delimit character within filename by which
   *			directory paths of filename should be replaced
   *
   */
  public static String tryFileName(String fileName, char r_delim)
  {
    // Each class path entry is joined to fileName with no separator in between, so fileName must
    // begin with r_delim. E.g. "\\img\\a.gif" on Unix becomes "<entry>/img/a.gif". The first entry
    // that can be opened for reading wins; null if none.
    String fullPathName = null;
    String classPath = System.getProperty("java.class.path");
    String pathSeperator = System.getProperty("path.separator");
    String fileSeperator = System.getProperty("file.separator");

    // tokenize input string

    StringTokenizer t = new StringTokenizer(classPath, pathSeperator);

    String file;
    {
      FileInputStream test = null;

      while (t.hasMoreTokens())
      {
        String tmp = t.nextToken();
        file = tmp + fileName.replace(r_delim, fileSeperator.charAt(0));

        try
        {
          // Opening and closing the stream only checks that the file exists and is readable.
          test = new FileInputStream(new File(file));
          test.close();
          fullPathName = file;
          break;

        }// end try
        catch (java.io.IOException e)
        {
          ;
        }

      }// end while

    }

    return (fullPathName);

  }// end tryFileName

  /**
   *  tryDirectory: tries to locate or build directory
   *
   * @param dirName String directory name to search for
   * @param buildDir boolean
   *
   */
  public static String tryDirectory(String dirName, boolean buildDir)
  {
    String fullPath = null;
    String classPath = System.getProperty("java.class.path");

    // tokenize system CLASSPATH

    StringTokenizer t = new StringTokenizer(classPath, File.pathSeparator);

    while (t.hasMoreTokens())
    {
      String tmp = t.nextToken();
      // Only class path entries that are directories are considered; jar entries are skipped.
      String path = tmp + File.separatorChar + dirName;

      File testDir = new File(tmp);

      if (testDir.isDirectory())
      {
        testDir = null;
        testDir = new File(path);

        if (testDir.isDirectory())
        {
          fullPath = path;
          break;

        }
        else
        {
          // With buildDir set, the first directory entry of the class path receives the new
          // directory.
          if (buildDir)
          {
            testDir.mkdirs();
            fullPath = path;
            break;

          }// end if
        }

      }// end if

    }// end while


    return (fullPath);
  }

  /**
   *  getFormFile: gets list of entries from a specified form file
   *
   * @param formFileName String name of file to read
   * @return Vector of form entries
   *
   */
  public static Vector getFormFile(String formFileName) throws IOException
  {
    Vector dataVector = new Vector();
    RandomAccessFile ff = new RandomAccessFile(formFileName, "r");

    Object data = null;
    String line;

    // Parse the form data and put it into a Vector.

    line = ff.readLine();

    // RandomAccessFile.readLine maps each byte to one char. Lines are trimmed, and blank lines are
    // kept as empty strings.
    while (line != null)
    {
      dataVector.addElement(line.trim());
      line = ff.readLine();

    }//end while

    // Close the form file.
    ff.close();

    return (dataVector);

  }// end getFormFile

  /**
   *  getFiles: read files with extension in directory
   *
   * @param filePath String path of files
   * @param extension String extension of file type
   * 				searched for. After a '.' in the fileName
   * @return Vector of files of type 'extension'
   *
   */
  public static Vector getFiles(String filePath, String extension)
  {
    Vector files = new Vector();

    // Both "gif" and ".gif" are accepted. The comparison ignores case and uses the last dot, so
    // "a.tar.gz" with "gz" yields "a.tar".
    if (!extension.startsWith("."))
    {
      extension = ".".concat(extension);
    }


    File f = new File(filePath);
    String[] filesOnly = f.list();

    // list() returns null when filePath is not a readable directory; the result is then an empty
    // Vector.
    if (filesOnly != null)
    {
      for (int index = 0; index < filesOnly.length; index++)
      {
        String fileName = filesOnly[index];
        int position = fileName.lastIndexOf('.');

        if (position != -1)
        {
          String fileExtension = fileName.substring(position);

          if (fileExtension.equalsIgnoreCase(extension))
          {
            String fileNameOnly = fileName.substring(0, position);
            files.addElement(fileNameOnly);
          }
        }
      }
    }

    return (files);
  }


  /**
   *  draws a selection rectangle with dashed line
   *
   * @param g Graphics context
   * @param xBegin int begin x position
   * @param yBegin int begin y position
   * @param Width int selection rectangle`s width
   * @param Height int selection rectangle`s height
   *
   */
  public static void drawDotRect(Graphics g, int xBegin, int yBegin, int Width, int Height)
  {
    int LineLength = 2;

    // End coordinates are the last pixel inside the rectangle, hence the -1.
    int xEnd = xBegin + Width - 1;
    int yEnd = yBegin + Height - 1;

    drawDotLine(g, xBegin, yBegin, yEnd, LineLength, true);
    drawDotLine(g, yBegin, xBegin, xEnd, LineLength, false);
    drawDotLine(g, xEnd, yBegin, yEnd, LineLength, true);
    drawDotLine(g, yEnd, xBegin, xEnd, LineLength, false);

  }// end drawDotRect

  /**
   *  reads a line from an input stream
   *
   * @param Terminator char terminator value
   * @param in InputStream to read from
   * @return String read line (including terminator)
   *
   */
  public static String readLine(char Terminator, InputStream in) throws IOException
  {
    String line = new String("");
    int in_indicator = Terminator;

    // Reads one byte per char. The terminator is kept in the result; at end of stream the text
    // read so far is returned, which is empty if nothing was read.
    while ((in_indicator = in.read()) != -1)
    {
      line += (char) in_indicator;

      if ((char) in_indicator == Terminator)
      {
        break;

      }// end if

    }// end while

    return (line);

  }// end readLine

  /**
   *  areEqual: checks two string whether both are equal or not
   *
   *  a string is assumed equal if:
   *	- both strings are non null, a case sensitive comparison is performed.
   *	- both strings are null or empty, an equal condition is established.
   *
   * @return boolean true if equal, false otherwise
   */
  public static boolean areEqual(String leftHand, String rightHand)
  {
    // Null and "" count as equal to each other; "" and "a" are not equal.
    return ((leftHand == null || leftHand.length() == 0) &&
            (rightHand == null || rightHand.length() == 0))
      ||
      ((leftHand != null && rightHand != null) &&
       leftHand.equals(rightHand));

  }// end areEqual

  /**
   *  areEqualIgnoreCase: checks two string whether both are equal or not
   *						by a case insensitive comparison.
   *
   *  a string is assumed equal if:
   *	- both strings are non null, a case in-sensitive comparison is performed.
   *	- both strings are null or empty, an equal condition is established.
   *
   * @return boolean true if equal, false otherwise
   */
  public static boolean areEqualIgnoreCase(String leftHand, String rightHand)
  {
    return ((leftHand == null || leftHand.length() == 0) &&
            (rightHand == null || rightHand.length() == 0))
      ||
      ((leftHand != null && rightHand != null) &&
       leftHand.equalsIgnoreCase(rightHand));

  }// end areEqualIgnoreCase

  /**
   *  draws 3d rectangle
   *
   * @param g Graphics context
   * @param xBegin int begin x position
   * @param yBegin int begin y position
   * @param Width int rectangle`s width
   * @param Height int rectangle`s height
   *
   */
  public static void draw3DRect(int xBegin, int yBegin, int Width, int Height,
                                boolean isInset, Graphics g)
  {
    if (g != null)
    {
      int xEnd = xBegin + Width - 1;
      int yEnd = yBegin + Height - 1;

      // Inset: the outer top and left edges are bright and the outer bottom and right edges black.
      // Raised reverses this. A null Graphics draws nothing.
      if (isInset)
      {
        g.setColor(BRIGHT_BACKGROUND);
        g.drawLine(xBegin, yBegin, xEnd, yBegin);
        g.drawLine(xBegin, yBegin, xBegin, yEnd);

        g.setColor(BACKGROUND);
        g.drawLine(xBegin + 1, yBegin + 1, xEnd - 1, yBegin + 1);
        g.drawLine(xBegin + 1, yBegin + 1, xBegin + 1, yEnd - 1);

        g.setColor(DARK_BACKGROUND);
        g.drawLine(xBegin + 1, yEnd - 1, xEnd - 1, yEnd - 1);
        g.drawLine(xEnd - 1, yBegin + 1, xEnd - 1, yEnd - 1);

        // Drawn last so the outer bottom and right lines overwrite the corner pixels left by the
        // earlier lines.
        g.setColor(BLACK_BACKGROUND);
        g.drawLine(xBegin, yEnd, xEnd, yEnd);
        g.drawLine(xEnd, yBegin, xEnd, yEnd);

      }// end if
      else
      {
        g.setColor(BLACK_BACKGROUND);
        g.drawLine(xBegin, yBegin, xEnd - 1, yBegin);
        g.drawLine(xBegin, yBegin, xBegin, yEnd - 1);

        g.setColor(DARK_BACKGROUND);
        g.drawLine(xBegin + 1, yBegin + 1, xEnd - 1, yBegin + 1);
        g.drawLine(xBegin + 1, yBegin + 1, xBegin + 1, yEnd - 1);

        g.setColor(BRIGHT_BACKGROUND);
        g.drawLine(xBegin + 1, yEnd, xEnd, yEnd);
        g.drawLine(xEnd, yBegin + 1, xEnd, yEnd);

        g.setColor(BACKGROUND);
        g.drawLine(xBegin + 1, yEnd - 1, xEnd - 1, yEnd - 1);
        g.drawLine(xEnd - 1, yBegin + 1, xEnd - 1, yEnd - 1);

      }// end else

    }// end if

  }// end draw3DRect

  /**
   *  draws 3d line
   *
   * @param xBegin int begin x position of line
   * @param yBegin int begin y position of line
   * @param len int length of line
   * @param isHor boolean line is horizontal
   * @param isInset boolean line is inset
   * @param g Graphics context
   *
   */
  public static void draw3DLine(int xBegin, int yBegin, int len, boolean isHor, boolean isInset, Graphics g)
  {
    Color upperColor = null;
    Color lowerColor = null;

    if (isInset)
    {
      upperColor = DARK_BACKGROUND;
      lowerColor = BRIGHT_BACKGROUND;

    }// end if
    else
    {
      upperColor = BRIGHT_BACKGROUND;
      lowerColor = DARK_BACKGROUND;

    }// end else

    int xEnd = 0;
    int yEnd = 0;

    if (isHor)
    {
      // Both end points are drawn, so the line covers len + 1 pixels. The second line lies one
      // pixel below or to the right of the first.
      xEnd = xBegin + len;
      yEnd = yBegin;

    }// end if
    else
    {
      xEnd = xBegin;
      yEnd = yBegin + len;

    }// end else

    g.setColor(upperColor);
    g.drawLine(xBegin, yBegin, xEnd, yEnd);

    g.setColor(lowerColor);

    if (isHor)
    {
      yEnd++;
      g.drawLine(xBegin, yEnd, xEnd, yEnd);

    }// end if
    else
    {
      xEnd++;
      g.drawLine(xEnd, yBegin, xEnd, yEnd);

    }// end else

  }// end draw3DLine

  // find the enclosing frame
  /**
   *  retrieve enclosing frame of component
   * 
   * @param c Component to query
   * @return Frame enclosing frame of c
   *
   */
  public static Frame getFrame(Component c)
  {
    if (c != null)
    {
      int timeOut = 0;

      while (c != null && !(c instanceof Frame))
      {
        // Gives up after 101 parent steps and returns null; a null component also returns null.
        if (timeOut++ > 100)
        {
          c = null;
          break;

        }// end if

        c = (Component) c.getParent();

      }// end while

    }// end if

    return ((Frame) c);

  }// end getFrame

  /**
   *  extract sub string to a given character and return it back
   *
   * @param text String text to evaluate for given character
   * @param Terminator char terminator the search is performed on
   *
   * @return String sub string found until terminator (without terminator)
   *
   */
  public static String getBefore(String text, char Terminator)
  {
    String sub = new String("");
    int textLen = text.length();

    // E.g. getBefore("key=value", '=') returns "key"; without the terminator the whole text is
    // returned.
    for (int i = 0; i < textLen; i++)
    {
      char c = text.charAt(i);

      if (c == Terminator)
      {
        break;

      }// end if

      sub += c;

    }// end for

    return (sub);

  }// end getBefore

  /**
   *  get byte array from specified file
   *
   * @param file String name of file to load from
   *
   * @return byte[] loaded byte array
   *
   * @exception Exception
   *
   */
  public static byte[] getByteArrayFrom(String file) throws Exception
  {
    FileInputStream in = new FileInputStream(file);
    // The array is sized from available() and filled by a single read call.
    int av = in.available();
    byte[] ba = new byte[av];
    int read = in.read(ba);
    in.close();

    return (ba);

  }// end getByteArrayFrom


  /**
   * getWidthOfString: returns width of String depending on Graphics context
   *
   *
   * @param g Graphics context for size calculation
   * @param item String to determine length for
   * @param minWidth int minimum width to return
   * 
   * @return int width of String or minWidth
   *
   */
  public static int getWidthOfString(Graphics g, String item, int minWidth)
  {
    int width = getWidthOfString(g, item);

    // The -1 returned for a null Graphics or item is replaced by minWidth here.
    if (width < 0 || width < minWidth)
    {
      width = minWidth;
    }

    return width;
  }

  public static int getWidthOfString(Graphics g, String item)
  {
    // -1 signals that no width could be measured.
    int width = -1;
    
    if (g != null && item != null)
    {
      FontMetrics fm = g.getFontMetrics();

      width = fm.stringWidth(item);

    } // if

    return width;
    
  } // getWidthOfString

  /**
   *
   * isWindows: Tells you if you are running Vanilla Java on Windows.
   *
   * @return true if windows, false if not (non windows)
   *
   */
  public static boolean isWindows()
  {
    return (windows);

  }// end isWindows

  public static void drawString(String item, int x, int y,
                                int where_x, int where_y,
                                boolean align, Graphics g)
  {
    if (item == null)
    {
      return;

    }// end if 

    // where_x and where_y are the width and height of the box the text is placed in.
    FontMetrics fm = g.getFontMetrics();
    int where_x_offs = 0;
    int text_width = fm.stringWidth(item);
    int text_offs_y = 0;
    int text_height = (fm.getHeight() - 3);

    // position x

    if (align)
    {
      // centered location

      where_x_offs = (where_x - text_width) / 2;

    }// end if 
    else
    {
      // right adjusted

      where_x_offs = (where_x - text_width);

    }// end else

    // Text wider than the box starts at x instead of left of it.
    where_x_offs = ((where_x_offs > 0) ? where_x_offs : 0);

    // position y

    {
      // E.g. where_y=20 with a font height of 15: text_height 12, text_offs_y 5, so the baseline
      // is drawn at y+14. If where_y is less than text_height, the baseline goes to y+where_y-1.
      text_offs_y = (((where_y - text_height) / 2) + 1);
    }

    g.drawString(item, x + where_x_offs,
                 y + (where_y < text_height ? where_y : (where_y - text_offs_y)) - 1);

  }// end drawString

  // directory lookup in the class path

  public static final String getPath(String pathName)
  {
    String foundPath = null;
    String classPath = System.getProperty("java.class.path");

    // tokenize system CLASSPATH

    StringTokenizer t = new StringTokenizer(classPath, File.pathSeparator);

    while (t.hasMoreTokens())
    {
      String tmp = t.nextToken();

      // No separator is inserted, so pathName must begin with one; returns the first class path
      // entry holding it as a directory, or null.
      String path = tmp + pathName;
      File test = new File(path);

      if (test.isDirectory())
      {
        foundPath = path;
        break;

      }// end if

    }// end while

    return (foundPath);

  }// end getPath

  public static int getRealHeight(int setHeight)
  {
    // E.g. 20 stays 20 on Windows and becomes 30 elsewhere.
    return (isWindows() ? setHeight : setHeight + unx);

  }// end getRealHeight
};
