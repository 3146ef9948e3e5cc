/*
 * Describes one grouping level: which column breaks groups, how groups are ordered and trimmed,
 * and which breaker decides membership. Models form a doubly linked chain through the constructors
 * and end in a LeafGroupModel. setDataBuffer passes one data buffer down the chain, and the
 * formula queues keyed by groupIndex come from that buffer. The model also acts as a factory:
 * createGroup builds one Group per level from here to the leaf, while createAggregations and
 * createGroupLevelValues give each new group its own working values. prepareAggs and
 * prepareAggDesc fill the grpidx and calIndex fields of AggDesc objects, which Group.getAggValue
 * uses to index directly.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.JetRptFormula;

public class GroupModel
{
	/**
	 * Sort codes; getOrderForString and getStringForOrder map them to and from the string
	 * constants below.
	 */
	public final static int ASCENDING = 0;
    public final static int DESCENDING = 1;
    public final static int NOTSORTED = 3;

    public final static String SORT_ASC_STR = "ASCENDING";
    public final static String SORT_DESC_STR = "DESCENDING";
    public final static String NO_SORT_STR = "ORIGINAL";

	/**
	 * Null marks the report-wide top level; getGroupByName then returns "REPORT".
	 */
	DbColDesc groupColDesc;
	DbColDesc specFuncColDesc;
	/**
	 * Combined with a sortOrder other than NOTSORTED, this makes needSortSubs true, so readers
	 * must wait for the subgroup sort.
	 */
	DbColDesc reprocessColDesc;
	/**
	 * Set by the next level's constructor when it receives this model as prev.
	 */
	GroupModel next;
	GroupModel prev;
	
	int orderAfterGrouping;
	int sortOrder;
	int groupIndex = 0;
	/**
	 * -1 means no top-N limit. Any other value makes readers wait until the group breaks.
	 */
	int topN = -1;
	String otherName;
	boolean sortByServer;
	GroupBreaker breaker;
	boolean specifiedOrderFlag;
	
	DataBuffer dataBuffer;
	DbRecordModel recordModel;
	Object modelCreater;
	/**
	 * After the first build, each createGroupLevelValues call stores in this field the new array
	 * of clones it returns.
	 */
	DbValue[] groupLevelValues;

	int sumFormulaCount = 0;    // size of the sum formula queue
	int globalHeaderSumCount = 0; // size of the global header sum queue
	/**
	 * Stays -1 until Group.getSortValue finds and caches the matching position.
	 */
	int sortValueIndex = -1;
	
	public String getGroupByName()
	{
		if(groupColDesc==null)
		{
			return "REPORT";
		}
		return groupColDesc.getColName();
	}
	
	/**
	 * Gets the modelCreater.
	 * @return Returns a Object
	 */
	public Object getModelCreater() {
		return modelCreater;
	}
	/**
	 * Sets the modelCreater.
	 * @param modelCreater The modelCreater to set
	 */
	public void setModelCreater(Object modelCreater) {
		this.modelCreater = modelCreater;
	}
	
	/**
	 * The first call sizes the array from the sum, global-header and global-footer queues and
	 * records the counts used as segment offsets. For example, 2, 1 and 3 formulas give 6 slots
	 * with segments starting at 0, 2 and 3. It returns null when the formula queue is missing or
	 * all three queues are empty. The first argument 1 selects the same sum queue that
	 * Group.applySumFormulas reads.
	 */
	public DbValue[] createGroupLevelValues()
	{
		if(groupLevelValues != null )
		{
			DbValue[] ptr = new DbValue[groupLevelValues.length];
			for(int i = 0 ; i < groupLevelValues.length ; i ++)
			{
				ptr[i] = (DbValue)groupLevelValues[i].clone();
			}//for
			
			groupLevelValues = ptr;
		}//if
		else //groupLevelValues is null
		{
			if(dataBuffer.formulaQueue == null) 
				;
			else
			{
				Vector sumQueue = dataBuffer.formulaQueue.getSumFmlQueue(GroupModel.DESCENDING, groupIndex);
				Vector globalHeaderSumQueue = dataBuffer.formulaQueue.getGlobalHSumQueue(groupIndex);
				Vector globalFooterSumQueue = dataBuffer.formulaQueue.getGlobalFSumQueue(groupIndex);
	
				this.sumFormulaCount = sumQueue == null ? 0 : sumQueue.size();
				this.globalHeaderSumCount = globalHeaderSumQueue == null ? 0 : globalHeaderSumQueue.size();
				int n = globalFooterSumQueue == null ? 0 : globalFooterSumQueue.size();
				n += (this.sumFormulaCount + this.globalHeaderSumCount);
				if(n == 0) return null;
				
				groupLevelValues = new DbValue[n];
				if(sumFormulaCount != 0) initLevelValues(0, sumQueue); 
				if(globalHeaderSumCount != 0) initLevelValues(sumFormulaCount, globalHeaderSumQueue);
				if(n - sumFormulaCount - globalHeaderSumCount!= 0) initLevelValues(sumFormulaCount+globalHeaderSumCount, globalFooterSumQueue);
			}	
		}//else		
		return groupLevelValues ;
	}//createGroupLevelValues()
	
	
	public int getOrderBeforeGrouping()
	{
		return orderAfterGrouping;
	}
	
	public DbColDesc getPreprocess()
	{
		return groupColDesc;
	}
	
	public GroupModel prevGroupModel()
	{
		return prev;
	}
	
	/**
	 * Follows next to the end of the chain; the last model must be a LeafGroupModel.
	 */
	public LeafGroupModel getLeaf()
	{
		GroupModel gm = this;
		while(gm.next != null)
		{
			gm = gm.next;
		}
		return (LeafGroupModel)gm;
	}
	
	public boolean isSortByServer()
	{
		return this.sortByServer;
	}
	
	public void sortByServer()
	{
		this.sortByServer = true;
	}
	
	public void setSpecFunc(DbColDesc on)
	{
		specFuncColDesc = on;
	}
	
	public DbColDesc getSpecFunc()
	{
		return specFuncColDesc;
	}

	/**
	 * Clones each aggregation in the level's queue. In a compound aggregation, every used
	 * aggregation after the first is rewired to this array's clone at its calIndex. If calIndex is
	 * unset, it is taken from the queue position. The slot holds a clone only when the referenced
	 * aggregation comes earlier in the queue.
	 */
	public Aggregation[] createAggregations()
	{
		Aggregation[] ptr = null;
				
		if(dataBuffer.formulaQueue == null) return ptr;
		
		Vector aggQueue = dataBuffer.formulaQueue.getSumFuncQueue(ASCENDING, groupIndex);
		
		if(aggQueue == null) return ptr;
		
		ptr = new Aggregation[aggQueue.size()];		
		
		for(int i = 0; i < ptr.length; i++)
		{
			ptr[i] = (Aggregation)( (Aggregation)aggQueue.elementAt(i)).clone();
			if(ptr[i] instanceof CompondAggregation)
			{
				Aggregation[] aggarray = ( (CompondAggregation)ptr[i]).getUsedAggs();
				for(int k = 1 ; k < aggarray.length; k++)
				{
					AggDesc ad = aggarray[k].getAggDesc();
					if(ad.calIndex == -1)
					{
						ad.calIndex = aggQueue.indexOf(aggarray[k]);
					}
					aggarray[k] = ptr[ad.calIndex];
				}
			}
			else
			{
				continue;
			}
		}
		
		return ptr;
	}
	
	public DbValue[] getGroupLevelValues()
	{
		return groupLevelValues;
	}
	
	/**
	 * Unknown strings give -1; a null argument throws when equals is called.
	 */
	public static int getOrderForString(String sentence)
  {
    int order = -1;
    if(sentence.equals(SORT_ASC_STR))
    {
      order = ASCENDING;
    }
    else if(sentence.equals(SORT_DESC_STR))
    {
      order = DESCENDING;
    }
    else if(sentence.equals(NO_SORT_STR))
    {
      order = NOTSORTED;
    }
    
    return order;
  }
	
	public void setBreaker(GroupBreaker breaker)
	{
		this.breaker = breaker;
	}
	
	public boolean isSpecifiedOrder()
	{
		return breaker != null && !(breaker instanceof NormalGroupBreaker);
	}
	
	/**
	 * Creates one group per level from this model down to the leaf. Each new group's parent is the
	 * one created just before it, and each group after the first is added as a subgroup of that
	 * parent. The first group is returned but is not added to the passed-in prevGroup. Any
	 * non-normal breaker yields the Spec variant. Leaf groups are also registered in the leaf
	 * model's list when one exists.
	 */
	public Group createGroup(Group prevGroup, Record record)
	{
		Group ret = null;
		Group group = null;
		GroupModel metaModel = this;
		boolean flag = true;
		do{
			if(metaModel instanceof LeafGroupModel)
			{
				if( !( metaModel.breaker instanceof NormalGroupBreaker) )
				{
					group = new SpecLeafGroup(metaModel);
				}
				else
				{
					group = new LeafGroup(metaModel);
				}
				// reverse association
				if(((LeafGroupModel)metaModel).list != null)
				{
					( ( (LeafGroupModel)metaModel).list).leafGroups.addElement(group);
				}
			}
			else
			{
				if( !(metaModel.breaker instanceof NormalGroupBreaker) )
				{
					group = new SpecMidGroup(metaModel);
				}
				else
				{
					group = new MidGroup(metaModel);
				}
			}
			
			// to set the previous Group
			group.setPrevGroup(prevGroup);
			if(flag)
			{
				flag = false;
				ret = group;
			}
			else
			{
				if(prevGroup != null) ( (MidGroup)prevGroup).addSubGroup(group);
			}
			
			// to set the group break value
			
			if(record != null) group.setGroupValue(record);
			
			prevGroup = group;
		}
		while( (metaModel = metaModel.nextGroupModel()) != null);
		
		return ret;
	}
	
	public GroupModel nextGroupModel()
	{
		return next;
	}
	
	
	public DbRecordModel getRecordModel()
	{
		return recordModel;
	}
	/**
	 * 
	 * @param groupColDesc
	 * @param reprocessColDesc
	 * @param prev
	 * @param groupIndex
	 * @param topN
	 * @param orderAfterGrouping
	 * @param sortOrder
	 * @param otherName
	 */
	public GroupModel
	(
		DbColDesc groupColDesc,
		DbColDesc reprocessColDesc,
		GroupModel prev,
		int groupIndex,
		int topN,
		int orderAfterGrouping,
		int sortOrder,
		String otherName
	)
	{
		this.groupColDesc = groupColDesc;
		this.reprocessColDesc = reprocessColDesc;
		this.prev = prev;
		
		this.orderAfterGrouping = orderAfterGrouping;
		this.sortOrder = sortOrder;
		this.groupIndex = groupIndex;
		this.topN = topN;
		this.otherName = otherName;
		if(prev != null) prev.next = this;
	}
	
	public GroupModel
	(
		DbColDesc groupColDesc,
		GroupModel prev,
		int groupIndex,
		int orderAfterGrouping
	)
	{
		this.groupColDesc = groupColDesc;
		this.prev = prev;
		
		this.orderAfterGrouping = orderAfterGrouping;
		sortOrder = NOTSORTED;
		this.groupIndex = groupIndex;
		
		if(prev != null) prev.next = this;		
	}
	/**
	 * Returns the orderAfterGrouped.
	 * @return int
	 */
	public int getOrderAfterGrouped()
	{
		return orderAfterGrouping;
	}
	
	public boolean hasPass2RLFormula()
	{
		if(dataBuffer.formulaQueue != null
		&& dataBuffer.formulaQueue.getByRecordQueue(1) != null)
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Stamps each aggregation descriptor with this level and its queue position, so
	 * Group.getAggValue needs no search.
	 */
	public void prepareAggs()
	{
		if(dataBuffer.formulaQueue == null) return;

		Vector aggQueue = dataBuffer.formulaQueue.getSumFuncQueue(GroupModel.ASCENDING, groupIndex);
		
		if(aggQueue == null) return;
		
		int n = aggQueue.size();
		for(int i = 0; i < n; i++)
		{
			AggDesc agg = ( (Aggregation)aggQueue.elementAt(i)).getAggDesc();
			agg.grpidx = groupIndex;
			agg.calIndex = i;
		}
	}
	
	/**
	 * True only if this level and every deeper level is sorted by the server, needs no subgroup
	 * sort and has no top-N.
	 */
	public boolean isAllSortByServer()
	{
		boolean flag = true;
		GroupModel gm = this;
		do
		{
			flag &= gm.sortByServer && !gm.needSortSubs() && gm.topN == -1;
		}
		while(flag && (gm = gm.nextGroupModel()) != null);
		
		return flag;
	}
	
	/**
	 * Searches this level first, then each ancestor; the first equal descriptor supplies grpidx
	 * and calIndex. A missing queue still moves on, because the continue goes straight to the loop
	 * condition. If nothing matches, the fields are left unchanged.
	 */
	public void prepareAggDesc(AggDesc agg)
	{
		if(dataBuffer.formulaQueue == null) return;
		GroupModel gm = this;
		do
		{
			Vector aggQueue = dataBuffer.formulaQueue.getSumFuncQueue(GroupModel.ASCENDING, gm.groupIndex);
			
			if(aggQueue == null) continue;
			
			int n = aggQueue.size();
			for(int i = 0; i < n; i++)
			{
				if( ( (Aggregation)aggQueue.elementAt(i)).getAggDesc().equals(agg))
				{
					agg.grpidx = gm.groupIndex;
					agg.calIndex = i;
					return;
				}
			}
		}
		while( (gm = gm.prev) != null);
	}	
	
	/**
	 * Creates an empty value per formula column and writes the column's index in the record model
	 * back into the formula's own descriptor. It relies on setDataBuffer having set recordModel.
	 */
	private void initLevelValues(int startIndex, Vector queue)
	{
		int cc = queue.size();
		for(int i = 0; i < cc; i++)
		{
			DbColDesc colDesc = ( (JetRptFormula)queue.elementAt(i)).getColDesc();
			groupLevelValues[i + startIndex] = DbValue.makeDbValue(colDesc);
            int colIndex = recordModel.indexOfCell(colDesc.colName);

			colDesc.setColIndex(colIndex);
		}
	}
	
	boolean needSortSubs()
	{
		return reprocessColDesc != null && sortOrder != NOTSORTED;
	}
	
	public int getTopN()
	{
		return topN;
	}
	
    public int getGroupIndex()
    {
        return this.groupIndex;
    }
    
	public int getSortValueIndex()
	{
		return sortValueIndex;
	}
	
	/**
	 * Propagates the buffer and its record model to every following level.
	 */
	public void setDataBuffer(DataBuffer db)
	{
		dataBuffer = db;
		recordModel = db.dbBuffer.getRecordModel();
		if(next != null)
			next.setDataBuffer(db);
	}
    
    public DataBuffer getDataBuffer()
    {
        return this.dataBuffer;
    }
    
    public String dump()
    {
      return "";
    } 
	/**
	 * Installs a custom breaker and forces ascending order after grouping; isDesc is only stored
	 * in specifiedOrderFlag.
	 */
	public void setSpecifiedOrder(GroupBreaker breaker,boolean isDesc)
	{
		this.breaker = breaker;
		this.specifiedOrderFlag = isDesc;
		this.orderAfterGrouping = ASCENDING;
	}
	
	/**
	 * Builds the catch-all group at this level and names it from the parent level's otherName;
	 * with no parent the name stays unset. At a middle level, it attaches an ordinary chain for
	 * the deeper levels built from the record. The leaf case requires the leaf model's list to be
	 * present.
	 */
	Group createSpecialGroup(Group prevGroup, Record record)
	{
		Group ret = null;
		DbChar groupName = new DbChar(DbValue.CHAR_DESC);
		if(prevGroup != null)
			groupName.set( prevGroup.model.otherName);
		
		if(this instanceof LeafGroupModel)
		{
			ret = new SpecLeafGroup(this);
			( ( (LeafGroupModel)this).list).leafGroups.addElement(ret);
			( (SpecLeafGroup)ret).groupName = groupName;
		}
		else
		{
			ret = new SpecMidGroup(this);
			((SpecMidGroup)ret).groupName = groupName;
			((SpecMidGroup)ret).addSubGroup(next.createGroup(ret, record));
			
		}
		
		ret.setPrevGroup(prevGroup);
		
		return ret;
	}
	
	/**
	 * Returns null for a code that matches none of the three constants.
	 */
	public static String getStringForOrder(int order)
	{
		String ret = null;
		if(order == ASCENDING)
		{
			ret = new String("ASCENDING");
		}
		else if(order == DESCENDING)
		{
			ret = new String("DESCENDING");
		}
		else if(order == NOTSORTED)
		{
			ret = new String("ORIGINAL");
		}
		
		return ret;
	}
    
    /**
     * Releases the record model and buffer references only when a record model is still held. It
     * always clears the leaf's temporary records, wherever the chain ends.
     */
    public void clear()
    {
      if(recordModel != null)
      {
		recordModel.currentRecord = null;
        recordModel.clear();
  	  recordModel = null;
        breaker = null;
        dataBuffer = null;
        recordModel = null;
        modelCreater = null;
        groupLevelValues = null;
      }
      
      GroupModel gm = this;
      do
      {
        if(gm instanceof LeafGroupModel)
        {
          ((LeafGroupModel)gm).tempOuterRecord = null;
          ((LeafGroupModel)gm).tempInnerRecord = null;
        }
      }
      while((gm = gm.nextGroupModel()) != null);
    }
    
    public DbColDesc getReprocess ()
    {
  		return reprocessColDesc;
    }    
    
    
    public String getKeepOtherName()
    {
        return otherName;
    }
}
