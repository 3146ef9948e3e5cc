/*
 * A DSOtherField that also carries x and y coordinates, written after the inherited properties. It
 * keeps its value object across setValue calls and reads its text from a Text property when one
 * exists.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSCTField extends DSOtherField
{
	public int xCoord;
	public int yCoord;

	protected void readProperties(DataInput stream,
								  DSDataStreamable ds)throws IOException
	{
		super.readProperties(stream,ds);
		// Coordinates are read only when the version is 0 or at least 9, though writeProperties
		// always writes them.
		int version=((VersionControlable)stream).getVersion();
		if(version>=9 || version==0)
		{
			xCoord=stream.readInt();
			yCoord=stream.readInt();
		}
	}

	protected void writeProperties(DataOutput stream) throws IOException
	{
		super.writeProperties(stream);
		stream.writeInt(xCoord);
		stream.writeInt(yCoord);
	}


	public void setValue(DbValue value)
	{
		// The first non-null value is kept by reference, and later calls copy into that same
		// object with set, so anyone holding it sees the change. A null first value becomes a null
		// DbDouble.
		if(this.value==null)
		{
			if(value!=null)
				this.value=value;
            else
            {
                this.value=new DbDouble();
                this.value.setNull();
            }
		}
		else
		{
			if(value!=null)
				this.value.set(value);
			else
				this.value.setNull();
		}
	}

	/**
	 *this is a value object, the new object only contains the value.
	 */
	public DSCTField duplicate(){
		DSCTField f=new DSCTField();
		f.setTemplate(template);
		f.xCoord=xCoord;
		f.yCoord=yCoord;
		f.width=width;
		f.height=height;
		f.value=value;
		return f;
	}

	public boolean isDBField(){
		// True only when there is no Text property; getText then falls back to the superclass.
		boolean dbField=true;
		Propertiable p=getPropertyByName("Text");
		if(p!=null){
			dbField=false;
		}
		return dbField;
	}

	public String getText(){
		String tmp="";

		Propertiable p=getPropertyByName("Text");
		if(p!=null){
			tmp=(String)p.getObject();
		}
		else{
			tmp=super.getText();
		}

		return tmp;
	}

}
