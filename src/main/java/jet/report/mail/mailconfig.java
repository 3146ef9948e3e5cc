/*
 * Holds the mail format codes 0 to 5, their display names loaded from dialog resources, and the
 * tag names of configuration entries. It also holds mutable static settings that mail reads on
 * each send: sender address, SMTP server and port, default format and compression.
 */
package jet.report.mail;

import jet.JResource;

public class mailconfig {
	public static final int HTMLMAIL = 0;
	public static final int PLAINTXT = 1;
	public static final int HTMLFILE = 2;
	public static final int PDFFILE = 3;
	public static final int RSTFILE = 4;
	public static final int SDFTEXT = 5;

	public static final String[] mailformat = { JResource.getDlgText("mailconfig", "fmt1"),
			JResource.getDlgText("mailconfig", "fmt2"), JResource.getDlgText("mailconfig", "fmt3"),
			JResource.getDlgText("mailconfig", "fmt4"), JResource.getDlgText("mailconfig", "fmt5"),
			JResource.getDlgText("mailconfig", "fmt6") };

	// configuration file's tag
	public static final String TAG_SMTP_SERVER = "smtp.server";

	public static final String TAG_SMTP_PORT = "smtp.server.port";

	public static final String TAG_MAILBOX = "mailbox";

	public static final String TAG_DEFAULT_FORMAT = "default.format";

	public static final String TAG_COMPRESS = "compress.mail";

	public static String MyMailAddress = "";

	public static String SMTPServerIP = "";

	/**
	 * The port defaults to 25, the standard SMTP port.
	 */
	public static int SMTPServerPort = 25;

	public static int DefaultFormat = HTMLMAIL;

	public static boolean CompressMail = false;
}
