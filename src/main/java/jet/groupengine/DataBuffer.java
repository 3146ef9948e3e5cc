/*
 * Runs one grouping pass over report rows on its own calculation thread. start evaluates the
 * constant formulas once and copies their values into the record model's current record. It then
 * launches a Fetchengine thread that fills the DbBuffer and starts run, which pulls each buffered
 * record through fetchEngine.fetch, applies the row formulas and hands the record to the root
 * Group. Both threads lock the shared JavaFormula while they set its rec and agg. Wheres,
 * listeners and the record limit are passed to the fetch engine inside start, so they must be set
 * before it.
 */
package jet.groupengine;

import guitools.toolkit.JDebug;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.rptengine.EngineListenerTool;
import jet.util.ThreadErrorListener;

import timer.Clocker;

public class DataBuffer implements Runnable
{ // getting data and doing group calculation
  /**
   * While this stays true, run pulls its next record through fetchEngine.fetch.
   */
  public static final boolean  bMultiThread = true;
  Group                        root;
  FormulaQueue                 formulaQueue = null;
  Vector                       rowFormulas = null;
  DbBuffer                     dbBuffer;
  Fetchengine                  fetchEngine;
  boolean                      active = true;
  JavaFormula                  javaFormula;
  Record                       constRecord;
  Record                       valueRecord;
  int                          initCount = 0;
  boolean                      cursorValid = true;
  Vector                       specFormulas;
  GroupModel                   groupModel;
  private Vector               localWheres;
  private String               formulaWhere = null;
  private boolean              noRecord = false;
  private Vector               errorListeners;
  private Thread               engine;
  boolean                      stopped = false;
  boolean                      finished = false;
  /**
   * Set when the pass ends or fails; waiting blocks until it is true, and start clears it.
   */
  private boolean              signalled = false;
  private int                  maxRecords = -1; // set the max fetch records, -1 for all records
  
  int count = 0;
  
  Clocker t = new Clocker();

  public void stop()
  {
 
	stopped = true;
	if (fetchEngine!=null) 
	    fetchEngine.stop();
  }
	
  /**
   * Registers itself with the group model and prepares aggregates on every model in the next chain
   * before any row arrives; constRecord later receives the constant formulas' results.
   */
  public DataBuffer(GroupModel groupModel, DbRecordModel recordModel, FormulaQueue formulaQueue, JavaFormula jf)
  {
    this.formulaQueue = formulaQueue;
    this.dbBuffer = new DbBuffer(recordModel);
    this.groupModel = groupModel;
    groupModel.setDataBuffer(this);
    
    GroupModel wk = groupModel;
    this.javaFormula = jf;
    while (wk!=null)
	    {
	      wk.prepareAggs();
	      wk = wk.next;
	    }    

    constRecord = recordModel.createRecord(); // for get constant values
    valueRecord = recordModel.createRecord();

  }
  
  public void setFormulaWhere(String formulaWhere)
  {
    this.formulaWhere = formulaWhere;
  }

  public int getFetchCount()
  {
    if (fetchEngine==null) return 0;
    return fetchEngine.getFetchCount();
  }
  
  void setNoRecord()
  {
    this.noRecord = true;
  }

  public boolean isNoRecord()
  {
    return noRecord;
  }

  public void setLocalWheres(Vector v)
  {
    localWheres = v;
    
  }

  public void setSpecFormulas(Vector v)
  {
    specFormulas = v;
  }

  public final Group getRoot()
  {
    return root;
  }
  

  /**
   * Returns -1 once run has finished or its thread has died, so a caller polling progress can see
   * that the pass is over; before start it returns 0.
   */
  public int getCalCount()  {
    
    boolean b = false;
    if (!finished) {
      if (engine!=null) b = !engine.isAlive();
      
      
    }
      
    return finished||b?-1:count; 
  }
  
    
  
  public void setErrotListeners(Vector v)
  {
    errorListeners = v;
  }

  /**
   * Completes the group tree before signalling, so a thread released from waiting sees finished
   * groups.
   */
  void signalDone()
  {
    root.finish();
    
    synchronized (this){
      signalled = true;
      try
        {
          this.notify();
        }catch (Exception ex)
        {
          if (JDebug.DEBUG) JDebug.WARNING(ex);
        }

    } // call when fetch is Done

  }  

  public synchronized void waiting() {
    try
    {
      // The loop ignores wake-ups without a signal, and the notify afterwards passes signalDone's
      // single wake-up on to any other waiter.
      while (!signalled)
        this.wait();
      this.notify();

    }catch (Exception ex)
    {
      if (JDebug.DEBUG) JDebug.WARNING(ex);
    }
  }
   
  public void start(String calThreadName, String fetchThreadName, DbRecordModel recordModel, boolean firstTime)
  {
    /////////////////////////////////////////////// start grouping ///////////////////////////////////////////////
    synchronized (this) {
      signalled = false;
    }
    root = groupModel.createGroup(null,null);
    ///////////////////////////////////////// First get the values for the constants.  ////////////////////////////
    if (formulaQueue!=null) {
      Vector constFormulas = formulaQueue.getConstFmlQueue();
	    if (constFormulas!=null)
	    {
	       // Constant formulas run once against constRecord at record index 0, and update commits
	       // their results.
	       javaFormula.rec = constRecord;
	       javaFormula.rec.setRecordIndex(0);
	
	       for (int i=0;i<constFormulas.size();i++)
	       {
	         ((JetRptFormula)constFormulas.elementAt(i)).exec(javaFormula);
	       }
	       javaFormula.rec.update();
	    }    
    }
    // Copies each constant into the cell with the same column descriptor in recordModel's current
    // record.
    if (recordModel!=null)
    {
      DbValue [] values = constRecord.getValueArray();
      Record dbRecord = recordModel.currentRecord;

      for (int i=0;i<values.length;i++)
      {
        DbColDesc desc = values[i].getColDesc();
        dbRecord.getCell(desc).set(values[i]);
      }
    }
    /////////////////////////////////////// Should never use the first Record ///////////////////////////////////////
    fetchEngine = new Fetchengine(recordModel);
    fetchEngine.setLocalWheres(localWheres);
    fetchEngine.setFormulaWhere(formulaWhere);
    fetchEngine.setErrotListeners(this.errorListeners); 
    fetchEngine.start(this, fetchThreadName, maxRecords);
    
    if (formulaQueue!=null) 
        rowFormulas = formulaQueue.getByRecordQueue(0);
    if (specFormulas!=null) {
    	if (rowFormulas!=null) {
    		// The queue's vector is cloned before specFormulas are appended, which leaves the
    		// queue unchanged. For example, 3 row formulas plus 2 special ones give a 5-element
    		// list run in that order. With no row queue, specFormulas is used directly.
    		rowFormulas = (Vector) rowFormulas.clone();
    		int count = specFormulas.size();
    		for (int i=0;i<count;i++)
    			rowFormulas.addElement(specFormulas.elementAt(i));
    	} else
    	    rowFormulas = specFormulas;		   
    }
 
    engine = new Thread(Thread.currentThread().getThreadGroup(), this, calThreadName);
    engine.start();   

  }   
  
  public DbBuffer getDbBuffer()
  {
    return dbBuffer;
  }

  public synchronized void dump(PrintWriter out)
  {
    root.dump(out);
  }

  /**
   * root must exist, so start must have run before this; the group model and tree are cleared as
   * well.
   */
  public void clear()
  {
    if (dbBuffer!= null) {
    	dbBuffer.clearMem();
    }

    formulaQueue = null;
    rowFormulas = null;
    dbBuffer = null;
    fetchEngine = null;
    javaFormula = null;
    constRecord = null;
    valueRecord = null;
    specFormulas = null;
    root.model.clear();
    root.clear();
  }
  
   public void setMaxRecords(int max) {
    maxRecords = max;  	
   }
  
  /**
   * Each pass fetches into fetchEngine.currentRecord, runs every row formula, commits with update,
   * counts the row and groups it. The end of the data arrives as an exception from fetch.
   */
  public  void run()
  {
    t.reset();
    
    while (!stopped) {
      try
        {
          if (bMultiThread)
            fetchEngine.fetch();
        
          if (rowFormulas!=null)
          {
            int size = rowFormulas.size();
            synchronized (javaFormula)
            {
              for (int i=0;i<size;i++)
              {
                javaFormula.rec = fetchEngine.currentRecord;
                javaFormula.agg = null;
                JetRptFormula fml = (JetRptFormula)rowFormulas.elementAt(i);
                fml.exec(javaFormula);
              }    
            }

            fetchEngine.currentRecord.update();
          }    
          count++;
          
          root.grouping(fetchEngine.currentRecord);           

        } catch (Throwable e) {
    	    // End of records completes the groups and signals waiters. NoRecordsFoundException is
    	    // ignored here. Any other error goes to each listener and sets signalled so that
    	    // waiting returns.
    	    if (e instanceof EndOfRecordsException) 
	              signalDone();
	        else if (e instanceof NoRecordsFoundException) 
	          ;
	        else {
	        	if (JDebug.DEBUG)  JDebug.WARNING(e);

	        	if (errorListeners != null) {
	        		int errorCount = errorListeners.size();
	        		for (int i = 0; i < errorCount; i++) {
	        			((ThreadErrorListener) errorListeners.elementAt(i))
	        			.ThreadException(engine, e);
	        		}
	        	}
	        	synchronized (this) {
	        		signalled = true;
	        		this.notify();
	        	}
	        }
    	    // Every exception path ends the thread here: it sends the "Grouping" message, makes
    	    // getCalCount return -1 and lets the buffer begin its optimized fetch. Leaving the
    	    // loop through stopped skips all of this.
    	    t.output("Grouping");
    	    EngineListenerTool.sendMsgOut(errorListeners, "Grouping");
    	    finished = true;
    	    if (dbBuffer!=null)
    	        dbBuffer.startOptimizeFetch();
    	    return;
        }
    }
    
  }

  public Fetchengine getFetchEngine()
  {
    return fetchEngine;
  }

  /**
   * Unlike clear, this drops root without clearing the group tree or model.
   */
  public void clearMem()
  {
    if (dbBuffer!= null)
      dbBuffer.clearMem();
   
	  root = null;
       formulaQueue = null;
       rowFormulas = null;
       dbBuffer = null;
       fetchEngine = null;
       javaFormula = null;
       constRecord = null;
       valueRecord = null;
  }
  
  /**
   * With formulaQueue dropped, a later start skips the constant and queued row formulas.
   */
  public synchronized void resetCursor() {
 	root.resetCursor();
    formulaQueue = null;
    cursorValid = false;
  }

  public GroupModel getRootModel() {
    return groupModel;
  }



}
