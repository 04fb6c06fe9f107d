/*
 * Downloads one URL to a file in the external storage "Tebyanalhan" folder and shows its progress
 * in a notification. onPreExecute posts the notification, doInBackground copies the bytes in 16 KB
 * chunks and publishes whole-percent steps, and onPostExecute removes it. Default shared
 * preferences hold the state that other code reads or writes: "download" is true while the task
 * runs, "downloadfile" and "downloadfilename" hold the file name, and a "cancel" flag is checked
 * on every chunk so the copy can stop early.
 */
package renraria.quran.alhan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Integer, Void> {

	private NotificationHelper mNotificationHelper;
	Context context;
	/**
	 * Last percentage sent to the notification; because it starts at 0, 0% is never published and
	 * each later value is sent only once.
	 */
	int previousProgress = 0;

	public DownloadTask(Context context, String packageName,String filename) {
		mNotificationHelper = new NotificationHelper(context, packageName,filename);
		this.context=context;
	}

	@Override
	protected synchronized void onPreExecute() {
		mNotificationHelper.createNotification();
	}

	@Override
	protected synchronized Void doInBackground(String... urls) {
		// The three preference handles all open the same default store, so "download" written here
		// and "cancel" read in the loop live in one file.
		final SharedPreferences isdownloading = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences download = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = isdownloading.edit();
		edit.putBoolean("download", true);
		edit.commit();
		File destinationFile = null;
		FileOutputStream output = null;
		InputStream input = null;
		try {
			URL url = new URL(urls[0]);
			// The file name is everything after the first "n/" in the URL, so ".../n/a.mp3" gives
			// "a.mp3"; if "n/" is absent, indexOf returns -1 and the name starts at index 1.
			String Name = urls[0].substring(urls[0].indexOf("n/") + 2);

			SharedPreferences downloadfile = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit2 = downloadfile.edit();
			edit2.putString("downloadfile", Name);
			edit2.commit();

			
			SharedPreferences downloadfileName = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit3 = downloadfileName.edit();
			edit3.putString("downloadfilename", Name);
			edit3.commit();

			destinationFile = new File(Environment
					.getExternalStorageDirectory(), "/Tebyanalhan/" + Name);

			output = new FileOutputStream(destinationFile);

			URLConnection connection = url.openConnection();
			connection.connect();
			int fileLength = connection.getContentLength();

			input = new BufferedInputStream(url.openStream());
			byte data[] = new byte[16384];
			long total = 0;
			int count;
			int progress;
			while ((count = input.read(data)) != -1) {
				total += count;
				// Integer math floors the percent: 8192 of 81920 bytes gives 10.
				progress = (int) ((total * 100) / fileLength);
				if (progress > previousProgress) {
					previousProgress = progress;

					publishProgress(progress);
				}
				// The cancel flag is read again on each chunk; when it is set, the notification is
				// removed, the flag is reset to false so the next download is not stopped at once,
				// and the bytes already written stay in the file.
				if (!download.getBoolean("cancel", false)) {
					output.write(data, 0, count);

				} else {
					mNotificationHelper.completed();
					SharedPreferences.Editor edit5 = download.edit();
					edit5.putBoolean("cancel", false);
					edit5.commit();
					break;

				}
			}
			output.flush();
			output.close();
			input.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed download leaves no partial file behind to pass later for a finished one.
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (destinationFile != null)
				destinationFile.delete();
		}
		// Because the exceptions are caught and the method returns normally, onPostExecute still
		// runs and resets "download".
		return null;

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mNotificationHelper.progressUpdate(progress[0]);
	}

	@Override
	protected synchronized void onPostExecute(Void result) {
		final SharedPreferences isdownloading = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = isdownloading.edit();
		edit.putBoolean("download", false);
		edit.commit();
		mNotificationHelper.completed();
	}

}
