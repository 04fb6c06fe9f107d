/*
 * Tests the launch screen and the main menu. Splash builds its databases while it is created and
 * plays a sound, and a thread of its own opens firstlist afterwards; its skip button opens the
 * menu at once, while pausing or going back finishes it without opening anything. The menu's eight
 * rows each open a screen, and the last one also finishes the menu.
 */
package renraria.quran.alhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

	/**
	 * The intent the manifest declares for launching the package.
	 */
	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("renraria.quran.alhan");
	}

	/** Waits for the splash thread, letting the sound play to its end. */
	static Intent waitForMenu(Splash splash) throws InterruptedException {
		Intent menu = null;
		// Up to 100 passes of 50 ms real time and 100 ms of looper time; null if the splash never
		// opens a screen.
		for (int i = 0; i < 100 && menu == null; i++) {
			Thread.sleep(50);
			idleFor(100);
			menu = next(splash);
		}
		return menu;
	}

	@Test
	public void launchBuildsTheDatabasePlaysItsSoundThenOpensTheMenu() throws Exception {
		Splash splash = start(launcher(), Splash.class);
		assertTrue(splash.getDatabasePath("Motoon.db").exists());
		Intent menu = waitForMenu(splash);
		assertTrue(splash.play);
		assertEquals(firstlist.class.getName(), menu.getComponent().getClassName());
	}

	/** Starts the splash and waits until its sound plays. */
	static ActivityController<Splash> sounding() throws InterruptedException {
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launcher()).setup();
		waitFor(() -> splash.get().play);
		return splash;
	}

	@Test
	public void skipOpensTheMenuButLeavingEndsTheSplashAlone() throws Exception {
		Splash skipped = sounding().get();
		skipped.findViewById(R.id.button1).performClick();
		assertTrue(skipped.isFinishing());
		assertNotNull(waitForMenu(skipped));
		Splash paused = sounding().pause().get();
		assertTrue(paused.isFinishing());
		Splash back = sounding().get();
		back.onBackPressed();
		assertTrue(back.isFinishing());
		// Gives the splash threads of both screens time to open a menu, which the nulls below show
		// they did not.
		Thread.sleep(500);
		idle();
		assertNull(next(paused));
		assertNull(next(back));
	}

	@Test
	public void menuEntriesOpenTheirScreensInOrder() {
		firstlist menu = start(firstlist.class, null, null);
		ListView list = menu.findViewById(R.id.listView1);
		assertEquals(8, list.getCount());
		Class<?>[] screens = { IntoductionList.class, alhan.class, ghoralist.class, FilmList.class,
				amozeshsote.class, helporexit.class, helporexit.class, helporexit.class };
		// Only the last three entries carry a title extra.
		String[] titles = { null, null, null, null, null, "راهنما", "درباره", "خروج" };
		for (int i = 0; i < 8; i++) {
			// Checked before each tap, so only the last tap finishes the menu.
			assertFalse(menu.isFinishing());
			tap(list, i);
			Intent opened = next(menu);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(titles[i], opened.getStringExtra("title"));
		}
		assertTrue(menu.isFinishing());
	}
}
