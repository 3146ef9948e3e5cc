/*
 * Carries a report's header data: format and UDT versions and revision, build and data fetch
 * times, paper and printable areas, background color, a character encoding name defaulting to
 * 8859_1, and a flag kept as a boolean but exchanged as an int.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;

public class ReportHeaderInfo {
	private String encName = "8859_1";
	public static byte[] HEADERTAG = {(byte)'P',(byte)'J',(byte)'F'};
	private int pjfVersion,udtVersion;
	private long udtRevisionNo;
	public long timeOfBuilt;
	public long timeOfDataFetch; 
	private 	Rectangle paperArea,printableArea;
	private boolean ie = false;
	
	public Color background=null;
	
	public void setPJFVersion(int pjfVersion){ this.pjfVersion = pjfVersion;}
	public int getPJFVersion() { return this.pjfVersion; }
	
	public void setPaperArea(Rectangle area) {this.paperArea = area;}
	/**
	 * The area getters return copies, so callers cannot change the stored rectangles; calling one
	 * before its setter throws NullPointerException.
	 */
	public Rectangle getPaperArea(){return new Rectangle(this.paperArea);}
	
	public void setPrintableArea(Rectangle area) {this.printableArea = area;}
	public Rectangle getPrintableArea(){ return new Rectangle(this.printableArea);}
	
	public void setEncName(String encName) { this.encName = encName;}
	public String getEncName() { return encName;}

	/**
	 * Only the value 1 sets the flag; any other value clears it.
	 */
	public void setie(int i) { this.ie = i==1;}
	public int getie() { return this.ie==true?1:0;}
	
	public void setUDTVersion(int udtVersion) { this.udtVersion=udtVersion;}
	public int getUDTVersion() { return udtVersion;}
	
	public void setUDTRevisionNo(long udtRevisionNo) { this.udtRevisionNo=udtRevisionNo;}
	public long getUDTRevisionNo(){ return udtRevisionNo;}
}
