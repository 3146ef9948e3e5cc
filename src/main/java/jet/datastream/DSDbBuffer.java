package jet.datastream;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.util.RAFile;

/**
 * Client-side buffer. It fetches record pages and BLOB data from the Communicator on first access
 * and caches them in memory or in the buffer file.
 */
public class DSDbBuffer extends DbBuffer
{
    /*Used to communicate with server*/
    private Communicator communicator;
    /*Pages already loaded locally*/
    protected Vector localPages=new Vector();
    /*Recoders block index*/
    int subIndex=-1;
    /*The first page fetched from the server is read into the last page
     *object; later pages are read into new pages*/
    boolean firstPagePending=true;
    /*Buffer*/
    private byte[] buffer=new byte[1024];

    /*Retuens if the given page locates in local page collection*/
    private final boolean isLocal(int pageId)
    {
        // Page ids are stored boxed. contains compares by equals, so a new Integer still matches.
        return localPages.contains(new Integer(pageId));
    }

    /*Copy data from input stream to output stream*/
    private void copyStream(InputStream in,RandomAccessFile out) throws IOException
    {
        int byteRead=-1;
        // Copies until end of stream, so each stream must carry exactly one page or one BLOB.
        while((byteRead=in.read(buffer))!=-1)
            out.write(buffer,0,byteRead);
    }

    /*Reads len bytes, growing the buffer only as the data arrives*/
    private static byte[] readBytes(DataInputStream in,int len) throws IOException
    {
        // Grows in chunks of at most 8192 bytes, so a large length read from the stream is not
        // allocated up front. readFully throws EOFException if the data ends early.
        if(len<0) throw new IOException("Invalid length: "+len);
        ByteArrayOutputStream out=new ByteArrayOutputStream(Math.min(len,8192));
        byte[] chunk=new byte[Math.min(len,8192)];
        int remaining=len;
        while(remaining>0)
        {
            int n=Math.min(remaining,chunk.length);
            in.readFully(chunk,0,n);
            out.write(chunk,0,n);
            remaining-=n;
        }
        return out.toByteArray();
    }

    /*Fetches to a record*/
    public synchronized void refreshRecord(Record crs,boolean change)
    {
      int pageId=this.getPageNumberByRowNumber(crs.getRecordIndex());
      int nRow=crs.getRecordIndex();
      /*If the record loaded*/
      if(this.isLocal(pageId))
      {
          try {
              if(cacheToFile) this.getBlob(nRow,null);
              else this.getBlob(nRow,this.getPageOfTheRow(nRow));
          } catch (IOException e) {
              if(JDebug.DEBUG) JDebug.WARNING(e);
          }
          super.refreshRecord(crs,change);
      }
      else
      {
        try{
            /*Get the record from server*/
            InputStream in=communicator.getRecordBlock(crs.getRecordIndex(),this.subIndex);
            DbPage newPage=null;
          /*If the buffer cached to file*/
          if(cacheToFile)
          {
              // Holds the file lock across seek, write and read so another user of bufFile cannot
              // move the position in between.
              synchronized(bufFile)
              {
                  // The page's byte offset in the buffer file. For example, 50 records per page of
                  // 40 bytes each, page 3, gives 6000.
                  long pos=this.recordPerPage*getRecordSize()*pageId;
                  bufFile.seek(pos);
                  this.copyStream(in,bufFile);
                  /*The first fetched page is loaded into the last page*/
                  if(firstPagePending==true)
                  {
                    this.lastPage.readFromFile(bufFile);
                    firstPagePending=false;
                  }
                  this.getBlob(crs.getRecordIndex(),null);
              }
          }
          /*Cache to memory*/
          else{
              // Only the first fetched page reuses lastPage. Every later page gets its own DbPage
              // and is cached.
              if(this.firstPagePending==true)
              {
                  this.lastPage.read(new DataInputStream(in));
                  this.firstPagePending=false;
                  newPage=this.lastPage;
              }
              /*A new page needs to be read and cached*/
              else{
                newPage=new DbPage(this,pageId);
                newPage.read(new DataInputStream(in));
                this.cacheThePage(newPage);
              }
              /*Read the BLOB*/
              this.getBlob(crs.getRecordIndex(),newPage);
          }
          /*Refresh the view and record the page id*/
          super.refreshRecord(crs,change);
          // The page is marked local only after a successful fetch. If the fetch throws, the next
          // refresh of that page tries again.
          localPages.addElement(new Integer(pageId));
        }catch(Exception ex)
        {
            if(JDebug.DEBUG) JDebug.WARNING(ex);
        }
      }
    }

    /*A record contains N BLOB columns,the method reads all blob data for a
     *record from communicator*/
    private boolean[] loadedBlobs;
    private void getBlob(int row,DbPage page) throws IOException
    {
      Vector files=getBlobFiles();
      // getBlobCount is checked first, so loadedBlobs is touched only when it was allocated.
      if(getBlobCount()!=0&&loadedBlobs[row]==false)
      {
        // Each entry is an offset. In file mode it is also the seek position in the matching BLOB
        // file.
        long blobs[]=getBlobEntrys(row);
        DbColumn columns[]=null;
        if(page!=null)
        {
            columns=page.getBlobColumns();
        }
       if(blobs!=null)
       {
            /*Read the data from communicator*/
            for(int i=0;i<blobs.length;i++)
            {
                  InputStream in=communicator.getBlob(this.subIndex,i,blobs[i]);
                  /*If cache blob to file*/
                  if(cacheToFile)
                  {
                  RandomAccessFile randomFile=(RandomAccessFile)files.elementAt(i);
                  try{
                        randomFile.seek(blobs[i]);
                        copyStream(in,randomFile);
                     }catch(IOException ex)
                     {
                      if(JDebug.DEBUG) JDebug.WARNING(ex);
                      throw ex;
                     }
                  }
                  /*Cache to memory*/
                  else{
                    DataInputStream din=new DataInputStream(in);
                    // In memory mode each BLOB arrives as an int length followed by the bytes.
                    // columns comes from page, so page must not be null here.
                    int len=din.readInt();
                    byte[] buf=readBytes(din,len);
                    ((DbLongVariable)columns[i]).setByteRow(buf,row);
                  }
            }
        }
        /*Read it every time only once*/
        loadedBlobs[row]=true;
      }
    }

   public  DSDbBuffer(Communicator communicator,DbRecordModel crsModel,int subIndex,int pageSize,int recordSize,int lastCount) throws  IOException
    {
        super(crsModel);
        /*It is not needed to wait to load*/
        bNeedWaitFetch=false;
        this.subIndex=subIndex;
        this.communicator=communicator;
        this.recordPerPage=pageSize;
        /*Set the latest count and move the buffer file position*/
        this.currentEnd=lastCount;
        if(cacheToFile)
          bufFile.seek(recordSize*pageSize*(lastCount/pageSize+1));
        if(this.getBlobCount()!=0)
        {
           loadedBlobs=new boolean[lastCount];
        }
        /*Prepare the CRS*/
        this.finish();
        // Fetches record 0 at once, which loads the first page into lastPage.
        crsModel.currentRecord.setRecordIndex(0);
        this.refreshRecord(crsModel.currentRecord,true);
    }
}
