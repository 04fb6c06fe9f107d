/*
 * Shows one maqam, chosen by the "lahn" intent extra, in three tabs whose content this activity
 * builds itself as the TabContentFactory: a gallery of images whose picked item fills a list of
 * recordings, an expandable list of recordings in three groups, and a text page. onCreate prepares
 * and opens five databases, maps the lahn string to a numeric lahnId and loads the gallery image
 * ids. The tab builders then query Alhan, AllhanGhora, Ghora, Mahsool and Motoon, where a Mahsool
 * Id gives the file name that every remote URL ends with. A picked recording is played from
 * external storage if present, otherwise handed to DownloadTask unless shared preferences flag
 * another download. One MediaPlayer, a play/pause button, a seek bar and a Handler loop drive
 * playback.
 */
package renraria.quran.alhan;

import DBs.AlhanDB;
import DBs.AlhanGhoraDb;
import DBs.GhoraDB;
import DBs.MahsoolDB;
import DBs.MotoonDB;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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

public class Tabalhan extends TabActivity implements TabContentFactory{

	@Override 
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.alhantab);
		// Each of the five helpers follows the same order: construct, close, createDataBase, then
		// openDataBase. An IOException from createDataBase ends the activity with an Error, and an
		// SQLException from openDataBase is rethrown as is.
		alhanDB=new AlhanDB(Tabalhan.this);
		alhanDB.close();
		try {
			alhanDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			alhanDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		motoonDB=new MotoonDB(Tabalhan.this);
		motoonDB.close();
		try {
			motoonDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			motoonDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		mahsoolDB=new MahsoolDB(Tabalhan.this);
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
		alhanghoraDB=new AlhanGhoraDb(Tabalhan.this);
		alhanghoraDB.close();
		try {
			alhanghoraDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			alhanghoraDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		ghoraDB=new GhoraDB(Tabalhan.this);
		ghoraDB.close();
		try {
			ghoraDB.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			ghoraDB.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// These shared preferences hold the "download" flag and the "downloadfile" name. The click
		// handlers and the child row icons read them to tell whether a download is already
		// running.
		isdownloading=PreferenceManager.getDefaultSharedPreferences(this);
		//take size of screen
		Display display = getWindowManager().getDefaultDisplay();
		// Width and height are the base for CastWith and CastHeight, which scale sizes laid out
		// for a 320 by 480 screen.
		width = display.getWidth();
		height= display.getHeight();
		Bundle result=this.getIntent().getExtras();
		mediaPlayer = new MediaPlayer();
		// The "lahn" extra is required, because the tab builders, the menu restart and the title
		// all read it.
		lahn=result.getString("lahn");
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs); 
		// On a 480 pixel wide screen, CastWith(298, 480) gives 298*480/320 = 447 pixels.
		tabWidget.setLayoutParams(new LinearLayout.LayoutParams(CastWith(298,width), ViewGroup.LayoutParams.WRAP_CONTENT));
		tabWidget.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		expandableList = (ExpandableListView) this.findViewById(R.id.exp); 
        // The same typeface is used for the title and for the group and child rows in the adapter.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Entezar1_v2.0.1.ttf");
		TabSpec firstTabSpec = tabHost.newTabSpec("tid1");
		TabSpec secondTabSpec = tabHost.newTabSpec("tid2");
		TabSpec thirdtabspec=tabHost.newTabSpec("tid3");
		tabPage=(LinearLayout)findViewById(R.id.widget31);
		// On an 800 pixel tall screen, CastHeight(350, 800) gives 280000/480 = 583 pixels, since
		// integer division drops the fraction.
		tabPage.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, CastHeight(350,height)));
		tabContentLayout=(LinearLayout)findViewById(R.id.linearLayout2);
		listLayout=(LinearLayout)findViewById(R.id.linearLayout1);
		gallerylist=(LinearLayout)findViewById(R.id.gallerylist);
		image=(ImageView)findViewById(R.id.imageView1);
		Button b=(Button)findViewById(R.id.ButtonPlayStop);
		b.setLayoutParams(new LinearLayout.LayoutParams(CastWith(30,width), CastHeight(30,height)));
		scrollView=(ScrollView)findViewById(R.id.scrollView1);
		maghamtitle=(TextView)findViewById(R.id.textView2);
		maghamtitle.setTypeface(typeface);
		maghamtitle.setTextSize(25);
		maghamtitle.setText("مقام "+lahn);
	    // Each of the seven lahn strings maps to a fixed lahnId from 1 to 7, which the AllhanGhora
	    // and Alhan queries filter on. A string outside these seven leaves gh empty and lahnId at
	    // 0, so the gallery shows no images.
	    ArrayList<String> gh=new ArrayList<String>();
		if(lahn.equals("بیات")){
			gh=getAlhanGhora(1);
			lahnId=1;
		}
		else if(lahn.equals("حجاز")){
			gh=getAlhanGhora(4);
			lahnId=4;
		}
		else if(lahn.equals("رست")){
			gh=getAlhanGhora(2);
			lahnId=2;
		}
		else if(lahn.equals("نهاوند")){
			gh=getAlhanGhora(5);
			lahnId=5;
		}
		else if(lahn.equals("چهارگاه")){
			gh=getAlhanGhora(6);
			lahnId=6;
		}
		else if(lahn.equals("سه گاه")){
			gh=getAlhanGhora(7);
			lahnId=7;
		}
		else if(lahn.equals("صبا")){
			gh=getAlhanGhora(3);
			lahnId=3;
		}
		// Picture names from the Ghora table are turned into drawable ids by field name, and a
		// name with no matching drawable adds -1. Imgid order is the gallery order, which
		// getAlhanGhoraAsar relies on to map a gallery position back to its GId.
		for(int i=0;i<gh.size();i++){
		Imgid.add(getResId(gh.get(i),Tabalhan.this,R.drawable.class));
		}
		// The tabs are added as tid3, tid2, tid1, so tab index 0 is the gallery, 1 the expandable
		// list and 2 the text page. Every index check below and in the menu follows this order.
		thirdtabspec.setIndicator("").setContent(this);// مقام
		secondTabSpec.setIndicator("").setContent(this);//آموزش
		firstTabSpec.setIndicator("").setContent(this); //نمونه
		tabHost.addTab(thirdtabspec);   
		tabHost.addTab(secondTabSpec); 
		tabHost.addTab(firstTabSpec); 
		// Opening on index 2 shows the text page first, so its starting background is the selected
		// variant while the other two start unselected.
		tabHost.setCurrentTab(2);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.amoozeshenaghme0);
		tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.magham);
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.nemoone0);
		image.setVisibility(View.GONE);
		tabHost.getTabWidget().getChildAt(0).setPadding(10, 10, 10, 10);
		tabHost.getTabWidget().getChildAt(1).setPadding(10, 10, 10, 10);
		// Every change first resets all three tab backgrounds to the unselected drawables and then
		// sets the selected one, so only the current tab shows a selected image. Index 2 hides
		// tabContentLayout and shows the scroll view; the other two indexes do the reverse.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
					if(i==0){
						tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.nemoone0);
					}
					if(i==1){
						tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.amoozeshenaghme0);
					}
					if(i==2){
						tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.magham0);
					}
				}
				if(tabHost.getCurrentTab()==0){
					tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.nemoone);
					tabContentLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.INVISIBLE);
				}
				if(tabHost.getCurrentTab()==1){
					tabContentLayout.setVisibility(View.VISIBLE);
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.amoozeshenaghme);
					scrollView.setVisibility(View.INVISIBLE);
				}
				if(tabHost.getCurrentTab()==2){
					tabContentLayout.setVisibility(View.GONE);
					tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.magham);
					scrollView.setVisibility(View.VISIBLE);
				}
			}
		});
			TextView tv3 = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
	        Typeface tabTypeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
	        tv3.setTypeface(tabTypeface);
	        tv3.setTextColor(Color.BLACK);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
	        tv.setTypeface(tabTypeface);
	        tv.setTextColor(Color.BLACK);
	        TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
	        tv1.setTypeface(tabTypeface);
	        tv1.setTextColor(Color.BLACK);
	        // A group click moves the highlight to that group and resets the highlighted child to
	        // 0. Returning false lets the list still expand or collapse the group.
	        expandableList.setOnGroupClickListener(new OnGroupClickListener(){
			@Override 
			public boolean onGroupClick(ExpandableListView parent, 
				View v, int groupPosition, long id) {
				expandableAdapter.setSelectedPositionGroup(groupPosition);
				expandableAdapter.setSelectedPositionchild(0);
				return false;
				}
			});
	        // Collapsing every other group keeps at most one group open, which is what lets the
	        // adapter compare only the child index when it highlights a row.
	        expandableList.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override 
			public void onGroupExpand(int groupPosition) { 
				//Collapse the rest 
				int len = expandableAdapter.getGroupCount(); 
				for (int i = 0; i < len; i++) { 
					if (i != groupPosition) { 
						expandableList.collapseGroup(i); 
						 } 
				  } 
				} 
		  }); 
	}
     /**************************** Menu*********************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the only id onOptionsItemSelected acts on.
		menu.add(0, 1, 0, "").setIcon(R.drawable.update);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case 1:
			// Each tab index calls deleteDataBase on the database its content reads from: 0 is
			// tid3, the gallery (AllhanGhora); 1 is tid2, the list (Alhan); 2 is tid1, the text
			// (Motoon). The activity then restarts with the same "lahn" extra, so onCreate runs
			// createDataBase again.
			if(tabHost.getCurrentTab()==0){
				alhanghoraDB.deleteDataBase();
				finish();
				Intent i=new Intent();
				i.putExtra("lahn",lahn);
				i.setClass(getApplicationContext(), Tabalhan.class);
				startActivity(i);
				Toast.makeText(getApplicationContext(), "بروزرسانی انجام شد", Toast.LENGTH_LONG).show();


			}
			else if(tabHost.getCurrentTab()==1){
				alhanDB.deleteDataBase();
				finish();
				Intent i=new Intent();
				i.putExtra("lahn",lahn);
				i.setClass(getApplicationContext(), Tabalhan.class);
				startActivity(i);
				Toast.makeText(getApplicationContext(), "بروزرسانی انجام شد", Toast.LENGTH_LONG).show();

			}
			else if(tabHost.getCurrentTab()==2){
				motoonDB.deleteDataBase();
				finish();
				Intent i=new Intent();
				i.putExtra("lahn",lahn);
				i.setClass(getApplicationContext(), Tabalhan.class);
				startActivity(i);
				Toast.makeText(getApplicationContext(), "بروزرسانی انجام شد", Toast.LENGTH_LONG).show();

			}
			break;
		}
      // Returning true for every item marks the selection as handled, including ids other than 1.
      return true; 
	}
	
	@Override
	public View createTabContent(String tag) {
		// The gallery and text view are looked up on every call, so these fields are set once the
		// first tab has been built, and later handlers use them.
		gallery=(Gallery)findViewById(R.id.gallery1);
		textView=(TextView)findViewById(R.id.textView1);
		if(tag.equals("tid2")){
			scrollView.setVisibility(View.GONE);
			gallerylist.setVisibility(View.GONE);
			tabContentLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.VISIBLE);
			// The three groups are fixed. Group index 0, 1 and 2 holds the Alhan rows with No
			// equal to 1, 2 and 3 for the current lahn, as filled into children below.
			groups =new String[3];
			groups[0] = "الحان اصلی";
			groups[1] = "الحان فرعی";
			groups[2] = "الحان ترکیبی";
	        ArrayList<String> alhan=new ArrayList<String>();
	        ArrayList<String> alhan1=new ArrayList<String>();
	        ArrayList<String> alhan2=new ArrayList<String>();
	        if(lahn.equals("حجاز")){
		        alhan2=getAlhanTitle(4,3);
		        alhan1=getAlhanTitle(4,2);
		        alhan=getAlhanTitle(4,1);		        	
	        }
	        else if(lahn.equals("بیات")){
		        alhan1=getAlhanTitle(1,2);
		        alhan=getAlhanTitle(1,1);
		        alhan2=getAlhanTitle(1,3);
	        }
	        else if(lahn.equals("چهارگاه")){
		        alhan1=getAlhanTitle(6,2);
		        alhan=getAlhanTitle(6,1);
		        alhan2=getAlhanTitle(6,3);
	        }
	        else if(lahn.equals("سه گاه")){
		        alhan1=getAlhanTitle(7,2);
		        alhan=getAlhanTitle(7,1);
		        alhan2=getAlhanTitle(7,3);
	        }
	        else if(lahn.equals("نهاوند")){
		        alhan1=getAlhanTitle(5,2);
		        alhan=getAlhanTitle(5,1);
		        alhan2=getAlhanTitle(5,3);
	        }
	        else if(lahn.equals("صبا")){
		        alhan1=getAlhanTitle(3,2);
		        alhan=getAlhanTitle(3,1);
		        alhan2=getAlhanTitle(3,3);
	        }
	        else if(lahn.equals("رست")){
		        alhan=getAlhanTitle(2,1);
		        alhan1=getAlhanTitle(2,2);
		        alhan2=getAlhanTitle(2,3);
	        }
		    // children is indexed by group position and read directly by the adapter, so its first
		    // three entries must be these lists, in this order, before setAdapter runs.
		    children.add(0,alhan);
		    children.add(1,alhan1);
		    children.add(2,alhan2);
		    expandableAdapter = new MyExpandableListAdapter(); 
		    expandableList.setAdapter(expandableAdapter); 
			expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
						int childPosition, long id) {
						// The clicked title goes into the shared filename field before any
						// download starts, because createNotification passes that field to
						// DownloadTask.
						filename=(String) expandableAdapter.getChild(groupPosition, childPosition);
						expandableAdapter.setSelectedPositionchild(childPosition);
						//download file//playfile
						String url="http://media.example/files/QuranAlhan/"+getUrl(getSIDAlhanTable(filename))+".trg";
						// The first "n/" in the URL ends the fixed folder prefix, so Name is the
						// Mahsool value plus ".trg": a value v12 gives "v12.trg". getChildView
						// derives Name the same way to choose its icon.
						String Name=url.substring(url.indexOf("n/")+2);
                        File fi = new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
                        boolean success = fi.exists();
                        // The audio folder is created on first use. If it neither exists nor can
                        // be made, the click does nothing more.
                        if(!fi.exists())
                            success = fi.mkdir();
                        if (success) {
                            destinationFile =  new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/"+Name);
    						// A missing file is fetched only when no other download is flagged and
    						// a network is reported; a file that is already stored is played at
    						// once.
    						if(!destinationFile.exists()){  
                             if(isdownloading.getBoolean("download", false))
    							Toast.makeText(getApplicationContext(),"کمی صبر کنید تا دانلود قبلی به اتمام برسد" , Toast.LENGTH_LONG).show();
    						 else if(isNetworkAvailable())
                             createNotification(url);
    						 else
    							 Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را فعال کنید!",Toast.LENGTH_LONG).show();
    					}
                        else {
						       playExistFile(Name); 
						   }
                        }
				// Returning false leaves the click unconsumed; the adapter call above has already
				// moved the highlight.
				return false;
				}
			});
		return expandableList;
		}
		else if(tag.equals("tid3")){
		listLayout.setVisibility(View.GONE);
		tabContentLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		// The gallery shows one image per entry in Imgid.
		gallery.setAdapter(new AddImgAdp(this));
		gallery.setLayoutParams(new LinearLayout.LayoutParams(CastWith(300,width), CastHeight(100,height)));
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// A gallery click rebuilds the recording list for that image. names1 holds the
				// titles and Url the matching remote URLs, both built from the same AllhanGhora
				// rows in the same query order, so index i of each belongs to one row. lahnId is
				// set again here because getSIDAllhanGhoraTable filters on it.
				ListView lvv = (ListView) findViewById(R.id.listView1);
			    ArrayList<String> Url=new ArrayList<String>();
		        if(lahn.equals("بیات")){
		        	lahnId=1;
		    		names1=	getAlhanGhoraAsar(1,position);
		    		Url=	getAlhanGhoraAsarUrl(1,position);
		        }
		        else if(lahn.equals("رست")){
		        	lahnId=2;
		    		names1=	getAlhanGhoraAsar(2,position);
		    		Url=	getAlhanGhoraAsarUrl(2,position);
		        }
		        else if(lahn.equals("صبا")){
		        	lahnId=3;
		    		names1=	getAlhanGhoraAsar(3,position);
		    		Url=	getAlhanGhoraAsarUrl(3,position);
		        }
		        else if(lahn.equals("حجاز")){
		        	lahnId=4;
		    		names1=	getAlhanGhoraAsar(4,position);
		    		Url=	getAlhanGhoraAsarUrl(4,position);
		        }
		        else if(lahn.equals("نهاوند")){
		        	lahnId=5;
		    		names1=	getAlhanGhoraAsar(5,position);
		    		Url=	getAlhanGhoraAsarUrl(5,position);
		        }
		        else if(lahn.equals("چهارگاه")){
		        	lahnId=6;
		    		names1=	getAlhanGhoraAsar(6,position);
		    		Url=	getAlhanGhoraAsarUrl(6,position);
		        }
		        else if(lahn.equals("سه گاه")){
		        	lahnId=7;
		    		names1=	getAlhanGhoraAsar(7,position);
		    		Url=	getAlhanGhoraAsarUrl(7,position);
		        }
		        adapter2=new listAdapter2(getApplicationContext(),0,names1,Url, width, height);   
		         lvv.setAdapter(adapter2);
		         lvv.setOnItemClickListener(new OnItemClickListener() {
				@Override
			        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        		// names1 is the field filled by the last gallery click, so this
			        		// position indexes the list currently shown.
			        		filename=names1.get(position);
			        		adapter2.setSelectedPosition(position);
							// The AllhanGhora title lookup also filters on lahnId, so a title is
							// matched only within the current lahn.
							String url="http://media.example/files/QuranAlhan/"+getUrl(getSIDAllhanGhoraTable(filename,lahnId))+".trg";
							// Here the index just after "n" is used, so Name keeps the slash
							// before the file name, as in "/v12.trg"; the existence check and
							// playExistFile use that form.
							String Name=url.substring(url.indexOf("n/")+1);
	                        File fi = new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
	                        boolean success = fi.exists();
	                        if(!fi.exists())
	                            success = fi.mkdir();
	                        if (success) {
	                            destinationFile =  new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/"+Name);
	    					if(!destinationFile.exists()){  
	                         if(isdownloading.getBoolean("download", false))
	   							Toast.makeText(getApplicationContext(),"کمی صبر کنید تا دانلود قبلی به اتمام برسد" , Toast.LENGTH_LONG).show();
	    						 else if(isNetworkAvailable())
	    	                            createNotification(url);
	    						 else
	    							 Toast.makeText(getApplicationContext(), "اتصال اینترنت خود را فعال کنید!",Toast.LENGTH_LONG).show();

						  }
	                        else 
							 playExistFile(Name);
	                        	
	                        }
			        	}
		         });
		          
			} 
		});
	return gallerylist;
	}
	else if(tag.equals("tid1")){
		// The text tab hides every other panel and shows only the scroll view that holds textView.
		tabContentLayout.setVisibility(View.GONE);
		gallerylist.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		// The 25 pixel extra line spacing and size 20 apply to any text set later, including text
		// that arrives from the download thread.
		Typeface textTypeface = Typeface.createFromAsset(getAssets(), "fonts/BBadr.ttf");
        textView.setTypeface(textTypeface);
        textView.setLineSpacing(25, 1); 
        textView.setTextSize(20);
        ScrollView view=(ScrollView)findViewById(R.id.scrollView1);
		       // Only a lahn with a Motoon row gets text; otherwise textView stays empty.
		       if(titleiscorrect(lahn)){
        	   String filenameText=getUrl(lahn);
		       // filename must hold the Motoon value before downloadFile runs, because
		       // downloadFile writes its copy to that name plus ".trg" in the text folder, which
		       // is the file ExistFile looks for on the next visit.
		       filename=filenameText;
			   // A cached copy in the text folder is read back with ShowExistFile instead of going
			   // to the network.
			   if(ExistFile(filenameText+".trg")){
				  textView.setText(ShowExistFile(filenameText+".trg"));
			   }
			   else {
			      // The Motoon value in column 2 must be a decimal integer, because it is parsed
			      // and used as a Mahsool Id. A non-numeric value throws NumberFormatException.
			      // The text is downloaded off the UI thread, so that a slow host does not hold
			      // the screen.
			      final String url="http://media.example/files/QuranAlhan/"+getUrl(Integer.valueOf(filenameText))+".trg";
			      new Thread() {
			    	  public void run() {
			    		  final String text=downloadFile(url);
			    		  // A TextView may only be changed on the UI thread, so the downloaded
			    		  // text is posted back with runOnUiThread.
			    		  runOnUiThread(new Runnable() {
			    			  public void run() {
			    				  textView.setText(text);
			    			  }
			    		  });
			    	  }
			      }.start();
			   }
		}
	  return textView;
	}
	// Any tag other than the three used here falls back to the expandable list.
	return expandableList;
	}
   /******************** MatList*****************************/	
	ExpandableListView expandableList; 
	/**
	 * Created only when tab tid2 is built; the group click and expand listeners set in onCreate
	 * both use it.
	 */
	MyExpandableListAdapter expandableAdapter;
	/**
	 * Always three names, set when the list tab is built; getGroupCount returns its length.
	 */
	private String[] groups;//groupnames
	/**
	 * Shared by the click handlers, getChildView and playExistFile, and each of them overwrites it
	 * with the last path it checked.
	 */
	File destinationFile; 
    String lahn;
    MahsoolDB mahsoolDB;	
	MotoonDB motoonDB;
	AlhanDB alhanDB;
    AlhanGhoraDb alhanghoraDB;
    GhoraDB ghoraDB;
    /**
     * 1 to 7 for the known lahn strings and 0 otherwise; deletealhanghora, deletealhan1 and the
     * AllhanGhora id lookup filter on it.
     */
    int lahnId;
    Typeface typeface;
    TabHost tabHost;
    TextView textView;
    TextView maghamtitle;
    TabSpec thirdtabspec;
    TabSpec secondTabSpec;
    SharedPreferences isdownloading;
    TabWidget tabWidget;
    LinearLayout tabPage;
    ScrollView scrollView;
    LinearLayout tabContentLayout;
    TabSpec firstTabSpec;
    LinearLayout listLayout;
    LinearLayout gallerylist;
    Gallery gallery;
    ImageView image;
    int height;
    int width;
    ArrayList<Integer> Imgid = new ArrayList<Integer>();//for gallary images file
    ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();//for child
    ArrayList<ArrayList<String>> Urlexpand = new ArrayList<ArrayList<String>>();//for child
    /**
     * Set by each recording click and by the text tab. DownloadTask and downloadFile take their
     * target name from its value at the time of the call.
     */
    String filename="";//for file name
    /**
     * True after buttonClick has started playback and false after it pauses; onBackPressed stops
     * the player only when this is true.
     */
    boolean play=false;//for play check
    ArrayList<String> names=new ArrayList<String>();//for lnstview
	ArrayList<String> names1=new ArrayList<String>();//for listview	
	ArrayList<String> Urls=new ArrayList<String>();//for mp3	
	private SeekBar seekBar;
	private Button buttonPlayStop;
	private MediaPlayer mediaPlayer;
	/**
	 * Runs startPlayProgressUpdater on the UI thread once a second; its queue is cleared when the
	 * screen is left, so the loop stops.
	 */
	private final Handler handler = new Handler();
	listAdapter2 adapter2;
	
	/**
	 * Adapter over the groups array and the children lists. Ids are the positions themselves.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter{ 
		private LayoutInflater inflater = null; 
		/**
		 * Positions of the highlighted group and child. Each setter calls notifyDataSetChanged, so
		 * the rows are redrawn with the new highlight.
		 */
		int groupselect=0;
		int childselect=0;
		public MyExpandableListAdapter() {
			inflater = getLayoutInflater(); 
			} 
		
		@Override 
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition); 
		  	} 
		
		@Override 
		public long getChildId(int groupPosition, int childPosition) 
			{ return childPosition; } 
		
		@Override public int getChildrenCount(int groupPosition) 
			{ return children.get(groupPosition).size();
			} 
		
		@Override 
		public Object getGroup(int groupPosition) 
			{ return groups[groupPosition]; } 
		
		@Override 
		public int getGroupCount() 
			{ return groups.length; } 
		
		@Override 
		public long getGroupId(int groupPosition) 
			{ return groupPosition; } 
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// convertView is not reused: every call inflates a new row and also runs two database
			// queries and a file check to choose the icon.
			final View view = inflater.inflate(R.layout.child_row, null);
			LinearLayout l=(LinearLayout) view.findViewById(R.id.AbsoluteLayout01);
			TextView question = (TextView) view.findViewById(R.id.childname);
			ImageView im=(ImageView)view.findViewById(R.id.imageView1);
			LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(CastWith(35, width),CastHeight(35, height));
			im.setLayoutParams(p);
            // The name of the file a running download is writing, compared against Name to mark
            // that one row as downloading.
            String name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("downloadfile","");
			question.setTypeface(typeface);
					// Only the child index is compared, so with childselect at 0 the first row of
					// the open group is highlighted; the expand listener keeps a single group
					// open.
					if(childPosition==childselect){
					l.setBackgroundResource(R.drawable.listitemfocus);
					question.setTextColor(Color.rgb(102, 21, 12));
				}
				else{
					l.setBackgroundResource(R.layout.listselector);
					question.setTextColor(Color.rgb(90, 120, 0));
				}			
			String filename=(String) expandableAdapter.getChild(groupPosition, childPosition);
			// Name is derived exactly as in the list click handler, so the icon reflects the same
			// file that a click would play or fetch.
			String url="http://media.example/files/QuranAlhan/"+getUrl(getSIDAlhanTable(filename))+".trg";
			String Name=url.substring(url.indexOf("n/")+2);
            File fi = new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
            boolean success = fi.exists();
            if(!fi.exists())
                success = fi.mkdir();
            if (success) {
                destinationFile =  new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/"+Name);
                	// A row whose file is being downloaded shows the downloading icon whether or
                	// not the file exists yet. Otherwise a missing file shows downloadable and an
                	// existing one downloadfinish. If the folder can't be made, the layout's
                	// default image stays.
                	if(!destinationFile.exists()){  
                		if(isdownloading.getBoolean("download", false)){
                          if(name.equals(Name))
                         	im.setImageResource(R.drawable.downloading);
                          else
                           im.setImageResource(R.drawable.downloadable);	
                        }
                		else
                     	im.setImageResource(R.drawable.downloadable);
                	}
                 else {
                	 if(isdownloading.getBoolean("download", false)){
                	   if(name.equals(Name))
                		 	im.setImageResource(R.drawable.downloading);
                	   else
            	          im.setImageResource(R.drawable.downloadfinish);
                		 
                	 }
                	 else
                	  im.setImageResource(R.drawable.downloadfinish);
            		}
            }     
          question.setText(getChild(groupPosition, childPosition).toString()); 
		  return view; 
		} 
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final View view = inflater.inflate(R.layout.group_row, null);
			LinearLayout l=(LinearLayout) view.findViewById(R.id.item);
			TextView question = (TextView) view.findViewById(R.id.groupname);
			question.setTypeface(typeface);
			ImageView im=(ImageView)view.findViewById(R.id.explist_indicator);
			if(groupPosition==groupselect){
				l.setBackgroundResource(R.drawable.listitemfocus);
				question.setTextColor(Color.rgb(102, 21, 12));
			}
			else{
				l.setBackgroundResource(R.layout.listselector);
				question.setTextColor(Color.rgb(90, 120, 0));
			}			

			// A group with no children gets no expander image. A non-empty group shows the max
			// image when open and the min image when closed.
			if (isExpanded && !children.get(groupPosition).isEmpty())
			{im.setBackgroundResource(R.drawable.expander_max);
			 }
			else if (!children.get(groupPosition).isEmpty())
				im.setBackgroundResource(R.drawable.expander_min); 
		       question.setText(getGroup(groupPosition).toString());
			return view; 
			} 
		
		@Override 
		public boolean isChildSelectable(int groupPosition, int childPosition) 
		{ return true; }
		
		@Override 
		public boolean hasStableIds() 
			{ return true; } 
		public void setSelectedPositionGroup(int pos) {
			groupselect=pos;
			notifyDataSetChanged();
		} 
		public void setSelectedPositionchild(int pos) {
			childselect=pos;
			notifyDataSetChanged();
		} 
		public int getSelectedPositionGroup(){
			return groupselect;
		}
		public int getSelectedPositionChild(){
			return childselect;
		}
	}
	
	public int CastHeight(int height,int gheight)
		{
		    // Scales a height given for a 480 pixel tall screen to gheight. Multiplying before
		    // dividing keeps precision: 30 on an 800 pixel screen gives 24000/480 = 50.
		    return height*gheight/480;
		} 
	
	public int CastWith(int with,int gwith)
	{
	   // Works like CastHeight for widths on a 320 pixel base: 90 on a 480 pixel wide screen gives
	   // 43200/320 = 135.
	   return with*gwith/320;
	} 
	
    /**
     * Reads a UTF-8 asset line by line, ending each line with "\n" and dropping the first
     * character of the first line only, so "xab" then "cd" gives "ab\ncd\n". An empty asset gives
     * an empty string, and an empty first line makes substring(1,0) throw.
     */
    String create(String name)throws IOException
	{
		InputStream is=getResources().getAssets().open(name);
		BufferedReader in=new BufferedReader(new InputStreamReader(is,"UTF-8"));
		int line=1;
	String text="";
	while(true)
	{
		String str=in.readLine();
		if(str == null)
		break;
		if(line==1)
		{
		String one=	str.substring(1,str.length());
		text+=one+"\n";
		line++;
		continue;
		}
		text+=str+"\n";
		
	}
	return text;
	}
    
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true whenever the manager reports an active network, without asking whether it
        // is connected.
        return activeNetworkInfo != null;
	 }
    
	private void createNotification(String url) {
		// The download is named by the filename field, so callers must set filename before calling
		// this.
		new DownloadTask(getApplicationContext(),getPackageName(),filename).execute(new String[] {url});
	}
	
    void playExistFile(String file){
    	// file is the bare name inside the audio folder, as built by the click handlers.
    	destinationFile =  new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/"+file);
        File baseDir = Environment.getExternalStorageDirectory();
        String audioPath = baseDir.getAbsolutePath() + "/Tebyanalhan/"+file;
   	    try {
			FileInputStream fInputStream = new FileInputStream(audioPath);
	   		FileDescriptor fDescriptor =fInputStream.getFD();
	           // A file that is already playing is paused through buttonClick first, so the button
	           // icon and the play flag stay in step before the player is released and replaced.
	           if (mediaPlayer.isPlaying()) {
	 		        buttonClick();
	 		    } 
	           // The old player is released and replaced, so the button and seek bar are wired to
	           // the new one again through initViews after prepare.
	           mediaPlayer.release();
	           mediaPlayer = new MediaPlayer();
		   		mediaPlayer.setDataSource(fDescriptor);
		   		fInputStream.close();
	            // prepare is synchronous, so the duration read by initViews is already known. On a
	            // failure the error is printed and nothing plays.
	            mediaPlayer.prepare();
	            initViews();
	 			buttonClick();
	 	   } catch (FileNotFoundException e) {
			e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
		}
   		}
    
    /**
     * Returns the column 3 titles of the Alhan rows for one lahn and group number, in query order,
     * or an empty list when none match. The database is closed after each query.
     */
    private ArrayList<String> getAlhanTitle(int LahnId,int type){
        ArrayList<String> titles=new ArrayList<String>();
    	SQLiteDatabase db = alhanDB.getReadableDatabase();
		Cursor crsr=db.query("Alhan", null,"LahnId="+LahnId+" and No="+type , null, null, null, null, null);
		while(crsr.moveToNext()){
			titles.add(crsr.getString(3));
		}
		crsr.close();
		db.close();
    	return titles;
    }
    /**
     * Returns the column 4 id of the last matching Alhan row, or 0 when no row has the title.
     */
    private int getSIDAlhanTable(String title){
    	int sid=0;
    	SQLiteDatabase db = alhanDB.getReadableDatabase();
		Cursor crsr=db.query("Alhan", null,"Title=?" , new String[]{title}, null, null, null, null);
		while(crsr.moveToNext()){
			sid=crsr.getInt(4);
		}
		crsr.close();
		db.close();
    	return sid;
    }
    /**
     * Works like getSIDAlhanTable, but a title is matched only within the given lahn.
     */
    private int getSIDAllhanGhoraTable(String title,int lahnid){
    	int sid=0;
    	SQLiteDatabase db = alhanghoraDB.getReadableDatabase();
		Cursor crsr=db.query("AllhanGhora", null,"Title=?  and LahnId="+lahnid , new String[]{title}, null, null, null, null);
		while(crsr.moveToNext()){
			sid=crsr.getInt(4);
		}
		crsr.close();
		db.close();
    	return sid;
    }
	@Override
	protected void onResume() {
		super.onResume();
		// The Alhan helper is closed on every resume; the query methods call getReadableDatabase
		// again when they need it.
		alhanDB.close();
	}
	
    /**
     * Column 2 of the Mahsool row with this Id is the file name used in every remote URL and cache
     * path. If no row matches, moveToFirst fails and getString throws.
     */
    private String getUrl(int id){
    	SQLiteDatabase db = mahsoolDB.getReadableDatabase();
    	Cursor crsr=db.query("Mahsool", null,"Id="+id , null, null, null, null, null);
        crsr.moveToFirst();
    	String url=crsr.getString(2);
    	crsr.close();
    	db.close();
    	return url;
    }
	/**
	 * The distinct GId query here is repeated unchanged in getAlhanGhoraAsar and
	 * getAlhanGhoraAsarUrl, so gallery position n and the n-th row of those cursors name the same
	 * group. For each GId, the Ghora row's column 3 picture name is collected.
	 */
	private ArrayList<String> getAlhanGhora(int LahnId){
    	SQLiteDatabase db = alhanghoraDB.getReadableDatabase();
		Cursor crsr=db.query(true, "AllhanGhora", new String[]{"GId"},"LahnId="+LahnId , null, null, null, null, null);
		ArrayList<String> pictureNames=new ArrayList<String>();
		SQLiteDatabase ghoraDatabase = ghoraDB.getReadableDatabase();
	    while(crsr.moveToNext()){	
			Cursor ghoraCursor=ghoraDatabase.query("Ghora", null,"Id="+ crsr.getInt(0), null, null, null, null, null);
			ghoraCursor.moveToNext();
			pictureNames.add(ghoraCursor.getString(3));
			ghoraCursor.close();
		}
		crsr.close();
		db.close();
		ghoraDatabase.close();
    	return pictureNames;
    }
    private ArrayList<String> getAlhanGhoraAsar(int LahnId,int position){
    	SQLiteDatabase db = alhanghoraDB.getReadableDatabase();
		Cursor crsr=db.query(true, "AllhanGhora", new String[]{"GId"},"LahnId="+LahnId , null, null, null, null, null);
		ArrayList<String> titles=new ArrayList<String>();
		SQLiteDatabase ghoraDatabase = ghoraDB.getReadableDatabase();
		// Moving position+1 times lands on the row at that position: for the third image, position
		// 2, three moves reach the third distinct GId.
		for(int i=0;i<position+1;i++){
			crsr.moveToNext();
		}
			// All AllhanGhora rows for that GId and lahn are listed, with their column 3 titles.
			Cursor rows=db.query("AllhanGhora", null,"GId="+crsr.getInt(0)+" and LahnId="+LahnId, null, null, null, null, null);
		    while(rows.moveToNext()){	
			titles.add(rows.getString(3));
		  }
			rows.close();
		    crsr.close();
		    db.close();
		    ghoraDatabase.close();
    	return titles;
    }
    private ArrayList<String> getAlhanGhoraAsarUrl(int LahnId,int position){
    	SQLiteDatabase db = alhanghoraDB.getReadableDatabase();
		Cursor crsr=db.query(true, "AllhanGhora", new String[]{"GId"},"LahnId="+LahnId , null, null, null, null, null);
		ArrayList<String> urls=new ArrayList<String>();
		SQLiteDatabase ghoraDatabase = ghoraDB.getReadableDatabase();
		for(int i=0;i<position+1;i++){
			crsr.moveToNext();
		}
			Cursor rows=db.query("AllhanGhora", null,"GId="+crsr.getInt(0)+" and LahnId="+LahnId, null, null, null, null, null);
		    while(rows.moveToNext()){	
			// Uses the same rows and order as getAlhanGhoraAsar, with each row's column 4 id
			// resolved through Mahsool, so this list runs parallel to the titles.
			urls.add("http://media.example/files/QuranAlhan/"+getUrl(rows.getInt(4))+".trg");
		  }
			rows.close();
		    crsr.close();
		    db.close();
		    ghoraDatabase.close();
    	return urls;
    }
    /**
     * Looks up a static field by name on the given class, such as R.drawable, and reads its int
     * value; the argument passed to getInt is ignored for a static field. Any failure, such as an
     * unknown name, returns -1.
     */
    public static int getResId(String variableName, Context context, Class<?> c) {
    	int i;
		try {
		    Field idField = c.getDeclaredField(variableName);
		    i = idField.getInt(idField);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	i=-1;
		    }
		return i;
    }
   /**
    * True when at least one Motoon row has this exact title. The text tab checks this before
    * calling getUrl(String).
    */
   private boolean titleiscorrect(String title){
    	SQLiteDatabase db = motoonDB.getReadableDatabase();
		boolean found=false;
    	Cursor crsr=db.query("Motoon", null,"Title=?",new String[]{title}, null, null, null, null);
		if(crsr.moveToFirst()){
			db.close();
			found=true;
			crsr.close();
		}
		else{
			db.close();
			found=false;
			crsr.close();
		}
		return found;
     }
   /**
    * Each line is ended with "\n" again, and the same text is written to storage and returned. On
    * an IOException, whatever was read so far is returned.
    */
   public String downloadFile(String fileUrl){
		String text="";
	    URL myFileUrl = null;      
	        try {
				myFileUrl= new URL(fileUrl);
			} 
	        catch (MalformedURLException e) {
	        	e.printStackTrace();
			}
	        try {
	        	// The copy goes to the text folder under the filename field plus ".trg", which is
	        	// the file ExistFile and ShowExistFile read.
	        	File destinationFile =  new File(Environment.getExternalStorageDirectory(), "/Quranalhan/"+filename+".trg");
			    HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
	           	conn.setDoInput(true);
	            conn.connect();
	            InputStream is = conn.getInputStream();
	            BufferedReader in=new BufferedReader(new InputStreamReader(is,"UTF-8"));
	            while(true)
	         	{
	         		String	 str=in.readLine();
	         		if(str == null)
	         		break;
	         			text+=str+"\n";
	         	}
	            in.close();
	            conn.disconnect();
		        FileOutputStream fOut = new FileOutputStream(destinationFile);

		        OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);

		        myOutWriter.append(text);

		        myOutWriter.close();

		        fOut.close();
	          } 
	         catch (IOException e) {
	          	e.printStackTrace();
	          	}
			return text;
	      }  
   
   /**
    * Returns column 2 of the Motoon row with this title. It is called only after titleiscorrect
    * has found that row.
    */
   public String getUrl(String title){
   	SQLiteDatabase db = motoonDB.getReadableDatabase();
   	Cursor crsr=db.query("Motoon", null,"Title=?" , new String[]{title}, null, null, null, null);
   	crsr.moveToFirst();
   	String url=crsr.getString(2);
   	crsr.close();
   	db.close();
   	return url;
   }
   /**
    * For each AllhanGhora row of the current lahnId, deletes its cached file from the text folder
    * if it is there. The file is named from the Mahsool value plus ".trg".
    */
   void deletealhanghora(){
   		SQLiteDatabase db = alhanghoraDB.getReadableDatabase();
		Cursor crsr=db.query(true, "AllhanGhora", null,"LahnId="+lahnId , null, null, null, null, null);
		while(crsr.moveToNext()){	
			String filename=getUrl(crsr.getInt(4))+".trg";
			if(ExistFile(filename)){
			DeleteFile(filename);
		}
	}
		crsr.close();
		db.close();
	}
 
   /**
    * Does the same as deletealhanghora, but for the Alhan rows of the current lahnId.
    */
   void deletealhan1(){
   		SQLiteDatabase db = alhanDB.getReadableDatabase();
		Cursor crsr=db.query(true,"Alhan", null,"LahnId="+lahnId , null, null, null, null, null);
		while(crsr.moveToNext()){	
			String filename=getUrl(crsr.getInt(4))+".trg";
			if(ExistFile(filename)){
			DeleteFile(filename);
		}
	}
		crsr.close();
		db.close();
	}
    
   /**
    * Creates the text folder if it is missing. Returns true only when the named file exists in it,
    * and false when the folder cannot be made.
    */
   boolean ExistFile(String Name){
		boolean exists=false;
   		 File fi = new File(Environment.getExternalStorageDirectory(), "Quranalhan");
        boolean success = fi.exists();
        if(!fi.exists())
            success = fi.mkdir();
        if (success) {
            File destinationFile =  new File(Environment.getExternalStorageDirectory(), "/Quranalhan/"+Name);
            if (destinationFile.exists()) {
				exists=true;
            	}
            }
		return exists;
		}
   
   StringBuilder ShowExistFile(String file){
      // Reads the cached text line by line and ends each line with '\n'. On a read error, the text
      // read so far is returned.
      File destinationFile =  new File(Environment.getExternalStorageDirectory(), "/Quranalhan/"+file);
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
	        //You'll need to add proper error handling here
	    }
   	return text;
   	}
   
   /**
    * Deletes the named file from the text folder if it is present; a missing file or folder is
    * ignored.
    */
   void DeleteFile(String Name){
		 File fi = new File(Environment.getExternalStorageDirectory(), "Quranalhan");
	       boolean success = fi.exists();
	       if(!fi.exists())
	           success = fi.mkdir();
	       if (success) {
	           File destinationFile =  new File(Environment.getExternalStorageDirectory(), "/Quranalhan/"+Name);
	           if (destinationFile.exists()) {
	               destinationFile.delete();
	           	}
	           }
   	}
   
   /**
    * Gallery adapter over Imgid. Each item is its own position, and each view is a new ImageView
    * with the themed background read once in the constructor.
    */
   public class AddImgAdp extends BaseAdapter {
   //declare
   int GalItemBg;
   private Context cont;
   //建構器
   public AddImgAdp(Context c) {
    cont = c;
    //透過 TypedArray 取得圖片配置
    TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
    GalItemBg = typArray.getResourceId(0, 0); typArray.recycle();
   }
   //回傳改變數
   @Override public int getCount() { return Imgid.size(); }
   //傳回位置物件
   @Override public Object getItem(int position) { return position; }
   @Override public long getItemId(int position) { return position; }
   //圖像顯示
   @Override public View getView(int position, View convertView, ViewGroup parent) {
   //產生 ImageView 物件
   ImageView imgView = new ImageView(cont);
   imgView.setImageResource(Imgid.get(position));
   // Each image is 90 by 90 on the 320 by 480 base, so 135 pixels wide on a 480 pixel wide screen.
   // FIT_XY stretches the image to fill that size.
   imgView.setLayoutParams(new Gallery.LayoutParams(CastWith(90, width),CastHeight(90, height)));
   imgView.setScaleType(ImageView.ScaleType.FIT_XY);
   //設定背景色彩
   imgView.setBackgroundResource(GalItemBg);
   //傳回 imgView 物件
   return imgView;
   }
   }
		
		/**
		 * Wires the play/stop button and sets the seek bar range to the track length in
		 * milliseconds, so bar progress and player position share one unit. It must run after
		 * prepare.
		 */
		private void initViews() {
			buttonPlayStop = (Button) findViewById(R.id.ButtonPlayStop);
			buttonPlayStop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonClick();
				}
			});
			seekBar = (SeekBar) findViewById(R.id.SeekBar01);
			seekBar.setMax(mediaPlayer.getDuration());
			seekBar.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the seek bar also handle the touch and move its thumb.
					seekChange(v);
					return false;
				}
			});
		}
		
		/**
		 * Copies the player position to the seek bar and, while the track is playing, posts itself
		 * again after 1000 ms. Once playback has stopped or paused, the loop ends and the button
		 * shows the play icon.
		 */
		public void startPlayProgressUpdater() {
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					@Override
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
		 * Toggles between start and pause, switching the button icon and the play flag; starting
		 * also begins the progress loop. If start throws IllegalStateException, the player is
		 * paused instead.
		 */
		private void buttonClick() {
			if (!mediaPlayer.isPlaying()) {
				buttonPlayStop.setBackgroundResource(R.drawable.pause);
				
				try {
					mediaPlayer.start();
					play=true;
					startPlayProgressUpdater();
				} catch (IllegalStateException e) {
					mediaPlayer.pause();
				}
			} else {
				buttonPlayStop.setBackgroundResource(R.drawable.play);
				mediaPlayer.pause();
				play=false;
			}
		}
		
		@Override
		public void onBackPressed() {
			// The player is stopped only if buttonClick marked it as playing and it still is;
			// pending updater posts are then dropped.
			if(play){
		    if (mediaPlayer.isPlaying()) {
		    	mediaPlayer.stop();
		    	}
			}
		    handler.removeCallbacksAndMessages(null);
		    super.onBackPressed();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Clearing the handler stops the progress loop before the player is released.
			handler.removeCallbacksAndMessages(null);
			mediaPlayer.release();
		}
		
}
