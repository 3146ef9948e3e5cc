package guitools;

/**
 * A GuiInput over a bean property editor, which can also take the property's object itself.
 */
public interface GuiBeanInput extends GuiInput {

	void setObject(Object value);
}
