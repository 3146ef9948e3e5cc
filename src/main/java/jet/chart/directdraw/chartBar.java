/*
 * Keeps 3D bars, each eight vertices in one chartBlock, with group i starting at grpidx[i].
 * getIterationOrder chooses a back-to-front order from which compass faces are visible. paint
 * draws cubes in that order. search walks the reverse, front to back, so the first hit is the
 * frontmost bar, returned as (i<<16)|j, or -1.
 */
package jet.chart.directdraw;

import java.awt.Color;
import java.awt.Graphics;

public class chartBar implements chartObject{

	protected chartBlock bars=new chartBlock();
	protected int[] grpidx;		//index transformed vertex (tvert) for ith group
	protected float[][] barvals;

	protected Color[][] barcolors;
	
	protected int charttype;

	public int search(int mx,int my){

		int v=chartCompass.shownFace();

		int[] tmpi=getIterationOrder(v);

		// Group direction is reversed: a forward range 0..length becomes length-1 down to 0, and a
		// backward one becomes 0..length.
		if(tmpi[1]>0){
			tmpi[3]=tmpi[5]-1;
			tmpi[5]=1;
			tmpi[1]=-1;
		}else{
			tmpi[5]=tmpi[3]+1;
			tmpi[3]=0;
			tmpi[1]=1;
		}

		int dir=tmpi[0];
		for(int i=tmpi[3];tmpi[1]*i<tmpi[5];i+=tmpi[1]){
			if(dir>0){
				tmpi[2]=barvals[i].length-1;
				tmpi[4]=1;
				tmpi[0]=-1;
			}else{
				tmpi[4]=barvals[i].length;
				tmpi[2]=0;
				tmpi[0]=1;
			}
			for(int j=tmpi[2];tmpi[0]*j<tmpi[4];j+=tmpi[0]){
				// Bar j of group i starts at vertex grpidx[i]+j*8.
				if(chartUtil.inBar(bars.tvert,grpidx[i]+j*8,v,mx,my)) return (i<<16)|j;
			}
		}

		return -1;

	}

	public void paint(Graphics g){
		
		int v=chartCompass.shownFace();

		int[] tmpi=getIterationOrder(v);


		for(int i=tmpi[3];tmpi[1]*i<tmpi[5];i+=tmpi[1]){
			// The open end of the value range depends on this group's own length, so it is filled
			// in for each group.
			if(tmpi[0]>0){
				tmpi[4]=barvals[i].length;
			}else{
				tmpi[2]=barvals[i].length-1;
			}
			for(int j=tmpi[2];tmpi[0]*j<tmpi[4];j+=tmpi[0]){
				chartUtil.drawCube(bars.tvert,grpidx[i]+j*8,v,g,barcolors[i][j]);
			}
		}
		
	}

	//Back-to-front iteration order: [0],[2],[4] step/start/end over values, [1],[3],[5] over groups
	private int[] getIterationOrder(int v){

		// The loop test is step*i < end, so step -1 with end 1 runs i down to 0; for example 2, 1,
		// 0, stopping at -1.
		int[] order=new int[6];


		// For types vbars and hbars, face 0 orders groups and face 3 orders values. Other types
		// use face 0 for values and face 5 for groups.
		if((charttype==chartConst.vbars)||(charttype==chartConst.hbars)){
			if((v&chartCompass.visible)==chartCompass.visible){
				order[1]=1;
				order[3]=0;
				order[5]=barvals.length;
			}else{
				order[1]=-1;
				order[3]=barvals.length-1;
				order[5]=1;
			}

			if(((v>>3)&chartCompass.visible)==chartCompass.visible){
				order[0]=-1;
				order[4]=1;
			}else{
				order[0]=1;
				order[2]=0;
			}
		}else{
			if((v&chartCompass.visible)==chartCompass.visible){
				order[0]=1;
				order[2]=0;
			}else{
				order[0]=-1;
				order[4]=1;
			}

			if(((v>>5)&chartCompass.visible)==chartCompass.visible){
				order[1]=-1;
				order[3]=barvals.length-1;
				order[5]=1;

			}else{
				order[1]=1;
				order[3]=0;
				order[5]=barvals.length;
			}
		}

		return order;
	}

	public int getChartType(){
		return charttype;
	}

	public void transform(Object m2){
		bars.transform((chartMatrix)m2);
	}

	
}
