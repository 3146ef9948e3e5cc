/*
 * Writes one report chart into an HTML table cell, either as an applet tag carrying parameter
 * strings or as a rendered GIF image. publish opens the cell and, when noAutoBounds is set, calls
 * writeChartParams, which writes a DataSets parameter and then a Platform parameter; writePlatform
 * in turn writes Legend, Label and 3DPaper parameters for matching child objects. Every parameter
 * value is a list of fields joined by carets. When noAutoBounds is false, renderChartImage draws
 * the chart on the shared HtmlDoc.window, saves it through doc.saveChart and returns the string
 * used as the image source. The published flag stops a second publish call from writing the cell
 * again.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.controls.JetVector;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.thinviewer.JReportChartPlatform;
import jet.util.PropertySetable;

class HtmlChart extends HtmlObject {

	/**
	 * Turns an empty string into a single space, so a field still has a character between its
	 * carets; a null argument throws NullPointerException at the length call.
	 */
	String emptyToSpace( String str ) {
		if ( str.length() == 0 ) {
			str = str + ' ';
		}
		return str;
	}

	/**
	 * Replaces each of the five HTML-special characters with its entity, so a value can sit inside
	 * a double-quoted attribute; for example a"b becomes a&quot;b. Carets pass through unchanged.
	 */
	private static String escapeAttribute( String str ) {
		StringBuffer buf = new StringBuffer( str.length( ) );
		for ( int i = 0; i < str.length( ); i++ ) {
			char ch = str.charAt( i );
			switch ( ch ) {
				case '&' :
					buf.append( "&amp;" );
					break;
				case '<' :
					buf.append( "&lt;" );
					break;
				case '>' :
					buf.append( "&gt;" );
					break;
				case '"' :
					buf.append( "&quot;" );
					break;
				case '\'' :
					buf.append( "&#39;" );
					break;
				default :
					buf.append( ch );
			}
		}
		return buf.toString( );
	}

	/**
	 * The indent is raised by one so the PARAM lines nest inside the APPLET tag; the data sets are
	 * written first, then the platform and its children.
	 */
	private void writeChartParams( int indent ) {
		indent++;
		writeDataSets( indent );
		writePlatform( indent );
	}

	/**
	 * Copies the result's pixel bounds into sz, which the caller uses to size the IMG tag. The
	 * chart is built on a fresh platform, attached to the shared window, painted and captured as
	 * an in-memory image. The returned string comes from doc.saveChart and becomes the SRC
	 * attribute.
	 */
	private String renderChartImage( String filename, Dimension sz ) throws IOException {
		Rectangle bounds = ( ( JRVisiableResult )result ).getBounds( );
		sz.width = bounds.width;
		sz.height = bounds.height;
		JReportChartPlatform plf = new JReportChartPlatform( );
		plf.setBounds( 0, 0, bounds.width, bounds.height );
		plf.setProperty( result );
		HtmlDoc.window.add( plf );
		plf.createChildren( ( DSContainer )result );
		HtmlDoc.window.setVisible( true );
		plf.repaint( );
		Image img = plf.getMemImage( );
		HtmlDoc.window.remove( plf );
		// The shared window is disposed after each chart, so every later chart adds its platform
		// and shows the window again.
		HtmlDoc.window.dispose( );
		return doc.saveChart( filename, img, true );
	}

	/**
	 * Always returns the inherited bounds.width, whether this call writes anything or the chart
	 * was already published.
	 */
	int publish( int indent ) {
		try {
			if ( !published ) {
				// COLSPAN and ROWSPAN come from the inherited bounds field. The post-increment
				// keeps the TD at the current indent and puts its contents one level deeper.
				doc.append( indent++, "<TD COLSPAN=" ).append( bounds.width ).append( " ROWSPAN=" ).append( bounds.height ).appendln( ">" );
				doc.flush( );
				if ( noAutoBounds ) {
					doc.append( indent, "<APPLET code=\"jet.viewchart.appletChart.class\" " );
					doc.append( "archive=\"chart.jar\"" );
					// This local shadows the inherited bounds field and holds the pixel size of
					// the chart result, which becomes the applet's WIDTH and HEIGHT.
					Rectangle bounds = ( ( JRVisiableResult )result ).getBounds( );
					doc.append( " WIDTH=" ).append( bounds.width );
					doc.append( " HEIGHT=" ).append( bounds.height ).appendln( ">" );
					writeChartParams( indent );
					doc.appendln( indent, "</APPLET>" );
					// Steps back to the TD's own indent so the closing tag lines up with the
					// opening one.
					indent--;
					doc.appendln( indent, "</TD>" );
					doc.flush( );
					// The chart.jar named in the archive attribute is handed to doc.copyFile from
					// the library path.
					String libFile = Env.libPath + "chart.jar";
					doc.copyFile( libFile );
				}
				else {
					// For example, a doc.filename of sales with chartname 0 gives
					// chart_sales_0.gif, and the counter moves to 1 so the next chart in the same
					// document gets a different name.
					String filename = "chart_" + doc.filename + "_" + doc.chartname++ + ".gif";
					Dimension sz = new Dimension( );
					String src = renderChartImage( filename, sz );
					doc.append( indent, "<IMG WIDTH=" ).append( sz.width ).append( " HEIGHT=" ).append( sz.height ).append( " BORDER=0 HSPACE=0 VSPACE=0 " );
					// The pre-decrement closes the TD at the opening tag's indent.
					doc.append( "SRC=\"" ).append( src ).appendln( "\" ALT=\"graph/chart\">" ).appendln( --indent, "</TD>" );
				}
				published = true;
			}
			return bounds.width;
		}
		catch ( Throwable t ) {
			// Any failure is rethrown as it is, without being wrapped. published is set only after
			// all output is written, so a failed chart stays unpublished.
			throw sneakyThrow( t );
		}
	}

	/**
	 * Writes the background RGB, or -1 when no color is set, and the packed border word, each
	 * followed by a caret. It then writes one parameter for each child of type F, E or H; other
	 * child types write nothing.
	 */
	private void writePlatform( int indent ) {
		DSChartPlatform p = ( DSChartPlatform )result;
		doc.append( indent, "<PARAM name=\"Platform\" value=\"" );
		Color c = ( Color )p.getPropertyByName( "Background" ).getObject( );
		if ( c == null ) {
			doc.append( -1 ).append( "^" );
		}
		else {
			doc.append( c.getRGB( ) ).append( "^" );
		}
		// The border style goes into the high 16 bits and the border size in pixels into the low
		// bits. For example, style 2 with a 3-pixel border gives (2<<16)|3 = 131075.
		int borderstyle = ( ( ( Integer )p.getPropertyByName( "BorderStyle" ).getObject( ) ).intValue( ) << 16 )
				| Unit.convertUnitToPixel( ( ( Integer )p.getPropertyByName( "BorderSize" ).getObject( ) ).intValue( ) );
		doc.append( borderstyle ).append( "^" );
		doc.appendln( "\">" );
		Vector children = p.getChildren( );
		JRObjectResult po = null;
		// Counts only E children, so labels are named Label0, Label1 and so on in child order.
		int num = 0;
		for ( int i = 0; i < children.size( ); i++ ) {
			po = ( JRObjectResult )children.elementAt( i );
			switch ( po.getObjectType( ) ) {
				case 'F' :
					writeLegend( indent, po );
					break;
				case 'E' :
					// The number advances even when writeLabel skips an empty label, so label
					// numbers can have gaps.
					writeLabel( indent, num++, po );
					break;
				case 'H' :
					write3DPaper( indent, po );
					break;
			}
		}
	}

	/**
	 * Writes, in order: background, foreground, font face, style and size, the border word, wall
	 * color, ShowWalls as 1 or 0, the two angles as floats, the three scales, label width in
	 * pixels, the label, tick and axis integers, then MaxValue and MinValue. The last field has no
	 * trailing caret.
	 */
	private void write3DPaper( int indent, PropertySetable o ) {
		doc.append( indent, "<PARAM name=\"3DPaper\" value=\"" );
		Color c = ( Color )o.getPropertyByName( "Background" ).getObject( );
		if ( c == null ) {
			doc.append( -1 ).append( "^" );
		}
		else {
			doc.append( c.getRGB( ) ).append( "^" );
		}
		c = ( Color )o.getPropertyByName( "Foreground" ).getObject( );
		if ( c == null ) {
			doc.append( -1 ).append( "^" );
		}
		else {
			doc.append( c.getRGB( ) ).append( "^" );
		}
		doc.append( escapeAttribute( emptyToSpace( ( String )o.getPropertyByName( "FontFace" ).getObject( ) ) ) ).append( "^" );
		// Bold gives Font.BOLD (1), Italic ORs in Font.ITALIC (2), both give 3, and neither leaves
		// 0, which is Font.PLAIN.
		int fontstyle = 0;
		if ( ( ( Boolean )o.getPropertyByName( "Bold" ).getObject( ) ).booleanValue( ) ) {
			fontstyle = Font.BOLD;
		}
		if ( ( ( Boolean )o.getPropertyByName( "Italic" ).getObject( ) ).booleanValue( ) ) {
			fontstyle |= Font.ITALIC;
		}
		doc.append( fontstyle ).append( "^" );
		doc.append( Unit.convertUnitToPixel( ( ( ( Integer )o.getPropertyByName( "FontSize" ).getObject( ) ).intValue( ) ) ) ).append( "^" );
		int borderstyle = ( ( ( Integer )o.getPropertyByName( "BorderStyle" ).getObject( ) ).intValue( ) << 16 ) | Unit.convertUnitToPixel( ( ( Integer )o.getPropertyByName( "BorderSize" ).getObject( ) ).intValue( ) );
		doc.append( borderstyle ).append( "^" );
		c = ( Color )o.getPropertyByName( "WallColor" ).getObject( );
		if ( c == null ) {
			doc.append( -1 ).append( "^" );
		}
		else {
			doc.append( c.getRGB( ) ).append( "^" );
		}
		doc.append( ( ( ( Boolean )o.getPropertyByName( "ShowWalls" ).getObject( ) ).booleanValue( ) ) ? 1 : 0 ).append( "^" );
		doc.append( ( ( ( Integer )o.getPropertyByName( "AngleX" ).getObject( ) ).floatValue( ) ) ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "AngleY" ).getObject( ) ).floatValue( ) ).append( "^" );
		// Scales are stored as percentages and written as factors; for example, 150 becomes 1.5.
		doc.append( ( ( ( Integer )o.getPropertyByName( "ScaleX" ).getObject( ) ).intValue( ) ) / ( float )100 ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "ScaleY" ).getObject( ) ).intValue( ) / ( float )100 ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "ScaleZ" ).getObject( ) ).intValue( ) / ( float )100 ).append( "^" );
		doc.append( Unit.convertUnitToPixel( ( ( ( Integer )o.getPropertyByName( "LabelWidth" ).getObject( ) ).intValue( ) ) ) ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "LabelValue" ).getObject( ) ).intValue( ) ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "LabelScale" ).getObject( ) ).intValue( ) ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "LabelPrecision" ).getObject( ) ).intValue( ) ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "NumberOfTickMarks" ).getObject( ) ).intValue( ) ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "AxisIncrement" ).getObject( ) ).intValue( ) ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "TickMarkAngle(X,Z)" ).getObject( ) ).intValue( ) ).append( "^" );
		doc.append( ( ( Integer )o.getPropertyByName( "TickMarkAngle(Y)" ).getObject( ) ).intValue( ) ).append( "^" );
		// toString is used so the value is written whatever its type; a null value throws
		// NullPointerException here.
		doc.append( escapeAttribute( o.getPropertyByName( "MaxValue" ).getObject( ).toString( ) ) ).append( "^" );
		doc.append( escapeAttribute( o.getPropertyByName( "MinValue" ).getObject( ).toString( ) ) );
		doc.appendln( "\">" );
	}

	/**
	 * Writes nothing when Text is null or empty. Because the title is known to be non-empty, it is
	 * escaped without emptyToSpace.
	 */
	private void writeLabel( int indent, int num, PropertySetable o ) {
		String title = ( String )( o.getPropertyByName( "Text" ).getObject( ) );
		if ( title == null || title.equals( "" ) ) {
			return;
		}
		doc.append( indent, "<PARAM name=\"Label" ).append( num ).append( "\" value=\"" );
		Color c = ( Color )o.getPropertyByName( "Background" ).getObject( );
		if ( c == null ) {
			doc.append( -1 ).append( "^" );
		}
		else {
			doc.append( c.getRGB( ) ).append( "^" );
		}
		c = ( Color )o.getPropertyByName( "Foreground" ).getObject( );
		if ( c == null ) {
			doc.append( -1 ).append( "^" );
		}
		else {
			doc.append( c.getRGB( ) ).append( "^" );
		}
		doc.append( escapeAttribute( emptyToSpace( ( String )o.getPropertyByName( "FontFace" ).getObject( ) ) ) ).append( "^" );
		int fontstyle = 0;
		if ( ( ( Boolean )o.getPropertyByName( "Bold" ).getObject( ) ).booleanValue( ) ) {
			fontstyle = Font.BOLD;
		}
		if ( ( ( Boolean )o.getPropertyByName( "Italic" ).getObject( ) ).booleanValue( ) ) {
			fontstyle |= Font.ITALIC;
		}
		doc.append( fontstyle ).append( "^" );
		doc.append( Unit.convertUnitToPixel( ( ( ( Integer )o.getPropertyByName( "FontSize" ).getObject( ) ).intValue( ) ) ) ).append( "^" );
		int borderstyle = ( ( ( Integer )o.getPropertyByName( "BorderStyle" ).getObject( ) ).intValue( ) << 16 ) | Unit.convertUnitToPixel( ( ( Integer )o.getPropertyByName( "BorderSize" ).getObject( ) ).intValue( ) );
		doc.append( borderstyle ).append( "^" );
		doc.append( escapeAttribute( title ) ).append( "^" );
		// The label location is the last field and has no trailing caret; an empty location is
		// written as one space.
		String location = ( String )o.getPropertyByName( "LabelLocation" ).getObject( );
		doc.append( escapeAttribute( emptyToSpace( location ) ) );
		doc.appendln( "\">" );
	}

	/**
	 * Writes nothing unless ShowLegend is true. The two hide flags are written as the words true
	 * or false, while 3DPaper writes its flag as 1 or 0.
	 */
	private void writeLegend( int indent, PropertySetable o ) {
		if ( ( ( Boolean )o.getPropertyByName( "ShowLegend" ).getObject( ) ).booleanValue( ) == false ) {
			return;
		}
		doc.append( indent, "<PARAM name=\"Legend\" value=\"" );
		Color c = ( Color )o.getPropertyByName( "Background" ).getObject( );
		if ( c == null ) {
			doc.append( -1 ).append( "^" );
		}
		else {
			doc.append( c.getRGB( ) ).append( "^" );
		}
		c = ( Color )o.getPropertyByName( "Foreground" ).getObject( );
		if ( c == null ) {
			doc.append( -1 ).append( "^" );
		}
		else {
			doc.append( c.getRGB( ) ).append( "^" );
		}
		doc.append( escapeAttribute( emptyToSpace( ( String )o.getPropertyByName( "FontFace" ).getObject( ) ) ) ).append( "^" );
		int fontstyle = 0;
		if ( ( ( Boolean )o.getPropertyByName( "Bold" ).getObject( ) ).booleanValue( ) ) {
			fontstyle = Font.BOLD;
		}
		if ( ( ( Boolean )o.getPropertyByName( "Italic" ).getObject( ) ).booleanValue( ) ) {
			fontstyle |= Font.ITALIC;
		}
		doc.append( fontstyle ).append( "^" );
		doc.append( Unit.convertUnitToPixel( ( ( ( Integer )o.getPropertyByName( "FontSize" ).getObject( ) ).intValue( ) ) ) ).append( "^" );
		int borderstyle = ( ( ( Integer )o.getPropertyByName( "BorderStyle" ).getObject( ) ).intValue( ) << 16 ) | Unit.convertUnitToPixel( ( ( Integer )o.getPropertyByName( "BorderSize" ).getObject( ) ).intValue( ) );
		doc.append( borderstyle ).append( "^" );
		doc.append( "" + ( ( Boolean )o.getPropertyByName( "HideInnerGroup" ).getObject( ) ).booleanValue( ) ).append( "^" );
		doc.append( "" + ( ( Boolean )o.getPropertyByName( "HideOuterGroup" ).getObject( ) ).booleanValue( ) );
		doc.appendln( "\">" );
	}

	/**
	 * ovector holds one vector of Float values for each set. In ngvector and cgvector, each set's
	 * vector holds the set name or color at index 0, followed by group names or colors at indexes
	 * 1 to groupnum; only the first set's group names and colors are written.
	 */
	private void writeDataSets( int indent ) {
		DSChartPlatform p = ( DSChartPlatform )result;
		Vector ovector = p.getGroupValues( );
		Vector ngvector = p.getGroupNames( );
		Vector cgvector = p.getGroupColors( );
		Vector vector = ( Vector )ngvector.firstElement( );
		Vector colors = ( Vector )cgvector.firstElement( );
		// The group count is taken from the first set, so every set is read with that length; an
		// empty ovector throws NoSuchElementException.
		int groupnum = ( ( Vector )ovector.firstElement( ) ).size( );
		int setnum = ovector.size( );
		doc.append( indent, "<PARAM name=\"DataSets\" value=\"" );
		doc.append( ( ( Integer )p.getPropertyByName( "Type" ).getObject( ) ).intValue( ) ).append( "^" );
		doc.append( groupnum ).append( "^" );
		String s1 = ( String )p.getPropertyByName( "SecondGroup" ).getObject( );
		// With no SecondGroup, the set count is written as 0 and no set names or colors follow.
		// For example, with three groups the value reads type^3^0^g1^g2^g3^c1^c2^c3^v1^v2^v3^ and
		// so on.
		if ( s1 == null || s1.equals( "" ) ) {
			setnum = 0;
		}
		doc.append( setnum ).append( "^" );
		for ( int c = 1; c <= groupnum; c++ ) {
			doc.append( escapeAttribute( emptyToSpace( ( String )vector.elementAt( c ) ) ) ).append( "^" );
		}
		for ( int c = 1; c <= groupnum; c++ ) {
			doc.append( ( ( Integer )colors.elementAt( c ) ).intValue( ) ).append( "^" );
		}
		for ( int set = 0; set < setnum; set++ ) {
			doc.append( escapeAttribute( emptyToSpace( ( String )( ( ( Vector )ngvector.elementAt( set ) ).firstElement( ) ) ) ) ).append( "^" );
		}
		for ( int set = 0; set < setnum; set++ ) {
			doc.append( ( ( Integer )( ( ( Vector )cgvector.elementAt( set ) ).firstElement( ) ) ).intValue( ) ).append( "^" );
		}
		// Raised only after the header and set names are written, so one row of values from the
		// first set still follows a count of 0.
		if ( setnum == 0 ) {
			setnum = 1;
		}
		for ( int set = 0; set < setnum; set++ ) {
			for ( int c = 0; c < groupnum; c++ ) {
				doc.append( ( ( Float )( ( Vector )ovector.elementAt( set ) ).elementAt( c ) ).toString( ) ).append( "^" );
			}
		}
		int c1 = ( ( Integer )p.getPropertyByName( "NumberofGroups(1st Data Set)" ).getObject( ) ).intValue( );
		doc.append( c1 ).append( "^" );
		c1 = ( ( Integer )p.getPropertyByName( "NumberofGroups(2nd Data Set)" ).getObject( ) ).intValue( );
		doc.append( c1 ).append( "^" );
		String format = ( String )p.getPropertyByName( "HintFormat" ).getObject( );
		doc.append( escapeAttribute( emptyToSpace( format ) ) ).append( "^" );
		int inColors[] = null, outColors[] = null;
		// Any failure in reading or converting a color list is dropped, and that list is then
		// treated as empty.
		try {
			inColors = ( ( JetVector )p.getPropertyByName( "InnerGroupColorList" ) ).toIntArray( );
		}
		catch ( Exception ex ) {
		}
		try {
			outColors = ( ( JetVector )p.getPropertyByName( "OuterGroupColorList" ) ).toIntArray( );
		}
		catch ( Exception ex ) {
		}
		// Empty arrays become null, so both the count and the loop below need only a null check.
		// The counts go before the colors so the reader knows how many values follow.
		if ( inColors == null || inColors.length == 0 ) {
			inColors = null;
		}
		if ( outColors == null || outColors.length == 0 ) {
			outColors = null;
		}
		doc.append( inColors == null ? 0 : inColors.length ).append( "^" ).append( outColors == null ? 0 : outColors.length ).append( "^" );
		if ( inColors != null ) {
			for ( int i = 0; i < inColors.length; i++ ) {
				doc.append( inColors[ i ] ).append( "^" );
			}
		}
		if ( outColors != null ) {
			for ( int i = 0; i < outColors.length; i++ ) {
				doc.append( outColors[ i ] ).append( "^" );
			}
		}
		doc.appendln( "\">" );
		doc.flush( );
	}

	/**
	 * All arguments go to HtmlObject; noAutoBounds later chooses between the applet and image
	 * output in publish.
	 */
	HtmlChart( HtmlDoc doc, HtmlStyleSheet css, JRObjectResult result, int index, boolean published, DSContainer parent, boolean noAutoBounds ) {
		super( doc, css, result, index, published, parent, noAutoBounds );
	}

	// rethrows any throwable, checked ones included, without declaring it
	private static < T extends Throwable > RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// The cast to T is erased at runtime, so nothing is checked or wrapped. The
		// RuntimeException return type only lets a caller write throw sneakyThrow(t) to end a
		// method that must otherwise return a value.
		throw ( T )thrown;
	}
}
