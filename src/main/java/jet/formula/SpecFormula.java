/*
 * Fills a report field with the time-group bucket of a source date. exec reads the target column's
 * cell from the current record and passes it to the ForEach function chosen by funcType. It then
 * writes the returned date into the cell for colDesc. Codes 10 to 16 select day, week, half month,
 * month, quarter, half year and year, and setTarget must name the source column before exec runs.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;

/**
 * JetRptField's concrete formula class implementing the Smart Format
 * functions, such as time grouping.
 */
public class SpecFormula extends JetRptFormula {
	int funcType = -1;
	DbColDesc target; // just for time grouping
	public void exec(JavaFormula jfml){
		DbValue fld = jfml.rec.getCell(colDesc);
		DbValue arg1 = jfml.rec.getCell(target);
	    switch (funcType){
			case 10:
				((DbDateTime) fld).set(jfml.formulafunctions.ForEachDay((DbDateTime) arg1).get());
				break;
			case 11:
				((DbDateTime) fld).set(jfml.formulafunctions.ForEachWeek((DbDateTime) arg1).get());
				break;
			case 12:
				((DbDateTime) fld).set(jfml.formulafunctions.ForEachHalfMonth((DbDateTime) arg1).get());
				break;
			case 13:
				((DbDateTime) fld).set(jfml.formulafunctions.ForEachMonth((DbDateTime) arg1).get());
				break;
			case 14:
				((DbDateTime) fld).set(jfml.formulafunctions.ForEachQuarter((DbDateTime) arg1).get());
				break;
			case 15:
				((DbDateTime) fld).set(jfml.formulafunctions.ForEachHalfYear((DbDateTime) arg1).get());
				break;
			case 16:
				((DbDateTime) fld).set(jfml.formulafunctions.ForEachYear((DbDateTime) arg1).get());
				break;
			// The no-argument constructor's -1 leaves the field untouched, though both cells are
			// still fetched above.
			case -1:
				break;
			// This is an Error rather than an Exception, so handlers that catch Exception let it
			// through.
			default:
				throw new Error("Unsupported function : " + funcType);
		}
	}


	public void setTarget(DbColDesc target) {
		this.target = target;
	}
	
	public SpecFormula(){}
	public SpecFormula(int funcType){
		this.funcType = funcType;
	}
	public DbColDesc getColDesc(){
		return colDesc;
	}
	public void setColDesc(DbColDesc d){
		colDesc = d;
	}
}
