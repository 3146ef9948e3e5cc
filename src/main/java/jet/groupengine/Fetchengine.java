/*
 * Fetches source rows on its own thread and appends the rows that pass filtering to the
 * DataBuffer's DbBuffer. The calculation thread takes them out one at a time through fetch. Rows
 * come from the model given at construction, or from the buffer's own record model when that is
 * null. Each row runs the where formulas under the shared JavaFormula lock, must have a true
 * result cell when a formula where is set, and must pass every local comparer. An end or a failure
 * finishes the buffer, and an empty result still leaves one placeholder record.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.rptengine.EngineListenerTool;
import jet.util.DbValueComparer;
import jet.util.ThreadErrorListener;

import timer.Clocker;

class Fetchengine implements Runnable
{
  DataBuffer dataBuffer = null;
  int pendingCount = 0;

  private DbBuffer dbBuffer;
  public Record currentRecord;
  DbRecordModel recordModel;

  /**
   * When null, run fetches through recordModel instead.
   */
  DbRecordModel fwModel = null;
  
  Thread engine = null;
  private String statusMessage;
  private Vector localWheres;
  private String formulaWhere = null;
  private Vector errorListeners;
  boolean stopped = false;
  private int maxRecords = -1; // set the max number of records to fetch, -1 for fetch all records. 
  private Clocker t;
  int count = 0;
  private boolean finished = false;
  
  void stop() {
 	 stopped = true;
  }

  Fetchengine(DbRecordModel fwModel) {
    this.fwModel = fwModel;
  }
  
  public void setFormulaWhere(String formulaWhere)
  {
    this.formulaWhere = formulaWhere;
  }
  
  /**
   * Returns -1 once run has ended or its thread has died, and otherwise the number of rows added.
   */
  public int getFetchCount() {
      boolean b=false; 
      if (!finished) {
       if (engine!=null) b = !engine.isAlive();
       
      }
      return finished||b?-1:count; 
  
  }
  
  void setLocalWheres(Vector v)
  {
    localWheres = v;

  }

  public void setErrotListeners(Vector v)
  {
    errorListeners = v;
  }

  /**
   * The DataBuffer must already own its DbBuffer. currentRecord exists before the thread starts,
   * so fetch can be called as soon as this returns.
   */
  void start(DataBuffer dataBuffer, String threadName, int maxRecords)
  {
    this.maxRecords = maxRecords;
    engine = null;
    this.dataBuffer = dataBuffer;
    this.dbBuffer = dataBuffer.getDbBuffer();
    recordModel = dbBuffer.getRecordModel();
    currentRecord = recordModel.createRecord();
    engine = new Thread(Thread.currentThread().getThreadGroup(),this,threadName);
    engine.start();
  }

  /**
   * Fills currentRecord with the next buffered row. Any Throwable, including
   * EndOfRecordsException, reaches DataBuffer.run unchanged.
   */
  void fetch() 
  {
    try
    {
      dbBuffer.nextRecord(currentRecord);
    } catch (Throwable ex)
    {
      throw sneakyThrow(ex);
    }
  }

  // passes any exception from nextRecord on to the caller unchanged
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Type erasure removes the cast, so the original Throwable is thrown without wrapping or a
    // throws clause; the return type only lets callers write throw.
    throw (T) thrown;
  }

  public  void run()
  {
    try
    {
        t = new Clocker();
      Vector formulas = null;
      DbColDesc desc = null;

      if (dataBuffer.formulaQueue!=null) {
        formulas = dataBuffer.formulaQueue.getFWhere();
        if (formulaWhere!=null) {
          // The last where formula's column holds the boolean keep result; lastElement requires
          // the queue to be non-empty.
          desc = ((JetRptFormula)formulas.lastElement()).getColDesc();
        }
      }
      
      Record record;
      JetRptFormula formula;
      boolean bAdding = false;
      
      t.reset();      
      
      int wherecount = localWheres!=null?localWheres.size():0;
      DbValueComparer valueCompare;
      while (!stopped)
      {
        if (fwModel == null) {
          recordModel.fetch(); // get data from database
          record = recordModel.currentRecord;
          bAdding = true;
        } else {
          fwModel.fetch();
          record = fwModel.currentRecord;
        }

        // The lock is needed because the calculation thread runs row formulas on the same
        // JavaFormula.
        if (formulas!=null) {
        	int size =formulas.size();
            synchronized (dataBuffer.javaFormula)
            {
              for (int i = 0; i < size; i++)
              {
                dataBuffer.javaFormula.rec = record;
                dataBuffer.javaFormula.agg = null;
                formula = (JetRptFormula)formulas.elementAt(i);
                
                formula.exec(dataBuffer.javaFormula);
              }
            }

            if (formulaWhere!=null) {
              bAdding = ((DbBit)record.getCell(desc)).get();
            }else bAdding = true;
        }

        if (bAdding)
        {
          // Local comparers are combined with AND: the first one that fails drops the row.
          if (wherecount!=0)
          {
            for (int i=0;i<wherecount;i++)
            {
              valueCompare = (DbValueComparer)localWheres.elementAt(i);
              if (!valueCompare.compare(record)) {
            	bAdding = false;
                break;
              }
            }
          }
          if (bAdding) {
          // to add record to cache data
        	 dbBuffer.addRecord(record);
         	 count++; // for status.
        	 // to throw out a EndOfRecordsException after fetch records enough
        	 if (maxRecords!=-1&&count>=maxRecords) {
             	 throw new EndOfRecordsException();   
        	 }
           	
          } 
        }
      }
      // This line is reached only when stop ends the loop.
      dbBuffer.finish();

    
    }  catch (Throwable ex1)
    {
      // When no rows were added, the model's current record is stored as a placeholder and the
      // DataBuffer is marked as having no records.
      if (ex1 instanceof NoRecordsFoundException)  {
        statusMessage = "There are no records fetched.";
        dbBuffer.addRecord(recordModel.currentRecord);
        dataBuffer.setNoRecord();
      } else if (ex1 instanceof EndOfRecordsException) {  
          if (count == 0) {
        	  statusMessage = "There are no records fetched.";
              dbBuffer.addRecord(recordModel.currentRecord);
              dataBuffer.setNoRecord();
          }
      } else  {
          // Other failures add the placeholder only when nothing was added, then pass the
          // exception to each listener.
          if (count == 0) {
         	 dbBuffer.addRecord(recordModel.currentRecord);
          }
          statusMessage = ex1.toString();
          if (errorListeners != null) {
              int errorCount = errorListeners.size();
              for (int i = 0; i < errorCount; i++) {
                ((ThreadErrorListener)errorListeners.elementAt(i)).
                    ThreadException(engine, ex1);
              }
            }
      }
          
      // Tells the consumer that no more records will follow.
      dbBuffer.finish(); // signal that there are no more records

      t.output(new StringBuffer().append("Fetch ").append(count).toString());
      EngineListenerTool.sendMsgOut(errorListeners, new StringBuffer().append("Fetch ").append(count).toString());
    }
    
    // Set on both exits, so getFetchCount reports -1.
    finished = true;
    

  } // end of run.

}
