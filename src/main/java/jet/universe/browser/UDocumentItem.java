/*
 * Tree node for a document-tree entry, labelled with the entry's name and showing a folder icon, a
 * report icon or a default icon for any other node type.
 */
package jet.universe.browser;

import guitools.tree.SimpleTreeNode;

import java.awt.Image;

import jet.JResource;
import jet.universe.JetUDocFolder;
import jet.universe.JetUDocNode;
import jet.universe.JetUReportDoc;

public class UDocumentItem extends SimpleTreeNode {

	/**
	 * Images
	 */
	public static Image imgFolder = JResource.getImage("DocFolder"),
			imgReport = JResource.getImage("DocReport"),
			imgDefault = JResource.getImage("DocDefault");

	public static Image getNodeImage(JetUDocNode obj) {
		Image img = null;
		if (obj instanceof JetUDocFolder)
			img = imgFolder;
		else if (obj instanceof JetUReportDoc)
			img = imgReport;
		else
			img = imgDefault;
		return img;
	}

	public UDocumentItem(JetUDocNode obj) {
		super(getNodeImage(obj), obj.getName(), obj);
	}

	/**
	 * Reads the name from the data object on each call instead of using the label passed to the
	 * constructor.
	 */
	public String getText() {
		return ((JetUDocNode) getData()).getName();
	}

}
