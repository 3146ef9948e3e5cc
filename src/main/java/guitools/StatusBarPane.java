/*
 * Per-pane settings that StatusBar reads while painting.
 */
package guitools;

import java.awt.Color;

class StatusBarPane
{
	public int width=80;
	public int style=0;
	public String text= new String(" ");
	public Color textColor =  UIResource.getColor("Control Foreground");

	public StatusBarPane()
	{

	}

}
