/*
 * Drives the audio-options and convert screens end to end through Phone. A clip is picked from a
 * dashboard list and a choice is tapped; Apply then starts the service, and Phone.runService
 * performs the real native job. ffprobe checks the output file afterwards. Each test starts from
 * Phone.setUp, which resets ApplicationController.state, and reuses the 2-second clip that is made
 * once per run. Other tests cover the toast shown when nothing was chosen and the stop that Cancel
 * Process sends.
 */
package com.sytenia.magicalvideoeffects.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.sytenia.magicalvideoeffects.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioAndConvertTest {

	String clip;

	@Before
	public void setUp() {
		Phone.setUp();
		// A 160x120 picture with a tone, so both a video and an audio stream exist for mute and
		// convert to act on.
		clip = Phone.clip("sound.mp4", 2);
	}

	AudioOptionActivity audio() {
		return Phone.pickFrom("Audio", clip);
	}

	/**
	 * A choice must already be tapped. After the job, the done dialog's message must end with the
	 * output path that the screen chose.
	 */
	String apply(AudioOptionActivity screen) {
		Phone.click(screen, "Apply");
		Phone.runService();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith(screen.OutputFileName));
		return screen.OutputFileName;
	}

	@Test
	public void changeSongPutsTheSongUnderThePicture() {
		String song = Phone.song("song.m4a", 5);
		AudioOptionActivity screen = audio();
		// Change Song opens the audio list for a result. The test drives that list itself and
		// hands its result back to the screen.
		Phone.click(screen, "Change Song");
		Intent ask = shadowOf(screen).getNextStartedActivity();
		AudioActivity songs = Phone.start(AudioActivity.class, ask);
		ListView list = songs.findViewById(R.id.PhoneVideoList);
		// The list shows every row of the audio table and none of the videos.
		assertEquals(Phone.AUDIOS.size(), list.getCount());
		Phone.pick(songs, song);
		assertTrue(songs.isFinishing());
		Intent picked = shadowOf(songs).getResultIntent();
		assertEquals(song, picked.getStringExtra("audiofilename"));
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, picked);
		assertEquals("Song Selected ", ShadowToast.getTextOfLatestToast());

		String out = apply(screen);
		assertTrue(new File(out).getName().startsWith("AudioChanged-000-"));
		// The song is the only one made at 22050 Hz; the picture keeps the clip's size and length.
		assertEquals("22050", Phone.probe(out, "stream=sample_rate").trim());
		// 160\n120 is ffprobe's width and height of the picture stream, one value per line.
		assertEquals("160\n120", Phone.probe(out, "stream=width,height"));
		assertEquals(2.0, Double.parseDouble(Phone.probe(out, "format=duration")), 0.2);
	}

	@Test
	public void muteDropsTheSound() {
		AudioOptionActivity screen = audio();
		Phone.click(screen, "Mute");
		String out = apply(screen);
		// A single codec_type line reading video means no audio stream remains.
		assertEquals("video", Phone.probe(out, "stream=codec_type"));
	}

	@Test
	public void convertToAudioKeepsOnlyTheSound() {
		AudioOptionActivity screen = audio();
		Phone.click(screen, "Convert to Audio");
		String out = apply(screen);
		// The path is the assertion message, so a wrong extension shows up in the failure.
		assertTrue(out, out.endsWith(".aac"));
		assertEquals("aac", Phone.probe(out, "format=format_name"));
		assertEquals("audio", Phone.probe(out, "stream=codec_type"));
	}

	@Test
	public void cancelProcessStopsTheJob() {
		AudioOptionActivity screen = audio();
		Phone.click(screen, "Mute");
		Phone.click(screen, "Apply");
		// Back on the progress bar opens the background dialog that holds Cancel Process.
		screen.progressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Phone.click(ShadowAlertDialog.getLatestAlertDialog(), "Cancel Process");
		assertEquals(DashBoardActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// The stop must name the same service component that Apply started.
		assertEquals(application.getNextStartedService().getComponent(), application.getNextStoppedService().getComponent());
	}

	@Test
	public void applyWithoutChoiceAsksForOne() {
		Phone.click(audio(), "Apply");
		assertEquals("Please choose any effect before apply", ShadowToast.getTextOfLatestToast());
		// Nothing may have been queued, not even a start that would be refused later.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void convertWritesEachContainer() {
		// ffprobe gives mp4, mov and 3gp one shared format name. Those rows therefore also check
		// the major_brand tag, which ffprobe prints on the next line.
		String mov = "mov,mp4,m4a,3gp,3g2,mj2\n";
		String[][] formats = { { "avi", "avi" }, { "mp4", mov + "isom" }, { "wmv", "asf" }, { "mov", mov + "qt" },
				{ "mkv", "matroska" }, { "mpg", "mpeg" }, { "3gp", mov + "3gp" } };
		VideoActivity list = Phone.fromDashboard("Convert");
		for (int item = 0; item < formats.length; item++) {
			// Later rounds open a new list screen directly instead of going through the dashboard.
			if (item > 0)
				list = Phone.start(VideoActivity.class, new Intent());
			Phone.pick(list, clip);
			// The dialog row index picks the container, so formats must follow the dialog's item
			// order.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Phone.idle();
			Phone.runService();
			// The expected name is converted-000- plus the clip's base name, with the chosen
			// container as extension.
			String out = new File(Phone.FOLDER, "converted-000-sound." + formats[item][0]).getPath();
			assertEquals(out, list.OutputFileName);
			String read = Phone.probe(out, "format=format_name:format_tags=major_brand");
			assertTrue(out + ": " + read, read.startsWith(formats[item][1]));
		}
	}
}
