/*
 * Produces the runtime result for a rich-text report object. getDynTemplates walks the template's
 * RTF leaves and maps each field destination, picture and character run to a report template in
 * objectMap. createJRObjectResult stores the engine and record, borrows a text-object result and,
 * unless it is suppressed, calls layoutTextObject. That method first runs collectFieldResults to
 * fill the field destinations with values from the current record. It then lays out the RTF and
 * turns each laid-out holder into a positioned result. Layout reads rtfDest, fieldDests and
 * objectMap, which only getDynTemplates sets, so getDynTemplates has to run first.
 */
package jet.rptengine;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.groupengine.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.HashVector;
import jet.util.ReportFormat;

class JTextObjCreater
{
	/**
	 * The RTF that gets filled and laid out: a deep clone of the template's RTF when that RTF has
	 * field destinations, otherwise the template's own RTF.
	 */
	RtfDest rtfDest;
	/**
	 * Field destinations of the template's own RTF; collectFieldResults pairs them by index with
	 * those of rtfDest.
	 */
	Vector fieldDests;
	JetRptTextObject textObject;
	/**
	 * Keys are either a FieldDest or a leaf Obj of rtfDest, and values are the template objects;
	 * layoutTextObject looks results up by these same keys.
	 */
	HashVector objectMap = new HashVector();
	
	JReportEngine engine;
	Record record;
	
	/**
	 * Type 257 yields its Text property, type 258 reads its ColumnName cell from the current
	 * record, and any other DSDBField uses its own value. A null value yields the DisplayNull
	 * text, falling back to "NULL"; a non-null value is formatted with Format when one applies.
	 */
	private final String formatFieldText(DSField field)
	{
		String txt = null;
		
		int type = field.getObjectType();
		if(type == 257)
		{
		    txt = (String)field.getPropertyByName("Text").getObject();
		}
		else
		{	
			DbValue value = null;
			if(type == 258)
			{
				String colName = (String)field.getPropertyByName("ColumnName").getObject();
				value = record.getCell(colName);
				
                if(value.getColDesc().isGroupable())
                {
                    // wait until the current group breaks before reading the groupable column
                    Group group = engine.getCurrentGroup();
                    // wait(1000) releases the group monitor while it sleeps, and the one-second
                    // timeout makes isBreak be checked again even without a notify; interrupts and
                    // other exceptions are swallowed, so the loop keeps waiting.
                    synchronized(group)
                    {
                        while(! group.isBreak())
                        {
                            try
                            {
                                group.wait(1000);
                            }
                            catch(Exception ex) {}
                        }
                    }
                    
                    // The cell read before the wait is discarded and read again after the refresh.
                    record.refresh(false);
                    value = record.getCell(colName);
                }
			}
			else if(field instanceof DSDBField)
			{
                value =  ((DSDBField)field).getValue(); 
			}
			

			if(value == null || value.isNull())
			{
				txt = "NULL";
				// If the DisplayNull lookup throws, txt stays "NULL".
				try
				{
				    txt = field.getPropertyByName("DisplayNull").toString();
				}
				catch (Exception ex){}

				// For type 260 the null text becomes a run of 'M' as long as the longer of the
				// null text and the Format mask; e.g. "NULL" with mask "99999" gives "MMMMM".
				if(type == 260)
                {
                    String mask = (String)field.getPropertyByName("Format").getObject();
                    int leng = Math.max(txt.length(), mask == null ? 0 : mask.length());
                    txt = "";
    			    for(int i=0; i<leng; i++)
    			        txt += "M";
                }
			}
			else
			{
			    String formatText = (String)field.getPropertyByName("Format").getObject();
                // An empty Format, or the text "null" in any case, means plain toString; otherwise
                // a formatter is looked up by the value's SQL type, and toString is used if none
                // is found.
                if(formatText == null || formatText.equals("") || formatText.equalsIgnoreCase("null"))
                    txt = value.toString();
                else
                {
    				DbValueFormat format = ReportFormat.getOneFormat(value.getSqlType(), formatText);
    				if(format != null)
                        txt = format.format(value);
                    else
                        txt = value.toString();
                }
			}
		}

		// Empty or null text becomes one space, so the result run that collectFieldResults builds
		// from it is never empty.
		if(txt == null || txt.length() == 0)
		{
			txt = " ";
		}
		else
		    txt = DSField.convertTextForTextObject(txt);
		return txt;
	}
	
	
    /**
     * Cloning the RTF when fields exist lets collectFieldResults replace field contents in the
     * copy while fieldDests still points at the template's originals. Entries are added to the
     * same objectMap, which is then returned.
     */
    public HashVector getDynTemplates()
    {
    	RtfDest rtf = textObject.rtfProp.get();
    	fieldDests = rtf.getFldDests();

    	if(fieldDests != null && fieldDests.size() > 0)
	    {
    		rtfDest = (RtfDest) rtf.deepClone(null, true);
    	}
    	else
    		rtfDest = rtf;
    		
    	DocObj doc = (DocObj) rtfDest.getHead();
		SecObj sec = (SecObj) doc.getHead();
		Obj para = (Obj) ((ParObj) sec.getHead()).getHead();
		// docfmt.docbk is a colour index into chrMtrcTmpl; -1 sets the Background to null.
		if(doc.hasValue("docfmt.docbk"))
		{
		    int value = doc.getIntValue("docfmt.docbk");
		    JetColor c = (JetColor)textObject.nameToProperty("Background");
		    c.set(value == -1 ? null : rtfDest.chrMtrcTmpl.getColor(value));  
		}
		
		while(para != null)
    	{
    		JetObject jetObj = null;

    		// Characters owned by a field share one duplicate of the field's template, keyed by
    		// the FieldDest. A character that wraps a PictDest becomes a picture with the image's
    		// bounds. Any other character becomes a text field holding its text, upper-cased when
    		// chrfmt.caps is true.
    		if(para instanceof ChrObj)
			{
				ChrObj cc = (ChrObj) para;

				FieldDest fd = cc.getFldOwner();
				if(fd != null)
				{
					jetObj = (JetObject) fd.getField();
					jetObj = jetObj.dup();
					objectMap.put(fd, jetObj);
				}
				else if(cc.getHead() instanceof PictDest)
				{
					jetObj = new JetRptPicture();
		    		Image img = ((PictDest) cc.getHead()).getImg();
		    		Rectangle r = ((PictDest) cc.getHead()).getBounds();
		    		((JetRptPicture)jetObj).x.set(r.x);
		    		((JetRptPicture)jetObj).y.set(r.y);
		    		((JetRptPicture)jetObj).width.set(r.width);
		    		((JetRptPicture)jetObj).height.set(r.height);
		    		((JetRptPicture)jetObj).pictureName.setImage("img" + img.hashCode(), img);
		    		objectMap.put(para, jetObj);
			    }
				else 
				{
					jetObj = new JetRptTextField();
					String txt = para.getText().toString();
			        if(para.hasValue("chrfmt.caps") && para.getBooleanValue("chrfmt.caps"))
			    		txt = txt.toUpperCase();
					((JetRptTextField)jetObj).text.set(txt);
					JetRptField.copyTxtPropsToJet(para, jetObj, rtfDest);
					objectMap.put(para, jetObj);
				}
			}
    		else
    		{
				// A leaf that is not a ChrObj is cast to KwdObj, and only keyword 895 gets a
				// template: a text field with copied text properties but no text.
				KwdObj pageKwd = (KwdObj) para;
				if(pageKwd.isKwd(895))
				{
					jetObj = new JetRptTextField();
					JetRptField.copyTxtPropsToJet(para, jetObj, rtfDest);
					objectMap.put(para, jetObj);
				}
    		}

    		// Every mapped template is parented to the text object; fields are fixed to LeftBottom
    		// alignment without word wrap.
    		if(jetObj != null) 
    		{
    		    jetObj.setParent(textObject);
    		    if(jetObj instanceof JetRptField)
    		    {
    			    ((JetRptField)jetObj).align.set("LeftBottom");
    			    ((JetRptField)jetObj).wordWrap.set(false);
    		    }

    		    if(jetObj instanceof TextobjFieldable)
    		    {
    			    ((TextobjFieldable)jetObj).setTextobjFieldable(true);
    		    }
    		}
    		
    		para = para.getNextLeaf();
    	}
    	
    	return objectMap;
    }
    

    
    /**
     * Returns the laid-out content height plus twice the border, converted to units, or -1 if
     * layout fails or throws before it is computed; e.g. 100 px of content with a 2 px border
     * gives convertPixelToUnit(104).
     */
    private int layoutTextObject(DSContainer rslt)
    {
        int ret = -1;

    	try
	    {
        	collectFieldResults();

    		PageHolder holder = new PageHolder();
    		holder.setRtf(rtfDest);
	        
    		int border = ((JetUnitNumber)textObject.getProperty("BorderWidth")).get();
    		Rectangle r = rslt.getUnitBounds();
    		Unit.convertUnitToPixel(r);
    		// The holder width is the object width minus a border on each side; the height is
    		// Integer.MAX_VALUE, so height never limits the layout.
    		holder.setBounds(border, border, r.width - border * 2, Integer.MAX_VALUE);
    		holder.outerBounds = r;
    		holder.offx = 0;
    		holder.offy = 0;
    		holder.mtrcTmpl = rtfDest.chrMtrcTmpl;
    		
    		holder.doLayout();
    		if(holder.layoutOk)
    		{
    			ret = Unit.convertPixelToUnit(holder.getContentSize().height + border * 2);

    			int lineNum = -1;
    			int baseLine = -1;
    			
    			Holder pageHolder = holder;
    			ParaHolder paraHolder = (ParaHolder) pageHolder.getHead();
    			LineHolder lineHolder = (LineHolder) paraHolder.getHead();
    			TabHolder tabHolder = (TabHolder) lineHolder.getHead();
    			TextHolder txtHolder = (TextHolder) tabHolder.getHead();
    			// Text holders are walked in document order through the nesting paragraph > line >
    			// tab > text. When one level runs out, the walk moves to the parent's next sibling
    			// and takes its first child, and it stops when the paragraphs run out. Each head
    			// is assumed to be non-null.
    			while(txtHolder != null) 
    			{
    			    if(txtHolder instanceof CharsHolder || txtHolder instanceof ChrSpaceHolder || txtHolder instanceof ChrTabHolder)
    				{
    				    Obj cc = txtHolder.chr;
    	    			if(cc instanceof ChrObj)
    	    			{
    	                	FieldDest fd = cc.getFldOwner();
    	                	// Field characters are looked up by their FieldDest, matching the key
    	                	// getDynTemplates used, so every run of one field shares a single
    	                	// template.
    	                	Object key = null;
    	                	JRObjectTemplate jroTemplate;
    	                    Obj headObj = (Obj)((ChrObj)cc).getHead();
    	                    if(fd != null)
    	        			    key = fd;
    	                    else
        	        			key = cc;
    	                    
                            jroTemplate = (JRObjectTemplate)objectMap.get(key);

                            JRObjectResult jro = JRObjectResultCreater.createJRObjectResult(engine, jroTemplate, record, rslt);
                            if(jro != null)
                            {
                            	DSField jet = (DSField)jro;
                            	jet.setTemplate(jroTemplate);
                            	// The start and length of this holder's slice of the text are
                            	// stored as shorts.
                            	jet.setStartChar((short)txtHolder.startPos);
                            	jet.setCharLength((short)txtHolder.chrSize);
                            	
                            	Rectangle r1 = txtHolder.getBounds();
                            	jet.setX(Unit.convertPixelToUnit(r1.x));
                            	jet.setY(Unit.convertPixelToUnit(r1.y));
                            	jet.setWidth(Unit.convertPixelToUnit(r1.width));
                            	jet.setHeight(Unit.convertPixelToUnit(r1.height));
                            	jet.setBaseline(Unit.convertPixelToUnit(txtHolder.getBaseline()));
                            	jet.setUnderlineWidth(Unit.convertPixelToUnit(txtHolder.getUnderlineWidth()));
                            	jet.setStrikeline(Unit.convertPixelToUnit(txtHolder.getStrikeline()));
                            	jet.setStrikelineWidth(Unit.convertPixelToUnit(txtHolder.getStrikelineWidth()));
                            	
                            	if(baseLine != r1.y + txtHolder.getBaseline())
                            	{
                            	    baseLine = r1.y + txtHolder.getBaseline();
                            	    lineNum++;
                            	}
                        		jet.setLineNum(lineNum);
                        		
                            	rslt.add(jet);
                            }
    	    			}
    	    			else if(Obj.isTab(cc))
    	    			{
    	    			    // For a tab, the mapped text template's text is set to the leader
    	    			    // string. The result covers the whole print text, from 0 to its
    	    			    // length.
    	    			    JRObjectTemplate jroTemplate = (JRObjectTemplate)objectMap.get(cc);
                            JRObjectResult jro = JRObjectResultCreater.createJRObjectResult(engine, jroTemplate, record, rslt);
                            if(jro != null)
                            {
                            	DSField jet = (DSField)jro;
                            	jet.setTemplate(jroTemplate);

                            	((JetRptTextField)objectMap.get(cc)).text.set(((ChrTabHolder)txtHolder).getLeaderString());
                            	
                            	String txt = ((ChrTabHolder)txtHolder).getPrintText();

                            	jet.setStartChar((short)0);
                            	jet.setCharLength((short)txt.length());
                            	
                            	Rectangle r1 = txtHolder.getBounds();
                            	jet.setX(Unit.convertPixelToUnit(r1.x));
                            	jet.setY(Unit.convertPixelToUnit(r1.y));
                            	jet.setWidth(Unit.convertPixelToUnit(r1.width));
                            	jet.setHeight(Unit.convertPixelToUnit(r1.height));
                            	jet.setBaseline(Unit.convertPixelToUnit(txtHolder.getBaseline()));
                            	jet.setUnderlineWidth(Unit.convertPixelToUnit(txtHolder.getUnderlineWidth()));
                            	jet.setStrikeline(Unit.convertPixelToUnit(txtHolder.getStrikeline()));
                            	jet.setStrikelineWidth(Unit.convertPixelToUnit(txtHolder.getStrikelineWidth()));
                            	
                            	if(baseLine != r1.y + txtHolder.getBaseline())
                            	{
                            	    baseLine = r1.y + txtHolder.getBaseline();
                            	    lineNum++;
                            	}
                        		jet.setLineNum(lineNum);
                        		
                            	rslt.add(jet);
                            }
    	    			}
    				}
				    else if(txtHolder instanceof PictHolder)
				    {
        				// A picture result takes the holder bounds in units, while its stretch
        				// height is the raw pixel height.
        				JRObjectTemplate jroTemplate = (JRObjectTemplate)objectMap.get(txtHolder.chr);
        				JDSPicture jet = (JDSPicture)JRObjectResultCreater.createJRObjectResult(engine, jroTemplate, record, rslt);
        				jet.setTemplate(jroTemplate);
        				
                    	Rectangle r1 = txtHolder.getBounds();
                    	jet.setX(Unit.convertPixelToUnit(r1.x));
                    	jet.setY(Unit.convertPixelToUnit(r1.y));
                    	jet.setWidth(Unit.convertPixelToUnit(r1.width));
                    	jet.setHeight(Unit.convertPixelToUnit(r1.height));
                    	jet.setStretchHeight(r1.height);
                        
                    	rslt.add(jet);
				    }

    			    txtHolder = (TextHolder) txtHolder.getNext();
                    if(txtHolder == null)
                    {
	    				tabHolder = (TabHolder) tabHolder.getNext();
	    				if(tabHolder != null)
	    					txtHolder = (TextHolder) tabHolder.getHead();
	    				else
	    				{
	    					lineHolder = (LineHolder) lineHolder.getNext();
	    					if(lineHolder != null)
	    					{
	    						tabHolder = (TabHolder) lineHolder.getHead();
	    						txtHolder = (TextHolder) tabHolder.getHead();
	    					}
	    					else
	    					{
	    						paraHolder = (ParaHolder) paraHolder.getNext();
	    						if(paraHolder != null)
	    						{
	    							lineHolder = (LineHolder) paraHolder.getHead();
	    							tabHolder = (TabHolder) lineHolder.getHead();
	    							txtHolder = (TextHolder) tabHolder.getHead();
	    						}
	    						else
	    							break;
	    					}
	    				}
                    }
        		}
    
    		}
	    }
    	catch(Exception e)
    	{
            // Exceptions are reported only when debugging is on; the method then returns whatever
            // ret held at that point.
            if(JDebug.DEBUG) JDebug.WARNING(e);
    	}
        return ret;
    }
    
    /**
     * Creates a result, with no container, for every JRObjectTemplate child of the text object,
     * keeping only those that are not suppressed. Each original field destination is then matched
     * to the first kept result whose template is that same field object. The matched result's
     * formatted text, or one space when there is no match, becomes a NormalField on the cloned
     * destination at the same index.
     */
    private void collectFieldResults()
    {
	    Vector fieldNum = new Vector();
	    Vector fregions = rtfDest.getFldDests();
	    Vector v = textObject.getChildren();
	    int size = v.size();
	    for(int i = 0; i < size; i ++)
	    {
	    	Object jroTemplate = v.elementAt(i);
	    	if (jroTemplate instanceof JRObjectTemplate) 
	    	{
	    		JRObjectResult jro = JRObjectResultCreater.createJRObjectResult(engine, (JRObjectTemplate) jroTemplate, record, null);
		        if(jro != null)
		        {
		    	    if(!((JetBoolean)jro.getPropertyByName("Suppressed", record)).get())
		    		{
		        	    fieldNum.addElement(jro);
		        	}
		        }
	    	}
	    }
	    
	    if(fieldDests != null)
	    {
	    	for(int i = 0; i < fieldDests.size(); i ++)
			{
				// The index pairing assumes the clone keeps its field destinations in the same
				// order as the originals.
				FieldDest newRegion = (FieldDest) fregions.elementAt(i);
				FieldDest oldRegion = (FieldDest) fieldDests.elementAt(i);
				JetRptField ff = (JetRptField) oldRegion.getField();
				
				String txt = " ";
				for(int j = 0; j < fieldNum.size(); j ++)
				{
					DSField subf = (DSField) fieldNum.elementAt(j);
					if(subf.getTemplate() == ff)
					{
						txt = formatFieldText(subf);
						break;
					}
				}
					
				Obj i0 = oldRegion.getInst();
				Obj r0 = oldRegion.getRslt();
				
				CharBuf i1 = new CharBuf("/*inst");
				CharBuf r1 = new CharBuf(txt);
				
				i0 = ChrObj.newChrObj(i0.getObjValue("chrfmt"), i1);
				r0 = ChrObj.newChrObj(r0.getObjValue("chrfmt"), r1);
				NormalField field = new NormalField(i0, r0, rtfDest);
				newRegion.setField(field);
			}
	    }
    }

    /**
     * Stores the engine and record for the helper methods, then borrows a result of the template's
     * type from the recycler. With AutoFit on, the height only ever grows, to the larger of its
     * current value and the layout height, so a -1 layout height leaves it unchanged.
     */
    public final JRObjectResult createJRObjectResult(JReportEngine engine, JetRptTextObject jetObj, Record record)
    {
    	textObject = jetObj;
    	this.engine = engine;
    	this.record = record; 

    	JDSTextObj dsObj = (JDSTextObj)engine.getRecycler().borrowResult(jetObj.getObjectType()); 
    	dsObj.setTemplate(jetObj);
    	
    	if(!((JetBoolean)dsObj.getPropertyByName("Suppressed", record)).get())
    	{
    	    int height = layoutTextObject(dsObj);
	        if(((JetBoolean)dsObj.getPropertyByName("AutoFit", record)).get())
	        {
	            dsObj.setHeight(Math.max(dsObj.getHeight(), height));
	        }
	    }
    	return dsObj;
    }
}
