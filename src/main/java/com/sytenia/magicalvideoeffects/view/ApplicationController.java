/*
 * Application subclass holding app-wide mode flags that activities read after casting the
 * application context.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Application;

public class ApplicationController extends Application {

	public static enum State {
		NULL,ONLYVIDEO,AUDIO,CHANGEAUDIO,MUTEAUDIO,CONVERTAUDIO,
		PHOTOTOVIDEO,TRIMMING,VIDEOTOPHOTOS,EFFECTS,EFFECTSBLUR,
		EFFECTSCOMPRESS,EFFECTSFAST,EFFECTSGRAY,EFFECTSMIRROR,
		EFFECTSNEGATIVE,EFFECTSSLOW,ROTATE,ROTATE90,ROTATE180
		,ROTATE270,COMPRESS,CONVERT,MERGE;
	 }
	/**
	 * Static, so one value is shared by every activity in the process; starts as NULL.
	 */
	public static State state=State.NULL;
	
	
	public static enum ConvertFormat {
		NULL,CONVERTAVI,CONVERTMP4,CONVERTWMV,CONVERTMOV,CONVERTMKV,CONVERTMPG,CONVERT3GP
	 }
	 /**
	  * Per instance, reached through the cast application object.
	  */
	 public ConvertFormat convertFormat=ConvertFormat.NULL;
	
	
}
