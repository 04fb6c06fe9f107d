package renraria.quran.alhan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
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

public class listAdapter1 extends ArrayAdapter {
	/* ArrayAdapter that renders each item with "listitem1.xml" in "res/layout",
	 * together with an icon showing the download state of the item's file.
	 */
	private int selectedPos = 0 ;
	int width,height;
	boolean drawn = false;
	SharedPreferences isdownloading;
	ArrayList<String> Url= new ArrayList<String>();
	Context con;
	File destinationFile;
	public listAdapter1(Context context, int textViewResourceId, List objects, ArrayList<String> urls, int w, int h) {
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
	 * Returns -1 until getView has run once; after that it returns selectedPos, which starts at 0.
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
		
		TextView label = (TextView)v.findViewById(R.id.item);
		LinearLayout l = (LinearLayout)v.findViewById(R.id.AbsoluteLayout01);
		ImageView im = (ImageView)v.findViewById(R.id.imageView1);
		// The icon is sized for a 40x40 slot on a 320x480 layout and scaled to width and height.
		// With w=480 and h=800 it becomes 60x66.
		LinearLayout.LayoutParams  p = new LinearLayout.LayoutParams (CastWith(40, width), CastHeight(40, height));
		im.setLayoutParams(p);
		// The background is reset on every call, because a recycled row may still carry the
		// highlight.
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
		
		
		
		// The file name is everything after the first "n/" in the URL, so ".../quran/x.trg" gives
		// "x.trg". It must equal the stored "downloadfile" value for the row to show as
		// downloading.
		String Name = Url.get(position).substring((Url.get(position).indexOf("n/")+2));

		File fi =new File(Environment.getExternalStorageDirectory(), "Tebyanalhan");
		boolean success = fi.exists(); // check the availability of folder.
		if (!fi.exists()) {             // if folder hasn't been created yet, it will be created right now.
			success = fi.mkdir();            
		}
		// If the folder can't be created, the icon is left as it was, which for a recycled row is
		// another item's state.
		if (success) {

		String Path = "/Tebyanalhan/"+Name;
		
		destinationFile = new File(Environment.getExternalStorageDirectory(), Path);
		if(!destinationFile.exists())
		{
			// The "downloading" icon shows only while "download" is true and this row's name
			// matches "downloadfile". That check wins whether or not the file already exists.
			if(isdownloading.getBoolean("download", false))
			{
				if(name.equals(Name))
					im.setImageResource(R.drawable.downloading);
				else
					im.setImageResource(R.drawable.downloadable);
			}
			else
				im.setImageResource(R.drawable.downloadable);
		}
		else
		{
			if(isdownloading.getBoolean("download", false))
			{
				if(name.equals(Name))
					im.setImageResource(R.drawable.downloading);
				else
					im.setImageResource(R.drawable.downloadfinish);
			}
			else
				im.setImageResource(R.drawable.downloadfinish);
		
		}
		
		}

		String temp=getItem(position).toString();
		// The text is cleared first because the view may be recycled. Appending the builder keeps
		// its size span.
		label.setText("");
		SpannableStringBuilder builder = new SpannableStringBuilder(temp);
		// The text must contain the Arabic comma "،". Everything from it to the end is drawn 10 px
		// smaller than the label's text size.
		AbsoluteSizeSpan smallerSpan = new AbsoluteSizeSpan((int) (label.getTextSize() - 10));
	 builder.setSpan(smallerSpan, temp.indexOf("،"), temp.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	
	 label.append(builder);
		
		return v;
		
	}
	/**
	 * Integer division truncates, so 40*500/320 gives 62, not 62.5.
	 */
	public int CastWith(int with,int gwith){
	    return ((with)*gwith)/320;
	}
	public int CastHeight(int height,int gheight){
	    return  (height*gheight)/480;
	}

	
}
