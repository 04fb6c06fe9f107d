/*
 * Shows one record, picked by the "pos" id in the launching intent, on three tabs: a list of audio
 * works, a text page and an image gallery. onCreate makes sure five bundled databases exist and
 * are open. It then posts a one-second-delayed task that loads pictures, builds the tabs, sets the
 * title and starts the second audio file through playbiography. Lookups chain through the
 * databases: row ids lead to Mahsool ids, and getUrl(int) turns those into file stems. Each stem
 * names both a remote file and a local ".trg" copy in the Tebyanalhan folder on external storage.
 * Playback uses one MediaPlayer field, the play and asar flags, and a handler that also drives
 * progress updates.
 */
package renraria.quran.alhan;

import DBs.AksGhoraDB;
import DBs.AsarGhoraDB;
import DBs.GhoraDB;
import DBs.MahsoolDB;
import DBs.MotoonDB;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Acts as its own TabContentFactory, so all three tabs are built by createTabContent. The fields
 * carry views, database helpers and playback state between the delayed setup task, the listeners
 * and the helper methods.
 */
public class Tabghari extends TabActivity implements TabContentFactory {
	LinearLayout worksLayout;
	ListView lv;
	TextView textview;
	MotoonDB motoonDB;
	Bitmap bmImg;
	Gallery gallery;
	/**
	 * Replaced rather than reused each time playExistFile loads a file. seekBar and buttonPlayStop
	 * are bound only by initViews, which runs after a file is prepared.
	 */
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private Button buttonPlayStop;
	/**
	 * Carries both the delayed setup task and the repeating progress updates, so removing its
	 * callbacks in onBackPressed and onDestroy stops both.
	 */
	private final Handler handler = new Handler();
	/**
	 * Shared by several paths. createTabContent sets it to the text file stem, a works-list click
	 * sets it to the chosen title, and playbiography sets it to a label. downloadText and
	 * createNotification read whatever value it holds when they run.
	 */
	String filename = "";
	TextView ghariTitle;
	AksGhoraDB aksGhoraDB;
	MahsoolDB mahsoolDB;
	/**
	 * Set only when a works-list click plays a file already on disk. The tab listener clears it
	 * when the user moves to another tab.
	 */
	boolean asar; // AsarGhora
	AsarGhoraDB asarGhoraDB;
	GhoraDB ghoraDB;
	int width, height;
	TabHost tabHost;
	String ghari;
	Integer pos;
	/**
	 * images is filled in step with imageNames, but a download that fails with an IOException adds
	 * nothing to images. From then on the two lists can differ in length and index.
	 */
	ArrayList<String> imageNames = new ArrayList<String>();
	ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	TabWidget tabWidget;
	listAdapter2 adapter;
	boolean stop = false;
	File destinationFile;
	/**
	 * Default shared preferences. The "download" key is read as a flag that a download is running;
	 * canceldownloading writes "cancel" and reads "downloadfile" in the same store.
	 */
	SharedPreferences isdownloading;
	/**
	 * Set to true when buttonClick starts playback and to false when it pauses. The tab listener
	 * and onBackPressed touch the player only while it is true.
	 */
	boolean play;
	LinearLayout tabPage;
	private NotificationHelper mNotificationHelper;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which is why these calls
		// come in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.gharitab);

		// Each of the five helpers goes through the same close, create, open sequence. A failed
		// create ends the activity with an Error, and a failed open rethrows the SQLException.
		motoonDB = new MotoonDB(this);
		motoonDB.close();

		// create database if not exist
		try {
			motoonDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		// open databae
		try {
			motoonDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		ghoraDB = new GhoraDB(this);
		ghoraDB.close();

		// create database if not exist
		try {
			ghoraDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		// open databae
		try {
			ghoraDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		aksGhoraDB = new AksGhoraDB(this);
		aksGhoraDB.close();

		// create database if not exist
		try {
			aksGhoraDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		// open databae
		try {
			aksGhoraDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		asarGhoraDB = new AsarGhoraDB(this);
		asarGhoraDB.close();

		// create database if not exist
		try {
			asarGhoraDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		// open databae
		try {
			asarGhoraDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		mahsoolDB = new MahsoolDB(this);
		mahsoolDB.close();

		// create database if not exist
		try {
			mahsoolDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		// open databae
		try {
			mahsoolDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		isdownloading = PreferenceManager.getDefaultSharedPreferences(this);
		Display display = getWindowManager().getDefaultDisplay();
		// These raw pixel sizes feed CastWith and CastHeight, which scale layout values given for
		// a 320x480 screen.
		width = display.getWidth();
		height = display.getHeight();
		mediaPlayer = new MediaPlayer();
		// Assumes the launching intent always carries extras. "pos" is unboxed into the Integer
		// field and drives every later id lookup.
		Bundle result = getIntent().getExtras();
		ghari = result.getString("ghari");
		pos = result.getInt("pos");
		Button b = (Button) findViewById(R.id.ButtonPlayStop);
		// The button is 30x30 on a 320x480 layout. On a 480x800 screen CastWith(30, 480) is 45 and
		// CastHeight(30, 800) is 50.
		b.setLayoutParams(new LinearLayout.LayoutParams(CastWith(30, width), CastHeight(30,
				height)));
		// Runs one second after onCreate on the thread that created the Handler, so the downloads
		// inside it run on that thread too. It is posted through the progress handler, so that
		// leaving the screen before it runs cancels it.
		Runnable mUpdateUITimerTask = new Runnable() {
			public void run() {
				// images ghori
				imageNames = getGhoraImages(pos);
				for (int i = 0; i < imageNames.size(); i++) {
					// Each name is a file stem. A copy already on disk is decoded from disk;
					// otherwise downloadImage fetches it, adds it to images and saves it under the
					// same stem.
					if (ExistFile(imageNames.get(i))) {
						Bitmap bm = BitmapFactory.decodeFile(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/Tebyanalhan/" + imageNames.get(i) + ".trg");
						images.add(bm);
					} else {
						downloadImage(
								"http://media.example/images/melodies/"
										+ imageNames.get(i) + ".trg", imageNames.get(i));
					}
				}
				// The tabs are built only after the image loop, because the gallery adapter reads
				// images when tab content is created.
				ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
				pb.setVisibility(View.GONE);
				tabHost = (TabHost) findViewById(android.R.id.tabhost);
				TabSpec spec1 = tabHost.newTabSpec("tid1");
				TabSpec spec2 = tabHost.newTabSpec("tid2");
				TabSpec spec3 = tabHost.newTabSpec("tid3");
				worksLayout = (LinearLayout) findViewById(R.id.linearLayout1);
				// Tab content is created through the factory when a tab's view is first needed,
				// not here.
				spec2.setIndicator("").setContent(Tabghari.this);
				spec1.setIndicator("").setContent(Tabghari.this);
				spec3.setIndicator("").setContent(Tabghari.this);
				tabPage = (LinearLayout) findViewById(R.id.widget31);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, CastHeight(350, height));
				tabPage.setLayoutParams(params);
				// The add order fixes the indexes: 0 is tid2 (works list), 1 is tid1 (text) and 2
				// is tid3 (gallery). The background and menu code both depend on this order.
				tabHost.addTab(spec2);
				tabHost.addTab(spec1);
				tabHost.addTab(spec3);
				// Opens on index 1, so its selected drawable is set just below while the other two
				// get their unselected ones.
				tabHost.setCurrentTab(1);
				tabHost.getTabWidget().getChildAt(2)
						.setBackgroundResource(R.drawable.tasavir0);
				tabHost.getTabWidget().getChildAt(0)
						.setBackgroundResource(R.drawable.album0);
				tabHost.getTabWidget().getChildAt(1)
						.setBackgroundResource(R.drawable.zendegi);
				tabHost.setOnTabChangedListener(new OnTabChangeListener() {
					public void onTabChanged(String tabId) {
						// Leaving the works tab after a locally stored work was started pauses
						// playback; switching back to tid2 does not.
						if (asar) {
							if (tabId.equals("tid1") || tabId.equals("tid3")) {
								asar = false;
								if (play)
									mediaPlayer.pause();

							}
						}
						// Resets all three indicators to their unselected drawables, then gives
						// the current index its selected one.
						for (int i = 0; i < tabHost.getTabWidget()
								.getChildCount(); i++) {
							if (i == 0) {
								tabHost.getTabWidget()
										.getChildAt(i)
										.setBackgroundResource(R.drawable.album0);
							}
							if (i == 1) {
								tabHost.getTabWidget()
										.getChildAt(i)
										.setBackgroundResource(R.drawable.zendegi0);
							}
							if (i == 2) {
								tabHost.getTabWidget().getChildAt(i)
										.setBackgroundResource(R.drawable.tasavir0);
							}
						}
						if (tabHost.getCurrentTab() == 0) {
							tabHost.getTabWidget()
									.getChildAt(tabHost.getCurrentTab())
									.setBackgroundResource(R.drawable.album);
						}
						if (tabHost.getCurrentTab() == 1) {
							tabHost.getTabWidget()
									.getChildAt(tabHost.getCurrentTab())
									.setBackgroundResource(R.drawable.zendegi);
						}
						if (tabHost.getCurrentTab() == 2) {
							tabHost.getTabWidget()
									.getChildAt(tabHost.getCurrentTab())
									.setBackgroundResource(R.drawable.tasavir);
						}
					}
				});
				tabWidget = (TabWidget) findViewById(android.R.id.tabs);
				tabWidget.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						CastWith(298, width), LinearLayout.LayoutParams.WRAP_CONTENT));
				tabWidget.setGravity(Gravity.CENTER);

				Typeface titleTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/Entezar1_v2.0.1.ttf");
				ghariTitle = (TextView) findViewById(R.id.textView2);
				ghariTitle.setVisibility(View.VISIBLE);
				ghariTitle.setTypeface(titleTypeface);
				ghariTitle.setTextSize(25);
				// Overwrites the intent's name with the Title stored for row pos. Later title
				// lookups such as getGId(ghari) use this value.
				ghari = getGhoraName(pos);
				ghariTitle.setText("استاد " + ghari);
				playbiography(pos);
				// Each default indicator keeps its label in android.R.id.title. The labels are
				// empty here, so this only sets font and color.
				TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0)
						.findViewById(android.R.id.title);
				Typeface tabTypeface = Typeface.createFromAsset(getAssets(),
						"fonts/BKoodkBd.ttf");
				tv.setTypeface(tabTypeface);
				tv.setTextColor(Color.BLACK);
				tv = (TextView) tabHost.getTabWidget().getChildAt(1)
						.findViewById(android.R.id.title);
				tv.setTypeface(tabTypeface);
				tv.setTextColor(Color.BLACK);
				tv = (TextView) tabHost.getTabWidget().getChildAt(2)
						.findViewById(android.R.id.title);
				tv.setTypeface(tabTypeface);
				tv.setTextColor(Color.BLACK);
			}
		};
		handler.postDelayed(mUpdateUITimerTask, 1000);
	}

	/**
	 * setMax needs a prepared player to get a real duration, which is why playExistFile calls this
	 * after prepare(). Each call attaches new listeners to the same views.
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
				// The listener runs before the SeekBar handles the touch, so the seek uses the
				// bar's progress from before this event. Returning false lets the bar still move.
				seekChange(v);
				return false;
			}
		});
	}

	/**
	 * Reschedules itself every second while the player is playing. When playback has stopped, by
	 * pause or by reaching the end, the next tick pauses the player and shows the play icon, which
	 * ends the loop.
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
	 * Toggles by the player's real state rather than by the play flag, and keeps the flag and
	 * button icon in step with it.
	 */
	private void buttonClick() {
		if (mediaPlayer.isPlaying()) {
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			mediaPlayer.pause();
			play = false;
		} else {
			buttonPlayStop.setBackgroundResource(R.drawable.pause);
			try {
				// If start() throws IllegalStateException, for example on a player with no
				// prepared file, play stays unchanged and the catch calls pause().
				mediaPlayer.start();
				play = true;
				startPlayProgressUpdater();
			} catch (IllegalStateException e) {
				mediaPlayer.pause();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, Menu.FIRST, Menu.NONE, "").setIcon(R.drawable.update);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.
		switch (item.getItemId()) {
		case Menu.FIRST:
			// reset the current tab's database and reopen this screen
			if (tabHost.getCurrentTab() == 0) {
				asarGhoraDB.deleteDataBase();
				finish();
				Intent ii = new Intent();
				ii.putExtra("pos", pos);
				ii.putExtra("ghari", ghari);

				ii.setClass(Tabghari.this, Tabghari.class);
				startActivityForResult(ii, 10);
				Toast.makeText(getApplicationContext(), "بروزرسانی انجام شد",
						Toast.LENGTH_LONG).show();

			}
			else if (tabHost.getCurrentTab() == 1) {
				motoonDB.deleteDataBase();
				finish();
				Intent i = new Intent();
				i.putExtra("ghari", ghari);
				i.putExtra("pos", pos);
				i.setClass(getApplicationContext(), Tabghari.class);
				startActivityForResult(i, 10);
				Toast.makeText(getApplicationContext(), "بروزرسانی انجام شد",
						Toast.LENGTH_LONG).show();
			}
			else if (tabHost.getCurrentTab() == 2) {
				aksGhoraDB.deleteDataBase();
				finish();
				Intent i = new Intent();
				i.putExtra("ghari", ghari);
				i.putExtra("pos", pos);
				i.setClass(getApplicationContext(), Tabghari.class);
				startActivityForResult(i, 10);
				Toast.makeText(getApplicationContext(), "بروزرسانی انجام شد",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		return true;
	}

	@Override
	public View createTabContent(String tag) {
		// All three tabs share the same views, and each call hides the parts it does not own: tid2
		// returns worksLayout, tid1 returns textview, and any other tag returns ly.
		LinearLayout ly = (LinearLayout) Tabghari.this
				.findViewById(R.id.linearLayout7);
		View v = ly;
		final ImageView largeImage = (ImageView) Tabghari.this.findViewById(R.id.imageView2);
		ImageView im = (ImageView) Tabghari.this.findViewById(R.id.imageView1);
		im.setVisibility(View.VISIBLE);
		largeImage.setVisibility(View.GONE);
		gallery = (Gallery) Tabghari.this.findViewById(R.id.gallery1);
		// The adapter reads images when the gallery asks for views, so it shows whatever images
		// holds by then.
		gallery.setAdapter(new AddImgAdp(this));
		gallery.setLayoutParams(new LinearLayout.LayoutParams(
				CastWith(300, width), CastHeight(50, height)));
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				largeImage.setVisibility(View.VISIBLE);
				largeImage.setImageBitmap(images.get(position));
				// Fits the bitmap inside a CastWith(280) by CastHeight(180) box and keeps its
				// aspect ratio. Each branch ends up scaling by the smaller of X/x and Y/y. On a
				// 320x480 screen the box is 280x180: a 140x60 image gets 2.0 and 3.0, so it
				// becomes 280x120; a 560x200 image gets 0.5 and 0.9, so it becomes 280x100.
				int x = images.get(position).getWidth();
				int y = images.get(position).getHeight();
				int X = CastWith(280, width);
				int Y = CastHeight(180, height);
				int newx = 0;
				int newy = 0;
				if (x < X && y < Y) {
					double nesbatx = ((double) X / x), nesbaty = ((double) Y / (double) y);
					if (nesbatx <= nesbaty) {
						nesbatx = ((double) X / (double) x);
						newx = (int) (x * nesbatx);
						newy = (int) (y * nesbatx);

					} else {
						nesbaty = ((double) Y / (double) y);
						newx = (int) (x * nesbaty);
						newy = (int) (y * nesbaty);
					}

				} else if (x >= X && y >= Y) {
					double nesbatx = (double) X / x, nesbaty = (double) Y / y;
					if (nesbatx <= nesbaty) {
						nesbatx = ((double) X / (double) x);
						newx = (int) (x * nesbatx);
						newy = (int) (y * nesbatx);

					} else {
						nesbaty = ((double) Y / (double) y);
						newx = (int) (x * nesbaty);
						newy = (int) (y * nesbaty);
					}
				} else if (x < X && y >= Y) {
					double nesbaty = ((double) Y / (double) y);
					newx = (int) (x * nesbaty);
					newy = (int) (y * nesbaty);
				} else if (x >= X && y < Y) {
					double nesbatx = (double) X / x;
					newx = (int) (x * nesbatx);
					newy = (int) (y * nesbatx);
				}
				largeImage.setLayoutParams(new LinearLayout.LayoutParams(newx, newy));
				largeImage.setImageBitmap(images.get(position));
			}
		});

		lv = (ListView) findViewById(R.id.listView1);
		textview = (TextView) findViewById(R.id.textView1);
		Typeface textTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/BBadr.ttf");
		textview.setTypeface(textTypeface);
		textview.setTextSize(20);
		textview.setLineSpacing(25, 1);

		// showing zendgi in any page.
		if (titleiscorrect(ghari)) {
			String filenameText = getUrl(ghari);
			filename = filenameText;
			if (ExistFile(filenameText))
				textview.setText(ShowExistFile(filenameText + ".trg"));
			else {
				textview.setText(downloadText(
						"http://media.example/images/melodies/"
								+ getUrl(Integer.valueOf(filenameText))
								+ ".trg"));
			}
		}

		textview.setTextColor(Color.BLACK);
		// A reference comparison. It matches only when the tag is the same string constant that
		// was given to newTabSpec.
		if (tag == "tid2") {
			ly.setVisibility(View.GONE);
			textview.setVisibility(View.GONE);
			// getGId returns -1 when no row has this title; both lists are then built from rows
			// with GId -1.
			int idd = getGId(ghari);
			ArrayList<String> path = getAsarUrl(idd);
			ArrayList<String> Title = getAsar(idd);
			adapter = new listAdapter2(Tabghari.this, 0, Title, path, width,
					height);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked item is used as a Title and looked up again with getUrlAsar to
					// get its full URL.
					filename = (String) adapter.getItem(position);
					adapter.setSelectedPosition(position);
					String url = getUrlAsar(getGId(ghari), filename);
					// Name is the URL tail from the first "n/" match, without the "n". It names
					// both the local file checked below and the file playExistFile opens.
					String Name = url.substring((url.indexOf("n/") + 1));
					File folder = new File(
							Environment.getExternalStorageDirectory(),
							"Tebyanalhan");
					boolean success = folder.exists();
					// If the folder is missing and mkdir fails, the click does nothing.
					if (!folder.exists()) {
						success = folder.mkdir();
					}

					if (success) {
						destinationFile = new File(
								Environment.getExternalStorageDirectory(),
								"/Tebyanalhan/" + Name);
						if (!destinationFile.exists()) {
							if (isdownloading.getBoolean("download", false)) {
								Toast.makeText(getApplicationContext(),
										"کمی صبر کنید تا دانلود قبلی به اتمام برسد",
										Toast.LENGTH_LONG).show();
							} else {
								if (isNetworkAvailable()) {
									// Only starts the download. Playing happens in the else
									// branch, on a tap after the file exists.
									createNotification(url);
								}
								// check internet.
								else
									Toast.makeText(getApplicationContext(),
											"اتصال اینترنت خود را فعال کنید!",
											Toast.LENGTH_LONG).show();
							}
						}
						// Exist file.
						else {
							playExistFile(Name);
							asar = true;
						}						
					}

				}
			});
			v = worksLayout;
		} else if (tag == "tid1") {
			worksLayout.setVisibility(View.GONE);
			ly.setVisibility(View.GONE);
			v = textview;
		} else {
			worksLayout.setVisibility(View.GONE);
			textview.setVisibility(View.GONE);
		}

		return v;
	}

	// scales a width given for a 320px-wide screen
	public int CastWith(int with, int gwith) {
		// Multiplies before dividing, so the integer division truncates only once. CastWith(300,
		// 480) = 144000 / 320 = 450, and CastWith(50, 240) = 37 because 37.5 is truncated.
		with *= gwith;
		with /= 320;
		return with;
	}

	/**
	 * Reads a UTF-8 asset line by line and drops the first character of line one only. Every line
	 * is ended with "\n", and an empty asset returns an empty string.
	 */
	String create(String name) throws IOException {
		InputStream is = getResources().getAssets().open(name);
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String str = "";
		String text = "";
		int line = 1;
		while ((str = in.readLine()) != null) {
			if (line == 1) {
				str = str.substring(1, str.length());
				text += str + "\n";
				line++;
			} else
				text += str + "\n";
		}
		return text;
	}

	public int CastHeight(int height, int gheight) {
		// Same integer scaling as CastWith, against a 480-pixel reference height. CastHeight(350,
		// 800) = 280000 / 480 = 583.
		height *= gheight;
		height /= 480;
		return height;
	}

	/**
	 * Reads a raw resource as text and logs each line under the "TEXT" tag. The streams are closed
	 * only when no IOException occurs.
	 */
	public void Loadmp3(int file) {
		InputStream is = this.getResources().openRawResource(file);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			String readLine;
			while ((readLine = br.readLine()) != null) {
				Log.d("TEXT", readLine);
			}

			is.close();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * True whenever the system reports an active network entry. The entry's connected state is not
	 * checked.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	private void createNotification(String url) {
		// Hands over the current value of filename along with the URL, so callers set filename
		// before calling.
		DownloadTask downloadTask = new DownloadTask(
				getApplicationContext(), getPackageName(), filename);
		downloadTask.execute(url);
	}

	/**
	 * If something is playing, it is paused through buttonClick first, so the play flag and button
	 * icon stay consistent. The old player is released and a fresh one prepared from the file.
	 */
	void playExistFile(String Name) {
		destinationFile = new File(
				Environment.getExternalStorageDirectory(), "/Tebyanalhan/"
						+ Name);
		FileInputStream fis;
		String FILENAME = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Tebyanalhan/" + Name;
		FileDescriptor fd;
		try {
			// If the file cannot be opened, the current player stays untouched. A failure after
			// release() leaves a new, unprepared player in the field.
			fis = new FileInputStream(FILENAME);
			fd = fis.getFD();
			if (mediaPlayer.isPlaying())
				buttonClick();
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd);
			// The player holds the descriptor once setDataSource returns, so the stream can be
			// closed before prepare().
			fis.close();
			mediaPlayer.prepare();
			initViews();
			// The new player is not playing, so this takes buttonClick's start branch and begins
			// the progress loop.
			buttonClick();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void playbiography(int pos) {
		// The URL goes from the row's SId, parsed as a Mahsool id, to a file stem. Name keeps the
		// tail after "n/", so it is "<stem>.trg".
		filename = " زندگی نامه " + ghari;
		String url = "http://media.example/images/melodies/Alhan/"
				+ getUrl(Integer.parseInt(getUrlZendegi(pos))) + ".trg";
		String Name = url.substring((url.indexOf("n/") + 2));
		File folder = new File(Environment.getExternalStorageDirectory(),
				"Tebyanalhan");
		boolean success = folder.exists();
		if (!folder.exists()) {
			success = folder.mkdir();
		}

		if (success) {
			destinationFile = new File(
					Environment.getExternalStorageDirectory(),
					"/Tebyanalhan/" + Name);
			if (!destinationFile.exists()) {
				// canceldownloading only writes a preference flag and deletes a file. The
				// one-second sleep gives whatever reads that flag a second before the new download
				// starts, and it blocks the thread this runs on.
				if (isdownloading.getBoolean("download", false)) {
					canceldownloading();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (isNetworkAvailable()) {
						createNotification(url);
					}
					// check internet.
					else
						Toast.makeText(getApplicationContext(),
								"اتصال اینترنت خود را فعال کنید!",
								Toast.LENGTH_LONG).show();
				} else {
					if (isNetworkAvailable()) {
						createNotification(url);
					}
					// check internet.
					else
						Toast.makeText(getApplicationContext(),
								"اتصال اینترنت خود را فعال کنید!",
								Toast.LENGTH_LONG).show();
				}
			}
			// Exist file.
			else {
				playExistFile(Name);
			}
		}

	}

	void canceldownloading() {
		SharedPreferences download = PreferenceManager
				.getDefaultSharedPreferences(this);
		// commit() writes synchronously, so the "cancel" flag is stored before the delete below
		// runs.
		Editor download1 = download.edit();
		download1.putBoolean("cancel", true);
		download1.commit();
		SharedPreferences download2 = PreferenceManager
				.getDefaultSharedPreferences(this);
		String name = download2.getString("downloadfile", "");
		File file = new File(Environment.getExternalStorageDirectory(),
				"Tebyanalhan/" + name + "/");
		file.delete();

	}

	/**
	 * When several rows match, the last one wins; with no row, the result is null.
	 */
	private String getGhoraName(int id) {
		SQLiteDatabase db = ghoraDB.getReadableDatabase();
		Cursor cursor = db.query("Ghora", new String[] { "Title" }, "Id=" + id,
				null, null, null, null, null);
		String title2 = null;
		while (cursor.moveToNext()) {
			title2 = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return title2;
	}

	/**
	 * Every column is selected; column 2 holds a Mahsool id that getUrl turns into an image stem.
	 */
	private ArrayList<String> getGhoraImages(int gId) {
		SQLiteDatabase db = aksGhoraDB.getReadableDatabase();
		Cursor cursor = db.query("AksGhora", null, "GId=" + gId, null, null,
				null, null, null);
		String mahsoolId;
		ArrayList<String> path = new ArrayList<String>();
		while (cursor.moveToNext()) {
			mahsoolId = cursor.getString(2);
			path.add(getUrl(Integer.parseInt(mahsoolId)));
		}
		cursor.close();
		db.close();
		return path;
	}

	/**
	 * Reads a static int field by name through reflection, e.g. getResId("play", R.drawable.class,
	 * ctx). The argument passed to getInt is ignored for static fields. Any failure, such as an
	 * unknown name, logs the error and returns -1.
	 */
	public static int getResId(String variableName, Context context,
			Class<?> c) {
		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The decoded bitmap is added to images before saving, so the gallery gets it even if the save
	 * fails.
	 */
	void downloadImage(String fileUrl, String name) {
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// The bitmap is saved in PNG form under name.trg, and onCreate's loop later decodes
			// that file with BitmapFactory whatever its extension. PNG is lossless, so the quality
			// value 90 has no effect.
			bmImg = BitmapFactory.decodeStream(is);
			is.close();
			images.add(bmImg);
			try {
				File destinationFile = new File(
						Environment.getExternalStorageDirectory(),
						"/Tebyanalhan/" + name + ".trg");
				FileOutputStream out = new FileOutputStream(destinationFile);
				bmImg.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the SId as text, or null when no row matches; playbiography parses it as a Mahsool
	 * id.
	 */
	String getUrlZendegi(int id) {

		SQLiteDatabase db = ghoraDB.getReadableDatabase();
		Cursor cursor = db.query("Ghora", new String[] { "SId" }, "Id=" + id,
				null, null, null, null, null);
		String sid = null;
		while (cursor.moveToNext()) {
			sid = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return sid;
	}

	/**
	 * Returns the first match's Id, or -1 if there is none. A null title becomes the text "null"
	 * through String.valueOf.
	 */
	Integer getGId(String title) {
		SQLiteDatabase db = ghoraDB.getReadableDatabase();
		Cursor cursor = db.query("Ghora", new String[] { "Id" }, "Title=?",
				new String[] { String.valueOf(title) }, null, null, null, null);
		Integer id;
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
			cursor.close();
			db.close();
			return id;
		}
		cursor.close();
		db.close();
		return -1;
	}

	/**
	 * Column 2 of each matching row is the work's title. No matching rows give an empty list.
	 */
	ArrayList<String> getAsar(int gId) {
		SQLiteDatabase db = asarGhoraDB.getReadableDatabase();
		Cursor cursor = db.query("AsarGhora", null, "GId=" + gId, null, null,
				null, null, null);
		ArrayList<String> title = new ArrayList<String>();
		String tt;
		while (cursor.moveToNext()) {
			tt = cursor.getString(2);
			title.add(tt);
		}
		cursor.close();
		db.close();
		return title;
	}

	/**
	 * Uses the same filter as getAsar; column 3 is a Mahsool id, which is turned into a full
	 * remote URL.
	 */
	ArrayList<String> getAsarUrl(int gId) {
		SQLiteDatabase db = asarGhoraDB.getReadableDatabase();
		Cursor cursor = db.query("AsarGhora", null, "GId=" + gId, null, null,
				null, null, null);
		ArrayList<String> path = new ArrayList<String>();
		String mahsoolId;
		while (cursor.moveToNext()) {
			mahsoolId = cursor.getString(3);
			path.add("http://media.example/images/melodies/Alhan/" + getUrl(Integer.parseInt(mahsoolId)) + ".trg");
		}
		cursor.close();
		db.close();
		return path;
	}

	/**
	 * When several rows share the title, the last one's URL is returned; with no match, the result
	 * is null.
	 */
	String getUrlAsar(int gId, String title) {
		SQLiteDatabase db = asarGhoraDB.getReadableDatabase();
		Cursor cursor = db.query("AsarGhora", null, "GId=" + gId + " and Title=?",
				new String[] { String.valueOf(title) }, null, null, null, null);
		String path = null, mahsoolId;
		while (cursor.moveToNext()) {
			mahsoolId = cursor.getString(3);
			path = "http://media.example/images/melodies/Alhan/" + getUrl(Integer.parseInt(mahsoolId)) + ".trg";
		}
		cursor.close();
		db.close();
		return path;
	}

	/**
	 * Expects a Mahsool row with this id. Column 2 is the file stem used in both remote and local
	 * names.
	 */
	private String getUrl(int id) {
		SQLiteDatabase db = mahsoolDB.getReadableDatabase();
		Cursor cursor = db.query("Mahsool", null, "Id=" + id, null, null, null,
				null, null);
		cursor.moveToFirst();
		String url = cursor.getString(2);
		cursor.close();
		db.close();
		return url;
	}

	@Override
	protected void onResume() {
		super.onResume();
		aksGhoraDB.close();
		mahsoolDB.close();
		asarGhoraDB.close();
		ghoraDB.close();
	}

	/**
	 * Only checks that a row exists; createTabContent relies on this before getUrl(String) reads
	 * the row.
	 */
	private boolean titleiscorrect(String title) {
		SQLiteDatabase db = motoonDB.getReadableDatabase();
		Cursor cursor = db.query("Motoon", null, "Title=?",
				new String[] { String.valueOf(title) }, null, null, null, null);
		boolean found = cursor.moveToFirst();
		cursor.close();
		if (found) {
			return true;
		} else
			return false;

	}

	/**
	 * Each line read is ended with "\n" again, in both the saved file and the returned string.
	 * Text read before a failure is still returned, and an empty string comes back if nothing was
	 * read.
	 */
	public String downloadText(String fileUrl) {
		URL myFileUrl = null;
		String overAllString = "";
		try {
			myFileUrl = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			// Writing starts only after the whole body is read, so a read failure saves nothing.
			// The writer has no explicit charset and uses the platform default.
			File destinationFile = new File(
					Environment.getExternalStorageDirectory(), "/Tebyanalhan/"
							+ filename + ".trg");

			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String str = "";
			while ((str = in.readLine()) != null) {
				overAllString += str + "\n";
			}
			in.close();
			FileOutputStream fOut = new FileOutputStream(destinationFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(overAllString);
			myOutWriter.close();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return overAllString;
	}

	/**
	 * Expects a Motoon row with this title and returns its column 2.
	 */
	public String getUrl(String title) {
		SQLiteDatabase db = motoonDB.getReadableDatabase();
		Cursor cursor = db.query("Motoon", null, "Title=?",
				new String[] { String.valueOf(title) }, null, null, null, null);
		cursor.moveToFirst();
		String url = cursor.getString(2);
		cursor.close();
		db.close();
		return url;
	}

	/**
	 * Shows the bitmaps in images, which holds fewer entries than imageNames when a picture could
	 * not be downloaded.
	 */
	public class AddImgAdp extends BaseAdapter {
		/**
		 * Resource id from attribute 0 of the GalleryTheme styleable, or 0 if it is not set, used
		 * as each item's background.
		 */
		int GalItemBg;
		private Context cont;

		public AddImgAdp(Context c) {
			cont = c;
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			GalItemBg = typArray.getResourceId(0, 0);
			typArray.recycle();
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			// Returns the index itself, not a bitmap.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Makes a new ImageView on every call and ignores convertView. Each thumbnail is
			// stretched to a scaled 50x50.
			ImageView i = new ImageView(cont);
			i.setImageBitmap(images.get(position));
			i.setLayoutParams(new Gallery.LayoutParams(CastWith(50, width),
					CastHeight(50, height)));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setBackgroundResource(GalItemBg);
			return i;
		}
	}

	/**
	 * Takes a bare stem and adds ".trg" itself. The folder is created as a side effect, and false
	 * is returned if it cannot be created.
	 */
	boolean ExistFile(String Name) {
		File folder = new File(Environment.getExternalStorageDirectory(),
				"Tebyanalhan");
		boolean success = folder.exists();
		if (!folder.exists()) {
			success = folder.mkdir();
		}
		if (success) {
			File destinationFile = new File(
					Environment.getExternalStorageDirectory(),
					"/Tebyanalhan/" + Name + ".trg");
			if (destinationFile.exists())
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Unlike ExistFile, Name must already include its extension. An IOException is swallowed,
	 * returning whatever was read before it.
	 */
	StringBuilder ShowExistFile(String Name) {
		File file = new File(Environment.getExternalStorageDirectory(),
				"/Tebyanalhan/" + Name);
		StringBuilder text = new StringBuilder();
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
		}

		return text;
	}

	public void onBackPressed() {
		this.setResult(RESULT_OK);
		if(play)
			if(mediaPlayer.isPlaying())
				mediaPlayer.stop();
		// Clears both the pending setup task and the progress loop before the activity closes.
		handler.removeCallbacksAndMessages(null);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Callbacks are removed before release(), so no queued progress tick runs against a
		// released player.
		handler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
	}

	/**
	 * Name must include its extension. The folder is created as a side effect, as in ExistFile.
	 */
	void DeleteFile(String Name) {
		File folder = new File(Environment.getExternalStorageDirectory(),
				"Tebyanalhan");
		boolean success = folder.exists();
		if (!folder.exists()) {
			success = folder.mkdir();
		}
		if (success) {
			File destinationFile = new File(
					Environment.getExternalStorageDirectory(), "/Tebyanalhan/"
							+ Name);
			if (destinationFile.exists())
				destinationFile.delete();
		}
	}

	void deleteaksghora() {
		SQLiteDatabase db = aksGhoraDB.getReadableDatabase();
		// Column 2 is the Mahsool id. ExistFile adds ".trg" to the stem itself, so ".trg" is added
		// again here to make DeleteFile target the same path.
		Cursor cursor = db.query(true, "AksGhora", null,
				"GId=" + getGId(ghari), null, null, null, null, null);
		while (cursor.moveToNext()) {
			String mahsoolId = getUrl(cursor.getInt(2));
			if (ExistFile(mahsoolId)) {
				DeleteFile(mahsoolId + ".trg");
			}
		}
		cursor.close();
		db.close();
	}

	void deleteasarghora() {
		SQLiteDatabase db = asarGhoraDB.getReadableDatabase();
		// Same as deleteaksghora, but the Mahsool id is in column 3 of AsarGhora rows.
		Cursor cursor = db.query(true, "AsarGhora", null, "GId="
				+ getGId(ghari), null, null, null, null, null);
		while (cursor.moveToNext()) {
			String mahsoolId = getUrl(cursor.getInt(3));
			if (ExistFile(mahsoolId)) {
				DeleteFile(mahsoolId + ".trg");
			}
		}
		cursor.close();
		db.close();
	}

}
