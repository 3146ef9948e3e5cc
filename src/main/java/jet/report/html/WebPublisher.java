/*
 * Base class that keeps the communicator and the generated file list, which stays null until a
 * subclass fills it. The static fields are shared by every instance.
 */
package jet.report.html;

import java.util.Vector;

import jet.datastream.Communicator;

public class WebPublisher
{
	public static boolean ChartApplet = false;
	public static String homebtn;
	public static String endbtn;
	public static String nextbtn;
	public static String priorbtn;
	
	Communicator communicator;
	Vector genFiles;

	public WebPublisher(Communicator communicator)
	{
		this.communicator = communicator;
	}
	
	public Vector getGenFiles()
	{
		return genFiles;
	}
}
