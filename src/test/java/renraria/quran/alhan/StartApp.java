/*
 * Launches the launcher activity named by the manifest, advances the main looper until that
 * activity starts another one, then opens the started activity and prints its class name and each
 * row of listView1, numbered from 1.
 */
package renraria.quran.alhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The README's start: the manifest's launcher activity, run until the main menu shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * The intent must name an Activity subclass explicitly. setup() runs the activity through
	 * create, start and resume before it is returned.
	 */
	static Activity open(Intent intent) throws ClassNotFoundException {
		Class<?> type = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		// Every sound reports an 800 ms length and no preparation delay, so playback started by
		// the launcher can end under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(800, 0));
		Activity screen = open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("renraria.quran.alhan"));
		Intent next = null;
		// This loop has no bound: if no activity is ever started, the test never ends. Each pass
		// sleeps 100 ms of real time and advances the looper clock by 100 ms.
		while (next == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(screen).getNextStartedActivity();
		}
		screen = open(next);
		System.out.println(screen.getClass().getSimpleName() + ":");
		ListView entries = screen.findViewById(R.id.listView1);
		for (int i = 0; i < entries.getCount(); i++)
			System.out.println((i + 1) + ". " + entries.getItemAtPosition(i));
	}
}
