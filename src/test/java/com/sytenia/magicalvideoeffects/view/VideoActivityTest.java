/*
 * Robolectric tests that drive the app's screens end to end. Each test makes a clip of a given
 * length with Phone.clip and opens a screen, either from the dashboard or straight from an Intent.
 * It then clicks buttons, lets the queued service run with Phone.runService, and checks the output
 * files with Phone.probe along with the dialog or toast that is left behind. setUp calls
 * Phone.setUp before each test. ApplicationController.state is static, so a test that sets it
 * changes which job later player screens run.
 */
package com.sytenia.magicalvideoeffects.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sytenia.magicalvideoeffects.R;
import com.sytenia.magicalvideoeffects.natives.VideoTrimmer;
import com.sytenia.magicalvideoeffects.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/**
	 * Looks up the view by id under the given view and casts it to TextView. A missing id gives a
	 * NullPointerException and a non-text widget gives a ClassCastException.
	 */
	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void videoListShowsTheClipsAndPlaysThePickedOne() {
		String clip = Phone.clip("list.mp4", 2);
		VideoActivity list = Phone.fromDashboard("Video");
		ListView rows = list.findViewById(R.id.PhoneVideoList);
		// Finds the row by searching Phone.VIDEOS for the entry whose second element is the clip
		// path, so the check does not rely on list order. get() throws if the clip is not listed.
		int position = Phone.VIDEOS.indexOf(Phone.VIDEOS.stream().filter(r -> r[1].equals(clip)).findFirst().get());
		// Passing a null convertView makes the adapter build a fresh row instead of reusing one.
		View row = rows.getAdapter().getView(position, null, rows);
		assertEquals("list.mp4", text(row, R.id.file_name));
		assertEquals("00:00:02", text(row, R.id.duration));
		assertEquals("11/14/23", text(row, R.id.added_date));
		assertNotNull(((ImageView) row.findViewById(R.id.image_preview)).getDrawable());

		Phone.pick(list, clip);
		ViewVideo player = Phone.next(list);
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.VideoView));
		assertEquals(clip, video.getVideoPath());
		// From the plain video list the player starts playback at once and keeps the control bar
		// hidden, unlike the Trim screen below.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.LinearLayout01).getVisibility());
	}

	@Test
	public void trimCutsTheMarkedSpan() {
		String clip = Phone.clip("trim.mp4", 4);
		ViewVideo player = Phone.pickFrom("Trim", clip);
		VideoView video = player.findViewById(R.id.VideoView);
		assertEquals(View.VISIBLE, player.findViewById(R.id.LinearLayout01).getVisibility());
		// The Trim screen shows the control bar but has no frame-grab button.
		assertNull(player.findViewById(R.id.Grab));

		// Stop not after Start: the validation dialog, and no job.
		video.seekTo(2000);
		player.findViewById(R.id.Start).performClick();
		player.findViewById(R.id.Trim).performClick();
		assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
				.getText().toString().startsWith("Invalid video timings"));
		// No started service means the invalid span queued no trim job.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		player.findViewById(R.id.Reset).performClick();
		assertEquals("Start at 00:00:00\nEnd at 00:00:00", text(player.getWindow().getDecorView(), R.id.Details));
		// Clearing the recorded dialog makes the next check see only a dialog raised by this Trim
		// click. With start and end both at zero it is still rejected.
		ShadowAlertDialog.reset();
		player.findViewById(R.id.Trim).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		video.seekTo(1000);
		player.findViewById(R.id.Start).performClick();
		video.seekTo(3000);
		player.findViewById(R.id.Stop).performClick();
		// Seeking to 1000 ms and 3000 ms gives start 00:00:01 and end 00:00:03. That is a 2-second
		// span, which the probe below checks within 0.1 s.
		assertEquals("Start at 00:00:01\nEnd at 00:00:03", text(player.getWindow().getDecorView(), R.id.Details));

		player.findViewById(R.id.Trim).performClick();
		Phone.runService();
		String out = new File(Phone.FOLDER, "trimmed-000-trim.mp4").getPath();
		assertEquals(2.0, Double.parseDouble(Phone.probe(out, "format=duration")), 0.1);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(done).getMessage().toString().contains(out));
		// The first output took counter 000, so the next name from FileUtils gets 001.
		assertTrue(FileUtils.getTargetFileNameTrimmed(clip).endsWith("/trimmed-001-trim.mp4"));
		Phone.click(done, "Ok");
		// Confirming the done dialog leads back to the dashboard.
		assertEquals(DashBoardActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playerRunsTheJobThatTheStateNames() {
		String clip = Phone.clip("state.mp4", 2);
		Intent open = new Intent().putExtra("videofilename", clip);
		// The job follows this static state, which is set before the player opens. Running it
		// twice gives outputs numbered 000 and 001, and each must probe as a bare "video" stream.
		ApplicationController.state = ApplicationController.State.MUTEAUDIO;
		for (String name : new String[] { "000-state.mp4", "001-state.mp4" }) {
			Phone.start(ViewVideo.class, open);
			Phone.runService();
			String out = new File(Phone.FOLDER, name).getPath();
			assertEquals("video", Phone.probe(out, "stream=codec_type"));
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(out));
		}
		ApplicationController.state = ApplicationController.State.CONVERT;
		((ApplicationController) RuntimeEnvironment.getApplication()).convertFormat = ApplicationController.ConvertFormat.CONVERTMOV;
		Phone.start(ViewVideo.class, open);
		Phone.runService();
		assertTrue(Phone.probe(new File(Phone.FOLDER, "converted-000-state.mov").getPath(), "format_tags=major_brand")
				.startsWith("qt"));
	}

	@Test
	public void frameGrabSavesTheShownFrame() throws Exception {
		String clip = Phone.clip("grab.mp4", 2);
		ViewVideo player = Phone.pickFrom("Frame Grab", clip);
		VideoView video = player.findViewById(R.id.VideoView);
		LinearLayout bar = player.findViewById(R.id.LinearLayout01);
		assertEquals(1, bar.getChildCount());
		video.seekTo(1000);
		bar.getChildAt(0).performClick();
		// The grab pauses playback and shows the captured frame in a dialog.
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		AlertDialog frame = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(frame.isShowing());
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("Image Saved at" + Phone.FOLDER + "/Imagesof-"));
		// The toast has no space between "Image Saved at" and the path, so cutting off that prefix
		// leaves the saved file's path.
		File jpeg = new File(toast.substring("Image Saved at".length()));
		try (FileInputStream in = new FileInputStream(jpeg)) {
			// 0xFF followed by 0xD8 is the JPEG start-of-image marker.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void videoToPhotoSavesEveryFrameWithProgress() {
		String clip = Phone.clip("photos.mp4", 2);
		VideoActivity list = Phone.fromDashboard("Video to Photo");
		Phone.pick(list, clip);
		assertTrue(list.progressBar.isShowing());
		// For this 2-second clip the progress dialog's maximum is 2.
		assertEquals(2, list.progressBar.getMax());
		Phone.runService();
		File folder = new File(Phone.FOLDER, "Images_ofphotos");
		assertTrue(new File(folder, "Images of photos00001.png").exists());
		// Image names are numbered from 00001, and the 2-second clip must leave exactly 50 files.
		assertEquals(50, folder.list().length);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(done.isShowing());
		assertEquals("OK", done.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The done dialog offers only OK; the negative button is not shown.
		assertNotEquals(View.VISIBLE, done.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void nativeCallsOnMissingFilesFailQuietly() {
		// An empty Intent opens the trim screen with no file. Tapping Trim must neither crash it
		// nor close it.
		TrimActivity trim = Phone.start(TrimActivity.class, new Intent());
		Phone.click(trim, "Trim");
		assertFalse(trim.isFinishing());
		// A missing input makes trim return nonzero and write no output file.
		assertNotEquals(0, TrimActivity.trim("abc", "xyz", 0, 2));
		assertFalse(new File("xyz").exists());
		// What the screens call after a job, with made-up names or a screen reopened without a file.
		assertNotEquals(0, VideoTrimmer.ImagesToVideo("vhgj", 5, "ejdoe"));
		assertNotEquals(0, VideoTrimmer.ImagesToVideo(Phone.clip("list.mp4", 2), 5, "ejdoe"));
		// A null input also returns a nonzero code instead of throwing.
		assertNotEquals(0, VideoTrimmer.ImagesToVideo(null, 5, "ejdoe"));
		assertFalse(new File("ejdoe").exists());
	}
}
