/*
 * Maps short property indexes to property names and back, in two static hashtables filled once
 * when the class loads. JRObjectResult.getProperty uses the index-to-name direction to reach
 * template properties by name. The fixed numbers run from 0 to 114, and each mapping call writes
 * both directions at once.
 */
package jet.datastream;

import java.util.Hashtable;

/**
 * 属性/名称 映射表。
 */
public class PropertyMapTable
{
	/**
	 * Keys are Short objects; a lookup with an Integer key would not match them.
	 */
	static Hashtable propertyNames = new Hashtable( );
	/**
	 * Values are Integer objects, narrowed back to short by getPropertyIndex.
	 */
	static Hashtable propertyIndexes = new Hashtable( );
	/**
	 * Because each call writes both tables, a name listed twice keeps only its last index in
	 * propertyIndexes, while both indexes still map to that name in propertyNames.
	 */
	static
	{
		addPropertyToTable( ( short ) 0 , "PictureName" );
		addPropertyToTable( ( short ) 1 , "TopAttach" );
		addPropertyToTable( ( short ) 2 , "Foreground" );
		addPropertyToTable( ( short ) 3 , "FillColor" );
		addPropertyToTable( ( short ) 4 , "Underline" );
		addPropertyToTable( ( short ) 5 , "Italic" );
		addPropertyToTable( ( short ) 6 , "WordWrap" );
		addPropertyToTable( ( short ) 7 , "ZAxisColor" );
		addPropertyToTable( ( short ) 8 , "BorderWidth" );
		addPropertyToTable( ( short ) 9 , "FillWholePage" );
		addPropertyToTable( ( short ) 10 , "Hasborder" );
		addPropertyToTable( ( short ) 11 , "BarGroup" );
		addPropertyToTable( ( short ) 12 , "Height" );
		addPropertyToTable( ( short ) 13 , "BorderStyle" );
		addPropertyToTable( ( short ) 14 , "Transparent" );
		addPropertyToTable( ( short ) 15 , "Depth" );
		addPropertyToTable( ( short ) 16 , "Alignment" );
		addPropertyToTable( ( short ) 17 , "BottomAttach" );
		addPropertyToTable( ( short ) 18 , "Text" );
		addPropertyToTable( ( short ) 19 , "ArcAngle" );
		addPropertyToTable( ( short ) 20 , "StartAngle" );
		addPropertyToTable( ( short ) 21 , "TopAttachPosY" );
		addPropertyToTable( ( short ) 22 , "TopAttachPosX" );
		addPropertyToTable( ( short ) 23 , "StrikeOut" );
		addPropertyToTable( ( short ) 24 , "Edge" );
		addPropertyToTable( ( short ) 25 , "Invisible" );
		addPropertyToTable( ( short ) 26 , "SortOrder" );
		addPropertyToTable( ( short ) 27 , "BarSize" );
		addPropertyToTable( ( short ) 28 , "VerticalGap" );
		addPropertyToTable( ( short ) 29 , "Surface" );
		addPropertyToTable( ( short ) 30 , "TitleZ" );
		addPropertyToTable( ( short ) 31 , "Font" );
		addPropertyToTable( ( short ) 32 , "DwellSurface" );
		addPropertyToTable( ( short ) 33 , "LineWidth" );
		addPropertyToTable( ( short ) 34 , "Background" );
		addPropertyToTable( ( short ) 35 , "Center" );
		addPropertyToTable( ( short ) 36 , "Plain" );
		addPropertyToTable( ( short ) 37 , "RTFID" );
		addPropertyToTable( ( short ) 38 , "ColumnName" );
		addPropertyToTable( ( short ) 39 , "IsXHeader" );
		addPropertyToTable( ( short ) 40 , "LineStyle" );
		addPropertyToTable( ( short ) 41 , "DwellFontStyle" );
		addPropertyToTable( ( short ) 42 , "Label" );
		addPropertyToTable( ( short ) 43 , "DisplayNull" );
		addPropertyToTable( ( short ) 44 , "Shadow" );
		addPropertyToTable( ( short ) 45 , "ShadowColor" );
		addPropertyToTable( ( short ) 46 , "Y" );
		addPropertyToTable( ( short ) 47 , "AutoFit" );
		addPropertyToTable( ( short ) 48 , "X" );
		addPropertyToTable( ( short ) 49 , "LineColor" );
		addPropertyToTable( ( short ) 50 , "FontStyle" );
		addPropertyToTable( ( short ) 51 , "PieStyle" );
		addPropertyToTable( ( short ) 52 , "PatternStyle" );
		addPropertyToTable( ( short ) 53 , "FontFace" );
		addPropertyToTable( ( short ) 54 , "AngleZ" );
		addPropertyToTable( ( short ) 55 , "Format" );
		addPropertyToTable( ( short ) 56 , "OnNewPage" );
		addPropertyToTable( ( short ) 57 , "RTFFile" );
		addPropertyToTable( ( short ) 58 , "Index" );
		addPropertyToTable( ( short ) 59 , "Right" );
		addPropertyToTable( ( short ) 60 , "DwellFontSize" );
		addPropertyToTable( ( short ) 61 , "DwellEdge" );
		addPropertyToTable( ( short ) 62 , "CornerFactor" );
		addPropertyToTable( ( short ) 63 , "TitleX" );
		addPropertyToTable( ( short ) 64 , "Left" );
		addPropertyToTable( ( short ) 65 , "SuppressBlankSection" );
		addPropertyToTable( ( short ) 66 , "Bottom" );
		addPropertyToTable( ( short ) 67 , "DwellFont" );
		addPropertyToTable( ( short ) 68 , "XDepth" );
		addPropertyToTable( ( short ) 69 , "Axis" );
		addPropertyToTable( ( short ) 70 , "ObjectName" );
		addPropertyToTable( ( short ) 71 , "FieldType" );
		addPropertyToTable( ( short ) 72 , "RTFProperty" );
		addPropertyToTable( ( short ) 73 , "Shape" );
		addPropertyToTable( ( short ) 74 , "BorderColor" );
		addPropertyToTable( ( short ) 75 , "CanCrossPage" );
		addPropertyToTable( ( short ) 76 , "DataSource" );
		addPropertyToTable( ( short ) 77 , "BottomAttachPosX" );
		addPropertyToTable( ( short ) 78 , "BottomAttachPosY" );
		addPropertyToTable( ( short ) 79 , "ChildStyle" );
		addPropertyToTable( ( short ) 80 , "Parameter" );
		addPropertyToTable( ( short ) 81 , "Bold" );
		addPropertyToTable( ( short ) 82 , "AngleX" );
		addPropertyToTable( ( short ) 83 , "Layout" );
		addPropertyToTable( ( short ) 84 , "Report" );
		// LineWidth is listed for both 33 and 85: getPropertyName returns LineWidth for either,
		// while getPropertyIndex("LineWidth") returns 85.
		addPropertyToTable( ( short ) 85 , "LineWidth" );
		addPropertyToTable( ( short ) 86 , "TitleY" );
		addPropertyToTable( ( short ) 87 , "PieLabel" );
		addPropertyToTable( ( short ) 88 , "RightLine" );
		addPropertyToTable( ( short ) 89 , "Type" );
		addPropertyToTable( ( short ) 90 , "DwellBackground" );
		// As with LineWidth, 40 and 91 both name LineStyle, and the index lookup gives 91.
		addPropertyToTable( ( short ) 91 , "LineStyle" );
		addPropertyToTable( ( short ) 92 , "TopLine" );
		addPropertyToTable( ( short ) 93 , "SecondGroup" );
		addPropertyToTable( ( short ) 94 , "YDepth" );
		addPropertyToTable( ( short ) 95 , "FirstGroup" );
		addPropertyToTable( ( short ) 96 , "YAxisColor" );
		addPropertyToTable( ( short ) 97 , "DwellShape" );
		addPropertyToTable( ( short ) 98 , "Underlay" );
		// No entry is made for 99, so getPropertyName((short) 99) returns null.
		addPropertyToTable( ( short ) 100 , "BottomLine" );
		addPropertyToTable( ( short ) 101 , "Top" );
		addPropertyToTable( ( short ) 102 , "DwellFontColor" );
		addPropertyToTable( ( short ) 103 , "Value" );
		addPropertyToTable( ( short ) 104 , "Width" );
		addPropertyToTable( ( short ) 105 , "XAxisColor" );
		addPropertyToTable( ( short ) 106 , "Pointshape" );
		addPropertyToTable( ( short ) 107 , "HorizontalGap" );
		addPropertyToTable( ( short ) 108 , "Style" );
		addPropertyToTable( ( short ) 109 , "FontSize" );
		addPropertyToTable( ( short ) 110 , "AutoSize" );
		addPropertyToTable( ( short ) 111 , "AngleY" );
		addPropertyToTable( ( short ) 112 , "LeftLine" );
		addPropertyToTable( ( short ) 113 , "FontColor" );
		addPropertyToTable( ( short ) 114 , "PatternColor" );
	}
	/**
	 * 返回属性的索引。
	 */
	public static short getPropertyIndex( String propertyName )
	{
		// An unknown name makes get return null and the shortValue call throws
		// NullPointerException; a null name throws as well, since Hashtable rejects null keys.
		return ( ( Integer )propertyIndexes.get( propertyName )).shortValue( );
	}
	/**
	 * 加入映射表。
	 * @param propertyIndex 属性的索引。
	 * @param propertyName 属性的名称。
	 */
	public static void addPropertyToTable( short propertyIndex ,
			String propertyName )
	{
		// Plain Hashtable puts: a repeated index or name replaces the earlier mapping in that
		// table only, and because the method is public the tables can be extended at run time.
		propertyNames.put( new Short( propertyIndex ) , propertyName );
		propertyIndexes.put( propertyName , new Integer( propertyIndex ) );
	}
	/**
	 * 返回属性的名称。
	 */
	public static String getPropertyName( short propertyIndex )
	{
		// The index is wrapped as a Short to match the keys; an index never added, such as 99 or
		// anything outside 0 to 114, gives null.
		return ( String )propertyNames.get( new Short( propertyIndex ) );
	}
}
