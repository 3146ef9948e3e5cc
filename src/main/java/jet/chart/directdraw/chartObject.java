/*
 * Contract for chart elements that are hit-tested, painted and reprojected.
 */
package jet.chart.directdraw;

import java.awt.Graphics;

public interface chartObject
	{

	int search(int x,int y);


	void paint ( Graphics g ) ;

	int getChartType ( ) ;


	void transform ( Object obj ) ;

	}
