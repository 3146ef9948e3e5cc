/*
 * Turns a finished report engine run into a PJF file. write waits until the communicator reports
 * the engine finished, then opens one output per report: the main report goes to the target file
 * and each sub-report to a temp file. Each output gets a header, a reserved index block,
 * declarations (templates, record declaration, group model), the main report's page set, and
 * datasets, while section offsets are recorded in the index blocks. Sub-reports are then completed
 * and copied to the end of the main file, collected fonts are appended, and reserved slots are
 * filled back before files close and temp files are deleted.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBuffer;
import jet.controls.JetFont;
import jet.datastream.DSTemplatible;
import jet.datastream.TextobjFieldable;
import jet.groupengine.DataBuffer;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptPagePanel;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDataStream;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.Propertiable;
import jet.util.RAFile;
import jet.util.TempFile;

import timer.Clocker;

public class PJFWriter
{
    ///////////////////////////////////////////////////////////////////////////
    //
    //                                Statics 
    //
    ///////////////////////////////////////////////////////////////////////////
    public static final String SUF_STRING = ".rst";

    ///////////////////////////////////////////////////////////////////////////
    //
    //                                Variables 
    //
    ///////////////////////////////////////////////////////////////////////////

    private String filename;
    private JCommunicator communicator;
    private JDataStream dataStream;
    /**
     * Index 0 is the main report and index i above 0 is sub-report i; headers, indexBlocks,
     * groupWriters, recordDeclWriters, datasets and files use the same indexing.
     */
    private PJFDataOutput[] outputs;
    private RAFile[] files;
    /**
     * One temp file per sub-report, so tempFiles[k] backs files[k + 1].
     */
    private File[] tempFiles;

    /**
     * Creates the temp files that hold sub-reports until they are appended to the main file.
     */
    private TempFile subIndexTemp = new TempFile(Env.temporaryPath, "subIdx");
    /**
     * Font names gathered by writeTemplate across all reports, each starting with '*' and added
     * once, for writeFonts.
     */
    private Vector fontNames = new Vector(10);
    PJFHeaderWriter[] headers;
    PJFIndexBlockWriter[] indexBlocks;
    private int pageCount;
    private GroupWriter[] groupWriters;
    private RecordDeclWriter[] recordDeclWriters;
    /**
     * Absolute start positions of each page in the main output, written into the page set's
     * reserved slots by fillBackIndex.
     */
    long[] pageEntries;
    DataSetWriter[] datasets;

    /**
     * Chunk size used when copying sub-report files into the main output.
     */
    private final static int BUFFER_SIZE = 2048;

    ///////////////////////////////////////////////////////////////////////////
    //
    //                    Private Functions 
    //
    ///////////////////////////////////////////////////////////////////////////
    private void initIndexBlocks()
    {
        try
        {
            indexBlocks = new PJFIndexBlockWriter[outputs.length];
            for(int i = 0 ; i < outputs.length ; i++)
            {
                indexBlocks[i] = new PJFIndexBlockWriter();
                // Only the main report's block lists sub-reports, with one offset slot per
                // sub-report that appendSubReports fills.
                if(i == 0 && outputs.length != 1)
                {
                    indexBlocks[i].subReportCount = outputs.length - 1;
                    indexBlocks[i].subReportOffsets = new long[outputs.length - 1];
                }
                // The block is reserved directly after the header; its offsets are filled back
                // once every section has been written.
                indexBlocks[i].skip(outputs[i]);
            }
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void createOutputFiles()
    {
        try
        {
            // The count includes the main report; with a count of 1 tempFiles is empty and the
            // loop does not run.
            int reportCount = communicator.reportCount();
            File f = new File(filename);
            String dir = f.getParent();
            outputs = new PJFDataOutput[reportCount];
            files = new RAFile[reportCount];
            tempFiles = new File[reportCount -1];
            f = new File(filename);
            // Deleting first means the RAFile below opens a newly created file.
            if(f.exists()) f.delete();
            files[0] = new RAFile(filename,"rw");
            outputs[0] = new PJFDataOutput(new FileBlockOutputStream(files[0]));
            for(int i = 1 ,k = 0 ; i < reportCount ; i++,k++)
            {
                communicator.getSubReport(i);
                tempFiles[k] = subIndexTemp.createTempFile();
                files[i] = new RAFile(tempFiles[k],"rw");
                outputs[i] = new PJFDataOutput(new FileBlockOutputStream((files[i])));
            }
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void finishSubReports()
    {
        try
        {
            int l = outputs.length;
            for(int i = 1 ; i < l ; i++)
            {
                indexBlocks[i].fillBack(outputs[i]);
                groupWriters[i].fillBack(outputs[i]);
                datasets[i].fillBack(outputs[i]);
                outputs[i].close();
            }
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void writePageset()
    {
        try
        {
            PJFDataOutput out = outputs[0];
            indexBlocks[0].pagesetOffset = out.getPosition(); 
            // One zero long is reserved per page; fillBackIndex later overwrites them with
            // pageEntries.
            pageEntries = new long[pageCount];
            for(int i = 0 ; i < pageCount ; i++)
                out.writeLong(0);
            // Page data is saved right after the reserved slots, so this position is where the
            // buffered page file begins.
            long blockStart = out.getPosition();
            for(int i = 0 ; i < pageCount ; i++)
            {
                // Pages are numbered from 1 and each entry is treated as relative to the saved
                // buffer; with blockStart 1024 a relative entry of 200 becomes 1224.
                pageEntries[i] = dataStream.getPageEntry(i+1)+blockStart;
            }
            dataStream.getBufferFile().saveTo(out);
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void writeDataset(int reportNo)
    {
        try
        {
            PJFDataOutput out = outputs[reportNo];
            DbBuffer dataBuffer = communicator.getDbBuffer(reportNo);
            // The order is dataset header, group-set position, group data, records, then blob
            // data.
            datasets[reportNo].writeHeader(dataBuffer,out);
            datasets[reportNo].groupSetEntry = out.getPosition();
            groupWriters[reportNo].writeData(out);
            // Records are written through files[reportNo] directly rather than through out.
            datasets[reportNo].writeRecords(dataBuffer,files[reportNo]);
            datasets[reportNo].writeBlob(dataBuffer,out);
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private PJFWriter() {}

    public PJFWriter(String filename,JCommunicator communitactor)
    throws IOException
    {
        this.filename = filename;
        this.communicator = communitactor;
        // Only the data stream of report 0 is kept; writePageset takes the main report's page data
        // from it.
        this.dataStream = (JDataStream)this.communicator.getDataStream(0);
    }

    /**
     * Writes the template count, then the table of property names, then the template bodies.
     * Because names are only numbered while bodies are serialized, bodies go to an in-memory
     * buffer first and are copied after the name table. Templates are looked up by Short keys 0 to
     * size-1, so the table must hold exactly those keys. Each property is written as a name number
     * plus its value; names are numbered in order of first appearance, so properties met as a, b
     * and then b, c get a=0, b=1, c=2 and a table of 3 names.
     */
    public static final void writeTemplate(Hashtable templates,DataOutput out,Vector fontNames)
    throws IOException
    {
        int len = templates.size();
        out.writeInt(len);
        short propNameCount = 0;
        HashVector table = new HashVector();
        DataOutput dout = out;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        out = new DataOutputStream(bout);
        for(int i = 0 ; i < len ; i++)
        {
            DSTemplatible temp = (DSTemplatible)templates.get(new Short((short)i));
            out.writeShort(temp.getObjectType());
            out.writeInt(0);
            // Only templates that implement TextobjFieldable get this extra boolean.
            if(temp instanceof TextobjFieldable)
            {
                TextobjFieldable textobjFieldable = (TextobjFieldable)temp;
                out.writeBoolean(textobjFieldable.isTextobjFieldable());
            }
            Hashtable propDecl = temp.getProperties();
            out.writeShort(propDecl.size());
            Enumeration props = propDecl.keys();
            String propName;
            Propertiable propValue;
            while(props.hasMoreElements())
            {
                propName = (String)props.nextElement();
                Short obj = (Short)table.get(propName);
                if(obj == null)
                {
                    obj = new Short(propNameCount++);
                    table.put(propName,obj);
                }
                propValue = (Propertiable)propDecl.get(propName);
                try
                {
                    // A font property is recorded for embedding when its text starts with '*' and
                    // a font path resolves for the rest of the name; any exception here is ignored
                    // so the property is still written.
                    if(propValue instanceof JetFont)
                    {
                        propName = propValue.toString();
                        if(propName.charAt(0) == '*' && 
                            !fontNames.contains(propName) && 
								FontSets.getFontPath(propName.substring(1)) != null)
                        {
                            fontNames.addElement(propName);
                        }
                    }
                }
                catch (Exception ex)
                {
                }
                WriterTool.writePropDecl(obj.shortValue(),propValue,out);
            }
        }
        out = dout;
        out.writeShort(propNameCount);
        // Names are written by position in table, which must line up with the numbers assigned
        // above.
        for(int i = 0 ; i < propNameCount ; i++)
            out.writeUTF((String)table.elementAt(i));
        out.write(bout.toByteArray());
    }

    private void writeDatasets()
    {
        // One DataSetWriter per report, each created and written in report order.
        datasets = new DataSetWriter[outputs.length];
        for(int i = 0 ; i < outputs.length; i++)
        {
            datasets[i] = new DataSetWriter();
            writeDataset(i);
        }
    }

    private void appendSubReports()
    {
        try
        {
            int subCount = indexBlocks[0].subReportCount;
            // With no sub-reports there is nothing to complete or copy.
            if(subCount == 0) return;
            finishSubReports();
            byte[] buf = new byte[BUFFER_SIZE];
            for(int i = 0 ; i <subCount ; i++)
            {
                // Sub-report i+1 begins at the current end of the main output; fillBackIndex later
                // writes this offset into the main index block.
                indexBlocks[0].subReportOffsets[i] = outputs[0].getPosition();
                RAFile file = files[i + 1];
                file.seek(0);
                // Ceiling division: a 5000-byte file gives (5000 + 2047) / 2048 = 3 blocks of
                // 2048, 2048 and 904 bytes.
                int blockCount = (int)(file.length() + BUFFER_SIZE -1)/BUFFER_SIZE;
                for(int j = 0 ; j < blockCount ; j++)
                {
                    //add to the end of parent report
                    int len = file.read(buf,0,BUFFER_SIZE);
                    outputs[0].write(buf,0,len);
                }
            }
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void writeFonts()
    {
        try
        {
            int len = fontNames.size();
            // With no fonts collected, fontsOffset keeps -1.
            if(len == 0) return;
            // Fonts are written straight to the main RAFile at its current end.
            files[0].seek(files[0].length());
            indexBlocks[0].fontsOffset = files[0].getPosition();
            String fontName;
            long prevOff;
            long currOff;
            for(int i = 0 ; i < len ; i++)
            {
                fontName = (String)fontNames.elementAt(i);
                files[0].writeUTF(fontName);
                prevOff = files[0].getPosition(); 
                files[0].writeLong(0);
                com.mirevo.awt.JFont font = JMFont.loadFont(FontSets.getFontPath(fontName.substring(1)));
                font.writeTo(files[0]);
                currOff = files[0].getPosition();
                files[0].seek(prevOff);
                if(i == len - 1)
                    files[0].writeLong(-1L);
                else
                    files[0].writeLong(currOff);
                files[0].seek(currOff);
            }
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void writeReport(int reportNo)
    {
        try
        {
            PJFDataOutput out = outputs[reportNo];
            // Only the main report carries page layout and page count, written ahead of its
            // templates in the order PageDeclReader reads them.
            if(reportNo == 0)
            {
                writePageLayout(out);
                pageCount = communicator.getPageNum();
                out.writeInt(pageCount);
            }
            indexBlocks[reportNo].templatesOffset = out.getPosition();
            writeTemplate(communicator.getTemplates(reportNo),outputs[reportNo],fontNames);
            indexBlocks[reportNo].groupsOffset = out.getPosition();
            writeGroups(reportNo);
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void fillBackIndex()
    {
        try
        {
            // Overwrites the page slots reserved by writePageset, then the main report's index,
            // group and dataset slots. It runs after appendSubReports and writeFonts because those
            // set subReportOffsets and fontsOffset.
            outputs[0].seek((int)indexBlocks[0].pagesetOffset);
            for(int i = 0 ; i < pageEntries.length ; i++)
                outputs[0].writeLong(pageEntries[i]);
            indexBlocks[0].fillBack(outputs[0]);
            groupWriters[0].fillBack(outputs[0]);
            datasets[0].fillBack(outputs[0]);
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    public void write()
    throws IOException
    {
        // Polls in 500 ms waits while holding the communicator's monitor until the engine is
        // finished; an interrupt restores the flag and ends with InterruptedIOException, and other
        // exceptions from wait are ignored.
        synchronized(communicator)
        {
            while(!communicator.isEngineFinished())
            {
                try{communicator.wait(500);}
                catch(InterruptedException ie){Thread.currentThread().interrupt(); throw new InterruptedIOException();}
                catch(Exception ee){}
            }
        }
        try
        {
        Clocker clocker = new Clocker();
        createOutputFiles();
        clocker.output("Write PJF: createSubReports");
        clocker.reset();
        // Headers go first because each index block is reserved right after its header.
        writeHeaders();
        clocker.output("Write PJF: writeHeaders");
        clocker.reset();
        initIndexBlocks();
        clocker.output("Write PJF: writeIndexBlocks");
        clocker.reset();
        // Declarations start right after each reserved index block.
        for(int i = 0 ; i < indexBlocks.length ; i++)
            indexBlocks[i].declsOffset = outputs[i].getPosition();
        writeDecls();
        clocker.output("Write PJF: writeDecls");
        clocker.reset();
        indexBlocks[0].pagesetOffset = outputs[0].getPosition();
        writePageset();
        clocker.output("Write PJF: writePageset");
        clocker.reset();
        // Datasets start where each output stands after the declarations and, for the main report,
        // the page set.
        for(int i = 0 ; i < indexBlocks.length ; i++)
            indexBlocks[i].datasetsOffset = outputs[i].getPosition();
        writeDatasets();
        clocker.output("Write PJF: writeDatasets");
        clocker.reset();
        // Runs only after every dataset is written, because it completes and copies the sub-report
        // files.
        appendSubReports();
        clocker.output("Write PJF: writeSubReports");
        writeFonts();
        clocker.output("Write PJF: writeFonts");
        fillBackIndex();
        closeAll();
        }
        catch (Throwable ex)
        {
            // Closes files and deletes temp files on any failure; the partly written main file
            // stays on disk.
            releaseFiles();
            throw rethrow(ex);
        }
    }

    private void writeHeaders()
    {
        // Every header, sub-reports included, takes its ie flag and background from report 0's
        // header info.
        headers = new PJFHeaderWriter[outputs.length];
        for(int i = 0 ; i < outputs.length ; i++)
        {
            headers[i] = new PJFHeaderWriter();
			headers[i].ie = communicator.getHeaderInfo(0).getie() == 1;
			Color bColor = communicator.getHeaderInfo(0).background;
			// A null background sets noBackground and leaves background unassigned.
			headers[i].noBackground = (bColor == null);
			if(bColor != null)
				headers[i].background = bColor.getRGB();
            headers[i].write(outputs[i]);
        }
    }

    private void writeDecls()
    {
        // Sized here and filled per report by writeReport through writeGroups.
        groupWriters = new GroupWriter[outputs.length];
        recordDeclWriters = new RecordDeclWriter[outputs.length];
        for(int i = 0 ; i < outputs.length ; i++)
            writeReport(i);
    }

    private void closeAll()
    {
        try
        {
            // Only the main output is closed here; sub-report outputs were closed in
            // finishSubReports.
            outputs[0].close();
            for(int i = 0 ; i < files.length ; i++)
                files[i].close();
            for(int i = 0 ; i < tempFiles.length ;i++)
                tempFiles[i].delete();
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void releaseFiles()
    {
        // Null checks cover failures before the arrays or their entries exist, and each close
        // error is ignored so the remaining files are still closed.
        if(files != null)
            for(int i = 0 ; i < files.length ; i++)
                try{ if(files[i] != null) files[i].close(); }catch(Exception ee){}
        if(tempFiles != null)
            for(int i = 0 ; i < tempFiles.length ; i++)
                if(tempFiles[i] != null) tempFiles[i].delete();
    }

    private void writePageLayout(PJFDataOutput out)
    {
        try
        {
            // Width, height, orientation and the four margins of report 0's page, as seven ints.
            JetRptPagePanel page = communicator.getReportPanel(0).getPage();
            out.writeInt(page.width.getUnit());
            out.writeInt(page.height.getUnit());
            out.writeInt(page.pageOrient.intValue());
            out.writeInt(page.leftmargin.getUnit());
            out.writeInt(page.rightmargin.getUnit());
            out.writeInt(page.topmargin.getUnit());
            out.writeInt(page.bottommargin.getUnit());
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    private void writeGroups(int reportNo)
    {
        try
        {
            PJFDataOutput out = outputs[reportNo];
            DbBuffer dataBuffer = communicator.getDbBuffer(reportNo);     	
            recordDeclWriters[reportNo] = new RecordDeclWriter();
            // The record declaration is written before the group model.
            recordDeclWriters[reportNo].write(dataBuffer,out);
            DataBuffer groupBuffer = 
                communicator.getReportEngine(reportNo).getDataBuffer();
            groupBuffer.getRoot(); 
            groupWriters[reportNo] = new GroupWriter(groupBuffer.getRootModel());
            // A sub-report writes the model for the roots the communicator lists for it; the main
            // report writes a one-element list holding its data buffer's root.
            if(reportNo != 0)
            {
                Vector subRoots = communicator.getSubRoots(reportNo);
                groupWriters[reportNo].writeModel(subRoots,out);
            }
            else
            {
                Vector root = new Vector(1);
                root.addElement(communicator.getReportEngine(0).getDataBuffer().getRoot());
                groupWriters[reportNo].writeModel(root,out);
            }
        }
        catch (Throwable ex)
        { 
            throw rethrow(ex); 
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
