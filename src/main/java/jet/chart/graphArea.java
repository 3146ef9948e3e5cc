/*
 * Builds stacked area geometry from the data sets for a graph3DPaper. For each series it appends a
 * strip of vertex pairs, one pair per column at that column's running total, a quarter z step
 * either side of one z step deep. It then closes the strip along the baseline back to x 0. grpidx
 * keeps each series' first vertex, areavals its non-null values, and the map handed to datasets
 * ties each value to its series and column.
 */
package jet.chart;

import java.awt.Color;

import jet.chart.directdraw.chartArea;

public class graphArea extends chartArea
{
	protected graphDataSets datasets;
	
	public graphArea(graphDataSets datasets, graph3DPaper paper)
	{
		this.datasets = datasets;
		charttype = datasets.getChartType();
		init(paper);
	}
	
	protected void init(graph3DPaper paper)
	{
		areas.clear();
		
		float curY = paper.zero();
		int group1Num = datasets.getGroup1Num();
		int group2Num = datasets.getGroup2Num();
		
		float[] sum = new float[group1Num];
		float[] max = new float[group1Num];
		// With no second group, one series is read from v[0].
		group2Num = group2Num == 0 ? 1 : group2Num;
		grpidx = new int[group2Num];
		areavals = new float[group2Num][1];
		int[][] map = new int[group2Num][1];

		float unitX = paper.XUnit();
		float unitY = paper.YUnit();
		float unitZ = paper.ZUnit();
		
		float vertexZ = unitZ / 4;
		float curx = 0f, cury = 0f, curz = unitZ;
		
		Float[][] v = datasets.getValues();
		this.areacolors = new Color[group2Num];

		if (datasets.isOneGroup())
		{
			this.areacolors[0] = datasets.getGroup1color()[0];
		} else
		{
			this.areacolors = datasets.getGroup2color();
		}

		float value;
		int idx, jdx, count = 0;
		
		// max holds each column's total over all series.
		for( idx = 0; idx < group1Num; idx++)
		{
			for (jdx = 0; jdx < group2Num; jdx++)
				max[idx]+=(v[jdx][idx]==null)?0:v[jdx][idx].floatValue();
		}
		
		for (idx = 0; idx < group2Num; idx++)
		{
			grpidx[idx] = areas.vcnt;
			
			for (jdx = 0; jdx < group1Num; jdx++)
			{
				value = (v[idx][jdx]==null)? 0:v[idx][jdx].floatValue();
				sum[jdx] += value;
				curx = unitX * jdx;
				// The running total is capped by the column total, which only takes effect with
				// negative values. For values 5 then -3 the total is 2, so the first point is
				// drawn at 2 rather than 5.
				cury = curY + ((max[jdx]<sum[jdx])?max[jdx]:sum[jdx]) * unitY;
				areas.addVertex(curx, cury, curz - vertexZ);
				areas.addVertex(curx, cury, curz + vertexZ);
				count++;
			}
			
			// The closing edge is drawn at the paper's zero baseline, back along to x 0.
			cury =curY;
			areas.addVertex(curx, cury, curz - vertexZ);
			areas.addVertex(curx, cury, curz + vertexZ);
			areas.addVertex(0, cury, curz - vertexZ);
			areas.addVertex(0, cury, curz + vertexZ);
			
			// These arrays get one slot per column, since count includes null values, but only the
			// front is filled, one slot per non-null value.
			areavals[idx] = new float[count];
			map[idx] = new int[count];
			
			int k=0;
			for( int t=0;t<group1Num;t++)
			{
				if(v[idx][t]!= null){
					areavals[idx][k] = v[idx][t].floatValue();
					// The series goes in the high 16 bits and the column in the low ones, so
					// series 2, column 3 gives 131075.
					map[idx][k++]=(idx<<16)|t;
				}
			}				
			count = 0;
		}
		
		datasets.setMap(map);
	}	
}
