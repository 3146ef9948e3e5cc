/*
 * Edits a list of colors as text, and adds a pop button that opens a ColorListEditor dialog for
 * picking the colors visually. Text edits go to value-change listeners. Key events from the inner
 * TextEditor are re-sent, with this panel as their source, to the panel's own key listeners. A
 * button press parses the text into Integer colors and shows the dialog next to the control. When
 * the dialog closes with actionok set, windowClosed rebuilds the text and passes it to setValue
 * and to the value-accepted listeners.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetVector;

public class GTColorListEditor extends Panel
							implements GuiInput,TextListener,ActionListener,KeyListener,FocusListener,WindowListener{
	/**
	 * Filled by the overridden addKeyListener. The three key relays deliver to this list instead
	 * of to the listeners that Component keeps. It stays null until the first add.
	 */
	private Vector keyListeners = null;
	private Vector valueAcceptedListeners =null;
    Vector valueChangeListeners;

    TextEditor textEditor;
    DefaultButton popButton;

	/**
	 * The list is created lazily. The same listener may be added twice, and it is then called once
	 * per entry.
	 */
	public void addValueChangeListener( ValueChangeListener listener ){
	    if( valueChangeListeners == null )
	        valueChangeListeners = new Vector(5);
        valueChangeListeners.addElement(listener);
	}
    /**
     * A listener that is already present is not added again, unlike value-change listeners.
     */
    public void addValueAcceptedListener( ValueAcceptedListener listener ){
        if( valueAcceptedListeners == null )
            valueAcceptedListeners = new Vector(1);

        if( !valueAcceptedListeners.contains(listener) )
            valueAcceptedListeners.addElement(listener);
    }
	/**
	 * A disabled control reports null, which is why actionPerformed reads the value before
	 * disabling itself.
	 */
	public String getValue(){
		return isEnabled() ? textEditor.getText() : null;
	}
	/**
	 * Null is shown as empty text. Requesting focus for the panel triggers focusGained, which
	 * moves focus into the editor and selects all of its text.
	 */
	public void setValue(String value){
		if( value == null )
			textEditor.setText("");
		else
			textEditor.setText(value);
		requestFocus();
	}
    private void notifyValueAccepted(String text) {
    	// The text is set before the listeners run, so a listener calling getValue sees the
    	// accepted string.
    	setValue(text);
        if( valueAcceptedListeners != null ) {
            for(int i=0;i<valueAcceptedListeners.size();i++){
                ValueAcceptedListener l = (ValueAcceptedListener) valueAcceptedListeners.elementAt(i);
                l.ValueAccepted( text );
            }
        }
    }
	/**
	 * With a null layout, setBounds places both children by hand. The panel also listens to its
	 * own focus so it can pass focus on to the editor.
	 */
	public GTColorListEditor() {
        setLayout( null );
        textEditor = new TextEditor();
        textEditor.addTextListener(this);
        textEditor.addKeyListener(this);
        textEditor.addFocusListener(this);

        popButton = new DefaultButton(JResource.getImage("PopButton"));
        popButton.addActionListener(this);
        popButton.setBackground( UIResource.getColor("Control Background"));
        popButton.addFocusListener(this);

        add(textEditor);
        add(popButton);
        addFocusListener(this);
	}
	public void keyPressed(KeyEvent keyEvent) {
        // Copies every field of the event except the source, so listeners see this panel as the
        // origin.
        KeyEvent ke = new KeyEvent(this,
                                   keyEvent.getID(),
                                   keyEvent.getWhen(),
                                   keyEvent.getModifiers(),
                                   keyEvent.getKeyCode(),
                                   keyEvent.getKeyChar(),
                                   keyEvent.getKeyLocation());
        if( keyListeners != null && keyListeners.size() > 0 ){
            int size = keyListeners.size();
            for( int i=0;i<size;i++ ){
        		KeyListener keyListener = (KeyListener)keyListeners.elementAt(i);
        		keyListener.keyPressed(ke);
        	}
        }
	}
	public void keyTyped(KeyEvent keyEvent) {
		KeyEvent 	ke = null;
		// The KeyEvent constructor can reject some KEY_TYPED field combinations with
		// IllegalArgumentException. The exception is caught here and the relay still runs.
		try{
        	ke = new KeyEvent(this,
                                   keyEvent.getID(),
                                   keyEvent.getWhen(),
                                   keyEvent.getModifiers(),
                                   keyEvent.getKeyCode(),
                                   keyEvent.getKeyChar(),
                                   keyEvent.getKeyLocation());
		}
		catch(IllegalArgumentException e){
		}
        if( keyListeners != null && keyListeners.size() > 0 ){
            int size = keyListeners.size();
            for( int i=0;i<size;i++ ){
        		KeyListener keyListener = (KeyListener)keyListeners.elementAt(i);
        		keyListener.keyTyped(ke);
        	}
        }
	}
    public void windowDeactivated(WindowEvent e) {
    }
    public void windowClosing(WindowEvent e) {
    }
    public void removeKeyListener( KeyListener keyListener ){
        if( keyListeners != null ){
            keyListeners.removeElement(keyListener);
        }
	}
	public int getPreferedHeight() {
		return -1;
	}
	public void focusLost(FocusEvent fe) {

	}
	public void actionPerformed(ActionEvent actionEvent) {

        String colorlistStr = getValue();

        // The control stays disabled while the dialog is built and shown, and is enabled again
        // once setVisible returns.
        setEnabled( false );
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        Point screenPoint = getLocationOnScreen();
        Dimension thisSize = getSize();
        Component parent = getParent();
        // Finds the enclosing Frame to own the dialog. With no Frame above, the owner is null.
        while( parent!= null && !(parent instanceof Frame ) )
            parent = parent.getParent();

    	ColorListEditor colorlisteditor = new ColorListEditor((Frame)parent);
    	colorlisteditor.addWindowListener(this);

        Vector colorlist = null;
        // Null or empty text leaves colorlist null, and that null is handed to the dialog.
        if( colorlistStr != null && !colorlistStr.equals("")){
			StringTokenizer strTokenizer = new StringTokenizer( colorlistStr, JetVector.DELIM);
			colorlist = new Vector();

		    while (strTokenizer.hasMoreTokens()) {
		    	String color = strTokenizer.nextToken();
		    	// Tokens are read as hex. "0xFF8040" loses its prefix and becomes 0xFF8040.
		    	// "12FF8040" keeps only its last six digits, "FF8040". A token that fails to
		    	// parse, such as "red", becomes 0.
		    	if (color.length() > 1 && color.charAt(1) == 'x')
		    		color = color.substring(2);
		    	if (color.length() > 6)
		    		color = color.substring(color.length() - 6);

				try{
		  		  colorlist.addElement(Integer.valueOf(color, 16));
				}catch( NumberFormatException ex ){
					colorlist.addElement(Integer.valueOf("000000", 16));
				}
		    }
        }
        colorlisteditor.setColorList( colorlist );
        Dimension dialogSize = colorlisteditor.getSize();


        // Right-aligns the dialog with the control, clamped one pixel inside the screen. For
        // example, a control at x 900 and width 100, with a dialog 200 wide on a 1024-wide screen,
        // gives min(max(1, 800), 823) = 800.
        int xpos = Math.min( Math.max(1,screenPoint.x
                                    + thisSize.width - dialogSize.width)
                            ,screenSize.width - dialogSize.width - 1 );
        int ypos = screenPoint.y + thisSize.height + 1;
        // The dialog goes one pixel below the control unless its bottom would pass the screen, and
        // then one pixel above. For example, a control at y 700 and height 20, with a dialog 150
        // high on a 768-high screen, gives 721 + 151 > 768, so y = 549.
        if( ypos + dialogSize.height + 1 > screenSize.height ){
            ypos = screenPoint.y - dialogSize.height - 1;
        }
        colorlisteditor.setLocation( xpos, ypos );

        colorlisteditor.setVisible(true);
        setEnabled( true );

	}
	public void keyReleased(KeyEvent keyEvent) {
        KeyEvent ke = new KeyEvent(this,
                                   keyEvent.getID(),
                                   keyEvent.getWhen(),
                                   keyEvent.getModifiers(),
                                   keyEvent.getKeyCode(),
                                   keyEvent.getKeyChar(),
                                   keyEvent.getKeyLocation());
        if( keyListeners != null && keyListeners.size()>0){
            int size = keyListeners.size();
            for( int i=0;i<size;i++ ){
        		KeyListener keyListener = (KeyListener)keyListeners.elementAt(i);
        		keyListener.keyReleased(ke);
        	}
        }
	}
	public int getPreferedWidth() {
		return -1;
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowClosed(WindowEvent windowEvent) {
		Object object = windowEvent.getSource();
		if( object instanceof ColorListEditor ){
			ColorListEditor colorlisteditor = (ColorListEditor)object;
			// Each button press creates a new dialog, so this one is detached. Its colors count
			// only if it reports actionok.
			colorlisteditor.removeWindowListener(this);
			if(colorlisteditor.actionok){
				String colorlistStr = "";
				Vector colorlist = colorlisteditor.getColorList();
				int size = colorlist.size();
				for(int i=0; i<size; i++) {
					int color = ((Integer) colorlist.elementAt(i)).intValue();
					// Only the low 24 bits are written, without zero padding: 0x0080FF becomes
					// "0x80FF", which actionPerformed parses back to the same value. Entries are
					// joined with JetVector.DELIM, with none after the last.
					colorlistStr = colorlistStr + "0x" + Integer.toHexString(color & 0xffffff).toUpperCase();
					if (i != size-1)
			    		colorlistStr = colorlistStr + JetVector.DELIM;
				}
				notifyValueAccepted(colorlistStr);
			}
		}
	}
    public void windowDeiconified(WindowEvent e) {
    }
    public void windowOpened(WindowEvent e) {
    }
    public void addKeyListener( KeyListener keyListener ){
    	if( keyListeners == null )
        	keyListeners = new Vector();
        keyListeners.addElement(keyListener);
	}
	public boolean isHandleKey(int keyCode){
		return false;
	}
	public void removeValueChangeListener(ValueChangeListener listener) {
        if( valueChangeListeners != null )
            {
            valueChangeListeners.removeElement(listener);
            // An emptied list returns to null, the same state as before any add.
            if( valueChangeListeners.size() == 0 )
                valueChangeListeners = null;
            }

	}
	public void removeValueAcceptedListener(ValueAcceptedListener listener) {
        if( valueAcceptedListeners != null && valueAcceptedListeners.contains(listener))
            valueAcceptedListeners.removeElement(listener);

	}
    public void setBounds( int x, int y, int width, int height ){
        Dimension oldDimension = getSize();
    	super.setBounds( x, y, width, height );
        // Children are relaid only when the size changes. The editor width is width - height + 4,
        // at least 20, and the button is a square of side height - 4 at that x, two pixels down.
        // For example, 120 by 24 gives a 100-wide editor and a 20 by 20 button at (100, 2).
        if( width != oldDimension.width || height != oldDimension.height ){
            textEditor.setBounds( 0,0, Math.max( width - height + 4, 20), height  );
            popButton.setBounds(Math.max( width - height + 4, 20),2,height-4,height - 4);
        }
    }
    public void textValueChanged(TextEvent te) {
        String text = textEditor.getText();
        if( valueChangeListeners != null ){
            for(int i=0;i<valueChangeListeners.size();i++){
                ValueChangeListener l = (ValueChangeListener) valueChangeListeners.elementAt(i);
                l.valueChanged(this, text);
            }
        }
    }
    public void focusGained(FocusEvent e) {
        // Focus events from the editor and the button arrive here as well. Only focus on the panel
        // itself is redirected.
        if( e.getSource() == this ){
            textEditor.requestFocus();
            textEditor.selectAll();
        }
    }
    public void windowIconified(WindowEvent e) {
    }
}
