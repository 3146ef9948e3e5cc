package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	Performs conversions to HTML strings so that other publishing classes
 *	won't have to.
 */
public class HtmlUnit
{
	// unit grid
	public final static int ugrid = 4369;
	// pixels per grid
	public final static int pgrid = Unit.convertUnitToPixel(ugrid);
	// inch per pixel grid
	public final static float unit = (float) Unit.convertPixelToInch(pgrid);
	// AWT toolkit
	public final static Toolkit toolkit = Toolkit.getDefaultToolkit();
	// standard fonts
	public final static String[] awtFonts = toolkit.getFontList();
	// cell alignments, 3 horizontal alignments by 3 vertical alignments
	public final static String[] alignments = new String[] { "",
			" ALIGN = LEFT VALIGN = TOP ", " ALIGN = CENTER VALIGN = TOP ",
			" ALIGN = RIGHT VALIGN = TOP ", " ALIGN = LEFT VALIGN = MIDDLE ",
			" ALIGN = CENTER VALIGN = MIDDLE ", " ALIGN = RIGHT VALIGN = MIDDLE ",
			" ALIGN = LEFT VALIGN = BOTTOM ", " ALIGN = CENTER VALIGN = BOTTOM ",
			" ALIGN = RIGHT VALIGN = BOTTOM " };
	// border styles
	public final static String[] borderstyle = new String[] { "none ",
			"solid ", "dashed ", "dotted ", "dashed ", "double " };
	// Html font names
	public final static Hashtable fontname = new Hashtable();

	/**
	 * Maps AWT and PostScript font names to HTML font families; lookups are case-sensitive.
	 */
	static
	{
		// AWT: SansSerif, Serif, Monospaced, Dialog, DialogInput
		// PostScript: Helvetica, TimesRoman, Courier, ZapfDingbats
		fontname.put("Dialog", "Arial");
		fontname.put("SansSerif", "Arial");
		fontname.put("Serif", "'Times New Roman'");
		fontname.put("Monospaced", "'Courier New'");
		fontname.put("Helvetica", "sans-serif");
		fontname.put("TimesRoman", "serif");
		fontname.put("Courier", "'Courier New'");
		fontname.put("DialogInput", "'Courier New'");
		fontname.put("ZapfDingbats", "WingDings");
	}

	/**
	 *	Converts colors to HTML color values.
	 */
	public static String color2hexstr(Color color)
	{
		// Each channel becomes two uppercase hex digits; e.g. 255, 128, 0 gives "#FF8000".
		int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
		return new StringBuffer().append("#")
								 .append(hexDigits[(r >> 4) & 0x0F])
								 .append(hexDigits[r & 0x0F])
								 .append(hexDigits[(g >> 4) & 0x0F])
								 .append(hexDigits[g & 0x0F])
								 .append(hexDigits[(b >> 4) & 0x0F])
								 .append(hexDigits[b & 0x0F])
								 .toString();
	}

	// character translates for displaying in HTML
	public static String mendString(String str)
	{
		// Spaces become &nbsp; so runs of spaces survive in the browser; str must not be null.
		int len = str.length();
		StringBuffer buf = new StringBuffer(len);

		for (int i = 0; i < len; i++)
		{
			char c = str.charAt(i);

			switch (c)
			{
				case ' ':
					buf.append("&nbsp;");
					break;

				case '>':
					buf.append("&gt;");
					break;

				case '<':
					buf.append("&lt;");
					break;

				case '&':
					buf.append("&amp;");
					break;

				case '"':
					buf.append("&quot;");
					break;

				default:
					buf.append(c);
					break;
			}
		}

		return buf.toString();
	}

	/** returns the string unchanged */
	public static String cutString(String str, FontMetrics fm, int width, int height)
	{
		return str;
	}

	/** convert color to string which may be written to html page */
	public static String color2string(Color color)
	{
		// E.g. red 255, green 128, blue 0 gives "rgb(255,128,0)".
		return new StringBuffer().append("rgb(").append(color.getRed())
		   .append(',').append(color.getGreen()).append(',')
		   .append(color.getBlue()).append(')').toString();
	}

	/** 
	 *	features:<br>
	 *	1. line breaks according to original line breaks <br>
	 *	2. a single word wider than width is not split <br>
	 */
	public static Vector splitLines(String cs, int width, int height,
									FontMetrics fm)
	{
		Vector lineVector = new Vector();
    
		StringBuffer sb;
		String temp = null;
		int ii, currentpos, lastpos;
    
		if (cs != null)
		{
			// preprocess: translate '\t' to 4 spaces
			sb = new StringBuffer(cs);

			// Each tab becomes a space with three more inserted in front, and i skips past all
			// four; e.g. "a\tb" becomes "a    b".
			for (int i = 0; i < sb.length(); i++)
			{
				if (sb.charAt(i) == '\t')
				{
					sb.setCharAt(i, ' ');
					sb.insert(i, "   ");
					i = i + 3;
				}
			}

			// split with '\r\n' and '\n'
			cs = sb.toString();
			sb.setLength(0);

			// Both \r and \n are delimiters, so CRLF counts as one break and empty lines are
			// dropped.
			StringTokenizer st = new StringTokenizer(cs, "\r\n");

			try
			{
				// retrieve the lines
				while (true)
				{
					// The loop ends when nextToken throws after the last line, and formatting
					// happens in the catch block.
					lineVector.addElement(st.nextToken()); //取得每行
				}
			}
			catch (NoSuchElementException nsee)
			{
				// format each line
				for (int i = 0; i < lineVector.size(); i++)
				{
					temp = (String) lineVector.elementAt(i);
					// A line that is too wide is split once; the remainder is inserted as the next
					// element and is checked again when the loop reaches it.
					if (fm.stringWidth(temp) > width)
					{
						currentpos = -1;

						do
						{
							// position just after the previous space
							lastpos = currentpos + 1;
							currentpos = temp.indexOf(' ', currentpos + 1);

							if (currentpos >= 0)
							{
								if (fm.stringWidth(temp.substring(0,
										currentpos + 1)) > width)
								{
									// If the first word alone overflows, the split falls after it,
									// so a word is never broken.
									lastpos = (lastpos > 0 ? lastpos : currentpos);
									lineVector.setElementAt(temp.substring(0,
											lastpos), i);
									lineVector.insertElementAt(temp.substring(lastpos),
										i + 1);
									ii = fm.stringWidth(temp.substring(0, lastpos));
									break;
								}
							}
							else
							{
								// With no further space, a line without spaces stays whole;
								// otherwise the last word moves down unless it is a single
								// character.
								if (lastpos == 0 || lastpos == temp.length() - 1)
								{
									break;
								}

								lineVector.setElementAt(temp.substring(0, lastpos),
										i);
								lineVector.insertElementAt(temp.substring(lastpos),
									i + 1);
								ii = fm.stringWidth(temp.substring(0, lastpos));
								break;
							}
						}
						while (currentpos != -1);
					}
				}
			}

			// select max fitted lines for the above result
			ii = fm.getHeight();

			// Each line uses fm.getHeight(); e.g. with a height of 40 and a line height of 15, two
			// lines are kept and the third onward are removed.
			for (int i = 0; i < lineVector.size(); i++)
			{
				height -= ii;
				if (height < 0)
				{
					// i stays fixed because removal shifts the later lines down; k is the count to
					// remove.
					for (int j = 0, k = lineVector.size() - i; j < k; j++)
					{
						if (i < lineVector.size())
						{
							lineVector.removeElementAt(i);
						}
					}
					break;
				}
			}
		}
		// A null cs gives an empty vector.
		return lineVector;
	}

	private static final char[] hexDigits =
	{
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};


}
