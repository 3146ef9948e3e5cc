/*
 * Static helpers that test whether a string contains any of a set of characters, walk up the AWT
 * parent chain to the nearest Dialog or Frame, and convert between a Color and a "0xRRGGBB" or
 * "Transparent" string.
 */
package jet.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 *
 * Place for asorted methods to reside
 * 
 */

public class MiscTools {

    public static boolean containChar ( String s , String chars ) {

        // Null for either argument gives false, as does an empty chars.
        if ( s == null || chars == null ) return false;

        for ( int i = 0 ; i < chars.length() ; i++ ) {

            if ( s.indexOf( chars.charAt(i) ) >= 0 ) return true;

        }

        return false;

    }

    public static Dialog getParentDialog ( Component c ) {

        Component p = c;
        // The walk starts at c itself, so a Dialog passed in is returned as is; the result is null
        // when c is null or no ancestor matches.
        while ( p != null ) {

            if ( p instanceof Dialog ) return (Dialog) p;
            p = p.getParent();

        }

        return null;

    }

    public static Frame getParentFrame ( Component c ) {

        Component p = c;
        while ( p != null ) {

            if ( p instanceof Frame ) return (Frame) p;
            p = p.getParent();

        }

        return null;

    }


    public static String mapColorToString ( Color c ) {

        if ( c == null ) return "Transparent";

        // prefix of hex color values
        String retval = "0x";

        // Each channel is 0 to 255, so its hex form has one or two digits; padding gives a fixed
        // width, e.g. Color(10,0,255) maps to "0x0a00ff". Alpha is not written.
        String red = Integer.toHexString( c.getRed() );
        String green = Integer.toHexString( c.getGreen() );
        String blue = Integer.toHexString( c.getBlue() );

        if ( red.length() < 2 ) red = "0" + red;
        if ( green.length() < 2 ) green = "0" + green;
        if ( blue.length() < 2 ) blue = "0" + blue;

        retval += red + green + blue;

        return retval;

    }



    public static Color mapStringToColor ( String s ) { return _mapStringToColor( s ); }
    
    public static Color _mapStringToColor ( String s ) {

        Color c;

        // Integer.decode accepts the "0x" prefix that mapColorToString writes, so the two convert
        // back and forth; null and "Transparent" map to each other, and other unparsable text
        // throws NumberFormatException.
        if ( s == null || s.equals( "Transparent") )
            c = null;
        else
            c = new Color( Integer.decode( s ).intValue() );

        return c;

    }




}
