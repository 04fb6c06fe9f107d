/*
 * Lists audio lessons from the Magham table and plays each one from the Tebyanalhan folder on
 * external storage, starting a background download when the file is not there yet. onCreate must
 * create and open both bundled databases before any query runs, because each Magham row's third
 * column is an Id that is looked up in Mahsool to get the file stem. A list tap turns the title
 * back into its URL. It then either plays the local copy through playExistFile, which rebuilds the
 * MediaPlayer and wires the play button and seek bar, or hands the URL to DownloadTask when no
 * download is flagged in shared preferences. A Handler loop keeps the seek bar in step while
 * playback runs.
 */
package renraria.quran.alhan;

import DBs.MaghamDB;
import DBs.MahsoolDB;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class amozeshsote extends Activity {
	/**
	 * Download URLs, one per Magham row, in the same order as the titles passed to the adapter.
	 */
	ArrayList<String> Url = new ArrayList<String>();
	Context context;
	listAdapter1 adapter;
	Button button;
	MaghamDB maghamDB;
	/**
	 * Screen size in pixels, read in onCreate and fed to CastWith and CastHeight to scale layout
	 * sizes.
	 */
	int width, height, listposition;
	/**
	 * filename holds the title of the last tapped row; it is the lookup key for geturlmagham and
	 * is passed on to DownloadTask.
	 */
	String fileName, filename = "";
	AbsoluteLayout.LayoutParams param;
	AbsoluteLayout.LayoutParams param1;
	/**
	 * Set when buttonClick starts playback and cleared when it pauses; onBackPressed reads it.
	 */
	boolean play = false;
	boolean isDownloading = false;
	MahsoolDB mahsoolDB;
	private Button buttonPlayStop;
	private MediaPlayer mediaPlayer;
	/**
	 * isdownloading is the default shared preferences, whose "download" flag blocks a second
	 * download; cancelDownloading clears that flag.
	 */
	SharedPreferences isdownloading, downloadfilename;
	CharSequence title;
	private SeekBar seekBar;
	File destinationFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A failure to create either database stops the activity with an Error, since every list
		// query below needs both to be open.
		maghamDB = new MaghamDB(this);
		maghamDB.close();

		try {

			maghamDB.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}

		try {

			maghamDB.openDataBase();

		} catch (SQLException sqle) {

			throw sqle;

		}
		mahsoolDB = new MahsoolDB(this);
		mahsoolDB.close();

		try {

			mahsoolDB.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}

		try {

			mahsoolDB.openDataBase();

		} catch (SQLException sqle) {

			throw sqle;

		}
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ArrayList<String> titles = getMaghamTitle();

		setContentView(R.layout.amozeshsote);
		isdownloading = PreferenceManager.getDefaultSharedPreferences(this);

		Display display = getWindowManager().getDefaultDisplay();
		mediaPlayer = new MediaPlayer();
		width = display.getWidth();
		height = display.getHeight();
		context = getApplicationContext();
		param = new AbsoluteLayout.LayoutParams(CastWith(124, width), CastHeight(31, height), CastWith(97, width),
				CastHeight(14, height));
		param1 = new AbsoluteLayout.LayoutParams(CastWith(283, width), CastHeight(360, height), CastWith(18, width),
				CastHeight(60, height));
		Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		ListView list = (ListView) findViewById(R.id.listView1);
		Button startButton = (Button) findViewById(R.id.ButtonPlayStop);

		// Read by the same unfiltered query as the titles, so the two lists line up index by index
		// as long as the row order is the same for both queries.
		Url = getMaghamSId();

		button = (Button) findViewById(R.id.button1);

		// Refresh: after deleteDataBase the activity restarts, so onCreate creates, opens and
		// reloads the list again.
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				amozeshsote.this.maghamDB.deleteDataBase();
				finish();
				Intent i = new Intent();
				i.setClass(getApplicationContext(), amozeshsote.class);
				startActivity(i);

				Toast.makeText(getApplicationContext(), "بروزرسانی انجام شد", Toast.LENGTH_LONG).show();
			}

		});
		// The play button gets 30 by 30 reference units, scaled separately on each axis.
		startButton.setLayoutParams(new LinearLayout.LayoutParams(CastWith(30, width), CastHeight(30, height)));

		adapter = new listAdapter1(this, 0, titles, Url, width, height);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				// The adapter item is the row title, which geturlmagham looks up by Title again;
				// rows sharing a title resolve to whichever one the query returns first.
				filename = (String) adapter.getItem(position);
				String Name, url;
				url = geturlmagham(filename);
				// local file name is the part of the URL after the ".../Alhan/" directory
				Name = url.substring(url.indexOf("n/") + 2);

				// The folder is created on demand; if mkdir fails, the tap does nothing and shows
				// no message.
				File path = new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
				boolean success = true;
				if (!path.exists())
					success = path.mkdir();
				if (success) {
					destinationFile = new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/" + Name);
					if (!destinationFile.exists()) {

						// While the flag is true, a second download is refused with a wait
						// message.
						if (isdownloading.getBoolean("download", false))
							Toast.makeText(getApplicationContext(), "کمی صبر کنید تا دانلود قبلی به اتمام برسد",
									Toast.LENGTH_LONG).show();
						else {
							// isNetworkAvailable only checks that an active network exists, not
							// that the server can be reached.
							if (isNetworkAvailable())
								createNotification(url);
							else
								Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را فعال کنید!",
										Toast.LENGTH_LONG).show();
						}
					} else {
						// Name is a bare file name, so playExistFile rebuilds the same path under
						// Tebyanalhan.
						playExistFile(Name);
					}
				}
			}

		});

	}

	private void createNotification(String url) {
		// Starts an asynchronous DownloadTask for url, giving it the application context, the
		// package name and the tapped title.
		new DownloadTask(getApplicationContext(), this.getPackageName(), filename).execute(url);

	}

	/**
	 * Runs from playExistFile after prepare, so getDuration is known when the seek bar range is
	 * set; the range is in milliseconds, matching getCurrentPosition and seekTo.
	 */
	private void initViews() {

		buttonPlayStop = (Button) findViewById(R.id.ButtonPlayStop);
		buttonPlayStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				buttonClick();
			}
		});

		seekBar = (SeekBar) findViewById(R.id.SeekBar01);

		seekBar.setMax(mediaPlayer.getDuration());
		seekBar.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				seekChange(v);
				// Returning false leaves the touch to the seek bar's own handling, so the thumb
				// still moves.
				return false;
			}
		});

	}

	/**
	 * Created while the activity is constructed on the main thread, so posted progress updates run
	 * on the UI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Re-posts itself every 1000 ms while the player is playing, moving the seek bar about once a
	 * second; once playback stops, the loop ends and the button shows the play icon again.
	 */
	public void startPlayProgressUpdater() {
		seekBar.setProgress(mediaPlayer.getCurrentPosition());

		if (mediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					startPlayProgressUpdater();
				}
			};
			handler.postDelayed(notification, 1000);
		} else {
			mediaPlayer.pause();
			buttonPlayStop.setBackgroundResource(R.drawable.play);

		}
	}

	private void seekChange(View v) {
		SeekBar sb = (SeekBar) v;
		mediaPlayer.seekTo(sb.getProgress());
	}

	/**
	 * Toggles playback and keeps the button icon in step: pause while playing, play while paused;
	 * starting also launches the progress loop.
	 */
	private void buttonClick() {

		if (!mediaPlayer.isPlaying()) {
			buttonPlayStop.setBackgroundResource(R.drawable.pause);
			try {
				mediaPlayer.start();
				play = true;
				startPlayProgressUpdater();
			} catch (IllegalStateException e) {
				mediaPlayer.pause();
			}

		} else {
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			mediaPlayer.pause();
			play = false;
		}

	}

	/**
	 * Scales a width from a 320-pixel reference screen, multiplying before dividing to keep
	 * precision: CastWith(124, 640) is 124 * 640 / 320 = 248.
	 */
	public int CastWith(int with, int gwith) {
		with = (with * gwith) / 320;
		return with;

	}

	/**
	 * Same scaling against a 480-pixel reference height: CastHeight(31, 960) gives 62.
	 */
	public int CastHeight(int height, int gheight) {
		height = (height * gheight) / 480;
		return height;
	}

	@Override
	public void onBackPressed() {

		// Only playback started by the button is stopped, and its pending progress update with it.
		if (play&&mediaPlayer.isPlaying())
			mediaPlayer.stop();
		handler.removeCallbacksAndMessages(null);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending progress callbacks are removed before release, since a late run would query a
		// released player.
		handler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
	}

	/**
	 * Reads a raw resource byte by byte into memory, transforms the bytes, writes them to a
	 * temporary file in the cache directory and plays that file; filename and pfix become the temp
	 * file's prefix and suffix, and createTempFile rejects a prefix shorter than three characters.
	 */
	public void Loadmp3(int resource, String filename, String pfix) {

		InputStream filen;

		filen = getResources().openRawResource(resource);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int read = 0;
			read = filen.read();
			while (-1 != read) {
				baos.write(read);
				read = filen.read();
			}
			filen.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// raw resources are stored with every byte shifted; adding 2 restores them
		byte[] bytes = baos.toByteArray();
		for (int i = 0; i < bytes.length; ++i) {
			bytes[i] = (byte) (bytes[i] + 2);
		}

		try {
			File f = File.createTempFile(filename, pfix, getCacheDir());
			f.deleteOnExit();
			FileOutputStream out = new FileOutputStream(f);
			out.write(bytes);
			out.close();
			mediaPlayer = new MediaPlayer();
			FileInputStream fis = new FileInputStream(f);
			mediaPlayer.setDataSource(fis.getFD());
			fis.close();

			mediaPlayer.prepare();
			mediaPlayer.start();
			// The player already holds its own copy of the descriptor from setDataSource, so
			// closing the stream and deleting the path do not stop playback.
			f.delete();
		} catch (IOException e) {
			e.toString();
			e.printStackTrace();

		}
	}

	/**
	 * For each Magham row, the third column is resolved to a stem through Mahsool, and the
	 * matching .trg file is removed if it exists.
	 */
	void deletemagham() {

		ArrayList<String> list = new ArrayList<String>();

		SQLiteDatabase db = maghamDB.getReadableDatabase();

		Cursor cursor;

		cursor = db.query("Magham", null, null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			String filename = getUrl(cursor.getInt(2));
			if (ExistFile(filename)) {
				DeleteFile(filename + ".trg");
			}
		}
		cursor.close();

		db.close();

	}

	/**
	 * Name is a stem without extension, and ".trg" is appended here; DeleteFile instead takes the
	 * full file name.
	 */
	boolean ExistFile(String Name) {
		File path = new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
		boolean success = true;
		if (!path.exists())
			success = path.mkdir();
		if (success) {
			File destinationFile = new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/" + Name + ".trg");
			if (destinationFile.exists()) {
				return true;
			}
		}

		return false;

	}

	void DeleteFile(String Name) {
		File path = new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
		boolean success = true;
		if (!path.exists())
			success = path.mkdir();
		if (success) {
			File destinationFile = new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/" + Name);
			if (destinationFile.exists()) {
				destinationFile.delete();
			}
		}

	}

	void playExistFile(String Name) {

		destinationFile = new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/" + Name);

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tebyanalhan/" + Name;
		FileInputStream fs;
		try {
			fs = new FileInputStream(path);
			FileDescriptor fd = fs.getFD();
			// A playing track is paused through buttonClick first, so the button icon and play
			// flag stay in step, and its player is released before it is replaced.
			if (mediaPlayer.isPlaying())
				buttonClick();
			// The old player is released before a new one takes the file, and prepare runs
			// synchronously; initViews must follow prepare so the seek bar uses the new duration,
			// and the last buttonClick starts playback.
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd);
			fs.close();

			mediaPlayer.prepare();
			initViews();
			buttonClick();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * Titles come from the second column of every Magham row, in query order; the database is
	 * closed after reading.
	 */
	ArrayList<String> getMaghamTitle() {
		ArrayList<String> titles = new ArrayList<String>();

		SQLiteDatabase db = maghamDB.getReadableDatabase();

		Cursor cursor;

		cursor = db.query("Magham", null, null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			titles.add(cursor.getString(1));
		}
		cursor.close();

		db.close();

		return titles;
	}

	/**
	 * Each row's third column is parsed as an integer Id, resolved to a stem through getUrl and
	 * given a .trg extension; a non-numeric value makes parseInt throw.
	 */
	ArrayList<String> getMaghamSId() {
		ArrayList<String> urls = new ArrayList<String>();

		SQLiteDatabase db = maghamDB.getReadableDatabase();

		Cursor cursor;

		cursor = db.query("Magham", null, null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			urls.add("http://media.example/images/Alhan/" + getUrl(Integer.parseInt(cursor.getString(2))) + ".trg");
		}

		cursor.close();

		db.close();

		return urls;
	}
	/**
	 * Returns the third column of the Mahsool row whose Id equals id; with no such row the cursor
	 * is empty, so getString throws.
	 */
	private String getUrl(int id) {

		SQLiteDatabase db = mahsoolDB.getReadableDatabase();

		Cursor cursor;

		cursor = db.query("Mahsool", null, "Id=" + id, null, null, null, null, null);

		cursor.moveToFirst();
		String url = cursor.getString(2);
		cursor.close();
		db.close();

		return url;
	}

	/**
	 * Finds the Magham row through a bound Title parameter and builds its URL the same way
	 * getMaghamSId does, so the result matches that row's entry in Url.
	 */
	private String geturlmagham(String title) {

		SQLiteDatabase db = maghamDB.getReadableDatabase();

		Cursor cursor;

		cursor = db.query("Magham", null, "Title=?", new String[] { title }, null, null, null, null);

		cursor.moveToFirst();
		String url = "http://media.example/images/Alhan/" + getUrl(Integer.parseInt(cursor.getString(2))) + ".trg";
		cursor.close();
		db.close();

		return url;
	}
}
