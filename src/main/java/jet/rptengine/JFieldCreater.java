/*
 * Builds the per-record result object for one report field template and, when the field auto-fits
 * or word-wraps, sizes it and breaks its text into lines. The constructor runs init, which reads
 * each template property once and caches it unless another source can change it.
 * createJRObjectResult then borrows a result object from the engine's recycler for each record,
 * applies the suppression rules, and formats the value through formatFieldValue. It uses the
 * cached values where present and reads the rest from the result object for that record.
 */
package jet.rptengine;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.exception.NoRecordsFoundException;
import jet.formula.JetRptParameter;
import jet.report.JetRptField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.ReportFormat;

class JFieldCreater{
    JetRptField field;

    /**
     * Tri-state flags: 1 and 0 are true and false taken from the template in init, while 16 means
     * the property is changed by another source, so createJRObjectResult reads it from the result
     * object for each record.
     */
    byte suppressed=16;
    byte suppressIfNull=16;
    byte bold=16;
    byte italic=16;
    byte shadow=16;
    byte autoFit=16;
    byte wordWrap=16;

    String fontFace=null;
    /**
     * -1 here, and null for fontFace and format, mark a value init did not fix, so per-record code
     * falls back to reading the property.
     */
    int fontsize=-1;
    int borderWidth=-1;
    int topLine=-1;
    int bottomLine=-1;
    int leftLine=-1;
    int rightLine=-1;
    int topPadding=-1;
    int bottomPadding=-1;
    String format=null;

    /**
     * Filled lazily by formatFieldValue, and reused only while format is fixed by the template.
     */
    DbValueFormat valueFormat=null;
    /**
     * Set by init only when every font property is fixed; otherwise the font is rebuilt for each
     * record.
     */
    Font font=null;

    /**
     * Returns the display text for a result: the Text property for object type 257, the formatted
     * value when one is present, or the DisplayNull text otherwise.
     */
    private final String formatFieldValue(DSField field,Record record,DbValue value) {
        String valueToString=null;
        if(field.getObjectType()==257) {
            valueToString=(String)field.getPropertyByName("Text",record).getObject();
        }else if(value!=null&&!value.isNull()){
            // A format fixed in the template keeps its DbValueFormat cached; otherwise both are
            // read for each record.
            String format=this.format!=null?this.format:(String)field.getPropertyByName("Format",record).getObject();
            // An empty format, or one spelled "null" in any case, means no formatting, so the raw
            // value text is returned and nothing is cached.
            if(format==null||format.equals("")||format.equalsIgnoreCase("null")){
                return value.toString();
            }
            DbValueFormat valueFormat=this.format!=null?this.valueFormat:null;
            if(valueFormat==null)valueFormat=ReportFormat.getOneFormat(value.getSqlType(),format);
            // The lookup is cached only for a fixed format; a per-record format may differ between
            // records, so it is looked up again each time.
            if(this.format!=null)this.valueFormat=valueFormat;
            valueToString=valueFormat!=null?valueFormat.format(value):value.toString();
        }else {
            // Any failure while reading DisplayNull, including a missing property, falls back to
            // the literal text "NULL".
            try{
                valueToString=field.getPropertyByName("DisplayNull",record).toString();
            }catch(Exception e){
                valueToString="NULL";
            }
        }
        return valueToString;
    }

    JFieldCreater(JetRptField template){
        this.field=template;
        init();
    }

    /**
     * Each property is cached only when isChangeByOther is false; otherwise the field keeps its
     * unresolved marker.
     */
    private final void init(){
        PropertySetable propSetable=field;
        boolean hasReceivedAllProperties=true;
        Propertiable property=propSetable.getPropertyByName("Suppressed");
        if(!property.isChangeByOther()){
            this.suppressed=((JetBoolean)property).get()?(byte)1:(byte)0;
        }
        property=propSetable.getPropertyByName("SuppressedIfNull");
        // A template without SuppressedIfNull gets 0, so createJRObjectResult never suppresses it
        // for a null value.
        if(property==null){
            suppressIfNull=0;
        }else if(!property.isChangeByOther()){
            suppressIfNull=((JetBoolean)property).get()?(byte)1:(byte)0;
        }
        property=propSetable.getPropertyByName("AutoFit");
        if(!property.isChangeByOther()){
            this.autoFit=((JetBoolean)property).get()?(byte)1:(byte)0;
        }
        property=propSetable.getPropertyByName("WordWrap");
        if(!property.isChangeByOther()){
            wordWrap=((JetBoolean)property).get()?(byte)1:(byte)0;
        }
        // Font and border properties only matter for sizing, so they are read only when auto-fit
        // or word-wrap is fixed on; when either is 16, all of this is resolved per record.
        if(autoFit==1||wordWrap==1){
            property=propSetable.getPropertyByName("Bold");
            hasReceivedAllProperties&=!property.isChangeByOther();
            if(!property.isChangeByOther())this.bold=((JetBoolean)property).get()?(byte)1:(byte)0;
            property=propSetable.getPropertyByName("Italic");
            hasReceivedAllProperties&=!property.isChangeByOther();
            if(!property.isChangeByOther())this.italic=((JetBoolean)property).get()?(byte)1:(byte)0;
            property=propSetable.getPropertyByName("FontFace");
            hasReceivedAllProperties&=!property.isChangeByOther();
            if(!property.isChangeByOther())this.fontFace=(String)property.getObject();
            property=propSetable.getPropertyByName("FontSize");
            hasReceivedAllProperties&=!property.isChangeByOther();
            if(!property.isChangeByOther())this.fontsize=((JetUnitNumber)property).getUnit();
            // The font is cached only if Bold, Italic, FontFace and FontSize are all fixed; for
            // example, fixed bold and italic give a style of BOLD|ITALIC at the pixel size for the
            // screen resolution.
            if(hasReceivedAllProperties){
                int style=0;
                if(bold==1)style|=Font.BOLD;
                if(italic==1)style|=Font.ITALIC;
                this.font=FontSets.getFont(fontFace,style,
                    Unit.convertUnitToPixel(fontsize,Toolkit.getDefaultToolkit().getScreenResolution()));
            }
            // The flag is reset so that the border group below is judged on its own; Format is
            // read in that group but does not count toward it.
            hasReceivedAllProperties=true;
            if(wordWrap==1){
                property=propSetable.getPropertyByName("BorderWidth");
                hasReceivedAllProperties&=!property.isChangeByOther();
                if(!property.isChangeByOther()){
                    this.borderWidth=(Integer)property.getObject();
                    // The cached border width is stored in pixels, ready for the padding sums.
                    borderWidth=Unit.convertUnitToPixel(borderWidth);
                }
                property=propSetable.getPropertyByName("TopLine");
                hasReceivedAllProperties&=!property.isChangeByOther();
                if(!property.isChangeByOther()){
                    topLine=(Integer)property.getObject();
                }
                property=propSetable.getPropertyByName("BottomLine");
                hasReceivedAllProperties&=!property.isChangeByOther();
                if(!property.isChangeByOther()){
                    bottomLine=(Integer)property.getObject();
                }
                property=propSetable.getPropertyByName("LeftLine");
                hasReceivedAllProperties&=!property.isChangeByOther();
                if(!property.isChangeByOther()){
                    leftLine=(Integer)property.getObject();
                }
                property=propSetable.getPropertyByName("RightLine");
                hasReceivedAllProperties&=!property.isChangeByOther();
                if(!property.isChangeByOther()){
                    rightLine=(Integer)property.getObject();
                }
                property=propSetable.getPropertyByName("Shadow");
                hasReceivedAllProperties&=!property.isChangeByOther();
                if(!property.isChangeByOther()){
                    this.shadow=((JetBoolean)property).get()?(byte)1:(byte)0;
                }
                // Format is cached only inside the word-wrap branch; in every other case
                // this.format stays null and formatFieldValue reads it for each record.
                property=propSetable.getPropertyByName("Format");
                if(!property.isChangeByOther()){
                    format=(String)((JetString)property).getObject();
                }
                if(hasReceivedAllProperties){
                    int paddingX=3,paddingTop=0,paddingBottom=0,paddingLeft=0,paddingRight=0;
                    // A line value of 5 counts three border widths and any other non-zero value
                    // counts one; with borderWidth 2, topLine 5 and bottomLine 1, the top padding
                    // is 6 and the bottom is 2.
                    if(leftLine!=0)paddingLeft=(leftLine==5?3:1)*borderWidth;
                    if(rightLine!=0)paddingRight=(rightLine==5?3:1)*borderWidth;
                    if(topLine!=0)paddingTop=(topLine==5?3:1)*borderWidth;
                    if(bottomLine!=0)paddingBottom=(bottomLine==5?3:1)*borderWidth;
                    // A shadow adds 3 pixels to the right and bottom, so the bottom padding in the
                    // example above becomes 5.
                    if(shadow==1){
                        paddingRight+=paddingX;
                        paddingBottom+=paddingX;
                    }
                    this.topPadding=paddingTop;
                    this.bottomPadding=paddingBottom;
                }
            }
        }
    }

    /**
     * Returns null when the field is suppressed for this record, or when a system field finds no
     * records; otherwise it returns the borrowed object, with width, height and line breaks set if
     * the field auto-fits or wraps.
     */
    final JRObjectResult createJRObjectResult(JReportEngine engine, Record record) {
        //create the value object
        DSField valueObject=null;
        DbValue value=null;
        String columnName=null;
        int fieldObjectType=field.getObjectType();
        switch(fieldObjectType){
        case 257:
            // Object type 257 carries no value, so value stays null and the null-suppression rules
            // below apply to it.
            valueObject=(DSField)engine.getRecycler().borrowResult(fieldObjectType);
            break;
        case 258:
            // With no record, a column field also keeps a null value.
            if(record!=null){
                columnName=(String)field.getPropertyByName("ColumnName").getObject();
                value=record.getCell(columnName);
            }
            valueObject=(DSField)engine.getRecycler().borrowResult(fieldObjectType);
            break;
        case 261:
            String parameterName=(String)field.getPropertyByName("Parameter").getObject();
            JetRptParameter parameter=engine.getParameter(parameterName);
            // The result receives a clone rather than the parameter's own value object.
            value=(DbValue)parameter.getValue().clone();
            valueObject=(DSField)engine.getRecycler().borrowResult(fieldObjectType);
            ((JDSOtherField)valueObject).setValue(value);
            break;
        case 260:
            try{
                value=JSysFieldCreater.getSnapShotValue(engine,(JetRptSystemField)field,record);
                valueObject=(DSField)engine.getRecycler().borrowResult(fieldObjectType);
                ((JDSSystemField)valueObject).setValue(value);
            }catch(NoRecordsFoundException e){
                return null;
            }
            break;
        }
        valueObject.setTemplate(field);

        // Suppressed check
        if(suppressed==1||(suppressed==16&&((JetBoolean)valueObject.getPropertyByName("Suppressed",record)).get())){
            valueObject=null;
        }else if(value==null||value.isNull()){
            // suppressIfNull 0 keeps the object; 1 drops it; 16 reads SuppressedIfNull for this
            // record, and a missing property keeps it.
            if(suppressIfNull!=1&&suppressIfNull!=16){
            }else if(suppressIfNull==1){
                valueObject=null;
            }else{
                Propertiable property=valueObject.getPropertyByName("SuppressedIfNull",record);
                if(property!=null&&(Boolean)property.getObject())valueObject=null;
            }
        }
        // Pass all checks?
        if(valueObject!=null){
            // wordWrap or autoFit?
            boolean wrapMode=(wordWrap==1||(wordWrap==16&&((Boolean)valueObject.getPropertyByName("WordWrap",record).getObject()).booleanValue()));
            boolean autoFitMode=(autoFit==1||(autoFit==16&&((Boolean)valueObject.getPropertyByName("AutoFit",record).getObject()).booleanValue()));
            // Without wrap or auto-fit, the object is returned as borrowed, with the template's
            // size.
            if(wrapMode||autoFitMode){
                // reached here? The field should be formatted.

                // 1st: get the font, unless it was already resolved from the template.
                Font font=this.font;
                if(font==null){// Not from template because of properties received later.
                    int style=0;
                    if(bold==1||(bold==16&&((JetBoolean)valueObject.getPropertyByName("Bold",record)).get()))style|=Font.BOLD;
                    if(italic==1||(italic==16&&((JetBoolean)valueObject.getPropertyByName("Italic",record)).get()))style|=Font.ITALIC;
                    int fontSize=Unit.convertUnitToPixel(
                        fontsize!=-1?fontsize:((Integer)valueObject.getPropertyByName("FontSize",record).getObject()).intValue()
                        ,Toolkit.getDefaultToolkit().getScreenResolution());
                    font=FontSets.getFont(
                        fontFace!=null?fontFace:(String)valueObject.getPropertyByName("FontFace",record).getObject(),
                        style,fontSize);
                }

                // 2nd: get the formatted string.
                String valueToString=formatFieldValue(valueObject,record,value);
                // 3rd: if the string is empty, return the object unchanged.
                if(valueToString==null||valueToString.length()<=0)return valueObject;

                // Unit.convertUnitToPixel uses this resolution to turn MaxWidth into pixels.
                int deviceResolution=Toolkit.getDefaultToolkit().getScreenResolution();
                //get the width of field after autofit.
                int width_true=-1,stringWidth;
                int innerWidth=0;
                // A value of -1 means init did not cache the border width, so it is read from the
                // result object.
                int borderWidth=this.borderWidth!=-1?this.borderWidth:((JetUnitNumber)valueObject.getPropertyByName("BorderWidth")).get();

                int paddingX=3;
                int leftLine=this.leftLine!=-1?this.leftLine:((JetEnumeration)valueObject.getPropertyByName("LeftLine")).intValue();
                int rightLine=this.rightLine!=-1?this.rightLine:((JetEnumeration)valueObject.getPropertyByName("RightLine")).intValue();
                //left
                if(leftLine!=0){
                    // innerWidth is the horizontal space taken by borders and shadow; left and
                    // right lines of 1 with borderWidth 2 plus a shadow give 2+2+3=7.
                    innerWidth+=(leftLine==5?3:1)*borderWidth;
                }
                //right
                if(rightLine!=0){
                    innerWidth+=(rightLine==5?3:1)*borderWidth;
                }
                if(shadow==1||(shadow==16&&((JetBoolean)valueObject.getPropertyByName("Shadow")).get())){
                    innerWidth+=paddingX;
                }
                // Auto-fit width is the larger of the template width and the text width plus
                // innerWidth, capped by MaxWidth when that is non-zero and by the room left in the
                // section; for example, template 100, text 150 plus 7, MaxWidth 120 gives 120, and
                // a section 200 wide with x at 90 cuts it to 110.
                if(autoFitMode){
                    int maxWidth=Unit.convertUnitToPixel(((Integer)valueObject.getPropertyByName("MaxWidth",record).getObject()).intValue(),deviceResolution);
                    Toolkit myTool=Toolkit.getDefaultToolkit();
                    FontMetrics fontMetrics=myTool.getFontMetrics(font);
                    int naturalWidth=field.width.get();
                    stringWidth=innerWidth+fontMetrics.stringWidth(valueToString);
                    width_true=Math.max(naturalWidth,stringWidth);
                    if(maxWidth!=0)width_true=Math.min(maxWidth,width_true);
                    JetContainable rightBand=field.getParent();
                    while(rightBand instanceof JetRptSection==false)rightBand=((JetObject)rightBand).getParent();
                    JetRptSection band=(JetRptSection)rightBand;
                    width_true=Math.min(width_true,band.width.get()-field.x.get());
                    valueObject.setWidth(Unit.convertPixelToUnit(width_true));
                    valueObject.setHeight(Unit.convertPixelToUnit(Math.max(field.height.get(),fontMetrics.getHeight())));
                }
                // wordwrap if it is necessary.
                if(wrapMode){
                    // top and bottom padding.
                    int paddingTop=0,paddingBottom=0;
                    // Padding that init could compute is reused; otherwise the top and bottom
                    // lines and shadow are read for this record, using the same rules as init.
                    if(this.topPadding!=-1||this.bottomPadding!=-1){
                        paddingTop=topPadding;
                        paddingBottom=bottomPadding;
                    }else{
                        int topLine=this.topLine!=-1?this.topLine:((JetEnumeration)valueObject.getPropertyByName("TopLine")).intValue();
                        int bottomLine=this.bottomLine!=-1?this.bottomLine:((JetEnumeration)valueObject.getPropertyByName("BottomLine")).intValue();
                        //top
                        if(topLine!=0){
                            paddingTop+=(topLine==5?3:1)*borderWidth;
                        }
                        //Bottom
                        if(bottomLine!=0){
                            paddingBottom+=(bottomLine==5?3:1)*borderWidth;
                        }
                        if(shadow==1||(shadow==16&&((JetBoolean)valueObject.getPropertyByName("Shadow")).get())){
                            paddingBottom+=paddingX;
                        }
                    }
                    Vector brokenStrings=new Vector();
                    // Without auto-fit, lines break at the template width; with auto-fit, the
                    // width computed above is applied again.
                    if(width_true==-1)width_true=field.width.get();
                    else valueObject.setWidth(Unit.convertPixelToUnit(width_true));
                    String newValueToString=Painter.adjustString(valueToString);
                    // result height is the height after being broken.
                    int resultHeight;
                    // Text is laid out in the width left after innerWidth, and padding is added to
                    // the laid-out height; system fields whose FieldType is 14 use the overload
                    // that takes ',' as an extra argument.
                    if((this.field.getObjectType()==260)
                        &&((Integer)this.field.getPropertyByName("FieldType").getObject()).intValue()==14){
                        resultHeight=Painter.layoutText(
                            brokenStrings,newValueToString,width_true-innerWidth,
                            font,',').height+paddingTop+paddingBottom;
                    }else{
                        resultHeight=Painter.layoutText(
                            brokenStrings,newValueToString,width_true-innerWidth,
                            font).height+paddingTop+paddingBottom;
                    }
                    // get the LineBreakPosition
                    int lineBreakPos[][]=new int[brokenStrings.size()][2];
                    // Each row holds the line's start offset in newValueToString and its length.
                    // The search starts after the end of the previous line, so repeated text maps to
                    // the later occurrence. Example: "ab cd" in lines "ab" and "cd" gives [0,2]
                    // and [3,2].
                    int searchOffset=0;
                    for(int i=0;i<brokenStrings.size();i++){
                        String line=(String)brokenStrings.elementAt(i);
                        lineBreakPos[i][0]=newValueToString.indexOf(line,searchOffset);
                        lineBreakPos[i][1]=line.length();
                        searchOffset=lineBreakPos[i][0]>=0?lineBreakPos[i][0]+lineBreakPos[i][1]:searchOffset+lineBreakPos[i][1];
                    }
                    valueObject.setLineBreakPos(lineBreakPos);
                    valueObject.setStartLine(0);
                    // An empty line list gives an end line of -1.
                    valueObject.setEndLine(brokenStrings.size()-1);
                    // The height only grows: text that fits within the template height leaves the
                    // object's height unchanged.
                    if(resultHeight>field.height.get()){
                        valueObject.setHeight(Unit.convertPixelToUnit(resultHeight));
                        valueObject.setStretchHeight(valueObject.getHeight());
                    }
                    // bind the splitter with this object.
                    JDSFieldSplitter splitter=new JDSFieldSplitter(valueObject,brokenStrings,font,
                      ((JetEnumeration)valueObject.getPropertyByName("Alignment",record)).intValue(),paddingTop,paddingBottom);
                    ((SplittableDSField)valueObject).setSplitter(splitter);
                }
            }
        }
        return valueObject;
    }
}
