/*
 * Shows a splash screen that opens the app's database, plays a sound on a background thread and,
 * when the sound ends, opens firstlist unless the user has left. The fields mp, play and left are
 * shared between the UI thread and that background thread. The skip button, back key and pausing
 * each stop the sound; only back and home set left, so only they stop the next screen from
 * opening.
 */
package renraria.quran.alhan;

import DBs.MotoonDB;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Splash extends Activity {
	/**
	 * Written by the background thread and read by UI handlers; volatile makes the write visible
	 * across threads.
	 */
	volatile MediaPlayer mp;
	/**
	 * Set only after mp.start(), so handlers that check it first never touch a null player.
	 */
	volatile boolean play = false;
	// Set when the user leaves by back or home, so that the sound's end opens no menu.
	volatile boolean left = false;
	int width, height;
	AbsoluteLayout.LayoutParams param;
	TextView  skipButton;
	SharedPreferences mobilenumber,personalcode;
	MotoonDB motoonDB;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.splash);
		
		// The database is created before it is opened; if creation fails, the app stops with an
		// Error rather than running without data.
		motoonDB = new MotoonDB(this);
		motoonDB.close();
		try {
			motoonDB.createDataBase();
		} catch (IOException e1) {
			throw new Error("Unable to create database");
		}
		try {
			motoonDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}


		// Make display

		Display display = getWindowManager().getDefaultDisplay();
		// Screen size feeds CastWith and CastHeight, which scale design coordinates to this
		// device.
		width = display.getWidth();
		height = display.getHeight();
		
		param = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, CastWith(131, width),
				CastHeight(420, height));

		// Button Click
		skipButton = (TextView) findViewById(R.id.button1);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (play)
				{
					if (mp.isPlaying())
						mp.stop();
				}
				// Finishing here makes onPause see isFinishing() as true, so left stays false; the
				// background loop ends once the sound stops, and firstlist still opens.
				Splash.this.finish();
			}
		});

		Thread welcomeThread = new Thread() {

			int wait = 0;

			@Override
			public void run() {
				try {
					super.run();
					mp = MediaPlayer.create(getApplicationContext(),
							R.raw.splash);
					mp.start();
					play = true;
					// Polls every 100 ms; the loop ends when playback completes or when a UI
					// handler calls stop().
					while (mp.isPlaying()) {
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					System.out.println("EXc=" + e);
				} finally {
					// Runs even if playback throws, so the next screen opens once the sound ends,
					// fails or is skipped, unless the user has left.
					finish();
					if (!left)
						startActivity(new Intent(Splash.this,
								firstlist.class));

				}
			}
		};
		welcomeThread.start();
	}

	/**
	 * Scales an x value from a 320-wide design using integer division, for example 131 on a
	 * 720-wide screen gives 131*720/320 = 294.
	 */
	public int CastWith(int with, int gwith) {
		return with * gwith / 320;
	}

	/**
	 * Same for a 480-high design, for example 420 on a 1280-high screen gives 1120.
	 */
	public int CastHeight(int height, int gheight) {
		return height * gheight / 480;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pause that is not a finish, such as pressing home, counts as leaving; the finish from
		// skip or the background thread does not.
		if (!isFinishing())
			left = true;
		if (play)
		{
			if (mp.isPlaying())
				mp.stop();
		}
		// The splash is never resumed, because any pause ends it.
		finish();
	}

	// When response back on the phone
	@Override
	public void onBackPressed() {
		left = true;
		if (play)
		{
			if (mp.isPlaying())
				mp.stop();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mp is still null if the background thread had not created the player yet.
		if (mp != null)
			mp.release();
	}
	
	/**
	 * Load Encrypted File from raw directory in res
	 * 
	 * @param mp3
	 */
	public void Loadmp3(int mp3) {
		InputStream is = getResources().openRawResource(mp3);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
		    // Copies the raw resource into memory one byte at a time.
		    int reads = is.read();
		    while(reads != -1){
		        byteArrayOutputStream.write(reads);
		        reads = is.read();
		    }
		    is.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		byte[] result = byteArrayOutputStream.toByteArray();
		
		byteArrayOutputStream = null;
		// Adds 2 to every byte, with byte overflow wrapping, so 127 becomes -127.
		for (int i = 0; i < result.length; ++i) {
			result[i] += 2;
		}
		
		try {
			// The changed bytes go to a temp file in the cache directory, and the player reads
			// that file through its descriptor; the file is deleted once playback has started.
			File file = File.createTempFile("splash", ".mp3", getCacheDir());
			file.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(file);
			
			fos.write(result);
			fos.close();
			mp = new MediaPlayer();
			FileInputStream fis = new FileInputStream(file);
			mp.setDataSource(fis.getFD());
			fis.close();
			mp.prepare();
			mp.start();
			file.delete();
		} catch (IOException ex) {
			String s = ex.toString();
			ex.printStackTrace();
		}
	}
}
