/*
 * Drives ImagePicker the way the native side does. A selectImage or takePhoto message carrying
 * outPath, width and height starts the gallery or the camera, and the test then delivers a result
 * to the activity. Each check decodes the written file to confirm it is 12x6 and kept its colour,
 * then deletes it, so later steps can show by its absence that nothing was written.
 */
package com.ning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvalor.llistarnm.mi.AppActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
	private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	private final File out = new File(activity.getFilesDir(), "head.png");

	private Intent ask(String action) {
		// The message sets outPath and the 12x6 size before the intent starts; the intent is
		// returned so a result can be aimed at it.
		NativeBridge.receive("{\"action\":\"" + action + "\",\"param\":{\"outPath\":\"" + out + "\",\"width\":12,\"height\":6}}");
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private static Bitmap image(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A single solid colour keeps the centre-pixel check independent of the scaling filter.
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	private void assertWrittenScaled() {
		Bitmap written = BitmapFactory.decodeFile(out.getPath());
		assertEquals(12, written.getWidth());
		assertEquals(6, written.getHeight());
		// (6,3) is the centre of a 12x6 image.
		assertEquals(Color.RED, written.getPixel(6, 3));
		out.delete();
	}

	@Test
	public void selectImageWritesThePickedImageScaledAndOnlyThat() throws Exception {
		File picked = new File(activity.getCacheDir(), "picked.png");
		FileOutputStream stream = new FileOutputStream(picked);
		image(48, 30).compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		Intent result = new Intent().setData(Uri.fromFile(picked));

		Intent gallery = ask("selectImage");
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, result);
		assertWrittenScaled();

		// A cancelled result returns before any decoding, so no file appears.
		shadowOf(activity).receiveResult(ask("selectImage"), Activity.RESULT_CANCELED, result);
		assertFalse(out.exists());

		Intent other = new Intent("other");
		// Request code 7 is not one of ImagePicker's, so even RESULT_OK with valid data writes
		// nothing.
		activity.startActivityForResult(other, 7);
		shadowOf(activity).receiveResult(other, Activity.RESULT_OK, result);
		assertFalse(out.exists());
	}

	@Test
	public void takePhotoWritesTheCamerasImageScaled() {
		Intent camera = ask("takePhoto");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns the bitmap itself in the data extra; 40x40 becomes 12x6, which
		// changes the aspect.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", image(40, 40)));
		assertWrittenScaled();
	}
}
