/*
 * Counts the distinct values of one field across the records passed to exec, keeping each value
 * seen so far in column buffers of ten rows each. Each call scans all stored values and, when the
 * current cell matches none, adds one to the DbBigInt result and stores the cell.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbColumn;
import jet.connect.DbColumnBuffer;
import jet.connect.DbValue;
import jet.connect.Record;

class Distinctcount extends Aggregation {
	private final static int bufferSize = 10;
	DbValue cell;
    DbValue bufferedValue;
	DbColumnBuffer[] columnBuffers;
	DbColDesc colDesc;
	int bufferIndex = 0;
	int row = 0;
	
	public void exec(Record record) {
		try{
			// colDesc is null until the first call, so the exception sends that call to set up the
			// buffers from the named field.
			cell = record.getCell(colDesc.getColIndex());			
		}catch(Exception e){
			// first call: set up the buffers from the field's column description
			cell = record.getCell(getAggDesc().fieldname);
			colDesc = cell.getColDesc();			
			columnBuffers = new DbColumnBuffer[bufferSize];
			columnBuffers[bufferIndex] = (DbColumnBuffer)DbColumn.makeDbColumn(
								colDesc,bufferSize);
			row = 0;
            bufferedValue = DbValue.makeDbValue(colDesc);
		}
		
		
		boolean duplicated = false;
		// Earlier buffers are full with bufferSize rows each; only the first row entries of the
		// current buffer are filled.
		for(int i=0;i<bufferIndex;i++){
			for(int j=0;j<bufferSize;j++){
				columnBuffers[i].refreshFromCell(j, bufferedValue);
				if(bufferedValue.equals(cell))
					duplicated = true;			
			}
		}
		for(int i=0;i<row;i++)	{
			columnBuffers[bufferIndex].refreshFromCell(i, bufferedValue);
			if(bufferedValue.equals(cell))
					duplicated = true;		
		}
		if(!duplicated)	{
			((DbBigInt)agg).value++;
			try{
				columnBuffers[bufferIndex].updateCell(row++, cell);
			}catch(Exception e){
				// current buffer is full: start a new one
				row = 0;
				bufferIndex++;
				// The 11th distinct value, for example, lands in row 0 of buffer 1; the buffer
				// array grows by ten slots once every slot holds a buffer.
				if(bufferIndex == columnBuffers.length){
					DbColumnBuffer[] arr = new DbColumnBuffer[columnBuffers.length + bufferSize];
					System.arraycopy(columnBuffers, 0, arr, 0, columnBuffers.length);
					columnBuffers = arr;
				}
				columnBuffers[bufferIndex] = (DbColumnBuffer)DbColumn.makeDbColumn(
								colDesc,bufferSize);
				columnBuffers[bufferIndex].updateCell(row++, cell);				
			}						
		}  
	}
	
	
	Distinctcount(){}
	
	Distinctcount(AggDesc aggDesc){
		super(aggDesc);		
		agg = DataTypeDef.makeData(DataTypeDef.INTEGER);
		// Marked not null from the start, before any record is counted.
		agg.bNull = false;
	}	    
} // Distinctcount
