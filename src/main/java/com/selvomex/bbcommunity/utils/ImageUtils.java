package com.selvomex.bbcommunity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.selvomex.bbcommunity.model.BitmapModel;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap decoding, scaling and encoding for picked, cropped and uploaded pictures.
 */
public class ImageUtils {

	/**
	 * Longest side, in pixels, that compressImageByDime decodes a picture to at most.
	 */
	private static final int MAX_SIDE = 1280;

	public static Bitmap byte2Bitmap(byte[] data) {
		// Null or empty input gives null without calling the decoder.
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * PNG bytes of the bitmap (screenshots and small avatars).
	 */
	public static byte[] bitmap2Byte(Bitmap bitmap) {
		return compress(bitmap, Bitmap.CompressFormat.PNG);
	}

	/**
	 * JPEG bytes of the bitmap (photo uploads).
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		return compress(bitmap, Bitmap.CompressFormat.JPEG);
	}

	private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value.
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}

	/**
	 * The file path behind a picked or captured picture: the path of a file:// Uri, or the
	 * MediaStore DATA column of a content:// Uri. Null when it cannot be found.
	 */
	public static String getPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is taken as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Providers that expose no DATA column, or a null value, give a null path.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Decodes the file at path, subsampled by a power of two so neither side is above MAX_SIDE.
	 * Null when the file is missing or is not an image.
	 */
	public static Bitmap compressImageByDime(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the size, without allocating pixels. For a file that is not an image the size
		// is -1, so the loop below doesn't run and decoding returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// 4000x3000: sample 2 gives 2000 > 1280, sample 4 gives 1000x750 and stops.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A model for the picture file at path: the path as url and the decoded, size-bounded bitmap.
	 * Null when the file cannot be decoded.
	 */
	public static BitmapModel editImage(String path) {
		Bitmap bmp = compressImageByDime(path);
		if (bmp == null) {
			return null;
		}
		BitmapModel model = new BitmapModel();
		model.setUrl(path);
		model.setBmp(bmp);
		return model;
	}

	/**
	 * A model for a picture that exists only in memory (e.g. a crop result); it has no url.
	 */
	public static BitmapModel editImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		BitmapModel model = new BitmapModel();
		model.setBmp(bitmap);
		return model;
	}

	/**
	 * The bitmap scaled to exactly width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// The aspect ratio is not kept. Filtering smooths the result.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Writes the bitmap to path as a JPEG of quality 90; false when it can't be written.
	 */
	public static boolean saveJpeg(Bitmap bitmap, String path) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// compress reports an encoding failure as false. A path that can't be opened throws
			// FileNotFoundException, an IOException.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path, success or failure.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}
}
