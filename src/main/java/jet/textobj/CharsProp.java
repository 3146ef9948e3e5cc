package jet.textobj;

/**
 * A property holding text (a CharBuf).
 */
public class CharsProp extends Prop {
	public CharsProp(String name, String mappingName, int inspType, int showType) {
		super(name, mappingName, tChars, inspType, showType);
	}
}
