package jet;

import guitools.MsgBox;
import guitools.toolkit.FrameActiveListener;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Static members initialise in textual order, so any field a static block reads must be declared
 * above that block.
 */
public class ReportEnv extends Env implements FrameActiveListener
{
	public static final int major = 2;
	public static final int minor = 0;
	public static final int dot3 = 0;
	public static final int BuildNumber = 448;

	/**
	 * Selects which licence product codes check() accepts and which name getProductionName()
	 * returns. It must stay above the static block below, or getVersion() sees 0 and
	 * getProductionName() throws.
	 */
	public static int productid = 6;
	public static String app;
	private static String dataFilePath;
	private static Hashtable properties;
	private static String userId;
	private static String password;
	private static Date expireDate;
	public static Frame frame;
	private static ReportData licenseData;

	static
	{
		JDebug.setReportVersion(getVersion());
		System.runFinalization();
	}

	public ReportEnv()
	{
		super();
	}

	public static String getp( String key )
	{
		return (String) properties.get(key);
	}

	public static void setp( String key, String value )
	{
		// The in-memory value changes even when writing the file fails, because the IOException is
		// ignored.
		properties.put(key, value);
		try
		{
			write(dataFilePath, properties);
		}
		catch(IOException e)
		{}
	}

	public static String checkEnv()
	{
		return checkEnv(null);
	}

	private static int xorKey = 0xac0facc0;

	/**
	 * Returns null on success, otherwise a message for the user. All later licence getters need
	 * licenseData, which is set only when the decoder accepts the stored password.
	 */
	public static String checkEnv( String dialog_prefier )
	{
		Env.checkEnv(dialog_prefier);
		properties = null;
		dataFilePath = Env.homePath + "bin" + File.separator + "jslc.dat";
		try
		{
			FileInputStream fis = new FileInputStream(dataFilePath);
			properties = read(fis);
			fis.close();
		}
		catch( Exception e )
		{}
		finally
		{
			// A missing file, a bad header and a read error all leave properties null, so they
			// share this one message.
			if( properties == null )
			{
				return dataFilePath + " is missing or corrupted and system initialization failed.";
			}
		}

		Env.firstCat = (String) properties.get("firstCat");

		app = (String) properties.get("appname");
		userId = (String) properties.get("uid");
		password = (String) properties.get("password");

		if( !check(userId, password))
		{
			return JResource.getMessage("RPT_0");
		}

		return null;
	}

	public static boolean ie()
	{
		// No licence loaded counts as an evaluation licence.
		if( licenseData == null || licenseData.licenseType == 0 )
			return true;
		return false;
	}

	/**
	 * File layout: the int key, the format version 1, a pair count, then for each pair a
	 * length-prefixed key and value. One pair "a"="b" takes 12 header bytes plus (4+1)+(4+1), so
	 * 22 bytes.
	 */
	private static Hashtable read( InputStream fis ) throws IOException
	{
		DataInputStream dis = new DataInputStream(fis);
		if( dis.readInt() != xorKey )
		{
			return null;
		}
		else if( dis.readInt() != 1 )
		{
			return null;
		}

		int s = dis.readInt();
		Hashtable ret = new Hashtable();
		for(int i=0;i<s;i++)
		{
			byte[][] vs = new byte[2][];
			for(int j=0;j<2;j++)
			{
				byte[] b = new byte[dis.readInt()];
				// The compound XOR narrows to byte, so each byte is combined with the key's low
				// eight bits. write() applies the same step, so a round trip restores the text.
				dis.read(b);
				for(int k = 0; k < b.length; k++)
					b[k] ^= xorKey;
				vs[j] = b;
			}
			ret.put(new String(vs[0]), new String(vs[1]));
		}
		return ret;
	}

	/**
	 * Get major numbet of this product version.
	 * @return the major numbet of this product version.
	 */
	public static int getMJ()
	{
		// productVersion packs the major number in bits 4–7 and the minor in bits 0–3. For example
		// 0x2F gives major 2 and minor 15.
		return ( licenseData.productVersion >> 4 ) & 0xf;
	}

	/**
	 * Get minor numbet of this product version.
	 * @return the minor numbet of this product version.
	 */
	public static int getMN()
	{
		return ( licenseData.productVersion ) & 0xf;
	}

    /**
     * Get the number of how many concurrent report users in this license key.
     * @return the number of concurrent report users.
     */
	public static int getR()
	{
		// Masking keeps the low eight bits, so the count is always 0–255.
		return ( licenseData.concurrentRpt ) & 0xFF;
	}

    /**
     * Get the number of how many concurrent client users(report view users)
     * in this license key.
     * @return the number of concurrent client users.
     */
	public static int getUsers()
	{
		return ( licenseData.concurrentUsr ) & 0xFF;
	}

    /**
     * Check whether this product can be re-distributable.
     * @return true if the key allows redistribution, false otherwise.
     */
	public static boolean rid()
	{
		if( licenseData.restrictID == 0 )
			return false;
		else
			return true;
	}

	/**
	 * Check key file compatible with current product.
	 * @return true if the key is valid for the current product.
	 */
	private static boolean check( String userId, String password )
	{
		decoder d = new decoder();
		byte[] buff = d.decode(password);
		if( d.isCheckedOK() )
		{
			licenseData = new ReportData(userId);
			licenseData.setByteArray(buff);
			// Each product id accepts only its own product code. Ids 6 and 7 compare only the low
			// byte of productID.
			if( productid == 1 &&
			    ( ( licenseData.productID != 16 ) ||
			      ( ( (String) properties.get("uid") ).equals("jbuilder") &&
			        ( (String) properties.get("password") )
			            .equals("D17AF639762A6D482D4A821271BF0FCEB537D9F2C9DF37E2") ) ) )
			{
				return false;
			}
			else if( productid == 2 && licenseData.productID != 48 )
			{
				//only Server response
				return false;
			}
			else if( productid == 3 && licenseData.productID != 64 )
			{
				//only Engine api response
				return false;
			}
			else if( productid == 6 && ( licenseData.productID & 0xff ) != 80 )
			{
				//only Designer bean Dev response
				return false;
			}
			else if( productid == 7 && ( licenseData.productID & 0xff ) != 96 )
			{
				//only Enterprise Server response
				return false;
			}
			else if( productid == 9 && ( licenseData.productID != 112 ) &&
			    !( ( (String) properties.get("uid") ).equals("jbuilder") &&
			        ( (String) properties.get("password") )
			            .equals("D17AF639762A6D482D4A821271BF0FCEB537D9F2C9DF37E2") )
			)
			{
				//only Express response
			   	return false;
			}

			if( !checkEditionLevel() )
			{
				return false;
			}

			Date date1 = licenseData.getExpireDate();
			expireDate = date1;
			Calendar cal1 = new GregorianCalendar();
			Calendar cal2 = new GregorianCalendar();
			cal1.set(1998, 6, 13);
			cal2.set(3000, 0, 1);
			// A null expiry skips this range test and later reads as "Never" and "Permanent".
			// Calendar months are zero-based.
			if( date1 != null && ( date1.after(cal2.getTime()) || date1.before(cal1.getTime()) ) )
			{
				return false;
			}
			if( licenseData.isExpired() )
				return false;

			return true;
		}
		return false;
	}

	private static String toString( byte[] buff )
	{
		byte dt;
		StringBuffer ret = new StringBuffer();
		for(int i=0,lg=buff.length;i<lg;i++)
		{
	    	dt = buff[i];
	    	// upper
			byte c = (byte) ( ( dt & 0xFF ) >>> 4 );
			// Each byte becomes two uppercase hex digits, high nibble first. For example {0x0F,
			// 0xA0} gives "0FA0".
			ret.append((char) (c > 9 ? ( 'A' + ( c - 10 ) ) : '0' + c ));
			// lower
			c = (byte) ( dt & 0x0F );
			ret.append( (char) (c > 9 ? ( 'A' + ( c - 10 ) ) : '0' + c ));
		}

		return ret.toString();
	}

	public static String expire()
	{
		Date date1 = null;
		if( expireDate != null )
			date1 = expireDate;
		if( date1 != null )
		{
			java.sql.Date date2 = new java.sql.Date(date1.getTime());
			// java.sql.Date prints in yyyy-mm-dd form.
			return date2.toString();
		}
		else
			return "Never";
	}

	public static boolean checkpassword()
	{
		if( !check(userId, password) )
		{
			return false;
		}
		return true;
	}

	public static String gp()
	{
		return password;
	}

	public static String getuid()
	{
		return userId;
	}

	/**
	 * Return the product code of this product.
	 */
	public static int getPN()
	{
		return ( ( licenseData.productID ) & 0xff );
	}

	public static String ltype()
	{
		// Type 0 is the evaluation licence, the same test ie() uses.
		if( licenseData.licenseType == 0 )
		{
			return "Evaluation";
		}
		if( expireDate != null )
			return "Temporary";
		else
			return "Permanent";
	}

	public static void clear()
	{
		if( Env.firstCat != null )
		{
			if( properties != null )
			{
				// Only the stored entry is removed. Env.firstCat keeps its value for this run.
				properties.remove("firstCat");
				try
				{
					write(dataFilePath, properties);
				}
				catch(IOException e)
				{}
			}
		}
	}

	/**
	 * Return this product name.
	 * @return the product name.
	 */
	public static String getProductionName()
	{
		switch(productid)
		{
			case 1:
				return "JReport Professional";
			case 2:
				return "JReport Server";
			case 3:
				return "JReport Engine Bean";
			case 4:
				return "JReport Quick View";
			case 5: //ClientViewer
			case 8:
				return "JReport Client Viewer";
			case 6: //Designer bean
				return "JReport Designer Bean";
			case 7: //Enterprise Server
				return "JReport Enterprise Server";
			case 9: //Report Express
				return "JReport Express";
			case 10:
				return "JReport Catalog Bean";
			default:
				throw new Error("Internal error.");
		}
	}

	/**
	 * Return the version of this product.
	 * @return the version description string.
	 */
	public static String getVersion()
	{
		return getProductionName() + " version : " + major + "." + minor + "." + dot3 + "; Build Number : " + BuildNumber +
			".";
	}

	public static void setFrame( Frame frame1 )
	{
		frame = frame1;
	}

	/**
	 * On failure this shows the message and ends the JVM. A frame is created first if none is set,
	 * so the dialog has an owner.
	 */
	public static void check()
	{
		String e = checkEnv();
		if( e != null )
		{
			if( frame == null )
			{
				frame = new Frame();
				frame.show();
			}
			MsgBox.promptError(frame, e);
			System.exit(0);
		}
	}

	private static void write( String name, Hashtable props ) throws IOException
	{
		int i = 0;
		int s = props.size();
		String[] ss = new String[s * 2];
		Enumeration e = props.keys();
		while( e.hasMoreElements() )
		{
			String key = (String) e.nextElement();
			ss[i++] = key;
			ss[i++] = (String) props.get(key);
		}

		FileOutputStream fos = new FileOutputStream(name);
		DataOutputStream dos = new DataOutputStream(fos);
		dos.writeInt(xorKey);
		dos.writeInt(1);
		dos.writeInt(s);
		for(i=0; i < ss.length; i++)
		{
			// getBytes() uses the platform charset, and read() rebuilds the strings with the same
			// default.
			byte[] b = ss[i].getBytes();
			dos.writeInt(b.length);
			for(int j = 0; j < b.length; j++)
				b[j] ^= xorKey;
			// Writing straight to fos keeps the byte order only because DataOutputStream adds no
			// buffer of its own.
			fos.write(b);
		}

		dos.close();
		fos.close();
	}

	/**
	 * check if the jdk is suitable for Report.
	 */
	public static final boolean isJDK12Compatible()
	{
		String version = System.getProperty("java.version");
		boolean ret = false;
		if( version.equals("JDK1.1.6_Borland") )
		{
			ret = false;
		}
		else if( version.startsWith("1.2") )
		{
			ret = true;
		}
		return ret;
	}

	public void setActiveFrame( Frame _frame )
	{
		frame = _frame;
	}

	public static void checkpassword1()
	{
		if( !checkpassword() )
		{
			MsgBox.promptError(frame, JResource.getMessage("RPT_0"));
		}
	}

	private static boolean checkEditionLevel()
	{
		int mj = getMJ();
		int mn = getMN();
		// Licences with a major number below 2 are rejected.
		if( mj < 2 )
			return false;
		else if( mj == 2 )
		{
			if( mn != 15 && mn < 0 )
				return false;
		}

		return true;
	}

    /**
     * Check whether this product is multi thread version.
     * @return when true, it is multi thread version.
     */
	public static boolean isMt()
	{
		// A minor nibble of 15 marks the multi-thread version.
		if( ( licenseData.productVersion & 0xf ) == 0xf )
			return true;
		else
			return false;
	}

    /**
     * Check whether this product is Server version.
     * @return true then is Server Version.
     */
	public static boolean iss()
	{
		if( productid == 2 )
			return true;
		else
			return false;
	}
}
