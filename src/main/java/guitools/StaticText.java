package guitools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A StaticText object is used to display static text string
 */
public class StaticText extends Canvas
{
	public static final int B_PLAIN =0;
	public static final int B_3D =100;

	private Vector paragraphs = new Vector();   // vector of paragraph strings

	private int lineGap = 0;
	private int parGap = 20;
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int borderStyle=B_PLAIN;

	private Color fontColor = Color.black;
	private Font font=null;


	/**
	 * Draws one wrapped line. baseY is the bottom of the line box, so the baseline sits one
	 * descent above it. A zero left margin still leaves 2 px.
	 */
	private void drawText(Graphics g, String str, int baseY)
	{
		g.setColor(fontColor);
		FontMetrics fm=g.getFontMetrics();
		g.drawString(str, ( leftMargin==0 ? 2 : leftMargin), baseY-fm.getDescent());
	}

/*-------------------------------------------------------------------
 * the public parts
 *-------------------------------------------------------------------*/
	public StaticText(String str)
	{
		setText(str);
	}

	/**
	 * @param str The text to set
	 */
	public void setText(String str)
	{
		removeAll();

		if(str==null) return;

		// StringTokenizer skips empty tokens, so "a\n\nb" gives two paragraphs, not three, and
		// blank lines are dropped.
		StringTokenizer st = new StringTokenizer(str, "\n");

		while(st.hasMoreTokens())
		{
			String cur = st.nextToken();
			paragraphs.addElement( cur );
		}
	}

	public int getParNumber()
	{
		return paragraphs.size();
	}

	public void setLineGap(int gap)
	{
		lineGap=gap;
	}

	public void setParGap(int gap)
	{
		parGap=gap;
	}

	/**
	 * @return All paragraphs joined without separators
	 */
	public String getTextInLine()
	{
		String result;
		if(paragraphs==null) return null;

		result="";
		for(int i=0, size=paragraphs.size(); i<size; ++i)
			result = result.concat( (String)paragraphs.elementAt(i) );
		return result;

	}

	/**
	 * @return The text of each paragraph
	 */
	public String getText()
	{
		String result;
		if(paragraphs==null) return null;

		result="";
		// Every paragraph ends with "\n", the last one too. Paragraphs "a" and "b" give "a\nb\n",
		// which setText splits back into the same two.
		for(int i=0, size=paragraphs.size(); i<size; ++i)
			result = result.concat( (String)paragraphs.elementAt(i) ).concat("\n");
		return result;
	}


	/**
	 * @param str The paragraph to append
	 */
	public void appendPar(String str)
	{
		addParagraph(str, -1);
	}

	public void removeParagraph(int n)
	{
		if (n >= 0 && n < paragraphs.size())
		{
			paragraphs.removeElementAt(n);
		}
	}

	/**
	 * An index outside 0..size-1, such as -1 or size, appends at the end.
	 */
	public void addParagraph(String str, int n)
	{
		if (n >= 0 && n < paragraphs.size())
		{
			paragraphs.insertElementAt(str,n);
		}
		else paragraphs.addElement(str);
	}

	public void removeAll()
	{
		if( paragraphs.size()>0 )
			paragraphs.removeAllElements();
	}


	/**
	 * The paint methods - draw the entire area of the control
	 */
	public void paint(Graphics g)
	{
		Dimension size  = this.getSize();
		int w = size.width;
		int h = size.height;
		int availableWidth = w - (leftMargin+rightMargin);

		FontMetrics fm = g.getFontMetrics();
		int fontHeight = fm.getHeight();

		int baseY = 0;
		String str = null;
		StringBuffer lineText= new StringBuffer();

		// Each line advances by fontHeight+lineGap, and each paragraph adds parGap after its last
		// line. With fontHeight 15, lineGap 0 and parGap 20, two one-line paragraphs end at 15 and
		// 50.
		baseY+=fontHeight;  // The first line
		int localLineGap=fontHeight+lineGap; // The incremental line gap

		g.setColor(fontColor);
		for(int i=0, pcount=paragraphs.size(); i<pcount; ++i)
		{
			str = (String)paragraphs.elementAt(i);
			Vector lines = Painter.lineBreaker(str,availableWidth,fm);
			for (int wi=0,wcount=lines.size();wi<wcount;wi++)
			{
				String lstr=(String)lines.elementAt(wi);
				drawText(g, lstr, baseY);
				baseY+=localLineGap; // The current line
			}
			baseY+=parGap;       // The current paragraph
		}

		// The two-pixel border is drawn after the text, on top of it. Gray and black go top-left,
		// white and light gray bottom-right.
		if(borderStyle==B_3D)
		{
			g.setColor(Color.gray);
			g.drawLine(0,0,0,h-1);
			g.drawLine(0,0,w-1,0);

			g.setColor(Color.black);
			g.drawLine(1,1,1,h-2);
			g.drawLine(1,1,w-2,1);

			g.setColor(Color.white);
			g.drawLine(0,h-1,w-1,h-1);
			g.drawLine(w-1,0,w-1,h-1);

			g.setColor(Color.lightGray);
			g.drawLine(1,h-2,w-2,h-2);
			g.drawLine(w-2,1,w-2,h-2);

			availableWidth-=4;
		}
		else
		{
			// Clear any left previous tags
			Color oldPen=this.getBackground();
			g.setColor(oldPen);
			g.drawRect(0, 0, availableWidth, h);
		}
    }

	/**
	 * Font to draw the text
	 */
	public void setFont(Font font)
	{
		// Kept for the height calculations only. super.setFont is not called, so paint measures
		// with the Graphics font.
		this.font = font;
	}

	public void setFontColor(Color color)
	{
		this.fontColor = color;
	}

	public void setBorderStyle(int style)
	{
		this.borderStyle = style;
	}
	/**
	 * With -1 the height returned will be the actual
	 * minimum height of the control
	 * Otherwise the total height of lines*lineHeight is returned
	 */
	public int getHeight(int lines)
	{
		// n lines take n heights and n-1 gaps, so fontHeight 15, lineGap 2 and 3 lines give 49. -1
		// returns the minimum height, and no font returns -1.
		if (lines ==-1) return getMinHeight();
		if( font==null)
			font=this.getFont();
		if( font!=null )
		{
			return getFontMetrics(font).getHeight() * lines
				+ (lines==0 ? 0 : (lines - 1)*lineGap);
		}
		return -1;
    }
    public int getMinHeight(int width)
    {
		if( font==null)
			font=this.getFont();
		if( width ==-1)
			width = this.getSize().width;
		if( font!=null )
		{
			if(borderStyle==B_3D) width-=4;


			String str=null;
			int availableWidth = width - (leftMargin+rightMargin);
			FontMetrics fm = getFontMetrics(font);
			int fontHeight=fm.getHeight();
			// Same accumulation as paint, so the result equals paint's final baseY. One one-line
			// paragraph with fontHeight 15, lineGap 0 and parGap 20 gives 50.
			int baseY = fontHeight;
			int localLineGap = fontHeight+lineGap;
			for(int i=0, pcount=paragraphs.size(); i<pcount; ++i)
			{
				String prg=(String)paragraphs.elementAt(i);
				Vector lines = Painter.lineBreaker(prg,availableWidth,fm);
				for (int wi=0,wcount=lines.size();wi<wcount;++wi)
				{
					String lstr=(String)lines.elementAt(wi);
					baseY+=localLineGap; // The current line
				}
				baseY+=parGap;  // The current paragraph
			}
			return baseY;
		}
		return 0;
    }

    /**
     * Minimum height of the control for its current width
     */
	public int getMinHeight()
	{
		return getMinHeight(-1);
	}

	public void setLeftMargin(int margin)
	{
		leftMargin = margin;
	}

	public void setRightMargin(int margin)
	{
		rightMargin = margin;
	}
}
