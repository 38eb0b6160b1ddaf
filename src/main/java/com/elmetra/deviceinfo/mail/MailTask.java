/*
 * Sends a text body as mail on a background thread, then shows a toast on the UI thread. The
 * constructor stores the context and body. doInBackground fills a MailSenderInfo with a fixed
 * server, account and addresses and hands it to SimpleMailSender. onPostExecute runs after that
 * call returns.
 */
package com.elmetra.deviceinfo.mail;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MailTask extends AsyncTask<Void, Void, Void> {
	private static final String FORMAT_TIME = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * Local time to the second with a literal T; the US locale keeps the digits in the subject
	 * Western.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(FORMAT_TIME,Locale.US);
	String msg;
	Context mContext;
	public MailTask(Context context,String msg) {
		this.msg = msg;
		mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost("hwsmtp.qiye.163.com");
		mailInfo.setMailServerPort("25");
		mailInfo.setValidate(true);
		mailInfo.setUserName("support@mail.example");
		mailInfo.setPassword("PASSWORD_PLACEHOLDER");
		mailInfo.setFromAddress("support@mail.example");
		mailInfo.setToAddress("support@mail.example");
		// The timestamp is taken when the task runs, not when it is constructed.
		mailInfo.setSubject("NetworkDetection " + dateTimeFormat.format(new Date()));
		mailInfo.setContent(msg);
		SimpleMailSender sms = new SimpleMailSender();
		sms.sendTextMail(mailInfo);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		Log.e("onPostExecute ", " onPostExecute");
		// Uses the context stored at construction, so it must still be valid once sending ends.
		Toast.makeText(mContext, "Report Success", Toast.LENGTH_SHORT).show();
		super.onPostExecute(aVoid);
	}
}
