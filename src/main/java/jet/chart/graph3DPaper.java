/*
 * Builds and serves the 3D scene behind a graph chart. setChartDataSets must come before init,
 * which reads the chart type, labels and values from the data sets and the label, tick and range
 * settings stored by setWall. For pies, init splits the show area into a grid of cells. For other
 * types, it sizes the walls from the show area and font, then appends the y axis, x grid, z grid,
 * left wall, back wall and floor to walls, recording each section's first vertex in wallidx.
 * createChart runs last because the chart objects read XUnit, YUnit, ZUnit and zero from the
 * finished axes. The mouse handlers show a hint with the value under the pointer and keep its
 * mapped index in drilldownIndex.
 */
package jet.chart;

import com.mirevo.awt.JFont;

import guitools.toolkit.TContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import jet.chart.directdraw.chart3DPaper;
import jet.chart.directdraw.chartConst;
import jet.chart.directdraw.chartHint;
import jet.chart.directdraw.chartObject;
import jet.chart.directdraw.chartUtil;

public class graph3DPaper extends chart3DPaper
{
	/**
	 * Pixels between neighbouring x grid lines, set by buildAxisGrid and returned by XUnit.
	 */
	private float xStep;
	/**
	 * Pixels per data unit on the y axis: the wall height divided by the value span, so 200 pixels
	 * over 0..100 gives 2.
	 */
	private float yScale;
	/**
	 * Pixels between z grid lines; it is half the depth when there is no z grid.
	 */
	private float zStep;
	private float wallWidth, wallHeight, wallDepth;
	
	private graphDataSets datasets;

	/**
	 * Pie grid layout from init, used by getPieBounds and layoutLabels to place each pie and its
	 * label.
	 */
	private int gridCols, gridRows;
	private int gapX, gapY;
	private int cellWidth, cellHeight;

	private chartHint hint = null;
	/**
	 * Mapped index of the element under the pointer, or -1 when there is none; it is reset at each
	 * motion event and on exit.
	 */
	private int drilldownIndex = -1;
	
	/**
	 * The label and tick settings come from setWall, while minValue, maxValue and originValue are
	 * overwritten by buildYAxis with the range actually drawn.
	 */
	boolean oneGroup=false;
	int labelLength, labelPrecision, numtick;
	float tickStep, minValue, maxValue, originValue;

	/**
	 * Bar, line and area types fill only charts[0], matching the one-element array init allocates
	 * for them. Every other type, pie included, gets one graphPie per slot of charts, all sharing
	 * one map array that is then handed to datasets.
	 */
	private void createChart(int chartType)
	{
		switch (chartType)
		{
		case chartConst.vbara:
		case chartConst.hbara:
			this.charts[0] = new graphVBarA(datasets, this);
			break;
		case chartConst.hbarb:
		case chartConst.vbarb:
			this.charts[0] = new graphVBarB(datasets, this);
			break;
		case chartConst.vbars:
		case chartConst.hbars:
			this.charts[0] = new graphVBarS(datasets, this);
			break;
		case chartConst.line:
			this.charts[0] = new graphLine(datasets, this);
			break;
		case chartConst.area:
			this.charts[0] = new graphArea(datasets, this);
			break;
		default :
		{
			int[][]map=new int[charts.length][1];
			for(int idx=0;idx<charts.length;idx++)
				this.charts[idx] = new graphPie(datasets, this, idx, map);
			datasets.setMap(map);
			break;
		}
		}
	}

	/**
	 * Stores settings read by the next init. Label angles outside 0 to 180 degrees become 0 and
	 * others are turned into radians, so 90 gives about 1.571. A negative label width becomes 0, a
	 * null wall colour falls back to the owner's foreground, and groupFlag 0 sets oneGroup.
	 */
	public void setWall(boolean showwall, Color wallcolor, float theta1, float theta2, float scale0,
			float scale1, float scale2, int labelWidth, int groupFlag, 
			int labelLen, int precision, int numtick, int step, float xTheta, float yTheta, float maxVal, float minVal)
	{
		this.labelLength=labelLen;
		this.labelPrecision=precision;
		this.numtick=numtick;
		this.tickStep=step;
		this.maxValue=maxVal;
		this.minValue=minVal;
		
		XZlbltheta =  ((xTheta < 0f) || (xTheta > 180f)) ? 0f
				: (float) (xTheta * Math.PI / 180f);
		Ylbltheta = ((yTheta < 0f) || (yTheta > 180f)) ? 0f
				: (float) (yTheta * Math.PI / 180f);		
		
		oneGroup = (groupFlag==0);
		pretheta[0] = theta1;
		pretheta[1] = theta2;
		scale[0] = scale0;
		scale[1] = scale1;
		scale[2] = scale2;
		this.showwall = showwall;

		this.axislabelwidth = labelWidth < 0 ? 0 : labelWidth;
		if(wallcolor==null) this.wallcolor = owner.getForeground();
		else this.wallcolor = wallcolor;
		
	}
	/**
	 * Appends a slab of thickness depth left of x 0 over the full height and depth: four corners
	 * at y 0, then the same four at wallHeight. wallidx[3] marks its first vertex.
	 */
	private void buildLeftWall(float depth)
	{
		wallidx[3] = walls.vcnt;
		walls.addVertex(-depth, 0f, 0f);
		walls.addVertex(0f, 0f, 0f);
		walls.addVertex(0f, 0f, wallDepth);
		walls.addVertex(-depth, 0f, wallDepth);

		walls.addVertex(-depth, wallHeight, 0f);
		walls.addVertex(0f, wallHeight, 0f);
		walls.addVertex(0f, wallHeight, wallDepth);
		walls.addVertex(-depth, wallHeight, wallDepth);
	}

	/**
	 * Treats range[0] as the data maximum and range[1] as the minimum. It appends the vertical
	 * axis, then a baseline tick and back-wall line at yStart, then a tick and a line per label
	 * step, four vertices each. yaxis holds the origin label at index 0, then the downward steps,
	 * then the upward ones.
	 */
	private void buildYAxis(float[] range, int fontHeight, float tickLen, int chartType)
	{
		boolean yScaleByHeight = chartType == chartConst.vbars
				|| chartType == chartConst.hbars
				|| chartType == chartConst.area
				|| chartType == chartConst.pie;

		// Stacked bars, area and pie always include zero: data -20..80 keeps -20..80 with origin
		// 0, while data 10..50 becomes 0..50.
		if (yScaleByHeight)
		{
			maxValue = (range[0] <= 0f) ? 0f : range[0];
			minValue = (range[1] < 0f) ? range[1] : 0f;
			originValue = 0f;
		} else
		{
			/* range */
			if( maxValue> minValue && maxValue > range[1] && range[0] > minValue)
			{
				// A user range from setWall is used only if it is ordered and overlaps the data,
				// and then it can only narrow it: data 10..50 with a user range 0..40 gives
				// 10..40. Otherwise the data range is used as is.
				maxValue =(maxValue>range[0])?range[0]:maxValue;
				minValue =(minValue<range[1])?range[1]:minValue;
			}
			else
			{
				maxValue = range[0];
				minValue = range[1];
			}
					
			// Other types start the axis at the minimum, so getOriginY returns it and the labels
			// count up from it.
			originValue = minValue;
		}

		this.yScale = Math.abs(wallHeight / (maxValue - minValue));
		// The third vertex added from here is the baseline, which zero() reads back.
		wallidx[1] = walls.vcnt;

		float offset = 0;
		float x = offset, y = offset, z = offset;
		walls.addVertex(x, y, z);
		y = wallHeight;
		walls.addVertex(x, y, z);

		float yStart = offset;
		// A negative minimum lifts the baseline to where zero falls: -20..80 over 200 pixels gives
		// yScale 2 and yStart 40.
		if( range[1] < 0 && yScaleByHeight)
			yStart = (-1)*(range[1])*yScale;

		y = yStart;
		walls.addVertex(x, y, z);
		walls.addVertex(x - tickLen, y, z);
		z = wallDepth;
		walls.addVertex(x, y, z);
		walls.addVertex(wallWidth, y, z);
		
		int size, positiveSize, negativeSize;
		float  positiveStep, positiveDataStep, negativeStep, negativeDataStep;
		
		// A negative numtick lets the spacing decide the count. The spacing is either three font
		// heights or tickStep data units converted to pixels, with as many steps as fit below and
		// above the baseline.
		if(numtick<0)
		{
			if(tickStep<=0)
			{
				negativeStep = positiveStep = fontHeight * 3;
				negativeDataStep = positiveDataStep = positiveStep / yScale;
				positiveSize = (int) (yStart / positiveStep);
				negativeSize = (int) ((wallHeight - yStart) / negativeStep);
			}
			else
			{
				positiveStep  = negativeStep = tickStep * yScale;
				positiveDataStep = negativeDataStep = tickStep;
				positiveSize = (int) (yStart / positiveStep);
				negativeSize = (int) ((wallHeight - yStart) / negativeStep);	
			}	
		}
		else if(numtick > 0)
		{
			// numtick fixes the total label count including the origin, and its numtick-1
			// intervals are split in proportion to the space below the baseline. numtick 6, yStart
			// 40 and wallHeight 200 give 1 step of 40 below and 4 steps of 40 above. A baseline
			// above 0 always gets at least one step below.
			if(tickStep<=0)
			{
				int evenStep= numtick-1;
				positiveSize = Math.round(evenStep* (yStart / wallHeight));
				if(yStart>0 && positiveSize==0 ) positiveSize=1;
				positiveSize=positiveSize<evenStep?positiveSize:evenStep;
				negativeSize = numtick-positiveSize-1;
				negativeSize = negativeSize<0?0:negativeSize;
				
				positiveStep =(positiveSize==0)?0:yStart/positiveSize;
				positiveDataStep = positiveStep/yScale;
				negativeStep =(negativeSize==0)?0:(wallHeight - yStart)/negativeSize;
				negativeDataStep = negativeStep/yScale;
			}
			else
			{
				// With a fixed tickStep, the counts that fit are capped so the total stays within
				// numtick.
				positiveDataStep  = negativeDataStep = tickStep;
				positiveStep = negativeStep = tickStep * yScale;
				positiveSize = (int) (yStart / positiveStep);
				positiveSize = positiveSize<numtick-1?positiveSize:numtick-1;
				negativeSize = (int) ((wallHeight - yStart) / negativeStep);		
				negativeSize = negativeSize<numtick-positiveSize-1?negativeSize:numtick-positiveSize-1;
 			}			
		}		
		else
		{
			// numtick 0 draws no y labels; only the axis and baseline vertices remain.
			yaxis=null;
			return;
		}
			
		size = positiveSize + negativeSize + 1;
		yaxis = new String[size];
		yaxis[0] = graphTools.truncate(originValue, labelLength, labelPrecision);
		
		// ticks with values below the origin value
		for (int idx = 1; idx <= positiveSize; idx++)
		{
			y -= positiveStep;
			z = offset;
			walls.addVertex(x, y, z);
			walls.addVertex(x - tickLen, y, z);
			z = wallDepth;
			walls.addVertex(x, y, z);
			walls.addVertex(wallWidth, y, z);

			// Each step down subtracts one data step from the origin, so origin 0 with step 10
			// gives -10, then -20.
			yaxis[idx] = graphTools.truncate(idx * (-1) *positiveDataStep+ originValue, labelLength, labelPrecision);
		}

		// ticks with values above the origin value
		y = yStart;
		for (int idx = 1; idx <= negativeSize; idx++)
		{
			y += negativeStep;
			z = offset;
			walls.addVertex(x, y, z);
			walls.addVertex(x - tickLen, y, z);
			z = wallDepth;
			walls.addVertex(x, y, z);
			walls.addVertex(wallWidth, y, z);

			// Labels above the origin are stored after the downward ones.
			yaxis[positiveSize + idx] = graphTools.truncate(idx * negativeDataStep + originValue, labelLength, labelPrecision);
		}
	}

	/**
	 * Sets xStep or zStep and appends the axis line plus one downward tick per grid line,
	 * recording the first vertex in wallidx[0] or wallidx[2]. init calls it for x before z.
	 */
	private void buildAxisGrid(boolean xAxis, float tickLen, int chartType)
	{
		int gridSize;
		if (xAxis)
		{
			gridSize = datasets.getGroup1Num();
			// For these two types the n groups sit on the grid lines: n-1 intervals (one for a
			// single group), with ticks from 0 to wallWidth. Other types use n+1 intervals, leaving
			// one step of margin at each end. With 4 groups and a width of 400, that gives steps of
			// 133.3 or 80.
			gridSize = (chartType == chartConst.line)||(chartType == chartConst.area)
				? ((gridSize == 1) ? 1 : gridSize-1)
				: gridSize + 1;
			this.xStep = wallWidth / gridSize;
		} else
		{
			gridSize = datasets.getGroup2Num();
			// Without a second group there are two intervals, so the single row sits at mid depth.
			gridSize = (gridSize == 0) ? 2 : gridSize + 1;
			this.zStep = wallDepth / gridSize;
		}
		wallidx[xAxis?0:2] = walls.vcnt;

		float offset = 0;
		float x = offset, y = offset, z = offset;
		// The x axis runs along the front edge from x 0 to wallWidth; the z axis runs along the
		// right edge from z 0 to wallDepth.
		x = xAxis ? offset : wallWidth;
		walls.addVertex(x, y, z);
		z = xAxis ? offset : wallDepth;
		x = wallWidth;
		walls.addVertex(x, y, z);

		// Types whose low four bits are 2, the same test init uses for a thin wall, get no z
		// labels or ticks. zStep is set to half the depth to centre their single row.
		if (((chartType & 0xf) == 2) && !xAxis) {
			this.zaxis = null;
			this.zStep = wallDepth / 2;
			
			return;
		}

		// This block is not limited to the x call, so it also runs on the z call. A single group
		// hides the x labels, centres at half width and adds no ticks. Otherwise the x labels
		// become the z labels, with the interval count taken from the second group.
		if (chartType == chartConst.vbars || chartType == chartConst.hbars)
		{
			if (datasets.isOneGroup())
			{
				gridSize = 0;
				this.xStep = wallWidth / 2;
				this.xaxis = null;
			} else
			{
				this.xaxis = this.zaxis;
				gridSize = datasets.getGroup2Num() + 1;
				this.xStep = wallWidth / gridSize;
			}
		}

		int gridnum = gridSize;
		int start = 1;
		// Line and area add ticks at idx 0 through gridSize, so both wall edges get one. Other
		// types use 1 through gridSize-1 and leave the edges bare.
		if (xAxis && (chartType == chartConst.line || chartType == chartConst.area)) { 
			start=0;
			gridnum ++;
		}

		for (int idx = start; idx < gridnum; idx++)
		{
			x = (xAxis ? (idx * xStep) : wallWidth);
			y = offset;
			z = (xAxis ? offset : (idx * zStep));
			walls.addVertex(x, y, z);
			y -= tickLen;
			walls.addVertex(x, y, z);
		}
	}

	/**
	 * Passes the current drilldownIndex, which is -1 when nothing is under the pointer, to
	 * datasets.mapName.
	 */
	public String[] getDrilldownGroup()
	{
		return datasets.mapName(this.drilldownIndex);
	}

	public float zero()
	{
		// Reads the y of the third vertex added by buildYAxis, the baseline at yStart, so it
		// reflects the last buildYAxis run.
		return walls.vert[wallidx[1]+2][1];
	}

	public graph3DPaper(Component component)
	{
		super(component);
	}

	/**
	 * Click, enter and exit are handled here and not passed on; other event ids go to the
	 * superclass.
	 */
	public void processMouseEvent(MouseEvent mouseevent)
	{
		switch (mouseevent.getID())
		{
		case MouseEvent.MOUSE_CLICKED:
			if (mouseevent.getClickCount() == 2)
			{
				if (hint == null)
					return;

				// A double click calls showHint at 0,0 with no text, then hides the hint.
				chartUtil.showHint(0, 0, hint, null);
				hint.setVisible(false);
			}
			break;
		case MouseEvent.MOUSE_ENTERED:
			if (hint == null)
			{
				// The hint is created only on the first entry, at the owner's location. The
				// owner's parent must be a TContainer, and the owner is added back at Center after
				// the hint.
				hint = new chartHint(owner.getLocation());

				((TContainer) owner.getParent()).add(hint);
				hint.toFront();

				owner.getParent().add(owner, "Center");
			}
			break;
		case MouseEvent.MOUSE_EXITED:
			drilldownIndex = -1;
			if (hint != null)
			{
				hint.setVisible(false);
			}
			break;
		default:
			super.processMouseEvent(mouseevent);
		}
	}

	/**
	 * Appends a slab of thickness depth behind z wallDepth over the full width and height;
	 * wallidx[4] marks its first vertex.
	 */
	private void buildBackWall(float depth)
	{
		wallidx[4] = walls.vcnt;		
		
		walls.addVertex(0f, 0f, wallDepth);
		walls.addVertex(wallWidth, 0f, wallDepth);
		walls.addVertex(wallWidth, 0f, wallDepth+depth);
		walls.addVertex(0f, 0f, wallDepth+depth);

		walls.addVertex(0f, wallHeight, wallDepth);
		walls.addVertex(wallWidth, wallHeight, wallDepth);
		walls.addVertex(wallWidth, wallHeight, wallDepth+depth);
		walls.addVertex(0f, wallHeight, wallDepth+depth);
	}
	
	/**
	 * Finds the cell row and column from index. With several groups it trims one font line from
	 * the bottom for the label, then shrinks the box around its centre by scale[0] and scale[1]. A
	 * 200 pixel cell with scale 0.8 becomes 160 wide, moved in by 20.
	 */
	public Rectangle getPieBounds(int index)
	{
		Rectangle bounds = new Rectangle();
		Rectangle rect = getShowArea();
		
		int y = index / gridCols;
		int x = index % gridCols;
		
		bounds.y = y * (cellHeight + gapY) + rect.y;
		bounds.x = x * (cellWidth + gapX) + rect.x;
		bounds.width = cellWidth;
		
		Font f = owner.getFont();
		FontMetrics metrics = (f instanceof JFont) ? ((JFont) f).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(f);
		
		if (datasets.isOneGroup())
		{
			bounds.height = cellHeight;
		}
		else
		{
			bounds.height = cellHeight - metrics.getHeight();
		}

		x = (int) (bounds.width * (1f -scale[0]) / 2f);
		bounds.x += x;
		bounds.width = (int) (bounds.width * scale[0]);

		y = (int) (bounds.height * (1f - scale[1]) / 2f);
		bounds.y += y;
		bounds.height = (int) (bounds.height * scale[1]);

		return bounds;
	}

	public float XUnit()
	{
		return xStep;
	}

	public void processMouseMotionEvent(MouseEvent mouseevent)
	{
		// Reset first, so an event that finds nothing leaves no stale index.
		drilldownIndex = -1;
		
		switch (mouseevent.getID())
		{
		case MouseEvent.MOUSE_MOVED:
			int mousex = mouseevent.getX();
			int mousey = mouseevent.getY();

			// An axis label is tried first, then the walls. Only if neither is hit are the charts
			// asked, and the first chart with a hit wins, its index mapped through datasets.
			String drillDownVal = touchLabel(mousex, mousey);
			if (drillDownVal == null && !touchWall(mousex, mousey))
			{
				for(int i = 0; i < charts.length; i++)
				{
					drilldownIndex = charts[i].search(mousex, mousey);
					if(drilldownIndex != -1)
					{
						drilldownIndex = datasets.mapIndex(drilldownIndex);
						drillDownVal = datasets.mapVal(drilldownIndex);
						break;
					}
				}
			}

			// Called even when nothing was found, with a null value.
			chartUtil.showHint(mousex, mousey, hint, drillDownVal);
			break;
		default:
			if (hint != null) hint.setVisible(false);
			super.processMouseMotionEvent(mouseevent);
		}
	}

	public int getDrilldown()
	{
		return drilldownIndex;
	}

	public void setChartDataSets(graphDataSets datasets)
	{
		this.datasets = datasets;
	}

	/**
	 * Places each pie label at the top of the next cell row, the band getPieBounds leaves free. It
	 * centres the label in its column using its width capped at axislabelwidth, so a 200 pixel
	 * cell and a 60 pixel label give an inset of 70.
	 */
	private void layoutLabels(Rectangle rect, FontMetrics fm)
	{
		if (xy == null)
			return;

		int length = xy.length;
		for (int idx = 0; idx < length; idx++)
		{
			int row = idx / gridCols;
			xy[idx][1] = (row + 1) * (cellHeight + gapY) + rect.y;
			
			int col = idx % gridCols;
			xy[idx][0] = col * (cellWidth + gapX);
			int remain = cellWidth - Math.min(axislabelwidth, fm.stringWidth(xaxis[idx]));
			remain = (remain < 0) ? 0 : remain / 2;
			xy[idx][0] += (remain + rect.x);
		}
	}

	/**
	 * Rebuilds the whole scene from the current data sets and show area, then transforms and
	 * repaints.
	 */
	public void init()
	{
		int chartType = datasets.getChartType();		
		Font f = owner.getFont();		
		FontMetrics fm = (f instanceof JFont) ? ((JFont) f).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(f);		
		
		if (chartType == chartConst.pie)
		{
			int chartNum;
			if (datasets.isOneGroup())
			{
				this.xaxis = null;
				this.xy = null;
				chartNum = 1;
			} else
			{
				this.xaxis = datasets.getZaxis();
				chartNum = this.xaxis.length;
				this.xy = new int[chartNum][2];
			}
			charts = new chartObject[chartNum];

			Rectangle bounds = getShowArea();
			int totalWidth = bounds.width;
			int totalHeight = bounds.height;

			if (chartNum == 1)
			{
				cellHeight = totalHeight;
				cellWidth =totalWidth;
				gridCols = 1;
				gridRows = 1;
				gapX = gapY = 0;
			} else
			{
				// Cells start as squares whose total area fills the show area, then a column or
				// row is added along the longer cell side until all pies fit. For 600 by 400 with
				// 5 pies, the side of 219.1 gives 2 columns and 1 full-height row. Rows then
				// become 2 of 200, and columns 3 of 200.
				float width = (float) Math.sqrt((float) totalWidth * totalHeight / chartNum);
				float height = width;
				gridCols = (int) (totalWidth / width);
				gridRows = (int) (totalHeight / height);
				
				if(gridCols <=1)
				{
					width   = totalWidth;
					gridCols = 1;
				}				

				if(gridRows <=1)
				{
					height   = totalHeight;
					gridRows = 1;
				}				
				
				while (gridCols * gridRows < chartNum)
				{
					if(width>=height)
					{
						gridCols++;
						width = (float)totalWidth/gridCols;
					}
					else
					{
						gridRows++;
						height = (float)totalHeight/gridRows;
					}
				}				
				
				cellWidth = totalWidth / gridCols;
				cellHeight = totalHeight / gridRows;

				// Pixels left over by the integer division are spread over the gaps around the
				// cells.
				gapX = (totalWidth - gridCols * cellWidth) / (gridCols + 1);
				gapY = (totalHeight - gridRows * cellHeight) / (gridRows + 1);
			}

			layoutLabels(bounds, fm);
		} 
		else
		{
			// Cleared so that repeated init calls do not stack vertices.
			this.walls.clear();

			Rectangle rect = getShowArea();
			float tickLen = 9f;
			this.charts = new chartObject[1];
			this.xaxis = datasets.getXaxis();
			this.zaxis = datasets.getZaxis();
			float[] yaxis = datasets.getYaxis();
			
			// The left margin is the wider of two widths: the first y label plus the tick, or the
			// z label plus 3. Each label width is capped at axislabelwidth.
			float axislabelCY = Math.min( axislabelwidth, graphTools.maxWidth(fm, this.zaxis));
			axislabelCY += (axislabelCY==0 ? 0: 3);

			float valueCY = 0f;
			
			if(numtick != 0 ) {	
				String yaxislabel = graphTools.truncate(yaxis[0], labelLength, labelPrecision);
				valueCY = Math.min(fm.stringWidth(yaxislabel), axislabelwidth);
			}
							
			valueCY = Math.max( tickLen+ valueCY, axislabelCY);

			// space reserved for the x axis labels, rotated when supported
			float xaxisCY;
			// With rotation, the x labels need their width times the sine of the label angle;
			// otherwise they need one text line.
			if (chartConst.JDK12)
			{
				xaxisCY = (float) Math.min(graphTools.maxWidth(fm, xaxis), axislabelwidth)
						* (float) Math.sin(XZlbltheta) + tickLen;
			}
			else
			{
				xaxisCY = fm.getHeight() + tickLen;
			}
			
			// Margins are taken on both sides, so the wall stays centred in the show area.
			this.wallWidth = rect.width - 2 * valueCY;
			this.wallHeight = rect.height - 2 * xaxisCY;			
			
			// origin starts at the wall's lower left on screen and is then moved by rotorigin,
			// which is the wall's centre.
			this.origin[0] = rect.x +valueCY;
			this.origin[1] = rect.y + rect.height - xaxisCY;

			// Types whose low four bits are 2 get a thin wall a sixth of the larger side deep;
			// others get a depth equal to the smaller side.
			if ((chartType & 0xf) == 2){
				this.wallDepth = Math.max(wallHeight,wallWidth)/6f;
			}
			else
			{
				this.wallDepth = Math.min(wallHeight,wallWidth);	
			}
			
			this.rotorigin[0] = wallWidth / 2f;
			this.rotorigin[1] = wallHeight / 2f;
			this.rotorigin[2] = wallDepth / 2f;
			
			this.origin[0] += rotorigin[0];
			this.origin[1] -= rotorigin[1];
			this.origin[2] = rotorigin[2];
			
			float rightSpace =0;
			
			// Horizontal bars swap width and height, and the rotation centre is recomputed for the
			// swapped sizes.
			switch(chartType)
			{
				case chartConst.hbarb:
				case chartConst.hbara:
				case chartConst.hbars:
					float temp = wallHeight;
					wallHeight = wallWidth;
					wallWidth = temp;
					this.mirrordirection = false;
					break;
				default:
					mirrordirection = true;
			}			
		    if(!mirrordirection) {
		    	 this.rotorigin[0] = wallWidth / 2f;
		    	 this.rotorigin[1] = wallHeight / 2f;
		    	this.rotorigin[2] = wallDepth / 2f;						 
		    }
			
			buildYAxis(yaxis, fm.getHeight(), tickLen, chartType);
			buildAxisGrid(true, tickLen, chartType);
			buildAxisGrid(false, tickLen, chartType);
			buildLeftWall(tickLen);
			buildBackWall(tickLen);
			buildFloor(tickLen);
		}
		createChart(chartType);
		
		// re-initialize
		this.transformed = false;
		this.transform();
		this.owner.repaint();
	}

	/**
	 * Clamps a value into the range buildYAxis settled on: with 10..40, 55 gives 40 and 5 gives
	 * 10.
	 */
	public float availableValue(float oldVal)
	{
		if (oldVal < minValue ) 
			return minValue;
		
		if (oldVal > maxValue ) 
			return maxValue;
			
		return oldVal;
	}
	
	public float YUnit()
	{
		return yScale;
	}
	
	public float ZUnit()
	{
		return zStep;
	}
	/**
	 * Appends the floor slab: four corners at y -depth, then the same four at y 0. wallidx[5]
	 * marks its first vertex.
	 */
	private void buildFloor(float depth)
	{
		wallidx[5] = walls.vcnt;

		float x = 0f;
		float y = -depth, z = 0;
		walls.addVertex(x, y, z);
		x = wallWidth;
		walls.addVertex(x, y, z);
		z = wallDepth;
		walls.addVertex(x, y, z);
		x = 0f;
		walls.addVertex(x, y, z);

		x = 0f;
		y = 0f;
		z = 0f;
		walls.addVertex(x, y, z);
		x = wallWidth;
		walls.addVertex(x, y, z);
		z = wallDepth;
		walls.addVertex(x, y, z);
		x = 0f;
		walls.addVertex(x, y, z);

	}
	
	/**
	 * Returns 0 for stacked bars, area and pie; otherwise it is the bottom of the drawn range.
	 */
	public float getOriginY()
	{
		return originValue;
	}
}
