/*
 * Shows a screen with one button that passes fixed arguments to the native trim method. The static
 * block loads both native libraries when the class is first initialized, before any click can call
 * trim.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sytenia.magicalvideoeffects.R;

public class TrimActivity extends Activity {
	
	Button trim;
	
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("video-trimmer");
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trim);
		
		trim = (Button) findViewById(R.id.button1);
		
		trim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trim("abc", "xyz", 0, 2);
				
			}
		});
		
		
	}
	 /**
	  * Implemented in the loaded native libraries, which decide what the returned int means.
	  */
	 public static native int trim(String source, String dest, int startTime, int endTime);
}
