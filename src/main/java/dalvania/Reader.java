/*
 * Rebuilds a dialog from a binary stream. readDialog checks a fixed header string, reads a version
 * number, stores the caller's property table in a static field, and hands the stream to the
 * ComponentReg the stream selects, which builds the root component under the given parent. The
 * result is wrapped in a JGUIReg whose table maps every non-blank component name in the tree to
 * its component. getStringProp and getBoundsProp read the static table, so they reflect whichever
 * table the latest readDialog call stored.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

class Reader {

    private static java.util.Hashtable	propTable;
	static double							dialogVersion;

	/**
	 * Returns a name-to-component table: a container contributes itself and all its named
	 * descendants, while any other component contributes only its own name.
	 */
	static Hashtable namedComponentsOf(Component comp) {

		Hashtable outHash = new Hashtable();

		if( comp instanceof Container ) {
			registerNamedComponents( (Container) comp, outHash );
		} else {
			outHash.put( comp.getName(), comp );
		}
		return outHash;
	}


    /**
     * Synchronized because the property table and dialog version are static and shared with
     * getStringProp and getBoundsProp while reading. Every failure surfaces as GUIError. Returns
     * null if no root was read.
     */
    static synchronized JGUIReg readDialog( InputStream inStream, Container parentContainer, Hashtable table) {

		Component rootComponent = null;
		JGUIReg guiReg = null;

      try{
            DataInputStream d = new DataInputStream(inStream);

			if( !ComponentReg.readString(d).equals("@Mirevo Dialog Editor@") ) {
				throw new GUIError( JResource.getDebugMsg( "guistream7" ) );
			}

			dialogVersion = d.readDouble();

			// Stored before the root is read, so property lookups made while components are built
			// resolve against this dialog's table.
			propTable = table;
			rootComponent = readComp(parentContainer, d);

			d.close();

      } catch ( Exception e ) {
			throw new GUIError( e.getMessage() );
	  }

	  if( rootComponent != null ) {
	  	// all is well

		guiReg = new JGUIReg() {

							Component		rootComponent;
							Hashtable		componentTable = new Hashtable();

							public void setRootComponent( Component rootComponent ) {
								this.rootComponent = rootComponent;
								this.componentTable = namedComponentsOf( rootComponent );
							}

							public Component getRootComponent() {
								return this.rootComponent;
							}

							public Component getComponent( String name ) {
								return (Component) this.componentTable.get( name );
							}

							public Enumeration getCompsName() {
								return this.componentTable.keys();
							}

							protected void finalize() {
								this.componentTable.clear();
							}
						};

	  	guiReg.setRootComponent( rootComponent );
		return guiReg;

	  } else {
		return null;
	  }
	}

    static String getStringProp( String propName ) {
    	return PropTable.lookupText( propName, propTable );
	}

    static Rectangle getBoundsProp( String propName ) {
    	return PropTable.getBounds( propName, propTable );
	}

	private static Component readComp(Container parentComp, DataInputStream stream) throws IOException {

		return ComponentReg.readRegister(stream).readComp( parentComp, stream );
    }

    private static void registerNamedComponents( Container comp, Hashtable applyHash ) {

		Component compChildren[] = comp.getComponents();
		for( int n = 0; n < compChildren.length; n++) {
			Component child = compChildren[ n ];
			if( child instanceof Container ) {
				registerNamedComponents( (Container) child, applyHash );
			}
			String name = child.getName();
			// Names that are empty or only whitespace are skipped, and when two components share a
			// name the later put wins.
			if( name != null && name.length() > 0 && !name.trim().equals("") ) {
				applyHash.put( name, child );
			}
		}
		// The container is put after its children, so it replaces any descendant registered under
		// the same name.
		String name = comp.getName();
		if( name != null && name.length() > 0 && !name.trim().equals("") ) {
			applyHash.put( name, comp );
		}
	}
}
