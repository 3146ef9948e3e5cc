/*
 * An AWT panel bean that opens a catalog, loads a report from it, and edits a structured where
 * portion for that report's query, reporting every outcome through one status string. setCatName
 * must succeed before setReportName or setWherePortion, because both check that a catalog is open.
 * setReportName gives the panel an expression dialog built from the catalog and the report's
 * queriable. The where portion lives in the groups the panel inherits: setWherePortion loads them
 * through reinit, and getSQLWherePortion turns them back into SQL text. exit releases the catalog
 * and the report.
 */
package jet.bean;

import guitools.psql.SCPanel;
import guitools.toolkit.JDebug;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jet.report.ide.dialog.ExpressionDialogImpl;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JQueryWidget extends SCPanel
                          implements Externalizable
{
  /**
   * Message levels for JDebug; every status trace in this class is written at vDebug.
   */
  public static final int vOff = 0;
  public static final int vDebug = 1;
  public static final int vError = 4;
  /**
   * Changed only after jet.ReportEnv.checkEnv accepts the new value.
   */
  private String reportHome = "";
  /**
   * wherePortion holds the name of a where portion, not its SQL text.
   */
  private String  catName = "", reportName = "", wherePortion = "";
  /**
   * True once getStatus has handed out a status other than the default, so the next getStatus call
   * resets it.
   */
  private boolean statusRead = false;
  private String status = "No Report Load", reason = "";
  /**
   * Non-null only after openCatalog succeeds; setReportName depends on it and exit clears it.
   */
  private jet.universe.JetUUniverse unvs = null;
  private jet.report.JetRptReportPanel report = null;
  /**
   * Where portion object found by setWherePortion or created by getSQLWherePortion;
   * getSQLWherePortion pushes the current groups into it.
   */
  private jet.universe.JetUWherePortion  currentWherePortion = null;
  /**
   * Dialog parent set explicitly through setFrame; when set, getFrameParent returns it without
   * searching.
   */
  private java.awt.Frame frame;


    public void setReportName(String name)
    {
        statusRead = false;

        // A catalog must be opened through setCatName first. A name equal to the current one is
        // not reloaded.
        if (unvs != null)
        {
            if (!name.equals(reportName))
            {
                try
                {
                    // Any report already held is replaced here, before the queriable check, so it
                    // is replaced even when a status error follows.
                    report = (jet.report.JetRptReportPanel) (new jet.jetc.ReportLoader(name)).loadNoInit();
                    jet.report.JetRptDataSource rds = report.getDataSource();
                    // The report's data source names its query, and that name is looked up as a
                    // resource in the open catalog.
                    jet.universe.JetUQueriable queryable = unvs.getQueriableByResourceName(rds.uQueryName.get());
                    if (queryable != null)
                    {
                        status = "OK";
                        // A file query gets an error status and no expression dialog; only other
                        // queriables reach setExpDlg.
                        if (queryable instanceof jet.universe.JetUFileQuery)
                        {
                            status = "Error: The where portion do not support file query!";
                            JDebug.OUTMSG("Trace info", this.getClass().getName(), status,
                                    vDebug);
                        }
                        else
                        {
                        this.setExpDlg(new ExpressionDialogImpl(this.getFrameParent(), this, unvs, queryable));
                        }
                    }
                    else
                    {
                        status = "Error: The report query is null!";
                        JDebug.OUTMSG("Trace info", this.getClass().getName(), status,
                                vDebug);
                    }
                    // The name is recorded even when the queriable was null or a file query, so
                    // calling again with the same name does not retry. Only a read failure leaves
                    // the old name in place.
                    reportName = name;
                }
                catch (jet.jetc.ReadFailureException rfe)
                {
                    JDebug.WARNING(rfe);
                    status = "Error: Cannot open the report \"" +
                               name + "\"!";
                    JDebug.OUTMSG("Trace info", this.getClass().getName(), status,
                                  vDebug);
                }
            }
        }
        else
        {
            status = "Please set catalog name before setting report name!";
            JDebug.OUTMSG("Trace info", this.getClass().getName(), status,
                          vDebug);
        }
    }

    /**
     * Order of release: the panel's own state first, then the catalog, then the report. Resetting
     * catName to "" lets a later setCatName with the same name open the catalog again, because
     * setCatName skips names equal to catName.
     */
    public void exit()
    {
        clearMem();
        if (unvs != null)
        {
            unvs.clearMem();
            unvs = null;
            catName = "";
        }
        if (report != null)
        {
            report.clearMem();
            report = null;
        }
    }

    /**
     * Fixed initial bounds; getPreferredSize returns the current size, so these bounds become the
     * preferred size until a resize.
     */
    public JQueryWidget()
    {
        super();
        setBounds(20, 50, 500, 200);
        setBackground(Color.lightGray);
    }

    /**
     * Walks up the containment chain to the first Frame and returns null if there is none. The
     * result becomes the parent of the expression dialog.
     */
    private java.awt.Frame getFrameParent()
    {
        if (frame != null)
            return frame;

        // Find the parent frame for us.  We use this as a
        // dialog parent
        java.awt.Component cont = getParent();

        while ( (cont != null) && !(cont instanceof java.awt.Frame) )
        {
              cont = cont.getParent();
        }
        if( cont != null)
            return ((java.awt.Frame)cont);
        else
            return null;
    }

    public void setCatName(String name)
    {
         // name must not be null. catName changes only when openCatalog succeeds, and openCatalog
         // assigns unvs only after OpenUniverse returns. On failure the previous name and the
         // previous open catalog both stay in place.
         if (!name.equals(catName))
         {
            if (openCatalog(name))
                 catName = name;
         }
    }

    public String getCatName()
    {
        return (catName);
    }

    /**
     * Returns the inherited group vector itself; no SQL is built.
     */
    public java.util.Vector getWherePortion()
    {
        return (this.getGroups());
    }

    /**
     * Three cases. With no where portion object and an empty name, it sets an error status and
     * returns "". With a name but no object, as after setWherePortion with a name not in the
     * catalog, it creates a new object with that name and the current groups. Otherwise it
     * replaces the existing object's groups. In the last two cases the SQL text comes from
     * PsqlQuery.getStringOfWPGroups.
     */
    public String getSQLWherePortion()
    {
        statusRead = false;
        java.util.Vector wp = this.getGroups();

        if (currentWherePortion == null)
            if (!wherePortion.equals(""))
                currentWherePortion = new jet.universe.JetUWherePortion(wherePortion, "", wp);
            else
            {
                status = "Please set where portion name first!";
                JDebug.OUTMSG("Trace info", this.getClass().getName(), status,
                                       vDebug);
                return("");
            }
        else
        {
            currentWherePortion.setGroups(wp);
        }

        status = "OK";
        // Keeps the stored name in step with the object that produced the SQL.
        wherePortion = currentWherePortion.getResourceName();
        return(PsqlQuery.getStringOfWPGroups(wp));
    }

    /**
     * This checks catName rather than unvs. A name found in the catalog must be structured before
     * its groups are loaded into the panel. A name that is found but not structured is rejected
     * and both the object and the name are left unset. A name that is not found is kept, so that
     * getSQLWherePortion can create it later.
     */
    public void setWherePortion(String name)
    {
        statusRead = false;

        if (!catName.equals(""))
        {
            currentWherePortion = unvs.getDatabase().getWherePortionByResourceName(name);
            if (currentWherePortion != null)
            {
                if (currentWherePortion.isStructured())
                {
                    reinit(currentWherePortion.getGroups());
                    wherePortion = name;
                    status = "OK";
                }
                else
                {
                    status = "Error: Invalid where portion structure!";
                    JDebug.OUTMSG("Trace info", this.getClass().getName(), status,
                                            vDebug);
                    currentWherePortion = null;
                }
            }
            else
            {
                wherePortion = name;
                status = "OK";
            }
        }
        else
        {
            status = "Please set catalog name before setting where portion!";
            JDebug.OUTMSG("Trace info", this.getClass().getName(), status,
                                    vDebug);
        }
    }

    public void setFrame(java.awt.Frame frm)
    { this.frame = frm;  }


     public String getReason()
     { return reason; }

    /**
     * status reads "Busy" while the catalog opens. Either read exception gives the same error
     * message and a false result, and unvs keeps its previous value.
     */
    private boolean openCatalog(String fullName)
    {
        statusRead = false;
        status = "Busy";

        try
        {
            unvs = jet.universe.JetUUniverse.OpenUniverse(fullName);
            status = "OK";
            return(true);
        }
        catch(jet.jetc.ReadFailureException rfe)
        {
            JDebug.WARNING(rfe);
            status = "Error: Cannot open the catalog \"" +
                     fullName + "\"!";
            JDebug.OUTMSG("Trace info", this.getClass().getName(), status,vDebug);
        }
        catch(jet.universe.exception.UniverseFileException ufe)
        {
            JDebug.WARNING(ufe);
            status = "Error: Cannot open the catalog \"" +
                     fullName + "\"!";
            JDebug.OUTMSG("Trace info", this.getClass().getName(), status,vDebug);
        }

        return(false);
    }

    /**
     * Button events go to the superclass first, and the "..." button stops there. Any other button
     * label is inserted as it is. Any other event with a non-null command inserts "@" followed by
     * the command as DbTools.quotedWhenNeed returns it. A null command inserts nothing.
     */
    public void actionPerformed(ActionEvent ae)
    {
      String choice = ae.getActionCommand();
      String item_name;

      if (ae.getSource() instanceof Button)
      {
         super.actionPerformed(ae);
         if (choice.equals("..."))
            return;
         item_name = choice;
      }
      else if ( choice != null )
         {
            item_name = "@" + DbTools.quotedWhenNeed(choice);
         }
         else
            return;

      insertToCurrExp(item_name);
    }


    /**
     * A null path sends JDebug output to System.out, and "" means JReport.log in the working
     * directory. A path that ends in the separator gets that file name appended: on Unix, "logs/"
     * gives ind 4 and an empty fileName, so the result is "logs" + "/" + "JReport.log". The method
     * returns false if the stream cannot be opened.
     */
    public boolean setLogFile(String filePath)
    {
       boolean res = true;

       if (filePath == null)
       {
          JDebug.setPrintStream(System.out);
          return res;
       }

       if (filePath.equals(""))
           filePath = "JReport.log";
       else
       {
          int ind = filePath.lastIndexOf(java.io.File.separator);
          String fileName = filePath.substring(ind + 1,filePath.length());
          if (fileName.equals(""))
          {
             fileName = "JReport.log";
             filePath = filePath.substring(0,ind) + java.io.File.separator + fileName;
          }
       }

       try
       { JDebug.setPrintStream(new java.io.PrintStream(new java.io.FileOutputStream(filePath)));}
       catch(java.io.IOException ioe)
       {
          res = false;
          JDebug.WARNING(ioe);
       }
       return res;
    }




    /**
     * Each non-default status is returned once. For example, after a failed setReportName the
     * first call returns the error message, and the next call resets the status and returns "No
     * Report Load". Setters that clear statusRead make a new status readable again.
     */
    public String getStatus()
    {
        if (statusRead)
        {
            status = "No Report Load";
            statusRead = false;
        }
        if (!status.equals("No Report Load"))
            statusRead = true;
        return (status);
    }

    public String   getReportHome()
    {
       return reportHome;
    }

    /**
     * A rejected path leaves reportHome unchanged and puts checkEnv's message into status.
     */
    public void     setReportHome(String rh)
    {
       String chkString = jet.ReportEnv.checkEnv(rh);
       if (chkString != null)
       {
          status = chkString;
          JDebug.OUTMSG("Trace info", this.getClass().getName(), status,
                                vDebug);
       }
       else
         reportHome = rh;
    }

    public Dimension getMinimumSize()
    { return new Dimension(0, 0); }

    public Dimension getPreferredSize()
    { return getSize(); }

    /**
     * Width and height are written as Integer objects, then reportName; readExternal must read
     * them back in exactly this order.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
       out.writeObject(new Integer(this.getSize().width));
       out.writeObject(new Integer(this.getSize().height));
       out.writeObject(this.reportName);
    }

    /**
     * Restores only the size and the reportName field. No catalog is opened and no report is
     * loaded.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
       this.setSize(((Integer)in.readObject()).intValue(),
                    ((Integer)in.readObject()).intValue());
       this.reportName = (String)in.readObject();
    }

    /**
     * ORing into zero leaves infoLevel unchanged, so vDebug | vError reaches JDebug as 5.
     */
    public void setShowInfoLevel(int infoLevel)
    {
        int newLevel = 0;
        newLevel |= infoLevel;
        JDebug.setDebugLevel(newLevel);
    }

    public String  getReportName()
    { return reportName; }
}
