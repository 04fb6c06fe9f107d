/*
 * Builds and updates a single download notification with a custom layout: a text line, a 0–100
 * progress bar and a button. createNotification must run first, because it gets the
 * NotificationManager and creates the Notification that progressUpdate edits and posts again;
 * completed removes it. Every call uses the fixed ID 1, so a notification from a second helper
 * replaces the first.
 */
package renraria.quran.alhan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class NotificationHelper {

	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private PendingIntent mContentIntent;

	private CharSequence mContentTitle;

	/**
	 * Each notify with this ID updates the existing entry in place rather than adding another one.
	 */
	private int NOTIFICATION_ID = 1;

	private Context mContext;
	String packageName;
	String fileName;

	public NotificationHelper(Context context,String packageName,String filename) {
		this.mContext = context;
		this.packageName=packageName;
		this.fileName=filename;
	}

	public void createNotification() {
		//Get the notification manager instance
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) mContext.getSystemService(ns);

		//Configure the notification
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "دانلود فایل "+fileName;
		long when = System.currentTimeMillis();

		mNotification = new Notification(icon, tickerText, when);

		RemoteViews contentView = new RemoteViews(packageName,R.layout.noti);
		contentView.setImageViewResource(R.id.status_icon,
				R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.status_text, tickerText);
		contentView.setProgressBar(R.id.status_progress, 100, 0, false);

		mContentTitle = mContext.getString(R.string.content_title)+" "+fileName;
		Intent notiIntent=new Intent(mContext,cancelDownloading.class);
		// The same broadcast to cancelDownloading is sent when the button is tapped and when the
		// notification itself is tapped.
		PendingIntent pi=PendingIntent.getBroadcast(mContext, 0, notiIntent,0);
		contentView.setOnClickPendingIntent(R.id.button1, pi);
		mNotification.contentView = contentView;
		mNotification.contentIntent=pi;
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void progressUpdate(int percentageComplete) {

		CharSequence contentText = percentageComplete + "%"+" از فایل "+fileName+"  " + "کامل شد ";
		// The stored RemoteViews is edited and the whole notification is sent again; for example,
		// 40 sets the bar to 40 of 100.
		mNotification.contentView.setTextViewText(R.id.status_text, contentText);
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, percentageComplete, false);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void completed() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
