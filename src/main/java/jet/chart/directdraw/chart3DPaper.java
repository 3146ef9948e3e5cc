/*
 * Keeps a rotatable 3D plotting area. transform() builds one matrix from the rotation angles,
 * scale and two origins, applies it to the wall block, the first chart and chartCompass, and then
 * works out drawOrder; for type pie each chart instead transforms itself from the angles. paint()
 * draws nothing until transform() has run. It then draws walls, axis labels and lines and the
 * chart in drawOrder. A mouse drag changes the angles, clears transformed, transforms again and
 * repaints. touchWall and touchLabel hit-test against the same transformed wall vertices.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Rotatable 3D plotting area: walls, axes and one chart share the matrix built in transform().
 * Chart type pie instead rotates every chart itself and has no walls.
 */
public class chart3DPaper extends chartComponent{
	/**
	 * Per-axis x, y, z factors passed to m2.scale after both rotations.
	 */
	protected float[] scale=new float[3];
	/**
	 * [0] is passed to xrot and [1] to yrot; a 2500-pixel drag changes either by 360.
	 */
	public float[] pretheta=new float[2];
	protected boolean showwall=false;

	protected Color wallcolor;

	/**
	 * rotorigin is shifted to 0 before rotating, so the model turns about it; origin is added
	 * after mirroring.
	 */
	protected float[] rotorigin=new float[3];
	protected float[] origin=new float[3];


	protected String[] xaxis,yaxis,zaxis;

	/**
	 * Screen position of each pie label, one row per xaxis entry.
	 */
	protected int[][] xy;
	protected chartBlock walls=new chartBlock();
	/**
	 * Start index in walls.tvert of each wall; entries 0 to 2 anchor the x, y and z axis labels,
	 * and 3 to 5 are the walls that paint draws.
	 */
	protected int[] wallidx=new int[6];

	/**
	 * While false, paint draws nothing; while true, transform() returns at once, so geometry
	 * changes must clear it first.
	 */
	protected boolean transformed=false;

	protected chartMatrix m1=new chartMatrix();
	protected chartMatrix m2=new chartMatrix();

	protected chartObject[] charts;	


	//Selects mirror() (true) or benchmarkmirror() (false) in transform().
	protected boolean mirrordirection=true;

	public int axislabelwidth=24;	//Maximum axis label width

	/**
	 * Only faces 1, 3 and 4 are tested, and only when visible; pie charts and hidden walls never
	 * match.
	 */
	public boolean touchWall(int mx,int my){
		if(!(showwall)||(charts[0].getChartType()==chartConst.pie)) return false;
		int v=chartCompass.shownFace();
		// Each pair is a compass face bit shift and the wall index drawn for that face.
		int[][] tmpi={{1,3},{3,5},{4,4}};
		for(int i=0;i<3;i++){
			if(((v>>tmpi[i][0])&chartCompass.visible)==chartCompass.visible){
				if(chartUtil.inBar(walls.tvert,wallidx[tmpi[i][1]],v,mx,my)) return true;
			}
		}
		return false;

	}

	public chart3DPaper(Component owner){
		super(owner);
	}

	public void paint(Graphics g){
		try{
			super.paint(g);
			if(!transformed) return;

			Color pc=owner.getForeground();
			Font pf=owner.getFont();

			

			g.setColor(pc);
			g.setFont(pf);

			FontMetrics fm=g.getFontMetrics();

			int charttype=charts[0].getChartType();
			if(charttype==chartConst.pie){
				if(xaxis!=null){
					for(int i=0;i<xaxis.length;i++){
						g.drawString(chartUtil.fitLabel(xaxis[i],fm,axislabelwidth),xy[i][0],xy[i][1]);
					}
				}
				for(int i=0;i<charts.length;i++){
					charts[i].paint(g);

				}
				return;
			}
			
			// tvert stays null until the walls have been transformed once.
			if(walls.tvert==null) return;

			// Height minus descent, so leading is counted in the ascent.
			int ascent=fm.getHeight()-fm.getDescent();
			int v=chartCompass.shownFace();

			boolean offsetlabel=false;
			if((charttype==chartConst.hbara)||(charttype==chartConst.hbarb)||(charttype==chartConst.hbars)) offsetlabel=true;


			// The rotated-label drawer drawAxes12 is used only when JDK12 is set and g is a
			// Graphics2D; otherwise drawAxes is used.
			boolean canuseg2=false;
			if(chartConst.JDK12){
				if(g instanceof Graphics2D) canuseg2=true;
			}

			// drawOrder holds walls 3, 4 and 5 back to front, with -1 marking where the chart
			// goes, so nearer walls cover the chart.
			for(int j=0;j<4;j++){

					if(drawOrder[j]==-1){
						charts[0].paint(g);
					}
					else{

						// Each wall is painted before its labels and lines, so these stay on top.
						if(showwall)
							chartUtil.drawCube(walls.tvert,wallidx[drawOrder[j]],chartCompass.shownFace(),g,wallcolor);

						g.setColor(pc);

						switch(drawOrder[j]){
							case 3:
								if(!showwall||(((v>>5)&chartCompass.visible)==chartCompass.visible)){
									if(chartConst.JDK12&&canuseg2) chartUtil.drawAxes12(walls.tvert,wallidx[1],2,fm,yaxis,g,axislabelwidth,offsetlabel,Ylbltheta);
									else chartUtil.drawAxes(walls.tvert,wallidx[1],2,ascent,fm,yaxis,g,axislabelwidth);

								}
								// Lines from the y-axis vertices are drawn only when the face-1
								// wall is not shown.
								if(!(showwall&&(((v>>1)&chartCompass.visible)==chartCompass.visible))) drawAxisLines(walls.tvert,wallidx[1]+2,2,2,g);

								break;
							case 4:
								// Same rule for wall 4, keyed on face 4, with different vertex
								// strides.
								if(!(showwall&&(((v>>4)&chartCompass.visible)==chartCompass.visible))) drawAxisLines(walls.tvert,wallidx[1]+4,1,3,g);
								break;
							case 5:
								if(!showwall||(((v>>5)&chartCompass.visible)==chartCompass.visible)){
									if(chartConst.JDK12&&canuseg2) chartUtil.drawAxes12(walls.tvert,wallidx[0],0,fm,xaxis,g,axislabelwidth,offsetlabel,XZlbltheta);
									else chartUtil.drawAxes(walls.tvert,wallidx[0],0,ascent,fm,xaxis,g,axislabelwidth);
								}
								if(!showwall||(v&chartCompass.visible)==chartCompass.visible){
									if(chartConst.JDK12&&canuseg2)  chartUtil.drawAxes12(walls.tvert,wallidx[2],0,fm,zaxis,g,axislabelwidth,offsetlabel,XZlbltheta);
									else chartUtil.drawAxes(walls.tvert,wallidx[2],0,ascent,fm,zaxis,g,axislabelwidth);

								}
								break;
							default:
								break;
						}

					}	//end else

			}
		}catch(Exception e){
			// Any exception is printed and painting stops, leaving a partial picture.
			e.printStackTrace();
		}
	}

	private int[] drawOrder=new int[4];
	private int[] dragStart=new int[2];

	/**
	 * Label angles handed to drawAxes12.
	 */
	protected float XZlbltheta=-1;
	protected float Ylbltheta=-1;

	public void processMouseEvent(MouseEvent e){
		switch(e.getID()){
			case MouseEvent.MOUSE_PRESSED:
				dragStart[0]=e.getX();
				dragStart[1]=e.getY();
				break;
			default:
				break;
		}
	}
	public void processMouseMotionEvent(MouseEvent e){
		int endx=e.getX();
		int endy=e.getY();

		switch(e.getID()){
			case MouseEvent.MOUSE_DRAGGED:
				// Vertical motion turns about x: dragging up 25 pixels adds 25*360/2500 = 3.6 to
				// pretheta[0].
				pretheta[0]+=(dragStart[1]-endy)*360.0F/2500.0F;
		
				// For type pie the y angle is set from the latest step only, not accumulated.
				if(charts[0].getChartType()==chartConst.pie)
					pretheta[1]=(endx-dragStart[0])*360.0F/2500.0F;
				else
					pretheta[1]+=(endx-dragStart[0])*360.0F/2500.0F;

				// Cleared so transform() really recomputes.
				transformed=false;
				transform();

				owner.repaint();
		
				// The next drag step is measured from here, so each event adds only its own
				// movement.
				dragStart[0]=endx;
				dragStart[1]=endy;

				break;
			default:
				break;
		}
	}


	/**
	 * Walks chartCompass.getOrder() as two halves of three faces and maps faces 1, 3 and 4 to
	 * walls 3, 5 and 4, with the chart slot after the first half. Example: order {1,0,2,3,4,5}
	 * gives drawOrder {3,-1,5,4}.
	 */
	private void computeDrawOrder(){
		int v=chartCompass.shownFace();
		int[] cs=chartCompass.getOrder();
		int idx=0;
		for(int i=0;i<2;i++){
			for(int j=i*3;j<i*3+3;j++){
				switch(cs[j]){
					case 1:
						drawOrder[idx++]=3;
						break;
					case 3:
						drawOrder[idx++]=5;
						break;
					case 4:
						drawOrder[idx++]=4;
						break;
					default:
						break;
				}
			}
			if(i==0) drawOrder[idx++]=-1;
		}
	}

	public void transform(){
		if(transformed) return;

		int charttype=charts[0].getChartType();

		if(charttype==chartConst.pie){
			for(int i=0;i<charts.length;i++){
				charts[i].transform(pretheta);

			}
		}
		else{	
			// Rotation is about rotorigin: shift, then x rotation, then y rotation, then scale.
			m2.unit();
			m2.shift(-rotorigin[0],-rotorigin[1],-rotorigin[2]);

			m2.xrot(pretheta[0]);
			m2.yrot(pretheta[1]);
			m2.scale(scale[0],scale[1],scale[2]);


			if(mirrordirection) m1.mirror();
			else m1.benchmarkmirror();

			m1.shift(origin[0],origin[1],origin[2]);

			m2.mul(m1);
			walls.transform(m2);

			// The compass is transformed with the same matrix so that shownFace() and getOrder(),
			// which computeDrawOrder and paint read, match the new view.
			charts[0].transform(m2);
			chartCompass.transform(m2,scale);

			computeDrawOrder();

		}

		transformed=true;
	}

	/**
	 * One line per yaxis entry, from tvert[startindex] to the vertex offsetx further on; the index
	 * then moves by offsetx+offsety. With offsets 2 and 2 the lines run s→s+2, s+4→s+6 and so on.
	 */
	private void drawAxisLines(int[][] tvert,int startindex,int offsetx,int offsety,Graphics g){
		if(yaxis==null) return;

		for(int i=0;i<yaxis.length;i++){
			int startx=tvert[startindex][0];
			int starty=tvert[startindex][1];

			startindex+=offsetx;

			int endx=tvert[startindex][0];
			int endy=tvert[startindex][1];

			startindex+=offsety;

			g.drawLine(startx,starty,endx,endy);

		}
	}

	public String touchLabel(int mx,int my){
		String lab=null;

		switch(charts[0].getChartType()){
			case chartConst.pie:
				if(xaxis==null) break;
				for(int i=0;i<xaxis.length;i++){
					// A pie label box is axislabelwidth wide to the right of its xy point and 10
					// pixels tall above it.
					if((mx>xy[i][0])&&(mx<xy[i][0]+axislabelwidth)&&(my<xy[i][1])&&(my>(xy[i][1]-10))){
						lab=xaxis[i];
						break;
					}
				}
				break;
			default:
				// Axes are tried as y, then x, then z, and the first label hit wins.
				lab=chartUtil.inAxis(walls.tvert,wallidx[1],2,yaxis,mx,my);
				if(lab==null){
					lab=chartUtil.inAxis(walls.tvert,wallidx[0],0,xaxis,mx,my);
					if(lab==null){
						lab=chartUtil.inAxis(walls.tvert,wallidx[2],0,zaxis,mx,my);
					}
				}
				break;
		}

		return lab;
		
	}
	
}
