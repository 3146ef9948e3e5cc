/*
 * Exports a report held by a Communicator into temporary files in one of the mailconfig formats
 * and mails them over SMTP as a MIME message. A send call stores the recipients, subject, body,
 * compression flag and format in fields. exportReport then produces the file paths, and sendMail
 * writes the headers, a quoted-printable body, the report parts and any extra attachments before
 * deleting the exported files. Server, port and sender address come from mailconfig's static
 * settings.
 */
package jet.report.mail;

import guitools.MsgBox;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.datastream.Communicator;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.pdf.PDFTransfer;
import jet.report.html.ExportToHtml;

public class mail {
	/**
	 * Same array as mailconfig.mailformat, the display names of the formats.
	 */
	public final static String[] mailformat = mailconfig.mailformat;

	private Frame parent;
	private Communicator communicator;
	private java.lang.String reportName;
	private java.lang.String reportPath;
	private Vector toAddresses;
	private Vector cc;
	private Vector bccAddresses;
	private java.lang.String bodyText;
	private java.lang.String subject;
	private boolean compress;
	private boolean applet;
	private int format;

	private static int counter = 0;

	/**
	 * Without a parent frame, errors in the send overload that takes no files are printed but not
	 * shown in a dialog, and the HTML export runs with applet set to false.
	 */
	public mail(Communicator communicator, java.lang.String reportPath) {
		this.communicator = communicator;
		this.reportPath = reportPath;
	}

	public mail(Frame parent, Communicator communicator, java.lang.String reportName, java.lang.String reportPath,
			boolean applet) {
		this.parent = parent;
		this.communicator = communicator;
		this.reportName = reportName;
		this.reportPath = reportPath;
		this.applet = applet;
	}

	/**
	 * Exports the report into temporary files in the selected format and
	 * returns their paths, or null if the export failed.
	 */
	private Vector exportReport() {
		// Stays null when the export throws, so sendMail then sends only the body and any
		// additional files.
		Vector v = null;
		// Strips the directory and extension from the report path to name the output. For example,
		// /rep/sales.cls with separator / gives sales, and the text formats then write sales.txt
		// under Env.temporaryPath.
		String str = reportPath.substring(reportPath.lastIndexOf(File.separator) + File.separator.length(),
				reportPath.lastIndexOf("."));
		switch (format) {
		case mailconfig.HTMLMAIL:
		case mailconfig.HTMLFILE:
			try {
				// The HTML export can return several paths, such as pages, a style sheet and
				// images, and sendMail treats all of them as the report.
				v = new ExportToHtml(communicator, Env.temporaryPath, str, applet, false).publish();
			} catch (IOException e) {
				MsgBox.promptError(parent, JResource.getMessage("JET_4", e.getMessage()));
			}

			break;

		case mailconfig.PLAINTXT: {
			String path = str + ".txt";
			File file;
			try {
				file = new File(Env.temporaryPath, path);
				// An older file of the same name is removed before the export writes it.
				if (file.exists())
					file.delete();
				NormalText.export(communicator, file.getPath());
				v = new Vector();
				v.addElement(file.getPath());
			} catch (Exception ex) {
				if (JDebug.DEBUG)
					JDebug.WARNING(ex);
			}
		}
			break;
		case mailconfig.PDFFILE: {
			String path = str + ".pdf";
			File file;
			try {
				file = new File(Env.temporaryPath, path);
				if (file.exists())
					file.delete();
				PDFTransfer pdf = new PDFTransfer(file.getPath(), communicator);
				pdf.publishBackground();
				v = new Vector();
				v.addElement(file.getPath());
			} catch (Exception ex) {
				ex.printStackTrace();
				if (JDebug.DEBUG)
					JDebug.WARNING(ex);
			}
		}
			break;
		case mailconfig.RSTFILE: {
			try {
				File file = new File(Env.temporaryPath, str + ".rst");
				// The RST format saves the communicator's data directly, without removing an older
				// file first.
				communicator.saveTo(file.getPath());
				v = new Vector();
				v.addElement(file.getPath());
			} catch (IOException ex) {
				if (JDebug.DEBUG)
					JDebug.WARNING(ex);
			}
		}
			break;
		case mailconfig.SDFTEXT: {
			String path = str + ".txt";
			File file;
			try {
				file = new File(Env.temporaryPath, path);
				if (file.exists())
					file.delete();
				SDFText.export(communicator, file.getPath(), ',');
				v = new Vector();
				v.addElement(file.getPath());
			} catch (Exception ex) {
				if (JDebug.DEBUG)
					JDebug.WARNING(ex);
			}
		}
			break;
		default:// any other format is exported as comma-separated text
		{
			String path = str + ".txt";
			File file;
			try {
				file = new File(Env.temporaryPath, path);
				if (file.exists())
					file.delete();
				SDFText.export(communicator, file.getPath(), ',');
				v = new Vector();
				v.addElement(file.getPath());
			}

			catch (Exception ex) {
				if (JDebug.DEBUG)
					JDebug.WARNING(ex);
			}
		}
			break;
		}
		return v;
	}

	/**
	 * Sends the mail with the exported report files and the additional files
	 * over SMTP, then deletes the exported files.
	 * 
	 * @param files
	 *            exported report files, may be null
	 * @param addFiles
	 *            additional attachments, may be null
	 */
	private void sendMail(Vector files, Vector addFiles) throws Exception {
		// The copy keeps the original export paths for the cleanup loop at the end. The HTML
		// branch removes pages and style sheets from files, and compression replaces the contents
		// of files with the archive path.
		Vector fcopy = files == null ? null : (Vector) files.clone();
		SMTPprotocol smtp = new SMTPprotocol(mailconfig.SMTPServerIP, mailconfig.SMTPServerPort);
		smtp.connect();
		try {

		// HELO is sent with this machine's host name.
		smtp.SMTP_hello(java.net.InetAddress.getLocalHost().getHostName());

		// A refused sender, recipient or message ends the send with an exception, as a failed
		// connection does.
		checkReply(2, smtp.SMTP_mail(mailconfig.MyMailAddress));
		// To, Cc and Bcc addresses all go into RCPT commands, but only To and Cc are written as
		// headers below, so Bcc addresses stay out of the message text. toAddresses must already
		// be set by a send call with a non-empty string.
		checkReply(2, smtp.SMTP_rcpt(toAddresses));
		if (cc != null) {
			checkReply(2, smtp.SMTP_rcpt(cc));
		}
		if (bccAddresses != null) {
			checkReply(2, smtp.SMTP_rcpt(bccAddresses));
		}

		// DATA must be answered with a 3xx code before the message text is sent.
		checkReply(3, smtp.SMTP_databegin());
		StringBuffer tmpLine = new StringBuffer(256);

		// >>>>>>>>>>>>>>>>>>>>>>>MailHeader>>>>>>>>>>>>>>>>>>>>>>>
		tmpLine.setLength(0);

		// Send Date:
		java.util.Date d = new java.util.Date();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("", java.util.Locale.US);
		// Day and month names are in English.
		sdf.applyPattern("E, dd MMM yyyy HH:mm:ss z");
		tmpLine.append("Date: ").append(sdf.format(d));
		smtp.SMTP_data_Normal(tmpLine.toString());

		// send From:
		tmpLine.setLength(0);
		tmpLine.append("From: <").append(mailconfig.MyMailAddress).append(">");
		smtp.SMTP_data_Normal(tmpLine.toString());

		// Send subject:
		tmpLine.setLength(0);
		// A null or empty subject falls back to the report's file name, e.g. Subject: Mail
		// Report--sales for /rep/sales.cls.
		if (subject == null || subject.equals(""))
			tmpLine.append("Subject: Mail Report--").append(
					reportPath.substring(reportPath.lastIndexOf(File.separator) + 1, reportPath.lastIndexOf(".")));
		else
			tmpLine.append("Subject: ").append(subject);

		smtp.SMTP_data_Normal(tmpLine.toString());

		// Send To :
		tmpLine.setLength(0);
		// size is the index of the last address. Every address but the last gets a trailing comma,
		// so two addresses give To: <a@x>,<b@y>. An empty list gives index -1, and elementAt
		// throws.
		int size = toAddresses.size() - 1;
		tmpLine.append("To: ");
		for (int i = 0; i < size; i++) {
			tmpLine.append("<").append((String) toAddresses.elementAt(i)).append(">,");
		}
		tmpLine.append("<").append((String) toAddresses.elementAt(size)).append(">");
		smtp.SMTP_data_Normal(tmpLine.toString());

		// send cc :
		if (cc != null) {
			tmpLine.setLength(0);
			size = cc.size() - 1;
			tmpLine.append("Cc: ");
			for (int i = 0; i < size; i++) {
				tmpLine.append("<").append((String) cc.elementAt(i)).append(">,");
			}
			tmpLine.append("<").append((String) cc.elementAt(size)).append(">");
			smtp.SMTP_data_Normal(tmpLine.toString());
		}
		// >>>>>>>>>>>>>>>>>>>>>mail MIME Form>>>>>>>>>>>>>>>>>>>>
		smtp.SMTP_data_Normal("MIME-Version: 1.0");
		// The outer multipart/related part holds an inner multipart/alternative one. The plain
		// body and an HTML page are the alternatives, while images referenced by Content-ID and
		// attachments are parts of the outer one.
		smtp.SMTP_data_Normal("Content-Type: multipart/related;");
		smtp.SMTP_data_Normal("\tboundary=\"examplemail\";");
		smtp.SMTP_data_Normal("\ttype=\"multipart/alternative\"");
		smtp.SMTP_data_Normal("");
		smtp.SMTP_data_Normal("multi-part message in MIME format, Example Author, Example Co. Ltd.");
		smtp.SMTP_data_Normal("");

		// multipart/alternative
		smtp.SMTP_data_Normal("--examplemail");
		smtp.SMTP_data_Normal("Content-Type: multipart/alternative; boundary=\"alt00\"");
		smtp.SMTP_data_Normal("");
		smtp.SMTP_data_Normal("");

		// >>>>>>>>>>>>>>>>>Send Plain Text>>>>>>>>>>>>>>>>>>>>>>
		// >>mailbody1 plain text and mailbody2 html format text
		smtp.SMTP_data_Normal("--alt00");
		smtp.SMTP_data_Normal("Content-Type: text/plain; charset=\"iso-8859-1\"");
		smtp.SMTP_data_Normal("Content-Transfer-Encoding: quoted-printable");
		smtp.SMTP_data_Normal("");
		smtp.SMTP_data_Quotedprintable(bodyText);
		smtp.SMTP_data_Normal("");
		smtp.SMTP_data_Normal("");

		// >>>>>>>>>>>>>>>>>Send Report Document>>>>>>>>>>>>>>>>>

		if (files == null) {// body
			// With nothing to attach, both boundaries are closed here. When only additional files
			// exist, the attachment block below closes them instead.
			if (addFiles == null) {
				smtp.SMTP_data_Normal("--alt00--");
				smtp.SMTP_data_Normal("--examplemail--");
			}
		} // body & attachment
		else {
			switch (format) {
			case mailconfig.HTMLMAIL:
				// The HTML part must go first. sendHtmlFiles removes the html and css paths from
				// files, which leaves only the images for sendBinaryFiles to add as related parts.
				mailtools.sendHtmlFiles(smtp, files);
				mailtools.sendBinaryFiles(smtp, files);
				break;

			case mailconfig.HTMLFILE:
			case mailconfig.PDFFILE:
			case mailconfig.RSTFILE:
			case mailconfig.SDFTEXT:
				smtp.SMTP_data_Normal("--alt00--");
				if (compress) {
					// Compression zips every exported file into one archive in the temporary
					// folder, named after the report with a .jar extension. It then replaces the
					// list with that single path and deletes the archive once it is attached.
					String path = reportPath.substring(reportPath.lastIndexOf(File.separator) + 1, reportPath
							.lastIndexOf("."));
					path += ".jar";
					File f = new File(Env.temporaryPath, path);
					if (f.exists())
						f.delete();
					mailtools.zipFile(files, f);
					files.removeAllElements();
					files.addElement(f.getPath());
					mailtools.attachFiles(smtp, files);
					f.delete();
				} else
					mailtools.attachFiles(smtp, files);
				break;

			case mailconfig.PLAINTXT:
			default:
				// Plain text sends only the first path, streaming its lines as quoted-printable
				// into the open text part.
				mailtools.sendTextFile(smtp, (String) files.firstElement());
				break;
			}
		}
		// >>>>>>>>>>>>>>>>>send additional files>>>>>>>>>>>>>>>>
		if (addFiles != null) {
			smtp.SMTP_data_Normal("--alt00--");
			if (compress) {
				// Additional files are zipped under the fixed name addition.jar, and the caller's
				// vector is emptied and refilled with that path.
				File f = new File(Env.temporaryPath, "addition.jar");
				if (f.exists())
					f.delete();
				mailtools.zipFile(addFiles, f);
				addFiles.removeAllElements();
				addFiles.addElement(f.getPath());
				mailtools.attachFiles(smtp, addFiles);
				f.delete();
			} else
				mailtools.attachFiles(smtp, addFiles);
		}
		// >>>>>>>>>>>>>>>>>mail form finished>>>>>>>>>>>>>>>>>>>
		checkReply(2, smtp.SMTP_dataend());
		smtp.SMTP_quit();
		} finally {
			// Because it is in finally, the connection is closed even when a reply check throws.
			smtp.disconnect();
		}
		// The exported files are deleted only when the send finished without an exception.
		if (fcopy != null) {
			int count = fcopy.size();
			for (int j = 0; j < count; j++) {
				File f = new File((String) fcopy.elementAt(j));
				f.delete();
			}
		}
	}

	/**
	 * Throws unless each reply code starts with the given digit: 2 for a done command, 3 for DATA.
	 */
	private static void checkReply(int digit, int... codes) throws Exception {
		// Integer division keeps the first digit. A reply of 250 gives 2 and passes, 354 gives 3
		// as DATA expects, and 550 gives 5 and throws with that code.
		for (int i = 0; i < codes.length; i++)
			if (codes[i] / 100 != digit)
				throw new Exception("Mail Server refused the mail: " + codes[i]);
	}

	/**
	 * Sends the report, if a report path is set, together with the given
	 * additional files.
	 */
	public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String body, boolean compress,
			int format, Vector files) throws Exception {
		// Address fields are replaced only for non-empty strings, so an empty argument keeps the
		// list from an earlier call on this object.
		if (toAddrs != null && !toAddrs.equals(""))
			toAddresses = mailtools.parseAddress(toAddrs);
		if (ccAddrs != null && !ccAddrs.equals(""))
			cc = mailtools.parseAddress(ccAddrs);
		if (bccAddrs != null && !bccAddrs.equals(""))
			bccAddresses = mailtools.parseAddress(bccAddrs);
		this.subject = subject;
		this.bodyText = body;
		this.compress = compress;
		this.format = format;
		Vector v = null;
		// Without a report path, only the given files are sent. Exceptions reach the caller.
		if (reportPath != null)
			v = exportReport();
		sendMail(v, files);
	}

	/**
	 * Sends the report; errors are shown in a message box when a parent frame
	 * is set.
	 */
	public void send(String toAddrs, String ccAddrs, String bccAddrs, String subject, String body, boolean compress,
			int format) {
		if (toAddrs != null && !toAddrs.equals(""))
			toAddresses = mailtools.parseAddress(toAddrs);
		if (ccAddrs != null && !ccAddrs.equals(""))
			cc = mailtools.parseAddress(ccAddrs);
		if (bccAddrs != null && !bccAddrs.equals(""))
			bccAddresses = mailtools.parseAddress(bccAddrs);
		this.subject = subject;
		this.bodyText = body;
		this.compress = compress;
		this.format = format;
		// Exports unconditionally, so this overload needs a report path. Send failures are caught
		// and, when a parent frame exists, shown in a dialog titled from the resources.
		Vector v = exportReport();
		try {
			sendMail(v, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (parent != null)
				new MsgBox(parent, JResource.getDlgText("mail", "err"), ex.getMessage(), 0);
		}
	}
}
