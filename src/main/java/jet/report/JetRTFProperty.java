/*
 * Holds an RTF text property in two forms: the raw string given to set, and the parsed RtfDest
 * kept as the property object. get parses lazily, on first need, against the parent's children.
 * toString returns the raw string while nothing is parsed, and otherwise a fresh serialization of
 * the parsed tree.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.textobj.FieldDest;
import jet.textobj.RtfDest;
import jet.textobj.TextDest;
import jet.textobj.rtf.RTFParser;

/**
 * 用处理RTF的属性
 */
public class JetRTFProperty extends JetProperty
{
  private String rtfText = null;
  
  public JetRTFProperty()
  {
    super();
  }

  public JetRTFProperty( JetObject parent, String name )
  {
    super( parent, name );
  }

  /**
   * Runs once when the class loads, so the field implementation is registered before any instance
   * can parse.
   */
  static
  {
    FieldDest.setFieldImpl(new JetTxtFieldImpl());
  }

  /**
   * Clears any already parsed object. get() reparses only while getObject() is null.
   */
  public void set(String rtf)
  {
    this.rtfText = rtf;
    setObject( null );
    propertyChanged();
  }

  /**
   * Stores an already parsed value without firing propertyChanged and without clearing rtfText;
   * toString then serializes this value instead of the old text.
   */
  public void setValue(RtfDest dest)
  {
    setObject( dest );
  }

  public RtfDest get()
  {
    if(getObject() == null && rtfText != null)
    {
      try
      {
        Vector vtParent = new Vector(1);
        // The parser receives a single element, the parent's children vector; a parent that is not
        // JetContainable throws inside the try, and get returns null.
        vtParent.addElement( ( (JetContainable) getParent()).getChildren() );
        RTFParser parser = new RTFParser(new StringBufferInputStream(rtfText),
                                         vtParent);
        this.setValue(parser.rtf());
      }
      catch(Exception e)
      {
        if(JDebug.DEBUG)
          JDebug.WARNING(e);
      }
    }
    return (RtfDest) getObject();
  }

  public String toString()
  {
    if(getObject() == null && rtfText != null)
      return rtfText;
    else
    {
      TextDest rtf = get();
      if(rtf == null)
        return null;
      ByteArrayOutputStream byos = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byos);
      try
      {
        rtf.toRTF(out);
      }
      catch(IOException e)
      {
        if(JDebug.DEBUG)
          JDebug.WARNING(e);
      }
      // One char per byte, as the StringBufferInputStream in get() reads them back.
      return new String(byos.toByteArray(), 0);
    }
  }

  /**
   * Calls get first, which forces a parse, so this returns re-serialized RTF rather than the raw
   * text, and null when parsing fails or nothing is set.
   */
  public String toUnitString()
  {
    if(get() == null)
      return null;
    return toString();
  }
}
