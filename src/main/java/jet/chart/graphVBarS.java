/*
 * Builds stacked vertical bars: each group-2 series i becomes one column at x = xunit*(i+1), its
 * non-null values stacked upward from gap as eight-vertex boxes, with the column's vertices
 * starting at grpidx[i]. Per-column arrays are sized from cnt, which is reset after each column.
 * The map entry (i<<16)|j for every bar is stored through datasets.setMap.
 */
package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartBar;

public class graphVBarS extends chartBar{
	protected graphDataSets datasets;

	public graphVBarS(graphDataSets datasets,graph3DPaper paper){
		this.datasets=datasets;
		charttype=datasets.getChartType();
		init(paper);
	}

	protected void init(graph3DPaper paper){
		bars.clear();

		float gap=paper.zero();

		int cng1=datasets.getGroup1Num();
		int cng2=datasets.getGroup2Num();
		if(cng2==0) cng2=1;

		grpidx=new int[cng2];
		barvals=new float[cng2][1];
		barcolors=new Color[cng2][1];
		int[][] nmap=new int[cng2][1];
		
		float xunit=paper.XUnit();
		float yunit=paper.YUnit();
		float zunit=paper.ZUnit();

		float width=xunit/4;
		float depth=zunit/2;
		float x,y=0,z=0;


		z=zunit;

		Float[][] vals=datasets.getValues();
		Color[] c=datasets.getGroup1color();
		Float fval;
		int cnt=0;

		float[] cury=new float[cng2];

		for(int i=0;i<cng2;i++) cury[i]=gap;

		for(int i=0;i<cng2;i++){
			grpidx[i]=bars.vcnt;
			for(int j=0;j<cng1;j++){
				fval=vals[i][j];
				if(fval==null)continue;
				float val=fval.floatValue();

				x=xunit*(i+1);
				// bottom face at the current stack height, top face raised by this value
				for(int k=0;k<2;k++){
					
					bars.addVertex(x-width,cury[i],z-depth);
					bars.addVertex(x+width,cury[i],z-depth);
					bars.addVertex(x+width,cury[i],z+depth);
					bars.addVertex(x-width,cury[i],z+depth);
					// k=0 raises the stack by val*yunit and k=1 adds nothing. Example: gap 0,
					// yunit 2, values 3 then 5 give boxes 0–6 and 6–16.
					cury[i]+=(1-k)*val*yunit;
				}
				cnt++;
				

			}
			barvals[i]=new float[cnt];
			barcolors[i]=new Color[cnt];
			nmap[i]=new int[cnt];

			int k=0;
			for(int j=0;j<cng1;j++){
				if(vals[i][j]==null)continue;

				barvals[i][k]=vals[i][j].floatValue();

				// Colours follow the category j, so a category has the same colour in every
				// column.
				barcolors[i][k]=c[j];
				nmap[i][k]=(i<<16) | (j);
				k++;

			}
			cnt=0;
		}

		datasets.setMap(nmap);


	}

}
