/*
 * Shows a modal "printing" dialog that also acts as a print listener. printStart enables Cancel,
 * and printEnd closes the dialog. Cancel stops the registered thread and closes the dialog, but it
 * does nothing until setPrintThread has been called.
 */
package jet.thinviewer.print;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JViewResource;

public class PrintDialog extends Dialog implements ActionListener,JReportPrintListener
{
	Thread printThread = null;
	Button btnCancel = null;
	
	public PrintDialog(Frame frame)
	{
		super(frame,JViewResource.getMessage("TV_PRINT_TITLE"),true);
		setLayout(new BorderLayout());
		add(new Label(JViewResource.getMessage("TV_PRINT_PRINTING")),BorderLayout.CENTER);
		btnCancel = new Button(JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
		add(btnCancel,BorderLayout.SOUTH);
		// Stays disabled until printStart is called, so Cancel cannot be pressed before printing
		// begins.
		btnCancel.setEnabled(false);
		btnCancel.addActionListener(this);
		setBounds(50,50,200,80);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		if(evt.getSource() == btnCancel)
		{
			CancelPrint();
		}
	}
	
	public void CancelPrint()
	{
		if(printThread != null)
		{
			printThread.stop();
			dispose();
		}
	}
	
	public void printEnd()
	{
		dispose();
	}
	
	public void setPrintThread(Thread t)
	{
		printThread = t;
	}
	
	public void printStart()
	{
		btnCancel.setEnabled(true);
	}
}
