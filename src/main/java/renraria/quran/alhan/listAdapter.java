package renraria.quran.alhan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class listAdapter extends ArrayAdapter {
	/* ArrayAdapter that renders each item with "listitem.xml" in "res/layout",
	 * showing the text before the first comma and highlighting the selected row.
	 */
	private int selectedPos = 0 ;
	boolean drawn = false;
	Context con;
	public listAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		con=context;
	}
	public void setSelectedPosition(int pos){
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}
	/**
	 * Returns -1 until getView has drawn at least one row; after that it returns selectedPos,
	 * which starts at 0, so row 0 is highlighted by default.
	 */
	public int getSelectedPosition(){
		if(!drawn)
			return -1;
		return selectedPos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Any drawn row sets the flag that getSelectedPosition checks.
		if(position>=0)drawn = true;
		
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.listitem, null);
			
		}
		
		TextView label = (TextView)v.findViewById(R.id.item);
		// The background is set again on every call because convertView may be a recycled row that
		// was highlighted before.
		label.setBackgroundResource(R.layout.listselector);
		Typeface typeface = Typeface.createFromAsset(con
				.getAssets(), "fonts/Entezar1_v2.0.1.ttf");
		label.setTypeface(typeface);
		if(selectedPos == position)
		{   
			// set selector bar to the selected item.
			label.setBackgroundResource(R.drawable.listitemfocus);
			label.setTextColor(Color.rgb(102, 21, 12));// set the font color to the color mentioned here
		}
		else 
		{
			label.setTextColor(Color.rgb(90, 120, 0));// default text color for unselected items
		}
		
		

		String temp=getItem(position).toString();
		String delims = "[,]";
		// Only the text before the first comma is shown, so "a,b" shows "a". An item with no comma
		// shows whole.
		String[] tokens = temp.split(delims);
		
		label.setText(tokens[0]);
		
		return v;
		
	}
	
	
	
}
