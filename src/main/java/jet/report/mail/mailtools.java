package jet.report.mail;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers that write MIME parts and encodings through SMTPprotocol.
 */
class mailtools {

	public static final byte[] b64_alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', '+', '/' };

	public static final byte pad = (byte) '=';

	// Sends each file as a base64-encoded related part, referenced by its Content-ID.
	public static void sendBinaryFiles(SMTPprotocol smtp, Vector files) throws Exception {

		int count = files.size();
		for (int i = 0; i < count; i++) {
			String path = (String) files.elementAt(i);

			String head;
			// The HTML export names its JPEG images ".jpg".
			if (path.endsWith("jpeg") || path.endsWith("jpg"))
				head = "image/jpeg";
			else if (path.endsWith("gif"))
				head = "image/gif";
			else

				head = "application/octet-stream";

			File f = new File(path);
			String str = f.getName();
			smtp.SMTP_data_Normal("--examplemail");
			smtp.SMTP_data_Normal("Content-Type: " + head);
			smtp.SMTP_data_Normal("Content-Transfer-Encoding: base64");
			// The Content-ID is the bare file name, which sendHtmlPart places after "cid:" in img
			// SRC attributes.
			smtp.SMTP_data_Normal("Content-ID: <" + str + ">");
			smtp.SMTP_data_Normal("");
			smtp.SMTP_data_Base64(f);
			smtp.SMTP_data_Normal("");
		}
		smtp.SMTP_data_Normal("--examplemail--");
		smtp.SMTP_data_Normal("");

	}

	public static final char[] qp_alphabet = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	// Encodes one output line of at most 76 characters starting at beg and
	// returns the index of the first character not encoded.
	public static int QuotedPrintableEncode(String theline, int beg, int stop, StringBuffer result) {

		// Each output line has a budget of 76 characters. An escape takes 3, so from column 74
		// only a soft break '=' fits. A plain character at column 75 becomes a soft break unless
		// it is the last one. Example: '=' (0x3d) is written as "=3D".
		result.setLength(0);
		int i;
		int count = 0;
		for (i = beg; ((i < stop) && (count < 76)); i++) {
			int c = theline.charAt(i);
			// spaces and tabs are sent as they are
			if ((c < (int) '!' && c != (int) ' ' && c != (int) '\t') || (c > (int) '~') || (c == (int) '=')) {
				// '=' 0x3d and high ascii.

				// If we have room, use = 3 characters.
				if (count >= 74) {
					result.append('=');
					return i;
				}
				result.append('=');
				result.append(qp_alphabet[(c >> 4) & 0x0f]);
				result.append(qp_alphabet[(c) & 0x0f]);
				count += 3;
			} else {
				// soft line break before the last column
				if (count == 75 && i < stop - 1) {
					result.append('=');
					return i;
				}
				result.append((char) c);
				count++;
			}
		}
		return i;
	}

	public static void sendHtmlFiles(SMTPprotocol smtp, Vector files) throws Exception {
		smtp.SMTP_data_Normal("--alt00");
		smtp.SMTP_data_Normal("Content-Type: text/html; charset=\"iso-8859-1\"");
		smtp.SMTP_data_Normal("Content-Transfer-Encoding: quoted-printable");
		smtp.SMTP_data_Normal("");

		Vector htmls = new Vector();
		String css = null;
		// Walks backwards so removeElementAt does not shift entries still to be visited.
		for (int i = files.size() - 1; i >= 0; i--) {
			String path = (String) files.elementAt(i);
			if (path.endsWith("html")) {
				files.removeElementAt(i);
				htmls.addElement(path);
			} else if (path.endsWith("css")) {
				css = path;
				files.removeElementAt(i);
			}
		}

		for (int i = 0; i < htmls.size(); i++) {
			sendHtmlPart(smtp, (String) htmls.elementAt(i));
		}

		smtp.SMTP_data_Normal("");
		smtp.SMTP_data_Normal("--alt00--");
		smtp.SMTP_data_Normal("");
	}

	// Encodes one line of at most 76 base64 characters; returns -1 at end of stream.
	public static int Base64Encode(InputStream fs, StringBuffer result) throws Exception {
		result.setLength(0);
		int[] threechars = new int[3];
		int count = 0;
		byte[] dest = new byte[4];
		// Each pass turns 3 input bytes into 4 characters, so 19 passes fill a 76-character line;
		// a short group ends the line.
		while (count < 76) {

			threechars[0] = fs.read();
			// Returns -1 whenever the stream is empty at the start of a group, even if result
			// already holds groups from this call.
			if (threechars[0] == -1)
				return -1;
			threechars[1] = fs.read();
			threechars[2] = fs.read();
			dest = encodeBase64Group(threechars, dest);
			for (int k = 0; k < 4; k++) {
				result.append((char) dest[k]);
				count++;
			}

			if (threechars[1] == -1) {

				break;
			}
			if (threechars[2] == -1) {

				break;
			}
		}
		return 1;
	}

	/**
	 * Packs the bytes into 24 bits and emits 6 bits per character, then pads the rest: "Man" gives
	 * "TWFu", "Ma" gives "TWE=", "M" gives "TQ==". Missing entries of threechars are overwritten
	 * with 0.
	 */
	private static byte[] encodeBase64Group(int[] threechars, byte[] result) {

		for (int i = 0; i < 4; i++) {
			result[i] = pad;
		}

		int bits = 0;
		if ((threechars[1] != -1) && (threechars[2] != -1)) {
			for (int i = 0; i < 3; i++) {
				bits = (bits << 8) | (threechars[i] & 0xff);
			}
			for (int i = 0; i < 4; i++) {
				result[(3 - i)] = b64_alphabet[(bits >> (6 * i)) & 0x3f];
			}
		} else if ((threechars[1] != -1) && (threechars[2] == -1)) {
			// 2 bytes in this group
			threechars[2] = 0; // put it in a 0
			for (int i = 0; i < 3; i++) {
				bits = (bits << 8) | (threechars[i] & 0xff);
			}
			// 3 sets of 6 bits will cover it,
			for (int i = 1; i < 4; i++) {
				result[(3 - i)] = b64_alphabet[(bits >> (6 * i)) & 0x3f];
			}
		} else if ((threechars[1] == -1) && (threechars[2] == -1)) {
			// only 1 char in this slice
			threechars[2] = 0;
			threechars[1] = 0;

			for (int i = 0; i < 3; i++) {
				bits = (bits << 8) | (threechars[i] & 0xff);
			}

			// 2 sets of 6 bits will cover
			for (int i = 2; i < 4; i++) {
				result[(3 - i)] = b64_alphabet[(bits >> (6 * i)) & 0x3f];
			}

		}

		return result;
	}

	public static void attachFiles(SMTPprotocol smtp, Vector files) throws Exception {
		int count = files.size();
		for (int i = 0; i < count; i++) {
			String path = (String) files.elementAt(i);
			File f = new File(path);
			String str = f.getName();
			smtp.SMTP_data_Normal("--examplemail");
			smtp.SMTP_data_Normal("Content-Type: application/octet-stream; name=" + str + ";");
			smtp.SMTP_data_Normal("Content-Transfer-Encoding: base64");
			smtp.SMTP_data_Normal("");
			smtp.SMTP_data_Base64(f);
			smtp.SMTP_data_Normal("");
		}
		smtp.SMTP_data_Normal("--examplemail--");
	}

	// Sends an HTML file line by line, pointing links, images and applet
	// archives at the parts of this mail.
	private static void sendHtmlPart(SMTPprotocol smtp, String path) throws Exception {
		File file = new File(path);

		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
		StringBuffer tmpStr = new StringBuffer();
		String theline = in.readLine();

		tmpStr.append(theline);
		boolean added = false;
		while (theline != null) {
			int idx = theline.indexOf("href=");
			if (idx > 0) {
				// Inserts at the higher offset first so idx stays valid for the NAME insert. idx +
				// 6 skips href=" so '#' lands inside the quote, unless the link is an anchor
				// already. A match at column 0 is ignored, and only the first matching line gets
				// the NAME.
				if (theline.charAt(idx + 6) != '#')
					tmpStr.insert(idx + 6, '#');
				if (!added) {
					tmpStr.insert(idx, "NAME=\"" + file.getName() + "\" ");
					added = true;

				}
			}
			if (theline.indexOf("<img") > 0) {
				int idx1 = tmpStr.toString().toUpperCase().lastIndexOf("SRC=");
				// SRC=" is 5 characters, so SRC="a.gif" becomes SRC="cid:a.gif", in either case.
				tmpStr.insert(idx1 + 5, "cid:");

			}
			if (theline.indexOf("<applet") > 0) {
				int idx1 = tmpStr.toString().lastIndexOf("archive=");
				tmpStr.insert(idx1 + 9, "cid:");

			}

			smtp.SMTP_data_Quotedprintable(tmpStr.toString());

			theline = in.readLine();
			if (theline == null)
				break;
			tmpStr.setLength(0);
			tmpStr.append(theline);

		}
		} finally {
		in.close();
		}

	}

	// Splits a list of addresses separated by spaces, semicolons or commas.
	public static Vector parseAddress(String str) {
		Vector addrs = new Vector();
		// Empty tokens are skipped and duplicates kept: "a@x, b@y;c@z" gives three entries, and a
		// string of separators gives an empty Vector.
		StringTokenizer strToken = new StringTokenizer(str, " ;,");
		while (strToken.hasMoreTokens()) {
			String tmp = strToken.nextToken();
			addrs.addElement(tmp);
		}

		return addrs;
	}

	public static void zipFile(Vector files, File targetFile) throws Exception {
		FileOutputStream fout = new FileOutputStream(targetFile);
		ZipOutputStream zout = new ZipOutputStream(fout);
		for (int i = 0; i < files.size(); i++) {
			try {
				String path = (String) files.elementAt(i);
				File f = new File(path);
				ZipEntry entry = new ZipEntry(f.getName());
				// The whole file is held in memory, and the entry gets the byte count actually
				// read. A file that fails is logged and left out of the archive.
				byte[] data = new byte[(int) f.length()];
				FileInputStream fi = new FileInputStream(f);
				try {
				long count = fi.read(data);
				entry.setSize(count);// set the size of this entry
				entry.setComment(f.getName());
				zout.putNextEntry(entry);
				zout.write(data, 0, (int) count);
				zout.closeEntry();
				} finally {
				fi.close();
				}
			} catch (Exception e) {
				if (JDebug.DEBUG)
					JDebug.WARNING(e);
			}
		}
		zout.close();
		fout.close();
	}

	/**
	 * Writes each line as quoted-printable, then two blank lines.
	 */
	public static void sendTextFile(SMTPprotocol smtp, String path) throws Exception {
		File f = new File(path);
		BufferedReader in = new BufferedReader(new FileReader(f));
		try {
		String str = in.readLine();
		while (str != null) {
			smtp.SMTP_data_Quotedprintable(str);
			str = in.readLine();
		}
		smtp.SMTP_data_Normal("");
		smtp.SMTP_data_Normal("");
		} finally {
		in.close();
		}
	}
}
