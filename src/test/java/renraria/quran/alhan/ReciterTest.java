/*
 * Tests the reciters grid ghoralist and the reciter screen Tabghari, opened with the reciter's
 * name in "ghari" and number in "pos". The grid shows a progress dialog while the screen opens and
 * hides it when a result comes back. On its first opening the screen downloads the biography text
 * and audio to external storage without playing; later openings read both from there and play the
 * audio. Works are downloaded at the first tap and played at the next, and playback pauses when
 * the tab is left. Pictures that download fill a gallery and, when picked, are scaled into a box
 * keeping their proportions.
 */
package renraria.quran.alhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ReciterTest extends AppTest {
	static final String NAME = "مصطفی اسماعیل"; // Ghora Id 3
	/**
	 * Players created in this test, newest last, recorded by the listener set before each test.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void watchPlayers() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	static byte[] picture(int width, int height) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank PNG; only its size matters to the layout checks.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/** The reciter's pictures, biography text and audio on the server. */
	static void serveReciter(AppTest on) throws IOException {
		// Two pictures, one wide and one tall, then the biography text and 3000 bytes of biography
		// audio.
		on.serve("images/melodies/aks_3_1.trg", picture(140, 60));
		on.serve("images/melodies/aks_3_2.trg", picture(100, 400));
		on.serve("images/melodies/bio_text_3.trg", "زندگی نامه\nاستاد");
		on.serve("images/melodies/Alhan/bio_3.trg", new byte[3000]);
	}

	/** Opens the reciter's screen as the grid does, and lets it load. */
	static Tabghari reciter() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tabghari.class);
		// pos 3 is the Ghora Id of NAME.
		intent.putExtra("ghari", NAME).putExtra("pos", 3);
		Tabghari screen = start(intent, Tabghari.class);
		// A second of looper time lets the screen's posted and delayed start-up work run.
		idleFor(1000);
		return screen;
	}

	static String biography(Tabghari screen) {
		return ((TextView) screen.findViewById(R.id.textView1)).getText().toString().trim();
	}

	boolean playing() {
		return players.get(players.size() - 1).isPlaying();
	}

	@Test
	public void gridShowsTheReciterAndOpensHimBehindAProgressDialog() {
		ActivityController<ghoralist> controller = Robolectric.buildActivity(ghoralist.class).setup();
		ghoralist grid = controller.get();
		GridView cells = grid.findViewById(R.id.GridView03);
		// Cell 2 is this reciter; the opened screen gets pos 3, one more than the position.
		assertEquals(24, cells.getCount());
		View cell = cells.getAdapter().getView(2, null, cells);
		assertEquals(NAME, ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
		assertEquals(R.drawable.im3, shadowOf(cell.findViewById(R.id.ImageView01).getBackground()).getCreatedFromResId());
		// The cell's picture is animated.
		assertNotNull(cell.findViewById(R.id.ImageView01).getAnimation());
		cells.performItemClick(cell, 2, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Intent opened = next(grid);
		assertEquals(NAME, opened.getStringExtra("ghari"));
		assertEquals(3, opened.getIntExtra("pos", 0));
		// A result back from the reciter screen dismisses the dialog.
		shadowOf(grid).receiveResult(opened, Activity.RESULT_OK, null);
		assertFalse(progress.isShowing());
	}

	@Test
	public void biographyIsDownloadedThenShownAndPlayedFromStorage() throws Exception {
		serveReciter(this);
		Tabghari screen = reciter();
		assertEquals("tid1", screen.tabHost.getCurrentTabTag());
		assertEquals("استاد " + NAME, ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		assertEquals("زندگی نامه\nاستاد", biography(screen));
		// The text is kept as 17.trg, the audio as bio_3.trg.
		assertTrue(stored("Tebyanalhan/17.trg").exists());
		assertEquals(3000, stored("Tebyanalhan/bio_3.trg").length());
		// A first opening only downloads; it does not play.
		assertFalse(screen.play);
		// Now everything must come from storage, and the audio plays.
		server.stop(0);
		screen = reciter();
		assertEquals("زندگی نامه\nاستاد", biography(screen));
		assertTrue(screen.play);
		assertTrue(playing());
	}

	@Test
	public void aWorkIsDownloadedThenPlayedAndPausesWhenTheTabIsLeft() throws Exception {
		serveReciter(this);
		serve("images/melodies/Alhan/asar_3_2.trg", new byte[2000]);
		Tabghari screen = reciter();
		screen.tabHost.setCurrentTab(0);
		ListView works = screen.findViewById(R.id.listView1);
		// Each row is a surah followed by the reciter's name.
		assertEquals(Arrays.asList("سوره طه - " + NAME, "سوره فجر - " + NAME, "سوره شمس - " + NAME), rows(works.getAdapter()));
		tap(works, 1);
		assertTrue(stored("Tebyanalhan/asar_3_2.trg").exists());
		tap(works, 1);
		assertTrue(playing());
		MediaPlayer first = players.get(players.size() - 1);
		// A third tap on the same work releases the first player and starts a new one.
		tap(works, 1);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		shadowOf(players.get(players.size() - 1)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Leaving the works tab pauses playback.
		screen.tabHost.setCurrentTab(2);
		assertFalse(playing());
		// A second of delayed work runs under the strict check above.
		idleFor(1000);
		// The play button resumes the paused player.
		screen.findViewById(R.id.ButtonPlayStop).performClick();
		assertTrue(playing());
	}

	@Test
	public void aPictureIsShownLargeWithItsProportions() throws Exception {
		serveReciter(this);
		Tabghari screen = reciter();
		screen.tabHost.setCurrentTab(2);
		Gallery pictures = screen.findViewById(R.id.gallery1);
		assertEquals(2, pictures.getCount());
		pictures.performItemClick(null, 0, 0);
		ImageView large = screen.findViewById(R.id.imageView2);
		assertEquals(View.VISIBLE, large.getVisibility());
		// The large view shows the first picture the screen loaded.
		assertEquals(screen.images.get(0), ((BitmapDrawable) large.getDrawable()).getBitmap());
		// the box is 280x180 on a 320x480 screen, here 320x470: 280x176
		assertEquals(280, large.getLayoutParams().width);
		// The 140x60 picture is bounded by width: 280/140 = 2, so 280x120, under the 176 height.
		assertEquals(120, large.getLayoutParams().height);
		pictures.performItemClick(null, 1, 1);
		// The 100x400 picture is bounded by height: 176/400 = 0.44, so 44x176.
		assertEquals(44, large.getLayoutParams().width);
		assertEquals(176, large.getLayoutParams().height);
	}

	@Test
	public void aPictureThatFailsToDownloadIsLeftOutOfTheGallery() throws Exception {
		serveReciter(this);
		// Without the wide picture on the server, only the tall one is left, at position 0.
		new File(media.getRoot(), "images/melodies/aks_3_1.trg").delete();
		Tabghari screen = reciter();
		screen.tabHost.setCurrentTab(2);
		Gallery pictures = screen.findViewById(R.id.gallery1);
		assertEquals(1, pictures.getCount());
		pictures.performItemClick(null, 0, 0);
		assertEquals(44, screen.findViewById(R.id.imageView2).getLayoutParams().width);
	}

	@Test
	public void aReciterWithoutABiographyTextOpensWithItsWorks() throws Exception {
		serveReciter(this);
		withoutText(NAME);
		Tabghari screen = reciter();
		assertEquals("", biography(screen));
		screen.tabHost.setCurrentTab(0);
		// The works still list all three.
		assertEquals(3, ((ListView) screen.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void updateDeletesTheCurrentTabsDatabaseAndReopens() throws Exception {
		serveReciter(this);
		Tabghari screen = reciter();
		// Menu.FIRST is update; with the biography tab current, Motoon.db, which holds the
		// biography text, goes while AsarGhora.db stays.
		shadowOf(screen).clickMenuItem(Menu.FIRST);
		assertFalse(screen.getDatabasePath("Motoon.db").exists());
		assertTrue(screen.getDatabasePath("AsarGhora.db").exists());
		Intent again = next(screen);
		// The reopen intent keeps pos and name.
		assertEquals(3, again.getIntExtra("pos", 0));
		assertEquals(NAME, again.getStringExtra("ghari"));
	}
}
