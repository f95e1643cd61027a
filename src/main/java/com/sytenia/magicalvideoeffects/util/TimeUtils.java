package com.sytenia.magicalvideoeffects.util;

public class TimeUtils {

	// Milliseconds as hours, minutes and seconds: 65000 gives "00:01:05".
	public static String toFormattedTime(int time) {
		int seconds = time / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
