/*
 * Cancels a download: it sets the "cancel" preference, deletes the file named by the
 * "downloadfile" preference from the Tebyanalhan folder, and clears the "download" flag so
 * amozeshsote accepts a new download.
 */
package renraria.quran.alhan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class cancelDownloading extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences canceling = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = canceling.edit();
		editor.putBoolean("cancel", true);
		// commit writes synchronously, so the flag is stored before the file is removed.
		editor.commit();
		String filename = PreferenceManager.getDefaultSharedPreferences(context).getString("downloadfile", "");
		File destinationFile = new File(Environment.getExternalStorageDirectory(), "Tebyanalhan/" + filename + "/");
		destinationFile.delete();
		SharedPreferences isdownloading = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = isdownloading.edit();
		edit.putBoolean("download", false);
		edit.commit();
	}
}
