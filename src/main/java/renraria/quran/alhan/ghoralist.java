/*
 * Shows a four-column grid of entries from the Ghora table of GhoraDB, each cell pairing a
 * drawable with a title, and opens Tabghari for the tapped entry. onCreate prepares and opens the
 * database, reads the Title and PicName columns in two separate queries, turns each PicName into a
 * drawable id by reflection over R.drawable, and hands the two index-aligned lists to
 * ImageAdapter. Cell i shows titles.get(i) with pics.get(i), so it relies on both queries
 * returning rows in the same order. A tap shows a progress dialog, which onActivityResult
 * dismisses when Tabghari returns. Sizes and positions are scaled from a 320x480 reference screen
 * by CastWith and CastHeight.
 */
package renraria.quran.alhan;

import DBs.GhoraDB;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ghoralist extends Activity implements Animation.AnimationListener {

	GridView grid ;
	ImageAdapter adapter;
	TextView titleView ;
	Context context;
	Intent intent;
	Dialog pdialog;
	GhoraDB ghoraDB ;
	/**
	 * Titles from the Title column, one per Ghora row; the adapter reads entry i for cell i.
	 */
	ArrayList<String> names;
	Animation ranim;
	/**
	 * Shared with ImageAdapter: it stays false until cell 23 has been built, so only the first
	 * pass over the grid gets entrance animations and reused cells appear without them.
	 */
	boolean animationDone=false;
	int width;
	int height;
	/**
	 * Drawable ids in the same order as names; an entry is -1 where getResId finds no matching
	 * field.
	 */
	ArrayList<Integer> picIds  ;


	/**
	 * Each holds width, height, x and y in pixels, written for a 320x480 screen and scaled to the
	 * real one.
	 */
	AbsoluteLayout.LayoutParams param,param1,param2,param3,param4,param5,param6;

	ArrayList<String> urlsname=new ArrayList<String>();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.ghoralist);

		Display display = getWindowManager().getDefaultDisplay();  
		// Raw pixel size of the default display; CastWith and CastHeight scale against it.
		width = display.getWidth();  
		height = display.getHeight(); 

		context = this;

		ghoraDB = new GhoraDB(this);
		ghoraDB.close();
		// A failed createDataBase becomes an Error and an SQLException from openDataBase is
		// rethrown, so the activity never runs on without its database.
		try 	{
			ghoraDB.createDataBase();	
		} 	
		catch (IOException ioe) 	{
			throw new Error("Unable to create database");
		}
		try {
			ghoraDB.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}



		// On a 480x800 screen this gives a 300x83 title box at x 90, y 53: 200*480/320 = 300,
		// 50*800/480 = 83, 60*480/320 = 90, 32*800/480 = 53.
		param=new AbsoluteLayout.LayoutParams(CastWith(200,width), CastHeight(50,height),CastWith(60,width), CastHeight(32,height));//titleView
		param1=new AbsoluteLayout.LayoutParams(CastWith(275,width), CastHeight(82,height),CastWith(22,width), CastHeight(167,height));
		param2=new AbsoluteLayout.LayoutParams(CastWith(295,width), CastHeight(350,height),CastWith(11,width), CastHeight(102,height));//grid
		param3=new AbsoluteLayout.LayoutParams(CastWith(275,width), CastHeight(82,height),CastWith(24,width), CastHeight(354,height));


		param4=new AbsoluteLayout.LayoutParams(CastWith(25,width), CastHeight(65,height),CastWith(10,width), CastHeight(169,height));
		param5=new AbsoluteLayout.LayoutParams(CastWith(25,width), CastHeight(65,height),CastWith(10,width), CastHeight(259,height));
		param6=new AbsoluteLayout.LayoutParams(CastWith(25,width), CastHeight(65,height),CastWith(10,width), CastHeight(358,height));

		titleView = (TextView)findViewById(R.id.textView1);
		grid = (GridView) findViewById(R.id.GridView03);




		Typeface typeface = 
				Typeface.createFromAsset(getAssets(), "fonts/Entezar1_v2.0.1.ttf");
		titleView.setTypeface(typeface);
		titleView.setTextSize(15);	

		//for fill the gridview of ghari names
		picIds = new ArrayList<Integer>();
		names=getGhoraList();
		ArrayList<String> picNames = getGhoraListImage();
		for (int i=0;i<picNames.size();i++)
		{  
			// Looks up the R.drawable field whose name equals the stored PicName.
			picIds.add(getResId(picNames.get(i), this, R.drawable.class));
		}

		// Four columns matches the position % 4 switch in getView, so each column gets its own
		// animation.
		grid.setNumColumns(4);
		titleView.setText("آشنایی با قاریان مشهور");
		titleView.setLayoutParams(param);

		adapter= new ImageAdapter(ghoralist.this,picIds,names	);
		grid.setAdapter(adapter); 
		grid.setLayoutParams(param2);
		ranim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
		ranim.setAnimationListener(this);

		//when clicked show activity with its name and pic
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent();
				pdialog = ProgressDialog.show(ghoralist.this, "در حال دریافت اطلاعات",
				"کمی صبر کنید");
				i.setClass(getApplicationContext(), Tabghari.class);
				// The title is read back from the tapped cell's text view, while the picture id
				// comes from picIds by position; "pos" is 1-based, so the third cell sends
				// position 2 as 3.
				TextView tv = (TextView) view.findViewById(R.id.textView1);
				String item = (String) tv.getText();
				i.putExtra("ghari", item);
				i.putExtra("pic", picIds.get(position));
				i.putExtra("pos", (position+1));		
				// Request code 10 is the one onActivityResult checks before dismissing pdialog.
				startActivityForResult(i, 10);

			}
		});




	}

	/**
	 * The three callbacks are empty; they exist to satisfy Animation.AnimationListener, which the
	 * activity registers on ranim.
	 */
	public void onAnimationEnd(Animation animation) {


	}
	public void onAnimationRepeat(Animation animation) {


	}
	public void onAnimationStart(Animation animation) {


	}
	/**
	 * Integer scaling truncates: CastWith(65, 480) = 31200 / 320 = 97, and CastHeight(65, 800) =
	 * 52000 / 480 = 108.
	 */
	public int CastWith(int with,int gwith) //calculate for dynamic 
	{return (with*gwith)/320;}
	public int CastHeight(int height,int gheight) //calculate for dynamic 
	{return (height*gheight)/480;}

	public class ImageAdapter extends BaseAdapter {



		Context MyContext ;
		ArrayList<String> titles;
		ArrayList<Integer> pics  ;

		public ImageAdapter(Context _MyContext,ArrayList<Integer> pic, ArrayList<String> names) 
		{
			MyContext  = _MyContext ;
			titles= names;
			pics = pic;
		}

		/**
		 * The grid always has 24 cells; getView indexes pics and titles by position, so both lists
		 * need at least 24 entries.
		 */
		public int getCount() {
			return 24;
		}

		/**
		 * getItem and getItemId return placeholders; the click listener works from the position
		 * and the cell view instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View MyView;
			// A recycled cell is reused as is; its image, title and sizes are all set again below,
			// so nothing from its previous position shows through.
			if(convertView==null){
				MyView = getLayoutInflater().inflate(R.layout.griditem, null);
			}
			else
			{ MyView=convertView;
			}
			ImageView im = (ImageView)MyView.findViewById(R.id.ImageView01);
			TextView tv =(TextView)MyView.findViewById(R.id.textView1);

			Typeface typeface = 
					Typeface.createFromAsset(getAssets(), "fonts/Entezar1_v2.0.1.ttf");
			tv.setTypeface(typeface);
			tv.setTextColor(Color.rgb(90,120,0));

			// 65x65 image and 75x35 label in reference units, scaled like the activity's own
			// layout.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(CastWith(65,width),CastHeight(65,height));
			LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(CastWith(75,width),CastHeight(35,height));
			im.setLayoutParams(p);
			tv.setLayoutParams(p1);
			// The column (position % 4) picks one of four entrance animations, column 0
			// push_left_in up to column 3 push_left_in3; e.g. position 6 is column 2 and uses
			// push_left_in2. Every branch sets the same image and title.
			if (position%4==3)
			{
				Animation ranim = AnimationUtils.loadAnimation(MyContext, R.anim.push_left_in3);

				im.setBackgroundResource(pics.get(position));
				tv.setText(titles.get(position));
				if(animationDone==false)
					im.setAnimation(ranim);

			}
			if (position%4==1)
			{
				Animation ranim = AnimationUtils.loadAnimation(MyContext, R.anim.push_left_in1);
				im.setBackgroundResource(pics.get(position));
				tv.setText(titles.get(position));
				if(animationDone==false)
					im.setAnimation(ranim);

			}
			if (position%4==2)
			{
				Animation ranim = AnimationUtils.loadAnimation(MyContext, R.anim.push_left_in2);
				im.setBackgroundResource(pics.get(position));
				tv.setText(titles.get(position));
				if(animationDone==false)
					im.setAnimation(ranim);

			}
			if (position%4==0)
			{
				Animation ranim = AnimationUtils.loadAnimation(MyContext, R.anim.push_left_in);
				im.setBackgroundResource(pics.get(position));
				tv.setText(titles.get(position));
				if(animationDone==false)
					im.setAnimation(ranim);

			}
			// Position 23 is the last of the 24 cells, so once it has been built no later getView
			// call attaches an animation.
			if (position==23)
				animationDone=true;

			return MyView;
		}
	}

	/**
	 * Reads the Title of every row with no filter or ordering, then closes the cursor and the
	 * database handle.
	 */
	private ArrayList<String> getGhoraList()
	{	
		ArrayList<String> names = new ArrayList<String>(); 

		SQLiteDatabase db = ghoraDB.getReadableDatabase();

		Cursor crsr = db.query("Ghora", new String[] {"Title"}, null, 
				null, null, null, null, null);

		while (crsr.moveToNext()) {
			names.add(crsr.getString(0));

		}
		crsr.close();
		db.close();

		return names;
	}

	/**
	 * Same query shape as getGhoraList but for PicName, so its rows line up with the titles only
	 * by row order.
	 */
	private ArrayList<String> getGhoraListImage()
	{	
		ArrayList<String> names = new ArrayList<String>(); 

		SQLiteDatabase db = ghoraDB.getReadableDatabase();

		Cursor crsr = db.query("Ghora", new String[] {"PicName"}, null, 
				null, null, null, null, null);

		while (crsr.moveToNext()) {
			names.add(crsr.getString(0));

		}
		crsr.close();
		db.close();

		return names;
	}



	/**
	 * Finds a static field named variableName in class c and reads its int value; the argument to
	 * getInt is ignored for a static field. Any failure, such as no field of that name, prints the
	 * stack trace and returns -1.
	 */
	public static int getResId(String variableName, 
			Context context, Class<?> c) {

		Field field;
		int id=-1;
		try {
			field = c.getDeclaredField(variableName);
			id = field.getInt(field);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}


	/**
	 * The first check dismisses pdialog on an OK result for request 10; the second closes it if it
	 * is still showing, which covers cancelled results too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode==Activity.RESULT_OK && requestCode==10)
		{
			pdialog.dismiss();
		}
		if (pdialog.isShowing())
			pdialog.dismiss();
	}


}
