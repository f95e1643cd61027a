package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytenia.magicalvideoeffects.R;

/**
 * The audio list: the rows of VideoCursorAdapter with the placeholder picture as preview.
 */
public class AudioCursorAdapter extends VideoCursorAdapter {

	public AudioCursorAdapter(Context context, Activity activity, int layout, Cursor cursor) {
		super(context, activity, layout, cursor);
	}

	@Override
	protected Bitmap preview(Context context, Cursor cursor) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnail);
	}
}
