package com.sytenia.magicalvideoeffects.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.magicalvideoeffects.R;

import com.sytenia.magicalvideoeffects.service.VideoTrimmingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's part: the phone's clips and songs made with ffmpeg, its media store, what the
 * retriever reads of each clip, and the service that startService asked for.
 */
public class Phone {

	static final File FOLDER;
	static final List<Object[]> VIDEOS = new ArrayList<>(), AUDIOS = new ArrayList<>();

	static {
		try {
			FOLDER = Files.createTempDirectory("phone").toFile();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> run("rm", "-rf", FOLDER.getPath())));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Serves the media store's video and audio tables. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			List<String> columns = List.of("_id", "_data", "_display_name", "_size", "duration", "date_added");
			for (Object[] row : uri.getPath().contains("audio") ? AUDIOS : VIDEOS) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row[columns.indexOf(projection[i])];
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Registers the media store and what the retriever knows of each clip; call before each test. */
	static void setUp() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		for (Object[] row : VIDEOS)
			retrieve((String) row[1]);
		ApplicationController.state = ApplicationController.State.NULL;
	}

	/** Runs ffmpeg on this machine and returns what it printed. */
	static String run(String... command) {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			StringBuilder out = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = reader.readLine()) != null;)
					out.append(line).append('\n');
			}
			assertEquals(out.toString(), 0, process.waitFor());
			return out.toString().trim();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A test picture with a tone, filed in the media store; made once a run. */
	static String clip(String name, double seconds) {
		File file = new File(FOLDER, name);
		if (!file.exists()) {
			run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=" + seconds,
					"-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", file.getPath());
			VIDEOS.add(row(file, seconds));
			retrieve(file.getPath());
		}
		return file.getPath();
	}

	/** A song filed in the media store's audio table. */
	static String song(String name, int seconds) {
		File file = new File(FOLDER, name);
		if (!file.exists()) {
			run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:sample_rate=22050:duration=" + seconds,
					file.getPath());
			AUDIOS.add(row(file, seconds));
		}
		return file.getPath();
	}

	private static Object[] row(File file, double seconds) {
		return new Object[] { VIDEOS.size() + AUDIOS.size() + 1, file.getPath(), file.getName(), file.length(),
				(int) (seconds * 1000), 1700000000L };
	}

	/** What ffprobe reads of a file: duration, width, height and so on. */
	static String probe(String path, String entries) {
		return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", path);
	}

	/** The first frame's pixels, in the given ffmpeg pixel format. */
	static byte[] frame(String path, String format) {
		try {
			Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-f", "rawvideo",
					"-pix_fmt", format, "-").redirectError(ProcessBuilder.Redirect.INHERIT).start();
			byte[] pixels = process.getInputStream().readAllBytes();
			assertEquals(0, process.waitFor());
			return pixels;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void retrieve(String path) {
		String[] info = probe(path, "format=duration:stream=width,height").split("\n");
		long ms = Math.round(Double.parseDouble(info[info.length - 1]) * 1000);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, info[0]);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, info[1]);
		Bitmap frame = Bitmap.createBitmap(Integer.parseInt(info[0]), Integer.parseInt(info[1]), Bitmap.Config.ARGB_8888);
		for (long us = 0; us <= ms * 1000; us += 500000)
			ShadowMediaMetadataRetriever.addFrame(path, us, frame);
		ShadowMediaMetadataRetriever.addFrame(path, ms * 1000 / 2, frame);
	}

	/** The last screen started, to move it through its life. */
	static ActivityController<? extends Activity> screen;

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		Phone.screen = controller;
		return controller.get();
	}

	/** Taps the list row of the media-store file. */
	static void pick(Activity screen, String path) {
		ListView list = screen.findViewById(R.id.PhoneVideoList);
		for (int i = 0; i < list.getCount(); i++) {
			Cursor row = (Cursor) list.getItemAtPosition(i);
			if (path.equals(row.getString(row.getColumnIndexOrThrow("_data")))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
				idle();
				return;
			}
		}
		fail("no " + path);
	}

	/** Starts the screen that the given one asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The screen that a tap on the dashboard's button opens. */
	static <T extends Activity> T fromDashboard(String button) {
		DashBoardActivity dashboard = start(DashBoardActivity.class, new Intent());
		click(dashboard, button);
		return next(dashboard);
	}

	/** The screen that picking the clip opens, in the list that the dashboard's button opens. */
	static <T extends Activity> T pickFrom(String button, String clip) {
		VideoActivity list = fromDashboard(button);
		pick(list, clip);
		return next(list);
	}

	/** Taps the view that shows the text. */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no " + text, view);
		view.performClick();
		idle();
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps a button of the dialog that shows the text. */
	static void click(Dialog dialog, String text) {
		click(dialog.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull("no " + text, view);
		view.performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Marks the service as running, or not, for isMyServiceRunning. */
	static void serviceRunning(boolean running) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(RuntimeEnvironment.getApplication(), VideoTrimmingService.class);
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(running ? List.of(info) : Collections.emptyList());
	}

	static Intent runService() {
		return runService(() -> {
		});
	}

	/**
	 * Runs the service that the screen started, while it counts as running, until its reply came;
	 * each turn of the main looper meanwhile ends with the given check. A stop that the screen asks
	 * for meanwhile destroys the service.
	 */
	static Intent runService(Runnable meanwhile) {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent = application.getNextStartedService();
		assertNotNull("no service started", intent);
		// Stops that were asked for before are not for this job.
		while (application.getNextStoppedService() != null)
			continue;
		serviceRunning(true);
		ServiceController<VideoTrimmingService> service = Robolectric.buildService(VideoTrimmingService.class, intent)
				.create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 120000;
		while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
			idle();
			meanwhile.run();
			if (application.getNextStoppedService() != null)
				service.destroy();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		serviceRunning(false);
		idle();
		return intent;
	}
}
