/*
 * Converts lengths between device pixels, inches, centimeters and a fine-grained unit of UNIT
 * (65535) per inch, and supplies paper name and size tables with lookup helpers. Conversions
 * without an explicit resolution use the shared static resolution. That resolution starts at the
 * screen's and is switched by connectToPrinter and connectToScreen, so results depend on which of
 * those ran last. Paper entries are read as width then height in portrait and swapped for any
 * other orientation. The type 53 (PAPERTYPECOUNT) stands for a custom size throughout.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.JResource;

/*
 * Static conversions between pixels, inches, centimeters and units,
 * plus paper type and size tables.
 */
public class Unit {

    /**
     * Short.MAX_VALUE*2+1 is 65535, the number of units in one inch, as convertInchToUnit and
     * convertUnitToInch show.
     */
    public static final int UNIT = Short.MAX_VALUE * 2 + 1;

    public static final int INCH = 0;
	public static final int CENTMETER = 1;
	public static final int UNITCOUNT = 2;

    /**
     * Indexed by INCH and CENTMETER; the localized labels are read once, when the class loads.
     */
    private static final String[] unitNames = {JResource.getLabel("Inch"), JResource.getLabel("CM")};

    /**
     * Centimeters per inch, used by every centimeter conversion.
     */
    public static final double ICMFACTOR = 2.54;
	public static final int SCREEN = 0;
	public static final int PRINT = 1;

    public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	public static final int ORIENTCOUNT = 2;

    private static final String[] orientNames = {"Portrait", "Landscape"};

    /**
     * paperNames and paperSizes share these 53 indices, 0 to 52; the value 53 itself is returned
     * as the custom-size type.
     */
    public static final int PAPERTYPECOUNT = 53;

    private static final String[] paperNames = {"Letter", "Legal", "Executive", "4A0", "2A0",
        "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10", "B0",
        "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10", "C0",
        "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "RA0", "RA1", "RA2",
        "SRA0", "SRA1", "SRA2", "Envelope C3", "Envelope B4", "Envelope C4",
        "Envelope B5", "Envelope C5", "Envelope B6/C4", "Envelope B6",
        "Envelope C6", "Envelope DL", "Envelop C7/6", "Envelop C7"};

    /**
     * Each pair is width and height in centimeters multiplied by 10000, as the lookups divide by
     * 10000 before converting; getPaperSize returns them unscaled.
     */
    private static final int paperSizes[][] = {{216000, 280000}, {216000, 356000}, 
		{184000, 267000}, {1682000, 2378000}, {1189000, 1682000}, {841000, 1189000},
		{594000, 841000}, {420000, 594000}, {297000, 420000}, {210000, 297000},
        {148000, 210000}, {105000, 148000}, {74000, 105000}, {52000, 74000}, 
		{37000, 52000}, {26000, 37000}, {1000000, 1414000}, {707000, 1000000}, 
		{500000, 707000}, {353000, 500000}, {250000, 353000}, {176000, 250000},
		{125000, 176000}, {88000, 125000}, {62000, 88000}, {44000, 62000}, 
		{31000, 44000}, {917000, 1297000}, {648000, 917000}, {458000, 648000}, 
		{324000, 458000}, {229000, 324000}, {162000, 229000}, {114000, 162000}, 
		{81000, 114000}, {57000, 81000}, {860000, 1220000}, {610000, 860000}, 
		{430000, 610000}, {900000, 1280000}, {640000, 900000}, {450000, 640000},
		{324000, 458000}, {250000, 353000}, {229000, 324000}, {176000, 250000},
        {162000, 229000}, {125000, 324000}, {125000, 176000}, {114000, 162000}, 
		{110000, 220000}, {81000, 162000}, {81000, 114000}
    };

    private static final double precision = 10000.0;
    /**
     * Match tolerances for getPaperType(double, double, int, int), indexed by INCH and CENTMETER.
     */
    private static final double tolerances[] = {0.05, 0.005};

    private static int barWidth;
    private static int barHeight;
    private static Dimension screenSize;

    /**
     * Holds SCREEN or PRINT and tells which device the current resolution belongs to.
     */
    private static int connect = 0;
    /**
     * Declared before the static block, so it is initialized before barWidth and barHeight are
     * computed from it.
     */
    private static int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
    static 
    {
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division truncates here, whereas convertUnitToPixel rounds.
        barWidth = (9284 * resolution) / UNIT;
        barHeight = (9284 * resolution) / UNIT;
    }
    
    public Unit() {}
    
    /**
     * Unknown names fall back to PORTRAIT instead of signaling an error.
     */
    public static int getOrientType(String orientName) {
        for(int i = ORIENTCOUNT - 1; i >= 0; i--)
            if(orientName.equals(orientNames[i]))
                return i;
        return PORTRAIT;
    }

    public static String getPaperName(int paperType) {
		// Any type outside 0 to 52, including the custom type 53, yields the localized custom-size
		// label.
		if (paperType >= 0 && paperType < 53) return paperNames[paperType];
		else return JResource.getLabel("Customsize");
	}
	
    /**
     * Exact, case-sensitive match; when nothing matches, the custom type 53 is returned.
     */
    public static int getPaperType(String paperName) {
    	for (int j = 52; j >= 0;j--) {
          if (paperNames[j].equals(paperName)) return j; 
        }
        return 53;
    }
    
    public static int getPaperType(Dimension d, int orientType) {
    	if (d != null) return getPaperType(d.width, d.height, orientType);
    	return 53;
    }

    public static Dimension screenSize() { return new Dimension(screenSize); }

    /**
     * Converts pixels at the current resolution to centimeters times 10000, rounded, and requires
     * an exact match with a table entry. For example, at 96 dpi 96 pixels become 2.54 cm, that is
     * 25400. Portrait compares the width with the stored first value; any other orientation
     * compares it with the stored second value.
     */
    public static int getPaperType(int width, int height, int orientType) {
        int pixWidth = (int)Math.round(convertPixelToCentmeter(width) * 10000.0D);
        int pixHeight = (int)Math.round(convertPixelToCentmeter(height) * 10000.0D);
        int centmeterWidth, centmeterHeight;
        for (int i = 0; i < 53; i++) {
            centmeterWidth = paperSizes[i][orientType != PORTRAIT ? 1 : 0];
            centmeterHeight = paperSizes[i][orientType != PORTRAIT ? 0 : 1];
            if (pixWidth == centmeterWidth && pixHeight == centmeterHeight) return i;
	    }
        return 53;
    }

    /**
     * Approximate match. With unit CENTMETER the inputs are compared in centimeters within 0.005;
     * with INCH the table values are divided by 2.54 and compared within 0.05, whatever the
     * parameter names say. unit indexes tolerances, so it must be 0 or 1.
     */
    public static int getPaperType(double centmeterWidth, double centmeterHeight, int orientType, int unit) {
        double currWidth;
        double currHeight;
        double tolerance;
        for (int i = 0; i < 53; i++) {
            currWidth = (double)paperSizes[i][orientType != PORTRAIT ? 1 : 0] / 10000.0D;
            currHeight = (double)paperSizes[i][orientType != PORTRAIT ? 0 : 1] / 10000.0D;
            tolerance = tolerances[unit];
            if (Math.abs(centmeterWidth - (unit != INCH ? currWidth : currWidth / ICMFACTOR)) < tolerance &&
                    	Math.abs(centmeterHeight - (unit != INCH ? currHeight : currHeight / ICMFACTOR)) < tolerance) return i;
        }
        return 53;
    }

    /**
     * Returns the scaled table values, not pixels or units; null for the custom type or any other
     * invalid type.
     */
    public static Dimension getPaperSize(int paperType, int orientType) {
        if(paperType >= 0 && paperType < 53)
                return new Dimension(paperSizes[paperType][orientType != PORTRAIT ? 1 : 0], paperSizes[paperType][orientType != PORTRAIT ? 0 : 1]);
        else return null;
    }

    /**
     * Switches every resolution-less conversion to the printer. While already in PRINT mode, a
     * later call with another resolution is ignored until connectToScreen runs.
     */
    public static void connectToPrinter(int printerResolution) {
        if(connect != PRINT) {
            connect = PRINT;
            resolution = printerResolution;
        }
    }
	
    /**
     * Pixels times UNIT over resolution, rounded: 96 pixels at 96 dpi give 65535.
     */
    public static int convertPixelToUnit(int pixel) {
        return (int)Math.round((double)pixel * (double)UNIT / (double)resolution);
    }

    /**
     * The dest overloads use the given resolution instead of the shared one; the long, float and
     * double variants use the same formula, and only the int and long ones round.
     */
    public static int convertPixelToUnit(int pixel, int dest) {
        return (int)Math.round((double)pixel * (double)UNIT / (double)dest);
    }

    public static long convertPixelToUnit(long pixel) {
        return Math.round((double)pixel * (double)UNIT / (double)resolution);
    }

    public static long convertPixelToUnit(long pixel, int dest) {
        return Math.round((double)pixel * (double)UNIT / (double)dest);
    }

    public static float convertPixelToUnit(float pixel) {
        return (float)((double)pixel * (double)UNIT / (double)resolution);
    }

    public static float convertPixelToUnit(float pixel, int dest) {
        return (float)((double)pixel * (double)UNIT / (double)dest);
    }

    public static double convertPixelToUnit(double pixel) {
        return (pixel * (double)UNIT) / (double)resolution;
    }

    public static double convertPixelToUnit(double pixel, int dest) {
        return (pixel * (double)UNIT) / (double)dest;
    }
    
    /**
     * Returns a fresh array, so changes to it do not reach unitNames.
     */
    public static String[] getUnitNames() {
        String res[] = new String[UNITCOUNT];
        for (int i = UNITCOUNT - 1; i >= 0; i--) res[i] = unitNames[i];
        return res;
    }
	
    public static int getResolution() {
        return resolution;
    }

    /**
     * Unknown names fall back to INCH.
     */
    public static int getUnitType(String unitName) {
        for (int i = UNITCOUNT - 1; i >= 0; i--)
            	if (unitName.equals(unitNames[i])) return i;
        return INCH;
    }
	
    public static double convertPixelToInch(int pixel) {
        return (double)pixel / (double)resolution;
    }

    public static double convertPixelToInch(int pixel, int resolution) {
        return (double)pixel / (double)resolution;
    }

    /**
     * Re-expresses a pixel count from one resolution at the screen's: 300 pixels at 300 dpi are 1
     * inch, which is 96 pixels on a 96 dpi screen. It asks the toolkit for the screen resolution
     * rather than using the shared value.
     */
    public static int convertToScreen(int pixel, int resolution) {
        double inch = convertPixelToInch(pixel, resolution);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return convertInchToPixel(inch, toolkit.getScreenResolution());
    }

    /**
     * Table value divided by 10000 gives centimeters, which are then multiplied by UNIT over 2.54
     * and rounded.
     */
    public static Dimension getUnitPaperSize(int paperType, int orientType) {
        if (paperType >= 0 && paperType < 53)
        	return new Dimension(convertCentmeterToUnit((double)paperSizes[paperType][orientType != PORTRAIT ? 1 : 0] / 10000.0D),
        			convertCentmeterToUnit((double)paperSizes[paperType][orientType != PORTRAIT ? 0 : 1] / 10000.0D));
        else return null;
    }

    public static double convertUnitToCentmeter(int unit) {
	    return ((double)unit * ICMFACTOR) / UNIT;
    }
    
    public static String[] getOrientNames() {
        String res[] = new String[ORIENTCOUNT];
        for (int i = ORIENTCOUNT - 1; i >= 0; i--) res[i] = orientNames[i];
        return res;
    }

    /**
     * One slot longer than the table; the last slot holds the custom-size label, so index 53 lines
     * up with the custom type.
     */
    public static String[] getPaperNames() {
        String res[] = new String[PAPERTYPECOUNT + 1];
        for (int i = PAPERTYPECOUNT - 1; i >= 0; i--) res[i] = paperNames[i];
        res[PAPERTYPECOUNT] = JResource.getLabel("Customsize");
        return res;
    }

    public static int barWidth() {
        return barWidth;
    }

    public static int convertCentmeterToPixel(double centmeter) {
        return (int)Math.round((centmeter * (double)resolution) / ICMFACTOR);
    }

    public static int convertCentmeterToPixel(double centmeter, int resolution) {
        return (int)Math.round((centmeter * (double)resolution) / ICMFACTOR);
    }
	
    public static int convertInchToUnit(double inch) {
        return (int)Math.round((double)UNIT * inch);
    }

    /**
     * Rereads the screen resolution only when switching away from PRINT; repeated calls in SCREEN
     * mode keep the current value.
     */
    public static void connectToScreen() {
        if (connect != SCREEN) {
            connect = SCREEN;
            resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        }
    }

    public static String getUnitName(int unitType) {
        if(unitType >= 0 && unitType < UNITCOUNT) return unitNames[unitType];
        return null;
    }
    
    public static int convertInchToPixel(double inch) {
        return (int)Math.round((double)resolution * inch);
    }
   
    public static int convertInchToPixel(double inch, int resolution) {
        return (int)Math.round((double)resolution * inch);
    }

    /**
     * Units to pixels at the current resolution, rounded: 65535 units at 96 dpi give 96.
     */
    public static int convertUnitToPixel(int unit) {
        return (int)Math.round(unit * (double)resolution / UNIT);
    }

    public static int convertUnitToPixel(int unit, int dest) {
        return (int)Math.round(unit * (double)dest / UNIT);
    }

    /**
     * Converts the rectangle in place, rounding each field on its own, so x plus width can differ
     * by one pixel from converting the far edge directly.
     */
    public static void convertUnitToPixel(Rectangle r) {
        r.x = convertUnitToPixel(r.x);
        r.y = convertUnitToPixel(r.y);
        r.width = convertUnitToPixel(r.width);
        r.height = convertUnitToPixel(r.height);
    }
	
    public static long convertUnitToPixel(long unit) {
        return Math.round((double)unit * (double)resolution / UNIT);
    }

    public static long convertUnitToPixel(long unit, int dest) {
        return Math.round((double)unit * (double)dest / UNIT);
    }

    public static float convertUnitToPixel(float unit) {
        return (float)((double)unit * (double)resolution / UNIT);
    }

    public static float convertUnitToPixel(float unit, int dest) {
        return (float)((double)unit * (double)dest / UNIT);
    }

    public static double convertUnitToPixel(double unit) {
        return (unit * (double)resolution) / (double)UNIT;
    }

    /**
     * Pixels at the current resolution to centimeters: 96 pixels at 96 dpi give 2.54.
     */
    public static double convertPixelToCentmeter(int pixel) {
        return ((double)pixel * ICMFACTOR) / (double)resolution;
    }

    public static double convertPixelToCentmeter(int pixel, int dest) {
        return ((double)pixel * ICMFACTOR) / (double)dest;
    }

    public static double convertUnitToPixel(double unit, int resolution) {
        return (unit * (double)resolution) / (double)UNIT;
    }

    /**
     * Same table lookup as getUnitPaperSize but converted to pixels at the current resolution, so
     * the result changes after connectToPrinter.
     */
    public static Dimension getPixelPaperSize(int paperType, int orientType) {
        if(paperType >= 0 && paperType < 53)
            return new Dimension(convertCentmeterToPixel((double)paperSizes[paperType][orientType != PORTRAIT ? 1 : 0] / 10000.0D),
				    convertCentmeterToPixel((double)paperSizes[paperType][orientType != PORTRAIT ? 0 : 1] / 10000.0D));
        else return null;
    }

    public static int barHeight() {
        return barHeight;
    }

    public static int currentConnect() {
        return connect;
    }

    public static double convertUnitToInch(int unit) {
        return (double)unit / UNIT;
    }

    /**
     * Same two-step conversion through inches as convertToScreen, but with an explicit target
     * resolution r2.
     */
    public static int convertTwoRes(int p1, int r1, int r2) {
        double inch = convertPixelToInch(p1, r1);
        return convertInchToPixel(inch, r2);
    }

    public static int convertCentmeterToUnit(double val) {
        return (int)Math.round(((val * UNIT) / ICMFACTOR));
    }

    /**
     * Only 0 and 1 are valid; any other value gives null.
     */
    public static String getOrientName(int orientType) {
	    if(orientType >= 0 && orientType < 2) return orientNames[orientType];
        return null;
    }
}
