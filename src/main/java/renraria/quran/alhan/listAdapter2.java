package renraria.quran.alhan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class listAdapter2 extends ArrayAdapter {
	
	/* ArrayAdapter that renders each item with "listitem1.xml" in "res/layout",
	 * together with a background icon showing the download state of the item's file.
	 */
	
	private int selectedPos = 0 ;
	boolean drawn = false;
	SharedPreferences isdownloading;
	ArrayList<String> Url= new ArrayList<String>();
	Context con;
	int width,height;
	File destinationFile;
	public listAdapter2(Context context, int textViewResourceId, List objects,ArrayList<String> urls, int w, int h) {
		super(context, textViewResourceId, objects);
		con=context;
		Url=urls;
		width=w;
		height=h;
		
	}
	public void setSelectedPosition(int pos){
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}
	/**
	 * Returns -1 until getView has drawn a row, otherwise selectedPos, which defaults to 0.
	 */
	public int getSelectedPosition(){
		if(!drawn)
			return -1;
		return selectedPos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		isdownloading = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences downloadfile = PreferenceManager.getDefaultSharedPreferences(con);
		String name = downloadfile.getString("downloadfile", "");
		if(position>=0)drawn = true;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.listitem1, null);
			
		}
		LinearLayout l = (LinearLayout)v.findViewById(R.id.AbsoluteLayout01);
		TextView label = (TextView)v.findViewById(R.id.item);
		ImageView im = (ImageView)v.findViewById(R.id.imageView1);
		// The icon slot is 40x40 on a 320x480 design, scaled to width and height. For example,
		// 720x1280 gives 90x106.
		LinearLayout.LayoutParams  p = new LinearLayout.LayoutParams (CastWith(40, width), CastHeight(40, height));
		im.setLayoutParams(p);
		// This is reset for every row, since recycled views may keep the focus background.
		l.setBackgroundResource(R.layout.listselector);
		Typeface typeface = Typeface.createFromAsset(con
				.getAssets(), "fonts/Entezar1_v2.0.1.ttf");
		label.setTypeface(typeface);
		if(selectedPos == position)
		{   
			// set selector bar to the selected item.
			l.setBackgroundResource(R.drawable.listitemfocus);
			label.setTextColor(Color.rgb(102, 21, 12));// set the font color to the color mentioned here
		}
		else 
		{
			label.setTextColor(Color.rgb(90, 120, 0));// default text color for unselected items
		}
		
		// The name is the text after the first "n/" of the URL. It is compared with the
		// "downloadfile" preference below.
		String Name = Url.get(position).substring((Url.get(position).indexOf("n/")+2));
		
		File fi =new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
		boolean success = fi.exists(); // check the availability of folder.
		if (!fi.exists()) {             // if folder hasn't been created yet, it will be created right now.
			success = fi.mkdir();            
		}
		// If the folder is missing and mkdir fails, the icon background is not updated for this
		// row.
		if (success) {
		String Path = "/Tebyanalhan/"+Name;
		
		destinationFile = new File(Environment.getExternalStorageDirectory(), Path);
		if(!destinationFile.exists())
		{
			// The state is set on the icon's background, not its image. "downloading" is used only
			// for the file named in "downloadfile" while "download" is true.
			if(isdownloading.getBoolean("download", false))
			{
				if(name.equals(Name))
					im.setBackgroundResource(R.drawable.downloading);
				else
					im.setBackgroundResource(R.drawable.downloadable);
			}
			else
				im.setBackgroundResource(R.drawable.downloadable);
		}
		else
		{
			if(isdownloading.getBoolean("download", false))
			{
				if(name.equals(Name))
					im.setBackgroundResource(R.drawable.downloading);
				else
					im.setBackgroundResource(R.drawable.downloadfinish);
			}
			else
				im.setBackgroundResource(R.drawable.downloadfinish);
		}
		}
		String temp=getItem(position).toString();
		String delims = "[,]";
		// Only the part before the first comma is displayed; "a,b" shows "a".
		String[] tokens = temp.split(delims);
		label.setText(tokens[0]);
		
		return v;
	}
	public int CastWith(int with,int gwith){
	    return ((with)*gwith)/320;
	}
	public int CastHeight(int height,int gheight){
	    return  (height*gheight)/480;
	}





}
