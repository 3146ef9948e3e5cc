/*
 * Runs a standalone AWT frame that opens a catalog file and hosts its browser dialog. main parses
 * the arguments, checks the report environment, starts help, shows the frame, then opens the
 * catalog either from a path given on the command line or through a prompt owned by the frame. On
 * success, showBrowser places a UUniverseBrowserDialog for the current universe in the frame's
 * center. Closing the window asks about saving and exits the process only if that prompt agrees,
 * and the help button opens a fixed help topic.
 */
package jet.universe.browser;

import guitools.ImageButton;
import guitools.UIResource;
import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import jet.JResource;
import jet.ReportEnv;
import jet.universe.JetUUniverse;
import jet.util.JHelp;

///////////////////////////////////////////////////////////////////
// class JCatalogBrowser
//

class JCatalogBrowser extends Frame implements ActionListener,WindowListener 
{
	ImageButton helpButton = null;
	public JCatalogBrowser()
	{
		super(JResource.getDlgText("CATBrowserDialog","Title"));
		setLayout(new BorderLayout());

		Panel controlPanel = new Panel();
		controlPanel.setLayout(new BorderLayout());

		controlPanel.setBackground(UIResource.getColor("Control Background"));


		//---- Add the help button
		Image helpIconImage = JResource.getImage("QuesMarkInObjInsp");
		helpButton = new ImageButton(helpIconImage);
		// The button is sized to its image plus 2 pixels, e.g. a 16x16 icon gives an 18x18 button.
		helpButton.setSize(helpIconImage.getWidth(helpButton)+2, helpIconImage.getHeight(helpButton)+2);
		helpButton.addActionListener(this);
		controlPanel.add(helpButton,BorderLayout.EAST);

		add(controlPanel,BorderLayout.SOUTH);

		setBounds(50,50,240,300);
		
		addWindowListener(this);

	}

	public void windowActivated( WindowEvent e ) {}
	public void windowClosed( WindowEvent e ) {}
	public void windowClosing( WindowEvent e )
	{
		JetUUniverse.GetCurrentUniverse();
		
		// AWT does not close a Frame on its own, so when PromptSave returns false the window
		// simply stays open with the universe still loaded.
		if( UUniverseFile.PromptSave( this, UUniverseFile.ACTION_EXIT, new StringBuffer()))
		{
			JetUUniverse.closeCurrentUniverse();
			System.exit(0);
		}
	}

	public void windowDeactivated( WindowEvent e ) {}
	public void windowDeiconified( WindowEvent e ) {}
	public void windowIconified( WindowEvent e ) {}
	public void windowOpened( WindowEvent e ) {}
	
	public void showBrowser(JetUUniverse un)
	{
		// Static flag shared by every UUniverseToolBar, set before the dialog is built.
		UUniverseToolBar.showContainerButtons=true;
		Component tempDlg = new UUniverseBrowserDialog(un);
                tempDlg.setVisible(true);
		// The frame is already visible when this runs, so doLayout is needed to fit the new center
		// component.
		add(tempDlg,BorderLayout.CENTER);
		doLayout();

        }

        public static void main(String args[]) 
        {
        	String catalogFile = null;
        	        	
		// Debug bits build up across flags: -vError adds 4 and -vDebug adds 1, so passing both
		// gives level 5.
		int dbg=0;
		int idx=0;

		while(idx<args.length)
		{
			if(JDebug.DEBUG && args[idx].equalsIgnoreCase("-vError"))
			{
				dbg |= 4;
				idx++;
				continue;
			}
			else if(JDebug.DEBUG && args[idx].equalsIgnoreCase("-vDebug"))
			{
				dbg |= 1;
				idx++;
				continue;
			}
			else if(args[idx].equalsIgnoreCase("-help"))
			{
				printUsage();
				idx++;
			} 
			else if(args[idx].toLowerCase().endsWith(".cat".toLowerCase()))
			{
				catalogFile = args[idx];
				idx++;
				continue;
			}
			else 
			{
				// Any unrecognized argument, including -vDebug or -vError when JDebug.DEBUG is
				// false, prints usage and ends main before anything is opened.
				printUsage();
				return;
			}
		}
		JDebug.setDebugLevel(dbg);

		// A non-null message means the environment check failed, and the process exits with status
		// 1.
		String homeMsg = ReportEnv.checkEnv();
		if(homeMsg != null)
		{
			System.out.println(homeMsg);
			System.exit(1);
		}
		
		JHelp.initHelp();

		// The frame is shown before the catalog is opened so that the prompt-based Open has a
		// visible owner.
		JCatalogBrowser mainFrame = new JCatalogBrowser();
		mainFrame.setVisible(true);
		
		
		boolean bRet = false;
		int option = 1;
		
		StringBuffer errorString = new StringBuffer();
		if(catalogFile!=null)
		{
			File f = new File(catalogFile);
			// The path is split into directory and file name; for a bare name such as "a.cat",
			// getParent returns null.
			bRet = UUniverseFile.Open(f.getParent(),f.getName(),errorString);
		}
		else
			bRet = UUniverseFile.Open(mainFrame,errorString);
		
		if(!bRet)
		{
			// Open writes its failure reason into errorString, which is printed before exiting
			// with status 1.
			System.out.println(errorString.toString());
			System.exit(1);
		}

		// The browser receives whichever universe JetUUniverse reports as current once the open
		// has succeeded.
		mainFrame.showBrowser(JetUUniverse.GetCurrentUniverse());
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() == helpButton)
		{
			JHelp.helpLink(39);
		}
	}

	private static void  printUsage()
	{
		StringBuffer sb = new StringBuffer();

		System.out.println("Usage:  java -Dreporthome=reporthome "
			+ "jet.universe.browser.UUniverseBrowserDialog [-options] <catalogfile>");

		System.out.println("\nwhere options include:");
		sb.setLength(0);
		sb.append( "\t" ).append( "-help" ).append( "\t\t print out this message." );
		System.out.println( sb.toString() );
		
		// The debug options are listed only when JDebug.DEBUG is set, matching how main accepts
		// them.
		if(JDebug.DEBUG) 
		{
			sb.setLength(0);
			sb.append( "\t" ).append( "-vDebug" ).append( "\t\t enable output debug message." );
			System.out.println( sb.toString() );
			sb.setLength(0);
			sb.append( "\t" ).append( "-vError" ).append( "\t\t enable output error message." );
			System.out.println( sb.toString() );
		}
	}	
}
