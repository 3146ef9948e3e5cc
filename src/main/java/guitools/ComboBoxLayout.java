/*
 * Places a TextEditor and a button side by side, with the button at the right, and reports fixed
 * 50x50 sizes.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public
class ComboBoxLayout
implements LayoutManager
{
	TextEditor	textField;
	Component	button;

public
void	addLayoutComponent( String tag, Component c ) {
		if ( tag.equals( "Field" ) )		textField = (TextEditor)c;
		if ( tag.equals( "Button" ) )		button = c;
}

public
Dimension minimumLayoutSize(Container parent) {
	return new Dimension( 50, 50 );
}

public
void  removeLayoutComponent(Component comp) {

}

public
Dimension preferredLayoutSize(Container parent) {
	return new Dimension( 50, 50 );
}

public
void  layoutContainer(Container parent) {
	Dimension d = parent.getSize();
	// The button is the height minus 2 wide, but at least 10: a 100x20 parent gets a button at
	// (82,1,18,18) and a field at (0,0,82,20).
	int z = ( d.height < 10 ) ? 10 : d.height - 2;
	int offSet = d.width - z;

	button.setBounds( offSet, 1, z, d.height - 2);
	textField.setBounds( 0, 0, offSet, d.height );
}
}
