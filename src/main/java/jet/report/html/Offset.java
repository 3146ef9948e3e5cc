package jet.report.html;

/**
 *	Stores a paired offset, optionally relative to another offset.
 */
class Offset
{
	double dx;
	double dy;

	Offset(double x, double y)
	{
		dx = x;
		dy = y;
	}

	/**
	 * Components are added to base; e.g. base (1,2) plus (3,4) gives (4,6).
	 */
	Offset(Offset base, double x, double y)
	{
		dx = base.dx + x;
		dy = base.dy + y;
	}
}
