/*
 * Checks each effect of the video-options screen by its real output. A tap must swap the preview
 * bitmap and set the output name, and Apply runs the native job through Phone.runService. The
 * output's first frame, length, size or byte count is then compared with the input's through
 * ffprobe and ffmpeg. Pixel checks use difference with an index map from each output byte to the
 * input byte it should equal, and their tolerances allow for encoding loss. Later tests drive the
 * busy guard, progress, cancel, the background notifications and the per-job file that each done
 * notification opens.
 */
package com.sytenia.magicalvideoeffects.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.sytenia.magicalvideoeffects.R;
import com.sytenia.magicalvideoeffects.natives.VideoTrimmer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.IntUnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	/**
	 * Width and height of every clip Phone.clip makes. A gray frame is W*H bytes, stored row by
	 * row.
	 */
	static final int W = 160, H = 120;

	String clip;

	@Before
	public void setUp() {
		Phone.setUp();
		clip = Phone.clip("effects.mp4", 2);
	}

	VideoOptionActivity effects() {
		return Phone.pickFrom("Effects", clip);
	}

	/** Taps the effect, checks that the preview changed, applies it and returns the output. */
	String apply(String effect, String prefix) {
		VideoOptionActivity screen = effects();
		ImageView preview = screen.findViewById(R.id.Thumb_image_Audio);
		// Kept as an object to compare identity: the tap must install a different bitmap instance.
		Object before = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		Phone.click(screen, effect);
		assertNotSame(before, ((BitmapDrawable) preview.getDrawable()).getBitmap());
		// Tapping the effect, not Apply, is what sets the static output name.
		String out = VideoOptionActivity.OutputFileName;
		assertTrue(out, new File(out).getName().startsWith(prefix));
		Phone.click(screen, "Apply");
		Phone.runService();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(done).getMessage().toString().endsWith(out));
		return out;
	}

	static double seconds(String path) {
		return Double.parseDouble(Phone.probe(path, "format=duration"));
	}

	static String size(String path) {
		return Phone.probe(path, "stream=width,height").replace('\n', 'x');
	}

	/** The mean difference between the output's pixels and the input's pixels that the map picks. */
	static double difference(byte[] out, byte[] in, IntUnaryOperator map) {
		long sum = 0;
		// Java bytes are signed, so & 255 reads each one as 0 to 255 first; byte -1, for example,
		// counts as 255.
		for (int i = 0; i < out.length; i++)
			sum += Math.abs((out[i] & 255) - (in[map.applyAsInt(i)] & 255));
		return (double) sum / out.length;
	}

	@Test
	public void mirrorFlipsAndPlayVideoPlaysIt() {
		String out = apply("Mirror", "Mirror-000-");
		byte[] in = Phone.frame(clip, "gray"), mirrored = Phone.frame(out, "gray");
		// The map sends column x of each row to column W-1-x, so index 5 in row 0 maps to 154. The
		// second check proves the input is not symmetric, so an unchanged frame cannot pass the
		// first check.
		assertTrue(difference(mirrored, in, i -> i - i % W + W - 1 - i % W) < 8);
		assertTrue(difference(mirrored, in, i -> i) > 30);
		Phone.click(ShadowAlertDialog.getLatestAlertDialog(), "Play Video");
		ViewVideo player = Phone.next(Phone.screen.get());
		assertEquals(out, shadowOf((android.widget.VideoView) player.findViewById(R.id.VideoView)).getVideoPath());
	}

	@Test
	public void grayDropsColour() {
		byte[] rgb = Phone.frame(apply("Gray", "GrayScaled-000-"), "rgb24");
		// In rgb24 each pixel is three bytes, and the map pairs R with G, G with B and B with R. A
		// small mean therefore means all three channels agree, which is gray.
		assertTrue(difference(rgb, rgb, i -> i % 3 == 2 ? i - 2 : i + 1) < 3);
		byte[] in = Phone.frame(clip, "rgb24");
		// The same measure on the input must be large, or the test would also pass on a clip that
		// was already gray.
		assertTrue(difference(in, in, i -> i % 3 == 2 ? i - 2 : i + 1) > 30);
	}

	@Test
	public void negativeInvertsColours() {
		byte[] in = Phone.frame(clip, "gray"), out = Phone.frame(apply("Negative", "Negative-000-"), "gray");
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) (255 - (in[i] & 255));
		assertTrue(difference(out, in, i -> i) < 8);
	}

	@Test
	public void blurSmoothsThePicture() {
		byte[] in = Phone.frame(clip, "gray"), out = Phone.frame(apply("Blur", "Blur-000-"), "gray");
		// Pairs each pixel with its left neighbour, or with itself at column 0. A blurred picture
		// must show neighbour differences at least 20% below the input's.
		IntUnaryOperator left = i -> i % W == 0 ? i : i - 1;
		assertTrue(difference(out, out, left) < difference(in, in, left) * 0.8);
	}

	@Test
	public void fastAndSlowChangeTheLength() {
		// The 2-second clip sped up should last about 1 second, and slowed down about 4.
		assertEquals(1.0, seconds(apply("Fast", "Fast-000-")), 0.15);
		assertEquals(4.0, seconds(apply("Slow", "Slow-000-")), 0.15);
	}

	@Test
	public void rotationsTurnAQuarter() {
		byte[] in = Phone.frame(clip, "gray");
		// Both rotations use the same name prefix, so only the pixel checks tell the directions
		// apart.
		String right = apply("Rotate Right", "Rotated-");
		// A quarter turn swaps the sides, so 160x120 becomes 120x160.
		assertEquals(H + "x" + W, size(right));
		// Clockwise: the output's row y, column x is the input's row H - 1 - x, column y.
		assertTrue(difference(Phone.frame(right, "gray"), in, i -> (H - 1 - i % H) * W + i / H) < 8);
		String left = apply("Rotate Left", "Rotated-");
		assertEquals(H + "x" + W, size(left));
		// Counter-clockwise: output row y, column x reads input row x, column W-1-y. i = 0 reads
		// the input's top-right pixel.
		assertTrue(difference(Phone.frame(left, "gray"), in, i -> (i % H) * W + W - 1 - i / H) < 8);
	}

	@Test
	public void threeLeftTurnsMakeOneRight() {
		VideoOptionActivity screen = effects();
		// Three left quarter turns make 270 degrees, which the screen must store as the single
		// right turn.
		for (int i = 0; i < 3; i++)
			Phone.click(screen, "Rotate Left");
		Phone.click(screen, "Apply");
		// Only the chosen state is checked; no service is run here.
		assertEquals(ApplicationController.State.ROTATE90, ApplicationController.state);
	}

	@Test
	public void compressSavesBytes() {
		// Compared with the input clip's size on disk.
		assertTrue(new File(apply("Compress", "Compressed-000-")).length() < new File(clip).length());
	}

	@Test
	public void applyWithoutEffectAsksForOne() {
		Phone.click(effects(), "Apply");
		assertEquals("Please choose any effect before apply", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void applyWhileBusyStartsNoSecondJob() {
		VideoOptionActivity screen = effects();
		Phone.click(screen, "Mirror");
		// With the service reported as running, Apply must refuse to queue another job.
		Phone.serviceRunning(true);
		Phone.click(screen, "Apply");
		assertEquals("Previous process is in progress", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void progressFollowsTheOutputWrittenUntilCancelled() {
		// A 120-second clip slowed to twice its length runs long enough for progress to be seen in
		// the middle of the job.
		clip = Phone.clip("long.mp4", 120);
		VideoOptionActivity screen = effects();
		Phone.click(screen, "Slow");
		Phone.click(screen, "Apply");
		int[] seen = { 0 };
		Phone.runService(() -> {
			// Stores each progress reading until the first non-zero one, then cancels. This
			// happens only once, because seen[0] stays non-zero afterwards.
			if (seen[0] == 0 && (seen[0] = screen.progressBar.getProgress()) > 0) {
				screen.progressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				Phone.click(ShadowAlertDialog.getLatestAlertDialog(), "Cancel Process");
			}
		});
		assertTrue("progress " + seen[0], seen[0] > 0);
		// The job still ends, twice the clip's 120 seconds in whole seconds, but tells the cancelled
		// screen nothing.
		assertTrue(new VideoTrimmer().ReturnTime_("bgh", 5, "ejdoe") >= 239);
		// The last dialog is still the background choice, so no done dialog replaced it after the
		// cancel.
		assertEquals("Run that in Background", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void backgroundChoicesAndNotifications() {
		VideoOptionActivity screen = effects();
		Phone.click(screen, "Negative");
		Phone.click(screen, "Apply");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		screen.progressBar.dispatchKeyEvent(back);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Run that in Background", shadowOf(choice).getTitle().toString());
		// No only closes the choice.
		Phone.click(choice, "No");
		assertFalse(choice.isShowing());
		screen.progressBar.dispatchKeyEvent(back);
		// Yes starts the home screen.
		Phone.click(ShadowAlertDialog.getLatestAlertDialog(), "Yes");
		assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		screen.progressBar.dispatchKeyEvent(back);
		Phone.click(ShadowAlertDialog.getLatestAlertDialog(), "Cancel Process");
		assertEquals(DashBoardActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Cancel stopped that job. A new one: leaving while it runs, then its end while the screen is
		// stopped.
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(application.getNextStartedService().getComponent(), application.getNextStoppedService().getComponent());
		// The screen still has Negative chosen, so this Apply queues a new job.
		Phone.click(screen, "Apply");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Phone.serviceRunning(true);
		// Stopping the screen while the service counts as running must post the in-process
		// notification under id 1.
		Phone.screen.pause().stop();
		Notification running = shadowOf(notifications).getNotification(1);
		assertEquals("Your Video editing is in process", running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The intent is saved now because the done notification below replaces this one.
		Intent reopen = shadowOf(running.contentIntent).getSavedIntent();
		Phone.runService();
		// The done notification reuses id 1 and opens the player on this job's output.
		Notification done = shadowOf(notifications).getNotification(1);
		assertEquals("Video Editing Done", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent play = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(ViewVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(VideoOptionActivity.OutputFileName, play.getStringExtra("videofilename"));
		assertTrue(new File(VideoOptionActivity.OutputFileName).exists());

		VideoOptionActivity reopened = Phone.start(VideoOptionActivity.class, reopen);
		// Opened from the running notification, the options screen has no input file.
		assertNull(reopened.inputFileName);
		ViewVideo player = Phone.start(ViewVideo.class, play);
		// Opening the player from the done notification sets the state to ONLYVIDEO.
		assertEquals(ApplicationController.State.ONLYVIDEO, ApplicationController.state);
	}

	/** Runs the job that the screen started while the screen is stopped; returns the file that the done notification opens. */
	static String doneInBackground() {
		// The screen is stopped before the job runs, so its end is reported through the
		// notification.
		Phone.screen.pause().stop();
		Phone.runService();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 holds the done notification once the job has ended.
		return shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent()
				.getStringExtra("videofilename");
	}

	@Test
	public void eachDoneNotificationOpensItsOwnOutput() {
		clip = Phone.clip("done.mp4", 2);
		VideoOptionActivity effects = effects();
		Phone.click(effects, "Mirror");
		Phone.click(effects, "Apply");
		// Each round compares the notification's file with the output name of the screen that
		// started that job, so a notification may not carry an earlier job's file.
		assertEquals(VideoOptionActivity.OutputFileName, doneInBackground());
		AudioOptionActivity audio = Phone.pickFrom("Audio", clip);
		Phone.click(audio, "Mute");
		Phone.click(audio, "Apply");
		assertEquals(audio.OutputFileName, doneInBackground());
		effects = effects();
		Phone.click(effects, "Gray");
		Phone.click(effects, "Apply");
		assertEquals(VideoOptionActivity.OutputFileName, doneInBackground());
		MergeOptionActivity merge = Phone.fromDashboard("Merge");
		// Saved because fill makes the video lists the last screen started, while doneInBackground
		// must stop the merge screen.
		ActivityController<? extends Activity> mergeScreen = Phone.screen;
		MergeTest.fill(merge, R.id.imageView1, Phone.clip("done1.avi", 2));
		MergeTest.fill(merge, R.id.imageView2, Phone.clip("done2.avi", 2));
		Phone.click(merge, "Apply");
		Phone.screen = mergeScreen;
		assertEquals(merge.OutputFileName, doneInBackground());
		VideoActivity list = Phone.fromDashboard("Convert");
		Phone.pick(list, clip);
		// Row 0 of the container dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Phone.idle();
		assertEquals(list.OutputFileName, doneInBackground());
	}
}
