/*
 * Tests the films list and film screen, and the recitations screen. A film or recitation is
 * downloaded at the first tap and played from external storage at the next, a film in a VideoView
 * and a recitation in a MediaPlayer. The update buttons are checked by emptying a table, pressing
 * update and counting the rows of the restarted screen: since createDataBase keeps an existing
 * file, a full count again shows the file was rebuilt from the assets.
 */
package renraria.quran.alhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class FilmAndRecitationTest extends AppTest {
	static final String FILM = "آشنایی با مقام بیات"; // Mahsool name film1
	static final String RECITATION = "سوره مریم، عبدالباسط عبدالصمد در مقام بیات"; // tilavat1

	/**
	 * The drawable resource a view's background was made from; the film button shows its file's
	 * state this way.
	 */
	static int state(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void filmListOpensAFilmAndItsUpdateRebuildsTheDatabase() {
		FilmList films = start(FilmList.class, null, null);
		ListView rows = films.findViewById(R.id.listView1);
		// The three rows of the Film table, in this order.
		assertEquals(Arrays.asList(FILM, "تمرین تحریر در تلاوت", "تنفس درست در قرائت"), rows(rows.getAdapter()));
		tap(rows, 0);
		Intent opened = next(films);
		assertEquals(showvideo.class.getName(), opened.getComponent().getClassName());
		assertEquals(FILM, opened.getStringExtra("title"));
		films.filmDB.getWritableDatabase().delete("Film", null, null);
		films.findViewById(R.id.button1).performClick();
		assertTrue(films.isFinishing());
		// The earlier next took the film intent, so this one is the restart the update asked for.
		FilmList again = start(next(films), FilmList.class);
		assertEquals(3, ((ListView) again.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void aFilmIsDownloadedThenPlayedInTheVideoView() throws Exception {
		serve("files/quran/film1.trg", new byte[50000]);
		showvideo video = start(showvideo.class, "title", FILM);
		View button = video.findViewById(R.id.button1);
		// Nothing is stored yet.
		assertEquals(R.drawable.downloadable, state(button));
		button.performClick();
		// Runs the download's end on the main looper before a fresh screen checks the state.
		idle();
		assertEquals(50000, stored("Tebyanalhan/film1.trg").length());
		video = start(showvideo.class, "title", FILM);
		button = video.findViewById(R.id.button1);
		assertEquals(R.drawable.downloadfinish, state(button));
		button.performClick();
		ShadowVideoView shown = shadowOf((VideoView) video.findViewById(R.id.videoView1));
		assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
		// The video plays the stored copy, not the server's.
		assertTrue(shown.getVideoURIString().endsWith("/Tebyanalhan/film1.trg"));
	}

	@Test
	public void aFilmIsRefusedWhileADownloadRunsAndAsksForANetwork() {
		showvideo video = start(showvideo.class, "title", FILM);
		setPref("download", true);
		video.findViewById(R.id.button1).performClick();
		// The flag of a running download blocks a second one.
		assertEquals("کمی صبر کنید تا دانلود قبلی به اتمام برسد", ShadowToast.getTextOfLatestToast());
		setPref("download", false);
		// With no active network the screen reports that instead of downloading.
		shadowOf(video.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		video.findViewById(R.id.button1).performClick();
		assertEquals("اتصال اینترنت خود را فعال کنید!", ShadowToast.getTextOfLatestToast());
		assertFalse(stored("Tebyanalhan/film1.trg").exists());
	}

	@Test
	public void aRecitationIsDownloadedThenPlayedAndBackStopsIt() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records players in creation order, so the last one is the newest.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		serve("images/Alhan/tilavat1.trg", new byte[20000]);
		amozeshsote screen = start(amozeshsote.class, null, null);
		ListView rows = screen.findViewById(R.id.listView1);
		assertEquals(5, rows.getCount());
		TextView first = rows.getAdapter().getView(0, null, rows).findViewById(R.id.item);
		Spanned title = (Spanned) first.getText();
		assertEquals(RECITATION, title.toString());
		AbsoluteSizeSpan smaller = title.getSpans(0, title.length(), AbsoluteSizeSpan.class)[0];
		// The smaller text starts at the Arabic comma, so the part from the comma on is shown
		// smaller.
		assertEquals(RECITATION.indexOf('،'), title.getSpanStart(smaller));
		assertTrue(smaller.getSize() < first.getTextSize());
		// The first tap downloads, the second plays.
		tap(rows, 0);
		assertTrue(stored("Tebyanalhan/tilavat1.trg").exists());
		tap(rows, 0);
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		assertEquals(LENGTH, ((SeekBar) screen.findViewById(R.id.SeekBar01)).getMax());
		// From now on any call on this player in a wrong state fails the test.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		screen.onBackPressed();
		assertFalse(player.isPlaying());
		assertTrue(screen.isFinishing());
		// Runs a second of delayed work, so a leftover call on the stopped player would trip the
		// check above.
		idleFor(1000);
	}

	@Test
	public void recitationsUpdateRebuildsTheDatabase() {
		amozeshsote screen = start(amozeshsote.class, null, null);
		// The recitations come from the Magham table, five rows.
		screen.maghamDB.getWritableDatabase().delete("Magham", null, null);
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
		amozeshsote again = start(next(screen), amozeshsote.class);
		assertEquals(5, ((ListView) again.findViewById(R.id.listView1)).getCount());
	}
}
