package jet.report.mail;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A line-based SMTP client. Every command clears the one shared buffer, sends a CRLF line and
 * returns the reply code, so calls must not overlap.
 */
class SMTPprotocol
{

	public static final int DEFAULT_MAILPORT = 25;

	private String host;
	private int port;
	private Socket socket;
	private BufferedReader reader;
	private BufferedWriter writer;
	private StringBuffer buffer;

	public SMTPprotocol( String host)
	{
		this(host, DEFAULT_MAILPORT);
	}//constructor

	public SMTPprotocol(String host, int port)
	{
		this.host = host;
		this.port = port;
		// 76 is only the starting capacity and matches the MIME line length limit.
		this.buffer = new StringBuffer (76);
	}//constructor

	public int[] SMTP_rcpt (Vector addresses)
	{
		// Holds one reply code per address, in the same order.
		int []status = new int[addresses.size()];
		for( int i = 0; i < addresses.size(); i++)
		{
			buffer.setLength(0);
			buffer.append("RCPT TO:<")
				.append((String) addresses.elementAt(i)).append(">\r\n");
			send (buffer.toString ());
			status [i] = readReply();
		}
		return( status);
	}//SMTP_rcpt

  /**
   * Closes the socket without QUIT, so call SMTP_quit first to end normally. Close errors are only
   * logged.
   */
  public void disconnect() 
  {
  	try {
	  	socket.close();
		}//try
		catch( IOException e) {
			if (JDebug.DEBUG)
				JDebug.WARNING(e);
		}//catch
  }//disconnect

	public void SMTP_data_Base64( File f) throws Exception
		{
			FileInputStream fis = new FileInputStream( f);
					
			int res = 1;  //1 while there is more data to encode
			// Each call encodes one chunk into buffer, which is sent as one line. The loop ends
			// when the encoder returns anything other than 1.
			while (res == 1) {
				res = mailtools.Base64Encode ( fis, buffer ); 
				send(buffer.append ("\r\n").toString());
			}//while
			fis.close();
		}	
		
	/**
	 *	Signals beginning of data transfer.
	 */
	public int SMTP_databegin()
	{
		buffer.setLength(0);
		buffer.append("DATA\r\n");
		send(buffer.toString());
		return( readReply());
	}//SMTP_databegin


	/**
	 *	Signals end of data transfer.
	 */
	public int SMTP_dataend()
	{
		buffer.setLength(0);
		buffer.append(".\r\n");
		send(buffer.toString());		
		return( readReply());
	}//SMTP_dataend


	/**
	 *	Mail From in the SMTP protocol.
	 */	
	public int SMTP_mail( String sender)
	{
		buffer.setLength(0);
		buffer.append("MAIL FROM:<")
			.append( sender).append(">\r\n");
		send(buffer.toString());
		return( readReply());
	}//SMTP_mail


	/**
	 *	Used to reset the SMTP connection.
	 */
	public int SMTP_rset()
	{
		buffer.setLength(0);
		buffer.append("RSET\r\n");
		send(buffer.toString ());
		return( readReply());
	}//SMTP_rset


	/**
	 * Reads one reply and parses the first three characters of its last line, e.g. "250 OK" gives
	 * 250. Lines such as "220-Welcome" go on to the next line. A non-numeric start gives -1.
	 */
	private int readReply()
	{
		String line = null;
		int code;
		try {
			line = reader.readLine();
			while (line != null && line.length() > 3 && line.charAt(3) == '-')
				line = reader.readLine();
		} 
		catch (IOException e){
			if (JDebug.DEBUG)JDebug.WARNING(e);
		}
		dump( "Server : " + line);
		if (line == null)
			return( -1);
		
		try {
			code = Integer.valueOf( line.substring(0, 3)).intValue();
		} 
		catch (NumberFormatException e) {
			if (JDebug.DEBUG) JDebug.WARNING(e);
			return( -1);
		}
		return( code);
	}//readReply


	public void SMTP_data_Quotedprintable( String s)
	{
		if ((s == null)) return;		
		
		// CR and LF both count as delimiters, so empty lines are dropped. The loop ends when
		// nextToken throws, and the catch below absorbs that.
		StringTokenizer st = new StringTokenizer( s, "\r\n", false); //Delimiters are not returned as tokens.
		try{
			while (true){
				String dot = st.nextToken();
				if (dot.equals(".")){
					//A line holding only a dot would end the message, so it is replaced.
					buffer.setLength(0);
					buffer.append("@\r\n");
					send (buffer.toString());
					continue;
				}
				int ptr = 0;
				int stringSize = dot.length();			
				// The encoder returns the next position to encode, and each piece is sent as its
				// own line.
				while (ptr < stringSize){
					ptr = mailtools.QuotedPrintableEncode(dot, ptr, stringSize, buffer);									
					buffer.append("\r\n");
					send (buffer.toString());				
				}//while
			}//while
		}//try
		catch (Exception e){
		}//catch
	}//SMTP_data_Quotedprintable
	
	
	private void dump( String what)
	{
		if ( JDebug.DEBUG)
			JDebug.INFO(what);
	}//dump


	public int SMTP_noop() 
	{
		buffer.setLength(0);
		buffer.append("NOOP\r\n");
		send( buffer.toString());
		return( readReply());
	}//SMTP_noop


	/**
	 * Flushes after every write so the server sees the command before the reply is read. Write
	 * errors are logged, not thrown.
	 */
	private void send(String data)
		{
		try {
			writer.write( data, 0, data.length());
			writer.flush();
			} 
		catch (IOException e) {
			if (JDebug.DEBUG)JDebug.WARNING(e);
			}
		dump(new StringBuffer().append("Client : ").append(data).toString());
		}//send	

		
	/**
	 *	Used to disconnect during a normal SMTP transaction.
	 */
	public int SMTP_quit()
	{
		buffer.setLength(0);
		buffer.append("QUIT\r\n");
		send(buffer.toString ());
		return (readReply());
	}//SMTP_quit


	/**
	 *	Send data, no padding or any other needed transformation.
	 */
	public void SMTP_data_Normal( String s) 
	{
 	 	buffer.setLength(0);
 	 	buffer.append (s).append("\r\n");
 	 	send(buffer.toString ());
	}


	public int SMTP_hello( String t)
	{
		buffer.setLength(0);
		buffer.append("HELO ")
			.append(t).append("\r\n");
		send( buffer.toString());
		return( readReply());
	}//SMTP_hello


	/**
	 * Returns the server's greeting code, read right after connecting.
	 */
	public int connect() throws Exception
	{
		try	{
			InetAddress srvHost = InetAddress.getByName (host);
			socket = new Socket ( srvHost, port);			
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			
			reader = new BufferedReader( new InputStreamReader( in));
			writer = new BufferedWriter( new OutputStreamWriter( out));
		}
		catch (Exception e) {
			// The cause is replaced by a fixed message.
			throw new Exception ("Cannot make a connection to Mail Server");
		}
		int code = readReply(); 
		return(code);
	}//connect

}//SMTPprotocol
