/*
 * Declares what callers can ask of a report result: header info, templates, data buffers and
 * streams, pages and their count, record blocks, index columns and pages, blobs, group branches,
 * text search, drill-down pages, saving and memory clearing. Each string constant holds exactly
 * the name of one method declared here.
 */
package jet.datastream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.RandomInputable;

public interface Communicator
{

	public final String getHeaderInfo="getHeaderInfo";
	public final String getTemplates="getTemplates";
	public final String getDbBuffer="getDbBuffer";
	public final String getDataStream="getDataStream";
	public final String getPage="getPage";
	public final String getRecordBlock="getRecordBlock";
	public final String getIndexColumn="getIndexColumn";
	public final String getIndexPages="getIndexPages";
	public final String getPageNum="getPageNum";
	public final String isEngineFinished="isEngineFinished";
	public final String getSubIdx="getSubIdx";

	public final static int FIND_FROM_CURPAGE=-1;

	public int getSubIdx(DSTemplatible decorator);

	public Hashtable getTemplates(final int idx);

	public InputStream getBlob(int colIdx,int rowIdx,long offset);
	public RandomInputable getContent();

	public InputStream getIndexColumn(DbColDesc col);
	public InputStream getIndexColumn(int idx);

	public FindResult findNext(String matchTxt, int flag,
								boolean caseSensitive, boolean matchAll);

	public DSLeafGroup[][] getAllGroupBranch(int dsIdx);

	public void setResolution(int value);

	public int getResolution();

	public InputStream getRecordBlock(final int groupId, final int subGroupId);

	public DSPage getPage(int pageIdx);

	public DSLeafGroup getGroupBranch(int groupId, int subGroupId);

	public void saveTo(String fileName) throws IOException;

	/**
	 * CommFinder reads this as the highest page number and scans pages up to it inclusively.
	 */
	public int getPageNum();

	public DSDataStreamable getDataStream(final int dsIdx);

	public FindResult findPrev(String matchTxt,int flag,
							   boolean caseSensitive,boolean matchAll);

	public ReportHeaderInfo getHeaderInfo(int dsIdx);
	public DbBuffer getDbBuffer(int dsIdx);

	/**
	 * CommFinder's drill-down methods take these same parameters after a leading Communicator and
	 * return null for any data stream index other than 0.
	 */
	public DSPage getDrillDownPage(int dsIdx,int pageIdx,int recordIdx,
										short templateIdx);

	public DSPage getDrillDownPage(int dsIdx,int pageIdx,int recordIdx,
			short templateIdx,int sectionType,String groupName,String value);

	public InputStream getIndexPages(DbValue columnName);

	public boolean isEngineFinished();

	public void clearMem();
}
