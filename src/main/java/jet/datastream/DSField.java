/*
 * Holds the layout of one report field in a data stream: either a text-object slice (line number,
 * start character, length, baseline, underline and strikeline metrics) or a stretch height, plus
 * font parameters and line-break positions. readProperties picks the layout from the template's
 * TextobjFieldable flag and, when the stream is VersionControlable, from its version.
 * writeProperties writes the layout that is read back when the version is 0 or at least 0x20000.
 * toString cuts the text to the stored slice, and the metric getters turn stored units into pixels
 * with the field's resolution.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.FontSets;
import jet.util.VersionControlable;

public class DSField extends JRVisiableResult
{
    /**
     * -1 means unset; getStretchHeight then falls back to getHeight.
     */
    int stretchHeight=-1;
    int lineNum;
    int startPos;
    int charLength;
    int baseline;
    int underlineWidth;
    int strikeline;
    int strikelineWidth;
    /**
     * Only indexes 0 and 1 are filled by readProperties.
     */
    int fontParams[];
    /**
     * Each row is a pair of shorts in the stream; it stays null when the stream gives a zero count
     * or no break data.
     */
    int lineBreakPos[][]=null;
    int startLine;
    int endLine;
    
    public boolean isTextobjFieldable()
    {
       // The template must implement TextobjFieldable or the cast fails.
       return ((TextobjFieldable)this.getTemplate()).isTextobjFieldable();
    }
    
    protected void readProperties(DataInput stream, DSDataStreamable cmn) throws IOException
    {
        super.readProperties(stream,cmn);
        if(this.isTextobjFieldable())
        {
            /*read textobjs properties*/
            if(stream instanceof VersionControlable){
            // Text-object metrics are read only from a VersionControlable stream; a plain
            // DataInput reads none of them.
            int ver=((VersionControlable)stream).getVersion();
            // Versions below 0x20000 other than 0 store the seven metrics as shorts; version 0 and
            // higher versions use ints, as writeProperties does.
            if((ver<0x20000)&&(ver!=0x0))
            {
              this.lineNum=stream.readShort();
              this.startPos=stream.readShort();
              this.charLength=stream.readShort();
              this.baseline=stream.readShort();
              this.underlineWidth=stream.readShort();
              this.strikeline=stream.readShort();
              this.strikelineWidth=stream.readShort();
            }
            else{
                this.lineNum=stream.readInt();
                this.startPos=stream.readInt();
                this.charLength=stream.readInt();
                this.baseline=stream.readInt();
                this.underlineWidth=stream.readInt();
                this.strikeline=stream.readInt();
                this.strikelineWidth=stream.readInt();
            }
            }
        }
        else this.stretchHeight=stream.readInt();
        // Font parameters are present from version 7 on, and in version 0.
        if(stream instanceof VersionControlable){
           int ver=((VersionControlable)stream).getVersion();
            if((ver>=7)||(ver==0x00)){
              
              this.fontParams=new int[5];
              // These two ints are the two that writeProperties takes from FontSets.
              for(int i=0;i<2;i++)
                 this.fontParams[i]=stream.readInt();
           }
        }
        if(stream instanceof VersionControlable)
        {
         int ver=((VersionControlable)stream).getVersion();
         // Line breaks are present from version 0xa on; a zero count returns at once, leaving
         // lineBreakPos null and startLine and endLine unread, which matches writeProperties
         // writing only a 0.
         if((ver>=0xa)||(ver==0x0))
         {
          int count=stream.readShort();
          if(count==0) return;
          this.lineBreakPos=new int[count][2];
          for(int i=0;i<count;i++)
          {
            this.lineBreakPos[i][0]=stream.readShort();
            this.lineBreakPos[i][1]=stream.readShort();
          }
          this.startLine=stream.readShort();
          this.endLine=stream.readShort();
         }
        }
    }

    protected void writeProperties(DataOutput stream) throws IOException
    {
        super.writeProperties(stream);

        if(this.isTextobjFieldable())
        {
        /*write textobjs properties*/
        stream.writeInt(this.lineNum);
        stream.writeInt(this.startPos);
        stream.writeInt(this.charLength);
        stream.writeInt(this.baseline);
        stream.writeInt(this.underlineWidth);
        stream.writeInt(this.strikeline);
        stream.writeInt(this.strikelineWidth);
        }else 
        stream.writeInt(this.stretchHeight);

        // The face, the style bits and the size in pixels are resolved by FontSets into the two
        // ints that readProperties stores in fontParams.
        String fontFace=(String)this.getPropertyByName("FontFace").getObject();
        int style=0;
        /*bit 1 is bold, bit 2 is italic*/
        if(((Boolean)this.getPropertyByName("Bold").getObject()).booleanValue())
           style|=1;
        if(((Boolean)this.getPropertyByName("Italic").getObject()).booleanValue())
            style|=2;
        int fontSize=((Integer)this.getPropertyByName("FontSize").getObject()).intValue();
        int fontIndex[]=FontSets.getFontParams(fontFace,style,Unit.convertUnitToPixel(fontSize));    
        stream.writeInt(fontIndex[0]);
        stream.writeInt(fontIndex[1]);
        // A null array writes only a zero count, which readers take as having no break data.
        if(this.lineBreakPos!=null)
        {
        // Counts and positions are cast to short, so values outside -32768..32767 wrap.
        stream.writeShort((short)this.lineBreakPos.length);
        for(int i=0;i<this.lineBreakPos.length;i++)
        {
            stream.writeShort((short)this.lineBreakPos[i][0]);
            stream.writeShort((short)this.lineBreakPos[i][1]);
        }
      stream.writeShort(this.startLine);
      stream.writeShort(this.endLine);
        }
      else
        stream.writeShort(0);
    }

    public void setLineNum(int w)
    {
     this.lineNum=w;
    }
    public void setStrikelineWidth(int w)
    {
        this.strikelineWidth=w;
    }
    public void setEndLine(int nLine)
    {
      this.endLine=nLine;
    }
    public int getEndLine()
    {
        return this.endLine;
    }
    public void setBaseline(int baseline)
    {
        this.baseline=baseline;
    }
    /**
     * The stored value is in units; it is converted to pixels with this field's resolution, as in
     * the strikeline and underline getters.
     */
    public int getBaseline()
    {
        return Unit.convertUnitToPixel(this.baseline,this.getResolution());
    }
    public void setStrikeline(int strikeline)
    {
        this.strikeline=strikeline;
    }
    public int getStrikeline()
    {
        return Unit.convertUnitToPixel(this.strikeline,this.getResolution());
    }
    public int getStrikelineWidth()
    {
        return Unit.convertUnitToPixel(this.strikelineWidth,this.getResolution());
    }
    public String toString()
    {
        String text=this.getText();
        if(this.isTextobjFieldable())
        {
            text=this.convertTextForTextObject(text);
            int len=text.length();
            // Example: text "abcdef" with startPos 2 and charLength 3 gives "cde". If startPos is
            // at or past the end for other types, the whole text is returned.
            if((this.startPos<len)&&((this.startPos+this.charLength)<=len))
           
            text=text.substring(this.startPos,this.startPos+this.charLength);
            else if((this.getObjectType()==257)&&(this.startPos<len)&&
                        ((this.startPos+this.charLength)>len))
            {
                String wholeText=text;
                // For type 257 an overrunning slice repeats the text. Example: "abc", startPos 1,
                // charLength 4: i=1 and i=4 append, giving "abcabcabc", then "bcab".
                for(int i=startPos;i<(this.startPos+this.charLength);i+=len)
                {
                    text=text+wholeText;
                }
                text=text.substring(this.startPos,this.startPos+this.charLength);
            }
        }
        return text;
    }
    
    public static final String convertTextForTextObject(String text)
    {
       
         // Each of these characters becomes one space, so the length and the character positions
         // used by the slice stay the same.
         return text.replace('\t',' ').replace('\r',' ').replace('\n',' ');
        
    }
    public void setStartLine(int sl)
    {
        this.startLine=sl;
    }
    public int getStartLine()
    {
        return this.startLine;
    }
    public void setUnderlineWidth(int width)
    {
        this.underlineWidth=width;
    }
    public int[] getFontParams()
    {
        return this.fontParams;
    }
    public int getUnderlineWidth()
    {
        return Unit.convertUnitToPixel(this.underlineWidth,this.getResolution());
    }
    public void setStartChar(short start)
    {
        this.startPos=start;
    }
    public void setStretchHeight(int w)
    {
        this.stretchHeight=w;
    }
    public int getStretchHeight()
    {
        // -1 means no stretch height was stored.
        if(this.stretchHeight==-1) return this.getHeight();
        return this.stretchHeight;
    }
    public void setCharLength(short len)
    {
        this.charLength=len;
    }
    /*To save the position where to break the line, the 2-dim int array is used*/
    public void  setLineBreakPos(int[][] breakPos)
    {
     this.lineBreakPos=breakPos;
    }
    /*To get the position where to break the line, the 2-dim int array is used.
     *
     * before use this method, you should check if the return value is null;*/
    public int[][] getLineBreakPos()
    {
        return this.lineBreakPos;
    }
    public String getText()
    {
       // Only type 257 takes its text from the Text property; other types throw unless a subclass
       // overrides this, as DSDBField does.
       if(this.getObjectType()==257)
       {
           return (String)this.getPropertyByName("Text").getObject();
       }
       else
       throw new RuntimeException();
    }
   
}
