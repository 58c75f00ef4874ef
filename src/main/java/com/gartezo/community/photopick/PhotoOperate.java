/*
 * Decodes a picked photo twice, first for its size only and then downsampled by a power of two,
 * and writes the result to a JPEG file for upload.
 */
package com.gartezo.community.photopick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Makes the scaled copies of picked photos that are uploaded. */
public class PhotoOperate {

	private static final int MAX_SIDE = 1280;
	private final Context context;

	public PhotoOperate(Context context) {
		this.context = context;
	}

	/** A JPEG copy of the photo at uri, its longer side at most 1280 pixels, in the cache folder. */
	public File scal(Uri uri) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(uri, opts);
		opts.inSampleSize = 1;
		// Doubles until the longer side fits, using integer division. For a 4000×3000 photo,
		// 4000/2 is 2000 and 4000/4 is 1000, so inSampleSize ends at 4.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = decode(uri, opts);
		if (bitmap == null)
			throw new Exception("not a picture: " + uri);
		// Each call makes a new temp file in the cache folder, and nothing here deletes it.
		File out = File.createTempFile("photo", ".jpg", context.getCacheDir());
		FileOutputStream os = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
		} finally {
			os.close();
		}
		return out;
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws Exception {
		// A new stream is opened for each decode, since the bounds pass has already consumed the
		// first one.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
