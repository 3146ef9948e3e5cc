/*
 * Decides how a report held in a Communicator gets printed. The print overloads fill in null
 * defaults and route either to printInSeparateProcess or to printInSameProcess.
 * printInSeparateProcess saves the report to a temporary file and launches another Java process on
 * it. printInSameProcess uses the java.awt.print viewer when ReportEnv reports compatibility and
 * pjShowDialog is false, and the AWT PrintJob viewer otherwise. The path overloads first load a
 * report file into a new communicator, and they delete that file once printing returns.
 */
package jet.thinviewer.print;

import guitools.MsgBox;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.Env;
import jet.JViewResource;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.PJFCommunicator;
import jet.util.TempFile;

/**
 * Provides printing functions for jViews.
 */
public class JReportPrinter
{
	public static void printInSameProcess(Frame p_frame,
			String path,
			Object pj,
			boolean true_is_40_false_is_11,
			Object pf, // only mean something to 1.2						 
			boolean asDialog,
			JReportPrintListener prnListener) 
			{
				printInSameProcess(p_frame, path, pj, true_is_40_false_is_11, pf, asDialog, prnListener, false) ;
			}
	
	public static void printInSameProcess(Frame p_frame,
										  String path,
										  Object pj,
										  boolean true_is_40_false_is_11,
										  Object pf, // only mean something to 1.2						 
										  boolean asDialog,
										  JReportPrintListener prnListener,
										  boolean pjShowDialog )
	{
		try
		{
			// After printInSameProcess returns, the communicator's memory is released and the file
			// at path is deleted. An IOException before that shows an error box with the exception
			// message and leaves the file in place.
			Communicator comm = new PJFCommunicator(path);
			printInSameProcess(p_frame,comm,pj,true_is_40_false_is_11,pf,asDialog,prnListener);
			comm.clearMem();	// clear the memory allocated for doc
			File f = new File(path);
			f.delete();
		}
		catch(IOException e)
		{
			MsgBox msg = new MsgBox(p_frame,
									JViewResource.getMessage("TV_ERROR"),
									JViewResource.getMessage("TV_CANNOTPRINT") + e.getMessage(),
									0);
		}
	}
   	
	public static void printInSameProcess(Frame p_frame,
			Communicator comm,
			Object pj,
			boolean true_is_40_false_is_11,
			Object pf, // only mean something to 1.2						 
			boolean asDialog,
			JReportPrintListener prnListener) 
			{
				printInSameProcess(p_frame, comm, pj, true_is_40_false_is_11, pf, asDialog, prnListener, false) ;
			}
	
	public static void printInSameProcess(Frame p_frame,
			Communicator comm,
			Object pj,
			boolean true_is_40_false_is_11,
			Object pf, // only mean something to 1.2						 
			boolean asDialog,
			JReportPrintListener prnListener,
			boolean pjShowDialog )
	{
		// pj and pf are typed Object so that one signature serves both APIs. They are cast to
		// PrinterJob and PageFormat, or to PrintJob, depending on the branch, so non-null
		// arguments must be of the matching kind or a ClassCastException results.
		if(ReportEnv.isJDK12Compatible() && !pjShowDialog)
			JReportPrintViewer_JDK12.print(p_frame,comm,(PrinterJob)pj,true_is_40_false_is_11,(PageFormat)pf,
					asDialog,prnListener);
		else
			JReportPrintViewer_JDK11.print(p_frame,comm,(PrintJob)pj,asDialog,true_is_40_false_is_11,prnListener);
	}
	
	public static void printInSeparateProcess(Frame parent,Communicator comm)
	{
		//create temp file to hold the document for printing
		TempFile tempFile = new TempFile(Env.temporaryPath,"print");
		String printFileName;
		try
		{
			// Each failing step shows a warning and returns, and no process is launched.
			File printFile = tempFile.createTempFile();
			printFileName = printFile.getPath();
		}
		catch(IOException e)
		{
			new MsgBox(parent,JViewResource.getMessage("TV_WARNING"),JViewResource.getMessage("TV_CREATEPRINTFILERR"),0);
			return;
		}
		
		//write the document to the file
		try
		{
			// The whole document is written out so that the helper process can read it without
			// this viewer.
			comm.saveTo(printFileName);
		}
		catch(IOException e)
		{
			new MsgBox(parent,JViewResource.getMessage("TV_WARNING"),JViewResource.getMessage("TV_WRITEPRINTFILERR"),0);
			return;
		}
		
		//execute an external program to print the document
		String javaFullName = "javaw";
		String printHelper = "jet.thinviewer.print.JReportPrintRunner";
		Properties properties = System.getProperties();
		// cmd only feeds the debug message. The process itself starts from cmdArray, which passes
		// the class path as a separate argument, so spaces in it need no quotes.
		String classpath = "-classpath " + "\"" + properties.getProperty("java.class.path") + "\"";
		
		String cmd = javaFullName + " " + classpath + " " + printHelper + " " + printFileName;
		String[] cmdArray = {javaFullName, "-classpath", properties.getProperty("java.class.path"), printHelper, printFileName};
		try
		{
			if(JDebug.DEBUG)
				JDebug.OUTMSG("Print","jet.thinviewer.print.JReportPrinter","Executing print command. \n" + cmd,1);
			// The launched process is not waited for, and the temporary file is not deleted here.
			Runtime.getRuntime().exec(cmdArray);
		}
		catch(IOException e)
		{
			new MsgBox(parent,JViewResource.getMessage("TV_WARNING"),JViewResource.getMessage("TV_PRINTERROR"),0);
		}
	}

	public static void print(Frame parent,
							 Communicator comm,
							 boolean dialog,
							 Object printJob,
							 boolean true_is_40_false_is_11,
							 boolean pdf)
	{
		// These overloads pass null for both the dialog object and the listener.
		print(parent,comm,null,dialog,printJob,
									   true_is_40_false_is_11,pdf,
									   null,false);	  
	}
	
	public static void print(Frame parent,
			 Communicator comm,
			 boolean dialog,
			 Object printJob,
			 boolean true_is_40_false_is_11,
			 boolean pdf,
			 boolean pjShowDialog)
	{
		print(parent,comm, null, dialog, printJob,
				true_is_40_false_is_11, pdf,
				null, pjShowDialog);	  
	}
	
	public static void print(Frame parent,
							 Communicator comm,
							 Object pdlg,
							 boolean dialog,
							 Object printJob,
							 boolean true_is_40_false_is_11,
							 boolean pdf,
							 JReportPrintListener prnListener)
	{
		print(parent, comm, pdlg, dialog, printJob, true_is_40_false_is_11, pdf, prnListener, false) ;
	}
	
	public static void print(Frame parent,
			 Communicator comm,
			 Object pdlg,
			 boolean dialog,
			 Object printJob,
			 boolean true_is_40_false_is_11,
			 boolean pdf,
			 JReportPrintListener prnListener,
			 boolean pjShowDialog )
	{
		//目前仅在jdk1.1.6下采用分进程打印模式，否则该功能被关闭
		String ver = System.getProperty("java.version");
		// For any other runtime, pdf set to true still prints in this process.
		boolean usePdf = (ver.equals("1.1.6")) ? pdf : false;
		if(usePdf)
		{
			printInSeparateProcess(parent,comm);
		}
		else
		{
			printInSameProcess(parent, comm, pdlg, dialog, printJob, true_is_40_false_is_11, prnListener, pjShowDialog);
		}
	}
}
