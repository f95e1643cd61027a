package com.sytenia.magicalvideoeffects.model;

/**
 * What the player screen keeps across a rotation: the file, the playback position and the trim
 * marks, all in milliseconds, and the text of the last message.
 */
public class VideoPlayerState {

	private String filename;
	private int currentTime;
	private int start;
	private int stop;
	private String messageText;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public int getDuration() {
		return stop - start;
	}

	// A span is valid only when it starts before it stops.
	public boolean isValid() {
		return start < stop;
	}

	public void reset() {
		start = 0;
		stop = 0;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
}
