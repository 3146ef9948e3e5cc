/*
 * Turns the finished pages of a report run into HTML plus a CSS style sheet, placing every report
 * object as an absolutely positioned div measured in inches. publish waits for the Communicator's
 * engine, then walks each DSPage through writePage, writeSection and the per-type writers, which
 * print markup to pageWriter and print each CSS rule once to cssWriter. A rule is keyed by an id
 * built from the object's kind, size, template index and subreport suffix, and styleCache
 * remembers, per id, which properties vary per object and must be written inline instead. The
 * offsets stack holds the inch origin of the container being written, and templateIndexes supplies
 * the subreport suffix. In single-file mode the style sheet and the body go to two scratch files
 * that are merged after a header into the final page, and the returned stack lists every file
 * produced.
 */
package jet.report.html;

import com.mirevo.awt.JFont;
import com.mirevo.image.encoder.ImageEncoder;

import guitools.Painter;
import guitools.toolkit.IntStack;
import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.controls.JetVector;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.thinviewer.JReportChartPlatform;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Each call to publish resets the per-run fields below, so one instance holds the state of one
 * export run at a time and its writers must not be called outside publish.
 */
public class ExportToHtml
{
  /**
   * BORDERLINECOUNT and the TOP, LEFT, BOTTOM, RIGHT indexes address both the border_lines arrays
   * and BORDERLINENAME, so the index order must stay the same as the name order.
   */
  public static final int BORDERLINECOUNT = 4; // the count of border lines
  public static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3;
  /**
   * These indexes select from alignments; an Alignment property value v maps to (v - 1) % 3, so 1
   * gives left, 2 gives center, 3 gives right and 4 wraps back to left.
   */
  public static final int ALIGNLEFT = 0, ALIGNCENTER = 1, ALIGNRIGHT = 2;
  /**
   * Height in inches of the navigation band reserved above each page; page offsets add it to the
   * printable area's y, and the index CSS places the bottom bar at page height plus this value.
   */
  public static final double INDEXHEIGHT = 0.26D;
  public static final String EXP = ".html";
  public static final String CSSEXP = ".css";
  public static final String GIFEXP = ".gif";
  public static final String JPEGEXP = ".jpg";
  public static final String[] alignments = {"left", "center", "right"};
  /**
   * Property names of the four border lines, read both from the template (to learn whether a line
   * varies per object) and from the object (for its actual value).
   */
  public static final String[] BORDERLINENAME =
    {"TopLine", "LeftLine", "BottomLine", "RightLine"};
  /**
   * IDSEPARATOR starts a declaration inside a CSS rule block, while STYLESEPARATOR starts one
   * inside an inline style attribute, keeping both outputs on their own line layout.
   */
  public static final String IDSEPARATOR = "\n\t";
  public static final String STYLESEPARATOR = " ";
  /**
   * Maps Java logical font names to CSS font-family values; getFontName adds mapped names it
   * learns from FontSets, so this static table grows and is shared by every instance.
   */
  static final Hashtable fontname = new Hashtable();
  /**
   * Off-screen host window used to lay out UDO renderers and chart panels so they can be painted
   * into images; it is placed at negative coordinates and has no layout manager, so component
   * bounds set by the writers are kept.
   */
  static final Window window = new Window(new Frame());
  static
  {
    fontname.put("Dialog", "Arial");
    fontname.put("SansSerif", "Arial");
    fontname.put("Serif", "'Times New Roman'");
    fontname.put("Monospaced", "'Courier New'");
    fontname.put("Helvetica", "sans-serif");
    fontname.put("TimesRoman", "serif");
    fontname.put("Courier", "'Courier New'");
    fontname.put("DialogInput", "'Courier New'");
    fontname.put("ZapfDingbats", "WingDings");
    // The window sits outside the visible screen area, so showing it while rendering does not put
    // anything in view.
    window.setBounds(-100, -100, 100, 50);
    window.setLayout(null);
  }

  /**
   * multifile writes one HTML file per page with a shared style sheet; applet writes charts as
   * applet tags instead of images; chartJarCopied makes copyChartJar run at most once per publish.
   */
  boolean multifile, applet, chartJarCopied;
  /**
   * hyperlink adds first/prior/next/last links and showIndex adds the "n of m" page counter; the
   * constructor turns both on and writeIndexStyles reads them, so setSeparator must be called
   * before publish.
   */
  boolean hyperlink, showIndex;
  int pageCount;
  /**
   * Set by writePage from the visible sections of type 514 and 517; getShapeBounds uses
   * maxSectionBottom as the top and minSectionY as the bottom of a shape that has no top or bottom
   * attach object.
   */
  int maxSectionBottom;
  int minSectionY;
  /**
   * filename is the output base name without extension and extension keeps its leading dot, as
   * split in the constructor.
   */
  String path, filename, extension;
  /**
   * templates lists subreport templates in the order first met; a template's position is the
   * number that getTemplateSuffix appends after "sr". sections holds the section children of the
   * subreport being written, so getShapeBounds can resolve attach indexes against them.
   */
  Vector templates, sections = new Vector();
  /**
   * pageNames gets one name per page and its top names the current page for anchors and image
   * files; files collects every path written; offsets is a stack of inch origins whose top is the
   * container now being written.
   */
  Stack pageNames, files, offsets;
  /**
   * styleCache maps a CSS id to the Vector of property names that its rule leaves out and that
   * must be written inline per object; an id already present means its rule has been printed and
   * must not be printed again. imageInfos maps an id to the ImageInfo that names its image files.
   */
  Hashtable styleCache, imageInfos;
  PrintWriter pageWriter, cssWriter;
  /**
   * Formats inch values with at most three decimals and always a '.' separator whatever the
   * default locale, for example 1.23456 gives "1.235" and 2.0 gives "2".
   */
  DecimalFormat format = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
  /**
   * Stack of template indexes for the nested subreports being written; its top is the number used
   * in the current id suffix.
   */
  IntStack templateIndexes;
  Communicator communicator;
  DataStream dataStream;

  /**
   * Writes one data field: an optional background or shadow backing div, the text div, then
   * borders and shadow through writeBorderAndShadow. Fields with the same size, template index and
   * subreport suffix share one CSS rule; any property whose template entry isChangeByOther is not
   * put in that rule but listed as dynamic and later written inline from this field's own value by
   * style.
   */
  void writeField(DSField field, int depth, int objectType, int startYPos)
  {
    // -1 means no style came from the font face, so the Bold and Italic properties decide; any
    // other value skips them.
    int fontStyle = -1;
    Offset offset = (Offset)offsets.peek();
    // The field's position is relative to the container on top of the offsets stack, so its origin
    // is added to the converted x and y.
    double x = Unit.convertUnitToInch(field.getX()) + offset.dx;
    double y = Unit.convertUnitToInch(getY(field, startYPos)) + offset.dy;
    double width = Unit.convertUnitToInch(field.getWidth());
    double height = Unit.convertUnitToInch(field.getHeight());
    Hashtable properties = field.getTemplate().getProperties();
    int border_lines[] = new int[BORDERLINECOUNT];
    Propertiable border_line_properties[] = new Propertiable[BORDERLINECOUNT];
    // For each side the template entry tells whether the line varies between objects, and the
    // field's own value tells whether the line is drawn (non-zero).
    for (int i = 0; i < BORDERLINECOUNT; i++)
    {
      border_line_properties[i] = (Propertiable)properties.get(BORDERLINENAME[i]);
      border_lines[i] = ((Integer)field.getPropertyByName(BORDERLINENAME[i]).getObject()).intValue();
    }
    Propertiable shadow_property = (Propertiable)properties.get("Shadow");
    boolean fieldShadow = ((Boolean)field.getPropertyByName("Shadow").getObject()).booleanValue();
    // The shadow is offset by 3000 units, converted to inches, right and down from the object.
    double shadow_size = Unit.convertUnitToInch(3000);
    double border_width = Unit.convertUnitToInch(((Integer)field.getPropertyByName("BorderWidth").getObject()).intValue());
    // Border width is clamped to at least 0.01in, so a zero or tiny width still yields a border
    // one hundredth of an inch thick.
    if (border_width < 0.01d) border_width = 0.01d;

    // With a fixed shadow the box is shrunk now so the shared CSS rule holds the reduced size;
    // when the shadow varies per object the same shrink happens later and the size goes inline
    // instead.
    if (!shadow_property.isChangeByOther() && fieldShadow)
    {
      width -= shadow_size;
      height -= shadow_size;
    }
    String strWidth = format.format(width);
    String strHeight = format.format(height);
    // The id concatenates width, 'x', height, template index and suffix with no further
    // separators; for example 14400 by 2880 units, template 3 inside subreport template 0 gives
    // "field14400x28803sr0".
    String div_style = new StringBuffer().append("field").append(field.getWidth()).append('x').append(field.getHeight()).append(field.getTemplateIndex()).append(getTemplateSuffix()).toString();
    // A null result means this id is new, so its rule is built and printed below and its dynamic
    // list is stored.
    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(256);
      sb.append("\n#").append(div_style).append('{');
      sb.append("\n\tposition:absolute;");

      // Width and height go into the rule only when the shadow is fixed, because a varying shadow
      // changes the size per object and is then written inline.
      if (!shadow_property.isChangeByOther())
      {
        sb.append("\n\twidth:").append(strWidth).append("in;\n\theight:").append(strHeight).append("in;");
      }
      // Each fixed property is written into the shared rule; each varying one is only named in
      // dynamic_properties, to be read from every field by style.
      Propertiable background_property = (Propertiable)properties.get("Background");
      if (!background_property.isChangeByOther())
        appendColorProperty(sb, IDSEPARATOR, "background-color", (Color)background_property.getObject());
      else
        dynamic_properties.addElement("Background");
      Propertiable foreground_property = (Propertiable)properties.get("Foreground");
      if (!foreground_property.isChangeByOther())
        appendColorProperty(sb, IDSEPARATOR, "color", (Color)foreground_property.getObject());
      else
        dynamic_properties.addElement("Foreground");
      // When the face maps to a CSS family, the face's own style bits add bold or italic and set
      // fontStyle, which stops the Bold and Italic properties below from adding a second weight or
      // style.
      Propertiable face_property = (Propertiable)properties.get("FontFace");
      if (!face_property.isChangeByOther())
      {
        String fontname = getFontName((String)face_property.getObject());
        if (fontname != null)
        {
          sb.append(IDSEPARATOR).append("font-family:").append(fontname).append(';');
          // getFontStyle gives -1 unless FontSets returns a JFont, in which case the plain Bold
          // and Italic properties still apply.
          fontStyle = getFontStyle((String)face_property.getObject());
          if (fontStyle != -1)
          {
            if ((fontStyle & Font.BOLD) == Font.BOLD)
              sb.append(IDSEPARATOR).append("font-weight:bold;");
            if ((fontStyle & Font.ITALIC) == Font.ITALIC) //ITALIC == 2
              sb.append(IDSEPARATOR).append("font-style:italic;");
          }
        }
      }
      else
      {
        // With a varying face, fontStyle is set to Font.PLAIN (0) so the Bold and Italic blocks
        // are skipped; style later derives weight and slant from each field's face instead.
        dynamic_properties.addElement("FontFace");
        fontStyle = Font.PLAIN;
      }
      Propertiable size_property = (Propertiable)properties.get("FontSize");
      if (!size_property.isChangeByOther())
        sb.append(IDSEPARATOR).append("font-size:").append(Math.round(Unit.convertUnitToInch(((Integer)size_property.getObject()).intValue()) * (double)72)).append("pt;");
      else
        dynamic_properties.addElement("FontSize");
      if (fontStyle == -1)
      {
        // Bold and italic are only written when no style was taken from the font face.
        Propertiable bold_property = (Propertiable)properties.get("Bold");
        if (!bold_property.isChangeByOther())
        {
          if (((Boolean)bold_property.getObject()).booleanValue())
            sb.append(IDSEPARATOR).append("font-weight:bold;");
        }
        else
          dynamic_properties.addElement("Bold");
        Propertiable italic_property = (Propertiable)properties.get("Italic");
        if (!italic_property.isChangeByOther())
        {
          if (((Boolean)italic_property.getObject()).booleanValue())
            sb.append(IDSEPARATOR).append("font-style:italic;");
        }
        else
          dynamic_properties.addElement("Italic");
      }
      // Remembers whether line-through was written so an underline can join the same
      // text-decoration declaration.
      boolean strikeout = false;
      Propertiable strikeout_property = (Propertiable)properties.get("StrikeOut");
      if (!strikeout_property.isChangeByOther())
      {
        if (((Boolean)strikeout_property.getObject()).booleanValue())
        {
          sb.append(IDSEPARATOR).append("text-decoration:line-through;");
          strikeout = true;
        }
      }
      else
        dynamic_properties.addElement("StrikeOut");
      Propertiable underline_property = (Propertiable)properties.get("Underline");
      if (!underline_property.isChangeByOther())
      {
        if (((Boolean)underline_property.getObject()).booleanValue())
        {
          // With strike-out already written, the trailing ';' is overwritten by a space and
          // "underline;" appended, giving "text-decoration:line-through underline;" instead of two
          // declarations where the second would win.
          if (strikeout)
          {
            sb.setCharAt(sb.length() - 1, ' '); // remove ';'
            sb.append("underline;");
          }
          else
            sb.append(IDSEPARATOR).append("text-decoration:underline;");
        }
      }
      else
        dynamic_properties.addElement("Underline");
      Propertiable align_property = (Propertiable)properties.get("Alignment");
      if (!align_property.isChangeByOther())
      {
        // For example an Alignment value of 2 gives (2 - 1) % 3 = 1, which writes
        // text-align:center; value 1 gives 0 and writes nothing.
        int i = (((Integer)align_property.getObject()).intValue() - 1) % 3;
        if (i > 0) // left alignment is the default
          sb.append(IDSEPARATOR).append("text-align:").append(
            alignments[i]).append(';');
      }
      else
        dynamic_properties.addElement("Alignment");
      // The rule is printed once and its dynamic list cached, so later fields with this id only
      // add inline values.
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }

    // When a left or top border line is drawn, the text div is moved right or down by the border
    // width so the text starts inside the border.
    String strLeft = format.format(x + (border_lines[LEFT] != 0 ? border_width : 0));
    String strTop = format.format(y + (border_lines[TOP] != 0 ? border_width : 0));
    String strShadow = format.format(shadow_size);
    // This is the per-object half of the shadow shrink from above; the reduced size is formatted
    // again and written inline.
    if (shadow_property.isChangeByOther() && fieldShadow)
    {
      width -= shadow_size;
      height -= shadow_size;
      strWidth = format.format(width);
      strHeight = format.format(height);
    }

    StringBuffer sb = new StringBuffer(512);
    // The backing div uses the field's own Background value; with no background nothing is written
    // behind the text.
    Color bgcolor = (Color)field.getPropertyByName("Background").getObject();
    if (bgcolor != null)
    {
      // Without a shadow, writeBackground finds this id already cached, so it writes only a
      // positioned div carrying the inline dynamic properties and an empty layer.
      if (!fieldShadow)
        writeBackground(field, depth, 256, div_style, startYPos);
      else
      {
        indent(sb, depth);
        // With a shadow the backing div is placed at the border-shifted position, and
        // background-color is written inline only when Background is one of the dynamic
        // properties.
        sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;");
        if (shadow_property.isChangeByOther())
          sb.append(" width:").append(strWidth).append("in; height:").append(strHeight).append("in;");
        if (dynamic_properties.indexOf("Background") != -1)
          appendColorProperty(sb, STYLESEPARATOR, "background-color", bgcolor);
        sb.append("\">");
        writeLayer(sb, bgcolor, depth + 1);
        writeDivEnd(sb, depth);
      }
    }

    // The text div reuses the same id and position, then style appends every dynamic property from
    // this field's values.
    indent(sb, depth);
    sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;");
    if (shadow_property.isChangeByOther())
      sb.append(" width:").append(strWidth).append("in; height:").append(strHeight).append("in;");
    style(sb, field, dynamic_properties);
    sb.append("\">");
    String value = field.toString();
    // A Font is built from the field's face, bold, italic and size, for formatText through
    // writeText.
    Font f = new Font((String)field.getPropertyByName("FontFace").getObject(),
      (((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : 0) |
      (((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0),
      ((Integer)field.getPropertyByName("FontSize").getObject()).intValue());
    // Same wrap-around mapping as the Alignment rule above, here from the field's own value.
    int alignment = (((Integer)field.getPropertyByName("Alignment").getObject()).intValue() - 1) % 3;
    int textWidth = field.getWidth();
    // Text-object fields write their whole value as one run of text.
    if (field.isTextobjFieldable())
      writeText(depth, sb, value, f, alignment, textWidth);
    else
    {
      // Each row of lineBreakPos holds a start and a length into the adjusted string; only rows
      // startLine to endLine, capped at the last row, are written and joined by <br>. For rows
      // {{0,5},{5,4}}, start 0 and end 3, two runs are written with one <br> between them.
      int[][] lineBreakPos = field.getLineBreakPos();
      if (lineBreakPos != null)
      {
        // The text is adjusted before slicing because the break positions index into the adjusted
        // string.
        value = Painter.adjustString(value);
        int startLine = field.getStartLine();
        int endLine = field.getEndLine();
        for (int i = startLine; i <= Math.min(lineBreakPos.length - 1, endLine); i++)
        {
          writeText(depth, sb, value.substring(lineBreakPos[i][0], lineBreakPos[i][0] + lineBreakPos[i][1]), f, alignment, textWidth);
          if (i < Math.min(lineBreakPos.length - 1, endLine))
            sb.append("<br>");
        }
      }
      else if (field.getObjectType() != 260)
        writeText(depth, sb, value, f, alignment, textWidth);
      else
      {
        int fieldtype = ((Integer)field.getPropertyByName("FieldType").getObject()).intValue();
        if (fieldtype != 14)
          writeText(depth, sb, value, f, alignment, textWidth);
        else // break the value into lines after each ','
        {
          // For "a,b,c" the loop writes "a," then <br> and "b,", leaving "c", which is written
          // after a final <br>; each comma stays at the end of its piece.
          boolean firstTime = true;
          int pos;
          while ((pos = value.indexOf(',')) != -1)
          {
            if (!firstTime)
              sb.append("<br>");
            else
              firstTime = false;
            pos++;
            writeText(depth, sb, value.substring(0, pos), f, alignment, textWidth);
            value = value.substring(pos);
          }
          if (value.length() > 0)
          {
            if (!firstTime)
              sb.append("<br>");
            writeText(depth, sb, value, f, alignment, textWidth);
          }
        }
      }
    }
    // The text div is closed and printed before the borders so the border divs follow it in the
    // page.
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
    writeBorderAndShadow(field, depth, objectType, border_lines, border_line_properties,
      x, y, width, height, border_width, fieldShadow, shadow_size,
      shadow_property);
  }

  /**
   * Writes the 3DPaper applet parameter as one '^'-separated value: colors, font and border
   * fields, wall color, then the show-walls flag, angles, scales divided by 100 (ScaleX 150
   * becomes 1.5), label width in pixels at the communicator's resolution, and the label and axis
   * settings. The last field has no trailing '^'.
   */
  void write3DChartParams(StringBuffer sb, int depth, PropertySetable property)
  {
    indent(sb, depth);
    sb.append("<param name=\"3DPaper\" value=\"");
    appendColorRgb(sb, (Color)property.getPropertyByName("Background").getObject());
    appendColorRgb(sb, (Color)property.getPropertyByName("Foreground").getObject());
    appendFontParams(sb, property);
    appendBorderParams(sb, property);
    appendColorRgb(sb, (Color)property.getPropertyByName("WallColor").getObject());
    int resolution = communicator.getResolution();
    // The walls flag is written as "1" or "0" so the applet reads a number.
    sb.append(((Boolean)property.getPropertyByName("ShowWalls").getObject()).booleanValue() ? "1" : "0").append('^');
    sb.append(((Integer)property.getPropertyByName("AngleX").getObject()).floatValue()).append("^");
    sb.append(((Integer)property.getPropertyByName("AngleY").getObject()).floatValue()).append("^");
    sb.append(((Integer)property.getPropertyByName("ScaleX").getObject()).floatValue() / 100).append("^");
    sb.append(((Integer)property.getPropertyByName("ScaleY").getObject()).floatValue() / 100).append("^");
    sb.append(((Integer)property.getPropertyByName("ScaleZ").getObject()).floatValue() / 100).append("^");
    sb.append(Integer.toString(Unit.convertUnitToPixel(((Integer)property.getPropertyByName("LabelWidth").getObject()).intValue(), resolution))).append('^');
    sb.append(property.getPropertyByName("LabelValue").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("LabelScale").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("LabelPrecision").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("NumberOfTickMarks").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("AxisIncrement").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("TickMarkAngle(X,Z)").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("TickMarkAngle(Y)").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("MaxValue").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("MinValue").getObject().toString());
    sb.append("\">");
  }

  /**
   * A null color writes nothing, so the CSS property stays unset rather than getting an invalid
   * value; otherwise getColor supplies six hex digits after '#'.
   */
  void appendColorProperty(StringBuffer sb, String preseparator, String element, Color color)
  {
    if (color != null)
    {
      sb.append(preseparator).append(element).append(":#").append(getColor(color)).append(';');
    }
  }

  /**
   * Writes one page in two passes over its objects, each taken from last to first. The first pass
   * emits backgrounds of visible sections and of objects of type 23; the second emits section
   * content and then the shapes, so the shapes follow every section's content in the markup.
   */
  void writePage(DSPage page)
  {
    Vector boxShapes = new Vector();
    Vector shapes = new Vector();

    // These extremes are recomputed per page; starting from 0 and the printable height means a
    // page with none of the matching sections gives shapes the full range between them.
    maxSectionBottom = 0;
    minSectionY = dataStream.getPrintableArea().height;
    for (int i = page.size() - 1; i >= 0; i--)
    {
      JRObjectResult object = page.getObject(i);
      int type = object.getObjectType();
      // Objects of type 8192 are DSReference wrappers; the loop follows getRefData until a
      // non-reference object remains, so chained references are also resolved.
      while (type == 8192)
      {
        object = ((DSReference)object).getRefData();
        type = object.getObjectType();
      }
      // Any type with bit 0x0200 set is handled as a DSSection; sections marked Invisible get no
      // background.
      if ((type & 0x0200) == 0x0200)
      {
        if (!((Boolean)object.getPropertyByName("Invisible").getObject()).booleanValue())
        {
          // Type 514 sections raise the lowest section bottom and type 517 sections lower the
          // highest section top, both in units, for use by getShapeBounds.
          if (type == 514)
          {
            int bottom = ((DSSection)object).getY() + ((DSSection)object).getHeight();
            if (bottom > maxSectionBottom)
              maxSectionBottom = bottom;
          }
          else if (type == 517)
          {
            int y = ((DSSection)object).getY();
            if (y < minSectionY)
              minSectionY = y;
          }
          // The section background id follows the same size, template index and suffix pattern as
          // field ids, with the prefix "section".
          writeBackground((DSSection)object, 0, 0x0200,
            new StringBuffer().append("section").append(((DSSection)object).getWidth()).append('x').append(((DSSection)object).getHeight()).append(object.getTemplateIndex()).append(getTemplateSuffix()).toString(),
            0);
        }
      }
      else if (type == 23)
        boxShapes.addElement(object);
    }
    // Box backgrounds are written after all section backgrounds and before any section content, so
    // content printed later appears over them.
    for (int i = 0; i < boxShapes.size(); i++)
      writeBoxBackground((DSShape)boxShapes.elementAt(i), 0, 23, 0);

    for (int i = page.size() - 1; i >= 0; i--)
    {
      JRObjectResult object = page.getObject(i);
      int type = object.getObjectType();
      while (type == 8192)
      {
        object = ((DSReference)object).getRefData();
        type = object.getObjectType();
      }
      if ((type & 0x0200) == 0x0200)
      {
        if (!((Boolean)object.getPropertyByName("Invisible").getObject()).booleanValue())
          writeSection((DSSection)object, 0, 0);
      }
      else if ((type & 0x0010) == 0x0010)
        shapes.addElement(object);
    }
    for (int i = 0; i < shapes.size(); i++)
      writeShape((DSShape)shapes.elementAt(i), 0, 0);
    // The notice is placed at the current page offset by writeEvaluationNotice.
    if (dataStream.ie() == 1) // evaluation
      writeEvaluationNotice(0, 0);
  }

  void writeHtmlFooter()
  {
    pageWriter.print("\n</body>\n</html>");
  }

  /**
   * Writes one chart label parameter; labels with null or empty text are skipped and print
   * nothing. The value lists colors, font, border, then the escaped text and location.
   */
  void writeLabelParam(StringBuffer sb, int depth, int index, PropertySetable property)
  {
    String text = (String)property.getPropertyByName("Text").getObject();
    if (text == null || text.length() == 0)
      return;
    indent(sb, depth);
    sb.append("<param name=\"Label").append(index).append("\" value=\"");
    appendColorRgb(sb, (Color)property.getPropertyByName("Background").getObject());
    appendColorRgb(sb, (Color)property.getPropertyByName("Foreground").getObject());
    appendFontParams(sb, property);
    appendBorderParams(sb, property);
    sb.append(escapeHtml(text)).append('^');
    // ensureNonEmpty turns an empty location into a single space so the field is never empty;
    // escaping keeps quotes in the text from closing the value attribute.
    sb.append(escapeHtml(ensureNonEmpty((String)property.getPropertyByName("LabelLocation").getObject())));
    sb.append("\">");
  }

  /**
   * In multi-file mode the head links the shared style sheet and the body is opened here. In
   * single-file mode the head ends with an open <style> element, which the copied style sheet and
   * the scratch body (whose first text closes the style and opens the body) complete.
   */
  void writeHtmlHeader(String name)
  {
    pageWriter.print(new StringBuffer().append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=iso-8859-1\">\n\t<title>").append(name).append("</title>").append(multifile ? new StringBuffer().append("\n\t<link rel=STYLESHEET type=\"text/css\" href=\"").append(filename).append(".css\">").append("\n</head>").append("\n<body topmargin=0 leftmargin=0 bottommargin=0 rightmargin=0>").toString() : "\n\t<style type=\"text/css\">\n").toString());
  }

  /**
   * Writes the page counter and navigation bar for page pageNo. In multi-file mode the ids
   * index1/index2 (top) or index3/index4 (bottom) get their position from CSS and the links point
   * to other page files; for filename "rep", extension ".html", page 3 of 5 links to rep_1.html,
   * rep_2.html, rep_4.html and rep_5.html. The first page omits first/prior, the last omits
   * next/last, and a one-page report writes &nbsp; so the link div is not empty.
   */
  void writeIndex(int pageNo, boolean top)
  {
    if (hyperlink || showIndex)
    {
      if (multifile)
      {
        pageWriter.print(new StringBuffer().append('\n').append(showIndex ? new StringBuffer().append("\n<div id=index").append(top ? '2' : '4').append('>').append(pageNo).append(" of ").append(pageCount).append(" &nbsp; &nbsp; </div>").toString() : "").append(hyperlink ? new StringBuffer().append("\n<div id=index").append(top ? '1' : '3').append('>').append(pageNo != 1 ? new StringBuffer().append("\n\t<a href=\"").append(filename).append("_1").append(extension).append("\">first</a> &nbsp; &nbsp; \n\t<a href=\"").append(filename).append('_').append(pageNo - 1).append(extension).append("\">prior</a> &nbsp; &nbsp; ").toString() : "").append(pageNo < pageCount ? new StringBuffer().append("\n\t<a href=\"").append(filename).append('_').append(pageNo + 1).append(extension).append("\">next</a> &nbsp; &nbsp; \n\t<a href=\"").append(filename).append('_').append(pageCount).append(extension).append("\">last</a>").toString() : "").append(pageCount == 1 ? "&nbsp;" : "").append("\n</div>\n").toString() : "").toString());
      }
      else
      {
        // In one combined file the bars are placed inline at the current offset's dy, and each
        // page's anchor named after its page name is the link target, carried by the counter or,
        // when the counter is off, by the link bar.
        double dy = offsets.isEmpty() ? 0 : ((Offset)offsets.peek()).dy;
        pageWriter.print(new StringBuffer().append('\n').append(showIndex ? new StringBuffer().append("\n<div id=index2 style=\"top:").append(format.format(dy + 0.04)).append("in;\">").append("<a name=\"").append(pageNames.peek()).append("\">").append(pageNo).append(" of ").append(pageCount).append("</a> &nbsp; &nbsp; </div>").toString() : "").append(hyperlink ? new StringBuffer().append("\n<div id=index1 style=\"top:").append(format.format(dy)).append("in;\">").append(!showIndex ? new StringBuffer().append("<a name=\"").append(pageNames.peek()).append("\">").toString() : "").append(pageNo != 1 ? new StringBuffer().append("\n\t<a href=\"#").append(filename).append("_1").append("\">first</a> &nbsp; &nbsp; \n\t<a href=\"#").append(filename).append('_').append(pageNo - 1).append("\">prior</a> &nbsp; &nbsp; ").toString() : "").append(pageNo < pageCount ? new StringBuffer().append("\n\t<a href=\"#").append(filename).append('_').append(pageNo + 1).append("\">next</a> &nbsp; &nbsp; \n\t<a href=\"#").append(filename).append('_').append(pageCount).append("\">last</a>").toString() : "").append(pageCount == 1 ? "&nbsp;" : "").append(!showIndex ? "</a>" : "").append("\n</div>\n").toString() : "").toString());
      }
    }
  }

  /**
   * Looks in the static font table first; otherwise asks FontSets for the font and, if it is a
   * JFont with a non-empty mapped name, caches and returns that name. It returns null when no
   * mapping exists, and callers then write no font-family.
   */
  String getFontName(String java_name)
  {
    String fontname = (String)this.fontname.get(java_name);
    if (fontname == null)
    {
      Font f = FontSets.getFont(java_name, Font.PLAIN, 16);
      if (f instanceof JFont)
      {
        fontname = ((JFont)f).getMapFontName();
        if (fontname != null && fontname.length() > 0)
          this.fontname.put(java_name, fontname);
      }
    }
    return fontname;
  }

  /**
   * Writes the Platform parameter (background and border) and then one parameter per child, chosen
   * by the child's object type: 69 to writeLabelParam, 70 to writeLegendParam and 72 to
   * write3DChartParams. Other children are ignored.
   */
  void writeChartPlatformParam(StringBuffer sb, DSChartPlatform chartPlatform, int depth)
  {
    indent(sb, depth);
    sb.append("<param name=\"Platform\" value=\"");
    appendColorRgb(sb, (Color)chartPlatform.getPropertyByName("Background").getObject());
    appendBorderParams(sb, chartPlatform);
    sb.append("\">");

    Vector children = chartPlatform.getChildren();
    // The label counter rises for every child of type 69, including labels that writeLabelParam
    // skips for empty text, so written Label numbers follow the child order.
    int labelIndex = 0;
    for (int i = 0; i < children.size(); i++)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(i);
      switch (child.getObjectType())
      {
        case 69:
          writeLabelParam(sb, depth, labelIndex++, child);
          break;
        case 70:
          writeLegendParam(sb, depth, child);
          break;
        case 72:
          write3DChartParams(sb, depth, child);
          break;
      }
    }
  }

  /**
   * Writes a two-line notice at the right edge of the printable area and at the current offset's
   * top. Both CSS rules, "evaluation" and "evaluation1", are printed once per run; the second line
   * starts 0.194444in lower, the height of the first.
   */
  void writeEvaluationNotice(int depth, int basicStartYPos)
  {
    Rectangle bounds = dataStream.getPrintableArea();
    // The notice is 1.6in wide and ends at the printable area's right edge; for a right edge at
    // 8in the left is 6.4in.
    double x = Unit.convertUnitToInch(bounds.x + bounds.width) - 1.6D;
    String div_style = "evaluation";
    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(256);
      sb.append("\n#").append(div_style).append('{');
      sb.append("\n\tposition:absolute;");
      sb.append(IDSEPARATOR).append("left:").append(format.format(x)).append("in;");
      sb.append(IDSEPARATOR).append("width:").append(format.format(1.6D)).append("in;");
      sb.append(IDSEPARATOR).append("height:").append(format.format(0.194444D)).append("in;");
      appendColorProperty(sb, IDSEPARATOR, "color", new Color(144, 0, 0));
      sb.append(IDSEPARATOR).append("font-family:").append(getFontName("Dialog")).append(';');
      sb.append(IDSEPARATOR).append("text-align:center").append(';');
      sb.append(IDSEPARATOR).append("font-size:").append(14).append("pt;");
      sb.append("\n}");
      sb.append("\n#").append(div_style).append("1{");
      sb.append("\n\tposition:absolute;");
      sb.append(IDSEPARATOR).append("left:").append(format.format(x)).append("in;");
      sb.append(IDSEPARATOR).append("width:").append(format.format(1.6D)).append("in;");
      sb.append(IDSEPARATOR).append("height:").append(format.format(0.416666D)).append("in;");
      appendColorProperty(sb, IDSEPARATOR, "color", new Color(144, 0, 0));
      sb.append(IDSEPARATOR).append("font-family:").append(getFontName("Dialog")).append(';');
      sb.append(IDSEPARATOR).append("text-align:center").append(';');
      sb.append(IDSEPARATOR).append("font-size:").append(10).append("pt;");
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }
    double y = ((Offset)offsets.peek()).dy;

    StringBuffer sb = new StringBuffer(512);
    indent(sb, depth);
    sb.append("<div id=").append(div_style).append(" style=\"top:").append(format.format(y)).append("in;\">");
    indent(sb, depth);
    sb.append("Evaluation&nbsp;Version");
    writeDivEnd(sb, depth);

    indent(sb, depth);
    sb.append("<div id=").append(div_style).append("1 style=\"top:").append(format.format(y + 0.194444D)).append("in;\">");
    indent(sb, depth);
    sb.append("To&nbsp;purchase,&nbsp;contact sales@reports.example (555)&nbsp;010-0100");
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
  }

  /**
   * Writes a section's children inside a new origin: the section's position in inches is pushed as
   * an offset derived from the current one and popped when done. Children are taken from last to
   * first, references are resolved, and each goes to its writer by type bits at depth + 1.
   */
  void writeSection(DSSection section, int depth, int basicStartYPos)
  {
    offsets.push(new Offset((Offset)offsets.peek(), Unit.convertUnitToInch(section.getX()), Unit.convertUnitToInch(getY(section, basicStartYPos))));
    Vector children = section.getChildren();
    // Children measure their y from the section's start position, passed on to getY by each
    // writer.
    int startYPos = section.getStartYPos();
    for (int i = children.size() - 1, prefix = depth + 1; i >= 0; i--)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(i);
      int type = child.getObjectType();
      while (type == 8192)
      {
        child = ((DSReference)child).getRefData();
        type = child.getObjectType();
      }
      // The type masks are checked in the order 0x0020, 0x0040, 0x0080, 0x0100, so a type matching
      // more than one mask goes to the first match; types matching none, other than 4096, are
      // skipped.
      if ((type & 0x0020) == 0x0020)
      {
        switch (type)
        {
          case 36:
            writeTextObj((DSTextObj)child, prefix, startYPos);
            break;
          case 34:
            writeCrossTab((DSCrossTab)child, prefix, startYPos);
            break;
          case 33:
            // A subreport's template gets a number from its first position in templates (the first
            // template gets 0, so its ids end in "sr0"); the number is pushed for the subreport's
            // children and popped afterwards so later siblings get the outer suffix again.
            DSTemplatible r = child.getTemplate();
            int index = templates.indexOf(r);
            if (index == -1)
            {
              templates.addElement(r);
              index = templates.size() - 1;
            }
            templateIndexes.push(index);
            writeSubReport((DSSubReport)child, prefix, startYPos);
            templateIndexes.pop();
            break;
        }
      }
      else if ((type & 0x0040) == 0x0040)
      {
        if (type == 71)
          writeChart((DSChartPlatform)child, prefix, startYPos);
      }
      else if ((type & 0x0080) == 0x0080)
      {
        if (type == 128)
          writePicture((DSPicture)child, prefix, startYPos);
        else if (type == 129)
          writeMediaPicture((DSPicture)child, prefix, startYPos);
      }
      else if ((type & 0x0100) == 0x0100)
        writeField((DSField)child, prefix, type, startYPos);
      else if (type == 4096)
        writeUdo((JRVisiableResult)child, prefix, startYPos);
    }
    offsets.pop();
  }

  /**
   * Sums x and y of the object and every container up to its DSPage, each y taken through getY
   * against its own parent's start position. The result is in units relative to the page, without
   * the page offset.
   */
  Point getAbsolutePoint(JRVisiableResult child)
  {
    Containable parent = child.getParent();
    int sx = child.getX();
    int sy = getY(child, parent instanceof JRVisiableResult ? ((JRVisiableResult)parent).getStartYPos() : 0);
    while (!(parent instanceof DSPage))
    {
      child = (JRVisiableResult)parent;
      parent = ((JRObjectResult)parent).getParent();
      sx += child.getX();
      sy += getY(child, parent instanceof JRVisiableResult ? ((JRVisiableResult)parent).getStartYPos() : 0);
    }
    return new Point(sx, sy);
  }

  /**
   * Writes a user-defined object in a div sized by a shared rule. If the object is HtmlGeneratable
   * and toHTML returns text, that markup is written as it is; otherwise the class named by
   * UDORenderName is instantiated, painted into an image on the off-screen window and saved, and
   * an img tag, with an image map when the object supplies link areas, is written.
   */
  void writeUdo(JRVisiableResult udo, int depth, int startYPos)
  {
    Offset offset = (Offset)offsets.peek();
    short imageIndex = udo.getTemplateIndex();
    String div_style = new StringBuffer().append("udo").append(udo.getWidth()).append('x').append(udo.getHeight()).append(imageIndex).append(getTemplateSuffix()).toString();
    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(512);
      sb.append("\n#").append(div_style).append('{');
      appendSizeStyle(sb, udo);
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }

    StringBuffer sb = new StringBuffer(512);
    writeDivStart(sb, div_style, depth, udo, offset, dynamic_properties, startYPos);
    indent(sb, depth + 1);
    // A result that generates its own HTML is written as is
    boolean htmlGeneratable = udo instanceof HtmlGeneratable;
    String htmlContent = null;
    if (htmlGeneratable)
    {
      htmlContent = ((HtmlGeneratable)udo).toHTML();
      if (htmlContent != null)
        sb.append(htmlContent);
    }
    if (htmlContent == null)
    {
      int resolution = communicator.getResolution();
      ImageInfo info = (ImageInfo)imageInfos.get(div_style);
      if (info == null)
      {
        // The image name prefix is built from the current page name and the template index the
        // first time the id is seen; later occurrences on any page reuse this ImageInfo.
        info = new ImageInfo(new StringBuffer().append(pageNames.peek()).append('_').append(imageIndex).append('_').toString(), true);
        imageInfos.put(div_style, info);
      }
      Rectangle rects[] = null;
      String links[] = null;

      try
      {
        Class jo = Class.forName((String)udo.getPropertyByName("UDORenderName").getObject());
        JRObjectRender udo_render = (JRObjectRender)jo.newInstance();
        if (udo_render != null)
        {
          udo_render.setProperty(udo);
          ((Component)udo_render).setBounds(udo.getBounds());
          window.add((Component)udo_render);
          window.setVisible(true);
          Image im = window.createImage(udo.getWidth(), udo.getHeight());
          Graphics g = im.getGraphics();
          // The finally block releases the graphics context and removes the renderer from the
          // shared window even when paint throws, so the next render starts with an empty window.
          try
          {
            ((Component)udo_render).paint(g);
          }
          finally
          {
            g.dispose();
            window.remove((Component)udo_render);
            window.dispose();
          }
          // info.type stores the encoder result that saveImage returns for this image.
          info.type = saveImage(info.nextName(), im);
          if (htmlGeneratable)
          {
            rects = ((HtmlGeneratable)udo).getHyperLinkAreas();
            links = ((HtmlGeneratable)udo).getHyperLinks();
          }
        }
      }
      catch (ClassNotFoundException cnfe)
      {}
      catch (InstantiationException ie)
      {}
      catch (IllegalAccessException iae)
      {}
      String src = info.fileName();
      sb.append(new StringBuffer().append("<img width=").append(Unit.convertUnitToPixel(udo.getWidth(), resolution)).append(" height=").append(Unit.convertUnitToPixel(udo.getHeight(), resolution)).append(" src=\"").append(src).append("\" alt=\"").append(src).append('"').toString());
      // Areas use inclusive right and bottom edges, so a rectangle at 10,20 of 30 by 40 gives
      // coords "10,20,39,59"; only as many areas as the shorter of the two arrays are written.
      if (rects != null && links != null)
      {
        // The map string already ends with a quote, so for a current name "p_1_0" the tag gets
        // usemap="#p_1_0_map"> and the map is opened as <map name="p_1_0_map">.
        String map = new StringBuffer().append(info.currentName()).append("_map\"").toString();
        sb.append(new StringBuffer().append(" usemap=\"#").append(map).append('>').toString());
        indent(sb, depth + 1);
        sb.append(new StringBuffer().append("<map name=\"").append(map).append('>').toString());
        for (int i = 0; i < rects.length && i < links.length; i++)
        {
          indent(sb, depth + 2);
          sb.append("<area href=\"").append(escapeHtml(links[i])).append("\" alt=\"").append(escapeHtml(links[i])).append("\" shape=\"rect\" coords=\"").
            append(rects[i].x).append(',').append(rects[i].y).append(',').append(rects[i].x + rects[i].width - 1).append(',').
            append(rects[i].y + rects[i].height - 1).append("\" target=\"_").append(escapeHtml(String.valueOf(udo.getPropertyByName("target").getObject()))).append("\">");
        }
        indent(sb, depth + 1);
        sb.append("</map>");
      }
      else
        sb.append('>');
    }
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
  }

  /**
   * Writes the left or right border of an object as a filled div one border width wide, in a rule
   * named div_style plus "lr". The right border is one border width taller so it also covers the
   * bottom-right corner, and it is placed at x + width - borderWidth, plus 0.005in for borders
   * thicker than 0.01in; for x 1, width 2 and border 0.02 the left is 2.985in.
   */
  void writeVerticalBorder(JRObjectResult child, int depth, String div_style, int templateIndex,
    double objectX, double objectY, double objectWidth, double objectHeight,
    double borderWidth, Color borderColor, boolean left)
  {
    String strWidth = format.format(borderWidth);
    String strHeight = format.format(objectHeight + (left ? 0 : borderWidth));
    Hashtable properties = child.getTemplate().getProperties();

    String lr_style = new StringBuffer().append(div_style).append("lr").toString();
    Vector dynamic_properties = (Vector)styleCache.get(lr_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(128);
      sb.append("\n#").append(lr_style).append('{');
      sb.append("\n\tposition:absolute;");
      sb.append(IDSEPARATOR).append("height:").append(strHeight).append("in;");
      // When BorderWidth varies per object, the rule has no width and style(..., true) writes it
      // inline for each border div.
      if (!((Propertiable)properties.get("BorderWidth")).isChangeByOther())
        sb.append(IDSEPARATOR).append("width:").append(strWidth).append("in;");
      else
        dynamic_properties.addElement("BorderWidth");
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(lr_style, dynamic_properties);
    }

    String strTop = format.format(objectY);
    StringBuffer sb = new StringBuffer(128);
    indent(sb, depth);
    sb.append("<div id=").append(lr_style).append(" style=\"left:").append(
      format.format(objectX + (left ? 0 : objectWidth - borderWidth +
      (borderWidth > 0.01d ? 0.005d : 0)))).append("in; top:").append(
      strTop).append("in;");
    style(sb, child, dynamic_properties, true);
    sb.append("\">");
    writeLayer(sb, borderColor, depth + 1);
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
  }

  /**
   * Paints the background of an object of type 23 as one filled div over its computed bounds. It
   * returns without output when the object has no background or getShapeBounds returns null.
   */
  void writeBoxBackground(DSShape shape, int depth, int objectType, int basicStartYPos)
  {
    Color bgcolor = (Color)shape.getPropertyByName("Background").getObject();
    if (bgcolor == null)
      return;
    Rectangle r = getShapeBounds(shape);
    if (r == null)
      return;
    // The base offset is used because getShapeBounds already adds every container's position
    // through getAbsolutePoint; adding the current container offset too would count it twice.
    Offset offset = (Offset)offsets.elementAt(0);//always use the base-level offset
    double dx = Unit.convertUnitToInch(r.x) + offset.dx;
    double dy = Unit.convertUnitToInch(r.y) + offset.dy;
    double width = Unit.convertUnitToInch(r.width);
    double height = Unit.convertUnitToInch(r.height);
    String strWidth = format.format(width);
    String strHeight = format.format(height);

    String div_style = new StringBuffer().append("boxbackground").append(r.width).append('x').append(r.height).append(shape.getTemplateIndex()).append(getTemplateSuffix()).toString();
    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(128);
      sb.append("\n#").append(div_style).append('{');
      sb.append("\n\tposition:absolute;");
      sb.append(IDSEPARATOR).append("width:").append(strWidth).append("in;");
      sb.append(IDSEPARATOR).append("height:").append(strHeight).append("in;");

      Hashtable properties = shape.getTemplate().getProperties();
      Propertiable background_property = (Propertiable)properties.get("Background");
      if (!background_property.isChangeByOther())
        appendColorProperty(sb, IDSEPARATOR, "background-color", bgcolor);
      else
        dynamic_properties.addElement("Background");

      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }

    StringBuffer sb = new StringBuffer(128);
    indent(sb, depth);
    sb.append("<div id=").append(div_style).append(" style=\"left:").append(format.format(dx)).append("in; top:").append(format.format(dy)).append("in;");
    style(sb, shape, dynamic_properties);
    sb.append("\">");
    writeLayer(sb, bgcolor, depth + 1);
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
  }

  /**
   * Computes a shape's bounds in page units from its attach points; only types 22 and 23 are
   * handled. A type 22 shape gets bounds only when it is vertical (equal x) or horizontal (equal
   * y); any other shape returns null.
   */
  Rectangle getShapeBounds(DSShape shape)
  {
    int type = shape.getObjectType();
    if (type == 22 || type == 23)
    {
      int startX = (Integer)shape.getPropertyByName("TopAttachPosX").getObject();
      int startY = (Integer)shape.getPropertyByName("TopAttachPosY").getObject();
      int endX = (Integer)shape.getPropertyByName("BottomAttachPosX").getObject();
      int endY = (Integer)shape.getPropertyByName("BottomAttachPosY").getObject();
      // Attach indexes pick the top and bottom objects: from sections while a subreport is being
      // written, otherwise from the page that holds the shape; -1 means no attach object.
      if (type != 22 || startX == endX || startY == endY)
      {
        int pos = shape.getTopAttachIndex();
        int endPos = shape.getBottomAttachIndex();
        int top, bottom;
        JRVisiableResult top_o, bottom_o;
        if (sections.size() > 0)
        {
          top_o = pos == -1 ? null : (JRVisiableResult)sections.elementAt(pos);
          bottom_o = endPos == -1 ? null : (JRVisiableResult)sections.elementAt(endPos);
        }
        else if (pos != -1 || endPos != -1)
        {
          DSPage page;
          Containable parent = shape.getParent();
          while (!(parent instanceof DSPage))
            parent = ((JRObjectResult)parent).getParent();
          page = (DSPage)parent;
          top_o = pos == -1 ? null : (JRVisiableResult)page.getObject(pos);
          bottom_o = endPos == -1 ? null : (JRVisiableResult)page.getObject(endPos);
        }
        else
          top_o = bottom_o = null;
        // An invisible attach object hides the shape (null). A present one moves the attach
        // position by the object's page position; a missing top uses maxSectionBottom and a
        // missing bottom uses minSectionY.
        if (top_o != null)
        {
          if (((Boolean)top_o.getPropertyByName("Invisible").getObject()).booleanValue())
            return null;
          Point offset = getAbsolutePoint(top_o);
          startX += offset.x;
          top = startY + offset.y;
        }
        else
          top = maxSectionBottom;
        if (bottom_o != null)
        {
          if (((Boolean)bottom_o.getPropertyByName("Invisible").getObject()).booleanValue())
            return null;
          Point offset = getAbsolutePoint(bottom_o);
          endX += offset.x;
          bottom = endY + offset.y;
        }
        else
          bottom = minSectionY;
        int lineWidth = 0;
        if (type == 22)
        {
          // Line thickness is at least 0.01in in units and is split around the line: with 7 units,
          // shift is 3, so a vertical line spans startX - 3 to endX + 4, and a horizontal line
          // grows the same way in y.
          lineWidth = ((Integer)shape.getPropertyByName("LineWidth").getObject()).intValue();
          int width_threshold = Unit.convertInchToUnit(0.01);
          if (lineWidth < width_threshold)
            lineWidth = width_threshold;
          int shift = lineWidth / 2;
          if (startX == endX)
          {
            startX -= shift;
            endX += lineWidth - shift;
          }
          else
          {
            top -= shift;
            bottom += lineWidth - shift;
          }
        }
        // Width and height are end minus start, so they can be negative when an end attach point
        // lies before its start.
        return new Rectangle(startX, top, endX - startX, bottom - top);
      }
    }
    return null;
  }

  /**
   * Writes the color's ARGB value as a signed decimal followed by '^', or -1 for null; opaque
   * black gives -16777216.
   */
  void appendColorRgb(StringBuffer sb, Color color)
  {
    if (color == null)
      sb.append(-1).append('^');
    else
      sb.append(Integer.toString(color.getRGB())).append('^');
  }

  void writeDivEnd(StringBuffer sb, int depth)
  {
    indent(sb, depth);
    sb.append("</div>");
  }

  /**
   * Starts a new line and indents it with one tab per depth level; depth 0 gives only the newline.
   */
  void indent(StringBuffer sb, int depth)
  {
    sb.append('\n');
    for (int i = depth; i > 0; i--)
      sb.append('\t');
  }

  /**
   * Only takes effect when called before publish, since the index CSS and bars are written from
   * these flags during publish.
   */
  public void setSeparator(boolean hyperlink, boolean showIndex)
  {
    this.hyperlink = hyperlink;
    this.showIndex = showIndex;
  }

  /**
   * Prints the CSS for the navigation ids, but only when a bar or counter is on. Multi-file pages
   * get a top bar at 0in and a bottom bar (index3) at page height plus INDEXHEIGHT, with counters
   * 0.04in lower; for an 11in page the bottom bar sits at 11.26in and its counter at 11.3in. In
   * one combined file the top is left out because writeIndex writes it inline.
   */
  void writeIndexStyles()
  {
    String indexStyles = null;
    if (hyperlink || showIndex)
    {
      Rectangle r = dataStream.getPageArea();
      String strWidth = format.format(Unit.convertUnitToInch(r.width));
      double height = Unit.convertUnitToInch(r.height) + INDEXHEIGHT;
      String strHeight = format.format(height);
      if (hyperlink)
      {
        // Between pages of one file the top bar also draws a 1px top border, separating it from
        // the page above it.
        indexStyles = new StringBuffer().append("#index1{\n\tposition:absolute;\n\tleft:0in;").append(multifile ? "\n\ttop:0in;" : "").append("\n\twidth:").append(strWidth).append("in;\n\theight:0.26in;\n\ttext-align:center;").append("\n\tborder-width:").append(multifile ? "0px" : "1px").append(" 0px 1px 0px;\n\tborder-style:solid;\n}").toString();
        if (multifile)
          indexStyles = new StringBuffer().append(indexStyles).append("\n#index3{\n\tposition:absolute;\n\tleft:0in;\n\ttop:").append(strHeight).append("in;\n\twidth:").append(strWidth).append("in;\n\theight:0.26in;").append("\n\ttext-align:center;\n\tborder-width:1px 0px 0px 0px;").append("\n\tborder-style:solid;\n}").toString();
      }
      if (showIndex)
      {
        // When links are also on, the counter rules are appended after their rules, separated by a
        // newline.
        String preStyles = indexStyles == null ? "" : new StringBuffer().append(indexStyles).append('\n').toString();
        indexStyles = new StringBuffer().append(preStyles).append("#index2{\n\tposition:absolute;\n\tleft:0in;").append(multifile ? "\n\ttop:0.04in;" : "").append("\n\twidth:").append(strWidth).append("in;\n\ttext-align:right;\n}").toString();
        if (multifile)
          indexStyles = new StringBuffer().append(indexStyles).append("\n#index4{\n\tposition:absolute;\n\tleft:0in;\n\ttop:").append(format.format(height + 0.04D)).append("in;\n\twidth:").append(strWidth).append("in;\n\ttext-align:right;\n}").toString();
      }
      cssWriter.print(indexStyles);
    }
  }

  /**
   * Encodes the image into a file named basicName without extension, then renames it to basicName
   * plus ".gif" or ".jpg" according to the encoder's result bits and records the path in files. A
   * null image writes nothing and returns 1; a result with neither bit keeps the file under its
   * bare name and does not record it.
   */
  int saveImage(String basicName, Image image)
  {
    try
    {
      int retType = 1;
      if (image != null)
      {
        File file = new File(path, basicName);
        // Existing files are deleted first so the output and the later rename target are both
        // free.
        if (file.exists())
          file.delete();
        DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
        try
        {
          retType = (new ImageEncoder()).encode(image, output);
          output.close();
        }
        catch (IOException ioex)
        {
          output.close();
          throw ioex;
        }
        // bit 1: GIF, bit 2: JPEG
        if ((retType & 1) == 1 || (retType & 2) == 2)
        {
          String imageName = new StringBuffer().append(basicName).append((retType & 1) == 1 ? GIFEXP : JPEGEXP).toString();
          files.push(new StringBuffer().append(path).append(File.separatorChar).append(imageName).toString());
          File imageFile = new File(path, imageName);
          if (imageFile.exists())
            imageFile.delete();
          file.renameTo(imageFile);
        }
      }
      return retType;
    }
    catch (Throwable t)
    {
      // Any exception, checked or not, leaves through rethrow, so callers need no throws clause.
      throw rethrow(t);
    }
  }

  /**
   * Writes an empty layer filling its div; the visible color comes from the enclosing div's CSS or
   * inline style.
   */
  void writeLayer(StringBuffer sb, Color bgcolor, int depth)
  {
    indent(sb, depth);
    sb.append("<layer width=100% height=100%></layer>");
  }

  /**
   * Writes raw bytes to fileName in the output directory, replacing any existing file, records the
   * full path in files and returns the plain name for use in an img tag.
   */
  String saveBytes(String fileName, byte data[])
  {
    try
    {
      File file = new File(path, fileName);
      if (file.exists())
        file.delete();
      FileOutputStream output = new FileOutputStream(file);
      try
      {
        output.write(data);
        output.close();
      }
      catch (IOException ioex)
      {
        output.close();
        throw ioex;
      }
      files.push(new StringBuffer().append(path).append(File.separatorChar).append(fileName).toString());
      return fileName;
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  /**
   * Appends three '^'-terminated font fields: the escaped face, a style of Font.BOLD (1) or'ed
   * with Font.ITALIC (2), so bold italic gives 3, and the size in pixels at the communicator's
   * resolution.
   */
  void appendFontParams(StringBuffer sb, PropertySetable property)
  {
    sb.append(escapeHtml((String)property.getPropertyByName("FontFace").getObject())).append('^');
    int fontStyle = 0;
    if (((Boolean)property.getPropertyByName("Bold").getObject()).booleanValue())
      fontStyle = Font.BOLD;
    if (((Boolean)property.getPropertyByName("Italic").getObject()).booleanValue())
      fontStyle |= Font.ITALIC;
    sb.append(Integer.toString(fontStyle)).append('^');
    sb.append(Integer.toString(Unit.convertUnitToPixel(((Integer)property.getPropertyByName("FontSize").getObject()).intValue(), communicator.getResolution()))).append('^');
  }

  /**
   * Trims every trailing space but only one leading space: "  ab  " becomes " ab". Non-empty text
   * passes through formatText and escapeHtml, and text containing a space is wrapped in <nobr> so
   * the browser does not wrap it inside the fixed-size div.
   */
  void writeText(int depth, StringBuffer sb, String value, Font f, int alignment, int maxWidth)
  {
    int len;
    while ((len=value.length()) > 0 && value.charAt(len - 1) == ' ')
      value = value.substring(0, value.length() - 1);
    if (len > 0 && value.charAt(0) == ' ')
      len=(value = value.substring(1)).length();
    if (len > 0)
      value = formatText(value, f, alignment, maxWidth);
    if (value.length() > 0)
    {
      indent(sb, depth + 1);

      value = escapeHtml(value);
      if (value.indexOf(' ') == -1)
        sb.append(value);
      else
        sb.append(new StringBuffer().append("<nobr>").append(value).append("</nobr>").toString());
    }
  }

  /**
   * Replaces the five HTML-special characters with entities so text can go into element content or
   * quoted attributes; for example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null is returned
   * unchanged.
   */
  private String escapeHtml(String value)
  {
    if (value == null)
      return null;
    StringBuffer sb = new StringBuffer(value.length() + 16);
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Replaces every occurrence of c by text, scanning again from the start after each change;
   * replaceChar("a b", ' ', "&nbsp;") gives "a&nbsp;b".
   */
  String replaceChar(String value, char c, String text)
  {
    int index;
    while ((index = value.indexOf(c)) != -1)
      value = new StringBuffer().append(value.substring(0, index)).append(text).append(value.substring(index + 1)).toString();
    return value;
  }

  /**
   * Appends the position, width and height declarations in inches taken from the object's size in
   * units.
   */
  void appendSizeStyle(StringBuffer sb, JRVisiableResult object)
  {
    sb.append(new StringBuffer().append(IDSEPARATOR).append("position:absolute;").append(IDSEPARATOR).append("width:").append(format.format(Unit.convertUnitToInch(object.getWidth()))).append("in;").append(IDSEPARATOR).append("height:").append(format.format(Unit.convertUnitToInch(object.getHeight()))).append("in;").toString());
  }

  /**
   * Writes a picture whose bytes come from a database column of the current record. MediaType 0
   * saves the bytes as they are, named .gif when they start with 'G','I','F' and .jpg otherwise;
   * MediaType 1 reads them as a BMP, waits for the image through a MediaTracker and re-encodes it
   * through saveImage. A null column leaves the img source empty.
   */
  void writeMediaPicture(DSPicture picture, int depth, int startYPos)
  {
    Offset offset = (Offset)offsets.peek();
    double dx = Unit.convertUnitToInch(picture.getX()) + offset.dx;
    double dy = Unit.convertUnitToInch(getY(picture, startYPos)) + offset.dy;
    double width = Unit.convertUnitToInch(picture.getWidth());
    double height = Unit.convertUnitToInch(picture.getHeight());
    Hashtable properties = picture.getTemplate().getProperties();
    Propertiable border_line_properties[] = new Propertiable[BORDERLINECOUNT];
    int border_lines[] = new int[BORDERLINECOUNT];
    for (int i = 0; i < BORDERLINECOUNT; i++)
    {
      border_line_properties[i] = (Propertiable)properties.get(BORDERLINENAME[i]);
      border_lines[i] = ((Integer)picture.getPropertyByName(BORDERLINENAME[i]).getObject()).intValue();
    }
    Propertiable shadow_property = (Propertiable)properties.get("Shadow");
    boolean shadow = ((Boolean)picture.getPropertyByName("Shadow").getObject()).booleanValue();
    double shadow_offset = Unit.convertUnitToInch(3000);
    double border_width = Unit.convertUnitToInch(((Integer)picture.getPropertyByName("BorderWidth").getObject()).intValue());
    // As in writeField, a fixed shadow shrinks the size in the shared rule and a varying shadow
    // shrinks it inline later.
    if (!shadow_property.isChangeByOther() && shadow)
    {
      width -= shadow_offset;
      height -= shadow_offset;
    }
    String strWidth = format.format(width);
    String strHeight = format.format(height);

    short picIndex = picture.getTemplateIndex();
    String div_style = new StringBuffer().append("mediafield").append(picture.getWidth()).append('x').append(picture.getHeight()).append(picIndex).append(getTemplateSuffix()).toString();
    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(128);
      sb.append("\n#").append(div_style).append('{');
      sb.append("\n\tposition:absolute;");
      if (!shadow_property.isChangeByOther())
      {
        sb.append(IDSEPARATOR).append("width:").append(strWidth).append("in;");
        sb.append(IDSEPARATOR).append("height:").append(strHeight).append("in;");
      }
      Propertiable background_property = (Propertiable)properties.get("Background");
      if (!background_property.isChangeByOther())
        appendColorProperty(sb, IDSEPARATOR, "background-color", (Color)background_property.getObject());
      else
        dynamic_properties.addElement("Background");
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }

    String strLeft = format.format(dx + (border_lines[LEFT] != 0 ? border_width : 0));
    String strTop = format.format(dy + (border_lines[TOP] != 0 ? border_width : 0));
    String strShadow = format.format(shadow_offset);
    if (shadow_property.isChangeByOther() && shadow)
    {
      width -= shadow_offset;
      height -= shadow_offset;
      strWidth = format.format(width);
      strHeight = format.format(height);
    }

    StringBuffer sb = new StringBuffer(256);
    Color bgcolor = (Color)picture.getPropertyByName("Background").getObject();
    if (bgcolor != null)
    {
      // Without a shadow the background goes through writeBackground under this id; with one, a
      // backing div with inline dynamic properties is written first.
      if (!shadow)
        writeBackground(picture, depth, 129, div_style, startYPos);
      else
      {
        indent(sb, depth);
        sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;");
        if (shadow_property.isChangeByOther())
          sb.append(" width:").append(strWidth).append("in; height:").append(strHeight).append("in;");
        style(sb, picture, dynamic_properties);
        sb.append("\">");
        writeLayer(sb, bgcolor, depth + 1);
        writeDivEnd(sb, depth);
      }
    }

    indent(sb, depth);
    sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;");
    if (shadow_property.isChangeByOther())
      sb.append(" width:").append(strWidth).append("in; height:").append(strHeight).append("in;");
    style(sb, picture, dynamic_properties);
    sb.append("\">");
    ImageInfo info = (ImageInfo)imageInfos.get(div_style);
    if (info == null)
    {
      info = new ImageInfo(new StringBuffer().append(pageNames.peek()).append('_').append(picIndex).append('_').toString(), true);
      imageInfos.put(div_style, info);
    }
    String fileName = "";
    DbBinary binary = (DbBinary)picture.getRecord().getCell((String)picture.getPropertyByName("ColumnName").getObject());
    if (!binary.isNull())
    {
      byte data[] = binary.get();
      int imageType = ((Integer)picture.getPropertyByName("MediaType").getObject()).intValue();
      if (data != null)
      {
        if (imageType == 0)
        {
          fileName = new StringBuffer().append(info.nextName()).append(data[0] == 'G' && data[1] == 'I' && data[2] == 'F' ? GIFEXP : JPEGEXP).toString();
          saveBytes(fileName, data);
        }
        else if (imageType == 1)
        {
          MediaTracker mediaTracker = new MediaTracker(window);
          BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
          if (reader != null)
          {
            Image image = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
            if (image != null)
            {
              mediaTracker.addImage(image, 0);
              try
              {
                // waitForID blocks until the image has been produced, so saveImage encodes a
                // complete image; an interrupt just ends the wait.
                mediaTracker.waitForID(0);
              }
              catch (InterruptedException ie)
              {}
              info.type = saveImage(info.nextName(), image);
              fileName = info.fileName();
            }
          }
        }
      }
    }
    // The img size uses the width and height after any shadow shrink, so the picture leaves room
    // for the shadow strips.
    int resolution = communicator.getResolution();
    indent(sb, depth + 1);
    sb.append(new StringBuffer().append("<img width=").append(Unit.convertUnitToPixel(width, resolution)).append(" height=").append(Unit.convertUnitToPixel(height, resolution)).append(" src=\"").append(fileName).append("\">").toString());

    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
    // Borders and shadow are drawn after the picture div with type 129 passed as the object type.
    writeBorderAndShadow(picture, depth, 129,
      border_lines, border_line_properties, dx, dy, width, height, border_width,
      shadow, shadow_offset, shadow_property);
  }

  /**
   * Writes a line (type 22) as a filled div over its bounds and a box (type 23) through writeBox,
   * both at the base offset because getShapeBounds returns page positions. Shapes whose bounds are
   * null, and all other types, write nothing.
   */
  void writeShape(DSShape shape, int depth, int startYPos)
  {
    int type = shape.getObjectType();
    if (type == 22 || type == 23)
    {
      Rectangle r = getShapeBounds(shape);
      if (r != null)
      {
        Offset offset = (Offset)offsets.elementAt(0);//always use the base-level offset
        double dx = Unit.convertUnitToInch(r.x) + offset.dx;
        double dy = Unit.convertUnitToInch(r.y) + offset.dy;
        double width = Unit.convertUnitToInch(r.width);
        double height = Unit.convertUnitToInch(r.height);
        // When the top and bottom attach indexes differ, the id repeats the bounds' width and
        // height, so attached shapes whose shapes' rectangles differ do not share a rule.
        String ext = shape.getTopAttachIndex() == shape.getBottomAttachIndex() ? "" : new StringBuffer().append(Integer.toString(r.width)).append('x').append(r.height).toString();
        if (type == 22) // line
        {
          Hashtable properties = shape.getTemplate().getProperties();
          Propertiable color_property = (Propertiable)properties.get("LineColor");
          Color linecolor = (Color)shape.getPropertyByName("LineColor").getObject();
          String div_style = new StringBuffer().append("line").append(r.width).append('x').append(r.height).append(ext).append(shape.getTemplateIndex()).append(getTemplateSuffix()).toString();
          Vector dynamic_properties = (Vector)styleCache.get(div_style);
          if (dynamic_properties == null)
          {
            dynamic_properties = new Vector();
            StringBuffer sb = new StringBuffer(128);
            sb.append("\n#").append(div_style).append('{');
            sb.append("\n\tposition:absolute;");
            sb.append(IDSEPARATOR).append("width:").append(format.format(width)).append("in;");
            sb.append(IDSEPARATOR).append("height:").append(format.format(height)).append("in;");
            // A fixed line color goes into the rule as background-color; a varying one is written
            // inline from LineColor by style.
            if (!color_property.isChangeByOther())
              appendColorProperty(sb, IDSEPARATOR, "background-color", linecolor);
            else
              dynamic_properties.addElement("LineColor");
            sb.append("\n}");
            cssWriter.print(sb.toString());
            styleCache.put(div_style, dynamic_properties);
          }

          StringBuffer sb = new StringBuffer(128);
          indent(sb, depth);
          sb.append("<div id=").append(div_style).append(" style=\"left:").append(format.format(dx)).append("in; top:").append(format.format(dy)).append("in;");
          style(sb, shape, dynamic_properties);
          sb.append("\">");
          writeLayer(sb, linecolor, depth + 1);
          writeDivEnd(sb, depth);
          pageWriter.print(sb.toString());
        }
        else
          writeBox(shape, depth,
            new StringBuffer().append("box").append(r.width).append('x').append(r.height).append(ext).append(shape.getTemplateIndex()).append(getTemplateSuffix()).toString(),
            type, dx, dy, width, height);
      }
    }
  }

  /**
   * Appends inline declarations for each dynamic property name, taking values from this object.
   * Font face adds family and, for JFont faces, bold and italic; size uses the same points
   * conversion as writeField; underline joins a preceding line-through as in writeField; unknown
   * names are ignored.
   */
  void style(StringBuffer sb, JRObjectResult object, Vector dynamic_properties)
  {
    boolean strikeout = false;
    for (int i = 0; i < dynamic_properties.size(); i++)
    {
      String property = (String)dynamic_properties.elementAt(i);
      if (property.equals("Background") || property.equals("LineColor"))
        appendColorProperty(sb, STYLESEPARATOR, "background-color",
          (Color)object.getPropertyByName(property).getObject());
      else if (property.equals("Foreground"))
        appendColorProperty(sb, STYLESEPARATOR, "color",
          (Color)object.getPropertyByName(property).getObject());
      else if (property.equals("FontFace"))
      {
        String fontname = getFontName((String)object.getPropertyByName("FontFace").getObject());
        if (fontname != null)
        {
          sb.append(IDSEPARATOR).append("font-family:").append(fontname).append(';');
          int fontStyle = getFontStyle((String)object.getPropertyByName("FontFace").getObject());
          if (fontStyle != -1)
          {
            if ((fontStyle & Font.BOLD) == Font.BOLD)
              sb.append(IDSEPARATOR).append("font-weight:bold;");
            if ((fontStyle & Font.ITALIC) == Font.ITALIC)
              sb.append(IDSEPARATOR).append("font-style:italic;");
          }
        }
      }
      else if (property.equals("FontSize"))
        sb.append(STYLESEPARATOR).append("font-size:").append(Math.round(
          Unit.convertUnitToInch(((Integer)object.getPropertyByName(property).getObject()).intValue()) * (double)72)).append("pt;");
      else if (property.equals("Bold"))
      {
        if (((Boolean)object.getPropertyByName(property).getObject()).booleanValue())
          sb.append(STYLESEPARATOR).append("font-weight:bold;");
      }
      else if (property.equals("Italic"))
      {
        if (((Boolean)object.getPropertyByName(property).getObject()).booleanValue())
          sb.append(STYLESEPARATOR).append("font-style:italic;");
      }
      else if (property.equals("StrikeOut"))
      {
        if (((Boolean)object.getPropertyByName(property).getObject()).booleanValue())
        {
          sb.append(STYLESEPARATOR).append("text-decoration:line-through;");
          strikeout = true;
        }
      }
      else if (property.equals("Underline"))
      {
        if (((Boolean)object.getPropertyByName(property).getObject()).booleanValue())
        {
          if (strikeout)
          {
            sb.setCharAt(sb.length() - 1, ' '); // remove ';'
            sb.append("underline;");
          }
          else
            sb.append(STYLESEPARATOR).append("text-decoration:underline;");
        }
      }
      else if (property.equals("Alignment"))
      {
        // Same (value - 1) % 3 mapping as writeField, left being the default and not written.
        int i_value = (((Integer)object.getPropertyByName(property).getObject()).intValue() - 1) % 3;
        if (i_value > 0) // left alignment is the default
          sb.append(STYLESEPARATOR).append("text-align:").append(
            alignments[i_value]).append(';');
      }
    }
  }

  /**
   * Inline declarations for border divs: a varying BorderWidth becomes the div's width for
   * vertical borders or height for horizontal ones, and a varying BorderColor becomes its
   * background-color.
   */
  void style(StringBuffer sb, JRObjectResult object, Vector dynamic_properties,
    boolean verticalBorder)
  {
    for (int i = 0; i < dynamic_properties.size(); i++)
    {
      String property = (String)dynamic_properties.elementAt(i);
      if (property.equals("BorderWidth"))
      {
        String s = format.format(Unit.convertUnitToInch(((Integer)object.getPropertyByName(property).getObject()).intValue()));
        sb.append(verticalBorder ? " width:" : " height:").append(s).append(
          "in;");
      }
      else if (property.equals("BorderColor"))
        appendColorProperty(sb, STYLESEPARATOR, "background-color",
          (Color)object.getPropertyByName(property).getObject());
    }
  }

  /**
   * Returns the style bits of the font FontSets gives for this face when it is a JFont, and -1
   * otherwise, telling callers to fall back to the Bold and Italic properties.
   */
  int getFontStyle(String java_name)
  {
    Font f = FontSets.getFont(java_name, Font.PLAIN, 16);
    if (f instanceof JFont)
      return f.getStyle();
    else
      return -1;
  }

  /**
   * Opens a div with the given id at the object's position in the given offset, its y taken
   * through getY, and appends the object's dynamic properties inline; the caller writes the
   * content and closes it.
   */
  void writeDivStart(StringBuffer sb, String div_style, int depth, JRVisiableResult res, Offset offset, Vector dynamic_properties, int startYPos)
  {
    indent(sb, depth);

    sb.append(new StringBuffer().append("<div id=").append(div_style).append(" style=\"left:").append(format.format(Unit.convertUnitToInch(res.getX()) + offset.dx)).append("in; top:").append(format.format(Unit.convertUnitToInch(getY(res, startYPos)) + offset.dy)).append("in;").toString());
    style(sb, res, dynamic_properties);
    sb.append("\">");
  }

  /**
   * Splits the name at its first dot: "report.v2.htm" gives base "report" and extension ".v2.htm",
   * while "report" gets ".html". Links and the page counter start on.
   */
  public ExportToHtml(Communicator communicator, String path, String filename, boolean applet, boolean multifile)
  {
    this.communicator = communicator;
    this.path = path;

    int pos = filename.indexOf('.');
    if (pos == -1)
    {
      extension = EXP;
      this.filename = filename;
    }
    else
    {
      extension = filename.substring(pos);
      this.filename = filename.substring(0, pos);
    }
    this.applet = applet;
    this.multifile = multifile;

    hyperlink = true;
    showIndex = true;
  }

  /**
   * Appends a file from the output directory to output in 4096-byte blocks and then deletes the
   * file; output stays open so several files can be joined into it.
   */
  void copyFileInto(String fileName, FileOutputStream output)
  {
    try
    {
      byte buffer[] = new byte[4096];
      int size;
      File file = new File(path, fileName);
      FileInputStream stream = new FileInputStream(file);
      try
      {
        while ((size = stream.read(buffer)) != -1)
          output.write(buffer, 0, size);
        stream.close();
        file.delete();
      }
      catch (IOException ioex)
      {
        stream.close();
        throw ioex;
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  /**
   * Writes a filled div behind an object using its own Background; nothing is written when that
   * value is null. The rule with size and fixed background is printed only if the id is new, so
   * ids created earlier by other writers keep their own rule.
   */
  void writeBackground(JRVisiableResult picture, int depth, int objectType, String div_style, int startYPos)
  {
    Hashtable properties = picture.getTemplate().getProperties();
    Propertiable background_property = (Propertiable)properties.get("Background");
    Color bgcolor = (Color)picture.getPropertyByName("Background").getObject();
    if (bgcolor == null)
      return;
    Offset offset = (Offset)offsets.peek();
    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(128);
      sb.append("\n#" ).append(div_style ).append('{');
      appendSizeStyle(sb, picture);
      if (!background_property.isChangeByOther())
        appendColorProperty(sb, IDSEPARATOR, "background-color", bgcolor);
      else
        dynamic_properties.addElement("Background");
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }

    StringBuffer sb = new StringBuffer(128);
    writeDivStart(sb, div_style, depth, picture, offset, dynamic_properties, startYPos);
    writeLayer(sb, bgcolor, depth + 1);
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
  }

  /**
   * Turns "" into " " so a '^'-separated applet field is never empty; other strings are returned
   * unchanged.
   */
  String ensureNonEmpty(String s)
  {
    if (s.length() == 0)
      s = new StringBuffer().append(s).append(' ').toString();
    return s;
  }

  /**
   * Writes the top or bottom border as a filled div in a rule named div_style plus "tb". Here
   * strWidth holds the border thickness and strHeight the span, the object's width plus one border
   * width for the bottom so it covers the corner. The bottom sits at y + height - borderWidth,
   * plus 0.005in above 0.01in thickness; y 1, height 0.5 and border 0.02 give 1.485in.
   */
  void writeHorizontalBorder(JRObjectResult child, int depth, String div_style, int templateIndex,
    double objectX, double objectY, double objectWidth, double objectHeight,
    double borderWidth, Color borderColor, boolean top)
  {
    String strWidth = format.format(borderWidth);
    String strHeight = format.format(objectWidth + (top ? 0 : borderWidth));
    Hashtable properties = child.getTemplate().getProperties();

    String tb_style = new StringBuffer().append(div_style).append("tb").toString();
    Vector dynamic_properties = (Vector)styleCache.get(tb_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(128);
      sb.append("\n#" ).append(tb_style ).append('{');
      sb.append("\n\tposition:absolute;");
      sb.append(IDSEPARATOR).append("width:").append(strHeight).append("in;");
      if (!((Propertiable)properties.get("BorderWidth")).isChangeByOther())
        sb.append(IDSEPARATOR).append("height:").append(strWidth).append("in;");
      else
        dynamic_properties.addElement("BorderWidth");
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(tb_style, dynamic_properties);
    }

    String strLeft = format.format(objectX);
    StringBuffer sb = new StringBuffer(128);
    indent(sb, depth);
    sb.append("<div id=").append(tb_style).append(" style=\"left:").append(
      strLeft).append("in; top:").append(format.format(objectY + (top ? 0 : objectHeight - borderWidth + (borderWidth > 0.01d ? 0.005d : 0)))).append("in;");
    style(sb, child, dynamic_properties, false);
    sb.append("\">");
    writeLayer(sb, borderColor, depth + 1);
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
  }

  /**
   * Drops the first two hex digits (the alpha byte) of the ARGB value, so opaque red 0xFFFF0000
   * gives "ffff0000" and then "ff0000".
   */
  String getColor(Color c)
  {
    String hexColor = Integer.toHexString(c.getRGB());
    return hexColor.substring(2);
  }

  /**
   * Copies chart.jar from the library directory into the output directory in 4096-byte blocks and
   * records its path. When the library copy is missing but a copy already exists in the output
   * directory, only that existing file is recorded.
   */
  void copyChartJar()
  {
    try
    {
      String libPath = new StringBuffer().append(Env.libPath).append("chart.jar").toString();
      File libJar = new File(libPath);
      File jar = new File(path, "chart.jar");

      if (!libJar.exists() && jar.exists())
        files.push(new StringBuffer().append(path).append(File.separatorChar).append("chart.jar").toString());
      else
      {
        FileInputStream input = new FileInputStream(libJar);
        FileOutputStream output = new FileOutputStream(jar);
        try
        {
          byte buf[] = new byte[4096];
          int size;
          while ((size = input.read(buf, 0, buf.length)) != -1)
            output.write(buf, 0, size);
          input.close();
          output.close();
        }
        catch (IOException ioex)
        {
          input.close();
          output.close();
          throw ioex;
        }
        files.push(new StringBuffer().append(path).append(File.separatorChar).append("chart.jar").toString());
      }
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }

  /**
   * Writes the DataSets applet parameter: chart type, value count and group count, then value
   * names and colors from index 1 up to the value count, group names and colors, the values row by
   * row, group settings, the hint format and the two color lists with their lengths. Without a
   * SecondGroup the group count is 0, no group names or colors are written and one row of values
   * is still written.
   */
  void writeDataSetParams(StringBuffer sb, DSChartPlatform chartPlatform, int depth)
  {
    Vector groupvalues = chartPlatform.getGroupValues();
    Vector groupnames = chartPlatform.getGroupNames();
    Vector groupcolors = chartPlatform.getGroupColors();
    Vector valueNames = (Vector)groupnames.firstElement();
    Vector valueColors = (Vector)groupcolors.firstElement();
    int valueCount = ((Vector)groupvalues.firstElement()).size();
    int groupCount = groupvalues.size();
    String secondGroup = (String)chartPlatform.getPropertyByName("SecondGroup").getObject();
    if (secondGroup == null || secondGroup.length() == 0)
      groupCount = 0;

    indent(sb, depth);
    sb.append("<param name=\"DataSets\" value=\"");
    sb.append(chartPlatform.getPropertyByName("Type").getObject().toString()).append('^');
    sb.append(valueCount).append('^');
    sb.append(groupCount).append('^');
    int i;
    for (i = 1; i <= valueCount; i++)
      sb.append(escapeHtml(ensureNonEmpty((String)valueNames.elementAt(i)))).append('^');
    for (i = 1; i <= valueCount; i++)
      sb.append(escapeHtml(valueColors.elementAt(i).toString())).append('^');
    for (i = 0; i < groupCount; i++)
      sb.append(escapeHtml(ensureNonEmpty((String)((Vector)groupnames.elementAt(i)).firstElement()))).append('^');
    for (i = 0; i < groupCount; i++)
      sb.append(((Vector)groupcolors.elementAt(i)).firstElement().toString()).append('^');
    if (groupCount == 0)
      groupCount++;
    for (i = 0; i < groupCount; i++)
    {
      for (int j = 0; j < valueCount; j++)
        sb.append(escapeHtml(((Vector)groupvalues.elementAt(i)).elementAt(j).toString())).append('^');
    }
    sb.append(chartPlatform.getPropertyByName("NumberofGroups(1st Data Set)").getObject().toString()).append('^');
    sb.append(chartPlatform.getPropertyByName("NumberofGroups(2nd Data Set)").getObject().toString()).append('^');
    sb.append(escapeHtml(ensureNonEmpty((String)chartPlatform.getPropertyByName("HintFormat").getObject()))).append('^');

    int innerArray[] = null;
    int outerArray[] = null;
    try
    {
      // The color lists are read by casting the property to JetVector; any exception leaves the
      // array null, and null or empty lists are written as a count of 0 with no items.
      innerArray = ((JetVector)chartPlatform.getPropertyByName("InnerGroupColorList")).toIntArray();
    }
    catch (Exception e)
    {
    }
    try
    {
      outerArray = ((JetVector)chartPlatform.getPropertyByName("OuterGroupColorList")).toIntArray();
    }
    catch (Exception e)
    {
    }

    if (innerArray == null || innerArray.length == 0)
      innerArray = null;
    if (outerArray == null || outerArray.length == 0)
      outerArray = null;

    sb.append(innerArray == null ? "0" : Integer.toString(innerArray.length)).append('^');
    sb.append(outerArray == null ? "0" : Integer.toString(outerArray.length)).append('^');
    if (innerArray != null)
      for (i = 0; i < innerArray.length; i++)
        sb.append(Integer.toString(innerArray[i])).append('^');
    if (outerArray != null)
      for (i = 0; i < outerArray.length; i++)
        sb.append(Integer.toString(outerArray[i])).append('^');

    sb.append("\">");
  }

  /**
   * Produces all output files and returns the stack of their paths. It first waits on the
   * communicator's monitor in 100ms steps until the engine has finished; an interrupt is only
   * logged in debug mode and the wait goes on. Then it resets the per-run state, writes the style
   * sheet and pages, merges the single-file output and adds the page files to the stack.
   */
  public Stack publish() throws IOException
  {
    synchronized (communicator)
    {
      while (!communicator.isEngineFinished())
      {
        try
        {
          communicator.wait(100);
        }
        catch (InterruptedException ie)
        {
          if (JDebug.DEBUG)
            JDebug.WARNING(ie);
        }
      }
    }

    try
    {
      chartJarCopied = false;
      Rectangle pageBounds;
      templates = new Vector();
      pageNames = new Stack();
      files = new Stack();
      offsets = new Stack();
      styleCache = new Hashtable(32);
      imageInfos = new Hashtable(8);
      templateIndexes = new IntStack();
      pageCount = communicator.getPageNum();
      // Only the first data stream is exported; its printable area fixes every page's origin and
      // height.
      dataStream = (DataStream)communicator.getDataStream(0);
      pageBounds = dataStream.getPrintableArea();
      // The style sheet is always written to filename plus ".css"; in single-file mode it is
      // merged into the page afterwards and deleted by copyFileInto.
      cssWriter = new PrintWriter(new FileOutputStream(new File(path, new StringBuffer().append(filename).append(CSSEXP).toString())));
      writeIndexStyles();

      if (multifile)
      {
        files.push(new StringBuffer().append(path).append(File.separatorChar).append(filename).append(CSSEXP).toString());
        // In multi-file mode one base offset serves every page: the printable origin moved down by
        // the navigation band.
        offsets.push(new Offset(Unit.convertUnitToInch(pageBounds.x), Unit.convertUnitToInch(pageBounds.y) + INDEXHEIGHT));
      }
      else
      {
        // In single-file mode the body goes to a scratch file named by the bare base name, first
        // closing the <style> element that writeHtmlHeader will open in the final file.
        pageWriter = new PrintWriter(new FileOutputStream(new File(path, filename)));
        pageWriter.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 bottommargin=0 rightmargin=0>");
      }
      for (int i = 1; i <= pageCount; i++)
      {
        // Page names are the base name, '_' and the page number, such as "rep_2"; they name page
        // files, anchors and image prefixes.
        String pageName = new StringBuffer().append(filename).append('_').append(i).toString();
        pageNames.push(pageName);
        DSPage page = dataStream.getPage(i);
        if (multifile)
        {
          pageWriter = new PrintWriter(new FileOutputStream(new File(path, new StringBuffer().append(pageName).append(extension).toString())));
          writeHtmlHeader(pageName);
        }
        else if (!offsets.isEmpty())
          offsets.push(new Offset((Offset)offsets.pop(), 0, Unit.convertUnitToInch(pageBounds.height)));
        writeIndex(i, true);
        // After the top bar the offset moves down by the printable area's y plus INDEXHEIGHT so
        // page content starts below the bar.
        if (!multifile)
          offsets.push(offsets.isEmpty() ? new Offset(Unit.convertUnitToInch(pageBounds.x), Unit.convertUnitToInch(pageBounds.y) + INDEXHEIGHT) : new Offset((Offset)offsets.pop(), 0, Unit.convertUnitToInch(pageBounds.y) + INDEXHEIGHT));

        writePage(page);
        if (multifile)
        {
          writeIndex(i, false);
          writeHtmlFooter();
          pageWriter.close();
        }
      }
      if (!multifile)
      {
        // A last offset one page height and one band lower places the final bottom bar below the
        // last page.
        offsets.push(new Offset((Offset)offsets.pop(), 0, Unit.convertUnitToInch(pageBounds.height) + INDEXHEIGHT));
        writeIndex(pageCount, false);
        writeHtmlFooter();
        pageWriter.close();
      }
      // The base offset pushed for the pages is removed, leaving the stack empty for the next run.
      offsets.pop();
      cssWriter.close();
      if (!multifile)
      {
        FileOutputStream fos = new FileOutputStream(new File(path, new StringBuffer().append(filename).append(extension).toString()));
        pageWriter = new PrintWriter(fos);
        writeHtmlHeader(filename);
        // The header is flushed before raw bytes are written to fos directly; without it the
        // buffered header would land after the copied style sheet and body.
        pageWriter.flush();
        copyFileInto(new StringBuffer().append(filename).append(CSSEXP).toString(), fos);
        copyFileInto(filename, fos);
        pageWriter.close();
      }
    }
    catch (IOException e)
    {
      if (pageWriter != null)
        pageWriter.close();
      if (cssWriter != null)
        cssWriter.close();
      throw e;
    }
    // Page files are added last; in single-file mode only the merged file is added.
    if (multifile)
    {
      for (int i = 0; i < pageNames.size(); i++)
        files.push(new StringBuffer().append(path).append(File.separatorChar).append(pageNames.elementAt(i)).append(extension).toString());
    }
    else
      files.push(new StringBuffer().append(path).append(File.separatorChar).append(filename).append(extension).toString());
    return files;
  }

  /**
   * Returns the text as given; writeText calls it only with non-empty text.
   */
  String formatText(String value, Font font, int alignment, int maxWidth)
  {
    return value;
  }

  /**
   * Writes a subreport inside a new offset at its position, in the same two-pass order as
   * writePage: section backgrounds and box backgrounds first, then section content, then shapes.
   * Children measure their y from the subreport's start position.
   */
  void writeSubReport(DSSubReport subreport, int depth, int basicStartYPos)
  {
    offsets.push(new Offset((Offset)offsets.peek(), Unit.convertUnitToInch(subreport.getX()), Unit.convertUnitToInch(getY(subreport, basicStartYPos))));
    int startYPos = subreport.getStartYPos();
    Vector shapes = new Vector();
    Vector boxShapes = new Vector();
    Vector children = subreport.getChildren();
    for (int i = children.size() - 1; i >= 0; i--)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(i);
      int type = child.getObjectType();
      while (type == 8192)
      {
        child = ((DSReference)child).getRefData();
        type = child.getObjectType();
      }
      if ((type & 0x0200) == 0x0200) // section
      {
        writeBackground((DSSection)child, depth, 0x0200,
          new StringBuffer().append("section").append(((DSSection)child).getWidth()).append('x').append(((DSSection)child).getHeight()).append(child.getTemplateIndex()).append(getTemplateSuffix()).toString(),
          startYPos);
        // Inserting at the front while walking children backwards leaves sections in the
        // children's forward order, which attach indexes in getShapeBounds refer to.
        sections.insertElementAt(child, 0);
      }
      else if (type == 23)
        boxShapes.addElement(child);
    }
    for (int i = 0; i < boxShapes.size(); i++)
      writeBoxBackground((DSShape)boxShapes.elementAt(i), depth, 23, basicStartYPos);
    for (int i = children.size() - 1; i >= 0; i--)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(i);
      int type = child.getObjectType();
      while (type == 8192)
      {
        child = ((DSReference)child).getRefData();
        type = child.getObjectType();
      }
      if ((type & 0x0200) == 0x0200)
        writeSection((DSSection)child, depth, startYPos);
      else if ((type & 0x0010) == 0x0010)
        shapes.addElement(child);
    }
    for (int i = 0; i < shapes.size(); i++)
      writeShape((DSShape)shapes.elementAt(i), depth, startYPos);
    // Clearing the list makes shapes outside the subreport resolve attach indexes against page
    // objects again.
    sections.removeAllElements();
    offsets.pop();
  }

  /**
   * Appends all four border declarations with the given widths, one color and solid style, each
   * preceded by preseparator.
   */
  void appendBorderStyles(StringBuffer sb, String preseparator, Color borderColor, String topd, String leftd, String bottomd, String rightd)
  {
    String strColor = new StringBuffer().append(" #").append(getColor(borderColor)).toString();
    sb.append(new StringBuffer().append(preseparator).append("border-top:").append(topd).append(strColor).append(" solid;").append(preseparator).append("border-left:").append(leftd).append(strColor).append(" solid;").append(preseparator).append("border-bottom:").append(bottomd).append(strColor).append(" solid;").append(preseparator).append("border-right:").append(rightd).append(strColor).append(" solid;").toString());
  }

  /**
   * Packs the border style into the high 16 bits and the pixel size into the low bits: style 2
   * with 3px gives (2 << 16) | 3 = 131075.
   */
  void appendBorderParams(StringBuffer sb, PropertySetable property)
  {
    int style = ((Integer)property.getPropertyByName("BorderStyle").getObject()).intValue();
    int value = style << 16;
    int borderSize = Unit.convertUnitToPixel(((Integer)property.getPropertyByName("BorderSize").getObject()).intValue(), communicator.getResolution());
    value |= borderSize;
    sb.append(Integer.toString(value)).append('^');
  }

  /**
   * Returns "sr" and the current template number, such as "sr0", or "" outside any subreport,
   * keeping ids of equal size in different subreport templates apart.
   */
  String getTemplateSuffix()
  {
    return !templateIndexes.empty() ? new StringBuffer().append("sr").append(templateIndexes.peek()).toString() : "";
  }

  /**
   * Draws an object's borders and shadow after its content. If any line is drawn, a border div
   * with CSS borders is written, followed by one filled div per drawn side; then, with a shadow,
   * an outlined shadow div offset by shadow_size plus two filled strips along its bottom and
   * right.
   */
  void writeBorderAndShadow(JRVisiableResult child, int depth, int objectType,
    int[] borderLines, Propertiable borderLineProperties[],
    double objectX, double objectY, double objectWidth, double objectHeight,
    double border_width, boolean shadow, double shadow_size,
    Propertiable shadowProperty)
  {
    String strLeft = format.format(objectX);
    String strTop = format.format(objectY);
    String strWidth = format.format(objectWidth);
    String strBorder = format.format(border_width);
    String strOffset = new StringBuffer().append(format.format(shadow_size)).append("in").toString();
    StringBuffer sb;
    Color borderColor = (Color)child.getPropertyByName("BorderColor").getObject();

    Hashtable properties = child.getTemplate().getProperties();

    // Borders
    String div_style = new StringBuffer().append("border").append(child.getWidth()).append('x').append(child.getHeight()).append(child.getTemplateIndex()).append(getTemplateSuffix()).toString();
    if (borderLines[TOP] != 0 || borderLines[LEFT] != 0
      || borderLines[BOTTOM] != 0 || borderLines[RIGHT] != 0)
    {
      // The border div is 0.005in taller than the object.
      String strHeight = format.format(objectHeight + 0.005D);
      Vector dynamic_properties = (Vector)styleCache.get(div_style);
      if (dynamic_properties == null)
      {
        dynamic_properties = new Vector();
        sb = new StringBuffer(128);
        sb.append("\n#" ).append(div_style).append('{');
        sb.append("\n\tposition:absolute;");
        if (!shadowProperty.isChangeByOther())
          sb.append(IDSEPARATOR).append("width:").append(strWidth).append("in;").append(IDSEPARATOR).append("height:").append(strHeight).append("in;");
        // When border color or width varies, no side goes into the rule and the single marker
        // "BorderWidth" makes every side inline; otherwise only sides whose line varies are listed
        // by name.
        if (!((Propertiable)properties.get("BorderColor")).isChangeByOther()
          && !((Propertiable)properties.get("BorderWidth")).isChangeByOther())
        {
          String strColor = new StringBuffer().append(" #").append(getColor(borderColor)).toString();
          if (!borderLineProperties[TOP].isChangeByOther())
            sb.append(IDSEPARATOR).append("border-top:").append(borderLines[TOP] != 0 ? strBorder : "0").append("in").append(
              strColor).append(" solid;");
          else
            dynamic_properties.addElement(BORDERLINENAME[TOP]);
          if (!borderLineProperties[LEFT].isChangeByOther())
            sb.append(IDSEPARATOR).append("border-left:").append(borderLines[LEFT] != 0 ? strBorder : "0").append("in").append(
              strColor).append(" solid;");
          else
            dynamic_properties.addElement(BORDERLINENAME[LEFT]);
          if (!borderLineProperties[BOTTOM].isChangeByOther())
            sb.append(IDSEPARATOR).append("border-bottom:").append(borderLines[BOTTOM] != 0 ? strBorder : "0").append("in").append(
              strColor).append(" solid;");
          else
            dynamic_properties.addElement(BORDERLINENAME[BOTTOM]);
          if (!borderLineProperties[RIGHT].isChangeByOther())
            sb.append(IDSEPARATOR).append("border-right:").append(borderLines[RIGHT] != 0 ? strBorder : "0").append("in").append(
              strColor).append(" solid;");
          else
            dynamic_properties.addElement(BORDERLINENAME[RIGHT]);
        }
        else
          dynamic_properties.addElement("BorderWidth");
        sb.append("\n}");
        cssWriter.print(sb.toString());
        styleCache.put(div_style, dynamic_properties);
      }

      sb = new StringBuffer(128);
      indent(sb, depth);
      sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;");
      if (shadowProperty.isChangeByOther())
        sb.append(" width:").append(strWidth).append("in; height:").append(strHeight).append("in;");
      // Dynamic entries are written inline from this object's line values and border color,
      // matching the declarations the shared rule would hold.
      for (int i = 0; i < dynamic_properties.size(); i++)
      {
        String property = (String)dynamic_properties.elementAt(i);
        if (property.equals("BorderWidth"))
          appendBorderStyles(sb, STYLESEPARATOR, borderColor,
            new StringBuffer().append(borderLines[TOP] != 0 ? strBorder : "0").append("in").toString(),
            new StringBuffer().append(borderLines[LEFT] != 0 ? strBorder : "0").append("in").toString(),
            new StringBuffer().append(borderLines[BOTTOM] != 0 ? strBorder : "0").append("in").toString(),
            new StringBuffer().append(borderLines[RIGHT] != 0 ? strBorder : "0").append("in").toString());
        else if (property.equals(BORDERLINENAME[TOP]))
          sb.append(new StringBuffer().append(" border-top:").append(borderLines[TOP] != 0 ? strBorder : "0").append("in #").append(getColor(borderColor)).append(" solid;").toString());
        else if (property.equals(BORDERLINENAME[LEFT]))
          sb.append(new StringBuffer().append(" border-left:").append(borderLines[LEFT] != 0 ? strBorder : "0").append("in #").append(getColor(borderColor)).append(" solid;").toString());
        else if (property.equals(BORDERLINENAME[BOTTOM]))
          sb.append(new StringBuffer().append(" border-bottom:").append(borderLines[BOTTOM] != 0 ? strBorder : "0").append("in #").append(getColor(borderColor)).append(" solid;").toString());
        else if (property.equals(BORDERLINENAME[RIGHT]))
          sb.append(new StringBuffer().append(" border-right:").append(borderLines[RIGHT] != 0 ? strBorder : "0").append("in #").append(getColor(borderColor)).append(" solid;").toString());
      }
      sb.append("\">");
      writeLayer(sb, null, depth + 1);
      writeDivEnd(sb, depth);
      pageWriter.print(sb.toString());
    }
    if (borderLines[TOP] != 0)
      writeHorizontalBorder(child, depth, div_style, objectType, objectX,
        objectY, objectWidth, objectHeight, border_width, borderColor, true);
    if (borderLines[BOTTOM] != 0)
      writeHorizontalBorder(child, depth, div_style, objectType, objectX,
        objectY, objectWidth, objectHeight, border_width, borderColor, false);
    if (borderLines[LEFT] != 0)
      writeVerticalBorder(child, depth, div_style, objectType, objectX,
        objectY, objectWidth, objectHeight, border_width, borderColor, true);
    if (borderLines[RIGHT] != 0)
      writeVerticalBorder(child, depth, div_style, objectType, objectX,
        objectY, objectWidth, objectHeight, border_width, borderColor, false);

    // Shadow
    if (shadow)
    {
      // The shadow outline shares the object's size, moved right and down by the shadow offset.
      double left = objectX + shadow_size;
      double top = objectY + shadow_size;
      strLeft = format.format(left);
      strTop = format.format(top);
      String strHeight = format.format(objectHeight);
      Color shadowColor = (Color)child.getPropertyByName("ShadowColor").getObject();

      String shadow_style = new StringBuffer().append("shadow").append(child.getWidth()).append('x').append(child.getHeight()).append(child.getTemplateIndex()).append(getTemplateSuffix()).toString();
      Vector dynamic_properties = (Vector)styleCache.get(shadow_style);
      if (dynamic_properties == null)
      {
        dynamic_properties = new Vector();
        sb = new StringBuffer(128);
        sb.append("\n#" ).append(shadow_style ).append('{');
        sb.append("\n\tposition:absolute;");
        sb.append(IDSEPARATOR).append("width:").append(strWidth).append("in;");
        sb.append(IDSEPARATOR).append("height:").append(strHeight).append("in;");
        sb.append(IDSEPARATOR).append("border-style:solid;");
        // Shadow borders go into the rule only when both the shadow flag and its color are fixed;
        // otherwise the "Shadow" marker makes them inline.
        if (!shadowProperty.isChangeByOther() && !((Propertiable)properties.get("ShadowColor")).isChangeByOther())
          appendBorderStyles(sb, IDSEPARATOR, shadowColor, "0in", "0in",
            strOffset, strOffset);
        else
          dynamic_properties.addElement("Shadow");
        sb.append("\n}");
        cssWriter.print(sb.toString());
        styleCache.put(shadow_style, dynamic_properties);
      }

      sb = new StringBuffer(128);
      indent(sb, depth);
      sb.append("<div id=").append(shadow_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;");

      if (dynamic_properties.size() > 0)
        appendBorderStyles(sb, STYLESEPARATOR, shadowColor, "0in", "0in",
          strOffset, strOffset);
      sb.append("\">");
      writeLayer(sb, null, depth + 1);
      writeDivEnd(sb, depth);
      pageWriter.print(sb.toString());

      // The strips are 0.01in shorter when the border width is 0.01in or less; a 2in wide object
      // with a 0.01in border gets a 1.99in bottom strip.
      String bottomShadowWidth = format.format(objectWidth - (border_width > 0.01d ? 0 : 0.01d));
      String rightShadowHeight = format.format(objectHeight - (border_width > 0.01d ? 0 : 0.01d));

      String bottom_shadow_id = new StringBuffer().append("shadow").append(child.getWidth()).append('x').append(child.getHeight()).append(child.getTemplateIndex()).append(getTemplateSuffix()).append("bottom").toString();
      if ((Vector)styleCache.get(bottom_shadow_id) == null)
      {
        sb = new StringBuffer(128);
        sb.append("\n#" ).append(bottom_shadow_id ).append('{');
        sb.append("\n\tposition:absolute;");
        sb.append(IDSEPARATOR).append("width:").append(bottomShadowWidth).append("in;");
        // strOffset already ends in "in", so only ';' follows it.
        sb.append(IDSEPARATOR).append("height:").append(strOffset).append(';');
        sb.append("\n}");
        cssWriter.print(sb.toString());
        styleCache.put(bottom_shadow_id, new Vector());
      }

      sb = new StringBuffer(128);
      indent(sb, depth);
      // The strip's top is top + height - shadow_size, and since top is y + shadow_size this
      // equals y + height, the object's bottom edge.
      sb.append("<div id=").append(bottom_shadow_id).append(" style=\"left:").append(strLeft).append("in; top:").append(format.format(
        top + objectHeight - shadow_size)).append("in;");
      sb.append("\">");
      writeLayer(sb, shadowColor, depth + 1);
      writeDivEnd(sb, depth);
      pageWriter.print(sb.toString());

      String right_shadow_id = new StringBuffer().append("shadow").append(child.getWidth()).append('x').append(child.getHeight()).append(child.getTemplateIndex()).append(getTemplateSuffix()).append("right").toString();
      if ((Vector)styleCache.get(right_shadow_id) == null)
      {
        sb = new StringBuffer(128);
        sb.append("\n#" ).append(right_shadow_id ).append('{');
        sb.append("\n\tposition:absolute;");
        sb.append(IDSEPARATOR).append("width:").append(strOffset).append(';');
        sb.append(IDSEPARATOR).append("height:").append(rightShadowHeight).append("in;");
        sb.append("\n}");
        cssWriter.print(sb.toString());
        styleCache.put(right_shadow_id, new Vector());
      }

      sb = new StringBuffer(128);
      indent(sb, depth);
      // Likewise left + width - shadow_size equals x + width, so the right strip starts at the
      // object's right edge.
      sb.append("<div id=").append(right_shadow_id).append(" style=\"left:").append(format.format(
        left + objectWidth - shadow_size)).append("in; top:").append(strTop).append("in;");
      sb.append("\">");
      writeLayer(sb, shadowColor, depth + 1);
      writeDivEnd(sb, depth);
      pageWriter.print(sb.toString());
    }
  }

  /**
   * Writes a text object's background, then its picture and field children inside a new offset at
   * the object's position, using the object's start position for their y. Other child types are
   * skipped. Borders and shadow are drawn last, after the offset is popped, so they use the
   * enclosing origin.
   */
  void writeTextObj(DSTextObj textobj, int depth, int startYPos)
  {
    writeBackground(textobj, depth, 36,
      new StringBuffer().append("textobj").append(textobj.getWidth()).append('x').append(textobj.getHeight()).append(textobj.getTemplateIndex()).append(getTemplateSuffix()).toString(),
      startYPos);
    int childDepth = depth + 1;
    offsets.push(new Offset((Offset)offsets.peek(),
      Unit.convertUnitToInch(textobj.getX()),
      Unit.convertUnitToInch(getY(textobj, startYPos))));
    int childStartYPos = textobj.getStartYPos();
    Vector children = textobj.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(i);
      int type = child.getObjectType();
      if ((type & 0x0080) == 0x0080)
      {
        if (type == 128)
          writePicture((DSPicture)child, childDepth, childStartYPos);
        else if (type == 129)
          writeMediaPicture((DSPicture)child, childDepth, childStartYPos);
      }
      else if ((type & 0x0100) == 0x0100)
        writeField((DSField)child, childDepth, type, childStartYPos);
    }
    offsets.pop();
    Offset offset = (Offset)offsets.peek();
    double dx = Unit.convertUnitToInch(textobj.getX()) + offset.dx;
    double dy = Unit.convertUnitToInch(getY(textobj, startYPos)) + offset.dy;
    double width = Unit.convertUnitToInch(textobj.getWidth());
    double height = Unit.convertUnitToInch(textobj.getHeight());
    Hashtable properties = textobj.getTemplate().getProperties();
    Propertiable border_line_properties[] = new Propertiable[BORDERLINECOUNT];
    int border_lines[] = new int[BORDERLINECOUNT];
    for (int i = 0; i < BORDERLINECOUNT; i++)
    {
      border_line_properties[i] = (Propertiable)properties.get(BORDERLINENAME[i]);
      border_lines[i] = ((Integer)textobj.getPropertyByName(BORDERLINENAME[i]).getObject()).intValue();
    }
    Propertiable shadow_property = (Propertiable)properties.get("Shadow");
    boolean shadow = ((Boolean)textobj.getPropertyByName("Shadow").getObject()).booleanValue();
    double shadow_size = Unit.convertUnitToInch(3000);
    double border_width = Unit.convertUnitToInch(((Integer)textobj.getPropertyByName("BorderWidth").getObject()).intValue());

    writeBorderAndShadow(textobj, childDepth - 1, 36,
      border_lines, border_line_properties, dx, dy, width, height,
      border_width, shadow, shadow_size, shadow_property);
  }

  /**
   * Page children use their y as is. Other objects with a start position of 0 are measured from
   * the container's start, so y 5000 under a start of 4000 gives 1000; objects with a non-zero
   * start position are placed at the container's top (0).
   */
  int getY(JRVisiableResult object, int pageStartY)
  {
    return object.getParent() instanceof DSPage ? object.getY() : object.getStartYPos() == 0 ? object.getY() - pageStartY : 0;
  }

  /**
   * Writes a box as a div with four equal CSS borders of at least 0.01in, then also writes all
   * four sides as filled border divs through the horizontal and vertical writers.
   */
  void writeBox(JRObjectResult child, int depth, String div_style,
    int objectType, double objectX, double objectY, double objectWidth,
    double objectHeight)
  {
    double borderWidth = Unit.convertUnitToInch(((Integer)child.getPropertyByName("BorderWidth").getObject()).intValue());
    if (borderWidth < 0.01d) borderWidth = 0.01d;
    Color borderColor = (Color)child.getPropertyByName("BorderColor").getObject();
    String strLeft = format.format(objectX);
    String strTop = format.format(objectY);
    String strWidth = format.format(objectWidth);
    String strHeight = format.format(objectHeight);
    String strBorder = new StringBuffer().append(format.format(borderWidth)).append("in").toString();
    Hashtable properties = child.getTemplate().getProperties();

    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(128);
      sb.append("\n#" ).append(div_style ).append('{');
      sb.append("\n\tposition:absolute;");
      sb.append(IDSEPARATOR).append("width:").append(strWidth).append("in;");
      sb.append(IDSEPARATOR).append("height:").append(strHeight).append("in;");
      sb.append(IDSEPARATOR).append("border-style:solid;");

      // Borders go into the rule only when both width and color are fixed; otherwise the
      // "BorderWidth" marker makes writeBox add them inline for each box.
      if (!((Propertiable)properties.get("BorderWidth")).isChangeByOther()
        && !((Propertiable)properties.get("BorderColor")).isChangeByOther())
        appendBorderStyles(sb, IDSEPARATOR, borderColor, strBorder, strBorder,
          strBorder, strBorder);
      else
        dynamic_properties.addElement("BorderWidth");
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }

    StringBuffer sb = new StringBuffer(128);
    indent(sb, depth);
    sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;");
    if (dynamic_properties.size() > 0)
      appendBorderStyles(sb, STYLESEPARATOR, borderColor, strBorder, strBorder,
        strBorder, strBorder);
    sb.append("\">");
    writeLayer(sb, null, depth + 1);
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());

    writeHorizontalBorder(child, depth, div_style, objectType, objectX,
      objectY, objectWidth, objectHeight, borderWidth, borderColor, true);
    writeHorizontalBorder(child, depth, div_style, objectType, objectX,
      objectY, objectWidth, objectHeight, borderWidth, borderColor, false);
    writeVerticalBorder(child, depth, div_style, objectType, objectX,
      objectY, objectWidth, objectHeight, borderWidth, borderColor, true);
    writeVerticalBorder(child, depth, div_style, objectType, objectX,
      objectY, objectWidth, objectHeight, borderWidth, borderColor, false);
  }

  /**
   * Writes the Legend parameter only when ShowLegend is true; the value lists colors, font,
   * border, then the inner and outer group hide settings.
   */
  void writeLegendParam(StringBuffer sb, int depth, PropertySetable property)
  {
    Boolean show = (Boolean)property.getPropertyByName("ShowLegend").getObject();
    if (!show.booleanValue())
      return;
    indent(sb, depth);
    sb.append("<param name=\"Legend\" value=\"");
    appendColorRgb(sb, (Color)property.getPropertyByName("Background").getObject());
    appendColorRgb(sb, (Color)property.getPropertyByName("Foreground").getObject());
    appendFontParams(sb, property);
    appendBorderParams(sb, property);
    sb.append(property.getPropertyByName("HideInnerGroup").getObject().toString()).append('^');
    sb.append(property.getPropertyByName("HideOuterGroup").getObject().toString());
    sb.append("\">");
  }

  /**
   * Writes a crosstab: its background, then a filled div for each grid cell that has a fill color
   * or when the crosstab has borders, then every child as a field. Cells are placed inside a new
   * offset at the crosstab's position, with cell y measured from the crosstab's start position.
   */
  void writeCrossTab(DSCrossTab crosstab, int depth, int basicStartYPos)
  {
    writeBackground(crosstab, depth, 34,
      new StringBuffer().append("crosstab").append(crosstab.getWidth()).append('x').append(crosstab.getHeight()).append(crosstab.getTemplateIndex()).append(getTemplateSuffix()).toString(),
      basicStartYPos);
    int childDepth = depth + 1;
    offsets.push(new Offset((Offset)offsets.peek(),
      Unit.convertUnitToInch(crosstab.getX()),
      Unit.convertUnitToInch(getY(crosstab, basicStartYPos))));
    Offset offset = (Offset)offsets.peek();
    int startYPos = crosstab.getStartYPos();

    boolean hasBorder = ((Boolean)crosstab.getPropertyByName("Hasborder").getObject()).booleanValue();
    Color borderColor = (Color)crosstab.getPropertyByName("BorderColor").getObject();
    Vector gridInfos = crosstab.getGridInfos();
    for (int i = 0; i < gridInfos.size(); i++)
    {
      CTGridInfo gridInfo = (CTGridInfo)gridInfos.elementAt(i);
      if (hasBorder || gridInfo.fillColor != null)
      {
        double dx = Unit.convertUnitToInch(gridInfo.bgRect.x) + offset.dx;
        double dy = Unit.convertUnitToInch(gridInfo.bgRect.y - startYPos) + offset.dy;
        double width = Unit.convertUnitToInch(gridInfo.bgRect.width);
        double height = Unit.convertUnitToInch(gridInfo.bgRect.height);
        String strLeft = format.format(dx);
        String strTop = format.format(dy);
        // Cells are drawn 0.015in wider and taller than their rectangles so neighboring cells
        // overlap and leave no gaps.
        String strWidth = format.format(width + 0.015D);
        String strHeight = format.format(height + 0.015D);

        // A cell with no fill is given white here, changing the CTGridInfo itself, so every later
        // read of that cell sees white.
        if (gridInfo.fillColor == null)
          gridInfo.fillColor = Color.white;
        // Cell ids hold the size, 'c', the fill color and the border flag, for example
        // "grid1440x288cffffffTrue" becomes "grid1440x288cfffffftrue"; they carry no subreport
        // suffix.
        String div_style = new StringBuffer().append("grid").append(gridInfo.bgRect.width).append('x').append(gridInfo.bgRect.height).append('c').append(getColor(gridInfo.fillColor)).append(hasBorder).toString();
        Vector dynamic_properties = (Vector)styleCache.get(div_style);
        if (dynamic_properties == null)
        {
          dynamic_properties = new Vector();
          StringBuffer sb = new StringBuffer(128);
          sb.append("\n#").append(div_style).append('{');
          sb.append("\n\tposition:absolute;");
          sb.append(IDSEPARATOR).append("width:").append(strWidth).append("in;");
          sb.append(IDSEPARATOR).append("height:").append(strHeight).append("in;");
          appendColorProperty(sb, IDSEPARATOR, "background-color", gridInfo.fillColor);
          if (hasBorder)
            appendBorderStyles(sb, IDSEPARATOR, borderColor, "1px", "1px",
              "1px", "1px");
          sb.append("\n}");
          cssWriter.print(sb.toString());
          styleCache.put(div_style, dynamic_properties);
        }

        StringBuffer sb = new StringBuffer(128);
        indent(sb, depth);
        sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;");
        sb.append("\">");
        writeLayer(sb, gridInfo.fillColor, depth + 1);
        writeDivEnd(sb, depth);
        pageWriter.print(sb.toString());

        if (hasBorder)
        {
          // horizontal lines
          div_style = new StringBuffer().append("bordertb").append(gridInfo.bgRect.width).append("x1").toString();
          dynamic_properties = (Vector)styleCache.get(div_style);
          if (dynamic_properties == null)
          {
            dynamic_properties = new Vector();
            StringBuffer sb2 = new StringBuffer(128);
            sb2.append("\n#" ).append(div_style ).append('{');
            sb2.append("\n\tposition:absolute;");
            sb2.append(IDSEPARATOR).append("width:").append(strWidth).append("in;");
            sb2.append(IDSEPARATOR).append("height:1px;");
            sb2.append("\n}");
            cssWriter.print(sb2.toString());
            styleCache.put(div_style, dynamic_properties);
          }

          sb = new StringBuffer(128);
          indent(sb, depth);
          sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;\">");
          writeLayer(sb, borderColor, depth + 1);
          writeDivEnd(sb, depth);
          indent(sb, depth);
          sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(format.format(dy + height)).append("in;\">");
          writeLayer(sb, borderColor, depth + 1);
          writeDivEnd(sb, depth);
          pageWriter.print(sb.toString());

          // vertical lines
          div_style = new StringBuffer().append("borderlr1x").append(gridInfo.bgRect.height).toString();
          dynamic_properties = (Vector)styleCache.get(div_style);
          if (dynamic_properties == null)
          {
            dynamic_properties = new Vector();
            StringBuffer sb2 = new StringBuffer(128);
            sb2.append("\n#" ).append(div_style ).append('{');
            sb2.append("\n\tposition:absolute;");
            sb2.append(IDSEPARATOR).append("width:1px;");
            sb2.append(IDSEPARATOR).append("height:").append(strHeight).append("in;");
            sb2.append("\n}");
            cssWriter.print(sb2.toString());
            styleCache.put(div_style, dynamic_properties);
          }

          sb = new StringBuffer(128);
          indent(sb, depth);
          sb.append("<div id=").append(div_style).append(" style=\"left:").append(strLeft).append("in; top:").append(strTop).append("in;\">");
          writeLayer(sb, borderColor, depth + 1);
          writeDivEnd(sb, depth);
          indent(sb, depth);
          sb.append("<div id=").append(div_style).append(" style=\"left:").append(format.format(dx + width)).append("in; top:").append(strTop).append("in;\">");
          writeLayer(sb, borderColor, depth + 1);
          writeDivEnd(sb, depth);
          pageWriter.print(sb.toString());
        }
      }
    }
    Vector children = crosstab.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      JRObjectResult child = (JRObjectResult)children.elementAt(i);
      // Every child is written as a field, using the crosstab's start position.
      writeField((DSField)child, childDepth, child.getObjectType(), startYPos);
    }
    offsets.pop();
  }

  /**
   * Writes a stored picture as an img in a div sized by a shared rule. With a fixed PictureName
   * the image is saved only the first time its id is seen and later pictures reuse that file; with
   * a varying one each picture saves its own image from its own PictureName value.
   */
  void writePicture(DSPicture picture, int depth, int startYPos)
  {
    Offset offset = (Offset)offsets.peek();
    short picIndex = picture.getTemplateIndex();
    String div_style = new StringBuffer().append("picture").append(picture.getWidth()).append('x').append(picture.getHeight()).append(picIndex).append(getTemplateSuffix()).toString();
    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(128);
      sb.append("\n#").append(div_style).append('{');
      appendSizeStyle(sb, picture);
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }

    Hashtable properties = picture.getTemplate().getProperties();
    Propertiable picture_property = (Propertiable)properties.get("PictureName");
    ImageInfo info = (ImageInfo)imageInfos.get(div_style);
    if (info == null || picture_property.isChangeByOther())
    {
      if (info == null)
      {
        info = new ImageInfo(new StringBuffer().append(pageNames.peek()).append('_').append(picIndex).append('_').toString(), picture_property.isChangeByOther());
        imageInfos.put(div_style, info);
      }
      if (picture_property.isChangeByOther())
        picture_property = picture.getPropertyByName("PictureName");
      info.type = saveImage(info.nextName(), (Image)picture_property.getObject());
    }

    int resolution = communicator.getResolution();
    StringBuffer sb = new StringBuffer(128);
    writeDivStart(sb, div_style, depth, picture, offset, dynamic_properties, startYPos);
    indent(sb, depth + 1);
    sb.append(new StringBuffer().append("<img width=").append(Unit.convertUnitToPixel(picture.getWidth(), resolution)).append(" height=").append(Unit.convertUnitToPixel(picture.getHeight(), resolution)).append(" src=\"").append(info.fileName()).append("\">").toString());
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
  }

  /**
   * Writes a chart in a div sized by a shared rule. In applet mode it writes an applet tag with
   * data and platform parameters and copies chart.jar on the first chart; otherwise a chart panel
   * is built, laid out on the off-screen window and its image saved the first time the id is seen,
   * and later charts with the same id reuse that file.
   */
  void writeChart(DSChartPlatform chartPlatform, int depth, int startYPos)
  {
    Offset offset = (Offset)offsets.peek();
    short chartIndex = chartPlatform.getTemplateIndex();
    String div_style = new StringBuffer().append("chart").append(chartPlatform.getWidth()).append('x').append(chartPlatform.getHeight()).append(chartIndex).append(getTemplateSuffix()).toString();
    Vector dynamic_properties = (Vector)styleCache.get(div_style);
    if (dynamic_properties == null)
    {
      dynamic_properties = new Vector();
      StringBuffer sb = new StringBuffer(512);
      sb.append("\n#").append(div_style).append('{');
      appendSizeStyle(sb, chartPlatform);
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleCache.put(div_style, dynamic_properties);
    }

    StringBuffer sb = new StringBuffer(512);
    writeDivStart(sb, div_style, depth, chartPlatform, offset, dynamic_properties, startYPos);

    if (applet)
    {
      indent(sb, depth + 1);
      sb.append("<applet code=\"jet.viewchart.appletChart.class\"");
      indent(sb, depth + 2);
      sb.append("archive=\"chart.jar\" width=100% height=100%>");
      writeDataSetParams(sb, chartPlatform, depth + 2);
      writeChartPlatformParam(sb, chartPlatform, depth + 2);
      indent(sb, depth + 1);
      sb.append("</applet>");
      if (!chartJarCopied)
      {
        chartJarCopied = true;
        copyChartJar();
      }
    }
    else
    {
      ImageInfo info = (ImageInfo)imageInfos.get(div_style);
      if (info == null)
      {
        JReportChartPlatform platformPanel = new JReportChartPlatform();
        platformPanel.setSize(chartPlatform.getBounds().getSize());
        platformPanel.setProperty(chartPlatform);
        platformPanel.createChildren(chartPlatform);
        window.add(platformPanel);
        window.setVisible(true);
        platformPanel.repaint();
        info = new ImageInfo(new StringBuffer().append(pageNames.peek()).append('_').append(chartIndex).append('_').toString(), false);
        imageInfos.put(div_style, info);
        // The panel's image is taken before the panel is removed and the window disposed, so the
        // next chart starts on an empty window.
        Image im = platformPanel.getMemImage();
        window.remove(platformPanel);
        window.dispose();
        info.type = saveImage(info.nextName(), im);
      }
      int resolution = communicator.getResolution();
      indent(sb, depth + 1);
      sb.append(new StringBuffer().append("<img width=").append(Unit.convertUnitToPixel(chartPlatform.getWidth(), resolution)).append(" height=").append(Unit.convertUnitToPixel(chartPlatform.getHeight(), resolution)).append(" src=\"").append(info.fileName()).append("\">").toString());
    }
    writeDivEnd(sb, depth);
    pageWriter.print(sb.toString());
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased at runtime, so the original throwable propagates unchanged;
    // the RuntimeException return type only lets callers write "throw rethrow(t)" so the compiler
    // sees the path end.
    throw (T)thrown;
  }
}
