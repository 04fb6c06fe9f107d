package renraria.quran.alhan;

import DBs.FilmDB;
import DBs.MahsoolDB;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class showvideo extends Activity implements MediaPlayer.OnCompletionListener{
	/* Shows a video with android's "VideoView".
	 * If the video file already exists in "/Tebyanalhan" on external storage it is played from there;
	 * otherwise, when a network connection is available, it is downloaded with "DownloadTask". */
	int height,width;
	FilmDB filmDB;
	MahsoolDB mahsoolDB;
	AbsoluteLayout.LayoutParams param1,param;
	private VideoView  mVideoView;
	Button button;
	File destinationFile; // the video file in the SD Card
	SharedPreferences isdownloading;
	String title;
	String filename="";
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// no title in the activity
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// screen will not turn off, when playing the video.
		setContentView(R.layout.videotest);        // R.layout.videotest.xml
		
	    mahsoolDB = new MahsoolDB(this);
	    
	    // The same close, create, open sequence is repeated for filmDB below. Both databases must
	    // be open before getFilmUrl is called.
	    mahsoolDB.close();
	    
	    try {

	    	mahsoolDB.createDataBase();

	    } catch (IOException ioe) {

	    	// Failing to create a database ends the activity with an Error rather than a
	    	// recoverable exception.
	    	throw new Error("Unable to create database");

	    }

	    try {

	    	mahsoolDB.openDataBase();

	    }catch(SQLException sqle){

	    	throw sqle;

	    }
		filmDB = new FilmDB(this);
	    
	   filmDB.close();
	    
	    try {

	    	filmDB.createDataBase();

	    } catch (IOException ioe) {

	    	throw new Error("Unable to create database");

	    }

	    try {

	    	filmDB.openDataBase();

	    }catch(SQLException sqle){

	    	throw sqle;

	    }
		// The intent must carry extras with "title". It is matched against the Title column of
		// table Film.
		title = getIntent().getExtras().getString("title");// title of the video to show, passed in the intent extras
		isdownloading = PreferenceManager.getDefaultSharedPreferences(this);// use SharedPreferences to set and get required variables
		
		Display display = getWindowManager().getDefaultDisplay();
		/*
		 * Here we create two parameters "param1", "param" to give them to the "videoView" and the button in order to put them in their proper places 
		 * and also to the right scale.
		 */
		button = (Button)findViewById(R.id.button1);
		width = display.getWidth();
		height = display.getHeight();
		// The video is 300x240 at (10,107) and the button is 50x50 at (128,374) on a 320x480
		// design. On 480x800 these become 450x400 at (15,178) and 75x83 at (192,623).
		param= new AbsoluteLayout.LayoutParams(CastWith(300, width),CastHeight(240, height),CastWith(10, width),CastHeight(107, height) );
		param1= new AbsoluteLayout.LayoutParams(CastWith(50, width),CastHeight(50, height),CastWith(128, width),CastHeight(374, height) );
		
		mVideoView = (VideoView)findViewById(R.id.videoView1);
		mVideoView.setLayoutParams(param);
		button.setLayoutParams(param1);
		
		
	
		SharedPreferences downloadfile = PreferenceManager.getDefaultSharedPreferences(this);
		String name = downloadfile.getString("downloadfile", "");
		String url = getFilmUrl(this.title);// build the video URL from the local databases according to "title"
		// With URLs from getFilmUrl the first "n/" is the end of "quran/", so ".../quran/abc.trg"
		// gives "abc.trg".
		String Name = url.substring((url.indexOf("n/")+2));// extract video file lastname in order to make sure media hasn't been downloaded before
	
		File fi =new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
		boolean success = fi.exists(); // check the availability of folder.
		if (!fi.exists()) {             // if folder hasn't been created yet, it will be created right now.
			success = fi.mkdir();            
		}
		if (success) {
		String Path = "/Tebyanalhan/"+Name;
		destinationFile = new File(Environment.getExternalStorageDirectory(), Path);// getting the address(this name) of file which will be created in SD Card.
		
		if(!destinationFile.exists()) 
		{
			// The button shows "downloading" only for the file named in "downloadfile" while
			// "download" is true, even if that file already exists.
			if(isdownloading.getBoolean("download", false)) 
			{
				if(name.equals(Name))
					button.setBackgroundResource(R.drawable.downloading);
				else
					button.setBackgroundResource(R.drawable.downloadable);
			}
			else
				button.setBackgroundResource(R.drawable.downloadable);
		}
		else
		{
			if(isdownloading.getBoolean("download", false))
			{
				if(name.equals(Name))
					button.setBackgroundResource(R.drawable.downloading);
				else
					button.setBackgroundResource(R.drawable.downloadfinish);
			}
			else
				button.setBackgroundResource(R.drawable.downloadfinish);
		
		}
		}
		button.setOnClickListener(new View.OnClickListener() {// download the video, or play it if it already exists
			
			@Override
			public void onClick(View v) {
				// The URL and name are worked out again on every click, from the title in the
				// intent.
				String url = getFilmUrl(title);
				String Name = url.substring((url.indexOf("n/")+2));

				File fi =new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
				boolean success = fi.exists(); // check the availability of folder.
				if (!fi.exists()) {             // if folder hasn't been created yet, it will be created right now.
					success = fi.mkdir();            
				}
				if (success) {

				String Path = "/Tebyanalhan/"+Name;
				destinationFile = new File(Environment.getExternalStorageDirectory(), Path);// getting the address(this name) of file which will be created in SD Card.
				if(!destinationFile.exists()) // if such a file don't exist in the system
				{
					// Only one download runs at a time, and the "download" preference decides
					// that. This click does not set it itself.
					if(isdownloading.getBoolean("download", false))// if global flag "isdownloading", had been set true, it means that there is other files that are downloading right now. 
						Toast.makeText(getApplicationContext(), "کمی صبر کنید تا دانلود قبلی به اتمام برسد", Toast.LENGTH_LONG).show();// show such a "Toast" massage for the moment
					else
					{
						if(isNetworkAvailable())// is there no problem with network connection?
						{
							// This starts DownloadTask with the URL and title; it does not play
							// anything.
							createNotification(url);
						}
							else                // user must activate network in his cellphone in order to carry on download process
						{  
							Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را فعال کنید!", Toast.LENGTH_LONG).show();
						}
					}
				}
				else
				{
					// An existing file plays even while another download is running.
					playExistFile(Name);// download file was detected in the memory

				}
				}
				
				
			}
		});
	 
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}
	/*The methods below scale a size given for a 320x480 screen to the width and height of the mobile
	 */
	public int CastWith(int with,int gwith){
	    // Integer division truncates, so 10*480/320 gives 15 and 107*800/480 gives 178.
	    return ((with)*gwith)/320;
	}

	public int CastHeight(int height,int gheight){
	    return  (height*gheight)/480;
	}

	/*check the availability of internet connection using this method
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    // if no network is available networkInfo will be null
	    return networkInfo != null;
	} 
	//using DownloadTask class to make connection with url and download it
	
	private void createNotification(String url) {  
	    DownloadTask downloadTask = new DownloadTask(getApplicationContext(), getPackageName(), title);
	    downloadTask.execute(new String[]{url});
	}
	
	void playExistFile(String file)  // this method play a video with the name of "file" string
	{
		destinationFile = new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/"+file);// this file here is available in "/Tebyanalhan/" in SD CARD
		File baseDir = Environment.getExternalStorageDirectory(); // getting the address of this file from SD CARD

		String audioPath = baseDir.getAbsolutePath()+  "/Tebyanalhan/"+file;

		FileInputStream fis;
		try {
			fis = new FileInputStream(audioPath);
			// Opening the stream first means a missing file is caught here and only logged, and
			// playback is not started.
			fis.getFD();
			fis.close();
			mVideoView.setVideoURI(Uri.fromFile(destinationFile)); // putting the Uri to mvideoview. 
			MediaController m = new MediaController(this);// creating media controller which has "play and pause and back", etc. buttons to control video
			mVideoView.setMediaController(m); 
			// onCompletion is empty, so nothing happens when the video ends.
			mVideoView.setOnCompletionListener(this);
			mVideoView.setKeepScreenOn(true);// screen will not turn off when playing video 
			m.show();// show these media buttons
			mVideoView.start();// start video
			
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	String getFilmUrl(String title)
	{
		SQLiteDatabase db = filmDB.getReadableDatabase();
		Cursor crsr = db.query("Film", null, "Title=?", new String[]{title}, null,null, null, null);
		// This expects at least one Film row with this title. Column 2 holds the Mahsool Id as
		// text and is parsed with Integer.parseInt.
		crsr.moveToFirst();

		// The URL is the base address, then Mahsool column 2 for that Id, then ".trg".
		String url = "http://media.example/files/quran/" +getUrl(Integer.parseInt(crsr.getString(2)))+ ".trg";

		crsr.close();
		db.close();
		return url;
	}
	private String getUrl(int id) {
		SQLiteDatabase db = mahsoolDB.getReadableDatabase();
		
		
		// The id is an int, so concatenating it into the where clause can only add digits.
		Cursor crsr = db.query("Mahsool", null, "Id="+id, null, null,null, null, null);
		crsr.moveToFirst();

		String url = crsr.getString(2);
		crsr.close();
		db.close();
		return url;
	}

	
		
	
	
}
