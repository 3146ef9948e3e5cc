/*
 * Opens help pages through a shared HelpFrame: initHelp reads Hyperlink.txt from Env.homePath into
 * helpLink, points it at Env.helpPath and creates the frame, and setHome or helpLink then turn a
 * numeric help id, such as the IDH_ constants, into a hyperlink for that frame. startURL instead
 * hands a file under Env.helpPath to the operating system's start command. I/O failures in the
 * frame methods and initHelp are logged only when JDebug.DEBUG is set.
 */
package jet.util;

import guitools.toolkit.JDebug;

import html.HelpFrame;
import html.Hyperlink;

import java.io.FileNotFoundException;
import java.io.IOException;

import jet.Env;

/**
 * Access to the help system.
 */

public class JHelp {
	public static final int IDH_CHOOSERPT_NEW                    	= 44;
	public static final int IDH_CHOOSERPT_EXIST                   	= 45;		
	public static final int IDH_CHOOSERPT_RECENT                  	= 46;
	public static final int IDH_CHOOSERPT_INDEX                   	= 47;		
	public static final int IDH_RPTWIZARD_SUMMARY                 	= 81;
	public static final int IDH_RPTWIZARD_CROSSTAB                 	= 73;
	public static final int IDH_RPTWIZARD_DATA                 		= 74;
	public static final int IDH_RPTWIZARD_DISPLAY                  	= 75;
	public static final int IDH_RPTWIZARD_DRILLDOWN                 = 76;
	public static final int IDH_RPTWIZARD_GROUPSORT                 = 77;
	public static final int IDH_RPTWIZARD_INDEX                 	= 78;
	public static final int IDH_RPTWIZARD_QUERY                 	= 79;
	public static final int IDH_RPTWIZARD_STYLE                 	= 80;
	
	public static final int IDH_RPTWIZARD_GRAPH                 	= 100;
	
	public static final int IDH_RPTWIZARD_FORMLETTER               = 105;
	public static final int IDH_RPTWIZARD_LABEL               		= 106;
	public static final int IDH_RPTWIZARD_IMAGE               		= 107;
	
	/**
	 * Both are null until initHelp succeeds; setHome and helpLink use them directly, so initHelp
	 * must run first.
	 */
	static Hyperlink helpLink;
	static HelpFrame helpFrame;
	public static final String NEWS = "news.url";
	public static final String UPGRADE = "upgrade.url";
	public static final String UPDATE = "update.url";
	public static final String TUTORIAL = "demo.url";
	
	public static final String PROTUTORIAL = "tutorial.url";
	public static final String PRONEWS = "news.url";
	public static final String HOME = "jreport_home.url";
	public static void setHome(int helpId){
		try{
			helpFrame.setHome(helpLink.getHyperlink(helpId));
		}catch(IOException ioe){
			if(JDebug.DEBUG){
				JDebug.WARNING(ioe);
			}
		}
	}
	
	public static void initHelp(){
		try{
			// If reading fails, helpFrame is left unset and the error is only logged in debug
			// mode.
			helpLink=new Hyperlink(Env.homePath+"Hyperlink.txt");
			helpLink.setDirectory(Env.helpPath);
			helpFrame=new HelpFrame();
        }catch(FileNotFoundException fnfe){
			if(JDebug.DEBUG){
				JDebug.WARNING(fnfe);
			}
        }catch(IOException ioe){
			if(JDebug.DEBUG){
				JDebug.WARNING(ioe);
			}
        }
	}
	
	/**
	 * The url is relative to Env.helpPath, and a leading backslash left after joining is dropped.
	 * The command is started without waiting for it, and an IOException from exec reaches the
	 * caller.
	 */
	public static void startURL(String url) throws IOException{
        Runtime rt = Runtime.getRuntime();
        url = Env.helpPath + url;
        if(url.charAt(0) == '\\') url = url.substring(1);
        
        // On Windows NT start runs inside cmd, and the empty quoted argument fills start's
        // window-title slot so a quoted url is not taken as the title.
        if (System.getProperty("os.name").equals("Windows NT")) {
			rt.exec(new String[] {"cmd", "/c", "start", "\"\"", url});
        } else {
            // Elsewhere a program named start is run directly, with no shell.
            rt.exec(new String[] {"start", url});
        }
	}
	
	
	/**
	 * Like helpLink(int), but contextString is passed along with the id to the hyperlink lookup.
	 */
	public static void helpLink(int helpId,String contextString){
		try{
			helpFrame.hyperlink(helpLink.getHyperlink(helpId,contextString));
		}catch(IOException ioe){
			if(JDebug.DEBUG){
				JDebug.WARNING(ioe);
			}
		}
	}
	
	public static void helpLink(int helpId){
		try{
			helpFrame.hyperlink(helpLink.getHyperlink(helpId));
		}catch(IOException ioe){
			if(JDebug.DEBUG){
				JDebug.WARNING(ioe);
			}
		}
	}
	
	
	
}
