package guitools;

import java.awt.Color;
import java.util.Vector;

import jet.util.MiscTools;

/**
 * Color property editor: a combo over the AWT standard colors and "Transparent", written as
 * MiscTools.mapColorToString writes them ("0xrrggbb"). Any other value can be typed.
 */
public class GTColorEditor extends GTDropCombo {

	static final Color[] COLORS = {
		Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white, Color.red, Color.pink,
		Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta, null
	};

	public GTColorEditor() {
		super(colorValues(), false);
	}

	private static Vector colorValues() {
		Vector values = new Vector(COLORS.length);
		for (int i = 0; i < COLORS.length; i++)
			values.addElement(MiscTools.mapColorToString(COLORS[i]));
		return values;
	}
}
