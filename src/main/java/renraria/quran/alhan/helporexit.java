/*
 * Shows one page of text under a title passed in the intent extra "title", taking the body from a
 * cached .trg file in the QuranApp folder of external storage when one exists. For three fixed
 * titles the fallback is a bundled asset (exit.txt, about.txt or help.txt), with a fixed link
 * added to the first two. For any title found in the Motoon table the fallback is a download run
 * on a background thread. The cache file's base name is column 2 of the Motoon row for the title,
 * and the remote file's name is column 2 of the Mahsool row whose Id is that base name read as an
 * integer. The button closes the page, deletes the cached file or starts a fresh download, and
 * reopens this activity with the same title.
 */
package renraria.quran.alhan;

import DBs.MahsoolDB;
import DBs.MotoonDB;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class helporexit extends Activity  {


	Button firstButton;
	Button secondButton;
	Button thirdButton;
	Button button;
	TextView titleView;
	TextView bodyView;
	String title;
	Context context;
	Dialog pdialog;
	AbsoluteLayout.LayoutParams param,param1,param2,param3,param4;
	/**
	 * Base name of the cache file, taken from the Motoon row for title; the download path also
	 * parses it as a Mahsool Id.
	 */
	String filename;
	SharedPreferences saveSetting;
	int width;
	int height;
	MotoonDB motoonDB ;

	MahsoolDB mahsoolDB;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.helporexit1);  

		Display display = getWindowManager().getDefaultDisplay();  

		// Both databases are prepared and opened before anything is queried; a failed
		// createDataBase becomes an Error and an SQLException is rethrown.
		mahsoolDB=new MahsoolDB(this);
		mahsoolDB.close();
		try 	{
			mahsoolDB.createDataBase();	
		} 	
		catch (IOException ioe) 	{
			throw new Error("Unable to create database");
		}
		try {
			mahsoolDB.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}

		motoonDB=new MotoonDB(this);
		motoonDB.close();
		try 	{
			motoonDB.createDataBase();	
		} 	
		catch (IOException ioe) 	{
			throw new Error("Unable to create database");
		}
		try {
			motoonDB.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}

		context=this;


		width = display.getWidth();  
		height = display.getHeight(); 


		// Positions follow the same 320x480 reference scaling; on a 480x800 screen param1 gives
		// the scroll view 423x608 at x 31, y 141 (282*480/320, 365*800/480, 21*480/320,
		// 85*800/480).
		param=new AbsoluteLayout.LayoutParams(CastWith(200,width), CastHeight(50,height),CastWith(80,width), CastHeight(100,height));
		param1=new AbsoluteLayout.LayoutParams(CastWith(282,width), CastHeight(365,height),CastWith(21,width), CastHeight(85,height));
		param2=new AbsoluteLayout.LayoutParams(CastWith(92,width), CastHeight(45,height),CastWith(20,width), CastHeight(420,height));
		param3=new AbsoluteLayout.LayoutParams(CastWith(92,width), CastHeight(45,height),CastWith(213,width), CastHeight(420,height));
		param4=new AbsoluteLayout.LayoutParams(CastWith(92,width), CastHeight(45,height),CastWith(118,width), CastHeight(420,height));

		titleView = (TextView)findViewById(R.id.textView1);
		ScrollView sv =(ScrollView)findViewById(R.id.scrollView1);
		bodyView = (TextView)findViewById(R.id.textView2);
		sv.setLayoutParams(param1);

		// The activity requires an extras bundle holding "title"; every branch below keys off it.
		title=getIntent().getExtras().getString("title");
		Typeface titleTypeface = 
				Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		Typeface bodyTypeface = 
				Typeface.createFromAsset(getAssets(), "fonts/BBadr.ttf");
		bodyView.setTypeface(bodyTypeface);
		titleView.setTypeface(titleTypeface);

		titleView.setTextSize(20);
		bodyView.setTextSize(20);
		titleView.setLineSpacing(15, 1);
		bodyView.setLineSpacing(25, 1);
		titleView.setText(title);
		// The body shows the title until real content replaces it.
		bodyView.setText(title);
		// getUrl runs before any branch, so every title that reaches this page, the three fixed
		// ones included, needs a matching Motoon row.
		filename = getUrl(title);
		button = (Button) findViewById(R.id.button1);
		// The activity finishes itself and starts a fresh copy with the same title, so the new
		// copy reloads its body from whatever cache state this click leaves; the toast is shown in
		// both branches.
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				Intent i = new Intent();

				i.putExtra("title", title);

				// With a cached file present the click only deletes it, so the new copy falls back
				// to the asset or to a download; without one it downloads and saves the file,
				// which needs filename to parse as an integer Mahsool Id.
				if(ExistFile(filename+".trg"))
					DeleteFile(filename+".trg");
				else
				{
					// Downloaded off the UI thread, so that a slow host does not hold the screen.
					final String url = "http://mc.site.example/images/QuranApp/"+getUrl(Integer.valueOf(filename))+".trg";
					new Thread() {
						public void run() {
							downloadFile(url);
						}
					}.start();
				}


				i.setClass(getApplicationContext(), helporexit.class);
				startActivity(i);

				Toast.makeText(getApplicationContext(),
						"بروزرسانی انجام شد", Toast.LENGTH_LONG).show();
			}
		});

		// The three fixed titles are matched exactly; any other title is shown only when
		// titleiscorrect finds it in Motoon, and otherwise the body keeps the title text.
		if (title.equals("خروج"))
		{

			// every match links to the same site
			Linkify.TransformFilter filter = new Linkify.TransformFilter() 
			{
				public final String transformUrl(final Matcher match, String url) 
				{
					return "http://mc.site.example";
				}
			};

			// Linkify the text
			Pattern pattern2 = Pattern.compile("mc.site.example");
			// A cached file takes precedence over the bundled asset; if reading the asset fails,
			// the trace is printed and the body keeps the title.
			if(ExistFile(filename+".trg"))
				bodyView.setText(ShowExistFile(filename+".trg"));
			else  
				try {
					bodyView.setText(create("exit.txt"));
				} catch (IOException e) {					
					e.printStackTrace();
				}	
			// Each match of pattern2 in the body becomes a link whose target is the filter's fixed
			// address, whatever the matched text.
			Linkify.addLinks(bodyView, pattern2, null, null, filter);

		}

		else if (title.equals("درباره"))
		{


			// every match links to the same site
			Linkify.TransformFilter filter = new Linkify.TransformFilter() 
			{
				public final String transformUrl(final Matcher match, String url) 
				{
					return "http://quran.site.example";
				}
			};

			// Linkify the text
			Pattern pattern2 = Pattern.compile("پایگاه نمونه");
			if(ExistFile(filename+".trg"))
				bodyView.setText(ShowExistFile(filename+".trg"));
			else  
				try {
					bodyView.setText(create("about.txt"));
				} catch (IOException e) {					
					e.printStackTrace();
				}	
			Linkify.addLinks(bodyView, pattern2, null, null, filter);		
		}
		else if (title.equals("راهنما"))
		{
			// The help text has the same cache-then-asset order but gets no links.
			if(ExistFile(filename+".trg"))
				bodyView.setText(ShowExistFile(filename+".trg"));
			else
				try {
					bodyView.setText(create("help.txt"));
				} catch (IOException e) {					
					e.printStackTrace();
				}			
		}

		else if (titleiscorrect(title)) {
			if (ExistFile(filename + ".trg")) {
				bodyView.setText(ShowExistFile(filename + ".trg"));
			} else {
				// Downloaded off the UI thread, so that a slow host does not hold the screen.
				final String url = "http://mc.site.example/images/QuranApp/" + getUrl(Integer.valueOf(filename)) + ".trg";
				new Thread() {
					public void run() {
						final String text = downloadFile(url);
						// The download runs off the UI thread, so the result is posted back with
						// runOnUiThread because views may only be changed on the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								bodyView.setText(text);
							}
						});
					}
				}.start();
			}

		}
	}

	/**
	 * Parameterised query for Motoon rows whose Title equals title; moveToFirst is true when at
	 * least one row matches.
	 */
	private  boolean titleiscorrect(String title) {
		SQLiteDatabase db = motoonDB.getReadableDatabase();

		Cursor crsr = db.query("Motoon", null, "Title=?", 
				new String[] {title}, null, null, null, null);
		

		boolean found = crsr.moveToFirst();
		crsr.close();
		if (found)
		{  
			
			return true;
		}
		else 
		return false;
	}

	public int CastWith(int with,int gwith) //calculate for dynamic 
	{return (with*gwith)/320;}

	public int CastHeight(int height,int gheight) //calculate for dynamic 
	{return (height*gheight)/480;}

	/**
	 * Reads an asset as UTF-8 line by line and joins the lines, ending each one, the last
	 * included, with "\n".
	 */
	String create (String name) throws IOException{ 

		InputStream is = getResources().getAssets().open(name);
		BufferedReader in=new BufferedReader(new InputStreamReader(is,"UTF-8"));  
		String str;
		String one; 
		int line=1;
		String text="";  
		while ((str = in.readLine()) != null) {


			// Only the first line goes through this branch; line is raised once and never checked
			// again.
			if (line==1)
			{
				if (title.equals("تاریخچه موسیقی تلاوت قرآن") )   		                 		         		
					one=str.substring(1, str.length());  //drop the first character of this text's first line
				else                       	
					one=str.substring(0, str.length());

				text+=(one+"\n");
				line++;
				continue;
			}

			text+=(str+"\n");  			

		}      
		in.close();


		return text;
	}

	/**
	 * Fetches fileUrl, joins its lines as UTF-8 with "\n" after each, and writes the text to
	 * QuranApp/<filename>.trg, naming the file after the field filename rather than the URL. An
	 * IOException prints the trace and returns whatever text was read, empty if the connection
	 * failed.
	 */
	public String downloadFile(String fileUrl) {
		URL myFileUrl =null;
		String line;

		String text="";
		try {
			myFileUrl= new URL(fileUrl);
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}

		try 
		{

			File destinationFile=new File(Environment.getExternalStorageDirectory(),"/QuranApp/"+filename+".trg");
			HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader in=new BufferedReader(new InputStreamReader(is,"UTF-8"));  
			while ((line = in.readLine()) != null) {
				text+=line+"\n"; 
			}
			in.close();

			// OutputStreamWriter without a charset uses the platform default, as does the
			// FileReader in ShowExistFile, so the cache is read back with the same encoding it was
			// written with.
			FileOutputStream fOut = new FileOutputStream(destinationFile);
			OutputStreamWriter myOutWriter = 
					new OutputStreamWriter(fOut);

			myOutWriter.append(text);

			myOutWriter.close();

			fOut.close();

		} 
		catch (IOException e) 
		{e.printStackTrace();}

		return text; 
	}


	/**
	 * Returns column 2 of the first Motoon row whose Title matches, then closes the cursor and
	 * database; the column is chosen by position, so it depends on the table's column order.
	 */
	public String getUrl(String title)
	{	String filename;
	SQLiteDatabase db = motoonDB.getReadableDatabase();

	Cursor crsr = db.query("Motoon", null, "Title=?", 
			new String[] {title}, null, null, null, null);

	crsr.moveToFirst();
	{  
		filename=crsr.getString(2);
		crsr.close();
		db.close();
		return filename;
	}

	}


	/**
	 * Same shape as getUrl(String) but on Mahsool, matched by an Id built into the selection
	 * string; column 2 gives the remote file's base name.
	 */
	private String getUrl(int id)
	{	 String filename;
	SQLiteDatabase db = mahsoolDB.getReadableDatabase();

	Cursor crsr = db.query("Mahsool", null, "Id="+id, 
			null, null, null, null, null);

	crsr.moveToFirst();
	{  
		filename=crsr.getString(2);
		crsr.close();
		db.close();
		return filename;
	}
	}

	/**
	 * Both database helpers are closed whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mahsoolDB.close();
		motoonDB.close();


	}
	/**
	 * Creates the QuranApp folder if it is missing, then reports whether the named file exists in
	 * it; the result is also false when the folder can't be made.
	 */
	boolean ExistFile (String Name)
	{
		boolean suc;


		File fi=new File(Environment.getExternalStorageDirectory(),"QuranApp");
		suc=fi.exists();
		if(!fi.exists())
			suc=fi.mkdir();

		if(suc)
		{
			File destinationFile=new File(Environment.getExternalStorageDirectory(),"/QuranApp/"+Name);

			if(destinationFile.exists())
				return true;
			else                 
				return false;
		}
		else 
			return false;
	}
	/**
	 * Same folder check as ExistFile, then deletes the named file if present; the result of delete
	 * is not checked.
	 */
	void DeleteFile (String Name)
	{
		boolean suc;

		File fi=new File(Environment.getExternalStorageDirectory(),"QuranApp");
		suc=fi.exists();
		if(!fi.exists())
			suc=fi.mkdir();

		if(suc)
		{
			File destinationFile=new File(Environment.getExternalStorageDirectory(),"/QuranApp/"+Name);
			if(destinationFile.exists())
				destinationFile.delete();			
		}
	}
	
	  /**
	   * Reads the cached file line by line, adding "\n" after each; an IOException is swallowed
	   * and whatever was read is returned, empty if the file couldn't be opened.
	   */
	  StringBuilder ShowExistFile(String file) {
	    	File destinationFile=new File(Environment.getExternalStorageDirectory(),"/QuranApp/"+file);                 
	       StringBuilder text = new StringBuilder();
	       try {
	           BufferedReader br = new BufferedReader(new FileReader(destinationFile));
	           String line;

	           while ((line = br.readLine()) != null) {
	               text.append(line);
	               text.append('\n');
	           }
	           br.close();
	       }
	       catch (IOException e) {
	       }
	       return text;
	   }

}
