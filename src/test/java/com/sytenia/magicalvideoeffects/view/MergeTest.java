/*
 * Tests the merge screen. Each of its two image slots opens the video list for a result, and Apply
 * joins the two picked clips with the native concat job. fill plays both sides of that exchange in
 * one call. The tests cover Apply with empty slots and the refusal of a clip in another container.
 * They also check the joined length, the progress total against a native time left by an earlier
 * job, and clips whose metadata the retriever cannot read.
 */
package com.sytenia.magicalvideoeffects.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sytenia.magicalvideoeffects.R;
import com.sytenia.magicalvideoeffects.natives.VideoTrimmer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/** Taps the slot, picks the clip in the video list and hands the pick back. */
	static void fill(MergeOptionActivity merge, int slot, String clip) {
		// The slot's click starts the list for a result. That same intent is passed to
		// receiveResult, so the answer matches the request.
		merge.findViewById(slot).performClick();
		Intent ask = shadowOf(merge).getNextStartedActivity();
		VideoActivity list = Phone.start(VideoActivity.class, ask);
		Phone.pick(list, clip);
		shadowOf(merge).receiveResult(ask, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// Runs what the result posted to the main looper before the next step.
		Phone.idle();
	}

	@Test
	public void mergeJoinsTwoAviClipsInOrder() {
		String first = Phone.clip("first.avi", 2), second = Phone.clip("second.avi", 3), mp4 = Phone.clip("other.mp4", 2);
		MergeOptionActivity merge = Phone.fromDashboard("Merge");
		Phone.click(merge, "Apply");
		assertEquals("Please select both videos ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		fill(merge, R.id.imageView1, mp4);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("compatibility ", shadowOf(refused).getTitle().toString());
		// A refused clip leaves the slot empty.
		assertNull(merge.fileName1);

		fill(merge, R.id.imageView1, first);
		fill(merge, R.id.imageView2, second);
		// The slot shows the picked clip's 160-pixel frame at 100 pixels wide.
		assertEquals(100, ((BitmapDrawable) ((ImageView) merge.findViewById(R.id.imageView1)).getDrawable())
				.getBitmap().getWidth());
		Phone.click(merge, "Apply");
		Phone.runService();
		// The output takes the first clip's name after the Merged-000- prefix.
		String out = new File(Phone.FOLDER, "Merged-000-first.avi").getPath();
		// 2 s plus 3 s makes 5 s.
		assertEquals(5.0, Double.parseDouble(Phone.probe(out, "format=duration")), 0.2);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(out));
	}

	@Test
	public void totalCountsTheWholeOutput() throws Exception {
		// 2.6 s and 2.6 s make 5.2 s: the native time reaches 5 s, which the total must not be below.
		String first = Phone.clip("part1.avi", 2.6), second = Phone.clip("part2.avi", 2.6);
		MergeOptionActivity merge = Phone.fromDashboard("Merge");
		fill(merge, R.id.imageView1, first);
		fill(merge, R.id.imageView2, second);
		// A merge run directly beforehand leaves the native time at its full length, for the
		// screen's progress to read first.
		new VideoTrimmer().Concat_(first, second, new File(Phone.FOLDER, "earlier.avi").getPath());
		Phone.click(merge, "Apply");
		// The service starts late, so the progress dialog sees the native time first.
		Thread.sleep(1500);
		Phone.runService();
		// The last dialog must be the done one, titled Video Editor.
		assertEquals("Video Editor", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void clipsWithoutMetadataOpenAndMerge() throws Exception {
		String first = Phone.clip("first.avi", 2);
		// A clip that the retriever reads nothing of: no duration and no frame.
		File bare = new File(Phone.FOLDER, "bare.avi");
		Files.copy(new File(first).toPath(), bare.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Filed with a 2000 ms duration but without retriever metadata, because Phone.setUp
		// registered metadata before this row existed.
		Phone.VIDEOS.add(new Object[] { 99, bare.getPath(), bare.getName(), bare.length(), 2000, 1700000000L });
		// Both option screens must still open on it and keep its path.
		assertEquals(bare.getPath(), Phone.<VideoOptionActivity>pickFrom("Effects", bare.getPath()).inputFileName);
		assertEquals(bare.getPath(), Phone.<AudioOptionActivity>pickFrom("Audio", bare.getPath()).inputFileName);
		MergeOptionActivity merge = Phone.fromDashboard("Merge");
		fill(merge, R.id.imageView1, bare.getPath());
		fill(merge, R.id.imageView2, first);
		Phone.click(merge, "Apply");
		Phone.runService();
		// The copy's 2 s plus the first clip's 2 s makes 4 s.
		assertEquals(4.0, Double.parseDouble(Phone.probe(merge.OutputFileName, "format=duration")), 0.2);
	}
}
