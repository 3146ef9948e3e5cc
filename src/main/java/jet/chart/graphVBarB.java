/*
 * Builds clustered vertical bars as one group: for each group-1 category, the group-2 series stand
 * side by side, each bar a box of eight vertices from its base to its value height. A second pass
 * fills barvals and barcolors and a map from drawn bar index to (series<<16)|category, stored
 * through datasets.setMap. Null values produce no bar, so bar indexes count only non-null values.
 */
package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartBar;

public class graphVBarB extends chartBar{
	protected graphDataSets datasets;

	public graphVBarB(graphDataSets datasets,graph3DPaper paper){
		this.datasets=datasets;
		charttype=datasets.getChartType();
		init(paper);		
	}

	protected void init(graph3DPaper paper){
		bars.clear();

		float gap=paper.zero();

		int cng1=datasets.getGroup1Num();
		int cng2=datasets.getGroup2Num();
		// With no group-2 series, one bar per category is laid out.
		if(cng2==0) cng2=1;

		grpidx=new int[1];
		barvals=new float[1][1];
		barcolors=new Color[1][1];
		int[][] nmap=new int[1][1];
		
		float xunit=paper.XUnit();
		float yunit=paper.YUnit();
		float zunit=paper.ZUnit();

		float depth=zunit/2;
		// Half-width of a bar: with xunit 60 and two series, width is 10, and category 0 gets
		// centres 50 and 70, bars 40–60 and 60–80.
		float width=xunit/(cng2+1)/2;
		float x,y=0,z=0;


		z=zunit;

		Color[] c;
		if(datasets.isOneGroup()) c=datasets.getGroup1color();
		else c=datasets.getGroup2color();
		int k=0;
		Float[][] vals=datasets.getValues();
		Float fval;
		int cnt=0;

		float originy=paper.getOriginY();
		float gapy=gap;
		// A negative originy lifts the base of bars above it by -originy*yunit over gap.
		if(originy<0){
			y=originy;
			gapy+=-y*yunit;
		}

		for(int i=0;i<1;i++){
			grpidx[i]=bars.vcnt;
			for(int j=0;j<cng1;j++){
				x=xunit*(j+1)-width*(cng2+1);
				for(k=0;k<cng2;k++){
					x+=2*width;
					fval=vals[k][j];
					if(fval==null)continue;
					float value=paper.availableValue(fval.floatValue());
					// A value at or below originy gets a box from gap to gapy, whatever its size.
					if(value<=originy)y=gap;
					else y=gapy;
					for(int t=0;t<2;t++){
						bars.addVertex(x-width,y,z-depth);
						bars.addVertex(x+width,y,z-depth);
						bars.addVertex(x+width,y,z+depth);
						bars.addVertex(x-width,y,z+depth);
						if(value<=originy){
							y=gapy;
						}else{
							// Otherwise the top is the base plus (value-originy)*yunit when
							// originy is positive, else value*yunit.
							if(originy>0)
								y+=(value-originy)*yunit;
							else
								y+=(value-0)*yunit;
						}
					}
					cnt++;
					

				}

			}
		}
		barvals[0]=new float[cnt];
		barcolors[0]=new Color[cnt];
		nmap[0]=new int[cnt];

		k=0;
		// Same loop order and null skipping as the vertex pass, so index k matches the bar's
		// vertex block; raw values are stored, not availableValue results.
		for(int i=0;i<cng1;i++){
			for(int j=0;j<cng2;j++){
				fval=vals[j][i];

				if(fval==null)continue;

				barvals[0][k]=vals[j][i].floatValue();
				if(datasets.isOneGroup()) barcolors[0][k]=c[i];
				else barcolors[0][k]=c[j];
				nmap[0][k]=(j<<16) | (i);
				k++;

			}
		}
		datasets.setMap(nmap);


	}

}
