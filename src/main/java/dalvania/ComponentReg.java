/*
 * Rebuilds AWT components from a binary GUI stream. readRegister reads a register name and
 * instantiates the matching dalvania class, and that class's readComp creates the component with
 * instComp and then reads its common fields with setExtraInfo. Strings are length-prefixed byte
 * runs, while texts and bounds are stored as keys that Reader's property lookups resolve.
 * Subclasses override instComp to choose a constructor and setExtraInfo to read more fields after
 * these, so the field order in the stream follows the override chain.
 */
package dalvania;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * binary GUI ファイルから，登録されている Register に従って Component を再生する．
 * ClassNotFoundException や InstantiationException などが発生した場合は Error を投げる．
 */
public class ComponentReg implements Register {

	/**
	 * When true, readRegister adds each distinct register name to recordedRegisters in the order
	 * it is first seen. getRegs returns that list, or null if nothing has been recorded.
	 */
	public static boolean bRecordReg=false;
	/** GUI Streaming の読み込み中の，登録されている regName 文字列配列*/
	private static Vector recordedRegisters=null;

	/**
	 * Creates the component with the no-argument constructor of the class named in the stream. On
	 * failure reportError throws GUIError, so null is not returned from here.
	 */
	protected Component instComp(DataInputStream ins)  throws IOException
	{
		String className=readString(ins);
		Component comp=null;
		try {
			comp=(Component)Class.forName(className).newInstance();
		}
		catch(Exception e)
		{
			GUIError.reportError(e,className);
		}
		return comp;
	}

	/**
	 * The register name is stored without its package and looked up in dalvania. This never
	 * returns null, since reportError always throws.
	 */
	protected static Register readRegister(DataInputStream ins) throws IOException
	{
		String regName=readString(ins);
		try
		{
			Register reg=(Register)Class.forName("dalvania."+regName).newInstance();
			if (bRecordReg) {
				if (recordedRegisters==null)
					recordedRegisters=new Vector();
				if (!recordedRegisters.contains(regName))
					recordedRegisters.addElement(regName);
			}
			return reg;
		}
		catch(Exception e) {

			GUIError.reportError(e,regName);
			return null;
		}
	}

	protected static Font readFont(DataInputStream ins) throws IOException
	{
		// Reads the font name, then the style and the size as two ints.
		return new Font(readString(ins),ins.readInt(),ins.readInt());
	}

	protected static String readPropText(DataInputStream ins) throws IOException
	{
		// A false flag means no key follows in the stream, and the text is empty.
		if (ins.readBoolean())
		{
			return Reader.getStringProp(readString(ins));
		}
		else
		{
			return "";
		}
	}

	protected static void readBounds(Component comp, Container parent,DataInputStream ins) throws IOException
	{
		setBounds(comp,parent,readRectangle(ins));
	}


	protected static Color readColor(DataInputStream ins) throws IOException
	{
		// Reads one int holding packed RGB, as the Color(int) constructor interprets it.
		return new Color(ins.readInt());
	}


	protected static Rectangle readRectangle(DataInputStream ins) throws IOException
	{
		// The stream holds only a key, and the rectangle comes from the property table.
		return Reader.getBoundsProp(readString(ins));
	}


	public Component	readComp(Container ctnr,DataInputStream ins) throws IOException
	{
		Component	comp=instComp(ins);
		// If an instComp override returns null, the common fields are skipped and stay unread in
		// the stream.
		if(comp!=null)
			setExtraInfo(comp,ctnr,ins);
		return comp;
	}

	/**
	 * Fields are read in this fixed order: name, visibility, enabled state and the bounds key.
	 * Foreground, background and font follow, each preceded by a presence flag.
	 */
	protected void setExtraInfo(Component comp,Container CTNR,DataInputStream ins) throws IOException
	{
		comp.setName(readString(ins));
		comp.setVisible(ins.readBoolean());
		comp.setEnabled(ins.readBoolean());
		readBounds(comp, CTNR,ins);

		if(ins.readBoolean())
			comp.setForeground(readColor(ins));
		if(ins.readBoolean())
			comp.setBackground(readColor(ins));
		if(ins.readBoolean())
			comp.setFont(readFont(ins));

	}

	/**
	 * Under a parent that uses DialogLayout, the rectangle is handed to the layout, and the parent
	 * is laid out again only if it is showing. A container with its own DialogLayout takes the
	 * rectangle's size as its layout size and is sized to its preferred size. Everything else gets
	 * the rectangle directly, and a null parent falls through to the last two cases.
	 */
	static void setBounds(Component comp, Container parent, Rectangle bd){
		LayoutManager lm=(parent==null? null:parent.getLayout());

		if(lm instanceof guitools.DialogLayout){
			((guitools.DialogLayout)lm).setShape(comp,bd);
			if(parent.isShowing()) parent.doLayout();				
		}else if(comp instanceof Container){
			lm=((Container)comp).getLayout();
			if(lm instanceof guitools.DialogLayout){
				((guitools.DialogLayout)lm).setLayoutSize(bd.width,bd.height);
				comp.setSize(((guitools.DialogLayout)lm).preferredLayoutSize((Container)comp));
			}else
				comp.setBounds(bd);
		}else
			comp.setBounds(bd);		
	}

	protected static String readString(DataInputStream ins)  throws IOException
	{
		// Reads a four-byte length, then that many bytes decoded with the platform default
		// charset. readFully throws EOFException if the stream ends early.
		int len=ins.readInt();
		byte[] bytes=new  byte[len];
		ins.readFully(bytes,0,len);
		return new String(bytes);
	}

	public static	java.util.Vector getRegs() {return recordedRegisters;}

}
