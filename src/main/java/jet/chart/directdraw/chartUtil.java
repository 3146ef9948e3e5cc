/*
 * Static helpers that paint projected chart shapes onto AWT Graphics and hit-test mouse positions
 * against them. The shapes are cube bars built from eight corner points, area strips, axes with
 * tick labels and pie leader labels. Bar and strip code gathers each quadrilateral into the shared
 * static x and y arrays before filling it or testing it with containsPoint. Axis drawing and
 * inAxis walk the same points layout, so a tick end hit by inAxis is where drawAxes put its label.
 * Colors come from highlight, and long labels are cut down by fitLabel.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class chartUtil {
  /**
   * Shared four-corner scratch buffers used by inBar, containsPoint, drawCube and drawStrip;
   * containsPoint reads whatever corners the last caller wrote, so one call's corners must be set
   * before it runs.
   */
  private static int[] x = new int[4];
  private static int[] y = new int[4];

  /**
   * The bar's eight corners sit at points[from] to points[from+7], the first four forming one quad
   * and the next four the opposite one; face i is tested only when (flag >> i) masked with
   * chartCompass.visible equals chartCompass.visible, and the first face containing the point
   * wins.
   */
  public static boolean inBar(int[][] points,
			      int from,
			      int flag,
			      int x,
			      int y) {
    for(int i = 0,j; i < 6; i++) {
      if(((flag >> i) & chartCompass.visible) ==
	 chartCompass.visible) {
	switch(i) {
	case 0:
	  // Face 0 takes corners from+1, from+2, from+6, from+5 in that order; the order keeps corner
	  // 1 and corner 3 adjacent to corner 0, which containsPoint relies on.
	  j = from+1;
	  // The parameters x and y hide the static buffers, so the fields are written through the
	  // class name here.
	  chartUtil.x[0] = points[j][0];
	  chartUtil.y[0] = points[j++][1];
	  chartUtil.x[1] = points[j][0];
	  chartUtil.y[1] = points[j][1];
	  j += 4;
	  chartUtil.x[2] = points[j][0];
	  chartUtil.y[2] = points[j--][1];
	  chartUtil.x[3] = points[j][0];
	  chartUtil.y[3] = points[j][1];
	  break;
	case 1:
	  j = from;
	  chartUtil.x[0] = points[j][0];
	  chartUtil.y[0] = points[j][1];
	  j += 3;
	  chartUtil.x[1] = points[j][0];
	  chartUtil.y[1] = points[j][1];
	  j += 4;
	  chartUtil.x[2] = points[j][0];
	  chartUtil.y[2] = points[j][1];
	  j -= 3;
	  chartUtil.x[3] = points[j][0];
	  chartUtil.y[3] = points[j][1];
	  break;
	case 2:
	  j = from+4;
	  for(int k = 0; k < 4; k++) {
	    chartUtil.x[k] = points[j][0];
	    chartUtil.y[k] = points[j++][1];
	  }
	  break;
	case 3:
	  j = from;
	  for(int k = 0; k < 4; k++) {
	    chartUtil.x[k] = points[j][0];
	    chartUtil.y[k] = points[j++][1];
	  }
	  break;
	case 4:
	  j = from+2;
	  chartUtil.x[0] = points[j][0];
	  chartUtil.y[0] = points[j++][1];
	  chartUtil.x[1] = points[j][0];
	  chartUtil.y[1] = points[j][1];
	  j += 4;
	  chartUtil.x[2] = points[j][0];
	  chartUtil.y[2] = points[j--][1];
	  chartUtil.x[3] = points[j][0];
	  chartUtil.y[3] = points[j][1];
	  break;
	case 5:
	  j = from;
	  chartUtil.x[0] = points[j][0];
	  chartUtil.y[0] = points[j++][1];
	  chartUtil.x[1] = points[j][0];
	  chartUtil.y[1] = points[j][1];
	  j += 4;
	  chartUtil.x[2] = points[j][0];
	  chartUtil.y[2] = points[j--][1];
	  chartUtil.x[3] = points[j][0];
	  chartUtil.y[3] = points[j][1];
	  break;
	}
	if(containsPoint(x, y)) return true;
      }
    }
    return false;
  }

  public static String inAxis(int[][] points,
			      int from,
			      int half,
			      String[] labels,
			      int x,
			      int y) {
    // Skips the two axis-line points; each label then takes a tick start, a tick end and half more
    // points, the same stride drawAxes uses.
    from += 2;
    if(labels!=null) {
      int[] p;
      for(int i = 0;i<labels.length;i++) {
	from++;
	p = points[from++];
	from += half;
	// A hit is a strict 3-pixel box around the tick end, so a point exactly 4 pixels away misses.
	if(x>p[0]-4 && x<p[0]+4 &&
	   y>p[1]-4 && y<p[1]+4)
	  return labels[i];
      }
    }
    return null;
  }

  public static void drawAxes12(int[][] points,
		      int from,
		      int half,
		      FontMetrics metrics,
		      String[] labels,
		      Graphics g,
		      int gap,
		      boolean toTheLeft,
		      float alphaz) {
    if(labels==null) return;
    Graphics2D g2 = (Graphics2D)g;
    // The shared label angle is the axis slope from atan(dy/dx), set to plus or minus pi/2 for a
    // vertical axis and 0 when both ends coincide.
    int h  = metrics.getAscent(),
	ld = metrics.getLeading();
    int[] p = points[from++];
    int[] p2 = points[from++];
    g2.drawLine(p[0],p[1],p2[0],p2[1]);
    // the label angle follows the axis line
    float dx = (float)(p2[0]-p[0]);
    float dy = (float)(p2[1]-p[1]);
    p  = points[from];
    p2 = points[from+2+half];
    int w,w2,d;
    float c;
    if(dx!=0) c = (float)Math.atan(dy/dx);
    else {
      if(dy<0) c = -1.5707964f;
      else if(dy>0) c = 1.5707964f;
      else c = 0f;
    }
    // With half 0 the angle is offset by alphaz and turned by pi for left-side labels; otherwise
    // the absolute slope is used, so upward and downward axes give the same tilt.
    if(half==0) {
      c = (toTheLeft) ?
	c-alphaz+3.1415927f :
	c+alphaz;
    }
    else {
      c = Math.abs(c);
      c = (toTheLeft) ?
	c+alphaz :
	c-alphaz;
    }
    String label;
    for(int i = 0;i<labels.length;i++) {
      p = points[from++];
      p2 = points[from++];
      g2.drawLine(p[0],p[1],p2[0],p2[1]);
      from += half;
      w2 = metrics.stringWidth(label = labels[i]);
      if(w2>gap) {
	label = fitLabel(label, metrics, gap);
	w2 = metrics.stringWidth(label);
      }
      w=p2[0];d=p2[1];
      // The rotation is about the tick end, and the matching rotate by -c below undoes it, so the
      // Graphics transform is unchanged after each label.
      g2.rotate(c,p2[0],p2[1]);
      if((half==0 && toTheLeft) ||
	 (half!=0 && !toTheLeft)) {
	// Labels are centred when alphaz is 0 or pi and right-aligned otherwise; the baseline drops by
	// the ascent at 0, rises by the leading at pi, and is lowered by a third of the ascent for any
	// other tilt.
	g.drawString(label, w - (alphaz==0 || alphaz==3.1415927f ?
				 w2/2 : w2),
		     d + (alphaz==0 ? h : alphaz==3.1415927f ? -ld:
		          h/3));
      }
      else{
	g.drawString(label, w - (alphaz==0 || alphaz==3.1415927f ?
				 w2/2 : 0),
		     d + (alphaz==0 ? h : alphaz==3.1415927f ? -ld:
		          h/3));
      }
      g2.rotate(-1*c, p2[0],p2[1]);
    }
  }


  /**
   * Parallelogram test: the point must lie between the two lines parallel to edge 0-3 through
   * corners 0 and 1, and between the lines parallel to edge 0-1 through corners 0 and 3, edges
   * inclusive.
   */
  private static boolean containsPoint(int x,int y) {
    // outside of the parallelogram?
    float t1,t2,t3, m1,m2,m3;
    // Lines are compared by their y-intercepts; for a vertical edge the slope is infinite, so x
    // values are compared instead. Example: square (0,0),(10,0),(10,10),(0,10) takes the vertical
    // branch with 0<=x<=10, then m2 is -0.0, which equals 0, giving 0<=y<=10.
    m1 = (float)(chartUtil.y[0]-chartUtil.y[3])/
      (float)(chartUtil.x[0]-chartUtil.x[3]);
    if(m1==0) {
      t1 = chartUtil.y[0];
      t2 = chartUtil.y[1];
      t3 = y;
    }
    else if(chartUtil.x[0]==chartUtil.x[3]) {
      t1 = chartUtil.x[0];
      t2 = chartUtil.x[1];
      t3 = x;
    }
    else{
      t1 = chartUtil.y[0] - m1*chartUtil.x[0];
      t2 = chartUtil.y[1] - m1*chartUtil.x[1];
      t3 = y - m1*x;
    }
    if((t1<=t3 && t3<=t2) || (t1>=t3 && t3>=t2)) {
      m2 = (float)(chartUtil.y[0]-chartUtil.y[1])/
	(float)(chartUtil.x[0]-chartUtil.x[1]);
      if(m2==0) {
	t1 = chartUtil.y[0];
	t2 = chartUtil.y[3];
	t3 = y;
      }
      else if(chartUtil.x[0]==chartUtil.x[1]) {
	t1 = chartUtil.x[0];
	t2 = chartUtil.x[3];
	t3 = x;
      }
      else{
	t1 = chartUtil.y[0] - m2*chartUtil.x[0];
	t2 = chartUtil.y[3] - m2*chartUtil.x[3];
	t3 = y - m2*x;
      }
      if((t1<=t3 && t3<=t2) || (t1>=t3 && t3>=t2)) return true;
    }
    return false;
  }

  /**
   * x and y are relative to the ellipse centre and angle and sweep are in radians; the origin
   * itself is never inside.
   */
  public static boolean inSlice(float width,
				float height,
				int x,
				int y,
				float angle,
				float sweep,
				float z) {
    float[][] a = new float[3][2];
    boolean in = false;
    // inside of the ellipse?
    if(x==0 && y==0) return false;
    else if(x==0 && y!=0) {
      in = ((y*y) <= (height*height));
      a[2][0] = 0;
      a[2][1] = height*((y>0) ? 1 : -1);
    }
    else{
      // The ray through the point meets the ellipse at x = ±sqrt(1/(1/width² + m²/height²)).
      // Example: width 100, height 50, point (30,40): m = 4/3, boundary about (35.1, 46.8),
      // squared distance about 3423 against 2500, so the point is inside.
      float m = (float)y/(float)x;
      // we need to find the intersection point
      a[2][0] = (float)Math.sqrt(
				 1/
				 ((1/(width*width)) + m*m/(height*height))
				) * ((x>0) ? 1 : -1);
      a[2][1] = m*a[2][0];
      in = (int)(a[2][0]*a[2][0] + a[2][1]*a[2][1])
	>= (x*x + y*y);
    }
    if(in) {
      // now we confirm if the point is in the angle range or not
      a[0][0] = (float)Math.cos(angle) * width;
      a[0][1] = (float)Math.sin(angle) * width;
      a[1][0] = (float)Math.cos(angle+sweep) * width;
      a[1][1] = (float)Math.sin(angle+sweep) * width;
      for(int i = 0; i < 2; i++) {
	a[i][1] *= z;
      }
      float a1 = (float)Math.acos(a[0][0]/
				  Math.sqrt(a[0][0]*a[0][0]+
					    a[0][1]*a[0][1]));
      float a2 = (float)Math.acos(a[1][0]/
				  Math.sqrt(a[1][0]*a[1][0]+
					    a[1][1]*a[1][1]));
      float a3 = (float)Math.acos(a[2][0]/
				  Math.sqrt(a[2][0]*a[2][0]+
				  	    a[2][1]*a[2][1]));
      
      float aa1 = (a[0][1]<0) ? (float)(2*Math.PI-a1) : a1;
      float aa2 = (a[1][1]<0) ? (float)(2*Math.PI-a2) : a2;
      // An end angle of exactly 0 is read as 2π so a slice ending there still has aa2 above aa1;
      // the point must lie strictly between the two angles.
      aa2 = (float)(aa2 +
	((aa1>=0 &&
	  aa2==0) ? 2*Math.PI : 0));
      float aa3 = (a[2][1]<0) ? (float)(2*Math.PI-a3) : a3;
      return (aa3>aa1 && aa3<aa2);
    }
    else
      return false;
  }

  public static Image loadImage(String name, Component c){
    Image img = Toolkit.getDefaultToolkit().getImage(name);
    try{
      MediaTracker tracker = new MediaTracker(c);
      tracker.addImage(img,0);
      // Blocks until the image has finished loading; only an interrupt returns null, while a load
      // that fails still returns the Image.
      tracker.waitForID(0);
      tracker.removeImage(img,0);
      return img;
    }catch(InterruptedException e){
      return null;
    }
  }

  public static void drawCube(int[][] points,
			      int from,
			      int flag,
			      Graphics g,
			      Color c) {
    Color shd;
    // Faces use the same corner order as inBar and are painted in index order, so a later face
    // covers an earlier one where they overlap.
    for(int i = 0,j; i < 6; i++) {
      if(((flag >> i) & chartCompass.visible) ==
	 chartCompass.visible) {
	// A face keeps c when its brightness bits match and is otherwise darkened by 20 percent, then
	// outlined in black.
	shd = (((flag >> i) & chartCompass.brightness) ==
	       chartCompass.brightness) ? 
	  c :
	  chartUtil.highlight(c, -20);
	switch(i) {
	case 0:
	  j = from+1;
	  x[0] = points[j][0];
	  y[0] = points[j++][1];
	  x[1] = points[j][0];
	  y[1] = points[j][1];
	  j += 4;
	  x[2] = points[j][0];
	  y[2] = points[j--][1];
	  x[3] = points[j][0];
	  y[3] = points[j][1];
	  break;
	case 1:
	  j = from;
	  x[0] = points[j][0];
	  y[0] = points[j][1];
	  j += 3;
	  x[1] = points[j][0];
	  y[1] = points[j][1];
	  j += 4;
	  x[2] = points[j][0];
	  y[2] = points[j][1];
	  j -= 3;
	  x[3] = points[j][0];
	  y[3] = points[j][1];
	  break;
	case 2:
	  j = from+4;
	  for(int k = 0; k < 4; k++) {
	    x[k] = points[j][0];
	    y[k] = points[j++][1];
	  }
	  break;
	case 3:
	  j = from;
	  for(int k = 0; k < 4; k++) {
	    x[k] = points[j][0];
	    y[k] = points[j++][1];
	  }
	  break;
	case 4:
	  j = from+2;
	  x[0] = points[j][0];
	  y[0] = points[j++][1];
	  x[1] = points[j][0];
	  y[1] = points[j][1];
	  j += 4;
	  x[2] = points[j][0];
	  y[2] = points[j--][1];
	  x[3] = points[j][0];
	  y[3] = points[j][1];
	  break;
	case 5:
	  j = from;
	  x[0] = points[j][0];
	  y[0] = points[j++][1];
	  x[1] = points[j][0];
	  y[1] = points[j][1];
	  j += 4;
	  x[2] = points[j][0];
	  y[2] = points[j--][1];
	  x[3] = points[j][0];
	  y[3] = points[j][1];
	  break;
	}
	g.setColor(shd);
	g.fillPolygon(x, y, 4);
	g.setColor(Color.black);
	g.drawPolygon(x, y, 4);
      }
    }
  }

  public static void drawPieLable(float angle,
				  String label,
				  int x,
				  int y,
				  int x2,
				  int y2,
				  Rectangle rect,
				  FontMetrics metrics,
				  Graphics g,
				  int maxWidth) {
    // angle is in degrees; a negative cosine puts the label left of rect, ending at rect.x, and
    // otherwise it starts at the right edge of rect.
    double cos = Math.cos(angle*Math.PI/180), 
      sin = Math.sin(angle*Math.PI/180);
    g.drawLine(x,y,x2,y2);
    int w = metrics.stringWidth(label);
    if(w>maxWidth) {
      label = fitLabel(label, metrics, maxWidth);
      w = metrics.stringWidth(label);
    }
    if((cos<0 && sin>0) || (cos<0 && sin<0)) {
      g.drawLine(x2,y2, rect.x, y2);
      g.drawString(label,rect.x - w, y2);
    }
    else{
      g.drawLine(x2,y2, rect.x+rect.width-1, y2);
      g.drawString(label,rect.x+rect.width-1, y2);
    }
  }

  /**
   * Blends each channel toward white for a positive offset or toward black for a negative one, as
   * a percentage. Example: red 200 with -20 gives 200*80/100 = 160, with +20 gives
   * (16000+5100)/100 = 211. Offsets beyond 100 give channels outside 0..255, which Color rejects;
   * alpha is dropped.
   */
  public static Color highlight(Color c, int offset) {
    int rgb = c.getRGB();
    int r = (rgb >> 16) & 255;
    int g = (rgb >> 8)  & 255;
    int b = rgb         & 255;
    int sign = (offset>=0) ? 1 : 0;
    offset = Math.abs(offset);
    r = (r*(100-offset)+sign*255*offset)/100;
    g = (g*(100-offset)+sign*255*offset)/100;
    b = (b*(100-offset)+sign*255*offset)/100;
    return new Color(r,g,b);
  }

  public static void drawArea(int[][] points,
			      int from,
			      int dir,
			      int len,
			      int flags,
			      Graphics g,
			      Color c,
			      boolean last) {
    // Points come in interleaved pairs; the last area draws its whole strip, while an earlier one
    // draws only its final segment, and only when its visible bit is set.
    if(last) {
      drawStrip(points, from, dir, len+1, flags, g, c);
    }
    else if(((flags) & chartCompass.visible) ==
       chartCompass.visible) {
      drawStrip(points, from+2*(len-1),dir,2,flags,g,c);
    }
    int[] xp,yp;
    // Bit 5 chooses the row for the fill: the even-indexed points when visible, otherwise the odd
    // ones, stepping by two for len+2 vertices.
    int b = ((flags >> 5) & chartCompass.visible) ==
      chartCompass.visible ? 0 : 1;
    len += 2;
    xp = new int[len];
    yp = new int[len];
    from += b;
    for(int j,i = 0; i < len; i++) {
      j = from;
      xp[i] = points[j][0];
      yp[i] = points[j++][1];
      from += 2;
    }
    g.setColor(highlight(c, -30));
    g.fillPolygon(xp,yp,len);
  }

  public static void drawStrip(int[][] p,
			       int from,
			       int dir,
			       int len,
			       int flags,
			       Graphics g,
			       Color c) {
    g.setColor(c);
    int j = 0;
    // dir is 1 or -1; each step fills the quad p[from], p[from+dir], p[from+3dir], p[from+2dir]
    // and moves from by 2dir. Example: len 3, dir 1, from 0 fills (0,1,3,2) then (2,3,5,4), so
    // len-1 quads use 2*len points.
    from += dir == 1 ? 0 : 2*len-1;
    int l = dir==1 ? 0 : len-1;
    int h = dir==1 ? len-1 : 0;
    for(int i = l;dir*i<h;i+=dir) {
      j = from;
      x[0] = p[j][0];
      y[0] = p[j][1];
      j += dir;
      x[1] = p[j][0];
      y[1] = p[j][1];
      j += 2*dir;
      x[2] = p[j][0];
      y[2] = p[j][1];
      j = j - dir;
      from = j;
      x[3] = p[j][0];
      y[3] = p[j][1];
      g.fillPolygon(x,y,4);
      // The edge between corners 0 and 3 is drawn in the fill color, since the color is not
      // changed after setColor(c).
      g.drawLine(x[0],y[0], x[3],y[3]);
    }
  }

  public static void drawAxes(int[][] points,
		      int from,
		      int half,
		      int height,
		      FontMetrics metrics,
		      String[] labels,
		      Graphics g,
		      int gap) {
    if(labels==null) return;
    int[] p = points[from++];
    int[] p2 = points[from++];
    g.drawLine(p[0],p[1],p2[0],p2[1]);
    if(labels!=null) {
      for(int i = 0;i<labels.length;i++) {
	p = points[from++];
	p2 = points[from++];
	g.drawLine(p[0],p[1],p2[0],p2[1]);
	from += half;
	float dx = (float)(p2[0]-p[0]);
	float dy = (float)(p2[1]-p[1]);
	float c = (float)Math.sqrt(Math.pow(dx,2) +
				   Math.pow(dy,2));
	// Tick direction is normalised only when the tick is longer than one pixel.
	if(c>1) {
	  dx/=c;
	  dy/=c;
	}
	String label = labels[i];
	int w = metrics.stringWidth(label);
	if(w>gap) {
	  label = fitLabel(label, metrics, gap);
	  w = metrics.stringWidth(label);
	}
	// Mostly horizontal ticks place the label beside the tick end, starting there for rightward
	// ticks and ending there for leftward ones, lowered by half of height; other ticks centre it,
	// lowered by a full height when the tick points down.
	if(dx>.9 || dx<-.9) {
	  dx = (dx > 0) ? 0 : -1;
	  g.drawString(label,
		       Math.round(p2[0] + w*dx),
		       Math.round(p2[1] + height/2));
	}
	else{
	  g.drawString(label,
		       Math.round(p2[0] - w/2),
		       Math.round(p2[1] + (float)height*((dy > 0) ? 1 : 0)));
	}
      }
    }
  }

  public static void showHint(int x,
			      int y,
			      chartHint hint,
			      String label) {
    Rectangle r = hint.getBounds();
    if(label!=null) {
      // The old bounds are joined with the new ones so the repaint clears the previous hint as
      // well as drawing the new one; a null label hides the hint and repaints only its old area.
      if(r.isEmpty()) r = hint.showHint(label,x,y);
      else{
	r = r.union(hint.showHint(label,x,y));
      }
      hint.setVisible(true);
    }
    else
      hint.setVisible(false);
    hint.getParent().repaint(r.x,r.y,r.width,r.height);
  }

  /**
   * Widest label in pixels, 0 for a null or empty array.
   */
  private static int maxWidth(FontMetrics metrics, String[] labels) {
    int width = 0;
    if(labels!=null) {
      for(int i = 0; i < labels.length; i++) {
	width = Math.max(width,
			 metrics.stringWidth(labels[i]));
      }
      return width;
    }
    else return width;
  }

  public final static String fitLabel(String s,
				      FontMetrics metrics,
				      int maxWidth) {
   // The width of "..." is reserved first, then character widths are added until the total passes
   // what is left.
   int three = metrics.stringWidth("...");
   int s_w = 0;
   int i = 0, size = s.length();
   maxWidth -= three;
   while (s_w <= maxWidth && i < size) {
      s_w += metrics.charWidth(s.charAt(i++));
    }
    // i is one past the character that overflowed, so subtracting 2 drops that character and the
    // one before it. Example: maxWidth 30, "..." 9 wide, 6-pixel characters: the budget is 21, the
    // fourth character brings the total to 24, and two characters plus "..." are kept.
    i -= 2;
    if (s_w > maxWidth) // the text does not fit in the space left
      return new StringBuffer().append(s.substring(0, i < 0 ? 0 : i))
	.append("...").toString();
    else
      return s;
  }
}
