/*
 * Finds text in the pages of a Communicator's data stream 0, and builds drill-down pages that
 * gather the panels of one group around a chosen section. findNext keeps one FindResult per search
 * string in resultCache, so repeated calls with the same text resume after the previous hit. For
 * drill-down, a section is located by record and template index. collectGroupHeaderPanels or
 * collectGroupFooterPanels then scan backward and forward across pages through the collect
 * helpers, which return true once a panel ends the group. Children whose object type has bit 0x200
 * are sections, and type codes 513 to 519 name the panel kinds listed in dump.
 */
package jet.datastream;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.util.TreeIterater;

public class CommFinder
{
	/**
	 * Keyed by the search text only, so calls with other case or whole-word settings share and
	 * advance the same position; nothing here removes an entry.
	 */
	Hashtable resultCache=new Hashtable(5);
    /**
     * Four modes. For example, with findText "ab" and text "xABy", case-sensitive substring and
     * both whole-text modes give false, and case-insensitive substring gives true. A null text
     * throws NullPointerException.
     */
    public static final boolean compareString(final String findText,
                                               final String text,
											   final boolean matchCase ,
											   final boolean matchWhole)
    {
		boolean match=false;
		if(matchCase)
		{
			if(matchWhole)
				match=text.equals(findText);
			else
				match=text.indexOf(findText)!=-1;
		}
		else
		{
			if(matchWhole)
			{
				match=text.equalsIgnoreCase(findText);
			}
			else
			{
				match=text.toLowerCase().indexOf(findText.toLowerCase())!=-1;
			}
		}
		return match;
    }

	/**
	 * Returns the position of the first direct child of page pno that equals child, or -1 when
	 * none matches or the page cannot be read; the collectors start from this index.
	 */
	private int indexOfSection(DataStream stream,int pno,DSSection child)
	{
		try
		{
			Vector v=stream.getPage(pno).getChildren();
			int size=v.size();
			for(int i=0;i<size;i++)
			{
				JRObjectResult o=(JRObjectResult)v.elementAt(i);
				if(o instanceof DSSection)
				{
					if(child.equals((DSSection)o))
					{
						return i;
					}
				}
			}
		}catch(IOException e){return -1;}
		return -1;
	}

    /**
     * Resumes from the cached result: scanning starts at page r.page and skips every object whose
     * position in the page's iteration order is at most r.currentPos. Example: a previous hit at
     * page 2, position 7 makes this call test page 2 from position 8, then pages 3 onward from
     * their first object. The same FindResult object is updated in place and returned.
     */
    public FindResult findNext(Communicator comm,
                     final String strFind,
                     final int flag,
                     final boolean caseSensitive,
					 final boolean matchWhole)
    {

		DataStream stream=(DataStream)comm.getDataStream(0);
		FindResult r=(FindResult)resultCache.get(strFind);
		if(r==null)
		{
			r=new FindResult();
			resultCache.put(strFind,r);
		}

		TreeIterater t=new TreeIterater();
		try
		{
			// Pages are visited up to and including this number.
			int totalNumOfPage=comm.getPageNum();
			JRObjectResult prop=null;
			for(int i=r.page;i<=totalNumOfPage;i++)
			{
				DSPage page=stream.getPage(i);
				t.reset(page,false,false);
				int currentPos=0;
				int tmpSection=0;
				while((prop=(JRObjectResult)t.next())!=null)
				{
					currentPos++;
					// Section objects (bit 0x200) are counted before the position check, so
					// r.section is the number of sections met on the page up to the hit, including
					// those before the resume point. Sections are never compared against the text.
					if((prop.getObjectType()&0x200)==0x200)
					{
						tmpSection++;
						continue;
					}
					if(currentPos<=r.currentPos)
					{
						continue;
					}
					//FIXME not need compare all, optimization need
					if((prop.getObjectType()&0x100)==0x100 &&
							compareString(strFind,prop.toString(),caseSensitive,matchWhole))
					{
						// Only objects with bit 0x100 are tested, against their toString() text.
						// The hit's page, section count, template index and position are stored
						// for the next call.
						r.page=page.getPageNum();
						r.section=tmpSection;
						r.object=prop.getTemplateIndex();
						r.currentPos=currentPos;
						break;
					}
				}
				// A hit ends the search; otherwise the next page is searched from its start.
				if(prop!=null)
					break;
				r.currentPos=0;
			}
			// prop is null here when no page had a hit, including when r.page is already past the
			// last page; page -1 marks not found.
			if(prop==null)
			{
				r.page=-1;
			}
		}
		catch(Exception e)
		{
			// Any exception, such as a failed page read or a cast failure, also ends in page -1
			// rather than propagating.
			if(JDebug.DEBUG)
			 JDebug.WARNING(e);
			r.page=-1;
		}

		return r;
    }

	/**
	 * Walks sections from page sectionPageIndex forward in three stages. Stage one finds the
	 * section with the given record and template index. Stage two runs only if groupName is not
	 * null and finds a later section whose group value text equals groupName, ignoring case. Stage
	 * three finds the next section whose group value text equals value. Panels around that last
	 * section are collected into a new DSPage, which is returned. The method returns null when a
	 * page read fails or no section completes the stages. Example: a null groupName skips the
	 * middle stage, so the first later section whose value matches is used.
	 */
	private DSPage findGroupPageForward(Communicator comm,int sectionPageIndex,
			int recordIndex,short templateIndex,
			String groupName, String value )
	{
		DataStream stream=(DataStream)comm.getDataStream(0);
		DSPage page=new DSPage(stream);

		int totalPageNum = comm.getPageNum();
		try
		{
			boolean flag = false;
			boolean needCollectPanelFlag=false;
			//at first locate the selected section..
			for(int i = sectionPageIndex; i <= totalPageNum; i++ )
			{
				DSPage p = stream.getPage(i);
				Vector children = p.getChildren();
				int size = children.size();
				for(int j = 0; j < size; j++ )
				{
					JRObjectResult result = (JRObjectResult)children.elementAt(j);
					if(result instanceof DSSection)
					{
						if(flag)//at this if block, section located
						{
							// this section value should be identical to the
							//selected group name...Otherwise, it is passed..
							DbValue v=((DSSection)result).groupValue;
							if(v==null || !v.toString().equalsIgnoreCase(value))
								continue;
							// The GroupNumber property must hold an Integer; the collectors
							// compare other panels' GroupNumber against it. Type 515 (group
							// header) collects around a header; any other section type collects as
							// a footer.
							int currentSectionGroup = ((Integer)result.getPropertyByName("GroupNumber").getObject()).intValue();
                            if(result.getObjectType()==515)
                                this.collectGroupHeaderPanels(stream,i,j,v,currentSectionGroup,totalPageNum,page);
                            else
                                this.collectGroupFooterPanels(stream,i,j,v,currentSectionGroup,totalPageNum,page);
							return page;
						}
						else if(needCollectPanelFlag)
						{
							DbValue v=((DSSection)result).groupValue;
							if(v!=null)
							{
								if(v.toString().equalsIgnoreCase(groupName))
									flag = true;
							}
						}
						else
						{
							// Stage one. The matching section itself is never tested against
							// groupName or value, because those checks only run on later sections.
							int m=((DSSection)result).getRecordIndex();
							short t=result.getTemplateIndex();
							if(m==recordIndex && t==templateIndex)
							{
								needCollectPanelFlag=true;
								if(groupName==null)
									flag=true;
							}
						}
					}
				}
			}
		} catch (IOException e)
		{
			if(JDebug.DEBUG)
				JDebug.WARNING(e);
			return null;
		}

		if(JDebug.DEBUG)
			JDebug.OUTMSG("Drilldown info",this.getClass().getName(),"Maybe surpress group header/footer",1);
		return null;
	}

    /**
     * Mirror of findGroupPageForward. Pages run from sectionPageIndex down to page 0 and children
     * from last to first, so the stages match sections that come before the selected one.
     */
    private DSPage findGroupPageBackward(Communicator comm,int sectionPageIndex,
			int recordIndex,short templateIndex,
			String groupName, String value )
	{
		DataStream stream=(DataStream)comm.getDataStream(0);
		DSPage page=new DSPage(stream);

		int totalPageNum = comm.getPageNum();
		try
		{
			boolean flag = false;
			boolean needCollectPanelFlag=false;
			//at first locate the selected section..

			for(int i = sectionPageIndex; i >=0; i-- )
			{
				DSPage p = stream.getPage(i);
				Vector children = p.getChildren();
				for(int j = children.size()-1; j >=0; j-- )
				{
					JRObjectResult result = (JRObjectResult)children.elementAt(j);
					if(result instanceof DSSection)
					{
						if(flag)//at this if block, section located
						{
							// this section value should be identical to the
							//selected group name...Otherwise, it is passed..
							DbValue v=((DSSection)result).groupValue;

							if(v==null || !v.toString().equalsIgnoreCase(value))
								continue;
							int currentSectionGroup = ((Integer)result.getPropertyByName("GroupNumber").getObject()).intValue();
                            if(result.getObjectType()==515)
                                collectGroupHeaderPanels(stream,i,j,v,currentSectionGroup,totalPageNum,page);
                            else
                                collectGroupFooterPanels(stream,i,j,v,currentSectionGroup,totalPageNum,page);
							return page;
						}
						else if(needCollectPanelFlag)
						{
							DbValue v=((DSSection)result).groupValue;
							if(v!=null)
							{
								if(v.toString().equalsIgnoreCase(groupName))
									flag = true;
							}
						}
						else
						{
							int m=((DSSection)result).getRecordIndex();
							short t=result.getTemplateIndex();
							if(m==recordIndex && t==templateIndex)
							{
								needCollectPanelFlag=true;
								if(groupName==null)
									flag=true;
							}
						}
					}
				}
			}
		} catch (IOException e)
		{
			if(JDebug.DEBUG)
				JDebug.WARNING(e);
			return null;
		}

		if(JDebug.DEBUG)
			JDebug.OUTMSG("Drilldown info",this.getClass().getName(),"Maybe surpress group header/footer",1);
		return null;
	}

	/**
	 *collects the group footers of the current group from startIdx on,
	 *returns true when another panel ends the search.
	 */
	private boolean collectForwardPanels(int startIdx,DSPage ds,
		Vector group,int currentSectionGroup)
	{
		// startIdx is included, so when called with a footer's own index that footer is added
		// first. Example with current group 2 and children [footer g2, footer g1, detail]: the
		// first is added and the second ends the scan with true. A false result means the page ran
		// out, so the caller moves on to the next page.
		boolean endSearch=false;
		Vector panels=ds.getChildren();
		int size=panels.size();
		JRObjectResult panel=null;
		for(int i=startIdx;i<size;i++)
		{
			panel=(JRObjectResult)panels.elementAt(i);
			int type=panel.getObjectType();
			if((type&0x200)!=0x200)
				continue;
			// Report and page header/footer panels (513, 514, 516, 517) are passed over without
			// ending the group.
			if(type==513 ||
				type==516 ||
				type==514 ||
				type==517)
				continue;
			else if(type==519)
			{
				return true;
			}
			else
			{
				if(type==518)
				{
					int groupNum=
						((Integer)panel.getPropertyByName("GroupNumber").getObject()).intValue();
					if(groupNum!=currentSectionGroup)
					{
						return true;
					}
					else
						group.addElement(panel);
				}
				else
				{
					return true;
				}
			}
		}
		return endSearch;
	}

	public FindResult findPrev(Communicator comm,
                     final String strFind,
                     final int flag,
                     final boolean caseSensitive,
					 final boolean matchWhole)
	{
		throw new RuntimeException("Unimpleted method");
	}

	/**
	 * Collects panels forward from startIdx for a group header drill-down. Every section other
	 * than a report or page header/footer is added, details included. Headers and footers with
	 * GroupNumber greater than currentSectionGroup are kept and end nothing. A header with
	 * GroupNumber at most currentSectionGroup stays only if its groupValue equals groupValue, and
	 * a footer of this group sets flag to true. Any other such header or footer is removed again,
	 * clears flag and ends the scan with true. Example with group 1 and value A: detail added,
	 * header g2 added, footer g1 added with flag true, then header g1 with value B removed and
	 * true returned.
	 */
	private boolean collectForwardGroupPanels(int startIdx,DbValue groupValue,
											int currentSectionGroup,
											DSPage ds,Vector group,
											Switcher flag)
	{
		boolean endSearch = false;
		Vector panels = ds.getChildren();
		int size = panels.size();
		JRObjectResult panel = null;
		for(int i = startIdx; i < size; i++ )
		{
			panel = (JRObjectResult)panels.elementAt(i);
			int type = panel.getObjectType();
			if((type & 0x200) != 0x200)
				continue;
			if(type == 513 ||
				type == 516 ||
				type == 514 ||
				type == 517)
				continue;
			else
			{
				// Added before the checks, so the removals below undo it for the panel that ends
				// the group.
				group.addElement(panel);
				if(type == 515 ||
					type == 518)
				{
					int groupNum=
						((Integer)panel.getPropertyByName("GroupNumber").getObject()).intValue();
					if(groupNum > currentSectionGroup)
						continue;
					// endSearch stays true after a footer of this group, so callers see the group
					// as closed; a matching header resets it to false.
					endSearch = true;
					if(type == 515)
					{
						DbValue v = ((DSSection)panel).groupValue;
						if(groupValue == null || v == null ||
							!groupValue.equals(v))
						{
							group.removeElement(panel);
							flag.setValue(false);
							return endSearch;
						}
						else
							endSearch = false;
					}
					else if(groupNum == currentSectionGroup)
					{
						if(!flag.getValue())
						{
							flag.setValue(true);
						}
					}
					else
					{
						group.removeElement(panel);
						flag.setValue(false);
						return endSearch;
					}
				}
			}
		}
		return endSearch;
	}

	/**
	 * Gives a label for a section type code, for example 518 gives "group footer panel"; unknown
	 * codes give "error type:" followed by the number.
	 */
	private String dump(int type)
	{
		String str = null;
		switch(type)
		{
			case 513:
				str = "report header panel";
			break;
			case 514:
				str = "page header panel";
			break;
			case 515:
				str = "group header panel";
			break;
			case 517:
				str = "page footer panel";
			break;
			case 516:
				str = "report footer panel";
			break;
			case 518:
				str = "group footer panel";
			break;
			case 519:
				str = "detail panel";
			break;
			default:
				str = "error type:" + type;
		}
		return str;
	}

	/**
	 * Backward counterpart of collectForwardGroupPanels. startIdx -1 means the last child, and
	 * panels are inserted at index 0 so the group stays in page order ahead of anything collected
	 * earlier. The roles swap: footers at this level are checked against groupValue, while a
	 * header of this group sets flag.
	 */
	private boolean collectBackwardGroupPanels(int startIdx,DbValue groupValue,
											   int currentSectionGroup,
											   DSPage ds,Vector group,
											   Switcher flag)
	{
		boolean endSearch = false;
		Vector panels = ds.getChildren();
		if(startIdx == -1)
			startIdx = panels.size() - 1;
		JRObjectResult panel = null;
		for(int i = startIdx; i >=0; i-- )
		{
			panel = (JRObjectResult)panels.elementAt(i);
			int type = panel.getObjectType();
			if((type & 0x200) != 0x200)
				continue;
			if(type == 513 ||
				type == 516 ||
				type == 514 ||
				type == 517)
				continue;
			else
			{
				group.insertElementAt(panel, 0);
				if(type == 515 ||
					type == 518)
				{
					int groupNum=
						((Integer)panel.getPropertyByName("GroupNumber").getObject()).intValue();
					if(groupNum > currentSectionGroup)
						continue;
					endSearch = true;
					if(type == 518)
					{
						DbValue v=((DSSection)panel).groupValue;
						if(groupValue == null || v == null ||
							!groupValue.equals(v))
						{
							group.removeElement(panel);
							flag.setValue(false);
							return endSearch;
						}
						else
							endSearch = false;
					}
					else if(groupNum == currentSectionGroup)
					{
						if(!flag.getValue())
							flag.setValue(true);
					}
					else
					{
						group.removeElement(panel);
						flag.setValue(false);
						return endSearch;
					}
				}
			}
		}
		return endSearch;
	}

	/**
	 * Only data stream 0 is served. Group or report header types (515, 513) search forward from
	 * pageNo, and group or report footer types (518, 516) search backward; any other type returns
	 * null.
	 */
	public DSPage getDrillDownPage(Communicator comm,int streamNo, int pageNo,
		int recordIdx,short templateIndex,int sectionType,String groupName, String value)
	{
		if(streamNo!=0)
			return null;

		switch(sectionType)
		{
			case 515:
			case 513:
				return findGroupPageForward(comm,pageNo,recordIdx,
					templateIndex,groupName,value);
			case 518:
			case 516:
				return findGroupPageBackward(comm,pageNo,
					recordIdx,templateIndex,groupName,value);
		}

		return null;
	}

	/**
	 * Looks for the section on pageNo itself. For stream 0 this returns a new DSPage, which stays
	 * empty when no section matches; non-515 sections are collected as footers.
	 */
	public DSPage getDrillDownPage(Communicator comm,int streamNo, int pageNo,int recordIdx,short templateIndex)
	{
		if(streamNo!=0)
			return null;

		DataStream stream=(DataStream)comm.getDataStream(streamNo);
		DSPage ds=new DSPage(stream);
		DSSection s=findSection(stream,pageNo,recordIdx,templateIndex);
		// The section's own group value becomes the value that other headers or footers must
		// equal.
		DbValue groupColName = s!=null ? s.groupValue : null;
		if(s!=null)
		{
			int indexOfSectionInPage=indexOfSection(stream,pageNo,s);
			int currentSectionGroup=((Integer)s.getPropertyByName("GroupNumber").getObject()).intValue();
			if(s.getObjectType()==515)
			{
				collectGroupHeaderPanels(stream,pageNo,indexOfSectionInPage,
					groupColName,currentSectionGroup,comm.getPageNum(),ds);
			}
			else
			{
				collectGroupFooterPanels(stream,pageNo,indexOfSectionInPage,
					groupColName,currentSectionGroup,comm.getPageNum(),ds);
			}
		}
		return ds;
	}

	/**
	 * Fills the vector returned by ds.getChildren(). First it walks backward from the header's own
	 * index (included), collecting headers of the same group and continuing to earlier pages down
	 * to page 1 while nothing has ended the walk. Then it walks forward from the next index with
	 * group-aware collection. It moves to later pages while the walk is incomplete or flag shows
	 * this group's footer was reached, and stops once a page both completes and leaves flag false.
	 * An IOException stops silently, keeping whatever was collected.
	 */
	private void collectGroupHeaderPanels(DataStream stream,int pageNo,int indexOfSectionInPage,DbValue groupColName,int currentSectionGroup,int totalNumOfPage,DSPage ds)
	{
		Vector group=ds.getChildren();
		try
		{
			DSPage page=stream.getPage(pageNo);
			boolean complete=
				collectBackwardPanels(indexOfSectionInPage,
						page,group,currentSectionGroup);
			// Page 1 has no earlier page; the loop below stops before page 0.
			if(!complete && pageNo!=1)
			{
				int i=pageNo-1;
				while(i>0)
				{
					complete=collectBackwardPanels(
							-1,stream.getPage(i),group,currentSectionGroup);
					if(complete) break;
					i--;
				}
			}

			//collect forward..page after current page
			Switcher flag=new Switcher(false);
			complete=collectForwardGroupPanels(indexOfSectionInPage+1,
				groupColName,
				currentSectionGroup,
				page,
				group,
				flag);
			if(!complete || flag.getValue() )
			{
				int i=pageNo+1;
				while(i<=totalNumOfPage)
				{
					page=stream.getPage(i);
					complete=collectForwardGroupPanels(
								0,
								groupColName,
								currentSectionGroup,
								page,
								group,
								flag);
					if(complete && !flag.getValue()) break;
					i++;
				}
			}
		}catch(IOException e){}
	}

	/**
	 * Mirror for a footer. It first goes forward from the footer's own index, collecting footers
	 * of its group onto later pages. It then goes backward from the index before it with
	 * group-aware collection onto earlier pages, under the same stop rule on complete and flag.
	 */
	private void collectGroupFooterPanels(DataStream stream,int pageNo,int indexOfSectionInPage,DbValue groupColName,int currentSectionGroup,int totalNumOfPage,DSPage ds)
	{
		Vector group=ds.getChildren();
		try
		{
			DSPage page=stream.getPage(pageNo);
			boolean complete=
				collectForwardPanels(indexOfSectionInPage,page,group,currentSectionGroup);
			if(!complete)
			{
				int i=pageNo+1;
				while(i<=totalNumOfPage)
				{
					complete=collectForwardPanels(0,stream.getPage(i),group,currentSectionGroup);
					if(complete) break;
					i++;
				}
			}

			Switcher flag=new Switcher(false);
			// A footer first on its page has nothing before it here; -1 would mean the last child.
			complete = indexOfSectionInPage>0 && collectBackwardGroupPanels(indexOfSectionInPage-1,
				groupColName,
				currentSectionGroup,
				page,
				group,
				flag);
			if(!complete || flag.getValue())
			{
				int i=pageNo-1;
				while(i>0)
				{
					page=stream.getPage(i);
					complete=collectBackwardGroupPanels(
								-1,
								groupColName,
								currentSectionGroup,
								page,
								group,
								flag);
					if(complete && !flag.getValue()) break;
					i--;
				}
			}
		}catch(IOException e)
		{
		}
	}

	/**
	 * Scans every child of the page, so when several sections share the record and template index
	 * the last one wins. Returns null when none matches or the page read fails.
	 */
	private DSSection findSection(DataStream stream,int pageNo,int recordIdx,short templateIdx)
	{
		DSSection target=null;
		try
		{
			DSPage page=stream.getPage(pageNo);
			Vector v=page.getChildren();
			int size=v.size();
			for(int i=0;i<size;i++)
			{
				JRObjectResult o=(JRObjectResult)v.elementAt(i);
				if(o instanceof DSSection)
				{
					int sectionRecordIdx=((DSSection)o).getRecordIndex();
					short sectionTemplateIdx=o.getTemplateIndex();
					if(sectionRecordIdx==recordIdx &&
							sectionTemplateIdx==templateIdx)
					{
						target=(DSSection)o;
					}
				}
			}
		}catch(IOException exp){}
		return target;
	}

	//startIdx include startidx
	//return false if not the end reach, true otherwise
	private boolean collectBackwardPanels(int startIdx,DSPage ds,
		Vector group,int currentSectionGroup)
	{
		// Walks from startIdx (included; -1 means the last child) toward the first child,
		// inserting headers of the current group at the front so they keep page order. A header of
		// another group, or any other section type except report or page header/footer, ends the
		// walk with true. Reaching the first child returns false so the caller tries the previous
		// page. Example with group 2 and children [header g1, header g2] from index 1: g2 is
		// inserted, then g1 ends the walk.
		boolean endSearch=false;
		Vector panels=ds.getChildren();
		if(startIdx==-1)
			startIdx=panels.size()-1;
		JRObjectResult panel=null;
		for(int i=startIdx;i>=0;i--)
		{
			panel=(JRObjectResult)panels.elementAt(i);
			int type=panel.getObjectType();
			if((type&0x200)!=
				0x200)
				continue;
			if(type==513 ||
				type==516 ||
				type==514 ||
				type==517)
				continue;
			else if(type==515)
			{
				int groupNum=
					((Integer)panel.getPropertyByName("GroupNumber").getObject()).intValue();
				if(groupNum!=currentSectionGroup)
				{
					return true;
				}
				else
					group.insertElementAt(panel,0);
			}
			else
			{
				return true;
			}
		}
		return endSearch;
	}
}
