/*
 * Serves report pages by number, keeping at most four in memory once a temporary file is open.
 * getPage looks first in the in-memory cache, then in the temporary file through the offset and
 * length maps, then asks the communicator, and caches any page it finds. Caching into a full cache
 * evicts the oldest page, writing it to the end of the file the first time it is evicted. sort
 * gathers a run of sections around one section, possibly across neighbouring pages, reorders their
 * record indexes and rewrites the file copies of the pages it touched.
 */
package jet.datastream;

import guitools.toolkit.JDebug;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.IntKeyHashtable;
import jet.util.QuickSorter;
import jet.util.RAFile;
import jet.util.TempFile;
import jet.util.intChain;

/**
 * 此对象管理了DS数据流的页，由于数据流文件可能很大，对象
 * 可能会将暂时不用的页写入临时文件。
 */
public class DataStream extends DSSubStream
{
	/**
	 *返回页的纸张区域。
	 */
	public Rectangle getPageArea()
	{
		return communicator.getHeaderInfo( 0 ).getPaperArea();
	}
	/**
	 *返回页的可打印范围区域。
	 */
	public Rectangle getPrintableArea()
	{
		return communicator.getHeaderInfo( 0 ).getPrintableArea();
	}
	public DataStream( )
	{
	}
	/**
	 * Most pages held in memory while file caching is on; with caching off, cachePage never evicts
	 * and the cache grows with every new page.
	 */
	private int cacheLimit = 4;
	protected IntKeyHashtable cachedPages = new IntKeyHashtable( cacheLimit );
	/**
	 * Page numbers of cached pages, newest at index 0; the last element is the oldest and is the
	 * one evicted.
	 */
	private intChain cacheOrder = new intChain( cacheLimit );
	/**
	 * Maps a page number to the Long byte offset of that page's copy in the temporary file; a page
	 * gets an entry only on its first eviction.
	 */
	protected IntKeyHashtable pageEntries = new IntKeyHashtable( );
	protected IntKeyHashtable pageLengthes = new IntKeyHashtable( );
	private boolean fileCacheEnabled = true;
	private TempFile tempFileFactory = new TempFile( Env.temporaryPath ,
			"datastream" );
	private File file;
	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	
	public DataStream( Communicator communicator )
	{
		super( communicator , 0 );
		// Any failure creating or opening the temporary file turns file caching off, so every page
		// stays in memory.
		try
		{
			this.file = this.tempFileFactory.createTempFile( );
			this.bufFile = new RAFile( file , "rw" );
			this.out = new FileBlockOutputStream( this.bufFile );
		}
		catch ( Exception ex )
		{
			fileCacheEnabled = false;
		}
	}
	/**
	 * 返回首页头信息中的ie值。
	 */
	
	public int ie( )
	{
		return communicator.getHeaderInfo( 0 ).getie( );
	}
	/**
	 * 对section区段排序
	 * @param section section区段。
	 * @param column 排列顺序的依据。
	 * @param acs 是否升序。
	 */
	
	public void sort( DSSection section , DbValue column , boolean acs )
	{
		Vector vec = new Vector( 20 );
		DSPage parent = ( DSPage )section.getParent( );
		int startIndex = parent.getChildren( ).indexOf( section );
		try
		{
			// A false result means the page start was reached without a stopping object, so the
			// run continues on earlier pages from their last child, down to page 1 or the first
			// page that stops it.
			if ( !collectBackward( startIndex , parent , vec ) )
			{
				int pageNum = parent.getPageNum( );
				if ( pageNum != 1 )
				{
					DSPage nPage;
					for ( int i = pageNum - 1 ; i > 0 ; i-- )
					{
						nPage = getPage( i );
						if ( collectBackward( -1 , nPage , vec ) )
							break;
					}
				}
			}
			// Likewise forward: if this page ends without a stop, later pages are scanned from
			// their first child up to the communicator's page count.
			if ( !collectForward( startIndex + 1 , parent , vec ) )
			{
				int pageNum = parent.getPageNum( );
				if ( pageNum < communicator.getPageNum( ) )
				{
					DSPage nPage;
					int maxPageNum = communicator.getPageNum( );
					for ( int i = pageNum + 1 ; i <= maxPageNum ; i++ )
					{
						nPage = getPage( i );
						if ( collectForward( 0 , nPage , vec ) )
							break;
					}
				}
			}
			DbColDesc col = column.getColDesc( );
			QuickSortIntVector vector = null;
			DSSection s;
			// The sort vector is built once, from a fresh record of the first section's record
			// model and the column descriptor, and then holds each section's record index in
			// collection order.
			for ( int i = 0 ; i < vec.size( ) ; i++ )
			{
				s = ( ( DSSection ) vec.elementAt( i ) );
				if ( vector == null )
				{
					Record rec = s.getRecord( ).getRecordModel( )
							.createRecord( );
					vector = new QuickSortIntVector( 20 , rec , col );
				}
				vector.addElement( s.getRecordIndex( ) );
			}
			// Only record indexes are sorted; sections keep their places. For example, if sections
			// A, B, C hold indexes 5, 2, 9 and the column orders those records 2, 5, 9 ascending,
			// then A, B, C receive 2, 5, 9.
			new QuickSorter( vector , acs ).sort( );
			int pageNum = -1;
			DSPage last = null;
			for ( int i = 0 ; i < vec.size( ) ; i++ )
			{
				int index = vector.elementAt( i );
				s = ( ( DSSection ) vec.elementAt( i ) );
				s.setRecordIndex( index );
				parent = ( DSPage )s.getParent( );
				if ( pageNum == -1 )
					pageNum = parent.getPageNum( );
				// Each time the loop leaves a page, and after the last section, that page's copy in
				// the temporary file is overwritten at its stored offset.
				if ( pageNum != parent.getPageNum( ) )
				{
					pageNum = parent.getPageNum( );
					writePageCopy( last );
				}
				last = parent;
			}
			if ( last != null )
				writePageCopy( last );
		}
		catch ( IOException ex )
		{
			JDebug.WARNING( ex );
		}
	}
	private void writePageCopy( DSPage page ) throws IOException
	{
		// A page without a stored offset has no file copy and is skipped; otherwise its bytes are
		// overwritten in place at that offset.
		Long pos = ( Long ) pageEntries.get( page.getPageNum( ) );
		if ( pos == null )
			return;
		bufFile.seek( pos.longValue( ) );
		out.reset( bufFile.getPosition( ) );
		page.write( new PJFDataOutput( out ) );
	}
	/**
	 * 缓存页面，缓存已满时将最早放入的页写入临时文件。
	 */
	
	protected void cachePage( DSPage page ) throws IOException
	{
		if ( fileCacheEnabled )
		{
			if ( cachedPages.size( ) >= cacheLimit )
			{
				int pn = cacheOrder.removeLastElement( );
				DSPage p = ( DSPage ) ( cachedPages.remove( pn ) );
				Long pos = ( Long ) pageEntries.get( pn );
				// The evicted page is serialized only on its first eviction, appended at the
				// current file end with its offset and length recorded; if it already has an
				// offset, the old file copy is kept and the in-memory page is just dropped, so
				// later changes reach the file only through writePageCopy.
				if ( pos == null )
				{
					pos = new Long( bufFile.length( ) );
					bufFile.seek( pos.longValue( ) );
					out.reset( bufFile.length( ) );
					p.write( new PJFDataOutput( out ) );
					pageEntries.put( pn , pos );
					pageLengthes.put( pn , new Integer( ( int ) out.length( ) ) );
				}
			}
		}
		int num = page.getPageNum( );
		cachedPages.put( num , page );
		cacheOrder.insertElementAt( num , 0 );
	}
	/**
	 *设置是否以文件缓存页。
	 */
	public void setFileCache(boolean cached)
	{
		this.fileCacheEnabled = cached;
	}
	/**
	 *返回页面。
	 *@param pn 页号。
	 */
	
	public DSPage getPage( int pn ) throws IOException
	{
		DSPage page = ( DSPage ) ( cachedPages.get( pn ) );
		if ( page == null )
		{
			Long pos = ( Long ) pageEntries.get( pn );
			if ( pos != null )
			{
				page = new DSPage( this , pn );
				// Seek and read run under a lock on bufFile so two readers cannot move the shared
				// file pointer between each other's seek and read.
				synchronized (bufFile) 
				{
                    bufFile.seek( pos.longValue( ) );
                    int length = (( Integer ) pageLengthes.get( pn )).intValue( );
                    FileBlockInputStream in = new FileBlockInputStream( bufFile );
                    in.reset( length );
                    page.read( new PJFDataInput( in ) );
                }
			}
			else
				page = communicator.getPage( pn );
			// Pages loaded from the file or from the communicator are cached as well, which may
			// evict another page. A page the communicator could not read stays null.
			if ( page != null )
				cachePage( page );
		}
		return page;
	}
	
	public Long getPageEntry( int pageNumber )
	{
		return ( Long ) pageEntries.get( pageNumber );
	}
	/**
	 * 返回是否以文件方式缓存页面。
	 */
	public boolean isFileCache()
	{
		return this.fileCacheEnabled;
	}
	/**
	 * Walks children from index down to 0, where -1 means the last child, inserting qualifying
	 * sections at the front so vec stays in page order; returns true as soon as a stopping object
	 * is met.
	 */
	private boolean collectBackward( int index , DSPage page , Vector vec )
	{
		Vector v = page.getChildren( );
		JRObjectResult obj = null;
		if ( index == -1 )
			index = v.size( ) - 1;
		for ( int i = index ; i >= 0 ; i-- )
		{
			obj = ( JRObjectResult ) ( v.elementAt( i ) );
			int type = obj.getObjectType( );
			// Only types with bit 0x0200 count, except 0x0201, 0x0202, 0x0204 and 0x0205, which
			// are passed over like other objects; of the rest, 0x0207 is collected and any other,
			// such as 0x0203, ends the run.
			if ( ( type & 0x0200 ) != 0 && type != 0x0202 && type != 0x0205
					&& type != 0x0201 && type != 0x0204 )
			{
				if ( type != 0x0207 )
					return true;
				vec.insertElementAt( obj , 0 );
			}
		}
		return false;
	}
	private boolean collectForward( int index , DSPage page , Vector vec )
	{
		Vector v = page.getChildren( );
		int size = v.size( );
		JRObjectResult obj = null;
		if ( index == -1 )
			index = v.size( ) - 1;
		for ( int i = index ; i < size ; i++ )
		{
			obj = ( JRObjectResult ) ( v.elementAt( i ) );
			int type = obj.getObjectType( );
			if ( ( type & 0x0200 ) != 0 && type != 0x0202 && type != 0x0205
					&& type != 0x0201 && type != 0x0204 )
			{
				if ( type != 0x0207 )
					return true;
				vec.addElement( obj );
			}
		}
		return false;
	}
	/**
	 * 返回引擎是否已完成。
	 */
	
	public boolean isEngineFinished( )
	{
		return communicator.isEngineFinished( );
	}
	/**
	 * 清除内存
	 */
	public void clearMem()
	{
		// Afterwards the cache fields are null, so this must be the last call that touches pages;
		// the temporary file is closed and deleted, and an IOException while doing so is ignored.
		this.cachedPages.clear( );
		this.cachedPages = null;
		this.cacheOrder = null;
		if (file != null)
		{
			try
			{
				this.bufFile.close( );
				this.file.delete( );
			}
			catch (IOException ex)
			{
			}
		}
		System.gc( );
	}
	public RAFile getBufferFile()
	{
		return this.bufFile;
	}
}
