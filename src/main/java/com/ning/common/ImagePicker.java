/*
 * Launches the gallery picker or the camera from the activity given to init. When the matching
 * result comes back, it decodes the image, scales it to the public width and height, and writes it
 * to outPath. Those three fields are read only when the result arrives, so callers set them before
 * opening either screen. The activity must forward its results to onActivityResult.
 */
package com.ning.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opens the gallery or the camera for the native side and writes the image it gets back, scaled
 * to width x height, to outPath.
 */
public class ImagePicker {
	/**
	 * These request codes tell this class's two launches apart from any other result the activity
	 * receives.
	 */
	private static final int REQUEST_PHOTO = 1001;
	private static final int REQUEST_CAMERA = 1002;
	private static ImagePicker instance;
	private Activity activity;

	/**
	 * Read at result time, not at launch, so changing them while a screen is open changes where
	 * and how the image is written.
	 */
	public String outPath;
	public int width;
	public int height;

	public static ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void openPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_PHOTO);
	}

	public void openCamera() {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	/**
	 * Takes only its own request codes with RESULT_OK; every other result is left alone.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, or one with no intent, writes nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			Bitmap image;
			if (requestCode == REQUEST_PHOTO) {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				image = BitmapFactory.decodeStream(in);
				in.close();
			} else if (requestCode == REQUEST_CAMERA) {
				// Without an output URI, the camera returns its picture as a bitmap in the data
				// extra.
				image = (Bitmap) data.getExtras().get("data");
			} else {
				return;
			}
			// The image is scaled to exactly width by height and its aspect is not kept, so a
			// 48x30 pick becomes 12x6.
			Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
			FileOutputStream out = new FileOutputStream(outPath);
			// The format follows the extension, ignoring case: a name ending in .png gives PNG and
			// anything else gives JPEG. Quality 100 only matters for JPEG.
			scaled.compress(outPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			Log.e("ImagePicker", "image not written to " + outPath, e);
		}
	}
}
