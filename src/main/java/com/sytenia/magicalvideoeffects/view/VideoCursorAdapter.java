/*
 * Fills each list row from the current cursor row: text from the name, duration and date columns,
 * and an image from preview, which subclasses can replace. The cursor must carry the DISPLAY_NAME,
 * DURATION and DATE_ADDED columns, plus DATA for the default preview, or getColumnIndexOrThrow
 * throws.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.sytenia.magicalvideoeffects.R;
import com.sytenia.magicalvideoeffects.util.TimeUtils;

import java.util.Date;

/**
 * One row per media-store row: name, duration, date added and a preview. The video and audio
 * tables share these column names.
 */
public class VideoCursorAdapter extends ResourceCursorAdapter {

	public VideoCursorAdapter(Context context, Activity activity, int layout, Cursor cursor) {
		// Flags 0 means no automatic requery and no content observer, so the rows change only when
		// a new cursor is handed in.
		super(context, layout, cursor, 0);
	}

	/**
	 * The duration is in milliseconds and TimeUtils formats it. The date is multiplied by 1000 to
	 * get the milliseconds Date needs, so 1700000000 becomes 1700000000000.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.file_name)).setText(cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
		((TextView) view.findViewById(R.id.duration)).setText(TimeUtils.toFormattedTime(cursor
				.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
		// DATE_ADDED is in seconds since 1970.
		long added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
		((TextView) view.findViewById(R.id.added_date)).setText(DateFormat.getDateFormat(context)
				.format(new Date(added * 1000)));
		((ImageView) view.findViewById(R.id.image_preview)).setImageBitmap(preview(context, cursor));
	}

	protected Bitmap preview(Context context, Cursor cursor) {
		// Decodes a mini thumbnail from the file at DATA on the calling thread, once per bind. It
		// can return null, which leaves the image empty.
		return ThumbnailUtils.createVideoThumbnail(cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
				MediaStore.Images.Thumbnails.MINI_KIND);
	}
}
