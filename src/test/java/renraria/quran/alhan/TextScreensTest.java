/*
 * Checks the intro list, the help, about and exit texts, and topic text download through
 * Robolectric activities. It builds on AppTest helpers that start screens with one string extra
 * and read the next started intent. The checks cover three things: rows and links the screens
 * show, the title box sitting apart from its neighbours after layout, and how the update button
 * and a stored copy decide where a topic's text comes from.
 */
package renraria.quran.alhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;

public class TextScreensTest extends AppTest {
	static final String TOPIC = "تاریخچه تلاوت قرآن"; // Motoon SId 4, Mahsool name topic1

	/**
	 * All the text screens here put their main text in textView2, so this reads it back as a plain
	 * string.
	 */
	static String body(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.textView2)).getText().toString();
	}

	/** The title's box, after layout, overlaps neither the update button nor the text. */
	static <T extends android.app.Activity> T titled(T screen) {
		Rect title = box(screen.findViewById(R.id.textView1));
		assertTrue(title.height() > 0);
		assertFalse(Rect.intersects(title, box(screen.findViewById(R.id.button1))));
		assertFalse(Rect.intersects(title, box(screen.findViewById(R.id.scrollView1))));
		return screen;
	}

	/**
	 * getLeft, getTop, getRight and getBottom are relative to each view's parent. The intersect
	 * checks in titled therefore compare those parent-relative boxes.
	 */
	static Rect box(View view) {
		return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	@Test
	public void introductionListShowsTheTopicsAndOpensOne() {
		// The two nulls start the list with no extra.
		IntoductionList list = start(IntoductionList.class, null, null);
		ListView rows = list.findViewById(R.id.listView1);
		assertEquals(Arrays.asList(TOPIC, "آداب تلاوت", "صوت و لحن در قرائت", "تنفس و وقف در تلاوت"),
				rows(rows.getAdapter()));
		// Row 1 is the second topic. Its title travels as the "title" extra to helporexit.
		tap(rows, 1);
		Intent opened = next(list);
		assertEquals(helporexit.class.getName(), opened.getComponent().getClassName());
		assertEquals("آداب تلاوت", opened.getStringExtra("title"));
	}

	@Test
	public void introductionUpdateRebuildsTheDatabase() {
		IntoductionList list = start(IntoductionList.class, null, null);
		// Removing the Type=1 rows empties the list's source. Finding four rows again after the
		// update click and restart shows the button rebuilt the database.
		list.motoonDB.getWritableDatabase().delete("Motoon", "Type=?", new String[] { "1" });
		list.findViewById(R.id.button1).performClick();
		assertTrue(list.isFinishing());
		IntoductionList again = start(next(list), IntoductionList.class);
		assertEquals(4, ((ListView) again.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void helpAboutAndExitShowTheirAssetTextsWithLinks() {
		// Each title picks a different asset text. The about and exit texts must each have a
		// URLSpan, and the first one's URL is compared.
		assertTrue(body(titled(start(helporexit.class, "title", "راهنما"))).startsWith("راهنمای برنامه"));
		TextView about = titled(start(helporexit.class, "title", "درباره")).findViewById(R.id.textView2);
		URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
		assertEquals("http://quran.site.example", links[0].getURL());
		TextView exit = titled(start(helporexit.class, "title", "خروج")).findViewById(R.id.textView2);
		links = ((Spanned) exit.getText()).getSpans(0, exit.length(), URLSpan.class);
		assertEquals("http://mc.site.example", links[0].getURL());
	}

	@Test
	public void topicTextIsDownloadedStoredThenShownFromStorage() throws Exception {
		serve("images/QuranApp/topic1.trg", "متن\nتاریخچه");
		helporexit screen = whileTheHostWaits(() -> titled(start(helporexit.class, "title", TOPIC)));
		waitFor(() -> body(screen).equals("متن\nتاریخچه\n"));
		File copy = stored("QuranApp/4.trg");
		assertTrue(copy.exists());
		// Once the server is stopped, a second screen can only show the text from the stored copy
		// at QuranApp/4.trg.
		server.stop(0);
		assertEquals("متن\nتاریخچه\n", body(start(helporexit.class, "title", TOPIC)));
	}

	@Test
	public void textUpdateDeletesTheStoredCopyOrFetchesAFreshOne() throws Exception {
		// With a stored copy present, the update click deletes it and restarts the screen with the
		// same title.
		File copy = store("QuranApp/4.trg", "کهنه");
		helporexit screen = start(helporexit.class, "title", TOPIC);
		screen.findViewById(R.id.button1).performClick();
		assertFalse(copy.exists());
		assertEquals(TOPIC, next(screen).getStringExtra("title"));
		// By now the copy is gone, so this second click takes the other path. A fresh file has to
		// reappear at the same path.
		screen = start(helporexit.class, "title", TOPIC);
		serve("images/QuranApp/topic1.trg", "تازه");
		// The lambda needs an effectively final local, because screen is reassigned above.
		helporexit fresh = screen;
		whileTheHostWaits(() -> fresh.findViewById(R.id.button1).performClick());
		assertEquals(helporexit.class.getName(), next(screen).getComponent().getClassName());
		waitFor(copy::exists);
	}

	/**
	 * Sends only a down event. It then calls the first ClickableSpan's onClick directly, so the
	 * click does not depend on where an up event lands.
	 */
	static void touch(TextView link) {
		long now = SystemClock.uptimeMillis();
		link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Spanned text = (Spanned) link.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
	}

	@Test
	public void introductionLinksShowTheirTextsAndTurnRed() {
		Introduction intro = start(Introduction.class, "title", "مقدمه");
		assertEquals("مقدمه", ((TextView) intro.findViewById(R.id.textView1)).getText().toString());
		// The first text keeps a leading U+FEFF byte-order mark, so the prefix check includes it.
		assertTrue(body(intro).startsWith("\uFEFFتاریخچه"));
		TextView first = intro.findViewById(R.id.textView3);
		TextView second = intro.findViewById(R.id.textView5);
		TextView third = intro.findViewById(R.id.textView4);
		// The link views are out of id order: second is textView5 and third is textView4. Across
		// the three touches, only the last-touched link turns red, and the others go back to blue.
		touch(second);
		assertTrue(body(intro).startsWith("نغمات و مقامات"));
		assertEquals(Color.RED, second.getLinkTextColors().getDefaultColor());
		assertEquals(Color.BLUE, first.getLinkTextColors().getDefaultColor());
		touch(third);
		assertTrue(body(intro).startsWith("اصطلاحات پایه"));
		assertEquals(Color.BLUE, second.getLinkTextColors().getDefaultColor());
		touch(first);
		assertTrue(body(intro).startsWith("تاریخچه موسیقی"));
		assertEquals(Color.RED, first.getLinkTextColors().getDefaultColor());
		assertEquals(Color.BLUE, third.getLinkTextColors().getDefaultColor());
	}
}
