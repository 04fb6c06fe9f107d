/*
 * Tests the maqam list and the maqam screen Tabalhan, opened with the maqam's name in the "lahn"
 * extra. Its text tab opens first and shows text downloaded to external storage, read from there
 * on later openings. The lessons tab is an expandable list with one group open at a time, and the
 * samples tab fills a works list from a gallery of reciters. Lessons and works are downloaded at
 * the first tap and played at the next, and the update menu deletes only the current tab's
 * database.
 */
package renraria.quran.alhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MaqamTest extends AppTest {
	static final String LESSON = "Tebyanalhan/lesson_bayat_1_1.trg";
	static final String WORK = "Tebyanalhan/sample_bayat_4_1.trg";

	static Tabalhan bayat() {
		return start(Tabalhan.class, "lahn", "بیات");
	}

	static ExpandableListView lessons(Tabalhan screen) {
		// Tab 1 holds the lessons; idle lets its content build before the list is looked up.
		screen.tabHost.setCurrentTab(1);
		idle();
		return screen.findViewById(R.id.exp);
	}

	/** Taps a lesson of an open group as the list's own click does. */
	static void tapLesson(ExpandableListView list, int group, int child) {
		// Expanding first gives the child a place in the flat list; the click then reaches the
		// child handler with the child as id.
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, child);
		idle();
	}

	static int indicator(ExpandableListView list, int group) {
		// Builds the group row with its current expanded state; the sign is the image's
		// background, its drawable left empty.
		View row = list.getExpandableListAdapter().getGroupView(group, list.isGroupExpanded(group), null, list);
		ImageView sign = row.findViewById(R.id.explist_indicator);
		assertNull(sign.getDrawable());
		return shadowOf(sign.getBackground()).getCreatedFromResId();
	}

	static void assertPlaying(Tabalhan screen) {
		assertTrue(screen.play);
		assertEquals(LENGTH, ((SeekBar) screen.findViewById(R.id.SeekBar01)).getMax());
	}

	@Test
	public void maqamListOpensTheMaqamScreen() {
		alhan list = start(alhan.class, null, null);
		ListView rows = list.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("بیات", "رست", "صبا", "حجاز", "نهاوند", "چهارگاه", "سه گاه"),
				rows(rows.getAdapter()));
		// The last row, whose name goes out in the lahn extra.
		tap(rows, 6);
		Intent opened = next(list);
		assertEquals(Tabalhan.class.getName(), opened.getComponent().getClassName());
		assertEquals("سه گاه", opened.getStringExtra("lahn"));
	}

	@Test
	public void maqamTextIsDownloadedFirstThenShownFromStorage() throws Exception {
		serve("files/QuranAlhan/maqam_bayat.trg", "متن مقام\nبیات");
		// The screen must open before the host answers; the text is filled in afterwards.
		Tabalhan screen = whileTheHostWaits(MaqamTest::bayat);
		assertEquals("tid1", screen.tabHost.getCurrentTabTag());
		assertEquals("مقام بیات", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		TextView text = screen.findViewById(R.id.textView1);
		// The shown text ends with an added newline.
		waitFor(() -> text.getText().toString().equals("متن مقام\nبیات\n"));
		assertTrue(stored("Quranalhan/8.trg").exists());
		// With the server gone, the next screen can only read the stored copy.
		server.stop(0);
		assertEquals("متن مقام\nبیات\n", ((TextView) bayat().findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aMaqamWithoutATextStillOpens() throws Exception {
		withoutText("بیات");
		// The screen still opens, with an empty text.
		assertEquals("", ((TextView) bayat().findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void lessonsComeInThreeGroupsOneOpenAtATime() {
		ExpandableListView list = lessons(bayat());
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("الحان ترکیبی", list.getExpandableListAdapter().getGroup(2));
		assertEquals("بیات فرعی - درس ۲", list.getExpandableListAdapter().getChild(1, 1));
		// Expanding group 2 collapses group 0.
		list.expandGroup(0);
		list.expandGroup(2);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(2));
		assertEquals(R.drawable.expander_max, indicator(list, 2));
		assertEquals(R.drawable.expander_min, indicator(list, 0));
	}

	@Test
	public void aLessonIsDownloadedAtTheFirstTapAndPlayedAtTheNext() throws Exception {
		serve("files/QuranAlhan/lesson_bayat_1_1.trg", new byte[40000]);
		Tabalhan screen = bayat();
		ExpandableListView list = lessons(screen);
		// The first tap only downloads; nothing plays.
		tapLesson(list, 0, 0);
		assertEquals(40000, stored(LESSON).length());
		assertFalse(screen.play);
		tapLesson(list, 0, 0);
		assertPlaying(screen);
	}

	@Test
	public void aSecondDownloadIsRefusedAndNoNetworkIsReported() {
		Tabalhan screen = bayat();
		ExpandableListView list = lessons(screen);
		// A running download blocks a second one.
		setPref("download", true);
		tapLesson(list, 0, 0);
		assertEquals("کمی صبر کنید تا دانلود قبلی به اتمام برسد", ShadowToast.getTextOfLatestToast());
		setPref("download", false);
		shadowOf(screen.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Another lesson, to show the no-network message.
		tapLesson(list, 0, 1);
		assertEquals("اتصال اینترنت خود را فعال کنید!", ShadowToast.getTextOfLatestToast());
		assertFalse(stored(LESSON).exists());
	}

	@Test
	public void samplesShowTheReciterPicturesAndTheirWorks() throws Exception {
		serve("files/QuranAlhan/sample_bayat_4_1.trg", new byte[1000]);
		Tabalhan screen = bayat();
		// Tab 0 holds the samples.
		screen.tabHost.setCurrentTab(0);
		idle();
		Gallery gallery = screen.findViewById(R.id.gallery1);
		assertEquals(3, gallery.getCount());
		ImageView first = (ImageView) gallery.getAdapter().getView(0, null, gallery);
		assertEquals(R.drawable.im4, shadowOf(first.getDrawable()).getCreatedFromResId());
		// Picking a reciter fills the works list.
		gallery.performItemClick(first, 0, 0);
		ListView works = screen.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("محمود خلیل حصری در بیات ۱", "محمود خلیل حصری در بیات ۲"), rows(works.getAdapter()));
		// The first tap downloads, the second plays.
		tap(works, 0);
		assertTrue(stored(WORK).exists());
		tap(works, 0);
		assertPlaying(screen);
	}

	@Test
	public void updateDeletesTheCurrentTabsDatabaseAndReopens() {
		Tabalhan screen = bayat();
		// The lessons tab's database; its update must remove only this file.
		File lessonsDb = screen.getDatabasePath("Alhan.db");
		lessons(screen);
		// Menu item 1 is update; with the lessons tab current, Alhan.db goes while Motoon.db
		// stays.
		shadowOf(screen).clickMenuItem(1);
		assertFalse(lessonsDb.exists());
		assertTrue(screen.getDatabasePath("Motoon.db").exists());
		Intent again = next(screen);
		// The reopen intent keeps the maqam.
		assertEquals("بیات", again.getStringExtra("lahn"));
		start(again, Tabalhan.class);
		// Starting it builds Alhan.db again from the assets.
		assertTrue(lessonsDb.exists());
	}
}
