/*
 * Collects settings for AWT PrintJob printing: either all pages or a page range, and a DPI taken
 * from a fixed list. Controls come from a named dialog resource and are then filled with defaults.
 * OK validates the range and records the choices. Until OK succeeds, or after Cancel, bIsOk is
 * false and every getter returns -1 or false instead of the stored value. Test prints a
 * calibration sheet so that line lengths at each DPI can be compared on paper.
 */
package jet.thinviewer.print;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.DialogLayout;
import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Properties;

import jet.JViewResource;

public class PrintSettingDlg extends JEditorDialog implements ActionListener,TextListener
{
	Frame frame = null;
	DialogLayout layout;
	
	CheckboxGroup group1;
	Checkbox radioAll;
	Checkbox radioPages;
	TextEditor fromField;
	TextEditor toField;
	Button btnTest;
	Choice lineNumberChoice;
	Button btnOK;
	Button btnCancel;

	/**
	 * dpiValues and dpiLabels are parallel arrays: index i pairs a value with its menu label. Both
	 * lookups below rely on that pairing and on the arrays having equal length.
	 */
	static int[] dpiValues = { 72, 75, 150, 300, 600, 1200, 1440 };
	static String[] dpiLabels = {  JViewResource.getMessage("TV_6"),
								   JViewResource.getMessage("TV_7"),
								   JViewResource.getMessage("TV_8"),
								   JViewResource.getMessage("TV_9"),
								   JViewResource.getMessage("TV_10"),
								   JViewResource.getMessage("TV_11"),
								   JViewResource.getMessage("TV_12")
								 };

	public static String strTestString = JViewResource.getMessage("TV_13");
	/**
	 * Length of each calibration line in inches. At 72 DPI the line is 252 pixels.
	 */
	public static float fWidth = 3.5f;

	//接口返回值
	protected boolean bIsOk = false;
	boolean printAll ;
	int     fromPage ;
	int     toPage;
	int     dpi;
	int     maxPage;

	/**
	 * Prints a calibration page with one test line per DPI value.
	 */
	protected void printDPICalibrationPaper()
	{
		// Uses a separate toolkit job. A null job, as when its dialog is cancelled, prints
		// nothing.
		PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(frame,JViewResource.getMessage("TV_4"),new Properties());
		if(pj != null)
		{
			Graphics g = pj.getGraphics();

			paintDPICalibrationPaper(g);

			g.dispose();
			pj.end();
		}
	}
	public void clickOK()
	{
		printAll = radioAll.getState();
		if(!printAll)
		{
			try
			{
				// Checks run in this order: both values positive, both at most maxPage, then from
				// not after to. The first check that fails shows its warning and returns with the
				// dialog still open. For example, from 3 to 2 passes the first two checks and
				// fails the third.
				fromPage = Integer.parseInt(fromField.getText());
				toPage = Integer.parseInt(toField.getText());

				if(fromPage<=0||toPage<=0)
				{
					MsgBox msg = new MsgBox(frame,
										JViewResource.getMessage("TV_WARNING"),
										JViewResource.getMessage("TV_1",String.valueOf(maxPage)),
										0);
					return;
				}
				if(fromPage>maxPage||toPage>maxPage)
				{
					MsgBox msg = new MsgBox(frame,
										JViewResource.getMessage("TV_WARNING"),
										JViewResource.getMessage("TV_1",String.valueOf(maxPage)),
										0);
					return;
				}
				if(fromPage>toPage)
				{
					MsgBox msg = new MsgBox(frame,
										JViewResource.getMessage("TV_WARNING"),
										JViewResource.getMessage("TV_2"),
										0);
					return;
				}
			}
			catch(NumberFormatException e)
			{
				//invalid number format
				MsgBox msg = new MsgBox(frame,
										JViewResource.getMessage("TV_WARNING"),
										JViewResource.getMessage("TV_3"),
										0);
				return;
			}
		}

		// When All is selected the range fields are not parsed, so fromPage and toPage keep their
		// earlier values.
		dpi = getDPIByItem(lineNumberChoice.getSelectedItem());

		bIsOk = true;
		dispose();
	}

	public PrintSettingDlg(Frame frame,int dpi,int maxPage)
	{
		this.frame = frame;
		this.dpi = dpi;
		// -1 (page count unknown) becomes 9999, which is both the range limit and the default
		// value of the To field.
		this.maxPage = ( maxPage != -1 ? maxPage : 9999);

		InitControls();

		InitData();
	}

	protected void InitData()
	{
		// 默认打印所有页
		radioAll.setState(true);
		fromField.setText("1");
		toField.setText(String.valueOf(maxPage));
		//菜单的分辨率选择数组
		for(int i=0;i<dpiValues.length;i++)
		{
			lineNumberChoice.addItem(dpiLabels[i]);
		}
		// getItemByDPI returns null for a dpi outside dpiValues. The AWT print path passes 72, the
		// first entry.
		lineNumberChoice.select(getItemByDPI(dpi));
	}

	public int getFromPage()
	{
		if(bIsOk)
			return fromPage;
		else
			return -1;
	}

	public int getToPage()
	{
		if(bIsOk)
			return toPage;
		else
			return -1;
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object src = evt.getSource();
		if(src == btnOK)
			clickOK();
		else if(src == btnCancel)
			clickCancel();
		else if(src == btnTest)
			clickTest();
	}

	public void clickCancel()
	{
		bIsOk = false;
		dispose();
	}

	protected String getItemByDPI(int dpi)
	{
		for (int i=0;i<dpiValues.length;i++)
		{
			if (dpi == dpiValues[i])
				return dpiLabels[i];
		}

		return null;
	}

	protected void paintDPICalibrationPaper(Graphics g)
	{
		// Draws a heading, then one numbered row per DPI at 50-pixel steps starting at y 150. Each
		// line is fWidth × dpi pixels long, so at 150 it is 525 pixels. The row whose line
		// measures 3.5 inches on paper matches the device resolution.
		g.setFont(new Font("Courier",Font.PLAIN,14));
		g.setColor(Color.black);

		//Init parameters
		int nMarginH = 50;
		int nMarginV = 80;
		// draw title
		g.drawString(JViewResource.getMessage("TV_5"),nMarginH,nMarginV);

		int  xPos,yPos;
		xPos = nMarginH + 30;
		yPos = nMarginV + 70;

		int nDPI;

		for (int i=0;i<dpiValues.length;i++)
		{
			nDPI = dpiValues[i];

			g.drawString((i+1)+": ",nMarginH,yPos);
			g.drawString(strTestString,xPos,yPos);

			g.drawLine(xPos,yPos,(xPos + (int)(fWidth * nDPI)),yPos);

			yPos += 50;
		}
	}

	public boolean isPrintAll()
	{
		if(bIsOk)
			return printAll;
		else
			return false;
	}

	public boolean isOKClick()
	{
		return bIsOk;
	}

	public void clickTest()
	{
		printDPICalibrationPaper();
	}

	public void textValueChanged(TextEvent te)
	{
		Object src = te.getSource();
		// Any text change in either range field selects Pages.
		if(src == fromField || src == toField)
			radioPages.setState(true);
	}

	protected int getDPIByItem(String item)
	{
		// Matches labels by equality and returns -1 when no label matches.
		for (int i=0;i<dpiValues.length;i++)
		{
			if (item.equals(dpiLabels[i]))
				return dpiValues[i];
		}

		return -1;
	}

	protected boolean InitControls()
	{
		JGUIReg reg = JViewResource.readComponent(getClass(),"PrintSettingDlg",frame);
		// Components are fetched by name from the resource, and each cast assumes that component's
		// type. This dialog becomes the listener for all three buttons and both range fields.
		setDialog((Dialog)reg.getRootComponent());
		setUIResource();

		group1 = new CheckboxGroup();
		radioAll = (Checkbox)reg.getComponent("radioAll");
		radioAll.setCheckboxGroup(group1);
		radioPages = (Checkbox)reg.getComponent("radioPages");
		radioPages.setCheckboxGroup(group1);
		fromField = (TextEditor)reg.getComponent("fldFrom");
		fromField.addTextListener(this);
		toField = (TextEditor)reg.getComponent("fldTo");
		toField.addTextListener(this);
		btnTest = (Button)reg.getComponent("btnTest");
		btnTest.addActionListener(this);
		lineNumberChoice = (Choice)reg.getComponent("choiceLineNumber");
		btnOK = (Button)reg.getComponent("btnOK");
		btnOK.addActionListener(this);
		btnCancel = (Button)reg.getComponent("btnCancel");
		btnCancel.addActionListener(this);
		addExitListener();
		center();
		return true;
	}

	public int getDPI()
	{
		if(bIsOk)
			return dpi;
		else
			return -1;
	}
}
