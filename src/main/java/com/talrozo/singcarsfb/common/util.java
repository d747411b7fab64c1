package com.talrozo.singcarsfb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.talrozo.singcarsfb.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers: size lookups, a sampled decode that fits a maximum side, saving as JPEG, and the
 * compression of a camera shot into the car's photo folder.
 */
public class util {

	/** Longest side, in pixels, of a car photo kept on the phone. */
	public static final int PHOTO_MAX = 1280;
	/** A shot at most this size is kept as taken. */
	public static final long PHOTO_KEEP_SIZE = 300 * 1024;
	public static final int JPEG_QUALITY = 85;

	/**
	 * Writes the shot at srcPath into singcarfb/photo/<cm.TCARNUM>/<fileName>, scaled down to
	 * PHOTO_MAX and turned upright, and returns the new file's path ("" when nothing could be
	 * written).
	 */
	public static String compressImage(Context context, String srcPath, String fileName, long fileSize) {
		cmf mf = new cmf();
		File dir = mf.getAbsoluteFile(cm.PATH_MAIN + "/" + cm.PATH_PHOTO + "/" + cm.TCARNUM, context);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, fileName);
		// The rotation is read from the shot's EXIF; it is 0 when the tag is missing or
		// unreadable.
		int degrees = getExifDegrees(srcPath);

		// Small upright shots are copied byte for byte, which keeps their EXIF. The limit is
		// 307200 bytes, so a 250 KB upright shot is copied as is.
		if (fileSize <= PHOTO_KEEP_SIZE && degrees == 0) {
			if (copyFile(new File(srcPath), target)) return target.getAbsolutePath();
			return "";
		}

		// Decoding ignores EXIF, and the JPEG written later carries no orientation tag, so the
		// pixels themselves must be turned upright.
		Bitmap bitmap = SafeDecodeBitmapFile(srcPath, PHOTO_MAX);
		if (bitmap == null) {
			DLog.d("msg3", "compressImage: cannot decode " + srcPath);
			return "";
		}
		if (degrees != 0) {
			Matrix m = new Matrix();
			m.setRotate(degrees);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			// createBitmap may return the same bitmap when nothing changes, so the old one is
			// recycled only when a new one was made.
			if (rotated != bitmap) {
				bitmap.recycle();
				bitmap = rotated;
			}
		}
		boolean saved = SaveBitmapToFileCache(bitmap, target.getAbsolutePath());
		// The bitmap is recycled whether or not saving worked.
		bitmap.recycle();
		return saved ? target.getAbsolutePath() : "";
	}

	/**
	 * Decodes the file with a power-of-two sample size and then scales it so its longer side is
	 * at most maxSize. Returns null when the file cannot be decoded.
	 */
	public static Bitmap SafeDecodeBitmapFile(String strFilePath, int maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, not the pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strFilePath, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) return null;

			int sample = 1;
			// The sample doubles only while halving still leaves the long side at least maxSize,
			// so the decode never lands below maxSize. Example: 4000 px with 1280 gives sample 2,
			// since 4000/4 = 1000 < 1280.
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(strFilePath, options);
			if (bitmap == null) return null;

			int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longSide > maxSize) {
				// Example: 2000x1500 gives a ratio of 0.64 and a size of 1280x960.
				float ratio = (float) maxSize / longSide;
				int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
				int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
				if (scaled != bitmap) {
					bitmap.recycle();
					bitmap = scaled;
				}
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			DLog.d("msg3", "SafeDecodeBitmapFile: out of memory " + strFilePath);
			return null;
		}
	}

	/**
	 * Saves the bitmap as a JPEG at strFilePath, replacing the file. A null bitmap leaves the file
	 * as it is.
	 */
	public static boolean SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
		if (bitmap == null) return false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(strFilePath));
			// Returns compress's own result. The stream is closed in finally either way.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Width in pixels of the image file; below 1 when it is not a readable image. */
	public static int getBitmapOfWidth(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		return options.outWidth;
	}

	/** Height in pixels of the image file; below 1 when it is not a readable image. */
	public static int getBitmapOfHeight(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		return options.outHeight;
	}

	private static int getExifDegrees(String path) {
		try {
			// A missing tag counts as normal. Flipped and transposed orientations also give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static boolean copyFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports the end of the file.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
