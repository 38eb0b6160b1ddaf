/*
 * Builds a JavaMail session from a MailSenderInfo's server and login settings, then sends one
 * plain-text message to a single recipient and reports the outcome as a boolean.
 */
package com.elmetra.deviceinfo.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mail over SMTP with JavaMail.
 */
public class SimpleMailSender {

	/**
	 * Returns whether the server took the mail; a failure is logged, not thrown.
	 */
	public boolean sendTextMail(final MailSenderInfo info) {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", info.mailServerHost);
		properties.put("mail.smtp.port", info.mailServerPort);
		// Passed as the text "true" or "false", because JavaMail reads its properties as strings.
		properties.put("mail.smtp.auth", String.valueOf(info.validate));
		// Moves the login and the mail to TLS wherever the server offers STARTTLS.
		properties.put("mail.smtp.starttls.enable", "true");
		// When no login is wanted, the session gets a null authenticator and connects without
		// credentials.
		Authenticator authenticator = null;
		if (info.validate) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(info.userName, info.password);
				}
			};
		}
		try {
			Message message = new MimeMessage(Session.getInstance(properties, authenticator));
			message.setFrom(new InternetAddress(info.fromAddress));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(info.toAddress));
			message.setSubject(info.subject);
			message.setSentDate(new Date());
			message.setText(info.content);
			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			// A bad address raises AddressException, which is a MessagingException, so it also
			// ends in false.
			e.printStackTrace();
			return false;
		}
	}
}
