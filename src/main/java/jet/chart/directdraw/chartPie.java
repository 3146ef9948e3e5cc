/*
 * Draws a tilted pie as stacked side arcs, a filled top ellipse and slice labels, and finds which
 * slice a screen point hits. transform reads a float array with the tilt and a rotation step,
 * rebuilds the pie and axis matrices and passes them to the vertex blocks. paint reads the
 * transformed vertices and sizes the face rectangles that search uses. search needs transform
 * first, because it reads pretheta.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class chartPie implements chartObject


{
	protected float[] scale = {1f,1f,1f};

	protected float[] origin = new float[3];

	protected String[] axis;

	protected float[] pievals;

	protected Color[] piecolors;

	protected chartBlock pies = new chartBlock();

	protected chartBlock pieaxis = new chartBlock();

	protected int charttype;

	protected Rectangle labelarea = new Rectangle();

	protected Component owner;

	protected int groupid = -1;

	protected int axislabelwidth;

	 private int startIndex = 0;

	 private chartMatrix axisMatrix = new chartMatrix();

	 private chartMatrix pieMatrix = new chartMatrix();

	 private Rectangle[] faceRects =
	 	{new Rectangle(), new Rectangle()};

	 /**
	  * Kept by reference to the caller's array: index 0 is the tilt in degrees and index 1 a step
	  * for startIndex. Clamping index 0 changes the caller's array too.
	  */
	 private float[] pretheta;

public int search(int x,int y)
{
	int seccount = pievals.length;//区域数
	
	int startidx = startIndex;//起始边
	
	float prevTheta = 0f;//前一边
	
	float theta = 0f;//当前边
	
	float cos0 = (float) Math.cos(pretheta[0] * Math.PI / 180.0);//仰角余弦
	
	// Offsets are taken from the pie centre with y flipped upward, to match the counterclockwise
	// angles that prevTheta sums in radians.
	int screenx = (int)(x - origin[0]);
	
	int screeny = (int)(y - origin[1]) * -1;
	
	int i,idx;
	
	for(i = 0; i < seccount; i++)
	{
		// Wraps the growing startidx: with 3 slices and startIndex 2, slices 2, 0, 1 are visited.
		idx = (seccount + startidx % seccount) % seccount;//当前边索引
		
		theta = (float) (pievals[idx] * Math.PI / 180.0);//当前边弧度
		
		if(chartUtil.inSlice(faceRects[0].width / 2f,
			faceRects[0].height / 2f, 
			screenx,
			screeny,
			prevTheta,
			theta,
			cos0))
		{
			// Puts groupid in the upper 16 bits and the slice index in the lower bits.
			return (groupid << 16) | idx;//返回组索引和边索引
		}
		
		prevTheta += theta;
		
		startidx++;
	}
	
	return -1;
}
//绘制饼图
public void paint(Graphics g)
{
	int[][] tvert = pies.tvert;
	
	int factor = chartCompass.shownFace();
	
	boolean frontshown = ((factor >> 5) & chartCompass.brightness) == chartCompass.brightness
	|| ((factor >> 4) & chartCompass.brightness) == chartCompass.brightness;
	
	// If either brightness test passes, the top uses the slice colour; otherwise it uses
	// chartUtil.highlight with -30.
	int zindex = (frontshown) ? 1 : 0;
	
	if (((factor >> 5) & chartCompass.visible) == chartCompass.visible)
	{
		faceRects[0].x = tvert[0][0];
		faceRects[0].y = tvert[0][1];// upper border 0- 3 nosym
		faceRects[0].width = tvert[3][0] - tvert[0][0] + 1;
		faceRects[0].height = tvert[1][1] - tvert[0][1] + 1;
		
		faceRects[1].x = tvert[4][0];
		faceRects[1].y = tvert[4][1];
		faceRects[1].width = tvert[7][0] - tvert[4][0] + 1;
		faceRects[1].height = tvert[5][1] - tvert[4][1] + 1;
	}
	
	else
	{
		faceRects[0].x = tvert[5][0];
		faceRects[0].y = tvert[5][1];
		faceRects[0].width = tvert[7][0] - tvert[4][0] + 1;
		faceRects[0].height = tvert[4][1] - tvert[5][1] + 1;
		
		faceRects[1].x = tvert[1][0];
		faceRects[1].y = tvert[1][1];
		faceRects[1].width = tvert[3][0] - tvert[0][0] + 1;
		faceRects[1].height = tvert[0][1] - tvert[1][1] + 1;
	}
	
	int seccount = pievals.length;
	
	int theta = 0;
	
	int prevTheta = 0;
	
	int i, idx;
	
	int startidx = startIndex;
	
	//底面侧边,单色绘制
	int diff = Math.abs(faceRects[1].y - faceRects[0].y);
	
	// diff is the pixel gap between the faces and plus is the direction toward face 1. With faces
	// at y 100 and 120, side arcs are drawn at y 100 through 119 and the top fill at 119.
	int plus = (faceRects[1].y > faceRects[0].y) ? 1 : -1;
	
	for(i = 0; i < seccount; i++)
	{
		idx = (seccount + startidx % seccount) % seccount;
		
		Color c = chartUtil.highlight(piecolors[idx], -30);
		
		theta = (int) (pievals[idx]);
		
		g.setColor(c);
		
		for (int j = 0; j < diff; j++)
		g.drawArc(faceRects[0].x, faceRects[0].y + j * plus, faceRects[0].width, faceRects[0].height, 
		prevTheta, theta);
		
		// Arc widths are truncated, but start angles round the running sum. Slices of 120.6 start
		// at 0, 121 and 242.
		prevTheta = Math.round(prevTheta + pievals[idx]);
		
		startidx++;
	}
	
	prevTheta = 0;
	
	startidx = startIndex;
	//顶面,填充
	for(i = 0; i < seccount; i++)
	{
		idx = (seccount + startidx % seccount) % seccount;
		
		Color fc = piecolors[idx];
		
		Color c = chartUtil.highlight(fc, -30);
		
		theta = (int)pievals[idx];
		
		g.setColor((zindex != 0) ? fc : c);
		
		g.fillArc(faceRects[0].x, faceRects[0].y + plus * (diff - 1), faceRects[0].width, faceRects[0].height, 
		prevTheta, theta);
		//添加旋转角度 prevTheta
		prevTheta = Math.round(prevTheta + pievals[idx]);
		
		startidx++;
	}
	//转入组件字体
	g.setFont(owner.getFont());
	
	//转入组件前景色
	g.setColor(owner.getForeground());
	
	FontMetrics fm = g.getFontMetrics();
	
	int axx0 = 0;
	
	int axy0 = 0;
	
	int axx1 = 0;
	
	int axy1 = 0;
	
	prevTheta = 0;
	
	startidx = startIndex;
	//绘制轴及说明文字
	for(i = 0; i < seccount; i++)
	{
		idx = (seccount + startidx % seccount) % seccount;
		
		theta = (int) pievals[idx];
		
		// Each slice owns axis vertices 2*idx and 2*idx+1; shifting back gives the slice index for
		// its label.
		idx = idx << 1;
		
		axx0 = pieaxis.tvert[idx][0];
		
		axy0 = pieaxis.tvert[idx][1];
		
		axx1 = pieaxis.tvert[idx + 1][0];
		
		axy1 = pieaxis.tvert[idx + 1][1];
		
		chartUtil.drawPieLable(prevTheta + theta / 2,
										axis[idx >> 1],
										axx0, axy0, axx1, axy1, labelarea,
										fm,
										g,
										axislabelwidth);
										
		prevTheta += theta;
		
		startidx++;
	}
	
	return;
}

public int getChartType()
{
	return charttype;
}

public void transform(Object obj)
{
	float theta = 0f;
	
	pretheta = (float[])obj;
	
	// A step above 0.6 advances the first drawn slice and one below -0.6 moves it back. With 4
	// slices, -1 from 0 wraps to (4 + -1) % 4 = 3.
	startIndex += (pretheta[1] > 0.6) ? 1 : ((pretheta[1] < -0.6) ? -1 : 0);
	
	int seccount = pievals.length;
	
	startIndex = (seccount + startIndex % seccount) % seccount;
	
	// theta sums the slice angles before startIndex and turns the axes about z.
	for(int i = 0; i < startIndex; i++)
	{
		theta += pievals[i];
	}
	
	pretheta[0] = (pretheta[0] > 57) ? 57 : pretheta[0];
	
	pretheta[0] = (pretheta[0] < -57) ? -57 : pretheta[0];
	
	//饼图本体
	pieMatrix.unit();
	
	pieMatrix.shift(0, 0, - origin[2]);
	
	pieMatrix.xrot(pretheta[0]);
	
	pieMatrix.scale(scale[0], scale[1], scale[2]);
	
	axisMatrix.mirror();
	
	axisMatrix.shift(origin[0], origin[1], origin[2]);
	
	pieMatrix.mul(axisMatrix);
	
	chartCompass.transform(pieMatrix, scale);
	
	pies.transform(pieMatrix);
	
	//轴
	axisMatrix.unit();
	
	axisMatrix.zrot(theta);
	
	pieMatrix.unit();
	
	pieMatrix.mul(axisMatrix);
	
	pieMatrix.xrot(pretheta[0]);
	
	axisMatrix.mirror();
	
	// axisMatrix is reused here: the axes are mirrored, turned by theta and tilted, with no scale
	// or z offset, before the move to origin.
	axisMatrix.mul(pieMatrix);
	
	axisMatrix.shift(origin[0], origin[1], origin[2]);
	
	pieaxis.transform(axisMatrix);
	
	return;
}

}
