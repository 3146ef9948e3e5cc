/*
 * Fills the inherited chart series vectors names, colors and values from the group tree under the
 * engine's current group; transportData empties them and then calls buildGroups. With one grouping
 * level, a single series is built whose points are the matching child groups. With two levels,
 * each first-level group starts a series filled by collectSubGroups, and padSeries then lines
 * every series up on the shared categories list. In each series, names and colors start with one
 * series entry, so names position j matches values position j-1.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.DSChartPlatform;
import jet.formula.JetRptParameter;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.util.CharBinaryFormat;

class JDSChart extends DSChartPlatform {

   public boolean isOneGroup = true;

   /**
    * Needs a series from newGroup, since it appends to names.lastElement(). The label goes through
    * a CharBinaryFormat built from the GroupValueFormat property; any exception, such as a missing
    * format, keeps the raw label.
    */
   private void addGroupValue(String label) {
        Vector v = (Vector)names.lastElement();
        try {
        CharBinaryFormat formatter = new CharBinaryFormat((String)getPropertyByName("GroupValueFormat").getObject());
        label = formatter.format(label);
      }
      catch (Exception ee) {}
      v.addElement(label);
   }

   /**
    * Distinct second-level group names in first-seen order, shared by all series; padSeries turns
    * it into every series' point list.
    */
   private Vector categories = new Vector();

   /**
    * Walks the children of one first-level group from position 0 until GroupEnd. A child group
    * counts as a point only when its group-by column has the same cell index as the SecondGroup
    * column. For each point, its name, its child position as color index and the Value cell of its
    * first record are appended to the latest series.
    */
   private void collectSubGroups(Group current,SynRecord sy) {
      Object obj = null;
      int i = 0;
      int level = 0;
      DbRecordModel dbmodel = current.getGroupModel().getRecordModel();
      Record rec = dbmodel.createRecord();

      level = dbmodel.indexOfCell((String)getPropertyByName("SecondGroup").getObject());

      while (true) {
         obj = current.peekOut(i);
         if (obj instanceof Group) {
            Group g = (Group)obj;
            sy.waitForBreak(g,false);
            if (dbmodel.indexOfCell(g.getGroupByName()) == level) {
               g.peekFirstRecord(rec);
               sy.waitForBreak(g,false);
               rec.refresh(false);
               String gvalue = g.getGroupName().toString();
               if (!categories.contains(gvalue)) {
                     categories.addElement(gvalue);
               }

               addGroupValue(gvalue);
               addColorIndex(i);
               addRecordValue(rec);
            }
         }
         else if (obj instanceof GroupEnd) {
           return;
         }
         ++i;
      }
   }

   private void addColorIndex(int index) {
        Vector v = (Vector)colors.lastElement();
        v.addElement(new Integer(index));
   }

   /**
    * Clearing first keeps data from an earlier run out of this one.
    */
   public void transportData(JReportEngine engine) {
     names.removeAllElements();
     colors.removeAllElements();
     values.removeAllElements();
     categories.removeAllElements();
     buildGroups(engine);
   }

   private void newGroup() {
        Vector v = new Vector();
        values.addElement(v);
        v = new Vector();
        names.addElement(v);
        v = new Vector();
        colors.addElement(v);
   }

   /**
    * FirstGroup and SecondGroup hold column names; when a report parameter has that name, its
    * value, upper-cased, is used instead. A second level that is null, empty or "null" selects
    * one-group mode.
    */
   private void buildGroups(JReportEngine engine) {
      Group current = engine.getCurrentGroup();
      int i = 0;
      String level1 = (String)getPropertyByName("FirstGroup").getObject();
      String level2 = (String)getPropertyByName("SecondGroup").getObject();

      JetRptParameter param1 = engine.getParameter(level1);
      if (param1 != null) {
        level1 = param1.getValue().toString().toUpperCase();
      }

      if (level2 != null) {
        JetRptParameter param2 = engine.getParameter(level2);
        if (param2 != null) {
            level2 = param2.getValue().toString().toUpperCase();
        }
      }

      isOneGroup = (level2 == null || level2.equals("") || level2.equalsIgnoreCase("null"));

      boolean hasEntry = false;
      DbRecordModel dbmodel = current.getGroupModel().getRecordModel();
      SynRecord sy = new SynRecord(dbmodel,null);
      Record rec = dbmodel.createRecord();
      Object obj = null;
      //hook up the group value and the value
      int level = dbmodel.indexOfCell(level1);
      sy.waitForBreak(current,false);
      if (isOneGroup) {
         while (true) {
            obj = current.peekOut(i);
            // The single series is created on the first pass, before the child is checked. It
            // therefore exists, with color 0 and the first-level name as label, even when no child
            // matches.
            if (!hasEntry) {
               hasEntry = true;
               newGroup();
               addColorIndex(0);
               addGroupValue(level1);
            }
            if (obj instanceof Group) {
                Group g = (Group)obj;
                String c_level = g.getGroupByName();

                g.peekFirstRecord(rec);
                sy.waitForBreak(g,false);
                rec.refresh(false);

                if (dbmodel.indexOfCell(c_level) == level) {
                  Object tmp = null;
                  DbValue avalue = g.getGroupName();

                  //add value the graphed field: the value to plot.
                  addRecordValue(rec);


                  addColorIndex(i);
                  addGroupValue(avalue.toString());
               }
            }
            else if (obj instanceof GroupEnd) {
              // One-group mode returns here without padSeries, so its values hold exactly one
              // number per matching child.
              return;
            }

            ++i;
         }
      }

      // two levels: one series per first-level group, filled from its sub groups
      while (true) {
         obj = current.peekOut(i);
         if (obj instanceof Group) {
             sy.waitForBreak((Group)obj,false);
             Group g = (Group)obj;
             // Each first-level group starts its own series, labelled with the group name and
             // colored by its child position.
             if (dbmodel.indexOfCell(g.getGroupByName()) == level) {
                newGroup();
                g.peekFirstRecord(rec);
                sy.waitForBreak(g,false);
                rec.refresh(true);
                addGroupValue(g.getGroupName().toString());
                addColorIndex(i);
                collectSubGroups(g,sy);
             }
         }
         else if (obj instanceof GroupEnd) {
            padSeries();
            break;
         }
         ++i;
      }
   }

   /**
    * Rebuilds each series to one value per category. It starts from a vector of NaN as long as
    * categories, then each point name j (from 1) moves value j-1 into its category's slot. For
    * example, categories [A, B, C], names [S, C, A] and values [5, 7] become [7, NaN, 5]. A name
    * repeated within a series keeps its last value.
    */
   private void padSeries() {
     int ncount = names.size();
     int nact = categories.size();

     for (int i = 0;i < ncount;i++) {
         Vector currvalue = (Vector)values.elementAt(i);
         Vector currnames = (Vector)names.elementAt(i);
         Vector vec = new Vector(nact);
         Float fno = new Float(Float.NaN);
         for (int n = 0;n < nact;n++) {
            vec.addElement(fno);
         }

         for (int j = 1;j < currnames.size();j++) {
            String str = (String)currnames.elementAt(j);
            for (int k = 0;k < nact;k++) {
                if (str.equals((String)categories.elementAt(k))) {
                    vec.setElementAt(currvalue.elementAt(j-1),k);
                };
            }
        }

        values.setElementAt(vec,i);
    }

//adjust color
    for (int i = 0;i < ncount;i++) {
      Vector cv = (Vector)colors.elementAt(i);
      Integer num = (Integer)cv.firstElement();
      cv.removeAllElements();
      cv.addElement(num);
      for (int j = 0;j < nact;j++) {
        cv.addElement(new Integer(j));
      }
      colors.setElementAt(cv,i);
    }

//adjust category
   for (int i = 0;i < ncount;i++) {
      Vector vec = (Vector)names.elementAt(i);
      String num = (String)vec.firstElement();
      vec.removeAllElements();
      vec.addElement(num);
      for (int j = 0;j < nact;j++) {
         vec.addElement(categories.elementAt(j));
      }
      names.setElementAt(vec,i);
    }
}





   /**
    * Reads the cell named by the Value property; a cell that is not a DbNumber makes the cast
    * throw ClassCastException.
    */
   private void addRecordValue(Record rec) {
        Vector v = (Vector)values.lastElement();
        DbNumber num = (DbNumber)rec.getCell((String)getPropertyByName("Value").getObject());
        v.addElement(new Float(num.floatValue()));
   }

   private void addIndexValue(int index) {
        Vector v = (Vector)values.lastElement();
        v.addElement(new Float(index));
   }
}
