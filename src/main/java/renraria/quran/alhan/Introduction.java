/*
 * Shows one of three introductory texts from the assets folder, with three tappable headings that
 * swap the body text. onCreate places every view by scaling 320×480 design coordinates, loads the
 * first text into the scroll view, and attaches one ClickableSpan to each heading. Each span sets
 * the shared title field before it calls create, because create checks that field to decide how to
 * treat the first line. Touch listeners recolour the headings so the one last touched shows red
 * and the others blue.
 */
package renraria.quran.alhan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Introduction extends Activity {
	SharedPreferences saveSetting;
	int width, height;
	String title;
	LayoutParams titleParams, scrollParams, link1Params, link2Params,
			link3Params;
	ScrollView sv;
	TextView titleView, bodyView, linkView1, linkView2, linkView3;
	Context context;
	Dialog pdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.helporexit);
		Display display = getWindowManager().getDefaultDisplay();
		Bundle extras = getIntent().getExtras();
		// The starting activity must supply a "title" extra; it is shown as the heading and read
		// by create.
		title = extras.getString("title");
		context = this;
		width = display.getWidth();
		height = display.getHeight();
		// Each LayoutParams is width, height, x and y in design units; the three link rows share x
		// and width and differ only in y (88, 116, 143).
		titleParams = new LayoutParams(CastWith(200, width),
				CastHeight(50, height), CastWith(65, width),
				CastHeight(31, height));
		scrollParams = new LayoutParams(CastWith(292, width),
				CastHeight(269, height), CastWith(14, width),
				CastHeight(182, height));
		link1Params = new LayoutParams(CastWith(290, width),
				LayoutParams.WRAP_CONTENT, CastWith(15, width),
				CastHeight(88, height));
		link2Params = new LayoutParams(CastWith(290, width),
				LayoutParams.WRAP_CONTENT, CastWith(15, width),
				CastHeight(116, height));
		link3Params = new LayoutParams(CastWith(290, width),
				LayoutParams.WRAP_CONTENT, CastWith(15, width),
				CastHeight(143, height));
		titleView = (TextView) findViewById(R.id.textView1);
		titleView.setLayoutParams(titleParams);
		sv = (ScrollView) findViewById(R.id.scrollView1);
		bodyView = (TextView) findViewById(R.id.textView2);
		sv.setLayoutParams(scrollParams);
		Typeface typeface, bodyTypeface;
		typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		bodyTypeface = Typeface.createFromAsset(getAssets(), "fonts/BBadr.ttf");
		bodyView.setTypeface(bodyTypeface);
		titleView.setTypeface(typeface);
		titleView.setTextSize(20);
		bodyView.setTextSize(20);
		titleView.setLineSpacing(15, 1);
		bodyView.setLineSpacing(25, 1);
		titleView.setText(title);
		try {
			// The first text is loaded while title still holds the extra, so the first-character
			// skip in create applies here only if that extra equals the first topic's heading.
			bodyView.setText(create("txt/Introduction/text1.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		linkView1 = (TextView) findViewById(R.id.textView3);
		linkView2 = (TextView) findViewById(R.id.textView5);
		// textView4 becomes linkView3 and textView5 becomes linkView2; span2 below goes on
		// linkView3 and opens text3, while span goes on linkView2 and opens text2.
		linkView3 = (TextView) findViewById(R.id.textView4);
		linkView1.setLayoutParams(link1Params);
		linkView2.setLayoutParams(link2Params);
		linkView3.setLayoutParams(link3Params);

		Spannable span1 = Spannable.Factory.getInstance().newSpannable(
				"تاریخچه موسیقی تلاوت قرآن");
		// The end index 25 equals the label's length, so the whole heading is clickable; changing
		// the text means changing this number, and 27 and 33 below follow the same rule.
		span1.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View tv) {
				try {
					title = "تاریخچه موسیقی تلاوت قرآن";
					bodyView.setText(create("txt/Introduction/text1.txt"));
					// Scrolling to (0, 0) shows the new text from its start instead of keeping the
					// old scroll offset.
					sv.smoothScrollTo(0, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}, 0, 25, Spannable.SPAN_INTERMEDIATE);
		linkView1.setText(span1);
		linkView1.setTextColor(Color.RED);
		linkView1.setTypeface(typeface);
		linkView1.setMovementMethod(LinkMovementMethod.getInstance());

		Spannable span2 = Spannable.Factory.getInstance().newSpannable(
				"اصطلاحات پایه در نغمه\u200cشناسی");
		span2.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View tv) {
				try {
					title = "اصطلاحات پایه در نغمه\u200cشناسی";
					bodyView.setText(create("txt/Introduction/text3.txt"));
					sv.smoothScrollTo(0, 0);
					linkView3.setTextColor(Color.RED);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}, 0, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkView3.setText(span2);
		linkView3.setTypeface(typeface);
		linkView3.setMovementMethod(LinkMovementMethod.getInstance());

		Spannable span = Spannable.Factory.getInstance().newSpannable(
				"نغمات و مقامات رایج در قرائت قرآن");
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View tv) {
				try {
					title = "نغمات و مقامات رایج در قرائت قرآن";
					bodyView.setText(create("txt/Introduction/text2.txt"));
					linkView2.setTextColor(Color.RED);
					sv.smoothScrollTo(0, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}, 0, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkView2.setText(span);
		linkView2.setTypeface(typeface);
		linkView2.setMovementMethod(LinkMovementMethod.getInstance());

		// The link colours start with the first heading red, matching the text loaded above.
		linkView1.setLinkTextColor(Color.RED);
		linkView2.setLinkTextColor(Color.BLUE);
		linkView3.setLinkTextColor(Color.BLUE);
		linkView1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				linkView1.setLinkTextColor(Color.RED);
				linkView2.setLinkTextColor(Color.BLUE);
				linkView3.setLinkTextColor(Color.BLUE);
				// Returning false leaves the event unconsumed, so LinkMovementMethod still
				// receives it and the ClickableSpan fires.
				return false;
			}
		});
		linkView2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				linkView2.setLinkTextColor(Color.RED);
				linkView1.setLinkTextColor(Color.BLUE);
				linkView3.setLinkTextColor(Color.BLUE);
				return false;
			}
		});
		linkView3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				linkView3.setLinkTextColor(Color.RED);
				linkView2.setLinkTextColor(Color.BLUE);
				linkView1.setLinkTextColor(Color.BLUE);
				return false;
			}
		});
	}

	/**
	 * The first argument is a size on a 320-wide reference. For example, 65 on a 720-pixel screen
	 * gives 46800 / 320 = 146.
	 */
	public int CastWith(int size, int screenWidth) {
		return (size * screenWidth) / 320;
	}

	/**
	 * Scales from the 480-high design with truncation: 182 on an 800-pixel screen gives 145600 /
	 * 480 = 303.
	 */
	public int CastHeight(int size, int screenHeight) {
		return (size * screenHeight) / 480;
	}

	String create(String name) throws IOException {
		InputStream is = getResources().getAssets().open(name);
		BufferedReader reader;
		reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line = null;
		// insert starts at 1 and is raised after the first line, so only that line takes the
		// special branch.
		int insert = 1;
		String s = "";
		while ((line = reader.readLine()) != null) {
			if (insert == 1) {
				// for the first topic the first character of the file is skipped
				if (title.equals("تاریخچه موسیقی تلاوت قرآن")) {
					s = s + line.substring(1, line.length()) + "\n";
				} else {
					s = s
							+ line.substring(0
									, line.length()) + "\n";
				}
				insert++;
			} else {
				// Every line, the last one included, gets a trailing newline; an empty file gives
				// empty body text.
				s = s + line + "\n";
			}
		}
		reader.close();
		return s;
	}
}
