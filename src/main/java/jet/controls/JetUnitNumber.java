/*
 * Keeps a JetNumber value in units while callers read and write it in pixels. The set overloads
 * convert incoming pixels with Unit.convertPixelToUnit before storing. The numeric readers and get
 * convert the stored value back with Unit.convertUnitToPixel. setUnitValue, getUnit and
 * toUnitString skip the conversion. The static helpers and getInspValue format or parse inch or
 * centimeter text, where type 0 selects inches and any other type centimeters.
 */
package jet.controls;

import guitools.toolkit.Unit;

import java.text.DecimalFormat;
import java.text.ParsePosition;

public class JetUnitNumber extends JetNumber {


	/**
	 * Formats a pixel count as inch or centimeter text with at most maxFractionDigit decimals, so
	 * with 2 a converted 1.256 prints as 1.26. DecimalFormat uses the default locale, so grouping
	 * and decimal signs follow it.
	 */
	static public String get (int value,int type, int maxFractionDigit) {


		DecimalFormat dfLabel = new DecimalFormat();
		dfLabel.setMaximumFractionDigits(maxFractionDigit);
		Number num;
		if (type == 0)
			num = new Double(Unit.convertPixelToInch(value));
		else
			num = new Double(Unit.convertPixelToCentmeter(value));

		return dfLabel.format(num);
	}


	public void set(int value) {
		super.set(Unit.convertPixelToUnit(value));
	}
	public void set(long value) {
		super.set(Unit.convertPixelToUnit(value));
	}
	public void set(float value) {
		super.set(Unit.convertPixelToUnit(value));
	}
	public void set(double value) {
		super.set(Unit.convertPixelToUnit(value));
	}

	public JetUnitNumber () {
		super();
		setCanChangeByOthers(false);
	}
	public JetUnitNumber(JetObject object, String propertyName) {
		super(object, propertyName);
		setCanChangeByOthers(false);
	}
	public JetUnitNumber(JetObject object, String propertyName, int value) {
		super(object, propertyName, value);
		setCanChangeByOthers(false);
	}
	public void set(String value) {
		// The string must hold a plain decimal pixel integer; Integer.parseInt throws
		// NumberFormatException otherwise, before anything is stored.
		super.set(Unit.convertPixelToUnit(Integer.parseInt (value)));
	}
	public void setInt (int value)
	{
		super.setInt(value);
	}

	public int intValue() {
		return Unit.convertUnitToPixel(super.intValue());
	}
	public double doubleValue() {
		return Unit.convertUnitToPixel(super.doubleValue());
	}
	public int get() {
		return Unit.convertUnitToPixel(super.get());
	}
	public String toCentmeterString() {
		int value = super.get();
		return Double.toString(Unit.convertUnitToCentmeter(value));
	}
	/**
	 * Returns the pixel value, not the stored units; toUnitString gives those.
	 */
	public String toString() {
		return Integer.toString(get());
	}
	public float floatValue() {
		return Unit.convertUnitToPixel(super.floatValue());
	}
	public long longValue() {
		return Unit.convertUnitToPixel(super.longValue());
	}

	// sets the value already given in units
	public void setUnitValue (String value) {
		super.set(value);
	}

	// sets the value already given in units
	public void setUnitValue (int value) {
		super.set(value);
	}


	static public int convertToPixel (String value, int type) {

		DecimalFormat dfLabel = new DecimalFormat();
		double num;
		try {
  			// The ParsePosition form of parse reads only the leading number and ignores trailing
  			// text, so "2.5cm" yields 2.5. When nothing parses it returns null, and doubleValue
  			// then throws the NullPointerException caught below.
  			num = dfLabel.parse(value, new ParsePosition(0)).doubleValue();
  		} catch (NullPointerException e) {
  			throw (new NumberFormatException (value));
  		}
		if (type == 0) {
			return Unit.convertInchToPixel (num);
		} else {
			return Unit.convertCentmeterToPixel (num);
		}

	}


	public int getUnit (){
		return super.get();
	}

	public String getInspValue (int type, int maxFractionDigit){

		int value = super.get();
		DecimalFormat dfLabel = new DecimalFormat();
		dfLabel.setMaximumFractionDigits(maxFractionDigit);
		Number num;
		if (type == 0)
			num = new Double(Unit.convertUnitToInch(value));
		else
			num = new Double(Unit.convertUnitToCentmeter(value));

		return dfLabel.format(num);
	}
	public String getInspValue() {
		return toString();
	}

	public String toInchString() {

		return Double.toString(Unit.convertUnitToInch(super.get()));
	}

	public String toUnitString() {
		return super.toString();
	}
}
