/*
 * Performs one native media job per queued intent, choosing the job from the shared
 * ApplicationController.state rather than from the intent itself. Because the state is read only
 * when the worker reaches the intent, the screen has to set it before calling startService. File
 * names and times come from the intent's extras. The int the native call returns is only logged,
 * and the reply sent afterwards is an empty Message, so the screen learns that the job ended but
 * not how.
 */
package com.sytenia.magicalvideoeffects.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.sytenia.magicalvideoeffects.natives.VideoTrimmer;
import com.sytenia.magicalvideoeffects.view.ApplicationController;

/**
 * Runs the job that ApplicationController.state names on the extras the screen put, one at a
 * time on a worker thread, then tells the screen through the "messenger" extra. It stops itself
 * when its queue is empty; a screen that stops it first (Cancel Process) is told nothing.
 */
public class VideoTrimmingService extends IntentService {

	static {
		// Loaded once, when the class initialises, so both libraries are in place before any
		// VideoTrimmer native call in onHandleIntent runs.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("video-trimmer");
	}

	private VideoTrimmer trimmer = new VideoTrimmer();
	/**
	 * Written by onDestroy on the main thread and read on the worker thread after the job, so it
	 * is volatile to make that write visible to the worker.
	 */
	private volatile boolean stopped;

	public VideoTrimmingService() {
		// IntentService gives this name to its worker thread.
		super("VideoTrimmingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String input = intent.getStringExtra("inputFileName");
		String output = intent.getStringExtra("outputFileName");
		int result = 0;
		switch (ApplicationController.state) {
		case TRIMMING:
			int start = intent.getIntExtra("start", 0);
			// The native call takes an end time, not a length: start 1000 and duration 3000 give
			// an end of 4000. Missing extras default to 0.
			result = trimmer.trim_(input, output, start, start + intent.getIntExtra("duration", 0));
			break;
		case MUTEAUDIO:
			result = trimmer.RemoveAudio_(input, output);
			break;
		case CHANGEAUDIO:
			// The extra audio file is the track to put under the input's picture.
			result = trimmer.ChangeThisAudio_(input, intent.getStringExtra("audiofilename"), output);
			break;
		case CONVERTAUDIO:
			result = trimmer.VideoToAudio_(input, output);
			break;
		case VIDEOTOPHOTOS:
			result = trimmer.Video_To_Images_(input, output);
			break;
		case EFFECTSBLUR:
			result = trimmer.BlurEffect_(input, output);
			break;
		case EFFECTSCOMPRESS:
			result = trimmer.Compress_(input, output);
			break;
		case EFFECTSFAST:
			result = trimmer.FastEffect_(input, output);
			break;
		case EFFECTSGRAY:
			result = trimmer.GrayScaleEffect_(input, output);
			break;
		case EFFECTSMIRROR:
			result = trimmer.MirrorEffect_(input, output);
			break;
		case EFFECTSNEGATIVE:
			result = trimmer.NegativeEffect_(input, output);
			break;
		case EFFECTSSLOW:
			result = trimmer.SlowEffect_(input, output);
			break;
		case ROTATE90:
			result = trimmer.Rotate90_(input, output);
			break;
		case ROTATE180:
			result = trimmer.Rotate180_(input, output);
			break;
		case ROTATE270:
			result = trimmer.Rotate270_(input, output);
			break;
		case CONVERT:
			result = trimmer.Convert_(input, output);
			break;
		case MERGE:
			// Merge reads both inputs from their own extras; inputFileName is not passed.
			result = trimmer.Concat_(intent.getStringExtra("videofilename1"),
					intent.getStringExtra("videofilename2"), output);
			break;
		// Any other state runs nothing, leaves result at 0 and still replies below.
		default:
			break;
		}
		Log.i("VideoTrimmingService", ApplicationController.state + " ended with " + result);
		// The flag is checked only after the job has ended, so a stop during the job lets it
		// finish and only suppresses the reply.
		if (stopped)
			return;
		Messenger messenger = intent.getParcelableExtra("messenger");
		try {
			// The message carries no data; its arrival alone tells the screen that the job is
			// done.
			messenger.send(Message.obtain());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Set before the superclass tears down, so a job still running on the worker sees it when
		// it finishes.
		stopped = true;
		super.onDestroy();
	}
}
