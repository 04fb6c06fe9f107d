/*
 * Main menu activity that fills a list with eight fixed Persian entries, scales the heading and
 * list container to the screen, and opens a different activity for each tapped position. Positions
 * 5, 6 and 7 all open helporexit and tell it which page to show through the "title" extra.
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

public class firstlist extends Activity {

	AbsoluteLayout.LayoutParams param;
	AbsoluteLayout.LayoutParams param1;

	int width, height;
	listAdapter adapter;
	Button hiddenButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The order of these entries must match the position checks in the click listener;
		// inserting one shifts every later target.
		ArrayList<String> names = new ArrayList<String>();

		names.add("مبانی و مقدمات الحان تلاوت");
		names.add("آموزش الحان قرآن");

		names.add("آشنایی با مشاهیر قاریان");

		names.add("فیلم آموزشی");
		names.add("مقام شناسی تلاوتهای مشهور");
		names.add("راهنما");
		names.add("درباره نرم افزار");
		names.add("خروج");

		setContentView(R.layout.fehrest);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Positions and sizes are in 320 by 480 reference units; param places the heading and
		// param1 the list container, both scaled to the real display.
		param = new AbsoluteLayout.LayoutParams(CastWith(124, width), CastHeight(31, height), CastWith(97, width),
				CastHeight(14, height));
		param1 = new AbsoluteLayout.LayoutParams(CastWith(277, width), CastHeight(355, height), CastWith(24, width),
				CastHeight(93, height));
		// Typeface from assets, applied here only to the heading.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		ListView list = (ListView) findViewById(R.id.listView1);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout1);
		TextView txt = (TextView) findViewById(R.id.TextView01);

		txt.setTypeface(typeface);
		txt.setTextSize(20);
		txt.setText("فهرست");

		adapter = new listAdapter(this, 0, names);
		list.setAdapter(adapter);

		layout.setLayoutParams(param1);
		txt.setLayoutParams(param);
		hiddenButton = (Button) findViewById(R.id.button1);
		// INVISIBLE, unlike GONE, hides the button but keeps its space in the layout.
		hiddenButton.setVisibility(View.INVISIBLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();

				// The tapped position is recorded in the adapter before the next screen opens.
				adapter.setSelectedPosition(position);
				if (position == 0) {
					i.setClass(getApplicationContext(), IntoductionList.class);
					startActivity(i);
				} else if (position == 1) {

					i.setClass(getApplicationContext(), alhan.class);
					startActivity(i);
				} else if (position == 2) {
					i.setClass(getApplicationContext(), ghoralist.class);
					startActivity(i);

				} else if (position == 3) {
					i.setClass(getApplicationContext(), FilmList.class);
					startActivity(i);

				} else if (position == 4) {
					i.setClass(getApplicationContext(), amozeshsote.class);
					startActivity(i);

				} else if (position == 5) {
					i.setClass(getApplicationContext(), helporexit.class);
					i.putExtra("title", "راهنما");
					startActivity(i);

				} else if (position == 6) {
					i.setClass(getApplicationContext(), helporexit.class);
					i.putExtra("title", "درباره");
					startActivity(i);

				} else if (position == 7) {
					// The menu finishes before helporexit opens with the exit title, so going back
					// from that screen does not return here.
					finish();
					i.setClass(getApplicationContext(), helporexit.class);
					i.putExtra("title", "خروج");
					startActivity(i);

				}

			}

		});
	}

	/**
	 * Scales from the 320-pixel reference with integer division: CastWith(277, 480) is 132960 /
	 * 320 = 415.
	 */
	public int CastWith(int with, int gwith) {
		with = (with * gwith) / 320;
		return with;

	}

	/**
	 * Heights scale against 480: CastHeight(355, 800) is 284000 / 480 = 591.
	 */
	public int CastHeight(int height, int gheight) {
		height = (height * gheight) / 480;
		return height;
	}

}
