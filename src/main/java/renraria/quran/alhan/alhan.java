/*
 * Shows a fixed list of seven names under a title drawn in a font from assets. Tapping a row
 * records it in the adapter and opens Tabalhan with that row's text as the "lahn" extra. Views are
 * placed by scaling 320x480 design coordinates to the real screen.
 */
package renraria.quran.alhan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class alhan extends Activity {
	int height, width;
	AbsoluteLayout.LayoutParams param, param1;
	listAdapter adapter;
	boolean flag;
	Button hiddenButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The order added here sets each name's list position.
		ArrayList<String> names= new ArrayList<String>();

		names.add("بیات");
		names.add("رست");
		names.add("صبا");
		names.add("حجاز");
		names.add("نهاوند");
		names.add("چهارگاه");
		names.add("سه گاه");
		
		setContentView(R.layout.fehrest);

		Display display = getWindowManager().getDefaultDisplay();
		hiddenButton  = (Button)findViewById(R.id.button1);
		// Invisible rather than gone, so the button keeps its layout space but is not shown.
		hiddenButton.setVisibility(View.INVISIBLE);
		width = display.getWidth();
		height = display.getHeight();
		// Title box is 124x31 at (97,14) in design units; on a 480x800 screen this gives 186x51 at
		// (145,23).
		param = new AbsoluteLayout.LayoutParams(CastWith(124, width),
				CastHeight(31, height), CastWith(97, width),
				CastHeight(14, height));
		
		// List container is 277x363 at (24,93) in design units, scaled the same way.
		param1=new AbsoluteLayout.LayoutParams(CastWith(277, width),
				CastHeight(363, height), CastWith(24, width),
				CastHeight(93,height));
		
		LinearLayout li=(LinearLayout)findViewById(R.id.linearLayout1);
		Typeface titleTypeface = Typeface.createFromAsset(
				getAssets(), "fonts/BKoodkBd.ttf");

	
			ListView lv  = (ListView)findViewById(R.id.listView1);
			TextView titleView = (TextView)findViewById(R.id.TextView01);
			titleView.setTypeface(titleTypeface);
			titleView.setTextSize(20);
		titleView.setText("الحان قرآن");
		adapter  = new listAdapter(this,0,names);
		lv.setAdapter(adapter);
		li.setLayoutParams(param1);
		titleView.setLayoutParams(param);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent i =new Intent();
				// Stores the tapped position in the adapter before the next screen opens.
				adapter.setSelectedPosition(position);
				i.setClass(getApplicationContext(), Tabalhan.class);	
				// The extra carries the tapped row's item text as the adapter returns it.
				String  l =adapter.getItem(position).toString();
				i.putExtra("lahn",l);
				startActivity(i);
				
			}
		} );
	}
	
	/**
	 * Same scaling as the splash screen: design x times screen width over 320, truncated.
	 */
	public int CastWith(int with, int gwith) {
		return with * gwith / 320;
	}

	public int CastHeight(int height, int gheight) {
		return height * gheight / 480;
	}

}
