/*
 * Base for the app's Robolectric tests. Before each test it starts stubs.MediaServer over a fresh
 * temporary folder and sets the JVM's HTTP proxy to that server, so plain-HTTP requests for any
 * host are answered from files the test wrote with serve. It also gives every MediaPlayer the
 * duration LENGTH and runs AsyncTask bodies inline on the calling thread. The static helpers drive
 * the paused main looper, preferences, external storage and activity start-up. whileTheHostWaits
 * swaps in a host that holds its answers back.
 */
package renraria.quran.alhan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DBs.MotoonDB;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the stub media server over a folder that each test fills, and routes the app to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Duration in milliseconds reported by every shadow MediaPlayer; tests compare seek bar maxima
	 * with it.
	 */
	static final int LENGTH = 5000;

	/**
	 * A new folder for each test, removed afterwards; it is the stub server's document root.
	 */
	@Rule
	public TemporaryFolder media = new TemporaryFolder();
	HttpServer server;
	/**
	 * Set only by whileTheHostWaits, so it stays null in most tests and stopServer checks it.
	 */
	HttpServer slowHost;

	@Before
	public void startServer() throws IOException {
		server = stubs.MediaServer.start(0, media.getRoot());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Every player, whatever its source, reports LENGTH and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
		// AsyncTask bodies run inside execute, so a download has finished when execute returns;
		// results posted to the main looper still wait for idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop(0);
		if (slowHost != null)
			slowHost.stop(0);
	}

	/**
	 * Opens a screen while the host holds back its answers, as a slow network does, and checks
	 * that the screen opened without waiting for them; the host then answers from the same folder.
	 */
	<T> T whileTheHostWaits(Callable<T> opening) throws Exception {
		// A single countdown lets every held request answer; answered records whether any answer
		// started before it.
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		slowHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slowHost.createContext("/", exchange -> {
			try {
				// The wait times out after five seconds, so a request is answered then even if
				// release never comes.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			answered.set(true);
			// Through a proxy the request carries the full URL, and its path, e.g. /files/x.trg,
			// resolves under the same folder that serve fills.
			byte[] data = Files.readAllBytes(new File(media.getRoot(), exchange.getRequestURI().getPath()).toPath());
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		// A cached pool gives each held request its own thread, so several can wait at once.
		slowHost.setExecutor(Executors.newCachedThreadPool());
		slowHost.start();
		// Only the port changes; the next startServer points it back at the stub server.
		System.setProperty("http.proxyPort", String.valueOf(slowHost.getAddress().getPort()));
		T opened = opening.call();
		// Had opening blocked on a request, the five-second timeout would have let the answer
		// through and set answered, failing here.
		assertFalse("the screen waited for the host", answered.get());
		release.countDown();
		return opened;
	}

	/** Waits up to five seconds, running the main looper, until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 passes of 10 ms, about five seconds; each pass runs the main looper so
		// posted results can arrive.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Checked once more so that a timeout fails the test.
		assertTrue(done.getAsBoolean());
	}

	/** Drops the row of this title from Motoon, as for a maqam or reciter that has no text. */
	static void withoutText(String title) throws IOException {
		MotoonDB texts = new MotoonDB(RuntimeEnvironment.getApplication());
		// Building the file first matters: the app's own createDataBase then finds it and keeps
		// it, so the deleted row stays gone.
		texts.createDataBase();
		texts.getWritableDatabase().delete("Motoon", "Title=?", new String[] { title });
		texts.close();
	}

	/** Puts a file on the stub server at this path of its hosts. */
	void serve(String path, String text) throws IOException {
		serve(path, text.getBytes(StandardCharsets.UTF_8));
	}

	void serve(String path, byte[] data) throws IOException {
		File file = new File(media.getRoot(), path);
		// Makes the nested folders of paths such as files/quran/film1.trg.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** A file under external storage, its folder made. */
	static File stored(String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		return file;
	}

	static File store(String path, String text) throws IOException {
		File file = stored(path);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static void idle() {
		// Runs the tasks due now on the paused main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(int millis) {
		// Moves the main looper's clock forward, running posts delayed up to that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void setPref(String key, Object value) {
		android.content.SharedPreferences.Editor edit = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Only Boolean and String values are handled; anything else fails the String cast.
		if (value instanceof Boolean)
			edit.putBoolean(key, (Boolean) value);
		else
			edit.putString(key, (String) value);
		// commit writes at once, so a screen opened next reads the new value.
		edit.commit();
	}

	static <T extends Activity> T start(Class<T> type, String key, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// A null key starts the screen with no extra.
		if (key != null)
			intent.putExtra(key, value);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs work the screen posted during start-up; the Intent overload below does not, leaving
		// that to its callers.
		idle();
		return activity;
	}

	static <T extends Activity> T start(Intent intent, Class<T> type) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity activity) {
		// Each call takes the next started intent off the shadow's queue, or null when none is
		// left, so repeated calls see successive screens.
		return shadowOf(activity).getNextStartedActivity();
	}

	static List<String> rows(ListAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(String.valueOf(adapter.getItem(i)));
		return rows;
	}

	/** Taps a row as the list's own click does. */
	static void tap(AdapterView<?> list, int position) {
		// A fresh row view from the adapter, since the list is never laid out in the test; the
		// position doubles as the id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		idle();
	}
}
