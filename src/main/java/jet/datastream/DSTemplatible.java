/*
 * Type codes are bit masks: each category has its own bit, and a subtype is that bit ORed with a
 * small number, so (type & CATEGORY) == CATEGORY tells the category. UDO and REFERENCE sit above
 * all category bits.
 */
package jet.datastream;

import java.util.Hashtable;

import jet.util.PropertySetable;

/**
 * A interface for Template class.
 * A template is the basic build-blocks of a report or aggregates.
 * From the datastream view, it is the key of all objects ,and the key of the
 * Decoder,through which all the objects will be separated
 *
 */
public interface DSTemplatible extends PropertySetable {
	//root
	public static final int END = 0x01;
	public static final int ERROR=0x02;

	public static final int REPORT_OBJECT = 0x01;
	// shape
	public static final int SHAPE = 0x10;

	/**
	 * ARCSHAPE is 0x10|0x02 = 0x12, so (0x12 & SHAPE) == SHAPE holds while the CHART and CONTAINER
	 * tests fail.
	 */
	public static final int ARCSHAPE = SHAPE | 0x02;

    public static final int OVALSHAPE = SHAPE | 0x03;

    public static final int ROUNDBOXSHAPE = SHAPE | 0x04;

	public static final int LINE = SHAPE | 0x06;

	public static final int BOX = SHAPE | 0x07;

	//container
	public static final int CONTAINER = 0x20;

    /**
     * Container subtypes are created only for these three exact codes; DSPage throws for any other
     * code with the CONTAINER bit.
     */
    public static final int SUB_REPORT = CONTAINER | 0x01;

    public static final int CROSS_TAB = CONTAINER | 0x02;

    public static final int TEXTOBJECT = CONTAINER | 0x04;

	//chart
	public static final int CHART = 0x40;

	public static final int BARCHART = CHART | 0x01;

	public static final int PIECHART = CHART | 0x02;

	public static final int LINECHART = CHART | 0x03;

	public static final int AREACHART = CHART | 0x04;

	public static final int CHARTLABEL = CHART | 0x05;

	public static final int CHARTLEGEND = CHART | 0x06;

	/**
	 * Of the chart codes only CHARTPLATFORM and CHARTCOORDINATEPAPER get their own result class;
	 * the others become DSChart.
	 */
	public static final int CHARTPLATFORM = CHART | 0x07;

	public static final int CHARTCOORDINATEPAPER = CHART | 0x08;

	//picture
	public static final int PICTURE = 0x80;

	/**
	 * MEDIAFIELD, 0x81, keeps the PICTURE bit, and both codes are matched exactly to make a
	 * DSPicture.
	 */
	public static final int MEDIAFIELD = PICTURE | 0x01;

	//field
	public static final int FIELD = 0x100;

	public static final int TEXTFIELD = FIELD | 0x01;

	public static final int DBFIELD = FIELD | 0x02;

	public static final int GROUPFIELD = FIELD | 0x03;

	public static final int SYSTEMFIELD = FIELD | 0x04;

	public static final int PARAMETERFIELD = FIELD | 0x05;

	public static final int OTHERFIELD = FIELD | 0x06;

	public static final int JETRPTCTFIELD = FIELD | 0x07; // internal cross tab field

	//section
	public static final int SECTION = 0x200;

	public static final int REPORT_HEADER_PANEL = SECTION | 0x001;

	public static final int PAGE_HEADER_PANEL = SECTION | 0x002;

	/**
	 * Group header and footer sections, 0x203 and 0x206, are the ones whose group value DSSection
	 * stores.
	 */
	public static final int GROUP_HEADER_PANEL = SECTION | 0x003;

	public static final int REPORT_FOOTER_PANEL = SECTION | 0x004;

	public static final int PAGE_FOOTER_PANEL = SECTION | 0x005;

    public static final int GROUP_FOOTER_PANEL = SECTION | 0x006;

	public static final int DETAIL_PANEL = SECTION | 0x007;

	public static final int SMART_HEADER = SECTION | 0x008;

	public static final int SMART_FOOTER = SECTION | 0x009;

	//UDO
	public static final int UDO = 0x1000;

	/**
	 * A page object whose type has the UDO bit is read by DSPage.readUDO. A REFERENCE type becomes
	 * a DSReference, which points at an object elsewhere.
	 */
	public static final int REFERENCE = 0x2000;

	public int getObjectType();
    
    public Hashtable getProperties();
}
