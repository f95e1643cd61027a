/*
 * Tests the launch screen and the small helpers around it. The launcher intent must resolve to
 * HomeActivity, and a launch must raise the saved launch count by one and log an ad request
 * failure under the yes3 tag. Each button must start the expected intent. The last tests cover the
 * dashboard's camera button and the connectivity check.
 */
package com.sytenia.magicalvideoeffects.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	Application app;

	@Before
	public void setUp() {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	HomeActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the launcher's own component, so Phone.start builds the same
		// screen the launcher would open.
		return Phone.start(HomeActivity.class, launcher.setClassName(app, launcher.getComponent().getClassName()));
	}

	@Test
	public void launcherOpensHomeCountsTheLaunchAndAsksForAnAd() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
		// Read before the launch, so the test relies only on the increment and not on the starting
		// value.
		int before = new Preferences(app).getRateThisAppCount();
		HomeActivity home = launch();
		// The application object is the app's own ApplicationController class.
		assertTrue(app instanceof ApplicationController);
		assertEquals(before + 1, new Preferences(app).getRateThisAppCount());
		// A failure logged under yes3 shows that an ad was requested at launch.
		assertTrue(ShadowLog.getLogsForTag("yes3").stream().anyMatch(l -> l.msg.contains("failed to recieve")));
		assertFalse(home.isFinishing());
	}

	@Test
	public void enterOpensTheDashboard() {
		HomeActivity home = launch();
		Phone.click(home, "Enter");
		assertEquals(DashBoardActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreAppsOpensTheAddress() {
		HomeActivity home = launch();
		Phone.click(home, "More Apps");
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the page name is checked, not the whole address.
		assertTrue(intent.getData().toString().contains("latestApps.php"));
	}

	@Test
	public void rateMailsFeedback() {
		HomeActivity home = launch();
		Phone.click(home, "Rate");
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped in a chooser, so it is read back from EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("promotions@appmaker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Feedback for video Editor Apllication :", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareSendsTheText() {
		HomeActivity home = launch();
		Phone.click(home, "Share");
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("download this video editor"));
	}

	@Test
	public void backFinishesHome() {
		HomeActivity home = launch();
		// Back is sent straight to the activity as a key-down event.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void shootAsksForTheCamera() {
		DashBoardActivity dashboard = Phone.start(DashBoardActivity.class, new Intent());
		Phone.click(dashboard, "Shoot");
		// The raw action string is MediaStore's video camera action.
		assertEquals("android.media.action.VIDEO_CAMERA", shadowOf(dashboard).getNextStartedActivity().getAction());
	}

	@Test
	public void internetCheckFollowsTheActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		CheckInternetConnectio check = new CheckInternetConnectio(app);
		// No active network must read as offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(check.checkInterntConnection());
		// A connected Wi-Fi network must read as online.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(check.checkInterntConnection());
	}
}
