package jet.chart;

/**
 * The plotting area of a chart platform. graphBorderLayout gives it the space left by the other
 * parts and then has it set itself up for that size.
 */
public interface graphPaper
{
	public void init();
}
