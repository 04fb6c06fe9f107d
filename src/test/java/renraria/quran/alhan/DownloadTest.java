/*
 * Tests DownloadTask and the state icons screens show for stored files. With AppTest's inline
 * executor a download's bytes are written inside execute, while its progress and end run only when
 * the main looper idles; the preferences "download", "downloadfile" and "cancel" and notification
 * 1 carry its state between the task and the screens. startLongDownload switches to a real
 * background thread and a file far too large to finish, so cancelling can be tested while bytes
 * still flow. assertStates checks the same three icons for recitations, works, lessons and films.
 */
package renraria.quran.alhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.function.IntSupplier;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class DownloadTest extends AppTest {
	final Application app = RuntimeEnvironment.getApplication();
	DownloadTask running;

	ShadowNotificationManager notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class));
	}

	/**
	 * A missing key reads as false.
	 */
	static boolean pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(key, false);
	}

	@Test
	public void aDownloadIsStoredWithItsProgressInTheNotification() throws Exception {
		serve("files/quran/film2.trg", new byte[100000]);
		File file = stored("Tebyanalhan/film2.trg");
		// The host reaches the served file through the proxy; the copy is saved under Tebyanalhan
		// by the URL's last path segment.
		new DownloadTask(app, app.getPackageName(), "فیلم دوم").execute("http://media.example/files/quran/film2.trg");
		assertEquals(100000, file.length());
		// Still true: the end of the task is posted to the main looper, which has not run yet.
		assertTrue(pref("download"));
		Notification shown = notifications().getNotification(1);
		assertEquals("دانلود فایل فیلم دوم", shown.tickerText.toString());
		// Runs just the first queued main-thread task, a progress update, so the notification
		// shows a partial percentage before the end clears it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Inflates the notification's remote views so their text and progress can be read.
		View content = shown.contentView.apply(app, new FrameLayout(app));
		String text = ((TextView) content.findViewById(R.id.status_text)).getText().toString();
		int percent = ((ProgressBar) content.findViewById(R.id.status_progress)).getProgress();
		assertEquals(percent + "% از فایل فیلم دوم  کامل شد ", text);
		assertTrue(percent > 0 && percent < 100);
		// Runs the rest, including the end, which clears the flag and removes notification 1.
		idle();
		assertFalse(pref("download"));
		assertNull(notifications().getNotification(1));
	}

	@Test
	public void aFailedDownloadLeavesNoFile() {
		// Nothing is served at this path, so the request fails.
		File file = stored("Tebyanalhan/film2.trg");
		new DownloadTask(app, app.getPackageName(), "فیلم دوم").execute("http://media.example/files/quran/film2.trg");
		// Lets the failed task's end run on the main looper.
		idle();
		assertFalse(file.exists());
		assertFalse(pref("download"));
	}

	/** Starts downloading a long film on a thread of its own, and returns its partial file. */
	File startLongDownload() throws Exception {
		File big = new File(media.getRoot(), "files/quran/film3.trg");
		big.getParentFile().mkdirs();
		try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
			// 1 << 30 is 1,073,741,824 bytes; setLength makes the file without writing them, and
			// the download cannot finish while the test runs.
			sparse.setLength(1L << 30);
		}
		File file = stored("Tebyanalhan/film3.trg");
		// A real thread, so execute returns at once and the test keeps control while bytes are
		// written; startServer puts the inline executor back before the next test.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		running = new DownloadTask(app, app.getPackageName(), "فیلم سوم");
		running.execute("http://media.example/files/quran/film3.trg");
		// The first bytes on disk show the download is under way.
		waitFor(() -> file.length() > 0);
		return file;
	}

	@Test
	public void cancelStopsTheDownloadDeletesItsFileAndLetsANewOneStart() throws Exception {
		File file = startLongDownload();
		// Taps the notification, which cancels the download.
		notifications().getNotification(1).contentIntent.send();
		idle();
		waitFor(() -> running.getStatus() == AsyncTask.Status.FINISHED);
		// The cancel flag is cleared again, so the next download is not stopped at its start.
		assertFalse(pref("cancel"));
		assertFalse(file.exists());
		assertFalse(pref("download"));
		assertNull(notifications().getNotification(1));
		// Back to inline so the new download ends within execute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		serve("files/quran/film1.trg", "فیلم");
		new DownloadTask(app, app.getPackageName(), "فیلم").execute("http://media.example/files/quran/film1.trg");
		assertTrue(stored("Tebyanalhan/film1.trg").exists());
	}

	@Test
	public void theReciterScreenCancelsARunningDownloadForTheBiography() throws Exception {
		File film = startLongDownload();
		// Opening the reciter starts the biography's 3000-byte download, which must end the
		// running film download and remove its partial file.
		ReciterTest.serveReciter(this);
		ReciterTest.reciter();
		File biography = stored("Tebyanalhan/bio_3.trg");
		waitFor(() -> biography.length() == 3000);
		assertFalse(film.exists());
	}

	/** A file's state as shown: missing, stored, and stored while it downloads. */
	static void assertStates(String name, IntSupplier shown) throws Exception {
		assertEquals(R.drawable.downloadable, shown.getAsInt());
		store("Tebyanalhan/" + name, "");
		assertEquals(R.drawable.downloadfinish, shown.getAsInt());
		setPref("download", true);
		setPref("downloadfile", name);
		assertEquals(R.drawable.downloading, shown.getAsInt());
	}

	static int image(View row) {
		// The resource id the row's image drawable was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recitationsShowTheirFilesState() throws Exception {
		ListView rows = start(amozeshsote.class, null, null).findViewById(R.id.listView1);
		assertStates("tilavat1.trg", () -> image(rows.getAdapter().getView(0, null, rows)));
	}

	@Test
	public void worksShowTheirFilesState() throws Exception {
		// The file whose state is shown is the URL's last segment, asar_3_1.trg.
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://media.example/images/melodies/Alhan/asar_3_1.trg"));
		listAdapter2 works = new listAdapter2(app, 0, Arrays.asList("سوره طه"), urls, 320, 470);
		// This adapter shows the state as the image's background, not its drawable.
		assertStates("asar_3_1.trg", () -> shadowOf(works.getView(0, null, null).findViewById(R.id.imageView1)
				.getBackground()).getCreatedFromResId());
	}

	@Test
	public void lessonsShowTheirFilesState() throws Exception {
		Tabalhan screen = MaqamTest.bayat();
		ExpandableListView lessons = MaqamTest.lessons(screen);
		// Group 0, child 1 is lesson_bayat_1_2.
		assertStates("lesson_bayat_1_2.trg", () -> image(lessons.getExpandableListAdapter()
				.getChildView(0, 1, false, null, lessons)));
	}

	@Test
	public void aFilmShowsItsFilesState() throws Exception {
		// A new film screen is started at each check, so it reads the current state.
		assertStates("film2.trg", () -> FilmAndRecitationTest.state(
				start(showvideo.class, "title", "تمرین تحریر در تلاوت").findViewById(R.id.button1)));
	}
}
