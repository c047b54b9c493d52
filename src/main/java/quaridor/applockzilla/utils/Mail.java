package quaridor.applockzilla.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail over SMTP, synchronously, so callers run it on a worker thread. The SMTP host and
 * port come from the system property "applockzilla.smtp" ("host:port"); without it nothing is
 * sent. The user and password log in where the server asks for it.
 */
public class Mail extends Authenticator {

	private String _user, _password, _from, _subject, _body;
	private String[] _to;
	private Multipart _multipart = new MimeMultipart();

	public Mail(String user, String password) {
		_user = user;
		_password = password;
	}

	public void set_to(String[] to) {
		_to = to;
	}

	public void set_from(String from) {
		_from = from;
	}

	public void set_subject(String subject) {
		_subject = subject;
	}

	public void set_body(String body) {
		_body = body;
	}

	/** Attaches a file; a missing file throws and is left out of the mail. */
	public void addAttachment(String filePath) throws Exception {
		File file = new File(filePath);
		if (!file.isFile()) {
			throw new FileNotFoundException(filePath);
		}
		MimeBodyPart attachment = new MimeBodyPart();
		attachment.setDataHandler(new DataHandler(new FileDataSource(file)));
		attachment.setFileName(file.getName());
		_multipart.addBodyPart(attachment);
	}

	/** Returns true once the server has taken the mail, false when no server is set. */
	public boolean send() throws Exception {
		String smtp = System.getProperty("applockzilla.smtp");
		if (smtp == null || !smtp.contains(":")) {
			Debugger.logD("Mail: no SMTP server set");
			return false;
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", smtp.substring(0, smtp.lastIndexOf(':')));
		props.put("mail.smtp.port", smtp.substring(smtp.lastIndexOf(':') + 1));
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, this);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(_from));
		InternetAddress[] to = new InternetAddress[_to.length];
		for (int i = 0; i < _to.length; i++) {
			to[i] = new InternetAddress(_to[i]);
		}
		message.setRecipients(Message.RecipientType.TO, to);
		message.setSubject(_subject);
		message.setSentDate(new Date());

		MimeBodyPart text = new MimeBodyPart();
		text.setText(_body);
		_multipart.addBodyPart(text, 0);
		message.setContent(_multipart);
		Transport.send(message);
		return true;
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(_user, _password);
	}
}
