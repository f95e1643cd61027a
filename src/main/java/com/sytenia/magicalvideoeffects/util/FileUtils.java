/*
 * Picks unused output paths beside an input media file, one method for each kind of edit. Each
 * method resolves the input to an absolute file and lists the sibling names that match a prefix or
 * suffix filter. It then counts up a three-digit index until the numbered name is absent from that
 * listing, and returns that path in the input's folder. Some variants swap the extension for a
 * fixed or given one, keeping only the text before the first dot, and two also create a directory
 * next to the input. No file is created at any returned path.
 */
package com.sytenia.magicalvideoeffects.util;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class FileUtils {


	/**
	 * Returns <dir>/NNN-<name>, where the filter keeps only names ending with the input name. For
	 * example, with 000-clip.mp4 and 001-clip.mp4 present, input /x/clip.mp4 tries 000, then 001,
	 * then 002, and yields /x/002-clip.mp4.
	 */
	public static String getTargetFileName(String inputFileName)
	{
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.endsWith(fileName);
			}
		});
		List<String> fileList = Arrays.asList(files);
		int index = 0;
		while (true) {
			// %03d pads to three digits; from 1000 on the number simply grows wider, e.g.
			// 1000-clip.mp4.
			String outputFileName = String.format("%03d", index++)+ "-" + fileName;
			if (!fileList.contains(outputFileName)) {
				return new File(f.getParent(), outputFileName).getPath();
			}
		}
	}
	/**
	 * Creates a sibling directory named "Imagesof " plus the input name, or one with 000 inserted
	 * before the name when that exists, then returns a numbered .jpg path built from the input's
	 * folder.
	 */
	public static String getTargetFileNameFrameGrab(String inputFileName)
	{
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		Log.i("yes", "Filenemme"+ fileName);
		String Extension=".jpg";
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.startsWith("Imagesof-") && s.endsWith(s);
			}
		});
		List<String> fileList = Arrays.asList(files);
		int index = 0;

		String Dir=f.getParent() +"/Imagesof "+fileName;
		File Direct=new File(Dir);

		if(Direct.exists()){
			// index++ uses 0 for the directory and leaves index at 1, so in that case the file
			// numbering below starts at 001.
			Dir=f.getParent() +"/Imagesof "+String.format("%03d", index++)+ fileName;
			Direct=new File(Dir);
			Direct.mkdir();
		}
		else{
			Direct.mkdir();
		}

		// Only the text before the first dot is kept: clip.mp4 gives clip.jpg and the first
		// candidate Imagesof-000-clip.jpg, while a name starting with a dot gives an empty base.
		String[] filenames = fileName.split("\\.");
		String newFileName = filenames[0];
		newFileName = newFileName+Extension;
		
		while (true) {
			String outputFileName="Imagesof-"+ String.format("%03d", index++)+ "-" + newFileName;
			if (!fileList.contains(outputFileName)) {
				Log.i("yes", "file that is comping is"+ new File(f.getParent(), outputFileName).getPath());
				return new File(f.getParent(), outputFileName).getPath();
			}
		}
	}

	/**
	 * Same numbering as getTargetFileName with a merged- prefix, so clip.mp4 first gives
	 * merged-000-clip.mp4.
	 */
	public static String getTargetFileNameMerged(String inputFileName)
	{
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.startsWith("merged-") && s.endsWith(fileName);
			}
		});
		List<String> fileList = Arrays.asList(files);
		int index = 0;
		while (true) {
			String outputFileName = "merged-"+String.format("%03d", index++)+ "-" + fileName;
			if (!fileList.contains(outputFileName)) {
				return new File(f.getParent(), outputFileName).getPath();
			}
		}
	}

	/**
	 * Same scheme with a trimmed- prefix; the listing is filtered to that prefix and the input
	 * name as suffix.
	 */
	public static String getTargetFileNameTrimmed(String inputFileName)
	{
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.startsWith("trimmed-") && s.endsWith(fileName);
			}
		});
		List<String> fileList = Arrays.asList(files);
		int index = 0;
		while (true) {
			String outputFileName = "trimmed-"+String.format("%03d", index++)+ "-" + fileName;
			if (!fileList.contains(outputFileName)) {
				return new File(f.getParent(), outputFileName).getPath();
			}
		}
	}


	/**
	 * Finds a free sibling directory for extracted frames and returns a numbered-frame pattern
	 * inside it rather than a concrete file name.
	 */
	public static String getTargetFileNameVideoToImages(String inputFileName)
	{
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.startsWith("Images of") && s.endsWith(fileName);
			}
		});
		

		List<String> fileList = Arrays.asList(files);
		int index = 0;

		String[] filenames = fileName.split("\\.");
		String newFileName = filenames[0];


		String Dir=f.getParent() +"/Images_of"+newFileName;
		File Direct=new File(Dir);

		// Probes Images_of<base> first, then Images_of0<base>, Images_of1<base> and so on; %01d
		// adds no padding, so after 9 comes 10.
		while(true)
		{
			if(Direct.exists()){
				Dir=f.getParent() +"/Images_of"+String.format("%01d", index++)+ newFileName;
				Direct=new File(Dir);
				Log.i("file", "dir is already created "+Direct.getPath());
				if(!Direct.exists())
				{

					break;
				}


			}
			else
			{
				Direct.mkdir();
				Log.i("file", "creating dir"+Direct.getPath());
				break;
			}

		}
		// Creates the probed directory when the loop left through the inner break.
		if(!Direct.exists())
		{
			Direct.mkdir();
			Log.i("file", "dir is already created  in outside while loop"+Direct.getPath());
		}

		// %05d stays literal in the returned path, e.g. <dir>/Images_ofclip/Images of
		// clip%05d.png, so a consumer can put a five-digit frame number there.
		String outputFileName = "Images of "+newFileName+"%05d"+".png";

		Log.i("yes2",  "Direct"+Direct);
		return new File(Direct, outputFileName).getPath();


	}

	/**
	 * Same scheme with a Compressed- prefix, e.g. Compressed-000-clip.mp4 when that name is free.
	 */
	public static String getTargetFileNameCompress(String inputFileName)
	{
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.startsWith("Compressed-") && s.endsWith(fileName);
			}
		});
		List<String> fileList = Arrays.asList(files);
		int index = 0;
		while (true) {
			String outputFileName = "Compressed-"+String.format("%03d", index++)+ "-" + fileName;
			if (!fileList.contains(outputFileName)) {
				return new File(f.getParent(), outputFileName).getPath();
			}
		}
	}
	//here we are sending fileName and effect name then we will save corepsonding eddfect
	public static String getTargetFileNameEffect(String inputFileName,String EffectName) {

		// The effect name is joined straight to the number with no dash: effect Gray and clip.mp4
		// first give Gray000-clip.mp4.
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.startsWith(EffectName) && s.endsWith(fileName);
			}
		});
		List<String> fileList = Arrays.asList(files);
		int index = 0;
		while (true) {

			String outputFileName = EffectName+String.format("%03d", index++)+ "-" + fileName;
			if (!fileList.contains(outputFileName)) {
				return new File(f.getParent(), outputFileName).getPath();
			}
		}
	}
	/**
	 * Like getTargetFileNameEffect but replaces the extension with Ext, which is appended
	 * verbatim, so the dot must be in Ext itself: Ext .avi on clip.mp4 gives Gray000-clip.avi.
	 */
	public static String getTargetFileNameConverted(String inputFileName,String EffectName,String Ext)
	{
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		Log.i("yes", "Filenemme"+ fileName);
		String Extension=Ext;
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.startsWith(EffectName) && s.endsWith(s);
			}
		});
		List<String> fileList = Arrays.asList(files);
		int index = 0;
		String[] filenames = fileName.split("\\.");
		String newFileName = filenames[0];
		newFileName = newFileName+Extension;
		while (true) {

			String outputFileName = EffectName+String.format("%03d", index++)+ "-" + newFileName;
			if (!fileList.contains(outputFileName)) {
				return new File(f.getParent(), outputFileName).getPath();
			}
		}
	}
	/**
	 * Returns Audio of-NNN-<base>.aac in the input's folder, e.g. clip.mp4 gives Audio
	 * of-000-clip.aac when that name is free.
	 */
	public static String getTargetFileNameOfAudio(String inputFileName)
	{
		File f = new File(inputFileName).getAbsoluteFile();
		String fileName = f.getName();
		Log.i("yes", "Filenemme"+ fileName);
		String Extension=".aac";
		String[] files = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File file, String s) {
				return s != null && s.startsWith("Audio of-") && s.endsWith(s);
			}
		});
		List<String> fileList = Arrays.asList(files);
		int index = 0;
		String[] filenames = fileName.split("\\.");
		String newFileName = filenames[0];
		newFileName = newFileName+Extension;
		while (true) {
			String outputFileName="Audio of-"+ String.format("%03d", index++)+ "-" + newFileName;
			if (!fileList.contains(outputFileName)) {
				return new File(f.getParent(), outputFileName).getPath();
			}
		}
	}





}
