/*
 * Lays out a cross tab result as positioned fields and background grid infos, then cuts that
 * layout into parts of page height. The order of calls is setTemplate and setPageWidth, then
 * layoutRecord, which runs prepareLayout to measure cells from the templates, buildCells to create
 * one field and grid info per header and body cell, and layoutAll to place them. layoutAll places
 * one body row per vertical strip from left to right, and opens a new page section below, after a
 * separator, when the next strip would pass pageWidth. Header cells that span several body rows or
 * columns are tracked in the placed arrays, which the placing methods share. split is then called
 * once per page, and getSplittedComponentInPage returns the part for a page number.
 */
package jet.rptengine;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTGroup;
import jet.crosstab.CTHdrCell;
import jet.crosstab.CTHdrDef;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;

/**
 * Engine part of the CrossTab component. It lays out the header and
 * body cells of a cross tab and splits the result across pages.
 */

class JDSCrossTab extends DSCrossTab implements SplittableDSComponent 
{

	/**
	 * Vertical gap between page sections, converted once from 20 pixels to units; layoutAll adds
	 * it when it opens a section and split counts it when it measures sections.
	 */
	private static int separatorHeight = Unit.convertPixelToUnit(20);
	private JReportEngine engine=null;

	// The properties gotten from the creators
	private JetRptCTCrossTab crossTabTemplate;
	private CTCrossTab crossTab;
	private CTCrossTabDef crossTabDef;
	private CTHdrCell[][] colHeaderCells;
	private CTHdrCell[][] rowHeaderCells;
	private CTGroup[][] cells;
	private Record record;
	private int hGap, vGap;



	// Parameters computed
    private int[] colHeaderHeights;
    private int[] rowHeaderWidths;
    private int totalColHeaderHeight;
    private int totalRowHeaderWidth;
    private Object[][] colHeaderFields;
    private Object[][] rowHeaderFields;
    private Object[][][] aggFields;
    private int bodyRowCount;
    private int bodyColCount;
    private int colDefCount;
    private int rowDefCount;
    private int aggCount;
    private int layoutX;
    private int layoutY;
	private int pageWidth;
	private int pageCount;
	private boolean atPageStart;
	private boolean endOfPageSection;
    private int[] bodyRowHeights;
    private int[] bodyWidths;
    private boolean[] rowAggregated;
    private boolean[] colAggregated;


	private DSCTField[] placedColFields;
	private CTGridInfo[] placedColInfos;
	private DSCTField[] placedRowFields;
	private CTGridInfo[] placedRowInfos;

	private DSCTField[][] colHeaderFieldCells;
	private DSCTField[][] rowHeaderFieldCells;
	private CTGridInfo[][] colHeaderInfoCells;
	private CTGridInfo[][] rowHeaderInfoCells;
	private DSCTField[][][] aggFieldCells;
	private CTGridInfo[][] aggInfoCells;


    /**
     * Grid infos copied from spanning headers at a section boundary; they are in none of the
     * per-cell info arrays, so layoutRecord puts them first in the final list.
     */
    Vector extraGridInfos = new Vector();

	/**
	 * splitBaseIndex stays -1 until the first split, then holds that page number, which
	 * getSplittedComponentInPage subtracts to index splitParts; originalChildren and
	 * originalGridInfos hold whatever no part has taken yet.
	 */
	private int splitBaseIndex = -1;
	private int splitY = -1;
	private Vector splitParts = null;
	private Vector originalChildren = null;
	private Vector originalGridInfos = null;

	private static DSCTField createValueField(
	  JReportEngine engine,
	  JetRptField template,
	  DbValue value,	
	  int xCoord, int yCoord)	
	{
	  // The recycler hands out a result by the template's object type, and the cast needs that
	  // type to produce a DSCTField.
	  DSCTField field = (DSCTField)engine.getRecycler().borrowResult(template.getObjectType());
	  field.setTemplate(template);
	  //xCoord and yCoord record the cell's position in the cross tab grid
	  field.xCoord = xCoord;
	  field.yCoord = yCoord;
	  field.setValue(value);
	  // The size is the difference of the converted end and start coordinates, so it matches the
	  // span between the converted edges even where converting the width alone would round
	  // differently.
	  field.setWidth(Unit.convertPixelToUnit(template.x.get() + template.width.get())
		- Unit.convertPixelToUnit(template.x.get()));
	  field.setHeight(Unit.convertPixelToUnit(template.y.get() + template.height.get())
		- Unit.convertPixelToUnit(template.y.get()));
	  return field;
	}

    //Computes the sizes and template lookups required by the layout
    //algorithm. Returns false if the row headers do not fit into the
    //page width.
    private boolean prepareLayout()
    {
        // The header arrays are indexed [depth][body index], as every loop below reads them.
        colHeaderCells = crossTab.getxHdr();
        rowHeaderCells = crossTab.getyHdr();
        cells = crossTab.getBody();
        
        int colDefsLength = crossTabDef.getColDefs().length;
        int rowDefsLength = crossTabDef.getRowDefs().length;

 		// Even with no column or row definitions one layer is kept, measured from the text field
 		// at depth 0.
 		colDefCount = Math.max(colDefsLength, 1);
        rowDefCount = Math.max(rowDefsLength, 1);

		aggCount = crossTabDef.getAggDefs().length;

        bodyRowCount = cells.length;
        // cells[0] is read without a check, so the body needs at least one row.
        bodyColCount = cells[0].length;

        //Header fields indexed by their layer; slot 0 holds the DB field,
        //slot 1 the text field
        colHeaderFields = new Object[colDefCount][2];
        rowHeaderFields = new Object[rowDefCount][2];
        // Aggregate templates are indexed by x depth, y depth and aggregate index, with one more
        // depth than there are definitions in each direction.
        aggFields = new Object[colDefsLength+1][rowDefsLength+1][aggCount];
        // Each child is filed into its slot by kind; a later child with the same slot replaces an
        // earlier one.
        Vector children = crossTabTemplate.getChildren();
        for(int i=0;i<children.size();i++)
        {
            Object child=children.elementAt(i);
            if ( child instanceof JetRptCTHdDBField ) 
            {
                JetRptCTHdDBField df = (JetRptCTHdDBField)child;
                if ( df.isXheader.get() )
                    colHeaderFields[df.depth.get()][0] = df;
                else 
                    rowHeaderFields[df.depth.get()][0] = df;
            } 
            else if  ( child instanceof JetRptCTHdTextField ) 
            {
                JetRptCTHdTextField tm = (JetRptCTHdTextField )child;
                if ( tm.isXheader.get() )
                    colHeaderFields[tm.depth.get()][1] = tm;
                else 
                    rowHeaderFields[tm.depth.get()][1] = tm;
            }
            else if ( child instanceof JetRptCTAggField )
            {
                JetRptCTAggField af = (JetRptCTAggField)child;
                aggFields[af.xdepth.get()][af.ydepth.get()][ af.index.get() ]=af;
            }
        }

        // The gaps are padding on each side: every cell size adds twice the gap and each field is
        // inset by one gap.
        hGap = crossTabTemplate.hGap.getUnit();
        vGap = crossTabTemplate.vGap.getUnit();

        totalRowHeaderWidth = 0;
        rowHeaderWidths = new int[rowDefCount];
        for(int i=0; i<rowDefCount;i++)
        {
            JetRptField blockModel=null;
            // Example: a header DB field at x 10, width 50 pixels, with hGap 2 units, gives
            // convert(60) - convert(10) + 4 units.
            if ( i==0 && rowDefsLength==0 )
                blockModel = (JetRptField)rowHeaderFields[i][1];
            else
                blockModel = (JetRptField)rowHeaderFields[i][0];
            rowHeaderWidths[i] = Unit.convertPixelToUnit( blockModel.x.get() + blockModel.width.get() )
                - Unit.convertPixelToUnit( blockModel.x.get() ) + 2*hGap;
            totalRowHeaderWidth += rowHeaderWidths[i];
        }

        // The test uses >=, so headers that end exactly at the page width also count as not
        // fitting, and layoutRecord then builds nothing.
        if (getX()+totalRowHeaderWidth >= pageWidth)
          return false;

        totalColHeaderHeight = 0;
        colHeaderHeights = new int[colDefCount];
        for(int i=0; i<colDefCount;i++)
        {
            JetRptField blockModel=null;
            if ( i==0 && colDefsLength==0 )
                blockModel = (JetRptField)colHeaderFields[i][1];
            else
                blockModel = (JetRptField)colHeaderFields[i][0];
            colHeaderHeights[i] = Unit.convertPixelToUnit( blockModel.y.get() + blockModel.height.get() )
                - Unit.convertPixelToUnit( blockModel.y.get() ) + 2*vGap;
            totalColHeaderHeight += colHeaderHeights[i];
        }


        // Heights are per body column and widths per body row, because the first body index moves
        // across the page and the second moves down.
        bodyRowHeights = new int[bodyColCount];
        for(int i=0; i<bodyColCount;i++)
            bodyRowHeights[i] = computeBodyRowHeight(i);

        bodyWidths = new int[bodyRowCount];
        for(int i=0;i<bodyRowCount;i++)
            bodyWidths[i] = computeBodyColWidth(i);

        // A body row stays aggregated unless a text header cell in it (getType false) belongs to a
        // layer whose text field sets suppressAggreate; the deepest such cell decides.
        rowAggregated = new boolean[bodyRowCount];
        for(int i=0; i<bodyRowCount;i++)
        {
            rowAggregated[i] = true;
            for(int j=0; j<colDefCount;j++)
            {
                CTHdrCell e = colHeaderCells[j][i];
                if ( e!=null && !e.getType() )
                {
                    int layer = e.getNode().getLayer();
                    JetRptCTHdTextField model = (JetRptCTHdTextField)colHeaderFields[layer][1];
                    rowAggregated[i] = !model.suppressAggreate.get();
                }
            }
        }

        colAggregated = new boolean[bodyColCount];
        for(int i=0; i<bodyColCount;i++)
        {
            colAggregated[i] = true;
            for(int j=0; j<rowDefCount;j++)
            {
                CTHdrCell e = rowHeaderCells[j][i];
                if ( e!=null && !e.getType() )
                {
                    int layer = e.getNode().getLayer();
                    JetRptCTHdTextField model = (JetRptCTHdTextField)rowHeaderFields[layer][1];
                    colAggregated[i] = !model.suppressAggreate.get();
                }
            }
        }

        // For each header depth, these hold the last DB header field placed and its grid info, so
        // that later empty slots at that depth can stretch it.
        placedColFields = new DSCTField[colDefCount];
        placedColInfos = new CTGridInfo[colDefCount];
        placedRowFields = new DSCTField[rowDefCount];
        placedRowInfos = new CTGridInfo[rowDefCount];

        
        return true;
    }

	public JRVisiableResult getSplittedComponentInPage(int n)
	{
		// Before any split the whole cross tab is the component for every page.
		if ( splitBaseIndex==-1 )
			return this;
		// n must lie between splitBaseIndex and splitBaseIndex plus the number of parts minus one.
		return (JRVisiableResult)splitParts.elementAt(n-splitBaseIndex);
	}

    //Lays out the row header columns of the current page section.
    //At the end of a page section the fields and grid infos are
    //duplicated before being placed.
    private void layoutRowHeaders()
    {
        // x moves one depth column at a time, and y restarts below the column headers for each
        // depth.
        int x=layoutX;
        int y=layoutY;

        for(int i=0; i<rowDefCount;i++)
        {
            y=layoutY+totalColHeaderHeight;
            for(int j=0; j<bodyColCount;j++)
            {

				// Suppressed body columns take no height, but a header cell in one ends any span
				// at that depth, so no field stretches across the gap.
				if (!colAggregated[j])
				{
				  if (rowHeaderCells[i][j]!=null)
				  {
					  placedRowFields[i]=null;
					  placedRowInfos[i]=null;
				  }
				  continue;
				}

				//Okay,prepared all data for laying out.
				DSCTField field = rowHeaderFieldCells[j][i];
				CTGridInfo info0 = rowHeaderInfoCells[j][i];
				if ( field!=null )
                {

					// At a section end the field, and its grid info if it already has a
					// background, are copied; the copies are placed in the new section while the
					// originals keep their places in the earlier one.
					if (endOfPageSection)
					{
					  field = field.duplicate();
					  if (info0.bgRect!=null)
					  {
					    info0 = info0.duplicate();
						extraGridInfos.addElement(info0);
					  }
					}					
					
					field.setX(x+hGap);
					field.setY(y+vGap);
					// Suppressed is read against the record kept by layoutRecord.
					boolean flag = ((JetBoolean)field.getPropertyByName("Suppressed", record)).get();
					//A text cell spans the remaining row header columns.
					if (!field.isDBField())
					{

						// The text cell's background starts at this depth and covers the widths of
						// all deeper depths; clearing the span slot keeps following empty cells
						// from stretching a field across it.
						int k=i;
					    info0.bgRect=new Rectangle(x, y, 0, bodyRowHeights[j]);
						for(; k<rowDefCount; k++)
						  info0.bgRect.width += rowHeaderWidths[k];

						placedRowFields[i]=null;
						placedRowInfos[i]=null;
					}
					else 
					{
					  field.setWidth(rowHeaderWidths[i]-2*hGap);

					  // A DB header first covers one body column's height; empty slots after it at
					  // the same depth add their heights below.
					  int dy=bodyRowHeights[j];

					  field.setHeight(dy-2*vGap);
					  placedRowFields[i]=field;
					  info0.bgRect=new Rectangle(x, y, rowHeaderWidths[i], dy);						
					  placedRowInfos[i]=info0;

					  // A field that is not explicitly suppressed is still hidden when its value
					  // is null or holds null and SuppressedIfNull is set.
					  if (!flag)
						{
						DbValue value=field.getValue();
						flag=(value==null || value.isNull());
						  if (flag)
							flag = ((JetBoolean)field.getPropertyByName("SuppressedIfNull")).get();
						}

					}
					  
					if (!flag)
						add(field);

                }
                else
                {
					// Example: a row header over body columns 20, 25 and 20 tall ends with a
					// background 65 tall and a field 65 - 2*vGap tall.
					if (placedRowFields[i]!=null)
					{
					  placedRowFields[i].setHeight(placedRowFields[i].getHeight()+bodyRowHeights[j]);
					  placedRowInfos[i].bgRect.height+=bodyRowHeights[j];
					}
				}

                y+=bodyRowHeights[j];
            }
            x+=rowHeaderWidths[i];
        }

		// The final y is layoutY plus the column header height plus the heights of all aggregated
		// body columns.
		setHeight(y);

    }

	/**
	 * Fills the vertical strip at layoutX for body row `row`: one cell per aggregated body column,
	 * with the aggCount fields stacked downward inside each cell.
	 */
	private void placeAggRow(int row)
    {
        int y=layoutY+totalColHeaderHeight;
        for(int i=0; i<bodyColCount;i++)
        {

			if (!colAggregated[i])
			  continue;

            int x = layoutX+hGap;
            int y0 = y+vGap;

			// The background covers the whole cell even when some of its fields end up suppressed.
			aggInfoCells[row][i].bgRect=new Rectangle(layoutX, y, bodyWidths[row], bodyRowHeights[i]);

            //Agg cell placing.
            for(int k=0; k<aggCount;k++)
            {
                DSCTField field = aggFieldCells[row][i][k];
                if ( field!=null )
                {
                    field.setX(x);
                    field.setY(y0);
                    boolean flag = ((JetBoolean)field.getPropertyByName("Suppressed", record)).get();
					if (!flag)
					{
					  DbValue value=field.getValue();
					  flag=(value==null || value.isNull());
					  if (flag)
						flag = ((JetBoolean)field.getPropertyByName("SuppressedIfNull")).get();
					}

					if (!flag)
                      add(field);
                    // y0 moves on for suppressed fields too, so the remaining aggregates keep
                    // their slots.
                    y0+=field.getHeight();
                }
            }

            //Col--->Y coordinate
            y+=bodyRowHeights[i];
        }

    }

    //Called by prepareLayout.

    private int computeBodyRowHeight(int colIndex)
    {
        // Walks from the deepest depth upward to the first row header cell present; each body
        // column needs at least one, or e stays null.
        CTHdrCell e=null;
        for(int i=rowDefCount-1; i>=0;i--)
        {
            e = rowHeaderCells[i][colIndex];
            if (e!=null)
                break;
        }

        int layer = e.getNode().getLayer();
        //Least top y coordinate
        JetRptField df = (JetRptField)aggFields[0][layer][0];
        JetRptField dl = (JetRptField)aggFields[0][layer][aggCount-1];
        return Unit.convertPixelToUnit( dl.y.get() + dl.height.get() )
                - Unit.convertPixelToUnit( df.y.get() ) +  2*vGap;
    }



	/**
	 * Must be set before layoutRecord, since prepareLayout and layoutAll test against it.
	 */
	void setPageWidth(int pageWidth)
	{
		this.pageWidth=pageWidth;
	}

	/**
	 * The instance is unusable until init supplies the engine, the cross tab and its definition.
	 */
	JDSCrossTab()
	{
	}

    JDSCrossTab(JReportEngine engine,CTCrossTab xTab,CTCrossTabDef xTabDef)
    {
		this.engine=engine;

        crossTab=xTab;
        crossTabDef=xTabDef;
    }

    //Called by the layoutRecord
	private void buildCells()
    {
        // All three builders read the templates, counts and aggregation flags that prepareLayout
        // sets.
        buildColHeaderCells();
        buildRowHeaderCells();
        buildAggCells();
    }

	/**
	 * The first call snapshots the children and grid infos and records base. Each call measures
	 * how much of the layout fits, moves the fields and infos above that cut into a new part, and
	 * leaves the rest for the next call.
	 */
	public void split(int base, int availHeight)  throws UserException
	{


	  DSCrossTab dsCrossTab = (DSCrossTab)engine.getRecycler().borrowResult(getObjectType());
	  dsCrossTab.setTemplate(this.getTemplate());
	  dsCrossTab.setX(getX());
	  dsCrossTab.setWidth(getWidth());
	  int end=0;
	  if (splitBaseIndex==-1)
	  {
	    // The first part keeps the cross tab's own y; later parts start at the top of their page.
	    dsCrossTab.setY(getY());
	    splitBaseIndex=base;
	    splitY=0;
		splitParts=new Vector();
		originalChildren=(Vector)getChildren().clone();
		originalGridInfos=(Vector)getGridInfos().clone();
	  }
	  else
	  {
	    dsCrossTab.setY(0);
	  }
      dsCrossTab.setStartYPos(splitY);
	  // availHeight becomes a limit on the layout's own y coordinate, starting from where the
	  // previous cut ended.
	  availHeight=splitY+availHeight-getY();
	  // splitY is measured again from 0 across all sections, so the cut always falls on a header
	  // or body boundary. Example: headers 30, body heights 20, 20, 20, limit 75: splitY reaches
	  // 70 and stops at the third.
	  splitY=0;
      for(int k=0; k<pageCount && end==0; k++)
      {
        if (k>0)
          splitY+=separatorHeight;

		for(int i=0; i<colHeaderHeights.length && end==0; i++)
        {
		  if (splitY+colHeaderHeights[i] <= availHeight)
            splitY+=colHeaderHeights[i];
          else
            end=1;
        }

		for(int j=0; j<bodyColCount && end==0; j++)
        {
		  if (colAggregated[j])
		  {
            if (splitY+bodyRowHeights[j] <= availHeight)
              splitY+=bodyRowHeights[j];
            else
              end=1;
		  }
        }

	  }

	  // If not even one more boundary fits past where this part starts, nothing can move; on a
	  // first attempt the split state is reset so the next call starts over.
	  if (dsCrossTab.getStartYPos()==splitY)
	  {
		if (splitParts.size()==0)
		{
 	      splitBaseIndex=-1;
		  splitY=-1;
		}
		throw new UserException(JResource.getMessage("ENG_USER_EXP_CROSSTAB", new Integer(base)));
	  }

	  // With the cut one unit past the boundary, an item that starts at or below it is left, one
	  // that ends above it is taken whole, and one that crosses it is split.
	  splitY++;

	  // The loops run over clones, so originalChildren and originalGridInfos can be changed inside
	  // them.
	  Vector roots=new Vector();
	  Vector originalRoots=(Vector)originalChildren.clone();
	  Vector originalInfos=(Vector)originalGridInfos.clone();

	  int N=originalRoots.size();
	  for(int j=0; j<N; j++)
      {
        DSCTField field=(DSCTField)originalRoots.elementAt(j);
        if (field.getY()>=splitY)
          continue;
        originalChildren.removeElement(field);
        if ((field.getY()+field.getHeight())<splitY)
        {
		  dsCrossTab.add(field);
        }
        else
        {
	      // A crossing field becomes two copies: the upper one ends vGap above the cut and goes
	      // into this part, and the lower one starts vGap below it and goes back for the next
	      // part.
	      JRVisiableResult part = field.duplicate();
          part.setX(field.getX());
          part.setY(field.getY());
          part.setHeight(splitY-part.getY()-vGap);
		  dsCrossTab.add(part);

          part=field.duplicate();
          part.setX(field.getX());
          part.setY(splitY+vGap);
          part.setHeight(field.getY()+part.getHeight()-part.getY());
		  originalChildren.addElement(part);
		}
	  }

	  N=originalInfos.size();
	  for(int j=0; j<N; j++)
      {
        CTGridInfo info=(CTGridInfo)originalInfos.elementAt(j);
        if (info.bgRect.y>=splitY)
			continue;
		originalGridInfos.removeElement(info);
        if (info.bgRect.y+info.bgRect.height<=splitY)
          roots.addElement(info);
        else
        {
		  // Grid infos are cut exactly at splitY. Example: bgRect y 50, height 40, splitY 71 gives
		  // an upper part 21 tall and a lower part at 71 that is 19 tall.
		  CTGridInfo part=info.duplicate();
          part.bgRect=new Rectangle(info.bgRect.x, info.bgRect.y, info.bgRect.width, splitY-info.bgRect.y);
          roots.addElement(part);

          part=info.duplicate();
          part.bgRect=new Rectangle(info.bgRect.x, splitY, info.bgRect.width, info.bgRect.height-splitY+info.bgRect.y);
		  originalGridInfos.addElement(part);
		}
	  }

      dsCrossTab.setGridInfos(roots);
	  // The part's height runs from its start offset down to the cut.
	  dsCrossTab.setHeight(splitY-dsCrossTab.getStartYPos());
      splitParts.addElement(dsCrossTab);

	}

    //Builds the column header fields and their grid infos.
    private void buildColHeaderCells()
    {
        // Indexed [body row][depth], the reverse of colHeaderCells.
        colHeaderFieldCells = new DSCTField[bodyRowCount][colDefCount];
        colHeaderInfoCells = new CTGridInfo[bodyRowCount][colDefCount];
        for(int i=0; i<bodyRowCount; i++)
        {
            // Suppressed body rows get no header fields; the nulls left behind are skipped by
            // layoutAll and layoutRecord.
            for( int j=0; rowAggregated[i] && j<colDefCount; j++)
            {
                CTHdrCell e = colHeaderCells[j][i];
                if ( e!=null)
                {
                    // Type 0 is a value cell and 1 a text cell; value cells take their template
                    // one depth below their node layer, and text cells take it at their node
                    // layer.
                    int type =  e.getType()?0:1;
                    int layer = e.getNode().getLayer()-(type!=0?0:1);
                    JetRptField blockModel = (JetRptField)colHeaderFields[layer][type!=0?1:0];

					DSCTField field;
                    if ( type!=0) { //text cell, no value to display

                        field = createBlankField(engine, blockModel, i, j);
                        // Type 1 marks column header infos, 2 row header and 3 body; a text cell
                        // at layer 0 passes -1 and so gets no fill colour.
                        colHeaderInfoCells[i][j]= createGridInfo(layer-1, -1, i, j, 1);

                    } else {

					    field=createValueField(engine, blockModel, (DbValue)e.getValue(), i, j);

                        colHeaderInfoCells[i][j]= createGridInfo(layer, -1, i, j, 1);

                    }
					colHeaderFieldCells[i][j]=field;

                }
            }
        }
    }

    //Builds the row header fields and their grid infos.

    private void buildRowHeaderCells()
    {

        // Indexed [body column][depth], the reverse of rowHeaderCells.
        rowHeaderFieldCells = new DSCTField[bodyColCount][rowDefCount];
        rowHeaderInfoCells = new CTGridInfo[bodyColCount][rowDefCount];
        for(int i=0; i<bodyColCount;i++)
        {
            for( int j=0; colAggregated[i] && j<rowDefCount;j++)
            {
                CTHdrCell e = rowHeaderCells[j][i];
                if ( e!=null)
                {
					
                    int type =  e.getType()?0:1;
                    int layer = e.getNode().getLayer()-(type!=0?0:1);
                    JetRptField blockModel = (JetRptField)rowHeaderFields[layer][type!=0?1:0];

					DSCTField field;
                    
                    if ( type!=0) { //text cell, no value to display

                        field = createBlankField(engine, blockModel, i, j );
                        rowHeaderInfoCells[i][j]= createGridInfo(-1,layer-1, i, j, 2);
                    } else {


                        field=createValueField(engine, blockModel, (DbValue)e.getValue(), i, j);
                        rowHeaderInfoCells[i][j]= createGridInfo(-1,layer, i, j, 2);
                    }
					rowHeaderFieldCells[i][j]=field;

                }
            }
        }
    }

    private void buildAggCells()
    {
		// Indexed [body row][body column][aggregate index].
		aggFieldCells=new DSCTField[bodyRowCount][bodyColCount][aggCount];
		aggInfoCells=new CTGridInfo[bodyRowCount][bodyColCount];
        for(int i=0; i<bodyRowCount; i++)
        {
            for(int j=0; j<bodyColCount; j++)
            {
                // Cells skipped here keep null infos, which layoutRecord tests for.
                if (!rowAggregated[i] || !colAggregated[j])
                  continue;
                CTGroup g = cells[i][j];
				int k1, k2;
				JetRptField blockModel;

                // With a group, its x and y node layers pick the templates and its values fill
                // them; without one, the deepest header cells pick the layers and the fields get
                // null values, so SuppressedIfNull can hide them.
                if ( g!=null  ) { 
					DSCTField field;
                    k1 = g.xnode().getLayer();
                    k2 = g.ynode().getLayer();                  

                    for(int k=0; k<aggCount;k++)
                    {
                        blockModel = (JetRptField)aggFields[k1][k2][k];
                        field=createValueField(engine, blockModel, (DbValue)g.valAt(k), i, j);
						aggFieldCells[i][j][k]=field;
                    }

					
                } else {

                    CTHdrCell e=null;
					CTHdrCell h=null;
                    for(int m=colDefCount-1; m>=0; m--)
                    {
                        e = colHeaderCells[m][i];
                        if (e!=null)
                            break;
                    }

                    for(int m=rowDefCount-1; m>=0; m--)
                    {
                        h = rowHeaderCells[m][j];
                        if (h!=null)
                            break;
                    }

					k1 = e.getNode().getLayer();
                    k2 = h.getNode().getLayer();

					DSCTField field;
                    for(int k=0; k<aggCount;k++)
                    {
                        blockModel = (JetRptField)aggFields[k1][k2][k];
                        field=createValueField(engine, blockModel, null, i, j);
						aggFieldCells[i][j][k]=field;
                    }

				}
				
				// The layers minus one pick the fill colour; a layer of 0 gives -1, so that side
				// supplies no colour.
				aggInfoCells[i][j]= createGridInfo(k1-1,k2-1, i, j, 3);

            }
        }

	}

    //Layout all agg cells from top-left to the bottom-down.
    //When full of one page, a new page section is started
    //below and the layout goes on there.
    private void layoutAll()
    {

        // Layout restarts from the origin with one section, and all span tracking is cleared.
        layoutX=0;
        layoutY=0;
        pageCount=1;

		int j;
		for(j=0; j<colDefCount; j++)
        {
		  placedColFields[j]=null;
          placedColInfos[j]=null;
        }
		
		for(j=0; j<rowDefCount; j++)
        {
		  placedRowFields[j]=null;
          placedRowInfos[j]=null;
        }

		atPageStart=true;
		endOfPageSection=false;

        for(int i=0; i<bodyRowCount;)
        {
			//Rows whose aggregates are suppressed are skipped.
			if (!rowAggregated[i])
			{
			  // A suppressed body row ends column header spans at every depth that has a cell in
			  // it.
			  for(j=0; j<colDefCount; j++)
              {
			    CTHdrCell cell1=colHeaderCells[j][i];
			    if ( cell1!=null)
			    {
				  placedColFields[j]=null;
			      placedColInfos[j]=null;
			    }
              }
			  i++;
			  continue;
			}

			// True when row i does not fit after layoutX and so opens a new page section.
			// Spanning headers are then duplicated instead of extended, so
			// objects already placed in an earlier section keep their positions.
			endOfPageSection=(getX()+layoutX+bodyWidths[i]>pageWidth);

            // Once past the first row, a row that would pass the page width opens a new section:
            // the width keeps the widest section, the height gains a separator, and the
            // atPageStart branch below then places row headers and the row in the same pass. A row
            // at a section start is always placed, even when too wide. Example: page 500, row
            // headers 100, rows 150 wide: rows end at 250 and 400, and the third would end at 550,
            // so it opens a new section.
            if (!atPageStart)
            {
                //Avoid placing one row per page
                //That is to say,always placing if at page start
                if ( getX()+layoutX+bodyWidths[i] > pageWidth )
                {
                    pageCount++;
                    setWidth(Math.max(getWidth(),layoutX));
                    setHeight(getHeight()+separatorHeight);
                    layoutY = getHeight();
                    layoutX = 0;
                    atPageStart = true;

                } else {
                    placeColHeaderRow(i);
                    placeAggRow(i);
    
                    layoutX+= bodyWidths[i];
					i++;
				}
            }
        
            if (atPageStart)
            {
				// Row headers are placed again in every section from the same field cells;
				// endOfPageSection is still true in the pass that opened the section, so copies
				// are placed there.
				layoutRowHeaders();

                layoutX += totalRowHeaderWidth;

                placeColHeaderRow(i);
                placeAggRow(i);
    
                layoutX += bodyWidths[i];
				i++;
				atPageStart=false;
            }
			
        }

        // The final width is that of the widest section.
        setWidth(Math.max(getWidth(),layoutX));
        
    }
    
    //Called by prepareLayout.
    private int computeBodyColWidth(int rowIndex)
    {
        // The deepest column header cell present chooses the x layer; its aggregate template at y
        // depth 0 gives the width, for example convert(x+width) - convert(x) + 2*hGap.
        CTHdrCell e=null;
        for(int i=colDefCount-1; i>=0;i--)
        {
            e = colHeaderCells[i][rowIndex];
            if (e!=null)
                break;
        }

        int layer = e.getNode().getLayer();  
        //Least left x coordinate
        JetRptField df = (JetRptField)aggFields[layer][0][0];
        return Unit.convertPixelToUnit( df.x.get() + df.width.get() )
                - Unit.convertPixelToUnit( df.x.get() ) +  2*hGap;
    }

    /**
     * Initialization function
     */
    void init(JReportEngine engine,CTCrossTab xTab,CTCrossTabDef xTabDef)
    {
		this.engine=engine;
        crossTab=xTab;
        crossTabDef=xTabDef;
    }

	/**
	 * The cut reached by the last split call.
	 */
	public int getEndYOfLastPage()
	{
	  return splitY;
	}

    //Place column header row into NO. rowIndex row.
	private void placeColHeaderRow(int rowIndex)
    {

        // The header at depth i is drawn at the section top plus the heights of all shallower
        // depths.
        int x = layoutX;
        int y = layoutY;

        //Place Column Header in first several columns.
        //Must be placed in the same row.
        for(int i=0; i<colDefCount;i++)
        {
            DSCTField field = colHeaderFieldCells[rowIndex][i];
            CTGridInfo info0 = colHeaderInfoCells[rowIndex][i];
            if ( field!=null )
            {
                field.setX(x+hGap);
                field.setY(y+vGap);
				boolean flag=((JetBoolean)field.getPropertyByName("Suppressed", record)).get();
                //A text cell spans the remaining column header rows.

				if (!field.isDBField())
				{
					// The text cell's background spans this body row's width and the heights of
					// this depth and all deeper ones.
					int k=i;
				  	info0.bgRect=new Rectangle(x, y, bodyWidths[rowIndex], 0);
					for(; k<colDefCount; k++)
					  info0.bgRect.height += colHeaderHeights[k];

					placedColFields[i]=null;
		            placedColInfos[i]=null;
				}
				else 
				{  
				  field.setWidth(bodyWidths[rowIndex]-2*hGap);

				  int dy=colHeaderHeights[i];

				  field.setHeight(dy-2*vGap);
				  placedColFields[i]=field;
				  info0.bgRect=new Rectangle(x,y,bodyWidths[rowIndex], dy);						
				  placedColInfos[i]=info0;

				  if (!flag)
				  {
					DbValue value=field.getValue();
					flag=(value==null || value.isNull());
					if (flag)
					  flag = ((JetBoolean)field.getPropertyByName("SuppressedIfNull")).get();
				  }

				}
				  
				if (!flag)
					add(field);

            }
			else
			{
				// An empty slot continues the last DB header at this depth: at a section end a
				// copy is placed fresh in the new section, with its own grid info added to
				// extraGridInfos; otherwise the existing field and background widen by this row.
				if (placedColFields[i]!=null)
				{
				  field=placedColFields[i];
				  info0=placedColInfos[i];
                  if (endOfPageSection)
                  {
						field=field.duplicate();
						field.setX(x+hGap);
						field.setY(y+vGap);
						field.setWidth(bodyWidths[rowIndex]-2*hGap);
						int dy=colHeaderHeights[i];
						field.setHeight(dy-2*vGap);
						placedColFields[i]=field;
                        boolean flag=((JetBoolean)field.getPropertyByName("Suppressed", record)).get();
                        if (!flag && field.isDBField())
                        {
						    DbValue value=field.getValue();
						    flag=(value==null || value.isNull());
						    if (flag)
							    flag = ((JetBoolean)field.getPropertyByName("SuppressedIfNull")).get();
                        }

						if (!flag)
						  add(field);

						info0=info0.duplicate();
						info0.bgRect=new Rectangle(x,y,bodyWidths[rowIndex], dy);						
						placedColInfos[i]=info0;
						extraGridInfos.addElement(info0);

                  }
				  else
				  {
					// Example: a header over rows 150 and 120 wide ends with a background 270 wide
					// and a field 270 - 2*hGap wide.
					field.setWidth(field.getWidth()+bodyWidths[rowIndex]);
					info0.bgRect.width += bodyWidths[rowIndex];
				  }
				  //If not placed, will be extended.
				}
				
			}
            y+=colHeaderHeights[i];
        }

    }

	/**
	 * The template must be a JetRptCTCrossTab; its X and Y properties in units set the position
	 * that the page width tests add to.
	 */
	void setTemplate(JRObjectTemplate template)
	{
		super.setTemplate(template);

    	crossTabTemplate=(JetRptCTCrossTab)template;
		setX(((JetUnitNumber)template.getProperty("X")).getUnit());
        setY(((JetUnitNumber)template.getProperty("Y")).getUnit());
	}

    /**
     * Layout records in this crossTab.
     */
    boolean layoutRecord(Record current)
    {
		// Returns false without building anything when the row headers do not fit the page width.
		boolean flag=false;
		if (prepareLayout())
		{
		  record=current;
          //Build the fields and grid infos of all cells.
          buildCells();
          //Position the cells in the page sections.
          layoutAll();
   
          // The grid list holds the copied infos first, then column header, row header and body
          // infos, leaving out nulls and suppressed rows and columns.
          Vector grids=(Vector)extraGridInfos.clone();
          int i, j;

          for(i=0; i<bodyRowCount; i++)
            for(j=0; rowAggregated[i] && j<colDefCount; j++)
            {
              if (colHeaderInfoCells[i][j]!=null)
                grids.addElement(colHeaderInfoCells[i][j]);
            }

          for(i=0; i<bodyColCount; i++)
            for(j=0; colAggregated[i] && j<rowDefCount; j++)
            {
              if (rowHeaderInfoCells[i][j]!=null)
                grids.addElement(rowHeaderInfoCells[i][j]);
            }
  
          for(i=0; i<bodyRowCount; i++)
            for(j=0; j<bodyColCount; j++)
            {
              if (aggInfoCells[i][j]==null) //not be filled
                continue;
              if (rowAggregated[i] && colAggregated[j])
                grids.addElement(aggInfoCells[i][j]);
            }

          setGridInfos(grids);
		  flag=true;

		}

        return flag;
    }

	/**
	 * The fill colour comes from the column definition at colIndex, or from the row definition at
	 * rowIndex if that gives none; -1 or an empty definition list skips that side, and each
	 * definition is cast to JetRptCTHdDBField.
	 */
	private CTGridInfo createGridInfo(int colIndex,int rowIndex,int xCoord,int yCoord,int type)
	{
		CTGridInfo gridInfo = new CTGridInfo();
		gridInfo.type=type;
		gridInfo.xCoord=xCoord;
		gridInfo.yCoord=yCoord;
		
		CTHdrDef[] colDefs=crossTabDef.getColDefs();
        CTHdrDef[] rowDefs=crossTabDef.getRowDefs();
		
		if (colIndex!=-1)
		{
		if (colDefs.length>0)
		gridInfo.fillColor =
            ((JetRptCTHdDBField)colDefs[colIndex]).bgColor.get();
		}

		if (gridInfo.fillColor == null) {
		     //for those xHdr which don't have xDef (for instance, there has xHdr but no xDef)
			if (rowIndex!=-1)
			{
			if (rowDefs.length>0)
			gridInfo.fillColor =
				((JetRptCTHdDBField)rowDefs[rowIndex]).bgColor.get();
			}
		}
		return gridInfo;
	}

	/**
	 * Made like createValueField but with no value set, for text header cells.
	 */
	private static DSCTField createBlankField(JReportEngine engine, JetRptField template, int xCoord, int yCoord)
    {
      DSCTField field = (DSCTField)engine.getRecycler().borrowResult(template.getObjectType());
	  field.setTemplate(template);
	  //xCoord and yCoord record the cell's position in the cross tab grid
	  field.xCoord = xCoord;
	  field.yCoord = yCoord;
	  field.setWidth(Unit.convertPixelToUnit(template.x.get() + template.width.get())
		- Unit.convertPixelToUnit(template.x.get()));
	  field.setHeight(Unit.convertPixelToUnit(template.y.get() + template.height.get())
		- Unit.convertPixelToUnit(template.y.get()));
	  return field;
    }



}
