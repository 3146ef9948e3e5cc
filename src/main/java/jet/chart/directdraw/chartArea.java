/*
 * Holds area-series geometry in one chartBlock: group i starts at grpidx[i] in tvert and has two
 * vertices per value. paint draws the groups from last to first through chartUtil.drawArea. search
 * tests the end points of each value's edge and returns the group and value packed as (i<<16)|j,
 * or -1.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Graphics;

public class chartArea implements chartObject{
	protected chartBlock areas=new chartBlock();
	protected int[] grpidx;		//index transformed vertex (tvert) for ith group
	protected float[][] areavals;

	protected Color[] areacolors;

	protected int charttype;

	public int search(int mx,int my){
		int v=chartCompass.shownFace();

		int[] tmpi=getIterationOrder(v);

		// search walks the groups forward from 0, the reverse of paint, and walks values against
		// paint's direction.
		tmpi[1]=1;
		tmpi[3]=0;
		tmpi[5]=areavals.length;

		int dir=tmpi[0];
		for(int i=tmpi[3];tmpi[1]*i<tmpi[5];i+=tmpi[1]){

			int st=grpidx[i];

			if(dir>0){
				tmpi[2]=areavals[i].length-1;
				tmpi[4]=1;
				tmpi[0]=-1;
			}else{
				tmpi[2]=0;
				tmpi[4]=areavals[i].length;
				tmpi[0]=1;
			}
			
			for(int j=tmpi[2];tmpi[0]*j<tmpi[4];j+=tmpi[0]){
				// Each value uses two consecutive vertices, sti and sti+1.
				int sti=st+j*2;

				int sx=areas.tvert[sti][0];
				int sy=areas.tvert[sti][1];
				int ex=areas.tvert[++sti][0];
				int ey=areas.tvert[sti][1];

				//Hit when within 4 pixels of either end point of the value's edge
				if(((mx>sx-4)&&(mx<sx+4)&&(my>sy-4)&&(my<sy+4))||(((mx>ex-4)&&(mx<ex+4)&&(my>ey-4)&&(my<ey+4)))){
					// Example: group 2, value 5 gives 131072+5 = 131077.
					return (i<<16)|j;
				}
			}

		}
		return -1;
	}

	public void paint(Graphics g){
		int v=chartCompass.shownFace();

		int[] tmpi=getIterationOrder(v);

		boolean border = true;

		// order[5] keeps its default 0, so this runs i from areavals.length-1 down to 0.
		for(int i=tmpi[3];i>=tmpi[5];i+=tmpi[1]){
			
			chartUtil.drawArea(areas.tvert,grpidx[i],tmpi[0],areavals[i].length,v,g,areacolors[i],border);
			// Only the first group drawn, the last index, gets a border.
			border = false;
		}
	}

	private int[] getIterationOrder(int v){
		int[] order=new int[6];
		order[1]=-1;
		order[3]=areavals.length-1;
		int[] tmpi=order;

		if((v&chartCompass.visible)==chartCompass.visible) tmpi[0]=1;
		else tmpi[0]=-1;

		return tmpi;
	}

	public int getChartType(){
		return charttype;
	}

	public void transform(Object m2){
		areas.transform((chartMatrix)m2);
	}

	
}
