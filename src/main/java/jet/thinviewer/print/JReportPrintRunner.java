package jet.thinviewer.print;

import java.awt.Frame;

/**
 * The separate print process that JReportPrinter.printInSeparateProcess starts:
 * java jet.thinviewer.print.JReportPrintRunner FILE prints the saved result FILE and deletes it.
 */
public class JReportPrintRunner
{
	public static void main(String[] args)
	{
		Frame frame = new Frame();
		// With the settings dialog, then the modal progress dialog, which returns once printing
		// has ended.
		JReportPrinter.printInSameProcess(frame,args[0],null,true,null,false,null);
		frame.dispose();
		System.exit(0);
	}
}
