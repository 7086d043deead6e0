/*
 * Checks app start-up as declared in the manifest: which application class runs, which channel SDK
 * is chosen, and the permission request for phone state and storage. Permission answers are fed
 * back through the activity result path, the way the system delivers them. QuickSDK initialisation
 * is detected only by its log line. The tests show that initialisation waits until both
 * permissions are granted, that three refusals bring a warning dialog instead, and that the
 * alternative application class starts the same way.
 */
package com.melvalor.llistarnm.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ning.common.SDKHelper;
import com.ning.sdk.NingMengSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * The two permissions asked for at launch, in request order; the results array in the answer
	 * must match this order.
	 */
	private static final String[] BASIC = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Initialisation can only be seen through the QuickSDK tag's log line, which names the
	 * activity class.
	 */
	private boolean quickSdkInitialised() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
			if (item.msg.startsWith("init " + AppActivity.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Answers the pending permission request the way the system does, through the activity's result. */
	private static void answer(AppActivity activity, int result) {
		// Both permissions get the same result, so each answer is a full grant or a full refusal.
		Intent data = new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", BASIC)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result, result});
		// Replies to the next intent started for a result, which is the permission request itself,
		// so each call uses up one request.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, data);
	}

	@Test
	public void startsFromManifestAndInitialisesQuickSdkOnceBothPermissionsAreGranted() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		assertTrue(ReflectionHelpers.getField(SDKHelper.getInstance(), "sdkInterface") instanceof NingMengSDK);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// 3 is the request code the activity uses for this permission request.
		assertEquals(3, request.requestCode);
		assertArrayEquals(BASIC, request.requestedPermissions);
		assertFalse(quickSdkInitialised());

		// The grant is also set on the application, so any later permission check agrees with the
		// answered results.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BASIC);
		answer(activity, PackageManager.PERMISSION_GRANTED);
		assertTrue(quickSdkInitialised());
	}

	@Test
	public void threeRefusalsBringTheWarningDialog() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Each of the first two refusals shows no dialog and makes the activity ask again for the
		// same two permissions.
		for (int i = 0; i < 2; i++) {
			answer(activity, PackageManager.PERMISSION_DENIED);
			assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
			assertArrayEquals(BASIC, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		}
		// The third refusal stops the asking: a dialog with the expected title is showing and
		// QuickSDK stays uninitialised.
		answer(activity, PackageManager.PERMISSION_DENIED);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("警告", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		assertFalse(quickSdkInitialised());
	}

	@Test
	@Config(application = ShouAppApplication.class)
	public void shouApplicationStartsTheSameWay() {
		// Whichever application class runs, it registers itself in
		// AppApplication.ApplicationInstance.
		assertSame(RuntimeEnvironment.getApplication(), com.ning.common.AppApplication.ApplicationInstance);
		assertTrue(RuntimeEnvironment.getApplication() instanceof ShouAppApplication);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
	}
}
