/*
 * Holds one outgoing mail's settings in package-private fields that SimpleMailSender reads
 * directly; each field is set only by its setter, and none is checked.
 */
package com.elmetra.deviceinfo.mail;

/**
 * Server, login and message of one mail for SimpleMailSender.
 */
public class MailSenderInfo {
	String mailServerHost;
	/**
	 * The port is kept as text and handed as is to the mail.smtp.port property. Host and port must
	 * not be null, because Properties rejects null values.
	 */
	String mailServerPort;
	boolean validate;
	String userName;
	String password;
	String fromAddress;
	String toAddress;
	String subject;
	String content;

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	/**
	 * When set, the sender logs in with the user name and password.
	 */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
