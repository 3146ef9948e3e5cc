/*
 * Builds a Dialog owned by the Frame passed as the parent container. It reads the title and
 * modality, then the layout and resizability, then the children through ContainerReg.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Dialog の場合，名前・境界・色などの extra data は読み込まず，setBounds もしない．
 * レイアウトとリサイズ可否のみを読み込む．
 */
class DialogReg extends ContainerReg
{
	Frame thisFrame=null;

	protected Component instComp(DataInputStream ins) throws IOException
	{
		Dialog dia=new Dialog(thisFrame,ComponentReg.readPropText(ins),ins.readBoolean());
		dia.setLayout(new FlowLayout());
		dia.setName("dialog");
		return dia;
	}

	public Component	readComp(Container ctnr,DataInputStream ins) throws IOException
	{
		// The owner is stored first because instComp needs it, and ctnr must be a Frame.
		thisFrame=(Frame)ctnr;
		Container comp=(Container)super.readComp(ctnr,ins);
		return comp;
	}

	protected void setExtraInfo(Component comp,Container cont,DataInputStream ins) throws IOException
	{
		// Here the layout is guarded by a boolean rather than ContainerReg's count. When the flag
		// is false, the FlowLayout set in instComp stays.
		if(ins.readBoolean())
			((Container)comp).setLayout(createLayout((Container)comp,ins));
		((Dialog)comp).setResizable(ins.readBoolean());
	}
}
