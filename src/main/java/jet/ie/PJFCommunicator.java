/*
 * Reads a PJF result file through one random-access input. readHeaders parses the main header and
 * index block, each sub-report's header and index block, the page declarations and the embedded
 * fonts. The other methods seek into the file on demand to return pages, templates, record blocks,
 * group branches and blobs. Per-report state lives in parallel arrays indexed by report, where 0
 * is the main report and 1..n are the sub-reports, and is filled lazily and cached. Offsets read
 * from a report's block are added to that block's start from getBlockOffset. Because reads share
 * one file pointer, the reading methods mostly seek and read inside synchronized(randomInput).
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.JViewResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSDbBuffer;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubStream;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataInput;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.RandomInputable;

public class PJFCommunicator implements Communicator{
	/**
	 * Decodes from randomInput, so each seek on randomInput sets where the next read through in
	 * begins.
	 */
	private PJFDataInput in;
	RandomInputable randomInput;
	PJFHeaderReader[] headerReaders;
	PJFIndexBlockReader[] indexReaders;
	DataSetReader[] datasets;
	GroupReader[] groupReaders;
	RecordDeclReader[] recordDeclReaders;
	PageDeclReader pageDecl;
	private String fileName = null;
	
	ReportHeaderInfo[] headerInfos;
	Hashtable[] templateTables;
	Hashtable[] templateIndexTables; // key: DSTemplate, value: Short index
	DbBuffer[] dbBuffers;
	DSDataStreamable[] dataStreams;
	
	/**
	 * Maps a lower-cased sub-report name to its report index; filled by readTemplate.
	 */
	private Hashtable subIndexByReport = new Hashtable(10);
	
	private int resolution = Unit.getResolution();
	CommFinder finder = new CommFinder();
	/**
	 * Next report index to hand out; starts at 1 because index 0 is the main report.
	 */
	private int subIndex = 1;
	Vector reportNames = new Vector(3);
	public PJFCommunicator(String fname) throws IOException{
		pageDecl = new PageDeclReader();
			fileName = fname;
			randomInput = new RAFile(fname, "r");
		// If parsing fails, the file opened just above is closed before the error is rethrown. The
		// RandomInputable constructor does not close its input on failure.
		try{
			readHeaders();
		}catch(Throwable th){
			try{
				randomInput.close();
			}catch(IOException ioe){
			}
			throw th;
		}
	}

	public PJFCommunicator(RandomInputable ra) throws IOException{
		pageDecl = new PageDeclReader();
		randomInput = ra;
		readHeaders();
	}

	public int getSubIdx(DSTemplatible dst){
		// The lookup finds an index only if readTemplate has registered this name, so the owning
		// report's templates must already be loaded.
		String subName = (String)dst.getPropertyByName("Report").getObject();
		return ((Integer)subIndexByReport.get(subName.toLowerCase())).intValue();
	}
	
	public Hashtable getTemplates(int i) {
		if(templateTables[i] == null){
			// The empty tables are stored before reading. A nested getTemplates call for the same
			// index during readTemplate therefore returns the partial table instead of reading
			// again. On failure both are reset to null, so the next call retries.
			templateTables[i] = new Hashtable();
			templateIndexTables[i] = new Hashtable();			
			try{
				readTemplate(i);
			}catch(IOException ioe){
				if(JDebug.DEBUG)
					JDebug.WARNING(ioe);
				templateTables[i] = null;
				templateIndexTables[i] = null;
			}
		}
		return templateTables[i];
	}
	
	
	private void initReaders(PJFIndexBlockReader iReader, PJFHeaderReader hReader) throws IOException {
		try{
			// One slot per report: the main report plus subReportCount sub-reports.
			int n = iReader.subReportCount + 1;
			headerReaders = new PJFHeaderReader[n];
			indexReaders = new PJFIndexBlockReader[n];
			datasets = new DataSetReader[n];
			groupReaders = new GroupReader[n];
			recordDeclReaders = new RecordDeclReader[n];
			headerInfos = new ReportHeaderInfo[n];
			templateTables = new Hashtable[n];
			templateIndexTables = new Hashtable[n];
			dbBuffers = new DbBuffer[n];
			dataStreams = new DSDataStreamable[n];
			// indexReaders[0] must be set before the loop, because getBlockOffset looks up
			// sub-report offsets in it.
			headerReaders[0] = hReader;
			indexReaders[0] = iReader;
			if( iReader.subReportCount != 0){
				for(int i = 1; i<n; i++){
					headerReaders[i] = new PJFHeaderReader();
					indexReaders[i] = new PJFIndexBlockReader();
					randomInput.seek(getBlockOffset(i));
					headerReaders[i].read(in);
					if( headerReaders[i].version < 2){
						throw new IOException(
							"Can not read version less then 0.2 JReport result file.");
					}
					indexReaders[i].read(in);				
				}
			}
			for(int i = 0; i<n; i++){
				datasets[i] = new DataSetReader();
				groupReaders[i] = new GroupReader();
				recordDeclReaders[i] = new RecordDeclReader();
			}
		}catch(Throwable th){ throw th; }
	}
	
	public InputStream getBlob(int idx, int index, long offset){
		try{
			synchronized(randomInput){
			// The blob table position is relative to the report's block, and offset moves further
			// into the blob.
			long fpBlob = getBlockOffset(idx)+datasets[idx].blobOffsets[index] + offset;
			randomInput.seek(fpBlob);
			int blobLength = randomInput.readInt();
			if(blobLength < 0 || blobLength > Integer.MAX_VALUE - 4)
				throw new IOException("Invalid blob length: " + blobLength);
			// The blob is read again from its start, so the returned stream holds the 4-byte
			// length prefix followed by blobLength bytes. The range check keeps blobLength+4 from
			// overflowing.
			byte[] bs = new byte[blobLength+4];
			randomInput.seek(fpBlob);
			randomInput.read(bs);
			return new ByteArrayInputStream(bs);
			}
		}catch(IOException ioe){
			if(JDebug.DEBUG)
				JDebug.WARNING(ioe);
			return null;
		}
	} 
	public RandomInputable getContent() {
		return randomInput;
	}
	
	private long getBlockOffset(int idx){
		return idx == 0 ? 0 : indexReaders[0].subReportOffsets[idx-1];
	}
	
	public FindResult findNext(String keyword, int start, boolean b, boolean b2){	
		return finder.findNext(this, keyword, start, b, b2);
	}
	
	public void setResolution(int r){
		resolution = r;
	}
	
	public int getResolution(){
		return resolution;
	}

	public InputStream getRecordBlock(int recordIndex, int idx) {
		// Records sit in fixed-size blocks. With 50 records per block, record 120 lies in block 2,
		// found at recSetEntry + 2*blockSize within the report's block.
		int blockIndex = recordIndex / recordDeclReaders[idx].recordsPerBlock;
		synchronized(randomInput){
			try{
				randomInput.seek(getBlockOffset(idx)+datasets[idx].recSetEntry+blockIndex*recordDeclReaders[idx].blockSize);
				byte[] bs = new byte[recordDeclReaders[idx].blockSize];
				randomInput.read(bs);
				return new ByteArrayInputStream(bs);
			}catch(IOException ioe){
				if(JDebug.DEBUG)
					JDebug.WARNING(ioe);
				return null;
			} 
		}
	}
	
	public DSLeafGroup getGroupBranch(int idx, int leafGrpIndex) {
		DSLeafGroup leaf = groupReaders[idx].getLeaf(leafGrpIndex);		
		if(leaf==null){
			// Walks up from the leaf level while getParent returns null, storing parentCursor as
			// the group index for each level stepped to. Reading then starts at the level where a
			// non-null parent turns up, or at level 0 with no parent if none does.
			int gLevel = groupReaders[idx].groupDeclCount-1; 
			int gpIndex = leafGrpIndex;
			int[] gpIndices = new int[groupReaders[idx].groupDeclCount];
			gpIndices[gLevel] = leafGrpIndex;
			DSLeafGroup parent;
			while( (parent = groupReaders[idx].getParent(gLevel, gpIndex)) == null){
				gLevel--;
				if(gLevel < 0){
					gLevel = 0;
					break;
				}
				gpIndices[gLevel] = groupReaders[idx].parentCursor;
			}	
			try{
				return readABranch(idx, gLevel, leafGrpIndex, gpIndices, parent);
			}catch(IOException ioe){
				if(JDebug.DEBUG)
					JDebug.WARNING(ioe);
				// leaf is null here, so a read failure yields null.
				return leaf;
			}
		}
		return leaf;
	}

	public void saveTo(String path) throws IOException {
		randomInput.saveTo(path);		
	}
	
	public DSLeafGroup readABranch(int idx, int start, int leafGrpIndex, int[] gpIndices, DSLeafGroup parent)throws IOException{
		DSLeafGroup tmp = null;
		synchronized(randomInput){
			long gSetEntry = datasets[idx].groupSetEntry;
			for(int i = start; i<groupReaders[idx].groupDeclCount; i++){
				// Unlike getBlockOffset, a missing sub-report offset table counts as 0.
				long fp = (idx == 0 || indexReaders[0].subReportOffsets == null ? 0 : indexReaders[0].subReportOffsets[idx-1]) + gSetEntry;
				// Levels are stored back to back as fixed-length records, so level i starts after
				// every lower level's length times count. For example, lengths {10,23} and counts
				// {4,12} put group 5 of level 1 at groupSetEntry + 40 + 115.
				for(int iSkip = 0; iSkip<i; iSkip++){					
					fp += groupReaders[idx].eachLevelLength[iSkip]*groupReaders[idx].eachLevelCount[iSkip];
				}
				fp += gpIndices[i] * groupReaders[idx].eachLevelLength[i];
				randomInput.seek(fp);
				tmp = readGroup(idx, i, dbBuffers[idx]);
				// Each group read becomes the parent of the next deeper one, so the returned leaf
				// links up through the branch.
				tmp.setParent(parent);
				parent = tmp;
			}	
		}
		return tmp;
	}
	
	public int getPageNum(){
		return pageDecl.pageCount;
	}

	public DSDataStreamable getDataStream(int idx) {
		if(dataStreams[idx] == null){
			if(idx == 0)
				dataStreams[idx] = new DataStream(this);
			else
				dataStreams[idx] = new DSSubStream(this, idx);
		}
		return dataStreams[idx];
	}

	/**
	 * @see jet.datastream.Communicator#findPrev(java.lang.String, int, boolean, boolean)
	 */
	public FindResult findPrev(String keyword, int start, boolean b, boolean b2) {
		return finder.findPrev(this, keyword, start, b, b2);
	}
	
	public DSPage getDrillDownPage(int row, int col, int page, short type){
		return finder.getDrillDownPage(this, row, col, page, type);
	}
	
	public DSPage getDrillDownPage(int row, int col, int page, short type, int reportIndex, String targetName, String targetType){
		return finder.getDrillDownPage(this, row, col, page, type, reportIndex, targetName, targetType);
	}

	public boolean isEngineFinished() {
		return true;
	}
	
	public void clearMem(){
		// Frees cached buffers and closes the underlying file, ignoring any error; close() changes
		// nothing.
		try{
			if(dataStreams[0] != null)
				((DataStream)dataStreams[0]).clearMem();
			for(int i = 0; i<dbBuffers.length; i++)
				if(dbBuffers[i] != null)
					dbBuffers[i].clearMem();
			try{				 
				randomInput.close();
			}catch(IOException ioe){									
			}
		}catch(Exception e){	
		}
		
	}
	
	public void close(){
		
	}

	private void readTemplate(int idx) throws IOException{
		try{
			synchronized(randomInput){
				long offset = getBlockOffset(idx);
				Hashtable tpls = templateTables[idx];
				Hashtable tplIndices = templateIndexTables[idx];
				randomInput.seek(offset + indexReaders[idx].templatesOffset);
				int num;
				String[] names = null;
				num = in.readInt();
				// From version 4 on, property names are stored once in a shared table that is
				// passed to each template's readProperties.
				if(headerReaders[idx].version >= 4){
					short nameCount = in.readShort();
					if(nameCount < 0)
						throw new IOException("Invalid property name count: " + nameCount);
					names = new String[nameCount];
					for(int i = 0; i<names.length; i++)
						names[i] = in.readUTF();
				}
				Short index;
				for(int i = 0; i<num; i++){	
					short tt =in.readShort();
					// An int stored after the type is read and discarded.
					in.readInt();
					DSTemplate template = DSTemplate.makeTemplate(tt);
					if(template instanceof TextobjFieldable){
						((TextobjFieldable)template).setTextobjFieldable(in.readBoolean());
					}
					template.readProperties(in, names);
					// A template's position in the table becomes its Short key; the reverse map
					// gives a template's index.
					tplIndices.put(template, index = new Short((short) i));
					tpls.put(index, template);
					if(tt == 33){
						String reportName = ((String)template.getPropertyByName("Report").getObject()).toLowerCase();
						// A type-33 template naming a new, unsuppressed report claims the next
						// sub-report index, in order of first appearance, while slots remain.
						if(!reportNames.contains(reportName) && !((Boolean)template.getPropertyByName("Suppressed").getObject()).booleanValue() && subIndex < templateTables.length){
							long fp;
							reportNames.addElement(reportName);
							subIndexByReport.put(reportName, new Integer(subIndex++));
							// Loading the sub-report's templates moves the shared file pointer, so
							// the position is saved here and restored afterwards. Java monitors
							// are reentrant, so the nested synchronized block does not block.
							fp = randomInput.getPosition();
							getTemplates(subIndex-1);
							randomInput.seek(fp);
						}
					}
				}
			}
		}catch(Throwable th){ throw th; }
	}

	public InputStream getIndexColumn(DbColDesc desc) {							
		throw new Error();
	}
											 
	public InputStream getIndexColumn(int col){
		throw new Error();
		
	}
	
	/**
	 * @see jet.datastream.Communicator#getAllGroupBranch(int)
	 */
	public DSLeafGroup[][] getAllGroupBranch(int idx) {
		try{
			randomInput.seek(getBlockOffset(idx)+datasets[idx].groupSetEntry);
			groupReaders[idx].readData(in, dbBuffers[idx]);
			return groupReaders[idx].groups.groups;
		}catch(IOException ioe){
			if(JDebug.DEBUG)
				JDebug.WARNING(ioe);
			return null;
		}
	}
	
	private DSLeafGroup readGroup(int idx, int Level, DbBuffer dbb) throws IOException{
		// Value slots are filled in the order GroupWriter.writeGroup writes them: group name
		// first, then level values.
		DSLeafGroup g = groupReaders[idx].groupModels[Level].makeGroup(dbb);
		if(g.groupValue != null)
			ReaderTools.readDbValue(g.groupValue, in);
		DbValue[] vals = g.getValues();
		if(vals != null){
			for(int i = 0; i<vals.length; i++)
				ReaderTools.readDbValue(vals[i], in);
		}
		return g;
	}

	public DSPage getPage(int pageNum){
		DSPage page = null;
		synchronized(randomInput){
			try{
				randomInput.seek(pageDecl.pageEntries[pageNum-1]);
				page = new DSPage((DataStream)getDataStream(0), pageNum);
				long pageLength;
				// Pages are contiguous and numbered from 1, so a page ends where the next begins
				// and the last ends at the main block's datasetsOffset. For example, entries
				// {100,400,900} with datasetsOffset 1500 give page 2 500 bytes and page 3 600
				// bytes.
				if( pageDecl.pageCount > pageNum){
					pageLength = pageDecl.pageEntries[pageNum]-pageDecl.pageEntries[pageNum-1];
				}else{
					pageLength = indexReaders[0].datasetsOffset - pageDecl.pageEntries[pageNum-1];
				}
				if(pageLength < 0 || pageLength > Integer.MAX_VALUE)
					throw new IOException("Invalid page length: " + pageLength);
				int length = (int)pageLength;
				byte[] bs = new byte[length];
				in.read(bs);
				ByteArrayInputStream bais = new ByteArrayInputStream(bs);
				// The page is parsed from an in-memory copy using the header's version, so parsing
				// does not move the shared file pointer.
				PJFDataInput tmpIn = new PJFDataInput(bais);
				tmpIn.setVersion(headerReaders[0].version);
				page.read(tmpIn);
			}catch(IOException ioe){
				if(JDebug.DEBUG)
					JDebug.WARNING(ioe);
				page = null;
			}
		}
		return page;
	}

	public ReportHeaderInfo getHeaderInfo(int idx) {
		if( headerInfos[idx] == null){
			headerInfos[idx] = new ReportHeaderInfo();
			headerInfos[idx].setUDTVersion(headerReaders[idx].version);
			headerInfos[idx].setUDTRevisionNo(headerReaders[idx].revisionNo);
			headerInfos[idx].setie(headerReaders[idx].ie ? 1 : 0);
			headerInfos[idx].background = headerReaders[idx].noBackground? null: new Color(headerReaders[idx].background);
			if(idx == 0){
				Rectangle paper = new Rectangle(0,0, pageDecl.width, pageDecl.height);
				headerInfos[idx].setPaperArea(paper);				
				// Only the main report gets paper areas. The printable area is the paper inset by
				// the margins, so width 612 with 72 on each side gives 468.
				Rectangle printable = new Rectangle(pageDecl.leftmargin, pageDecl.topmargin,
						pageDecl.width	- pageDecl.rightmargin - pageDecl.leftmargin,
						pageDecl.height	- pageDecl.topmargin - pageDecl.bottommargin);
				headerInfos[idx].setPrintableArea(printable);
			}
		}
		return headerInfos[idx];
	}

	public DbBuffer getDbBuffer(int idx) {
		if(dbBuffers[idx] == null){
			try{
				synchronized(randomInput){
					// Loads the record declaration, group model and dataset header, and returns
					// the position just past that header.
					long fp = readDataSetMeta(idx);	
					DbRecordModel defaultRecModel = new DbRecordModel(recordDeclReaders[idx].colDescs, null);
					// The group list is sized by the number of leaf-level groups.
					defaultRecModel.setGroupable(new DSGroupList(this, idx, groupReaders[idx].eachLevelCount[groupReaders[idx].groupDeclCount-1]));
					dbBuffers[idx] = new DSDbBuffer(this, defaultRecModel, idx
						, recordDeclReaders[idx].recordsPerBlock, recordDeclReaders[idx].recSize
						, recordDeclReaders[idx].recordCount);
					// Returns to just past the dataset header, so readConstant starts there
					// whatever reading happened while the buffer was built.
					randomInput.seek(fp);
					datasets[idx].readConstant(dbBuffers[idx], in);
				}
			}catch(IOException ioe){
				if(JDebug.DEBUG)
					JDebug.WARNING(ioe);
				// A failed load leaves the slot null, so the next call tries again.
				dbBuffers[idx] = null;
			}
		}
		return dbBuffers[idx];
	}

	private long readDataSetMeta(int idx) throws IOException {
		try{
			synchronized(randomInput){
				long fp;			
				long offset = getBlockOffset(idx);
				// The groups area holds the record declaration followed by the group model, so
				// these two reads must keep this order.
				randomInput.seek(offset + indexReaders[idx].groupsOffset);
				recordDeclReaders[idx].read(in);
				groupReaders[idx].readModel(in);
				randomInput.seek(offset + indexReaders[idx].datasetsOffset);
				datasets[idx].readHeader(in);
				fp = randomInput.getPosition();
				return fp;
			}
		}catch(Throwable th){ throw th; }
	}
	
	private void loadFonts(PJFIndexBlockReader iReader) throws IOException{
		try{
			// Fonts form a chain: each entry holds a UTF name, the position of the next entry (-1
			// ends the chain), then the font data, which is loaded from there.
			if(iReader.fontsOffset == -1)
				return;
			long fontPos = iReader.fontsOffset;
			long nextFontPos;
			String fontName;
			do{
				randomInput.seek(fontPos);
				fontName = randomInput.readUTF();
				nextFontPos = randomInput.readLong();
				long fp = randomInput.getPosition();
				JMFont.loadFont(fontName, new BlockRAInput(randomInput, fp));
				// Registers the font under its name minus the first character.
				FontSets.addFont(fontName.substring(1), fontName );
				fontPos = nextFontPos;
			}while(nextFontPos != -1);
		}catch(Throwable th){ throw th; }
	}
	
	private void readHeaders() throws IOException{
		try{
			in = new PJFDataInput( new RAFInputStream(randomInput));
			PJFHeaderReader hReader = new PJFHeaderReader();
			PJFIndexBlockReader iReader = new PJFIndexBlockReader();
			hReader.read(in);
			// Files newer than PJF_VER_NO are rejected, and the version is set on in before
			// anything past the header is read.
			if( hReader.version > PJFAux.PJF_VER_NO)
				throw new IOException(JViewResource.getMessage("PJF_ERRVERSION"));
			in.setVersion(hReader.version);			
			iReader.read(in);  	
			// initReaders needs the main index block, whose offsets also locate the page
			// declaration and the page entry table.
			initReaders(iReader, hReader);
			randomInput.seek(iReader.declsOffset);
	    	pageDecl.read(in);
			randomInput.seek(iReader.pagesetOffset);
			pageDecl.readPegeEntries(in);			
			
			loadFonts(iReader);
		}catch(Throwable th){ throw th; }

	}

	public InputStream getIndexPages(DbValue relationValue) {				
		throw new Error();
	}

	/**
	 * @see jet.datastream.Communicator#getFileName()
	 */
	public String getFileName() {
		return fileName;
	}

}
