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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

	@Before
	public void setUp() {
		Phone.setUp();
	}

	/** Taps the slot, picks the clip in the video list and hands the pick back. */
	static void fill(MergeOptionActivity merge, int slot, String clip) {
		merge.findViewById(slot).performClick();
		Intent ask = shadowOf(merge).getNextStartedActivity();
		VideoActivity list = Phone.start(VideoActivity.class, ask);
		Phone.pick(list, clip);
		shadowOf(merge).receiveResult(ask, Activity.RESULT_OK, shadowOf(list).getResultIntent());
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
		assertNull(merge.fileName1);

		fill(merge, R.id.imageView1, first);
		fill(merge, R.id.imageView2, second);
		assertEquals(100, ((BitmapDrawable) ((ImageView) merge.findViewById(R.id.imageView1)).getDrawable())
				.getBitmap().getWidth());
		Phone.click(merge, "Apply");
		Phone.runService();
		String out = new File(Phone.FOLDER, "Merged-000-first.avi").getPath();
		assertEquals(5.0, Double.parseDouble(Phone.probe(out, "format=duration")), 0.2);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(out));
	}
}
