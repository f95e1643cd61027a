/*
 * Thin Java front end over a set of static native video operations that take file paths and return
 * an int. Each public instance wrapper forwards its arguments to the matching native method and
 * returns the native result, except where a wrapper rearranges, combines or drops values. The
 * class keeps no state, so any instance works and calls can come in any order. A call to any
 * native method throws UnsatisfiedLinkError unless its native implementation has been loaded into
 * the process first.
 */
package com.sytenia.magicalvideoeffects.natives;

import android.util.Log;

// using native c interfaces.
public class VideoTrimmer
{

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	public VideoTrimmer()
	{
	}
	
	// -------------------------------------------------------------------------
	// Native Function Handlers
	// -------------------------------------------------------------------------

	// Keep in mind, XXX_ is just for convention.
	public int trim_(String inputFileName_, String outFileName_, int startTime_, int endTime_)
	{
		// Start and end times go through unchanged as ints, so any range checking, such as start
		// before end, happens only in native code.
		return trim(inputFileName_, outFileName_, startTime_, endTime_);
	}
	public int RemoveAudio_(String inputFileName_, String outFileName_)
	{
		return RemoveAudio(inputFileName_, outFileName_);
	}
	public int ChangeThisAudio_(String inputFileNameMain_, String AudioFileName_, String outFileName_)
	{
		// Logs at info level under the tag "yes" with the three paths joined without separators,
		// so "a.mp4", "b.mp3" and "c.mp4" show up as "a.mp4b.mp3c.mp4".
		Log.i("yes", "command that is build is"+inputFileNameMain_+AudioFileName_+outFileName_);
		// Passes the audio path first and the main video path second, the reverse of this
		// wrapper's own parameter order. Callers give the video first here, and the native method
		// receives the audio first.
		return ChangeThisAudio(AudioFileName_, inputFileNameMain_, outFileName_);
	}
	public int Video_To_Images_(String inputFileNameMain_, String outputFolderName)
	{
		return VideoToImages(inputFileNameMain_, outputFolderName);
	}
	/**
	 * The wrapper is void, so the int returned by the native call is dropped and callers cannot
	 * see its result.
	 */
	public void  ImagesToVideo_(String imagesPath, int frameRate, String outFilePath)
	{
		ImagesToVideo(imagesPath,frameRate,outFilePath);
	}
	/**
	 * Width goes through as an int and height as a String, matching the native signature, with no
	 * conversion between the two.
	 */
	public  int ReturnTime_(String inputFileNameMain_, int videoWidth, String videoHeight)
	{
		return ReturnTime(inputFileNameMain_,videoWidth, videoHeight);
	}
	public int VideoToAudio_(String filePathMain_, String outputFilePath_)
	{
		return VideoToAudio(filePathMain_,  outputFilePath_);
	}
	public int MirrorEffect_(String filePathMain_, String outputFilePathMain_)
	{
		return MirrorEffect(filePathMain_, outputFilePathMain_);
	}
	public int GrayScaleEffect_(String filePathMain_, String outputFilePathMain_)
	{
		return GrayScaleEffect(filePathMain_,outputFilePathMain_);
	}
	public int NegativeEffect_(String filePathMain_, String outputFilePathMain_)
	{
		return NegativeEffect(filePathMain_,outputFilePathMain_);
	}
	public int FastEffect_(String filepathMain_, String outputFilePathMain_)
	{
		return FastEffect(filepathMain_,outputFilePathMain_);
	}
	public int SlowEffect_(String filepathMain_, String outputFilePathMain_)
	{
		return SlowEffect(filepathMain_,outputFilePathMain_);
	}
	public int BlurEffect_(String filepathMain_, String outputFilePathMain_)
	{
		return BlurEffect(filepathMain_,outputFilePathMain_);
	}
	public int Rotate90_(String filepathMain_, String outputFilePathMain_)
	{
		return Rotate90(filepathMain_,outputFilePathMain_);
	}
	public int Rotate180_(String filepathMain_, String outputFilePathMain_)
	{
		return Rotate180(filepathMain_,outputFilePathMain_);
	}
	public int Rotate270_(String filepathMain_, String outputFilePathMain_)
	{
		return Rotate270(filepathMain_,outputFilePathMain_);
	}
	public int Compress_(String filepathMain_, String outputFilePathMain_)
	{
		return Compress(filepathMain_,outputFilePathMain_);
	}
	
	
	public int Convert_(String filepathMain_, String outputFilePathMain_)
	{
		return Convert(filepathMain_,outputFilePathMain_);
	}
	
	
	public int Concat_(String filepathMain_, String filepathMain_1, String outputFilePathMain_)
	{
		// Builds one combined first argument from the prefix "concat:" and both paths joined by
		// "|", so "a.ts" and "b.ts" become "concat:a.ts|b.ts". The second path is also passed
		// again on its own as the second argument.
		return Concat("concat:"+filepathMain_+"|"+filepathMain_1,filepathMain_1,outputFilePathMain_);
	}
	
	// -------------------------------------------------------------------------
	// JNI - Native Method Declations
	// -------------------------------------------------------------------------
	
	native public static int trim(String inputFileName, String outFileName, int startTime, int endTime);
	/**
	 * All natives are static and take no object state, so the wrappers above simply pass their
	 * parameters through to them.
	 */
	native public static int RemoveAudio(String inputFileName, String outFileName);
	native public static int ChangeThisAudio(String inputFileNameMain, String AudioFileName, String outFileName);
	native public static int VideoToImages(String inputFileName, String outputFileName);
	native public static int ImagesToVideo(String imagePath, int  frameRate, String oFileName);
	native public static int ReturnTime(String filepath, int videoWidthValue,String videoHeightValue);
	native public static int VideoToAudio(String filepath, String outputFilePath);
	native public static int MirrorEffect(String filepath, String outputFilePath);
	native public static int GrayScaleEffect(String filepath, String outputFilePath);
	native public static int NegativeEffect(String filepath, String outputFilePath);
	native public static int FastEffect(String filepath, String outputFilePath);
	native public static int SlowEffect(String filepath, String outputFilePath);
	native public static int BlurEffect(String filepath, String outputFilePath);
	native public static int Rotate90(String filepath, String outputFilePath);
	native public static int Rotate180(String filepath, String outputFilePath);
	native public static int Rotate270(String filepath, String outputFilePath);
	native public static int Compress(String filepath, String outputFilePath);
	native public static int Convert(String filepath, String outputFilePath);
	native public static int Concat(String filepath, String filepath1, String outputFilePath);

}
