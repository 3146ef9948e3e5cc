/*
 * Exports a finished report as delimited text, one line per record. After the engine finishes,
 * export makes two passes over every page. The first pass builds a column tree from the templates
 * of visible results, orders it by Y and by X within overlapping rows, and flattens it so each
 * sub-report stays a nested entry. The second pass fills a vector of cells for each record index,
 * where a sub-report cell holds its own rows. appendRecordRow can then spread one record over
 * several lines, steered by a shared path of per-level row indexes.
 */
package jet.export.text;

import guitools.toolkit.Unit;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.Propertiable;

public class SDFText 
{
	/**
	 * Walks record cell vectors and, in each sub-report cell, removes the stored leading record
	 * index, then repeats this on the nested rows so only row vectors remain at every depth.
	 */
	private static void clearLeadingColumns(Vector ancestorColumns)
	{
		for (int i = 0; i < ancestorColumns.size(); i ++)
		{
			Vector siblingColumns = (Vector)ancestorColumns.elementAt(i);
			if (siblingColumns == null)
				continue;

			for (int j = 0; j < siblingColumns.size(); j ++)
			{
				Object[] item = (Object[])siblingColumns.elementAt(j);
				if (item == null)
					continue;

				// Only sub-report cells hold a Vector that starts with an Integer; text cells hold
				// a String and are left alone.
				if ((item[0] instanceof Vector) && (((Vector)item[0]).elementAt(0) instanceof Integer))
				{
					Vector childColumns = (Vector)item[0];
					childColumns.removeElementAt(0);
					clearLeadingColumns(childColumns);
				}
			}
		}
	}

	/**
	 * Rejects anything that isn't a JRVisiableResult, null included, and any result whose
	 * Invisible property is true.
	 */
	private static boolean isExportableResult(JRObjectResult result)
	{
		boolean result1 = (result instanceof JRVisiableResult);
		if (!(result1))
			return result1;
		Propertiable invisibleProp = result.getPropertyByName("Invisible");
		if (invisibleProp != null)
			result1 = !((Boolean)invisibleProp.getObject()).booleanValue();
		if (!(result1))
			return result1;
		// The listed object types never export; a DSSubReport (type 33) exports only when it
		// reports no error.
		switch (result.getObjectType())
		{
		case 129:
		case 514:
		case 22:
		case 128:
		case 23:
		case 18:
		case 20:
		case 19:
		case 34:
		case 517:
			result1 = false;
			break;
		case 33:
			DSSubReport subReport = (DSSubReport)result;
			result1 = (!(subReport.isError()));
			break;
		}
		return result1;
	}

	/**
	 * Returns the text a result adds to its cell, or null when it adds none, in which case callers
	 * leave the cell unchanged.
	 */
	private static String extractResultText(JRObjectResult result)
	{
		String text = null;
		if (result instanceof DSField)
		{
			DSField field = (DSField)result;
			// Fields and charts contribute only when their start Y position is zero.
			if (field.getStartYPos() == 0)
				text = field.toString();
		}
		else if (result instanceof DSTextObj)
		{
			Vector paragraphs = ((DSTextObj)result).getLines();
			int n = paragraphs.size();
			if (n > 0)
			{
				StringBuffer sb = new StringBuffer();
				// Every piece of every paragraph is joined with no separator; an object with no
				// lines yields null.
				for (int i = 0; i < n; i++)
				{
					Vector paragraph = (Vector)paragraphs.elementAt(i);
					for (int k = 0; k < paragraph.size(); k++)
						sb.append(paragraph.elementAt(k));
				}
				return sb.toString();
			}
		}
		else if (result instanceof DSChartPlatform)
		{
			DSChartPlatform chart = (DSChartPlatform)result;
			if (chart.getStartYPos() == 0)
			{
				StringBuffer sb = new StringBuffer();
				Vector groupNames = chart.getGroupNames();
				Vector groupValues = chart.getGroupValues();
				// E.g. names Region and Quarter with values East and Q1 give Region:East, a tab,
				// then Quarter:Q1.
				for (int k = 0; k < groupNames.size(); k++)
				{
					if (k > 0)
						sb.append('\t');
					sb.append(groupNames.elementAt(k) + ":" + groupValues.elementAt(k));
				}
				return sb.toString();
			}
		}
		return text;
	}

	/**
	 * columns[0] lists templates and columns[1] holds, at the same index, null for a leaf or a
	 * child tree of the same two-vector shape. Results sharing a template reuse one entry, so
	 * repeated records on later pages add nothing.
	 */
	private static void collectColumnsFromContainer(DSContainer container, Vector[] columns)
	{
		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JRObjectResult result = (JRObjectResult)children.elementAt(i);
			if (result instanceof DSReference)
				result = ((DSReference)result).getRefData();
			if (!(isExportableResult(result)))
				continue;
			DSTemplatible template = result.getTemplate();
			int nSource = columns[0].indexOf(template);
			
			if (result instanceof DSContainer)
			{
				if (!(isGroupContainer((DSContainer)result)))
				{
					Vector[] childColumns = null;
					if (nSource >= 0)
					{
						childColumns = (Vector[])columns[1].elementAt(nSource);
					}
					else
					{
						childColumns = new Vector[2];
						childColumns[0] = new Vector();
						childColumns[1] = new Vector();
						// Inside a sub-report, containers are appended in the order met rather
						// than placed by Y.
						if (container instanceof DSSubReport)
						{
							columns[0].addElement(template);
							columns[1]
									.addElement(childColumns);
						}
						else
						{
							addColumn(columns, template, childColumns);
						}
					}
					collectColumnsFromContainer((DSContainer)result, childColumns);
				}
				else
				{
					// Group containers become leaf columns whose text is read rather than walked.
					if (nSource < 0)
						addColumn(columns, template, null);
				}
			}
			else
			{
				if (nSource < 0)
					addColumn(columns, template, null);
			}
		}
	}

	/**
	 * Inserts after every entry whose Y is less than or equal to its own, keeping columns sorted
	 * by Y with ties in arrival order. E.g. Ys 10, 20, 20, 30 and a new Y of 20: middle 2 has Y 20
	 * so left becomes 3, middle 3 has Y 30 so right becomes 3, and the column goes to index 3.
	 */
	private static void addColumn(Vector[] columns, DSTemplatible column, Vector[] childColumns)
	{
		int nCount = columns[0].size();
		if (nCount > 0)
		{
			int pos = ((Integer)column.getPropertyByName("Y").getObject())
					.intValue();
			int left = 0;
			int middle = left;
			int right = nCount;
			while (left != right)
			{
				middle = (left + right) / 2;
				DSTemplatible column1 = (DSTemplatible)columns[0]
						.elementAt(middle);
				if (pos >= ((Integer)column1.getPropertyByName("Y")
						.getObject()).intValue())
				{
					middle++;
					left = middle;
				}
				else
					right = middle;
			}
			columns[0].insertElementAt(column, middle);
			columns[1]
					.insertElementAt(childColumns, middle);
		}
		else
		{
			columns[0].addElement(column);
			columns[1].addElement(childColumns);
		}
	}

	/**
	 * Reorders each level of a column tree into reading order: columns overlapping vertically form
	 * a row, ordered within it by X. Child trees are sorted first; a null tree returns at once.
	 */
	private static void sortColumnsByPosition(Vector[] columns)
	{
		if (columns == null)
			return;
		int nCount = columns[0].size();
		// A tolerance of two pixels, in report units, so a column barely touching the row's bottom
		// starts a new row.
		int threshold = Unit.convertPixelToUnit(2);
		int rowBottom = 0;
		int rowStart = 0;
		for (int i = 0; i < nCount; i++)
		{
			DSTemplatible column = (DSTemplatible)columns[0].elementAt(i);
			Vector[] childColumns = (Vector[])columns[1].elementAt(i);
			sortColumnsByPosition(childColumns);
			int pos = ((Integer)column.getPropertyByName("Y").getObject())
					.intValue();
			int height = ((Integer)column.getPropertyByName("Height")
					.getObject()).intValue();
			// a column overlapping the current row is placed within the row by its X position
			if (pos < rowBottom - threshold)
			{
				// The row's bottom only shrinks, so a tall column can't pull later columns into
				// the row.
				rowBottom = Math.min(rowBottom, pos + height);
				int x = ((Integer)column.getPropertyByName("X").getObject())
						.intValue();
				// Searches only the current row, rowStart to i - 1, already in X order, for the
				// first column whose X exceeds this one.
				int left = rowStart;
				int right = i;
				int middle = left;
				while (left != right)
				{
					middle = (left + right) / 2;
					DSTemplatible column1 = (DSTemplatible)columns[0]
							.elementAt(middle);
					if (x >= ((Integer)column1.getPropertyByName("X")
							.getObject()).intValue())
					{
						middle++;
						left = middle;
					}
					else
						right = middle;
				}
				// Both vectors move together so each template keeps its child tree.
				if (middle != i)
				{
					columns[0].removeElementAt(i);
					columns[1].removeElementAt(i);
					columns[0].insertElementAt(column,
							middle);
					columns[1].insertElementAt(childColumns,
							middle);
				}
			}
			else
			{
				rowBottom = pos + height;
				rowStart = i;
			}
		}
	}

	/**
	 * Adds a sub-report's section rows to the record's cell at the sub-report's position in the
	 * flat column list. The cell is an Object[] of a row list and the group level; slot k of the
	 * list holds the cells for record base + k - 1, so gaps stay null.
	 */
	private static void collectSubReportRows(DSSubReport subReport, Vector columns, Vector ancestorGroups, boolean fillGaps)
	{
		int subReportIndex = -1;
		Vector childColumns = null;
		for (int i = 0; (subReportIndex < 0) && (i < columns.size()); i++)
		{
			Object column = columns.elementAt(i);
			if ((column instanceof Object[]) && (((Object[])column)[0] == subReport.getTemplate()))
			{
				childColumns = (Vector)((Object[]) column)[1];
				subReportIndex = i;
			}
		}
		if (childColumns.size() <= 0)
			return;
		Object[] rowGroup = (Object[])ancestorGroups.elementAt(subReportIndex);
		if (rowGroup == null)
		{
			rowGroup = new Object[2];
			rowGroup[0] = new Vector();
			DSSection section = subReport.getSection();
			rowGroup[1] = new Integer(section.groupLevel);
			ancestorGroups.setElementAt(rowGroup, subReportIndex);
		}
		// first element holds the record index of the first stored row
		Vector childGroups = (Vector)rowGroup[0];
		Vector children = subReport.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JRObjectResult result = (JRObjectResult)children.elementAt(i);
			if (result instanceof DSReference)
				result = ((DSReference)result).getRefData();
			if (!(isExportableResult(result)))
				continue;
			// Only section children add rows; other children are skipped.
			if (result instanceof DSSection)
			{
				int index = ((DSSection)result).getRecordIndex();
				int left = 0;
				// E.g. a first section with record index 5 makes the list [5, null] and uses slot
				// 1; a later index 7 grows it to size 4 and uses slot 3. setSize never shrinks the
				// list.
				if (childGroups.size() <= index + 1)
				{
					if (childGroups.size() == 0)
					{
						left = index;
						childGroups.addElement(new Integer(index));
					}
					else
					{
						left = ((Integer)childGroups.elementAt(0)).intValue();
					}
					childGroups.setSize(Math.max(childGroups.size(), index - left + 2));
				}
				else
				{
					left = ((Integer)childGroups.elementAt(0)).intValue();
				}
				Vector recordGroups = (Vector)childGroups.elementAt(index
						- left + 1);
				if (recordGroups == null)
				{
					recordGroups = new Vector();
					recordGroups.setSize(childColumns.size());
					childGroups.setElementAt(recordGroups, index
							- left + 1);
					// With fillGaps, a new row copies from the previous record's row each cell
					// whose group level is below this section's, so outer group values repeat on
					// each detail row.
					if ((fillGaps) && (index > left))
					{
						DSSection section = (DSSection)result;
						Vector parentGroups = (Vector)childGroups.elementAt(index
								- left);
						for (int j = 0; (parentGroups != null) && (j < parentGroups.size()); j++)
						{
							Object[] parentGroup = (Object[])parentGroups.elementAt(j);
							if ((parentGroup == null) || (((Integer)parentGroup[1]).intValue() >= section.groupLevel))
								continue;
							recordGroups.setElementAt(parentGroup, j);
						}
					}
				}
				collectContainerText((DSSection)result, childColumns, recordGroups, fillGaps);
			}
			else
			{
				continue;
			}
		}
	}

	/**
	 * Types 71 and 36 are treated as single text columns.
	 */
	private static boolean isGroupContainer(DSContainer container)
	{
		int type = container.getObjectType();
		return ((type == 71) || (type == 36));
	}

	/**
	 * Writes one line of a record and returns true once every sub-report cell at this level has
	 * written its last row. path[level] selects the row of each sub-report cell. E.g. a sub-report
	 * with three rows makes the record print three times, at indexes 0, 1 and 2, with the other
	 * cells repeated; only the third call returns true.
	 */
	private static boolean appendRecordRow(Vector cells, StringBuffer line, char separator, int level, Vector path, boolean firstTime, Vector columns)
	{
		boolean lastElement = true;
		boolean isParent = true;
		if (cells != null)
		{
			for (int i = 0; i < cells.size(); i++)
			{
				// Nested calls pass firstTime true because this separator already precedes their
				// first cell.
				if (!(firstTime))
					line.append(separator);
				Object[] text = (Object[])cells.elementAt(i);
				if (text != null)
				{
					if (text[0] instanceof Vector)
					{
						Integer index = null;
						if (path.size() <= level)
						{
							path.setSize(level + 1);
							index = new Integer(0);
							path.setElementAt(index, level);
						}
						else
						{
							index = (Integer)path.elementAt(level);
						}
						// A sub-report shorter than the current index writes empty fields and
						// doesn't hold the record open.
						if (((Vector)text[0]).size() <= index
								.intValue())
						{
							int count = ((Vector)((Object[])columns
									.elementAt(i))[1]).size();
							for (int j = 1; j < count; j++)
								line.append(separator);
						}
						else
						{
							lastElement &= appendRecordRow((Vector)((Vector)text[0]).elementAt(index.intValue()), line, separator, level + 1, path, true, (Vector)((Object[])columns
									.elementAt(i))[1]);
							if (lastElement)
							{
								lastElement = (index.intValue() >= ((Vector)text[0]).size() - 1);
							}
						}
					}
					else
					{
						// Text is wrapped in double quotes as it stands.
						line.append('"');
						line.append(text[0]);
						line.append('"');
					}
				}
				else
				{
					// An empty sub-report cell still takes one field per entry of its flat column
					// list; an empty leaf is just the separator already written.
					Object column = columns.elementAt(i);
					if (column instanceof Object[])
					{
						int count = ((Vector)((Object[])column)[1]).size();
						for (int j = 1; j < count; j++)
							line.append(separator);
					}
					
				}
				firstTime = false;
			}
		}
		else
		{
			appendEmptySeparators(columns, firstTime, line, separator);
		}
		// Advancing this level's index makes the next call for the same record write the following
		// row.
		if ((isParent) && (path.size() > level))
		{
			Integer index = (Integer)path.elementAt(level);
			if (index != null)
				path.setElementAt(new Integer(index.intValue() + 1), level);
		}
		return lastElement;
	}

	/**
	 * Writes only separators, recursing into sub-report entries so the field count matches a
	 * filled row; with firstTime set, the first field gets none.
	 */
	private static void appendEmptySeparators(Vector columns, boolean firstTime, StringBuffer line, char separator)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			Object column = columns.elementAt(i);
			if (column instanceof Object[])
			{
				appendEmptySeparators((Vector)((Object[])column)[1], firstTime, line, separator);
				firstTime = false;
			}
			else
			{
				if (!(firstTime))
					line.append(separator);
				else
					firstTime = false;
			}
		}
	}

	/**
	 * Leaves are added as templates, sub-report nodes (type 33) become Object[] of the template
	 * and their flattened children, and other containers are inlined. Returns the leaf count,
	 * including leaves inside sub-reports.
	 */
	private static int flattenColumnTree(Vector[] columns, Vector results)
	{
		int count = 0;
		for (int i = 0; i < columns[1].size(); i++)
		{
			Vector[] children = (Vector[])columns[1].elementAt(i);
			if (children == null)
			{
				results.addElement(columns[0].elementAt(i));
				count++;
			}
			else if (((DSTemplatible)columns[0].elementAt(i))
					.getObjectType() == 33)
			{
				Object[] child = new Object[2];
				child[0] = columns[0].elementAt(i);
				child[1] = new Vector();
				results.addElement(child);
				count += flattenColumnTree(children, (Vector)child[1]);
			}
			else
			{
				count += flattenColumnTree(children, results);
			}
		}
		return count;
	}

	/**
	 * Fills one record's cells, indexed like columns, with Object[] pairs of text and group level;
	 * text from several results sharing a template is appended to the same cell.
	 */
	private static void collectContainerText(DSContainer container, Vector columns, Vector ancestorGroups, boolean fillGaps)
	{
		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JRObjectResult result = (JRObjectResult)children.elementAt(i);
			if (result instanceof DSReference)
				result = ((DSReference)result).getRefData();
			if (isExportableResult(result))
			{
				// Sub-report templates sit inside Object[] entries, so indexOf misses them and
				// collectSubReportRows finds them itself.
				int index = columns.indexOf(result.getTemplate());
				if (result instanceof DSContainer)
				{
					if (isGroupContainer((DSContainer)result))
					{
						String text = extractResultText(result);
						if (text != null)
						{
							Object[] rowGroup = (Object[])ancestorGroups.elementAt(index);
							if (rowGroup == null)
							{
								rowGroup = new Object[2];
								DSSection section = result.getSection();
								rowGroup[1] = new Integer(
										section.groupLevel);
							}
							rowGroup[0] = (rowGroup[0] == null) ? text
									: rowGroup[0].toString() + text;
							ancestorGroups.setElementAt(rowGroup, index);
						}
					}
					else if (result instanceof DSSubReport)
					{
						collectSubReportRows((DSSubReport)result, columns, ancestorGroups, fillGaps);
					}
					else
					{
						// flattenColumnTree inlined plain containers, so their children fill the
						// same cells.
						collectContainerText((DSContainer)result, columns, ancestorGroups, fillGaps);
					}
				}
				else
				{
					String text = extractResultText(result);
					if (text != null)
					{
						Object[] rowGroup = (Object[])ancestorGroups.elementAt(index);
						if (rowGroup == null)
						{
							rowGroup = new Object[2];
							DSSection section = result.getSection();
							rowGroup[1] = new Integer(section.groupLevel);
						}
						rowGroup[0] = (rowGroup[0] == null) ? text
								: rowGroup[0].toString() + text;
						ancestorGroups.setElementAt(rowGroup, index);
					}
				}
			}
		}
	}

	public static void export(Communicator comm, String outFile, char separator) throws IOException
	{
		export(comm, outFile, separator, false);
	}

	/**
	 * Writes one record per line, fields split by separator and lines ended by CRLF; fillGaps
	 * repeats outer group values on detail rows. The file is closed even when writing fails.
	 */
	public static void export(Communicator comm, String outFile, char separator, boolean fillGaps) throws IOException
	{
		// wait until the engine has produced all pages
		synchronized (comm)
		{
			while (!(comm.isEngineFinished()))
			{
				try
				{
					// Polls every 500 ms; an interruption ends the export, any other exception is
					// ignored and the wait goes on.
					comm.wait(500L);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					throw new InterruptedIOException();
				}
				catch (Exception e)
				{
				}
			}
		}
		
		// fillGaps needs PJF version 8 or later; version 0 is let through.
		int PJFVersion = comm.getHeaderInfo(0).getPJFVersion();
		if ((fillGaps) && (PJFVersion < 8) && (PJFVersion != 0))
			throw new RuntimeException(JResource.getMessage("ENG_EXPORTSDF"));

		FileWriter output = new FileWriter(outFile);
		try
		{
		DataStream ds = (DataStream)comm.getDataStream(0);
		int nPage = comm.getPageNum();

		Vector[] topColumns = new Vector[2];
		topColumns[0] = new Vector();
		topColumns[1] = new Vector();

		// First pass: each top-level section template gets a column tree built from every instance
		// on every page.
		for (int i = 1; i <= nPage; i++)
		{
			DSPage pg = ds.getPage(i);
			for (int j = 0; j < pg.size(); j++)
			{
				JRObjectResult obj = pg.getObject(j);
				if (obj instanceof DSReference)
					obj = ((DSReference)obj).getRefData();
				if (!(isExportableResult(obj)))
					continue;
				if (obj instanceof DSSection)
				{
					DSTemplatible column = ((DSSection)obj).getTemplate();
					int index = topColumns[0].indexOf(column);
					Vector[] childColumns = null;
					if (index >= 0)
					{
						childColumns = (Vector[])topColumns[1].elementAt(index);
					}
					else
					{
						childColumns = new Vector[2];
						childColumns[0] = new Vector();
						childColumns[1] = new Vector();
						topColumns[0].addElement(column);
						topColumns[1].addElement(childColumns);
					}
					collectColumnsFromContainer((DSSection)obj, childColumns);
				}
			}
		}

		for (int i = 0; i < topColumns[1].size(); i++)
			sortColumnsByPosition((Vector[])topColumns[1].elementAt(i));

		Vector columns = new Vector();
		int columnCount = flattenColumnTree(topColumns, columns);
		Object topGroup = null;
		if (columnCount > 0)
		{
			Vector ancestorGroups = new Vector();
			for (int i = 1; i <= nPage; i++)
			{
				DSPage pg = ds.getPage(i);
				for (int j = 0; j < pg.size(); j++)
				{
					JRObjectResult obj = pg.getObject(j);
					if (obj instanceof DSReference)
						obj = ((DSReference)obj).getRefData();
					if (!(isExportableResult(obj)))
						continue;
					if (obj instanceof DSSection)
					{
						int index = ((DSSection)obj).getRecordIndex();
						// Records are stored by record index; unseen indexes stay null and print
						// as separator-only lines.
						if (ancestorGroups.size() <= index)
							ancestorGroups.setSize(index + 1);
						Vector group = (Vector)ancestorGroups.elementAt(index);
						if (group == null)
						{
							group = new Vector();
							group.setSize(columns.size());
							ancestorGroups.setElementAt(group, index);
							if ((fillGaps) && (index > 0))
							{
								DSSection section = (DSSection)obj;
								Vector parentGroups = (Vector)ancestorGroups.elementAt(index - 1);
								for (int k = 0; (parentGroups != null) && (k < parentGroups.size()); k++)
								{
									Object parentRef = parentGroups.elementAt(k);
									if ((parentRef == null)	|| (((Integer)((Object[])parentRef)[1]).intValue() >= section.groupLevel))
										continue;
									group.setElementAt(parentRef, k);
								}
							}
						}
						collectContainerText((DSSection)obj, columns, group, fillGaps);
					}
				}
			}
			// Strips the base indexes so appendRecordRow sees only row vectors.
			clearLeadingColumns(ancestorGroups);
			Vector currentPath = new Vector();
			int i = 0;
			// a record is finished only when all of its nested sub-report rows were written
			while (i < ancestorGroups.size())
			{
				Vector line = (Vector)ancestorGroups.elementAt(i);
				StringBuffer strLine = new StringBuffer();
				// i advances only once the record reports all nested rows written; until then the
				// record is written again.
				if (appendRecordRow(line, strLine, separator, 0,
						currentPath, true, columns))
				{
					currentPath = new Vector();
					i++;
				}
				output.write(strLine.toString() + "\r\n");
			}
		}
		}
		finally
		{
			output.close();
		}
	}
}
