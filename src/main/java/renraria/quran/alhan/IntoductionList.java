/*
 * Shows the titles of "Motoon" rows whose Type is 1 and opens helporexit for the title that is
 * chosen. onCreate prepares the bundled database, queries it through getIntroTitle, and places the
 * title and the list by scaling 320×480 design coordinates to the screen. The same names list
 * feeds both the adapter and the click handler, so a row's position indexes its title directly.
 * The refresh button deletes the database and relaunches this activity, so onCreate runs its setup
 * again.
 */
package renraria.quran.alhan;

import DBs.MotoonDB;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

public class IntoductionList extends Activity {

	MotoonDB motoonDB;

	ArrayList<String> names;
	int height;
	int width;
	AbsoluteLayout.LayoutParams titleParams;
	AbsoluteLayout.LayoutParams listParams;
	listAdapter adapter;
	Button button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		motoonDB = new MotoonDB(this);
		motoonDB.close();

		try {

			motoonDB.createDataBase();
		} catch (IOException ioe) {
			// An IOException while preparing the database becomes an Error, which stops the
			// activity rather than letting it go on without data.
			throw new Error("Unable to create database");
		}

		try {

			motoonDB.openDataBase();

		} catch (SQLException sqle) {
			throw sqle;
		}

		names = getIntroTitle(1);
		setContentView(R.layout.fehrest);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		titleParams = new AbsoluteLayout.LayoutParams(CastWith(124, width),
				CastHeight(31, height), CastWith(97, width),
				CastHeight(14, height));
		// The list box is 277×355 design units placed at (24, 93); on a 480×800 screen that is
		// 415×591 at (36, 155).
		listParams = new AbsoluteLayout.LayoutParams(CastWith(277, width),
				CastHeight(355, height), CastWith(24, width),
				CastHeight(93, height));

		final Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/BKoodkBd.ttf");

		final ListView lv = (ListView) findViewById(R.id.listView1);
		final LinearLayout li = (LinearLayout) findViewById(R.id.linearLayout1);
		final TextView titleView = (TextView) findViewById(R.id.TextView01);

		titleView.setTypeface(typeface);
		titleView.setTextSize(20);
		titleView.setText("فهرست");

		adapter = new listAdapter(this, 0, names);
		lv.setAdapter(adapter);
		li.setLayoutParams(listParams);
		titleView.setLayoutParams(titleParams);
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity finishes and starts itself again, so the titles are reloaded by a
				// fresh onCreate.
				motoonDB.deleteDataBase();
				finish();
				Intent i = new Intent();
				i.setClass(getApplicationContext(), IntoductionList.class);
				startActivity(i);
				Toast.makeText(getApplicationContext(), "بروزرسانی انجام شد",
						Toast.LENGTH_LONG).show();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				adapter.setSelectedPosition(position);
				i.setClass(getApplicationContext(), helporexit.class);
				// The title at the tapped position is passed to helporexit as the "title" extra.
				i.putExtra("title", names.get(position));
				startActivity(i);
			}

		});

	}

	ArrayList<String> getIntroTitle(int type) {

		ArrayList<String> asar = new ArrayList<String>();
		SQLiteDatabase db = motoonDB.getReadableDatabase();
		// The type number is joined into the WHERE clause, so the call with 1 selects rows where
		// Type=1; column 1 of each matching row becomes one list entry.
		Cursor crsr = db.query("Motoon", null, "Type=" + type, null,
				null, null, null, null);

		while (crsr.moveToNext()) {
			asar.add(crsr.getString(1));
		}
		crsr.close();
		db.close();
		return asar;
	}

	public int CastWith(int with, int gwith) {
		return (with * gwith) / 320;
	}

	public int CastHeight(int height, int gheight) {
		// Scales from the 480-high design with integer division: 93 on an 800-pixel screen gives
		// 155.
		return (height * gheight) / 480;
	}
}
