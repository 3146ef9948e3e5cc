/*
 * Abstract node of the group tree that collects one group's rows or subgroups, its break value,
 * its own aggregation copies and its group-level formula results. Reader threads pull children
 * through fetch or peekOut, which wait in one-second slices while shouldWait holds and the data
 * buffer is not stopped. The group stops holding readers once markBreak runs, which evaluates the
 * sum formulas before setting breakFlag. The first fetch also runs the global header formulas, and
 * fetching the GroupEnd marker runs the global footer formulas. groupLevelValues is laid out as
 * sum formulas, then global header sums, then global footer sums, with offsets taken from the
 * model's counts.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.AggDesc;
import jet.formula.AggObject;
import jet.formula.Aggregation;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;
import jet.util.QuickSorter;

public abstract class Group implements AggObject, QuickSortableVector
{
  /**
   * Read position used only by fetch. resetCursor sets it back to 0, and peekOut leaves it
   * unchanged.
   */
  private int cursorPosition = 0;

  /**
   * Shared by every group at the same level; it supplies the grouping columns, the sort settings,
   * the data buffer and the formula queues.
   */
  GroupModel model;
  /**
   * Parent group, or null for the top group. groupNumber assumes that a non-null parent is a
   * MidGroup.
   */
  Group prevGroup = null;
  
  /**
   * Cloned from the record cell, so later changes to the shared record do not alter this group's
   * break value.
   */
  DbValue groupValue = null;
  /**
   * Per-group clones from GroupModel.createAggregations. Each position matches the calIndex that
   * prepareAggs assigns.
   */
  Aggregation[] aggregations;
  DbValue[] groupLevelValues;
  /**
   * Once true, shouldWait always returns false, so blocked readers are released the next time they
   * check.
   */
  boolean breakFlag = false;
  
  public DbValue getGroupName()
  {
  	return groupValue;
  }
  
  /**
   * Waits like fetch, but reads any index without moving the cursor and without running the global
   * formulas. If it had to wait, it wakes one other waiter afterwards.
   */
  public synchronized Object peekOut(int idx)
  {
  	boolean bNotify = false;
    while(shouldWait(idx) && !model.dataBuffer.stopped)
    {
      try
      {
        bNotify = true;
        wait(1000);
      }
      catch(Exception e)
      {
        if (JDebug.DEBUG) JDebug.WARNING(e);
      }
    }
    
    Object o = peek(idx++); 
    if(bNotify)
    {
      try{ notify();}catch(Exception e){if (JDebug.DEBUG) JDebug.WARNING(e); }
    }
    
    return o;
  }  
  
  
  /**
   * Runs the level's sum formulas against constRecord, with this group as the aggregation source.
   * Each result is copied into the first segment of groupLevelValues. The formula engine's rec and
   * agg fields are shared, so the lock keeps other groups from switching them during the loop.
   */
  final void applySumFormulas()
  {
    if(model.dataBuffer.formulaQueue == null) return;
    
    Vector sumQueue = model.dataBuffer.formulaQueue.getSumFmlQueue(1, model.groupIndex);
    if(sumQueue == null) return;

    int n = sumQueue.size();
    synchronized(model.dataBuffer.javaFormula)
    {
      model.dataBuffer.javaFormula.rec = model.dataBuffer.constRecord;
      model.dataBuffer.javaFormula.agg = this;
      for(int i = 0; i < n; i++)
      {
        JetRptFormula fml = (JetRptFormula)sumQueue.elementAt(i);
        fml.exec(model.dataBuffer.javaFormula);
        groupLevelValues[i].set(model.dataBuffer.constRecord.getCell(fml.getColDesc()));
      }        
    }

    return;
  }
  
  public abstract Object peek(int idx);
  public abstract void peekFirstRecord(Record record);
  
   boolean hasSortColumn()
  {
    if(model.reprocessColDesc == null||model.sortOrder == GroupModel.NOTSORTED) return false;
  
    return true;
  }
  
  abstract LeafGroup getLeafGroup();
  
  /**
   * Looks up an aggregation at this level or at an ancestor level. For example, a group at level 2
   * asking for level 0 climbs prevGroup twice. Asking for a deeper level throws, because a group
   * cannot choose among its subgroups.
   */
  public DbValue getAggValue(final int groupIndex, final int calIndex)
  {
  	int grpidx = model.groupIndex;
  	if (grpidx != groupIndex)
  	{
  		if(grpidx > groupIndex)
  	  {
  	    Group g = this;
  	    for(int i = 0; i < grpidx - groupIndex; i++)
  	    {
  	      g = g.prevGroup;
  	    }
  	    return ( g.aggregations[calIndex]).getValue();
  	  }
  	  else
  	  {
  	    throw (new RuntimeException("Can not get sub group's agg."+ groupIndex+ "   "+model.getGroupByName()+ "  "+grpidx));
  	  }  		
  	}
  	
  	
    return aggregations[calIndex].getValue();
  }
  
  /**
   * A descriptor still at -1 is resolved first by searching this model and its ancestors. If no
   * match is found it stays at -1, and the index lookup then fails.
   */
  public DbValue getAggValue(AggDesc agg)
  {
    if(agg.grpidx == -1||agg.calIndex == -1)
    {
      model.prepareAggDesc(agg);
    }
    
    return getAggValue(agg.grpidx, agg.calIndex);
  }
  
  public void setFormulaValue(int index, DbValue value)
  {
    groupLevelValues[index].set(  value);
  }
  
  public abstract void swap(int idx1, int idx2);
  
  public DbValue getGroupValue()
  {
  	return groupValue;
  }
  
  /*
   * Returns the group level value this group is sorted by among its siblings.
   */
  public DbValue getSortValue()
  {
    int sortValueIndex = model.sortValueIndex;
    try
    {    	
    	return groupLevelValues[sortValueIndex];
    }
    catch(Exception ex1)
    {
    	for( int i = 0; i < groupLevelValues.length; ++i)
	    {
	    	if(groupLevelValues[i].getColDesc().colName.equals(model.prev.reprocessColDesc.colName))
	    	{
	    		model.sortValueIndex = i;
	    		break;
	    	}
	    }
    	return groupLevelValues[model.sortValueIndex];
    }	    	  	
  }
   
  /**
   * A special-function column, when set, takes precedence over the plain group column, both here
   * and in compare.
   */
  void setGroupValue(Record record)
  {
    if(model.specFuncColDesc != null)
    {
      groupValue =(DbValue)record.getCell(model.specFuncColDesc).clone();
    }       
    else
    {
    	groupValue =(DbValue)record.getCell(model.groupColDesc).clone(); 
    }
  }
  
  /**
   * Compares the break value with the matching cell of the record; 0 means the record belongs to
   * this group.
   */
  int compare(Record record)
  {
    if(model.specFuncColDesc != null)
    {
      return groupValue.compareTo(record.getCell(model.specFuncColDesc));
    }       
    else
    {
      return groupValue.compareTo(record.getCell(model.groupColDesc));
    }    
  }
  
  /**
   * Zero-based position among the parent's subgroups, or 0 for the top group.
   */
  public int groupNumber()
  {
    if(prevGroup != null)
      return ( (MidGroup)prevGroup).subgroups.indexOf(this);
    else
      return 0;
  }
  
  public int totalGroupNumber()
  {
    if(prevGroup != null)
      return prevGroup.size();
    else
      return 1;
  }
  
  /**
   * The group itself counts as one level, so a group with no formula values reports 1.
   */
  final  int getGroupLevelCount()
  {
    if(groupLevelValues == null) return  1;
    
    return groupLevelValues.length+1;    
  }
  
  /**
   * Wakes every reader blocked in fetch or peekOut so it can re-check the buffer's stopped flag.
   */
  public  void notifyStop()
  {
  	Group group = this;
    synchronized(this)
    {
      try{ notifyAll();}
      catch (Exception e)
      {
      }
    }  	
  }  
  
  public DbValue[] getGroupLevelValues()
  {
    return groupLevelValues;
  }
  
  public void setPrevGroup(Group prevGroup)
  {
  	this.prevGroup = prevGroup;
  }
  
  public Group getParent()
  {
  	return prevGroup;
  }
  
  /**
   * Writes each group-level value into the record cell with the same column descriptor.
   */
  final void fillRecordFromGroupValues(Record record)
  {
    if(groupLevelValues != null)
    {
      for(int i = 0; i < groupLevelValues.length; i++)
      {
        record.getCell(groupLevelValues[i].getColDesc()).set( groupLevelValues[i]);
      }
    }
  }
  
  public abstract int size();
  
  /**
   * Feeds one record into every aggregation of this group.
   */
  public void grouping (Record record)
  {
    if(aggregations != null)
    {
      for(int i = 0; i < aggregations.length; i++)
      {
      	aggregations[i].exec(record);
      }
    }
  }

  /**
   * Loads the group's first record into the shared valueRecord before evaluating the global footer
   * formulas. Results go to the third segment of groupLevelValues. For example, with 2 sum
   * formulas and 1 header formula, footer result 0 lands at index 3.
   */
  void applyGlobalFormulaSums()
  {
    if(model.dataBuffer.formulaQueue == null) return;
    Vector sumQueue = model.dataBuffer.formulaQueue.getGlobalFSumQueue(model.groupIndex);
    if(sumQueue == null) return;

    int n = sumQueue.size();
    
    peekFirstRecord(model.dataBuffer.valueRecord);
    model.dataBuffer.valueRecord.refresh(false);
    
    synchronized(model.dataBuffer.javaFormula)
    {
      model.dataBuffer.javaFormula.rec = model.dataBuffer.valueRecord;
      model.dataBuffer.javaFormula.agg = this;
      for(int i = 0; i < n; i++)
      {
        JetRptFormula fml = (JetRptFormula)sumQueue.elementAt(i);
        fml.exec(model.dataBuffer.javaFormula);
        groupLevelValues[i+model.sumFormulaCount+model.globalHeaderSumCount].set(model.dataBuffer.valueRecord.getCell(fml.getColDesc()));
      }
    }

    return;
  }  
  
  public synchronized void resetCursor()
  {
    this.cursorPosition = 0;
  }  
 
  
  
  /**
   * Checks the same conditions as shouldWait, in the same order, and returns text for the first
   * one that holds. When the group has broken or no condition holds, it returns the default text.
   */
  String getSkipReason(int idx)
  {
    String reason ="unknow reason";
    
    if(!this.breakFlag)
    {
      if(idx >= size())
      {
        reason = "index >= size()"; 
        return reason;
      }
      
      if(needSortSubs2())
      {
        reason = "needSortSubs()";
        return reason;
      }
      
      if(model.topN != -1)
      {
        reason ="model.topN != -1";
        return reason;
      }

      if(model.next !=null && !model.next.sortByServer && model.next.orderAfterGrouping != GroupModel.NOTSORTED)
      {
        reason ="!model.bSortByServer";
        return reason;
      }
      
      if(hasGlobalFormulas())
      {
        reason ="hasGlobalHF()";
        return reason;
      }
    }
    return reason;
  }  
  
  /**
   * Works like applyGlobalFormulaSums but for header formulas. Results start right after the
   * sum-formula segment.
   */
  void applyGlobalHeaderSums()
  {
    if(model.dataBuffer.formulaQueue == null) return;
    Vector sumQueue = model.dataBuffer.formulaQueue.getGlobalHSumQueue(model.groupIndex);
    if(sumQueue == null) return;

    int n = sumQueue.size();
    
    peekFirstRecord(model.dataBuffer.valueRecord);
    model.dataBuffer.valueRecord.refresh(false);
    
    synchronized(model.dataBuffer.javaFormula)
    {
      model.dataBuffer.javaFormula.rec = model.dataBuffer.valueRecord;
      model.dataBuffer.javaFormula.agg = this;
      for(int i = 0; i < n; i++)
      {
        JetRptFormula fml = (JetRptFormula)sumQueue.elementAt(i);
        fml.exec(model.dataBuffer.javaFormula);
        groupLevelValues[i +model.sumFormulaCount].set(model.dataBuffer.valueRecord.getCell(fml.getColDesc()));
      }
    }

    return;
  } 
  
  public abstract QuickSortableNode nodeAt(int idx);
  
  public GroupModel getGroupModel()
  {
    return model;
  }
  
  public abstract boolean sortComplete(int left, int right);
  
  /**
   * Needs the model's data buffer to be set already, because both factory calls read its formula
   * queue.
   */
  public Group(GroupModel groupModel)
  {
  	model = groupModel;
  	aggregations = model.createAggregations();
    groupLevelValues = groupModel.createGroupLevelValues();
  }
  
  public synchronized boolean isBreak()
  {
    return breakFlag;
  }  

  /**
   * Asks the breaker of this level and of each deeper level, stopping at the first one that
   * discards the record. Every model in the chain must have a breaker.
   */
  boolean isDiscard(Record record)
  {
  	GroupModel gm = model;
    boolean b = false;
    do{
      b |= gm.breaker.isDiscard(record);
    }
    while(!b && (gm = gm.next) != null);
    return b;
  }
  
  /**
   * True if either a global header or a global footer queue exists for this level.
   */
  boolean hasGlobalFormulas()
  {
    boolean flag = false;
    
    if(model.dataBuffer.formulaQueue == null) return flag;
    
    Vector sumQueue = model.dataBuffer.formulaQueue.getGlobalHSumQueue(model.groupIndex);
    
    flag = sumQueue != null;
    
    if(flag) return flag;
    
    sumQueue = model.dataBuffer.formulaQueue.getGlobalFSumQueue(model.groupIndex);
    
    flag = sumQueue != null;
    
    return flag;
  } 
  
  
  /**
   * The sum formulas run before the flag is set, so their values are already in place when
   * shouldWait stops holding readers.
   */
  void markBreak()
  {
    applySumFormulas();
    breakFlag = true;
  }

  boolean needSortSubs2()
  {
    return model.needSortSubs();
  }
  
  abstract void finish();
  
  /**
   * Prints records and, recursively, subgroups, until it reaches the GroupEnd marker.
   */
  public void dump(PrintWriter pw)
  {
    Object e = null;
    pw.println("GROUP\t: "+ model.getGroupByName().toUpperCase()+"   "+groupValue);
    
    int idx = 0;
    while(true)
    {
      e = peek(idx++);       
      if(e instanceof Record)
      {
        pw.println(( (Record)e).toString());
        continue;
      }
      
      if(e instanceof Group)
      {
        ( (Group)e).dump(pw);
        continue;
      }
      
      if(e instanceof GroupEnd)
      {
        return;
      }
    }      
  }
  
  public void clear()
  {
  	model = null;
  	aggregations = null;
  }
  
  /**
   * Sorts every child, from 0 to size()-1, using this group's nodeAt and swap.
   */
  void sortSubGroups()
  {
    boolean order = model.sortOrder == GroupModel.ASCENDING ? QuickSorter.ASCENDING : QuickSorter.DESCENDING;
    
    QuickSorter qs = new QuickSorter(this, order);
    qs.setRange(0, size() - 1);
    qs.sort();    
  }
  
  /**
   * The header formulas run whenever a fetch starts at cursor 0, including after resetCursor. Both
   * formula passes happen only after the wait loop ends.
   */
  public synchronized Object fetch()
  {
  	boolean bNotify = false;
    while(shouldWait(cursorPosition) && !model.dataBuffer.stopped)
    {
      try
      {
        bNotify = true;
        wait(1000);
      }
      catch(Exception e)
      {
        if (JDebug.DEBUG) JDebug.WARNING(e);
      }
    }
    
    if(this.cursorPosition == 0)
    {
      applyGlobalHeaderSums();
    }

 
  	Object o = peek(cursorPosition++);
    if(o instanceof GroupEnd)
    {
      applyGlobalFormulaSums();
    }
    
    if(bNotify)
    {
      try{ notify();}catch(Exception e){if (JDebug.DEBUG) JDebug.WARNING(e); }
    }
    
    return o;
  }
    
  
  /**
   * Before the break, a reader must wait when the index is past what has arrived. It must also
   * wait when the children could still be reordered or cut down: subgroup sorting, top-N, or a
   * client-side sort after grouping at the next level. Global formulas, which need the whole
   * group, also make it wait.
   */
  boolean shouldWait(int idx)
  {
    boolean flag = false;
    
    if(!breakFlag)
    {
      if(idx >= size()
        || needSortSubs2()
        || model.topN != -1
        || (model.next !=null && !model.next.sortByServer && model.next.orderAfterGrouping != GroupModel.NOTSORTED)
        || hasGlobalFormulas()
      )
      {
        flag = true;
      }
    }
    
    return flag;
  }  

  public String getGroupByName()
  {
  	return model.getGroupByName();
  }
}
