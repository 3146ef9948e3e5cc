/*
 * Holds the objects placed on one report page and moves them to and from a binary stream. read
 * takes a short count and then a short type code for each object. Codes without the UDO bit go
 * through createJRObjectResult and the object's own read. Codes with it go through readUDO, which
 * builds the class named by the template. Every object added by read or add gets this page as its
 * parent, and removeAll and remove clear that link again.
 */
package jet.datastream;

import guitools.toolkit.JDebug;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class DSPage implements DSContainable {
	int pageNum = -1;
	DataStream dataStream;
	Vector children = new Vector();

	/**
	 * Picks the result class from the bit flags of a type code, testing REFERENCE, SECTION,
	 * CONTAINER, FIELD and CHART in that order, so a code carrying two of these bits goes to the
	 * first match. For example DBFIELD is 0x100|0x02 = 0x102, which has the FIELD bit and gives a
	 * DSDBField, while BARCHART, 0x41, falls to the chart default and gives a DSChart. A code
	 * matching no branch gives a plain JRObjectResult.
	 */
	public static JRObjectResult createJRObjectResult(int type) {
		JRObjectResult result = null;
		if ((type & DSTemplatible.REFERENCE) == DSTemplatible.REFERENCE)
			result = new DSReference();
		else if ((type & DSTemplatible.SECTION) == DSTemplatible.SECTION)
			result = new DSSection();
		else if ((type & DSTemplatible.CONTAINER) == DSTemplatible.CONTAINER) {
			// Here and in the field switch below, any other code carrying the bit throws a
			// RuntimeException instead of falling back.
			switch (type) {
			case DSTemplatible.SUB_REPORT: result = new DSSubReport(); break;
			case DSTemplatible.CROSS_TAB: result = new DSCrossTab(); break;
			case DSTemplatible.TEXTOBJECT: result = new DSTextObj(); break;
			default: throw new RuntimeException("unKnow object:" + type);
			}
		} else if ((type & DSTemplatible.FIELD) == DSTemplatible.FIELD) {
			switch (type) {
			case DSTemplatible.TEXTFIELD:
				result = new DSField();
				break;
			case DSTemplatible.DBFIELD:
				result = new DSDBField();
				break;
			case DSTemplatible.PARAMETERFIELD:
				result = new DSOtherField();
				break;
			case DSTemplatible.SYSTEMFIELD:
				result = new DSSystemField();
				break;
			case DSTemplatible.JETRPTCTFIELD:
				result = new DSCTField();
				break;
			default:
				throw new RuntimeException("Error Object Type:" + type);
			}
		} else if ((type & DSTemplatible.CHART) == DSTemplatible.CHART) {
			switch (type) {
			case DSTemplatible.CHARTCOORDINATEPAPER: result = new DSChartCoordinatepaper(); break;
			case DSTemplatible.CHARTPLATFORM: result = new DSChartPlatform(); break;
			default: result = new DSChart(); break;
			}
		} else if (type == DSTemplatible.PICTURE || type == DSTemplatible.MEDIAFIELD)
			result = new DSPicture();
		else if ((type & DSTemplatible.SHAPE) == DSTemplatible.SHAPE)
			result = new DSShape();
		else
			result = new JRObjectResult();
		return result;
	}

	public void removeAll() {
		JRObjectResult result;
		// Walks backwards so removing element i never shifts an index still to be visited.
		for (int i = children.size() - 1; i >= 0; i--) {
			result = (JRObjectResult) children.elementAt(i);
			children.removeElementAt(i);
			result.setParent(null);
		}
	}

	public DSPage(DataStream dataStream) {
		this.dataStream = dataStream;
	}

	public void add(JRObjectResult object) {
		children.addElement(object);
		object.setParent(this);
	}

	public DSPage(DataStream dataStream, int pageNum) {
		this.dataStream = dataStream;
		this.pageNum = pageNum;
	}

	public void read(DataInput input) throws IOException {
		short num = input.readShort();
		JRObjectResult result;
		short type;
		for (int i = 0; i < num; i++) {
			type = input.readShort();
			if ((type & DSTemplatible.UDO) == 0) {
				result = createJRObjectResult(type);
				result.read(input, dataStream);
			} else {
				result = readUDO(input, dataStream);
			}
			result.setParent(this);
			children.addElement(result);
		}
	}

	public void setPageNumber(int num) {
		pageNum = num;
	}

	public int size() {
		return children.size();
	}

	/**
	 * Reads a user-defined object: a short template index, a flag byte, an int length and that
	 * many bytes. The class named by the template's UDOResultName property is instantiated and
	 * parses its properties from those bytes alone.
	 */
	public final static JRObjectResult readUDO(DataInput input, DSDataStreamable dataStream) {
		JRObjectResult result = null;
		try {
			short templateIndex = input.readShort();
			DSTemplatible template = dataStream.getTemplate(templateIndex);
			byte flag = input.readByte();
			// The data is read before the result class is made, so a class that cannot be made
			// still leaves the input at the next object.
			int length = input.readInt();
			byte[] data = new byte[length];
			input.readFully(data);
			result = (JRObjectResult) Class.forName(
					(String) template.getPropertyByName("UDOResultName").getObject()).newInstance();
			result.setTemplateIndex(templateIndex);
			result.setTemplate(template);
			result.flag = flag;
			result.readProperties(new DataInputStream(new ByteArrayInputStream(data)), dataStream);
		} catch (Exception e) {
			if (JDebug.DEBUG)
				e.printStackTrace();
			// Any failure, such as an unknown class or a missing property, leaves a plain
			// JRObjectResult, so the page still gets one entry per counted object.
			result = new JRObjectResult();
		}
		return result;
	}

	public Vector getChildren() {
		return children;
	}

	public void write(DataOutput output) throws IOException {
		int size = children.size();
		// The count is written as a short to match the readShort in read.
		output.writeShort((short) size);
		JRObjectResult result;
		for (int i = 0; i < size; i++) {
			result = (JRObjectResult) children.elementAt(i);
			result.write(output);
		}
	}

	public int getPageNum() {
		return pageNum;
	}

	public DSDataStreamable getDataStream() {
		return dataStream;
	}

	/**
	 * An object not on this page is ignored and keeps its parent.
	 */
	public void remove(JRObjectResult result) {
		int index = children.indexOf(result);
		if (index >= 0) {
			children.removeElementAt(index);
			result.setParent(null);
		}
	}

	public JRObjectResult getObject(int index) {
		return (JRObjectResult) children.elementAt(index);
	}
}
