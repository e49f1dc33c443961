package defaultpackage;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// Media lookup by URI, EXIF orientation reading, bitmap rotation, computing a maximum
// pixel count, and loading bitmaps for a list of media items.
public class BitmapLoader {

	public static final String tag = "BitmapLoader";
	private static int imageKind;
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Returns null when the URI matches no branch, the cursor has no row, or anything throws. The
	 * cursor is closed in every case.
	 */
	public static MediaItem getMediaInfo(Context context, Uri u) {
		MediaItem m = null;
		Cursor c = null;
		try {
			ContentResolver universalResolver = context.getContentResolver(); 
			String path = u.toString();
			// Below API 16 the WIDTH and HEIGHT columns are not queried, so imageWidth and
			// imageHeight keep their defaults.
			if (Build.VERSION.SDK_INT < 16) {
				String mediaStoreImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
				if (path.startsWith(mediaStoreImagesUri) || path.startsWith("content://0@media/external/images/media/") ) {
					c = universalResolver.query(u, new String[]{BaseColumns._ID, MediaColumns.ORIENTATION, MediaColumns.DATE_TAKEN, MediaStore.Images.Media.DATA}, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						// Only the first row is read. The modulo keeps stored angles in 0 to 359,
						// so 450 becomes 90.
						m.rotation = c.getInt(c.getColumnIndex(MediaColumns.ORIENTATION)) % 360;
						m.id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						m.dateTaken = c.getLong(c.getColumnIndex(MediaColumns.DATE_TAKEN));
						m.uri = u;
						m.path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));

						// The media type codes are 1 for JPEG, 3 for PNG, 2 for GIF and 0 for
						// anything else. Videos always get 4.
						if (ImageUrlUtil.hasJpegExtension(m.path)) {
							m.mediaType = 1;
						} else if (ImageUrlUtil.hasPngExtension(m.path)) {
							m.mediaType = 3;
						} else if (ImageUrlUtil.hasGifExtension(m.path)) {
							m.mediaType = 2;
						} else {
							m.mediaType = 0; 
						}
					}
				} else if (path.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) || path.startsWith("content://0@media/external/video/media/")) {
					c = universalResolver.query(u, new String[]{BaseColumns._ID, MediaColumns.DATE_TAKEN, MediaStore.Video.Media.DATA}, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.rotation = 0;
						m.id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						m.dateTaken = c.getLong(c.getColumnIndex(MediaColumns.DATE_TAKEN));
						m.uri = u;
						m.path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
						m.mediaType = 4; 
					}

				} else if ("content".equalsIgnoreCase(u.getScheme())) {
					// For other content URIs only the DATA column is read, so id, rotation and
					// dateTaken keep their defaults.
					c = universalResolver.query(u, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.uri = u;
						m.path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						if (ImageUrlUtil.hasJpegExtension(m.path)) {
							m.mediaType = 1;
						} else if (ImageUrlUtil.hasPngExtension(m.path)) {
							m.mediaType = 3;
						} else if (ImageUrlUtil.hasGifExtension(m.path)) {
							m.mediaType = 2;
						} else {
							m.mediaType = 0; 
						}
					}
				}

			} else {
				if (path.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) || path.startsWith("content://0@media/external/images/media/")) {
					c = universalResolver.query(u, new String[] { BaseColumns._ID, MediaColumns.ORIENTATION, MediaColumns.DATE_TAKEN,
							MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
							MediaStore.Images.Media.DATA }, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.rotation = c.getInt(c.getColumnIndex(MediaColumns.ORIENTATION)) % 360;
						m.id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						m.dateTaken = c.getLong(c.getColumnIndex(MediaColumns.DATE_TAKEN));
						m.uri = u;
						m.imageWidth = c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH));
						m.imageHeight = c.getInt(c.getColumnIndex((MediaStore.Images.Media.HEIGHT)));
						m.path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
						if (ImageUrlUtil.hasJpegExtension(m.path)) {
							m.mediaType = 1;
						} else if (ImageUrlUtil.hasPngExtension(m.path)) {
							m.mediaType = 3;
						} else if (ImageUrlUtil.hasGifExtension(m.path)) {
							m.mediaType = 2;
						} else {
							m.mediaType = 0;
						}
					}
				} else if (path.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) || path.startsWith("content://0@media/external/video/media/")) {
					c = universalResolver.query(u, new String[] { BaseColumns._ID, MediaColumns.DATE_TAKEN, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
							MediaStore.Video.Media.DATA }, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.rotation = 0;
						m.id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						m.dateTaken = c.getLong(c.getColumnIndex(MediaColumns.DATE_TAKEN));
						m.uri = u;
						m.imageWidth = c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH));
						m.imageHeight = c.getInt(c.getColumnIndex((MediaStore.Video.Media.HEIGHT)));
						m.path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
						m.mediaType = 4; 
					}
				} else if ("content".equalsIgnoreCase(u.getScheme())) {
					c = universalResolver.query(u, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.uri = u;
						m.path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						if (ImageUrlUtil.hasJpegExtension(m.path)) {
							m.mediaType = 1;
						} else if (ImageUrlUtil.hasPngExtension(m.path)) {
							m.mediaType = 3;
						} else if (ImageUrlUtil.hasGifExtension(m.path)) {
							m.mediaType = 2;
						} else {
							m.mediaType = 0; 
						}
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try { 
				if (c != null) { 
					c.close();
				}
			} catch (Throwable t) { }
		}
		return m;
	}

	/**
	 * Returns 0 for normal, mirrored or transposed orientations, for a missing tag, and when the
	 * file cannot be read.
	 */
	public static int getExifRotation(String photoPath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(photoPath);

			// Getting the rotation angle
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: {
				degree = 90;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_180: {
				degree = 180;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_270: {
				degree = 270;
				break;
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns null on failure. When a new bitmap is created, the input is recycled and must not be
	 * used afterwards.
	 */
	public static Bitmap rotateBitmap(Bitmap b, float r) {
		Bitmap c = null;
		try {
			int w = b.getWidth();
			int h = b.getHeight();
			Matrix m = new Matrix();
			m.postRotate(r, 0.5f, 0.5f); 
			// createBitmap sizes the result from the rotated bounds, so 90 or 270 swaps width and
			// height.
			c = Bitmap.createBitmap(b, 0, 0, w, h, m, true);

			if (c != b) {
				b.recycle();
			}
		} catch (Throwable t) { 
			System.gc();
			t.printStackTrace();
		}
		return c;
	}

	/**
	 * The tiers give 16,588,800 or 12,441,600 pixels (high), and 12,902,400 or 9,216,000 pixels
	 * (medium). The lowest tier needs screenWidth and screenHeight set first: a 1080x1920 screen
	 * gives 33,177,600 with a large heap, or 16,588,800 without.
	 */
	public static float computeMaxPixels() {
		float maxPixels = 0.0f;
		if (isHighResolution()) {		if (hasLargeHeap()) {
			maxPixels = 5760 * 2880;
		} else {
			maxPixels = 5760 * 2160;
		}
		} else if (isMediumResolution()) {
			if (hasLargeHeap()) {
				maxPixels = 4800 * 2688;
			} else {
				maxPixels = 4800 * 1920;
			}
		} else {						if (hasLargeHeap()) {
			maxPixels = (screenWidth * screenHeight * 4 * 4);
		} else {
			maxPixels = (screenWidth * screenHeight * 4 * 2.0f);
		}
		}
		return maxPixels;
	}

	/**
	 * Returns null if any item throws. Otherwise the list has one entry per input item, in order,
	 * and an entry may be null if decoding or rotation failed.
	 */
	public static ArrayList<Bitmap> loadBitmaps(ArrayList<MediaItem> mediaItems) {
		ArrayList<Bitmap> bitmaps = null;
		ContentResolver universalResolver = AppContextHolder.getContext().getContentResolver();
		Resources res = AppContextHolder.getContext().getResources();
		try {
			final int size = mediaItems.size();
			bitmaps = new ArrayList<Bitmap>(size);
			for (int i = 0;  i < size; i++) {
				MediaItem mediaItem = mediaItems.get(i);
				Bitmap media = null;
				String path = mediaItem.uri.toString();
				// Only this prefix takes the stream path. Other content URIs, including the
				// 0@media form, use the descriptor branch below.
				if (path.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
					int maxWidth, maxHeight, memoryScale;
					float maxPixels;
					Options options = new Options();
					options.inJustDecodeBounds = true;
					// This first pass reads only the bounds. The decode below opens a fresh stream
					// because this one has already been consumed.
					InputStream is = universalResolver.openInputStream(mediaItem.uri);
					BitmapFactory.decodeStream(is, null, options);
					// Width and height are swapped for quarter turns so the limits apply to the
					// image as it will be shown.
					if (mediaItem.rotation == 90 || mediaItem.rotation == 270) {
						int temp = options.outWidth;
						options.outWidth = options.outHeight;
						options.outHeight = temp;
					} 
					maxWidth = options.outWidth;
					maxHeight = options.outHeight;
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.inPurgeable = true;     
					options.inInputShareable = true; 
					options.inDither = false;
					// Height is multiplied by the item count, so all items in the call share one
					// memory budget.
					memoryScale = computeMemoryScale(maxWidth, maxHeight * size);
					maxPixels = clampToMaxBitmapSize(maxWidth, maxHeight, memoryScale);
					// This finds the largest power of two whose square is below maxPixels, or 1.
					// For maxPixels 1000 the loop stops at 32, and the halving gives 16.
					int dimension = 1;
					while (maxPixels / (dimension * dimension) > 1) {
						dimension *=2;
					}
					if (dimension != 1) {
						dimension /=2;
					}
					int targetDensity = res.getDisplayMetrics().densityDpi;
					options.inScaled = true;	
					// After the halving, maxPixels over dimension squared lies in (1, 4] whenever
					// maxPixels > 1. The square root is therefore at most 2, so density scaling
					// shrinks the decoded image by up to half again. For 1000 and 16, the ratio is
					// 3.9 and inDensity is about 1.98 times targetDensity.
					options.inDensity = (int) (targetDensity * (Math.sqrt(maxPixels/(dimension * dimension))) + 1);
					options.inTargetDensity = targetDensity;
					options.inSampleSize = dimension;					
					InputStream decodeIs = universalResolver.openInputStream(mediaItem.uri);
					media = BitmapFactory.decodeStream(decodeIs, null, options);
					// The rotation comes from MediaItem, not from EXIF.
					if (mediaItem.rotation % 360 != 0) {
						media = rotateBitmap(media, mediaItem.rotation);
					}
					// Streams are closed only after a successful decode.
					if (is != null) {
						is.close();
					}					
					if (decodeIs != null) {
						decodeIs.close();
					}
				} else if (path.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
					media = MediaThumbnailLoader.extractVideoFrameMini(mediaItem.path, 2);

				}  else {
					int maxWidth, maxHeight, memoryScale;
					float maxPixels;
					Options options = new Options();
					options.inJustDecodeBounds = true;
					// Two separate descriptors are opened, one for each decode pass, and all four
					// handles are closed once the decode succeeds.
					ParcelFileDescriptor fd = universalResolver.openFileDescriptor(mediaItem.uri, "r");
					InputStream is = StreamOpener.openStream(fd.getFileDescriptor());
					BitmapFactory.decodeStream(is, null, options);
					if (mediaItem.rotation == 90 || mediaItem.rotation == 270) {
						int temp = options.outWidth;
						options.outWidth = options.outHeight;
						options.outHeight = temp;
					}
					maxWidth = options.outWidth;
					maxHeight = options.outHeight;
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.inPurgeable = true;     
					options.inInputShareable = true; 
					options.inDither = false;
					memoryScale = computeMemoryScale(maxWidth, maxHeight * size);
					maxPixels = clampToMaxBitmapSize(maxWidth, maxHeight, memoryScale);
					int dimension = 1;
					while (maxPixels / (dimension * dimension) > 1) {
						dimension *=2;
					}

					if (dimension != 1) {
						dimension /=2;
					}
					int targetDensity = res.getDisplayMetrics().densityDpi;
					options.inScaled = true;	
					options.inDensity = (int) (targetDensity * (Math.sqrt(maxPixels/(dimension * dimension))) + 1);
					options.inTargetDensity = targetDensity;
					options.inSampleSize = dimension;					

					ParcelFileDescriptor decodeFd = universalResolver.openFileDescriptor(mediaItem.uri, "r");
					InputStream decodeIs = StreamOpener.openStream(decodeFd.getFileDescriptor());
					media = BitmapFactory.decodeStream(decodeIs, null, options);
					if (mediaItem.rotation % 360 != 0) {
						media = rotateBitmap(media, mediaItem.rotation);
					}
					if (is != null) {
						is.close();
					}					
					if (decodeIs != null) {
						decodeIs.close();
					}
					if (fd != null) {
						fd.close();
					}
					if (decodeFd != null) {
						decodeFd.close();
					}
				}
				bitmaps.add(media);
			}
		} catch (Throwable t) { 
			return null;
		}

		return bitmaps;
	}

}
